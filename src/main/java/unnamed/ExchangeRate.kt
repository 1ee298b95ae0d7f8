package unnamed

/** [rate] units of [to] per unit of [from], as of [timestamp]. */
data class ExchangeRate(
    val rate: Double,
    val timestamp: Long,
    val source: String,
    val from: String,
    val to: String,
)
