package unnamed

import com.pelvivia.app.data.ExchangeRateDao
import com.pelvivia.app.data.ExchangeRateEntity

/** Finds stored rates; an entity's rate is quote per base. */
class ExchangeRateLookup(private val dao: ExchangeRateDao) {

    /** The stored rate on or before [at] for from→to, else for to→from; null when neither exists. */
    suspend fun find(from: String, to: String, at: Long): ExchangeRate? {
        val e = findAt(from, to, at) ?: findAt(to, from, at) ?: return null
        return ExchangeRate(rate = e.rate, timestamp = e.asOf, source = e.source, from = e.baseCode, to = e.quoteCode)
    }

    // The DAO is Java whose last parameter is a Continuation: Kotlin calls it as a suspend function.
    private suspend fun findAt(base: String, quote: String, at: Long): ExchangeRateEntity? = dao.findAt(base, quote, at)
}
