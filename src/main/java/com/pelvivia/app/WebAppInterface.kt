package com.pelvivia.app

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.pelvivia.app.data.AppDatabase
import com.pelvivia.app.data.SmsHistoryScanner
import com.pelvivia.app.worker.SyncWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import unnamed.PermissionsCompanion

class WebAppInterface(val context: Context, private val webViewReloader: () -> Unit) {

    @JavascriptInterface
    fun hasSmsPermission(): Boolean {
        return PermissionsCompanion.isGranted(context)
    }

    @JavascriptInterface
    fun importInbox(): String {
        // Checked before any scan so no SMS read is attempted without access; the page receives
        // {"ok":false,"error":...} instead.
        if (!hasSmsPermission()) return resultJson(false, "SMS permission is required before importing.")
        val result = try {
            // The call returns only once the scan result is ready, so this method holds its caller
            // until the import finishes.
            runBlocking(Dispatchers.IO) { SmsHistoryScanner.scanInbox(context) }
        } catch (e: SecurityException) {
            return resultJson(false, "SMS permission was denied. Enable SMS access and retry.")
        } catch (e: Exception) {
            return resultJson(false, e.message ?: "Unknown error")
        }
        // A failed sync enqueue does not fail the import; the page sees it as syncQueued false.
        val syncQueued = try {
            SyncWorker.enqueueNow(context.applicationContext)
            true
        } catch (e: Exception) {
            false
        }
        return try {
            // Reload the web view shortly after the import
            Handler(Looper.getMainLooper()).postDelayed({
                try {
                    // Reload failures are swallowed so they cannot replace an import that already
                    // succeeded.
                    webViewReloader()
                } catch (e: Exception) {
                }
            }, 750L)
            JSONObject().apply {
                put("ok", true)
                put("imported", result.imported)
                put("scanned", result.scanned)
                put("skipped", result.skipped)
                put("errors", result.errors)
                put("syncQueued", syncQueued)
            }.toString()
        } catch (e: SecurityException) {
            resultJson(false, "SMS permission was denied. Enable SMS access and retry.")
        } catch (e: Exception) {
            resultJson(false, e.message ?: "Unknown error")
        }
    }

    @JavascriptInterface
    fun getPendingCount(): Int {
        return try {
            runBlocking(Dispatchers.IO) { AppDatabase.getInstance(context).paymentDao().getPendingPayments().size }
        } catch (e: Exception) {
            // Any failure reports zero pending rather than throwing into the page.
            0
        }
    }

    /**
     * The error key is left out entirely when error is null.
     */
    private fun resultJson(ok: Boolean, error: String? = null): String {
        val payload = JSONObject()
        payload.put("ok", ok)
        if (error != null) payload.put("error", error)
        return payload.toString()
    }
}
