/*
 * Implements ProductoDao on a RoomDatabase. The constructor builds an insertion adapter that binds
 * entity fields into an INSERT OR REPLACE, plus a reusable DELETE statement. Writes run inside a
 * transaction that is committed only when setTransactionSuccessful is reached. Each read builds a
 * RoomSQLiteQuery and wraps it in invalidation-tracker LiveData on productos_polinizacion, so
 * observers re-run the query after any change to that table. The query maps every cursor row into
 * a ProductoEntity and turns SQL NULL into Java null.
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
public final class ProductoDao_Impl implements ProductoDao {
  // Database that every statement and transaction in this class runs against.
  private final RoomDatabase __db;
  
  // Binds one ProductoEntity per row into the INSERT OR REPLACE, so the list is written in a
  // single transaction.
  private final EntityInsertionAdapter<ProductoEntity> __insertionAdapterOfProductoEntity;
  
  // One compiled DELETE statement, borrowed and returned on each call to eliminarTodos.
  private final SharedSQLiteStatement __preparedStmtOfEliminarTodos;
  
  public ProductoDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProductoEntity = new EntityInsertionAdapter<ProductoEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `productos_polinizacion` (`id`,`formulario`,`producto`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final ProductoEntity entity) {
        // Bind positions follow the column list: 1 id, 2 formulario, 3 producto; a null field is
        // bound as SQL NULL rather than skipped.
        statement.bindLong(1, entity.id);
        if (entity.formulario == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.formulario);
        }
        if (entity.producto == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.producto);
        }
      }
    };
    this.__preparedStmtOfEliminarTodos = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM productos_polinizacion";
        return _query;
      }
    };
  }

  @Override
  public void insertarTodos(final List<ProductoEntity> lista) {
    // Blocks use from inside a suspending transaction, then wraps the whole list so a failure
    // midway rolls back every row of the batch.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfProductoEntity.insert(lista);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void eliminarTodos() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction and always released in the outer finally, even
    // when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfEliminarTodos.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfEliminarTodos.release(_stmt);
    }
  }

  @Override
  public LiveData<List<ProductoEntity>> obtenerTodos() {
    final String _sql = "SELECT * FROM productos_polinizacion WHERE formulario IS NULL ORDER BY producto ASC";
    // The query has no parameters, hence an argument count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData re-runs the Callable whenever productos_polinizacion is invalidated; false
    // means it is not tied to a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"productos_polinizacion"}, false, new Callable<List<ProductoEntity>>() {
      @Override
      public List<ProductoEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFormulario = CursorUtil.getColumnIndexOrThrow(_cursor, "formulario");
          final int _cursorIndexOfProducto = CursorUtil.getColumnIndexOrThrow(_cursor, "producto");
          // Capacity is preset to the row count; an empty table gives an empty list, never null.
          final List<ProductoEntity> _result = new ArrayList<ProductoEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ProductoEntity _item;
            _item = new ProductoEntity();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            // The isNull checks keep NULL formulario as null instead of 0, which is what separates
            // the rows this query selects.
            if (_cursor.isNull(_cursorIndexOfFormulario)) {
              _item.formulario = null;
            } else {
              _item.formulario = _cursor.getInt(_cursorIndexOfFormulario);
            }
            if (_cursor.isNull(_cursorIndexOfProducto)) {
              _item.producto = null;
            } else {
              _item.producto = _cursor.getString(_cursorIndexOfProducto);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query object is released only when this Callable is garbage-collected, since
      // the LiveData may run it many times.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<ProductoEntity>> obtenerProductoControlpc() {
    // In SQLite, the text '9' is compared against the integer column after affinity conversion, so
    // rows with formulario 9 match.
    final String _sql = "SELECT * FROM productos_polinizacion WHERE formulario = '9' ORDER BY producto ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"productos_polinizacion"}, false, new Callable<List<ProductoEntity>>() {
      @Override
      public List<ProductoEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFormulario = CursorUtil.getColumnIndexOrThrow(_cursor, "formulario");
          final int _cursorIndexOfProducto = CursorUtil.getColumnIndexOrThrow(_cursor, "producto");
          final List<ProductoEntity> _result = new ArrayList<ProductoEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ProductoEntity _item;
            _item = new ProductoEntity();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfFormulario)) {
              _item.formulario = null;
            } else {
              _item.formulario = _cursor.getInt(_cursorIndexOfFormulario);
            }
            if (_cursor.isNull(_cursorIndexOfProducto)) {
              _item.producto = null;
            } else {
              _item.producto = _cursor.getString(_cursorIndexOfProducto);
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

  // This DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
