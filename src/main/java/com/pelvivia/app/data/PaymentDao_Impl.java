/*
 * Stores Payment rows in the payments table of a RoomDatabase and reads them back. The constructor
 * builds one insert adapter and one update adapter, and each turns the 25 fields of a Payment into
 * positional bindings. insert and update run those adapters on a write connection. The three
 * queries each prepare a SELECT, look up their column indexes once, step through the rows and
 * rebuild each Payment, with NULL in a nullable column mapped to null. countDuplicate returns only
 * a count: it matches candidate values against stored rows by merchant, by reference or nearby
 * raw_sms time, by amount and by sender. Every DAO method suspends through
 * DBUtil.performSuspending with the caller's Continuation.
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
 * Implements PaymentDao with one database reference and two adapters. The adapters are created
 * once in the constructor and reused by every insert and update call on this instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PaymentDao_Impl implements PaymentDao {
  // The database passed to every performSuspending call. Every read and write in this class goes
  // through connections taken from it.
  private final RoomDatabase __db;

  // Prepares and binds the INSERT for a single Payment. Only insert uses it.
  private final EntityInsertAdapter<Payment> __insertAdapterOfPayment;

  // Prepares and binds the id-keyed UPDATE for a single Payment. Only update uses it.
  private final EntityDeleteOrUpdateAdapter<Payment> __updateAdapterOfPayment;

  // Only stores the database and builds the two adapters. No SQL runs during construction.
  public PaymentDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Binds one Payment per execution. Bind positions 1 to 25 follow the column list in the query,
    // so a column added to the query needs a bind at the matching position.
    this.__insertAdapterOfPayment = new EntityInsertAdapter<Payment>() {
      @Override
      protected @NonNull String createQuery() {
        // OR IGNORE skips, without an error, a row that breaks a uniqueness or NOT NULL
        // constraint. Because insert completes with Unit, the caller cannot tell a skipped Payment
        // from a stored one. nullif(?, 0) turns an id of 0 into NULL, and any other id is written
        // as given.
        return "INSERT OR IGNORE INTO `payments` (`id`,`uuid`,`merchant_id`,`provider`,`sender_name`,`sender_phone`,`amount`,`reference`,`payment_date`,`payment_time`,`raw_sms_id`,`confidence`,`sync_status`,`type`,`raw_content`,`amount_minor`,`amount_currency`,`base_amount_minor`,`base_currency`,`exchange_rate`,`exchange_rate_source`,`exchange_rate_at`,`payment_method`,`review_status`,`notes`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final Payment entity) {
        // Primitive fields are bound directly and are never NULL. Each String or nullable number
        // field below falls back to bindNull.
        statement.bindLong(1, entity.getId());
        // Each nullable getter is called twice, once for the null test and once for the bind. A
        // boxed Long or Double is unboxed only on the non-null branch, which keeps bindLong and
        // bindDouble from being handed null. The same pattern repeats for every nullable field
        // below.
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
        // amount is a primitive double and is always bound. A zero amount is stored as 0.0, not
        // NULL, unlike amount_minor at position 16.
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
        if (entity.getRawSmsId() == null) {
          statement.bindNull(11);
        } else {
          // raw_sms_id holds a raw_sms row id. countDuplicate looks it up in a subquery on
          // raw_sms, so a Payment stored with NULL here can match there only through its
          // reference.
          statement.bindLong(11, entity.getRawSmsId());
        }
        // The int confidence is widened to long for binding. The queries below read it back as a
        // long and narrow it to int.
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
        if (entity.getRawContent() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getRawContent());
        }
        if (entity.getAmountMinor() == null) {
          statement.bindNull(16);
        } else {
          // amount_minor and base_amount_minor are bound as whole numbers with bindLong. amount at
          // position 7 goes in as a double.
          statement.bindLong(16, entity.getAmountMinor());
        }
        if (entity.getAmountCurrency() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getAmountCurrency());
        }
        if (entity.getBaseAmountMinor() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, entity.getBaseAmountMinor());
        }
        if (entity.getBaseCurrency() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getBaseCurrency());
        }
        if (entity.getExchangeRate() == null) {
          statement.bindNull(20);
        } else {
          // exchange_rate is the only nullable value bound as a double. A missing rate becomes
          // NULL, not 0.0.
          statement.bindDouble(20, entity.getExchangeRate());
        }
        if (entity.getExchangeRateSource() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getExchangeRateSource());
        }
        if (entity.getExchangeRateAt() == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, entity.getExchangeRateAt());
        }
        if (entity.getPaymentMethod() == null) {
          statement.bindNull(23);
        } else {
          statement.bindText(23, entity.getPaymentMethod());
        }
        if (entity.getReviewStatus() == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, entity.getReviewStatus());
        }
        if (entity.getNotes() == null) {
          statement.bindNull(25);
        } else {
          statement.bindText(25, entity.getNotes());
        }
      }
    };
    // Used by update. handle binds one Payment, runs the statement and returns how many rows
    // changed, and update discards that count.
    this.__updateAdapterOfPayment = new EntityDeleteOrUpdateAdapter<Payment>() {
      @Override
      protected @NonNull String createQuery() {
        // id appears twice. Position 1 rewrites it and position 26 selects the row, and both come
        // from the same getId(), so the key stays the same. A Payment whose id matches no row
        // changes nothing and raises no error. OR ABORT makes a constraint conflict throw and
        // undoes this statement.
        return "UPDATE OR ABORT `payments` SET `id` = ?,`uuid` = ?,`merchant_id` = ?,`provider` = ?,`sender_name` = ?,`sender_phone` = ?,`amount` = ?,`reference` = ?,`payment_date` = ?,`payment_time` = ?,`raw_sms_id` = ?,`confidence` = ?,`sync_status` = ?,`type` = ?,`raw_content` = ?,`amount_minor` = ?,`amount_currency` = ?,`base_amount_minor` = ?,`base_currency` = ?,`exchange_rate` = ?,`exchange_rate_source` = ?,`exchange_rate_at` = ?,`payment_method` = ?,`review_status` = ?,`notes` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final Payment entity) {
        // Positions 1 to 25 match the insert bindings, but there is no nullif here. An id of 0 is
        // bound as 0, and it updates only a stored row whose id is 0.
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
        if (entity.getRawSmsId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getRawSmsId());
        }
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
        if (entity.getRawContent() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getRawContent());
        }
        if (entity.getAmountMinor() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.getAmountMinor());
        }
        if (entity.getAmountCurrency() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getAmountCurrency());
        }
        if (entity.getBaseAmountMinor() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, entity.getBaseAmountMinor());
        }
        if (entity.getBaseCurrency() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getBaseCurrency());
        }
        if (entity.getExchangeRate() == null) {
          statement.bindNull(20);
        } else {
          statement.bindDouble(20, entity.getExchangeRate());
        }
        if (entity.getExchangeRateSource() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getExchangeRateSource());
        }
        if (entity.getExchangeRateAt() == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, entity.getExchangeRateAt());
        }
        if (entity.getPaymentMethod() == null) {
          statement.bindNull(23);
        } else {
          statement.bindText(23, entity.getPaymentMethod());
        }
        if (entity.getReviewStatus() == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, entity.getReviewStatus());
        }
        if (entity.getNotes() == null) {
          statement.bindNull(25);
        } else {
          statement.bindText(25, entity.getNotes());
        }
        // Feeds the WHERE id = ? at the end of the query. If this bind were removed, the parameter
        // would stay NULL, and id = NULL matches no row.
        statement.bindLong(26, entity.getId());
      }
    };
  }

  // A null Payment throws before any connection is taken, so nothing is written. The result
  // completes with Unit whether the row was stored or ignored.
  @Override
  public Object insert(final Payment payment, final Continuation<? super Unit> $completion) {
    if (payment == null) throw new NullPointerException();
    // The flags (false, true) ask for a writable connection inside a transaction. An exception
    // from the block undoes the insert.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfPayment.insert(_connection, payment);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Has the same structure as insert: a null check, then one UPDATE in a write transaction. A
  // constraint failure under OR ABORT reaches the caller as an exception, but an id with no
  // matching row completes normally.
  @Override
  public Object update(final Payment payment, final Continuation<? super Unit> $completion) {
    if (payment == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __updateAdapterOfPayment.handle(_connection, payment);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Returns every row whose sync_status equals the text PENDING. Rows with NULL or any other
  // status are left out. There is no ORDER BY, so the list order is whatever SQLite yields. No
  // match gives an empty list, not null.
  @Override
  public Object getPendingPayments(final Continuation<? super List<Payment>> $completion) {
    final String _sql = "SELECT * FROM payments WHERE sync_status = 'PENDING'";
    // The flags (true, false) ask for a read-only connection without a transaction, the reverse of
    // the write methods.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // SELECT * returns columns in table order, so each index is looked up by name once, before
        // the row loop. getColumnIndexOrThrow throws if any of the 25 names is missing from the
        // table, so a renamed column fails here instead of reading the wrong slot.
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
        final int _columnIndexOfRawContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "raw_content");
        final int _columnIndexOfAmountMinor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "amount_minor");
        final int _columnIndexOfAmountCurrency = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "amount_currency");
        final int _columnIndexOfBaseAmountMinor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "base_amount_minor");
        final int _columnIndexOfBaseCurrency = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "base_currency");
        final int _columnIndexOfExchangeRate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exchange_rate");
        final int _columnIndexOfExchangeRateSource = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exchange_rate_source");
        final int _columnIndexOfExchangeRateAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exchange_rate_at");
        final int _columnIndexOfPaymentMethod = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "payment_method");
        final int _columnIndexOfReviewStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "review_status");
        final int _columnIndexOfNotes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notes");
        // Filled in the order rows are stepped and returned as is, even when it is empty.
        final List<Payment> _result = new ArrayList<Payment>();
        // step() returns false once the rows run out, so a query with no match never enters the
        // loop.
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
          // id, amount and confidence are read as primitives, so a NULL in those columns comes
          // back as 0 rather than null.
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
          // Kept as a boxed Long so that a row with no linked raw_sms keeps null instead of
          // turning into 0.
          final Long _tmpRawSmsId;
          if (_stmt.isNull(_columnIndexOfRawSmsId)) {
            _tmpRawSmsId = null;
          } else {
            _tmpRawSmsId = _stmt.getLong(_columnIndexOfRawSmsId);
          }
          final int _tmpConfidence;
          // The stored integer is read as a long and cast to int. A value outside int range keeps
          // only its low 32 bits.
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
          final String _tmpRawContent;
          if (_stmt.isNull(_columnIndexOfRawContent)) {
            _tmpRawContent = null;
          } else {
            _tmpRawContent = _stmt.getText(_columnIndexOfRawContent);
          }
          final Long _tmpAmountMinor;
          if (_stmt.isNull(_columnIndexOfAmountMinor)) {
            _tmpAmountMinor = null;
          } else {
            _tmpAmountMinor = _stmt.getLong(_columnIndexOfAmountMinor);
          }
          final String _tmpAmountCurrency;
          if (_stmt.isNull(_columnIndexOfAmountCurrency)) {
            _tmpAmountCurrency = null;
          } else {
            _tmpAmountCurrency = _stmt.getText(_columnIndexOfAmountCurrency);
          }
          final Long _tmpBaseAmountMinor;
          if (_stmt.isNull(_columnIndexOfBaseAmountMinor)) {
            _tmpBaseAmountMinor = null;
          } else {
            _tmpBaseAmountMinor = _stmt.getLong(_columnIndexOfBaseAmountMinor);
          }
          final String _tmpBaseCurrency;
          if (_stmt.isNull(_columnIndexOfBaseCurrency)) {
            _tmpBaseCurrency = null;
          } else {
            _tmpBaseCurrency = _stmt.getText(_columnIndexOfBaseCurrency);
          }
          // Read into a boxed Double so that a missing rate stays null instead of 0.0.
          final Double _tmpExchangeRate;
          if (_stmt.isNull(_columnIndexOfExchangeRate)) {
            _tmpExchangeRate = null;
          } else {
            _tmpExchangeRate = _stmt.getDouble(_columnIndexOfExchangeRate);
          }
          final String _tmpExchangeRateSource;
          if (_stmt.isNull(_columnIndexOfExchangeRateSource)) {
            _tmpExchangeRateSource = null;
          } else {
            _tmpExchangeRateSource = _stmt.getText(_columnIndexOfExchangeRateSource);
          }
          final Long _tmpExchangeRateAt;
          if (_stmt.isNull(_columnIndexOfExchangeRateAt)) {
            _tmpExchangeRateAt = null;
          } else {
            _tmpExchangeRateAt = _stmt.getLong(_columnIndexOfExchangeRateAt);
          }
          final String _tmpPaymentMethod;
          if (_stmt.isNull(_columnIndexOfPaymentMethod)) {
            _tmpPaymentMethod = null;
          } else {
            _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod);
          }
          final String _tmpReviewStatus;
          if (_stmt.isNull(_columnIndexOfReviewStatus)) {
            _tmpReviewStatus = null;
          } else {
            _tmpReviewStatus = _stmt.getText(_columnIndexOfReviewStatus);
          }
          final String _tmpNotes;
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null;
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes);
          }
          // The arguments follow the parameter order of the Payment constructor. Swapping two
          // String arguments still compiles but puts values in the wrong fields, so this list must
          // change together with the constructor.
          _item = new Payment(_tmpId,_tmpUuid,_tmpMerchantId,_tmpProvider,_tmpSenderName,_tmpSenderPhone,_tmpAmount,_tmpReference,_tmpPaymentDate,_tmpPaymentTime,_tmpRawSmsId,_tmpConfidence,_tmpSyncStatus,_tmpType,_tmpRawContent,_tmpAmountMinor,_tmpAmountCurrency,_tmpBaseAmountMinor,_tmpBaseCurrency,_tmpExchangeRate,_tmpExchangeRateSource,_tmpExchangeRateAt,_tmpPaymentMethod,_tmpReviewStatus,_tmpNotes);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Runs on every path, including a throw from a column lookup or a read, so the prepared
        // statement is always released.
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getAllPayments(final Continuation<? super List<Payment>> $completion) {
    // Sorts newest first by payment_date, then by payment_time, comparing both as text. Text order
    // matches time order only when every value shares one zero-padded layout. For example, in
    // descending order 9:30 comes before 10:05 because 9 sorts after 1. SQLite ranks NULL below
    // every value, so rows with no date come last.
    final String _sql = "SELECT * FROM payments ORDER BY payment_date DESC, payment_time DESC";
    // Reads the whole table with no LIMIT, and the full list is built in memory before the call
    // completes.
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
        final int _columnIndexOfRawContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "raw_content");
        final int _columnIndexOfAmountMinor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "amount_minor");
        final int _columnIndexOfAmountCurrency = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "amount_currency");
        final int _columnIndexOfBaseAmountMinor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "base_amount_minor");
        final int _columnIndexOfBaseCurrency = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "base_currency");
        final int _columnIndexOfExchangeRate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exchange_rate");
        final int _columnIndexOfExchangeRateSource = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exchange_rate_source");
        final int _columnIndexOfExchangeRateAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exchange_rate_at");
        final int _columnIndexOfPaymentMethod = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "payment_method");
        final int _columnIndexOfReviewStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "review_status");
        final int _columnIndexOfNotes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notes");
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
          final Long _tmpRawSmsId;
          if (_stmt.isNull(_columnIndexOfRawSmsId)) {
            _tmpRawSmsId = null;
          } else {
            _tmpRawSmsId = _stmt.getLong(_columnIndexOfRawSmsId);
          }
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
          final String _tmpRawContent;
          if (_stmt.isNull(_columnIndexOfRawContent)) {
            _tmpRawContent = null;
          } else {
            _tmpRawContent = _stmt.getText(_columnIndexOfRawContent);
          }
          final Long _tmpAmountMinor;
          if (_stmt.isNull(_columnIndexOfAmountMinor)) {
            _tmpAmountMinor = null;
          } else {
            _tmpAmountMinor = _stmt.getLong(_columnIndexOfAmountMinor);
          }
          final String _tmpAmountCurrency;
          if (_stmt.isNull(_columnIndexOfAmountCurrency)) {
            _tmpAmountCurrency = null;
          } else {
            _tmpAmountCurrency = _stmt.getText(_columnIndexOfAmountCurrency);
          }
          final Long _tmpBaseAmountMinor;
          if (_stmt.isNull(_columnIndexOfBaseAmountMinor)) {
            _tmpBaseAmountMinor = null;
          } else {
            _tmpBaseAmountMinor = _stmt.getLong(_columnIndexOfBaseAmountMinor);
          }
          final String _tmpBaseCurrency;
          if (_stmt.isNull(_columnIndexOfBaseCurrency)) {
            _tmpBaseCurrency = null;
          } else {
            _tmpBaseCurrency = _stmt.getText(_columnIndexOfBaseCurrency);
          }
          final Double _tmpExchangeRate;
          if (_stmt.isNull(_columnIndexOfExchangeRate)) {
            _tmpExchangeRate = null;
          } else {
            _tmpExchangeRate = _stmt.getDouble(_columnIndexOfExchangeRate);
          }
          final String _tmpExchangeRateSource;
          if (_stmt.isNull(_columnIndexOfExchangeRateSource)) {
            _tmpExchangeRateSource = null;
          } else {
            _tmpExchangeRateSource = _stmt.getText(_columnIndexOfExchangeRateSource);
          }
          final Long _tmpExchangeRateAt;
          if (_stmt.isNull(_columnIndexOfExchangeRateAt)) {
            _tmpExchangeRateAt = null;
          } else {
            _tmpExchangeRateAt = _stmt.getLong(_columnIndexOfExchangeRateAt);
          }
          final String _tmpPaymentMethod;
          if (_stmt.isNull(_columnIndexOfPaymentMethod)) {
            _tmpPaymentMethod = null;
          } else {
            _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod);
          }
          final String _tmpReviewStatus;
          if (_stmt.isNull(_columnIndexOfReviewStatus)) {
            _tmpReviewStatus = null;
          } else {
            _tmpReviewStatus = _stmt.getText(_columnIndexOfReviewStatus);
          }
          final String _tmpNotes;
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null;
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes);
          }
          // Each row becomes a new Payment object, and nothing is cached, so two calls never share
          // instances.
          _item = new Payment(_tmpId,_tmpUuid,_tmpMerchantId,_tmpProvider,_tmpSenderName,_tmpSenderPhone,_tmpAmount,_tmpReference,_tmpPaymentDate,_tmpPaymentTime,_tmpRawSmsId,_tmpConfidence,_tmpSyncStatus,_tmpType,_tmpRawContent,_tmpAmountMinor,_tmpAmountCurrency,_tmpBaseAmountMinor,_tmpBaseCurrency,_tmpExchangeRate,_tmpExchangeRateSource,_tmpExchangeRateAt,_tmpPaymentMethod,_tmpReviewStatus,_tmpNotes);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Finds a row whose uuid equals the argument and completes with null when there is none. LIMIT 1
  // stops at the first match. With no ORDER BY, which row is returned when several share a uuid is
  // not fixed.
  @Override
  public Object getByUuid(final String uuid, final Continuation<? super Payment> $completion) {
    final String _sql = "SELECT * FROM payments WHERE uuid = ? LIMIT 1";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, uuid);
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
        final int _columnIndexOfRawContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "raw_content");
        final int _columnIndexOfAmountMinor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "amount_minor");
        final int _columnIndexOfAmountCurrency = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "amount_currency");
        final int _columnIndexOfBaseAmountMinor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "base_amount_minor");
        final int _columnIndexOfBaseCurrency = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "base_currency");
        final int _columnIndexOfExchangeRate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exchange_rate");
        final int _columnIndexOfExchangeRateSource = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exchange_rate_source");
        final int _columnIndexOfExchangeRateAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exchange_rate_at");
        final int _columnIndexOfPaymentMethod = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "payment_method");
        final int _columnIndexOfReviewStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "review_status");
        final int _columnIndexOfNotes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notes");
        final Payment _result;
        // Steps only once. true means a row exists and is mapped into the result. false means no
        // match, and the result is null.
        if (_stmt.step()) {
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
          final Long _tmpRawSmsId;
          if (_stmt.isNull(_columnIndexOfRawSmsId)) {
            _tmpRawSmsId = null;
          } else {
            _tmpRawSmsId = _stmt.getLong(_columnIndexOfRawSmsId);
          }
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
          final String _tmpRawContent;
          if (_stmt.isNull(_columnIndexOfRawContent)) {
            _tmpRawContent = null;
          } else {
            _tmpRawContent = _stmt.getText(_columnIndexOfRawContent);
          }
          final Long _tmpAmountMinor;
          if (_stmt.isNull(_columnIndexOfAmountMinor)) {
            _tmpAmountMinor = null;
          } else {
            _tmpAmountMinor = _stmt.getLong(_columnIndexOfAmountMinor);
          }
          final String _tmpAmountCurrency;
          if (_stmt.isNull(_columnIndexOfAmountCurrency)) {
            _tmpAmountCurrency = null;
          } else {
            _tmpAmountCurrency = _stmt.getText(_columnIndexOfAmountCurrency);
          }
          final Long _tmpBaseAmountMinor;
          if (_stmt.isNull(_columnIndexOfBaseAmountMinor)) {
            _tmpBaseAmountMinor = null;
          } else {
            _tmpBaseAmountMinor = _stmt.getLong(_columnIndexOfBaseAmountMinor);
          }
          final String _tmpBaseCurrency;
          if (_stmt.isNull(_columnIndexOfBaseCurrency)) {
            _tmpBaseCurrency = null;
          } else {
            _tmpBaseCurrency = _stmt.getText(_columnIndexOfBaseCurrency);
          }
          final Double _tmpExchangeRate;
          if (_stmt.isNull(_columnIndexOfExchangeRate)) {
            _tmpExchangeRate = null;
          } else {
            _tmpExchangeRate = _stmt.getDouble(_columnIndexOfExchangeRate);
          }
          final String _tmpExchangeRateSource;
          if (_stmt.isNull(_columnIndexOfExchangeRateSource)) {
            _tmpExchangeRateSource = null;
          } else {
            _tmpExchangeRateSource = _stmt.getText(_columnIndexOfExchangeRateSource);
          }
          final Long _tmpExchangeRateAt;
          if (_stmt.isNull(_columnIndexOfExchangeRateAt)) {
            _tmpExchangeRateAt = null;
          } else {
            _tmpExchangeRateAt = _stmt.getLong(_columnIndexOfExchangeRateAt);
          }
          final String _tmpPaymentMethod;
          if (_stmt.isNull(_columnIndexOfPaymentMethod)) {
            _tmpPaymentMethod = null;
          } else {
            _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod);
          }
          final String _tmpReviewStatus;
          if (_stmt.isNull(_columnIndexOfReviewStatus)) {
            _tmpReviewStatus = null;
          } else {
            _tmpReviewStatus = _stmt.getText(_columnIndexOfReviewStatus);
          }
          final String _tmpNotes;
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null;
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes);
          }
          _result = new Payment(_tmpId,_tmpUuid,_tmpMerchantId,_tmpProvider,_tmpSenderName,_tmpSenderPhone,_tmpAmount,_tmpReference,_tmpPaymentDate,_tmpPaymentTime,_tmpRawSmsId,_tmpConfidence,_tmpSyncStatus,_tmpType,_tmpRawContent,_tmpAmountMinor,_tmpAmountCurrency,_tmpBaseAmountMinor,_tmpBaseCurrency,_tmpExchangeRate,_tmpExchangeRateSource,_tmpExchangeRateAt,_tmpPaymentMethod,_tmpReviewStatus,_tmpNotes);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Counts stored payments that look like the same transaction as the given values. A row counts
  // only when all four tests pass. First, merchant_id equals merchantId. Second, its reference
  // equals reference, or its reference is NULL and its raw_sms row was received close to
  // timestamp. Third, amount is exactly equal. Fourth, the sender test passes. The method
  // completes with a count, never the rows themselves.
  @Override
  public Object countDuplicate(final String merchantId, final String reference, final double amount,
      final String counterparty, final long timestamp, final Continuation<? super Integer> $completion) {
    // Worked case: timestamp is 1000000, and a row with a NULL reference links to a raw_sms row
    // whose received_time is 1050000. ABS(1050000 - 1000000) is 50000, which is at most 60000, so
    // the row counts. A received_time of 1070000 gives 70000, so it does not. The window includes
    // both ends and uses received_time's own units. amount = ? is exact REAL equality, so 10.1 and
    // 10.100000001 do not match.
    final String _sql = "SELECT COUNT(*) FROM payments WHERE merchant_id = ? AND (reference = ? OR (reference IS NULL AND raw_sms_id IN (SELECT id FROM raw_sms WHERE ABS(received_time - ?) <= 60000))) AND amount = ? AND (? IS NULL OR sender_name IS NULL OR sender_name = ?)";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Bind positions follow the order of the ? marks in the SQL, not the order of the method's
        // parameters. timestamp goes third and amount fourth, even though amount is declared
        // first.
        _stmt.bindText(_argIndex, merchantId);
        _argIndex = 2;
        // A stored row whose own reference is NULL can match only through the raw_sms subquery. If
        // its raw_sms_id is NULL as well, the IN test yields NULL and the row is not counted.
        _stmt.bindText(_argIndex, reference);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, timestamp);
        _argIndex = 4;
        _stmt.bindDouble(_argIndex, amount);
        _argIndex = 5;
        // counterparty fills both the fifth and the sixth ? because the SQL uses it twice. When
        // counterparty is null, ? IS NULL is true and every sender_name passes. Otherwise a row
        // passes when its sender_name is NULL or equal. For a counterparty of A, a sender_name of
        // A or NULL matches and B does not.
        if (counterparty == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, counterparty);
        }
        _argIndex = 6;
        // Must carry the same value as position 5, so that the IS NULL test and the equality test
        // see one counterparty.
        if (counterparty == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, counterparty);
        }
        final int _result;
        // COUNT(*) always yields exactly one row, so the else branch is only a fallback. The long
        // count is narrowed to int.
        if (_stmt.step()) {
          _result = (int) (_stmt.getLong(0));
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Returns an empty list because every Payment field is bound and read as a long, a double or
  // text, with no type converter.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
