/*
 * Implements ApiEstadosDao on Room. insertar upserts a batch of states in one transaction, and
 * obtenerEstados exposes the rows with status 'Y' as LiveData. The insertion adapter binds each
 * entity's five columns in a fixed order and writes SQL NULL for any null string. The invalidation
 * tracker runs the query Callable again each time list_estados changes, and each run builds new
 * ApiEstadosEntity objects from the cursor.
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
public final class ApiEstadosDao_Impl implements ApiEstadosDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ApiEstadosEntity> __insertionAdapterOfApiEstadosEntity;

  public ApiEstadosDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // REPLACE overwrites the stored row when an id already exists, so an existing state takes the
    // new values. That includes a new status, which can take it out of obtenerEstados.
    this.__insertionAdapterOfApiEstadosEntity = new EntityInsertionAdapter<ApiEstadosEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `list_estados` (`id`,`estado`,`sigla`,`estado_completo`,`status`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ApiEstadosEntity value) {
        // Indices 1 to 5 must match the column list in createQuery. Only id is a primitive; the
        // four strings may be bound as NULL.
        stmt.bindLong(1, value.id);
        if (value.estado == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.estado);
        }
        if (value.sigla == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.sigla);
        }
        if (value.estado_completo == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.estado_completo);
        }
        if (value.status == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.status);
        }
      }
    };
  }

  @Override
  public void insertar(final List<ApiEstadosEntity> estados) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list, so a failure on any element also rolls back the
    // elements written before it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfApiEstadosEntity.insert(estados);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<ApiEstadosEntity>> obtenerEstados() {
    // The filter is an exact match, so rows with a null status or any other value, such as 'N' or
    // lowercase 'y', are left out.
    final String _sql = "SELECT * FROM list_estados WHERE status = 'Y'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"list_estados"}, false, new Callable<List<ApiEstadosEntity>>() {
      @Override
      public List<ApiEstadosEntity> call() throws Exception {
        // Runs on Room's query executor each time list_estados changes. Every run returns a new
        // list, so observers get a different instance after each change.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
          final int _cursorIndexOfSigla = CursorUtil.getColumnIndexOrThrow(_cursor, "sigla");
          final int _cursorIndexOfEstadoCompleto = CursorUtil.getColumnIndexOrThrow(_cursor, "estado_completo");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final List<ApiEstadosEntity> _result = new ArrayList<ApiEstadosEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ApiEstadosEntity _item;
            _item = new ApiEstadosEntity();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfEstado)) {
              _item.estado = null;
            } else {
              _item.estado = _cursor.getString(_cursorIndexOfEstado);
            }
            if (_cursor.isNull(_cursorIndexOfSigla)) {
              _item.sigla = null;
            } else {
              _item.sigla = _cursor.getString(_cursorIndexOfSigla);
            }
            if (_cursor.isNull(_cursorIndexOfEstadoCompleto)) {
              _item.estado_completo = null;
            } else {
              _item.estado_completo = _cursor.getString(_cursorIndexOfEstadoCompleto);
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

      // The statement stays acquired while the LiveData may still rerun it, and returns to the
      // pool only when this Callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Empty because all five columns are int or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
