/*
 * Implements SyncQueueDao with Room for the `sync_queue` table. The constructor builds one insert
 * adapter and one update adapter, and the DAO methods reuse them for every call. Each suspending
 * method runs its work through DBUtil.performSuspending on the shared RoomDatabase. Writes run
 * inside a transaction, and getPendingSyncs maps each row whose status is 'PENDING' into a new
 * SyncQueue. The nullable last_attempt and status columns are stored and read as SQL NULL when
 * they have no value.
 */
package com.pelvivia.app.data;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SyncQueueDao_Impl implements SyncQueueDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<SyncQueue> __insertAdapterOfSyncQueue;

  private final EntityDeleteOrUpdateAdapter<SyncQueue> __updateAdapterOfSyncQueue;

  public SyncQueueDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfSyncQueue = new EntityInsertAdapter<SyncQueue>() {
      @Override
      protected @NonNull String createQuery() {
        // nullif(?, 0) binds an id of 0 as NULL and passes any other id through unchanged, so id 0
        // becomes NULL while id 7 stays 7. OR ABORT makes a conflicting row fail the statement
        // rather than replace the existing row.
        return "INSERT OR ABORT INTO `sync_queue` (`id`,`payment_id`,`retry_count`,`last_attempt`,`status`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final SyncQueue entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getPaymentId());
        statement.bindLong(3, entity.getRetryCount());
        // lastAttempt is a boxed Long, and bindLong takes a primitive, so a null value must be
        // bound explicitly as NULL.
        if (entity.getLastAttempt() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getLastAttempt());
        }
        if (entity.getStatus() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getStatus());
        }
      }
    };
    this.__updateAdapterOfSyncQueue = new EntityDeleteOrUpdateAdapter<SyncQueue>() {
      @Override
      protected @NonNull String createQuery() {
        // Every column is rewritten, including id, and the row is found by the entity's own id. If
        // no row has that id, nothing changes.
        return "UPDATE OR ABORT `sync_queue` SET `id` = ?,`payment_id` = ?,`retry_count` = ?,`last_attempt` = ?,`status` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final SyncQueue entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getPaymentId());
        statement.bindLong(3, entity.getRetryCount());
        if (entity.getLastAttempt() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getLastAttempt());
        }
        if (entity.getStatus() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getStatus());
        }
        // Parameter 6 fills the WHERE clause with the same id that parameter 1 writes.
        statement.bindLong(6, entity.getId());
      }
    };
  }

  @Override
  public Object insert(final SyncQueue syncQueue, final Continuation<? super Unit> $completion) {
    // The null check runs before any database work is scheduled, so a null entity fails on the
    // caller's side.
    if (syncQueue == null) throw new NullPointerException();
    // The flags are false for read-only and true for running in a transaction.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfSyncQueue.insert(_connection, syncQueue);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object update(final SyncQueue syncQueue, final Continuation<? super Unit> $completion) {
    if (syncQueue == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __updateAdapterOfSyncQueue.handle(_connection, syncQueue);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object getPendingSyncs(final Continuation<? super List<SyncQueue>> $completion) {
    final String _sql = "SELECT * FROM sync_queue WHERE status = 'PENDING' ORDER BY id ASC";
    // This read is marked read-only and does not open a transaction.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are looked up by name once, before the row loop. The lookup throws if
        // the result has no such column.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfPaymentId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "payment_id");
        final int _columnIndexOfRetryCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "retry_count");
        final int _columnIndexOfLastAttempt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_attempt");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final List<SyncQueue> _result = new ArrayList<SyncQueue>();
        while (_stmt.step()) {
          final SyncQueue _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final long _tmpPaymentId;
          _tmpPaymentId = _stmt.getLong(_columnIndexOfPaymentId);
          final int _tmpRetryCount;
          // retry_count is read as a long and narrowed to int. A value outside the int range would
          // wrap.
          _tmpRetryCount = (int) (_stmt.getLong(_columnIndexOfRetryCount));
          final Long _tmpLastAttempt;
          // The isNull check is needed because getLong on a NULL column returns 0. Without it, a
          // missing attempt time could not be told apart from 0.
          if (_stmt.isNull(_columnIndexOfLastAttempt)) {
            _tmpLastAttempt = null;
          } else {
            _tmpLastAttempt = _stmt.getLong(_columnIndexOfLastAttempt);
          }
          final String _tmpStatus;
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmpStatus = null;
          } else {
            _tmpStatus = _stmt.getText(_columnIndexOfStatus);
          }
          _item = new SyncQueue(_tmpId,_tmpPaymentId,_tmpRetryCount,_tmpLastAttempt,_tmpStatus);
          _result.add(_item);
        }
        // When no rows match, the result is an empty list rather than null.
        return _result;
      } finally {
        // The statement is closed in finally, so it is released even if mapping a row throws.
        _stmt.close();
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are listed, since every mapped field is a long, int, Long or String.
    return Collections.emptyList();
  }
}
