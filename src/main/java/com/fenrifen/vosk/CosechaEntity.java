package com.fenrifen.vosk;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

// Entidad de cosecha
@Entity(tableName = "cosecha")
public class CosechaEntity {
    /**
     * An id of 0 is sent as NULL on insert, so the database assigns the key.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    public String uuid;           // UUID de la cosecha
    public String androidId;      // ANDROID_ID del dispositivo
    public double latitud;
    public double longitud;
    public int operario;
    public String plantacion;
    public String lote;
    public int entrada;
    public int salida;
    public int cantidad;
    public String codigo_viaje;
    public String fechaHora;
    public boolean sincronizado;
}
