/*
 * Runs as a foreground service that receives high-accuracy location fixes, filters them and stores
 * each accepted point in the app database through ubicacionDao on one background thread. onCreate
 * restores the last position and origin from SharedPreferences and posts the ongoing notification.
 * onStartCommand refreshes the origin and starts updates once. Each fix then passes through
 * procesarUbicacion, which rejects bad coordinates, poor accuracy and implausible jumps, mirrors
 * the point into preferences and queues an insert. The ultima* fields carry the reference point
 * from one fix to the next, and onDestroy removes the callback and shuts down the executor.
 */
package com.fenrifen.vosk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UbicacionService extends Service {

    private static final String TAG = "UbicacionService";

    private static final String PREFS_NAME = "FenriFenPrefs";
    private static final String KEY_ULTIMA_LAT = "ultima_lat";
    private static final String KEY_ULTIMA_LON = "ultima_lon";
    private static final String KEY_ULTIMA_ACCURACY = "ultima_accuracy";
    private static final String KEY_ULTIMA_UBICACION_TIME = "ultima_ubicacion_time";

    /**
     * Persisting the origin lets a sticky restart with a null intent keep tagging points with the
     * last origin received.
     */
    private static final String KEY_ORIGEN = "origen_formulario";

    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    private SharedPreferences prefs;
    private AppDatabase db;
    private ExecutorService executor;

    /**
     * Copied into every stored entity; stays 0 when no origin was ever received or saved.
     */
    private int origenFormulario = 0;

    /**
     * Set only after requestLocationUpdates succeeds, so repeated start commands never register a
     * second callback; detenerActualizacionesUbicacion clears it.
     */
    private boolean actualizacionesIniciadas = false;

    /**
     * Last accepted point. 0 in either coordinate means there is no reference yet, so the jump and
     * minimum-move checks are skipped and the next valid fix is stored directly.
     */
    private double ultimaLat = 0;
    private double ultimaLon = 0;
    /**
     * Epoch milliseconds of the last stored point; 0 means no reference time.
     */
    private long ultimaUbicacionTiempo = 0;
    /**
     * 999 is the same value used for fixes without accuracy, so the jump limit starts wide.
     */
    private float ultimaPrecision = 999f;

    private final SimpleDateFormat formatoFecha =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG, "🚀 UbicacionService creado");

        db = AppDatabase.getDatabase(getApplicationContext());
        fusedLocationClient =
                LocationServices.getFusedLocationProviderClient(this);

        // One thread runs the inserts in the order points were accepted, off the thread that
        // delivers the fixes.
        executor = Executors.newSingleThreadExecutor();

        prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // With a fixed zone the formatted date text is the same whatever the device zone is; the
        // millisecond value is unaffected.
        formatoFecha.setTimeZone(TimeZone.getTimeZone("America/Bogota"));

        /*
         * Recuperar origen anterior.
         */
        origenFormulario = prefs.getInt(KEY_ORIGEN, 0);

        // The position is restored from the double keys, stored as text, because the float copies
        // lose precision. The timestamp is not restored, so it stays 0 until the next accepted
        // point.
        ultimaLat = Double.parseDouble(
                prefs.getString(
                        "ultima_lat_double",
                        "0"
                )
        );

        ultimaLon = Double.parseDouble(
                prefs.getString(
                        "ultima_lon_double",
                        "0"
                )
        );

        // The service is put in the foreground here, before any location request is made.
        iniciarNotificacion();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The intent is null when the system recreates the sticky service, so the origin then
        // comes from preferences.
        if (intent != null && intent.hasExtra("ORIGEN_FORMULARIO")) {

            origenFormulario =
                    intent.getIntExtra("ORIGEN_FORMULARIO", 0);

            prefs.edit()
                    .putInt(KEY_ORIGEN, origenFormulario)
                    .apply();

            Log.d(
                    TAG,
                    "📌 Nuevo origen recibido: "
                            + origenFormulario
            );

        } else {

            origenFormulario = prefs.getInt(KEY_ORIGEN, 0);

            Log.d(
                    TAG,
                    "📌 Origen recuperado: "
                            + origenFormulario
            );
        }

        // A start command arriving while updates run only refreshes the origin.
        if (!actualizacionesIniciadas) {
            iniciarActualizacionesUbicacion();
        } else {
            Log.d(TAG, "ℹ️ GPS ya estaba activo");
        }

        Log.d(
                TAG,
                "📍 Servicio funcionando | origen="
                        + origenFormulario
        );

        // After the process is killed the system recreates the service and calls onStartCommand
        // with a null intent, which the else branch above handles.
        return START_STICKY;
    }

    private void iniciarActualizacionesUbicacion() {

        if (actualizacionesIniciadas) {

            Log.d(
                    TAG,
                    "⚠️ Se intentó iniciar GPS dos veces"
            );

            return;
        }

        // Returning here leaves the flag false, so the next start command tries again.
        if (ActivityCompat.checkSelfPermission(
                this,
                android.Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED) {

            Log.e(
                    TAG,
                    "❌ No hay permiso ACCESS_FINE_LOCATION"
            );

            return;
        }

        /*
         * Cada 3 segundos.
         */
        LocationRequest locationRequest =
                new LocationRequest.Builder(3000)
                        .setMinUpdateIntervalMillis(1000)
                        .setPriority(
                                Priority.PRIORITY_HIGH_ACCURACY
                        )
                        .setWaitForAccurateLocation(true)
                        .build();

        // A result can carry several batched fixes; they are filtered in order, so each accepted
        // one becomes the reference for the next.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(
                    LocationResult locationResult
            ) {

                if (locationResult == null) {
                    return;
                }

                for (Location location :
                        locationResult.getLocations()) {

                    procesarUbicacion(location);
                }
            }
        };

        try {

            // With a null Looper the callbacks run on the Looper of the calling thread, the one
            // running onStartCommand.
            fusedLocationClient.requestLocationUpdates(
                    locationRequest,
                    locationCallback,
                    null
            );

            actualizacionesIniciadas = true;

            Log.d(
                    TAG,
                    "🛰️ Actualizaciones GPS iniciadas"
            );

        } catch (SecurityException e) {

            // Permission can be revoked between the check and the call; the flag stays false so a
            // later start retries.
            Log.e(
                    TAG,
                    "❌ Error iniciando GPS",
                    e
            );
        }
    }

    private void procesarUbicacion(Location location) {

        if (location == null) {
            return;
        }

        double lat = location.getLatitude();
        double lon = location.getLongitude();

        // An exact 0 on either axis is treated as no fix, so points lying on the equator or prime
        // meridian are also rejected.
        if (lat == 0
                || lon == 0
                || lat < -90
                || lat > 90
                || lon < -180
                || lon > 180) {

            Log.w(
                    TAG,
                    "⚠️ Coordenadas inválidas: "
                            + lat
                            + ", "
                            + lon
            );

            return;
        }

        // A fix without accuracy gets 999 and so always fails the 25 m limit below.
        float accuracy = location.hasAccuracy()
                ? location.getAccuracy()
                : 999f;

        final float MAX_ACCURACY = 25f;

        // For example a fix reported at 30 m is dropped here without touching any state.
        if (accuracy > MAX_ACCURACY) {

            Log.w(
                    TAG,
                    "📍 Punto ignorado. Precisión baja: "
                            + accuracy
                            + " m"
            );

            return;
        }

        /*
         * Descarta saltos mayores a lo que permiten
         * el tiempo transcurrido y la precisión.
         */
        if (ultimaLat != 0 && ultimaLon != 0) {

            // Distance from the last accepted point, not from the last fix received.
            double distancia = distanciaMetros(
                    ultimaLat,
                    ultimaLon,
                    lat,
                    lon
            );

            long tiempoActual =
                    System.currentTimeMillis();

            long diferenciaTiempo;

            // 3000 ms matches the requested interval, although the rejection below is skipped
            // anyway while the timestamp is 0.
            if (ultimaUbicacionTiempo == 0) {

                /*
                 * Primer punto después del restart.
                 */
                diferenciaTiempo = 3000;

            } else {

                diferenciaTiempo =
                        tiempoActual - ultimaUbicacionTiempo;
            }

            double segundos =
                    diferenciaTiempo / 1000.0;

            // Right after a restart ultimaPrecision is 999, so the limit is about 1.5 * 999 + 9 =
            // 1508 m, and while there is no previous timestamp a jump is never rejected.
            double peorPrecision =
                    Math.max(
                            accuracy,
                            ultimaPrecision
                    );

            // Example: 10 s since the last point and 8 m accuracy on both gives 3 * 10 + 1.5 * 8 =
            // 42 m, so a point 50 m away is rejected. With 1 s and 4 m the sum is 9 m and the 15 m
            // floor applies.
            double movimientoMaximoCasa =
                    Math.max(15.0, 3.0 * segundos + 1.5 * peorPrecision);

            // A rejected point changes no state, so the next fix is measured against the same
            // reference with a longer elapsed time and a larger limit.
            if (distancia > movimientoMaximoCasa && ultimaUbicacionTiempo != 0) {

                Log.w(
                        TAG,
                        "⚠️ Punto descartado. "
                                + "Distancia="
                                + Math.round(distancia)
                                + "m | "
                                + "Máxima="
                                + Math.round(movimientoMaximoCasa)
                                + "m | "
                                + "precisión="
                                + accuracy
                                + "m"
                );

                return;
            }
            /*
             * Anti vibración muy pequeña.
             */
            final float MOVIMIENTO_MINIMO_GUARDAR = 5f;

            // Below 5 m the preferences get the new coordinates but the in-memory reference and
            // timestamp stay put and nothing is inserted, so slow drift is measured against the
            // last stored point until it passes 5 m; after a restart, though, onCreate reads the
            // drifted point from preferences.
            if (distancia < MOVIMIENTO_MINIMO_GUARDAR) {

                Log.d(
                        TAG,
                        "🚫 Movimiento menor a 5 m: "
                                + Math.round(distancia)
                                + " m"
                );

                guardarUltimaUbicacion(lat, lon, accuracy);

                return;
            }
        }

        // The reference fields are updated before the insert is queued so the next fix is compared
        // with this point even if the insert has not run.
        long tiempo = System.currentTimeMillis();

        ultimaLat = lat;
        ultimaLon = lon;
        ultimaUbicacionTiempo = tiempo;
        ultimaPrecision = accuracy;

        String fechaFormateada =
                formatoFecha.format(new Date(tiempo));

        // Read for every point, so a new value in preferences applies from the next stored point;
        // 0 when unset.
        String operario = String.valueOf(
                prefs.getInt("operario", 0)
        );

        guardarUltimaUbicacion(lat, lon, accuracy);

        // The local copy is what the task captures, so a later origin change does not alter this
        // point's row.
        int origen = origenFormulario;

        UbicacionEntity entity =
                new UbicacionEntity(
                        lat,
                        lon,
                        tiempo,
                        fechaFormateada,
                        operario,
                        origen
                );

        // An insert failure is only logged; the point is not retried and the preferences and
        // reference already hold it.
        executor.execute(() -> {

            try {

                db.ubicacionDao().insert(entity);

                Log.d(
                        TAG,
                        "✅ Ubicación guardada: "
                                + lat
                                + ", "
                                + lon
                                + " | precisión="
                                + accuracy
                                + "m | origen="
                                + origen
                                + " | operario="
                                + operario
                );

            } catch (Exception e) {

                Log.e(
                        TAG,
                        "❌ Error guardando ubicación",
                        e
                );
            }
        });
    }

    /**
     * Called both for stored points and for sub-5 m points, so gps_listo and the saved position
     * follow the latest filtered fix even when no row is written; the time saved is the moment of
     * the call, not the time of the fix.
     */
    private void guardarUltimaUbicacion(
            double lat,
            double lon,
            float accuracy
    ) {

        // The float keys keep about 7 significant digits. The double keys, as text, are the ones
        // onCreate and the screens read back; gps_listo tells the screens a fix has arrived.
        prefs.edit()
                .putBoolean("gps_listo", true)
                .putFloat(KEY_ULTIMA_LAT, (float) lat)
                .putFloat(KEY_ULTIMA_LON, (float) lon)
                .putFloat(KEY_ULTIMA_ACCURACY, accuracy)
                .putLong(
                        KEY_ULTIMA_UBICACION_TIME,
                        System.currentTimeMillis()
                )
                .putString(
                        "ultima_lat_double",
                        Double.toString(lat)
                )
                .putString(
                        "ultima_lon_double",
                        Double.toString(lon)
                )
                .apply();
    }

    /**
     * Great-circle distance on a sphere of radius 6371 km. Example: 0.001 degrees of latitude
     * gives 6371000 * 0.001 * π / 180 ≈ 111 m.
     */
    private double distanciaMetros(
            double lat1,
            double lon1,
            double lat2,
            double lon2
    ) {

        final double R = 6371000.0;

        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);

        double deltaPhi =
                Math.toRadians(lat2 - lat1);

        double deltaLambda =
                Math.toRadians(lon2 - lon1);

        double a =
                Math.sin(deltaPhi / 2)
                        * Math.sin(deltaPhi / 2)
                        + Math.cos(phi1)
                        * Math.cos(phi2)
                        * Math.sin(deltaLambda / 2)
                        * Math.sin(deltaLambda / 2);

        // The atan2 form keeps c accurate for the few-metre distances compared here.
        double c =
                2 * Math.atan2(
                        Math.sqrt(a),
                        Math.sqrt(1 - a)
                );

        return R * c;
    }

    private void detenerActualizacionesUbicacion() {

        if (fusedLocationClient != null
                && locationCallback != null) {

            fusedLocationClient.removeLocationUpdates(
                    locationCallback
            );
        }

        // Nulling the callback and the flag lets iniciarActualizacionesUbicacion register a fresh
        // callback later.
        locationCallback = null;
        actualizacionesIniciadas = false;

        Log.d(
                TAG,
                "🛑 Actualizaciones GPS detenidas"
        );
    }

    private void iniciarNotificacion() {

        String canalId =
                "ubicacion_canal";

        String nombreCanal =
                "Seguimiento GPS";

        // IMPORTANCE_LOW shows the notification without sound; creating a channel that already
        // exists with the same values does nothing.
        NotificationChannel canal =
                new NotificationChannel(
                        canalId,
                        nombreCanal,
                        NotificationManager.IMPORTANCE_LOW
                );

        NotificationManager manager =
                getSystemService(
                        NotificationManager.class
                );

        if (manager != null) {

            manager.createNotificationChannel(canal);
        }

        Notification notification =
                new NotificationCompat.Builder(
                        this,
                        canalId
                )
                        .setContentTitle("Mi Cultivo")
                        .setContentText(
                                "GPS activo (modo sin red)..."
                        )
                        .setSmallIcon(
                                R.drawable.ic_gps
                        )
                        .setOngoing(true)
                        .build();

        // The notification with id 2 is ongoing, so the user cannot swipe it away while the
        // service runs.
        startForeground(2, notification);
    }

    @Override
    public void onDestroy() {

        Log.d(
                TAG,
                "🛑 UbicacionService destruido"
        );

        // Updates stop first so no new inserts are queued; shutdown still lets already queued
        // inserts finish.
        detenerActualizacionesUbicacion();

        if (executor != null) {

            executor.shutdown();
            executor = null;
        }

        super.onDestroy();
    }

    /**
     * The service is only started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }
}
