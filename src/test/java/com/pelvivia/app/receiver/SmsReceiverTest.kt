package com.pelvivia.app.receiver

import android.content.Intent
import com.pelvivia.app.TestSupport
import com.pelvivia.app.TestSupport.app
import com.pelvivia.app.data.SmsProcessor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmsReceiverTest {
    /** A 3GPP SMS-DELIVER PDU: no SMSC, international sender, GSM 7-bit body (ASCII letters, digits and ",.:/" keep their codes). */
    private fun pdu(sender: String, body: String): ByteArray {
        val digits = (if (sender.length % 2 == 1) sender + "F" else sender).chunked(2).map { "${it[1]}${it[0]}".toInt(16) }
        val ud = ByteArray((body.length * 7 + 7) / 8)
        body.forEachIndexed { i, c ->
            val v = c.code shl (i * 7 % 8)
            ud[i * 7 / 8] = (ud[i * 7 / 8].toInt() or (v and 0xFF)).toByte()
            if (v > 0xFF) ud[i * 7 / 8 + 1] = (v shr 8).toByte()
        }
        val scts = listOf(0x42, 0x30, 0x50, 0x41, 0x50, 0x00, 0x00)
        return (listOf(0x00, 0x04, sender.length, 0x91) + digits + listOf(0x00, 0x00) + scts + body.length)
            .map { it.toByte() }.toByteArray() + ud
    }

    @Test
    fun storesRawSmsAndPaymentFromBroadcast() {
        val db = TestSupport.freshDatabase()
        val body = "QGH7XK2P1M Confirmed. You have received Ksh1,500.00 from JOHN DOE 0712345678 on 5/3/2024 at 2:05 PM"
        val intent = Intent("android.provider.Telephony.SMS_RECEIVED")
            .putExtra("pdus", arrayOf<Any>(pdu("254712345678", body))).putExtra("format", "3gpp")
        SmsReceiver().onReceive(app, intent)
        TestSupport.eventually("payment") { runBlocking { db.paymentDao().getAllPayments() }.isNotEmpty() }
        val p = runBlocking { db.paymentDao().getAllPayments() }.single()
        val raw = runBlocking { db.smsDao().getByBody(body) }!!
        assertEquals(listOf("+254712345678", "MPESA", "PROCESSED"), listOf(raw.senderNumber, raw.providerDetected, raw.syncStatus))
        assertEquals(listOf("MPESA", "JOHN DOE", "0712345678", 1500.0, "2024-03-05", "14:05:00", raw.id, "PENDING", "UNKNOWN"),
            listOf(p.provider, p.senderName, p.senderPhone, p.amount, p.paymentDate, p.paymentTime, p.rawSmsId, p.syncStatus, p.merchantId))
        val again = runBlocking { SmsProcessor.processWithReason(app, body, "+254712345678", raw.receivedTime + 30_000) }
        assertEquals(SmsProcessor.DUPLICATE, again)
        assertEquals(1, runBlocking { db.paymentDao().getAllPayments() }.size)
    }
}
