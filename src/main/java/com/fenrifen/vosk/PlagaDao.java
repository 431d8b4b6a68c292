/*
 * Room access to the pest record table: inserts and observes records, reads those with
 * sincronizado = 0 for upload, and flags each one by id once it has been sent.
 */
package com.fenrifen.vosk;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PlagaDao {
    @Insert(onConflict= OnConflictStrategy.REPLACE)
    void insertar(PlagaEntity plaga);

    @Query("SELECT * FROM tabla_plagas ORDER BY id DESC")
    LiveData<List<PlagaEntity>> obtenerTodas();

    @Query("DELETE FROM tabla_plagas")
    void eliminarTodas();

    /**
     * Setting seq to 0 after eliminarTodas makes the next autoincrement id start at 1; it changes
     * nothing if sqlite_sequence has no row for that name.
     */
    @Query("UPDATE sqlite_sequence SET seq = 0 WHERE name = 'tabla_plagas'")
    void resetearAutoincrement();

    @Query("DELETE FROM tabla_plagas WHERE id = :id")
    void eliminarPorId(int id);

    @Query("SELECT * FROM tabla_plagas WHERE sincronizado = 0")
    List<PlagaEntity> obtenerNoSincronizadas();

    @Query("UPDATE tabla_plagas SET sincronizado = 1 WHERE id = :id")
    void marcarComoSincronizado(int id);

    @Query("SELECT * FROM tabla_plagas")
    LiveData<List<PlagaEntity>> observarTodas();

    @Query("UPDATE sqlite_sequence SET seq = 0 WHERE name = 'tabla_ubicacion'")
    void resetearAutoincrementUbicacion();
}
