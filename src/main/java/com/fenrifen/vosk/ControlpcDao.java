/*
 * Room data-access interface for the polinizacion table, which holds ControlpcEntity rows. Records
 * are inserted with sincronizado 0, read in full or in batches while pending, and flagged 1 by
 * uuid once sent. Rows already flagged as sent can then be purged. The counting and date queries
 * compare the first ten characters of fechahora, which is the yyyy-MM-dd part of the timestamp the
 * registration screen writes. observarTodas returns LiveData that emits again on each table
 * change, newest id first. obtenerPrimeraNoSincronizadaPorOperario returns the lowest-id pending
 * row for one operator, or null when there is none.
 */
package com.fenrifen.vosk;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * The operario column stores the operator id as text, so operator parameters must be that same
 * text, for example "12".
 */
@Dao
public interface ControlpcDao {

    // -------------------------------
    // INSERTAR
    // -------------------------------
    @Insert
    void insertar(ControlpcEntity pol);

    // -------------------------------
    // CONSULTAS LiveData
    // -------------------------------
    @Query("SELECT * FROM polinizacion ORDER BY id DESC")
    LiveData<List<ControlpcEntity>> observarTodas();

    // -------------------------------
    // SINCRONIZACIÓN
    // -------------------------------
    @Query("SELECT * FROM polinizacion WHERE sincronizado = 0")
    List<ControlpcEntity> obtenerNoSincronizadas();

    /**
     * Returns at most limite pending rows. There is no ORDER BY, so which rows come back is not
     * fixed.
     */
    @Query("SELECT * FROM polinizacion WHERE sincronizado = 0 LIMIT :limite")
    List<ControlpcEntity> obtenerLoteNoSincronizado(int limite);

    /**
     * Matches on uuid rather than the local autoincrement id, because uuid is the record's global
     * identity.
     */
    @Query("UPDATE polinizacion SET sincronizado = 1 WHERE uuid = :uuid")
    void marcarComoSincronizado(String uuid);

    /**
     * Room expands the list into the IN clause. An empty list matches no rows.
     */
    @Query("UPDATE polinizacion SET sincronizado = 1 WHERE uuid IN (:uuids)")
    void marcarComoSincronizados(List<String> uuids);

    /**
     * Only rows already flagged as sent are removed. Pending rows stay.
     */
    @Query("DELETE FROM polinizacion WHERE sincronizado = 1")
    void eliminarSincronizadas();

    // -------------------------------
    // CONTADORES
    // -------------------------------
    @Query("""
        SELECT COUNT(*) 
        FROM polinizacion 
        WHERE operario = :operario 
        AND substr(fechahora,1,10) = :fecha
    """)
    int contarControlpcPorFecha(String operario, String fecha);

    // -------------------------------
    // OBTENER FECHAS AGRUPADAS PARA ENVÍO
    // -------------------------------
    @Query("""
        SELECT DISTINCT substr(fechahora,1,10) 
        FROM polinizacion 
        WHERE sincronizado = 0 
        AND operario = :employee_id
        ORDER BY substr(fechahora,1,10)
    """)
    List<String> obtenerFechasPendientesPorOperario(String employee_id);

    // -------------------------------
    // ÚLTIMA LABOR
    // -------------------------------
    @Query("SELECT * FROM polinizacion ORDER BY id DESC LIMIT 1")
    ControlpcEntity obtenerUltimaLabor();

    /**
     * Deletes the row whose primary key id matches the given entity.
     */
    @Delete
    void eliminarLabor(ControlpcEntity pol);

    /**
     * Removing this sqlite_sequence entry makes SQLite restart the next AUTOINCREMENT id at the
     * highest existing id plus one, or at 1 when the table is empty.
     */
    @Query("DELETE FROM sqlite_sequence WHERE name='polinizacion'")
    void resetearAutoincrement();

    /**
     * Acts on the ubicaciones table, not on polinizacion.
     */
    @Query("DELETE FROM sqlite_sequence WHERE name='ubicaciones'")
    void resetearAutoincrementUbicacion();

    /**
     * Room matches the row to update by its primary key id.
     */
    @Update
    void update(ControlpcEntity pol);

    // -------------------------------
    // PRIMER REGISTRO NO SINCRONIZADO (1 POLINIZACIÓN)
    // -------------------------------
    @Query("""
        SELECT * FROM polinizacion 
        WHERE sincronizado = 0 
        AND operario = :employee_id 
        ORDER BY id ASC 
        LIMIT 1
    """)
    ControlpcEntity obtenerPrimeraNoSincronizadaPorOperario(String employee_id);

    // -------------------------------
    // ELIMINAR POR ID
    // -------------------------------
    @Query("DELETE FROM polinizacion WHERE id = :id")
    void eliminarPorId(int id);
}
