/*
 * Stores and reads field production records in the SQLite table produccion through Room, and
 * resets the AUTOINCREMENT counters of this table and of ubicaciones_produccion. Every write runs
 * one shared, precompiled statement inside its own transaction, then hands the statement back for
 * reuse. Reads map each cursor row column by column onto a ProduccionEntity, turning NULL text
 * into null and the 0/1 sincronizado column into a boolean. Two reads return LiveData that Room
 * re-runs whenever produccion changes, while obtenerNoSincronizadas queries once on the calling
 * thread. A sync pass can fetch the unsynced rows, then flag each one with marcarComoSincronizado
 * by id.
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
public final class ProduccionDao_Impl implements ProduccionDao {
  // Single database handle shared by every statement and query below; all transactions and
  // invalidation tracking go through it.
  private final RoomDatabase __db;

  // Built once and reused for every insertar call, so the SQL is compiled only once.
  private final EntityInsertionAdapter<ProduccionEntity> __insertionAdapterOfProduccionEntity;

  // Each SharedSQLiteStatement is acquired before use and must be released afterwards so the next
  // call can reuse the compiled statement.
  private final SharedSQLiteStatement __preparedStmtOfEliminarTodas;

  private final SharedSQLiteStatement __preparedStmtOfEliminarPorId;

  private final SharedSQLiteStatement __preparedStmtOfMarcarComoSincronizado;

  // Clears the sqlite_sequence entry for produccion, which holds the highest id handed out so far.
  private final SharedSQLiteStatement __preparedStmtOfResetearAutoincrement;

  // Same reset, but for the ubicaciones_produccion table, which no other method here reads or
  // writes.
  private final SharedSQLiteStatement __preparedStmtOfResetearAutoincrementUbicacion;

  public ProduccionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Binds all 18 ProduccionEntity fields, in column order, to the positional parameters of the
    // insert.
    this.__insertionAdapterOfProduccionEntity = new EntityInsertionAdapter<ProduccionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next key: an entity with
        // id 0 gets a new id, while id 7 is inserted as 7. OR ABORT makes a duplicate id fail the
        // statement and throw instead of replacing the row.
        return "INSERT OR ABORT INTO `produccion` (`id`,`uuid`,`androidId`,`latitud`,`longitud`,`operario`,`plantacion`,`lote`,`entrada`,`salida`,`palma_old`,`abiertas`,`cerradas`,`pequenos`,`medianos`,`grandes`,`fechaHora`,`sincronizado`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ProduccionEntity entity) {
        // id is bound first because parameter 1 feeds the nullif above.
        statement.bindLong(1, entity.id);
        // Text fields are bound as NULL when the Java field is null, since bindString does not
        // accept null.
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
        // Coordinates keep full double precision; the int counters below are widened to long for
        // binding.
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
        statement.bindLong(12, entity.abiertas);
        statement.bindLong(13, entity.cerradas);
        statement.bindLong(14, entity.pequenos);
        statement.bindLong(15, entity.medianos);
        statement.bindLong(16, entity.grandes);
        if (entity.fechaHora == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.fechaHora);
        }
        // SQLite has no boolean type, so sincronizado is stored as 1 for true and 0 for false; the
        // readers below map any non-zero value back to true.
        final int _tmp = entity.sincronizado ? 1 : 0;
        statement.bindLong(18, _tmp);
      }
    };
    // Deletes every row but leaves the id counter intact; call resetearAutoincrement as well to
    // restart ids.
    this.__preparedStmtOfEliminarTodas = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM produccion";
        return _query;
      }
    };
    this.__preparedStmtOfEliminarPorId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM produccion WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarcarComoSincronizado = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE produccion SET sincronizado = 1 WHERE id = ?";
        return _query;
      }
    };
    // With the sqlite_sequence row removed, the next AUTOINCREMENT id falls back to one more than
    // the largest existing id, so on an empty table ids start again at 1.
    this.__preparedStmtOfResetearAutoincrement = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM sqlite_sequence WHERE name='produccion'";
        return _query;
      }
    };
    this.__preparedStmtOfResetearAutoincrementUbicacion = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM sqlite_sequence WHERE name='ubicaciones_produccion'";
        return _query;
      }
    };
  }

  @Override
  public void insertar(final ProduccionEntity produccion) {
    // Throws if called inside a suspending Room transaction, where this blocking call would be
    // unsafe.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Throws on a constraint failure such as a duplicate id, and in that case
      // setTransactionSuccessful is skipped, so nothing is committed.
      __insertionAdapterOfProduccionEntity.insert(produccion);
      __db.setTransactionSuccessful();
    } finally {
      // Commits only if setTransactionSuccessful was reached; otherwise the transaction is rolled
      // back.
      __db.endTransaction();
    }
  }

  @Override
  public void eliminarTodas() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released in the outer finally, so
    // it is returned even if the delete throws.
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
    // The id is bound before the transaction starts; a missing id deletes nothing and raises no
    // error.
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

  // Sets sincronizado to 1 for one row, so obtenerNoSincronizadas stops returning it; an unknown
  // id changes no rows.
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

  // Resets only the counter, not the rows; if rows remain, the next id continues from the largest
  // existing id rather than from 1.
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

  // Touches only the sqlite_sequence row named ubicaciones_produccion; no produccion data changes.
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

  // Emits a single entity: the first row the unordered SELECT returns, or null when the table is
  // empty.
  @Override
  public LiveData<ProduccionEntity> obtenerTodas() {
    final String _sql = "SELECT * FROM produccion";
    // The query object is acquired once and reused by every re-run of the LiveData, which is why
    // it is released in finalize rather than after each call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room re-runs the Callable whenever the produccion table is invalidated by a write; false
    // means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"produccion"}, false, new Callable<ProduccionEntity>() {
      @Override
      @Nullable
      public ProduccionEntity call() throws Exception {
        // Runs on Room's background executor each time the LiveData is active and the data is
        // stale.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per query; a missing column throws
          // IllegalArgumentException.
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
          final int _cursorIndexOfAbiertas = CursorUtil.getColumnIndexOrThrow(_cursor, "abiertas");
          final int _cursorIndexOfCerradas = CursorUtil.getColumnIndexOrThrow(_cursor, "cerradas");
          final int _cursorIndexOfPequenos = CursorUtil.getColumnIndexOrThrow(_cursor, "pequenos");
          final int _cursorIndexOfMedianos = CursorUtil.getColumnIndexOrThrow(_cursor, "medianos");
          final int _cursorIndexOfGrandes = CursorUtil.getColumnIndexOrThrow(_cursor, "grandes");
          final int _cursorIndexOfFechaHora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHora");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          final ProduccionEntity _result;
          // Only the first row is read; any further rows are ignored.
          if (_cursor.moveToFirst()) {
            _result = new ProduccionEntity();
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
            _result.abiertas = _cursor.getInt(_cursorIndexOfAbiertas);
            _result.cerradas = _cursor.getInt(_cursorIndexOfCerradas);
            _result.pequenos = _cursor.getInt(_cursorIndexOfPequenos);
            _result.medianos = _cursor.getInt(_cursorIndexOfMedianos);
            _result.grandes = _cursor.getInt(_cursorIndexOfGrandes);
            if (_cursor.isNull(_cursorIndexOfFechaHora)) {
              _result.fechaHora = null;
            } else {
              _result.fechaHora = _cursor.getString(_cursorIndexOfFechaHora);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSincronizado);
            _result.sincronizado = _tmp != 0;
          } else {
            // An empty table yields null, so observers must handle a null value.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query when the Callable is garbage-collected, since the LiveData may
      // call it any number of times before that.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Runs synchronously on the calling thread and returns a fresh list, empty when every row is
  // synced.
  @Override
  public List<ProduccionEntity> obtenerNoSincronizadas() {
    // Matches only rows stored with 0; rows whose sincronizado column is NULL or any other value
    // are left out.
    final String _sql = "SELECT * FROM produccion WHERE sincronizado = 0";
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
      final int _cursorIndexOfAbiertas = CursorUtil.getColumnIndexOrThrow(_cursor, "abiertas");
      final int _cursorIndexOfCerradas = CursorUtil.getColumnIndexOrThrow(_cursor, "cerradas");
      final int _cursorIndexOfPequenos = CursorUtil.getColumnIndexOrThrow(_cursor, "pequenos");
      final int _cursorIndexOfMedianos = CursorUtil.getColumnIndexOrThrow(_cursor, "medianos");
      final int _cursorIndexOfGrandes = CursorUtil.getColumnIndexOrThrow(_cursor, "grandes");
      final int _cursorIndexOfFechaHora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHora");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      // The list is presized to the row count so adding items never grows it.
      final List<ProduccionEntity> _result = new ArrayList<ProduccionEntity>(_cursor.getCount());
      // moveToNext starts before the first row, so every row, including the first, is visited
      // once.
      while (_cursor.moveToNext()) {
        final ProduccionEntity _item;
        _item = new ProduccionEntity();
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
        _item.abiertas = _cursor.getInt(_cursorIndexOfAbiertas);
        _item.cerradas = _cursor.getInt(_cursorIndexOfCerradas);
        _item.pequenos = _cursor.getInt(_cursorIndexOfPequenos);
        _item.medianos = _cursor.getInt(_cursorIndexOfMedianos);
        _item.grandes = _cursor.getInt(_cursorIndexOfGrandes);
        if (_cursor.isNull(_cursorIndexOfFechaHora)) {
          _item.fechaHora = null;
        } else {
          _item.fechaHora = _cursor.getString(_cursorIndexOfFechaHora);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSincronizado);
        // Any non-zero stored value reads as synced, matching the 1/0 written by insertar and
        // marcarComoSincronizado.
        _item.sincronizado = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData queries, the query here runs exactly once, so it is released straight
      // after the cursor closes.
      _statement.release();
    }
  }

  // Emits the whole table as a new list after each change to produccion, newest first.
  @Override
  public LiveData<List<ProduccionEntity>> observarTodas() {
    // fechaHora is text, so the order is by string comparison; it matches chronological order only
    // if every value uses the same sortable format. Rows with a NULL fechaHora come last.
    final String _sql = "SELECT * FROM produccion ORDER BY fechaHora DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"produccion"}, false, new Callable<List<ProduccionEntity>>() {
      @Override
      @Nullable
      public List<ProduccionEntity> call() throws Exception {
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
          final int _cursorIndexOfAbiertas = CursorUtil.getColumnIndexOrThrow(_cursor, "abiertas");
          final int _cursorIndexOfCerradas = CursorUtil.getColumnIndexOrThrow(_cursor, "cerradas");
          final int _cursorIndexOfPequenos = CursorUtil.getColumnIndexOrThrow(_cursor, "pequenos");
          final int _cursorIndexOfMedianos = CursorUtil.getColumnIndexOrThrow(_cursor, "medianos");
          final int _cursorIndexOfGrandes = CursorUtil.getColumnIndexOrThrow(_cursor, "grandes");
          final int _cursorIndexOfFechaHora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHora");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          // An empty table produces an empty list, not null.
          final List<ProduccionEntity> _result = new ArrayList<ProduccionEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ProduccionEntity _item;
            _item = new ProduccionEntity();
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
            _item.abiertas = _cursor.getInt(_cursorIndexOfAbiertas);
            _item.cerradas = _cursor.getInt(_cursorIndexOfCerradas);
            _item.pequenos = _cursor.getInt(_cursorIndexOfPequenos);
            _item.medianos = _cursor.getInt(_cursorIndexOfMedianos);
            _item.grandes = _cursor.getInt(_cursorIndexOfGrandes);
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
          // Only the cursor is closed here; the query stays pooled for the next re-run until
          // finalize releases it.
          _cursor.close();
        }
      }

      // Frees the shared query once this Callable is no longer reachable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list because every column maps to a primitive or a String, so no type
  // converters are needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
