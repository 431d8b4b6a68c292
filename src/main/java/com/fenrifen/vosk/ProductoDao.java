/*
 * Room access to productos_polinizacion: bulk upsert, full wipe, and two LiveData queries ordered
 * by product name, one for rows with no formulario and one for rows with formulario 9.
 */
package com.fenrifen.vosk;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ProductoDao {


    /**
     * An incoming row whose id already exists replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertarTodos(List<ProductoEntity> lista);

    @Query("DELETE FROM productos_polinizacion")
    void eliminarTodos();

    @Query("SELECT * FROM productos_polinizacion " +
            "WHERE formulario IS NULL " +
            "ORDER BY producto ASC")
    LiveData<List<ProductoEntity>> obtenerTodos();

    @Query("SELECT * FROM productos_polinizacion " +
            "WHERE formulario = '9' " +
            "ORDER BY producto ASC")
    LiveData<List<ProductoEntity>> obtenerProductoControlpc();

}
