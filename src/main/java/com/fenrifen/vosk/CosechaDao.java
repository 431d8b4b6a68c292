/*
 * Declares the Room operations on the cosecha table: insert one record, delete all rows or one by
 * id, flag a row as synchronized, clear autoincrement counters, and read rows as observable
 * LiveData or as a plain list of unsynchronized rows.
 */
package com.fenrifen.vosk;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CosechaDao {
    @Insert
    void insertar(CosechaEntity cosecha);

    @Query("DELETE FROM cosecha")
    void eliminarTodas();

    @Query("DELETE FROM cosecha WHERE id = :id")
    void eliminarPorId(int id);

    @Query("UPDATE cosecha SET sincronizado = 1 WHERE id = :id")
    void marcarComoSincronizado(int id);

    @Query("DELETE FROM sqlite_sequence WHERE name='cosecha'")
    void resetearAutoincrement();

    @Query("DELETE FROM sqlite_sequence WHERE name='ubicaciones_cosecha'")
    void resetearAutoincrementUbicacion();

    @Query("SELECT * FROM cosecha ORDER BY fechaHora DESC")
    LiveData<List<CosechaEntity>> observarTodas();

    @Query("SELECT * FROM cosecha")
    LiveData<List<CosechaEntity>> obtenerTodas();

    @Query("SELECT * FROM cosecha WHERE sincronizado = 0")
    List<CosechaEntity> obtenerNoSincronizadas();
}
