/*
 * Implements ApiLaborTractorDao on Room along three paths. The first is a batch upsert inside one
 * transaction. The second is a LiveData of active labors sorted by nombre, which queries again
 * whenever list_labores_tractor changes. The third is a blocking lookup of one row by id. Every
 * read maps cursor columns to a new ApiLaborTractorEntity and turns SQL NULL into Java null for
 * nombre and status. The live query keeps its statement until its Callable is collected, while the
 * lookup releases its statement before returning.
 */
package com.fenrifen.vosk;

import android.database.Cursor;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class ApiLaborTractorDao_Impl implements ApiLaborTractorDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ApiLaborTractorEntity> __insertionAdapterOfApiLaborTractorEntity;

  public ApiLaborTractorDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Existing ids are overwritten rather than rejected, so loading the same list twice leaves the
    // table the same as loading it once.
    this.__insertionAdapterOfApiLaborTractorEntity = new EntityInsertionAdapter<ApiLaborTractorEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `list_labores_tractor` (`id`,`nombre`,`status`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ApiLaborTractorEntity value) {
        // Placeholders follow the column list: 1 is id, 2 is nombre, 3 is status.
        stmt.bindLong(1, value.id);
        if (value.nombre == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.nombre);
        }
        if (value.status == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.status);
        }
      }
    };
  }

  @Override
  public void insertar(final List<ApiLaborTractorEntity> labores) {
    __db.assertNotSuspendingTransaction();
    // All rows of the list commit together, or none do.
    __db.beginTransaction();
    try {
      __insertionAdapterOfApiLaborTractorEntity.insert(labores);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<ApiLaborTractorEntity>> obtenerLabores() {
    // Only rows with status 'Y' are listed. Rows that share the same nombre come back in no
    // defined order.
    final String _sql = "SELECT * FROM list_labores_tractor WHERE status = 'Y' ORDER BY nombre ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"list_labores_tractor"}, false, new Callable<List<ApiLaborTractorEntity>>() {
      @Override
      public List<ApiLaborTractorEntity> call() throws Exception {
        // Called on each invalidation of list_labores_tractor, and reuses the one statement
        // acquired above.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNombre = CursorUtil.getColumnIndexOrThrow(_cursor, "nombre");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final List<ApiLaborTractorEntity> _result = new ArrayList<ApiLaborTractorEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ApiLaborTractorEntity _item;
            _item = new ApiLaborTractorEntity();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfNombre)) {
              _item.nombre = null;
            } else {
              _item.nombre = _cursor.getString(_cursorIndexOfNombre);
            }
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _item.status = null;
            } else {
              _item.status = _cursor.getString(_cursorIndexOfStatus);
            }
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

  @Override
  public ApiLaborTractorEntity obtenerPorId(final int id) {
    // id is the primary key, so together with LIMIT 1 this reads at most one row.
    final String _sql = "SELECT * FROM list_labores_tractor WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNombre = CursorUtil.getColumnIndexOrThrow(_cursor, "nombre");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final ApiLaborTractorEntity _result;
      // moveToFirst returns false on an empty cursor. An id with no row, say 42 in a table holding
      // only ids 1 to 10, therefore returns null instead of throwing, and callers must check for
      // null.
      if (_cursor.moveToFirst()) {
        _result = new ApiLaborTractorEntity();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfNombre)) {
          _result.nombre = null;
        } else {
          _result.nombre = _cursor.getString(_cursorIndexOfNombre);
        }
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _result.status = null;
        } else {
          _result.status = _cursor.getString(_cursorIndexOfStatus);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released in finally because this statement serves only this one call.
      _statement.release();
    }
  }

  // Empty since no column needs conversion.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
