/*
 * Holds the Room row for one received SMS in raw_sms. received_time defaults to epoch milliseconds
 * when the object is built, and new rows carry sync_status NEW, which SmsDao.getUnprocessedSms
 * selects.
 */
package com.pelvivia.app.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "raw_sms")
data class RawSms(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "sms_body") val smsBody: String,
    @ColumnInfo(name = "sender_number") val senderNumber: String,
    @ColumnInfo(name = "received_time") val receivedTime: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "provider_detected") val providerDetected: String? = null,
    @ColumnInfo(name = "sync_status") val syncStatus: String = "NEW"
)
