/*
 * Implements the DAO for the ablacion table on the single RoomDatabase handed to the constructor.
 * Each write runs either the insertion adapter or one of five reusable prepared statements inside
 * its own transaction. Each read builds a RoomSQLiteQuery, walks a Cursor and copies every row
 * into a new AblacionEntity, finding columns by name. obtenerTodas and observarTodas return
 * LiveData from the invalidation tracker, so the query runs again when the "ablacion" table
 * changes while the data is observed. obtenerNoSincronizadas runs once, on the calling thread.
 */
package com.fenrifen.vosk;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
public final class AblacionDao_Impl implements AblacionDao {
  // The database that every statement, transaction and query in this class goes through, including
  // the invalidation tracker that feeds the LiveData reads.
  private final RoomDatabase __db;

  // Compiles the INSERT once and binds each entity's fields into it on every call to insertar.
  private final EntityInsertionAdapter<AblacionEntity> __insertionAdapterOfAblacionEntity;

  // Each SharedSQLiteStatement hands out its compiled statement through acquire and takes it back
  // through release, so a method must release what it acquired.
  private final SharedSQLiteStatement __preparedStmtOfEliminarTodas;

  private final SharedSQLiteStatement __preparedStmtOfEliminarPorId;

  private final SharedSQLiteStatement __preparedStmtOfMarcarComoSincronizado;

  private final SharedSQLiteStatement __preparedStmtOfResetearAutoincrement;

  private final SharedSQLiteStatement __preparedStmtOfResetearAutoincrementUbicacion;

  public AblacionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Maps the entity's public fields, in declared column order, onto the 13 placeholders of the
    // INSERT below.
    this.__insertionAdapterOfAblacionEntity = new EntityInsertionAdapter<AblacionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so SQLite assigns the next id: a new
        // AblacionEntity() with id 0 gets an id from the table. A nonzero id is inserted as given,
        // and OR ABORT makes a duplicate id fail the insert with a constraint error.
        return "INSERT OR ABORT INTO `ablacion` (`id`,`uuid`,`androidId`,`latitud`,`longitud`,`operario`,`plantacion`,`lote`,`entrada`,`salida`,`cantidad`,`fechaHora`,`sincronizado`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AblacionEntity entity) {
        // Placeholder positions must follow the column list in createQuery: 1 is id, 13 is
        // sincronizado, and shifting one of them writes values into the wrong columns.
        statement.bindLong(1, entity.id);
        // Null strings are bound as SQL NULL and only non-null values reach bindString; the same
        // pattern covers androidId, plantacion, lote and fechaHora.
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
        if (entity.lote == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.lote);
        }
        statement.bindLong(9, entity.entrada);
        statement.bindLong(10, entity.salida);
        statement.bindLong(11, entity.cantidad);
        if (entity.fechaHora == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.fechaHora);
        }
        // The boolean is stored as 1 or 0, which the "sincronizado = 0" select and the
        // "sincronizado = 1" update rely on.
        final int _tmp = entity.sincronizado ? 1 : 0;
        statement.bindLong(13, _tmp);
      }
    };
    // The remaining statements take their SQL as fixed text; only the two that filter on id have a
    // placeholder.
    this.__preparedStmtOfEliminarTodas = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM ablacion";
        return _query;
      }
    };
    this.__preparedStmtOfEliminarPorId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM ablacion WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarcarComoSincronizado = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE ablacion SET sincronizado = 1 WHERE id = ?";
        return _query;
      }
    };
    // Removing the table's row from sqlite_sequence restarts its AUTOINCREMENT counter. After
    // eliminarTodas and then this, the next insert gets id 1; without it, ids keep counting up
    // from the highest one ever given out.
    this.__preparedStmtOfResetearAutoincrement = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM sqlite_sequence WHERE name='ablacion'";
        return _query;
      }
    };
    // Resets the counter of the 'ubicaciones' table, which this class otherwise never reads or
    // writes; it only shares the same database file.
    this.__preparedStmtOfResetearAutoincrementUbicacion = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM sqlite_sequence WHERE name='ubicaciones'";
        return _query;
      }
    };
  }

  // Runs the insert in its own transaction. endTransaction in the finally block commits only if
  // setTransactionSuccessful was reached, so an exception such as a duplicate id rolls the insert
  // back and then propagates to the caller.
  @Override
  public void insertar(final AblacionEntity ablacion) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAblacionEntity.insert(ablacion);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Acquires the statement before the transaction and releases it in the outer finally, so it goes
  // back for reuse even if the delete throws. Ending the transaction lets the tracker refresh
  // observers of the two LiveData reads.
  @Override
  public void eliminarTodas() {
    __db.assertNotSuspendingTransaction();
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

  // The id is bound to placeholder 1 before the transaction starts. An id with no row deletes
  // nothing and raises no error, and the affected row count is discarded.
  @Override
  public void eliminarPorId(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfEliminarPorId.acquire();
    int _argIndex = 1;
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

  // Setting the flag to 1 removes the row from the next obtenerNoSincronizadas result; an unknown
  // id changes nothing and is not reported.
  @Override
  public void marcarComoSincronizado(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarcarComoSincronizado.acquire();
    int _argIndex = 1;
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

  // Same acquire, transaction and release sequence as the other writes. It leaves the rows of
  // ablacion untouched.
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

  // Same sequence, but aimed at the 'ubicaciones' counter.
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

  // The query object is acquired once and reused on every run of the Callable. It is released only
  // in finalize, because the LiveData may run call many times while it is observed.
  @Override
  public LiveData<List<AblacionEntity>> obtenerTodas() {
    final String _sql = "SELECT * FROM ablacion";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"ablacion"}, false, new Callable<List<AblacionEntity>>() {
      @Override
      @Nullable
      public List<AblacionEntity> call() throws Exception {
        // Runs the select with no cancellation signal, giving a fresh cursor on each run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the physical column order does not matter; a missing
          // column throws instead of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfAndroidId = CursorUtil.getColumnIndexOrThrow(_cursor, "androidId");
          final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
          final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
          final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
          final int _cursorIndexOfPlantacion = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion");
          final int _cursorIndexOfLote = CursorUtil.getColumnIndexOrThrow(_cursor, "lote");
          final int _cursorIndexOfEntrada = CursorUtil.getColumnIndexOrThrow(_cursor, "entrada");
          final int _cursorIndexOfSalida = CursorUtil.getColumnIndexOrThrow(_cursor, "salida");
          final int _cursorIndexOfCantidad = CursorUtil.getColumnIndexOrThrow(_cursor, "cantidad");
          final int _cursorIndexOfFechaHora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHora");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          // Presizes the list to the row count so adding rows does not grow it.
          final List<AblacionEntity> _lista = new ArrayList<AblacionEntity>(_cursor.getCount());
          // Every row is mapped, and an empty table makes the LiveData emit an empty list.
          while (_cursor.moveToNext()) {
            final AblacionEntity _result = new AblacionEntity();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            // Text columns are checked for NULL before reading, so a stored NULL comes back as a
            // null field.
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _result.uuid = null;
            } else {
              _result.uuid = _cursor.getString(_cursorIndexOfUuid);
            }
            if (_cursor.isNull(_cursorIndexOfAndroidId)) {
              _result.androidId = null;
            } else {
              _result.androidId = _cursor.getString(_cursorIndexOfAndroidId);
            }
            // Numeric columns are read directly, with no NULL check.
            _result.latitud = _cursor.getDouble(_cursorIndexOfLatitud);
            _result.longitud = _cursor.getDouble(_cursorIndexOfLongitud);
            _result.operario = _cursor.getInt(_cursorIndexOfOperario);
            if (_cursor.isNull(_cursorIndexOfPlantacion)) {
              _result.plantacion = null;
            } else {
              _result.plantacion = _cursor.getString(_cursorIndexOfPlantacion);
            }
            if (_cursor.isNull(_cursorIndexOfLote)) {
              _result.lote = null;
            } else {
              _result.lote = _cursor.getString(_cursorIndexOfLote);
            }
            _result.entrada = _cursor.getInt(_cursorIndexOfEntrada);
            _result.salida = _cursor.getInt(_cursorIndexOfSalida);
            _result.cantidad = _cursor.getInt(_cursorIndexOfCantidad);
            if (_cursor.isNull(_cursorIndexOfFechaHora)) {
              _result.fechaHora = null;
            } else {
              _result.fechaHora = _cursor.getString(_cursorIndexOfFechaHora);
            }
            // Any nonzero stored value maps to true: 1 gives true, 0 gives false.
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSincronizado);
            _result.sincronizado = _tmp != 0;
            _lista.add(_result);
          }
          return _lista;
        } finally {
          // Only the cursor is closed here; the query object must survive for the next refresh.
          _cursor.close();
        }
      }

      // Returns the query object to its pool once the Callable itself is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocks the caller and returns the rows still flagged 0, in no set order, or an empty list when
  // every row has been marked.
  @Override
  public List<AblacionEntity> obtenerNoSincronizadas() {
    final String _sql = "SELECT * FROM ablacion WHERE sincronizado = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfAndroidId = CursorUtil.getColumnIndexOrThrow(_cursor, "androidId");
      final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
      final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
      final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
      final int _cursorIndexOfPlantacion = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion");
      final int _cursorIndexOfLote = CursorUtil.getColumnIndexOrThrow(_cursor, "lote");
      final int _cursorIndexOfEntrada = CursorUtil.getColumnIndexOrThrow(_cursor, "entrada");
      final int _cursorIndexOfSalida = CursorUtil.getColumnIndexOrThrow(_cursor, "salida");
      final int _cursorIndexOfCantidad = CursorUtil.getColumnIndexOrThrow(_cursor, "cantidad");
      final int _cursorIndexOfFechaHora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHora");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      // Presized to the cursor's row count, as in the LiveData reads.
      final List<AblacionEntity> _result = new ArrayList<AblacionEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AblacionEntity _item;
        _item = new AblacionEntity();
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
        if (_cursor.isNull(_cursorIndexOfLote)) {
          _item.lote = null;
        } else {
          _item.lote = _cursor.getString(_cursorIndexOfLote);
        }
        _item.entrada = _cursor.getInt(_cursorIndexOfEntrada);
        _item.salida = _cursor.getInt(_cursorIndexOfSalida);
        _item.cantidad = _cursor.getInt(_cursorIndexOfCantidad);
        if (_cursor.isNull(_cursorIndexOfFechaHora)) {
          _item.fechaHora = null;
        } else {
          _item.fechaHora = _cursor.getString(_cursorIndexOfFechaHora);
        }
        // The stored 0 or 1 becomes the boolean; for this query every row read back holds false.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSincronizado);
        _item.sincronizado = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Both the cursor and the query object are released here, because this read runs only once.
      _statement.release();
    }
  }

  // Same mapping as obtenerTodas, sorted newest first by the fechaHora text.
  @Override
  public LiveData<List<AblacionEntity>> observarTodas() {
    // fechaHora is compared as text, so "9:00" ranks above "10:00" in descending order; rows with
    // NULL fechaHora sort last.
    final String _sql = "SELECT * FROM ablacion ORDER BY fechaHora DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"ablacion"}, false, new Callable<List<AblacionEntity>>() {
      @Override
      @NonNull
      public List<AblacionEntity> call() throws Exception {
        // Each refresh opens a new cursor over the same query object.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfAndroidId = CursorUtil.getColumnIndexOrThrow(_cursor, "androidId");
          final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
          final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
          final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
          final int _cursorIndexOfPlantacion = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion");
          final int _cursorIndexOfLote = CursorUtil.getColumnIndexOrThrow(_cursor, "lote");
          final int _cursorIndexOfEntrada = CursorUtil.getColumnIndexOrThrow(_cursor, "entrada");
          final int _cursorIndexOfSalida = CursorUtil.getColumnIndexOrThrow(_cursor, "salida");
          final int _cursorIndexOfCantidad = CursorUtil.getColumnIndexOrThrow(_cursor, "cantidad");
          final int _cursorIndexOfFechaHora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHora");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          // Starts as an empty list, so an empty table is emitted as an empty list.
          final List<AblacionEntity> _result = new ArrayList<AblacionEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AblacionEntity _item;
            _item = new AblacionEntity();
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
            if (_cursor.isNull(_cursorIndexOfLote)) {
              _item.lote = null;
            } else {
              _item.lote = _cursor.getString(_cursorIndexOfLote);
            }
            _item.entrada = _cursor.getInt(_cursorIndexOfEntrada);
            _item.salida = _cursor.getInt(_cursorIndexOfSalida);
            _item.cantidad = _cursor.getInt(_cursorIndexOfCantidad);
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
          // As in obtenerTodas, only the cursor is closed per run.
          _cursor.close();
        }
      }

      // Releases the shared query object only when the Callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list because the entity's fields are only int, double, boolean and String,
  // none of which needs a type converter.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
