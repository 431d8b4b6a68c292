/*
 * Declares the Room database with its entity tables and one accessor per DAO, and hands out a
 * single shared instance. getDatabase builds it lazily on the first call, using double-checked
 * locking over a volatile field. Concurrent first callers therefore share one build, and later
 * callers skip the lock.
 */
package com.fenrifen.vosk;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's Room database. Room finds the committed AppDatabase_Impl by name, and no annotation
 * processor runs, so the annotation below only documents the schema that the Impl creates.
 */
@Database(
    entities = {
        UbicacionEntity.class,
        TurnoEntity.class,
        ProductoEntity.class,
        PlantacionLoteEntity.class,
        PlantacionTrampaEntity.class,
        OperarioEntity.class,
        ApiEnfermedadEntity.class,
        ApiPlagaEntity.class,
        ApiEstadosEntity.class,
        ApiSeveridadEntity.class,
        ApiEstacionEntity.class,
        ApiLaborTractorEntity.class,
        ApiListActivosEntity.class,
        ApiCosechaEntity.class,
        JornadaEntity.class,
        PolinizacionEntity.class,
        EnfermedadEntity.class,
        PlagaEntity.class,
        StrategusEntity.class,
        ControlpcEntity.class,
        RhynEntity.class,
        AblacionEntity.class,
        ProduccionEntity.class,
        MaquinariaEntity.class,
        InventarioEntity.class,
        PluviometriaEntity.class,
        CosechaEntity.class
    },
    version = 41,
    exportSchema = false
)
public abstract class AppDatabase extends RoomDatabase {

    // The database file name; changing it makes the app open a new, empty file.
    private static final String NOMBRE_BD = "fenrifen_db";

    // Marked volatile so that a thread which sees it non-null also sees the fully built database.
    private static volatile AppDatabase instancia;

    // Room's generated implementation supplies each DAO; callers get them from the instance that
    // getDatabase returns.
    public abstract UbicacionDao ubicacionDao();

    public abstract TurnoDao turnoDao();

    public abstract ProductoDao productoDao();

    public abstract PlantacionLoteDao plantacionLoteDao();

    public abstract PlantacionTrampaDao plantacionTrampaDao();

    public abstract OperarioDao operarioDao();

    public abstract ApiEnfermedadDao apienfermedadDao();

    public abstract ApiPlagaDao apiplagaDao();

    public abstract ApiEstadosDao apiestadosDao();

    public abstract ApiSeveridadDao apiSeveridadDao();

    public abstract ApiEstacionDao apiEstacionDao();

    public abstract ApiLaborTractorDao apiLaborTractorDao();

    public abstract ApiListActivosDao apiListActivosDao();

    public abstract ApiCosechaDao apicosechaDao();

    public abstract JornadaDao jornadaDao();

    public abstract PolinizacionDao polinizacionDao();

    public abstract EnfermedadDao enfermedadDao();

    public abstract PlagaDao plagaDao();

    public abstract StrategusDao strategusDao();

    public abstract ControlpcDao controlpcDao();

    public abstract RhynDao rhynDao();

    public abstract AblacionDao ablacionDao();

    public abstract ProduccionDao produccionDao();

    public abstract MaquinariaDao maquinariaDao();

    public abstract InventarioDao inventarioDao();

    public abstract PluviometriaDao pluviometriaDao();

    public abstract CosechaDao cosechaDao();

    /**
     * One database for the whole process, opened on the application context. There are no
     * migrations, so a schema version change rebuilds the tables.
     */
    public static AppDatabase getDatabase(Context context) {
        if (instancia == null) {
            synchronized (AppDatabase.class) {
                if (instancia == null) {
                    // The second null check inside the lock stops a thread that waited on it from
                    // building a second instance. The application context keeps the singleton from
                    // holding an activity. With version 41 declared, opening a file of another
                    // version drops every table and all its rows.
                    instancia = Room.databaseBuilder(
                                    context.getApplicationContext(),
                                    AppDatabase.class,
                                    NOMBRE_BD
                            )
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        // The same instance is returned on every call for the life of the process.
        return instancia;
    }
}
