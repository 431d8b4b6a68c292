package com.fenrifen.vosk;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface AblacionDao {

    @Insert
    void insertar(AblacionEntity ablacion);

    /**
     * Emits every row of this unordered query, or an empty list when the table is empty.
     */
    @Query("SELECT * FROM ablacion")
    LiveData<List<AblacionEntity>> obtenerTodas();

    // ── Observar en tiempo real ──
    @Query("SELECT * FROM ablacion ORDER BY fechaHora DESC")
    LiveData<List<AblacionEntity>> observarTodas();

    // ── Solo las no sincronizadas ──
    @Query("SELECT * FROM ablacion WHERE sincronizado = 0")
    List<AblacionEntity> obtenerNoSincronizadas();

    // ── Marcar una como sincronizada ──
    @Query("UPDATE ablacion SET sincronizado = 1 WHERE id = :id")
    void marcarComoSincronizado(int id);

    // ── Eliminar todas ──
    @Query("DELETE FROM ablacion")
    void eliminarTodas();

    // ── Eliminar una ──
    @Query("DELETE FROM ablacion WHERE id = :id")
    void eliminarPorId(int id);

    // ── Reseteo de los autoincrements de las tablas en ROOM ──
    @Query("DELETE FROM sqlite_sequence WHERE name='ablacion'")
    void resetearAutoincrement();

    /**
     * Clears the sequence of the ubicaciones table, not ablacion; it only takes effect on ids once
     * that table is empty.
     */
    @Query("DELETE FROM sqlite_sequence WHERE name='ubicaciones'")
    void resetearAutoincrementUbicacion();
}
