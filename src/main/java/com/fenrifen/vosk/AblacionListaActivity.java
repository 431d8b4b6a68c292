/*
 * Shows the locally stored ablation records in a table and uploads every pending record to the
 * company server. onCreate registers an observer that redraws the table and wires the home,
 * capture and sync buttons. The sync button checks connectivity and that no GPS shift is active,
 * then runs sincronizarPendientes on a background thread. That method uploads ablations, then
 * locations, then shifts, and stops at the first stage that fails. Each stage posts JSON batches
 * through enviarLote, deletes local rows only after the server confirms the whole batch, and
 * advances one shared counter that actualizarProgreso turns into a percentage on the UI thread.
 */
package com.fenrifen.vosk;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class AblacionListaActivity extends AppCompatActivity {

    private static final String TAG = "SYNC_ABLACION";

    /**
     * Kept as a field so the background sync can re-enable it from runOnUiThread when it finishes.
     */
    private Button btnSincronizar;

    /**
     * The progress views are assigned in onCreate. mostrarProgreso, ocultarProgreso and
     * actualizarProgreso use them without null checks, so they must be found before the first sync
     * starts.
     */
    private LinearLayout layoutProgress;
    private ProgressBar progresoSincronizacion;
    private TextView tvProgressPercent;

    /**
     * Maximum records per POST, and also the batch size handed to TurnoSync. For example, 250
     * pending ablations go out as batches of 100, 100 and 50.
     */
    private static final int TAMANO_LOTE = 100;

    /**
     * Ensures cargarYMostrarAblacion registers only one observer per activity instance, even
     * though eliminarRegistro calls it again after every delete.
     */
    private boolean observandoAblacion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lista_ablacion);
        // Called before the progress views are looked up. This is fine because the observer only
        // touches tablaAblacion.
        cargarYMostrarAblacion();

        layoutProgress =
                findViewById(R.id.layoutProgress);

        progresoSincronizacion =
                findViewById(R.id.progresoSincronizacion);

        tvProgressPercent =
                findViewById(R.id.tvProgressPercent);

        Button inicioBtn = findViewById(R.id.btnInicio);

        inicioBtn.setOnClickListener(v -> {
            // Leaving this screen is blocked while JornadaGps reports an active shift. The shift
            // has to be ended from the registration form.
            if (JornadaGps.estaActiva(this)) {
                Toast.makeText(this, "Finaliza la jornada desde el formulario de ablación antes de salir.", Toast.LENGTH_LONG)
                        .show();
                return;
            }

            Intent intent = new Intent(
                    AblacionListaActivity.this,
                    MenuActivity.class
            );
            startActivity(intent);
            // finish removes this list, so the menu replaces it instead of stacking on top of it.
            finish();
        });

        Button capturaBtn = findViewById(R.id.btnCaptura);

        capturaBtn.setOnClickListener(v -> {
            Intent intent = new Intent(
                    AblacionListaActivity.this,
                    AblacionRegistroActivity.class
            );
            // No finish here, so this activity stays in the back stack under the registration
            // screen.
            startActivity(intent);
        });

        btnSincronizar =
                findViewById(R.id.btnSincronizar);

        btnSincronizar.setOnClickListener(v -> {

            // Connectivity is checked before any thread is started, so an offline tap only shows a
            // toast.
            if (!hayConexion()) {
                Toast.makeText(
                        this,
                        "❌ Sin conexión a internet",
                        Toast.LENGTH_SHORT
                ).show();

                return;
            }

            // Syncing is refused during an active shift for the same reason that leaving is.
            if (JornadaGps.estaActiva(this)) {
                Toast.makeText(
                        this,
                        "Finaliza la jornada desde el formulario de ablación antes de sincronizar.",
                        Toast.LENGTH_LONG
                ).show();

                return;
            }

            // The button is disabled before the thread starts, so a second tap cannot launch a
            // parallel sync. Every path through the thread catches its exceptions and re-enables
            // the button on the UI thread.
            btnSincronizar.setEnabled(false);

            mostrarProgreso();

            // Network I/O and database access run off the main thread, because Android rejects
            // network calls on the main thread.
            new Thread(() -> {

                // Defaults to false, so an exception from getDatabase or an unexpected throw
                // counts as an incomplete sync.
                boolean resultado = false;

                try {

                    AppDatabase db =
                            AppDatabase.getDatabase(
                                    getApplicationContext()
                            );

                    resultado =
                            sincronizarPendientes(db);

                } catch (Exception e) {

                    Log.e(
                            TAG,
                            "Error general de sincronización",
                            e
                    );
                }

                // resultado is reassigned in the try block, so it cannot be captured by the
                // lambda. This effectively final copy can.
                boolean sincronizado = resultado;

                runOnUiThread(() -> {

                    ocultarProgreso();

                    btnSincronizar.setEnabled(true);

                    // false means some stage stopped early. Only batches the server fully
                    // confirmed were deleted, so the rest stay pending for the next attempt.
                    if (sincronizado) {

                        Toast.makeText(
                                this,
                                "✅ Sincronización completa",
                                Toast.LENGTH_LONG
                        ).show();

                    } else {

                        Toast.makeText(
                                this,
                                "⚠️ Sincronización incompleta. Los registros pendientes se conservaron.",
                                Toast.LENGTH_LONG
                        ).show();
                    }
                });
            }).start();
        });
    }

    /**
     * Returns true only when there is an active network that reports itself connected. No network
     * at all gives false.
     */
    private boolean hayConexion() {

        ConnectivityManager cm =
                (ConnectivityManager)
                        getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork =
                cm.getActiveNetworkInfo();

        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * The bar and text are reset to 0 on every run, so a previous sync's final percentage is not
     * shown at the start.
     */
    private void mostrarProgreso() {

        layoutProgress.setVisibility(View.VISIBLE);

        progresoSincronizacion.setVisibility(View.VISIBLE);

        tvProgressPercent.setVisibility(View.VISIBLE);

        progresoSincronizacion.setProgress(0);

        tvProgressPercent.setText("0%");
    }

    private void ocultarProgreso() {

        layoutProgress.setVisibility(View.GONE);

        progresoSincronizacion.setVisibility(View.GONE);

        tvProgressPercent.setVisibility(View.GONE);
    }

    /**
     * Works out the percentage in float and truncates it. For example, actual 37 of total 120
     * gives 3700 / 120 = 30.83, shown as 30%. A total of zero or less returns early to avoid
     * dividing by zero. It is safe to call from the background thread because the view updates are
     * posted to the UI thread.
     */
    private void actualizarProgreso(
            int actual,
            int total
    ) {

        if (total <= 0) {
            return;
        }

        int porcentaje =
                (int)
                        ((actual * 100f) / total);

        runOnUiThread(() -> {

            progresoSincronizacion.setProgress(
                    porcentaje
            );

            tvProgressPercent.setText(
                    porcentaje + "%"
            );
        });
    }

    /**
     * Builds the base URL from the configured company API URL. Every occurrence of "/api/" is
     * replaced with "/", and a trailing slash is added if missing, so relative endpoints like
     * "synchronize/ablacion.php" can be appended. For example, "x/api/" becomes "x/", while
     * "x/api" has no match and becomes "x/api/". A missing or empty configuration throws, which
     * fails the current stage.
     */
    private String obtenerBaseUrl() throws Exception {

        String apiUrl =
                EmpresaConfig.obtenerApiUrl(this);

        if (
                apiUrl == null ||
                        apiUrl.isEmpty()
        ) {
            throw new Exception("No hay empresa configurada");
        }

        String baseUrl =
                apiUrl.replace("/api/", "/");

        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }

        return baseUrl;
    }

    /**
     * POSTs one JSON body and returns the parsed JSON response. It waits up to 15 s to connect and
     * 30 s to read. Any non-2xx status throws after the response body has been logged. A 2xx reply
     * whose body is empty or is not a JSON object also throws, in the JSONObject constructor.
     * Every caller treats a throw as a failed stage.
     */
    private JSONObject enviarLote(
            String endpoint,
            JSONObject cuerpo
    ) throws Exception {

        HttpURLConnection conn = null;

        try {

            URL url =
                    new URL(
                            obtenerBaseUrl() +
                                    endpoint
                    );

            conn =
                    (HttpURLConnection)
                            url.openConnection();

            conn.setRequestMethod("POST");

            conn.setRequestProperty(
                    "Content-Type",
                    "application/json; charset=UTF-8"
            );

            conn.setConnectTimeout(15000);

            conn.setReadTimeout(30000);

            conn.setDoOutput(true);

            // The body is encoded as UTF-8 to match the Content-Type header. try-with-resources
            // closes the stream before the response is requested.
            try (OutputStream os =
                         conn.getOutputStream()) {

                os.write(
                        cuerpo.toString()
                                .getBytes("UTF-8")
                );

                os.flush();
            }

            // getResponseCode completes the request and blocks until the status line arrives or
            // the read timeout fires.
            int responseCode =
                    conn.getResponseCode();

            InputStream inputStream;

            // For non-2xx statuses getInputStream throws, so the error stream is read instead.
            // This lets the server's error body appear in the log.
            if (
                    responseCode >= 200 &&
                            responseCode < 300
            ) {

                inputStream =
                        conn.getInputStream();

            } else {

                inputStream =
                        conn.getErrorStream();
            }

            String response = "";

            // getErrorStream may return null when the server sent no body. response then stays
            // empty.
            if (inputStream != null) {

                // The "\\A" delimiter matches only at the start of input, so next() returns the
                // whole stream as a single token. hasNext is false for an empty stream.
                try (Scanner scanner =
                             new Scanner(inputStream)
                                     .useDelimiter("\\A")) {

                    response =
                            scanner.hasNext()
                                    ? scanner.next()
                                    : "";
                }
            }

            Log.d(
                    TAG,
                    "Endpoint: " + endpoint
            );

            Log.d(
                    TAG,
                    "HTTP: " + responseCode
            );

            Log.d(
                    TAG,
                    "Respuesta: " + response
            );

            // This check comes after the logging, so a rejected request still leaves its endpoint,
            // code and body in the log.
            if (
                    responseCode < 200 ||
                            responseCode >= 300
            ) {

                throw new Exception(
                        "Error HTTP: " +
                                responseCode
                );
            }

            return new JSONObject(response);

        } finally {

            // conn is still null if obtenerBaseUrl or the URL constructor threw, which is why it
            // is checked before disconnecting.
            if (conn != null) {

                conn.disconnect();
            }
        }
    }

    /**
     * Reads all three pending sets up front only to compute one total for the progress bar. Stage
     * 2 re-queries its rows in batches instead of using the ubicaciones list. The stages run
     * strictly in order and the first failure returns false. Batches confirmed in earlier stages
     * stay deleted, so a retry resumes with whatever remains. A null shift list counts as zero.
     */
    private boolean sincronizarPendientes(
            AppDatabase db
    ) {

        try {

            List<AblacionEntity> ablaciones =
                    db.ablacionDao()
                            .obtenerNoSincronizadas();

            List<UbicacionEntity> ubicaciones =
                    db.ubicacionDao()
                            .obtenerNoSincronizadas();

            List<TurnoEntity> turnos =
                    db.turnoDao()
                            .obtenerPendientes();

            int totalAblaciones =
                    ablaciones.size();

            int totalUbicaciones =
                    ubicaciones.size();

            int totalTurnos =
                    turnos == null
                            ? 0
                            : turnos.size();

            int total =
                    totalAblaciones +
                            totalUbicaciones +
                            totalTurnos;

            Log.d(
                    TAG,
                    "Pendientes de ablación: " +
                            totalAblaciones
            );

            Log.d(
                    TAG,
                    "Pendientes GPS: " +
                            totalUbicaciones
            );

            Log.d(
                    TAG,
                    "Pendientes turnos: " +
                            totalTurnos
            );

            // Nothing pending shows its own toast and returns true, so the caller also shows the
            // completion toast afterwards.
            if (total == 0) {

                runOnUiThread(() -> {

                    Toast.makeText(
                            this,
                            "No hay datos pendientes por sincronizar",
                            Toast.LENGTH_SHORT
                    ).show();
                });

                return true;
            }

            // A one-element array lets the stage methods and TurnoSync increment the same counter,
            // since an int argument would be copied. Because it is shared across stages, the bar
            // keeps rising. For example, with 150 ablations and 50 locations (total 200), the bar
            // stands at 75% when stage 2 starts.
            int[] progreso =
                    new int[]{0};

            Log.d(
                    TAG,
                    "========== ETAPA 1: ABLACIONES =========="
            );

            boolean ablacionesOK =
                    sincronizarAblacionesPorLotes(
                            db,
                            ablaciones,
                            progreso,
                            total
                    );

            if (!ablacionesOK) {

                Log.e(
                        TAG,
                        "Falló sincronización de ablaciones"
                );

                return false;
            }

            Log.d(
                    TAG,
                    "========== ETAPA 2: UBICACIONES =========="
            );

            boolean ubicacionesOK =
                    sincronizarUbicacionesPorLotes(
                            db,
                            progreso,
                            total
                    );

            if (!ubicacionesOK) {

                Log.e(
                        TAG,
                        "Falló sincronización de ubicaciones"
                );

                return false;
            }

            Log.d(
                    TAG,
                    "========== ETAPA 3: TURNOS =========="
            );

            // TurnoSync receives the same counter, grand total and batch size, plus a callback
            // that routes its progress into actualizarProgreso.
            boolean turnosOK =
                    TurnoSync.sincronizar(
                            this,
                            db,
                            TAMANO_LOTE,
                            progreso,
                            total,
                            (actual, cantidadTotal) ->
                                    actualizarProgreso(
                                            actual,
                                            cantidadTotal
                                    )
                    );

            if (!turnosOK) {

                Log.e(
                        TAG,
                        "Falló sincronización de turnos"
                );

                return false;
            }

            Log.d(
                    TAG,
                    "========== SINCRONIZACIÓN COMPLETA =========="
            );

            return true;

        } catch (Exception e) {

            Log.e(
                    TAG,
                    "Error sincronizando pendientes",
                    e
            );

            return false;
        }
    }

    /**
     * Walks the in-memory list in subList windows of TAMANO_LOTE. For example, 250 records give
     * [0,100), [100,200) and [200,250). Any exception, including validation errors, ends the stage
     * with false. Batches sent and deleted before that point remain deleted, and the current batch
     * stays stored.
     */
    private boolean sincronizarAblacionesPorLotes(
            AppDatabase db,
            List<AblacionEntity> pendientes,
            int[] progreso,
            int total
    ) {

        try {

            int cantidadTotal =
                    pendientes.size();

            for (
                    int inicio = 0;
                    inicio < cantidadTotal;
                    inicio += TAMANO_LOTE
            ) {

                int fin =
                        Math.min(
                                inicio +
                                        TAMANO_LOTE,
                                cantidadTotal
                        );

                List<AblacionEntity> lote =
                        pendientes.subList(
                                inicio,
                                fin
                        );

                JSONObject root =
                        new JSONObject();

                JSONArray registros =
                        new JSONArray();

                for (
                        AblacionEntity entidad :
                        lote
                ) {

                    // A record without a UUID aborts the whole stage, not just this batch, before
                    // its batch is sent.
                    if (
                            entidad.uuid == null ||
                                    entidad.uuid.isEmpty()
                    ) {
                        throw new Exception(
                                "Una ablación no tiene UUID. ID: " +
                                        entidad.id
                        );
                    }

                    // fechaHora must contain a space. Without one, split would yield a single part
                    // and partes[1] would throw.
                    if (
                            entidad.fechaHora == null ||
                                    !entidad.fechaHora.contains(" ")
                    ) {
                        throw new Exception(
                                "Fecha u hora inválida. ID: " +
                                        entidad.id
                        );
                    }

                    // A limit of 2 splits only at the first space, so hora keeps everything after
                    // it. For example, "A B C" gives fecha "A" and hora "B C".
                    String[] partes =
                            entidad.fechaHora.split(
                                    " ",
                                    2
                            );

                    String fecha =
                            partes[0];

                    String hora =
                            partes[1];

                    JSONObject json =
                            new JSONObject();

                    // The key names here form the wire format expected by the ablation endpoint. A
                    // null object value makes org.json drop that key.
                    json.put(
                            "uuid",
                            entidad.uuid
                    );

                    json.put(
                            "android_id",
                            entidad.androidId
                    );

                    json.put(
                            "latitud",
                            entidad.latitud
                    );

                    json.put(
                            "longitud",
                            entidad.longitud
                    );

                    json.put(
                            "operario",
                            entidad.operario
                    );

                    json.put(
                            "plantacion",
                            entidad.plantacion
                    );

                    json.put(
                            "lote",
                            entidad.lote
                    );

                    json.put(
                            "entrada",
                            entidad.entrada
                    );

                    json.put(
                            "salida",
                            entidad.salida
                    );

                    json.put(
                            "cantidad",
                            entidad.cantidad
                    );

                    json.put(
                            "fecha",
                            fecha
                    );

                    json.put(
                            "hora",
                            hora
                    );

                    registros.put(json);
                }

                root.put(
                        "registros",
                        registros
                );

                JSONObject respuesta =
                        enviarLote(
                                "synchronize/ablacion.php",
                                root
                        );

                // A missing success flag counts as a rejection, because optBoolean falls back to
                // false.
                if (
                        !respuesta.optBoolean(
                                "success",
                                false
                        )
                ) {

                    Log.e(
                            TAG,
                            "Servidor rechazó lote de ablaciones"
                    );

                    return false;
                }

                int totalServidor =
                        respuesta.optInt(
                                "total",
                                -1
                        );

                int procesados =
                        respuesta.optInt(
                                "procesados",
                                0
                        );

                int existentes =
                        respuesta.optInt(
                                "existentes",
                                0
                        );

                // The batch is confirmed only when the server's total equals the batch size and
                // procesados plus existentes covers every record. existentes counts the same as
                // procesados. For example, a batch of 100 with total 100, procesados 97 and
                // existentes 3 passes. A response without "total" yields -1 and fails.
                boolean completo =
                        totalServidor == lote.size() &&
                                procesados +
                                        existentes ==
                                        lote.size();

                if (!completo) {

                    Log.e(
                            TAG,
                            "Lote de ablaciones no confirmado completamente"
                    );

                    return false;
                }

                // Rows are deleted by id only after confirmation, one at a time. Each deletion
                // advances the shared counter and posts a progress update.
                for (
                        AblacionEntity entidad :
                        lote
                ) {

                    db.ablacionDao()
                            .eliminarPorId(
                                    entidad.id
                            );

                    progreso[0]++;

                    actualizarProgreso(
                            progreso[0],
                            total
                    );
                }

                Log.i(
                        TAG,
                        "Lote de ablaciones confirmado: " +
                                lote.size()
                );
            }

            return true;

        } catch (Exception e) {

            Log.e(
                    TAG,
                    "Error sincronizando ablaciones",
                    e
            );

            return false;
        }
    }

    /**
     * Unlike the ablation stage, each batch is read fresh from the database with a limit of
     * TAMANO_LOTE. The loop therefore ends only when a query returns nothing.
     */
    private boolean sincronizarUbicacionesPorLotes(
            AppDatabase db,
            int[] progreso,
            int total
    ) {

        try {

            // Los lotes confirmados se eliminan, así que cada vuelta lee el siguiente lote pendiente
            while (true) {

                List<UbicacionEntity> lote =
                        db.ubicacionDao()
                                .obtenerLoteNoSincronizado(
                                        TAMANO_LOTE
                                );

                // A null or empty result means nothing is left, and the stage succeeds.
                if (
                        lote == null ||
                                lote.isEmpty()
                ) {

                    break;
                }

                JSONObject root =
                        new JSONObject();

                JSONArray registros =
                        new JSONArray();

                for (
                        UbicacionEntity ubicacion :
                        lote
                ) {

                    // A location without a UUID throws. The current batch is not sent and its rows
                    // are kept.
                    if (
                            ubicacion.uuid == null ||
                                    ubicacion.uuid.isEmpty()
                    ) {
                        throw new Exception(
                                "Ubicación sin UUID. ID: " +
                                        ubicacion.id
                        );
                    }

                    JSONObject json =
                            new JSONObject();

                    // Stored latitude and longitude are sent under the Spanish keys latitud and
                    // longitud used by the server.
                    json.put(
                            "uuid",
                            ubicacion.uuid
                    );

                    json.put(
                            "latitud",
                            ubicacion.latitude
                    );

                    json.put(
                            "longitud",
                            ubicacion.longitude
                    );

                    json.put(
                            "operario",
                            ubicacion.operario
                    );

                    json.put(
                            "origen",
                            ubicacion.origen
                    );

                    json.put(
                            "timestamp",
                            ubicacion.timestamp
                    );

                    registros.put(json);
                }

                root.put(
                        "registros",
                        registros
                );

                JSONObject respuesta =
                        enviarLote(
                                "synchronize/ubicacion.php",
                                root
                        );

                // As with ablations, a missing success flag is treated as a rejection.
                if (
                        !respuesta.optBoolean(
                                "success",
                                false
                        )
                ) {

                    Log.e(
                            TAG,
                            "Servidor rechazó lote GPS"
                    );

                    return false;
                }

                int totalServidor =
                        respuesta.optInt(
                                "total",
                                -1
                        );

                int procesados =
                        respuesta.optInt(
                                "procesados",
                                0
                        );

                int existentes =
                        respuesta.optInt(
                                "existentes",
                                0
                        );

                // errores defaults to -1, so a response that omits it can never satisfy the check
                // below.
                int errores =
                        respuesta.optInt(
                                "errores",
                                -1
                        );

                // Stricter than the ablation check: the server must also report zero errors. For
                // example, a batch of 100 with total 100, procesados 100 and errores 0 passes,
                // while errores 1 fails even if the counts add up.
                boolean completo =
                        totalServidor == lote.size() &&
                                procesados +
                                        existentes ==
                                        lote.size() &&
                                errores == 0;

                if (!completo) {

                    Log.e(
                            TAG,
                            "Lote GPS no confirmado completamente"
                    );

                    return false;
                }

                // Confirmed rows are deleted here, and this deletion is what lets the next query
                // return the following batch.
                for (
                        UbicacionEntity ubicacion :
                        lote
                ) {

                    db.ubicacionDao()
                            .eliminarPorId(
                                    ubicacion.id
                            );

                    progreso[0]++;

                    actualizarProgreso(
                            progreso[0],
                            total
                    );
                }

                Log.i(
                        TAG,
                        "Lote GPS confirmado: " +
                                lote.size()
                );
            }

            // Reached only through the break when a query returns no rows.
            Log.i(
                    TAG,
                    "No hay ubicaciones pendientes"
            );

            return true;

        } catch (Exception e) {

            Log.e(
                    TAG,
                    "Error sincronizando ubicaciones",
                    e
            );

            return false;
        }
    }

    /**
     * Registers one observer on all ablation records, with this activity as lifecycle owner, and
     * redraws the table each time the observer delivers a list. Calls after the first return at
     * once because of the flag.
     */
    private void cargarYMostrarAblacion() {

        if (observandoAblacion) {
            return;
        }

        observandoAblacion = true;

        AppDatabase db =
                AppDatabase.getDatabase(
                        getApplicationContext()
                );

        db.ablacionDao()
                .observarTodas()
                .observe(this, ablacion -> {

                    mostrarAblacionEnPantalla(
                            ablacion
                    );
                });
    }

    /**
     * Rebuilds the table from scratch on every delivery: it removes all views, adds the header,
     * then adds one row per record with a delete button.
     */
    private void mostrarAblacionEnPantalla(
            List<AblacionEntity> lista
    ) {

        TableLayout tabla =
                findViewById(
                        R.id.tablaAblacion
                );

        tabla.removeAllViews();

        TableRow encabezado =
                new TableRow(this);

        // The header row uses the same blue as the header cell backgrounds from crearCelda.
        encabezado.setBackgroundColor(
                Color.parseColor("#3F51B5")
        );

        encabezado.addView(
                crearCelda("Id", true)
        );

        encabezado.addView(
                crearCelda("Lote", true)
        );

        encabezado.addView(
                crearCelda("Líneas", true)
        );

        encabezado.addView(
                crearCelda("Cantidad", true)
        );

        encabezado.addView(
                crearCelda("Operario", true)
        );

        encabezado.addView(
                crearCelda("Eliminar", true)
        );

        tabla.addView(encabezado);

        SimpleDateFormat sdf =
                new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss",
                        Locale.getDefault()
                );

        SimpleDateFormat fmtHora =
                new SimpleDateFormat(
                        "HH:mm",
                        Locale.getDefault()
                );

        int colorPar = Color.WHITE;

        int colorImpar =
                Color.parseColor("#F0F0F0");

        for (
                int i = 0;
                i < lista.size();
                i++
        ) {

            AblacionEntity e =
                    lista.get(i);

            TableRow fila =
                    new TableRow(this);

            // Even indexes get white and odd indexes get light gray, giving striped rows.
            fila.setBackgroundColor(
                    i % 2 == 0
                            ? colorPar
                            : colorImpar
            );

            fila.addView(
                    crearCelda(
                            String.valueOf(e.id),
                            false
                    )
            );

            fila.addView(
                    crearCelda(
                            String.valueOf(e.lote),
                            false
                    )
            );

            // Only positive entrada and salida values are shown, each with its own prefix. For
            // example, 3 and 7 give "E: 3 - S: 7", 0 and 5 give "S: 5", and two zeros leave the
            // cell empty.
            String entradaStr = "";
            String salidaStr = "";

            if (e.entrada > 0) {
                entradaStr = "E: " + e.entrada;
            }

            if (e.salida > 0) {
                salidaStr = "S: " + e.salida;
            }

            String combinacion;

            if (
                    !entradaStr.isEmpty() &&
                            !salidaStr.isEmpty()
            ) {

                combinacion =
                        entradaStr +
                                " - " +
                                salidaStr;

            } else if (!entradaStr.isEmpty()) {

                combinacion =
                        entradaStr;

            } else if (!salidaStr.isEmpty()) {

                combinacion =
                        salidaStr;

            } else {

                combinacion = "";
            }

            fila.addView(
                    crearCelda(
                            combinacion,
                            false
                    )
            );

            fila.addView(
                    crearCelda(
                            String.valueOf(e.cantidad),
                            false
                    )
            );

            fila.addView(
                    crearCelda(
                            String.valueOf(e.operario),
                            false
                    )
            );

            Button btnEliminar =
                    new Button(this);

            btnEliminar.setText("🗑️");

            // The id is copied into a final local so that each row's delete listener captures its
            // own record.
            final int idRegistro =
                    e.id;

            // Deletes immediately when tapped, with no confirmation step.
            btnEliminar.setOnClickListener(v -> {

                eliminarRegistro(
                        idRegistro
                );
            });

            fila.addView(btnEliminar);

            tabla.addView(fila);
        }
    }

    /**
     * Deletes on a background thread because database calls are kept off the main thread. The
     * cargarYMostrarAblacion call afterwards returns at once since the flag is set. The table
     * changes when the observer registered earlier delivers the updated list.
     */
    private void eliminarRegistro(int id) {

        new Thread(() -> {

            AppDatabase db =
                    AppDatabase.getDatabase(
                            getApplicationContext()
                    );

            db.ablacionDao()
                    .eliminarPorId(id);

            runOnUiThread(() -> {

                Toast.makeText(
                        this,
                        "Registro eliminado",
                        Toast.LENGTH_SHORT
                ).show();

                cargarYMostrarAblacion();
            });

        }).start();
    }

    /**
     * Styles a cell as header or body. Header cells get white 16 sp bold text on blue, body cells
     * get dark gray 14 sp text on near-white. The padding values are pixels.
     */
    private TextView crearCelda(
            String texto,
            boolean esEncabezado
    ) {

        TextView tv =
                new TextView(this);

        tv.setText(texto);

        tv.setPadding(
                20,
                12,
                20,
                12
        );

        tv.setTextColor(
                esEncabezado
                        ? Color.WHITE
                        : Color.DKGRAY
        );

        tv.setTextSize(
                esEncabezado
                        ? 16
                        : 14
        );

        tv.setGravity(
                android.view.Gravity.CENTER
        );

        // A GradientDrawable is used as the background so each cell gets a fill colour plus a 1 px
        // light gray stroke that acts as the cell border.
        android.graphics.drawable
                .GradientDrawable borde =
                new android.graphics.drawable
                        .GradientDrawable();

        borde.setColor(
                esEncabezado
                        ? Color.parseColor("#3F51B5")
                        : Color.parseColor("#FAFAFA")
        );

        borde.setStroke(
                1,
                Color.LTGRAY
        );

        tv.setBackground(borde);

        // A null family keeps the default typeface and only applies the bold or normal style.
        tv.setTypeface(
                null,
                esEncabezado
                        ? android.graphics.Typeface.BOLD
                        : android.graphics.Typeface.NORMAL
        );

        return tv;
    }
}
