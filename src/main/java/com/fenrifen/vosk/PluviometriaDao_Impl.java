/*
 * Implements PluviometriaDao over a Room database, turning PluviometriaEntity objects into rows of
 * the pluviometria table and back. The constructor builds one insertion adapter and five reusable
 * shared statements from the same RoomDatabase. Each write method acquires its statement, binds
 * any id, runs it inside its own transaction and releases it. obtenerTodas returns LiveData that
 * reruns its query whenever Room's invalidation tracker sees the pluviometria table change, while
 * obtenerNoSincronizadas reads once on the calling thread. Both reads map cursor columns to entity
 * fields the same way, storing the sincronizado flag as the integer 0 or 1.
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
public final class PluviometriaDao_Impl implements PluviometriaDao {
  // Single database shared by the adapter and every statement; each public method except
  // obtenerTodas first calls assertNotSuspendingTransaction on it before touching a connection.
  private final RoomDatabase db;

  private final EntityInsertionAdapter<PluviometriaEntity> insertionAdapterOfPluviometriaEntity;

  private final SharedSQLiteStatement preparedStmtOfEliminarTodas;

  private final SharedSQLiteStatement preparedStmtOfEliminarPorId;

  private final SharedSQLiteStatement preparedStmtOfMarcarComoSincronizado;

  private final SharedSQLiteStatement preparedStmtOfResetearAutoincrement;

  private final SharedSQLiteStatement preparedStmtOfResetearAutoincrementUbicacion;

  public PluviometriaDao_Impl(RoomDatabase __db) {
    this.db = __db;
    // Builds the INSERT statement once and binds each entity's fields into it on every insert
    // call.
    this.insertionAdapterOfPluviometriaEntity = new EntityInsertionAdapter<PluviometriaEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id bound as 0 into NULL, so SQLite assigns the next key; for
        // example, a new entity with the default id 0 gets a fresh id, while an entity with id 7
        // is written as 7 and, under OR ABORT, fails with a constraint error if row 7 already
        // exists.
        return "INSERT OR ABORT INTO `pluviometria` (`id`,`uuid`,`androidId`,`fecha`,`operario`,`plantacion`,`estacion`,`precipitacion`,`afectaJornada`,`sincronizado`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PluviometriaEntity value) {
        // Placeholder positions 1 to 10 follow the column order in createQuery, so adding or
        // reordering a column means changing both together.
        stmt.bindLong(1, value.id);
        // Every String field is checked first so that a null value is written as SQL NULL instead
        // of being passed to bindString.
        if (value.uuid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.uuid);
        }
        if (value.androidId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.androidId);
        }
        if (value.fecha == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.fecha);
        }
        stmt.bindLong(5, value.operario);
        if (value.plantacion == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.plantacion);
        }
        if (value.estacion == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.estacion);
        }
        stmt.bindDouble(8, value.precipitacion);
        if (value.afectaJornada == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.afectaJornada);
        }
        final int _tmp;
        // The boolean is stored as an integer, 1 for true and 0 for false; the read methods turn
        // any non-zero value back into true.
        _tmp = value.sincronizado ? 1 : 0;
        stmt.bindLong(10, _tmp);
      }
    };
    // Each shared statement is compiled once and reused; the methods below pair every acquire with
    // a release in a finally block.
    this.preparedStmtOfEliminarTodas = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pluviometria";
        return _query;
      }
    };
    this.preparedStmtOfEliminarPorId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pluviometria WHERE id = ?";
        return _query;
      }
    };
    this.preparedStmtOfMarcarComoSincronizado = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE pluviometria SET sincronizado = 1 WHERE id = ?";
        return _query;
      }
    };
    this.preparedStmtOfResetearAutoincrement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // sqlite_sequence keeps the last AUTOINCREMENT value per table; deleting this table's row
        // means that, once pluviometria is empty, the next generated id starts again at 1.
        final String _query = "DELETE FROM sqlite_sequence WHERE name='pluviometria'";
        return _query;
      }
    };
    this.preparedStmtOfResetearAutoincrementUbicacion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same reset for the ubicacion table, which this class does not otherwise read or write.
        final String _query = "DELETE FROM sqlite_sequence WHERE name='ubicacion'";
        return _query;
      }
    };
  }

  @Override
  public void insertar(final PluviometriaEntity pluviometria) {
    // Guards against running this blocking call inside a Room suspending transaction.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      insertionAdapterOfPluviometriaEntity.insert(pluviometria);
      // If insert throws, this step is skipped, so endTransaction rolls the insert back and the
      // exception reaches the caller.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void eliminarTodas() {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = preparedStmtOfEliminarTodas.acquire();
    try {
      db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    } finally {
      // Release sits in the outer finally so the statement goes back for reuse even when the
      // transaction throws.
      preparedStmtOfEliminarTodas.release(_stmt);
    }
  }

  @Override
  public void eliminarPorId(final int id) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = preparedStmtOfEliminarPorId.acquire();
    int _argIndex = 1;
    // The shared statement keeps old bindings, so index 1 is rebound with this call's id before
    // running.
    _stmt.bindLong(_argIndex, id);
    try {
      db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    } finally {
      preparedStmtOfEliminarPorId.release(_stmt);
    }
  }

  @Override
  public void marcarComoSincronizado(final int id) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = preparedStmtOfMarcarComoSincronizado.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    try {
      db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    } finally {
      preparedStmtOfMarcarComoSincronizado.release(_stmt);
    }
  }

  @Override
  public void resetearAutoincrement() {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = preparedStmtOfResetearAutoincrement.acquire();
    try {
      db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    } finally {
      preparedStmtOfResetearAutoincrement.release(_stmt);
    }
  }

  @Override
  public void resetearAutoincrementUbicacion() {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = preparedStmtOfResetearAutoincrementUbicacion.acquire();
    try {
      db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    } finally {
      preparedStmtOfResetearAutoincrementUbicacion.release(_stmt);
    }
  }

  @Override
  public LiveData<List<PluviometriaEntity>> obtenerTodas() {
    // fecha is a text column, so DESC sorts it as text; rows with the same fecha show the higher
    // id first.
    final String _sql = "SELECT * FROM pluviometria ORDER BY fecha DESC, id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list tells the invalidation tracker which changes rerun the Callable, and false
    // means the query runs outside a transaction.
    return db.getInvalidationTracker().createLiveData(new String[]{"pluviometria"}, false, new Callable<List<PluviometriaEntity>>() {
      @Override
      public List<PluviometriaEntity> call() throws Exception {
        // Runs on each recomputation, so the statement must stay usable across calls and is not
        // released here.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfAndroidId = CursorUtil.getColumnIndexOrThrow(_cursor, "androidId");
          final int _cursorIndexOfFecha = CursorUtil.getColumnIndexOrThrow(_cursor, "fecha");
          final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
          final int _cursorIndexOfPlantacion = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion");
          final int _cursorIndexOfEstacion = CursorUtil.getColumnIndexOrThrow(_cursor, "estacion");
          final int _cursorIndexOfPrecipitacion = CursorUtil.getColumnIndexOrThrow(_cursor, "precipitacion");
          final int _cursorIndexOfAfectaJornada = CursorUtil.getColumnIndexOrThrow(_cursor, "afectaJornada");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          // Sized from the cursor's row count; an empty table yields an empty list, never null.
          final List<PluviometriaEntity> _result = new ArrayList<PluviometriaEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PluviometriaEntity _item;
            _item = new PluviometriaEntity();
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
            if (_cursor.isNull(_cursorIndexOfFecha)) {
              _item.fecha = null;
            } else {
              _item.fecha = _cursor.getString(_cursorIndexOfFecha);
            }
            _item.operario = _cursor.getInt(_cursorIndexOfOperario);
            if (_cursor.isNull(_cursorIndexOfPlantacion)) {
              _item.plantacion = null;
            } else {
              _item.plantacion = _cursor.getString(_cursorIndexOfPlantacion);
            }
            if (_cursor.isNull(_cursorIndexOfEstacion)) {
              _item.estacion = null;
            } else {
              _item.estacion = _cursor.getString(_cursorIndexOfEstacion);
            }
            _item.precipitacion = _cursor.getDouble(_cursorIndexOfPrecipitacion);
            if (_cursor.isNull(_cursorIndexOfAfectaJornada)) {
              _item.afectaJornada = null;
            } else {
              _item.afectaJornada = _cursor.getString(_cursorIndexOfAfectaJornada);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSincronizado);
            // Any non-zero stored value reads as true.
            _item.sincronizado = _tmp != 0;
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

  @Override
  public List<PluviometriaEntity> obtenerNoSincronizadas() {
    final String _sql = "SELECT * FROM pluviometria WHERE sincronizado = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfAndroidId = CursorUtil.getColumnIndexOrThrow(_cursor, "androidId");
      final int _cursorIndexOfFecha = CursorUtil.getColumnIndexOrThrow(_cursor, "fecha");
      final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
      final int _cursorIndexOfPlantacion = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion");
      final int _cursorIndexOfEstacion = CursorUtil.getColumnIndexOrThrow(_cursor, "estacion");
      final int _cursorIndexOfPrecipitacion = CursorUtil.getColumnIndexOrThrow(_cursor, "precipitacion");
      final int _cursorIndexOfAfectaJornada = CursorUtil.getColumnIndexOrThrow(_cursor, "afectaJornada");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      final List<PluviometriaEntity> _result = new ArrayList<PluviometriaEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PluviometriaEntity _item;
        _item = new PluviometriaEntity();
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
        if (_cursor.isNull(_cursorIndexOfFecha)) {
          _item.fecha = null;
        } else {
          _item.fecha = _cursor.getString(_cursorIndexOfFecha);
        }
        _item.operario = _cursor.getInt(_cursorIndexOfOperario);
        if (_cursor.isNull(_cursorIndexOfPlantacion)) {
          _item.plantacion = null;
        } else {
          _item.plantacion = _cursor.getString(_cursorIndexOfPlantacion);
        }
        if (_cursor.isNull(_cursorIndexOfEstacion)) {
          _item.estacion = null;
        } else {
          _item.estacion = _cursor.getString(_cursorIndexOfEstacion);
        }
        _item.precipitacion = _cursor.getDouble(_cursorIndexOfPrecipitacion);
        if (_cursor.isNull(_cursorIndexOfAfectaJornada)) {
          _item.afectaJornada = null;
        } else {
          _item.afectaJornada = _cursor.getString(_cursorIndexOfAfectaJornada);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSincronizado);
        _item.sincronizado = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after the single read, unlike the statement in obtenerTodas, which must
      // live as long as its LiveData.
      _statement.release();
    }
  }

  // Every field maps directly to an int, double, String or boolean column, so no type converters
  // are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
