/*
 * Declares the Room operations on list_estados: an upsert of a whole list, and a live query that
 * returns only rows whose status is 'Y'.
 */
package com.fenrifen.vosk;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ApiEstadosDao {

    @Query("SELECT * FROM list_estados WHERE status = 'Y'")
    LiveData<List<ApiEstadosEntity>> obtenerEstados();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertar(List<ApiEstadosEntity> estados);

}
