/*
 * Stores and reads list_plagas for Room. insertar writes the whole list through one INSERT OR
 * REPLACE adapter inside a single transaction, so a failure rolls back every row of that call.
 * obtenerPlaga returns LiveData over a single prepared query that Room re-runs each time
 * list_plagas changes. Each run builds a fresh list of ApiPlagaEntity from the cursor.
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
 * Room implementation of ApiPlagaDao over list_plagas. The interface orders by nombre_comun,
 * which is no column of the table; the full name the screen shows, plaga_completa, is used.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ApiPlagaDao_Impl implements ApiPlagaDao {
  private final RoomDatabase __db;

  // Binds id and the four text fields at positions 1 to 5, matching the column list; a null text
  // field is written as SQL NULL.
  private final EntityInsertionAdapter<ApiPlagaEntity> __insertionAdapterOfApiPlagaEntity;

  public ApiPlagaDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfApiPlagaEntity = new EntityInsertionAdapter<ApiPlagaEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `list_plagas` (`id`,`plaga`,`sigla`,`plaga_completa`,`status`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ApiPlagaEntity entity) {
        statement.bindLong(1, entity.id);
        if (entity.plaga == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.plaga);
        }
        if (entity.sigla == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.sigla);
        }
        if (entity.plaga_completa == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.plaga_completa);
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
  public void insertar(final List<ApiPlagaEntity> plagas) {
    __db.assertNotSuspendingTransaction();
    // An empty list opens and commits a transaction that writes nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfApiPlagaEntity.insert(plagas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<ApiPlagaEntity>> obtenerPlaga() {
    // There is no status filter, so inactive pests are listed too, and rows with a NULL
    // plaga_completa sort first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM list_plagas ORDER BY plaga_completa", 0);
    // The same query object is re-run on each change of list_plagas and is released only in
    // finalize, once the Callable is collected.
    return __db.getInvalidationTracker().createLiveData(new String[]{"list_plagas"}, false, new Callable<List<ApiPlagaEntity>>() {
      @Override
      @Nullable
      public List<ApiPlagaEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by column name, so the column order of SELECT * does not matter;
          // a missing column throws IllegalArgumentException.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPlaga = CursorUtil.getColumnIndexOrThrow(_cursor, "plaga");
          final int _cursorIndexOfSigla = CursorUtil.getColumnIndexOrThrow(_cursor, "sigla");
          final int _cursorIndexOfPlagaCompleta = CursorUtil.getColumnIndexOrThrow(_cursor, "plaga_completa");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final List<ApiPlagaEntity> _result = new ArrayList<ApiPlagaEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ApiPlagaEntity _item = new ApiPlagaEntity();
            // Each text column is checked with isNull so that NULL stays null in the entity.
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.plaga = _cursor.isNull(_cursorIndexOfPlaga) ? null : _cursor.getString(_cursorIndexOfPlaga);
            _item.sigla = _cursor.isNull(_cursorIndexOfSigla) ? null : _cursor.getString(_cursorIndexOfSigla);
            _item.plaga_completa = _cursor.isNull(_cursorIndexOfPlagaCompleta) ? null : _cursor.getString(_cursorIndexOfPlagaCompleta);
            _item.status = _cursor.isNull(_cursorIndexOfStatus) ? null : _cursor.getString(_cursorIndexOfStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every run, even when mapping throws; the query itself stays
          // for the next run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No TypeConverter is needed: all five columns are int or String.
    return Collections.emptyList();
  }
}
