package unnamed

/** A currency code and its number of minor-unit digits. */
data class CurrencyInfo(val code: String, val digits: Int) {
    companion object {
        /** 10^n for n = 0..3, indexed by digits. */
        val POWERS_OF_TEN = doubleArrayOf(1.0, 10.0, 100.0, 1000.0)
    }
}
