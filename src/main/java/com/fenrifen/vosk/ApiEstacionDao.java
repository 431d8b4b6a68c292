/*
 * Room DAO for list_estaciones: bulk insert-or-replace, observable queries for one plantation or
 * for all rows, a blocking full read, and a full delete.
 */
package com.fenrifen.vosk;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ApiEstacionDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertar(List<ApiEstacionEntity> estaciones);

    @Query("SELECT * FROM list_estaciones WHERE plantacion_id = :plantacionId")
    LiveData<List<ApiEstacionEntity>> obtenerEstacionesPorPlantacion(int plantacionId);

    /**
     * Unlike the LiveData queries, this one runs synchronously on the calling thread and returns a
     * plain list.
     */
    @Query("SELECT * FROM list_estaciones")
    List<ApiEstacionEntity> obtenerTodasDirecto();

    @Query("SELECT * FROM list_estaciones")
    LiveData<List<ApiEstacionEntity>> obtenerEstaciones();

    @Query("DELETE FROM list_estaciones")
    void eliminarTodas();
}
