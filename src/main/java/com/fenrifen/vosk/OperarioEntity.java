package com.fenrifen.vosk;

import androidx.room.Entity;

// Un operario puede figurar en varias labores: la clave es la pareja operario-labor
@Entity(tableName = "tabla_operarios", primaryKeys = {"employee_id", "work_id"})
public class OperarioEntity {

    // Not unique alone: one employee repeats once per work_id.
    public int employee_id;
    public int work_id;
    public String employee;
    public String status;
}
