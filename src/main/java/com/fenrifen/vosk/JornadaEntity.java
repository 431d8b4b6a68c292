/*
 * Room table jornada_producto holding one saved product and quantity per operario and date, plus
 * its send state.
 */
package com.fenrifen.vosk;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "jornada_producto")
public class JornadaEntity {

    // ID: fecha sin guiones + operario
    @PrimaryKey
    @NonNull
    public String id_jornada;

    public String operario;

    public String fecha;

    public String producto;

    public int origen;

    public int cantidad;

    // 0 = pendiente, 1 = sincronizado
    public int sincronizado = 0;
}
