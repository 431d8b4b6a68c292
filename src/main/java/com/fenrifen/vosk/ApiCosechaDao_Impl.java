/*
 * Room implementation of ApiCosechaDao. The constructor builds one insertion adapter and one
 * shared DELETE statement, and every call reuses them. Writes run inside explicit transactions.
 * The query returns LiveData that Room's invalidation tracker reruns whenever list_cosecha changes
 * while observed, mapping each cursor row into a new ApiCosechaEntity.
 */
package com.fenrifen.vosk;

import android.database.Cursor;

import androidx.annotation.Nullable;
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
public final class ApiCosechaDao_Impl implements ApiCosechaDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ApiCosechaEntity> __insertionAdapterOfApiCosechaEntity;

  private final SharedSQLiteStatement __preparedStmtOfEliminarTodas;

  public ApiCosechaDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfApiCosechaEntity = new EntityInsertionAdapter<ApiCosechaEntity>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE means a row whose id already exists is replaced, which matches the REPLACE
        // conflict strategy on the interface.
        return "INSERT OR REPLACE INTO `list_cosecha` (`id`,`codigo_viaje`,`extractora`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final ApiCosechaEntity entity) {
        // Indexes 1 to 3 follow the placeholder order above; null strings are bound as SQL NULL
        // instead of passed to bindString.
        statement.bindLong(1, entity.id);
        if (entity.codigo_viaje == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.codigo_viaje);
        }
        if (entity.extractora == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.extractora);
        }
      }
    };
    this.__preparedStmtOfEliminarTodas = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM list_cosecha";
        return _query;
      }
    };
  }

  // The whole list goes in one transaction, so either every row lands or none does; endTransaction
  // without setTransactionSuccessful rolls back.
  @Override
  public void insertar(final List<ApiCosechaEntity> lista) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfApiCosechaEntity.insert(lista);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void eliminarTodas() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired here and released in the outer finally, so it returns to
    // the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfEliminarTodas.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfEliminarTodas.release(_stmt);
    }
  }

  @Override
  public LiveData<List<ApiCosechaEntity>> obtenerCodigo_viaje() {
    final String _sql = "SELECT * FROM list_cosecha";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the query does not run inside a transaction; the table array tells the tracker
    // which changes make the LiveData requery.
    return __db.getInvalidationTracker().createLiveData(new String[]{"list_cosecha"}, false, new Callable<List<ApiCosechaEntity>>() {
      @Override
      @Nullable
      public List<ApiCosechaEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCodigoViaje = CursorUtil.getColumnIndexOrThrow(_cursor, "codigo_viaje");
          final int _cursorIndexOfExtractora = CursorUtil.getColumnIndexOrThrow(_cursor, "extractora");
          // The list is sized from the row count, so an empty table gives an empty list, never
          // null.
          final List<ApiCosechaEntity> _result = new ArrayList<ApiCosechaEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ApiCosechaEntity _item;
            _item = new ApiCosechaEntity();
            // Nullable text columns are checked with isNull so SQL NULL stays a Java null.
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfCodigoViaje)) {
              _item.codigo_viaje = null;
            } else {
              _item.codigo_viaje = _cursor.getString(_cursorIndexOfCodigoViaje);
            }
            if (_cursor.isNull(_cursorIndexOfExtractora)) {
              _item.extractora = null;
            } else {
              _item.extractora = _cursor.getString(_cursorIndexOfExtractora);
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

  // Returns an empty list because every column is an int or a String, which need no type
  // converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
