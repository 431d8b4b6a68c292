/*
 * One tractor labor row in list_labores_tractor, keyed by id. Room or Gson fills nombre and status
 * from the columns or JSON keys of the same names.
 */
package com.fenrifen.vosk;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity(tableName = "list_labores_tractor")
public class ApiLaborTractorEntity {

    @PrimaryKey
    public int id;

    @ColumnInfo(name = "nombre")
    @SerializedName("nombre")
    public String nombre;

    @ColumnInfo(name = "status")
    @SerializedName("status")
    public String status;

}
