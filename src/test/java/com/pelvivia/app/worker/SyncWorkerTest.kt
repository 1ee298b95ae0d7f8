/*
 * Runs SyncWorker against a local stub server and against a closed port, checking the work state
 * and how many payments stay pending. setUp stores two pending payments through SmsProcessor.
 * register gets a token and merchant id from the server and saves them, with its URL, in
 * SettingsManager before syncing.
 */
package com.pelvivia.app.worker

import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.pelvivia.app.TestSupport
import com.pelvivia.app.TestSupport.app
import com.pelvivia.app.data.AppDatabase
import com.pelvivia.app.data.Payment
import com.pelvivia.app.data.SettingsManager
import com.pelvivia.app.data.SmsProcessor
import com.pelvivia.app.data.SmsProcessorTest
import com.pelvivia.app.network.PelviViaApi
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
class SyncWorkerTest {
    private lateinit var db: AppDatabase

    @Before
    fun setUp() = runBlocking {
        db = TestSupport.freshDatabase()
        TestSupport.freshWorkManager()
        for ((sender, body) in SmsProcessorTest.ACCEPTED.take(2)) SmsProcessor.processWithReason(app, body, sender, 1_709_640_000_000L)
    }

    private fun register(url: String) = runBlocking {
        val api = Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).build().create(PelviViaApi::class.java)
        val r = api.register(mapOf("business_name" to "Shop", "phone" to "0712345678"))
        SettingsManager.save(app, r.token, url, r.merchant_id)
    }

    private fun sync(): Pair<WorkInfo.State, Int> {
        SyncWorker.enqueueNow(app)
        // Waits for the one-off "sync_now" work to settle and pairs its state with the pending
        // count.
        return TestSupport.awaitWork("sync_now").state to runBlocking { db.paymentDao().getPendingPayments().size }
    }

    @Test
    fun uploadsPendingPayments() = TestSupport.StubServer().use { server ->
        register(server.url)
        assertEquals(WorkInfo.State.SUCCEEDED to 0, sync())
        assertEquals(listOf("UPLOADED", "UPLOADED"), runBlocking { db.paymentDao().getAllPayments() }.map { it.syncStatus })
    }

    @Test
    fun failuresKeepTheBatchPending() {
        // Binding port 0 picks a free port, and closing it at once leaves nothing listening there,
        // so every upload fails to connect. The work then stays ENQUEUED for retry with both
        // payments pending.
        val closed = ServerSocket(0).use { it.localPort }
        SettingsManager.save(app, "token", "http://127.0.0.1:$closed/", "1")
        assertEquals(WorkInfo.State.ENQUEUED to 2, sync())

        // Cancels the run still waiting to retry, so the next enqueueNow is awaited on its own.
        WorkManager.getInstance(app).cancelUniqueWork("sync_now").result.get()
        TestSupport.StubServer().use { server ->
            register(server.url)
            runBlocking { db.paymentDao().insert(Payment(uuid = "u", merchantId = "1", provider = "", senderName = null, amount = 1.0,
                reference = null, paymentDate = null, paymentTime = null, rawSmsId = null, confidence = 0)) }
            // The added payment has an empty provider and null fields. Even with a working server
            // the work is retried and all three payments stay pending, so the batch is kept as a
            // whole.
            assertEquals(WorkInfo.State.ENQUEUED to 3, sync())
        }
    }
}
