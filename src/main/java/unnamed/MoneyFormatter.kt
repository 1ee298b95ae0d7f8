package unnamed

import java.math.RoundingMode

object MoneyFormatter {
    /**
     * The amount in minor units of [currency] (rounded HALF_UP), or null when [text] is no number.
     * Reads through BigDecimal, so Double text such as "1.0E7" parses too.
     */
    fun parse(text: String, currency: String): Long? = try {
        text.trim().toBigDecimal()
            .movePointRight(CurrencyRegistry.find(currency).digits)
            .setScale(0, RoundingMode.HALF_UP)
            .longValueExact()
    } catch (_: NumberFormatException) {
        null
    } catch (_: ArithmeticException) {
        null
    }
}
