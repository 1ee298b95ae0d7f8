/*
 * Looks up a parser by provider key; unrecognised keys, including UNKNOWN, return null.
 */
package com.pelvivia.app.parser

object ParserRegistry {
    private val parsers = mapOf(
        "MPESA" to MpesaParser(),
        "AIRTEL" to AirtelParser(),
        "EQUITY" to EquityParser()
    )

    fun getParser(provider: String): SmsParser? {
        return parsers[provider]
    }
}
