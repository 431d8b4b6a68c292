/*
 * Declares the Room operations on rainfall records: insert, deletion by id or of all rows, marking
 * one record as uploaded, and reading all records newest first or only those with sincronizado =
 * 0.
 */
package com.fenrifen.vosk;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PluviometriaDao {

    @Insert
    void insertar(PluviometriaEntity pluviometria);

    @Query("DELETE FROM pluviometria")
    void eliminarTodas();

    @Query("DELETE FROM pluviometria WHERE id = :id")
    void eliminarPorId(int id);

    @Query("UPDATE pluviometria SET sincronizado = 1 WHERE id = :id")
    void marcarComoSincronizado(int id);

    /**
     * Deleting the sqlite_sequence row lets the next autoincrement id restart at 1 once the table
     * is empty.
     */
    @Query("DELETE FROM sqlite_sequence WHERE name='pluviometria'")
    void resetearAutoincrement();

    @Query("DELETE FROM sqlite_sequence WHERE name='ubicacion'")
    void resetearAutoincrementUbicacion();

    @Query("SELECT * FROM pluviometria ORDER BY fecha DESC, id DESC")
    LiveData<List<PluviometriaEntity>> obtenerTodas();

    @Query("SELECT * FROM pluviometria WHERE sincronizado = 0")
    List<PluviometriaEntity> obtenerNoSincronizadas();
}
