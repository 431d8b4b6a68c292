/*
 * Runs a hands-free voice form that records pollination work palm by palm, from recognized text
 * delivered by broadcast. procesarTextoReconocido handles delete, pause and change commands, then
 * steps the Estado machine through plantation, operator, lot, entry line, exit line and flower
 * counts, filling laborTemporal. Each reply goes through hablar, which turns the shared
 * ReconocimientoControl.debeReconocer flag off; the TTS completion listener then plays a beep that
 * turns it back on. Timed runnables advance confirmations when the user stays silent, and each
 * confirmed palm is copied with a new UUID and handed to CoreForegroundService.
 */
package com.fenrifen.vosk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PolinizacionRegistroActivity extends AppCompatActivity
{
    /**
     * The constants follow the order of the questions. Each PREGUNTA state waits for an answer to
     * that question, and each CONFIRMAR state is entered after the found value is read back. Every
     * CONFIRMAR state except CONFIRMAR_FLORES has no case in the main switch, so speech there only
     * reaches the global commands, and the state moves on through its timed auto-advance. PAUSADO
     * ignores everything except "reiniciar" and the delete command.
     */
    private enum Estado {
        PAUSADO,
        PREGUNTA_PLANTACION,
        CONFIRMAR_PLANTACION,
        PREGUNTA_OPERARIO,
        CONFIRMAR_OPERARIO,
        PREGUNTA_LOTE,
        CONFIRMAR_LOTE,
        PREGUNTA_ENTRADA,
        CONFIRMAR_ENTRADA,
        PREGUNTA_SALIDA,
        CONFIRMAR_SALIDA,
        PREGUNTA_FLORES,
        CONFIRMAR_FLORES
    }

    /**
     * Catalog of plantation/lot rows that both voice searches scan. It starts empty and is
     * replaced by cargarCatalogosVoz from a background thread. An answer that arrives before that
     * load finishes gets null from buscarPlantacionPorVoz and buscarLotePorVoz, and the user is
     * asked to repeat.
     */
    private List<PlantacionLoteEntity> listaPlantacionesLotes = new ArrayList<>();
    private List<OperarioEntity> listaOperarios = new ArrayList<>();
    /**
     * Keeps sincronizarDatosConServidor to one run at a time. It is set before the worker thread
     * starts and cleared when the worker finds nothing to send or finishes both upload loops.
     */
    private boolean sincronizandoConServidor = false;
    private ProgressBar progresoBarra;
    private LinearLayout layoutProgress;
    private BroadcastReceiver receptorRed;
    /**
     * Working record that accumulates the answers. Plantation, operator, lot, entry and exit
     * survive from palm to palm, while valor1 to valor3 are cleared after each save and on every
     * "cambiar" command, so the next palm starts with no flower counts but the same context.
     */
    private PolinizacionEntity laborTemporal = new PolinizacionEntity();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Static, so one value is shared by every instance of this activity in the process. Once the
     * network receiver sets it, later connectivity events do not open the sync form again while it
     * stays true.
     */
    private static boolean formularioSyncAbierto = false;
    private boolean receptorRedRegistrado = false;
    private boolean receptorReconocimientoRegistrado = false;
    private boolean observadorTablaRegistrado = false;
    private TextView tvReconocido, tvUltimaEntrada, tvUltimaSalida, tvProgressPercent;
    private TextToSpeech tts;
    /**
     * Id of the most recent utterance passed to hablar. The onDone listener compares against it,
     * so completion of any other utterance does not trigger the beep and re-enable listening.
     */
    private String utteranceActiva = null;
    private MediaPlayer beepPlayer;
    /**
     * State saved by the pause command and restored by "reiniciar"; when it is null, resuming
     * starts at the plantation question.
     */
    private Estado estadoAnterior = null;
    /**
     * Set by each hablar call and read in onDone to decide whether the beep and listening follow
     * the utterance. Phrases spoken with false, such as "Fin.", leave recognition switched off
     * after they end.
     */
    private boolean permitirReconocimientoDespues = false;
    /**
     * Pending auto-confirmation of the flower counts, scheduled 5000 ms after the counts are read
     * back. It is kept in a field so that a correction, a spoken confirmation, a new capture or
     * onDestroy can remove it.
     */
    private Runnable confirmFlowersRunnable;
    /**
     * The single timed auto-advance created by programarAutoAvance, used for the plantation and
     * lot confirmations. The operator, entry and exit confirmations use their own untracked
     * handlers and rely only on a state check.
     */
    private Runnable autoAvanceRunnable;

    /**
     * Starting state, which matches the plantation question that iniciarTTSyServicio asks once TTS
     * is ready.
     */
    private Estado estadoActual = Estado.PREGUNTA_PLANTACION;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The foreground service is started in "voz" mode with origen 6 before the layout is set.
        // Operator validation later starts it again with "modo" set to "formulario".
        Intent intentCore = new Intent(this, CoreForegroundService.class);
        intentCore.putExtra("modo", "voz");
        intentCore.putExtra("origen", 6);
        ContextCompat.startForegroundService(this, intentCore);

        // A disabled GPS only shows a warning and opens the location settings screen. Setup
        // continues underneath, and the check is not repeated when the user returns.
        if (!gpsActivo()) {
            Toast.makeText(this, "\u26a0\ufe0f Activa el GPS para continuar", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }

        setContentView(R.layout.activity_seleccion_labor);

        // Both calls return at once: the catalog loads on its own thread, and the first spoken
        // question is posted only after TTS reports success.
        cargarCatalogosVoz(); iniciarTTSyServicio();

        // The two callbacks only log. The rest of setup neither waits for their outcome nor
        // depends on it.
        VoskManager.inicializar(
                getApplicationContext(),
                () -> Log.d("MenuActivity", "\u2705 Modelo Vosk precargado"),
                () -> Log.e("MenuActivity", "\u274c No se pudo precargar modelo")
        );

        progresoBarra = findViewById(R.id.progresoSincronizacion);
        tvProgressPercent = findViewById(R.id.tvProgressPercent);
        layoutProgress = findViewById(R.id.layoutProgress);
        tvReconocido = findViewById(R.id.tvReconocido);
        tvUltimaEntrada = findViewById(R.id.tvUltimaEntrada);
        tvUltimaSalida = findViewById(R.id.tvUltimaSalida);

        // The finish button ends the whole process through finalizarAplicacion, not just this
        // screen.
        Button btnFinalizar = findViewById(R.id.btn_finalizar);
        btnFinalizar.setOnClickListener(v -> finalizarAplicacion());

        // Receptor de cambios de red
        receptorRed = new BroadcastReceiver() {
            // Runs on each connectivity broadcast. Work is done only when the active network
            // reports connected, and a missing ConnectivityManager skips everything.
            @Override
            public void onReceive(Context context, Intent intent) {


                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    boolean conectado = activeNetwork != null && activeNetwork.isConnected();

                    if (conectado) {
                        // The database calls are moved to a new thread so that onReceive, which
                        // runs on the main thread, does not block on them.
                        new Thread(() -> {
                            boolean hayPendientes = !AppDatabase.getDatabase(context).polinizacionDao().obtenerNoSincronizadas().isEmpty();

                            // The sync form is opened with "modo_sync" only when unsynced records
                            // exist and the static flag shows that no form was opened yet.
                            // FLAG_ACTIVITY_NEW_TASK is added because the launch goes through the
                            // Context handed to the receiver.
                            if (hayPendientes && !formularioSyncAbierto) {
                                formularioSyncAbierto = true;
                                Intent i = new Intent(context, JornadaPolinizacionProductoActivity.class);
                                i.putExtra("modo_sync", true); // Modo sincronización
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                            }

                            // Both reset calls run on every connected event, after the pending
                            // check, whether or not any records were pending.
                            AppDatabase db = AppDatabase.getDatabase(context.getApplicationContext());
                            db.polinizacionDao().resetearAutoincrement();
                            db.polinizacionDao().resetearAutoincrementUbicacion();

                        }).start();
                    }
                }
            }
        };

        // Each Registrado flag is set right after its registration, so onDestroy unregisters only
        // what was actually registered.
        IntentFilter filtro = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        ContextCompat.registerReceiver(this, receptorRed, filtro, ContextCompat.RECEIVER_NOT_EXPORTED);
        receptorRedRegistrado = true;
        // The recognized-text action is registered as not exported, so only broadcasts sent from
        // within this app reach receptorReconocimiento.
        ContextCompat.registerReceiver(this,receptorReconocimiento,new IntentFilter("com.fenrifen.vosk.TEXTO_RECONOCIDO"),ContextCompat.RECEIVER_NOT_EXPORTED);
        receptorReconocimientoRegistrado = true;
    }

    //--------------------------------------------------------------------------------------------

    private boolean gpsActivo() {
        // A missing LocationManager counts as GPS off. Only the GPS provider is checked; network
        // location is not.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    //--------------------------------------------------------------------------------------------

    private void botonInicio() {
        // Stops the service and clears recognition before navigating, so nothing keeps listening
        // once the menu is shown. CLEAR_TOP brings an existing MenuActivity forward and removes
        // the activities above it. Any exception is only logged, which leaves this screen open.
        try {
            // 1. Detener servicio de voz
            stopService(new Intent(this, CoreForegroundService.class));

            // 2. Desactivar reconocimiento
            ReconocimientoControl.debeReconocer = false;

            Intent intent = new Intent(this, MenuActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        } catch (Exception e) {
            Log.e("Finalizar", "Error al finalizar aplicaci\u00f3n: " + e.getMessage(), e);
        }
    }

    //--------------------------------------------------------------------------------------------

    private void liberarBeep() {
        // Can be called repeatedly, because nulling the field turns later calls into no-ops. Stop
        // is only attempted while the beep is playing, and errors from stop or release are logged
        // rather than thrown.
        try {
            if (beepPlayer != null) {
                if (beepPlayer.isPlaying()) beepPlayer.stop();
                beepPlayer.release();
                beepPlayer = null;
            }
        } catch (Exception e) {
            Log.w("BEEP", "Error liberando MediaPlayer", e);
        }
    }

    //--------------------------------------------------------------------------------------------

    private void reproducirBeepYEscuchar() {
        // Evitar que el reconocedor escuche mientras suena el beep
        ReconocimientoControl.debeReconocer = false;

        // Asegura limpieza del beep anterior si existiera
        liberarBeep();

        // Crear
        beepPlayer = MediaPlayer.create(this, R.raw.beep);
        // Bridges the end of a prompt to listening. Recognition is switched off and any earlier
        // beep is released before a new player is created. If creation fails, listening is
        // re-enabled at once, without the beep or the 500 ms margin that the completion and error
        // listeners apply to keep the tail of the beep from being captured.
        if (beepPlayer == null) {
            ReconocimientoControl.debeReconocer = true;
            return;
        }

        // Al terminar, liberar y re-habilitar escucha con pequeño margen
        beepPlayer.setOnCompletionListener(mp -> {
            liberarBeep();
            // Reanudar escucha unos 500ms después para evitar que atrape el final del beep
            handler.postDelayed(() -> {
                ReconocimientoControl.debeReconocer = true;
                Log.d("VOZ", "\ud83c\udfa4 Ahora puede hablar");
            }, 500);
        });

        // Si falla, liberar y reanudar de todos modos
        beepPlayer.setOnErrorListener((mp, what, extra) -> {
            liberarBeep();
            handler.postDelayed(() -> ReconocimientoControl.debeReconocer = true, 500);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener, and the re-enable is scheduled only once.
            return true;
        });

        // Reproducir
        beepPlayer.start();
    }

    //--------------------------------------------------------------------------------------------

    private void finalizarAplicacion()
    {
        // Stops the service and recognition, finishes the activity stack with finishAffinity, then
        // kills the current process.
        stopService(new Intent(this, CoreForegroundService.class));
        ReconocimientoControl.debeReconocer = false;

        // Cerrar todas las actividades
        finishAffinity();

        // Matar el proceso
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    //--------------------------------------------------------------------------------------------

    private int convertirTextoANumero(String texto)
    {
        // Turns a spoken Spanish number into an int and returns -1 when nothing matches. Every
        // caller treats -1 as "not understood". Lookups run from most specific to least:
        // whole-phrase teens and twenties, whole-phrase tens, whole-phrase units, tens plus a unit
        // with or without "y", and finally all digits in the text. Example: "Treinta y Dos"
        // lowercases to "treinta y dos" and matches the combination step, giving 32.
        if (texto == null) {
            Log.e("SeleccionLabor", "Texto recibido es null");
            return -1;
        }
        texto = texto.trim();
        if (texto.isEmpty()) {
            Log.e("SeleccionLabor", "Texto recibido est\u00e1 vac\u00edo");
            return -1;
        }

        // Only lowercase acute vowels are replaced, after lowercasing, so "Dieciséis" becomes
        // "dieciseis". Other marks, such as the tilde on n, stay.
        String textoLower = texto.toLowerCase()
                .replaceAll("[\u00e1]", "a")
                .replaceAll("[\u00e9]", "e")
                .replaceAll("[\u00ed]", "i")
                .replaceAll("[\u00f3]", "o")
                .replaceAll("[\u00fa]", "u");

        // The maps are rebuilt on every call. A key must equal the whole normalized text, so
        // "once" matches only when nothing else was said; a longer phrase falls through to the
        // later steps.
        Map<String, Integer> numerosEspeciales = new HashMap<>();
        numerosEspeciales.put("once", 11);   //11
        numerosEspeciales.put("doce", 12);   //12
        numerosEspeciales.put("trece", 13);  //13
        numerosEspeciales.put("catorce", 14);//14
        numerosEspeciales.put("quince", 15); //15
        numerosEspeciales.put("dieciseis", 16);
        numerosEspeciales.put("diecisiete", 17);
        numerosEspeciales.put("dieciocho", 18);
        numerosEspeciales.put("diecinueve", 19);
        numerosEspeciales.put("veintiuno", 21);
        numerosEspeciales.put("veintidos", 22);
        numerosEspeciales.put("veintitres", 23);
        numerosEspeciales.put("veinticuatro", 24);
        numerosEspeciales.put("veinticinco", 25);
        numerosEspeciales.put("veintiseis", 26);
        numerosEspeciales.put("veintisiete", 27);
        numerosEspeciales.put("veintiocho", 28);
        numerosEspeciales.put("veintinueve", 29);

        // Besides the plain number words, the map accepts several other keys as units, including
        // the multi-word "os do". Each key matches only as the whole text or as the unit part of a
        // tens combination.
        Map<String, Integer> unidades = new HashMap<>();
        unidades.put("uno", 1); //1
        unidades.put("una", 1);
        unidades.put("un", 1);
        unidades.put("dos", 2);
        unidades.put("voz", 2);
        unidades.put("do", 2);
        unidades.put("doble", 2);
        unidades.put("os do", 2);
        unidades.put("tres", 3); //3
        unidades.put("perez", 3);
        unidades.put("cuatro", 4); //4
        unidades.put("cuatros", 4);
        unidades.put("cinco", 5); //5
        unidades.put("cincoo", 5);
        unidades.put("seis", 6); //6
        unidades.put("siete", 7);
        unidades.put("ocho", 8);
        unidades.put("nueve", 9); //9
        unidades.put("nuevo", 9);
        unidades.put("cero", 0);
        unidades.put("ser", 0);

        // There is no entry for hundreds, so values of 100 or more can only be reached through the
        // digit step at the end.
        Map<String, Integer> decenas = new HashMap<>();
        decenas.put("diez", 10);
        decenas.put("diezz", 10);
        decenas.put("veinte", 20);
        decenas.put("treinta", 30);
        decenas.put("cuarenta", 40);
        decenas.put("cincuenta", 50);
        decenas.put("sesenta", 60);
        decenas.put("setenta", 70);
        decenas.put("ochenta", 80);
        decenas.put("noventa", 90);

        // The chain puts spaces around a "y" that is glued to the following word, then collapses
        // one round of double spaces. Example: "treintay dos" becomes "treinta y dos". An already
        // spaced "treinta y dos" briefly becomes "treinta  y dos", and the final replace restores
        // single spacing.
        String textoNormalizado = textoLower.replace("y ", " y ")
                .replace(" y", " y")
                .replace(" y ", " y ")
                .replace("  ", " ");

        // Exact matches are checked before combinations. "veintidos" gives 22 directly, while
        // "veinte dos" needs the loop below; both give 22.
        if (numerosEspeciales.containsKey(textoNormalizado))
            return numerosEspeciales.get(textoNormalizado);
        if (decenas.containsKey(textoNormalizado))
            return decenas.get(textoNormalizado);
        if (unidades.containsKey(textoNormalizado))
            return unidades.get(textoNormalizado);

        // Every tens key is paired with every unit key, in both forms. At most one pair can equal
        // the text, so HashMap iteration order does not change the result. "diez y seis" and "diez
        // seis" both give 16, and "noventa y nueve" gives 99.
        for (String decena : decenas.keySet()) {
            for (String unidad : unidades.keySet()) {
                String formaConY = decena + " y " + unidad;
                String formaSinY = decena + " " + unidad;
                if (textoNormalizado.equals(formaConY) || textoNormalizado.equals(formaSinY))
                    return decenas.get(decena) + unidades.get(unidad);
            }
        }

        // All digits anywhere in the text are joined before parsing, so "linea 4 5" yields 45 and
        // "entrada 12" yields 12. If there are more digits than an int holds, parseInt throws and
        // the method returns -1.
        String soloNumeros = textoNormalizado.replaceAll("[^0-9]", "");
        if (!soloNumeros.isEmpty()) {
            try {
                return Integer.parseInt(soloNumeros);
            } catch (NumberFormatException ignored) {}
        }
        return -1;
    }

    //--------------------------------------------------------------------------------------------

    private void hablar(String texto, String utteranceId, boolean reanudarReconocimiento) {
        // Central speech entry point. When TTS is null or the text is blank, nothing changes, so
        // the previous listening state and flags stay in effect.
        if (tts == null || texto == null || texto.trim().isEmpty()) {
            Log.w("TTS", "TTS no disponible o texto vac\u00edo");
            return;
        }

        // These fields are written before speak because the progress listener reads them when the
        // utterance finishes. A newer call overwrites them, so only the latest utterance can
        // trigger the beep.
        permitirReconocimientoDespues = reanudarReconocimiento;
        utteranceActiva = utteranceId; // guarda el ID para identificarlo

        // Apaga todos los reconocedores
        ReconocimientoControl.debeReconocer = false;

        // Guarda la frase para cancelar eco
        ReconocimientoControl.ultimaFraseHablada = texto;
        // The spoken text and its time go into the shared control object. The recognition receiver
        // drops any phrase that equals this text, ignoring case.
        ReconocimientoControl.tiempoUltimaFraseHablada = System.currentTimeMillis();

        // Reproduce
        tts.speak(texto, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }

    //--------------------------------------------------------------------------------------------

    private void sincronizarDatosConServidor() {
        // Uploads every unsynced pollination record and location with one POST per record on a
        // worker thread, and updates the progress bar after each attempt. It then deletes the rows
        // marked as synced. Failed rows are not retried in the same run and stay unsynced for the
        // next call.
        if (sincronizandoConServidor) {
            Log.d("SYNC", "Ya hay una sincronizaci\u00f3n en curso");
            return;
        }

        sincronizandoConServidor = true;
        Log.d("SYNC", "\ud83d\udd04 Sincronizaci\u00f3n iniciada");

        runOnUiThread(() -> {
            try {
                Log.d("GPS", "\u2705 GPS reanudado despu\u00e9s de sincronizaci\u00f3n");
            } catch (Exception e) {
                Log.e("GPS", "\u274c Error reanudando GPS", e);
            }
        });

        Log.d("SYNC", "\ud83d\udd04 Sincronizaci\u00f3n iniciada: GPS pausado");

        // Hilo de sincronización
        new Thread(() -> {
            // The worker thread reads both DAOs and makes blocking network calls, which cannot run
            // on the main thread. All view changes go through runOnUiThread.
            PolinizacionDao dao = AppDatabase.getDatabase(this).polinizacionDao();
            UbicacionDao ubicacionDao = AppDatabase.getDatabase(this).ubicacionDao();
            List<PolinizacionEntity> labores = dao.obtenerNoSincronizadas();
            List<UbicacionEntity> ubicaciones = ubicacionDao.obtenerNoSincronizadas();

            int exitosos = 0;
            // The total spans both lists, so a single progress bar covers the whole run.
            int totalRegistros = labores.size() + ubicaciones.size();
            AtomicInteger contador = new AtomicInteger(0);

            if (totalRegistros == 0) {
                runOnUiThread(() ->
                        Toast.makeText(this, "\ud83e\uddf9 Base de datos sincronizada", Toast.LENGTH_SHORT).show()
                );
                sincronizandoConServidor = false;
                return;
            }

            // Mostrar progreso
            runOnUiThread(() -> {
                layoutProgress.setVisibility(View.VISIBLE);
                progresoBarra.setVisibility(View.VISIBLE);
                tvProgressPercent.setVisibility(View.VISIBLE);
                progresoBarra.setProgress(0);
                tvProgressPercent.setText("0%");
            });

            // ---------------- sincronizar labores ----------------
            for (PolinizacionEntity labor : labores) {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL("https://sync-server.example/fenrifen/sync/polinizacion.php");
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(20000);

                    JSONObject json = new JSONObject();
                    json.put("uuid", labor.uuid);
                    json.put("plantacion", labor.plantacion);
                    json.put("operario", labor.operario);
                    json.put("lote", labor.lote);
                    // Missing or empty line numbers are sent as "0". Plantation, operator, lot and
                    // the three counts are sent as stored.
                    json.put("entrada", labor.entrada != null && !labor.entrada.isEmpty() ? labor.entrada : "0");
                    json.put("salida", labor.salida != null && !labor.salida.isEmpty() ? labor.salida : "0");
                    json.put("valor1", labor.valor1);
                    json.put("valor2", labor.valor2);
                    json.put("valor3", labor.valor3);

                    // obtenerFechaHoraActual writes fechahora as a date, a space and a time, so
                    // splitting on the space puts the date in the first part and the time in the
                    // second. Any value without a space sends both as empty strings.
                    if (labor.fechahora != null && labor.fechahora.contains(" ")) {
                        String[] partes = labor.fechahora.split(" ");
                        json.put("fecha", partes[0]);
                        json.put("hora", partes[1]);
                    } else {
                        json.put("fecha", "");
                        json.put("hora", "");
                    }

                    json.put("estado", "pendiente");
                    json.put("latitud", labor.latitud);
                    json.put("longitud", labor.longitud);

                    try (OutputStream os = conn.getOutputStream()) {
                        os.write(json.toString().getBytes(StandardCharsets.UTF_8));
                    }

                    // A record counts as sent only on HTTP 200 with a JSON body whose "success" is
                    // true. Other codes, unparsable bodies or exceptions leave it unsynced, but it
                    // still advances the progress bar.
                    int code = conn.getResponseCode();
                    if (code == 200) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        StringBuilder response = new StringBuilder();
                        String inputLine;
                        while ((inputLine = in.readLine()) != null) response.append(inputLine);
                        Log.d("SYNC_RESPONSE", response.toString());
                        in.close(); conn.disconnect();

                        JSONObject respuesta = new JSONObject(response.toString());
                        if (respuesta.getBoolean("success")) {
                            dao.marcarComoSincronizado(labor.uuid);
                            exitosos++;
                        }
                    } else conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block closes the connection on the exception path as well.
                    if (conn != null) conn.disconnect();
                }

                // Porcentaje de avance sobre el total de registros
                int logrado = contador.incrementAndGet();
                // The counter advances for every attempt, whether or not it succeeded. Example: 3
                // labores and 5 ubicaciones give a total of 8. After the third labor the bar shows
                // (3/8)*100 = 37.5, cut to 37, and the last record shows 100.
                final int porcentaje = (int) (((float) logrado / totalRegistros) * 100);

                runOnUiThread(() -> {
                    progresoBarra.setProgress(porcentaje);
                    tvProgressPercent.setText(porcentaje + "%");
                });
            }

            // ---------------- sincronizar ubicaciones ----------------
            for (UbicacionEntity u : ubicaciones) {
                // Locations are posted the same way, with their own payload that includes the
                // device's ANDROID_ID. A success marks the row by its id and does not add to
                // exitosos.
                HttpURLConnection conn = null;
                try {
                    URL url = new URL("https://sync-server.example/fenrifen/sync/ubicacion.php");
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(20000);

                    JSONObject json = new JSONObject();
                    json.put("latitud", u.latitude);
                    json.put("longitud", u.longitude);
                    json.put("operario", u.operario);
                    json.put("timestamp", u.timestamp);
                    json.put("origen", u.origen);
                    json.put("android_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

                    try (OutputStream os = conn.getOutputStream()) {
                        os.write(json.toString().getBytes(StandardCharsets.UTF_8));
                    }

                    int code = conn.getResponseCode();
                    if (code == 200) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        StringBuilder response = new StringBuilder();
                        String line;
                        while ((line = in.readLine()) != null) response.append(line);
                        in.close(); conn.disconnect();

                        JSONObject respuesta = new JSONObject(response.toString());
                        if (respuesta.getBoolean("success")) {
                            ubicacionDao.marcarComoSincronizado(u.id);
                        }
                    } else conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) conn.disconnect();
                }

                // Igual que en labores
                int logrado = contador.incrementAndGet();
                final int porcentaje = (int) (((float) logrado / totalRegistros) * 100);

                runOnUiThread(() -> {
                    progresoBarra.setProgress(porcentaje);
                    tvProgressPercent.setText(porcentaje + "%");
                });
            }

            // limpiar registros sincronizados
            dao.eliminarSincronizadas();
            // Deletion runs after both loops and removes only the rows those loops marked as
            // synced.
            ubicacionDao.eliminarSincronizadas();

            // The count is copied into an effectively final local because the lambda below cannot
            // capture the mutable counter.
            int finalExitosos = exitosos;
            runOnUiThread(() -> {
                progresoBarra.setProgress(0);
                progresoBarra.setVisibility(View.GONE);
                tvProgressPercent.setVisibility(View.GONE);
                layoutProgress.setVisibility(View.GONE);

                // The summary toast depends only on sent pollination records, so a run in which
                // only locations went through shows the no-connection message.
                if (finalExitosos > 0) {
                    Toast.makeText(this, "\u2705 \u00a1Registros enviados! (" + finalExitosos + ")", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "\u274c Sin conexi\u00f3n", Toast.LENGTH_LONG).show();
                }
            });

            sincronizandoConServidor = false;
            Log.d("SYNC", "\u2705 Sincronizaci\u00f3n completada: GPS reanudado");

        }).start();
    }

    //--------------------------------------------------------------------------------------------

    private void cancelarAutoAvance() {
        // Removes only the tracked auto-advance; the untracked operator, entry and exit timers are
        // not affected.
        if (autoAvanceRunnable != null) {
            handler.removeCallbacks(autoAvanceRunnable);
            autoAvanceRunnable = null;
        }
    }

    //--------------------------------------------------------------------------------------------

    private void programarAutoAvance(Estado estadoEsperado,
                                     Estado siguienteEstado,
                                     long delayMs,
                                     Runnable accionAlAvanzar) {

        // Cancelar el anterior si existía
        cancelarAutoAvance();

        // Moves from estadoEsperado to siguienteEstado after delayMs and runs accionAlAvanzar on
        // the main handler. The state check turns the timer into a no-op if the user paused or
        // changed anything in the meantime. Example: a plantation is read back and a 4000 ms timer
        // starts; if the user says "pausa" at 2000 ms, the state is PAUSADO and the timer is also
        // cancelled. The delay counts from when the prompt is queued, not from when it finishes.
        autoAvanceRunnable = () -> {
            // Solo avanzar si seguimos en el estado correcto
            if (estadoActual == estadoEsperado) {
                estadoActual = siguienteEstado;
                if (accionAlAvanzar != null) accionAlAvanzar.run();
            }
        };

        handler.postDelayed(autoAvanceRunnable, delayMs);
    }

    //--------------------------------------------------------------------------------------------

    private final BroadcastReceiver receptorReconocimiento = new BroadcastReceiver() {
        // Entry point for recognized text. Like other receivers registered without a handler, it
        // runs on the main thread, so the state machine is driven from there.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Anything that arrives while the flag is off (during a prompt, the beep or its 500 ms
            // margin) is dropped rather than queued.
            if (!ReconocimientoControl.debeReconocer) return; // evita eco propio

            String texto = intent.getStringExtra("textoReconocido");
            // Null or empty extras are ignored. Only an exact, case-insensitive repeat of the last
            // prompt is filtered as echo, so a partial echo still reaches the state machine.
            if (texto != null && !texto.isEmpty()) {

                // Filtrar eco: si coincide con la última frase hablada, la ignoramos
                if (ReconocimientoControl.ultimaFraseHablada != null &&
                        texto.equalsIgnoreCase(ReconocimientoControl.ultimaFraseHablada)) {
                    Log.i("Reconocimiento", "Ignorado por eco TTS: " + texto);
                    return;
                }

                Log.i("Reconocimiento", "Texto recibido: " + texto + " | Estado: " + estadoActual);
                procesarTextoReconocido(texto);
            }
        }
    };

    //--------------------------------------------------------------------------------------------

    private void procesarTextoReconocido(String texto)
    {
        // Order matters here. The delete command is checked first, so it works even while paused;
        // then the paused state; then the global commands, matched by substring; and only then the
        // per-state switch. Because the checks use contains, a command word anywhere in an answer
        // wins over the answer itself.
        if (texto == null || texto.trim().isEmpty()) {
            Log.w("Reconocimiento", "Texto vac\u00edo o nulo recibido");
            return;
        }

        // === Comando especial: eliminar registro ===
        String normalizado = normalizarTexto(texto);
        // normalizarTexto lowercases and strips accents, so "Eliminar" and "ELIMINAR" both match.
        if (normalizado.contains("eliminar")) {
            int id = -1;

            try {
                // 1) Buscar primero un número real en el texto
                Matcher matcher = Pattern.compile("\\d+").matcher(texto);
                // Digits in the raw text take precedence, and only the first run of digits is
                // used. Example: "eliminar 15" gives 15, and "eliminar 3 y 4" gives 3.
                if (matcher.find()) {
                    id = Integer.parseInt(matcher.group());
                } else {
                    // 2) Si no hay dígitos, intentar convertir palabra a número
                    String[] partes = texto.split(" ");
                    // Without digits, each space-separated token is converted on its own, and the
                    // first one that converts wins. Example: "eliminar registro doce" tries
                    // "eliminar" and "registro" (both -1), then "doce" gives 12. For "treinta y
                    // dos" the loop stops at "treinta", giving 30.
                    for (String parte : partes) {
                        int numeroDetectado = convertirTextoANumero(parte);
                        if (numeroDetectado != -1) {
                            id = numeroDetectado;
                            break;
                        }
                    }
                }

                if (id != -1) {
                    final int finalId = id;
                    // The delete runs on a new thread. The message is built from the requested id
                    // and does not read any result from eliminarPorId. The spoken reply re-enables
                    // listening afterwards.
                    new Thread(() -> {
                        try {
                            AppDatabase db = AppDatabase.getDatabase(this);
                            db.polinizacionDao().eliminarPorId(finalId);

                            runOnUiThread(() -> {
                                String mensaje = "Registro " + finalId + " eliminado";
                                Toast.makeText(this, mensaje, Toast.LENGTH_SHORT).show();
                                tvReconocido.setText("\ud83d\uddd1 " + mensaje);
                                hablar(mensaje, "registro_eliminado", true);
                            });
                        } catch (Exception ex) {
                            runOnUiThread(() ->
                                    tvReconocido.setText("\u26a0 Error eliminando el registro: " + ex.getMessage())
                            );
                        }
                    }).start();
                } else {
                    runOnUiThread(() ->
                            tvReconocido.setText("\u26a0 No encontr\u00e9 un n\u00famero para eliminar.")
                    );
                }

            } catch (Exception e) {
                runOnUiThread(() ->
                        tvReconocido.setText("\u26a0 Error eliminando el registro: " + e.getMessage())
                );
            }

            // The state and laborTemporal are left as they were, so the current question is still
            // pending.
            return; // "eliminar" no sigue el flujo normal
        }

        // === Normalizar y mostrar texto ===
        String textoNormalizado = normalizarTexto(texto);
        String textoFinal = textoNormalizado;
        runOnUiThread(() -> tvReconocido.setText("\ud83d\udc42 " + textoFinal));
        Log.d("Reconocimiento", "Texto reconocido: " + textoFinal);
        Log.d("Reconocimiento", "Estado actual: " + estadoActual);

        // === Estado PAUSADO (reanuda si dice reiniciar) ===
        if (estadoActual == Estado.PAUSADO) {
            // While paused, only "reiniciar" is acted on. Change and terminate commands are never
            // reached, because this block returns first.
            if (textoNormalizado.contains("reiniciar")) {
                // The question asked below replaces this phrase, because hablar flushes the queue.
                // A recovered confirmation state moves on to the next question.
                hablar("Reanudando reconocimiento.", "reanudar", false);

                if (estadoAnterior != null) {
                    estadoActual = estadoAnterior;
                } else {
                    estadoActual = Estado.PREGUNTA_PLANTACION;
                }

                // Volver a preguntar según el estado recuperado
                switch (estadoActual) {
                    // Every state except PAUSADO has a case here. Example: if the user paused
                    // during CONFIRMAR_LOTE, "reiniciar" restores that state and moves on to
                    // PREGUNTA_ENTRADA with the lot already stored. Pausing does not cancel a
                    // pending flower auto-confirm, but that runnable checks for CONFIRMAR_FLORES,
                    // so it does nothing if it fires while paused.
                    case PREGUNTA_PLANTACION:
                        hablar("\u00bfCu\u00e1l es la plantaci\u00f3n?", "pregunta_plantacion", true);
                        break;
                    case PREGUNTA_OPERARIO:
                        hablar("\u00bfCu\u00e1l es tu c\u00f3digo de operario?", "pregunta_operario", true);
                        break;
                    case PREGUNTA_LOTE:
                        hablar("\u00bfCu\u00e1l es el lote?", "pregunta_lote", true);
                        break;
                    case PREGUNTA_ENTRADA:
                        hablar("\u00bfCu\u00e1l es tu l\u00ednea de entrada?", "pregunta_entrada", true);
                        break;
                    case PREGUNTA_SALIDA:
                        hablar("\u00bfCu\u00e1l es tu l\u00ednea de salida?", "pregunta_salida", true);
                        break;
                    case PREGUNTA_FLORES:
                        hablar("\u00bfRegistra las flores?", "pregunta_flores", true);
                        break;
                    case CONFIRMAR_FLORES:
                        hablar("\u00bfQuieres confirmar las flores?", "confirmar_flores", true);
                        break;
                    case CONFIRMAR_PLANTACION:
                        estadoActual = Estado.PREGUNTA_OPERARIO;
                        hablar("\u00bfCu\u00e1l es tu c\u00f3digo de operario?", "pregunta_operario", true);
                        break;
                    case CONFIRMAR_OPERARIO:
                        estadoActual = Estado.PREGUNTA_LOTE;
                        hablar("\u00bfCu\u00e1l es el lote?", "pregunta_lote", true);
                        break;
                    case CONFIRMAR_LOTE:
                        estadoActual = Estado.PREGUNTA_ENTRADA;
                        hablar("\u00bfCu\u00e1l es tu l\u00ednea de entrada?", "pregunta_entrada", true);
                        break;
                    case CONFIRMAR_ENTRADA:
                        estadoActual = Estado.PREGUNTA_SALIDA;
                        hablar("\u00bfCu\u00e1l es tu l\u00ednea de salida?", "pregunta_salida", true);
                        break;
                    case CONFIRMAR_SALIDA:
                        estadoActual = Estado.PREGUNTA_FLORES;
                        hablar("\u00bfRegistra las flores?", "pregunta_flores", true);
                        break;
                }
            } else {
                Log.d("Reconocimiento", "Ignorado en PAUSADO: " + textoNormalizado);
                runOnUiThread(() -> tvReconocido.setText("\u23f8 Pausado. Diga 'reiniciar' para continuar."));
            }
            return;
        }

        // === Comandos globales ===
        if (textoNormalizado.contains("terminar") || textoNormalizado.contains("finalizar")) {
            // "terminar" or "finalizar" anywhere in a phrase ends the form. The farewell is spoken
            // without resuming recognition, the service is stopped, and MenuActivity replaces this
            // screen.
            runOnUiThread(() -> {
                hablar("Fin.", "fin", false);

                stopService(new Intent(this, CoreForegroundService.class));

                Intent intent = new Intent(this, MenuActivity.class);
                startActivity(intent);
                finish();
            });
            return;
        }

        // "pausa" is a substring of "pausar", so either word pauses. The tracked auto-advance is
        // cancelled and the current state is saved for "reiniciar". The prompt resumes listening
        // so that "reiniciar" can be heard.
        if (textoNormalizado.contains("pausar") || textoNormalizado.contains("pausa")) {
            cancelarAutoAvance();
            estadoAnterior = estadoActual;
            estadoActual = Estado.PAUSADO;
            hablar("Reconocimiento pausado. Di 'reiniciar' para continuar.", "pausa_confirmada", true);
            return;
        }

        // Each change command clears only the flower counts and jumps to its question. The other
        // fields keep their old values until a new answer overwrites them.
        if (textoNormalizado.contains("cambiar plantacion")) {
            cancelarAutoAvance();
            reiniciarFloresYProductos();
            estadoActual = Estado.PREGUNTA_PLANTACION;
            hablar("\u00bfCu\u00e1l es la plantaci\u00f3n?", "pregunta_plantacion", true);
            return;
        }

        if (textoNormalizado.contains("cambiar operario")) {
            cancelarAutoAvance();
            reiniciarFloresYProductos();
            estadoActual = Estado.PREGUNTA_OPERARIO;
            hablar("\u00bfCu\u00e1l es tu c\u00f3digo de operario?", "pregunta_operario", true);
            return;
        }

        if (textoNormalizado.contains("cambiar lote")) {
            cancelarAutoAvance();
            reiniciarFloresYProductos();
            estadoActual = Estado.PREGUNTA_LOTE;
            hablar("\u00bfCu\u00e1l es el lote?", "pregunta_lote", true);
            return;
        }

        // The text carries no accents, so a spoken "cambiar línea" matches here. The jump goes to
        // the entry question, and the exit question follows from it.
        if (textoNormalizado.contains("cambiar linea") || textoNormalizado.contains("cambiar lineas")) {
            cancelarAutoAvance();
            reiniciarFloresYProductos();
            estadoActual = Estado.PREGUNTA_ENTRADA;
            hablar("\u00bfCu\u00e1l es tu l\u00ednea de entrada?", "pregunta_entrada", true);
            return;
        }

        // === Máquina de estados principal ===
        switch (estadoActual) {

            // Only the plantation's id is stored, as a string that buscarLotePorVoz later parses
            // back to an int to filter the lots. The confirmation prompt reads back the catalog
            // name, not what was heard.
            case PREGUNTA_PLANTACION:
                String textoPlantacion = normalizarTexto(texto);
                PlantacionLoteEntity plantacionEncontrada = buscarPlantacionPorVoz(textoPlantacion);
                if (plantacionEncontrada != null) {
                    laborTemporal.plantacion = String.valueOf(plantacionEncontrada.plantacion_id);
                    // This switch has no case for CONFIRMAR_PLANTACION, so speech during it is
                    // ignored unless it is a global command. The user corrects with "cambiar
                    // plantacion"; otherwise the 4000 ms timer asks for the operator.
                    estadoActual = Estado.CONFIRMAR_PLANTACION;
                    hablar("\u00bf" + plantacionEncontrada.plantacion_nombre + "?", "confirmar_plantacion", true);

                    // Auto-avance solo si el usuario no interviene
                    programarAutoAvance(
                            Estado.CONFIRMAR_PLANTACION,
                            Estado.PREGUNTA_OPERARIO,
                            4000, // 4 segundos
                            () -> hablar("\u00bfCu\u00e1l es tu c\u00f3digo de operario?", "pregunta_operario", true)
                    );
                } else {
                    // An unmatched name keeps PREGUNTA_PLANTACION and asks again. The 0.70
                    // similarity threshold in buscarPlantacionPorVoz decides what counts as a
                    // match.
                    hablar("No encontr\u00e9 esa plantaci\u00f3n. Repita por favor.", "plantacion_no_encontrada", true);
                }
                break;

            case PREGUNTA_OPERARIO:
                // The answer must resolve to a number; the database lookup then decides whether
                // that code may do this work.
                int codigoOperario = convertirTextoANumero(textoNormalizado);
                if (codigoOperario != -1) {
                    // The lookup runs on a new thread, and its result is applied on the main
                    // thread, where the state changes and the prompts are spoken. While the lookup
                    // runs, the state is still PREGUNTA_OPERARIO.
                    new Thread(() -> {
                        try {
                            AppDatabase db = AppDatabase.getDatabase(this);
                            OperarioEntity operario = db.operarioDao().buscarOperarioPolinizacion(codigoOperario);

                            runOnUiThread(() -> {
                                if (operario != null) {
                                    // The stored value is the employee_id from the database row,
                                    // not the spoken number.
                                    laborTemporal.operario = String.valueOf(operario.employee_id);

                                    // Guardar operario en SharedPreferences
                                    SharedPreferences prefs = getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);
                                    // Stored under "operario" in FenriFenPrefs before the service
                                    // is restarted in "formulario" mode.
                                    prefs.edit().putInt("operario", operario.employee_id).apply();

                                    Log.d("OPERARIO", "Operario v\u00e1lido: " + operario.employee_id + " - " + operario.employee + " - Work ID: " + operario.work_id);

                                    // Iniciar servicio en modo formulario
                                    Intent intent = new Intent(this, CoreForegroundService.class);
                                    // The service is started again, now with "modo" set to
                                    // "formulario" and no origen extra.
                                    intent.putExtra("modo", "formulario");
                                    ContextCompat.startForegroundService(this, intent);

                                    estadoActual = Estado.CONFIRMAR_OPERARIO;
                                    // The timer below is a new Handler created on the main thread
                                    // inside runOnUiThread, so it runs on the main looper.
                                    // cancelarAutoAvance does not track it; it relies on the state
                                    // check alone, and its 6000 ms start when this prompt is
                                    // queued.
                                    hablar("\u00bf" + operario.employee_id + ", " + operario.employee + "?", "confirmar_operario", true);
                                    // Auto-avance al siguiente estado con delay de 6s
                                    new Handler().postDelayed(() -> {
                                        if (estadoActual == Estado.CONFIRMAR_OPERARIO) {
                                            estadoActual = Estado.PREGUNTA_LOTE;
                                            hablar("\u00bfCu\u00e1l es el lote?", "pregunta_lote", true);
                                        }
                                    }, 6000);
                                } else {
                                    Log.w("OPERARIO", "Operario no v\u00e1lido para polinizaci\u00f3n: " + codigoOperario);
                                    hablar("El c\u00f3digo " + codigoOperario + " no est\u00e1 autorizado para polinizaci\u00f3n. Rep\u00edtelo por favor.", "operario_invalido", true);
                                    estadoActual = Estado.PREGUNTA_OPERARIO;
                                }
                            });
                        } catch (Exception e) {
                            Log.e("OPERARIO", "Error validando operario", e);
                            runOnUiThread(() -> hablar("Ocurri\u00f3 un error validando el operario.", "error_operario", true));
                        }
                    }).start();
                } else {
                    // Text with no number skips the lookup and asks the user again.
                    hablar("No entend\u00ed el c\u00f3digo del operario. Rep\u00edtelo por favor.", "operario_no_entendido", true);
                }
                break;

            case PREGUNTA_LOTE:
                String textoLote = normalizarTexto(texto);
                // Lot searches run on the single-thread executor, so overlapping answers are
                // looked up one after another in arrival order. Results are applied on the main
                // thread.
                executor.execute(() -> {
                    try {
                        PlantacionLoteEntity loteEncontrado = buscarLotePorVoz(textoLote);
                        if (loteEncontrado != null) {
                            runOnUiThread(() -> {
                                // Guardar info
                                laborTemporal.lote = loteEncontrado.lote_nombre;
                                // The lot is stored by name rather than by id, and clonarLabor and
                                // the upload carry this name.
                                Log.d("LOTE", "Lote reconocido: " + loteEncontrado.lote_nombre);
                                Log.d("LOTE", "Lote ID interno: " + loteEncontrado.lote_id); // opcional
                                // Pasar a confirmación
                                cancelarAutoAvance();
                                estadoActual = Estado.CONFIRMAR_LOTE;
                                hablar("\u00bf" + loteEncontrado.lote_nombre + "?", "confirmar_lote", true);

                                // Auto-avance al siguiente estado con delay de 4s
                                programarAutoAvance(
                                        Estado.CONFIRMAR_LOTE,
                                        Estado.PREGUNTA_ENTRADA,
                                        4000,
                                        () -> hablar("\u00bfCu\u00e1l es la l\u00ednea de entrada?", "pregunta_entrada", true)
                                );

                            });
                        } else {
                            runOnUiThread(() -> hablar("No encontr\u00e9 ese lote. Rep\u00edtelo por favor.", "lote_no_encontrado", true));
                        }
                    } catch (Exception e) {
                        // A lookup exception is only logged: the user hears nothing and the state
                        // stays PREGUNTA_LOTE.
                        Log.e("LOTE", "Error buscando lote", e);
                    }
                });
                break;

            case PREGUNTA_ENTRADA:
                // The raw text is only lowercased and trimmed here, because convertirTextoANumero
                // strips vowel accents itself. An answer that does not convert gets no reply and
                // leaves the state unchanged, with listening still on.
                textoNormalizado = texto.toLowerCase().trim();
                int entradaTemp = convertirTextoANumero(textoNormalizado);
                if (entradaTemp != -1) {
                    laborTemporal.entrada = String.valueOf(entradaTemp);
                    estadoActual = Estado.CONFIRMAR_ENTRADA;
                    hablar("\u00bfentrada " + entradaTemp + "?", "confirmar_entrada", true);
                    String entradaFinal = laborTemporal.entrada;
                    // This code is already on the main thread, so runOnUiThread runs it at once.
                    // The label shows the latest entry even before it is confirmed.
                    runOnUiThread(() -> tvUltimaEntrada.setText("\u00daltima entrada: " + entradaFinal));
                    // Auto-avance al siguiente estado con delay de 4s
                    new Handler().postDelayed(() -> {
                        // Untracked timer, like the operator one. It moves on after 4000 ms only
                        // if CONFIRMAR_ENTRADA is still the current state.
                        if (estadoActual == Estado.CONFIRMAR_ENTRADA) {
                            estadoActual = Estado.PREGUNTA_SALIDA;
                            hablar("\u00bfCu\u00e1l es tu l\u00ednea de salida?", "pregunta_salida", true);
                        }
                    }, 4000);
                }
                break;

            case PREGUNTA_SALIDA:
                // Handled like the entry line: a number moves to CONFIRMAR_SALIDA and then, after
                // 4000 ms with no other change, to the flower question.
                textoNormalizado = texto.toLowerCase().trim();
                int salidaTemp = convertirTextoANumero(textoNormalizado);
                if (salidaTemp != -1) {
                    laborTemporal.salida = String.valueOf(salidaTemp);
                    estadoActual = Estado.CONFIRMAR_SALIDA;
                    hablar("\u00bfsalida " + salidaTemp + "?", "confirmar_salida", true);
                    String salidaFinal = laborTemporal.salida;
                    runOnUiThread(() -> tvUltimaSalida.setText("\u00daltima salida: " + salidaFinal));
                    // Auto-avance al siguiente estado con delay de 4s
                    new Handler().postDelayed(() -> {
                        if (estadoActual == Estado.CONFIRMAR_SALIDA) {
                            estadoActual = Estado.PREGUNTA_FLORES;
                            hablar("\u00bfRegistra las flores?", "pregunta_flores", true);
                        }
                    }, 4000);
                }
                break;

            case PREGUNTA_FLORES:
                // A new answer cancels any auto-confirm left from an earlier capture, for example
                // after a correction sent the user back here.
                if (confirmFlowersRunnable != null) {
                    handler.removeCallbacks(confirmFlowersRunnable);
                }

                // === NORMALIZACIÓN DE TEXTO ===
                String textoFlores = texto.toLowerCase().trim();

                // 1. Normalizar palabras de flores
                // Uno, una, dos and tres right after a label or "y" are the count, so they stay.
                String soloEtiqueta = "(?<!\\b(?:inicial|repaso|tercera|y) )";
                // The text was only lowercased, so only the exact forms listed are rewritten.
                // Every synonym becomes one of three labels, so the loop below only has to look
                // for inicial, repaso and tercera. Example: "doble cinco" becomes "repaso cinco",
                // while in "inicial dos" the "dos" follows a label and stays a count.
                textoFlores = textoFlores.replaceAll("\\binicial\\b", "inicial")
                        .replaceAll(soloEtiqueta + "\\buno\\b", "inicial")
                        .replaceAll(soloEtiqueta + "\\buna\\b", "inicial")
                        .replaceAll("\\bprimera\\b", "inicial")
                        .replaceAll("\\bprimero\\b", "inicial")
                        .replaceAll("\\binsi\\b", "inicial")
                        .replaceAll("\\binicia\\b", "inicial");

                textoFlores = textoFlores.replaceAll("\\bdoble\\b", "repaso")
                        .replaceAll("\\bdobles\\b", "repaso")
                        .replaceAll("\\bdole\\b", "repaso")
                        .replaceAll("\\bdouble\\b", "repaso")
                        .replaceAll(soloEtiqueta + "\\bdos\\b", "repaso")
                        .replaceAll("\\bsegunda\\b", "repaso")
                        .replaceAll("\\bsegundo\\b", "repaso")
                        .replaceAll("\\brepaso\\b", "repaso")
                        .replaceAll("\\brepazo\\b", "repaso");

                textoFlores = textoFlores.replaceAll("\\btriple\\b", "tercera")
                        .replaceAll("\\btriples\\b", "tercera")
                        .replaceAll("\\btiple\\b", "tercera")
                        .replaceAll("\\btlipe\\b", "tercera")
                        .replaceAll(soloEtiqueta + "\\btres\\b", "tercera")
                        .replaceAll("\\btercero\\b", "tercera")
                        .replaceAll("\\btercera\\b", "tercera")
                        .replaceAll("\\btriplee\\b", "tercera");

                // 2. Tokenizar
                String[] palabras = textoFlores.split("\\s+");
                // Example: "inicial dos repaso tres" splits into four tokens. inicial reads "dos"
                // forward and stops at "repaso", giving 2; repaso then reads "tres", giving 3.
                boolean algunaFlorCapturada = false;

                // A label may appear anywhere. Each occurrence is processed, and a later one for
                // the same label overwrites the earlier value. Tokens that merely contain a label,
                // such as "iniciales", count as that label.
                for (int i = 0; i < palabras.length; i++) {
                    String palabra = palabras[i];

                    // === Procesar inicial ===
                    if (palabra.contains("inicial")) {
                        String numeroTexto = null;

                        // The words after the label are tried first. Only if nothing follows does
                        // the capture start one token before it. Example: "treinta y cinco
                        // inicial" has nothing after the label, so the capture starts at "cinco",
                        // stops at the label and gives 5.
                        if (i + 1 < palabras.length) {
                            numeroTexto = capturarNumeroDesdeFlores(palabras, i + 1);
                        }

                        if ((numeroTexto == null || numeroTexto.isEmpty()) && i - 1 >= 0) {
                            numeroTexto = capturarNumeroDesdeFlores(palabras, i - 1);
                        }

                        int valorInicial = numeroTexto != null ? convertirTextoANumero(numeroTexto) : -1;
                        // The whole captured phrase is tried first, so "veinte cinco" yields 25.
                        // Otherwise each token is tried alone and the first one that converts wins.
                        if (numeroTexto != null && valorInicial == -1) {
                            String[] partes = numeroTexto.split(" ");
                            for (String parte : partes) {
                                int candidato = convertirTextoANumero(parte);
                                if (candidato != -1) {
                                    valorInicial = candidato;
                                    break;
                                }
                            }
                        }

                        // Only a successful conversion overwrites valor1, so an unreadable count
                        // keeps the previous value.
                        if (valorInicial != -1) {
                            laborTemporal.valor1 = String.valueOf(valorInicial);
                            algunaFlorCapturada = true;
                            Log.d("PREGUNTA_FLORES", "Actualizado inicial: " + valorInicial);
                        }
                    }

                    // === Procesar repaso ===
                    if (palabra.contains("repaso")) {
                        // Repaso uses the same forward-then-backward capture and token fallback as
                        // inicial, and writes valor2.
                        String numeroTexto = null;

                        if (i + 1 < palabras.length) {
                            numeroTexto = capturarNumeroDesdeFlores(palabras, i + 1);
                        }

                        if ((numeroTexto == null || numeroTexto.isEmpty()) && i - 1 >= 0) {
                            numeroTexto = capturarNumeroDesdeFlores(palabras, i - 1);
                        }

                        int valorRepaso = numeroTexto != null ? convertirTextoANumero(numeroTexto) : -1;
                        if (numeroTexto != null && valorRepaso == -1) {
                            String[] partes = numeroTexto.split(" ");
                            for (String parte : partes) {
                                int candidato = convertirTextoANumero(parte);
                                if (candidato != -1) {
                                    valorRepaso = candidato;
                                    break;
                                }
                            }
                        }

                        if (valorRepaso != -1) {
                            laborTemporal.valor2 = String.valueOf(valorRepaso);
                            algunaFlorCapturada = true;
                            Log.d("PREGUNTA_FLORES", "Actualizado repaso: " + valorRepaso);
                        }
                    }

                    // === Procesar tercera ===
                    if (palabra.contains("tercera")) {
                        // Tercera uses the same capture. A null capture reaches
                        // convertirTextoANumero, which logs it and returns -1.
                        String numeroTexto = null;

                        // Probar después
                        if (i + 1 < palabras.length) {
                            numeroTexto = capturarNumeroDesdeFlores(palabras, i + 1);
                        }

                        // Si no hay nada, probar antes
                        if ((numeroTexto == null || numeroTexto.isEmpty()) && i - 1 >= 0) {
                            numeroTexto = capturarNumeroDesdeFlores(palabras, i - 1);
                        }

                        if (numeroTexto != null) {
                            numeroTexto = numeroTexto.replaceAll("[^a-z0-9 ]", "").trim();
                        }

                        // Tercera converts the whole captured phrase after stripping characters
                        // outside a-z, 0-9 and space, so "tercera treinta y cinco" gives 35.
                        // Inicial and repaso also try the whole phrase first, then single tokens.
                        int valorTercera = convertirTextoANumero(numeroTexto);

                        if (valorTercera != -1) {
                            laborTemporal.valor3 = String.valueOf(valorTercera);
                            algunaFlorCapturada = true;
                            Log.d("PREGUNTA_FLORES", "\u2705 Actualizado tercera: " + valorTercera);
                        } else {
                            Log.w("PREGUNTA_FLORES", "\u274c No se pudo convertir tercera: " + numeroTexto);
                        }
                    }
                }

                // === Si se capturaron flores, registrar fecha/hora y mover a confirmación ===
                if (algunaFlorCapturada) {
                    // With nothing captured, no reply is spoken, the state stays PREGUNTA_FLORES
                    // and listening continues.
                    laborTemporal.fechahora = obtenerFechaHoraActual();
                    estadoActual = Estado.CONFIRMAR_FLORES;
                    ReconocimientoControl.debeReconocer = true;

                    // Repetir solo lo que se capturó
                    StringBuilder mensaje = new StringBuilder();
                    // The read-back includes every non-null count, including counts kept from an
                    // earlier answer for the same palm. Example: "inicial cuatro" followed by a
                    // correction "repaso seis" reads back "inicial 4 repaso 6".
                    if (laborTemporal.valor1 != null) mensaje.append("inicial ").append(laborTemporal.valor1).append(" ");
                    if (laborTemporal.valor2 != null) mensaje.append("repaso ").append(laborTemporal.valor2).append(" ");
                    if (laborTemporal.valor3 != null) mensaje.append("tercera ").append(laborTemporal.valor3).append(" ");

                    String mensajeFinal = mensaje.toString().trim();
                    if (mensajeFinal.isEmpty()) mensajeFinal = "No hay flores reconocidas.";

                    hablar(mensajeFinal, "confirmar_flores", true);

                    // Preparar auto-confirmación en 5s
                    confirmFlowersRunnable = () -> {
                        if (estadoActual == Estado.CONFIRMAR_FLORES) {
                            guardarYPrepararSiguientePalma();
                        }
                    };
                    // The 5000 ms count from when the read-back is queued. If the state is still
                    // CONFIRMAR_FLORES then, the palm is saved without a spoken confirmation.
                    handler.postDelayed(confirmFlowersRunnable, 5000);
                }
                break;

            case CONFIRMAR_FLORES:
                // The text is only lowercased and trimmed, so accents are kept: "sí" matches in
                // contieneConfirmacion, while a plain "si" does not.
                String confirmacion = texto.toLowerCase().trim();


                // Detectar palabras clave de corrección
                if (contieneCorreccion(confirmacion)) {
                    // Correction words are checked before confirmation words, so a phrase with
                    // both counts as a correction. The kept counts stay in laborTemporal, and only
                    // the counts said again are replaced.
                    if (confirmFlowersRunnable != null) {
                        handler.removeCallbacks(confirmFlowersRunnable);
                    }
                    estadoActual = Estado.PREGUNTA_FLORES;
                    ReconocimientoControl.debeReconocer = true;
                    hablar("Repite solo lo que quieras corregir: inicial, repaso o tercera.", "repetir_flores", true);
                    return;
                }

                // Si no hay confirmación válida, ignorar (seguir escuchando)
                if (confirmacion.isEmpty() || !contieneConfirmacion(confirmacion)) {
                    // Any other phrase, including new counts said without a correction word, is
                    // ignored here, and the auto-confirm timer keeps running.
                    return;
                }

                // Cancelar el auto-confirm si dijo algo válido
                if (confirmFlowersRunnable != null) {
                    // guardarYPrepararSiguientePalma also clears the runnable field once the
                    // record is sent.
                    handler.removeCallbacks(confirmFlowersRunnable);
                }

                // Confirmado: guardar y pedir siguiente palma
                guardarYPrepararSiguientePalma();
                break;
        }
    }

    //--------------------------------------------------------------------------------------------

    private boolean datosCompletos() {
        // Flower counts are not required, so a palm can be saved with one or two counts missing.
        return laborTemporal.plantacion != null && !laborTemporal.plantacion.isEmpty() &&
                laborTemporal.lote != null && !laborTemporal.lote.isEmpty() &&
                laborTemporal.entrada != null && !laborTemporal.entrada.isEmpty() &&
                laborTemporal.salida != null && !laborTemporal.salida.isEmpty() &&
                laborTemporal.operario != null && !laborTemporal.operario.isEmpty();
    }

    //--------------------------------------------------------------------------------------------

    private void guardarYPrepararSiguientePalma() {
        // The follow-up below asks for the first missing field among plantacion, operario, lote,
        // entrada and salida.
        if (!datosCompletos()) {
            // With a context field missing, nothing is saved. The error phrase and the question
            // below are both spoken through hablar, so the question replaces the error phrase and
            // becomes the active utterance.
            Log.e("VALIDACION", "\u274c Datos incompletos, no se puede guardar");
            hablar("Faltan datos. Verifica lote, entrada y salida", "error_datos", true);

            // Preguntar por el campo faltante
            if (laborTemporal.plantacion == null) {
                estadoActual = Estado.PREGUNTA_PLANTACION;
                hablar("\u00bfCu\u00e1l es la plantaci\u00f3n?", "pregunta_plantacion", true);
            } else if (laborTemporal.operario == null) {
                estadoActual = Estado.PREGUNTA_OPERARIO;
                hablar("\u00bfCu\u00e1l es tu c\u00f3digo de operario?", "pregunta_operario", true);
            } else if (laborTemporal.lote == null) {
                estadoActual = Estado.PREGUNTA_LOTE;
                hablar("\u00bfCu\u00e1l es el lote?", "pregunta_lote", true);
            } else if (laborTemporal.entrada == null) {
                estadoActual = Estado.PREGUNTA_ENTRADA;
                hablar("\u00bfCu\u00e1l es la entrada?", "pregunta_entrada", true);
            } else if (laborTemporal.salida == null) {
                estadoActual = Estado.PREGUNTA_SALIDA;
                hablar("\u00bfCu\u00e1l es la salida?", "pregunta_salida", true);
            }
            return;
        }

        // Removing the timer here keeps a pending auto-confirm from saving the same palm a second
        // time after a spoken confirmation.
        if (confirmFlowersRunnable != null) {
            handler.removeCallbacks(confirmFlowersRunnable);
            confirmFlowersRunnable = null;
        }

        // Recognition stays off during the 800 ms before the next prompt. That prompt switches it
        // off again and lets the beep turn it back on.
        ReconocimientoControl.debeReconocer = false;

        // Actualizar fecha y hora
        laborTemporal.fechahora = obtenerFechaHoraActual();

        // Obtener última ubicación de SharedPreferences
        SharedPreferences prefs = getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);
        // Coordinates are stored as floats and widened to double. A value of 0 in either one
        // counts as no position, and the copy then keeps the latitud and longitud copied from
        // laborTemporal.
        double lat = prefs.getFloat("ultima_lat", 0f);
        double lon = prefs.getFloat("ultima_lon", 0f);

        // Clonar labor actual
        PolinizacionEntity copiaFinal = clonarLabor(laborTemporal);

        // Solo usar la última ubicación conocida
        if (lat != 0 && lon != 0) {
            copiaFinal.latitud = lat;
            copiaFinal.longitud = lon;
        }

        // Enviar la labor al servicio
        enviarAlService(copiaFinal);

        // Esperar un poco antes de reactivar reconocimiento
        handler.postDelayed(() -> {
            // The next flower prompt comes 800 ms after the record is handed off. By then the
            // flower fields below have already been cleared.
            estadoActual = Estado.PREGUNTA_FLORES;
            ReconocimientoControl.debeReconocer = true;
            hablar("Siguiente palma", "siguiente_palma", true);
        }, 800); // 800 ms

        // Reiniciar solo los campos de flores
        laborTemporal.valor1 = null;
        // The counts are cleared right away: the copy already holds them, and the delayed prompt
        // does not read them.
        laborTemporal.valor2 = null;
        laborTemporal.valor3 = null;
    }

    //--------------------------------------------------------------------------------------------

    private PolinizacionEntity clonarLabor(PolinizacionEntity original) {
        // Copies every form field and the coordinates, but not id, and gives the copy a new random
        // UUID. The upload sends that UUID and uses it to mark the row as synced. Because each
        // palm gets its own copy, laborTemporal can keep serving as the template.
        PolinizacionEntity c = new PolinizacionEntity();
        c.plantacion = original.plantacion;
        c.operario = original.operario;
        c.lote = original.lote;
        c.entrada = original.entrada;
        c.salida = original.salida;
        c.valor1 = original.valor1;
        c.valor2 = original.valor2;
        c.valor3 = original.valor3;
        c.fechahora = original.fechahora;
        c.latitud = original.latitud;
        c.longitud = original.longitud;
        c.uuid = UUID.randomUUID().toString();
        return c;
    }

    //--------------------------------------------------------------------------------------------

    private void enviarAlService(PolinizacionEntity copia) {
        // Hands the record to CoreForegroundService.guardarLabor; this class does not write it to
        // the database itself.
        CoreForegroundService.guardarLabor(PolinizacionRegistroActivity.this, copia);
    }

    //--------------------------------------------------------------------------------------------

    private void reiniciarFloresYProductos() {
        // Clears only the three flower counts; each change command calls it.
        laborTemporal.valor1 = null;
        laborTemporal.valor2 = null;
        laborTemporal.valor3 = null;
    }

    //--------------------------------------------------------------------------------------------

    private boolean contieneConfirmacion(String texto) {
        // Substring test on the lowercased text, so any phrase that contains one of these words
        // counts, including "ok" inside a longer word.
        if (texto == null) return false;
        texto = texto.toLowerCase().trim();

        return texto.contains("confirmar") ||
                texto.contains("confirm\u00f3") ||
                texto.contains("confirma") ||
                texto.contains("confirmado") ||
                texto.contains("confirmao") ||
                texto.contains("s\u00ed") ||
                texto.contains("vale") ||
                texto.contains("ok");
    }

    //--------------------------------------------------------------------------------------------

    private boolean contieneCorreccion(String texto) {
        // The same substring test for correction words; "corregir" on its own already covers
        // "corregirlo".
        if (texto == null) return false;
        texto = texto.toLowerCase().trim();

        return texto.contains("corregir") ||
                texto.contains("corregido") ||
                texto.contains("correcci\u00f3n") ||
                texto.contains("corregirlo") ||
                texto.contains("corrijamos");
    }

    //--------------------------------------------------------------------------------------------

    private String capturarNumeroDesdeFlores(String[] palabras, int inicio) {
        // Joins up to three tokens starting at inicio, stops early at a token that contains a
        // label, and returns null if it took none. Example: for
        // ["inicial","treinta","y","cinco","repaso"], starting at 1 gives "treinta y cinco" and
        // starting at 4 gives null.
        StringBuilder numero = new StringBuilder();
        for (int j = inicio; j < palabras.length && j < inicio + 3; j++) {
            String p = palabras[j];
            if (p.contains("inicial") || p.contains("repaso") || p.contains("tercera")) {
                break;
            }
            numero.append(p).append(" ");
        }
        String resultado = numero.toString().trim();
        return resultado.isEmpty() ? null : resultado;
    }

    //--------------------------------------------------------------------------------------------

    private String obtenerFechaHoraActual() {
        // The pattern matches the one mostrarLaboresEnPantalla parses, and its single space is
        // what the upload splits into date and time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }

    //--------------------------------------------------------------------------------------------

    private void iniciarTTSyServicio() {
        // Creates the TTS engine with an explicit engine package. Once the engine reports success
        // and accepts Spanish (US), the listener is installed and the first question is scheduled.
        // If the language is rejected, the method returns before either step, so no question is
        // asked.
        tts = new TextToSpeech(getApplicationContext(), status -> {
            if (status == TextToSpeech.SUCCESS) {
                Locale locale = new Locale("es", "US");
                int result = tts.setLanguage(locale);

                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e("TTS", "\u274c Idioma no soportado o faltan datos TTS");
                    return;
                }

                Log.d("TTS", "\u2705 TTS inicializado correctamente");

                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                        // Keeps recognition off for the whole utterance, even if the flag was
                        // turned on between the speak call and playback.
                        ReconocimientoControl.debeReconocer = false;
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        // Solo ejecutar si es la utterance activa
                        if (!utteranceId.equals(utteranceActiva)) return;

                        // Ids from older or flushed prompts are ignored, so only the latest prompt
                        // decides whether listening resumes.
                        if (permitirReconocimientoDespues) {
                            // The beep is posted to the main handler, so the MediaPlayer and its
                            // delayed re-enable run on the main thread.
                            handler.post(() -> reproducirBeepYEscuchar());
                        }
                    }

                    @Override
                    public void onError(String utteranceId) {
                        // On a TTS error, listening is turned back on directly, without the beep.
                        ReconocimientoControl.debeReconocer = true;
                    }
                });

                // Primera pregunta tras una breve espera
                handler.postDelayed(() -> {
                    // The first question uses the id "inicio" and is posted 1200 ms after the
                    // listener is set.
                    hablar("\u00bfCu\u00e1l es la plantaci\u00f3n?", "inicio", true);
                }, 1200);

            } else {
                Log.e("TTS", "\u274c Error inicializando TTS");
            }
        }, "com.google.android.tts");
    }

    //--------------------------------------------------------------------------------------------

    private void mostrarLaboresEnPantalla(List<PolinizacionEntity> lista) {
        // Rebuilds the whole table on each call: it clears it, adds the header row, then adds one
        // row per record with alternating backgrounds. Hour and date are cut from fechahora, and a
        // value that does not parse with the same pattern, including null, shows "Error".
        TableLayout tabla = findViewById(R.id.tablaLabores);
        tabla.removeAllViews();

        // Encabezados
        TableRow encabezado = new TableRow(this);
        encabezado.setBackgroundColor(Color.parseColor("#3F51B5"));

        TextView thId = crearCelda("ID", true);
        TextView thHora = crearCelda("Hora", true);
        TextView thLote = crearCelda("Lote", true);
        TextView thLineas = crearCelda("L\u00edneas", true);
        TextView thInicial = crearCelda("In.", true);
        TextView thRepaso = crearCelda("Re.", true);
        TextView thTercera = crearCelda("Te.", true);
        TextView thOperario = crearCelda("Operario", true);
        TextView thFecha = crearCelda("Fecha", true);

        encabezado.addView(thId);
        encabezado.addView(thHora);
        encabezado.addView(thLote);
        encabezado.addView(thLineas);
        encabezado.addView(thInicial);
        encabezado.addView(thRepaso);
        encabezado.addView(thTercera);
        encabezado.addView(thOperario);
        encabezado.addView(thFecha);

        tabla.addView(encabezado);

        // Formatos
        SimpleDateFormat sdfEntrada = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat sdfHora = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        SimpleDateFormat sdfFecha = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // Colores alternos para filas
        int colorFila1 = Color.parseColor("#FFFFFF"); // Blanco
        int colorFila2 = Color.parseColor("#F0F0F0"); // Gris claro

        for (int i = 0; i < lista.size(); i++) {
            PolinizacionEntity l = lista.get(i);
            TableRow fila = new TableRow(this);

            // Alternar color de fondo
            int colorFondo = (i % 2 == 0) ? colorFila1 : colorFila2;
            fila.setBackgroundColor(colorFondo);

            // ID
            fila.addView(crearCelda(String.valueOf(l.id), false));

            // Hora (solo HH:mm:ss)
            try {
                Date fecha = sdfEntrada.parse(l.fechahora);
                String soloHora = sdfHora.format(fecha);
                fila.addView(crearCelda(soloHora, false));
            } catch (Exception e) {
                fila.addView(crearCelda("Error", false));
            }

            // Lote
            fila.addView(crearCelda(l.lote, false));

            // Líneas (entrada - salida)
            String lineas = l.entrada + " - " + l.salida;
            // String concatenation prints a null line number as "null".
            fila.addView(crearCelda(lineas, false));

            // Valores
            fila.addView(crearCelda(l.valor1, false));
            fila.addView(crearCelda(l.valor2, false));
            fila.addView(crearCelda(l.valor3, false));

            // Operario
            fila.addView(crearCelda(l.operario, false));

            // Fecha (solo yyyy-MM-dd)
            try {
                Date fecha = sdfEntrada.parse(l.fechahora);
                String soloFecha = sdfFecha.format(fecha);
                fila.addView(crearCelda(soloFecha, false));
            } catch (Exception e) {
                fila.addView(crearCelda("Error", false));
            }

            tabla.addView(fila);
        }
    }


    /**
     * Builds one bordered, centred cell, and null text becomes empty. Header cells are white, bold
     * 16 sp on the header colour; body cells are dark gray 14 sp.
     */
    private TextView crearCelda(String texto, boolean esEncabezado) {
        TextView tv = new TextView(this);
        tv.setText(texto != null ? texto : "");
        tv.setPadding(20, 12, 20, 12);
        tv.setTextColor(esEncabezado ? Color.WHITE : Color.DKGRAY);
        tv.setTextSize(esEncabezado ? 16 : 14);
        tv.setGravity(Gravity.CENTER);

        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.parseColor(esEncabezado ? "#3F51B5" : "#FAFAFA"));
        border.setStroke(1, Color.LTGRAY);

        tv.setBackground(border);
        tv.setTypeface(null, esEncabezado ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);

        return tv;
    }

    //--------------------------------------------------------------------------------------------

    private void cargarCatalogosVoz() {
        // Loads the plantation/lot catalog on a new thread and replaces the field with the
        // returned list. A failure is logged, and the list stays as it was.
        new Thread(() -> {
            try {
                AppDatabase db = AppDatabase.getDatabase(this);
                listaPlantacionesLotes = db.plantacionLoteDao().obtenerTodos();
                Log.d("VOZ_CATALOGOS", "Plantaciones/Lotes: " + listaPlantacionesLotes.size());
                Log.d("VOZ_CATALOGOS", "Operarios en cach\u00e9: " + (listaOperarios == null ? 0 : listaOperarios.size()));
            } catch (Exception e) {
                Log.e("VOZ_CATALOGOS", "Error cargando cat\u00e1logos", e);
            }
        }).start();
    }

    //--------------------------------------------------------------------------------------------

    private PlantacionLoteEntity buscarPlantacionPorVoz(String textoReconocido)
    {
        // Returns the first row, in list order, whose plantation name equals the text, is
        // contained in it, or equals it with spaces removed. Failing that, it returns the row with
        // the highest similarity, but only if that score reaches 0.70. Ties keep the earlier row,
        // because the comparison is strict.
        if (listaPlantacionesLotes == null || listaPlantacionesLotes.isEmpty()) {
            Log.w("VOZ_PLANTACION", "No hay plantaciones cargadas");
            return null;
        }

        String texto = normalizarTexto(textoReconocido);

        Log.d("VOZ_PLANTACION", "\ud83d\udd0e Buscando plantaci\u00f3n para: " + texto);

        PlantacionLoteEntity mejorCoincidencia = null;
        double mejorSimilitud = 0;

        for (PlantacionLoteEntity item : listaPlantacionesLotes) {

            if (item.plantacion_nombre == null || item.plantacion_nombre.trim().isEmpty())
                continue;

            String nombre = normalizarTexto(item.plantacion_nombre);

            // 1. Coincidencia exacta
            if (texto.equals(nombre)) {
                Log.d("VOZ_PLANTACION", "\u2705 Coincidencia exacta: " + nombre);
                return item;
            }

            // 2. Nombre contenido dentro de la frase
            if (texto.contains(nombre)) {
                // Containment is checked row by row in list order, so with names "norte" and
                // "norte dos", the text "norte dos" returns whichever of those rows comes first.
                Log.d("VOZ_PLANTACION", "\u2705 Coincidencia dentro de frase: " + nombre);
                return item;
            }

            // 3. Comparar ignorando espacios
            String textoSinEspacios = texto.replaceAll("\\s+", "");
            // Removing spaces lets "san jose" match "sanjose" however the recognizer split the
            // words.
            String nombreSinEspacios = nombre.replaceAll("\\s+", "");

            if (textoSinEspacios.equals(nombreSinEspacios)) {
                Log.d("VOZ_PLANTACION", "\u2705 Coincidencia sin espacios: " + nombre);
                return item;
            }

            // 4. Similitud
            double similitud = calcularSimilitud(texto, nombre);

            Log.d("VOZ_PLANTACION", "Comparando: " + texto + " \u2194 " + nombre + " = " + similitud);

            if (similitud > mejorSimilitud) {
                mejorSimilitud = similitud;
                mejorCoincidencia = item;
            }
        }

        // 5. Umbral de seguridad
        if (mejorCoincidencia != null && mejorSimilitud >= 0.70) {

            Log.d("VOZ_PLANTACION",
                    "\ud83c\udfaf Mejor coincidencia: " + mejorCoincidencia.plantacion_nombre +
                            " | Similitud: " + mejorSimilitud);

            return mejorCoincidencia;
        }

        Log.w("VOZ_PLANTACION",
                "\u274c No se encontr\u00f3 una plantaci\u00f3n confiable. Mejor similitud: " + mejorSimilitud);

        return null;
    }

    //--------------------------------------------------------------------------------------------

    private double calcularSimilitud(String texto1, String texto2) {

        // Scores two strings from 0 to 1 as one minus edit distance over the longer length, once
        // with spaces and once without, and keeps the higher score. Example: "san jose" against
        // "sanjose" scores 1 - 1/8 = 0.875 with spaces and 1.0 without, so 1.0. "lote dos" against
        // "lote tres" has distance 3 over 9, about 0.67, which is below the 0.70 threshold.
        texto1 = normalizarTexto(texto1);
        texto2 = normalizarTexto(texto2);

        // Empty input scores 0. Trimmed non-empty strings keep at least one character after spaces
        // are removed, so the divisions below never divide by zero.
        if (texto1.isEmpty() || texto2.isEmpty()) return 0;

        int distancia = calcularDistanciaLevenshtein(texto1, texto2);
        int maxLongitud = Math.max(texto1.length(), texto2.length());

        double similitudNormal = 1.0 - ((double) distancia / maxLongitud);

        // Ignorar espacios
        String sinEspacios1 = texto1.replaceAll("\\s+", "");
        String sinEspacios2 = texto2.replaceAll("\\s+", "");

        distancia = calcularDistanciaLevenshtein(sinEspacios1, sinEspacios2);
        maxLongitud = Math.max(sinEspacios1.length(), sinEspacios2.length());

        double similitudSinEspacios = 1.0 - ((double) distancia / maxLongitud);

        return Math.max(similitudNormal, similitudSinEspacios);
    }

    //--------------------------------------------------------------------------------------------

    private int calcularDistanciaLevenshtein(String s1, String s2) {

        // Dynamic-programming edit distance with unit cost for insert, delete and substitute,
        // using a (len1+1) by (len2+1) table. Example: "casa" to "caza" is 1, and "lote" to
        // "lotes" is 1.
        int[][] dp = new int[s1.length() + 1][s2.length() + 1];

        for (int i = 0; i <= s1.length(); i++) dp[i][0] = i;
        for (int j = 0; j <= s2.length(); j++) dp[0][j] = j;

        for (int i = 1; i <= s1.length(); i++) {
            for (int j = 1; j <= s2.length(); j++) {

                int costo = (s1.charAt(i - 1) == s2.charAt(j - 1)) ? 0 : 1;

                dp[i][j] = Math.min(
                        Math.min(dp[i - 1][j] + 1,
                                dp[i][j - 1] + 1),
                        dp[i - 1][j - 1] + costo
                );
            }
        }

        return dp[s1.length()][s2.length()];
    }

    //--------------------------------------------------------------------------------------------

    private PlantacionLoteEntity buscarLotePorVoz(String textoReconocido)
    {
        // Looks only at rows of the plantation chosen earlier. If laborTemporal.plantacion is null
        // or not numeric, it returns null, so the lot question cannot be answered before a
        // plantation is set.
        if (listaPlantacionesLotes == null || listaPlantacionesLotes.isEmpty()) {
            Log.w("VOZ_LOTE", "No hay lotes cargados");
            return null;
        }

        String texto = normalizarTexto(textoReconocido);

        int plantacionId;
        try {
            plantacionId = Integer.parseInt(laborTemporal.plantacion);
        } catch (Exception e) {
            Log.e("VOZ_LOTE", "Error obteniendo plantaci\u00f3n seleccionada", e);
            return null;
        }

        PlantacionLoteEntity mejorCoincidencia = null;
        double mejorSimilitud = 0;

        // 1. Buscar coincidencia por texto
        for (PlantacionLoteEntity lote : listaPlantacionesLotes)
        {
            // Rows are matched in list order with the same exact, containment and no-space checks
            // as plantations, and the best fuzzy score is remembered for later.
            if (lote.plantacion_id != plantacionId)
                continue;

            if (lote.lote_nombre == null || lote.lote_nombre.trim().isEmpty())
                continue;

            String nombreLote = normalizarTexto(lote.lote_nombre);

            // Coincidencia exacta
            if (texto.equals(nombreLote)) {
                Log.d("VOZ_LOTE", "\u2705 Coincidencia exacta: " + nombreLote);
                return lote;
            }

            // Nombre dentro de la frase
            if (texto.contains(nombreLote)) {
                Log.d("VOZ_LOTE", "\u2705 Lote encontrado dentro de frase: " + nombreLote);
                return lote;
            }

            // Ignorar espacios
            String textoSinEspacios = texto.replaceAll("\\s+", "");
            String loteSinEspacios = nombreLote.replaceAll("\\s+", "");

            if (textoSinEspacios.equals(loteSinEspacios)) {
                Log.d("VOZ_LOTE", "\u2705 Coincidencia sin espacios: " + nombreLote);
                return lote;
            }

            // Similitud por distancia de edición
            double similitud = calcularSimilitud(texto, nombreLote);

            Log.d("VOZ_LOTE", "Comparando: " + texto + " \u2194 " + nombreLote + " = " + similitud);

            if (similitud > mejorSimilitud) {
                mejorSimilitud = similitud;
                mejorCoincidencia = lote;
            }
        }

        // 2. Si el usuario dice solo un número (ej: 'dos', 'tres')
        int numeroPalabra = convertirTextoANumero(texto);

        // A bare number word is checked against lot names made of digits. Example: "tres" converts
        // to 3 and matches a lot named "3". This step runs before the fuzzy threshold, so it wins
        // over a fuzzy best match, but not over the direct checks above.
        if (numeroPalabra != -1) {
            for (PlantacionLoteEntity lote : listaPlantacionesLotes) {
                if (lote.plantacion_id != plantacionId)
                    continue;

                String nombreLote = normalizarTexto(lote.lote_nombre);

                if (nombreLote.equals(String.valueOf(numeroPalabra))) {
                    return lote;
                }
            }
        }

        // 3. Umbral de seguridad
        if (mejorCoincidencia != null && mejorSimilitud >= 0.70) {

            Log.d("VOZ_LOTE",
                    "\ud83c\udfaf Mejor lote: " + mejorCoincidencia.lote_nombre +
                            " | Similitud: " + mejorSimilitud);

            return mejorCoincidencia;
        }

        Log.w("VOZ_LOTE", "\u274c No se encontr\u00f3 lote confiable. Mejor similitud: " + mejorSimilitud);

        return null;
    }

    //--------------------------------------------------------------------------------------------

    private String normalizarTexto(String texto) {
        // Decomposes to NFD, drops combining marks, then lowercases and trims; null becomes "".
        // Example: "Línea Ñ" becomes "linea n".
        if (texto == null) return "";
        String sinAcentos = Normalizer.normalize(texto, Normalizer.Form.NFD);
        sinAcentos = sinAcentos.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        return sinAcentos.toLowerCase().trim();
    }

    //--------------------------------------------------------------------------------------------

    @Override
    protected void onResume() {
        // Called on every resume, but the flag in actualizarTablaLabores registers the observer
        // only once per instance.
        super.onResume();
        actualizarTablaLabores();
    }

    private void actualizarTablaLabores() {
        if (observadorTablaRegistrado) return;
        observadorTablaRegistrado = true;

        AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
        // The observer is bound to this activity as lifecycle owner and redraws the table with
        // every non-null list it delivers.
        db.polinizacionDao().observarTodas().observe(this, lista -> {
            if (lista != null) {
                mostrarLaboresEnPantalla(lista);
            }
        });
    }

    //--------------------------------------------------------------------------------------------

    @Override
    protected void onDestroy() {
        // Timers are removed first so none fires during teardown. removeCallbacksAndMessages(null)
        // then drops everything still posted on the field handler, including the beep re-enable,
        // the next-palm prompt and the first question.
        cancelarAutoAvance();

        if (confirmFlowersRunnable != null) {
            handler.removeCallbacks(confirmFlowersRunnable);
            confirmFlowersRunnable = null;
        }
        handler.removeCallbacksAndMessages(null);
        liberarBeep();

        // Desregistrar receptores de forma segura
        if (receptorRedRegistrado && receptorRed != null) {
            // Unregistering happens only for receivers that were registered, and errors are logged
            // instead of stopping the rest of the cleanup.
            try {
                unregisterReceiver(receptorRed);
            } catch (Exception e) {
                Log.w("RECEIVER", "No se pudo desregistrar receptorRed", e);
            }
            receptorRedRegistrado = false;
        }

        if (receptorReconocimientoRegistrado) {
            try {
                unregisterReceiver(receptorReconocimiento);
            } catch (Exception e) {
                Log.w("RECEIVER", "No se pudo desregistrar receptorReconocimiento", e);
            }
            receptorReconocimientoRegistrado = false;
        }

        // stop silences any prompt in progress before shutdown releases the engine. The field is
        // nulled, so a later hablar call returns early.
        if (tts != null) {
            try {
                tts.stop();
                tts.shutdown();
            } catch (Exception e) {
                Log.w("TTS", "Error cerrando TTS", e);
            }
            tts = null;
        }

        // The superclass call comes last, after this class's own resources are released.
        super.onDestroy();
    }

    //--------------------------------------------------------------------------------------------

}
