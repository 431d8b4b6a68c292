/*
 * A Room entity for one row of the polinizacion table. It is also Parcelable, so a whole record
 * can be passed between Android components. Every new instance gets a random UUID that works as
 * its global identity for syncing, and sincronizado starts at 0. The Parcel constructor and
 * writeToParcel must keep the same field order, because a Parcel is read back by position.
 */
package com.fenrifen.vosk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.UUID;

@Entity(tableName = "polinizacion")
public class ControlpcEntity implements Parcelable {

    /**
     * Room treats an int id of 0 as unset on insert and lets SQLite assign the next value.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    public String plantacion;
    public String operario;
    public String lote;
    public String entrada;
    public String salida;
    /**
     * Kept as text, as the registration screen stores it without validation, so it may be empty.
     */
    public String cantidad;
    /**
     * The registration screen fills this with a yyyy-MM-dd HH:mm:ss stamp, and the DAO's date
     * queries cut out its first ten characters.
     */
    public String fechahora = "";

    // ---------- Identidad Global + Estado Sync ----------
    public String uuid = UUID.randomUUID().toString();
    /**
     * The registration screen refuses to save when either coordinate is 0.
     */
    public double latitud;
    public double longitud;

    // 0 = PENDIENTE | 1 = SINCRONIZADO
    public int sincronizado = 0;

    // ---------- Constructor por defecto ----------
    public ControlpcEntity() {
        // Asegura que el UUID nunca quede vacío.
        if (this.uuid == null || this.uuid.isEmpty()) {
            // The field initializer runs before this body, so uuid is normally set already when
            // the check runs.
            this.uuid = UUID.randomUUID().toString();
        }
    }

    // ---------- Parcelable Constructor ----------
    protected ControlpcEntity(Parcel in) {
        id = in.readInt();
        plantacion = in.readString();
        operario = in.readString();
        lote = in.readString();
        entrada = in.readString();
        salida = in.readString();
        cantidad = in.readString();
        fechahora = in.readString();
        // Replaces the UUID made by the field initializer with the stored one, so identity
        // survives a parcel round trip.
        uuid = in.readString();
        latitud = in.readDouble();
        longitud = in.readDouble();
        sincronizado = in.readInt();
    }

    // ---------- CONSTRUCTOR PERSONALIZADO ----------
    @Ignore
    public ControlpcEntity(String plantacion) {
        // @Ignore keeps Room from using this constructor, so Room builds rows through the
        // no-argument one.
        this.plantacion = plantacion;
        // Regenera el UUID para este registro
        this.uuid = UUID.randomUUID().toString();
        // NOTA: 'sincronizado' ya fue inicializado a 0 arriba y se guarda.
    }

    // ---------- Parcelable ----------
    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, field by
        // field.
        dest.writeInt(id);
        dest.writeString(plantacion);
        dest.writeString(operario);
        dest.writeString(lote);
        dest.writeString(entrada);
        dest.writeString(salida);
        dest.writeString(cantidad);
        dest.writeString(fechahora);
        dest.writeString(uuid);
        dest.writeDouble(latitud);
        dest.writeDouble(longitud);
        dest.writeInt(sincronizado);
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays of them from a Parcel.
     */
    public static final Creator<ControlpcEntity> CREATOR = new Creator<ControlpcEntity>() {
        @Override
        public ControlpcEntity createFromParcel(Parcel in) { return new ControlpcEntity(in); }
        @Override
        public ControlpcEntity[] newArray(int size) { return new ControlpcEntity[size]; }
    };
}
