package com.fenrifen.vosk;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ApiSeveridadDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertar(List<ApiSeveridadEntity> severidades);

    /**
     * Active grades of one disease, in their orden.
     */
    @Query("SELECT * FROM enfermedad_severidad WHERE enfermedad_id = :enfermedadId AND status = 'Y' ORDER BY orden ASC")
    LiveData<List<ApiSeveridadEntity>> obtenerPorEnfermedad(int enfermedadId);

    @Query("SELECT COUNT(*) FROM enfermedad_severidad")
    int contar();

    /**
     * A blocking read; Room rejects it on the main thread.
     */
    @Query("SELECT * FROM enfermedad_severidad ORDER BY enfermedad_id, orden")
    List<ApiSeveridadEntity> obtenerTodasDirecto();
}
