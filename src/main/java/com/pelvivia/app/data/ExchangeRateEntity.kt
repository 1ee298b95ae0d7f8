package com.pelvivia.app.data

/**
 * One rate for the baseCode/quoteCode pair, stamped with asOf and source; id defaults to 0.
 */
data class ExchangeRateEntity(
    val id: Long = 0,
    val baseCode: String,
    val quoteCode: String,
    val rate: Double,
    val asOf: Long,
    val source: String,
    val note: String? = null
)
