package com.pelvivia.app.data

import unnamed.formatMoney
import unnamed.formatSignedMoney
import java.util.Locale

data class LedgerSummary(
    val baseCurrencyCode: String,
    val totals: List<CurrencyTotals>,
    val baseIncomeMinor: Long,
    val baseExpenseMinor: Long,
    val needsReviewCount: Int,
    val confirmedCount: Int
) {
    val baseNetMinor: Long get() = baseIncomeMinor - baseExpenseMinor
    /**
     * Break-even (net 0) counts as profit.
     */
    val baseIsProfit: Boolean get() = baseNetMinor >= 0
    fun baseIncome(): String = formatMoney(baseCurrencyCode, baseIncomeMinor)
    fun baseExpense(): String = formatMoney(baseCurrencyCode, baseExpenseMinor)
    fun baseNet(): String = formatSignedMoney(baseNetMinor, baseCurrencyCode, baseIsProfit)
    /**
     * English locale keeps uppercasing independent of the device locale.
     */
    val primaryCurrencyCode: String get() = baseCurrencyCode.uppercase(Locale.ENGLISH)
    /**
     * Matching ignores case and the first match wins; a null or unknown code gives null.
     */
    fun totalsFor(code: String?): CurrencyTotals? = totals.firstOrNull { it.currencyCode.equals(code, ignoreCase = true) }
    fun isEmpty(): Boolean = totals.isEmpty()
    val currencyCodes: List<String> get() = totals.map { it.currencyCode }
}
