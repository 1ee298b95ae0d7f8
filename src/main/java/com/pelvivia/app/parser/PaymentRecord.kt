/*
 * Holds one parsed payment; provider, amount and confidence are required, and the other fields may
 * be null when the SMS lacks them.
 */
package com.pelvivia.app.parser

data class PaymentRecord(
    val provider: String,
    val senderName: String?,
    val senderPhone: String?,
    val amount: Double,
    val reference: String?,
    val paymentDate: String?,
    val paymentTime: String?,
    val confidence: Int,
    val rawSmsBody: String?,
    val type: String = "INCOME" // "INCOME" or "EXPENSE"
)
