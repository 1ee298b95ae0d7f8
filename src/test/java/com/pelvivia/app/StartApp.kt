/*
 * Runs the first-run path as one test. It opens the permission screen, then onboarding with the
 * exact intent the permission screen started, then the main screen with the intent onboarding
 * started. Each screen and each tap is printed, so the output reads as a transcript. Nothing is
 * asserted; only eventually can fail, if registration never moves on. The test starts from a fresh
 * database.
 */
package com.pelvivia.app

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.pelvivia.app.TestSupport.app
import com.pelvivia.app.TestSupport.views
import com.pelvivia.app.data.SettingsManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command: the launcher activity with the real application, used as a new user
 * would against the sync-server stand-in, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName}")
        // EditText and Button are both TextViews, so their branches must come before the TextView
        // branch or they would print as plain text.
        for (v in views<View>(activity.window.decorView)) when (v) {
            is EditText -> println("[${v.hint}: ${v.text}]")
            is Button -> println("[button ${v.text}]")
            is TextView -> if (v.text.isNotEmpty()) println(v.text)
            is WebView -> println("[web page ${shadowOf(v).lastLoadedUrl}]")
        }
    }

    @Test
    fun start() = TestSupport.StubServer().use { server ->
        TestSupport.freshDatabase()
        val permissions = Robolectric.buildActivity(PermissionsActivity::class.java).setup().get()
        show(permissions)
        println("-- SMS access granted, ALLOW SMS ACCESS tapped")
        TestSupport.grantSms()
        // Permission is already granted, so the tap forwards instead of requesting.
        permissions.findViewById<Button>(R.id.grantPermissions).performClick()
        // Passing on the started intent keeps whatever extras and flags the previous screen set.
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, shadowOf(permissions).nextStartedActivity).setup().get()
        val (url, name, phone) = views<EditText>(onboarding.window.decorView)
        url.setText(server.url); name.setText("Mama Mboga Shop"); phone.setText("0712345678")
        show(onboarding)
        println("-- REGISTER tapped")
        views<Button>(onboarding.window.decorView).single().performClick()
        TestSupport.eventually("registration") { shadowOf(onboarding).peekNextStartedActivity() != null }
        show(Robolectric.buildActivity(MainActivity::class.java, shadowOf(onboarding).nextStartedActivity).setup().get())
        // Only whether the token is non-blank is printed, never the token itself.
        println("-- saved: merchant ${SettingsManager.getMerchantId(app)}, token ${SettingsManager.getToken(app)?.isNotBlank()}")
    }
}
