/*
 * Declares the Room operations on plantaciones_trampas. A bulk insert replaces rows that share an
 * id. Two LiveData queries return the trap names of one plantation and the distinct plantation id
 * and name pairs.
 */
package com.fenrifen.vosk;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PlantacionTrampaDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertar(List<PlantacionTrampaEntity> lista);

    /**
     * Trap names of one plantation, looked up by the plantation's name.
     */
    @Query("SELECT DISTINCT trampa_nombre FROM plantaciones_trampas WHERE plantacion_nombre = :plantacion ORDER BY trampa_nombre ASC")
    LiveData<List<String>> obtenerTrampas(String plantacion);

    @Query("SELECT DISTINCT plantacion_id, plantacion_nombre FROM plantaciones_trampas ORDER BY plantacion_nombre ASC")
    LiveData<List<PlantacionSimple>> obtenerPlantacionesFull();
}
