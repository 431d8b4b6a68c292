package com.fenrifen.vosk;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "plagas")
public class PlagaEntity {

    /**
     * autoGenerate makes this an AUTOINCREMENT key. Leaving id at 0 on insert lets SQLite assign
     * the next value.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;      // ID autoincremental

    public String uuid;

    public String androidId;    // ANDROID ID del dispositivo

    public double latitud;
    public double longitud;
    public int operario;

    public String plantacion;
    public String lote;

    // Conteos de entrada y salida
    public int entrada;
    public int salida;

    public int palma_old;       // Número de palma
    public String plaga;
    public String estado;
    public String fechaHora;

    public boolean sincronizado;
}
