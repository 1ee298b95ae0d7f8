/*
 * Binds a fixed list of Payment rows into RecyclerView items inflated from item_transaction. Each
 * item shows date and time, sender with phone, reference and the amount. The list is held as
 * given, and getItemCount reads its size.
 */
package com.pelvivia.app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvivia.app.R
import com.pelvivia.app.data.Payment

class TransactionAdapter(private val transactions: List<Payment>) : 
    RecyclerView.Adapter<TransactionAdapter.ViewHolder>() {

    /**
     * Looks up the four TextViews once per created view, so each bind only sets text and color.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        val tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
        val tvSender: TextView = itemView.findViewById(R.id.tvSender)
        val tvRef: TextView = itemView.findViewById(R.id.tvRef)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_transaction, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tx = transactions[position]
        holder.tvDate.text = "${tx.paymentDate} ${tx.paymentTime}"
        holder.tvSender.text = "${tx.senderName} (${tx.senderPhone})"
        // A null reference shows as an empty string, which also clears text left over from a
        // recycled row.
        holder.tvRef.text = tx.reference ?: ""
        holder.tvAmount.text = "KES ${tx.amount}"
        
        // Color coding for income/expense
        val color = if (tx.type == "INCOME") 0xFF27AE60.toInt() else 0xFFE74C3C.toInt()
        // Any type other than "INCOME" gets the second color. Setting the color on every bind
        // stops a recycled view from keeping an earlier row's color.
        holder.tvAmount.setTextColor(color)
    }

    override fun getItemCount() = transactions.size
}
