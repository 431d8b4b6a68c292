/*
 * Holds one row of list_estados keyed by id. The four string columns share their names with the
 * JSON keys Gson reads, and status decides whether ApiEstadosDao.obtenerEstados returns the row.
 */
package com.fenrifen.vosk;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity(tableName = "list_estados")
public class ApiEstadosEntity {

    @PrimaryKey
    public int id;

    @ColumnInfo(name = "estado")
    @SerializedName("estado")
    public String estado;

    @ColumnInfo(name = "sigla")
    @SerializedName("sigla")
    public String sigla;

    @ColumnInfo(name = "estado_completo")
    @SerializedName("estado_completo")
    public String estado_completo;

    @ColumnInfo(name = "status")
    @SerializedName("status")
    public String status;

}
