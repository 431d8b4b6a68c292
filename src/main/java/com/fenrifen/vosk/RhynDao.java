package com.fenrifen.vosk;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * DAO para operaciones sobre la tabla rhyn_temp.
 */
@Dao
public interface RhynDao {

    /**
     * Inserta un nuevo registro de Rhynchophorus
     */
    @Insert
    void insertar(RhynEntity lectura);

    /**
     * Obtiene todos los registros
     */
    @Query("SELECT * FROM rhyn_temp")
    LiveData<List<RhynEntity>> observarTodas();

    /**
     * Obtiene todos los registros que aún no han sido sincronizados
     */
    @Query("SELECT * FROM rhyn_temp WHERE sincronizado = 0")
    List<RhynEntity> obtenerNoSincronizadas();

    /**
     * Marca un registro como sincronizado
     */
    @Query("UPDATE rhyn_temp SET sincronizado = 1 WHERE id = :id")
    void marcarComoSincronizado(int id);

    /**
     * Elimina un registro específico por ID
     */
    @Query("DELETE FROM rhyn_temp WHERE id = :id")
    void eliminarPorId(int id);

    /**
     * Elimina todos los registros
     */
    @Query("DELETE FROM rhyn_temp")
    void eliminarTodas();

    // Reinicia los contadores de autoincremento de SQLite
    @Query("DELETE FROM sqlite_sequence WHERE name = 'rhyn_temp'")
    void resetearAutoincrement();
    /**
     * Removes the autoincrement counter row for ubicaciones_temp; once that table is empty, the
     * next inserted id starts again at 1. The sqlite_sequence table only exists after some table
     * declared with AUTOINCREMENT has been created.
     */
    @Query("DELETE FROM sqlite_sequence WHERE name = 'ubicaciones_temp'")
    void resetearAutoincrementUbicacion();
}
