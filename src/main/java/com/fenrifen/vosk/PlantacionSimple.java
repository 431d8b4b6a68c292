package com.fenrifen.vosk;

/**
 * Row of the plantation lists: one plantation id with its name.
 */
public class PlantacionSimple {
    public int plantacion_id;
    public String plantacion_nombre;
}
