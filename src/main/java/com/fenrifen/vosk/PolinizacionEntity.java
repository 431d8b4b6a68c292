/*
 * A Room row of the polinizacion table that also travels between components as a Parcelable, such
 * as the "labor" extra the save service reads. Parcel data is positional, so the Parcel
 * constructor and writeToParcel must handle the fields in the same order, with valor3 before
 * valor2. A new instance gets a random uuid, and id 0 lets Room assign the key on insert.
 */
package com.fenrifen.vosk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.UUID;

@Entity(tableName = "polinizacion")
public class PolinizacionEntity implements Parcelable {

    /**
     * With autoGenerate, Room treats 0 as unset and assigns the next id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id = 0;

    public String plantacion;
    public String operario;
    public String lote;
    public String entrada;
    public String salida;
    @ColumnInfo(name = "valor1")
    public String valor1;
    @ColumnInfo(name = "valor3")
    public String valor3;
    @ColumnInfo(name = "valor2")
    public String valor2;
    public String fechahora = "";

    // =========================
    // UUID
    // =========================
    @ColumnInfo(name = "uuid")
    public String uuid = UUID.randomUUID().toString();

    // =========================
    // GPS
    // =========================
    @ColumnInfo(name = "latitud")
    public double latitud;

    @ColumnInfo(name = "longitud")
    public double longitud;

    // =========================
    // CONTROL LOCAL
    // =========================
    @ColumnInfo(name = "sincronizado")
    public int sincronizado = 0;

    public PolinizacionEntity() {
        // Garantiza un UUID válido
        if (this.uuid == null || this.uuid.isEmpty()) {
            this.uuid = UUID.randomUUID().toString();
        }
    }

    public PolinizacionEntity(String plantacion) {
        this.plantacion = plantacion;
        this.uuid = UUID.randomUUID().toString();
    }

    // =========================
    // PARCELABLE
    // =========================
    protected PolinizacionEntity(Parcel in) {
        id = in.readInt();
        plantacion = in.readString();
        operario = in.readString();
        lote = in.readString();
        entrada = in.readString();
        salida = in.readString();
        valor1 = in.readString();
        // valor3 comes before valor2 here, matching writeToParcel.
        valor3 = in.readString();
        valor2 = in.readString();
        fechahora = in.readString();
        uuid = in.readString();
        latitud = in.readDouble();
        longitud = in.readDouble();
        sincronizado = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(plantacion);
        dest.writeString(operario);
        dest.writeString(lote);
        dest.writeString(entrada);
        dest.writeString(salida);
        dest.writeString(valor1);
        dest.writeString(valor3);
        dest.writeString(valor2);
        dest.writeString(fechahora);
        dest.writeString(uuid);
        dest.writeDouble(latitud);
        dest.writeDouble(longitud);
        dest.writeInt(sincronizado);
    }

    @Override
    public int describeContents() {
        // 0: this object writes no file descriptors into the Parcel.
        return 0;
    }

    public static final Creator<PolinizacionEntity> CREATOR =
            new Creator<PolinizacionEntity>() {
                @Override
                public PolinizacionEntity createFromParcel(Parcel in) {
                    return new PolinizacionEntity(in);
                }

                @Override
                public PolinizacionEntity[] newArray(int size) {
                    return new PolinizacionEntity[size];
                }
            };
}
