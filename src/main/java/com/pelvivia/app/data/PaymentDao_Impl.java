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
 * Room data access for the payments table. Every method runs through DBUtil.performSuspending, so
 * each call suspends instead of blocking its caller.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PaymentDao_Impl implements PaymentDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<Payment> __insertAdapterOfPayment;

  private final EntityDeleteOrUpdateAdapter<Payment> __updateAdapterOfPayment;

  public PaymentDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Binds one Payment per execution. Bind positions 1 to 14 follow the column list in the query,
    // so a column added to the query needs a bind at the matching position.
    this.__insertAdapterOfPayment = new EntityInsertAdapter<Payment>() {
      @Override
      protected @NonNull String createQuery() {
        // OR IGNORE skips a row that breaks a constraint without raising an error. Because insert
        // returns Unit, the caller cannot tell a skipped row from a stored one. nullif(?, 0) sends
        // an id of 0 as NULL so the table picks the key; any other id is written as given.
        return "INSERT OR IGNORE INTO `payments` (`id`,`uuid`,`merchant_id`,`provider`,`sender_name`,`sender_phone`,`amount`,`reference`,`payment_date`,`payment_time`,`raw_sms_id`,`confidence`,`sync_status`,`type`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final Payment entity) {
        // Primitive fields are bound directly and are never NULL. Each String field below falls
        // back to bindNull.
        statement.bindLong(1, entity.getId());
        if (entity.getUuid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getUuid());
        }
        if (entity.getMerchantId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getMerchantId());
        }
        if (entity.getProvider() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getProvider());
        }
        if (entity.getSenderName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getSenderName());
        }
        if (entity.getSenderPhone() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getSenderPhone());
        }
        // amount is stored as a double, so values carry binary rounding. For example, 0.1 + 0.2
        // summed in Java gives 0.30000000000000004.
        statement.bindDouble(7, entity.getAmount());
        if (entity.getReference() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getReference());
        }
        if (entity.getPaymentDate() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getPaymentDate());
        }
        if (entity.getPaymentTime() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getPaymentTime());
        }
        statement.bindLong(11, entity.getRawSmsId());
        statement.bindLong(12, entity.getConfidence());
        if (entity.getSyncStatus() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getSyncStatus());
        }
        if (entity.getType() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getType());
        }
      }
    };
    this.__updateAdapterOfPayment = new EntityDeleteOrUpdateAdapter<Payment>() {
      @Override
      protected @NonNull String createQuery() {
        // id appears twice. Position 1 rewrites it and position 15 selects the row, and both come
        // from the same getId(), so the key stays the same. A Payment whose id matches no row
        // changes nothing and raises no error. OR ABORT makes a constraint conflict throw and
        // undoes this statement.
        return "UPDATE OR ABORT `payments` SET `id` = ?,`uuid` = ?,`merchant_id` = ?,`provider` = ?,`sender_name` = ?,`sender_phone` = ?,`amount` = ?,`reference` = ?,`payment_date` = ?,`payment_time` = ?,`raw_sms_id` = ?,`confidence` = ?,`sync_status` = ?,`type` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final Payment entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getUuid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getUuid());
        }
        if (entity.getMerchantId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getMerchantId());
        }
        if (entity.getProvider() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getProvider());
        }
        if (entity.getSenderName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getSenderName());
        }
        if (entity.getSenderPhone() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getSenderPhone());
        }
        statement.bindDouble(7, entity.getAmount());
        if (entity.getReference() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getReference());
        }
        if (entity.getPaymentDate() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getPaymentDate());
        }
        if (entity.getPaymentTime() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getPaymentTime());
        }
        statement.bindLong(11, entity.getRawSmsId());
        statement.bindLong(12, entity.getConfidence());
        if (entity.getSyncStatus() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getSyncStatus());
        }
        if (entity.getType() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getType());
        }
        // Must stay equal to the value at position 1. A different id here would give the selected
        // row a new key.
        statement.bindLong(15, entity.getId());
      }
    };
  }

  // Writes run with isReadOnly false and inside a transaction, so a failure rolls the insert back.
  @Override
  public Object insert(final Payment payment, final Continuation<? super Unit> $completion) {
    // Rejects null before any database work is scheduled.
    if (payment == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfPayment.insert(_connection, payment);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object update(final Payment payment, final Continuation<? super Unit> $completion) {
    if (payment == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // The count of changed rows returned by handle is dropped, so a missing row goes unreported.
      __updateAdapterOfPayment.handle(_connection, payment);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Only rows whose sync_status is exactly 'PENDING' match; NULL or differently cased values are
  // left out. With no ORDER BY the row order is not defined. No match gives an empty list, never
  // null.
  @Override
  public Object getPendingPayments(final Continuation<? super List<Payment>> $completion) {
    final String _sql = "SELECT * FROM payments WHERE sync_status = 'PENDING'";
    // The arguments true and false are isReadOnly and inTransaction, so this read takes no write
    // lock and opens no transaction.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are looked up by name once, before stepping. A missing column throws
        // instead of reading the wrong one.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfUuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uuid");
        final int _columnIndexOfMerchantId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "merchant_id");
        final int _columnIndexOfProvider = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "provider");
        final int _columnIndexOfSenderName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sender_name");
        final int _columnIndexOfSenderPhone = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sender_phone");
        final int _columnIndexOfAmount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "amount");
        final int _columnIndexOfReference = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reference");
        final int _columnIndexOfPaymentDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "payment_date");
        final int _columnIndexOfPaymentTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "payment_time");
        final int _columnIndexOfRawSmsId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "raw_sms_id");
        final int _columnIndexOfConfidence = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "confidence");
        final int _columnIndexOfSyncStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sync_status");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final List<Payment> _result = new ArrayList<Payment>();
        while (_stmt.step()) {
          final Payment _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpUuid;
          if (_stmt.isNull(_columnIndexOfUuid)) {
            _tmpUuid = null;
          } else {
            _tmpUuid = _stmt.getText(_columnIndexOfUuid);
          }
          final String _tmpMerchantId;
          if (_stmt.isNull(_columnIndexOfMerchantId)) {
            _tmpMerchantId = null;
          } else {
            _tmpMerchantId = _stmt.getText(_columnIndexOfMerchantId);
          }
          final String _tmpProvider;
          if (_stmt.isNull(_columnIndexOfProvider)) {
            _tmpProvider = null;
          } else {
            _tmpProvider = _stmt.getText(_columnIndexOfProvider);
          }
          final String _tmpSenderName;
          if (_stmt.isNull(_columnIndexOfSenderName)) {
            _tmpSenderName = null;
          } else {
            _tmpSenderName = _stmt.getText(_columnIndexOfSenderName);
          }
          final String _tmpSenderPhone;
          if (_stmt.isNull(_columnIndexOfSenderPhone)) {
            _tmpSenderPhone = null;
          } else {
            _tmpSenderPhone = _stmt.getText(_columnIndexOfSenderPhone);
          }
          final double _tmpAmount;
          // id, amount, raw_sms_id and confidence are read as primitives, so a NULL in those
          // columns comes back as 0 rather than null.
          _tmpAmount = (double) (_stmt.getDouble(_columnIndexOfAmount));
          final String _tmpReference;
          if (_stmt.isNull(_columnIndexOfReference)) {
            _tmpReference = null;
          } else {
            _tmpReference = _stmt.getText(_columnIndexOfReference);
          }
          final String _tmpPaymentDate;
          if (_stmt.isNull(_columnIndexOfPaymentDate)) {
            _tmpPaymentDate = null;
          } else {
            _tmpPaymentDate = _stmt.getText(_columnIndexOfPaymentDate);
          }
          final String _tmpPaymentTime;
          if (_stmt.isNull(_columnIndexOfPaymentTime)) {
            _tmpPaymentTime = null;
          } else {
            _tmpPaymentTime = _stmt.getText(_columnIndexOfPaymentTime);
          }
          final long _tmpRawSmsId;
          _tmpRawSmsId = _stmt.getLong(_columnIndexOfRawSmsId);
          final int _tmpConfidence;
          // The narrowing cast keeps only the low 32 bits. A stored 4294967297 reads back as 1.
          _tmpConfidence = (int) (_stmt.getLong(_columnIndexOfConfidence));
          final String _tmpSyncStatus;
          if (_stmt.isNull(_columnIndexOfSyncStatus)) {
            _tmpSyncStatus = null;
          } else {
            _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus);
          }
          final String _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_columnIndexOfType);
          }
          _item = new Payment(_tmpId,_tmpUuid,_tmpMerchantId,_tmpProvider,_tmpSenderName,_tmpSenderPhone,_tmpAmount,_tmpReference,_tmpPaymentDate,_tmpPaymentTime,_tmpRawSmsId,_tmpConfidence,_tmpSyncStatus,_tmpType);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closes the statement on both normal return and exception.
        _stmt.close();
      }
    }, $completion);
  }

  // Newest first, as far as text order matches time order.
  @Override
  public Object getAllPayments(final Continuation<? super List<Payment>> $completion) {
    // payment_date and payment_time sort as text. The result is chronological only if both are
    // written zero-padded with the largest unit first. Rows with a NULL payment_date come last,
    // since SQLite ranks NULL lowest and the sort is descending.
    final String _sql = "SELECT * FROM payments ORDER BY payment_date DESC, payment_time DESC";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfUuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uuid");
        final int _columnIndexOfMerchantId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "merchant_id");
        final int _columnIndexOfProvider = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "provider");
        final int _columnIndexOfSenderName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sender_name");
        final int _columnIndexOfSenderPhone = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sender_phone");
        final int _columnIndexOfAmount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "amount");
        final int _columnIndexOfReference = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reference");
        final int _columnIndexOfPaymentDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "payment_date");
        final int _columnIndexOfPaymentTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "payment_time");
        final int _columnIndexOfRawSmsId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "raw_sms_id");
        final int _columnIndexOfConfidence = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "confidence");
        final int _columnIndexOfSyncStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sync_status");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final List<Payment> _result = new ArrayList<Payment>();
        while (_stmt.step()) {
          final Payment _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpUuid;
          if (_stmt.isNull(_columnIndexOfUuid)) {
            _tmpUuid = null;
          } else {
            _tmpUuid = _stmt.getText(_columnIndexOfUuid);
          }
          final String _tmpMerchantId;
          if (_stmt.isNull(_columnIndexOfMerchantId)) {
            _tmpMerchantId = null;
          } else {
            _tmpMerchantId = _stmt.getText(_columnIndexOfMerchantId);
          }
          final String _tmpProvider;
          if (_stmt.isNull(_columnIndexOfProvider)) {
            _tmpProvider = null;
          } else {
            _tmpProvider = _stmt.getText(_columnIndexOfProvider);
          }
          final String _tmpSenderName;
          if (_stmt.isNull(_columnIndexOfSenderName)) {
            _tmpSenderName = null;
          } else {
            _tmpSenderName = _stmt.getText(_columnIndexOfSenderName);
          }
          final String _tmpSenderPhone;
          if (_stmt.isNull(_columnIndexOfSenderPhone)) {
            _tmpSenderPhone = null;
          } else {
            _tmpSenderPhone = _stmt.getText(_columnIndexOfSenderPhone);
          }
          final double _tmpAmount;
          _tmpAmount = (double) (_stmt.getDouble(_columnIndexOfAmount));
          final String _tmpReference;
          if (_stmt.isNull(_columnIndexOfReference)) {
            _tmpReference = null;
          } else {
            _tmpReference = _stmt.getText(_columnIndexOfReference);
          }
          final String _tmpPaymentDate;
          if (_stmt.isNull(_columnIndexOfPaymentDate)) {
            _tmpPaymentDate = null;
          } else {
            _tmpPaymentDate = _stmt.getText(_columnIndexOfPaymentDate);
          }
          final String _tmpPaymentTime;
          if (_stmt.isNull(_columnIndexOfPaymentTime)) {
            _tmpPaymentTime = null;
          } else {
            _tmpPaymentTime = _stmt.getText(_columnIndexOfPaymentTime);
          }
          final long _tmpRawSmsId;
          _tmpRawSmsId = _stmt.getLong(_columnIndexOfRawSmsId);
          final int _tmpConfidence;
          _tmpConfidence = (int) (_stmt.getLong(_columnIndexOfConfidence));
          final String _tmpSyncStatus;
          if (_stmt.isNull(_columnIndexOfSyncStatus)) {
            _tmpSyncStatus = null;
          } else {
            _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus);
          }
          final String _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_columnIndexOfType);
          }
          _item = new Payment(_tmpId,_tmpUuid,_tmpMerchantId,_tmpProvider,_tmpSenderName,_tmpSenderPhone,_tmpAmount,_tmpReference,_tmpPaymentDate,_tmpPaymentTime,_tmpRawSmsId,_tmpConfidence,_tmpSyncStatus,_tmpType);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // No type converters are needed because every field maps to a plain SQLite type.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
