/*
 * Row of list_cosecha, keyed by its int id, with two nullable text columns.
 */
package com.fenrifen.vosk;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "list_cosecha")
public class ApiCosechaEntity {

    @PrimaryKey
    public int id;

    public String codigo_viaje;
    public String extractora;
}
