/*
 * Room DAO for the produccion table, covering inserts, the sync flag, deletions and the unsynced
 * queries. It also clears the sqlite_sequence entries so the ids of the produccion and
 * ubicacion_operario tables can start over.
 */
package com.fenrifen.vosk;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ProduccionDao {
    @Insert
    void insertar(ProduccionEntity p);

    /**  Marcar una cosecha como sincronizada */
    @Query("UPDATE produccion SET sincronizado = 1 WHERE id = :id")
    void marcarComoSincronizado(int id);

    @Query("DELETE FROM produccion WHERE id = :id")
    void eliminarPorId(int id);

    @Query("SELECT * FROM produccion WHERE sincronizado = 0")
    List<ProduccionEntity> obtenerNoSincronizadas();

    /**
     * Emits only the row with the lowest id, or null when the table is empty.
     */
    @Query("SELECT * FROM produccion ORDER BY id ASC LIMIT 1")
    LiveData<ProduccionEntity> obtenerTodas();

    @Query("SELECT * FROM produccion WHERE sincronizado = 0")
    LiveData<List<ProduccionEntity>> observarTodas();

    @Query("DELETE FROM produccion")
    void eliminarTodas();

    /**
     * Removing this sequence entry makes the next insert reuse ids, starting above whatever rows
     * remain.
     */
    @Query("DELETE FROM sqlite_sequence WHERE name = 'produccion'")
    void resetearAutoincrement();


    @Query("DELETE FROM sqlite_sequence WHERE name = 'ubicacion_operario'")
    void resetearAutoincrementUbicacion();
}
