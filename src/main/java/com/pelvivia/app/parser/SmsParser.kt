/*
 * Contract for provider parsers, returning a PaymentRecord or null on failure.
 */
package com.pelvivia.app.parser

interface SmsParser {
    fun parse(smsBody: String, senderNumber: String): PaymentRecord?
}
