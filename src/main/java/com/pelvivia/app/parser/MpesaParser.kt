/*
 * Extracts an M-PESA payment from an SMS and decides its direction from the wording: sent messages
 * become EXPENSE records and everything else becomes INCOME, with confidence 95. The amount is
 * required, while the counterpart's name and phone, the reference, the date and the time are
 * optional and stay null when absent. Unlike the Airtel and Equity parsers, the name pattern
 * switches between "from" and "to" depending on direction.
 */
package com.pelvivia.app.parser

import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.text.Regex
import kotlin.text.RegexOption

class MpesaParser : SmsParser {
    override fun parse(smsBody: String, senderNumber: String): PaymentRecord? {
        try {
            // Regex matches "Ksh 1,200.00" or "Ksh 1200.00"
            val amountPattern = """(?i)Ksh\s*([\d,]+\.?\d*)""".toRegex()
            // find returns the first match, so when a message mentions several Ksh figures, the
            // earliest one is taken as the payment amount.
            val amountMatch = amountPattern.find(smsBody)
            var amount: Double? = null
            if (amountMatch != null) {
                val amountStr = amountMatch.groupValues[1].replace(",", "")
                amount = amountStr.toDoubleOrNull()
            }

            if (amount == null) return null

            // Check for type
            val isIncoming = """(?i)received from|received Ksh""".toRegex().containsMatchIn(smsBody)
            val isOutgoing = """(?i)You have sent|sent to""".toRegex().containsMatchIn(smsBody)
            
            // Only outgoing wording decides the type, so a message matching neither phrase is
            // still recorded as INCOME.
            val type = if (isOutgoing) "EXPENSE" else "INCOME"

            // "from or to NAME PHONE"
            val namePattern = if (type == "INCOME") {
                """(?i)from\s+(.+?)\s+(\d{10,13})""".toRegex()
            } else {
                """(?i)to\s+(.+?)\s+(\d{10,13})""".toRegex()
            }
            
            // For an outgoing message this captures the recipient, yet the result is still stored
            // in the senderName and senderPhone fields.
            val nameMatch = namePattern.find(smsBody)
            val senderName = nameMatch?.groupValues?.get(1)?.trim()
            val senderPhone = nameMatch?.groupValues?.get(2)?.trim()

            // Reference: the code after "Ref:" if present
            val refPattern = """(?i)Ref\s*:?\s*(\w+)""".toRegex()
            val refMatch = refPattern.find(smsBody)
            val reference = refMatch?.groupValues?.get(1)

            // Date & Time: "on d/M/yyyy at h:mm AM"
            val dateTimePattern = """on\s+(\d{1,2}/\d{1,2}/\d{4})\s+at\s+(\d{1,2}:\d{2}\s*[APap][Mm])""".toRegex()
            val dtMatch = dateTimePattern.find(smsBody)
            val dateStr = dtMatch?.groupValues?.get(1)
            val timeStr = dtMatch?.groupValues?.get(2)

            // Format date and time if found
            val paymentDate = dateStr?.let {
                // Convert dateStr "d/M/yyyy" to standard "yyyy-MM-dd"
                val dateFormat = SimpleDateFormat("d/M/yyyy", Locale.ENGLISH)
                // The regex already restricts the text to digits and slashes, so this parse
                // normally succeeds; if it throws, the catch below drops the whole record.
                val date = dateFormat.parse(it)
                date?.let { d -> SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(d) }
            }

            val paymentTime = timeStr?.let {
                val timeFormat = SimpleDateFormat("h:mm a", Locale.ENGLISH)
                val time = timeFormat.parse(it)
                // Twelve-hour time is converted to twenty-four-hour form, so "9:07 PM" becomes
                // "21:07:00".
                time?.let { t -> SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(t) }
            }

            return PaymentRecord(
                provider = "MPESA",
                senderName = senderName,
                senderPhone = senderPhone,
                amount = amount,
                reference = reference,
                paymentDate = paymentDate,
                paymentTime = paymentTime,
                confidence = 95,
                rawSmsBody = smsBody,
                type = type
            )
        } catch (e: Exception) {
            return null
        }
    }
}
