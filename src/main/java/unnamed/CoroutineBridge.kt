package unnamed

import java.text.SimpleDateFormat
import java.util.Locale

object CoroutineBridge {
    // "on 5/3/24 at 2:05 PM": day first, two- or four-digit year.
    private val dateTime = Regex("""\bon\s+(\d{1,2}/\d{1,2}/\d{2,4})\s+at\s+(\d{1,2}:\d{2})\s*([AaPp][Mm])\b""")
    private val expense = Regex("""(?i)\b(?:sent to|paid to|debited)\b""")

    /**
     * Parses one payment SMS of [provider]; null when it has no amount or no reference.
     * Confidence is [high] when both counterparty and date were found, else [low].
     */
    fun transactionOf(high: Int, low: Int, provider: String, body: String): PaymentInput? {
        val currency = PhoneNormalizer.findCurrency(body) ?: return null
        val amount = PhoneNormalizer.findAmount(body, currency)?.amount ?: return null
        val reference = PhoneNormalizer.findReference(body) ?: return null
        val counterparty = PhoneNormalizer.findCounterparty(body)
        val dt = dateTime.find(body)
        // "yy" also reads a four-digit year literally, and a two-digit one into this century's window.
        val date = dt?.let {
            SimpleDateFormat(DateFormats.DATE_PATTERN, Locale.ENGLISH)
                .format(SimpleDateFormat("d/M/yy", Locale.ENGLISH).parse(it.groupValues[1])!!)
        }
        val time = dt?.let {
            SimpleDateFormat(DateFormats.TIME_PATTERN, Locale.ENGLISH)
                .format(SimpleDateFormat("h:mm a", Locale.ENGLISH).parse("${it.groupValues[2]} ${it.groupValues[3]}")!!)
        }
        return PaymentInput(
            provider = provider,
            reference = reference,
            consumptionRawAmount = amount,
            counterparty = counterparty,
            date = date,
            time = time,
            consumptionCurrency = currency,
            consumptionAmountMinor = MoneyFormatter.parse(amount.toString(), currency),
            reviewStatus = null,
            rawContent = body,
            confidence = if (counterparty != null && date != null) high else low,
            // Sent to / paid to / debited make an expense; anything else (received, credited, from) income.
            transactionType = if (expense.containsMatchIn(body)) "EXPENSE" else "INCOME",
            notes = null,
        )
    }

    /** The from→to rate: [rate] itself, its inverse when it runs to→from, else null. */
    fun crossRate(rate: ExchangeRate, from: String, to: String): ExchangeRate? = when {
        isSameCode(rate.from, from) && isSameCode(rate.to, to) -> rate
        isSameCode(rate.from, to) && isSameCode(rate.to, from) ->
            rate.copy(rate = 1.0 / rate.rate, from = rate.to, to = rate.from)
        else -> null
    }
}
