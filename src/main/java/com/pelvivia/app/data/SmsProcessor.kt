/*
 * Decides one outcome string for each incoming SMS and saves a payment only when the outcome is
 * ACCEPTED. processWithReason runs a fixed chain: an empty-body check, keyword rejection, a
 * provider score from sender and body patterns, a registry lookup, provider-specific parsing, a
 * duplicate check, then PaymentStore.save. Every exit increments a shared in-memory counter for
 * its reason. Every rejection before parsing succeeds writes a RawSms row tagged
 * "REJECTED:<reason>", unless a row with the same body already exists. The counters live in one
 * process-wide ConcurrentHashMap and are read through reasonCountsSnapshot.
 */
package com.pelvivia.app.data

import android.content.Context
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import unnamed.CoroutineBridge
import unnamed.PhoneNormalizer
import unnamed.ProviderPatterns
import unnamed.ProviderRegistry

/**
 * Classifies incoming SMS into an explicit, counted reason and stores accepted payments.
 *
 * Providers are scored 0–100 from sender and body patterns; rejected messages are kept as
 * RawSms rows marked with their rejection reason.
 */
object SmsProcessor {

    /**
     * Each reason is used three ways: as the return value of processWithReason, as a counter key,
     * and as the suffix of a rejected row's syncStatus.
     */
    const val ACCEPTED = "ACCEPTED"
    const val NOT_A_TRANSACTION = "NOT_A_TRANSACTION"
    const val AIRTIME = "AIRTIME"
    const val FAILED = "FAILED"
    const val REVERSED = "REVERSED"
    const val BALANCE_ONLY = "BALANCE_ONLY"
    const val SELF_TRANSFER = "SELF_TRANSFER"
    const val WITHDRAWAL = "WITHDRAWAL"
    const val UNKNOWN_PROVIDER = "UNKNOWN_PROVIDER"
    const val DUPLICATE = "DUPLICATE"

    /**
     * The counts are held only in memory and are never written to the database, so they cover just
     * the current lifetime of this object.
     */
    private val reasonCounts = ConcurrentHashMap<String, Int>()

    private fun count(reason: String) {
        // merge stores 1 the first time a reason is seen and adds 1 atomically after that, so
        // concurrent calls do not lose increments.
        reasonCounts.merge(reason, 1) { a, b -> a + b }
    }

    /**
     * A plain substring test against the lowercased body; any one of these words counts as a money
     * direction.
     */
    private fun hasDirection(lower: String): Boolean =
        lower.contains("received") || lower.contains("sent") || lower.contains("paid") || lower.contains("payment") ||
            lower.contains("credited") || lower.contains("debited") || lower.contains("transferred") || lower.contains("deposited")

    /**
     * The merchant id falls back to "UNKNOWN" when unset. Any exception yields false, so a
     * database failure lets the message go on to PaymentStore.save.
     */
    private suspend fun isDuplicate(context: Context, reference: String, amount: Double, counterparty: String?, timestamp: Long): Boolean {
        return try {
            val db = AppDatabase.getInstance(context)
            val merchantId = SettingsManager.getMerchantId(context) ?: "UNKNOWN"
            db.paymentDao().countDuplicate(merchantId, reference, amount, counterparty, timestamp) > 0
        } catch (_: Exception) { false }
    }

    /** Keyword policy for non-receipt messages; returns the rejection reason or null. */
    private fun keywordReject(context: Context, lower: String): String? {
        // The first matching group wins. For example, "reversal of failed airtime purchase"
        // returns AIRTIME because the airtime words are checked first.
        when {
            lower.contains("airtime") || lower.contains("bundle") ||
                lower.contains("top up") || lower.contains("top-up") || lower.contains("data bundle") -> return AIRTIME
            lower.contains("failed") || lower.contains("unsuccessful") || lower.contains("declined") ||
                lower.contains("not completed") || lower.contains("could not be processed") -> return FAILED
            lower.contains("reversed") || lower.contains("reversal") ||
                lower.contains("cancelled") || lower.contains("canceled") -> return REVERSED
            lower.contains("withdraw") -> return WITHDRAWAL
        }
        val hasDirection = hasDirection(lower)
        // A balance phrase rejects the message only when no direction word is present. "You
        // received Ksh 100. New balance is ..." contains "received", so it passes this check.
        if (!hasDirection && (lower.contains("balance is") || lower.contains("new balance") ||
                lower.contains("available balance") || lower.contains("m-pesa balance") || lower.contains("mpesa balance"))
        ) return BALANCE_ONLY
        if (lower.contains("from your account to your account") ||
            lower.contains("m-pesa to bank") || lower.contains("bank to m-pesa")
        ) return SELF_TRANSFER
        try {
            // Uses the business name, or else the merchant phone. An alias shorter than three
            // characters is ignored, and any settings exception skips this check.
            val alias = (SettingsManager.getBusinessName(context) ?: SettingsManager.getMerchantPhone(context) ?: "").trim()
            if (alias.length >= 3) {
                val aliasLower = alias.lowercase(Locale.ENGLISH)
                if (lower.contains(aliasLower) &&
                    (lower.contains("transfer") || lower.contains("to your"))
                ) return SELF_TRANSFER
            }
        } catch (_: Exception) {}
        return null
    }

    /**
     * Used only after provider detection fails, to choose between UNKNOWN_PROVIDER and
     * NOT_A_TRANSACTION. The regex accepts amounts such as "1,250.00".
     */
    private fun looksTransactional(lower: String): Boolean =
        hasDirection(lower) && (lower.contains("ksh") || lower.contains("kes") || lower.contains("confirmed") ||
            lower.contains("m-pesa") || lower.contains("mpesa") || lower.contains("airtel") ||
            Pattern.compile("[0-9][0-9,]*\\.[0-9]{2}").matcher(lower).find())

    private suspend fun storeRawSms(context: Context, body: String, sender: String, timestamp: Long, provider: String): Long {
        // Reuse the existing row for the same body
        val db = AppDatabase.getInstance(context)
        // If the exact body is already stored, that row's id is returned unchanged, whatever its
        // syncStatus, and no new row is inserted.
        val existing = db.smsDao().getByBody(body)
        return if (existing != null) existing.id else db.smsDao().insert(
            RawSms(smsBody = body, senderNumber = sender, receivedTime = timestamp, providerDetected = provider, syncStatus = "PROCESSED")
        )
    }

    private suspend fun storeRejected(context: Context, body: String, sender: String, timestamp: Long, provider: String?, reason: String) {
        try {
            val db = AppDatabase.getInstance(context)
            // Deduplication is by exact body text, so an already stored message is never written a
            // second time as rejected.
            if (db.smsDao().getByBody(body) != null) return
            db.smsDao().insert(
                RawSms(smsBody = body, senderNumber = sender, receivedTime = timestamp, providerDetected = provider, syncStatus = "REJECTED:$reason")
            )
        } catch (_: Exception) {}
    }

    /**
     * Returns true only for ACCEPTED; every other reason, DUPLICATE included, maps to false.
     */
    suspend fun process(context: Context, body: String, sender: String, timestamp: Long): Boolean =
        processWithReason(context, body, sender, timestamp) == ACCEPTED

    /**
     * Classifies the message and returns its reason; only [ACCEPTED] messages are saved as payments.
     * process() keeps the Boolean contract as a wrapper.
     */
    suspend fun processWithReason(context: Context, body: String, sender: String, timestamp: Long): String {
        val cleaned = PhoneNormalizer.normalize(body)
        if (cleaned.isEmpty()) {
            count(NOT_A_TRANSACTION)
            storeRejected(context, body, sender, timestamp, null, NOT_A_TRANSACTION)
            return NOT_A_TRANSACTION
        }
        val lower = cleaned.lowercase(Locale.ENGLISH)

        // Keyword rejections are stored with a null provider because detection has not run yet.
        keywordReject(context, lower)?.let {
            count(it)
            storeRejected(context, body, sender, timestamp, null, it)
            return it
        }

        // Provider score (0–100) from sender and body patterns
        val normalized = PhoneNormalizer.normalize(cleaned)
        val senderKey = sender.uppercase(Locale.ENGLISH).trim()
        // Each early return@run yields ("UNKNOWN", 0). The message needs a currency token and an
        // amount, and it fails when it has no reference but matches the non-receipt pattern.
        val (provider, score) = run {
            if (normalized.isEmpty()) return@run Pair("UNKNOWN", 0)
            val amountToken = PhoneNormalizer.findCurrency(normalized) ?: return@run Pair("UNKNOWN", 0)
            if (PhoneNormalizer.findAmount(normalized, amountToken)?.amount == null) return@run Pair("UNKNOWN", 0)
            val reference = PhoneNormalizer.findReference(normalized)
            if (reference == null && PhoneNormalizer.nonReceiptPattern.containsMatchIn(normalized)) {
                return@run Pair("UNKNOWN", 0)
            }
            // A sender match takes priority over body patterns and later earns 12 extra points.
            val senderProvider = when {
                ProviderPatterns.mpesaSender.containsMatchIn(senderKey) -> "MPESA"
                ProviderPatterns.airtelSender.containsMatchIn(senderKey) -> "AIRTEL"
                ProviderPatterns.equitySender.containsMatchIn(senderKey) -> "EQUITY"
                ProviderPatterns.bankName(senderKey) != null -> "BANK"
                else -> null
            }
            var detected = senderProvider ?: when {
                ProviderPatterns.mpesaBody.containsMatchIn(normalized) -> "MPESA"
                ProviderPatterns.airtelBody.containsMatchIn(normalized) -> "AIRTEL"
                ProviderPatterns.equityBody.containsMatchIn(normalized) -> "EQUITY"
                ProviderPatterns.bankName(normalized) != null || ProviderPatterns.bankBody.containsMatchIn(normalized) -> "BANK"
                else -> null
            }
            // As a last resort, a reference plus a receipt code is classed as MPESA.
            if (detected == null && reference != null && ProviderPatterns.receiptCode.containsMatchIn(normalized)) {
                detected = "MPESA"
            }
            if (detected == null) return@run Pair("UNKNOWN", 0)
            val bank = ProviderPatterns.bankName(senderKey) ?: ProviderPatterns.bankName(normalized)
            val hasCounterparty = PhoneNormalizer.findCounterparty(normalized) != null
            // Worked example: an MPESA sender with a reference and a receipt code gives 78 + 12 +
            // 8 + 4 = 102, which is capped to 100.
            var points = when {
                detected == "MPESA" -> 78
                detected == "AIRTEL" || detected == "EQUITY" -> 76
                bank != null -> 66
                else -> 50
            }
            if (senderProvider != null) points += 12
            if (bank != null) points += 8
            if (reference != null) points += 8
            if (ProviderPatterns.receiptCode.containsMatchIn(normalized)) points += 4
            if (hasCounterparty) points += 3
            Pair(detected, points.coerceAtMost(100))
        }

        // Here the provider label is null when stored, because no provider was detected.
        if (provider == "UNKNOWN") {
            val reason = if (looksTransactional(lower)) UNKNOWN_PROVIDER else NOT_A_TRANSACTION
            count(reason)
            storeRejected(context, body, sender, timestamp, null, reason)
            return reason
        }
        // Example: a body matched only by the generic bank pattern, with no bank name and no
        // sender match, scores 50. A reference adds 8, giving 58, so the message is still rejected
        // here.
        if (score < 60) {
            count(NOT_A_TRANSACTION)
            storeRejected(context, body, sender, timestamp, provider, NOT_A_TRANSACTION)
            return NOT_A_TRANSACTION
        }

        // The registry is keyed by the uppercase provider name. A detected label with no profile
        // is rejected as UNKNOWN_PROVIDER.
        val profile = ProviderRegistry.providers[provider.uppercase(Locale.ENGLISH)]
        if (profile == null) {
            count(UNKNOWN_PROVIDER)
            storeRejected(context, body, sender, timestamp, provider, UNKNOWN_PROVIDER)
            return UNKNOWN_PROVIDER
        }

        // Parsing works on the cleaned body, not on the twice-normalized text used for scoring. A
        // null result means the message could not be parsed.
        val parsed = when (profile.kind) {
            ProviderKind.MPESA -> CoroutineBridge.transactionOf(95, 85, "MPESA", cleaned)
            ProviderKind.AIRTEL -> CoroutineBridge.transactionOf(92, 82, "AIRTEL", cleaned)
            ProviderKind.EQUITY -> CoroutineBridge.transactionOf(92, 82, "EQUITY", cleaned)
            ProviderKind.BANK -> {
                val s = PhoneNormalizer.normalize(cleaned)
                if (s.isEmpty()) null else {
                    // The bank name is taken from the raw sender first, then from the text, and
                    // falls back to the "BANK" label.
                    val bank = ProviderPatterns.bankName(sender) ?: ProviderPatterns.bankName(s)
                    CoroutineBridge.transactionOf(85, 72, bank ?: "BANK", cleaned)
                }
            }
        }

        if (parsed == null) {
            count(NOT_A_TRANSACTION)
            storeRejected(context, body, sender, timestamp, provider, NOT_A_TRANSACTION)
            return NOT_A_TRANSACTION
        }

        // The raw row is stored, or reused, before the duplicate check, so a duplicate message
        // still leaves a PROCESSED row and is not saved as rejected.
        val rawSmsId = storeRawSms(context, body, sender, timestamp, provider)

        if (isDuplicate(context, parsed.reference, parsed.consumptionRawAmount, parsed.counterparty, timestamp)) {
            count(DUPLICATE)
            return DUPLICATE
        }

        val ok = PaymentStore.save(context, parsed, rawSmsId, timestamp)
        // A failed save is counted and returned as DUPLICATE, not as a separate reason.
        count(if (ok) ACCEPTED else DUPLICATE)
        return if (ok) ACCEPTED else DUPLICATE
    }

    /**
     * Returns a copy, so callers see a fixed view while counting goes on.
     */
    fun reasonCountsSnapshot(): Map<String, Int> = reasonCounts.toMap()
}
