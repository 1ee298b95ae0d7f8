/*
 * Registration reply carrying the merchant and device ids and an access token.
 */
package com.pelvivia.app.network

data class RegisterResponse(
    val merchant_id: String,
    val device_id: String,
    val token: String
)
