/*
 * Checks the web bridge's scan, auto-import and permission calls against a two-message inbox: one
 * payment and one chat line. Every bridge gets the same scope, whose Job is the parent of
 * coroutines launched in it. scan waits for those children before it reads importStatus, so the
 * status it reads is final.
 */
package com.pelvivia.app

import android.content.ContentResolver
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import androidx.work.WorkInfo
import com.pelvivia.app.TestSupport.app
import com.pelvivia.app.data.SmsProcessorTest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebAppBridgeTest {
    /**
     * Both messages are scanned; the payment is imported and the chat line is skipped.
     */
    private val done = """{"inProgress":false,"done":2,"total":2,"result":{"found":2,"imported":1,"skipped":1}}"""
    private val job = Job()
    private val scope = CoroutineScope(job)

    @Before
    fun setUp() {
        TestSupport.freshDatabase()
        TestSupport.grantSms()
        TestSupport.inbox("MPESA" to SmsProcessorTest.M1, "0712000000" to "See you at 5 pm")
    }

    private fun scan(bridge: WebAppBridge): String {
        bridge.scanSms()
        // Joins every child launched so far; children that have already completed are no longer
        // listed.
        runBlocking { job.children.toList().joinAll() }
        return bridge.importStatus()
    }

    @Test
    fun scanSmsReportsResultAndAFailedScanEndsWithout() {
        assertEquals(done, scan(WebAppBridge(app, scope) {}))
        // Its content resolver throws SecurityException, which makes reading the inbox fail. The
        // status must still leave the in-progress state, with zero counts and a null result.
        val denied = object : ContextWrapper(app) {
            override fun getContentResolver(): ContentResolver = throw SecurityException("READ_SMS")
        }
        assertEquals("""{"inProgress":false,"done":0,"total":0,"result":null}""", scan(WebAppBridge(denied, scope) {}))
    }

    @Test
    fun startAutoImportRunsTheWorker() {
        // A fresh WorkManager, so only this test's manual import is found under its unique name.
        TestSupport.freshWorkManager()
        val bridge = WebAppBridge(app, scope) {}
        bridge.startAutoImport()
        assertEquals(WorkInfo.State.SUCCEEDED, TestSupport.awaitWork("auto_import_manual").state)
        // After the worker succeeds, the bridge reports the same final status as a direct scan.
        assertEquals(done, bridge.importStatus())
    }

    @Test
    fun requestSmsPermissionOpensPermissionsScreen() {
        WebAppBridge(app, scope) {}.requestSmsPermission()
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(PermissionsActivity::class.java.name, next.component!!.className)
        // Only the NEW_TASK bit is checked; starting an activity from a non-activity context needs
        // it, and other flags may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
