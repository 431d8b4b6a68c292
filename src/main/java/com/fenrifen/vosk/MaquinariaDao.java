package com.fenrifen.vosk;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * insertar uses REPLACE, so a row with an existing primary key is overwritten rather than
 * rejected. Sync status is updated by uuid, not by the local id.
 */
@Dao
public interface MaquinariaDao {

    // 🔹 Insertar nueva labor
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertar(MaquinariaEntity labor);

    // 🔹 Actualizar labor
    @Update
    void update(MaquinariaEntity labor);

    // 🔹 Obtener todas las labores ordenadas por id descendente
    @Query("SELECT * FROM maquinaria ORDER BY id DESC")
    LiveData<List<MaquinariaEntity>> observarTodas();

    // 🔹 Obtener labores no sincronizadas
    @Query("SELECT * FROM maquinaria WHERE sincronizado = 0")
    List<MaquinariaEntity> obtenerNoSincronizadas();

    // Devuelve labores de la máquina 7 con horómetro final en 0
    @Query("SELECT * FROM maquinaria WHERE maquina = 7 AND horometro_f = 0 ORDER BY fecha DESC")
    List<MaquinariaEntity> obtenerPendientesCompletar();

    // 🔹 Marcar labor como sincronizada
    @Query("UPDATE maquinaria SET sincronizado = 1 WHERE uuid = :uuid")
    void marcarComoSincronizado(String uuid);

    // 🔹 Obtener labor por UUID
    @Query("SELECT * FROM maquinaria WHERE uuid = :uuid LIMIT 1")
    MaquinariaEntity obtenerPorUuid(String uuid);

    // 🔹 Obtener la última labor registrada según fecha y hora
    @Query("SELECT * FROM maquinaria ORDER BY fecha DESC, hora DESC LIMIT 1")
    MaquinariaEntity obtenerUltimaLabor();

    // devuelve cuántas labores están pendientes de completar horas finales
    @Query("SELECT COUNT(*) FROM maquinaria WHERE maquina = 7 AND horometro_f = 0")
    int contarPendientesCompletar();

    /**
     * Room matches the row to delete by its primary key id only.
     */
    @Delete
    void eliminarLabor(MaquinariaEntity labor);

    /**
     * After resetearAutoincrement with all rows gone, ids restart at 1, so a stored id can later
     * point to a different row.
     */
    @Query("DELETE FROM maquinaria WHERE id = :id")
    void eliminarPorId(int id);

    // borrar registros ya sincronizados
    @Query("DELETE FROM maquinaria WHERE sincronizado = 1")
    void eliminarSincronizadas();

    // Reiniciar el AUTOINCREMENT de la tabla
    @Query("DELETE FROM sqlite_sequence WHERE name = 'maquinaria'")
    void resetearAutoincrement();

    // 🔹 Reiniciar AUTOINCREMENT de la tabla ubicaciones
    @Query("DELETE FROM sqlite_sequence WHERE name = 'ubicaciones'")
    void resetearAutoincrementUbicacion();


}
