/*
 * Stores RawSms rows in the raw_sms table and reads them back. The constructor builds an insert
 * adapter that returns the new row id and an update adapter keyed by id. insert and update run
 * these adapters in a write transaction after rejecting null. getUnprocessedSms and getByBody
 * prepare a read-only SELECT, look up the six column indexes once and map each row back into a
 * RawSms, turning NULL text columns into null. PaymentDao_Impl.countDuplicate compares the
 * received_time values stored here against its timestamp.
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

/**
 * Holds one database reference and two adapters. Both adapters are created once in the constructor
 * and reused by every insert and update.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SmsDao_Impl implements SmsDao {
  private final RoomDatabase __db;

  // Prepares and binds the INSERT for one RawSms and returns its row id. Only insert uses it.
  private final EntityInsertAdapter<RawSms> __insertAdapterOfRawSms;

  // Prepares and binds the id-keyed UPDATE. Only update uses it.
  private final EntityDeleteOrUpdateAdapter<RawSms> __updateAdapterOfRawSms;

  public SmsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfRawSms = new EntityInsertAdapter<RawSms>() {
      @Override
      protected @NonNull String createQuery() {
        // As the DAO declares, OR IGNORE skips a row whose id is already stored and the insert
        // returns -1. nullif(?, 0) sends an id of 0 as NULL so the table picks the key.
        return "INSERT OR IGNORE INTO `raw_sms` (`id`,`sms_body`,`sender_number`,`received_time`,`provider_detected`,`sync_status`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final RawSms entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getSmsBody() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getSmsBody());
        }
        if (entity.getSenderNumber() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getSenderNumber());
        }
        // received_time is a primitive long and is always bound. A time of 0 is stored as 0, not
        // NULL.
        statement.bindLong(4, entity.getReceivedTime());
        if (entity.getProviderDetected() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getProviderDetected());
        }
        if (entity.getSyncStatus() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getSyncStatus());
        }
      }
    };
    // handle returns the number of changed rows, and update drops it. OR ABORT makes a constraint
    // conflict throw and undoes only this statement.
    this.__updateAdapterOfRawSms = new EntityDeleteOrUpdateAdapter<RawSms>() {
      @Override
      protected @NonNull String createQuery() {
        return "UPDATE OR ABORT `raw_sms` SET `id` = ?,`sms_body` = ?,`sender_number` = ?,`received_time` = ?,`provider_detected` = ?,`sync_status` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final RawSms entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getSmsBody() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getSmsBody());
        }
        if (entity.getSenderNumber() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getSenderNumber());
        }
        statement.bindLong(4, entity.getReceivedTime());
        if (entity.getProviderDetected() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getProviderDetected());
        }
        if (entity.getSyncStatus() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getSyncStatus());
        }
        // Feeds WHERE id = ?. It comes from the same getId() as position 1, so update can never
        // move a row to a new id.
        statement.bindLong(7, entity.getId());
      }
    };
  }

  // Returns the row id from insertAndReturnId. When the entity's id was 0, this is the key the
  // table assigned; an ignored insert gives -1.
  @Override
  public Object insert(final RawSms sms, final Continuation<? super Long> $completion) {
    // A null RawSms throws before any connection is taken, so nothing is written or returned.
    if (sms == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      return __insertAdapterOfRawSms.insertAndReturnId(_connection, sms);
    }, $completion);
  }

  // Completes with Unit whether or not any row changed. An update of a missing id looks the same
  // as a successful one.
  @Override
  public Object update(final RawSms sms, final Continuation<? super Unit> $completion) {
    if (sms == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __updateAdapterOfRawSms.handle(_connection, sms);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object getUnprocessedSms(final Continuation<? super List<RawSms>> $completion) {
    // Returns only rows whose sync_status equals the text NEW. Rows with NULL or any other status
    // are skipped. There is no ORDER BY, so the order is whatever SQLite yields, and an empty
    // table gives an empty list.
    final String _sql = "SELECT * FROM raw_sms WHERE sync_status = 'NEW'";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfSmsBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sms_body");
        final int _columnIndexOfSenderNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sender_number");
        final int _columnIndexOfReceivedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "received_time");
        final int _columnIndexOfProviderDetected = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "provider_detected");
        final int _columnIndexOfSyncStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sync_status");
        final List<RawSms> _result = new ArrayList<RawSms>();
        while (_stmt.step()) {
          final RawSms _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpSmsBody;
          if (_stmt.isNull(_columnIndexOfSmsBody)) {
            _tmpSmsBody = null;
          } else {
            _tmpSmsBody = _stmt.getText(_columnIndexOfSmsBody);
          }
          final String _tmpSenderNumber;
          if (_stmt.isNull(_columnIndexOfSenderNumber)) {
            _tmpSenderNumber = null;
          } else {
            _tmpSenderNumber = _stmt.getText(_columnIndexOfSenderNumber);
          }
          final long _tmpReceivedTime;
          // received_time is read as a primitive, so a NULL in that column comes back as 0, the
          // same as a stored 0.
          _tmpReceivedTime = _stmt.getLong(_columnIndexOfReceivedTime);
          final String _tmpProviderDetected;
          if (_stmt.isNull(_columnIndexOfProviderDetected)) {
            _tmpProviderDetected = null;
          } else {
            _tmpProviderDetected = _stmt.getText(_columnIndexOfProviderDetected);
          }
          final String _tmpSyncStatus;
          if (_stmt.isNull(_columnIndexOfSyncStatus)) {
            _tmpSyncStatus = null;
          } else {
            _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus);
          }
          _item = new RawSms(_tmpId,_tmpSmsBody,_tmpSenderNumber,_tmpReceivedTime,_tmpProviderDetected,_tmpSyncStatus);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getByBody(final String body, final Continuation<? super RawSms> $completion) {
    // Compares the whole stored body with the argument using =, so a body that differs by one
    // character or a trailing space does not match. LIMIT 1 with no ORDER BY returns one of the
    // rows when several share a body. No match completes with null.
    final String _sql = "SELECT * FROM raw_sms WHERE sms_body = ? LIMIT 1";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, body);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfSmsBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sms_body");
        final int _columnIndexOfSenderNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sender_number");
        final int _columnIndexOfReceivedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "received_time");
        final int _columnIndexOfProviderDetected = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "provider_detected");
        final int _columnIndexOfSyncStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sync_status");
        final RawSms _result;
        if (_stmt.step()) {
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpSmsBody;
          if (_stmt.isNull(_columnIndexOfSmsBody)) {
            _tmpSmsBody = null;
          } else {
            _tmpSmsBody = _stmt.getText(_columnIndexOfSmsBody);
          }
          final String _tmpSenderNumber;
          if (_stmt.isNull(_columnIndexOfSenderNumber)) {
            _tmpSenderNumber = null;
          } else {
            _tmpSenderNumber = _stmt.getText(_columnIndexOfSenderNumber);
          }
          final long _tmpReceivedTime;
          _tmpReceivedTime = _stmt.getLong(_columnIndexOfReceivedTime);
          final String _tmpProviderDetected;
          if (_stmt.isNull(_columnIndexOfProviderDetected)) {
            _tmpProviderDetected = null;
          } else {
            _tmpProviderDetected = _stmt.getText(_columnIndexOfProviderDetected);
          }
          final String _tmpSyncStatus;
          if (_stmt.isNull(_columnIndexOfSyncStatus)) {
            _tmpSyncStatus = null;
          } else {
            _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus);
          }
          _result = new RawSms(_tmpId,_tmpSmsBody,_tmpSenderNumber,_tmpReceivedTime,_tmpProviderDetected,_tmpSyncStatus);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Returns an empty list because every RawSms field is bound and read as a long or as text, with
  // no type converter.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
