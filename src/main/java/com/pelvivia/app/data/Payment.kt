package com.pelvivia.app.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Deleting a raw_sms row also deletes its payments, and a non-null rawSmsId must name an existing
 * raw_sms row. A cash entry has no raw SMS and stores null.
 */
@Entity(
    tableName = "payments",
    foreignKeys = [ForeignKey(
        entity = RawSms::class,
        parentColumns = ["id"],
        childColumns = ["rawSmsId"],
        onDelete = ForeignKey.CASCADE
    )]
)
/**
 * New rows default to PENDING, which getPendingPayments matches by exact string.
 */
data class Payment(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val uuid: String,
    val merchantId: String,
    val provider: String,
    val senderName: String?,
    val senderPhone: String? = null,
    val amount: Double,
    val reference: String?,
    val paymentDate: String?,
    val paymentTime: String?,
    val rawSmsId: Long?,
    val confidence: Int,
    val syncStatus: String = "PENDING",
    val type: String = "INCOME",
    val rawContent: String? = null,
    val amountMinor: Long? = null,
    val amountCurrency: String? = null,
    val baseAmountMinor: Long? = null,
    val baseCurrency: String? = null,
    val exchangeRate: Double? = null,
    val exchangeRateSource: String? = null,
    val exchangeRateAt: Long? = null,
    val paymentMethod: String? = null,
    val reviewStatus: String? = null,
    val notes: String? = null
)
