/*
 * Writes and reads plantation-to-trap rows. Inserts replace rows with the same id and run in one
 * transaction per list. Both LiveData queries are built by the static helpers in
 * PlantacionLoteDao_Impl, which are given this table's name so that they run again when
 * plantaciones_trampas changes.
 */
package com.fenrifen.vosk;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO over "plantaciones_trampas": the traps of each plantation.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PlantacionTrampaDao_Impl implements PlantacionTrampaDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PlantacionTrampaEntity> __insertionAdapterOfPlantacionTrampaEntity;

  public PlantacionTrampaDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The column order in createQuery sets the placeholder indexes bound below. Null names are
    // bound as SQL NULL because bindString does not accept null.
    this.__insertionAdapterOfPlantacionTrampaEntity = new EntityInsertionAdapter<PlantacionTrampaEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `plantaciones_trampas` (`id`,`plantacion_id`,`plantacion_nombre`,`trampa_id`,`trampa_nombre`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PlantacionTrampaEntity entity) {
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.plantacion_id);
        if (entity.plantacion_nombre == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.plantacion_nombre);
        }
        statement.bindLong(4, entity.trampa_id);
        if (entity.trampa_nombre == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.trampa_nombre);
        }
      }
    };
  }

  // One transaction covers the whole list, so a throw on any row rolls back every row. If an id
  // repeats, the last entity with that id is the one kept.
  @Override
  public void insertar(final List<PlantacionTrampaEntity> lista) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlantacionTrampaEntity.insert(lista);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<String>> obtenerTrampas(final String plantacion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT DISTINCT trampa_nombre FROM plantaciones_trampas WHERE plantacion_nombre = ? ORDER BY trampa_nombre ASC", 1);
    // A null plantation binds NULL. Since plantacion_nombre = NULL is never true, the list comes
    // back empty.
    if (plantacion == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, plantacion);
    }
    return PlantacionLoteDao_Impl.textos(__db, "plantaciones_trampas", _statement);
  }

  @Override
  public LiveData<List<PlantacionSimple>> obtenerPlantacionesFull() {
    // The invalidation tracker watches the table name passed here. It must match the table in the
    // query, or the LiveData would not refresh when that table changes.
    return PlantacionLoteDao_Impl.plantaciones(__db, "plantaciones_trampas", RoomSQLiteQuery.acquire("SELECT DISTINCT plantacion_id, plantacion_nombre FROM plantaciones_trampas ORDER BY plantacion_nombre ASC", 0));
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
