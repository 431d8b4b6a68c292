/*
 * Room table productos_polinizacion with an int id key, a nullable formulario, and a product name.
 */
package com.fenrifen.vosk;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "productos_polinizacion")
public class ProductoEntity {

    @PrimaryKey
    public int id;

    public Integer formulario;



    public String producto;
}
