package com.fenrifen.vosk;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Severity grades of a disease, ordered by orden.
 */
@Entity(tableName = "enfermedad_severidad")
public class ApiSeveridadEntity {

    @PrimaryKey
    public int id;

    public int enfermedad_id;
    public String codigo;
    public String nombre;
    public String descripcion;
    public int orden;
    public String status;
}
