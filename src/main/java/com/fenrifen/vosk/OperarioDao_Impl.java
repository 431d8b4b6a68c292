/*
 * Stores and reads rows of the employee_work table through Room, mapping each row to an
 * OperarioEntity with employee_id, employee, work_id and status. insertar writes a batch inside
 * one transaction using insert-or-replace, and eliminarTodos empties the whole table in its own
 * transaction. Each obtener method returns a LiveData that reruns a fixed SELECT filtered by
 * work_id. All of them watch employee_work, so an insert or delete made through this class gives
 * active observers a fresh list. buscarOperarioPolinizacion is the one blocking lookup and returns
 * a single row or null; every method runs against the RoomDatabase passed to the constructor.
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

/**
 * The constructor builds the insert and delete helpers once and keeps them for the life of the
 * instance, while each query method acquires a fresh RoomSQLiteQuery every time it is called.
 */
public final class OperarioDao_Impl implements OperarioDao {
  /**
   * Every statement runs against this database, and its invalidation tracker drives the LiveData
   * queries below.
   */
  private final RoomDatabase db;

  /**
   * Binds each OperarioEntity into the four-placeholder insert, so insertar only has to hand over
   * the list.
   */
  private final EntityInsertionAdapter<OperarioEntity> insertionAdapter;

  /**
   * Holds the table-wide DELETE, which eliminarTodos acquires and releases around each use so the
   * compiled statement can be shared.
   */
  private final SharedSQLiteStatement preparedStmt;

  public OperarioDao_Impl(final RoomDatabase db) {
    this.db = db;
    this.insertionAdapter = new EntityInsertionAdapter<OperarioEntity>(db) {
      @Override
      protected String createQuery() {
        // With OR REPLACE, a new row that conflicts with an existing one on a key or unique
        // constraint removes the old row instead of failing the insert. The placeholder order here
        // must match the bind indexes below: 1 employee_id, 2 employee, 3 work_id, 4 status.
        return "INSERT OR REPLACE INTO `employee_work` (`employee_id`,`employee`,`work_id`,`status`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, OperarioEntity value) {
        // The int fields go through bindLong; widening an int to long loses no value.
        stmt.bindLong(1, value.employee_id);
        // A null name is stored as SQL NULL through bindNull, and the query methods map it back to
        // null through their isNull checks.
        if (value.employee == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.employee);
        }
        stmt.bindLong(3, value.work_id);
        // status gets the same null handling. A null status never matches the status = 'Y' filters
        // used by most queries below.
        if (value.status == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.status);
        }
      }
    };
    this.preparedStmt = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // The statement has no WHERE clause, so running it removes every row in the table.
        final String _query = "DELETE FROM employee_work";
        return _query;
      }
    };
  }

  @Override
  public void insertar(final List<OperarioEntity> lista) {
    // This checks that the caller is not inside a suspending Room transaction before it opens a
    // blocking one.
    db.assertNotSuspendingTransaction();
    // Wrapping the batch in one transaction makes it all-or-nothing. If any row throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back the rows already inserted.
    // An empty list commits with no change.
    db.beginTransaction();
    try {
      insertionAdapter.insert(lista);
      db.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is closed on both the success path and
      // the failure path.
      db.endTransaction();
    }
  }

  @Override
  public void eliminarTodos() {
    db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts. The outer finally returns it
    // through release even if beginning or ending the transaction throws.
    final SupportSQLiteStatement _stmt = preparedStmt.acquire();
    try {
      db.beginTransaction();
      try {
        // The count of deleted rows that this call returns is not used.
        _stmt.executeUpdateDelete();
        db.setTransactionSuccessful();
      } finally {
        // Once the commit is done, the tracker sees employee_work change, and every observed
        // LiveData from the obtener methods reloads. Here they all reload with empty lists.
        db.endTransaction();
      }
    } finally {
      preparedStmt.release(_stmt);
    }
  }

  @Override
  public LiveData<List<OperarioEntity>> obtenerCosecha() {
    // This matches rows whose work_id is 1 and whose status is exactly 'Y'. SQLite's default
    // comparison is case-sensitive, so 'y' and NULL are excluded. Rows come back ordered by the
    // employee text, and with ascending order SQLite puts NULL names first.
    final String _sql = "SELECT * FROM employee_work WHERE work_id = '1' AND status = 'Y' ORDER BY employee";
    // The argument count is 0 because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable runs when the LiveData becomes active, and again after each change to
    // employee_work while it is observed. The false flag means the read is not wrapped in a
    // transaction.
    return db.getInvalidationTracker().createLiveData(new String[]{"employee_work"}, false, new Callable<List<OperarioEntity>>() {
      @Override
      public List<OperarioEntity> call() throws Exception {
        // The cursor is neither copied nor given a cancellation signal, so it is read directly and
        // closed below.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column positions are looked up once per run. If a column is missing from SELECT *,
          // this throws instead of mapping the wrong data.
          final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employee_id");
          final int _cursorIndexOfEmployee = CursorUtil.getColumnIndexOrThrow(_cursor, "employee");
          final int _cursorIndexOfWorkId = CursorUtil.getColumnIndexOrThrow(_cursor, "work_id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          // The list is presized to the row count. No matching rows gives an empty list, never
          // null.
          final List<OperarioEntity> _result = new ArrayList<OperarioEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OperarioEntity _item;
            _item = new OperarioEntity();
            // employee_id and work_id are read with getInt, so a stored NULL in either comes back
            // as 0.
            _item.employee_id = _cursor.getInt(_cursorIndexOfEmployeeId);
            if (_cursor.isNull(_cursorIndexOfEmployee)) {
              _item.employee = null;
            } else {
              _item.employee = _cursor.getString(_cursorIndexOfEmployee);
            }
            _item.work_id = _cursor.getInt(_cursorIndexOfWorkId);
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _item.status = null;
            } else {
              _item.status = _cursor.getString(_cursorIndexOfStatus);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally, so it is freed even when mapping a row throws.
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
  public LiveData<List<OperarioEntity>> obtenerEnfermedades() {
    // This method maps rows exactly like obtenerCosecha, but it keeps only rows with work_id 7 and
    // status 'Y'.
    final String _sql = "SELECT * FROM employee_work WHERE work_id = '7' AND status = 'Y' ORDER BY employee";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return db.getInvalidationTracker().createLiveData(new String[]{"employee_work"}, false, new Callable<List<OperarioEntity>>() {
      @Override
      public List<OperarioEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employee_id");
          final int _cursorIndexOfEmployee = CursorUtil.getColumnIndexOrThrow(_cursor, "employee");
          final int _cursorIndexOfWorkId = CursorUtil.getColumnIndexOrThrow(_cursor, "work_id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final List<OperarioEntity> _result = new ArrayList<OperarioEntity>(_cursor.getCount());
          // Only rows that passed the SQL filter reach this loop. A work_id 7 row with status 'N'
          // never appears here.
          while (_cursor.moveToNext()) {
            final OperarioEntity _item;
            _item = new OperarioEntity();
            _item.employee_id = _cursor.getInt(_cursorIndexOfEmployeeId);
            if (_cursor.isNull(_cursorIndexOfEmployee)) {
              _item.employee = null;
            } else {
              _item.employee = _cursor.getString(_cursorIndexOfEmployee);
            }
            _item.work_id = _cursor.getInt(_cursorIndexOfWorkId);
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
  public LiveData<List<OperarioEntity>> obtenerPlagas() {
    // This filter keeps rows with work_id 8 and status 'Y', sorted by employee.
    final String _sql = "SELECT * FROM employee_work WHERE work_id = '8' AND status = 'Y' ORDER BY employee";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return db.getInvalidationTracker().createLiveData(new String[]{"employee_work"}, false, new Callable<List<OperarioEntity>>() {
      @Override
      public List<OperarioEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employee_id");
          final int _cursorIndexOfEmployee = CursorUtil.getColumnIndexOrThrow(_cursor, "employee");
          final int _cursorIndexOfWorkId = CursorUtil.getColumnIndexOrThrow(_cursor, "work_id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          // A cursor with no rows gives a presized empty list, and observers receive that instead
          // of null.
          final List<OperarioEntity> _result = new ArrayList<OperarioEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OperarioEntity _item;
            _item = new OperarioEntity();
            _item.employee_id = _cursor.getInt(_cursorIndexOfEmployeeId);
            if (_cursor.isNull(_cursorIndexOfEmployee)) {
              _item.employee = null;
            } else {
              _item.employee = _cursor.getString(_cursorIndexOfEmployee);
            }
            _item.work_id = _cursor.getInt(_cursorIndexOfWorkId);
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
  public LiveData<List<OperarioEntity>> obtenerControlpc() {
    // This filter keeps rows with work_id 9 and status 'Y', sorted by employee.
    final String _sql = "SELECT * FROM employee_work WHERE work_id = '9' AND status = 'Y' ORDER BY employee";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return db.getInvalidationTracker().createLiveData(new String[]{"employee_work"}, false, new Callable<List<OperarioEntity>>() {
      @Override
      public List<OperarioEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employee_id");
          final int _cursorIndexOfEmployee = CursorUtil.getColumnIndexOrThrow(_cursor, "employee");
          final int _cursorIndexOfWorkId = CursorUtil.getColumnIndexOrThrow(_cursor, "work_id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          // The count comes from the cursor for this run only. A later table change reruns call
          // and builds a new list.
          final List<OperarioEntity> _result = new ArrayList<OperarioEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OperarioEntity _item;
            _item = new OperarioEntity();
            _item.employee_id = _cursor.getInt(_cursorIndexOfEmployeeId);
            if (_cursor.isNull(_cursorIndexOfEmployee)) {
              _item.employee = null;
            } else {
              _item.employee = _cursor.getString(_cursorIndexOfEmployee);
            }
            _item.work_id = _cursor.getInt(_cursorIndexOfWorkId);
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
  public LiveData<List<OperarioEntity>> obtenerRhynchophorus() {
    // This filter keeps rows with work_id 20 and status 'Y', sorted by employee.
    final String _sql = "SELECT * FROM employee_work WHERE work_id = '20' AND status = 'Y' ORDER BY employee";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return db.getInvalidationTracker().createLiveData(new String[]{"employee_work"}, false, new Callable<List<OperarioEntity>>() {
      @Override
      public List<OperarioEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employee_id");
          final int _cursorIndexOfEmployee = CursorUtil.getColumnIndexOrThrow(_cursor, "employee");
          final int _cursorIndexOfWorkId = CursorUtil.getColumnIndexOrThrow(_cursor, "work_id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          // Each rerun builds a fresh list of new entities rather than updating the previous one.
          final List<OperarioEntity> _result = new ArrayList<OperarioEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OperarioEntity _item;
            _item = new OperarioEntity();
            _item.employee_id = _cursor.getInt(_cursorIndexOfEmployeeId);
            if (_cursor.isNull(_cursorIndexOfEmployee)) {
              _item.employee = null;
            } else {
              _item.employee = _cursor.getString(_cursorIndexOfEmployee);
            }
            _item.work_id = _cursor.getInt(_cursorIndexOfWorkId);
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
  public LiveData<List<OperarioEntity>> obtenerAblacion() {
    // This filter keeps rows with work_id 25 and status 'Y', sorted by employee.
    final String _sql = "SELECT * FROM employee_work WHERE work_id = '25' AND status = 'Y' ORDER BY employee";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return db.getInvalidationTracker().createLiveData(new String[]{"employee_work"}, false, new Callable<List<OperarioEntity>>() {
      @Override
      public List<OperarioEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employee_id");
          final int _cursorIndexOfEmployee = CursorUtil.getColumnIndexOrThrow(_cursor, "employee");
          final int _cursorIndexOfWorkId = CursorUtil.getColumnIndexOrThrow(_cursor, "work_id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          // This presizing matches the other list queries, and an empty result again yields an
          // empty list.
          final List<OperarioEntity> _result = new ArrayList<OperarioEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OperarioEntity _item;
            _item = new OperarioEntity();
            _item.employee_id = _cursor.getInt(_cursorIndexOfEmployeeId);
            if (_cursor.isNull(_cursorIndexOfEmployee)) {
              _item.employee = null;
            } else {
              _item.employee = _cursor.getString(_cursorIndexOfEmployee);
            }
            _item.work_id = _cursor.getInt(_cursorIndexOfWorkId);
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
  public LiveData<List<OperarioEntity>> obtenerPolinizacion() {
    // This filter keeps rows with work_id 6 and status 'Y'. That is the same work_id and status
    // that buscarOperarioPolinizacion checks for a single employee.
    final String _sql = "SELECT * FROM employee_work WHERE work_id = '6' AND status = 'Y' ORDER BY employee";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return db.getInvalidationTracker().createLiveData(new String[]{"employee_work"}, false, new Callable<List<OperarioEntity>>() {
      @Override
      public List<OperarioEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employee_id");
          final int _cursorIndexOfEmployee = CursorUtil.getColumnIndexOrThrow(_cursor, "employee");
          final int _cursorIndexOfWorkId = CursorUtil.getColumnIndexOrThrow(_cursor, "work_id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          // Every active row for this work_id is collected, in employee order, before the list is
          // returned.
          final List<OperarioEntity> _result = new ArrayList<OperarioEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OperarioEntity _item;
            _item = new OperarioEntity();
            _item.employee_id = _cursor.getInt(_cursorIndexOfEmployeeId);
            if (_cursor.isNull(_cursorIndexOfEmployee)) {
              _item.employee = null;
            } else {
              _item.employee = _cursor.getString(_cursorIndexOfEmployee);
            }
            _item.work_id = _cursor.getInt(_cursorIndexOfWorkId);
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
  public LiveData<List<OperarioEntity>> obtenerProduccion() {
    // This filter keeps rows with work_id 24 and status 'Y', sorted by employee.
    final String _sql = "SELECT * FROM employee_work WHERE work_id = '24' AND status = 'Y' ORDER BY employee";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return db.getInvalidationTracker().createLiveData(new String[]{"employee_work"}, false, new Callable<List<OperarioEntity>>() {
      @Override
      public List<OperarioEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employee_id");
          final int _cursorIndexOfEmployee = CursorUtil.getColumnIndexOrThrow(_cursor, "employee");
          final int _cursorIndexOfWorkId = CursorUtil.getColumnIndexOrThrow(_cursor, "work_id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          // The presized list keeps its capacity even if there are no rows, and the method then
          // returns it empty.
          final List<OperarioEntity> _result = new ArrayList<OperarioEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OperarioEntity _item;
            _item = new OperarioEntity();
            _item.employee_id = _cursor.getInt(_cursorIndexOfEmployeeId);
            if (_cursor.isNull(_cursorIndexOfEmployee)) {
              _item.employee = null;
            } else {
              _item.employee = _cursor.getString(_cursorIndexOfEmployee);
            }
            _item.work_id = _cursor.getInt(_cursorIndexOfWorkId);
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
  public LiveData<List<OperarioEntity>> obtenerPluviometria() {
    // This filter keeps rows with work_id 13 and status 'Y', sorted by employee.
    final String _sql = "SELECT * FROM employee_work WHERE work_id = '13' AND status = 'Y' ORDER BY employee";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return db.getInvalidationTracker().createLiveData(new String[]{"employee_work"}, false, new Callable<List<OperarioEntity>>() {
      @Override
      public List<OperarioEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employee_id");
          final int _cursorIndexOfEmployee = CursorUtil.getColumnIndexOrThrow(_cursor, "employee");
          final int _cursorIndexOfWorkId = CursorUtil.getColumnIndexOrThrow(_cursor, "work_id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          // Mapping is identical to the other list queries, so a schema change must be reflected
          // in each of them.
          final List<OperarioEntity> _result = new ArrayList<OperarioEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OperarioEntity _item;
            _item = new OperarioEntity();
            _item.employee_id = _cursor.getInt(_cursorIndexOfEmployeeId);
            if (_cursor.isNull(_cursorIndexOfEmployee)) {
              _item.employee = null;
            } else {
              _item.employee = _cursor.getString(_cursorIndexOfEmployee);
            }
            _item.work_id = _cursor.getInt(_cursorIndexOfWorkId);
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
  public LiveData<List<OperarioEntity>> obtenerInventarios() {
    // This query has no status filter, so rows with work_id 7 of any status, including NULL, are
    // returned. For example, rows with work_id 7 and statuses 'Y', 'N' and NULL all appear here,
    // while obtenerEnfermedades returns only the 'Y' row.
    final String _sql = "SELECT * FROM employee_work WHERE work_id = '7' ORDER BY employee";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return db.getInvalidationTracker().createLiveData(new String[]{"employee_work"}, false, new Callable<List<OperarioEntity>>() {
      @Override
      public List<OperarioEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employee_id");
          final int _cursorIndexOfEmployee = CursorUtil.getColumnIndexOrThrow(_cursor, "employee");
          final int _cursorIndexOfWorkId = CursorUtil.getColumnIndexOrThrow(_cursor, "work_id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          // Because status is unfiltered, callers may see null or non-'Y' status values in these
          // entities.
          final List<OperarioEntity> _result = new ArrayList<OperarioEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OperarioEntity _item;
            _item = new OperarioEntity();
            _item.employee_id = _cursor.getInt(_cursorIndexOfEmployeeId);
            if (_cursor.isNull(_cursorIndexOfEmployee)) {
              _item.employee = null;
            } else {
              _item.employee = _cursor.getString(_cursorIndexOfEmployee);
            }
            _item.work_id = _cursor.getInt(_cursorIndexOfWorkId);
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
  public OperarioEntity buscarOperarioPolinizacion(final int employeeId) {
    // For employeeId 42, a stored row (42, name, 6, 'Y') is returned as an entity, but the same
    // row with status 'N' gives null. LIMIT 1 caps the result at one row. With no ORDER BY, which
    // row comes back when several match is left to SQLite.
    final String _sql = "SELECT * FROM employee_work WHERE employee_id = ? AND work_id = 6 AND status = 'Y' LIMIT 1";
    // One placeholder is reserved, matching the single ? for employee_id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bind indexes start at 1, and the int is widened to long for binding.
    _statement.bindLong(_argIndex, employeeId);
    // Unlike the LiveData queries, this one runs immediately on the calling thread, so the same
    // check against suspending transactions applies.
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employee_id");
      final int _cursorIndexOfEmployee = CursorUtil.getColumnIndexOrThrow(_cursor, "employee");
      final int _cursorIndexOfWorkId = CursorUtil.getColumnIndexOrThrow(_cursor, "work_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final OperarioEntity _result;
      // moveToFirst returns false when nothing matched. The method then returns null rather than
      // an empty entity, so callers must check for null.
      if(_cursor.moveToFirst()) {
        _result = new OperarioEntity();
        _result.employee_id = _cursor.getInt(_cursorIndexOfEmployeeId);
        // A NULL name maps to a null field, the same as in the list queries.
        if (_cursor.isNull(_cursorIndexOfEmployee)) {
          _result.employee = null;
        } else {
          _result.employee = _cursor.getString(_cursorIndexOfEmployee);
        }
        _result.work_id = _cursor.getInt(_cursorIndexOfWorkId);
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
      // The statement is released right away because this query runs once. The LiveData queries
      // instead keep theirs until the callable is collected.
      _statement.release();
    }
  }

  /**
   * This returns an empty list because every column maps directly to an int or String field, so
   * the entity needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
