/*
 * Database access contract for jornada_producto rows: insert, lookup by id, listing and marking of
 * unsent rows, and deletion of sent ones, with sincronizado 0 meaning pending and 1 meaning sent.
 */
package com.fenrifen.vosk;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface JornadaDao {

    /**
     * Inserting an id_jornada that already exists throws instead of replacing the row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertar(JornadaEntity jornada);

    @Query("UPDATE jornada_producto SET sincronizado = 1 WHERE id_jornada = :id")
    void marcarSincronizado(String id);

    @Query("SELECT * FROM jornada_producto WHERE sincronizado = 0")
    List<JornadaEntity> obtenerPendientes();

    @Query("SELECT * FROM jornada_producto WHERE id_jornada = :id LIMIT 1")
    JornadaEntity obtenerPorId(String id);

    @Query("DELETE FROM jornada_producto WHERE sincronizado = 1")
    void eliminarSincronizadas();

    /**
     * The update also resets sincronizado to 0, so an edited row is queued to be sent again.
     */
    @Query("UPDATE jornada_producto SET producto = :producto, cantidad = :cantidad, origen = :origen, sincronizado = 0 WHERE id_jornada = :id")
    void actualizarProductoYCantidad(String id, String producto, int cantidad, int origen);
}
