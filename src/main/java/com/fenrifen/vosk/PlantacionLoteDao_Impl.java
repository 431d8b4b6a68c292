/*
 * Stores plantation-to-lot rows and reads them back, either as a plain list or as LiveData lists
 * that run their query again when the table changes. Writes go through one insertion adapter whose
 * statement replaces any row with the same id, with one transaction per call. The two static
 * helpers, textos and plantaciones, build those LiveData objects from a query and a table name
 * passed in by the caller. PlantacionTrampaDao_Impl reuses both helpers for its own table, so a
 * change to how they read columns affects both DAOs.
 */
package com.fenrifen.vosk;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over "plantaciones_lotes". The interface's SQL names "plantacion_lotes" and a "lote"
 * column; the real table and its lote_nombre column are used here.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PlantacionLoteDao_Impl implements PlantacionLoteDao {
  // Every query and transaction runs against this database, and its invalidation tracker drives
  // the LiveData results.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PlantacionLoteEntity> __insertionAdapterOfPlantacionLoteEntity;

  public PlantacionLoteDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The adapter compiles the INSERT once and binds each entity through bind. The column order in
    // createQuery fixes the placeholder indexes 1 to 5 used below, so the two must change
    // together.
    this.__insertionAdapterOfPlantacionLoteEntity = new EntityInsertionAdapter<PlantacionLoteEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `plantaciones_lotes` (`id`,`plantacion_id`,`plantacion_nombre`,`lote_id`,`lote_nombre`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PlantacionLoteEntity entity) {
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.plantacion_id);
        // bindString does not accept null, so a missing name is bound as SQL NULL instead. The
        // same holds for lote_nombre below.
        if (entity.plantacion_nombre == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.plantacion_nombre);
        }
        statement.bindLong(4, entity.lote_id);
        if (entity.lote_nombre == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.lote_nombre);
        }
      }
    };
  }

  // All rows of the list go in one transaction. If any insert throws, endTransaction runs without
  // setTransactionSuccessful and the whole batch rolls back. A repeated id replaces the earlier
  // row, so with two entities of id 5 in one list the later one stays.
  @Override
  public void insertar(final List<PlantacionLoteEntity> lista) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlantacionLoteEntity.insert(lista);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Reads the whole table synchronously on the calling thread. Column indexes are looked up by
  // name once, before the loop, and getColumnIndexOrThrow throws if a column is absent. The cursor
  // and the pooled query are released in finally even when mapping fails.
  @Override
  public List<PlantacionLoteEntity> obtenerTodos() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM plantaciones_lotes", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlantacionId = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion_id");
      final int _cursorIndexOfPlantacionNombre = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion_nombre");
      final int _cursorIndexOfLoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "lote_id");
      final int _cursorIndexOfLoteNombre = CursorUtil.getColumnIndexOrThrow(_cursor, "lote_nombre");
      final List<PlantacionLoteEntity> _result = new ArrayList<PlantacionLoteEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PlantacionLoteEntity _item = new PlantacionLoteEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.plantacion_id = _cursor.getInt(_cursorIndexOfPlantacionId);
        // Text columns are checked with isNull, so a stored NULL comes back as a Java null rather
        // than as text.
        _item.plantacion_nombre = _cursor.isNull(_cursorIndexOfPlantacionNombre) ? null : _cursor.getString(_cursorIndexOfPlantacionNombre);
        _item.lote_id = _cursor.getInt(_cursorIndexOfLoteId);
        _item.lote_nombre = _cursor.isNull(_cursorIndexOfLoteNombre) ? null : _cursor.getString(_cursorIndexOfLoteNombre);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Yields one entry per distinct plantation name, sorted ascending. SQLite sorts NULL before any
  // text, so a stored NULL name would come first as null.
  @Override
  public LiveData<List<String>> obtenerPlantaciones() {
    return textos(__db, "plantaciones_lotes", RoomSQLiteQuery.acquire("SELECT DISTINCT plantacion_nombre FROM plantaciones_lotes ORDER BY plantacion_nombre ASC", 0));
  }

  @Override
  public LiveData<List<String>> obtenerLotes(final String plantacion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT DISTINCT lote_nombre FROM plantaciones_lotes WHERE plantacion_nombre = ? ORDER BY lote_nombre ASC", 1);
    // With a null plantation the filter becomes plantacion_nombre = NULL, which SQL never treats
    // as true. The LiveData then yields an empty list, not the lots of unnamed plantations.
    if (plantacion == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, plantacion);
    }
    return textos(__db, "plantaciones_lotes", _statement);
  }

  // DISTINCT applies to the id and name pair, so one name stored under ids 1 and 2 gives two rows.
  @Override
  public LiveData<List<PlantacionSimple>> obtenerPlantacionesFull() {
    return plantaciones(__db, "plantaciones_lotes", RoomSQLiteQuery.acquire("SELECT DISTINCT plantacion_id, plantacion_nombre FROM plantaciones_lotes ORDER BY plantacion_nombre ASC", 0));
  }

  // A live list of column 0 as text, re-read whenever the table changes.
  static LiveData<List<String>> textos(final RoomDatabase __db, final String tabla,
      final RoomSQLiteQuery _statement) {
    // The Callable runs again each time Room reports a change to tabla while the LiveData is
    // observed, and inTransaction false makes each run a plain read. Every run reuses the same
    // bound query, so the query is released only when the Callable is finalized, never after a
    // single run. The cursor, by contrast, is closed after each run.
    return __db.getInvalidationTracker().createLiveData(new String[]{tabla}, false, new Callable<List<String>>() {
      @Override
      @Nullable
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Only column 0 is read, so the query passed in must select the wanted text first.
            _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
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

  // A live list of (plantacion_id, plantacion_nombre) rows, shared with PlantacionTrampaDao_Impl.
  static LiveData<List<PlantacionSimple>> plantaciones(final RoomDatabase __db, final String tabla,
      final RoomSQLiteQuery _statement) {
    return __db.getInvalidationTracker().createLiveData(new String[]{tabla}, false, new Callable<List<PlantacionSimple>>() {
      @Override
      @Nullable
      public List<PlantacionSimple> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<PlantacionSimple> _result = new ArrayList<PlantacionSimple>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PlantacionSimple _item = new PlantacionSimple();
            // Columns are read by position, so the query must select plantacion_id first and
            // plantacion_nombre second.
            _item.plantacion_id = _cursor.getInt(0);
            _item.plantacion_nombre = _cursor.isNull(1) ? null : _cursor.getString(1);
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

  // Every entity field is an int or a String, so no type converters are needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
