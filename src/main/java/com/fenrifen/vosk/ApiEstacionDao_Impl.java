/*
 * Implements the station operations over a Room database: a batch upsert, a full delete, two
 * observable queries and one blocking query, all on list_estaciones. Writes go through a reusable
 * insertion adapter or a shared DELETE statement, and each write runs in its own transaction. The
 * observable queries give Room's invalidation tracker a Callable that reads the table again
 * whenever list_estaciones changes, turning each cursor row into a new ApiEstacionEntity. The
 * blocking query does the same mapping once, on the calling thread.
 */
package com.fenrifen.vosk;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ApiEstacionDao_Impl implements ApiEstacionDao {
  // Database used by every method here; it provides the transactions and the invalidation tracker
  // the reads and writes depend on.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ApiEstacionEntity> __insertionAdapterOfApiEstacionEntity;

  private final SharedSQLiteStatement __preparedStmtOfEliminarTodas;

  public ApiEstacionDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE overwrites a row whose id already exists, so inserting a fetched list
    // again updates those stations instead of failing on the primary key.
    this.__insertionAdapterOfApiEstacionEntity = new EntityInsertionAdapter<ApiEstacionEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `list_estaciones` (`id`,`estacion`,`plantacion`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ApiEstacionEntity value) {
        // Placeholders are 1-based and follow the column order in createQuery: id, estacion,
        // plantacion. Only estacion can be bound as NULL; plantacion is a Java int, so an unset
        // value is stored as 0.
        stmt.bindLong(1, value.id);
        if (value.estacion == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.estacion);
        }
        stmt.bindLong(3, value.plantacion);
      }
    };
    // Compiled once and reused; the acquire and release in eliminarTodas must stay paired so the
    // statement can be handed out again.
    this.__preparedStmtOfEliminarTodas = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM list_estaciones";
        return _query;
      }
    };
  }

  @Override
  public void insertar(final List<ApiEstacionEntity> estaciones) {
    // Rejects calls made from inside a coroutine-based Room transaction, where this blocking write
    // is not allowed.
    __db.assertNotSuspendingTransaction();
    // The whole list is written in one transaction, so a failure on any row ends it without
    // setTransactionSuccessful and rolls back every row of the batch. An empty list commits an
    // empty transaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfApiEstacionEntity.insert(estaciones);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void eliminarTodas() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the outer finally, so it
    // goes back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfEliminarTodas.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfEliminarTodas.release(_stmt);
    }
  }

  @Override
  public LiveData<List<ApiEstacionEntity>> obtenerEstaciones() {
    final String _sql = "SELECT * FROM list_estaciones ORDER BY estacion";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData runs the Callable again on a background executor each time list_estaciones is
    // invalidated; false means the read is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"list_estaciones"}, false, new Callable<List<ApiEstacionEntity>>() {
      @Override
      public List<ApiEstacionEntity> call() throws Exception {
        // The same acquired statement is used on every run, so it must not be released here; only
        // finalize releases it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEstacion = CursorUtil.getColumnIndexOrThrow(_cursor, "estacion");
          final int _cursorIndexOfPlantacion = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion");
          // Rows arrive ordered by estacion, and under ascending order SQLite puts NULL names
          // first. An empty table gives an empty list, never null.
          final List<ApiEstacionEntity> _result = new ArrayList<ApiEstacionEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ApiEstacionEntity _item;
            _item = new ApiEstacionEntity();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfEstacion)) {
              _item.estacion = null;
            } else {
              _item.estacion = _cursor.getString(_cursorIndexOfEstacion);
            }
            _item.plantacion = _cursor.getInt(_cursorIndexOfPlantacion);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The LiveData may run the Callable any number of times, so the pooled query goes back to
      // Room only when this Callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Runs the same ordered query as obtenerEstaciones once and synchronously, blocking the calling
  // thread; the statement is released in finally right after that single read.
  @Override
  public List<ApiEstacionEntity> obtenerTodasDirecto() {
    final String _sql = "SELECT * FROM list_estaciones ORDER BY estacion";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEstacion = CursorUtil.getColumnIndexOrThrow(_cursor, "estacion");
      final int _cursorIndexOfPlantacion = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion");
      final List<ApiEstacionEntity> _result = new ArrayList<ApiEstacionEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ApiEstacionEntity _item;
        _item = new ApiEstacionEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfEstacion)) {
          _item.estacion = null;
        } else {
          _item.estacion = _cursor.getString(_cursorIndexOfEstacion);
        }
        _item.plantacion = _cursor.getInt(_cursorIndexOfPlantacion);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<ApiEstacionEntity>> obtenerEstacionesPorPlantacion(final int plantacionId) {
    // plantacionId fills the only placeholder. A plantation with no stations yields an empty list,
    // which is refreshed when matching rows are inserted later.
    final String _sql = "SELECT * FROM list_estaciones WHERE plantacion = ? ORDER BY estacion ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, plantacionId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"list_estaciones"}, false, new Callable<List<ApiEstacionEntity>>() {
      @Override
      public List<ApiEstacionEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEstacion = CursorUtil.getColumnIndexOrThrow(_cursor, "estacion");
          final int _cursorIndexOfPlantacion = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion");
          final List<ApiEstacionEntity> _result = new ArrayList<ApiEstacionEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ApiEstacionEntity _item;
            _item = new ApiEstacionEntity();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfEstacion)) {
              _item.estacion = null;
            } else {
              _item.estacion = _cursor.getString(_cursorIndexOfEstacion);
            }
            _item.plantacion = _cursor.getInt(_cursorIndexOfPlantacion);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // No type converters are needed because every column is a plain int or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
