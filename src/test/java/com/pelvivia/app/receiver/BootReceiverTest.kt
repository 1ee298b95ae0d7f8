/*
 * Checks that BootReceiver schedules the unique periodic work "sync_periodic" only on a completed
 * boot. It ignores the locked-boot broadcast and keeps the existing work item, with the same id,
 * when a boot arrives again.
 */
package com.pelvivia.app.receiver

import android.content.Intent
import com.pelvivia.app.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BootReceiverTest {
    @Test
    fun bootCompletedEnqueuesPeriodicSyncOnce() {
        val wm = TestSupport.freshWorkManager()
        // WorkManager state can outlive a test, so old periodic work is cancelled and pruned
        // first; this lets single() see only what this test enqueues.
        wm.cancelUniqueWork("sync_periodic").result.get()
        wm.pruneWork().result.get()
        fun periodic() = wm.getWorkInfosForUniqueWork("sync_periodic").get()
        BootReceiver().onReceive(TestSupport.app, Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED))
        assertTrue(periodic().isEmpty())
        BootReceiver().onReceive(TestSupport.app, Intent(Intent.ACTION_BOOT_COMPLETED))
        val first = periodic().single()
        assertFalse(first.state.isFinished)
        BootReceiver().onReceive(TestSupport.app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(first.id, periodic().single().id)
    }
}
