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

    @Query("SELECT * FROM payments WHERE syncStatus = 'PENDING'")
    suspend fun getPendingPayments(): List<Payment>

    @Update
    suspend fun update(payment: Payment)

    /**
     * Newest fifty by generated id.
     */
    @Query("SELECT * FROM payments ORDER BY id DESC LIMIT 50")
    suspend fun getAllPayments(): List<Payment>
}
