/*
 * Shows every stored payment as a scrolling list of text rows built in code, headed by a line with
 * income and expense totals. onCreate sets up an empty ScrollView with a vertical layout right
 * away. It then loads the payments off the main thread. displayTransactions adds the rows on the
 * UI thread once the data arrives.
 */
package com.pelvivia.app.ui

import android.app.Activity
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.pelvivia.app.data.AppDatabase
import com.pelvivia.app.data.Payment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TransactionHistoryActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val scrollView = ScrollView(this)
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(16, 16, 16, 16)
        }
        // The content view is set before this load finishes, so the screen stays empty until the
        // rows are added.
        GlobalScope.launch {
            val db = AppDatabase.getInstance(this@TransactionHistoryActivity)
            // The query runs on the IO dispatcher. The views are then filled through
            // runOnUiThread, since views may only be changed on the main thread.
            val payments = withContext(Dispatchers.IO) { db.paymentDao().getAllPayments() }
            runOnUiThread { displayTransactions(layout, payments) }
        }
        scrollView.addView(layout)
        setContentView(scrollView)
    }
    
    private fun displayTransactions(root: LinearLayout, payments: List<Payment>) {
        // Only the exact types "INCOME" and "EXPENSE" are summed. For example, INCOME 100, EXPENSE
        // 40 and a row of any other type give totals of 100 and 40, and the third row counts in
        // neither.
        val income = payments.filter { it.type == "INCOME" }.sumOf { it.amount }
        val expense = payments.filter { it.type == "EXPENSE" }.sumOf { it.amount }
        root.addView(TextView(this).apply {
            text = "Income: KES $income   |   Expense: KES $expense"
            textSize = 16f
            setTextColor(0xFF27AE60.toInt())
            gravity = android.view.Gravity.CENTER
            setPadding(0, 8, 0, 16)
        })
        for (p in payments) {
            // The per-row color differs from the totals: any type other than "INCOME" gets the
            // second color, even one that no total counts.
            val color = if (p.type == "INCOME") 0xFF27AE60.toInt() else 0xFFE74C3C.toInt()
            root.addView(TextView(this).apply {
                // A null reference prints nothing, but the spaces around it remain.
                text = "${p.paymentDate} ${p.paymentTime} - ${p.senderName} (${p.senderPhone}) ${p.reference ?: ""} : KES ${p.amount}"
                textSize = 14f
                setTextColor(color)
                setPadding(0, 4, 0, 4)
            })
        }
    }
}
