/*
 * Applies the same extraction as the Airtel parser but labels the record EQUITY, and every match
 * is treated as INCOME at confidence 85. Only the amount is required, and each other field is null
 * when its pattern is absent.
 */
package com.pelvivia.app.parser

import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.text.Regex
import kotlin.text.RegexOption

class EquityParser : SmsParser {
    override fun parse(smsBody: String, senderNumber: String): PaymentRecord? {
        return try {
            val amountPattern = Regex("""Ksh\s*([\d,]+\.?\d*)""", RegexOption.IGNORE_CASE)
            val amountMatch = amountPattern.find(smsBody)
            // Commas are stripped before conversion, so "Ksh 12,000" yields 12000.0, and only the
            // first Ksh match is used.
            val amount = amountMatch?.groupValues?.get(1)?.replace(",", "")?.toDoubleOrNull() ?: return null

            // A sender is captured only when a name is followed by a ten-to-thirteen-digit number;
            // otherwise name and phone are both null.
            val fromPattern = Regex("""from\s+(.+?)\s+(\d{10,13})""", RegexOption.IGNORE_CASE)
            val fromMatch = fromPattern.find(smsBody)
            val senderName = fromMatch?.groupValues?.get(1)?.trim()
            val senderPhone = fromMatch?.groupValues?.get(2)?.trim()

            val refPattern = Regex("""Ref\s*:?\s*(\w+)""", RegexOption.IGNORE_CASE)
            val refMatch = refPattern.find(smsBody)
            val reference = refMatch?.groupValues?.get(1)

            val dateTimePattern = Regex("""on\s+(\d{1,2}/\d{1,2}/\d{4})\s+at\s+(\d{1,2}:\d{2}\s*[APap][Mm])""")
            val dtMatch = dateTimePattern.find(smsBody)
            val dateStr = dtMatch?.groupValues?.get(1)
            val timeStr = dtMatch?.groupValues?.get(2)

            val paymentDate = dateStr?.let {
                // Day and month may be one or two digits here, and the output is a zero-padded
                // year-month-day string.
                val parsed = SimpleDateFormat("d/M/yyyy", Locale.ENGLISH).parse(it)
                parsed?.let { d -> SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(d) }
            }
            val paymentTime = timeStr?.let {
                val parsed = SimpleDateFormat("h:mm a", Locale.ENGLISH).parse(it)
                parsed?.let { t -> SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(t) }
            }

            PaymentRecord(
                provider = "EQUITY",
                senderName = senderName,
                senderPhone = senderPhone,
                amount = amount,
                reference = reference,
                paymentDate = paymentDate,
                paymentTime = paymentTime,
                confidence = 85,
                rawSmsBody = smsBody,
                type = "INCOME"
            )
        } catch (e: Exception) {
            // A thrown parse error or any other exception yields null for the whole message.
            null
        }
    }
}
