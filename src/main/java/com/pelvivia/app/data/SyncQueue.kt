/*
 * Room table row tracking one payment's upload: the linked payment_id, a retry count starting at
 * zero, an optional last-attempt time and a status that defaults to PENDING.
 */
package com.pelvivia.app.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "sync_queue")
data class SyncQueue(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    @ColumnInfo(name = "payment_id") val paymentId: Long,
    @ColumnInfo(name = "retry_count") val retryCount: Int = 0,
    @ColumnInfo(name = "last_attempt") val lastAttempt: Long? = null,
    val status: String = "PENDING"
)
