/*
 * One asset row of list_activos, keyed by id. Room fills it from columns and Gson from JSON keys
 * of the same names. ApiListActivosDao filters on categoria, estado and status, comparing them
 * with values such as 'MAQUINARIA', 'DISPONIBLE' and 'Y'.
 */
package com.fenrifen.vosk;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity(tableName = "list_activos")
public class ApiListActivosEntity {

    @PrimaryKey
    public int id;

    @ColumnInfo(name = "nombre")
    @SerializedName("nombre")
    public String nombre;

    @ColumnInfo(name = "marca")
    @SerializedName("marca")
    public String marca;

    @ColumnInfo(name = "modelo")
    @SerializedName("modelo")
    public String modelo;

    @ColumnInfo(name = "serial")
    @SerializedName("serial")
    public String serial;

    @ColumnInfo(name = "fecha_compra")
    @SerializedName("fecha_compra")
    public String fecha_compra;

    @ColumnInfo(name = "observaciones")
    @SerializedName("observaciones")
    public String observaciones;

    @ColumnInfo(name = "categoria")
    @SerializedName("categoria")
    public String categoria;

    /**
     * Integer rather than int, so a missing plantation can be stored as SQL NULL. Queries that
     * filter on a plantation never match such rows.
     */
    @ColumnInfo(name = "plantacion")
    @SerializedName("plantacion")
    public Integer plantacion;

    @ColumnInfo(name = "estado")
    @SerializedName("estado")
    public String estado;

    @ColumnInfo(name = "codigo")
    @SerializedName("codigo")
    public String codigo;

    @ColumnInfo(name = "status")
    @SerializedName("status")
    public String status;
}
