/*
 * Implements CosechaDao on a RoomDatabase with one insertion adapter and five reusable SQL
 * statements, all created in the constructor around the same database. Each write acquires its
 * statement, binds any id, runs it inside a transaction, and releases the statement even if
 * execution throws. The two LiveData readers wrap a SELECT in a Callable that the database's
 * invalidation tracker reruns when the cosecha table changes. obtenerNoSincronizadas instead reads
 * synchronously on the caller's thread. All three readers map cursor columns by name into new
 * CosechaEntity objects, turning SQL NULL into null strings and the sincronizado integer into a
 * boolean.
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
public final class CosechaDao_Impl implements CosechaDao {
  // Database shared by every statement and query below; all transactions and cursors go through
  // it.
  private final RoomDatabase __db;

  // Inserts one CosechaEntity per call, using the INSERT text from createQuery and the parameter
  // order in bind.
  private final EntityInsertionAdapter<CosechaEntity> __insertionAdapterOfCosechaEntity;

  // A SharedSQLiteStatement reuses its compiled statement between calls when it is free, which is
  // why each acquire below is paired with release in a finally block.
  private final SharedSQLiteStatement __preparedStmtOfEliminarTodas;

  private final SharedSQLiteStatement __preparedStmtOfEliminarPorId;

  private final SharedSQLiteStatement __preparedStmtOfMarcarComoSincronizado;

  private final SharedSQLiteStatement __preparedStmtOfResetearAutoincrement;

  private final SharedSQLiteStatement __preparedStmtOfResetearAutoincrementUbicacion;

  // Only creates the wrapper objects; each SQL text is compiled later, when its statement is first
  // acquired.
  public CosechaDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCosechaEntity = new EntityInsertionAdapter<CosechaEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity left with the default id gets the
        // next autoincrement key, while a nonzero id is inserted as given. Example: id 0 becomes
        // NULL and a new key is assigned; id 7 when row 7 already exists hits OR ABORT, so a
        // constraint error is raised and nothing is written.
        return "INSERT OR ABORT INTO `cosecha` (`id`,`uuid`,`androidId`,`latitud`,`longitud`,`operario`,`plantacion`,`lote`,`entrada`,`salida`,`cantidad`,`codigo_viaje`,`fechaHora`,`sincronizado`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final CosechaEntity entity) {
        // Parameter indexes 1 to 14 must follow the column order in the INSERT; primitive fields
        // bind directly, and each String binds NULL when it is null.
        statement.bindLong(1, entity.id);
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
        // latitud and longitud have no NULL case, so an entity whose coordinates were never set is
        // stored with 0.0, the Java default.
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
        if (entity.codigo_viaje == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.codigo_viaje);
        }
        if (entity.fechaHora == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.fechaHora);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0, matching the
        // sincronizado = 0 and = 1 tests in the queries.
        final int _tmp = entity.sincronizado ? 1 : 0;
        statement.bindLong(14, _tmp);
      }
    };
    // Clears every row but not the table's autoincrement counter, which resetearAutoincrement
    // handles separately.
    this.__preparedStmtOfEliminarTodas = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cosecha";
        return _query;
      }
    };
    this.__preparedStmtOfEliminarPorId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cosecha WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarcarComoSincronizado = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cosecha SET sincronizado = 1 WHERE id = ?";
        return _query;
      }
    };
    // Removing the table's sqlite_sequence row resets AUTOINCREMENT: the next key becomes one more
    // than the largest id still in the table, or 1 if the table is empty.
    this.__preparedStmtOfResetearAutoincrement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sqlite_sequence WHERE name='cosecha'";
        return _query;
      }
    };
    // Targets the counter of ubicaciones_cosecha; this class runs no other statement on that
    // table.
    this.__preparedStmtOfResetearAutoincrementUbicacion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sqlite_sequence WHERE name='ubicaciones_cosecha'";
        return _query;
      }
    };
  }

  @Override
  public void insertar(final CosechaEntity cosecha) {
    // Room check that throws if a suspending transaction is open when this blocking method is
    // entered.
    __db.assertNotSuspendingTransaction();
    // The insert commits only if setTransactionSuccessful runs; if insert throws, for example on a
    // duplicate id, endTransaction rolls the row back and the exception reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCosechaEntity.insert(cosecha);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void eliminarTodas() {
    __db.assertNotSuspendingTransaction();
    // Acquired outside the transaction and released in the outer finally, so the statement returns
    // to its wrapper whether the delete succeeds or throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfEliminarTodas.acquire();
    try {
      __db.beginTransaction();
      try {
        // On an empty table this affects zero rows and is not an error.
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
    // The id is bound before the transaction starts; an id with no matching row deletes nothing
    // and raises no error.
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
    // Only the row with this id changes, and no statement in this class sets sincronizado back to
    // 0.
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
        // Ids restart at 1 only if cosecha is already empty, for example after eliminarTodas; with
        // rows left, the next id follows the highest remaining one.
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
      // Released in finally, like every write here, so a failed delete does not keep the statement
      // checked out.
      __preparedStmtOfResetearAutoincrementUbicacion.release(_stmt);
    }
  }

  @Override
  public LiveData<List<CosechaEntity>> obtenerTodas() {
    final String _sql = "SELECT * FROM cosecha";
    // The query takes no parameters, hence 0 bind arguments; the statement lives as long as the
    // LiveData and is released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker runs the Callable on a background executor while the LiveData is observed, and
    // again after any commit that touches cosecha. false means the read is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"cosecha"}, false, new Callable<List<CosechaEntity>>() {
      @Override
      public List<CosechaEntity> call() throws Exception {
        // No cursor copying and no cancellation signal; the cursor is closed in finally even if a
        // column lookup throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the column order of SELECT * does not matter, but a
          // missing column throws.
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
          final int _cursorIndexOfCodigoViaje = CursorUtil.getColumnIndexOrThrow(_cursor, "codigo_viaje");
          final int _cursorIndexOfFechaHora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHora");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          // Presized to the row count so the list does not grow while rows are added.
          final List<CosechaEntity> _lista = new ArrayList<CosechaEntity>(_cursor.getCount());
          // Every row is read; an empty table emits an empty list.
          while (_cursor.moveToNext()) {
            final CosechaEntity _result = new CosechaEntity();
            // String columns are checked with isNull so SQL NULL becomes a Java null; the int and
            // double columns are read without that check.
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
            _result.cantidad = _cursor.getInt(_cursorIndexOfCantidad);
            if (_cursor.isNull(_cursorIndexOfCodigoViaje)) {
              _result.codigo_viaje = null;
            } else {
              _result.codigo_viaje = _cursor.getString(_cursorIndexOfCodigoViaje);
            }
            if (_cursor.isNull(_cursorIndexOfFechaHora)) {
              _result.fechaHora = null;
            } else {
              _result.fechaHora = _cursor.getString(_cursorIndexOfFechaHora);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSincronizado);
            // Any nonzero value counts as synchronized: the 1 written by marcarComoSincronizado
            // gives true and 0 gives false.
            _result.sincronizado = _tmp != 0;
            _lista.add(_result);
          }
          return _lista;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this Callable is finalized, because the LiveData
      // may rerun it many times.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<CosechaEntity> obtenerNoSincronizadas() {
    // Returns rows whose flag is still 0, meaning those inserted with sincronizado false and not
    // yet passed to marcarComoSincronizado.
    final String _sql = "SELECT * FROM cosecha WHERE sincronizado = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Unlike the LiveData readers, this runs on the caller's thread and blocks until the whole
    // list is built.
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
      final int _cursorIndexOfCodigoViaje = CursorUtil.getColumnIndexOrThrow(_cursor, "codigo_viaje");
      final int _cursorIndexOfFechaHora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHora");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      // An empty result gives an empty list, never null.
      final List<CosechaEntity> _result = new ArrayList<CosechaEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CosechaEntity _item;
        _item = new CosechaEntity();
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
        if (_cursor.isNull(_cursorIndexOfCodigoViaje)) {
          _item.codigo_viaje = null;
        } else {
          _item.codigo_viaje = _cursor.getString(_cursorIndexOfCodigoViaje);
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
      // Both the cursor and the pooled query are released here, because this statement serves a
      // single read.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<CosechaEntity>> observarTodas() {
    // fechaHora is a text column, so DESC orders by string comparison, which is newest-first only
    // if the stored format sorts that way. Rows with NULL fechaHora come last in descending order.
    final String _sql = "SELECT * FROM cosecha ORDER BY fechaHora DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same change tracking and row mapping as obtenerTodas; only the ORDER BY differs.
    return __db.getInvalidationTracker().createLiveData(new String[] {"cosecha"}, false, new Callable<List<CosechaEntity>>() {
      @Override
      public List<CosechaEntity> call() throws Exception {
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
          final int _cursorIndexOfCodigoViaje = CursorUtil.getColumnIndexOrThrow(_cursor, "codigo_viaje");
          final int _cursorIndexOfFechaHora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHora");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          final List<CosechaEntity> _result = new ArrayList<CosechaEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CosechaEntity _item;
            _item = new CosechaEntity();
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
            if (_cursor.isNull(_cursorIndexOfCodigoViaje)) {
              _item.codigo_viaje = null;
            } else {
              _item.codigo_viaje = _cursor.getString(_cursorIndexOfCodigoViaje);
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
        _statement.release();
      }
    });
  }

  // No type converters are needed: every field binds as a long, double or string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
