/*
 * Implements TurnoDao on a RoomDatabase for the turno table. One insertion adapter writes whole
 * TurnoEntity rows. Four shared prepared statements close rows, flag them, or delete them by uuid
 * or by sincronizado. Four queries read rows back into TurnoEntity objects or a count. A row is
 * open while salida is NULL and pending once salida is set and sincronizado is still 0, so rows
 * move through insertar, finalizarTurno, obtenerPendientes, marcarComoSincronizado and finally
 * eliminarSincronizados. Every write runs in its own transaction, and every method first asserts
 * it is not inside a suspending transaction.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TurnoDao_Impl implements TurnoDao {
  /**
   * Database shared by the adapter, the four shared statements and the pooled read queries; every
   * transaction below is opened and closed on it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insertar call, so the INSERT text is
   * compiled only as needed rather than per call.
   */
  private final EntityInsertionAdapter<TurnoEntity> __insertionAdapterOfTurnoEntity;

  /**
   * Each shared statement below is handed out by acquire and must come back through release in a
   * finally block; the write methods keep that pairing so the next caller can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfFinalizarTurno;

  private final SharedSQLiteStatement __preparedStmtOfMarcarComoSincronizado;

  private final SharedSQLiteStatement __preparedStmtOfEliminarPorUuid;

  private final SharedSQLiteStatement __preparedStmtOfEliminarSincronizados;

  public TurnoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTurnoEntity = new EntityInsertionAdapter<TurnoEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new rowid. A fresh
        // TurnoEntity still has id 0 and gets a new id, while an entity read back with id 7 is
        // inserted as id 7. OR ABORT makes a repeated id or a repeated uuid (unique index) throw
        // instead of replacing the existing row.
        return "INSERT OR ABORT INTO `turno` (`id`,`uuid`,`operario`,`origen`,`entrada`,`salida`,`dispositivo`,`sdk`,`version_android`,`version_app`,`ip_cliente`,`android_id`,`sincronizado`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TurnoEntity entity) {
        // Parameter positions 1 to 13 follow the column list in createQuery one for one;
        // reordering either side without the other writes values into the wrong columns.
        statement.bindLong(1, entity.id);
        // Nullable String fields take an explicit bindNull branch because bindString rejects a
        // null value.
        if (entity.uuid == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.uuid);
        }
        statement.bindLong(3, entity.operario);
        statement.bindLong(4, entity.origen);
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
        if (entity.dispositivo == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.dispositivo);
        }
        statement.bindLong(8, entity.sdk);
        if (entity.version_android == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.version_android);
        }
        if (entity.version_app == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.version_app);
        }
        if (entity.ip_cliente == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.ip_cliente);
        }
        if (entity.android_id == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.android_id);
        }
        // SQLite has no boolean type, so the flag is stored as 1 or 0; the readers turn any
        // nonzero value back into true.
        final int _tmp = entity.sincronizado ? 1 : 0;
        statement.bindLong(13, _tmp);
      }
    };
    this.__preparedStmtOfFinalizarTurno = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The salida IS NULL guard keeps the first closing time. A second call for the same uuid
        // matches no row, changes nothing and reports 0.
        final String _query = "UPDATE turno SET salida = ? WHERE uuid = ? AND salida IS NULL";
        return _query;
      }
    };
    this.__preparedStmtOfMarcarComoSincronizado = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Does not check salida, so an open row can be flagged too; an unknown uuid changes
        // nothing and raises no error.
        final String _query = "UPDATE turno SET sincronizado = 1 WHERE uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfEliminarPorUuid = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes at most one row because uuid is unique; a NULL uuid matches nothing, since =
        // NULL is never true in SQL.
        final String _query = "DELETE FROM turno WHERE uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfEliminarSincronizados = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Purges every flagged row whether or not its salida is set.
        final String _query = "DELETE FROM turno WHERE sincronizado = 1";
        return _query;
      }
    };
  }

  @Override
  public long insertar(final TurnoEntity turno) {
    // Throws if called from inside a suspending transaction, instead of blocking within it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id. If the ABORT conflict throws, setTransactionSuccessful is skipped
      // and endTransaction in the finally block rolls the insert back.
      final long _result = __insertionAdapterOfTurnoEntity.insertAndReturnId(turno);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows changed: 1 when uuid names an open row, 0 when it is unknown or
   * already closed, so callers can tell the cases apart.
   */
  @Override
  public int finalizarTurno(final String uuid, final String salida) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfFinalizarTurno.acquire();
    int _argIndex = 1;
    // Position 1 is salida and position 2 is uuid. This follows the order of the ? marks in the
    // UPDATE, not the order of the Java parameters.
    if (salida == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, salida);
    }
    _argIndex = 2;
    if (uuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uuid);
    }
    // The outer finally releases the statement even when the transaction throws, so the shared
    // statement is never left checked out.
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfFinalizarTurno.release(_stmt);
    }
  }

  /**
   * Returns nothing, so a caller cannot tell whether the uuid matched any row.
   */
  @Override
  public void marcarComoSincronizado(final String uuid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarcarComoSincronizado.acquire();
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

  /**
   * Binds the uuid, then deletes inside its own transaction; the row count from
   * executeUpdateDelete is discarded.
   */
  @Override
  public void eliminarPorUuid(final String uuid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfEliminarPorUuid.acquire();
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
      __preparedStmtOfEliminarPorUuid.release(_stmt);
    }
  }

  /**
   * Takes no arguments, so nothing is bound before the statement runs.
   */
  @Override
  public void eliminarSincronizados() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfEliminarSincronizados.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfEliminarSincronizados.release(_stmt);
    }
  }

  /**
   * Returns the row for uuid, or null when none matches. LIMIT 1 stops at the first match, which
   * is also the only one given the unique index.
   */
  @Override
  public TurnoEntity obtenerPorUuid(final String uuid) {
    final String _sql = "SELECT * FROM turno WHERE uuid = ? LIMIT 1";
    // The 1 sizes the pooled query for one bound argument; the query goes back to the pool through
    // release in the finally block.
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
      // Column indexes are looked up by name once, before any row is read, so the column order of
      // SELECT * does not matter; a missing column makes the lookup throw.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
      final int _cursorIndexOfOrigen = CursorUtil.getColumnIndexOrThrow(_cursor, "origen");
      final int _cursorIndexOfEntrada = CursorUtil.getColumnIndexOrThrow(_cursor, "entrada");
      final int _cursorIndexOfSalida = CursorUtil.getColumnIndexOrThrow(_cursor, "salida");
      final int _cursorIndexOfDispositivo = CursorUtil.getColumnIndexOrThrow(_cursor, "dispositivo");
      final int _cursorIndexOfSdk = CursorUtil.getColumnIndexOrThrow(_cursor, "sdk");
      final int _cursorIndexOfVersionAndroid = CursorUtil.getColumnIndexOrThrow(_cursor, "version_android");
      final int _cursorIndexOfVersionApp = CursorUtil.getColumnIndexOrThrow(_cursor, "version_app");
      final int _cursorIndexOfIpCliente = CursorUtil.getColumnIndexOrThrow(_cursor, "ip_cliente");
      final int _cursorIndexOfAndroidId = CursorUtil.getColumnIndexOrThrow(_cursor, "android_id");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      final TurnoEntity _result;
      // An empty result leaves moveToFirst false, and the method then returns null instead of
      // throwing.
      if (_cursor.moveToFirst()) {
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final int _tmpOperario;
        // operario, origen and sdk are Java ints, so they are read without a null check.
        _tmpOperario = _cursor.getInt(_cursorIndexOfOperario);
        final int _tmpOrigen;
        _tmpOrigen = _cursor.getInt(_cursorIndexOfOrigen);
        final String _tmpEntrada;
        if (_cursor.isNull(_cursorIndexOfEntrada)) {
          _tmpEntrada = null;
        } else {
          _tmpEntrada = _cursor.getString(_cursorIndexOfEntrada);
        }
        final String _tmpDispositivo;
        if (_cursor.isNull(_cursorIndexOfDispositivo)) {
          _tmpDispositivo = null;
        } else {
          _tmpDispositivo = _cursor.getString(_cursorIndexOfDispositivo);
        }
        final int _tmpSdk;
        _tmpSdk = _cursor.getInt(_cursorIndexOfSdk);
        final String _tmpVersion_android;
        if (_cursor.isNull(_cursorIndexOfVersionAndroid)) {
          _tmpVersion_android = null;
        } else {
          _tmpVersion_android = _cursor.getString(_cursorIndexOfVersionAndroid);
        }
        final String _tmpVersion_app;
        if (_cursor.isNull(_cursorIndexOfVersionApp)) {
          _tmpVersion_app = null;
        } else {
          _tmpVersion_app = _cursor.getString(_cursorIndexOfVersionApp);
        }
        final String _tmpIp_cliente;
        if (_cursor.isNull(_cursorIndexOfIpCliente)) {
          _tmpIp_cliente = null;
        } else {
          _tmpIp_cliente = _cursor.getString(_cursorIndexOfIpCliente);
        }
        final String _tmpAndroid_id;
        if (_cursor.isNull(_cursorIndexOfAndroidId)) {
          _tmpAndroid_id = null;
        } else {
          _tmpAndroid_id = _cursor.getString(_cursorIndexOfAndroidId);
        }
        // The constructor takes only ten columns and itself sets salida to null and sincronizado
        // to false. id, salida and sincronizado must therefore be assigned after it from the
        // cursor, or the stored values would be lost.
        _result = new TurnoEntity(_tmpUuid,_tmpOperario,_tmpOrigen,_tmpEntrada,_tmpDispositivo,_tmpSdk,_tmpVersion_android,_tmpVersion_app,_tmpIp_cliente,_tmpAndroid_id);
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfSalida)) {
          _result.salida = null;
        } else {
          _result.salida = _cursor.getString(_cursorIndexOfSalida);
        }
        final int _tmpSincronizado;
        _tmpSincronizado = _cursor.getInt(_cursorIndexOfSincronizado);
        // Any nonzero stored value reads as true: the 1 written by marcarComoSincronizado becomes
        // true, and 0 becomes false.
        _result.sincronizado = _tmpSincronizado != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor close and query release sit in finally so both are freed even if mapping a column
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Picks the open row with the highest id. For example, with open rows 3 and 8 it returns row 8.
   * It returns null when every row has salida set.
   */
  @Override
  public TurnoEntity obtenerTurnoActivo() {
    final String _sql = "SELECT * FROM turno WHERE salida IS NULL ORDER BY id DESC LIMIT 1";
    // Zero arguments, since this SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
      final int _cursorIndexOfOrigen = CursorUtil.getColumnIndexOrThrow(_cursor, "origen");
      final int _cursorIndexOfEntrada = CursorUtil.getColumnIndexOrThrow(_cursor, "entrada");
      final int _cursorIndexOfSalida = CursorUtil.getColumnIndexOrThrow(_cursor, "salida");
      final int _cursorIndexOfDispositivo = CursorUtil.getColumnIndexOrThrow(_cursor, "dispositivo");
      final int _cursorIndexOfSdk = CursorUtil.getColumnIndexOrThrow(_cursor, "sdk");
      final int _cursorIndexOfVersionAndroid = CursorUtil.getColumnIndexOrThrow(_cursor, "version_android");
      final int _cursorIndexOfVersionApp = CursorUtil.getColumnIndexOrThrow(_cursor, "version_app");
      final int _cursorIndexOfIpCliente = CursorUtil.getColumnIndexOrThrow(_cursor, "ip_cliente");
      final int _cursorIndexOfAndroidId = CursorUtil.getColumnIndexOrThrow(_cursor, "android_id");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      final TurnoEntity _result;
      // The column mapping here matches obtenerPorUuid and obtenerPendientes; all three must be
      // kept in step when a column is added or renamed.
      if (_cursor.moveToFirst()) {
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final int _tmpOperario;
        _tmpOperario = _cursor.getInt(_cursorIndexOfOperario);
        final int _tmpOrigen;
        _tmpOrigen = _cursor.getInt(_cursorIndexOfOrigen);
        final String _tmpEntrada;
        if (_cursor.isNull(_cursorIndexOfEntrada)) {
          _tmpEntrada = null;
        } else {
          _tmpEntrada = _cursor.getString(_cursorIndexOfEntrada);
        }
        final String _tmpDispositivo;
        if (_cursor.isNull(_cursorIndexOfDispositivo)) {
          _tmpDispositivo = null;
        } else {
          _tmpDispositivo = _cursor.getString(_cursorIndexOfDispositivo);
        }
        final int _tmpSdk;
        _tmpSdk = _cursor.getInt(_cursorIndexOfSdk);
        final String _tmpVersion_android;
        if (_cursor.isNull(_cursorIndexOfVersionAndroid)) {
          _tmpVersion_android = null;
        } else {
          _tmpVersion_android = _cursor.getString(_cursorIndexOfVersionAndroid);
        }
        final String _tmpVersion_app;
        if (_cursor.isNull(_cursorIndexOfVersionApp)) {
          _tmpVersion_app = null;
        } else {
          _tmpVersion_app = _cursor.getString(_cursorIndexOfVersionApp);
        }
        final String _tmpIp_cliente;
        if (_cursor.isNull(_cursorIndexOfIpCliente)) {
          _tmpIp_cliente = null;
        } else {
          _tmpIp_cliente = _cursor.getString(_cursorIndexOfIpCliente);
        }
        final String _tmpAndroid_id;
        if (_cursor.isNull(_cursorIndexOfAndroidId)) {
          _tmpAndroid_id = null;
        } else {
          _tmpAndroid_id = _cursor.getString(_cursorIndexOfAndroidId);
        }
        _result = new TurnoEntity(_tmpUuid,_tmpOperario,_tmpOrigen,_tmpEntrada,_tmpDispositivo,_tmpSdk,_tmpVersion_android,_tmpVersion_app,_tmpIp_cliente,_tmpAndroid_id);
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfSalida)) {
          _result.salida = null;
        } else {
          _result.salida = _cursor.getString(_cursorIndexOfSalida);
        }
        final int _tmpSincronizado;
        _tmpSincronizado = _cursor.getInt(_cursorIndexOfSincronizado);
        _result.sincronizado = _tmpSincronizado != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns closed, unflagged rows in ascending id order. Open rows are left out even when
   * unflagged, so a row becomes pending only after finalizarTurno. When nothing matches, the
   * result is an empty list, not null.
   */
  @Override
  public List<TurnoEntity> obtenerPendientes() {
    final String _sql = "SELECT * FROM turno WHERE sincronizado = 0 AND salida IS NOT NULL ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
      final int _cursorIndexOfOrigen = CursorUtil.getColumnIndexOrThrow(_cursor, "origen");
      final int _cursorIndexOfEntrada = CursorUtil.getColumnIndexOrThrow(_cursor, "entrada");
      final int _cursorIndexOfSalida = CursorUtil.getColumnIndexOrThrow(_cursor, "salida");
      final int _cursorIndexOfDispositivo = CursorUtil.getColumnIndexOrThrow(_cursor, "dispositivo");
      final int _cursorIndexOfSdk = CursorUtil.getColumnIndexOrThrow(_cursor, "sdk");
      final int _cursorIndexOfVersionAndroid = CursorUtil.getColumnIndexOrThrow(_cursor, "version_android");
      final int _cursorIndexOfVersionApp = CursorUtil.getColumnIndexOrThrow(_cursor, "version_app");
      final int _cursorIndexOfIpCliente = CursorUtil.getColumnIndexOrThrow(_cursor, "ip_cliente");
      final int _cursorIndexOfAndroidId = CursorUtil.getColumnIndexOrThrow(_cursor, "android_id");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      // The list is presized to the row count. moveToNext starts before the first row, so the loop
      // visits each row exactly once.
      final List<TurnoEntity> _result = new ArrayList<TurnoEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TurnoEntity _item;
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final int _tmpOperario;
        _tmpOperario = _cursor.getInt(_cursorIndexOfOperario);
        final int _tmpOrigen;
        _tmpOrigen = _cursor.getInt(_cursorIndexOfOrigen);
        final String _tmpEntrada;
        if (_cursor.isNull(_cursorIndexOfEntrada)) {
          _tmpEntrada = null;
        } else {
          _tmpEntrada = _cursor.getString(_cursorIndexOfEntrada);
        }
        final String _tmpDispositivo;
        if (_cursor.isNull(_cursorIndexOfDispositivo)) {
          _tmpDispositivo = null;
        } else {
          _tmpDispositivo = _cursor.getString(_cursorIndexOfDispositivo);
        }
        final int _tmpSdk;
        _tmpSdk = _cursor.getInt(_cursorIndexOfSdk);
        final String _tmpVersion_android;
        if (_cursor.isNull(_cursorIndexOfVersionAndroid)) {
          _tmpVersion_android = null;
        } else {
          _tmpVersion_android = _cursor.getString(_cursorIndexOfVersionAndroid);
        }
        final String _tmpVersion_app;
        if (_cursor.isNull(_cursorIndexOfVersionApp)) {
          _tmpVersion_app = null;
        } else {
          _tmpVersion_app = _cursor.getString(_cursorIndexOfVersionApp);
        }
        final String _tmpIp_cliente;
        if (_cursor.isNull(_cursorIndexOfIpCliente)) {
          _tmpIp_cliente = null;
        } else {
          _tmpIp_cliente = _cursor.getString(_cursorIndexOfIpCliente);
        }
        final String _tmpAndroid_id;
        if (_cursor.isNull(_cursorIndexOfAndroidId)) {
          _tmpAndroid_id = null;
        } else {
          _tmpAndroid_id = _cursor.getString(_cursorIndexOfAndroidId);
        }
        // Same construction order as the single-row readers: constructor first, then id, salida
        // and sincronizado from the cursor.
        _item = new TurnoEntity(_tmpUuid,_tmpOperario,_tmpOrigen,_tmpEntrada,_tmpDispositivo,_tmpSdk,_tmpVersion_android,_tmpVersion_app,_tmpIp_cliente,_tmpAndroid_id);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfSalida)) {
          _item.salida = null;
        } else {
          _item.salida = _cursor.getString(_cursorIndexOfSalida);
        }
        final int _tmpSincronizado;
        _tmpSincronizado = _cursor.getInt(_cursorIndexOfSincronizado);
        _item.sincronizado = _tmpSincronizado != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts rows whose salida is NULL. For example, after two insertar calls and one finalizarTurno
   * it returns 1.
   */
  @Override
  public int contarTurnosAbiertos() {
    final String _sql = "SELECT COUNT(*) FROM turno WHERE salida IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) without GROUP BY yields one row, so the 0 branch only covers an empty cursor.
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

  /**
   * Returns an empty list because every column here maps to a String, an int or a boolean stored
   * as an integer, so no type converter is needed.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
