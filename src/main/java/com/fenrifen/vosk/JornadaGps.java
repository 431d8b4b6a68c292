/*
 * Starts and closes a GPS work shift (jornada) by keeping its state in the FenriFenPrefs
 * SharedPreferences store and sending intents to CoreForegroundService. iniciar checks the
 * operario, the active flag and location permission, and writes the new shift keys. It then queues
 * a TurnoEntity insert on the AppExecutors.db() executor and starts the service in gps mode at
 * once, without waiting for that insert. finalizarConUbicacion turns the last coordinates saved in
 * the store into a UbicacionEntity and then calls finalizar, which only asks the service to end
 * the shift. The getters read back the operario and origen keys that iniciar writes.
 */
package com.fenrifen.vosk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

/**
 * Static-only helper around the "FenriFenPrefs" store and CoreForegroundService. The private
 * constructor blocks instantiation. Jornada state lives in jornada_activa, turno_uuid,
 * jornada_operario and jornada_origen, while "operario" and "origen" hold the last selection.
 */
public final class JornadaGps {

    /**
     * Every method here opens this same store in MODE_PRIVATE, so keys such as jornada_activa and
     * turno_uuid are shared between them; JornadaPolinizacionProductoActivity opens it by the same
     * literal name.
     */
    private static final String PREFS = "FenriFenPrefs";
    private static final String TAG = "JORNADA";

    private JornadaGps() {}

    // =====================================================
    // obtenerFechaActual()
    // Devuelve la fecha actual en formato yyyy-MM-dd HH:mm:ss
    // usando la zona horaria America/Bogota (UTC-5)
    // =====================================================
    static String obtenerFechaActual() {
        // A new formatter is built on each call because SimpleDateFormat keeps mutable state and
        // is not thread-safe, so no instance is ever shared between callers.
        SimpleDateFormat sdf =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        sdf.setTimeZone(
                TimeZone.getTimeZone("America/Bogota")
        );

        return sdf.format(new Date());
    }

    // =====================================================
    // estaActiva(Context)
    // Indica si existe una jornada activa guardada en
    // SharedPreferences (FenriFenPrefs)
    // =====================================================
    public static boolean estaActiva(Context ctx) {
        // Reads the flag that iniciar sets to true before the Room insert even runs; false comes
        // back when the key was never written.
        SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);

        return sp.getBoolean("jornada_activa", false);
    }

    // =====================================================
    // obtenerDispositivo()
    // Devuelve el fabricante y modelo del equipo.
    // Ejemplo: “Samsung SM-A325M”
    // =====================================================
    private static String obtenerDispositivo() {
        // Null parts become empty strings and trim drops the leftover space, so a null
        // manufacturer with model X gives X, and both null give an empty string.
        String fabricante = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String modelo = Build.MODEL == null ? "" : Build.MODEL;
        return (fabricante + " " + modelo).trim();
    }

    // =====================================================
    // obtenerVersionAndroid()
    // Devuelve la versión del sistema Android.
    // Ejemplo: “13”
    // =====================================================
    private static String obtenerVersionAndroid() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    // =====================================================
    // obtenerAndroidId(Context)
    // Obtiene el ID del dispositivo Android.
    // Devuelve null si no se puede leer.
    // =====================================================
    private static String obtenerAndroidId(Context ctx) {
        // Any exception from the content resolver is logged and turned into null, so the
        // TurnoEntity built in iniciar may carry a null android id.
        try {
            return Settings.Secure.getString(
                    ctx.getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );
        } catch (Exception e) {
            Log.e(TAG, "Error obteniendo Android ID", e);
            return null;
        }
    }

    // =====================================================
    // obtenerSdk()
    // Devuelve el nivel de API de Android.
    // Ejemplo: 33 = Android 13
    // =====================================================
    private static int obtenerSdk() {
        return Build.VERSION.SDK_INT;
    }

    // =====================================================
    // obtenerVersionApp(Context)
    // Obtiene la versión instalada de la aplicación.
    // Ejemplo: “3.4.6”
    // =====================================================
    private static String obtenerVersionApp(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            // Flags 0 asks only for the basic PackageInfo; a missing package or a null versionName
            // both end as an empty string, never null.
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            return pi.versionName == null ? "" : pi.versionName;
        } catch (Exception e) {
            Log.e(TAG, "Error obteniendo versión de la aplicación", e);
            return "";
        }
    }

    // =====================================================
    // iniciar(...)
    // Punto centralizado para iniciar una jornada GPS.
    //
    // Flujo:
    // 1. Valida operario y evita jornadas duplicadas.
    // 2. Solicita permisos de ubicación si faltan.
    // 3. Crea automáticamente un turno con UUID único.
    // 4. Inserta el turno en Room.
    // 5. Inicia CoreForegroundService en modo GPS.
    // =====================================================
    public static boolean iniciar(Activity act, int operario, int origen) {

        // A non-positive id means no operario was chosen; the method returns false before touching
        // preferences, permissions or the service.
        if (operario <= 0) {

            Toast.makeText(
                    act,
                    "Debes seleccionar un operario antes de iniciar la jornada.",
                    Toast.LENGTH_LONG
            ).show();

            return false;
        }

        SharedPreferences sp =
                act.getSharedPreferences(PREFS, Context.MODE_PRIVATE);

        // The stored flag blocks a second start while one jornada is active, so this path cannot
        // create a second turno_uuid over a live one.
        if (sp.getBoolean("jornada_activa", false)) {

            Toast.makeText(
                    act,
                    "Ya existe una jornada activa.",
                    Toast.LENGTH_SHORT
            ).show();

            return false;
        }

        boolean tieneFine =
                ContextCompat.checkSelfPermission(
                        act,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED;

        boolean tieneCoarse =
                ContextCompat.checkSelfPermission(
                        act,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED;

        // Either fine or coarse location is enough to go on; only when both are missing does the
        // method ask for them.
        if (!tieneFine && !tieneCoarse) {

            Toast.makeText(
                    act,
                    "Debes permitir el acceso a la ubicación para iniciar la jornada.",
                    Toast.LENGTH_LONG
            ).show();

            // Both permissions are requested with request code 5001, which comes back to the
            // Activity's permission result callback; this method returns false and does not retry,
            // so iniciar has to be called again once access is granted.
            ActivityCompat.requestPermissions(
                    act,
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    },
                    5001
            );

            return false;
        }

        // =====================================================
        // CREACIÓN AUTOMÁTICA DEL TURNO
        //
        // Cada jornada se identifica con un UUID único.
        //
        // Toda la información relevante se guarda
        // en una sola entidad: TurnoEntity.
        // =====================================================
        final String turnoUuid = UUID.randomUUID().toString();
        // The entry time is the Bogota-zoned text from obtenerFechaActual, the same format later
        // stored in UbicacionEntity.fecha.
        final String fechaEntrada = obtenerFechaActual();
        final String dispositivo = obtenerDispositivo();
        final int android = obtenerSdk();
        final String versionAndroid = obtenerVersionAndroid();
        final String versionApp = obtenerVersionApp(act);
        final String ip = null;
        final String androidId = obtenerAndroidId(act);

        // The entity is built on the calling thread and captured by the executor lambda. Before
        // that insert is queued, the store is updated: jornada_activa becomes true so estaActiva
        // and the duplicate check see the shift at once, both the jornada_* and the last-selection
        // keys receive operario and origen, and the ultima_* location keys are removed so
        // finalizarConUbicacion cannot reuse coordinates from an earlier shift.
        final TurnoEntity turno = new TurnoEntity(
                turnoUuid,
                operario,
                origen,
                fechaEntrada,
                dispositivo,
                android,
                versionAndroid,
                versionApp,
                ip,
                androidId
        );

        // Se limpia cualquier residuo de una jornada anterior.
        sp.edit()
                .putBoolean("jornada_activa", true)
                .putInt("jornada_operario", operario)
                .putInt("jornada_origen", origen)
                .putInt("operario", operario)
                .putInt("origen", origen)
                .putString("turno_uuid", turnoUuid)
                .putBoolean("turno_cerrando", false)
                .putBoolean("gps_listo", false)
                .remove("ultima_lat_double")
                .remove("ultima_lon_double")
                .remove("ultima_lat")
                .remove("ultima_lon")
                .remove("ultima_accuracy")
                .remove("ultima_fecha_gps")
                .apply();

        // Inserción del turno en Room.
        AppExecutors.db().execute(() -> {

            // Runs on the executor from AppExecutors.db(), keeping the Room insert off the main
            // thread; iniciar does not wait for it.
            try {
                AppDatabase db =
                        AppDatabase.getDatabase(
                                act.getApplicationContext()
                        );

                db.turnoDao().insertar(turno);

                Log.i(
                        TAG,
                        "✅ TURNO REGISTRADO EN ROOM | UUID: "
                                + turnoUuid
                                + " | Operario: "
                                + operario
                                + " | Origen: "
                                + origen
                                + " | Entrada: "
                                + fechaEntrada
                );

            } catch (Exception e) {

                Log.e(
                        TAG,
                        "❌ ERROR REGISTRANDO TURNO EN ROOM",
                        e
                );

                // Rollback path: the shift was already marked active and the service start was
                // requested, so both are undone here.
                SharedPreferences.Editor editor = sp.edit();

                String uuidActual = sp.getString("turno_uuid", null);
                // The store is reset only if turno_uuid still holds this attempt's UUID, so keys
                // written by a different jornada are left alone; the last-selection keys operario
                // and origen are kept.
                if (turnoUuid.equals(uuidActual)) {
                    editor.putBoolean("jornada_activa", false)
                            .putBoolean("gps_listo", false)
                            .remove("turno_uuid")
                            .remove("turno_cerrando")
                            .remove("jornada_operario")
                            .remove("jornada_origen")
                            .apply();

                    // Toast has to run on the main thread, so it is posted to the main Looper;
                    // finalizar then asks the service to close the shift that could not be saved.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        Toast.makeText(
                                act,
                                "No se pudo registrar el turno. Intenta nuevamente.",
                                Toast.LENGTH_LONG
                        ).show();

                        finalizar(act);
                    });
                }
            }

        });

        // The service start does not wait for the Room insert; a failed insert is handled
        // afterwards by the rollback above. Only modo and origen travel in the intent, while
        // operario and the UUID stay in the preferences.
        Intent i = new Intent(act, CoreForegroundService.class);
        i.putExtra("modo", "gps");

        i.putExtra("origen", origen);

        ContextCompat.startForegroundService(act, i);

        Toast.makeText(
                act,
                "▶ Jornada iniciada. GPS activo.",
                Toast.LENGTH_SHORT
        ).show();

        return true;
    }

    // =====================================================
    // finalizarConUbicacion(Context)
    // Inserta en Room la ÚLTIMA ubicación conocida
    // del dispositivo antes de cerrar la jornada.
    // =====================================================
    public static void finalizarConUbicacion(Context ctx) {

        SharedPreferences sp =
                ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);

        // obtenerOperario falls back to the last selected operario when jornada_operario is
        // missing.
        int operario = obtenerOperario(ctx);

        // Without an operario no location row is written, but finalizar is still called; every
        // path through this method ends in exactly one finalizar call.
        if (operario <= 0) {
            Toast.makeText(
                    ctx,
                    "No se pudo obtener el operario para finalizar la jornada.",
                    Toast.LENGTH_SHORT
            ).show();

            finalizar(ctx);
            return;
        }

        // Se leen las últimas coordenadas almacenadas.
        String latStr =
                sp.getString("ultima_lat_double", null);

        // Coordinates are kept as strings under the *_double keys; iniciar removes them at each
        // start, so null here means none has been stored since then.
        String lonStr =
                sp.getString("ultima_lon_double", null);

        // Si aún no existe ninguna ubicación,
        // se evita crear un registro incompleto.
        if (latStr == null || lonStr == null) {
            finalizar(ctx);
            return;
        }

        final double lat;
        final double lon;

        // A malformed string throws, which skips the insert and closes the shift as if nothing had
        // been stored.
        try {
            lat = Double.parseDouble(latStr);
            lon = Double.parseDouble(lonStr);

        } catch (Exception e) {

            e.printStackTrace();

            finalizar(ctx);
            return;
        }

        // A coordinate of exactly 0.0 in either field counts as no fix; for example lat 4.6 with
        // lon 0.0 writes nothing.
        if (lat == 0.0 || lon == 0.0) {
            finalizar(ctx);
            return;
        }

        // timestamp is epoch milliseconds, while fecha is the Bogota-zoned text of about the same
        // moment.
        final long timestamp = System.currentTimeMillis();

        final String fecha = obtenerFechaActual();

        // Comes from jornada_origen only, with 0 when the key is absent.
        final int origen =
                obtenerOrigen(ctx);

        // The operario is stored as text, so 12 becomes "12".
        final UbicacionEntity registroFinal =
                new UbicacionEntity(
                        lat,
                        lon,
                        timestamp,
                        fecha,
                        String.valueOf(operario),
                        origen
                );

        // The insert is queued and finalizar is called right after without waiting, so the close
        // request can reach the service before this row is written.
        AppExecutors.db().execute(() -> {
            try {

                AppDatabase.getDatabase(
                        ctx.getApplicationContext()
                ).ubicacionDao().insert(
                        registroFinal
                );

                Log.d(
                        TAG,
                        "📍 FIN JORNADA GUARDADO: "
                                + fecha
                                + " | "
                                + lat
                                + ", "
                                + lon
                                + " | Operario: "
                                + operario
                                + " | Origen: "
                                + origen
                );

            } catch (Exception e) {

                Log.e(
                        TAG,
                        "❌ Error guardando ubicación final",
                        e
                );
            }
        });

        // Se procede con el cierre centralizado.
        finalizar(ctx);
    }

    // =====================================================
    // finalizar(...)
    // Punto único de cierre para TODAS las jornadas.
    // Solicita a CoreForegroundService que finalice
    // la jornada activa.
    // =====================================================
    public static void finalizar(Context ctx) {

        // Only the accion extra is set; no modo or origen is passed, unlike the start intent built
        // in iniciar.
        Intent i =
                new Intent(ctx, CoreForegroundService.class);

        i.putExtra(
                "accion",
                "finalizar_jornada"
        );

        // Starting a foreground service can throw, for instance when newer Android versions forbid
        // it while the app is in the background; the error is only logged, the preferences are not
        // changed here and callers get no signal.
        try {
            ContextCompat.startForegroundService(ctx, i);

        } catch (Exception e) {

            Log.e(
                    TAG,
                    "Error solicitando finalización de jornada",
                    e
            );
        }
    }

    // =====================================================
    // obtenerOperario(Context)
    // Recupera el ID del operario vinculado a la jornada
    // activa desde SharedPreferences.
    //
    // Si por alguna razón no existe, se usa
    // el último operario seleccionado.
    // =====================================================
    public static int obtenerOperario(Context ctx) {

        SharedPreferences sp =
                ctx.getSharedPreferences(
                        PREFS,
                        Context.MODE_PRIVATE
                );

        // Example: a missing jornada_operario reads as 0, so with 12 as the last selection the
        // method returns 12; with both keys missing it returns 0, which finalizarConUbicacion
        // treats as no operario.
        int operario =
                sp.getInt("jornada_operario", 0);

        if (operario <= 0) {
            operario =
                    sp.getInt("operario", 0);
        }

        Log.d(
                TAG,
                "Operario recuperado para finalizar jornada: "
                        + operario
        );

        return operario;
    }

    // =====================================================
    // obtenerOrigen(Context)
    // Devuelve el origen exacto de la jornada activa.
    // =====================================================
    public static int obtenerOrigen(Context ctx) {
        // Unlike obtenerOperario there is no fallback: a missing jornada_origen gives 0 even when
        // the last-selection origen key is set.
        return ctx.getSharedPreferences(
                PREFS,
                Context.MODE_PRIVATE
        ).getInt(
                "jornada_origen",
                0
        );
    }

    // =====================================================
    // obtenerOperarioActual(Context)
    //
    // Devuelve el operario actualmente seleccionado
    // guardado en la clave "operario".
    // =====================================================
    public static int obtenerOperarioActual(Context ctx) {
        // iniciar writes this key on every start and the rollback leaves it in place;
        // JornadaPolinizacionProductoActivity reads the same key directly.
        return ctx.getSharedPreferences(
                PREFS,
                Context.MODE_PRIVATE
        ).getInt(
                "operario",
                0
        );
    }

    // =====================================================
    // obtenerOrigenActual(Context)
    //
    // Devuelve el origen actualmente configurado en SharedPreferences.
    // =====================================================
    public static int obtenerOrigenActual(Context ctx) {
        // Reads the last-selection key, which the rollback in iniciar keeps, rather than
        // jornada_origen.
        return ctx.getSharedPreferences(
                PREFS,
                Context.MODE_PRIVATE
        ).getInt(
                "origen",
                0
        );
    }

}
