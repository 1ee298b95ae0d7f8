package unnamed

/** One parsed payment SMS, as PaymentStore.save stores it. */
data class PaymentInput(
    val provider: String,
    val reference: String,
    val consumptionRawAmount: Double,
    val counterparty: String?,
    val date: String?,
    val time: String?,
    val consumptionCurrency: String?,
    val consumptionAmountMinor: Long?,
    val reviewStatus: String?,
    val rawContent: String?,
    val confidence: Int,
    val transactionType: String,
    val notes: String?,
)
