/*
 * Gives Room access to the plantacion_lotes table: a bulk insert that replaces rows on a key
 * conflict, a full read, and queries for distinct plantation names, for the distinct lots of one
 * plantation by name, and for distinct id and name pairs. The LiveData queries emit again whenever
 * the table changes.
 */
package com.fenrifen.vosk;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PlantacionLoteDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertar(List<PlantacionLoteEntity> lista);

    // 🔍 obtener todas sin filtro
    @Query("SELECT * FROM plantacion_lotes")
    List<PlantacionLoteEntity> obtenerTodos();

    // 🔎 obtener solo plantaciones únicas (DISTINCT)
    @Query("SELECT DISTINCT plantacion_nombre FROM plantacion_lotes ORDER BY plantacion_nombre ASC")
    LiveData<List<String>> obtenerPlantaciones();

    // 🔎 obtener lotes filtrados por plantación
    @Query("SELECT DISTINCT lote FROM plantacion_lotes WHERE plantacion_nombre = :plantacion ORDER BY lote ASC")
    LiveData<List<String>> obtenerLotes(String plantacion);
    @Query("SELECT DISTINCT plantacion_id, plantacion_nombre FROM plantacion_lotes ORDER BY plantacion_nombre ASC")
    LiveData<List<PlantacionSimple>> obtenerPlantacionesFull();

}
