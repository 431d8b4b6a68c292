/*
 * Room entity for the enfermedades table, with one column per field.
 */
package com.fenrifen.vosk;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "enfermedades")
public class EnfermedadEntity {
    /**
     * An id of 0 lets SQLite assign the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id; // ID local de la app

    public String uuid;
    public String androidId;
    public double latitud;
    public double longitud;
    public int operario;
    public String plantacion;
    public String lote;
    public int entrada;
    public int salida;

    public int palma_old;
    public String enfermedad;
    /**
     * Integer rather than int, so a missing severity stays null.
     */
    public Integer severidadId;
    public String fechaHora;
    public boolean sincronizado;
}
