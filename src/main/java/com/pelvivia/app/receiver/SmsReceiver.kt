/*
 * Turns an incoming SMS broadcast into stored records. The messages are grouped by sender, and
 * each group's text is saved as a raw SMS row. That row is tagged with the provider the
 * recognition engine detects. When the provider is known and the score reaches the threshold, a
 * parser turns the text into a pending payment. onReceive keeps the broadcast open through goAsync
 * until every per-sender job has completed.
 */
package com.pelvivia.app.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Telephony
import com.pelvivia.app.data.AppDatabase
import com.pelvivia.app.data.Payment
import com.pelvivia.app.data.RawSms
import com.pelvivia.app.data.SettingsManager
import com.pelvivia.app.parser.ParserRegistry
import com.pelvivia.app.parser.ProviderRecognitionEngine
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

class SmsReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Telephony.Sms.Intents.SMS_RECEIVED_ACTION) return
        // The broadcast stays open until every message is stored, so the process is not killed
        // in between.
        val pending = goAsync()
        val jobs = Telephony.Sms.Intents.getMessagesFromIntent(intent)
            .groupBy { it.displayOriginatingAddress ?: "unknown" }
            .map { (sender, parts) ->
                // The parts of a long message arrive together and are processed as one text. A
                // null sender is stored as "unknown" so the sender field always has a value.
                processSms(context, parts.joinToString("") { it.displayMessageBody }, sender)
            }
        // A separate coroutine waits for all the jobs and only then calls finish(), so the
        // broadcast is released after each job ends, including jobs that returned early.
        CoroutineScope(Dispatchers.IO).launch {
            jobs.joinAll()
            pending.finish()
        }
    }

    /**
     * Returns the launched Job without waiting for it. The raw SMS is stored first, so the text is
     * kept even when recognition or parsing yields nothing.
     */
    private fun processSms(context: Context, body: String, sender: String): Job {
        val db = AppDatabase.getInstance(context)
        val rawSms = RawSms(smsBody = body, senderNumber = sender)

        return CoroutineScope(Dispatchers.IO).launch {
            // The returned row id is reused for the update below and as the payment's rawSmsId
            // link.
            val rawId = db.smsDao().insert(rawSms)

            val (provider, score) = ProviderRecognitionEngine.identify(body, sender)

            // Copying with the new id rewrites the same row. Its status becomes "PROCESSED"
            // whether or not a payment follows.
            db.smsDao().update(
                rawSms.copy(
                    id = rawId,
                    providerDetected = provider,
                    syncStatus = "PROCESSED"
                )
            )

            // For example, a detected provider with score 59 stops here and keeps only the raw
            // row, while score 60 goes on to parsing.
            if (provider == "UNKNOWN" || score < 60) return@launch

            // A missing parser or a null parse result ends the job quietly, with no payment row.
            val parser = ParserRegistry.getParser(provider) ?: return@launch
            val parsed = parser.parse(body, sender) ?: return@launch

            // Each payment gets a fresh random UUID. The merchant id falls back to "UNKNOWN" when
            // settings return null.
            db.paymentDao().insert(
                Payment(
                    uuid = UUID.randomUUID().toString(),
                    merchantId = SettingsManager.getMerchantId(context) ?: "UNKNOWN",
                    provider = parsed.provider,
                    senderName = parsed.senderName,
                    senderPhone = parsed.senderPhone,
                    amount = parsed.amount,
                    reference = parsed.reference,
                    paymentDate = parsed.paymentDate,
                    paymentTime = parsed.paymentTime,
                    rawSmsId = rawId,
                    confidence = parsed.confidence,
                    syncStatus = "PENDING",
                    type = parsed.type
                )
            )
        }
    }
}
