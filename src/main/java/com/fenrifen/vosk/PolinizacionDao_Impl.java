/*
 * Stores and reads rows of the polinizacion SQLite table through Room, and marks rows as
 * synchronised or deletes them. The constructor builds three entity adapters (insert, delete by
 * id, full update) and five reusable single-statement writes, all bound to the one RoomDatabase
 * held in __db. Each write runs in its own transaction that commits only if the statement
 * finishes. Each query maps a cursor row to a PolinizacionEntity by looking up every column by
 * name. The sincronizado column ties the calls together: rows start at 0, pending readers select
 * 0, marking sets 1, and cleanup deletes only the rows at 1.
 */
package com.fenrifen.vosk;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
 * Implements PolinizacionDao against the RoomDatabase passed in; every public method here runs
 * synchronously on the calling thread except observarTodas, whose query runs whenever Room's
 * invalidation tracker reports a change to the polinizacion table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PolinizacionDao_Impl implements PolinizacionDao {
  // Database shared by every adapter, shared statement and query below; each write goes through
  // its transaction methods, so writes from several methods serialise on the same connection.
  private final RoomDatabase __db;

  // Binds all fourteen columns of an entity into one INSERT OR ABORT, so a constraint conflict
  // stops the insert with an exception instead of replacing the existing row.
  private final EntityInsertionAdapter<PolinizacionEntity> __insertionAdapterOfPolinizacionEntity;

  // Deletes by the entity's id alone; the other fields of the passed entity are ignored.
  private final EntityDeletionOrUpdateAdapter<PolinizacionEntity> __deletionAdapterOfPolinizacionEntity;

  // Rewrites every column of the row whose id equals the entity's id, the id included, so it can
  // only change an existing row and never add one.
  private final EntityDeletionOrUpdateAdapter<PolinizacionEntity> __updateAdapterOfPolinizacionEntity;

  // The five shared statements below are compiled once and handed out by acquire; each caller must
  // release its statement in a finally block, or later callers cannot reuse it.
  private final SharedSQLiteStatement __preparedStmtOfEliminarPorId;

  // Clears every row whose sincronizado flag is exactly 1; rows at 0 or at any other value stay.
  private final SharedSQLiteStatement __preparedStmtOfEliminarSincronizadas;

  // Removes this table's counter row from sqlite_sequence, so the next AUTOINCREMENT id falls back
  // to one above the largest id still present.
  private final SharedSQLiteStatement __preparedStmtOfResetearAutoincrement;

  // Same counter reset, but for the sqlite_sequence row named ubicaciones; it only touches that
  // counter, not any rows of that table.
  private final SharedSQLiteStatement __preparedStmtOfResetearAutoincrementUbicacion;

  // Sets sincronizado to 1 for the row or rows whose uuid matches a single bound value.
  private final SharedSQLiteStatement __preparedStmtOfMarcarComoSincronizado;

  // All adapters and shared statements are created here, but SQL text is compiled only when first
  // used, so construction does no database work.
  public PolinizacionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPolinizacionEntity = new EntityInsertionAdapter<PolinizacionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which lets SQLite assign the next rowid; for
        // example an entity with id 0 in a table whose last id is 41 is stored as 42, while a
        // nonzero id such as 7 is inserted as 7 and aborts if 7 exists.
        return "INSERT OR ABORT INTO `polinizacion` (`id`,`plantacion`,`operario`,`lote`,`entrada`,`salida`,`valor1`,`valor3`,`valor2`,`fechahora`,`uuid`,`latitud`,`longitud`,`sincronizado`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final PolinizacionEntity entity) {
        // Parameter indexes follow the column list in the INSERT text one to one, so adding or
        // reordering a column means changing both the text and every index below.
        statement.bindLong(1, entity.id);
        // Each nullable text field binds SQL NULL when the Java value is null, and the same
        // pattern repeats for every String column through uuid.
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
        if (entity.valor1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.valor1);
        }
        if (entity.valor3 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.valor3);
        }
        if (entity.valor2 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.valor2);
        }
        if (entity.fechahora == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.fechahora);
        }
        if (entity.uuid == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.uuid);
        }
        // latitud and longitud are primitive doubles, so they have no null branch and a missing
        // value is stored as whatever the entity holds, such as 0.0.
        statement.bindDouble(12, entity.latitud);
        statement.bindDouble(13, entity.longitud);
        // sincronizado is stored as an integer; the queries below only treat exactly 0 as pending
        // and exactly 1 as synchronised.
        statement.bindLong(14, entity.sincronizado);
      }
    };
    this.__deletionAdapterOfPolinizacionEntity = new EntityDeletionOrUpdateAdapter<PolinizacionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Matching on id alone means deleting an entity that was never read back (id still 0)
        // removes no row.
        return "DELETE FROM `polinizacion` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final PolinizacionEntity entity) {
        // Only the primary key is bound; the one placeholder in the DELETE text must stay at index
        // 1.
        statement.bindLong(1, entity.id);
      }
    };
    this.__updateAdapterOfPolinizacionEntity = new EntityDeletionOrUpdateAdapter<PolinizacionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The SET list binds fifteen parameters: fourteen new column values and a fifteenth for
        // the WHERE clause, both taken from entity.id.
        return "UPDATE OR ABORT `polinizacion` SET `id` = ?,`plantacion` = ?,`operario` = ?,`lote` = ?,`entrada` = ?,`salida` = ?,`valor1` = ?,`valor3` = ?,`valor2` = ?,`fechahora` = ?,`uuid` = ?,`latitud` = ?,`longitud` = ?,`sincronizado` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final PolinizacionEntity entity) {
        // Binding id at index 1 and again at 15 means the row's key is rewritten to the same value
        // it already has.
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
        if (entity.valor1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.valor1);
        }
        if (entity.valor3 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.valor3);
        }
        if (entity.valor2 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.valor2);
        }
        if (entity.fechahora == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.fechahora);
        }
        if (entity.uuid == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.uuid);
        }
        statement.bindDouble(12, entity.latitud);
        statement.bindDouble(13, entity.longitud);
        statement.bindLong(14, entity.sincronizado);
        // This second id fills the WHERE placeholder; if no row has that id, the statement updates
        // nothing and raises no error.
        statement.bindLong(15, entity.id);
      }
    };
    this.__preparedStmtOfEliminarPorId = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // Plain-SQL twin of the delete adapter, taking a bare id instead of an entity.
        final String _query = "DELETE FROM polinizacion WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfEliminarSincronizadas = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // Removes only fully synchronised rows; pending rows at 0 stay.
        final String _query = "DELETE FROM polinizacion WHERE sincronizado = 1";
        return _query;
      }
    };
    this.__preparedStmtOfResetearAutoincrement = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // sqlite_sequence holds one counter row per AUTOINCREMENT table; deleting it after the
        // table is emptied makes new ids restart at 1.
        final String _query = "DELETE FROM sqlite_sequence WHERE name = 'polinizacion'";
        return _query;
      }
    };
    this.__preparedStmtOfResetearAutoincrementUbicacion = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // Targets another table's counter through the same system table, so it shares nothing with
        // polinizacion rows.
        final String _query = "DELETE FROM sqlite_sequence WHERE name = 'ubicaciones'";
        return _query;
      }
    };
    this.__preparedStmtOfMarcarComoSincronizado = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // A single-uuid update; if uuid values repeat, every matching row is marked.
        final String _query = "UPDATE polinizacion SET sincronizado = 1 WHERE uuid = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertar(final PolinizacionEntity polinizacion) {
    // Room throws here if a suspending transaction is open on this thread, because this blocking
    // call would not join it.
    __db.assertNotSuspendingTransaction();
    // The insert adapter runs inside an explicit transaction; endTransaction without
    // setTransactionSuccessful rolls back.
    __db.beginTransaction();
    try {
      // insert acquires the adapter's shared statement, binds the entity, executes and releases
      // it.
      __insertionAdapterOfPolinizacionEntity.insert(polinizacion);
      // Reached only if the insert did not throw, so a failed constraint leaves the database
      // unchanged.
      __db.setTransactionSuccessful();
    } finally {
      // In finally so the transaction is always closed, committing or rolling back, even when the
      // insert throws.
      __db.endTransaction();
    }
  }

  @Override
  public void eliminarLabor(final PolinizacionEntity polinizacion) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and runs the DELETE; the number of removed rows is discarded, so
      // deleting a missing row is silent.
      __deletionAdapterOfPolinizacionEntity.handle(polinizacion);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PolinizacionEntity polinizacion) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same pattern as the delete: the affected-row count is dropped, so updating a row that no
      // longer exists does nothing and reports nothing.
      __updateAdapterOfPolinizacionEntity.handle(polinizacion);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void eliminarPorId(final int id) {
    __db.assertNotSuspendingTransaction();
    // acquire returns the shared compiled statement; the outer finally below gives it back
    // whatever happens.
    final SupportSQLiteStatement _stmt = __preparedStmtOfEliminarPorId.acquire();
    int _argIndex = 1;
    // The int id widens to a long for binding; any int value is valid.
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns the number of deleted rows, which this method ignores.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released after the transaction ends so a concurrent caller cannot rebind it while it is
      // still executing.
      __preparedStmtOfEliminarPorId.release(_stmt);
    }
  }

  @Override
  public void eliminarSincronizadas() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfEliminarSincronizadas.acquire();
    try {
      __db.beginTransaction();
      try {
        // Without a WHERE on id, a single call can delete any number of rows at once, all
        // committed together or not at all.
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
  public void resetearAutoincrement() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetearAutoincrement.acquire();
    try {
      __db.beginTransaction();
      try {
        // Deleting a counter row that does not exist changes nothing and does not fail.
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
        // Runs in a transaction on the polinizacion database even though it only touches the
        // ubicaciones counter row.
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
  public void marcarComoSincronizado(final String uuid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarcarComoSincronizado.acquire();
    int _argIndex = 1;
    // A null uuid binds NULL, and uuid = NULL is never true in SQL, so the call then marks no row.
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

  @Override
  public PolinizacionEntity obtenerUltimaLabor() {
    // Highest id is the most recently assigned one, so this returns the newest row while ids only
    // grow.
    final String _sql = "SELECT * FROM polinizacion ORDER BY id DESC LIMIT 1";
    // A pooled query object with zero arguments; it must be released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query directly, without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name because SELECT * returns them in table order; a missing column
      // throws IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlantacion = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion");
      final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
      final int _cursorIndexOfLote = CursorUtil.getColumnIndexOrThrow(_cursor, "lote");
      final int _cursorIndexOfEntrada = CursorUtil.getColumnIndexOrThrow(_cursor, "entrada");
      final int _cursorIndexOfSalida = CursorUtil.getColumnIndexOrThrow(_cursor, "salida");
      final int _cursorIndexOfValor1 = CursorUtil.getColumnIndexOrThrow(_cursor, "valor1");
      final int _cursorIndexOfValor3 = CursorUtil.getColumnIndexOrThrow(_cursor, "valor3");
      final int _cursorIndexOfValor2 = CursorUtil.getColumnIndexOrThrow(_cursor, "valor2");
      final int _cursorIndexOfFechahora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechahora");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
      final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      final PolinizacionEntity _result;
      // An empty table yields no first row, so the method returns null rather than throwing.
      if (_cursor.moveToFirst()) {
        _result = new PolinizacionEntity();
        // id is read as an int, so row ids above the int range would not fit.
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
        if (_cursor.isNull(_cursorIndexOfValor1)) {
          _result.valor1 = null;
        } else {
          _result.valor1 = _cursor.getString(_cursorIndexOfValor1);
        }
        if (_cursor.isNull(_cursorIndexOfValor3)) {
          _result.valor3 = null;
        } else {
          _result.valor3 = _cursor.getString(_cursorIndexOfValor3);
        }
        if (_cursor.isNull(_cursorIndexOfValor2)) {
          _result.valor2 = null;
        } else {
          _result.valor2 = _cursor.getString(_cursorIndexOfValor2);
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
        // Null here means the table has no rows.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool, so the pooled object
      // never outlives its cursor.
      _cursor.close();
      // Returns the query object to Room's pool for reuse by later queries.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<PolinizacionEntity>> observarTodas() {
    // Newest first, the same ordering as obtenerUltimaLabor but for all rows.
    final String _sql = "SELECT * FROM polinizacion ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData re-runs the callable after any write that invalidates polinizacion; the false
    // flag means it does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"polinizacion"}, false, new Callable<List<PolinizacionEntity>>() {
      @Override
      @Nullable
      public List<PolinizacionEntity> call() throws Exception {
        // Each re-run reuses the one query object acquired above, so it is not released after each
        // call.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPlantacion = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion");
          final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
          final int _cursorIndexOfLote = CursorUtil.getColumnIndexOrThrow(_cursor, "lote");
          final int _cursorIndexOfEntrada = CursorUtil.getColumnIndexOrThrow(_cursor, "entrada");
          final int _cursorIndexOfSalida = CursorUtil.getColumnIndexOrThrow(_cursor, "salida");
          final int _cursorIndexOfValor1 = CursorUtil.getColumnIndexOrThrow(_cursor, "valor1");
          final int _cursorIndexOfValor3 = CursorUtil.getColumnIndexOrThrow(_cursor, "valor3");
          final int _cursorIndexOfValor2 = CursorUtil.getColumnIndexOrThrow(_cursor, "valor2");
          final int _cursorIndexOfFechahora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechahora");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
          final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          // The list is presized to the row count; an empty table gives an empty list, never null.
          final List<PolinizacionEntity> _result = new ArrayList<PolinizacionEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PolinizacionEntity _item;
            _item = new PolinizacionEntity();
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
            if (_cursor.isNull(_cursorIndexOfValor1)) {
              _item.valor1 = null;
            } else {
              _item.valor1 = _cursor.getString(_cursorIndexOfValor1);
            }
            if (_cursor.isNull(_cursorIndexOfValor3)) {
              _item.valor3 = null;
            } else {
              _item.valor3 = _cursor.getString(_cursorIndexOfValor3);
            }
            if (_cursor.isNull(_cursorIndexOfValor2)) {
              _item.valor2 = null;
            } else {
              _item.valor2 = _cursor.getString(_cursorIndexOfValor2);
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

      @Override
      protected void finalize() {
        // The shared query object is only given back when the callable itself is finalized, since
        // every re-run needs it.
        _statement.release();
      }
    });
  }

  @Override
  public List<PolinizacionEntity> obtenerNoSincronizadas() {
    // Only rows whose flag is exactly 0 are returned, newest first; rows at 1 or any other value
    // are left out.
    final String _sql = "SELECT * FROM polinizacion WHERE sincronizado = 0 ORDER BY id DESC";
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
      final int _cursorIndexOfValor1 = CursorUtil.getColumnIndexOrThrow(_cursor, "valor1");
      final int _cursorIndexOfValor3 = CursorUtil.getColumnIndexOrThrow(_cursor, "valor3");
      final int _cursorIndexOfValor2 = CursorUtil.getColumnIndexOrThrow(_cursor, "valor2");
      final int _cursorIndexOfFechahora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechahora");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
      final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      final List<PolinizacionEntity> _result = new ArrayList<PolinizacionEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PolinizacionEntity _item;
        _item = new PolinizacionEntity();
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
        if (_cursor.isNull(_cursorIndexOfValor1)) {
          _item.valor1 = null;
        } else {
          _item.valor1 = _cursor.getString(_cursorIndexOfValor1);
        }
        if (_cursor.isNull(_cursorIndexOfValor3)) {
          _item.valor3 = null;
        } else {
          _item.valor3 = _cursor.getString(_cursorIndexOfValor3);
        }
        if (_cursor.isNull(_cursorIndexOfValor2)) {
          _item.valor2 = null;
        } else {
          _item.valor2 = _cursor.getString(_cursorIndexOfValor2);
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

  @Override
  public PolinizacionEntity obtenerPrimeraNoSincronizadaPorOperario(final String operario) {
    // Ascending id with LIMIT 1 picks the oldest pending row for that operator, unlike the
    // newest-first queries.
    final String _sql = "SELECT * FROM polinizacion WHERE operario = ? AND sincronizado = 0 ORDER BY id ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null operario binds NULL, and operario = NULL matches nothing, so the result is then null.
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
      final int _cursorIndexOfValor1 = CursorUtil.getColumnIndexOrThrow(_cursor, "valor1");
      final int _cursorIndexOfValor3 = CursorUtil.getColumnIndexOrThrow(_cursor, "valor3");
      final int _cursorIndexOfValor2 = CursorUtil.getColumnIndexOrThrow(_cursor, "valor2");
      final int _cursorIndexOfFechahora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechahora");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
      final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      final PolinizacionEntity _result;
      if (_cursor.moveToFirst()) {
        _result = new PolinizacionEntity();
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
        if (_cursor.isNull(_cursorIndexOfValor1)) {
          _result.valor1 = null;
        } else {
          _result.valor1 = _cursor.getString(_cursorIndexOfValor1);
        }
        if (_cursor.isNull(_cursorIndexOfValor3)) {
          _result.valor3 = null;
        } else {
          _result.valor3 = _cursor.getString(_cursorIndexOfValor3);
        }
        if (_cursor.isNull(_cursorIndexOfValor2)) {
          _result.valor2 = null;
        } else {
          _result.valor2 = _cursor.getString(_cursorIndexOfValor2);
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

  @Override
  public List<String> obtenerFechasPendientesPorOperario(final String operario) {
    // substr(fechahora, 1, 10) keeps the first ten characters, so two pending rows whose fechahora
    // share those ten characters produce one entry; a shorter text is returned whole.
    final String _sql = "SELECT DISTINCT substr(fechahora, 1, 10) FROM polinizacion WHERE sincronizado = 0 AND operario = ? ORDER BY substr(fechahora, 1, 10) ASC";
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
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // A row with NULL fechahora gives a NULL prefix, which is added to the list as a null
        // element.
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

  @Override
  public List<PolinizacionEntity> obtenerLoteNoSincronizado(final int limite) {
    // LIMIT takes the bound value, so the oldest pending rows come first; with 120 pending rows
    // and limite 50 the 50 lowest ids are returned.
    final String _sql = "SELECT * FROM polinizacion WHERE sincronizado = 0 ORDER BY id ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // In SQLite a limit of 0 returns no rows and a negative limit applies no limit at all.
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
      final int _cursorIndexOfValor1 = CursorUtil.getColumnIndexOrThrow(_cursor, "valor1");
      final int _cursorIndexOfValor3 = CursorUtil.getColumnIndexOrThrow(_cursor, "valor3");
      final int _cursorIndexOfValor2 = CursorUtil.getColumnIndexOrThrow(_cursor, "valor2");
      final int _cursorIndexOfFechahora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechahora");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
      final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      final List<PolinizacionEntity> _result = new ArrayList<PolinizacionEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PolinizacionEntity _item;
        _item = new PolinizacionEntity();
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
        if (_cursor.isNull(_cursorIndexOfValor1)) {
          _item.valor1 = null;
        } else {
          _item.valor1 = _cursor.getString(_cursorIndexOfValor1);
        }
        if (_cursor.isNull(_cursorIndexOfValor3)) {
          _item.valor3 = null;
        } else {
          _item.valor3 = _cursor.getString(_cursorIndexOfValor3);
        }
        if (_cursor.isNull(_cursorIndexOfValor2)) {
          _item.valor2 = null;
        } else {
          _item.valor2 = _cursor.getString(_cursorIndexOfValor2);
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

  @Override
  public int contarPolinizacionesPorFecha(final String operario, final String fecha) {
    // The count covers only pending rows of one operator whose first ten characters of fechahora
    // equal fecha exactly, so a fecha longer or shorter than ten characters never matches.
    final String _sql = "SELECT COUNT(*) FROM polinizacion WHERE sincronizado = 0 AND operario = ? AND substr(fechahora, 1, 10) = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (operario == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, operario);
    }
    // The second placeholder, for fecha, is bound after operario in the order they appear in the
    // SQL.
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
      // COUNT(*) always returns one row, so the zero branch only covers an unexpected empty
      // cursor.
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

  @Override
  public void marcarComoSincronizados(final List<String> uuids) {
    __db.assertNotSuspendingTransaction();
    // The SQL text is built per call because the IN list needs one placeholder per uuid.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE polinizacion SET sincronizado = 1 WHERE uuid IN (");
    // A null list still gets one placeholder, which is then bound to NULL and matches no row.
    final int _inputSize = uuids == null ? 1 : uuids.size();
    // appendPlaceholders writes comma-separated question marks, for example ?,?,? for three uuids.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on each call rather than taken from a shared statement, since its text
    // depends on the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Placeholders are bound in list order starting at 1, and a null element binds NULL, which
    // matches no row.
    if (uuids == null) {
      _stmt.bindNull(_argIndex);
    } else {
      for (String _item : uuids) {
        if (_item == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    // All listed uuids are marked in one statement inside one transaction, so either all matches
    // change or none do.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because every column maps directly to a String, int or double
    // field.
    return Collections.emptyList();
  }
}
