/*
 * Declares Room access to list_labores_tractor: a live list of rows with status 'Y' sorted by
 * name, a blocking lookup by id that returns null when no row matches, and a batch upsert.
 */
package com.fenrifen.vosk;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ApiLaborTractorDao {

    @Query("SELECT * FROM list_labores_tractor WHERE status = 'Y' ORDER BY nombre ASC")
    LiveData<List<ApiLaborTractorEntity>> obtenerLabores();

    @Query("SELECT * FROM list_labores_tractor WHERE id = :id LIMIT 1")
    ApiLaborTractorEntity obtenerPorId(int id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertar(List<ApiLaborTractorEntity> labores);

}
