package com.pelvivia.app.data

import android.content.Context
import android.database.Cursor
import android.provider.Telephony
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Scans the device's existing SMS inbox (read-only) and imports any past
 * payment messages.
 *
 * Each message is processed through [SmsProcessor], so the same accept/reject
 * rules apply as for live messages.
 */
object SmsHistoryScanner {

    private const val TAG = "SmsHistoryScanner"

    data class ScanResult(
        val scanned: Int,
        val imported: Int,
        val skipped: Int,
        /** Per-reason counts (why messages were NOT imported). */
        val reasons: Map<String, Int> = emptyMap(),
        /** Messages that caused an internal error (defensively skipped). */
        val errors: Int = 0
    ) {
        /** Same as [imported]. */
        val newlyStored: Int get() = imported
        /** Same as [scanned]. */
        val totalScanned: Int get() = scanned
        val summary: String
            get() = "Scanned $scanned SMS - imported $imported payment(s)"
    }

    /**
     * Walks the inbox and imports payments. Runs on the IO dispatcher.
     *
     * @param onProgress invoked every 10 messages and at the end with (scannedSoFar, totalKnown).
     */
    @JvmOverloads
    suspend fun scanInbox(
        context: Context,
        onProgress: ((scanned: Int, total: Int) -> Unit)? = null
    ): ScanResult = withContext(Dispatchers.IO) {
        var scanned = 0
        var imported = 0
        var skipped = 0
        var errors = 0

        // Guard the query so a provider failure returns an empty result
        // instead of crashing the app.
        var cursor = try {
            context.contentResolver.query(
                Telephony.Sms.Inbox.CONTENT_URI,
                arrayOf(
                    Telephony.Sms.BODY,
                    Telephony.Sms.ADDRESS,
                    Telephony.Sms.DATE
                ),
                null,
                null,
                "${Telephony.Sms.DATE} DESC"
            )
        } catch (e: SecurityException) {
            // Only a missing permission escapes; any other query failure yields a null cursor and
            // an all-zero result with no progress calls.
            throw e // no READ_SMS permission — caller must grant it first
        } catch (t: Throwable) {
            Log.w(TAG, "Could not read the SMS inbox", t)
            null
        }

        cursor?.use { c ->
            // getColumnIndexOrThrow throws if a column is missing; that failure propagates.
            val bodyIdx = c.getColumnIndexOrThrow(Telephony.Sms.BODY)
            val addrIdx = c.getColumnIndexOrThrow(Telephony.Sms.ADDRESS)
            val dateIdx = c.getColumnIndexOrThrow(Telephony.Sms.DATE)
            // A failed count falls back to 0, so intermediate progress may report a total of 0.
            val total = try { c.count } catch (e: Exception) { 0 }

            while (c.moveToNext()) {
                scanned += 1
                if (scanned % 10 == 0) {
                    // Callback exceptions are swallowed so a failing progress listener cannot stop
                    // the import.
                    try { onProgress?.invoke(scanned, total) } catch (e: Exception) { }
                }
                try {
                    val body = c.getString(bodyIdx)
                    // Blank bodies are skipped before SmsProcessor sees them, so they add no
                    // reason count.
                    if (body == null || body.isBlank()) { skipped += 1; continue }

                    val address = c.getString(addrIdx) ?: "unknown"
                    // A missing date falls back to the current time.
                    val timestampMs = if (c.isNull(dateIdx)) {
                        System.currentTimeMillis()
                    } else {
                        c.getLong(dateIdx)
                    }

                    val reason = SmsProcessor.processWithReason(context.applicationContext, body, address, timestampMs)
                    // Only the exact string "ACCEPTED" counts as an import.
                    if (reason == SmsProcessor.ACCEPTED) {
                        imported += 1
                    } else {
                        // Not imported; SmsProcessor tracks the reason.
                        skipped += 1
                    }
                } catch (t: Throwable) {
                    // Defensive: never let one bad SMS abort the whole import.
                    skipped += 1
                    // Errors are also counted in skipped, so imported + skipped always equals
                    // scanned.
                    errors += 1
                    Log.w(TAG, "Skipped one unreadable SMS", t)
                }
            }
            // The final progress call passes scanned as the total, so completion reads as 100%
            // even when the count failed and fell back to 0.
            try { onProgress?.invoke(scanned, scanned) } catch (e: Exception) { }
        }

        // Sync once for everything imported during the scan.
        if (imported > 0) PaymentStore.triggerSync(context.applicationContext)

        // Reasons come from SmsProcessor's snapshot, not from this loop.
        ScanResult(scanned, imported, skipped, SmsProcessor.reasonCountsSnapshot(), errors)
    }
}
