/*
 * Room data access for the turnos table. A row is hidden by setting eliminado instead of being
 * removed, and sincronizado tracks whether the row still needs uploading.
 */
package com.fenrifen.vosk;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface TurnoDao {

    @Insert
    long insertar(TurnoEntity turno);

    @Query("SELECT * FROM turnos WHERE sincronizado = 0 AND eliminado = 0")
    List<TurnoEntity> obtenerPendientes();

    @Query("UPDATE turnos SET sincronizado = 1 WHERE uuid = :uuid")
    void marcarComoSincronizado(String uuid);

    /**
     * Closing a shift resets sincronizado to 0 so the changed row counts as pending again. Returns
     * the number of rows updated, which is zero when no uuid matches.
     */
    @Query("UPDATE turnos SET estado = 'cerrado', fecha_hora_salida = :horaFin, sincronizado = 0 WHERE uuid = :uuid")
    int finalizarTurno(String uuid, String horaFin);

    @Query("SELECT * FROM turnos WHERE estado = 'abierto' AND eliminado = 0 LIMIT 1")
    TurnoEntity obtenerTurnoActivo();

    @Query("SELECT * FROM turnos WHERE uuid = :uuid AND eliminado = 0 LIMIT 1")
    TurnoEntity obtenerPorUuid(String uuid);

    @Query("UPDATE turnos SET eliminado = 1 WHERE uuid = :uuid")
    void eliminarPorUuid(String uuid);

    @Query("SELECT COUNT(*) FROM turnos WHERE estado = 'abierto' AND eliminado = 0")
    int contarTurnosAbiertos();

    /**
     * Deletes every synced row, including soft-deleted ones, because eliminado is not checked
     * here.
     */
    @Query("DELETE FROM turnos WHERE sincronizado = 1")
    void eliminarSincronizados();
}
