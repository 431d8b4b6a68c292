/*
 * Reads and writes the list_activos asset table for Room, turning each row into an
 * ApiListActivosEntity. Writes go through one shared insert adapter and one shared DELETE
 * statement, each inside its own transaction. Every read builds a RoomSQLiteQuery and hands it to
 * one of two helpers. consultar runs the query once on the caller's thread and releases it.
 * observar wraps it in LiveData that re-runs it whenever list_activos changes. Both helpers end in
 * leer, which maps the cursor to entities and closes it; bindTexto and texto carry NULL through
 * for text columns in each direction.
 */
package com.fenrifen.vosk;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of ApiListActivosDao over list_activos: tractors (MAQUINARIA) and implements
 * (EQUIPO).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ApiListActivosDao_Impl implements ApiListActivosDao {
  private final RoomDatabase __db;

  // Binds one entity per row into the INSERT OR REPLACE. A row whose id already exists is replaced
  // whole, so reinserting id 7 with a null marca leaves marca NULL rather than keeping the old
  // value.
  private final EntityInsertionAdapter<ApiListActivosEntity> __insertionAdapterOfApiListActivosEntity;

  // One compiled DELETE kept for reuse; each call borrows it with acquire and must hand it back
  // with release.
  private final SharedSQLiteStatement __preparedStmtOfEliminarTodos;

  public ApiListActivosDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfApiListActivosEntity = new EntityInsertionAdapter<ApiListActivosEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `list_activos` (`id`,`codigo`,`nombre`,`categoria`,`marca`,`modelo`,`serial`,`plantacion`,`estado`,`fecha_compra`,`status`,`observaciones`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ApiListActivosEntity entity) {
        // Positions 1 to 12 follow the column list in createQuery; reordering one without the
        // other writes values into the wrong columns.
        statement.bindLong(1, entity.id);
        bindTexto(statement, 2, entity.codigo);
        bindTexto(statement, 3, entity.nombre);
        bindTexto(statement, 4, entity.categoria);
        bindTexto(statement, 5, entity.marca);
        bindTexto(statement, 6, entity.modelo);
        bindTexto(statement, 7, entity.serial);
        // An asset without plantation is stored with a NULL plantacion.
        if (entity.plantacion == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.plantacion);
        }
        bindTexto(statement, 9, entity.estado);
        bindTexto(statement, 10, entity.fecha_compra);
        bindTexto(statement, 11, entity.status);
        bindTexto(statement, 12, entity.observaciones);
      }
    };
    this.__preparedStmtOfEliminarTodos = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM list_activos";
      }
    };
  }

  // Serves both the insert binding and the query arguments, since both kinds of statement are
  // SupportSQLiteProgram; a null value becomes SQL NULL rather than being passed to bindString.
  private static void bindTexto(final SupportSQLiteProgram statement, final int index,
      final String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public void insertar(final List<ApiListActivosEntity> activos) {
    __db.assertNotSuspendingTransaction();
    // The whole list is written in one transaction, so an exception on any row rolls back the rows
    // before it, and an empty list commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfApiListActivosEntity.insert(activos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void eliminarTodos() {
    __db.assertNotSuspendingTransaction();
    // The statement is released in the outer finally, so it goes back for reuse even when the
    // delete or the transaction throws.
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
  public LiveData<List<ApiListActivosEntity>> obtenerActivos() {
    // Only active rows of the two asset categories are read. SQLite sorts NULL first in ascending
    // order, so assets with no plantacion lead, then each plantation's rows follow with EQUIPO
    // before MAQUINARIA, each sorted by nombre.
    return observar(RoomSQLiteQuery.acquire("SELECT * FROM list_activos WHERE status = 'Y' AND categoria IN ('MAQUINARIA', 'EQUIPO') ORDER BY plantacion ASC, categoria ASC, nombre ASC", 0));
  }

  @Override
  public LiveData<List<ApiListActivosEntity>> obtenerPorCategoria(final String categoria) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM list_activos WHERE categoria = ? AND status = 'Y' ORDER BY nombre ASC", 1);
    // A null categoria binds NULL, and categoria = NULL matches no row, so the LiveData then holds
    // an empty list.
    bindTexto(_statement, 1, categoria);
    return observar(_statement);
  }

  @Override
  public List<ApiListActivosEntity> obtenerTractoresDirecto() {
    return consultar(RoomSQLiteQuery.acquire("SELECT * FROM list_activos WHERE categoria = 'MAQUINARIA' AND status = 'Y' ORDER BY nombre ASC", 0));
  }

  @Override
  public LiveData<List<ApiListActivosEntity>> obtenerTractoresDisponibles() {
    // Unlike obtenerImplementosDisponibles, tractors count here only when in DISPONIBLE, not in
    // MANTENIMIENTO.
    return observar(RoomSQLiteQuery.acquire("SELECT * FROM list_activos WHERE categoria = 'MAQUINARIA' AND estado = 'DISPONIBLE' AND status = 'Y' ORDER BY nombre ASC", 0));
  }

  @Override
  public LiveData<List<ApiListActivosEntity>> obtenerImplementosDisponibles() {
    return observar(RoomSQLiteQuery.acquire("SELECT * FROM list_activos WHERE categoria = 'EQUIPO' AND (estado = 'DISPONIBLE' OR estado = 'MANTENIMIENTO') AND status = 'Y' ORDER BY nombre ASC", 0));
  }

  @Override
  public List<ApiListActivosEntity> obtenerImplementosDirecto() {
    return consultar(RoomSQLiteQuery.acquire("SELECT * FROM list_activos WHERE categoria = 'EQUIPO' AND status = 'Y' ORDER BY nombre ASC", 0));
  }

  @Override
  public LiveData<List<ApiListActivosEntity>> obtenerPorPlantacionYCategoria(final int plantacionId,
      final String categoria) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM list_activos WHERE categoria = ? AND plantacion = ? AND status = 'Y' ORDER BY categoria ASC, nombre ASC", 2);
    // Bound in the order of the SQL: categoria first, then the plantation.
    bindTexto(_statement, 1, categoria);
    _statement.bindLong(2, plantacionId);
    return observar(_statement);
  }

  @Override
  public List<ApiListActivosEntity> obtenerActivosPorPlantacionDirecto(final int plantacionId) {
    // Returns only active MAQUINARIA rows of that plantation; implements of the same plantation
    // are not included.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM list_activos WHERE categoria = 'MAQUINARIA' AND plantacion = ? AND status = 'Y' ORDER BY nombre ASC", 1);
    _statement.bindLong(1, plantacionId);
    return consultar(_statement);
  }

  @Override
  public List<ApiListActivosEntity> obtenerTodosDirecto() {
    // There is no status or category filter and no ORDER BY, so inactive rows are included and
    // SQLite chooses the order.
    return consultar(RoomSQLiteQuery.acquire("SELECT * FROM list_activos", 0));
  }

  @Override
  public ApiListActivosEntity obtenerPorId(final int id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM list_activos WHERE id = ? LIMIT 1", 1);
    _statement.bindLong(1, id);
    final List<ApiListActivosEntity> _lista = consultar(_statement);
    // LIMIT 1 leaves a list of zero or one entity, so a missing id yields null instead of an
    // exception.
    return _lista.isEmpty() ? null : _lista.get(0);
  }

  @Override
  public int contarActivos() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM list_activos", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) counts every row, active or not, and yields one row even on an empty table,
      // giving 0; the moveToFirst check also returns 0 should the cursor hold no row.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // A blocking read on the caller's thread.
  private List<ApiListActivosEntity> consultar(final RoomSQLiteQuery _statement) {
    // The query runs at once on the caller's thread, which must therefore be off the main thread,
    // where Room rejects it.
    __db.assertNotSuspendingTransaction();
    try {
      return leer(DBUtil.query(__db, _statement, false, null));
    } finally {
      // Released only after leer has read and closed the cursor, so the query is not returned to
      // Room while in use.
      _statement.release();
    }
  }

  // A live read, re-run whenever list_activos changes.
  private LiveData<List<ApiListActivosEntity>> observar(final RoomSQLiteQuery _statement) {
    // The Callable keeps the query and re-runs it on each invalidation of list_activos, with its
    // arguments bound once at creation; false means the read does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"list_activos"}, false, new Callable<List<ApiListActivosEntity>>() {
      @Override
      @Nullable
      public List<ApiListActivosEntity> call() throws Exception {
        return leer(DBUtil.query(__db, _statement, false, null));
      }

      @Override
      protected void finalize() {
        // The query can be re-run for as long as the LiveData lives, so it is released only when
        // the Callable is garbage collected.
        _statement.release();
      }
    });
  }

  // Reads every row of the cursor and closes it.
  private static List<ApiListActivosEntity> leer(final Cursor _cursor) {
    try {
      // Column indexes are looked up by name once per cursor, so the column order of SELECT * does
      // not matter; a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCodigo = CursorUtil.getColumnIndexOrThrow(_cursor, "codigo");
      final int _cursorIndexOfNombre = CursorUtil.getColumnIndexOrThrow(_cursor, "nombre");
      final int _cursorIndexOfCategoria = CursorUtil.getColumnIndexOrThrow(_cursor, "categoria");
      final int _cursorIndexOfMarca = CursorUtil.getColumnIndexOrThrow(_cursor, "marca");
      final int _cursorIndexOfModelo = CursorUtil.getColumnIndexOrThrow(_cursor, "modelo");
      final int _cursorIndexOfSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "serial");
      final int _cursorIndexOfPlantacion = CursorUtil.getColumnIndexOrThrow(_cursor, "plantacion");
      final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
      final int _cursorIndexOfFechaCompra = CursorUtil.getColumnIndexOrThrow(_cursor, "fecha_compra");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfObservaciones = CursorUtil.getColumnIndexOrThrow(_cursor, "observaciones");
      final List<ApiListActivosEntity> _result = new ArrayList<ApiListActivosEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ApiListActivosEntity _item = new ApiListActivosEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.codigo = texto(_cursor, _cursorIndexOfCodigo);
        _item.nombre = texto(_cursor, _cursorIndexOfNombre);
        _item.categoria = texto(_cursor, _cursorIndexOfCategoria);
        _item.marca = texto(_cursor, _cursorIndexOfMarca);
        _item.modelo = texto(_cursor, _cursorIndexOfModelo);
        _item.serial = texto(_cursor, _cursorIndexOfSerial);
        // Cursor.getInt reads NULL as 0, so isNull is checked first to keep a missing plantation
        // null instead of plantation 0.
        _item.plantacion = _cursor.isNull(_cursorIndexOfPlantacion) ? null : _cursor.getInt(_cursorIndexOfPlantacion);
        _item.estado = texto(_cursor, _cursorIndexOfEstado);
        _item.fecha_compra = texto(_cursor, _cursorIndexOfFechaCompra);
        _item.status = texto(_cursor, _cursorIndexOfStatus);
        _item.observaciones = texto(_cursor, _cursorIndexOfObservaciones);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  private static String texto(final Cursor _cursor, final int index) {
    return _cursor.isNull(index) ? null : _cursor.getString(index);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No TypeConverter is needed, as every column maps directly to an integer or a string.
    return Collections.emptyList();
  }
}
