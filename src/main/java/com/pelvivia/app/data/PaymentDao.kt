package com.pelvivia.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface PaymentDao {
    /**
     * uuid has no unique index and id is generated, so inserting the same payment twice stores two
     * rows.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(payment: Payment)

    @Query("SELECT * FROM payments WHERE sync_status = 'PENDING'")
    suspend fun getPendingPayments(): List<Payment>

    @Update
    suspend fun update(payment: Payment)

    /**
     * Newest fifty by generated id.
     */
    @Query("SELECT * FROM payments ORDER BY id DESC LIMIT 50")
    suspend fun getAllPayments(): List<Payment>

    @Query("SELECT * FROM payments WHERE uuid = :uuid LIMIT 1")
    suspend fun getByUuid(uuid: String): Payment?

    /**
     * Rows of the same merchant with this amount and reference; counterparty must equal
     * sender_name only when both are known. The live receiver's parsers often find no reference,
     * so a row without one matches when its raw SMS was received within a minute of timestamp
     * (epoch milliseconds, as raw_sms.received_time).
     */
    @Query("SELECT COUNT(*) FROM payments WHERE merchant_id = :merchantId AND (reference = :reference OR (reference IS NULL AND raw_sms_id IN (SELECT id FROM raw_sms WHERE ABS(received_time - :timestamp) <= 60000))) AND amount = :amount AND (:counterparty IS NULL OR sender_name IS NULL OR sender_name = :counterparty)")
    suspend fun countDuplicate(merchantId: String, reference: String, amount: Double, counterparty: String?, timestamp: Long): Int
}
