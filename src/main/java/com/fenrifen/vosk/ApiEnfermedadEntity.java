/*
 * Row of list_enfermedades, keyed by int id; its status column drives the 'Y' filter in the DAO
 * query.
 */
package com.fenrifen.vosk;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "list_enfermedades")
public class ApiEnfermedadEntity {

    @PrimaryKey
    public int id;

    public String enfermedad;
    public String sigla;
    public String enfermedad_completa;
    public String status;
}
