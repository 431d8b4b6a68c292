/*
 * A foreground service that takes a PolinizacionEntity from the "labor" Parcelable extra and
 * inserts it into Room on the AppExecutors.db() executor. onCreate posts the foreground
 * notification before any command runs. Each command takes a partial wake lock with a 10-second
 * limit, checks the record, inserts it, and then, in a finally block, releases the lock and stops
 * with its own startId. A record with no lote, entrada or salida, or with all three valor fields
 * blank, is logged and not saved.
 */
package com.fenrifen.vosk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.UUID;

public class PolinizacionGuardarService extends Service {

    private static final String TAG = "PolinizacionGuardarService";
    private static final String CHANNEL_ID = "canal_polinizacion";

    @Override
    public void onCreate() {
        super.onCreate();
        iniciarForeground();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky service restarted by the system can receive a null intent; there is nothing to
        // save then, so the service stops.
        if (intent == null) {
            Log.e(TAG, "Intent nulo recibido");
            stopSelf();
            return START_STICKY;
        }

        PolinizacionEntity polinizacion =
                intent.getParcelableExtra("labor");

        if (polinizacion == null) {
            Log.e(TAG, "❌ Labor nula");
            stopSelf();
            return START_STICKY;
        }

        PowerManager.WakeLock wakeLock =
                ((PowerManager) getSystemService(POWER_SERVICE))
                        .newWakeLock(
                                PowerManager.PARTIAL_WAKE_LOCK,
                                "FenriFen::GuardarLaborWakeLock"
                        );

        // The 10-second timeout frees the CPU even if the insert never ends; the finally block
        // releases the lock sooner when the work finishes.
        wakeLock.acquire(10_000);

        AppExecutors.db().execute(() -> {
            try {
                // At least one of valor1, valor2 or valor3 must be non-blank, and lote, entrada
                // and salida are all required.
                if (polinizacion.lote == null || polinizacion.lote.trim().isEmpty()
                        || polinizacion.entrada == null || polinizacion.entrada.trim().isEmpty()
                        || polinizacion.salida == null || polinizacion.salida.trim().isEmpty()
                        || ((polinizacion.valor1 == null || polinizacion.valor1.trim().isEmpty())
                            && (polinizacion.valor2 == null || polinizacion.valor2.trim().isEmpty())
                            && (polinizacion.valor3 == null || polinizacion.valor3.trim().isEmpty()))) {

                    Log.e(TAG, "⛔ Labor incompleta → NO guarda");

                } else {
                    // Gives the record a uuid if the sender's copy arrived without one, since the
                    // sync queries match rows by uuid.
                    if (polinizacion.uuid == null || polinizacion.uuid.isEmpty()) {
                        polinizacion.uuid = UUID.randomUUID().toString();
                    }

                    AppDatabase db =
                            AppDatabase.getDatabase(getApplicationContext());

                    db.polinizacionDao().insertar(polinizacion);

                    Log.i(TAG, "✅ Guardado OK → " + polinizacion.uuid);
                }

            } catch (Exception e) {
                Log.e(TAG, "❌ Error guardando", e);

            } finally {
                if (wakeLock.isHeld()) wakeLock.release();
                // stopSelf(startId) stops the service only if no newer start request has come in,
                // so saves running at the same time can each finish.
                stopSelf(startId);
            }
        });

        return START_STICKY;
    }

    private void iniciarForeground() {

        // Low importance keeps the notification quiet; creating a channel whose id already exists
        // does not create a second one.
        NotificationChannel channel =
                new NotificationChannel(
                        CHANNEL_ID,
                        "Polinización",
                        NotificationManager.IMPORTANCE_LOW
                );

        NotificationManager manager =
                getSystemService(NotificationManager.class);

        if (manager != null) {
            manager.createNotificationChannel(channel);
        }

        Notification notification =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentTitle("🌱 Mi Cultivo")
                        .setContentText("Guardando labores...")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setPriority(NotificationCompat.PRIORITY_LOW)
                        .build();

        // Promotes the service to the foreground with notification id 1, shown while labors are
        // being saved.
        startForeground(1, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
