/*
 * Maps rows of the controlpc table to ControlpcEntity objects and back for the ControlpcDao
 * interface, using the Room database passed to the constructor. The constructor prepares the
 * fixed-SQL writes once: three entity adapters for insert, delete and full-row update keyed on id,
 * plus five shared statements that each call acquires, binds, runs inside a transaction and
 * releases. Reads build a RoomSQLiteQuery per call, copy each cursor row column by column into a
 * new entity, then close the cursor and release the query. Rows go from pending (sincronizado 0)
 * to done (sincronizado 1) by uuid; eliminarSincronizadas can then purge them, and the
 * sqlite_sequence resets restart id numbering. Every method except observarTodas runs its SQL on
 * the calling thread and returns only when it finishes.
 */
package com.fenrifen.vosk;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Its only state is the final database reference and statement holders set in the constructor, so
 * one instance can serve every caller of the DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ControlpcDao_Impl implements ControlpcDao {
  // Every method runs its SQL through this database, and it is also the owner handed to each
  // adapter and shared statement below.
  private final RoomDatabase __db;

  // Binds all twelve columns in declaration order with id first, so that an id of 0 can be turned
  // into a key SQLite assigns.
  private final EntityInsertionAdapter<ControlpcEntity> __insertionAdapterOfControlpcEntity;

  // Keyed only on id, so every other field of the entity passed to eliminarLabor is ignored.
  private final EntityDeletionOrUpdateAdapter<ControlpcEntity> __deletionAdapterOfControlpcEntity;

  // Rewrites every column of the row whose id equals the entity's id.
  private final EntityDeletionOrUpdateAdapter<ControlpcEntity> __updateAdapterOfControlpcEntity;

  // A shared statement keeps one compiled statement for reuse; if it is not released after use,
  // later acquires compile fresh copies instead of reusing it.
  private final SharedSQLiteStatement __preparedStmtOfEliminarPorId;

  // Deletes in bulk by the sync flag rather than by key.
  private final SharedSQLiteStatement __preparedStmtOfEliminarSincronizadas;

  // Works on SQLite's sqlite_sequence bookkeeping table, not on controlpc itself.
  private final SharedSQLiteStatement __preparedStmtOfResetearAutoincrement;

  // Same reset as above, aimed at the ubicaciones entry.
  private final SharedSQLiteStatement __preparedStmtOfResetearAutoincrementUbicacion;

  // Matches by uuid rather than id, so one call flags every row that carries that uuid.
  private final SharedSQLiteStatement __preparedStmtOfMarcarComoSincronizado;

  public ControlpcDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Each entity field is written without conversion, which is why getRequiredConverters returns
    // an empty list.
    this.__insertionAdapterOfControlpcEntity = new EntityInsertionAdapter<ControlpcEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a fresh entity with id 0 gets a key assigned
        // by SQLite, while a nonzero id is stored as given; OR ABORT makes a clash with an
        // existing id throw and undo just this statement.
        return "INSERT OR ABORT INTO `controlpc` (`id`,`plantacion`,`operario`,`lote`,`entrada`,`salida`,`cantidad`,`fechahora`,`uuid`,`latitud`,`longitud`,`sincronizado`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final ControlpcEntity entity) {
        // Parameter 1 is the value nullif tests, so leaving id at 0 is how a caller asks for a new
        // key.
        statement.bindLong(1, entity.id);
        // Each reference field is checked so that an unset value is stored as SQL NULL instead of
        // being handed to bindString.
        if (entity.plantacion == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.plantacion);
        }
        if (entity.operario == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.operario);
        }
        if (entity.lote == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.lote);
        }
        if (entity.entrada == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.entrada);
        }
        if (entity.salida == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.salida);
        }
        if (entity.cantidad == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.cantidad);
        }
        if (entity.fechahora == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.fechahora);
        }
        if (entity.uuid == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.uuid);
        }
        // Coordinates and the sync flag are primitives, so they are always written as numbers and
        // never as NULL.
        statement.bindDouble(10, entity.latitud);
        statement.bindDouble(11, entity.longitud);
        statement.bindLong(12, entity.sincronizado);
      }
    };
    this.__deletionAdapterOfControlpcEntity = new EntityDeletionOrUpdateAdapter<ControlpcEntity>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `controlpc` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final ControlpcEntity entity) {
        // Only the key is bound; if no row has this id the delete removes nothing and does not
        // throw.
        statement.bindLong(1, entity.id);
      }
    };
    this.__updateAdapterOfControlpcEntity = new EntityDeletionOrUpdateAdapter<ControlpcEntity>(__db) {
      @Override
      protected String createQuery() {
        // The id appears twice: parameter 1 sets it and parameter 13 selects the row, and both
        // take entity.id, so the key never changes and an entity whose id is not in the table
        // updates nothing.
        return "UPDATE OR ABORT `controlpc` SET `id` = ?,`plantacion` = ?,`operario` = ?,`lote` = ?,`entrada` = ?,`salida` = ?,`cantidad` = ?,`fechahora` = ?,`uuid` = ?,`latitud` = ?,`longitud` = ?,`sincronizado` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final ControlpcEntity entity) {
        // Same binding order as the insert adapter for parameters 1 to 12, so the two adapters
        // must be changed together if a column is added.
        statement.bindLong(1, entity.id);
        if (entity.plantacion == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.plantacion);
        }
        if (entity.operario == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.operario);
        }
        if (entity.lote == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.lote);
        }
        if (entity.entrada == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.entrada);
        }
        if (entity.salida == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.salida);
        }
        if (entity.cantidad == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.cantidad);
        }
        if (entity.fechahora == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.fechahora);
        }
        if (entity.uuid == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.uuid);
        }
        statement.bindDouble(10, entity.latitud);
        statement.bindDouble(11, entity.longitud);
        statement.bindLong(12, entity.sincronizado);
        // Parameter 13 feeds the WHERE clause, picking the row to rewrite by its current id.
        statement.bindLong(13, entity.id);
      }
    };
    this.__preparedStmtOfEliminarPorId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same effect as the delete adapter but takes a bare id, so callers need no entity object.
        final String _query = "DELETE FROM controlpc WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfEliminarSincronizadas = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row already flagged as synchronized, pending rows with 0 are kept.
        final String _query = "DELETE FROM controlpc WHERE sincronizado = 1";
        return _query;
      }
    };
    this.__preparedStmtOfResetearAutoincrement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With the controlpc entry gone, SQLite takes the next AUTOINCREMENT id from the largest
        // id still in the table, so after the table is emptied numbering restarts at 1; if no such
        // entry exists the delete does nothing.
        final String _query = "DELETE FROM sqlite_sequence WHERE name = 'controlpc'";
        return _query;
      }
    };
    this.__preparedStmtOfResetearAutoincrementUbicacion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Targets the ubicaciones table, which no other statement in this class reads or writes.
        final String _query = "DELETE FROM sqlite_sequence WHERE name = 'ubicaciones'";
        return _query;
      }
    };
    this.__preparedStmtOfMarcarComoSincronizado = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Under = a NULL uuid never matches, so binding null updates no rows.
        final String _query = "UPDATE controlpc SET sincronizado = 1 WHERE uuid = ?";
        return _query;
      }
    };
  }

  // Runs the insert in its own transaction; if it throws, setTransactionSuccessful is skipped and
  // endTransaction rolls the insert back.
  @Override
  public void insertar(final ControlpcEntity controlpc) {
    // Room's check on the calling context, which throws before any SQL runs when a blocking call
    // is not allowed in the current transaction state.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfControlpcEntity.insert(controlpc);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row whose id equals controlpc.id inside its own transaction; a missing row is a
  // silent no-op.
  @Override
  public void eliminarLabor(final ControlpcEntity controlpc) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfControlpcEntity.handle(controlpc);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the whole row for controlpc.id in its own transaction, so any field left null on the
  // entity overwrites the stored value with NULL.
  @Override
  public void update(final ControlpcEntity controlpc) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfControlpcEntity.handle(controlpc);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes one row by key; unlike eliminarLabor it needs only the id.
  @Override
  public void eliminarPorId(final int id) {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the outer try, so the release in the finally always matches
    // this acquire, even when beginTransaction or the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfEliminarPorId.acquire();
    int _argIndex = 1;
    // Binding happens before the transaction starts; the bound value stays on the shared statement
    // until the next acquire binds over it.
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

  // Purges all synchronized rows at once; rows still at sincronizado 0 survive.
  @Override
  public void eliminarSincronizadas() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfEliminarSincronizadas.acquire();
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns the affected row count, which this method drops, so callers
        // cannot tell how many rows were removed.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfEliminarSincronizadas.release(_stmt);
    }
  }

  // Resets id numbering for controlpc; with rows still present, the next key continues after the
  // largest remaining id, e.g. with ids 3 and 7 left a new entity with id 0 gets 8.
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

  // Same reset for ubicaciones, run through this DAO's database in its own transaction.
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

  // Sets sincronizado to 1 on every row whose uuid equals the argument; if several rows share the
  // uuid all are flagged, and an unknown uuid changes nothing.
  @Override
  public void marcarComoSincronizado(final String uuid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarcarComoSincronizado.acquire();
    int _argIndex = 1;
    // Null is bound as SQL NULL rather than rejected, which makes the call a no-op as noted on the
    // statement.
    if (uuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uuid);
    }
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

  // Returns the row with the highest id, or null when the table is empty.
  @Override
  public ControlpcEntity obtenerUltimaLabor() {
    final String _sql = "SELECT * FROM controlpc ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the read on the calling thread with no cancellation signal; the cursor must be closed,
    // which the finally below does.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query; if the schema lacks a column this
      // throws instead of reading the wrong one.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlantacion = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion");
      final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
      final int _cursorIndexOfLote = CursorUtil.getColumnIndexOrThrow(_cursor, "lote");
      final int _cursorIndexOfEntrada = CursorUtil.getColumnIndexOrThrow(_cursor, "entrada");
      final int _cursorIndexOfSalida = CursorUtil.getColumnIndexOrThrow(_cursor, "salida");
      final int _cursorIndexOfCantidad = CursorUtil.getColumnIndexOrThrow(_cursor, "cantidad");
      final int _cursorIndexOfFechahora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechahora");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
      final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      final ControlpcEntity _result;
      // moveToFirst is false only when the query matched nothing, which leads to the null return.
      if (_cursor.moveToFirst()) {
        _result = new ControlpcEntity();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        // Each text column is checked first so a stored NULL stays null on the entity.
        if (_cursor.isNull(_cursorIndexOfPlantacion)) {
          _result.plantacion = null;
        } else {
          _result.plantacion = _cursor.getString(_cursorIndexOfPlantacion);
        }
        if (_cursor.isNull(_cursorIndexOfOperario)) {
          _result.operario = null;
        } else {
          _result.operario = _cursor.getString(_cursorIndexOfOperario);
        }
        if (_cursor.isNull(_cursorIndexOfLote)) {
          _result.lote = null;
        } else {
          _result.lote = _cursor.getString(_cursorIndexOfLote);
        }
        if (_cursor.isNull(_cursorIndexOfEntrada)) {
          _result.entrada = null;
        } else {
          _result.entrada = _cursor.getString(_cursorIndexOfEntrada);
        }
        if (_cursor.isNull(_cursorIndexOfSalida)) {
          _result.salida = null;
        } else {
          _result.salida = _cursor.getString(_cursorIndexOfSalida);
        }
        if (_cursor.isNull(_cursorIndexOfCantidad)) {
          _result.cantidad = null;
        } else {
          _result.cantidad = _cursor.getString(_cursorIndexOfCantidad);
        }
        if (_cursor.isNull(_cursorIndexOfFechahora)) {
          _result.fechahora = null;
        } else {
          _result.fechahora = _cursor.getString(_cursorIndexOfFechahora);
        }
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _result.uuid = null;
        } else {
          _result.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        // Coordinates and the flag are read with no null check, because the insert and update
        // adapters always write them as numbers.
        _result.latitud = _cursor.getDouble(_cursorIndexOfLatitud);
        _result.longitud = _cursor.getDouble(_cursorIndexOfLongitud);
        _result.sincronizado = _cursor.getInt(_cursorIndexOfSincronizado);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and query are both freed in the finally, so an exception while mapping does not
      // leak them.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns a LiveData of every row, newest id first, that re-runs the query whenever the
  // controlpc table changes and emits the new list to observers.
  @Override
  public LiveData<List<ControlpcEntity>> observarTodas() {
    final String _sql = "SELECT * FROM controlpc ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The array names the tables whose changes re-run the query; false means each run is not
    // wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"controlpc"}, false, new Callable<List<ControlpcEntity>>() {
      @Override
      public List<ControlpcEntity> call() throws Exception {
        // Every re-run reuses the same _statement, which is why it is not released here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPlantacion = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion");
          final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
          final int _cursorIndexOfLote = CursorUtil.getColumnIndexOrThrow(_cursor, "lote");
          final int _cursorIndexOfEntrada = CursorUtil.getColumnIndexOrThrow(_cursor, "entrada");
          final int _cursorIndexOfSalida = CursorUtil.getColumnIndexOrThrow(_cursor, "salida");
          final int _cursorIndexOfCantidad = CursorUtil.getColumnIndexOrThrow(_cursor, "cantidad");
          final int _cursorIndexOfFechahora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechahora");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
          final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          // getCount sizes the list up front, so adding every row never grows it.
          final List<ControlpcEntity> _result = new ArrayList<ControlpcEntity>(_cursor.getCount());
          // moveToNext starts before the first row, so an empty table yields an empty list rather
          // than null.
          while (_cursor.moveToNext()) {
            final ControlpcEntity _item;
            _item = new ControlpcEntity();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfPlantacion)) {
              _item.plantacion = null;
            } else {
              _item.plantacion = _cursor.getString(_cursorIndexOfPlantacion);
            }
            if (_cursor.isNull(_cursorIndexOfOperario)) {
              _item.operario = null;
            } else {
              _item.operario = _cursor.getString(_cursorIndexOfOperario);
            }
            if (_cursor.isNull(_cursorIndexOfLote)) {
              _item.lote = null;
            } else {
              _item.lote = _cursor.getString(_cursorIndexOfLote);
            }
            if (_cursor.isNull(_cursorIndexOfEntrada)) {
              _item.entrada = null;
            } else {
              _item.entrada = _cursor.getString(_cursorIndexOfEntrada);
            }
            if (_cursor.isNull(_cursorIndexOfSalida)) {
              _item.salida = null;
            } else {
              _item.salida = _cursor.getString(_cursorIndexOfSalida);
            }
            if (_cursor.isNull(_cursorIndexOfCantidad)) {
              _item.cantidad = null;
            } else {
              _item.cantidad = _cursor.getString(_cursorIndexOfCantidad);
            }
            if (_cursor.isNull(_cursorIndexOfFechahora)) {
              _item.fechahora = null;
            } else {
              _item.fechahora = _cursor.getString(_cursorIndexOfFechahora);
            }
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _item.uuid = null;
            } else {
              _item.uuid = _cursor.getString(_cursorIndexOfUuid);
            }
            _item.latitud = _cursor.getDouble(_cursorIndexOfLatitud);
            _item.longitud = _cursor.getDouble(_cursorIndexOfLongitud);
            _item.sincronizado = _cursor.getInt(_cursorIndexOfSincronizado);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Because one query object serves every re-run, it is released only when this Callable is
      // garbage-collected rather than after each run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Lists every pending row, newest id first; the result is empty, never null, when nothing is
  // pending.
  @Override
  public List<ControlpcEntity> obtenerNoSincronizadas() {
    final String _sql = "SELECT * FROM controlpc WHERE sincronizado = 0 ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlantacion = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion");
      final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
      final int _cursorIndexOfLote = CursorUtil.getColumnIndexOrThrow(_cursor, "lote");
      final int _cursorIndexOfEntrada = CursorUtil.getColumnIndexOrThrow(_cursor, "entrada");
      final int _cursorIndexOfSalida = CursorUtil.getColumnIndexOrThrow(_cursor, "salida");
      final int _cursorIndexOfCantidad = CursorUtil.getColumnIndexOrThrow(_cursor, "cantidad");
      final int _cursorIndexOfFechahora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechahora");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
      final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      final List<ControlpcEntity> _result = new ArrayList<ControlpcEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ControlpcEntity _item;
        _item = new ControlpcEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfPlantacion)) {
          _item.plantacion = null;
        } else {
          _item.plantacion = _cursor.getString(_cursorIndexOfPlantacion);
        }
        if (_cursor.isNull(_cursorIndexOfOperario)) {
          _item.operario = null;
        } else {
          _item.operario = _cursor.getString(_cursorIndexOfOperario);
        }
        if (_cursor.isNull(_cursorIndexOfLote)) {
          _item.lote = null;
        } else {
          _item.lote = _cursor.getString(_cursorIndexOfLote);
        }
        if (_cursor.isNull(_cursorIndexOfEntrada)) {
          _item.entrada = null;
        } else {
          _item.entrada = _cursor.getString(_cursorIndexOfEntrada);
        }
        if (_cursor.isNull(_cursorIndexOfSalida)) {
          _item.salida = null;
        } else {
          _item.salida = _cursor.getString(_cursorIndexOfSalida);
        }
        if (_cursor.isNull(_cursorIndexOfCantidad)) {
          _item.cantidad = null;
        } else {
          _item.cantidad = _cursor.getString(_cursorIndexOfCantidad);
        }
        if (_cursor.isNull(_cursorIndexOfFechahora)) {
          _item.fechahora = null;
        } else {
          _item.fechahora = _cursor.getString(_cursorIndexOfFechahora);
        }
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _item.uuid = null;
        } else {
          _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        _item.latitud = _cursor.getDouble(_cursorIndexOfLatitud);
        _item.longitud = _cursor.getDouble(_cursorIndexOfLongitud);
        _item.sincronizado = _cursor.getInt(_cursorIndexOfSincronizado);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the pending row with the lowest id for this operario, or null when there is none; a
  // null operario never matches under = and so also gives null.
  @Override
  public ControlpcEntity obtenerPrimeraNoSincronizadaPorOperario(final String operario) {
    // ORDER BY id ASC with LIMIT 1 picks the oldest pending row, the reverse of
    // obtenerUltimaLabor's ordering.
    final String _sql = "SELECT * FROM controlpc WHERE operario = ? AND sincronizado = 0 ORDER BY id ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (operario == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, operario);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlantacion = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion");
      final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
      final int _cursorIndexOfLote = CursorUtil.getColumnIndexOrThrow(_cursor, "lote");
      final int _cursorIndexOfEntrada = CursorUtil.getColumnIndexOrThrow(_cursor, "entrada");
      final int _cursorIndexOfSalida = CursorUtil.getColumnIndexOrThrow(_cursor, "salida");
      final int _cursorIndexOfCantidad = CursorUtil.getColumnIndexOrThrow(_cursor, "cantidad");
      final int _cursorIndexOfFechahora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechahora");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
      final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      final ControlpcEntity _result;
      if (_cursor.moveToFirst()) {
        _result = new ControlpcEntity();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfPlantacion)) {
          _result.plantacion = null;
        } else {
          _result.plantacion = _cursor.getString(_cursorIndexOfPlantacion);
        }
        if (_cursor.isNull(_cursorIndexOfOperario)) {
          _result.operario = null;
        } else {
          _result.operario = _cursor.getString(_cursorIndexOfOperario);
        }
        if (_cursor.isNull(_cursorIndexOfLote)) {
          _result.lote = null;
        } else {
          _result.lote = _cursor.getString(_cursorIndexOfLote);
        }
        if (_cursor.isNull(_cursorIndexOfEntrada)) {
          _result.entrada = null;
        } else {
          _result.entrada = _cursor.getString(_cursorIndexOfEntrada);
        }
        if (_cursor.isNull(_cursorIndexOfSalida)) {
          _result.salida = null;
        } else {
          _result.salida = _cursor.getString(_cursorIndexOfSalida);
        }
        if (_cursor.isNull(_cursorIndexOfCantidad)) {
          _result.cantidad = null;
        } else {
          _result.cantidad = _cursor.getString(_cursorIndexOfCantidad);
        }
        if (_cursor.isNull(_cursorIndexOfFechahora)) {
          _result.fechahora = null;
        } else {
          _result.fechahora = _cursor.getString(_cursorIndexOfFechahora);
        }
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _result.uuid = null;
        } else {
          _result.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        _result.latitud = _cursor.getDouble(_cursorIndexOfLatitud);
        _result.longitud = _cursor.getDouble(_cursorIndexOfLongitud);
        _result.sincronizado = _cursor.getInt(_cursorIndexOfSincronizado);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the distinct first ten characters of fechahora over this operario's pending rows,
  // sorted as text; rows whose fechahora share those ten characters collapse into one entry.
  @Override
  public List<String> obtenerFechasPendientesPorOperario(final String operario) {
    // substr is 1-based, so substr(fechahora, 1, 10) keeps characters one through ten; a shorter
    // value is returned whole and a NULL fechahora yields NULL.
    final String _sql = "SELECT DISTINCT substr(fechahora, 1, 10) FROM controlpc WHERE sincronizado = 0 AND operario = ? ORDER BY substr(fechahora, 1, 10) ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (operario == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, operario);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list holds one string per distinct prefix, so its size is the number of groups, not of
      // rows.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // A NULL fechahora survives DISTINCT as one NULL row, so the list can contain a single
        // null element.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns up to limite pending rows, oldest id first; e.g. pending ids 4, 5 and 9 with limite 2
  // give ids 4 and 5.
  @Override
  public List<ControlpcEntity> obtenerLoteNoSincronizado(final int limite) {
    final String _sql = "SELECT * FROM controlpc WHERE sincronizado = 0 ORDER BY id ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // limite is bound as a number; 0 returns an empty list, and in SQLite a negative LIMIT means
    // no upper bound, so every pending row comes back.
    _statement.bindLong(_argIndex, limite);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlantacion = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion");
      final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
      final int _cursorIndexOfLote = CursorUtil.getColumnIndexOrThrow(_cursor, "lote");
      final int _cursorIndexOfEntrada = CursorUtil.getColumnIndexOrThrow(_cursor, "entrada");
      final int _cursorIndexOfSalida = CursorUtil.getColumnIndexOrThrow(_cursor, "salida");
      final int _cursorIndexOfCantidad = CursorUtil.getColumnIndexOrThrow(_cursor, "cantidad");
      final int _cursorIndexOfFechahora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechahora");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
      final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      final List<ControlpcEntity> _result = new ArrayList<ControlpcEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ControlpcEntity _item;
        _item = new ControlpcEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfPlantacion)) {
          _item.plantacion = null;
        } else {
          _item.plantacion = _cursor.getString(_cursorIndexOfPlantacion);
        }
        if (_cursor.isNull(_cursorIndexOfOperario)) {
          _item.operario = null;
        } else {
          _item.operario = _cursor.getString(_cursorIndexOfOperario);
        }
        if (_cursor.isNull(_cursorIndexOfLote)) {
          _item.lote = null;
        } else {
          _item.lote = _cursor.getString(_cursorIndexOfLote);
        }
        if (_cursor.isNull(_cursorIndexOfEntrada)) {
          _item.entrada = null;
        } else {
          _item.entrada = _cursor.getString(_cursorIndexOfEntrada);
        }
        if (_cursor.isNull(_cursorIndexOfSalida)) {
          _item.salida = null;
        } else {
          _item.salida = _cursor.getString(_cursorIndexOfSalida);
        }
        if (_cursor.isNull(_cursorIndexOfCantidad)) {
          _item.cantidad = null;
        } else {
          _item.cantidad = _cursor.getString(_cursorIndexOfCantidad);
        }
        if (_cursor.isNull(_cursorIndexOfFechahora)) {
          _item.fechahora = null;
        } else {
          _item.fechahora = _cursor.getString(_cursorIndexOfFechahora);
        }
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _item.uuid = null;
        } else {
          _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        _item.latitud = _cursor.getDouble(_cursorIndexOfLatitud);
        _item.longitud = _cursor.getDouble(_cursorIndexOfLongitud);
        _item.sincronizado = _cursor.getInt(_cursorIndexOfSincronizado);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts this operario's pending rows whose fechahora starts with fecha; fecha must be the full
  // ten-character prefix, since a shorter value never equals a ten-character substring.
  @Override
  public int contarControlpcPorFecha(final String operario, final String fecha) {
    // Uses the same ten-character prefix as obtenerFechasPendientesPorOperario, so each value from
    // that list can be passed back here as fecha.
    final String _sql = "SELECT COUNT(*) FROM controlpc WHERE sincronizado = 0 AND operario = ? AND substr(fechahora, 1, 10) = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (operario == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, operario);
    }
    // Parameters are bound in SQL order: operario is 1 and fecha is 2.
    _argIndex = 2;
    if (fecha == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fecha);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields exactly one row, so this branch is always taken and the 0 fallback
      // is only a guard.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Flags every row whose uuid is in the list in a single UPDATE inside one transaction, so either
  // all matches are flagged or, on failure, none are.
  @Override
  public void marcarComoSincronizados(final List<String> uuids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE controlpc SET sincronizado = 1 WHERE uuid IN (");
    // A null list still gets one placeholder, bound to NULL below, so the statement parses and
    // matches nothing.
    final int _inputSize = uuids == null ? 1 : uuids.size();
    // Writes one comma-separated placeholder per uuid, e.g. three uuids give "?,?,?"; since each
    // takes one placeholder, the list length is bounded by SQLite's maximum number of host
    // parameters.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The SQL text varies with the list size, so it is compiled per call instead of being kept as
    // a shared statement.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (uuids == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // Placeholders are numbered from 1 in list order; a null element is bound as NULL and
      // matches no row.
      for (String _item : uuids) {
        if (_item == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    // Unlike the shared-statement methods, binding and compiling happen before the transaction
    // begins, and only the execution is inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empty because every column maps straight to a String, int or double field, so no type
  // converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
