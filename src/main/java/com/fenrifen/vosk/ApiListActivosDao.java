/*
 * Declares the Room queries on list_activos, an asset table holding both MAQUINARIA and EQUIPO
 * rows. Each query that filters on categoria also requires status 'Y'. LiveData versions refresh
 * when the table changes, while the blocking Directo versions read once on the calling thread. The
 * writes are a batch upsert and a delete of every row.
 */
package com.fenrifen.vosk;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ApiListActivosDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertar(List<ApiListActivosEntity> activos);

    @Query("DELETE FROM list_activos")
    void eliminarTodos();

    /**
     * Sorts by plantacion first so assets of one plantation stay together. Rows with a null
     * plantacion come before all others in ascending order.
     */
    @Query("SELECT * FROM list_activos WHERE status = 'Y' AND categoria IN ('MAQUINARIA', 'EQUIPO') ORDER BY plantacion ASC, categoria ASC, nombre ASC")
    LiveData<List<ApiListActivosEntity>> obtenerActivos();

    @Query("SELECT * FROM list_activos WHERE categoria = :categoria AND status = 'Y' ORDER BY nombre ASC")
    LiveData<List<ApiListActivosEntity>> obtenerPorCategoria(String categoria);

    /**
     * Returns every active MAQUINARIA row whatever its estado, unlike obtenerTractoresDisponibles,
     * which also requires DISPONIBLE.
     */
    @Query("SELECT * FROM list_activos WHERE categoria = 'MAQUINARIA' AND status = 'Y' ORDER BY nombre ASC")
    List<ApiListActivosEntity> obtenerTractoresDirecto();

    @Query("SELECT * FROM list_activos WHERE categoria = 'MAQUINARIA' AND estado = 'DISPONIBLE' AND status = 'Y' ORDER BY nombre ASC")
    LiveData<List<ApiListActivosEntity>> obtenerTractoresDisponibles();

    // Implementos (EQUIPO) disponibles o en mantenimiento
    @Query("SELECT * FROM list_activos WHERE categoria = 'EQUIPO' AND (estado = 'DISPONIBLE' OR estado = 'MANTENIMIENTO') AND status = 'Y' ORDER BY nombre ASC")
    LiveData<List<ApiListActivosEntity>> obtenerImplementosDisponibles();

    // Todos los EQUIPO activos, sin filtrar por estado
    @Query("SELECT * FROM list_activos WHERE categoria = 'EQUIPO' AND status = 'Y' ORDER BY nombre ASC")
    List<ApiListActivosEntity> obtenerImplementosDirecto();

    /**
     * A row with a null plantacion never matches, because plantacion = ? is not true for NULL.
     */
    @Query("SELECT * FROM list_activos WHERE categoria = :categoria AND plantacion = :plantacionId AND status = 'Y' ORDER BY categoria ASC, nombre ASC")
    LiveData<List<ApiListActivosEntity>> obtenerPorPlantacionYCategoria(int plantacionId, String categoria);

    @Query("SELECT * FROM list_activos WHERE categoria = 'MAQUINARIA' AND plantacion = :plantacionId AND status = 'Y' ORDER BY nombre ASC")
    List<ApiListActivosEntity> obtenerActivosPorPlantacionDirecto(int plantacionId);

    /**
     * No filter: it includes inactive rows and every categoria.
     */
    @Query("SELECT * FROM list_activos")
    List<ApiListActivosEntity> obtenerTodosDirecto();

    /**
     * Returns null when no row has this id. The row's status is not checked, so inactive assets
     * are returned too.
     */
    @Query("SELECT * FROM list_activos WHERE id = :id LIMIT 1")
    ApiListActivosEntity obtenerPorId(int id);

    /**
     * Counts every row, inactive ones included, so the result can differ from the size of any
     * filtered list.
     */
    @Query("SELECT COUNT(*) FROM list_activos")
    int contarActivos();
}
