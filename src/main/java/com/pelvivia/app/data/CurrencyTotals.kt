package com.pelvivia.app.data

import unnamed.formatMoney
import unnamed.formatSignedMoney

data class CurrencyTotals(
    val currencyCode: String,
    val incomeMinor: Long = 0L,
    val expenseMinor: Long = 0L,
    val transactionCount: Int = 0,
    val unconvertedCount: Int = 0
) {
    /**
     * Amounts are minor units, e.g. income 12500 and expense 8000 give net 4500.
     */
    val netMinor: Long get() = incomeMinor - expenseMinor
    /**
     * Break-even (net 0) counts as profit.
     */
    val isProfit: Boolean get() = netMinor >= 0
    fun income(): String = formatMoney(currencyCode, incomeMinor)
    fun expense(): String = formatMoney(currencyCode, expenseMinor)
    fun net(): String = formatSignedMoney(netMinor, currencyCode, isProfit)
}
