/*
 * Payment record for upload, batched by PaymentUploadRequest; provider, amount and confidence are
 * required, while every other field, including the minor-unit amounts and exchange-rate data, may
 * be null.
 */
package com.pelvivia.app.network

data class PaymentDto(
    val provider: String,
    val sender_name: String?,
    val sender_phone: String?,
    val amount: Double,
    val reference: String?,
    val payment_date: String?,
    val payment_time: String?,
    val raw_sms: String?,
    val confidence: Int,
    val type: String?,
    val currency_code: String?,
    val amount_minor: Long?,
    val base_currency_code: String?,
    val base_amount_minor: Long?,
    val exchange_rate: Double?,
    val fx_source: String?,
    val fx_as_of: Long?,
    val source: String?,
    val status: String?
)
