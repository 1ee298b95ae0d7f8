/*
 * Extracts an incoming payment from an Airtel-labelled SMS into a PaymentRecord with a fixed
 * confidence of 85 and type INCOME. The amount is mandatory, while sender, reference, date and
 * time are each filled only when their pattern matches and are otherwise left null.
 */
package com.pelvivia.app.parser

import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.text.Regex
import kotlin.text.RegexOption

class AirtelParser : SmsParser {
    override fun parse(smsBody: String, senderNumber: String): PaymentRecord? {
        return try {
            val amountPattern = Regex("""Ksh\s*([\d,]+\.?\d*)""", RegexOption.IGNORE_CASE)
            val amountMatch = amountPattern.find(smsBody)
            // Takes the first Ksh figure and removes its commas, so "Ksh 1,200.50" gives 1200.5;
            // if there is no parsable amount, the method returns null.
            val amount = amountMatch?.groupValues?.get(1)?.replace(",", "")?.toDoubleOrNull() ?: return null

            // The lazy name group stops at the first whitespace before a run of ten to thirteen
            // digits, and that run is taken as the phone.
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
                // Date and time come from one match, so they are found together or not at all;
                // "2:05 PM" becomes "14:05:00" and the date is reordered to year-month-day.
                val parsed = SimpleDateFormat("d/M/yyyy", Locale.ENGLISH).parse(it)
                parsed?.let { d -> SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(d) }
            }
            val paymentTime = timeStr?.let {
                val parsed = SimpleDateFormat("h:mm a", Locale.ENGLISH).parse(it)
                parsed?.let { t -> SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(t) }
            }

            PaymentRecord(
                provider = "AIRTEL",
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
            // Any exception drops the whole record, not just the field that failed.
            null
        }
    }
}
