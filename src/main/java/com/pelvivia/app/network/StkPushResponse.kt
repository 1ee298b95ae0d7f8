package com.pelvivia.app.network

/**
 * Holds whether the STK push succeeded, plus an optional message.
 */
data class StkPushResponse(
    val success: Boolean,
    val message: String?
)
