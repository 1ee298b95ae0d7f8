/*
 * Checks how stored payments are built. A foreign amount is converted to the base currency with
 * the rate in force at the message time. A second save for the same raw SMS is refused. Cash
 * entries save once and queue one sync. Each test starts on a fresh database and WorkManager, and
 * messages go through SmsProcessor so their rows can be found by raw text.
 */
package com.pelvivia.app.data

import androidx.work.WorkManager
import com.pelvivia.app.TestSupport
import com.pelvivia.app.TestSupport.app
import com.pelvivia.app.worker.SyncWorker
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.CoroutineBridge

@RunWith(RobolectricTestRunner::class)
class PaymentStoreTest {
    private lateinit var db: AppDatabase

    @Before
    fun setUp() {
        db = TestSupport.freshDatabase()
        TestSupport.freshWorkManager()
    }

    /**
     * Every day becomes 09:00 UTC, so a rate dated on a day already applies to a message from the
     * same day.
     */
    private fun at(day: String) = Instant.parse("${day}T09:00:00Z").toEpochMilli()

    private suspend fun sms(sender: String, body: String, day: String): Payment {
        assertEquals(SmsProcessor.ACCEPTED, SmsProcessor.processWithReason(app, body, sender, at(day)))
        return db.paymentDao().getAllPayments().single { it.rawContent == body }
    }

    /**
     * A bank credit of 10.00 in a foreign currency. Only the reference varies, so each call is a
     * distinct message.
     */
    private fun usd(ref: String) = "KCB: Your account has been credited with USD 10.00 from GLOBEX INC. Ref: $ref on 5/3/2024 at 9:00 AM."

    private fun fx(p: Payment) = listOf(p.amount, p.amountMinor, p.amountCurrency, p.baseAmountMinor, p.baseCurrency,
        p.exchangeRate, p.exchangeRateSource, p.exchangeRateAt, p.reviewStatus)

    @Test
    fun convertsToBaseCurrencyWithTheRateAtEventTime() = runBlocking {
        // Quoted in the opposite direction, so conversion must invert it: 1 / 0.008 = 125, and
        // 1000 minor becomes 125000 minor.
        db.exchangeRateDao().insert(ExchangeRateEntity(baseCode = "KES", quoteCode = "USD", rate = 0.008, asOf = at("2024-02-01"), source = "BANK"))
        // The direct rate: 1000 minor × 130.5 = 130500 minor.
        db.exchangeRateDao().insert(ExchangeRateEntity(baseCode = "USD", quoteCode = "KES", rate = 130.5, asOf = at("2024-03-01"), source = "CBK"))
        // A message dated after both rates takes the later, direct one.
        assertEquals(listOf(10.0, 1000L, "USD", 130500L, "KES", 130.5, "CBK", at("2024-03-01"), "CONFIRMED"),
            fx(sms("KCB", usd("KC55500001"), "2024-03-05")))
        // A message between the two rates can only use the earlier, inverted one.
        assertEquals(listOf(10.0, 1000L, "USD", 125000L, "KES", 125.0, "BANK", at("2024-02-01"), "CONFIRMED"),
            fx(sms("KCB", usd("KC55500002"), "2024-02-15")))
        // Before any rate there is no base amount and no rate, and the payment is held for review.
        assertEquals(listOf(10.0, 1000L, "USD", null, "KES", null, null, null, "NEEDS_REVIEW"),
            fx(sms("KCB", usd("KC55500003"), "2024-01-15")))
        val kes = sms("MPESA", SmsProcessorTest.M1, "2024-03-05")
        // A payment already in the base currency gets rate 1.0 from IDENTITY, with the message
        // time as the rate time.
        assertEquals(listOf(1500.0, 150000L, "KES", 150000L, "KES", 1.0, "IDENTITY", at("2024-03-05"), "CONFIRMED"), fx(kes))

        // Saving a rebuilt transaction against a raw SMS that has already been used returns false
        // and adds no row.
        val again = CoroutineBridge.transactionOf(95, 85, "MPESA", SmsProcessorTest.M1)!!
        assertFalse(PaymentStore.save(app, again, kes.rawSmsId!!, at("2024-03-06")))
        assertEquals(4, db.paymentDao().getAllPayments().size)
    }

    /**
     * Amounts are in minor units: 45000 is 450.0.
     */
    private suspend fun cash(minor: Long) =
        PaymentStore.saveCash(app, "EXPENSE", "KES", minor, notes = "rent", date = "2024-03-05", time = "10:00:00")

    @Test
    fun savesCashOnceAndQueuesSync() = runBlocking {
        assertTrue(cash(45000))
        val p = db.paymentDao().getAllPayments().single()
        assertEquals(listOf("CASH", "CASH", "EXPENSE", 450.0, 45000L, "KES", 45000L, "rent", "2024-03-05", "10:00:00", null, "PENDING"),
            listOf(p.provider, p.paymentMethod, p.type, p.amount, p.amountMinor, p.amountCurrency, p.baseAmountMinor,
                p.notes, p.paymentDate, p.paymentTime, p.rawSmsId, p.syncStatus))
        val syncs = WorkManager.getInstance(app).getWorkInfosByTag(SyncWorker::class.java.name).get()
        // The tag also matches the periodic sync, so counting only the non-periodic work shows
        // exactly one one-off sync was queued.
        assertEquals(1, syncs.count { it.periodicityInfo == null })
        // The same cash entry again is refused, and no row is added.
        assertFalse(cash(45000))
        assertEquals(1, db.paymentDao().getAllPayments().size)
        // A zero amount throws rather than returning false.
        assertThrows(IllegalArgumentException::class.java) { runBlocking { cash(0) } }
        Unit
    }
}
