/*
 * Defines one row of the inventario table, with one column per public field, which
 * InventarioDao_Impl binds when writing and fills when reading.
 */
package com.fenrifen.vosk;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "inventario")
public class InventarioEntity {

    /**
     * An id left at 0 lets SQLite assign the next key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    public String uuid;
    public String androidId;      // Identificador del dispositivo

    public double latitud;
    public double longitud;

    public int operario;

    public String plantacion;
    public String lote;
    public int linea;

    public int iniciales;
    public int actuales;

    public String fechaHora;

    public boolean sincronizado;

}
