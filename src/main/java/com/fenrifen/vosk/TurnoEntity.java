/*
 * Row of the turno table: id is assigned by the database, uuid is kept unique by an index, salida
 * stays null until the row is closed, and sincronizado starts false until it is flagged.
 */
package com.fenrifen.vosk;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(
    tableName = "turno",
    indices = {@Index(value = "uuid", unique = true)}
)
public class TurnoEntity {
    // A new object keeps id 0, and the insert maps 0 to NULL so the database picks the key.
    @PrimaryKey(autoGenerate = true)
    public int id;

    public String uuid;

    public int operario;

    public int origen;

    public String entrada;
    public String salida;

    public String dispositivo;
    public int sdk;
    public String version_android;
    public String version_app;
    public String ip_cliente;

    public String android_id;

    public boolean sincronizado;

    // Leaves id at 0 and sincronizado false, so every object built here starts unsaved, open and
    // unflagged.
    public TurnoEntity(String uuid, int operario, int origen, String entrada,
                       String dispositivo, int sdk, String version_android,
                       String version_app, String ip_cliente, String android_id) {
        this.uuid = uuid;
        this.operario = operario;
        this.origen = origen;
        this.entrada = entrada;
        this.salida = null; // se completa al cerrar turno
        this.dispositivo = dispositivo;
        this.sdk = sdk;
        this.version_android = version_android;
        this.version_app = version_app;
        this.ip_cliente = ip_cliente;
        this.android_id = android_id;
        this.sincronizado = false;
    }
}
