package com.fenrifen.vosk;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "ablacion")
public class AblacionEntity {

    /**
     * 0 means unassigned: the insert binds it as NULL so SQLite picks the id.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    public String uuid;       // ID único del registro
    public String androidId;  // ID único del dispositivo Android

    // Ubicación
    public double latitud;
    public double longitud;

    // Datos del formulario
    public int operario;
    public String plantacion;
    public String lote;
    public int entrada;
    public int salida;
    public int cantidad;

    // Control
    public String fechaHora;
    public boolean sincronizado;
}
