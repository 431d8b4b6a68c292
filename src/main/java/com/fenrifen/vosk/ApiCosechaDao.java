/*
 * Room DAO for the list_cosecha table: bulk insert-or-replace, observe every row as LiveData, and
 * delete all rows.
 */
package com.fenrifen.vosk;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ApiCosechaDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertar(List<ApiCosechaEntity> codigos);

    @Query("SELECT * FROM list_cosecha")
    LiveData<List<ApiCosechaEntity>> obtenerCodigo_viaje();

    @Query("DELETE FROM list_cosecha")
    void eliminarTodas();
}
