/*
 * Defines the Room data access for the table strategus_registros_v2: a live list ordered newest
 * first, basic insert, update and delete, a per-day count for an operator, and queries that walk
 * unsynchronized rows (sincronizado = 0) in id or time order. Rows are then marked synchronized by
 * uuid and can be bulk-deleted.
 */
package com.fenrifen.vosk;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface StrategusDao {
    @Query("SELECT * FROM strategus_registros_v2 ORDER BY id DESC")
    LiveData<List<StrategusEntity>> observarTodas();

    @Insert
    void insertar(StrategusEntity labor);

    @Update
    void update(StrategusEntity labor);

    @Delete
    void eliminarLabor(StrategusEntity labor);

    /**
     * Compares the first ten characters of fechahora with fecha, so fecha must match that prefix
     * exactly.
     */
    @Query("SELECT COUNT(*) FROM strategus_registros_v2 WHERE substr(fechahora, 1, 10) = :fecha AND operario = :operario")
    int contarStrategusPorFecha(String fecha, String operario);

    /**
     * Picks the earliest row by the text order of fechahora, which follows time order only when
     * every value has the same fixed-width format.
     */
    @Query("SELECT * FROM strategus_registros_v2 WHERE operario = :operario AND sincronizado = 0 ORDER BY fechahora ASC LIMIT 1")
    StrategusEntity obtenerPrimeraNoSincronizadaPorOperario(String operario);

    @Query("SELECT DISTINCT substr(fechahora, 1, 10) FROM strategus_registros_v2 WHERE operario = :operario AND sincronizado = 0 ORDER BY substr(fechahora, 1, 10) ASC")
    List<String> obtenerFechasPendientesPorOperario(String operario);

    @Query("DELETE FROM strategus_registros_v2 WHERE sincronizado = 1")
    void eliminarSincronizadas();

    @Query("SELECT * FROM strategus_registros_v2 ORDER BY id DESC LIMIT 1")
    StrategusEntity obtenerUltimaLabor();

    /**
     * Returns the oldest unsynchronized rows by id, at most limite of them.
     */
    @Query("SELECT * FROM strategus_registros_v2 WHERE sincronizado = 0 ORDER BY id ASC LIMIT :limite")
    List<StrategusEntity> obtenerLoteNoSincronizado(int limite);

    @Query("SELECT * FROM strategus_registros_v2 WHERE sincronizado = 0 ORDER BY id ASC")
    List<StrategusEntity> obtenerNoSincronizadas();

    /**
     * Rows are matched by uuid; an empty list updates nothing.
     */
    @Query("UPDATE strategus_registros_v2 SET sincronizado = 1 WHERE uuid IN (:uuids)")
    void marcarComoSincronizados(List<String> uuids);

    @Query("UPDATE strategus_registros_v2 SET sincronizado = 1 WHERE uuid = :uuid")
    void marcarComoSincronizado(String uuid);

    @Query("DELETE FROM strategus_registros_v2 WHERE id = :id")
    void eliminarPorId(int id);

    /**
     * Sets the stored sequence to 0; with AUTOINCREMENT, SQLite still continues above the largest
     * id left in the table, so ids restart at 1 only when the table is empty.
     */
    @Query("UPDATE SQLITE_SEQUENCE SET SEQ = 0 WHERE NAME = 'strategus_registros_v2'")
    void resetearAutoincrement();

    @Query("UPDATE SQLITE_SEQUENCE SET SEQ = 0 WHERE NAME = 'strategus_registros_v2'")
    void resetearAutoincrementUbicacion();
}
