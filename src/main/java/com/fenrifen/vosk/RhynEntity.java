package com.fenrifen.vosk;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Entidad que representa un registro RHYN en la base de datos local.
 */
@Entity(tableName = "rhyn")
public class RhynEntity {

    /**
     * Leave this at 0 on new records so the database assigns it. A non-zero value is inserted as
     * given.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    /**
     * This may be null. Nothing in the schema makes it unique.
     */
    public String uuid;

    public String androidId;
    public double latitud;
    public double longitud;
    public int    operario;
    public String plantacion;
    public String trampa;
    public int    hembras;
    public int    machos;
    public String cebo;
    public String feromona;
    public String fechaHora;

    /** false = pendiente de sincronizar */
    public boolean sincronizado;
}
