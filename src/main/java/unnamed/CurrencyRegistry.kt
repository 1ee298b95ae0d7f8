package unnamed

import java.util.Locale

object CurrencyRegistry {
    private val digits = mapOf(
        "KES" to 2, "UGX" to 0, "TZS" to 2, "RWF" to 0, "USD" to 2, "EUR" to 2, "GBP" to 2,
    )

    /** Null or blank gives KES; a code not listed gives that code with 2 digits. */
    fun find(code: String?): CurrencyInfo {
        val c = code?.trim()?.uppercase(Locale.ENGLISH)
        if (c.isNullOrEmpty()) return CurrencyInfo("KES", 2)
        return CurrencyInfo(c, digits[c] ?: 2)
    }
}

/** Currency codes compare trimmed and case-blind. */
fun isSameCode(a: String?, b: String?): Boolean = a?.trim().equals(b?.trim(), ignoreCase = true)
