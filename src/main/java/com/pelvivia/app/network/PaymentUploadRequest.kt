/*
 * Request body that wraps a batch of payments for one upload call.
 */
package com.pelvivia.app.network

data class PaymentUploadRequest(
    val payments: List<PaymentDto>
)
