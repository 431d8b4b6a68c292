/*
 * Defines the Room row for strategus_registros_v2 and also lets it be passed between Android
 * components as a Parcelable. Each new object starts with a random uuid, an empty fechahora and
 * sincronizado 0, and the id is assigned by Room on insert. The Parcel constructor and
 * writeToParcel must read and write the fields in the same order.
 */
package com.fenrifen.vosk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.UUID;

@Entity(tableName = "strategus_registros_v2")
public class StrategusEntity implements Parcelable {
    public String plantacion;
    public String operario;
    public String lote;
    public String entrada;
    public String salida;
    public String palma_old;
    public String cantidad;
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String fechahora = "";
    /**
     * The field initializer already gives every new instance a random UUID, so the check in the
     * no-argument constructor finds one present.
     */
    public String uuid = UUID.randomUUID().toString();
    /**
     * 0 means the row has not been synchronized yet; the DAO sets it to 1 by uuid.
     */
    public int sincronizado = 0;
    public double latitud;
    public double longitud;

    public StrategusEntity() {
        if (uuid == null || uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
        }
    }

    @Ignore
    protected StrategusEntity(Parcel in) {
        id = in.readInt();
        plantacion = in.readString();
        operario = in.readString();
        lote = in.readString();
        entrada = in.readString();
        salida = in.readString();
        palma_old = in.readString();
        cantidad = in.readString();
        fechahora = in.readString();
        uuid = in.readString();
        latitud = in.readDouble();
        longitud = in.readDouble();
        sincronizado = in.readInt();
    }

    public static final Creator<StrategusEntity> CREATOR = new Creator<StrategusEntity>() {
        @Override
        public StrategusEntity createFromParcel(Parcel in) {
            return new StrategusEntity(in);
        }

        @Override
        public StrategusEntity[] newArray(int size) {
            return new StrategusEntity[size];
        }
    };

    /**
     * Sets only the plantation; the other text fields stay null and the rest keep their defaults.
     */
    public StrategusEntity(String plantacion) {
        this.plantacion = plantacion;
        uuid = UUID.randomUUID().toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order: id, the seven text fields, fechahora, uuid, latitude, longitude, then sincronizado.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(plantacion);
        dest.writeString(operario);
        dest.writeString(lote);
        dest.writeString(entrada);
        dest.writeString(salida);
        dest.writeString(palma_old);
        dest.writeString(cantidad);
        dest.writeString(fechahora);
        dest.writeString(uuid);
        dest.writeDouble(latitud);
        dest.writeDouble(longitud);
        dest.writeInt(sincronizado);
    }
}
