/*
 * Exercises the onboarding and main screens. Onboarding is checked for input validation, then a
 * failed registration, then a successful one against a local sync server process. After success
 * the saved settings must match what was typed. The main screen must load the saved server URL in
 * its WebView and expose both JavaScript interfaces.
 */
package com.pelvivia.app

import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.pelvivia.app.TestSupport.app
import com.pelvivia.app.TestSupport.views
import com.pelvivia.app.data.SettingsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @Test
    fun onboardingRegistersAgainstStubAndOpensMain() = TestSupport.StubServer().use { server ->
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        // The destructuring relies on the three fields coming in layout order: URL, name, phone.
        val (url, name, phone) = views<EditText>(activity.window.decorView)
        val register = views<Button>(activity.window.decorView).single()
        // The status message is taken as the last child of the button's parent layout.
        val message = (register.parent as LinearLayout).let { it.getChildAt(it.childCount - 1) as TextView }
        url.setText("not a url"); name.setText("Mama Mboga Shop")
        register.performClick()
        // The phone field is still empty, so the form is refused with the generic message.
        assertEquals("Enter the server URL, business name and phone.", message.text.toString())
        phone.setText("0712345678")
        register.performClick()
        // The result arrives asynchronously, so it is awaited by polling. No token may be saved
        // after a failure.
        TestSupport.eventually("failure") { message.text.startsWith("Registration failed: ") }
        assertNull(SettingsManager.getToken(app))
        // The trailing slash is dropped so the test can check that the URL is saved exactly as
        // entered.
        val serverUrl = server.url.removeSuffix("/")
        url.setText(serverUrl)
        register.performClick()
        TestSupport.eventually("registration") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing && SettingsManager.getToken(app)!!.isNotBlank())
        assertEquals(listOf(serverUrl, "1", "Mama Mboga Shop", "0712345678"), listOf(SettingsManager.getServerUrl(app),
            SettingsManager.getMerchantId(app), SettingsManager.getBusinessName(app), SettingsManager.getMerchantPhone(app)))
    }

    @Test
    fun mainLoadsSavedUrlWithBothInterfaces() {
        SettingsManager.save(app, "token", "https://sync.example/", "1")
        val web = views<WebView>(Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView).single()
        val shadow = shadowOf(web)
        assertEquals("https://sync.example/", shadow.lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled && shadow.getJavascriptInterface("Android") is WebAppInterface)
        (shadow.getJavascriptInterface("AndroidBridge") as WebAppBridge).webViewReloader.invoke()
        // Invoking the bridge's reloader must reload the WebView exactly once.
        assertEquals(1, shadow.reloadInvocations)
    }
}
