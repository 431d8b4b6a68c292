/*
 * Implements JornadaDao on a RoomDatabase. Each write runs a prepared statement inside a
 * transaction that is committed only when the statement finishes without throwing. Each read binds
 * its argument, runs the query and copies cursor rows into JornadaEntity objects by column name.
 * The update and delete statements are built once per instance and are taken with acquire and
 * handed back with release around each call.
 */
package com.fenrifen.vosk;

import android.database.Cursor;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class JornadaDao_Impl implements JornadaDao {
  private final RoomDatabase __db;

  // Binds one JornadaEntity to an INSERT OR ABORT, so a duplicate id_jornada raises a constraint
  // error rather than overwriting.
  private final EntityInsertionAdapter<JornadaEntity> __insertionAdapterOfJornadaEntity;

  // Reused statement for marcarSincronizado; it takes one bound id.
  private final SharedSQLiteStatement __preparedStmtOfMarcarSincronizado;

  // Reused statement for eliminarSincronizadas; it has no arguments.
  private final SharedSQLiteStatement __preparedStmtOfEliminarSincronizadas;

  // Reused statement for actualizarProductoYCantidad with four arguments in the order producto,
  // cantidad, origen, id.
  private final SharedSQLiteStatement __preparedStmtOfActualizarProductoYCantidad;

  public JornadaDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfJornadaEntity = new EntityInsertionAdapter<JornadaEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `jornada_producto` (`id_jornada`,`operario`,`fecha`,`producto`,`origen`,`cantidad`,`sincronizado`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final JornadaEntity entity) {
        // Placeholders are numbered from 1 in the column order of the INSERT text; null strings
        // are bound as SQL NULL.
        if (entity.id_jornada == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.id_jornada);
        }
        if (entity.operario == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.operario);
        }
        if (entity.fecha == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.fecha);
        }
        if (entity.producto == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.producto);
        }
        // The int columns are bound directly and can never be null.
        statement.bindLong(5, entity.origen);
        statement.bindLong(6, entity.cantidad);
        statement.bindLong(7, entity.sincronizado);
      }
    };
    this.__preparedStmtOfMarcarSincronizado = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE jornada_producto SET sincronizado = 1 WHERE id_jornada = ?";
        return _query;
      }
    };
    this.__preparedStmtOfEliminarSincronizadas = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM jornada_producto WHERE sincronizado = 1";
        return _query;
      }
    };
    this.__preparedStmtOfActualizarProductoYCantidad = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE jornada_producto SET producto = ?, cantidad = ?, origen = ?, sincronizado = 0 WHERE id_jornada = ?";
        return _query;
      }
    };
  }

  // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
  // back before the exception reaches the caller.
  @Override
  public void insertar(final JornadaEntity jornada) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfJornadaEntity.insert(jornada);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void marcarSincronizado(final String id) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is returned in the outer finally even when the update throws, so the
    // next call can take it again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarcarSincronizado.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and "id_jornada = NULL" matches no row, so nothing is updated.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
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
      __preparedStmtOfMarcarSincronizado.release(_stmt);
    }
  }

  @Override
  public void eliminarSincronizadas() {
    // Deletes every row already marked as sent; pending rows with sincronizado 0 are kept.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfEliminarSincronizadas.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfEliminarSincronizadas.release(_stmt);
    }
  }

  @Override
  public void actualizarProductoYCantidad(final String id, final String producto, final int cantidad,
      final int origen) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfActualizarProductoYCantidad.acquire();
    // Argument positions follow the placeholders of the UPDATE text, with the id last because it
    // sits in the WHERE clause.
    int _argIndex = 1;
    if (producto == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, producto);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, cantidad);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, origen);
    _argIndex = 4;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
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
      __preparedStmtOfActualizarProductoYCantidad.release(_stmt);
    }
  }

  // Returns every row with sincronizado 0 in an ArrayList, which is empty rather than null when
  // none match.
  @Override
  public List<JornadaEntity> obtenerPendientes() {
    final String _sql = "SELECT * FROM jornada_producto WHERE sincronizado = 0";
    // The query has no placeholders, so it is acquired with zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name, and a missing column throws before any row is read.
      final int _cursorIndexOfIdJornada = CursorUtil.getColumnIndexOrThrow(_cursor, "id_jornada");
      final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
      final int _cursorIndexOfFecha = CursorUtil.getColumnIndexOrThrow(_cursor, "fecha");
      final int _cursorIndexOfProducto = CursorUtil.getColumnIndexOrThrow(_cursor, "producto");
      final int _cursorIndexOfOrigen = CursorUtil.getColumnIndexOrThrow(_cursor, "origen");
      final int _cursorIndexOfCantidad = CursorUtil.getColumnIndexOrThrow(_cursor, "cantidad");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      // The list capacity is set from the cursor's row count before the rows are copied.
      final List<JornadaEntity> _result = new ArrayList<JornadaEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final JornadaEntity _item;
        _item = new JornadaEntity();
        if (_cursor.isNull(_cursorIndexOfIdJornada)) {
          _item.id_jornada = null;
        } else {
          _item.id_jornada = _cursor.getString(_cursorIndexOfIdJornada);
        }
        if (_cursor.isNull(_cursorIndexOfOperario)) {
          _item.operario = null;
        } else {
          _item.operario = _cursor.getString(_cursorIndexOfOperario);
        }
        if (_cursor.isNull(_cursorIndexOfFecha)) {
          _item.fecha = null;
        } else {
          _item.fecha = _cursor.getString(_cursorIndexOfFecha);
        }
        if (_cursor.isNull(_cursorIndexOfProducto)) {
          _item.producto = null;
        } else {
          _item.producto = _cursor.getString(_cursorIndexOfProducto);
        }
        _item.origen = _cursor.getInt(_cursorIndexOfOrigen);
        _item.cantidad = _cursor.getInt(_cursorIndexOfCantidad);
        _item.sincronizado = _cursor.getInt(_cursorIndexOfSincronizado);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the single row with the given id, or null when there is none; the activity treats null
  // as a date with no product yet.
  @Override
  public JornadaEntity obtenerPorId(final String id) {
    final String _sql = "SELECT * FROM jornada_producto WHERE id_jornada = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIdJornada = CursorUtil.getColumnIndexOrThrow(_cursor, "id_jornada");
      final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
      final int _cursorIndexOfFecha = CursorUtil.getColumnIndexOrThrow(_cursor, "fecha");
      final int _cursorIndexOfProducto = CursorUtil.getColumnIndexOrThrow(_cursor, "producto");
      final int _cursorIndexOfOrigen = CursorUtil.getColumnIndexOrThrow(_cursor, "origen");
      final int _cursorIndexOfCantidad = CursorUtil.getColumnIndexOrThrow(_cursor, "cantidad");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      final JornadaEntity _result;
      // Only the first row is read; LIMIT 1 and the primary key allow no more than one.
      if (_cursor.moveToFirst()) {
        _result = new JornadaEntity();
        if (_cursor.isNull(_cursorIndexOfIdJornada)) {
          _result.id_jornada = null;
        } else {
          _result.id_jornada = _cursor.getString(_cursorIndexOfIdJornada);
        }
        if (_cursor.isNull(_cursorIndexOfOperario)) {
          _result.operario = null;
        } else {
          _result.operario = _cursor.getString(_cursorIndexOfOperario);
        }
        if (_cursor.isNull(_cursorIndexOfFecha)) {
          _result.fecha = null;
        } else {
          _result.fecha = _cursor.getString(_cursorIndexOfFecha);
        }
        if (_cursor.isNull(_cursorIndexOfProducto)) {
          _result.producto = null;
        } else {
          _result.producto = _cursor.getString(_cursorIndexOfProducto);
        }
        _result.origen = _cursor.getInt(_cursorIndexOfOrigen);
        _result.cantidad = _cursor.getInt(_cursorIndexOfCantidad);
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

  // Reports that no type converters are needed, since every field is a String or an int.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
