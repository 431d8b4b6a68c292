/*
 * Room implementation of ApiEnfermedadDao. A single insertion adapter, built in the constructor,
 * binds all five columns for every insert, and the whole list is written in one transaction. The
 * query returns LiveData that reruns whenever list_enfermedades changes while observed. It filters
 * on status = 'Y' in SQL, so rows with any other status, or NULL, never reach the list.
 */
package com.fenrifen.vosk;

import android.database.Cursor;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class ApiEnfermedadDao_Impl implements ApiEnfermedadDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ApiEnfermedadEntity> __insertionAdapterOfApiEnfermedadEntity;

  public ApiEnfermedadDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfApiEnfermedadEntity = new EntityInsertionAdapter<ApiEnfermedadEntity>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE swaps out any existing row with the same id instead of failing on the primary
        // key.
        return "INSERT OR REPLACE INTO `list_enfermedades` (`id`,`enfermedad`,`sigla`,`enfermedad_completa`,`status`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final ApiEnfermedadEntity entity) {
        // Binding order must match the column list above: id, enfermedad, sigla,
        // enfermedad_completa, status. Null strings become SQL NULL.
        statement.bindLong(1, entity.id);
        if (entity.enfermedad == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.enfermedad);
        }
        if (entity.sigla == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.sigla);
        }
        if (entity.enfermedad_completa == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.enfermedad_completa);
        }
        if (entity.status == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.status);
        }
      }
    };
  }

  @Override
  public void insertar(final List<ApiEnfermedadEntity> enfermedad) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfApiEnfermedadEntity.insert(enfermedad);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<ApiEnfermedadEntity>> obtenerEnfermedad() {
    final String _sql = "SELECT * FROM list_enfermedades WHERE status = 'Y'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Any write to list_enfermedades makes the observed LiveData requery, even one that touches no
    // 'Y' row.
    return __db.getInvalidationTracker().createLiveData(new String[]{"list_enfermedades"}, false, new Callable<List<ApiEnfermedadEntity>>() {
      @Override
      @Nullable
      public List<ApiEnfermedadEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEnfermedad = CursorUtil.getColumnIndexOrThrow(_cursor, "enfermedad");
          final int _cursorIndexOfSigla = CursorUtil.getColumnIndexOrThrow(_cursor, "sigla");
          final int _cursorIndexOfEnfermedadCompleta = CursorUtil.getColumnIndexOrThrow(_cursor, "enfermedad_completa");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          // Sized from the cursor count; when no row matches, the result is an empty list.
          final List<ApiEnfermedadEntity> _result = new ArrayList<ApiEnfermedadEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ApiEnfermedadEntity _item;
            _item = new ApiEnfermedadEntity();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfEnfermedad)) {
              _item.enfermedad = null;
            } else {
              _item.enfermedad = _cursor.getString(_cursorIndexOfEnfermedad);
            }
            if (_cursor.isNull(_cursorIndexOfSigla)) {
              _item.sigla = null;
            } else {
              _item.sigla = _cursor.getString(_cursorIndexOfSigla);
            }
            if (_cursor.isNull(_cursorIndexOfEnfermedadCompleta)) {
              _item.enfermedad_completa = null;
            } else {
              _item.enfermedad_completa = _cursor.getString(_cursorIndexOfEnfermedadCompleta);
            }
            // Status is still read back, although the SQL filter means it is always 'Y' here.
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

  // Returns an empty list because all columns are ints or Strings.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
