/*
 * Checks the JavaScript interface's inbox import. Without SMS permission the import is refused and
 * stores nothing. Once permission is granted it reports its counts, queues one new sync_now job
 * and reloads the page once, later on the main looper.
 */
package com.pelvivia.app

import android.os.Looper
import com.pelvivia.app.TestSupport.app
import com.pelvivia.app.data.SmsProcessorTest
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebAppInterfaceTest {
    @Before
    fun setUp() {
        TestSupport.freshDatabase()
        TestSupport.inbox("MPESA" to SmsProcessorTest.M1, "0712000000" to "See you at 5 pm")
    }

    @Test
    fun importInboxCountsQueuesSyncAndReloads() {
        val wm = TestSupport.freshWorkManager()
        fun syncNow() = wm.getWorkInfosForUniqueWork("sync_now").get().map { it.id }
        // Records the IDs already under sync_now, so that only newly queued work is counted
        // afterwards.
        val queued = syncNow()
        var reloads = 0
        val android = WebAppInterface(app) { reloads++ }
        // The permission has not been granted yet in this test.
        assertEquals("""{"ok":false,"error":"SMS permission is required before importing."}""", android.importInbox())
        assertEquals(0, android.getPendingCount())
        TestSupport.grantSms()
        val result = JSONObject(android.importInbox())
        assertEquals(listOf(true, 1, 2, 1, 0, true),
            listOf("ok", "imported", "scanned", "skipped", "errors", "syncQueued").map { result.get(it) })
        assertEquals(1, android.getPendingCount())
        assertEquals(1, (syncNow() - queued.toSet()).size)
        assertEquals(0, reloads)
        // The reload is posted to the main looper, so it runs only when the looper is advanced,
        // here by 750 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750))
        assertEquals(1, reloads)
    }
}
