/*
 * Maps one row of list_estaciones, keyed by id. It is both the Room row and the shape Gson reads
 * from the JSON keys estacion and plantacion.
 */
package com.fenrifen.vosk;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity(tableName = "list_estaciones")
public class ApiEstacionEntity {

    @PrimaryKey
    public int id;

    @ColumnInfo(name = "estacion")
    @SerializedName("estacion")
    public String estacion;

    @ColumnInfo(name = "plantacion")
    @SerializedName("plantacion")
    public int plantacion;

}
