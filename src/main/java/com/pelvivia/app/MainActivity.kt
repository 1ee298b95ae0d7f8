package com.pelvivia.app

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import com.pelvivia.app.data.SettingsManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * Shows the sync server's page, which reaches the app through the "Android" and
 * "AndroidBridge" JavaScript interfaces.
 */
class MainActivity : Activity() {
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        val reload: () -> Unit = { runOnUiThread { webView.reload() } }
        webView.addJavascriptInterface(WebAppInterface(this, reload), "Android")
        webView.addJavascriptInterface(WebAppBridge(this, scope, reload), "AndroidBridge")
        webView.loadUrl(SettingsManager.getServerUrl(this))
        setContentView(webView)
    }

    override fun onDestroy() {
        // Ends any scan the page started through AndroidBridge.
        scope.cancel()
        super.onDestroy()
    }
}
