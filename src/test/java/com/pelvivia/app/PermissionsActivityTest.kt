/*
 * Drives the SMS permission screen under Robolectric through a denial, a permanent denial and a
 * grant. After each step it checks the status text, the button label and the screen it forwards
 * to. Robolectric records a permission request but never answers it, so deny answers it by hand.
 * The rationale flag set before that answer is what lets the screen tell a first denial from a
 * permanent one.
 */
package com.pelvivia.app

import android.Manifest
import android.content.Intent
import android.provider.Settings
import android.widget.Button
import android.widget.TextView
import com.pelvivia.app.TestSupport.app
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
class PermissionsActivityTest {
    /**
     * Both permissions, in the order the screen must request them; the assertion in deny compares
     * the order too.
     */
    private val sms = arrayOf(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS)
    private val screen = PermissionsActivity::class.java
    private fun PermissionsActivity.grantButton() = findViewById<Button>(R.id.grantPermissions)
    private fun PermissionsActivity.shown() =
        findViewById<TextView>(R.id.permissionStatus).text.toString() to grantButton().text.toString()

    /** Taps the button and answers the request with a denial, the dialog showing a rationale next time or not. */
    private fun PermissionsActivity.deny(rationale: Boolean) {
        grantButton().performClick()
        val request = shadowOf(this).lastRequestedPermission
        assertEquals(sms.toList(), request.requestedPermissions.toList())
        sms.forEach { shadowOf(packageManager).setShouldShowRequestPermissionRationale(it, rationale) }
        // -1 is PERMISSION_DENIED, one per permission, lined up with sms.
        onRequestPermissionsResult(request.requestCode, sms, IntArray(2) { -1 })
    }

    /**
     * Builds a new screen and returns the class it started during setup. If nothing was started it
     * fails with a null error.
     */
    private fun forwardedTo() = Robolectric.buildActivity(screen).setup().get()
        .let { shadowOf(it).nextStartedActivity.component!!.className }

    @Test
    fun deniedThenPermanentlyDeniedOpensSettings() {
        val controller = Robolectric.buildActivity(screen).setup()
        val activity = controller.get()
        assertEquals("SMS access is required to record transactions automatically." to "ALLOW SMS ACCESS", activity.shown())
        activity.deny(rationale = true)
        assertEquals("SMS access is required to record transactions automatically. Tap ALLOW SMS ACCESS to retry." to
            "ALLOW SMS ACCESS", activity.shown())
        activity.deny(rationale = false)
        // Recreating the activity checks that the permanent-denial state is still shown by a new
        // instance.
        val rotated = controller.recreate().get()
        assertEquals("SMS access was denied permanently. Tap OPEN SETTINGS to enable it." to "OPEN SETTINGS", rotated.shown())
        rotated.grantButton().performClick()
        // Once permission is denied permanently, a tap opens the app's details settings instead of
        // asking again.
        assertNull(shadowOf(rotated).lastRequestedPermission)
        val settings = shadowOf(rotated).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS to "package:com.pelvivia.app", settings.action to settings.dataString)
    }

    @Test
    fun grantedForwardsToOnboardingWithoutTokenElseMain() {
        val activity = Robolectric.buildActivity(screen).setup().get()
        activity.grantButton().performClick()
        TestSupport.grantSms()
        // IntArray(2) holds zeros, which means PERMISSION_GRANTED for both permissions.
        activity.onRequestPermissionsResult(shadowOf(activity).lastRequestedPermission.requestCode, sms, IntArray(2))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, next.component!!.className)
        // Both flags clear the back stack, so Back cannot return to this screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
        assertTrue(activity.isFinishing)
        shadowOf(activity).clearNextStartedActivities()
        activity.grantButton().performClick()
        // With the permission held, a second tap starts nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
        // A blank token counts as no token, so the screen still forwards to onboarding.
        SettingsManager.save(app, " ", "https://sync.example/", "")
        assertEquals(OnboardingActivity::class.java.name, forwardedTo())
        // A token and a merchant id are both set, so the screen forwards to the main screen
        // instead.
        SettingsManager.save(app, "token", "https://sync.example/", "1")
        assertEquals(MainActivity::class.java.name, forwardedTo())
    }
}
