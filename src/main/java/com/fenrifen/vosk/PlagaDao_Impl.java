/*
 * Stores and reads pest records in the SQLite table plagas through Room, mapping each PlagaEntity
 * field to the column of the same name. Every write is one statement run inside its own
 * transaction, using a statement prepared once in the constructor and borrowed for each call.
 * Reads come in two forms: a blocking list of rows still marked unsynced, and two LiveData lists
 * that Room queries again whenever a committed transaction touches plagas. Writes made here are
 * therefore what push fresh lists to those observers. Calling eliminarTodas before
 * resetearAutoincrement makes the next inserted row get id 1.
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

public final class PlagaDao_Impl implements PlagaDao {
  /**
   * Database that every method runs against; its transactions and invalidation tracker link the
   * writes here to the LiveData reads.
   */
  private final RoomDatabase __db;

  /**
   * Binds one PlagaEntity into the prepared INSERT and runs it; insertar reuses it on every call.
   */
  private final EntityInsertionAdapter<PlagaEntity> __insertionAdapterOfPlagaEntity;

  /**
   * Each SharedSQLiteStatement compiles its SQL once and hands out that statement while it is
   * free; a caller that finds it busy gets a new one instead, so every acquire must be paired with
   * a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfEliminarTodas;

  private final SharedSQLiteStatement __preparedStmtOfEliminarPorId;

  private final SharedSQLiteStatement __preparedStmtOfMarcarComoSincronizado;

  /**
   * Removes the plagas row from SQLite's sqlite_sequence table, which records the highest id
   * AUTOINCREMENT has handed out for that table.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetearAutoincrement;

  /**
   * Same reset for the sqlite_sequence row named ubicaciones_plaga, a table this DAO otherwise
   * never reads or writes.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetearAutoincrementUbicacion;

  public PlagaDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlagaEntity = new EntityInsertionAdapter<PlagaEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT value;
        // a new PlagaEntity with id 0, inserted after ids 1 to 7 were used, gets 8. A nonzero id
        // is inserted as given, and OR ABORT makes a duplicate id fail with a constraint error
        // instead of replacing the existing row.
        return "INSERT OR ABORT INTO `plagas` (`id`,`uuid`,`androidId`,`latitud`,`longitud`,`operario`,`plantacion`,`lote`,`entrada`,`salida`,`palma_old`,`plaga`,`estado`,`fechaHora`,`sincronizado`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final PlagaEntity entity) {
        // Parameter positions 1 to 15 follow the column list in the INSERT above, so adding or
        // reordering a column means changing both together.
        statement.bindLong(1, entity.id);
        // Nullable String fields bind SQL NULL explicitly, because Android's bindString rejects a
        // null value.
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
        // Primitive fields cannot be null and bind directly, so an unset latitud or longitud is
        // stored as 0.0, not NULL.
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
        statement.bindLong(11, entity.palma_old);
        if (entity.plaga == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.plaga);
        }
        if (entity.estado == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.estado);
        }
        if (entity.fechaHora == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.fechaHora);
        }
        // SQLite has no boolean type, so sincronizado is stored as 1 or 0; the readers below turn
        // any nonzero value back into true.
        final int _tmp = entity.sincronizado ? 1 : 0;
        statement.bindLong(15, _tmp);
      }
    };
    this.__preparedStmtOfEliminarTodas = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM plagas";
        return _query;
      }
    };
    this.__preparedStmtOfEliminarPorId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM plagas WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarcarComoSincronizado = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only ever sets the flag to 1; nothing in this DAO sets it back to 0, so a marked row
        // drops out of the obtenerNoSincronizadas result.
        final String _query = "UPDATE plagas SET sincronizado = 1 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetearAutoincrement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Without this row, SQLite takes the next id as the largest id still in plagas plus 1: on
        // an empty table that is 1, while with rows up to id 20 left it is 21.
        final String _query = "DELETE FROM sqlite_sequence WHERE name='plagas'";
        return _query;
      }
    };
    this.__preparedStmtOfResetearAutoincrementUbicacion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sqlite_sequence WHERE name='ubicaciones_plaga'";
        return _query;
      }
    };
  }

  /**
   * setTransactionSuccessful is reached only if insert returns, so a constraint failure rolls the
   * transaction back and the exception reaches the caller. The assigned id is neither returned nor
   * written back into plaga, which keeps its id of 0.
   */
  @Override
  public void insertar(final PlagaEntity plaga) {
    // Room's check against running this blocking call inside a suspending (coroutine) transaction;
    // it throws rather than proceed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlagaEntity.insert(plaga);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits or rolls back and, once no transaction is open, prompts Room's
      // invalidation tracker to recheck plagas, which refreshes the LiveData from obtenerTodas and
      // observarTodas.
      __db.endTransaction();
    }
  }

  /**
   * Deletes every row but leaves the plagas counter in sqlite_sequence as it was, so new ids keep
   * climbing from the last one used until resetearAutoincrement is called.
   */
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
      // release sits in the outer finally so the statement goes back to be reused even when the
      // delete or the transaction throws.
      __preparedStmtOfEliminarTodas.release(_stmt);
    }
  }

  @Override
  public void eliminarPorId(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfEliminarPorId.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction opens; an id with no matching row deletes nothing and
    // raises no error, since the affected-row count from executeUpdateDelete is dropped.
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

  /**
   * Same borrow, bind, transaction and release pattern as eliminarPorId; an id that matches no row
   * changes nothing and reports nothing back.
   */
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

  /**
   * Run it only after the rows are gone, for example right after eliminarTodas; with rows still
   * present, SQLite simply resumes after the largest remaining id.
   */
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

  /**
   * Clears only the counter; it deletes no rows from ubicaciones_plaga.
   */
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

  /**
   * Returns a LiveData that runs the query off the main thread when it first becomes active, and
   * again each time a commit touches plagas while it still has observers.
   */
  @Override
  public LiveData<List<PlagaEntity>> obtenerTodas() {
    final String _sql = "SELECT * FROM plagas";
    // The query has no parameters, so the RoomSQLiteQuery is acquired for 0 arguments and reused
    // by every run of call below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag runs each query without wrapping it in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"plagas"}, false, new Callable<List<PlagaEntity>>() {
      @Override
      public List<PlagaEntity> call() throws Exception {
        // false skips copying the cursor into memory, and null means no cancellation signal is
        // passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name on each run; a missing column throws
          // IllegalArgumentException instead of reading the wrong slot.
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
          final int _cursorIndexOfPalmaOld = CursorUtil.getColumnIndexOrThrow(_cursor, "palma_old");
          final int _cursorIndexOfPlaga = CursorUtil.getColumnIndexOrThrow(_cursor, "plaga");
          final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
          final int _cursorIndexOfFechaHora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHora");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          final List<PlagaEntity> _lista = new ArrayList<PlagaEntity>(_cursor.getCount());
          // Every row is mapped, and an empty table emits an empty list. With no ORDER BY, SQLite
          // does not fix the order of the rows.
          while (_cursor.moveToNext()) {
            final PlagaEntity _result = new PlagaEntity();
            _result.id = _cursor.getInt(_cursorIndexOfId);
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
            _result.palma_old = _cursor.getInt(_cursorIndexOfPalmaOld);
            if (_cursor.isNull(_cursorIndexOfPlaga)) {
              _result.plaga = null;
            } else {
              _result.plaga = _cursor.getString(_cursorIndexOfPlaga);
            }
            if (_cursor.isNull(_cursorIndexOfEstado)) {
              _result.estado = null;
            } else {
              _result.estado = _cursor.getString(_cursorIndexOfEstado);
            }
            if (_cursor.isNull(_cursorIndexOfFechaHora)) {
              _result.fechaHora = null;
            } else {
              _result.fechaHora = _cursor.getString(_cursorIndexOfFechaHora);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSincronizado);
            // Any nonzero value reads as true, so a stored 2 would also count as synced, matching
            // the 1 or 0 written by the insert binding.
            _result.sincronizado = _tmp != 0;
            _lista.add(_result);
          }
          return _lista;
        } finally {
          // The cursor closes after every run, but the statement stays acquired for the next
          // invalidation.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // All runs share one statement, so it goes back to Room's pool only when this Callable is
        // garbage-collected along with its LiveData, not after each query.
        _statement.release();
      }
    });
  }

  /**
   * Blocking read of rows whose flag is still 0, in whatever order SQLite returns them; Room
   * refuses to run it on the main thread unless the database allows main-thread queries.
   */
  @Override
  public List<PlagaEntity> obtenerNoSincronizadas() {
    final String _sql = "SELECT * FROM plagas WHERE sincronizado = 0";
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
      final int _cursorIndexOfPalmaOld = CursorUtil.getColumnIndexOrThrow(_cursor, "palma_old");
      final int _cursorIndexOfPlaga = CursorUtil.getColumnIndexOrThrow(_cursor, "plaga");
      final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
      final int _cursorIndexOfFechaHora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHora");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      // When every row is synced the loop never runs and an empty list is returned, never null.
      final List<PlagaEntity> _result = new ArrayList<PlagaEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PlagaEntity _item;
        _item = new PlagaEntity();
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
        _item.palma_old = _cursor.getInt(_cursorIndexOfPalmaOld);
        if (_cursor.isNull(_cursorIndexOfPlaga)) {
          _item.plaga = null;
        } else {
          _item.plaga = _cursor.getString(_cursorIndexOfPlaga);
        }
        if (_cursor.isNull(_cursorIndexOfEstado)) {
          _item.estado = null;
        } else {
          _item.estado = _cursor.getString(_cursorIndexOfEstado);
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
      _cursor.close();
      // Unlike the LiveData reads, this query runs only once, so its statement is released as soon
      // as the cursor closes.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<PlagaEntity>> observarTodas() {
    // fechaHora is a String, so DESC compares text: newest-first holds only if every value uses
    // one fixed-width, most-significant-first layout, and rows whose fechaHora is NULL come last.
    final String _sql = "SELECT * FROM plagas ORDER BY fechaHora DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"plagas"}, false, new Callable<List<PlagaEntity>>() {
      @Override
      public List<PlagaEntity> call() throws Exception {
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
          final int _cursorIndexOfPalmaOld = CursorUtil.getColumnIndexOrThrow(_cursor, "palma_old");
          final int _cursorIndexOfPlaga = CursorUtil.getColumnIndexOrThrow(_cursor, "plaga");
          final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
          final int _cursorIndexOfFechaHora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHora");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          final List<PlagaEntity> _result = new ArrayList<PlagaEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PlagaEntity _item;
            _item = new PlagaEntity();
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
            _item.palma_old = _cursor.getInt(_cursorIndexOfPalmaOld);
            if (_cursor.isNull(_cursorIndexOfPlaga)) {
              _item.plaga = null;
            } else {
              _item.plaga = _cursor.getString(_cursorIndexOfPlaga);
            }
            if (_cursor.isNull(_cursorIndexOfEstado)) {
              _item.estado = null;
            } else {
              _item.estado = _cursor.getString(_cursorIndexOfEstado);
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
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Same deferred release as in obtenerTodas, since every refresh of this LiveData reuses
        // the statement.
        _statement.release();
      }
    });
  }

  /**
   * Empty because every PlagaEntity field is a primitive, a boolean or a String that maps to a
   * SQLite column without a TypeConverter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
