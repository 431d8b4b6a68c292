/*
 * Room entity for one plantation-and-lot pair, keyed by an id the caller supplies rather than a
 * generated one.
 */
package com.fenrifen.vosk;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "plantaciones_lotes")
public class PlantacionLoteEntity {

    @PrimaryKey
    public int id;

    public int plantacion_id;
    public String plantacion_nombre;
    public int lote_id;
    public String lote_nombre;
}
