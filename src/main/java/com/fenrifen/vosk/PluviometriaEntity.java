package com.fenrifen.vosk;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "pluviometria")
public class PluviometriaEntity {
    /**
     * An id of 0 means unassigned; insert stores NULL instead, letting SQLite generate the key.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    
    public String uuid;
    public String androidId;
    public String fecha;
    public int operario;
    public String plantacion;
    public String estacion;
    public double precipitacion;
    public String afectaJornada;
    public boolean sincronizado;
    
    public PluviometriaEntity() {
        // Constructor vacío requerido por Room
    }
}
