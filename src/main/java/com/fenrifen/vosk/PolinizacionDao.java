/*
 * Room data access for the polinizacion table. It inserts, updates and deletes rows, gives the UI
 * a newest-first observed list, and supports syncing: it selects rows with sincronizado = 0, marks
 * them 1 by uuid, and later deletes the synced rows. Queries by day compare the first ten
 * characters of fechahora.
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
public interface PolinizacionDao {

    @Insert
    void insertar(PolinizacionEntity polinizacion);

    // ✅ LiveData para UI
    @Query("SELECT * FROM polinizacion ORDER BY fechahora DESC")
    LiveData<List<PolinizacionEntity>> observarTodas();

    /**
     * Picks the oldest pending rows by fechahora, capped at limite rows, so a sync pass can work
     * in batches.
     */
    @Query("SELECT * FROM polinizacion WHERE sincronizado = 0 ORDER BY fechahora LIMIT :limite")
    List<PolinizacionEntity> obtenerLoteNoSincronizado(int limite);

    /**
     * Room expands the list into the IN clause; uuids with no matching row simply update nothing.
     */
    @Query("UPDATE polinizacion SET sincronizado = 1 WHERE uuid IN (:uuids)")
    void marcarComoSincronizados(List<String> uuids);

    @Query("UPDATE polinizacion SET sincronizado = 1 WHERE uuid = :uuid")
    void marcarComoSincronizado(String uuid);

    @Update
    void update(PolinizacionEntity polinizacion);

    @Delete
    void eliminarLabor(PolinizacionEntity labor);

    @Query("""
        SELECT * FROM polinizacion
        WHERE sincronizado = 0
        ORDER BY uuid ASC, id ASC
    """)
    List<PolinizacionEntity> obtenerNoSincronizadas();

    /**
     * SQLite's substr is 1-based, so substr(fechahora,1,10) takes characters 1 to 10 as the day
     * key, one row per distinct pending day.
     */
    @Query("""
    SELECT DISTINCT substr(fechahora,1,10)
    FROM polinizacion
    WHERE sincronizado = 0
      AND operario = :operarioId
    ORDER BY substr(fechahora,1,10) ASC
""")
    List<String> obtenerFechasPendientesPorOperario(String operarioId);
    @Query("""
    SELECT * FROM polinizacion
    WHERE sincronizado = 0
      AND operario = :operarioId
    ORDER BY uuid ASC, id ASC
    LIMIT 1
""")
    PolinizacionEntity obtenerPrimeraNoSincronizadaPorOperario(String operarioId);

    @Query("""
    SELECT COUNT(*) 
    FROM polinizacion
    WHERE sincronizado = 0
      AND operario = :operarioId
      AND substr(fechahora,1,10) = :fecha
""")
    int contarPolinizacionesPorFecha(String operarioId, String fecha);

    // Obtener última labor sin usar LiveData
    @Query("""
    SELECT * FROM polinizacion
    ORDER BY id DESC
    LIMIT 1
""")
    PolinizacionEntity obtenerUltimaLabor();

    @Query("DELETE FROM polinizacion WHERE id = :id")
    void eliminarPorId(int id);

    /**
     * Removes only synced rows; pending rows with sincronizado = 0 are kept.
     */
    @Query("DELETE FROM polinizacion WHERE sincronizado = 1")
    void eliminarSincronizadas();

    /**
     * Deleting a table's sqlite_sequence row makes AUTOINCREMENT continue from the largest id
     * still in that table, or from 1 if the table is empty.
     */
    @Query("DELETE FROM sqlite_sequence WHERE name = 'ubicacion_transcrita'")
    void resetearAutoincrementUbicacion();

    @Query("DELETE FROM sqlite_sequence WHERE name = 'polinizacion'")
    void resetearAutoincrement();
}
