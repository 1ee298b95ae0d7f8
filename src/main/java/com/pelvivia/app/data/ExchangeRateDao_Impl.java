/*
 * Implements ExchangeRateDao over the exchange_rates table with Room's connection-based API. Each
 * suspend method gives DBUtil.performSuspending a lambda that calls a public static helper. The
 * read helpers call a private query method, which prepares SQL, binds arguments, maps rows to
 * ExchangeRateEntity and closes the statement in a finally block. allLive registers the same list
 * query with the invalidation tracker, so its LiveData reloads after writes to exchange_rates. Any
 * throwable from a query, checked or not, is rethrown unchanged through a generic helper.
 */
package com.pelvivia.app.data;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertAdapter;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.Continuation;

public final class ExchangeRateDao_Impl implements ExchangeRateDao {
  private final AppDatabase __db;

  /**
   * Built once in the constructor; it holds the INSERT SQL and the per-column binding that insert
   * uses.
   */
  private final EntityInsertAdapter<ExchangeRateEntity> __insertAdapterOfExchangeRateEntity;

  public ExchangeRateDao_Impl(final AppDatabase db) {
    this.__db = db;
    this.__insertAdapterOfExchangeRateEntity = new EntityInsertAdapter<ExchangeRateEntity>() {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail the insert rather than replace the row.
        // nullif(?, 0) sends NULL in place of an id of 0; any other id, such as 42, is stored as
        // given.
        return "INSERT OR ABORT INTO `exchange_rates` (`id`,`base_code`,`quote_code`,`rate`,`as_of`,`source`,`note`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      public void bind(final SQLiteStatement statement, final ExchangeRateEntity entity) {
        // Parameter indexes start at 1 and follow the column order in createQuery, so moving a
        // column there means renumbering here.
        statement.bindLong(1, entity.getId());
        // Nullable text fields bind SQL NULL explicitly rather than passing null to bindText.
        if (entity.getBaseCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getBaseCode());
        }
        if (entity.getQuoteCode() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getQuoteCode());
        }
        // rate and as_of are primitives and bind with no null branch.
        statement.bindDouble(4, entity.getRate());
        statement.bindLong(5, entity.getAsOf());
        if (entity.getSource() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getSource());
        }
        if (entity.getNote() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getNote());
        }
      }
    };
  }

  @Override
  public Object insert(final ExchangeRateEntity entity, final Continuation<? super Long> continuation) {
    // The insert runs writable and inside a transaction, while every read below runs read-only and
    // outside one.
    return DBUtil.performSuspending(this.__db, false, true, connection -> insertReturningId(this, entity, connection), continuation);
  }

  @Override
  public Object findLatest(final String baseCode, final String quoteCode,
      final Continuation<? super ExchangeRateEntity> continuation) {
    return DBUtil.performSuspending(this.__db, true, false, connection -> readLatestRate(baseCode, quoteCode, connection), continuation);
  }

  @Override
  public Object findAt(final String baseCode, final String quoteCode, final long asOf,
      final Continuation<? super ExchangeRateEntity> continuation) {
    return DBUtil.performSuspending(this.__db, true, false, connection -> readRateAt(baseCode, quoteCode, asOf, connection), continuation);
  }

  @Override
  public Object all(final Continuation<? super List<ExchangeRateEntity>> continuation) {
    return DBUtil.performSuspending(this.__db, true, false, connection -> readAllRates(connection), continuation);
  }

  @Override
  public LiveData<List<ExchangeRateEntity>> allLive() {
    final String[] _tables = new String[] {"exchange_rates"};
    // The false flag runs the query outside a transaction. While observed, the LiveData re-runs
    // readAllRatesLive after each change to exchange_rates.
    return this.__db.getInvalidationTracker().createLiveData(_tables, false, connection -> readAllRatesLive(connection));
  }

  /**
   * No type converters are needed, because each column maps to a long, double or String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static List queryAllRates(SQLiteConnection connection) {
    try {
    List list;
    // Newest first by as_of; rows sharing the same as_of come back in no defined order.
    String sql = "SELECT * FROM exchange_rates ORDER BY as_of DESC";
    SQLiteStatement stmt = connection.prepare(sql);
    try {
      // Columns are looked up by name, so table column order does not matter, and a missing column
      // throws before any row is read.
      int _colId=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"id");
    int _colBaseCode=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"base_code");
    int _colQuoteCode=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"quote_code");
    int _colRate=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"rate");
    int _colAsOf=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"as_of");
    int _colSource=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"source");
    int _colNote=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"note");
    List<ExchangeRateEntity> _result = new ArrayList<ExchangeRateEntity>();
      // An empty table yields an empty list, never null.
      while(stmt.step()) {
        final ExchangeRateEntity _item;
        final long _tmpId;
        _tmpId = stmt.getLong(_colId);
        final String _tmpBaseCode;
        if (stmt.isNull(_colBaseCode)) {
          _tmpBaseCode = null;
        } else {
          _tmpBaseCode = stmt.getText(_colBaseCode);
        }
        final String _tmpQuoteCode;
        if (stmt.isNull(_colQuoteCode)) {
          _tmpQuoteCode = null;
        } else {
          _tmpQuoteCode = stmt.getText(_colQuoteCode);
        }
        final double _tmpRate;
        _tmpRate = stmt.getDouble(_colRate);
        final long _tmpAsOf;
        _tmpAsOf = stmt.getLong(_colAsOf);
        final String _tmpSource;
        if (stmt.isNull(_colSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = stmt.getText(_colSource);
        }
        final String _tmpNote;
        if (stmt.isNull(_colNote)) {
          _tmpNote = null;
        } else {
          _tmpNote = stmt.getText(_colNote);
        }
        _item = new ExchangeRateEntity(_tmpId,_tmpBaseCode,_tmpQuoteCode,_tmpRate,_tmpAsOf,_tmpSource,_tmpNote);
        _result.add(_item);
      }
      list = _result;
    } finally {
      // The finally block releases the statement even when mapping a row throws.
      stmt.close();
    }
    return list;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Same SQL and mapping as queryAllRates, used as the callable behind allLive.
   */
  private static List queryAllRatesLive(SQLiteConnection connection) {
    try {
    List list;
    String sql = "SELECT * FROM exchange_rates ORDER BY as_of DESC";
    SQLiteStatement stmt = connection.prepare(sql);
    try {
      int _colId=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"id");
    int _colBaseCode=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"base_code");
    int _colQuoteCode=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"quote_code");
    int _colRate=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"rate");
    int _colAsOf=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"as_of");
    int _colSource=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"source");
    int _colNote=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"note");
    List<ExchangeRateEntity> _result = new ArrayList<ExchangeRateEntity>();
      while(stmt.step()) {
        final ExchangeRateEntity _item;
        final long _tmpId;
        _tmpId = stmt.getLong(_colId);
        final String _tmpBaseCode;
        if (stmt.isNull(_colBaseCode)) {
          _tmpBaseCode = null;
        } else {
          _tmpBaseCode = stmt.getText(_colBaseCode);
        }
        final String _tmpQuoteCode;
        if (stmt.isNull(_colQuoteCode)) {
          _tmpQuoteCode = null;
        } else {
          _tmpQuoteCode = stmt.getText(_colQuoteCode);
        }
        final double _tmpRate;
        _tmpRate = stmt.getDouble(_colRate);
        final long _tmpAsOf;
        _tmpAsOf = stmt.getLong(_colAsOf);
        final String _tmpSource;
        if (stmt.isNull(_colSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = stmt.getText(_colSource);
        }
        final String _tmpNote;
        if (stmt.isNull(_colNote)) {
          _tmpNote = null;
        } else {
          _tmpNote = stmt.getText(_colNote);
        }
        _item = new ExchangeRateEntity(_tmpId,_tmpBaseCode,_tmpQuoteCode,_tmpRate,_tmpAsOf,_tmpSource,_tmpNote);
        _result.add(_item);
      }
      list = _result;
    } finally {
      stmt.close();
    }
    return list;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static ExchangeRateEntity queryLatestRate(String baseCode, String quoteCode, SQLiteConnection connection) {
    try {
    ExchangeRateEntity entity;
    // Takes the newest row for the pair with no date bound; LIMIT 1 means at most one step.
    String sql = "SELECT * FROM exchange_rates WHERE base_code = ? AND quote_code = ? ORDER BY as_of DESC LIMIT 1";
    SQLiteStatement stmt = connection.prepare(sql);
    try {
      // A null code binds NULL, and base_code = NULL is never true in SQL, so that call returns
      // null.
      if (baseCode == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindText(1, baseCode);
    }
    if (quoteCode == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindText(2, quoteCode);
    }
    int _colId=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"id");
    int _colBaseCode=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"base_code");
    int _colQuoteCode=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"quote_code");
    int _colRate=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"rate");
    int _colAsOf=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"as_of");
    int _colSource=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"source");
    int _colNote=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"note");
    ExchangeRateEntity _result = null;
      // When no row matches, _result stays null and the caller gets null.
      if(stmt.step()) {
        final ExchangeRateEntity _tmp;
        final long _tmpId;
        _tmpId = stmt.getLong(_colId);
        final String _tmpBaseCode;
        if (stmt.isNull(_colBaseCode)) {
          _tmpBaseCode = null;
        } else {
          _tmpBaseCode = stmt.getText(_colBaseCode);
        }
        final String _tmpQuoteCode;
        if (stmt.isNull(_colQuoteCode)) {
          _tmpQuoteCode = null;
        } else {
          _tmpQuoteCode = stmt.getText(_colQuoteCode);
        }
        final double _tmpRate;
        _tmpRate = stmt.getDouble(_colRate);
        final long _tmpAsOf;
        _tmpAsOf = stmt.getLong(_colAsOf);
        final String _tmpSource;
        if (stmt.isNull(_colSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = stmt.getText(_colSource);
        }
        final String _tmpNote;
        if (stmt.isNull(_colNote)) {
          _tmpNote = null;
        } else {
          _tmpNote = stmt.getText(_colNote);
        }
        _tmp = new ExchangeRateEntity(_tmpId,_tmpBaseCode,_tmpQuoteCode,_tmpRate,_tmpAsOf,_tmpSource,_tmpNote);
        _result = _tmp;
      }
      entity = _result;
    } finally {
      stmt.close();
    }
    return entity;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static ExchangeRateEntity queryRateAt(String baseCode, String quoteCode, long asOf, SQLiteConnection connection) {
    try {
    ExchangeRateEntity entity;
    // The bound is inclusive. With rows at 100 and 200, asOf 150 returns the 100 row, asOf 200
    // returns the 200 row, and asOf 50 returns null.
    String sql = "SELECT * FROM exchange_rates WHERE base_code = ? AND quote_code = ? AND as_of <= ? ORDER BY as_of DESC LIMIT 1";
    SQLiteStatement stmt = connection.prepare(sql);
    try {
      if (baseCode == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindText(1, baseCode);
    }
    if (quoteCode == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindText(2, quoteCode);
    }
    // asOf binds as an integer and is compared directly, so it must use the same units as the
    // stored as_of values.
    stmt.bindLong(3, asOf);
    int _colId=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"id");
    int _colBaseCode=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"base_code");
    int _colQuoteCode=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"quote_code");
    int _colRate=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"rate");
    int _colAsOf=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"as_of");
    int _colSource=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"source");
    int _colNote=SQLiteStatementUtil.getColumnIndexOrThrow(stmt,"note");
    ExchangeRateEntity _result = null;
      if(stmt.step()) {
        final ExchangeRateEntity _tmp;
        final long _tmpId;
        _tmpId = stmt.getLong(_colId);
        final String _tmpBaseCode;
        if (stmt.isNull(_colBaseCode)) {
          _tmpBaseCode = null;
        } else {
          _tmpBaseCode = stmt.getText(_colBaseCode);
        }
        final String _tmpQuoteCode;
        if (stmt.isNull(_colQuoteCode)) {
          _tmpQuoteCode = null;
        } else {
          _tmpQuoteCode = stmt.getText(_colQuoteCode);
        }
        final double _tmpRate;
        _tmpRate = stmt.getDouble(_colRate);
        final long _tmpAsOf;
        _tmpAsOf = stmt.getLong(_colAsOf);
        final String _tmpSource;
        if (stmt.isNull(_colSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = stmt.getText(_colSource);
        }
        final String _tmpNote;
        if (stmt.isNull(_colNote)) {
          _tmpNote = null;
        } else {
          _tmpNote = stmt.getText(_colNote);
        }
        _tmp = new ExchangeRateEntity(_tmpId,_tmpBaseCode,_tmpQuoteCode,_tmpRate,_tmpAsOf,_tmpSource,_tmpNote);
        _result = _tmp;
      }
      entity = _result;
    } finally {
      stmt.close();
    }
    return entity;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * insertAndReturnId runs the adapter's INSERT on the given connection and returns the new row's
   * id.
   */
  public static Long insertReturningId(ExchangeRateDao_Impl exchangeRateDao_Impl, ExchangeRateEntity entity, SQLiteConnection tmpConn) {
    return exchangeRateDao_Impl.__insertAdapterOfExchangeRateEntity.insertAndReturnId(tmpConn, entity);
  }

  /**
   * These static helpers are what the lambdas in findLatest, findAt and all call with the
   * connection that performSuspending supplies.
   */
  public static ExchangeRateEntity readLatestRate(String baseCode, String quoteCode,
      SQLiteConnection tmpConn) {
    return ExchangeRateDao_Impl.queryLatestRate(baseCode, quoteCode, tmpConn);
  }

  public static ExchangeRateEntity readRateAt(String baseCode, String quoteCode, long asOf,
      SQLiteConnection tmpConn) {
    return ExchangeRateDao_Impl.queryRateAt(baseCode, quoteCode, asOf, tmpConn);
  }

  public static List<ExchangeRateEntity> readAllRates(SQLiteConnection tmpConn) {
    return ExchangeRateDao_Impl.queryAllRates(tmpConn);
  }

  public static List<ExchangeRateEntity> readAllRatesLive(SQLiteConnection tmpConn) {
    return ExchangeRateDao_Impl.queryAllRatesLive(tmpConn);
  }
}
