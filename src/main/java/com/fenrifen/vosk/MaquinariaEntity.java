/*
 * Defines one row of the maquinaria table and makes it Parcelable so a row can be passed between
 * Android components. A new instance gets the current date and time and a random UUID. The UUID is
 * the key the DAO uses to look up a row and to mark it as synchronized. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them.
 */
package com.fenrifen.vosk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

@Entity(tableName = "maquinaria")
public class MaquinariaEntity implements Parcelable {

    /**
     * Field initializers run before this body, so uuid already holds a random value here. The
     * check only replaces it when it is null or empty.
     */
    public MaquinariaEntity() {
        establecerFechaHora();
        if (uuid == null || uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
        }
    }

    // -------------------------------
    // Campos principales
    // -------------------------------
    @PrimaryKey(autoGenerate = true)
    public int id;

    public String uuid = UUID.randomUUID().toString();         // UUID único
    /**
     * The fixed-width date and time strings sort as text in time order, which the DAO relies on
     * when it orders by fecha then hora to find the latest row.
     */
    public String fecha = "";                     // yyyy-MM-dd
    public String hora = "";                      // HH:mm:ss (24h)
    public String operario;                   // operario (string)
    public int plantacion;                    // plantacion/unidad
    public String lotes = "";                  // lotes

    public int labor;                         // labor seleccionada
    public int maquina;                       // máquina seleccionada
    /**
     * Integer rather than int, so it can be null. That is why it needs a presence byte in the
     * parcel.
     */
    public Integer implemento;                // implemento

    public double horometro_i;                // horómetro inicial
    /**
     * The DAO treats rows with maquina 7 and this value at 0 as waiting for their final hour
     * reading.
     */
    public double horometro_f;                // horómetro final
    public String observacion;                // observaciones
    public double galones;                    // valor numérico
    /**
     * The DAO queries select 0 for pending rows, set 1 after sending, and delete rows that are at
     * 1.
     */
    public int sincronizado = 0;              // 0 = no, 1 = sí

    // geolocalización
    public double latitud;
    public double longitud;

    // -------------------------------
    // Métodos de apoyo
    // -------------------------------
    public void establecerFechaHora() {
        Date ahora = new Date();
        SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat formatoHora = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        this.fecha = formatoFecha.format(ahora);
        this.hora = formatoHora.format(ahora);
    }

    // -------------------------------
    // Implementación de Parcelable
    // -------------------------------
    protected MaquinariaEntity(Parcel in) {
        id = in.readInt();
        uuid = in.readString();
        fecha = in.readString();
        hora = in.readString();
        operario = in.readString();
        plantacion = in.readInt();
        lotes = in.readString();
        labor = in.readInt();
        maquina = in.readInt();
        // A byte of 0 means implemento was null. Any other byte means an int follows, matching
        // writeToParcel.
        if (in.readByte() == 0) implemento = null;
        else implemento = in.readInt();
        horometro_i = in.readDouble();
        horometro_f = in.readDouble();
        observacion = in.readString();
        galones = in.readDouble();
        sincronizado = in.readInt();
        latitud = in.readDouble();
        longitud = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(uuid);
        dest.writeString(fecha);
        dest.writeString(hora);
        dest.writeString(operario);
        dest.writeInt(plantacion);
        dest.writeString(lotes);
        dest.writeInt(labor);
        dest.writeInt(maquina);
        // Writes a presence byte first: 0 for null, or 1 followed by the value. The order of every
        // write must match the read order in the Parcel constructor.
        if (implemento == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(implemento);
        }
        dest.writeDouble(horometro_i);
        dest.writeDouble(horometro_f);
        dest.writeString(observacion);
        dest.writeDouble(galones);
        dest.writeInt(sincronizado);
        dest.writeDouble(latitud);
        dest.writeDouble(longitud);
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() { return 0; }

    /**
     * The Android Parcelable contract needs this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<MaquinariaEntity> CREATOR = new Creator<MaquinariaEntity>() {
        @Override
        public MaquinariaEntity createFromParcel(Parcel in) {
            return new MaquinariaEntity(in);
        }
        @Override
        public MaquinariaEntity[] newArray(int size) {
            return new MaquinariaEntity[size];
        }
    };
}
