/*
 * Holds the Room row for one payment in the payments table, linked to the raw SMS it was parsed
 * from. New rows start with sync_status PENDING, which PaymentDao.getPendingPayments selects, and
 * PaymentDao.update matches rows by id.
 */
package com.pelvivia.app.data

import androidx.room.ColumnInfo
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
        childColumns = ["raw_sms_id"],
        onDelete = ForeignKey.CASCADE
    )]
)
/**
 * With id left at 0, Room assigns a new key on insert. The Double amount is the value
 * countDuplicate compares for equality. The minor-unit, base-currency and exchange-rate columns
 * default to null, so a row can be built without them.
 */
data class Payment(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val uuid: String,
    @ColumnInfo(name = "merchant_id") val merchantId: String,
    val provider: String,
    @ColumnInfo(name = "sender_name") val senderName: String?,
    @ColumnInfo(name = "sender_phone") val senderPhone: String? = null,
    val amount: Double,
    val reference: String?,
    @ColumnInfo(name = "payment_date") val paymentDate: String?,
    @ColumnInfo(name = "payment_time") val paymentTime: String?,
    @ColumnInfo(name = "raw_sms_id") val rawSmsId: Long?,
    val confidence: Int,
    @ColumnInfo(name = "sync_status") val syncStatus: String = "PENDING",
    val type: String = "INCOME",
    @ColumnInfo(name = "raw_content") val rawContent: String? = null,
    @ColumnInfo(name = "amount_minor") val amountMinor: Long? = null,
    @ColumnInfo(name = "amount_currency") val amountCurrency: String? = null,
    @ColumnInfo(name = "base_amount_minor") val baseAmountMinor: Long? = null,
    @ColumnInfo(name = "base_currency") val baseCurrency: String? = null,
    @ColumnInfo(name = "exchange_rate") val exchangeRate: Double? = null,
    @ColumnInfo(name = "exchange_rate_source") val exchangeRateSource: String? = null,
    @ColumnInfo(name = "exchange_rate_at") val exchangeRateAt: Long? = null,
    @ColumnInfo(name = "payment_method") val paymentMethod: String? = null,
    @ColumnInfo(name = "review_status") val reviewStatus: String? = null,
    val notes: String? = null
)
