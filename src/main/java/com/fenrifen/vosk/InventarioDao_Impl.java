/*
 * Implements reads and writes of the inventario table on a Room database. The constructor builds
 * one insertion adapter and five shared prepared statements, and the write methods reuse them,
 * while each read method builds a fresh query. Every write runs in its own transaction: it borrows
 * its shared statement with acquire and hands it back in a finally block, so the compiled SQL is
 * reused across calls. Reads map cursor rows, column by column, into InventarioEntity objects,
 * either synchronously or through LiveData that reruns the query whenever inventario changes.
 * Deleting rows and resetting the id counter are separate calls, so a caller that wants ids to
 * restart must run both.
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
public final class InventarioDao_Impl implements InventarioDao {
  // Database that supplies the transactions, the connection behind every statement and the
  // invalidation tracker that drives the LiveData queries.
  private final RoomDatabase __db;

  // Builds and binds the INSERT for one entity, and its bind indices must match the column order
  // written in createQuery.
  private final EntityInsertionAdapter<InventarioEntity> __insertionAdapterOfInventarioEntity;

  private final SharedSQLiteStatement __preparedStmtOfEliminarTodas;

  private final SharedSQLiteStatement __preparedStmtOfEliminarPorId;

  private final SharedSQLiteStatement __preparedStmtOfMarcarComoSincronizado;

  // Both reset statements delete a row from sqlite_sequence, where SQLite records the highest id
  // issued to each AUTOINCREMENT table, and neither touches any data row.
  private final SharedSQLiteStatement __preparedStmtOfResetearAutoincrement;

  private final SharedSQLiteStatement __preparedStmtOfResetearAutoincrementUbicacion;

  public InventarioDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInventarioEntity = new EntityInsertionAdapter<InventarioEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the next key: an entity left
        // at id 0 gets a fresh id, while one with id 7 is inserted as 7 and, under OR ABORT, fails
        // with a constraint error if 7 already exists.
        return "INSERT OR ABORT INTO `inventario` (`id`,`uuid`,`androidId`,`latitud`,`longitud`,`operario`,`plantacion`,`lote`,`linea`,`iniciales`,`actuales`,`fechaHora`,`sincronizado`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final InventarioEntity entity) {
        // Indices 1 to 13 follow the column list above, so adding or reordering a column means
        // shifting every later index.
        statement.bindLong(1, entity.id);
        // Each String field is checked first and bound with bindNull when absent, so a missing
        // value is stored as SQL NULL.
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
        statement.bindLong(9, entity.linea);
        statement.bindLong(10, entity.iniciales);
        statement.bindLong(11, entity.actuales);
        if (entity.fechaHora == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.fechaHora);
        }
        // The boolean is stored as 1 or 0, the same values that the UPDATE in
        // marcarComoSincronizado writes and the sincronizado = 0 filter reads.
        final int _tmp = entity.sincronizado ? 1 : 0;
        statement.bindLong(13, _tmp);
      }
    };
    this.__preparedStmtOfEliminarTodas = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row but leaves the sqlite_sequence counter alone, so new ids keep counting
        // from the last one issued unless resetearAutoincrement also runs.
        final String _query = "DELETE FROM inventario";
        return _query;
      }
    };
    this.__preparedStmtOfEliminarPorId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM inventario WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarcarComoSincronizado = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets the flag to 1 for one row, which drops that row from the results of
        // obtenerNoSincronizadas.
        final String _query = "UPDATE inventario SET sincronizado = 1 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetearAutoincrement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sqlite_sequence WHERE name='inventario'";
        return _query;
      }
    };
    this.__preparedStmtOfResetearAutoincrementUbicacion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sqlite_sequence WHERE name='ubicaciones_inventario'";
        return _query;
      }
    };
  }

  @Override
  public void insertar(final InventarioEntity inventario) {
    // Fails fast if called from inside a suspending Room transaction, where this blocking call is
    // not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfInventarioEntity.insert(inventario);
      // If insert throws, this line is skipped and endTransaction rolls the insert back, while the
      // exception still reaches the caller.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void eliminarTodas() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is borrowed here and returned in the outer finally, so it goes back
    // even when the delete or the transaction fails.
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
    // The id is bound before the transaction starts, and an id with no matching row deletes
    // nothing and raises no error.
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
    // As in eliminarPorId, an unknown id updates zero rows without error.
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

  // With its sqlite_sequence row gone, SQLite picks the next id from the largest id still in
  // inventario. After eliminarTodas the next insert therefore gets id 1, and with a largest
  // remaining id of 12 it gets 13, even if higher ids were issued before.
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

  // Same reset, applied only to the counter of the ubicaciones_inventario table, whose rows this
  // class does not read or write.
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
  public LiveData<InventarioEntity> obtenerTodas() {
    // There is no ORDER BY and only the first row is mapped, so the LiveData carries whichever row
    // SQLite returns first, or null when the table is empty.
    final String _sql = "SELECT * FROM inventario";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // While the LiveData is observed, the callable reruns each time the invalidation tracker
    // reports a write to inventario, and false means it does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"inventario"}, false, new Callable<InventarioEntity>() {
      @Override
      public InventarioEntity call() throws Exception {
        // Each rerun opens a new cursor over the same acquired statement and closes it in the
        // finally block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are located by name, so SELECT * keeps working if column order changes, and a
          // missing column throws IllegalArgumentException.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfAndroidId = CursorUtil.getColumnIndexOrThrow(_cursor, "androidId");
          final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
          final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
          final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
          final int _cursorIndexOfPlantacion = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion");
          final int _cursorIndexOfLote = CursorUtil.getColumnIndexOrThrow(_cursor, "lote");
          final int _cursorIndexOfLinea = CursorUtil.getColumnIndexOrThrow(_cursor, "linea");
          final int _cursorIndexOfIniciales = CursorUtil.getColumnIndexOrThrow(_cursor, "iniciales");
          final int _cursorIndexOfActuales = CursorUtil.getColumnIndexOrThrow(_cursor, "actuales");
          final int _cursorIndexOfFechaHora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHora");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          final InventarioEntity _result;
          if(_cursor.moveToFirst()) {
            _result = new InventarioEntity();
            // Numeric columns are read without a null check, so a NULL there comes back as 0 or
            // 0.0.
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
            _result.linea = _cursor.getInt(_cursorIndexOfLinea);
            _result.iniciales = _cursor.getInt(_cursorIndexOfIniciales);
            _result.actuales = _cursor.getInt(_cursorIndexOfActuales);
            if (_cursor.isNull(_cursorIndexOfFechaHora)) {
              _result.fechaHora = null;
            } else {
              _result.fechaHora = _cursor.getString(_cursorIndexOfFechaHora);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSincronizado);
            // Any nonzero integer reads as true, which matches the 1 or 0 written by the insertion
            // adapter.
            _result.sincronizado = _tmp != 0;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Every rerun reuses the query object, so it goes back to Room's pool only when the callable
      // is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<InventarioEntity> obtenerNoSincronizadas() {
    // Runs synchronously on the calling thread and returns a snapshot list that later writes do
    // not update.
    final String _sql = "SELECT * FROM inventario WHERE sincronizado = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor into memory, and null supplies no cancellation signal.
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
      final int _cursorIndexOfLinea = CursorUtil.getColumnIndexOrThrow(_cursor, "linea");
      final int _cursorIndexOfIniciales = CursorUtil.getColumnIndexOrThrow(_cursor, "iniciales");
      final int _cursorIndexOfActuales = CursorUtil.getColumnIndexOrThrow(_cursor, "actuales");
      final int _cursorIndexOfFechaHora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHora");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      // The list is presized to the row count, and when no rows match the result is an empty list,
      // never null.
      final List<InventarioEntity> _result = new ArrayList<InventarioEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final InventarioEntity _item;
        _item = new InventarioEntity();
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
        _item.linea = _cursor.getInt(_cursorIndexOfLinea);
        _item.iniciales = _cursor.getInt(_cursorIndexOfIniciales);
        _item.actuales = _cursor.getInt(_cursorIndexOfActuales);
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
      // Unlike the LiveData queries, this one-shot query returns its statement to the pool as soon
      // as the cursor is read.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<InventarioEntity>> observarTodas() {
    // fechaHora is stored as text, so DESC orders by string comparison, and rows whose fechaHora
    // is NULL come last because SQLite ranks NULL below every string.
    final String _sql = "SELECT * FROM inventario ORDER BY fechaHora DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Emits a new list after each write to inventario, which includes every write method in this
    // class.
    return __db.getInvalidationTracker().createLiveData(new String[] {"inventario"}, false, new Callable<List<InventarioEntity>>() {
      @Override
      public List<InventarioEntity> call() throws Exception {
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
          final int _cursorIndexOfLinea = CursorUtil.getColumnIndexOrThrow(_cursor, "linea");
          final int _cursorIndexOfIniciales = CursorUtil.getColumnIndexOrThrow(_cursor, "iniciales");
          final int _cursorIndexOfActuales = CursorUtil.getColumnIndexOrThrow(_cursor, "actuales");
          final int _cursorIndexOfFechaHora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHora");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          final List<InventarioEntity> _result = new ArrayList<InventarioEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InventarioEntity _item;
            _item = new InventarioEntity();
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
            _item.linea = _cursor.getInt(_cursorIndexOfLinea);
            _item.iniciales = _cursor.getInt(_cursorIndexOfIniciales);
            _item.actuales = _cursor.getInt(_cursorIndexOfActuales);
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
        _statement.release();
      }
    });
  }

  // The list is empty because every field maps directly to an SQLite type, with the boolean stored
  // as an integer, so Room needs no TypeConverter here.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
