/*
 * Room access for sync_queue rows: insert new entries, fetch only rows whose status is PENDING,
 * and update changed rows.
 */
package com.pelvivia.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface SyncQueueDao {
    @Insert
    suspend fun insert(syncQueue: SyncQueue)

    @Query("SELECT * FROM sync_queue WHERE status = 'PENDING'")
    suspend fun getPendingSyncs(): List<SyncQueue>

    @Update
    suspend fun update(syncQueue: SyncQueue)
}
