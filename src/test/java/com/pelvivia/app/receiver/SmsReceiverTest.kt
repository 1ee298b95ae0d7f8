/*
 * Drives SmsReceiver through a real SMS_RECEIVED broadcast built from hand-encoded PDUs and checks
 * what lands in the database: the raw SMS row, the parsed payment linked to it, duplicate
 * rejection, and joining of a two-part message. It also checks that the broadcast is held open
 * until storing ends. Results are polled with TestSupport.eventually because storing finishes
 * after the broadcast returns.
 */
package com.pelvivia.app.receiver

import android.content.Intent
import android.os.Looper
import com.pelvivia.app.TestSupport
import com.pelvivia.app.TestSupport.app
import com.pelvivia.app.data.SmsProcessor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBroadcastPendingResult

@RunWith(RobolectricTestRunner::class)
class SmsReceiverTest {
    /** A 3GPP SMS-DELIVER PDU: no SMSC, international sender, GSM 7-bit body (ASCII letters, digits and ",.:/" keep their codes). */
    private fun pdu(sender: String, body: String): ByteArray {
        // Sender digits: an odd count is padded with F, then each pair is swapped and read as hex,
        // so "254712345678" starts 0x52, 0x74.
        val digits = (if (sender.length % 2 == 1) sender + "F" else sender).chunked(2).map { "${it[1]}${it[0]}".toInt(16) }
        val ud = ByteArray((body.length * 7 + 7) / 8)
        body.forEachIndexed { i, c ->
            val v = c.code shl (i * 7 % 8)
            ud[i * 7 / 8] = (ud[i * 7 / 8].toInt() or (v and 0xFF)).toByte()
            if (v > 0xFF) ud[i * 7 / 8 + 1] = (v shr 8).toByte()
        }
        val scts = listOf(0x42, 0x30, 0x50, 0x41, 0x50, 0x00, 0x00)
        // The length field before the address counts digits, not bytes, and the last header field
        // is the body length in characters.
        return (listOf(0x00, 0x04, sender.length, 0x91) + digits + listOf(0x00, 0x00) + scts + body.length)
            .map { it.toByte() }.toByteArray() + ud
    }

    private val body = "QGH7XK2P1M Confirmed. You have received Ksh1,500.00 from JOHN DOE 0712345678 on 5/3/2024 at 2:05 PM"

    /** Sends the PDUs in one SMS_RECEIVED broadcast, as the system does, and returns the manifest's receiver. */
    private fun deliver(vararg pdus: ByteArray): SmsReceiver {
        val intent = Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", arrayOf<Any>(*pdus)).putExtra("format", "3gpp")
        shadowOf(app).grantPermissions("android.permission.BROADCAST_SMS")
        app.sendBroadcast(intent)
        // Idling the main looper runs onReceive before the receiver is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).getReceiversForIntent(intent).filterIsInstance<SmsReceiver>().single()
    }

    @Test
    fun storesRawSmsAndPaymentFromBroadcast() {
        val db = TestSupport.freshDatabase()
        deliver(pdu("254712345678", body))
        TestSupport.eventually("payment") { runBlocking { db.paymentDao().getAllPayments() }.isNotEmpty() }
        val p = runBlocking { db.paymentDao().getAllPayments() }.single()
        val raw = runBlocking { db.smsDao().getByBody(body) }!!
        assertEquals(listOf("+254712345678", "MPESA", "PROCESSED"), listOf(raw.senderNumber, raw.providerDetected, raw.syncStatus))
        assertEquals(listOf("MPESA", "JOHN DOE", "0712345678", 1500.0, "2024-03-05", "14:05:00", raw.id, "PENDING", "UNKNOWN"),
            listOf(p.provider, p.senderName, p.senderPhone, p.amount, p.paymentDate, p.paymentTime, p.rawSmsId, p.syncStatus, p.merchantId))
        // The same body and sender 30 seconds later is rejected as DUPLICATE and adds no payment.
        val again = runBlocking { SmsProcessor.processWithReason(app, body, "+254712345678", raw.receivedTime + 30_000) }
        assertEquals(SmsProcessor.DUPLICATE, again)
        assertEquals(1, runBlocking { db.paymentDao().getAllPayments() }.size)
    }

    @Test
    fun joinsThePartsOfOneMessageAndHoldsTheBroadcastUntilStored() {
        val db = TestSupport.freshDatabase()
        val cut = body.indexOf("JOHN")
        // The body is split right before JOHN, so only a correct join of the two PDUs yields the
        // name JOHN DOE and a raw row matching the full body.
        val receiver = deliver(pdu("254712345678", body.substring(0, cut)), pdu("254712345678", body.substring(cut)))
        assertTrue(shadowOf(receiver).wentAsync())
        // This future completes once the receiver finishes the pending result it took with
        // goAsync.
        val finished = Shadow.extract<ShadowBroadcastPendingResult>(shadowOf(receiver).originalPendingResult).future
        TestSupport.eventually("broadcast finished") { finished.isDone }
        assertEquals("JOHN DOE", runBlocking { db.paymentDao().getAllPayments() }.single().senderName)
        assertNotNull(runBlocking { db.smsDao().getByBody(body) })
    }
}
