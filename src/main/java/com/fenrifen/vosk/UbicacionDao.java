package com.fenrifen.vosk;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * Rows carry a sincronizado flag: 0 means pending upload, 1 means uploaded.
 */
@Dao
public interface UbicacionDao {

    /**
     * Room's default conflict strategy aborts, so inserting a duplicate key throws.
     */
    @Insert
    void insert(UbicacionEntity ubicacion);

    /**
     * Rows come grouped by session, oldest first within each.
     */
    @Query("SELECT * FROM ubicaciones ORDER BY sessionId, timestamp")
    List<UbicacionEntity> getAllLocations();

    // ✅ Obtener TODAS las ubicaciones NO sincronizadas (sin límite)
    @Query("SELECT * FROM ubicaciones WHERE sincronizado = 0 ORDER BY timestamp ASC")
    List<UbicacionEntity> obtenerNoSincronizadas();

    // ✅ Obtener un LOTE de ubicaciones no sincronizadas con límite
    @Query("SELECT * FROM ubicaciones WHERE sincronizado = 0 ORDER BY timestamp ASC LIMIT :limit")
    List<UbicacionEntity> obtenerLoteNoSincronizado(int limit);

    // 🔒 Marcar lotes usando List<Integer>
    @Query("UPDATE ubicaciones SET sincronizado = 1 WHERE id IN (:ids)")
    void marcarComoSincronizados(List<Integer> ids);

    @Query("UPDATE ubicaciones SET sincronizado = 1 WHERE id = :id")
    void marcarComoSincronizado(int id);

    // ✅ Actualizar solo el UUID, sin tocar "sessionId"
    @Query("UPDATE ubicaciones SET uuid = :uuid WHERE id = :id")
    void actualizarUuid(int id, String uuid);

    // ⚠️ Limpieza total
    @Query("DELETE FROM ubicaciones")
    void deleteAll();

    /**
     * Only flagged rows go, so pending locations survive cleanup.
     */
    @Query("DELETE FROM ubicaciones WHERE sincronizado = 1")
    void eliminarSincronizadas();

    // 🗑️ Eliminar una ubicación específica por ID
    @Query("DELETE FROM ubicaciones WHERE id = :id")
    void eliminarPorId(int id);

    // 🔄 Resetear el autoincrement
    @Query("DELETE FROM sqlite_sequence WHERE name = 'ubicaciones'")
    void resetearAutoincrement();
}
