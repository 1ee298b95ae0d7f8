/*
 * Checks that ProviderRecognitionEngine picks a provider and score for each sample, and that the
 * parser ParserRegistry returns for that provider turns the same text into a PaymentRecord.
 * Identification must come first, because the parser lookup is keyed by the identified provider
 * name. An UNKNOWN result has no parser, so its record is null.
 */
package com.pelvivia.app.parser

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParsersTest {
    /**
     * Returns the (provider, score) pair together with the parsed record, or null when the
     * registry has no parser for that provider.
     */
    private fun parse(sender: String, body: String): Pair<Pair<String, Int>, PaymentRecord?> {
        val id = ProviderRecognitionEngine.identify(body, sender)
        return id to ParserRegistry.getParser(id.first)?.parse(body, sender)
    }

    @Test
    fun recognisesAndParsesEachProvider() {
        val mpesaBody = "QGH7XK2P1N Confirmed. Ksh250.00 sent to MARY WANJIKU 0722000111 on 6/3/2024 at 9:15 PM."
        val (mpesa, m) = parse("MPESA", mpesaBody)
        // The recognition score (80) and the record's confidence (95) are separate numbers.
        // Ksh250.00 becomes 250.0, 6/3/2024 is read day first as 2024-03-06, and 9:15 PM becomes
        // 21:15:00.
        assertEquals("MPESA" to 80, mpesa)
        assertEquals(PaymentRecord("MPESA", "MARY WANJIKU", "0722000111", 250.0, null, "2024-03-06", "21:15:00", 95, mpesaBody, "EXPENSE"), m)

        val airtelBody = "Airtel Money: You have received Ksh 1,200.50 from PETER OTIENO 0733123456. Ref: AM12345678 on 7/3/2024 at 10:00 AM."
        val (airtel, a) = parse("AIRTELMONEY", airtelBody)
        assertEquals("AIRTEL" to 90, airtel)
        assertEquals(PaymentRecord("AIRTEL", "PETER OTIENO", "0733123456", 1200.5, "AM12345678", "2024-03-07", "10:00:00", 85, airtelBody, "INCOME"), a)

        val (equity, e) = parse("EQUITYBANK", "Credit alert: Ksh 5,000.00 from ACME LTD 0711222333. Ref: EQ98765432 on 8/3/2024 at 11:30 AM.")
        assertEquals("EQUITY" to 85, equity)
        assertEquals(listOf("EQUITY", "ACME LTD", 5000.0, "EQ98765432", "2024-03-08", "11:30:00"),
            listOf(e!!.provider, e.senderName, e.amount, e.reference, e.paymentDate, e.paymentTime))

        val (unknown, u) = parse("0712000000", "See you at 5 pm")
        assertEquals("UNKNOWN" to 0, unknown)
        assertNull(u)
    }
}
