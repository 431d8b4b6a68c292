/*
 * Stores and reads RhynEntity rows in the SQLite table rhyn through Room, and clears the
 * AUTOINCREMENT counters of rhyn and ubicaciones_rhyn. Each write method blocks the calling thread
 * and runs its statement inside its own transaction, using either the insertion adapter or one of
 * five reusable statements built once in the constructor, and hands the statement back in a
 * finally block. The two read methods map every column by name into a new RhynEntity.
 * obtenerNoSincronizadas does this once, synchronously, while observarTodas wraps the same mapping
 * in LiveData that runs again whenever rhyn changes. A record leaves the pending set through
 * marcarComoSincronizado, after which obtenerNoSincronizadas no longer returns it.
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
public final class RhynDao_Impl implements RhynDao {
  // Database that every statement and query here is bound to; it also supplies the transactions
  // and the invalidation tracker used by observarTodas.
  private final RoomDatabase __db;

  // Builds and binds the single-row INSERT used by insertar, with values bound by position in the
  // column order listed in its query.
  private final EntityInsertionAdapter<RhynEntity> __insertionAdapterOfRhynEntity;

  // Each SharedSQLiteStatement below compiles its SQL once and lends it out through acquire, so
  // every caller must hand it back through release even when execution throws.
  private final SharedSQLiteStatement __preparedStmtOfEliminarTodas;

  private final SharedSQLiteStatement __preparedStmtOfEliminarPorId;

  private final SharedSQLiteStatement __preparedStmtOfMarcarComoSincronizado;

  private final SharedSQLiteStatement __preparedStmtOfResetearAutoincrement;

  private final SharedSQLiteStatement __preparedStmtOfResetearAutoincrementUbicacion;

  public RhynDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRhynEntity = new EntityInsertionAdapter<RhynEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new entity whose id is still the Java
        // default 0 gets the next key from SQLite. A nonzero id is inserted as given, and if that
        // id already exists, OR ABORT makes the insert throw.
        return "INSERT OR ABORT INTO `rhyn` (`id`,`uuid`,`androidId`,`latitud`,`longitud`,`operario`,`plantacion`,`trampa`,`hembras`,`machos`,`cebo`,`feromona`,`fechaHora`,`sincronizado`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final RhynEntity entity) {
        // Binding indices 1 to 14 must stay in step with the column list in createQuery;
        // reordering only one side stores values in the wrong columns.
        statement.bindLong(1, entity.id);
        // Reference-typed fields bind NULL when unset, while the numeric fields are always bound
        // with their value.
        if (entity.uuid == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.uuid);
        }
        if (entity.androidId == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.androidId);
        }
        statement.bindDouble(4, entity.latitud);
        statement.bindDouble(5, entity.longitud);
        statement.bindLong(6, entity.operario);
        if (entity.plantacion == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.plantacion);
        }
        if (entity.trampa == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.trampa);
        }
        statement.bindLong(9, entity.hembras);
        statement.bindLong(10, entity.machos);
        if (entity.cebo == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.cebo);
        }
        if (entity.feromona == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.feromona);
        }
        if (entity.fechaHora == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.fechaHora);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0; both readers below
        // treat any nonzero value as true.
        final int _tmp = entity.sincronizado ? 1 : 0;
        statement.bindLong(14, _tmp);
      }
    };
    this.__preparedStmtOfEliminarTodas = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM rhyn";
        return _query;
      }
    };
    this.__preparedStmtOfEliminarPorId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM rhyn WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarcarComoSincronizado = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE rhyn SET sincronizado = 1 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetearAutoincrement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removing the rhyn row from sqlite_sequence resets its AUTOINCREMENT counter, and SQLite
        // then continues from the largest id still in rhyn. After eliminarTodas the next insert
        // gets id 1, while with ids up to 7 still present it gets 8.
        final String _query = "DELETE FROM sqlite_sequence WHERE name='rhyn'";
        return _query;
      }
    };
    this.__preparedStmtOfResetearAutoincrementUbicacion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same counter reset for the table ubicaciones_rhyn, which no other method here reads or
        // writes.
        final String _query = "DELETE FROM sqlite_sequence WHERE name='ubicaciones_rhyn'";
        return _query;
      }
    };
  }

  @Override
  public void insertar(final RhynEntity rhyn) {
    // Room check that no suspending transaction is active on this thread before a blocking call
    // starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // insert back before the exception propagates.
      __insertionAdapterOfRhynEntity.insert(rhyn);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void eliminarTodas() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released in the outer finally, so
    // it returns to the shared holder whether the delete succeeds or fails.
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
  public void eliminarPorId(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfEliminarPorId.acquire();
    int _argIndex = 1;
    // An id that matches no row deletes nothing and raises no error.
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfEliminarPorId.release(_stmt);
    }
  }

  @Override
  public void marcarComoSincronizado(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarcarComoSincronizado.acquire();
    int _argIndex = 1;
    // Sets the flag to 1 for one row, so obtenerNoSincronizadas stops returning it; an unknown id
    // changes nothing.
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfMarcarComoSincronizado.release(_stmt);
    }
  }

  @Override
  public void resetearAutoincrement() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetearAutoincrement.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfResetearAutoincrement.release(_stmt);
    }
  }

  @Override
  public void resetearAutoincrementUbicacion() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetearAutoincrementUbicacion.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfResetearAutoincrementUbicacion.release(_stmt);
    }
  }

  @Override
  public List<RhynEntity> obtenerNoSincronizadas() {
    // Only rows whose flag is exactly 0 are returned; a row set to 1 by marcarComoSincronizado is
    // skipped.
    final String _sql = "SELECT * FROM rhyn WHERE sincronizado = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread without copying the cursor first and without a cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name rather than by position, so SELECT * works whatever the
      // table's column order is; a missing column makes the lookup throw.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfAndroidId = CursorUtil.getColumnIndexOrThrow(_cursor, "androidId");
      final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
      final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
      final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
      final int _cursorIndexOfPlantacion = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion");
      final int _cursorIndexOfTrampa = CursorUtil.getColumnIndexOrThrow(_cursor, "trampa");
      final int _cursorIndexOfHembras = CursorUtil.getColumnIndexOrThrow(_cursor, "hembras");
      final int _cursorIndexOfMachos = CursorUtil.getColumnIndexOrThrow(_cursor, "machos");
      final int _cursorIndexOfCebo = CursorUtil.getColumnIndexOrThrow(_cursor, "cebo");
      final int _cursorIndexOfFeromona = CursorUtil.getColumnIndexOrThrow(_cursor, "feromona");
      final int _cursorIndexOfFechaHora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHora");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      // Sized to the row count; with no matching rows the loop never runs and an empty list, not
      // null, is returned.
      final List<RhynEntity> _result = new ArrayList<RhynEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RhynEntity _item;
        _item = new RhynEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // Each String column is checked with isNull first so that a stored NULL stays null, while
        // primitive columns are read directly.
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _item.uuid = null;
        } else {
          _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        if (_cursor.isNull(_cursorIndexOfAndroidId)) {
          _item.androidId = null;
        } else {
          _item.androidId = _cursor.getString(_cursorIndexOfAndroidId);
        }
        _item.latitud = _cursor.getDouble(_cursorIndexOfLatitud);
        _item.longitud = _cursor.getDouble(_cursorIndexOfLongitud);
        _item.operario = _cursor.getInt(_cursorIndexOfOperario);
        if (_cursor.isNull(_cursorIndexOfPlantacion)) {
          _item.plantacion = null;
        } else {
          _item.plantacion = _cursor.getString(_cursorIndexOfPlantacion);
        }
        if (_cursor.isNull(_cursorIndexOfTrampa)) {
          _item.trampa = null;
        } else {
          _item.trampa = _cursor.getString(_cursorIndexOfTrampa);
        }
        _item.hembras = _cursor.getInt(_cursorIndexOfHembras);
        _item.machos = _cursor.getInt(_cursorIndexOfMachos);
        if (_cursor.isNull(_cursorIndexOfCebo)) {
          _item.cebo = null;
        } else {
          _item.cebo = _cursor.getString(_cursorIndexOfCebo);
        }
        if (_cursor.isNull(_cursorIndexOfFeromona)) {
          _item.feromona = null;
        } else {
          _item.feromona = _cursor.getString(_cursorIndexOfFeromona);
        }
        if (_cursor.isNull(_cursorIndexOfFechaHora)) {
          _item.fechaHora = null;
        } else {
          _item.fechaHora = _cursor.getString(_cursorIndexOfFechaHora);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSincronizado);
        _item.sincronizado = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are both released after this single use, including when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<RhynEntity>> observarTodas() {
    // Newest first by comparing fechaHora as text, so the order is chronological only if the
    // stored strings sort that way; rows with NULL fechaHora come last.
    final String _sql = "SELECT * FROM rhyn ORDER BY fechaHora DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData runs call() again in the background whenever a write through this database
    // invalidates rhyn, such as insertar or eliminarPorId, as long as it has active observers;
    // false means call() is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"rhyn"}, false, new Callable<List<RhynEntity>>() {
      @Override
      public List<RhynEntity> call() throws Exception {
        // Same column-by-name mapping as obtenerNoSincronizadas, so a change to the entity's
        // fields has to be made in both copies.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfAndroidId = CursorUtil.getColumnIndexOrThrow(_cursor, "androidId");
          final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
          final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
          final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
          final int _cursorIndexOfPlantacion = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion");
          final int _cursorIndexOfTrampa = CursorUtil.getColumnIndexOrThrow(_cursor, "trampa");
          final int _cursorIndexOfHembras = CursorUtil.getColumnIndexOrThrow(_cursor, "hembras");
          final int _cursorIndexOfMachos = CursorUtil.getColumnIndexOrThrow(_cursor, "machos");
          final int _cursorIndexOfCebo = CursorUtil.getColumnIndexOrThrow(_cursor, "cebo");
          final int _cursorIndexOfFeromona = CursorUtil.getColumnIndexOrThrow(_cursor, "feromona");
          final int _cursorIndexOfFechaHora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHora");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          final List<RhynEntity> _result = new ArrayList<RhynEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RhynEntity _item;
            _item = new RhynEntity();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _item.uuid = null;
            } else {
              _item.uuid = _cursor.getString(_cursorIndexOfUuid);
            }
            if (_cursor.isNull(_cursorIndexOfAndroidId)) {
              _item.androidId = null;
            } else {
              _item.androidId = _cursor.getString(_cursorIndexOfAndroidId);
            }
            _item.latitud = _cursor.getDouble(_cursorIndexOfLatitud);
            _item.longitud = _cursor.getDouble(_cursorIndexOfLongitud);
            _item.operario = _cursor.getInt(_cursorIndexOfOperario);
            if (_cursor.isNull(_cursorIndexOfPlantacion)) {
              _item.plantacion = null;
            } else {
              _item.plantacion = _cursor.getString(_cursorIndexOfPlantacion);
            }
            if (_cursor.isNull(_cursorIndexOfTrampa)) {
              _item.trampa = null;
            } else {
              _item.trampa = _cursor.getString(_cursorIndexOfTrampa);
            }
            _item.hembras = _cursor.getInt(_cursorIndexOfHembras);
            _item.machos = _cursor.getInt(_cursorIndexOfMachos);
            if (_cursor.isNull(_cursorIndexOfCebo)) {
              _item.cebo = null;
            } else {
              _item.cebo = _cursor.getString(_cursorIndexOfCebo);
            }
            if (_cursor.isNull(_cursorIndexOfFeromona)) {
              _item.feromona = null;
            } else {
              _item.feromona = _cursor.getString(_cursorIndexOfFeromona);
            }
            if (_cursor.isNull(_cursorIndexOfFechaHora)) {
              _item.fechaHora = null;
            } else {
              _item.fechaHora = _cursor.getString(_cursorIndexOfFechaHora);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSincronizado);
            _item.sincronizado = _tmp != 0;
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here, because the same query object is reused each time
          // call() runs again.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The shared query is released only when this callable is garbage-collected, since the
        // LiveData may invoke it many times.
        _statement.release();
      }
    });
  }

  // Empty because every RhynEntity field is a number, a boolean or a String that SQLite stores
  // directly, so no type converter is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
