/*
 * Defines one row of the produccion table, with its location, operario, plantacion, lote and
 * counts, plus a flag for whether the row has been synced.
 */
package com.fenrifen.vosk;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "produccion")
public class ProduccionEntity {
    /**
     * Leave id at 0 on new entities so the insert assigns the next key.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    @ColumnInfo(name = "uuid")
    public String uuid;
    @ColumnInfo(name = "androidId")
    public String androidId; // ID fijo del dispositivo
    public double latitud;
    public double longitud;
    public int operario;
    public String plantacion;
    public String lote;
    public int entrada;
    public int salida;
    public int palma_old;
    public int abiertas;
    public int cerradas;
    public int pequenos;
    public int medianos;
    public int grandes;
    public String fechaHora;
    public boolean sincronizado;

}
