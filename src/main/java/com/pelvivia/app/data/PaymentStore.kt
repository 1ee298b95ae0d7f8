package com.pelvivia.app.data

import android.content.Context
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.pelvivia.app.worker.SyncWorker
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import unnamed.ConvertedAmount
import unnamed.CoroutineBridge
import unnamed.CurrencyInfo
import unnamed.CurrencyRegistry
import unnamed.DateFormats
import unnamed.ExchangeRate
import unnamed.ExchangeRateLookup
import unnamed.MoneyFormatter
import unnamed.PaymentInput
import unnamed.isSameCode

/**
 * Single source of truth for turning a [PaymentInput] or a manual cash entry into a persisted
 * [Payment]: one deterministic UUID algorithm, and one consumption→base FX conversion.
 *
 * Payments without a parsed date or time fall back to the event time. Payments that can't be
 * converted locally are kept as `NEEDS_REVIEW` with null FX.
 */
object PaymentStore {

    /** Deterministic id, so repeated saves of the same payment dedupe into one row. */
    fun uuidFor(
        provider: String,
        reference: String?,
        consumptionAmount: Double,
        date: String?,
        time: String?,
        merchantId: String,
    ): String {
        // Null reference, date or time become empty fields, so a null and an empty string give the
        // same id. The amount enters as the Double's text, so the same value always yields the
        // same id.
        val raw = "$provider|${reference ?: ""}|$consumptionAmount|${date ?: ""}|${time ?: ""}|$merchantId"
        // A name-based UUID, so equal input strings always map to the same UUID.
        return UUID.nameUUIDFromBytes(raw.toByteArray(Charsets.UTF_8)).toString()
    }

    /**
     * Converts amount to base currency at event time.
     * Returns null if no usable rate is found.
     */
    private suspend fun convertToBase(
        db: AppDatabase, amount: Long, from: String, to: String, timestamp: Long
    ): ConvertedAmount? {
        // Matching codes skip the rate lookup and return the amount unchanged at rate 1.0, stamped
        // with the event time.
        if (isSameCode(from, to)) {
            val identity = ExchangeRate(
                rate = 1.0,
                timestamp = timestamp,
                source = "IDENTITY",
                from = from.uppercase(),
                to = from.uppercase(),
            )
            return ConvertedAmount(amount, identity)
        }
        val lookup = ExchangeRateLookup(db.exchangeRateDao())
        // No stored rate means null, which callers treat as needing review.
        val rate = lookup.find(from, to, timestamp) ?: return null
        // Uppercasing uses the English locale, so the device's locale rules for letters like "i"
        // cannot change the codes.
        val fromU = from.uppercase(Locale.ENGLISH)
        val toU   = to.uppercase(Locale.ENGLISH)
        // When from and to are the same code, use an identity rate
        if (fromU == toU) {
            // Keeps the looked-up rate only if it is already exactly fromU→toU. Otherwise it
            // builds an identity rate carrying the looked-up rate's timestamp.
            val r = if (rate.from == fromU && rate.to == toU) rate else ExchangeRate(
                rate = 1.0,
                timestamp = rate.timestamp,
                source = "IDENTITY",
                from = fromU,
                to = toU,
            )
            return ConvertedAmount(amount, r)
        }
        // Derive the from → to rate from the looked-up rate
        val derived = CoroutineBridge.crossRate(rate, fromU, toU)
            ?: return null
        // Written as a negated comparison so NaN is also rejected.
        if (!(derived.rate > 0.0)) return null  // reject zero/negative rate — would produce zero amount
        // Convert through decimal major units to handle differing minor-unit scales.
        val fromDecimals = CurrencyRegistry.find(fromU).digits
        val toDecimals = CurrencyRegistry.find(toU).digits
        // Example: 12345 minor with 2 digits is 123.45. At rate 0.5 that is 61.725, which rounds
        // HALF_UP to 61.73 and gives 6173 minor units. Digit counts are capped at 3 when moving
        // the point.
        val majorUnits = BigDecimal.valueOf(amount).movePointLeft(fromDecimals.coerceAtMost(3))
        val converted = majorUnits.multiply(BigDecimal.valueOf(derived.rate))
            .setScale(toDecimals, RoundingMode.HALF_UP)
        val minorUnits = converted.setScale(toDecimals.coerceAtMost(3), RoundingMode.HALF_UP)
            .movePointRight(toDecimals.coerceAtMost(3))
            .setScale(0, RoundingMode.HALF_UP)
        // Throws ArithmeticException if the result does not fit in a Long.
        return ConvertedAmount(minorUnits.longValueExact(), derived)
    }

    /**
     * Persists [input] as an SMS payment of the raw SMS row [rawSmsId]; [eventTime] supplies
     * the fallback date/time and the time of the FX lookup. If the amount can't be converted to
     * the base currency the payment is marked `NEEDS_REVIEW`, but the row is still kept.
     *
     * Returns false if a payment with this id already existed (deduped). Ids are deterministic
     * (see [uuidFor]), so a duplicate message maps to the same row.
     */
    suspend fun save(
        context: Context,
        input: PaymentInput,
        rawSmsId: Long,
        eventTime: Long,
    ): Boolean {
        val db = AppDatabase.getInstance(context)
        val merchant = SettingsManager.getMerchantId(context) ?: "UNKNOWN"
        val base = SettingsManager.getBaseCurrency(context)
        // Fallback date and time use the English locale, so the stored text does not vary with the
        // device language.
        val date = input.date ?: SimpleDateFormat(DateFormats.DATE_PATTERN, Locale.ENGLISH).format(Date(eventTime))
        val time = input.time ?: SimpleDateFormat(DateFormats.TIME_PATTERN, Locale.ENGLISH).format(Date(eventTime))
        val consumptionCurrency = (input.consumptionCurrency ?: base).uppercase()
        // Precedence is the parsed minor amount, then a re-parse of the raw amount, then 0.
        val consumptionAmount = input.consumptionAmountMinor
            ?: MoneyFormatter.parse(input.consumptionRawAmount.toString(), consumptionCurrency)
            ?: 0L
        val uuid = uuidFor(input.provider, input.reference, input.consumptionRawAmount, date, time, merchant)

        // The existence check runs before the FX lookup, so a duplicate costs no rate query.
        if (db.paymentDao().getByUuid(uuid) != null) return false

        val converted = convertToBase(db, consumptionAmount, consumptionCurrency, base, eventTime)
        // An incoming NEEDS_REVIEW is kept. Any other input status becomes CONFIRMED unless
        // conversion failed between differing currencies.
        val resolvedReview = when {
            input.reviewStatus == "NEEDS_REVIEW" -> input.reviewStatus
            converted == null && !isSameCode(consumptionCurrency, base) -> "NEEDS_REVIEW"
            else -> "CONFIRMED"
        }
        val payment = Payment(
            uuid = uuid,
            merchantId = merchant,
            provider = input.provider,
            senderName = input.counterparty,
            rawContent = input.rawContent,
            amount = consumptionAmount /
                CurrencyInfo.POWERS_OF_TEN[CurrencyRegistry.find(consumptionCurrency).digits.coerceAtMost(3)],
            reference = input.reference,
            paymentDate = date,
            paymentTime = time,
            rawSmsId = rawSmsId,
            confidence = input.confidence,
            syncStatus = "PENDING",
            type = input.transactionType,
            amountMinor = consumptionAmount,
            amountCurrency = consumptionCurrency,
            baseAmountMinor = converted?.amount,
            baseCurrency = base,
            exchangeRate = converted?.rate?.rate,
            exchangeRateSource = converted?.rate?.source,
            exchangeRateAt = converted?.rate?.timestamp,
            paymentMethod = "SMS",
            reviewStatus = resolvedReview,
            notes = input.notes,
        )
        db.paymentDao().insert(payment)
        return true
    }

    /**
     * Persists a manual cash entry (no SMS) and triggers a sync. Returns true if saved, false if
     * it was already in the list (deduped). Throws [IllegalArgumentException] if the amount is
     * not positive.
     */
    suspend fun saveCash(
        context: Context,
        transactionType: String,
        currency: String?,
        amountMinor: Long,
        counterparty: String? = null,
        reference: String? = null,
        notes: String? = null,
        date: String? = null,
        time: String? = null,
        eventTime: Long = System.currentTimeMillis(),
    ): Boolean {
        // Zero or negative amounts throw IllegalArgumentException before anything is read or
        // written.
        require(amountMinor > 0L) { "Amount must be positive" }
        val tt = transactionType.uppercase()
        val cur = CurrencyRegistry.find(currency).code
        val db = AppDatabase.getInstance(context)
        val merchant = SettingsManager.getMerchantId(context) ?: "UNKNOWN"
        val base = SettingsManager.getBaseCurrency(context)
        val dateStr = date ?: SimpleDateFormat(DateFormats.DATE_PATTERN, Locale.ENGLISH).format(Date(eventTime))
        val timeStr = time ?: SimpleDateFormat(DateFormats.TIME_PATTERN, Locale.ENGLISH).format(Date(eventTime))
        // The id divides by 100.0 whatever the currency's digits, and uses reference, else notes.
        // Equal amount, text, date and time strings collapse into one row.
        val uuid = uuidFor("CASH", reference ?: notes, amountMinor / 100.0, dateStr, timeStr, merchant)
        if (db.paymentDao().getByUuid(uuid) != null) return false

        val converted = convertToBase(db, amountMinor, cur, base, eventTime)
        val payment = Payment(
            uuid = uuid,
            merchantId = merchant,
            provider = "CASH",
            senderName = counterparty?.trim()?.ifBlank { null },
            rawContent = null,
            amount = amountMinor /
                CurrencyInfo.POWERS_OF_TEN[CurrencyRegistry.find(cur).digits.coerceAtMost(3)],
            reference = reference?.trim()?.ifBlank { null },
            paymentDate = dateStr,
            paymentTime = timeStr,
            rawSmsId = null,
            confidence = 100,
            syncStatus = "PENDING",
            type = tt,
            amountMinor = amountMinor,
            amountCurrency = cur,
            baseAmountMinor = converted?.amount,
            baseCurrency = base,
            exchangeRate = converted?.rate?.rate,
            exchangeRateSource = converted?.rate?.source,
            exchangeRateAt = converted?.rate?.timestamp,
            paymentMethod = "CASH",
            reviewStatus = when {
                converted == null && !isSameCode(cur, base) -> "NEEDS_REVIEW"
                else -> "CONFIRMED"
            },
            notes = notes?.trim()?.ifBlank { null },
        )
        db.paymentDao().insert(payment)
        // Only the cash path enqueues a sync here; save() does not.
        triggerSync(context)
        return true
    }

    fun triggerSync(context: Context) {
        // Each call enqueues a new request; earlier pending ones are not replaced.
        WorkManager.getInstance(context).enqueue(
            OneTimeWorkRequest.Builder(SyncWorker::class.java).build()
        )
    }
}
