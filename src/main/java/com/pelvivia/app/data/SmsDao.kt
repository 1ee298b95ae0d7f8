/*
 * Gives Room access to raw_sms. insert returns the new row id, which Payment.rawSmsId can
 * reference, and -1 when the insert is ignored. getUnprocessedSms picks rows still NEW, and
 * getByBody finds a stored copy of a message by its exact text.
 */
package com.pelvivia.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface SmsDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(sms: RawSms): Long

    @Query("SELECT * FROM raw_sms WHERE sync_status = 'NEW'")
    suspend fun getUnprocessedSms(): List<RawSms>

    @Query("SELECT * FROM raw_sms WHERE sms_body = :body LIMIT 1")
    suspend fun getByBody(body: String): RawSms?

    @Update
    suspend fun update(sms: RawSms)
}
