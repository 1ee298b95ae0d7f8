package unnamed

import com.pelvivia.app.data.ExchangeRateDao

/** Finds stored rates; an entity's rate is quote per base. */
class ExchangeRateLookup(private val dao: ExchangeRateDao) {

    /**
     * The stored rate on or before [at] for from→to, else for to→from; null when neither exists.
     * ExchangeRateDao is Java whose last parameter is a Continuation, so Kotlin calls it as suspend.
     */
    suspend fun find(from: String, to: String, at: Long): ExchangeRate? {
        val e = dao.findAt(from, to, at) ?: dao.findAt(to, from, at) ?: return null
        return ExchangeRate(rate = e.rate, timestamp = e.asOf, source = e.source, from = e.baseCode, to = e.quoteCode)
    }
}
