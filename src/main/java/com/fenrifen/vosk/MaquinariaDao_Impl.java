/*
 * Implements MaquinariaDao over a Room database for the maquinaria table. Each write binds an
 * entity or an argument into a prepared SQLite statement and runs it in its own transaction,
 * committing only if no exception was thrown. Each read runs a SELECT, maps the cursor's columns
 * by name onto MaquinariaEntity fields, and closes the cursor before returning. The constructor
 * builds three entity adapters and five shared statements once, and the methods acquire and
 * release them per call. Sync state lives in the sincronizado column: marcarComoSincronizado sets
 * it to 1, obtenerNoSincronizadas lists rows with 0, and eliminarSincronizadas removes rows with
 * 1.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MaquinariaDao_Impl implements MaquinariaDao {
  // The database that every adapter, shared statement and query in this class runs against. All
  // transactions begin and end on it.
  private final RoomDatabase __db;

  // Holds the INSERT statement for a whole entity, compiled once and reused by insertar.
  private final EntityInsertionAdapter<MaquinariaEntity> __insertionAdapterOfMaquinariaEntity;

  // Deletes one row using only the entity's id, for eliminarLabor.
  private final EntityDeletionOrUpdateAdapter<MaquinariaEntity> __deletionAdapterOfMaquinariaEntity;

  // Rewrites every column of the row whose id matches the entity, for update.
  private final EntityDeletionOrUpdateAdapter<MaquinariaEntity> __updateAdapterOfMaquinariaEntity;

  // Each SharedSQLiteStatement below is compiled from its createQuery text and lent out through
  // acquire and release. A caller must release what it acquires so that later calls can reuse the
  // compiled statement.
  private final SharedSQLiteStatement __preparedStmtOfEliminarSincronizadas;

  private final SharedSQLiteStatement __preparedStmtOfMarcarComoSincronizado;

  private final SharedSQLiteStatement __preparedStmtOfEliminarPorId;

  private final SharedSQLiteStatement __preparedStmtOfResetearAutoincrement;

  private final SharedSQLiteStatement __preparedStmtOfResetearAutoincrementUbicacion;

  // The constructor only builds the adapter and statement objects. No SQL runs until a method
  // first uses one of them.
  public MaquinariaDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMaquinariaEntity = new EntityInsertionAdapter<MaquinariaEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next key. For example, id
        // 0 becomes NULL and the row gets a new id, while id 7 is stored as 7. OR ABORT makes a
        // conflict, such as an id that already exists, abort the statement and throw. The 17
        // column names must stay in the same order as the bind indices below.
        return "INSERT OR ABORT INTO `maquinaria` (`id`,`uuid`,`fecha`,`hora`,`operario`,`plantacion`,`lotes`,`labor`,`maquina`,`implemento`,`horometro_i`,`horometro_f`,`observacion`,`galones`,`sincronizado`,`latitud`,`longitud`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final MaquinariaEntity entity) {
        // The id is always bound. Zero is the value that the SQL above turns into an automatic
        // key.
        statement.bindLong(1, entity.id);
        // String fields and the boxed implemento field are bound as SQL NULL when they are null.
        // Primitive fields are bound as they are.
        if (entity.uuid == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.uuid);
        }
        if (entity.fecha == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.fecha);
        }
        if (entity.hora == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.hora);
        }
        if (entity.operario == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.operario);
        }
        statement.bindLong(6, entity.plantacion);
        if (entity.lotes == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.lotes);
        }
        statement.bindLong(8, entity.labor);
        statement.bindLong(9, entity.maquina);
        if (entity.implemento == null) {
          statement.bindNull(10);
        } else {
          // implemento is the only numeric field that can be null, so it is the only one checked
          // before binding.
          statement.bindLong(10, entity.implemento);
        }
        statement.bindDouble(11, entity.horometro_i);
        statement.bindDouble(12, entity.horometro_f);
        if (entity.observacion == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.observacion);
        }
        statement.bindDouble(14, entity.galones);
        // sincronizado is stored as an integer. Other methods in this class only ever test it
        // against 0 or 1.
        statement.bindLong(15, entity.sincronizado);
        statement.bindDouble(16, entity.latitud);
        statement.bindDouble(17, entity.longitud);
      }
    };
    this.__deletionAdapterOfMaquinariaEntity = new EntityDeletionOrUpdateAdapter<MaquinariaEntity>(__db) {
      @Override
      protected String createQuery() {
        // Only the id is used to find the row. If no row has that id, nothing is deleted and no
        // error is raised.
        return "DELETE FROM `maquinaria` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final MaquinariaEntity entity) {
        statement.bindLong(1, entity.id);
      }
    };
    this.__updateAdapterOfMaquinariaEntity = new EntityDeletionOrUpdateAdapter<MaquinariaEntity>(__db) {
      @Override
      protected String createQuery() {
        // Writes all 17 columns, including id, to the row found by the 18th parameter. Both come
        // from entity.id, so the key never changes. If no row has that id, zero rows change and no
        // error is raised.
        return "UPDATE OR ABORT `maquinaria` SET `id` = ?,`uuid` = ?,`fecha` = ?,`hora` = ?,`operario` = ?,`plantacion` = ?,`lotes` = ?,`labor` = ?,`maquina` = ?,`implemento` = ?,`horometro_i` = ?,`horometro_f` = ?,`observacion` = ?,`galones` = ?,`sincronizado` = ?,`latitud` = ?,`longitud` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final MaquinariaEntity entity) {
        statement.bindLong(1, entity.id);
        if (entity.uuid == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.uuid);
        }
        if (entity.fecha == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.fecha);
        }
        if (entity.hora == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.hora);
        }
        if (entity.operario == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.operario);
        }
        statement.bindLong(6, entity.plantacion);
        if (entity.lotes == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.lotes);
        }
        statement.bindLong(8, entity.labor);
        statement.bindLong(9, entity.maquina);
        if (entity.implemento == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.implemento);
        }
        statement.bindDouble(11, entity.horometro_i);
        statement.bindDouble(12, entity.horometro_f);
        if (entity.observacion == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.observacion);
        }
        statement.bindDouble(14, entity.galones);
        statement.bindLong(15, entity.sincronizado);
        statement.bindDouble(16, entity.latitud);
        statement.bindDouble(17, entity.longitud);
        // This 18th parameter is the WHERE key. It is the same value as parameter 1, so the row
        // keeps its id.
        statement.bindLong(18, entity.id);
      }
    };
    this.__preparedStmtOfEliminarSincronizadas = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row already marked with 1. Rows with any other sincronizado value stay.
        final String _query = "DELETE FROM maquinaria WHERE sincronizado = 1";
        return _query;
      }
    };
    this.__preparedStmtOfMarcarComoSincronizado = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets the flag on every row with this uuid. A NULL argument matches nothing, because uuid
        // = NULL is never true in SQL.
        final String _query = "UPDATE maquinaria SET sincronizado = 1 WHERE uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfEliminarPorId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM maquinaria WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetearAutoincrement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // sqlite_sequence holds the AUTOINCREMENT counter for each table. Without this table's
        // entry, SQLite hands out max(id)+1 next, so an emptied table restarts at id 1.
        final String _query = "DELETE FROM sqlite_sequence WHERE name='maquinaria'";
        return _query;
      }
    };
    this.__preparedStmtOfResetearAutoincrementUbicacion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Resets the counter of the ubicacion table, a different table from the one the rest of
        // this class reads and writes.
        final String _query = "DELETE FROM sqlite_sequence WHERE name='ubicacion'";
        return _query;
      }
    };
  }

  // Any exception from insert skips setTransactionSuccessful, so endTransaction rolls the insert
  // back and the exception reaches the caller. The new row's id is not returned; the row with the
  // highest id can be read with obtenerUltimaLabor.
  @Override
  public void insertar(final MaquinariaEntity maquinaria) {
    // Rejects being called from inside a suspending Room transaction, before any statement runs.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMaquinariaEntity.insert(maquinaria);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes by entity.id only. The other fields of the argument don't need to match the stored
  // row.
  @Override
  public void eliminarLabor(final MaquinariaEntity maquinaria) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMaquinariaEntity.handle(maquinaria);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The entity's id picks the row. Every other column is overwritten with the entity's values,
  // including nulls.
  @Override
  public void update(final MaquinariaEntity maquinaria) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfMaquinariaEntity.handle(maquinaria);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs in one transaction. The statement is acquired before the transaction starts and released
  // in the outer finally, so it is returned even if the transaction fails.
  @Override
  public void eliminarSincronizadas() {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement. The matching release must run on every
    // path.
    final SupportSQLiteStatement _stmt = __preparedStmtOfEliminarSincronizadas.acquire();
    try {
      __db.beginTransaction();
      try {
        // The number of deleted rows is ignored, so an empty result is not reported to the caller.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfEliminarSincronizadas.release(_stmt);
    }
  }

  // Flags the rows carrying this uuid as synced. The affected-row count is discarded, so the
  // caller can't tell whether the uuid matched anything.
  @Override
  public void marcarComoSincronizado(final String uuid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarcarComoSincronizado.acquire();
    // The argument is bound before the transaction begins, into the single placeholder of the
    // shared statement.
    int _argIndex = 1;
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

  // Deletes by key, the same effect as eliminarLabor but without needing an entity. The int id is
  // widened to the long that bindLong takes.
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

  // Only clears the counter; it deletes no maquinaria rows. For example, after all rows are
  // removed, the next insert with id 0 gets id 1. If rows with ids 3 and 9 remain, it gets 10.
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

  // Same counter reset as resetearAutoincrement, aimed at the ubicacion entry instead.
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

  // Returns the row with the highest id, or null when the table is empty.
  @Override
  public MaquinariaEntity obtenerUltimaLabor() {
    final String _sql = "SELECT * FROM maquinaria ORDER BY id DESC LIMIT 1";
    // Takes a query object from Room's pool, sized for zero arguments. It goes back to the pool in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false leaves the cursor uncopied and null means no cancellation signal, so the cursor reads
    // straight from the database until it is closed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name, and a missing column throws. SELECT * returns
      // every column, so all 17 are found.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfFecha = CursorUtil.getColumnIndexOrThrow(_cursor, "fecha");
      final int _cursorIndexOfHora = CursorUtil.getColumnIndexOrThrow(_cursor, "hora");
      final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
      final int _cursorIndexOfPlantacion = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion");
      final int _cursorIndexOfLotes = CursorUtil.getColumnIndexOrThrow(_cursor, "lotes");
      final int _cursorIndexOfLabor = CursorUtil.getColumnIndexOrThrow(_cursor, "labor");
      final int _cursorIndexOfMaquina = CursorUtil.getColumnIndexOrThrow(_cursor, "maquina");
      final int _cursorIndexOfImplemento = CursorUtil.getColumnIndexOrThrow(_cursor, "implemento");
      final int _cursorIndexOfHorometroI = CursorUtil.getColumnIndexOrThrow(_cursor, "horometro_i");
      final int _cursorIndexOfHorometroF = CursorUtil.getColumnIndexOrThrow(_cursor, "horometro_f");
      final int _cursorIndexOfObservacion = CursorUtil.getColumnIndexOrThrow(_cursor, "observacion");
      final int _cursorIndexOfGalones = CursorUtil.getColumnIndexOrThrow(_cursor, "galones");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
      final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
      final MaquinariaEntity _result;
      // moveToFirst is false on an empty result, which leads to the null return below.
      if (_cursor.moveToFirst()) {
        _result = new MaquinariaEntity();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        // Nullable columns are tested with isNull first, so a stored NULL stays null in the entity
        // instead of becoming a value.
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _result.uuid = null;
        } else {
          _result.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        if (_cursor.isNull(_cursorIndexOfFecha)) {
          _result.fecha = null;
        } else {
          _result.fecha = _cursor.getString(_cursorIndexOfFecha);
        }
        if (_cursor.isNull(_cursorIndexOfHora)) {
          _result.hora = null;
        } else {
          _result.hora = _cursor.getString(_cursorIndexOfHora);
        }
        if (_cursor.isNull(_cursorIndexOfOperario)) {
          _result.operario = null;
        } else {
          _result.operario = _cursor.getString(_cursorIndexOfOperario);
        }
        _result.plantacion = _cursor.getInt(_cursorIndexOfPlantacion);
        if (_cursor.isNull(_cursorIndexOfLotes)) {
          _result.lotes = null;
        } else {
          _result.lotes = _cursor.getString(_cursorIndexOfLotes);
        }
        _result.labor = _cursor.getInt(_cursorIndexOfLabor);
        _result.maquina = _cursor.getInt(_cursorIndexOfMaquina);
        if (_cursor.isNull(_cursorIndexOfImplemento)) {
          _result.implemento = null;
        } else {
          _result.implemento = _cursor.getInt(_cursorIndexOfImplemento);
        }
        _result.horometro_i = _cursor.getDouble(_cursorIndexOfHorometroI);
        _result.horometro_f = _cursor.getDouble(_cursorIndexOfHorometroF);
        if (_cursor.isNull(_cursorIndexOfObservacion)) {
          _result.observacion = null;
        } else {
          _result.observacion = _cursor.getString(_cursorIndexOfObservacion);
        }
        _result.galones = _cursor.getDouble(_cursorIndexOfGalones);
        _result.sincronizado = _cursor.getInt(_cursorIndexOfSincronizado);
        _result.latitud = _cursor.getDouble(_cursorIndexOfLatitud);
        _result.longitud = _cursor.getDouble(_cursorIndexOfLongitud);
      } else {
        _result = null;
      }
      // The finally block still runs after this return, closing the cursor and releasing the
      // query.
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool. Neither may be used
      // afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns LiveData that reruns the query each time the maquinaria table is invalidated, newest
  // id first. No query runs in this method; it runs when the LiveData is observed, on Room's query
  // executor.
  @Override
  public LiveData<List<MaquinariaEntity>> observarTodas() {
    final String _sql = "SELECT * FROM maquinaria ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only changes to the maquinaria table trigger a rerun. false means the callable is not
    // wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"maquinaria"}, false, new Callable<List<MaquinariaEntity>>() {
      @Override
      public List<MaquinariaEntity> call() throws Exception {
        // Each run opens its own cursor and closes it before returning. The query object is shared
        // across runs.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfFecha = CursorUtil.getColumnIndexOrThrow(_cursor, "fecha");
          final int _cursorIndexOfHora = CursorUtil.getColumnIndexOrThrow(_cursor, "hora");
          final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
          final int _cursorIndexOfPlantacion = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion");
          final int _cursorIndexOfLotes = CursorUtil.getColumnIndexOrThrow(_cursor, "lotes");
          final int _cursorIndexOfLabor = CursorUtil.getColumnIndexOrThrow(_cursor, "labor");
          final int _cursorIndexOfMaquina = CursorUtil.getColumnIndexOrThrow(_cursor, "maquina");
          final int _cursorIndexOfImplemento = CursorUtil.getColumnIndexOrThrow(_cursor, "implemento");
          final int _cursorIndexOfHorometroI = CursorUtil.getColumnIndexOrThrow(_cursor, "horometro_i");
          final int _cursorIndexOfHorometroF = CursorUtil.getColumnIndexOrThrow(_cursor, "horometro_f");
          final int _cursorIndexOfObservacion = CursorUtil.getColumnIndexOrThrow(_cursor, "observacion");
          final int _cursorIndexOfGalones = CursorUtil.getColumnIndexOrThrow(_cursor, "galones");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
          final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
          // The list is presized to the row count, so it doesn't grow while rows are added.
          final List<MaquinariaEntity> _result = new ArrayList<MaquinariaEntity>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row. With no rows,
          // the LiveData gets an empty list rather than null.
          while (_cursor.moveToNext()) {
            final MaquinariaEntity _item;
            _item = new MaquinariaEntity();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _item.uuid = null;
            } else {
              _item.uuid = _cursor.getString(_cursorIndexOfUuid);
            }
            if (_cursor.isNull(_cursorIndexOfFecha)) {
              _item.fecha = null;
            } else {
              _item.fecha = _cursor.getString(_cursorIndexOfFecha);
            }
            if (_cursor.isNull(_cursorIndexOfHora)) {
              _item.hora = null;
            } else {
              _item.hora = _cursor.getString(_cursorIndexOfHora);
            }
            if (_cursor.isNull(_cursorIndexOfOperario)) {
              _item.operario = null;
            } else {
              _item.operario = _cursor.getString(_cursorIndexOfOperario);
            }
            _item.plantacion = _cursor.getInt(_cursorIndexOfPlantacion);
            if (_cursor.isNull(_cursorIndexOfLotes)) {
              _item.lotes = null;
            } else {
              _item.lotes = _cursor.getString(_cursorIndexOfLotes);
            }
            _item.labor = _cursor.getInt(_cursorIndexOfLabor);
            _item.maquina = _cursor.getInt(_cursorIndexOfMaquina);
            if (_cursor.isNull(_cursorIndexOfImplemento)) {
              _item.implemento = null;
            } else {
              _item.implemento = _cursor.getInt(_cursorIndexOfImplemento);
            }
            _item.horometro_i = _cursor.getDouble(_cursorIndexOfHorometroI);
            _item.horometro_f = _cursor.getDouble(_cursorIndexOfHorometroF);
            if (_cursor.isNull(_cursorIndexOfObservacion)) {
              _item.observacion = null;
            } else {
              _item.observacion = _cursor.getString(_cursorIndexOfObservacion);
            }
            _item.galones = _cursor.getDouble(_cursorIndexOfGalones);
            _item.sincronizado = _cursor.getInt(_cursorIndexOfSincronizado);
            _item.latitud = _cursor.getDouble(_cursorIndexOfLatitud);
            _item.longitud = _cursor.getDouble(_cursorIndexOfLongitud);
            // A new entity is built for each row. Every emitted list holds fresh objects,
            // unrelated to earlier emissions.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query stays in use for every rerun, so it is released only when this callable is
      // finalized by the garbage collector.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Lists rows whose sincronizado is exactly 0, newest id first. A row holding any other value is
  // neither listed here nor removed by eliminarSincronizadas unless that value is 1. Returns an
  // empty list when nothing matches.
  @Override
  public List<MaquinariaEntity> obtenerNoSincronizadas() {
    final String _sql = "SELECT * FROM maquinaria WHERE sincronizado = 0 ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfFecha = CursorUtil.getColumnIndexOrThrow(_cursor, "fecha");
      final int _cursorIndexOfHora = CursorUtil.getColumnIndexOrThrow(_cursor, "hora");
      final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
      final int _cursorIndexOfPlantacion = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion");
      final int _cursorIndexOfLotes = CursorUtil.getColumnIndexOrThrow(_cursor, "lotes");
      final int _cursorIndexOfLabor = CursorUtil.getColumnIndexOrThrow(_cursor, "labor");
      final int _cursorIndexOfMaquina = CursorUtil.getColumnIndexOrThrow(_cursor, "maquina");
      final int _cursorIndexOfImplemento = CursorUtil.getColumnIndexOrThrow(_cursor, "implemento");
      final int _cursorIndexOfHorometroI = CursorUtil.getColumnIndexOrThrow(_cursor, "horometro_i");
      final int _cursorIndexOfHorometroF = CursorUtil.getColumnIndexOrThrow(_cursor, "horometro_f");
      final int _cursorIndexOfObservacion = CursorUtil.getColumnIndexOrThrow(_cursor, "observacion");
      final int _cursorIndexOfGalones = CursorUtil.getColumnIndexOrThrow(_cursor, "galones");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
      final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
      // Same row mapping as observarTodas, but run once, synchronously, on the calling thread.
      final List<MaquinariaEntity> _result = new ArrayList<MaquinariaEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MaquinariaEntity _item;
        _item = new MaquinariaEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _item.uuid = null;
        } else {
          _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        if (_cursor.isNull(_cursorIndexOfFecha)) {
          _item.fecha = null;
        } else {
          _item.fecha = _cursor.getString(_cursorIndexOfFecha);
        }
        if (_cursor.isNull(_cursorIndexOfHora)) {
          _item.hora = null;
        } else {
          _item.hora = _cursor.getString(_cursorIndexOfHora);
        }
        if (_cursor.isNull(_cursorIndexOfOperario)) {
          _item.operario = null;
        } else {
          _item.operario = _cursor.getString(_cursorIndexOfOperario);
        }
        _item.plantacion = _cursor.getInt(_cursorIndexOfPlantacion);
        if (_cursor.isNull(_cursorIndexOfLotes)) {
          _item.lotes = null;
        } else {
          _item.lotes = _cursor.getString(_cursorIndexOfLotes);
        }
        _item.labor = _cursor.getInt(_cursorIndexOfLabor);
        _item.maquina = _cursor.getInt(_cursorIndexOfMaquina);
        if (_cursor.isNull(_cursorIndexOfImplemento)) {
          _item.implemento = null;
        } else {
          _item.implemento = _cursor.getInt(_cursorIndexOfImplemento);
        }
        _item.horometro_i = _cursor.getDouble(_cursorIndexOfHorometroI);
        _item.horometro_f = _cursor.getDouble(_cursorIndexOfHorometroF);
        if (_cursor.isNull(_cursorIndexOfObservacion)) {
          _item.observacion = null;
        } else {
          _item.observacion = _cursor.getString(_cursorIndexOfObservacion);
        }
        _item.galones = _cursor.getDouble(_cursorIndexOfGalones);
        _item.sincronizado = _cursor.getInt(_cursorIndexOfSincronizado);
        _item.latitud = _cursor.getDouble(_cursorIndexOfLatitud);
        _item.longitud = _cursor.getDouble(_cursorIndexOfLongitud);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Selects on horometro_f alone, whatever sincronizado holds, so a row can appear both here and
  // in obtenerNoSincronizadas.
  @Override
  public List<MaquinariaEntity> obtenerPendientesCompletar() {
    // A horometro_f of 0 or less marks a record whose final reading is still missing: the form
    // saves 0 until the closing dialog fills it in. These rows are returned oldest id first, the
    // reverse of the other list queries.
    final String _sql = "SELECT * FROM maquinaria WHERE horometro_f <= 0 ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfFecha = CursorUtil.getColumnIndexOrThrow(_cursor, "fecha");
      final int _cursorIndexOfHora = CursorUtil.getColumnIndexOrThrow(_cursor, "hora");
      final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
      final int _cursorIndexOfPlantacion = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion");
      final int _cursorIndexOfLotes = CursorUtil.getColumnIndexOrThrow(_cursor, "lotes");
      final int _cursorIndexOfLabor = CursorUtil.getColumnIndexOrThrow(_cursor, "labor");
      final int _cursorIndexOfMaquina = CursorUtil.getColumnIndexOrThrow(_cursor, "maquina");
      final int _cursorIndexOfImplemento = CursorUtil.getColumnIndexOrThrow(_cursor, "implemento");
      final int _cursorIndexOfHorometroI = CursorUtil.getColumnIndexOrThrow(_cursor, "horometro_i");
      final int _cursorIndexOfHorometroF = CursorUtil.getColumnIndexOrThrow(_cursor, "horometro_f");
      final int _cursorIndexOfObservacion = CursorUtil.getColumnIndexOrThrow(_cursor, "observacion");
      final int _cursorIndexOfGalones = CursorUtil.getColumnIndexOrThrow(_cursor, "galones");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
      final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
      // Presized from the cursor count. An empty result returns an empty list, not null.
      final List<MaquinariaEntity> _result = new ArrayList<MaquinariaEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MaquinariaEntity _item;
        _item = new MaquinariaEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _item.uuid = null;
        } else {
          _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        if (_cursor.isNull(_cursorIndexOfFecha)) {
          _item.fecha = null;
        } else {
          _item.fecha = _cursor.getString(_cursorIndexOfFecha);
        }
        if (_cursor.isNull(_cursorIndexOfHora)) {
          _item.hora = null;
        } else {
          _item.hora = _cursor.getString(_cursorIndexOfHora);
        }
        if (_cursor.isNull(_cursorIndexOfOperario)) {
          _item.operario = null;
        } else {
          _item.operario = _cursor.getString(_cursorIndexOfOperario);
        }
        _item.plantacion = _cursor.getInt(_cursorIndexOfPlantacion);
        if (_cursor.isNull(_cursorIndexOfLotes)) {
          _item.lotes = null;
        } else {
          _item.lotes = _cursor.getString(_cursorIndexOfLotes);
        }
        _item.labor = _cursor.getInt(_cursorIndexOfLabor);
        _item.maquina = _cursor.getInt(_cursorIndexOfMaquina);
        if (_cursor.isNull(_cursorIndexOfImplemento)) {
          _item.implemento = null;
        } else {
          _item.implemento = _cursor.getInt(_cursorIndexOfImplemento);
        }
        _item.horometro_i = _cursor.getDouble(_cursorIndexOfHorometroI);
        _item.horometro_f = _cursor.getDouble(_cursorIndexOfHorometroF);
        if (_cursor.isNull(_cursorIndexOfObservacion)) {
          _item.observacion = null;
        } else {
          _item.observacion = _cursor.getString(_cursorIndexOfObservacion);
        }
        _item.galones = _cursor.getDouble(_cursorIndexOfGalones);
        _item.sincronizado = _cursor.getInt(_cursorIndexOfSincronizado);
        _item.latitud = _cursor.getDouble(_cursorIndexOfLatitud);
        _item.longitud = _cursor.getDouble(_cursorIndexOfLongitud);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns how many rows have horometro_f at or below zero. For example, rows with 0, -3.5 and
  // 120.0 give 2.
  @Override
  public int contarPendientesCompletar() {
    // This uses the same horometro_f <= 0 test as obtenerPendientesCompletar, so the count matches
    // that list's size. Changing one test without the other would make them disagree.
    final String _sql = "SELECT COUNT(*) FROM maquinaria WHERE horometro_f <= 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields exactly one row, so the 0 fallback only covers a cursor without
      // rows.
      if (_cursor.moveToFirst()) {
        // Column 0 is the only column, the count itself.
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

  // Returns one row whose uuid equals the argument, or null if none does. A null argument binds
  // NULL, which matches no row, so it also returns null.
  @Override
  public MaquinariaEntity obtenerPorUuid(final String uuid) {
    // If several rows share a uuid, LIMIT 1 keeps one of them. With no ORDER BY, the query doesn't
    // fix which one.
    final String _sql = "SELECT * FROM maquinaria WHERE uuid = ? LIMIT 1";
    // The pooled query is sized for exactly one argument, the uuid bound at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfFecha = CursorUtil.getColumnIndexOrThrow(_cursor, "fecha");
      final int _cursorIndexOfHora = CursorUtil.getColumnIndexOrThrow(_cursor, "hora");
      final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
      final int _cursorIndexOfPlantacion = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion");
      final int _cursorIndexOfLotes = CursorUtil.getColumnIndexOrThrow(_cursor, "lotes");
      final int _cursorIndexOfLabor = CursorUtil.getColumnIndexOrThrow(_cursor, "labor");
      final int _cursorIndexOfMaquina = CursorUtil.getColumnIndexOrThrow(_cursor, "maquina");
      final int _cursorIndexOfImplemento = CursorUtil.getColumnIndexOrThrow(_cursor, "implemento");
      final int _cursorIndexOfHorometroI = CursorUtil.getColumnIndexOrThrow(_cursor, "horometro_i");
      final int _cursorIndexOfHorometroF = CursorUtil.getColumnIndexOrThrow(_cursor, "horometro_f");
      final int _cursorIndexOfObservacion = CursorUtil.getColumnIndexOrThrow(_cursor, "observacion");
      final int _cursorIndexOfGalones = CursorUtil.getColumnIndexOrThrow(_cursor, "galones");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
      final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
      final MaquinariaEntity _result;
      // An empty cursor gives a null result, the same convention as obtenerUltimaLabor.
      if (_cursor.moveToFirst()) {
        _result = new MaquinariaEntity();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _result.uuid = null;
        } else {
          _result.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        if (_cursor.isNull(_cursorIndexOfFecha)) {
          _result.fecha = null;
        } else {
          _result.fecha = _cursor.getString(_cursorIndexOfFecha);
        }
        if (_cursor.isNull(_cursorIndexOfHora)) {
          _result.hora = null;
        } else {
          _result.hora = _cursor.getString(_cursorIndexOfHora);
        }
        if (_cursor.isNull(_cursorIndexOfOperario)) {
          _result.operario = null;
        } else {
          _result.operario = _cursor.getString(_cursorIndexOfOperario);
        }
        _result.plantacion = _cursor.getInt(_cursorIndexOfPlantacion);
        if (_cursor.isNull(_cursorIndexOfLotes)) {
          _result.lotes = null;
        } else {
          _result.lotes = _cursor.getString(_cursorIndexOfLotes);
        }
        _result.labor = _cursor.getInt(_cursorIndexOfLabor);
        _result.maquina = _cursor.getInt(_cursorIndexOfMaquina);
        if (_cursor.isNull(_cursorIndexOfImplemento)) {
          _result.implemento = null;
        } else {
          _result.implemento = _cursor.getInt(_cursorIndexOfImplemento);
        }
        _result.horometro_i = _cursor.getDouble(_cursorIndexOfHorometroI);
        _result.horometro_f = _cursor.getDouble(_cursorIndexOfHorometroF);
        if (_cursor.isNull(_cursorIndexOfObservacion)) {
          _result.observacion = null;
        } else {
          _result.observacion = _cursor.getString(_cursorIndexOfObservacion);
        }
        _result.galones = _cursor.getDouble(_cursorIndexOfGalones);
        _result.sincronizado = _cursor.getInt(_cursorIndexOfSincronizado);
        _result.latitud = _cursor.getDouble(_cursorIndexOfLatitud);
        _result.longitud = _cursor.getDouble(_cursorIndexOfLongitud);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The entity's columns map straight to String, int, Integer and double, so no type converters
  // are needed and the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
