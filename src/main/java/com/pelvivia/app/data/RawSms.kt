package com.pelvivia.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * receivedTime is epoch milliseconds taken at construction. NEW is the status getUnprocessedSms
 * selects.
 */
@Entity(tableName = "raw_sms")
data class RawSms(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val smsBody: String,
    val senderNumber: String,
    val receivedTime: Long = System.currentTimeMillis(),
    val providerDetected: String? = null,
    val syncStatus: String = "NEW"
)
