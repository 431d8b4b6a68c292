/*
 * Stores, reads and updates rows of the strategus table through one RoomDatabase, implementing
 * StrategusDao. Rows enter through insertar with whatever sincronizado the entity carries. The
 * read methods select rows with sincronizado = 0: one at a time, as a live list, in batches, or
 * grouped by operario and the first ten characters of fechahora. Those rows are then flagged with
 * sincronizado = 1 by uuid. eliminarSincronizadas removes only flagged rows, so a row has to be
 * marked before that call can delete it. Every write runs in its own transaction, and the reusable
 * statements built in the constructor are acquired and released around each use.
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
 * All fields are final and set once in the constructor, so each method works only through the
 * shared database and its own local cursors and statements.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StrategusDao_Impl implements StrategusDao {
  // Every statement, cursor and transaction in this class goes through this database, and the
  // adapters and shared statements are bound to the same instance.
  private final RoomDatabase __db;

  // Writes a whole StrategusEntity with INSERT OR ABORT. A clashing primary key aborts the
  // statement and raises an exception instead of replacing the existing row.
  private final EntityInsertionAdapter<StrategusEntity> __insertionAdapterOfStrategusEntity;

  // Deletes by primary key only; every other field of the entity passed in is ignored.
  private final EntityDeletionOrUpdateAdapter<StrategusEntity> __deletionAdapterOfStrategusEntity;

  // Rewrites all thirteen columns of the row whose id matches the entity's id.
  private final EntityDeletionOrUpdateAdapter<StrategusEntity> __updateAdapterOfStrategusEntity;

  // Reusable DELETE by id, bound fresh on each eliminarPorId call.
  private final SharedSQLiteStatement __preparedStmtOfEliminarPorId;

  // Parameterless DELETE of every row whose sincronizado is exactly 1.
  private final SharedSQLiteStatement __preparedStmtOfEliminarSincronizadas;

  // Removes the strategus entry from sqlite_sequence, which resets that table's id numbering.
  private final SharedSQLiteStatement __preparedStmtOfResetearAutoincrement;

  // Removes the ubicaciones entry from sqlite_sequence; no other statement in this class reads or
  // writes that table.
  private final SharedSQLiteStatement __preparedStmtOfResetearAutoincrementUbicacion;

  // Flags the rows of a single uuid. marcarComoSincronizados builds its own multi-uuid statement
  // instead of reusing this one.
  private final SharedSQLiteStatement __preparedStmtOfMarcarComoSincronizado;

  // Only SQL text and bind logic are defined here; the adapters and shared statements compile
  // their SQL when first acquired, so constructing this object runs no query.
  public StrategusDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStrategusEntity = new EntityInsertionAdapter<StrategusEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which makes SQLite assign the next rowid. An
        // entity with id 0 gets a fresh id, while one with id 7 is written as id 7 and aborts if
        // row 7 already exists. The column order here must match bind indexes 1 to 13 below.
        return "INSERT OR ABORT INTO `strategus` (`id`,`plantacion`,`operario`,`lote`,`entrada`,`salida`,`palma_old`,`cantidad`,`fechahora`,`uuid`,`latitud`,`longitud`,`sincronizado`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final StrategusEntity entity) {
        // The id is bound as a number with no null check, so an id field that was never assigned
        // arrives as 0 and hits the nullif rule above.
        statement.bindLong(1, entity.id);
        // Each text field is checked for null and bound as SQL NULL, because bindString rejects a
        // null value; the same pattern repeats for every text column through index 10.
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
        if (entity.palma_old == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.palma_old);
        }
        if (entity.cantidad == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.cantidad);
        }
        if (entity.fechahora == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.fechahora);
        }
        if (entity.uuid == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.uuid);
        }
        // latitud, longitud and sincronizado are bound without any null check, unlike the text
        // columns above.
        statement.bindDouble(11, entity.latitud);
        statement.bindDouble(12, entity.longitud);
        // A sincronizado of 0 is what the pending queries select, and 1 is what the marking
        // methods set and eliminarSincronizadas deletes. Any other number is matched by none of
        // them.
        statement.bindLong(13, entity.sincronizado);
      }
    };
    // Removes the row with the entity's id. When no row has that id, nothing changes and no error
    // is raised.
    this.__deletionAdapterOfStrategusEntity = new EntityDeletionOrUpdateAdapter<StrategusEntity>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `strategus` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final StrategusEntity entity) {
        statement.bindLong(1, entity.id);
      }
    };
    this.__updateAdapterOfStrategusEntity = new EntityDeletionOrUpdateAdapter<StrategusEntity>(__db) {
      @Override
      protected String createQuery() {
        // The id appears twice: slot 1 sets it and slot 14 finds the row, both from entity.id, so
        // the key never changes. OR ABORT makes a constraint failure raise an exception. An entity
        // whose id is not in the table updates nothing.
        return "UPDATE OR ABORT `strategus` SET `id` = ?,`plantacion` = ?,`operario` = ?,`lote` = ?,`entrada` = ?,`salida` = ?,`palma_old` = ?,`cantidad` = ?,`fechahora` = ?,`uuid` = ?,`latitud` = ?,`longitud` = ?,`sincronizado` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final StrategusEntity entity) {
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
        if (entity.palma_old == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.palma_old);
        }
        if (entity.cantidad == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.cantidad);
        }
        if (entity.fechahora == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.fechahora);
        }
        if (entity.uuid == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.uuid);
        }
        statement.bindDouble(11, entity.latitud);
        statement.bindDouble(12, entity.longitud);
        statement.bindLong(13, entity.sincronizado);
        // Slot 14 is the WHERE id = ? lookup; it must carry the same id as slot 1 or the update
        // would move the row to a new key.
        statement.bindLong(14, entity.id);
      }
    };
    // Same effect as the deletion adapter, but takes a bare id, so callers need no entity.
    this.__preparedStmtOfEliminarPorId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM strategus WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfEliminarSincronizadas = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes only rows marked as exactly 1, so pending rows with 0 are kept.
        final String _query = "DELETE FROM strategus WHERE sincronizado = 1";
        return _query;
      }
    };
    this.__preparedStmtOfResetearAutoincrement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // sqlite_sequence holds the last AUTOINCREMENT value per table. Deleting this entry makes
        // SQLite restart from the largest id still in strategus plus one, or from 1 when the table
        // is empty. For example, emptying the table and then running this makes the next insert
        // get id 1.
        final String _query = "DELETE FROM sqlite_sequence WHERE name = 'strategus'";
        return _query;
      }
    };
    this.__preparedStmtOfResetearAutoincrementUbicacion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the sequence entry is removed; no ubicaciones rows are touched.
        final String _query = "DELETE FROM sqlite_sequence WHERE name = 'ubicaciones'";
        return _query;
      }
    };
    this.__preparedStmtOfMarcarComoSincronizado = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Marks every row carrying that uuid, so duplicates of one uuid are all flagged together.
        final String _query = "UPDATE strategus SET sincronizado = 1 WHERE uuid = ?";
        return _query;
      }
    };
  }

  // Runs the insertion adapter inside its own transaction; if the insert aborts on a duplicate id,
  // the exception propagates and endTransaction rolls back.
  @Override
  public void insertar(final StrategusEntity strategus) {
    // Room check that fails when called from inside a coroutine-bound suspending transaction,
    // which this blocking path cannot join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStrategusEntity.insert(strategus);
      // Reached only when the insert did not throw; without it, endTransaction in the finally
      // block would roll the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes by the entity's id inside its own transaction; an entity with only its id set is
  // enough.
  @Override
  public void eliminarLabor(final StrategusEntity strategus) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity's id and runs the DELETE; the count of deleted rows it returns is
      // discarded because this method is void.
      __deletionAdapterOfStrategusEntity.handle(strategus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same transaction pattern as eliminarLabor, but runs the UPDATE adapter.
  @Override
  public void update(final StrategusEntity strategus) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The changed-row count is dropped, so a caller cannot tell whether any row matched the id.
      __updateAdapterOfStrategusEntity.handle(strategus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with this id through the shared statement, inside its own transaction.
  @Override
  public void eliminarPorId(final int id) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement; release in the outer finally gives it back
    // even when execution fails, so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfEliminarPorId.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction begins, and the int widens to a long.
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        // Deletes zero or one row; a missing id is not an error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfEliminarPorId.release(_stmt);
    }
  }

  // Clears every row already flagged as synced, in one statement and one transaction.
  @Override
  public void eliminarSincronizadas() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfEliminarSincronizadas.acquire();
    try {
      __db.beginTransaction();
      try {
        // Rows must have been marked through marcarComoSincronizado or marcarComoSincronizados
        // first; rows still at 0 survive this call.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfEliminarSincronizadas.release(_stmt);
    }
  }

  // Resets strategus id numbering by deleting its sqlite_sequence entry inside a transaction.
  @Override
  public void resetearAutoincrement() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetearAutoincrement.acquire();
    try {
      __db.beginTransaction();
      try {
        // If strategus has no sequence entry, the DELETE matches nothing and the call still
        // succeeds.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfResetearAutoincrement.release(_stmt);
    }
  }

  // Same flow as resetearAutoincrement, applied to the ubicaciones sequence entry.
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

  // Sets sincronizado to 1 for the rows carrying this uuid.
  @Override
  public void marcarComoSincronizado(final String uuid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarcarComoSincronizado.acquire();
    int _argIndex = 1;
    // A null uuid is bound as SQL NULL. Because uuid = NULL is never true in SQL, the update then
    // changes no row.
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
  public StrategusEntity obtenerUltimaLabor() {
    final String _sql = "SELECT * FROM strategus ORDER BY id DESC LIMIT 1";
    // Borrows a pooled query with zero arguments; release in the finally block returns it after
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not first copied into memory, and null means no cancellation
    // signal; the cursor stays open until the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column is looked up by name once, before any row is read; a missing column throws
      // instead of reading a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlantacion = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion");
      final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
      final int _cursorIndexOfLote = CursorUtil.getColumnIndexOrThrow(_cursor, "lote");
      final int _cursorIndexOfEntrada = CursorUtil.getColumnIndexOrThrow(_cursor, "entrada");
      final int _cursorIndexOfSalida = CursorUtil.getColumnIndexOrThrow(_cursor, "salida");
      final int _cursorIndexOfPalmaOld = CursorUtil.getColumnIndexOrThrow(_cursor, "palma_old");
      final int _cursorIndexOfCantidad = CursorUtil.getColumnIndexOrThrow(_cursor, "cantidad");
      final int _cursorIndexOfFechahora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechahora");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
      final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      final StrategusEntity _result;
      // LIMIT 1 leaves at most one row, so moveToFirst alone decides between building an entity
      // and returning null.
      if (_cursor.moveToFirst()) {
        _result = new StrategusEntity();
        // id, latitud, longitud and sincronizado are read with no isNull check; only the text
        // columns go through one.
        _result.id = _cursor.getInt(_cursorIndexOfId);
        // Testing isNull first keeps SQL NULL as a Java null in the entity instead of reading it
        // as text.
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
        if (_cursor.isNull(_cursorIndexOfPalmaOld)) {
          _result.palma_old = null;
        } else {
          _result.palma_old = _cursor.getString(_cursorIndexOfPalmaOld);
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
        // An empty table yields null, so callers must check the result before using it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns a LiveData that reruns the query whenever Room's invalidation tracker sees a change to
  // strategus. Each run emits all rows, newest id first.
  @Override
  public LiveData<List<StrategusEntity>> observarTodas() {
    final String _sql = "SELECT * FROM strategus ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array tells the tracker what to watch, and false means the query is not run inside
    // a transaction. The same _statement serves every rerun, which is why it is released in
    // finalize instead of after each run.
    return __db.getInvalidationTracker().createLiveData(new String[]{"strategus"}, false, new Callable<List<StrategusEntity>>() {
      @Override
      public List<StrategusEntity> call() throws Exception {
        // Runs on each refresh; the cursor is closed at the end of every run while the statement
        // stays alive.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPlantacion = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion");
          final int _cursorIndexOfOperario = CursorUtil.getColumnIndexOrThrow(_cursor, "operario");
          final int _cursorIndexOfLote = CursorUtil.getColumnIndexOrThrow(_cursor, "lote");
          final int _cursorIndexOfEntrada = CursorUtil.getColumnIndexOrThrow(_cursor, "entrada");
          final int _cursorIndexOfSalida = CursorUtil.getColumnIndexOrThrow(_cursor, "salida");
          final int _cursorIndexOfPalmaOld = CursorUtil.getColumnIndexOrThrow(_cursor, "palma_old");
          final int _cursorIndexOfCantidad = CursorUtil.getColumnIndexOrThrow(_cursor, "cantidad");
          final int _cursorIndexOfFechahora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechahora");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
          final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          // The list is sized to the row count up front. An empty table gives an empty list, never
          // null.
          final List<StrategusEntity> _result = new ArrayList<StrategusEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final StrategusEntity _item;
            _item = new StrategusEntity();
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
            if (_cursor.isNull(_cursorIndexOfPalmaOld)) {
              _item.palma_old = null;
            } else {
              _item.palma_old = _cursor.getString(_cursorIndexOfPalmaOld);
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

      // Returns the pooled query only when this Callable is garbage-collected, because every
      // LiveData refresh needs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns all rows with sincronizado = 0, highest id first, or an empty list when none are
  // pending.
  @Override
  public List<StrategusEntity> obtenerNoSincronizadas() {
    final String _sql = "SELECT * FROM strategus WHERE sincronizado = 0 ORDER BY id DESC";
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
      final int _cursorIndexOfPalmaOld = CursorUtil.getColumnIndexOrThrow(_cursor, "palma_old");
      final int _cursorIndexOfCantidad = CursorUtil.getColumnIndexOrThrow(_cursor, "cantidad");
      final int _cursorIndexOfFechahora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechahora");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
      final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      // Uses the same mapping as observarTodas, but runs once on the calling thread and closes the
      // cursor and statement before returning.
      final List<StrategusEntity> _result = new ArrayList<StrategusEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StrategusEntity _item;
        _item = new StrategusEntity();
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
        if (_cursor.isNull(_cursorIndexOfPalmaOld)) {
          _item.palma_old = null;
        } else {
          _item.palma_old = _cursor.getString(_cursorIndexOfPalmaOld);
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

  // Returns the oldest pending row for this operario, or null if there is none.
  @Override
  public StrategusEntity obtenerPrimeraNoSincronizadaPorOperario(final String operario) {
    // ORDER BY id ASC with LIMIT 1 picks the lowest id, the reverse of obtenerUltimaLabor's DESC
    // order.
    final String _sql = "SELECT * FROM strategus WHERE operario = ? AND sincronizado = 0 ORDER BY id ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null operario binds NULL. Because operario = NULL is never true in SQL, the method then
    // returns null.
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
      final int _cursorIndexOfPalmaOld = CursorUtil.getColumnIndexOrThrow(_cursor, "palma_old");
      final int _cursorIndexOfCantidad = CursorUtil.getColumnIndexOrThrow(_cursor, "cantidad");
      final int _cursorIndexOfFechahora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechahora");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
      final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      final StrategusEntity _result;
      if (_cursor.moveToFirst()) {
        _result = new StrategusEntity();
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
        if (_cursor.isNull(_cursorIndexOfPalmaOld)) {
          _result.palma_old = null;
        } else {
          _result.palma_old = _cursor.getString(_cursorIndexOfPalmaOld);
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

  // Lists the distinct ten-character fechahora prefixes among one operario's pending rows.
  @Override
  public List<String> obtenerFechasPendientesPorOperario(final String operario) {
    // substr(fechahora, 1, 10) keeps the first ten characters, so two pending rows that agree in
    // those characters produce one entry. The ASC order is plain text order. A row whose fechahora
    // is NULL yields a single null entry, which SQLite sorts first.
    final String _sql = "SELECT DISTINCT substr(fechahora, 1, 10) FROM strategus WHERE sincronizado = 0 AND operario = ? ORDER BY substr(fechahora, 1, 10) ASC";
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
      // Only one unnamed expression is selected, so it is read by index 0 instead of by column
      // name.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // A NULL prefix stays a null list entry instead of being skipped.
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

  // Returns a batch of pending rows, oldest id first.
  @Override
  public List<StrategusEntity> obtenerLoteNoSincronizado(final int limite) {
    // With limite 50, this returns at most the 50 lowest ids with sincronizado = 0. A limite of 0
    // returns an empty list, and SQLite treats a negative LIMIT as no limit.
    final String _sql = "SELECT * FROM strategus WHERE sincronizado = 0 ORDER BY id ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The limit is bound as a parameter, so its value is never pasted into the SQL text.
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
      final int _cursorIndexOfPalmaOld = CursorUtil.getColumnIndexOrThrow(_cursor, "palma_old");
      final int _cursorIndexOfCantidad = CursorUtil.getColumnIndexOrThrow(_cursor, "cantidad");
      final int _cursorIndexOfFechahora = CursorUtil.getColumnIndexOrThrow(_cursor, "fechahora");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
      final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
      final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
      // Same mapping as the other list queries. The returned entities carry their uuid, which
      // marcarComoSincronizados takes to flag the batch.
      final List<StrategusEntity> _result = new ArrayList<StrategusEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StrategusEntity _item;
        _item = new StrategusEntity();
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
        if (_cursor.isNull(_cursorIndexOfPalmaOld)) {
          _item.palma_old = null;
        } else {
          _item.palma_old = _cursor.getString(_cursorIndexOfPalmaOld);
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

  // Counts one operario's pending rows whose fechahora prefix equals fecha; fecha values come in
  // the same form as obtenerFechasPendientesPorOperario returns.
  @Override
  public int contarStrategusPorFecha(final String operario, final String fecha) {
    // fecha is compared with the ten-character prefix, so a value longer than ten characters never
    // matches. A null operario or fecha counts 0, because an equality with NULL is never true.
    final String _sql = "SELECT COUNT(*) FROM strategus WHERE sincronizado = 0 AND operario = ? AND substr(fechahora, 1, 10) = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (operario == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, operario);
    }
    // The second placeholder takes fecha; the bind indexes must follow the placeholder order in
    // the SQL.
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
      // COUNT(*) always yields exactly one row, so the else branch returning 0 only covers an
      // empty cursor.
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

  // Flags every row whose uuid is in the list, using one UPDATE inside one transaction.
  @Override
  public void marcarComoSincronizados(final List<String> uuids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE strategus SET sincronizado = 1 WHERE uuid IN (");
    // One placeholder is added per uuid, so three uuids give "IN (?,?,?)". A null list still gets
    // one placeholder, which is bound to NULL below, so the SQL stays valid and no row changes.
    final int _inputSize = uuids == null ? 1 : uuids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The SQL text depends on the list size, so it is compiled on every call instead of using a
    // shared statement.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (uuids == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // Values are bound in list order starting at index 1. Null entries bind NULL and match
      // nothing, and duplicate uuids just match the same rows again.
      for (String _item : uuids) {
        if (_item == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    // The transaction starts only after every value is bound, so the whole list is flagged or none
    // of it is.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Reports that no type converters are needed, since every column is bound and read directly as
  // text, integer or double.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
