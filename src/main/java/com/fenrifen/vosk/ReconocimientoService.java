/*
 * Runs always-on speech recognition as a foreground service that can be told apart from a normal
 * background task only by its notification. On creation it shows the notification, holds a partial
 * wake lock and asks VoskManager to load the model; when loading succeeds, a worker thread records
 * 16 kHz mono PCM and feeds it to a Vosk Recognizer, and when it fails the service stops. A
 * main-thread watchdog restarts the worker if no audio arrives for 30 s. Each recognized phrase is
 * broadcast inside the app, and phrases starting with "inicial" plus a number also start
 * PolinizacionGuardarService.
 */
package com.fenrifen.vosk;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import org.json.JSONObject;
import org.vosk.Model;
import org.vosk.Recognizer;

public class ReconocimientoService extends Service {

    private static final int SAMPLE_RATE = 16000;
    private static final String TAG = "VOSK_SERVICE";

    /**
     * Shared by the worker thread, the watchdog restart and onDestroy; stop and release are
     * guarded by audioLock.
     */
    private AudioRecord audioRecord;
    private PowerManager.WakeLock wakeLock;
    private AudioManager audioManager;
    private AudioFocusRequest focusRequest;

    private Recognizer recognizer;
    private Model model;

    private Thread reconocimientoThread;
    /**
     * Written by the main thread and read by the worker loop, so it is volatile; clearing it ends
     * the loop after the current read returns.
     */
    private volatile boolean recognizing = false;
    private final Object audioLock = new Object();

    private final Handler watchdog = new Handler(Looper.getMainLooper());

    /**
     * Set by the worker on each successful read and checked by the watchdog on the main thread.
     */
    private long ultimoAudioReal = 0;
    /**
     * Time of the last accepted phrase, used to drop repeats within 1.5 s.
     */
    private long ultimaFrase = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        iniciarNotificacion();
        mantenerCPUActivo();
        cargarModeloVosk();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and reloads the model.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        recognizing = false;
        watchdog.removeCallbacksAndMessages(null);
        // Stops recording first so a blocked read returns, then joins the worker before its audio
        // objects are released.
        esperarFinHilo();
        limpiarAudio();
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        if (audioManager != null && focusRequest != null)
            audioManager.abandonAudioFocusRequest(focusRequest);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // =====================================================
    // INICIALIZACIÓN
    // =====================================================

    private void iniciarNotificacion() {
        String canalId = "voz_canal";
        NotificationChannel canal = new NotificationChannel(
                canalId,
                "Reconocimiento de voz",
                NotificationManager.IMPORTANCE_LOW
        );
        getSystemService(NotificationManager.class).createNotificationChannel(canal);

        Notification notificacion = new NotificationCompat.Builder(this, canalId)
                .setContentTitle("Mi Cultivo")
                .setContentText("Reconocimiento de voz activo")
                .setSmallIcon(R.drawable.ic_microfono)
                .setOngoing(true)
                .setSound(null)
                .setVibrate(null)
                .build();

        // Promotes the service to the foreground with notification id 1, which lets recording
        // continue while no activity is visible.
        startForeground(1, notificacion);
    }

    private void mantenerCPUActivo() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "fenrifen:voz");
        wakeLock.acquire();
    }

    private void solicitarFocoAudio() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        AudioAttributes attrs = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANT)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();

        focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(attrs)
                .setOnAudioFocusChangeListener(focus -> Log.i(TAG, "AudioFocus: " + focus))
                .build();
        // Focus is requested on the worker thread at each start, so a watchdog restart requests it
        // again and replaces focusRequest.
        audioManager.requestAudioFocus(focusRequest);
    }

    // =====================================================
    // CARGA DE MODELO VOSK
    // =====================================================

    private void cargarModeloVosk() {
        VoskManager.inicializar(
                this,
                () -> {
                    // Runs only on successful model load; the failure callback stops the service
                    // instead.
                    model = VoskManager.getModel();
                    iniciarReconocimiento();
                },
                () -> stopSelf()
        );
    }

    // =====================================================
    // RECONOCIMIENTO
    // =====================================================

    private synchronized void iniciarReconocimiento() {
        if (!tienePermisoMic()) {
            Log.e(TAG, "❌ Permiso de micrófono no concedido");
            stopSelf();
            return;
        }

        // Synchronized together with the restart, this keeps a second worker from starting while
        // one is still alive.
        if (reconocimientoThread != null && reconocimientoThread.isAlive()) {
            Log.w(TAG, "Reconocimiento ya activo");
            return;
        }

        recognizing = true;
        reconocimientoThread = new Thread(this::loopReconocimiento);
        reconocimientoThread.start();
    }

    private void loopReconocimiento() {
        try {
            solicitarFocoAudio();

            recognizer = new Recognizer(model, SAMPLE_RATE);

            // Twice the platform minimum gives the recorder slack if the loop falls behind.
            int bufferSize = AudioRecord.getMinBufferSize(
                    SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT
            ) * 2;

            audioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.VOICE_RECOGNITION,
                    SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize
            );

            audioRecord.startRecording();
            ultimoAudioReal = System.currentTimeMillis();

            iniciarWatchdog();

            // 8192 bytes hold 4096 16-bit samples, about 256 ms of audio at 16 kHz.
            byte[] buffer = new byte[8192];

            Log.i(TAG, "🎧 Reconocimiento iniciado");

            while (recognizing) {
                int read = audioRecord.read(buffer, 0, buffer.length);

                // Error codes and empty reads do not refresh ultimoAudioReal, so a recorder that
                // keeps failing is caught by the watchdog.
                if (read <= 0) continue;

                ultimoAudioReal = System.currentTimeMillis();

                // acceptWaveForm returns true when Vosk finishes an utterance. Partial results
                // carry their text under "partial", not "text", so only final results get past the
                // empty check in procesarResultado.
                if (recognizer.acceptWaveForm(buffer, read)) {
                    String r = recognizer.getResult();
                    procesarResultado(r);
                } else {
                    String p = recognizer.getPartialResult();
                    procesarResultado(p);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "❌ Error en reconocimiento", e);
        } finally {
            // Runs on normal exit and on errors, so the recorder and recognizer are released
            // whichever way the loop ends.
            limpiarAudio();
        }
    }

    private void iniciarWatchdog() {
        // Re-posts itself every 30 s while recognizing. Example: last read at t=0 and the check at
        // t=30001 gives 30001 > 30000, so recognition restarts; a read at t=5000 reschedules the
        // check instead.
        watchdog.postDelayed(() -> {
            if (!recognizing) return;
            long ahora = System.currentTimeMillis();

            if (ahora - ultimoAudioReal > 30000) {
                Log.e(TAG, "🧟 Sin frames de audio → reinicio");
                reiniciarReconocimientoSeguro();
            } else {
                iniciarWatchdog();
            }
        }, 30000);
    }

    /**
     * Runs on the main thread from the watchdog and blocks there until the old worker exits.
     */
    private synchronized void reiniciarReconocimientoSeguro() {
        recognizing = false;
        esperarFinHilo();
        limpiarAudio();
        iniciarReconocimiento();
    }

    private void esperarFinHilo() {
        synchronized (audioLock) {
            if (audioRecord != null) {
                try { audioRecord.stop(); } catch (IllegalStateException ignored) {}
            }
        }
        Thread t = reconocimientoThread;
        // Skips the join when called from the worker itself, since a thread joining itself would
        // wait forever.
        if (t != null && t != Thread.currentThread()) {
            try { t.join(); } catch (InterruptedException ignored) {}
        }
    }

    private boolean hayAudioReal(byte[] buffer, int read) {
        long suma = 0;
        for (int i = 0; i < read - 1; i += 2) {
            // Decodes little-endian 16-bit samples: the high byte keeps its sign, and the low byte
            // is masked to stay unsigned.
            short muestra = (short) ((buffer[i + 1] << 8) | (buffer[i] & 0xff));
            suma += muestra * muestra;
        }
        // Example: 4 bytes holding samples 300 and -300 give a sum of 180000, divided by 2 samples
        // is 90000, and the RMS is 300, which is above 200.
        double rms = Math.sqrt(suma / (read / 2.0));
        return rms > 200;
    }

    // =====================================================
    // PROCESAR TEXTO
    // =====================================================

    private void procesarResultado(String json) {
        try {
            JSONObject o = new JSONObject(json);
            String texto = o.optString("text", "").trim();
            // Empty phrases and partial results end here before anything is broadcast.
            if (texto.isEmpty()) return;

            long ahora = System.currentTimeMillis();
            // Drops any phrase within 1500 ms of the last accepted one. Example: a phrase accepted
            // at 10000 causes one at 11200 to be dropped, while one at 11600 is accepted.
            if (ahora - ultimaFrase <= 1500) return;
            ultimaFrase = ahora;

            Intent i = new Intent("com.fenrifen.vosk.TEXTO_RECONOCIDO");
            // Restricting the broadcast to this package keeps other apps from receiving the
            // recognized text.
            i.setPackage(getPackageName());
            i.putExtra("textoReconocido", texto);
            sendBroadcast(i);

            Log.i(TAG, "🗣️ " + texto);

            if (texto.startsWith("inicial")) {
                int valor = extraerNumero(texto);
                // Rejects -1 (no number found), zero and negative parsed values such as "-3".
                if (valor > 0) {
                    PolinizacionEntity p = new PolinizacionEntity();
                    p.valor1 = String.valueOf(valor);

                    Intent guardar = new Intent(this, PolinizacionGuardarService.class);
                    guardar.putExtra("labor", p);
                    startService(guardar);
                }
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Spelled numbers one to ten are matched as whole words first; otherwise the first
     * space-separated integer wins, e.g. "inicial 7" gives 7; -1 if none.
     */
    private int extraerNumero(String texto) {
        // Spelled words are checked from uno to diez, so "inicial tres uno" yields 1. Extra spaces
        // produce empty tokens, which fail parsing and are skipped.
        String t = texto.toLowerCase().trim();
        String w = " " + t + " ";
        if (w.contains(" uno ")) return 1;
        if (w.contains(" dos ")) return 2;
        if (w.contains(" tres ")) return 3;
        if (w.contains(" cuatro ")) return 4;
        if (w.contains(" cinco ")) return 5;
        if (w.contains(" seis ")) return 6;
        if (w.contains(" siete ")) return 7;
        if (w.contains(" ocho ")) return 8;
        if (w.contains(" nueve ")) return 9;
        if (w.contains(" diez ")) return 10;
        for (String s : t.split(" ")) {
            try { return Integer.parseInt(s); } catch (NumberFormatException ignored) {}
        }
        return -1;
    }

    /**
     * Nulling each field after releasing it makes repeated calls harmless, since both onDestroy
     * and the loop's finally block call this.
     */
    private void limpiarAudio() {
        synchronized (audioLock) {
            try {
                if (audioRecord != null) {
                    try { audioRecord.stop(); } catch (IllegalStateException ignored) {}
                    audioRecord.release();
                    audioRecord = null;
                }
                if (recognizer != null) {
                    recognizer.close();
                    recognizer = null;
                }
            } catch (Exception ignored) {}
        }
    }

    private boolean tienePermisoMic() {
        int permiso = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
        );
        return permiso == PackageManager.PERMISSION_GRANTED;
    }
}
