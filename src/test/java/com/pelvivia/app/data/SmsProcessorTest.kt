/*
 * Feeds sample messages straight to SmsProcessor and checks the reason it returns, the payment
 * rows it writes and the raw SMS rows it keeps. Accepted samples cover every provider kind;
 * rejected ones cover airtime, a balance notice and a personal message. Every message is processed
 * with the same receipt time, so the differing dates and times in the rows can only come from the
 * message text.
 */
package com.pelvivia.app.data

import androidx.work.WorkManager
import com.pelvivia.app.TestSupport
import com.pelvivia.app.TestSupport.app
import com.pelvivia.app.worker.SyncWorker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmsProcessorTest {
    companion object {
        /**
         * The other test classes put this in their inboxes as the one importable message.
         */
        const val M1 = "QGH7XK2P1M Confirmed. You have received Ksh1,500.00 from JOHN DOE 0712345678 on 5/3/24 at 2:05 PM. New M-PESA balance is Ksh10,000.00."
        /**
         * The sender spellings differ from the registry keys, so detection has to map them to
         * their providers.
         */
        val ACCEPTED = listOf(
            "MPESA" to M1,
            "MPESA" to "QGH7XK2P1N Confirmed. Ksh250.00 sent to MARY WANJIKU 0722000111 on 6/3/24 at 9:15 AM. New M-PESA balance is Ksh9,750.00.",
            "AIRTELMONEY" to "Airtel Money: You have received Ksh 800.00 from PETER OTIENO 0733123456. Ref: AM12345678 on 7/3/2024 at 10:00 AM.",
            "EQUITYBANK" to "Equity Bank: Ksh 5,000.00 received from ACME LTD 0711222333. Ref: EQ98765432 on 8/3/2024 at 11:30 AM.",
            "KCB" to "KCB: Your account has been credited with KES 2,300.00 from JANE MUTUA. Ref: KC55512345 on 9/3/2024 at 4:40 PM.",
        )
        /**
         * Each entry pairs a message with the reason code processing must return for it.
         */
        val REJECTED = listOf(
            Triple("MPESA", "QGH7XK2P1P Confirmed. You bought Ksh50.00 of airtime on 5/3/24 at 3:00 PM.", SmsProcessor.AIRTIME),
            Triple("MPESA", "Your M-PESA balance is Ksh10,000.00.", SmsProcessor.BALANCE_ONLY),
            Triple("0712000000", "See you at 5 pm", SmsProcessor.NOT_A_TRANSACTION),
        )
    }

    private lateinit var db: AppDatabase

    @Before
    fun setUp() {
        db = TestSupport.freshDatabase()
        TestSupport.freshWorkManager()
    }

    /**
     * The same fixed receipt time is used for every message.
     */
    private fun process(sender: String, body: String) =
        runBlocking { SmsProcessor.processWithReason(app, body, sender, 1_709_640_000_000L) }

    @Test
    fun acceptsPaymentsOnceWithTheirFields() = runBlocking {
        for ((sender, body) in ACCEPTED) assertEquals(SmsProcessor.ACCEPTED, process(sender, body))
        // Resending the first body is reported as a duplicate, and no second payment row is
        // written.
        assertEquals(SmsProcessor.DUPLICATE, process("MPESA", M1))
        // reversed() restores insertion order, so getAllPayments must list the newest first.
        val rows = db.paymentDao().getAllPayments().reversed()
        // amountMinor is amount × 100; for example 1,500.00 gives 150000. The last column is the
        // confidence expected for each provider.
        assertEquals(listOf(
            listOf("MPESA", "INCOME", 1500.0, 150000L, "KES", "QGH7XK2P1M", "JOHN DOE", "2024-03-05", "14:05:00", 95),
            listOf("MPESA", "EXPENSE", 250.0, 25000L, "KES", "QGH7XK2P1N", "MARY WANJIKU", "2024-03-06", "09:15:00", 95),
            listOf("AIRTEL", "INCOME", 800.0, 80000L, "KES", "AM12345678", "PETER OTIENO", "2024-03-07", "10:00:00", 92),
            listOf("EQUITY", "INCOME", 5000.0, 500000L, "KES", "EQ98765432", "ACME LTD", "2024-03-08", "11:30:00", 92),
            listOf("KCB", "INCOME", 2300.0, 230000L, "KES", "KC55512345", "JANE MUTUA", "2024-03-09", "16:40:00", 85),
        ), rows.map { listOf(it.provider, it.type, it.amount, it.amountMinor, it.amountCurrency, it.reference, it.senderName, it.paymentDate, it.paymentTime, it.confidence) })
        for ((p, sms) in rows.zip(ACCEPTED)) {
            val raw = db.smsDao().getByBody(sms.second)!!
            // Each payment points at its raw SMS row, which is marked PROCESSED.
            assertEquals(listOf(raw.id, "PROCESSED"), listOf(p.rawSmsId, raw.syncStatus))
            // A second insert of the same raw row returns -1, so duplicate raw rows are refused.
            assertEquals(-1L, db.smsDao().insert(raw))
        }
    }

    @Test
    fun keepsRejectedMessagesAsRawRowsWithTheirReason() = runBlocking {
        for ((sender, body, reason) in REJECTED) {
            assertEquals(reason, process(sender, body))
            // A rejected message still keeps a raw row, whose status records the reason.
            assertEquals("REJECTED:$reason", db.smsDao().getByBody(body)!!.syncStatus)
        }
        // Once the business name is saved, a transfer to that same name, even in different letter
        // case, is a self transfer.
        SettingsManager.saveBusiness(app, "Mama Mboga Shop", "0712345678")
        assertEquals(SmsProcessor.SELF_TRANSFER, process("MPESA", "QGH7XK2P1Q Confirmed. Ksh500.00 transferred to MAMA MBOGA SHOP on 6/3/24 at 9:15 AM."))
        // None of the rejected or self-transfer messages produced a payment.
        assertEquals(0, db.paymentDao().getAllPayments().size)
    }

    @Test
    fun inboxImportCountsAndQueuesOneSync() = runBlocking {
        // Ten rows: five accepted, three rejected, a repeat of the first message and a blank body.
        TestSupport.inbox(*(ACCEPTED + REJECTED.map { it.first to it.second } + listOf("MPESA" to M1, "MPESA" to " ")).toTypedArray())
        val result = SmsHistoryScanner.scanInbox(app)
        // All ten are scanned. Five are imported, and the other five are skipped, the repeat and
        // the blank body included, with no errors.
        assertEquals(listOf(10, 5, 5, 0), listOf(result.scanned, result.imported, result.skipped, result.errors))
        assertEquals(5, db.paymentDao().getAllPayments().size)
        val syncs = WorkManager.getInstance(app).getWorkInfosByTag(SyncWorker::class.java.name).get()
        // The whole import queues one one-off sync, not one per payment.
        assertEquals(1, syncs.count { it.periodicityInfo == null })
    }
}
