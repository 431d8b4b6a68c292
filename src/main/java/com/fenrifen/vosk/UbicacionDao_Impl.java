/*
 * Stores GPS points in the ubicacion table and tracks their upload state. Points are inserted one
 * at a time and read in ascending timestamp order, as the full set, as all pending points, or as a
 * limited batch of pending ones. They are marked as sent either by single id or by a list of ids,
 * and can then be deleted. Updates and deletes with fixed SQL reuse pooled SharedSQLiteStatement
 * objects through ejecutar. The three reads go through consultar, which maps each row back to a
 * UbicacionEntity.
 */
package com.fenrifen.vosk;

import android.database.Cursor;

import androidx.annotation.NonNull;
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

/**
 * Room DAO over the "ubicacion" table. The interface's SQL names a table "ubicaciones" and a
 * sessionId column that the schema does not have; the statements here use the real table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UbicacionDao_Impl implements UbicacionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UbicacionEntity> __insertionAdapterOfUbicacionEntity;

  // Each SharedSQLiteStatement compiles its SQL once and hands that compiled statement out on
  // acquire. The statement must be given back with release, which ejecutar does.
  private final SharedSQLiteStatement __preparedStmtOfMarcarComoSincronizado;

  private final SharedSQLiteStatement __preparedStmtOfActualizarUuid;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfEliminarSincronizadas;

  private final SharedSQLiteStatement __preparedStmtOfEliminarPorId;

  private final SharedSQLiteStatement __preparedStmtOfResetearAutoincrement;

  public UbicacionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUbicacionEntity = new EntityInsertionAdapter<UbicacionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // An id of 0 becomes NULL, so SQLite assigns the next one. A repeated uuid aborts.
        return "INSERT OR ABORT INTO `ubicacion` (`id`,`uuid`,`latitude`,`longitude`,`timestamp`,`sincronizado`,`fecha`,`operario`,`origen`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final UbicacionEntity entity) {
        statement.bindLong(1, entity.id);
        // bindString takes no null, so this relies on uuid being set, which the entity constructor
        // always does.
        statement.bindString(2, entity.uuid);
        statement.bindDouble(3, entity.latitude);
        statement.bindDouble(4, entity.longitude);
        statement.bindLong(5, entity.timestamp);
        // The constructor sets sincronizado to 0, so a newly built point is stored as pending.
        statement.bindLong(6, entity.sincronizado);
        if (entity.fecha == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.fecha);
        }
        if (entity.operario == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.operario);
        }
        statement.bindLong(9, entity.origen);
      }
    };
    this.__preparedStmtOfMarcarComoSincronizado = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE ubicacion SET sincronizado = 1 WHERE id = ?";
      }
    };
    this.__preparedStmtOfActualizarUuid = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE ubicacion SET uuid = ? WHERE id = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM ubicacion";
      }
    };
    this.__preparedStmtOfEliminarSincronizadas = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM ubicacion WHERE sincronizado = 1";
      }
    };
    this.__preparedStmtOfEliminarPorId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM ubicacion WHERE id = ?";
      }
    };
    // Dropping the ubicacion row of sqlite_sequence lets the next generated id restart at 1 once
    // the table is empty. If rows remain, SQLite continues from the largest id present.
    this.__preparedStmtOfResetearAutoincrement = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM sqlite_sequence WHERE name = 'ubicacion'";
      }
    };
  }

  // Even a single insert runs in its own transaction. A duplicate uuid makes the INSERT OR ABORT
  // throw; the transaction then ends without success and the exception reaches the caller.
  @Override
  public void insert(final UbicacionEntity ubicacion) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUbicacionEntity.insert(ubicacion);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every point in ascending timestamp order, read synchronously on the calling thread.
  @Override
  public List<UbicacionEntity> getAllLocations() {
    return consultar(RoomSQLiteQuery.acquire("SELECT * FROM ubicacion ORDER BY timestamp", 0));
  }

  @Override
  public List<UbicacionEntity> obtenerNoSincronizadas() {
    return consultar(RoomSQLiteQuery.acquire("SELECT * FROM ubicacion WHERE sincronizado = 0 ORDER BY timestamp ASC", 0));
  }

  // Returns the oldest pending points first, at most limit of them. With 120 pending and a limit
  // of 50, these are the 50 with the smallest timestamps. A limit of 0 gives an empty list, and in
  // SQLite a negative limit means no upper bound.
  @Override
  public List<UbicacionEntity> obtenerLoteNoSincronizado(final int limit) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ubicacion WHERE sincronizado = 0 ORDER BY timestamp ASC LIMIT ?", 1);
    _statement.bindLong(1, limit);
    return consultar(_statement);
  }

  // The SQL is built on each call because the number of placeholders follows the list size. For
  // example, ids [3, 7] give WHERE id IN (?,?), with 3 bound at index 1 and 7 at index 2. A null
  // list gets one placeholder bound to NULL, and id IN (NULL) matches no row, so nothing changes.
  @Override
  public void marcarComoSincronizados(final List<Integer> ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE ubicacion SET sincronizado = 1 WHERE id IN (");
    final int _inputSize = ids == null ? 1 : ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    int _argIndex = 1;
    if (ids == null) {
      _stmt.bindNull(_argIndex);
    } else {
      for (Integer _item : ids) {
        // A null element binds NULL in its slot. That slot matches no id, while the other ids are
        // still marked.
        if (_item == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    // The statement is compiled before the transaction opens, and only its execution sits inside
    // it. A failure there rolls back the whole update.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void marcarComoSincronizado(final int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarcarComoSincronizado.acquire();
    _stmt.bindLong(1, id);
    ejecutar(__preparedStmtOfMarcarComoSincronizado, _stmt);
  }

  // Overwrites the uuid of one point. The unique index on uuid makes this throw if another point
  // already holds the new value, and a null uuid is rejected by the NOT NULL column.
  @Override
  public void actualizarUuid(final int id, final String uuid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfActualizarUuid.acquire();
    // Bound in the order of the SQL: the uuid first, then the id.
    if (uuid == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, uuid);
    }
    _stmt.bindLong(2, id);
    ejecutar(__preparedStmtOfActualizarUuid, _stmt);
  }

  // Removes every point, pending ones included. The sqlite_sequence row is kept, so ids continue
  // from where they were unless resetearAutoincrement is also called.
  @Override
  public void deleteAll() {
    ejecutar(__preparedStmtOfDeleteAll, __preparedStmtOfDeleteAll.acquire());
  }

  // Deletes only points with sincronizado = 1 and leaves pending ones for the next upload.
  @Override
  public void eliminarSincronizadas() {
    ejecutar(__preparedStmtOfEliminarSincronizadas, __preparedStmtOfEliminarSincronizadas.acquire());
  }

  @Override
  public void eliminarPorId(final int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfEliminarPorId.acquire();
    _stmt.bindLong(1, id);
    ejecutar(__preparedStmtOfEliminarPorId, _stmt);
  }

  @Override
  public void resetearAutoincrement() {
    ejecutar(__preparedStmtOfResetearAutoincrement, __preparedStmtOfResetearAutoincrement.acquire());
  }

  // Runs one bound shared statement in its own transaction and hands it back to its pool.
  private void ejecutar(final SharedSQLiteStatement _shared, final SupportSQLiteStatement _stmt) {
    // The release sits in the outer finally, so the statement goes back to its
    // SharedSQLiteStatement even when beginTransaction or the update throws. Later calls can then
    // reuse the compiled statement.
    __db.assertNotSuspendingTransaction();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      _shared.release(_stmt);
    }
  }

  // Maps every row of the given query to a UbicacionEntity, looking up column indexes by name once
  // before the loop. The query is released back to Room's pool in finally, so each caller passes a
  // freshly acquired query and must not use it afterwards.
  private List<UbicacionEntity> consultar(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      final int _cursorIndexOfFecha = CursorUtil.getColumnIndexOrThrow(_cursor, "fecha");
      final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
      final int _cursorIndexOfOrigen = CursorUtil.getColumnIndexOrThrow(_cursor, "origen");
      final List<UbicacionEntity> _result = new ArrayList<UbicacionEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The constructor makes a fresh uuid; the stored one replaces it below, with the id and
        // the flag.
        final UbicacionEntity _item = new UbicacionEntity(
            _cursor.getDouble(_cursorIndexOfLatitude),
            _cursor.getDouble(_cursorIndexOfLongitude),
            _cursor.getLong(_cursorIndexOfTimestamp),
            _cursor.isNull(_cursorIndexOfFecha) ? null : _cursor.getString(_cursorIndexOfFecha),
            _cursor.isNull(_cursorIndexOfOperario) ? null : _cursor.getString(_cursorIndexOfOperario),
            _cursor.getInt(_cursorIndexOfOrigen));
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        _item.sincronizado = _cursor.getInt(_cursorIndexOfSincronizado);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // All fields are primitives or strings, so no type converters are needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
