/*
 * Room data access for the Enfermedades table. It offers inserts, two observable lists ordered by
 * ascending or descending id, and a synchronization queue of rows with sincronizado 0, read oldest
 * first and marked one id at a time.
 */
package com.fenrifen.vosk;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface EnfermedadDao {

    @Insert
    void insertar(EnfermedadEntity observacion);

    @Query("SELECT * FROM Enfermedades ORDER BY id")
    LiveData<List<EnfermedadEntity>> obtenerTodas();

    @Query("SELECT * FROM Enfermedades ORDER BY id DESC")
    LiveData<List<EnfermedadEntity>> observarTodas();

    /**
     * Plain List and void methods run synchronously, so callers must stay off the main thread.
     */
    @Query("SELECT * FROM Enfermedades WHERE sincronizado = 0 ORDER BY id ASC")
    List<EnfermedadEntity> obtenerNoSincronizadas();

    @Query("UPDATE Enfermedades SET sincronizado = 1 WHERE id = :id")
    void marcarComoSincronizado(int id);

    @Query("DELETE FROM Enfermedades WHERE id = :id")
    void eliminarPorId(int id);

    @Query("DELETE FROM Enfermedades")
    void eliminarTodas();

    /**
     * Removing the table's sqlite_sequence row restarts its AUTOINCREMENT counter, e.g. the next
     * id is 1 after eliminarTodas.
     */
    @Query("DELETE FROM sqlite_sequence WHERE name = 'Enfermedades'")
    void resetearAutoincrement();

    /**
     * Resets the counter of the Ubicaciones table, not this one.
     */
    @Query("DELETE FROM sqlite_sequence WHERE name = 'Ubicaciones'")
    void resetearAutoincrementUbicacion();
}
