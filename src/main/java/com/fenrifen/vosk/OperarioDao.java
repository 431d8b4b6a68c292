/*
 * Room data access for the operator table: a list insert that overwrites rows sharing the same
 * employee_id and work_id pair, one observable query per task filtering by a fixed work_id literal
 * and sorted by the employee column, a full wipe, and a single lookup by employee. The LiveData
 * queries re-emit whenever the table changes, so a refresh done with eliminarTodos followed by
 * insertar reaches observers without querying again.
 */
package com.fenrifen.vosk;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface OperarioDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertar(List<OperarioEntity> operarios);

    @Query("SELECT * FROM tabla_operarios WHERE work_id = 4 ORDER BY employee")
    LiveData<List<OperarioEntity>> obtenerPolinizacion();

    @Query("SELECT * FROM tabla_operarios WHERE work_id = 2 ORDER BY employee")
    LiveData<List<OperarioEntity>> obtenerControlpc();

    @Query("SELECT * FROM tabla_operarios WHERE work_id = 16 ORDER BY employee")
    LiveData<List<OperarioEntity>> obtenerProduccion();

    @Query("SELECT * FROM tabla_operarios WHERE work_id = 17 ORDER BY employee")
    LiveData<List<OperarioEntity>> obtenerCosecha();

    // ✅ Enfermedades → work_id = 12
    @Query("SELECT * FROM tabla_operarios WHERE work_id = 12 ORDER BY employee")
    LiveData<List<OperarioEntity>> obtenerEnfermedades();

    @Query("SELECT * FROM tabla_operarios WHERE work_id = 1 ORDER BY employee")
    LiveData<List<OperarioEntity>> obtenerInventarios();

    @Query("SELECT * FROM tabla_operarios WHERE work_id = 3 ORDER BY employee")
    LiveData<List<OperarioEntity>> obtenerPluviometria();

    @Query("SELECT * FROM tabla_operarios WHERE work_id = 18 ORDER BY employee")
    LiveData<List<OperarioEntity>> obtenerAblacion();

    @Query("SELECT * FROM tabla_operarios WHERE work_id = 10 ORDER BY employee")
    LiveData<List<OperarioEntity>> obtenerPlagas();

    @Query("SELECT * FROM tabla_operarios WHERE work_id = 11 ORDER BY employee")
    LiveData<List<OperarioEntity>> obtenerRhynchophorus();

    @Query("DELETE FROM tabla_operarios")
    void eliminarTodos();

    /**
     * Returns a single row rather than LiveData, so it runs synchronously; it gives null when the
     * employee has no row with work_id 4.
     */
    @Query("SELECT * FROM tabla_operarios WHERE employee_id = :employeeId AND work_id = 4")
    OperarioEntity buscarOperarioPolinizacion(int employeeId);
}
