/*
 * Room entity for one plantation-and-trap pair, keyed by an id the caller supplies that is not
 * generated.
 */
package com.fenrifen.vosk;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "plantaciones_trampas")
public class PlantacionTrampaEntity {

    @PrimaryKey
    public int id;

    public int plantacion_id;
    public String plantacion_nombre;
    public int trampa_id;
    public String trampa_nombre;
}
