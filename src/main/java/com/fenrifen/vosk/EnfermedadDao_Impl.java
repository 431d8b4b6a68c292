/*
 * Implements EnfermedadDao on a Room database for the enfermedades table. The constructor builds
 * one insertion adapter and five reusable update or delete statements once, and each write method
 * acquires its statement, runs it inside a transaction and releases it. Reads come in two forms:
 * obtenerTodas and observarTodas return LiveData that reruns its query whenever Room reports a
 * change to enfermedades, while obtenerNoSincronizadas runs once on the calling thread. Every read
 * maps all fifteen columns back into EnfermedadEntity objects, turning SQL NULL into Java null for
 * the object-typed fields and the stored 0 or 1 into the sincronizado boolean. The reset methods
 * clear sqlite_sequence rows so that new ids start again after the highest id still present.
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
public final class EnfermedadDao_Impl implements EnfermedadDao {
  // Shared database handle that every method uses both to open transactions and to run queries;
  // all the statement holders below are bound to it.
  private final RoomDatabase db;

  // Writes one EnfermedadEntity per call, using the INSERT built in createQuery and the parameter
  // order in bind.
  private final EntityInsertionAdapter<EnfermedadEntity> __insertionAdapterOfEnfermedadEntity;

  // Each SharedSQLiteStatement holder compiles its SQL once and hands out that statement on
  // acquire, so callers must release it afterwards for the next call to reuse it.
  private final SharedSQLiteStatement __preparedStmtOfEliminarTodas;

  private final SharedSQLiteStatement __preparedStmtOfEliminarPorId;

  private final SharedSQLiteStatement __preparedStmtOfMarcarComoSincronizado;

  // These two clear the AUTOINCREMENT counters that SQLite keeps in its sqlite_sequence table, one
  // for enfermedades and one for ubicaciones_enfermedad.
  private final SharedSQLiteStatement __preparedStmtOfResetearAutoincrement;

  private final SharedSQLiteStatement __preparedStmtOfResetearAutoincrementUbicacion;

  public EnfermedadDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfEnfermedadEntity = new EntityInsertionAdapter<EnfermedadEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the key itself: if the
        // highest id ever used is 4, an entity whose id is 0 is stored with id 5. A nonzero id is
        // stored as given, and OR ABORT makes a duplicate id fail with a constraint error that
        // undoes only this statement.
        return "INSERT OR ABORT INTO `enfermedades` (`id`,`uuid`,`androidId`,`latitud`,`longitud`,`operario`,`plantacion`,`lote`,`entrada`,`salida`,`palma_old`,`enfermedad`,`severidadId`,`fechaHora`,`sincronizado`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, EnfermedadEntity value) {
        // Positions 1 to 15 must follow the column list in createQuery exactly. id is bound even
        // when it is 0 so that nullif can replace it.
        stmt.bindLong(1, value.id);
        // Object-typed fields are checked for null and bound as SQL NULL. Primitive fields such as
        // latitud, operario or entrada are always bound with their value.
        if (value.uuid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.uuid);
        }
        if (value.androidId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.androidId);
        }
        stmt.bindDouble(4, value.latitud);
        stmt.bindDouble(5, value.longitud);
        stmt.bindLong(6, value.operario);
        if (value.plantacion == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.plantacion);
        }
        if (value.lote == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.lote);
        }
        stmt.bindLong(9, value.entrada);
        stmt.bindLong(10, value.salida);
        stmt.bindLong(11, value.palma_old);
        if (value.enfermedad == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.enfermedad);
        }
        // severidadId is an Integer, so a missing severity is stored as NULL rather than 0.
        if (value.severidadId == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.severidadId);
        }
        if (value.fechaHora == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.fechaHora);
        }
        final int _tmp;
        // SQLite has no boolean type, so sincronizado is stored as 1 or 0, and every read turns it
        // back with != 0.
        _tmp = value.sincronizado ? 1 : 0;
        stmt.bindLong(15, _tmp);
      }
    };
    this.__preparedStmtOfEliminarTodas = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row is removed. The AUTOINCREMENT counter survives, so new ids
        // continue from the old maximum unless resetearAutoincrement is also called.
        final String _query = "DELETE FROM enfermedades";
        return _query;
      }
    };
    this.__preparedStmtOfEliminarPorId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM enfermedades WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarcarComoSincronizado = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // After this runs the row no longer matches sincronizado = 0, so it drops out of
        // obtenerNoSincronizadas.
        final String _query = "UPDATE enfermedades SET sincronizado = 1 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetearAutoincrement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deleting this row resets the counter: the next insert with id 0 gets the highest id
        // still in enfermedades plus one, or 1 when the table is empty.
        final String _query = "DELETE FROM sqlite_sequence WHERE name='enfermedades'";
        return _query;
      }
    };
    this.__preparedStmtOfResetearAutoincrementUbicacion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same reset for the ubicaciones_enfermedad table, which no other method in this class
        // touches.
        final String _query = "DELETE FROM sqlite_sequence WHERE name='ubicaciones_enfermedad'";
        return _query;
      }
    };
  }

  @Override
  public void insertar(final EnfermedadEntity enfermedad) {
    // Room throws here if the caller is inside a suspending transaction, since this method blocks
    // the thread it runs on.
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // If the insert throws, for example on a duplicate id, setTransactionSuccessful is skipped
      // and endTransaction rolls the insert back.
      __insertionAdapterOfEnfermedadEntity.insert(enfermedad);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void eliminarTodas() {
    this.db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the outer finally, so it is
    // returned even when the delete or the commit fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfEliminarTodas.acquire();
    try {
      this.db.beginTransaction();
      try {
        // The returned count of deleted rows is ignored, so an already empty table is not an
        // error.
        _stmt.executeUpdateDelete();
        this.db.setTransactionSuccessful();
      } finally {
        this.db.endTransaction();
      }
    } finally {
      __preparedStmtOfEliminarTodas.release(_stmt);
    }
  }

  @Override
  public void eliminarPorId(final int id) {
    this.db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfEliminarPorId.acquire();
    // The id is bound before the try block. An id that matches no row deletes nothing and raises
    // no error.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    try {
      this.db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        this.db.setTransactionSuccessful();
      } finally {
        this.db.endTransaction();
      }
    } finally {
      __preparedStmtOfEliminarPorId.release(_stmt);
    }
  }

  @Override
  public void marcarComoSincronizado(final int id) {
    this.db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarcarComoSincronizado.acquire();
    int _argIndex = 1;
    // Follows the same bind-then-transaction pattern as eliminarPorId. An unknown id updates zero
    // rows without error, and a row already marked stays at 1.
    _stmt.bindLong(_argIndex, id);
    try {
      this.db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        this.db.setTransactionSuccessful();
      } finally {
        this.db.endTransaction();
      }
    } finally {
      __preparedStmtOfMarcarComoSincronizado.release(_stmt);
    }
  }

  @Override
  public void resetearAutoincrement() {
    this.db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetearAutoincrement.acquire();
    try {
      this.db.beginTransaction();
      try {
        // Calling this after eliminarTodas makes the next generated id 1. Calling it while rows
        // remain makes the next id one past the highest remaining id.
        _stmt.executeUpdateDelete();
        this.db.setTransactionSuccessful();
      } finally {
        this.db.endTransaction();
      }
    } finally {
      __preparedStmtOfResetearAutoincrement.release(_stmt);
    }
  }

  @Override
  public void resetearAutoincrementUbicacion() {
    this.db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetearAutoincrementUbicacion.acquire();
    try {
      this.db.beginTransaction();
      try {
        // Runs in its own transaction, separate from resetearAutoincrement, so the two counters
        // can be cleared independently.
        _stmt.executeUpdateDelete();
        this.db.setTransactionSuccessful();
      } finally {
        this.db.endTransaction();
      }
    } finally {
      __preparedStmtOfResetearAutoincrementUbicacion.release(_stmt);
    }
  }

  @Override
  public LiveData<List<EnfermedadEntity>> obtenerTodas() {
    // Every row is read and there is no ORDER BY, so the order of the rows is not defined.
    // The list is empty when the table is empty.
    final String _sql = "SELECT * FROM enfermedades";
    // The query takes zero bind arguments. The query object lives as long as the LiveData and is
    // released in finalize below, not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list tells Room's invalidation tracker what to watch: while the LiveData has
    // active observers, any committed write to enfermedades, including those made by this DAO,
    // makes it rerun call(). false means the read is not wrapped in a transaction.
    return db.getInvalidationTracker().createLiveData(new String[]{"enfermedades"}, false, new Callable<List<EnfermedadEntity>>() {
      @Override
      public List<EnfermedadEntity> call() throws Exception {
        // call() runs on Room's background query executor, so the cursor is opened there and not
        // on the caller's thread.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
          // throws if a column is missing, so a schema mismatch fails before any row is read.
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
          final int _cursorIndexOfEnfermedad = CursorUtil.getColumnIndexOrThrow(_cursor, "enfermedad");
          final int _cursorIndexOfSeveridadId = CursorUtil.getColumnIndexOrThrow(_cursor, "severidadId");
          final int _cursorIndexOfFechaHora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHora");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          // Presized to the cursor's row count. The loop adds exactly one entity per row.
          final List<EnfermedadEntity> _lista = new ArrayList<EnfermedadEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EnfermedadEntity _result = new EnfermedadEntity();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            // Each nullable column is checked with isNull so that SQL NULL becomes Java null.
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
            if (_cursor.isNull(_cursorIndexOfEnfermedad)) {
              _result.enfermedad = null;
            } else {
              _result.enfermedad = _cursor.getString(_cursorIndexOfEnfermedad);
            }
            // severidadId keeps NULL as null because the field is an Integer. The int columns
            // entrada, salida and palma_old are read directly with no such check.
            if (_cursor.isNull(_cursorIndexOfSeveridadId)) {
              _result.severidadId = null;
            } else {
              _result.severidadId = _cursor.getInt(_cursorIndexOfSeveridadId);
            }
            if (_cursor.isNull(_cursorIndexOfFechaHora)) {
              _result.fechaHora = null;
            } else {
              _result.fechaHora = _cursor.getString(_cursorIndexOfFechaHora);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSincronizado);
            // Any nonzero stored value counts as synchronized, so both 1 and 2 read as true.
            _result.sincronizado = _tmp != 0;
            _lista.add(_result);
          }
          return _lista;
        } finally {
          // The cursor is closed after every run, even when mapping throws. The query object stays
          // open for the next run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object goes back to Room's pool only when this Callable is finalized by the
        // garbage collector.
        _statement.release();
      }
    });
  }

  @Override
  public List<EnfermedadEntity> obtenerNoSincronizadas() {
    // Selects the rows still waiting for marcarComoSincronizado. There is no ORDER BY, so the
    // order of the rows is not defined.
    final String _sql = "SELECT * FROM enfermedades WHERE sincronizado = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Unlike the LiveData reads, this runs on the caller's thread and returns a plain list, which
    // is empty when every row is synchronized.
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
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
      final int _cursorIndexOfEnfermedad = CursorUtil.getColumnIndexOrThrow(_cursor, "enfermedad");
      final int _cursorIndexOfSeveridadId = CursorUtil.getColumnIndexOrThrow(_cursor, "severidadId");
      final int _cursorIndexOfFechaHora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHora");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      // Same column mapping as in obtenerTodas, done once and returned directly.
      final List<EnfermedadEntity> _result = new ArrayList<EnfermedadEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EnfermedadEntity _item;
        _item = new EnfermedadEntity();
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
        if (_cursor.isNull(_cursorIndexOfEnfermedad)) {
          _item.enfermedad = null;
        } else {
          _item.enfermedad = _cursor.getString(_cursorIndexOfEnfermedad);
        }
        if (_cursor.isNull(_cursorIndexOfSeveridadId)) {
          _item.severidadId = null;
        } else {
          _item.severidadId = _cursor.getInt(_cursorIndexOfSeveridadId);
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
      // Both the cursor and the pooled query are released here, because this query runs only once.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<EnfermedadEntity>> observarTodas() {
    // fechaHora is TEXT, so DESC compares strings. Rows come out newest first only when every
    // stored value uses a format that sorts as text, such as yyyy-MM-dd HH:mm:ss. NULL dates sort
    // last.
    final String _sql = "SELECT * FROM enfermedades ORDER BY fechaHora DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches the same table as obtenerTodas, so both refresh after the same writes. Only the row
    // order differs.
    return db.getInvalidationTracker().createLiveData(new String[]{"enfermedades"}, false, new Callable<List<EnfermedadEntity>>() {
      @Override
      public List<EnfermedadEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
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
          final int _cursorIndexOfEnfermedad = CursorUtil.getColumnIndexOrThrow(_cursor, "enfermedad");
          final int _cursorIndexOfSeveridadId = CursorUtil.getColumnIndexOrThrow(_cursor, "severidadId");
          final int _cursorIndexOfFechaHora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaHora");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          final List<EnfermedadEntity> _result = new ArrayList<EnfermedadEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EnfermedadEntity _item;
            _item = new EnfermedadEntity();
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
            if (_cursor.isNull(_cursorIndexOfEnfermedad)) {
              _item.enfermedad = null;
            } else {
              _item.enfermedad = _cursor.getString(_cursorIndexOfEnfermedad);
            }
            if (_cursor.isNull(_cursorIndexOfSeveridadId)) {
              _item.severidadId = null;
            } else {
              _item.severidadId = _cursor.getInt(_cursorIndexOfSeveridadId);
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
        // Releases the query object when this Callable is finalized, as in obtenerTodas.
        _statement.release();
      }
    });
  }

  // The list is empty because every field maps directly to an SQLite type and no type converter is
  // needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
