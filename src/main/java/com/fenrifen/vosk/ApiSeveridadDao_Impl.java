/*
 * Stores and reads the severity grades in enfermedad_severidad for Room. insertar writes a whole
 * list in one transaction through an INSERT OR REPLACE adapter. obtenerPorEnfermedad gives
 * LiveData that re-runs on each change of the table. contar and obtenerTodasDirecto are blocking
 * reads on the caller's thread. Both row-returning reads share leer, which maps the cursor to
 * ApiSeveridadEntity and closes it.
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
 * Room implementation of ApiSeveridadDao over enfermedad_severidad.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ApiSeveridadDao_Impl implements ApiSeveridadDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ApiSeveridadEntity> __insertionAdapterOfApiSeveridadEntity;

  public ApiSeveridadDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // An existing id is replaced whole, so a grade moved to another disease or orden overwrites
    // its old row instead of adding a second one.
    this.__insertionAdapterOfApiSeveridadEntity = new EntityInsertionAdapter<ApiSeveridadEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `enfermedad_severidad` (`id`,`enfermedad_id`,`codigo`,`nombre`,`descripcion`,`orden`,`status`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ApiSeveridadEntity entity) {
        // Positions 1 to 7 follow the column list; enfermedad_id and orden are ints, so they are
        // always bound as numbers and never as NULL.
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.enfermedad_id);
        if (entity.codigo == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.codigo);
        }
        if (entity.nombre == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.nombre);
        }
        if (entity.descripcion == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.descripcion);
        }
        statement.bindLong(6, entity.orden);
        if (entity.status == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.status);
        }
      }
    };
  }

  @Override
  public void insertar(final List<ApiSeveridadEntity> severidades) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // One transaction covers the list, so a failure on any grade rolls back the grades written
    // before it.
    try {
      __insertionAdapterOfApiSeveridadEntity.insert(severidades);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<ApiSeveridadEntity>> obtenerPorEnfermedad(final int enfermedadId) {
    // Only grades with status 'Y' are read, lowest orden first; an enfermedadId with no grades
    // yields an empty list, not null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM enfermedad_severidad WHERE enfermedad_id = ? AND status = 'Y' ORDER BY orden ASC", 1);
    _statement.bindLong(1, enfermedadId);
    // The enfermedadId argument is bound once above and reused on every re-run after
    // enfermedad_severidad changes; the statement is released only in finalize.
    return __db.getInvalidationTracker().createLiveData(new String[]{"enfermedad_severidad"}, false, new Callable<List<ApiSeveridadEntity>>() {
      @Override
      @Nullable
      public List<ApiSeveridadEntity> call() throws Exception {
        return leer(DBUtil.query(__db, _statement, false, null));
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public int contar() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM enfermedad_severidad", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) counts every grade, inactive ones included, and returns one row even on an empty
      // table; moveToFirst guards a cursor with no row by returning 0.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      // The cursor is closed first, then the query is released, on success or exception.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ApiSeveridadEntity> obtenerTodasDirecto() {
    // Inactive grades are included. Rows are ordered by disease and then by grade, so rows with
    // (enfermedad_id, orden) of (2,1), (1,3) and (1,1) come back as (1,1), (1,3), (2,1).
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM enfermedad_severidad ORDER BY enfermedad_id, orden", 0);
    __db.assertNotSuspendingTransaction();
    try {
      return leer(DBUtil.query(__db, _statement, false, null));
    } finally {
      // Released after leer has read and closed the cursor, on success or exception.
      _statement.release();
    }
  }

  // Reads every row of the cursor and closes it.
  private static List<ApiSeveridadEntity> leer(final Cursor _cursor) {
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEnfermedadId = CursorUtil.getColumnIndexOrThrow(_cursor, "enfermedad_id");
      final int _cursorIndexOfCodigo = CursorUtil.getColumnIndexOrThrow(_cursor, "codigo");
      final int _cursorIndexOfNombre = CursorUtil.getColumnIndexOrThrow(_cursor, "nombre");
      final int _cursorIndexOfDescripcion = CursorUtil.getColumnIndexOrThrow(_cursor, "descripcion");
      final int _cursorIndexOfOrden = CursorUtil.getColumnIndexOrThrow(_cursor, "orden");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      // Sized to the row count, so filling the list does not grow it.
      final List<ApiSeveridadEntity> _result = new ArrayList<ApiSeveridadEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ApiSeveridadEntity _item = new ApiSeveridadEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // getInt reads NULL as 0, so a NULL enfermedad_id or orden comes back as 0 rather than
        // failing.
        _item.enfermedad_id = _cursor.getInt(_cursorIndexOfEnfermedadId);
        _item.codigo = _cursor.isNull(_cursorIndexOfCodigo) ? null : _cursor.getString(_cursorIndexOfCodigo);
        _item.nombre = _cursor.isNull(_cursorIndexOfNombre) ? null : _cursor.getString(_cursorIndexOfNombre);
        _item.descripcion = _cursor.isNull(_cursorIndexOfDescripcion) ? null : _cursor.getString(_cursorIndexOfDescripcion);
        _item.orden = _cursor.getInt(_cursorIndexOfOrden);
        _item.status = _cursor.isNull(_cursorIndexOfStatus) ? null : _cursor.getString(_cursorIndexOfStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No TypeConverter is needed: every column is an int or a String.
    return Collections.emptyList();
  }
}
