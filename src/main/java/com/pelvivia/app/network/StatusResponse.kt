/*
 * Holds device entitlement and subscription status; subscription_end and reason may be null.
 */
package com.pelvivia.app.network

data class StatusResponse(
    val entitled: Boolean,
    val is_admin_active: Boolean,
    val subscription_end: String?,
    val is_device_active: Boolean,
    val reason: String?,
    val subscription_price: Double
)
