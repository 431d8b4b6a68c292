/*
 * One pest row of list_plagas, keyed by id, with nullable text columns.
 */
package com.fenrifen.vosk;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "list_plagas")
public class ApiPlagaEntity {

    @PrimaryKey
    public int id;

    public String plaga;
    public String sigla;
    public String plaga_completa;
    public String status;
}
