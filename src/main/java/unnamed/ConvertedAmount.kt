package unnamed

/** An amount in minor units of the rate's target currency, with the rate that gave it. */
data class ConvertedAmount(val amount: Long, val rate: ExchangeRate)
