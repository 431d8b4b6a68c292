/*
 * Room DAO for the inventario table. Inserts replace rows on conflict, unsynced rows are read
 * synchronously and flagged one by one through marcarComoSincronizado, and LiveData queries
 * observe the table. It also clears SQLite autoincrement counters.
 */
package com.fenrifen.vosk;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface InventarioDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertar(InventarioEntity inventario);

    /**
     * LIMIT 1 makes this return a single row.
     */
    @Query("SELECT * FROM inventario LIMIT 1")
    LiveData<InventarioEntity> obtenerTodas();

    @Query("SELECT * FROM inventario WHERE sincronizado = 0")
    List<InventarioEntity> obtenerNoSincronizadas();

    @Query("DELETE FROM inventario")
    void eliminarTodas();

    @Query("UPDATE inventario SET sincronizado = 1 WHERE id = :id")
    void marcarComoSincronizado(int id);

    @Query("SELECT * FROM inventario")
    LiveData<List<InventarioEntity>> observarTodas();

    @Query("DELETE FROM inventario WHERE id = :id")
    void eliminarPorId(int id);

    /**
     * Removing the sqlite_sequence entry lets AUTOINCREMENT start over after the table is emptied.
     */
    @Query("DELETE FROM sqlite_sequence WHERE name = 'inventario'")
    void resetearAutoincrement();

    @Query("DELETE FROM sqlite_sequence WHERE name = 'ubicacion'")
    void resetearAutoincrementUbicacion();
}
