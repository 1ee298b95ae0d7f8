/*
 * Checks how payments appear in TransactionHistoryActivity and in TransactionAdapter. The activity
 * puts a totals line and one text row per payment, newest first, into the LinearLayout inside its
 * ScrollView. It colors the totals line and INCOME rows green and all other rows red. The adapter
 * binds the same fields to separate views of a holder.
 */
package com.pelvivia.app.ui

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.pelvivia.app.TestSupport
import com.pelvivia.app.TestSupport.views
import com.pelvivia.app.data.Payment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransactionHistoryActivityTest {
    private val green = 0xFF27AE60.toInt()
    private val red = 0xFFE74C3C.toInt()
    /**
     * uuid reuses the type so the three inserted payments get distinct keys; only time, reference,
     * amount and type vary.
     */
    private fun payment(type: String, amount: Double, reference: String?, time: String = "14:05:00") = Payment(uuid = type,
        merchantId = "1", provider = "MPESA", senderName = "JOHN DOE", senderPhone = "0712345678", amount = amount,
        reference = reference, paymentDate = "2024-03-05", paymentTime = time, rawSmsId = null, confidence = 90, type = type)

    @Test
    fun listsPaymentsWithIncomeAndExpenseTotals() {
        val dao = TestSupport.freshDatabase().paymentDao()
        runBlocking {
            dao.insert(payment("INCOME", 1500.0, "QGH7XK2P1M"))
            dao.insert(payment("EXPENSE", 200.0, null, "14:06:00"))
            dao.insert(payment("TRANSFER", 50.0, "R1", "14:07:00"))
        }
        val activity = Robolectric.buildActivity(TransactionHistoryActivity::class.java).setup().get()
        val list = views<ScrollView>(activity.window.decorView).single().getChildAt(0) as LinearLayout
        // Rows load asynchronously; four children means the totals line plus three payments.
        TestSupport.eventually("rows") { list.childCount == 4 }
        val rows = (0 until 4).map { list.getChildAt(it) as TextView }
        val row = "2024-03-05 14:0%s:00 - JOHN DOE (0712345678) %s : KES %s"
        // TRANSFER's 50.0 counts toward neither total, and a null reference prints as an empty
        // string. The format arguments 7, 6, 5 give 14:07:00, 14:06:00, 14:05:00, newest first.
        assertEquals(listOf("Income: KES 1500.0   |   Expense: KES 200.0", row.format(7, "R1", 50.0), row.format(6, "", 200.0),
            row.format(5, "QGH7XK2P1M", 1500.0)), rows.map { it.text.toString() })
        assertEquals(listOf(green, red, red, green), rows.map { it.currentTextColor })
    }

    @Test
    fun adapterBindsARow() {
        val adapter = TransactionAdapter(listOf(payment("INCOME", 1500.0, "QGH7XK2P1M"), payment("EXPENSE", 200.0, null)))
        val holder = adapter.onCreateViewHolder(FrameLayout(TestSupport.app), 0)
        adapter.onBindViewHolder(holder, 0)
        val shown = listOf(holder.tvDate, holder.tvSender, holder.tvRef, holder.tvAmount)
        assertEquals(listOf("2024-03-05 14:05:00", "JOHN DOE (0712345678)", "QGH7XK2P1M", "KES 1500.0"), shown.map { it.text.toString() })
        assertEquals(green, holder.tvAmount.currentTextColor)
        adapter.onBindViewHolder(holder, 1)
        // A null reference binds as empty text and an EXPENSE amount turns red.
        assertEquals("" to red, holder.tvRef.text.toString() to holder.tvAmount.currentTextColor)
    }
}
