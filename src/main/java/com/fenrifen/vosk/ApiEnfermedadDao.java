/*
 * Room DAO that bulk-inserts or replaces list_enfermedades rows and observes only the rows whose
 * status is exactly 'Y'.
 */
package com.fenrifen.vosk;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ApiEnfermedadDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertar(List<ApiEnfermedadEntity> enfermedad);

    @Query("SELECT * FROM list_enfermedades WHERE status = 'Y'")
    LiveData<List<ApiEnfermedadEntity>> obtenerEnfermedad();
}
