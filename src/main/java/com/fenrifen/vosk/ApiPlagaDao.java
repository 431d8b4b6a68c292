/*
 * Declares Room access to list_plagas: a batch upsert that overwrites rows with a matching key,
 * and a live list sorted by nombre_comun.
 */
package com.fenrifen.vosk;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ApiPlagaDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertar(List<ApiPlagaEntity> plagas);

    @Query("SELECT * FROM list_plagas ORDER BY nombre_comun")
    LiveData<List<ApiPlagaEntity>> obtenerPlaga();
}
