package com.fenrifen.vosk;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.UUID;

/**
 * One GPS point. sincronizado is 0 while the point waits for upload and 1 once it is sent. The
 * uuid is made here, since no caller passes one and the column is NOT NULL and unique.
 */
@Entity(
    tableName = "ubicacion",
    indices = {@Index(value = "uuid", unique = true, name = "uk_ubicacion_uuid")}
)
public class UbicacionEntity {
    @PrimaryKey(autoGenerate = true)
    public int id;

    @NonNull
    public String uuid;

    public double latitude;
    public double longitude;
    public long timestamp;
    public int sincronizado;
    public String fecha;
    public String operario;
    public int origen;

    public UbicacionEntity(double latitude, double longitude, long timestamp, String fecha,
                           String operario, int origen) {
        this.uuid = UUID.randomUUID().toString();
        this.latitude = latitude;
        this.longitude = longitude;
        this.timestamp = timestamp;
        this.fecha = fecha;
        this.operario = operario;
        this.origen = origen;
        this.sincronizado = 0;
    }
}
