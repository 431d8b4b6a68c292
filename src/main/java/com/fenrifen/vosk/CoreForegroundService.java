package com.fenrifen.vosk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

/**
 * The foreground service that the screens start. It hands the work to the services that do it:
 * "gps" and "formulario" start UbicacionService with the form's origin, "voz" starts
 * ReconocimientoService, and accion=finalizar_jornada closes the open turno and ends the
 * jornada. Stopping it stops what it started.
 */
public class CoreForegroundService extends Service {

    private static final String TAG = "CoreForegroundService";
    private static final String PREFS = "FenriFenPrefs";
    private static final String CANAL_ID = "core_canal";
    // ReconocimientoService and PolinizacionGuardarService use 1 and UbicacionService 2.
    private static final int NOTIFICACION_ID = 3;

    private boolean vozIniciada = false;
    // Origin of the last start, so "formulario" records its points under the voice form's origin.
    private int origen = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every caller uses startForegroundService, so the service goes to the foreground first,
        // whatever it was asked to do.
        iniciarNotificacion();

        if (intent == null) {
            // A sticky restart: the jornada, if one is open, goes on recording.
            SharedPreferences sp = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (sp.getBoolean("jornada_activa", false)) {
                iniciarGps(sp.getInt("jornada_origen", 0));
            } else {
                stopSelf();
            }
            return START_STICKY;
        }

        if ("finalizar_jornada".equals(intent.getStringExtra("accion"))) {
            finalizarJornada();
            return START_STICKY;
        }

        String modo = intent.getStringExtra("modo");
        if (intent.hasExtra("origen")) {
            origen = intent.getIntExtra("origen", 0);
        }

        if ("gps".equals(modo) || "formulario".equals(modo)) {
            iniciarGps(origen);
        } else if ("voz".equals(modo)) {
            vozIniciada = true;
            startService(new Intent(this, ReconocimientoService.class));
        } else {
            Log.w(TAG, "Modo desconocido: " + modo);
        }
        return START_STICKY;
    }

    private void iniciarGps(int origenFormulario) {
        Intent gps = new Intent(this, UbicacionService.class);
        gps.putExtra("ORIGEN_FORMULARIO", origenFormulario);
        startService(gps);
    }

    /**
     * Closes the open turno with salida = now, then clears the jornada keys the way JornadaGps's
     * rollback does. The close goes on the database queue after the turno's insert and the final
     * point, which JornadaGps queued before asking for this.
     */
    private void finalizarJornada() {
        SharedPreferences sp = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final String turnoUuid = sp.getString("turno_uuid", null);
        sp.edit().putBoolean("turno_cerrando", true).apply();

        // The same format and zone as the turno's entrada.
        final String salida = JornadaGps.obtenerFechaActual();

        final Context app = getApplicationContext();
        AppExecutors.db().execute(() -> {
            try {
                TurnoDao dao = AppDatabase.getDatabase(app).turnoDao();
                String uuid = turnoUuid;
                if (uuid == null) {
                    TurnoEntity activo = dao.obtenerTurnoActivo();
                    uuid = activo == null ? null : activo.uuid;
                }
                int cerrados = uuid == null ? 0 : dao.finalizarTurno(uuid, salida);
                Log.i(TAG, "Turno " + uuid + " cerrado: " + cerrados + " | Salida: " + salida);
            } catch (Exception e) {
                Log.e(TAG, "Error cerrando el turno", e);
            } finally {
                sp.edit()
                        .putBoolean("jornada_activa", false)
                        .putBoolean("gps_listo", false)
                        .remove("turno_uuid")
                        .remove("turno_cerrando")
                        .remove("jornada_operario")
                        .remove("jornada_origen")
                        .apply();
            }
        });

        detenerGps();
        if (!vozIniciada) {
            stopForeground(true);
            stopSelf();
        }
    }

    // Stopping a service that is not running does nothing, so no flag is kept for it.
    private void detenerGps() {
        stopService(new Intent(this, UbicacionService.class));
    }

    /**
     * Hands one polinizacion record to PolinizacionGuardarService, which checks and stores it.
     */
    public static void guardarLabor(Context ctx, PolinizacionEntity labor) {
        Intent i = new Intent(ctx, PolinizacionGuardarService.class);
        i.putExtra("labor", labor);
        ContextCompat.startForegroundService(ctx, i);
    }

    private void iniciarNotificacion() {
        NotificationChannel canal = new NotificationChannel(
                CANAL_ID,
                "Jornada de campo",
                NotificationManager.IMPORTANCE_LOW
        );
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(canal);
        }

        Notification notificacion = new NotificationCompat.Builder(this, CANAL_ID)
                .setContentTitle("Mi Cultivo")
                .setContentText("Jornada en curso")
                .setSmallIcon(R.drawable.ic_gps)
                .setOngoing(true)
                .build();

        startForeground(NOTIFICACION_ID, notificacion);
    }

    @Override
    public void onDestroy() {
        detenerGps();
        if (vozIniciada) {
            stopService(new Intent(this, ReconocimientoService.class));
            vozIniciada = false;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
