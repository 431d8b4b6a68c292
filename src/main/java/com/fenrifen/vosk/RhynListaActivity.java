/*
 * Shows the locally stored Rhynchophorus records as a live table and uploads pending data to the
 * configured server. The table is bound to an observable DAO query, so every insert or delete
 * redraws it. The per-row delete button and the sync button both run their database work on
 * background threads. A sync counts pending Rhynchophorus records, GPS locations and turnos once,
 * then uploads them in that order in batches of 100. Local rows are deleted only after the server
 * confirms a batch, and a shared counter drives one progress bar across all three phases. The
 * first failure stops the whole run, and the records not yet confirmed are kept.
 */
package com.fenrifen.vosk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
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

import androidx.appcompat.app.AlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class RhynListaActivity extends BaseGpsActivity {

    private static final String TAG = "SYNC_RHYN";
    /**
     * Set on the UI thread just before the worker starts and cleared in the worker's finally
     * block, so a second tap during a run only shows a toast.
     */
    private boolean sincronizando = false;
    private LinearLayout layoutProgress;
    private ProgressBar progresoSincronizacion;
    private TextView tvProgressPercent;
    private Button btnSincronizar;

    /**
     * Loads the table, then wires navigation and sync; the sync handler needs btnSincronizar,
     * which is assigned before the listeners are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_rhyn);

        layoutProgress = findViewById(R.id.layoutProgress);
        progresoSincronizacion = findViewById(R.id.progresoSincronizacion);
        tvProgressPercent = findViewById(R.id.tvProgressPercent);

        btnSincronizar = findViewById(R.id.btnSincronizar);
        cargarYMostrarRhynchophorus();

        Button inicioBtn = findViewById(R.id.btnInicio);
        inicioBtn.setOnClickListener(v -> {

            // Going back to the menu closes an active GPS journey and also clears the
            // "jornada_activa" preference, so the flag is reset even when no journey was active.
            if (JornadaGps.estaActiva(this)) {
                JornadaGps.finalizar(this);
            }

            SharedPreferences prefs = getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);
            prefs.edit().putBoolean("jornada_activa", false).apply();

            Intent intent = new Intent(this, MenuActivity.class);
            startActivity(intent);
            finish();
        });

        Button capturaBtn = findViewById(R.id.btnCaptura);
        capturaBtn.setOnClickListener(v -> {
            Intent intent = new Intent(this, RhynRegistroActivity.class);
            startActivity(intent);
        });

        btnSincronizar.setOnClickListener(v -> {

            if (sincronizando) {
                Toast.makeText(this, "Ya hay una sincronización en curso", Toast.LENGTH_SHORT).show();
                return;
            }

            // Checked on the UI thread before anything is started, so an offline tap changes
            // neither the journey nor the button state.
            if (!hayConexion()) {
                Toast.makeText(this, "❌ Sin conexión a Internet", Toast.LENGTH_LONG).show();
                return;
            }

            // Runs on the UI thread before the worker counts pending rows, so whatever this call
            // leaves stored locally is counted in this run.
            JornadaGps.finalizarConUbicacion(this);

            sincronizando = true;
            btnSincronizar.setEnabled(false);

            // Room queries and HTTP calls cannot run on the main thread, so the whole sync runs
            // here and every view change is posted back with runOnUiThread.
            new Thread(() -> {
                try {
                    AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
                    sincronizarPendientes(db);

                } catch (Exception e) {
                    Log.e(TAG, "Error general de sincronización", e);
                    runOnUiThread(() -> {
                        Toast.makeText(this, "❌ Error al sincronizar", Toast.LENGTH_LONG).show();
                        ocultarProgreso();
                    });

                } finally {
                    // Runs on every path, including the early return when nothing is pending, so
                    // the button is always re-enabled.
                    sincronizando = false;
                    runOnUiThread(() -> btnSincronizar.setEnabled(true));
                }
            }).start();
        });
    }

    /**
     * Requires an active network with both INTERNET and VALIDATED capabilities, so a network that
     * has not passed the system's connectivity check (for example a captive portal) counts as
     * offline.
     */
    private boolean hayConexion() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        if (cm == null) {
            return false;
        }

        Network network = cm.getActiveNetwork();
        if (network == null) {
            return false;
        }

        NetworkCapabilities capabilities =
                cm.getNetworkCapabilities(network);

        return capabilities != null &&
                capabilities.hasCapability(
                        NetworkCapabilities.NET_CAPABILITY_INTERNET
                ) &&
                capabilities.hasCapability(
                        NetworkCapabilities.NET_CAPABILITY_VALIDATED
                );
    }

    /**
     * Each pending count is taken once, up front, and their sum is the fixed denominator for the
     * progress bar. For example, 250 records, 40 locations and 10 turnos give total 300, and the
     * first confirmed batch of 100 shows 33%.
     */
    private void sincronizarPendientes(AppDatabase db) {

        int totalRhyn = db.rhynDao().obtenerNoSincronizadas().size();
        int totalUbicaciones = db.ubicacionDao().obtenerNoSincronizadas().size();
        int totalTurnos = db.turnoDao().obtenerPendientes().size();

        int total = totalRhyn + totalUbicaciones + totalTurnos;

        Log.d(TAG, "Pendientes Rhynchophorus: " + totalRhyn);
        Log.d(TAG, "Pendientes ubicaciones: " + totalUbicaciones);
        Log.d(TAG, "Pendientes turnos: " + totalTurnos);

        // With nothing pending, the method returns before the progress bar is shown; the
        // ocultarProgreso call only makes sure it stays hidden.
        if (total == 0) {
            runOnUiThread(() -> {
                Toast.makeText(
                        this,
                        "No hay registros pendientes por sincronizar",
                        Toast.LENGTH_SHORT
                ).show();

                ocultarProgreso();
            });

            return;
        }

        // A one-element array lets both batch methods and TurnoSync increment the same counter, so
        // progress keeps climbing across the three phases instead of restarting.
        int[] progreso = {0};

        // Shown before the URL check; the error path through mostrarErrorSincronizacion hides it
        // again.
        mostrarProgreso();

        String apiUrl = EmpresaConfig.obtenerApiUrl(this);

        if (apiUrl == null || apiUrl.isEmpty()) {
            mostrarErrorSincronizacion("No hay empresa configurada");
            return;
        }

        // Every "/api/" in the configured URL is replaced, so "base/api/" becomes "base/". A URL
        // ending in "/api" has no match and only gains a slash, giving "base/api/".
        String baseUrl = apiUrl.replace("/api/", "/");

        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }

        String endpointRhyn = baseUrl + "synchronize/rhynchophorus.php";
        String endpointUbicaciones = baseUrl + "synchronize/ubicacion.php";

        Log.d(TAG, "Iniciando sincronización de Rhynchophorus");

        // Phases run strictly in order, and a failure returns before later phases start. Batches
        // already confirmed in an earlier phase stay deleted, while later ones remain pending for
        // the next run.
        boolean rhynOk = sincronizarRhynPorLotes(
                db,
                100,
                progreso,
                total,
                endpointRhyn
        );

        if (!rhynOk) {
            mostrarErrorSincronizacion("Error sincronizando Rhynchophorus");
            return;
        }

        Log.d(TAG, "Iniciando sincronización de ubicaciones");

        boolean ubicacionesOk = sincronizarUbicacionesPorLotes(
                db,
                100,
                progreso,
                total,
                endpointUbicaciones
        );

        if (!ubicacionesOk) {
            mostrarErrorSincronizacion("Error sincronizando ubicaciones GPS");
            return;
        }

        Log.d(TAG, "Iniciando sincronización de turnos");

        // TurnoSync receives the same counter, total and progress callback, so its rows continue
        // the percentage where the locations left off.
        boolean turnosOk = TurnoSync.sincronizar(
                this,
                db,
                100,
                progreso,
                total,
                this::actualizarProgreso
        );

        if (!turnosOk) {
            mostrarErrorSincronizacion("Error sincronizando turnos");
            return;
        }

        Log.d(TAG, "Sincronización completa");

        runOnUiThread(() -> {
            ocultarProgreso();

            Toast.makeText(
                    this,
                    "✅ Sincronización completa",
                    Toast.LENGTH_LONG
            ).show();
        });
    }

    /**
     * Each loop pass re-queries the pending rows and takes the first tamanoLote of them. Because
     * confirmed rows are deleted, the next query starts with the following batch. The loop ends
     * with true once the query comes back null or empty, and any rejected or failed batch returns
     * false immediately.
     */
    private boolean sincronizarRhynPorLotes(
            AppDatabase db,
            int tamanoLote,
            int[] progreso,
            int total,
            String endpoint
    ) {

        while (true) {

            List<RhynEntity> pendientes =
                    db.rhynDao().obtenerNoSincronizadas();

            if (pendientes == null || pendientes.isEmpty()) {
                return true;
            }

            int cantidad =
                    Math.min(tamanoLote, pendientes.size());

            // Copies the sublist so the batch is independent of the list the DAO returned.
            List<RhynEntity> lote =
                    new ArrayList<>(pendientes.subList(0, cantidad));

            HttpURLConnection conn = null;

            try {

                JSONArray registros = new JSONArray();

                for (RhynEntity entidad : lote) {
                    registros.put(crearJsonRhyn(entidad));
                }

                JSONObject root = new JSONObject();
                root.put("registros", registros);

                Log.d(
                        TAG,
                        "Enviando lote Rhynchophorus. Registros: "
                                + lote.size()
                );

                URL url = new URL(endpoint);

                conn = (HttpURLConnection)
                        url.openConnection();

                conn.setRequestMethod("POST");
                conn.setRequestProperty(
                        "Content-Type",
                        "application/json; charset=UTF-8"
                );

                // Connect timeout is 20 s and read timeout is 60 s, which leaves the server time
                // to process a 100-record batch.
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(60000);
                conn.setDoOutput(true);

                // Closing the stream finishes the request body before getResponseCode sends it and
                // waits for the reply.
                try (OutputStream os =
                             conn.getOutputStream()) {

                    os.write(
                            root.toString()
                                    .getBytes(StandardCharsets.UTF_8)
                    );

                    os.flush();
                }

                int responseCode =
                        conn.getResponseCode();

                Log.d(
                        TAG,
                        "HTTP Rhynchophorus: "
                                + responseCode
                );

                // Only exactly 200 is accepted; any other status, including other 2xx codes, keeps
                // the whole batch pending.
                if (responseCode != 200) {
                    Log.e(
                            TAG,
                            "Error HTTP sincronizando Rhynchophorus"
                    );

                    return false;
                }

                String response;

                // The "\\A" delimiter makes Scanner return the entire body as one token. An empty
                // body yields "", which makes the JSONObject constructor throw and ends in the
                // catch below.
                try (Scanner scanner =
                             new Scanner(
                                     conn.getInputStream(),
                                     "UTF-8"
                             ).useDelimiter("\\A")) {

                    response =
                            scanner.hasNext()
                                    ? scanner.next()
                                    : "";
                }

                Log.d(
                        TAG,
                        "Respuesta Rhynchophorus: "
                                + response
                );

                JSONObject respuesta =
                        new JSONObject(response);

                boolean success =
                        respuesta.optBoolean(
                                "success",
                                false
                        );

                // The -1 defaults make a response that omits total, procesados or existentes fail
                // the consistency check below.
                int totalServidor =
                        respuesta.optInt("total", -1);

                int procesados =
                        respuesta.optInt(
                                "procesados",
                                -1
                        );

                int existentes =
                        respuesta.optInt(
                                "existentes",
                                -1
                        );

                if (!success) {
                    Log.e(
                            TAG,
                            "PHP rechazó el lote Rhynchophorus: "
                                    + respuesta.optString(
                                            "message"
                            )
                    );

                    return false;
                }

                // Only delete locally when the server accounted for every record in the batch
                boolean respuestaConsistente =
                        totalServidor == lote.size() &&
                                procesados >= 0 &&
                                existentes >= 0 &&
                                (procesados + existentes)
                                        == totalServidor;

                // Example: for a batch of 100, total 100 with 97 procesados and 3 existentes
                // passes. With 97 and 2 it fails, and the batch is neither deleted nor retried in
                // this run.
                if (!respuestaConsistente) {

                    Log.e(
                            TAG,
                            "Respuesta inconsistente en Rhynchophorus"
                    );

                    return false;
                }

                // Rows are deleted one by one and progress is updated after each deletion, so the
                // bar reflects records actually removed locally.
                for (RhynEntity entidad : lote) {

                    db.rhynDao()
                            .eliminarPorId(
                                    entidad.id
                            );

                    progreso[0]++;

                    actualizarProgreso(
                            progreso[0],
                            total
                    );
                }

                Log.d(
                        TAG,
                        "Lote Rhynchophorus confirmado."
                                + " Nuevos: "
                                + procesados
                                + " | Existentes: "
                                + existentes
                );

            } catch (Exception e) {

                // JSON building, I/O and response parsing errors all end the run here, keeping the
                // current batch and everything after it.
                Log.e(
                        TAG,
                        "Error sincronizando lote Rhynchophorus",
                        e
                );

                return false;

            } finally {

                // The finally block also runs on the early returns inside try, so the connection
                // is released on every path.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * fechaHora is split at its first space only. For example, "A B C" gives fecha "A" and hora "B
     * C". A null value, or one without a space, sends both fields as empty strings.
     */
    private JSONObject crearJsonRhyn(
            RhynEntity entidad
    ) throws Exception {

        JSONObject json = new JSONObject();

        String fecha = "";
        String hora = "";

        if (entidad.fechaHora != null
                && entidad.fechaHora.contains(" ")) {

            String[] partes =
                    entidad.fechaHora.split(
                            " ",
                            2
                    );

            fecha = partes[0];

            if (partes.length > 1) {
                hora = partes[1];
            }
        }

        json.put("uuid", entidad.uuid);
        json.put("android_id", entidad.androidId);
        json.put("latitud", entidad.latitud);
        json.put("longitud", entidad.longitud);
        json.put("operario", entidad.operario);
        json.put("plantacion", entidad.plantacion);
        json.put("trampa", entidad.trampa);
        json.put("hembras", entidad.hembras);
        json.put("machos", entidad.machos);
        json.put("cebo", entidad.cebo);
        json.put("feromona", entidad.feromona);
        json.put("fecha", fecha);
        json.put("hora", hora);

        return json;
    }

    /**
     * Uses the same batch-and-confirm protocol as the Rhynchophorus upload against the location
     * endpoint, with its own log tag. It adds an errores count, which defaults to 0 when absent,
     * unlike the other counts.
     */
    private boolean sincronizarUbicacionesPorLotes(
            AppDatabase db,
            int tamanoLote,
            int[] progreso,
            int total,
            String endpoint
    ) {

        while (true) {

            List<UbicacionEntity> pendientes =
                    db.ubicacionDao().obtenerNoSincronizadas();

            if (pendientes == null || pendientes.isEmpty()) {
                return true;
            }

            int cantidad =
                    Math.min(tamanoLote, pendientes.size());

            List<UbicacionEntity> lote =
                    new ArrayList<>(pendientes.subList(0, cantidad));

            HttpURLConnection conn = null;

            try {

                JSONArray registros = new JSONArray();

                for (UbicacionEntity ubicacion : lote) {

                    // Local field names latitude and longitude are sent as "latitud" and
                    // "longitud" to match the Rhynchophorus payload keys.
                    JSONObject json = new JSONObject();

                    json.put("uuid", ubicacion.uuid);
                    json.put("latitud", ubicacion.latitude);
                    json.put("longitud", ubicacion.longitude);
                    json.put("operario", ubicacion.operario);
                    json.put("origen", ubicacion.origen);
                    json.put("timestamp", ubicacion.timestamp);

                    registros.put(json);
                }

                JSONObject root = new JSONObject();
                root.put("registros", registros);

                Log.d("SYNC_UBICACION", "Enviando lote. Registros: " + lote.size());

                URL url = new URL(endpoint);

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty(
                        "Content-Type",
                        "application/json; charset=UTF-8"
                );

                conn.setConnectTimeout(20000);
                conn.setReadTimeout(60000);
                conn.setDoOutput(true);

                try (OutputStream os = conn.getOutputStream()) {
                    os.write(
                            root.toString()
                                    .getBytes(StandardCharsets.UTF_8)
                    );
                    os.flush();
                }

                int responseCode = conn.getResponseCode();
                Log.d("SYNC_UBICACION", "HTTP: " + responseCode);

                // As in the Rhynchophorus upload, any status other than 200 keeps the batch and
                // stops the run.
                if (responseCode != 200) {
                    Log.e("SYNC_UBICACION", "Error HTTP sincronizando ubicaciones");
                    return false;
                }

                String response;

                try (Scanner scanner =
                             new Scanner(
                                     conn.getInputStream(),
                                     "UTF-8"
                             ).useDelimiter("\\A")) {

                    response =
                            scanner.hasNext()
                                    ? scanner.next()
                                    : "";
                }

                Log.d("SYNC_UBICACION", "Respuesta PHP: " + response);

                JSONObject respuesta =
                        new JSONObject(response);

                boolean success =
                        respuesta.optBoolean("success", false);

                int totalServidor =
                        respuesta.optInt("total", -1);

                int procesados =
                        respuesta.optInt("procesados", -1);

                int existentes =
                        respuesta.optInt("existentes", -1);

                int errores =
                        respuesta.optInt("errores", 0);

                if (!success) {
                    Log.e("SYNC_UBICACION", "El servidor rechazó el lote");
                    return false;
                }

                // Only delete locally when the server accounted for every record without errors
                boolean respuestaConsistente =
                        totalServidor == lote.size() &&
                                procesados >= 0 &&
                                existentes >= 0 &&
                                errores == 0 &&
                                (procesados + existentes) == totalServidor;

                if (!respuestaConsistente) {
                    Log.e(
                            "SYNC_UBICACION",
                            "Respuesta inconsistente en ubicaciones"
                    );

                    return false;
                }

                // Progress continues from wherever the Rhynchophorus phase left the shared
                // counter.
                for (UbicacionEntity ubicacion : lote) {

                    db.ubicacionDao()
                            .eliminarPorId(ubicacion.id);

                    progreso[0]++;

                    actualizarProgreso(
                            progreso[0],
                            total
                    );
                }

                Log.d(
                        "SYNC_UBICACION",
                        "Lote confirmado."
                                + " Nuevas: "
                                + procesados
                                + " | Existentes: "
                                + existentes
                );

            } catch (Exception e) {

                Log.e(
                        "SYNC_UBICACION",
                        "Error sincronizando ubicaciones",
                        e
                );

                return false;

            } finally {

                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Callable from the worker thread because the toast and the view changes are posted to the UI
     * thread. The message is accurate because deletion happens only after a batch is confirmed.
     */
    private void mostrarErrorSincronizacion(String mensaje) {

        runOnUiThread(() -> {
            ocultarProgreso();

            Toast.makeText(
                    this,
                    "❌ "
                            + mensaje
                            + ". Los registros pendientes se conservaron.",
                    Toast.LENGTH_LONG
            ).show();
        });
    }

    /**
     * Posts a single JSON object with shorter timeouts (15 s connect, 20 s read). It returns the
     * server's "success" flag, treating a non-200 status, an exception or a missing flag as false.
     */
    private boolean enviarJson(
            String direccion,
            JSONObject json
    ) {

        HttpURLConnection conn = null;

        try {

            URL url = new URL(direccion);
            conn = (HttpURLConnection)
                    url.openConnection();

            conn.setRequestMethod("POST");
            conn.setRequestProperty(
                    "Content-Type",
                    "application/json; charset=UTF-8"
            );
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);

            try (OutputStream os =
                         conn.getOutputStream()) {

                os.write(
                        json.toString()
                                .getBytes(StandardCharsets.UTF_8)
                );
                os.flush();
            }

            int responseCode =
                    conn.getResponseCode();

            if (responseCode != 200) {
                Log.e(
                        TAG,
                        "Error HTTP: "
                                + responseCode
                );

                return false;
            }

            String response;

            try (Scanner scanner =
                         new Scanner(
                                 conn.getInputStream(),
                                 "UTF-8"
                         ).useDelimiter("\\A")) {

                response =
                        scanner.hasNext()
                                ? scanner.next()
                                : "";
            }

            Log.d(
                    TAG,
                    "Respuesta servidor: "
                            + response
            );

            // An empty or non-JSON body throws here and is turned into false by the catch.
            return new JSONObject(response)
                    .optBoolean(
                            "success",
                            false
                    );

        } catch (Exception e) {

            Log.e(
                    TAG,
                    "Error de conexión: "
                            + direccion,
                    e
            );

            return false;

        } finally {

            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Resets the bar and the label to 0 each time a run starts, so values from a previous run are
     * not shown.
     */
    private void mostrarProgreso() {
        runOnUiThread(() -> {
            layoutProgress.setVisibility(View.VISIBLE);
            progresoSincronizacion.setVisibility(View.VISIBLE);
            tvProgressPercent.setVisibility(View.VISIBLE);

            progresoSincronizacion.setProgress(0);
            tvProgressPercent.setText("0%");
        });
    }

    /**
     * Float arithmetic keeps the fraction before truncating; for example, 1 of 3 gives 33.3, shown
     * as 33%. The batch methods only call this after total has been checked to be non-zero.
     */
    private void actualizarProgreso(int actual, int total) {
        int porcentaje = (int) ((actual * 100f) / total);

        runOnUiThread(() -> {
            progresoSincronizacion.setProgress(porcentaje);
            tvProgressPercent.setText(porcentaje + "%");
        });
    }
    /**
     * Touches views directly, so it must run on the UI thread; each call in this class is made
     * inside runOnUiThread.
     */
    private void ocultarProgreso() {

        layoutProgress.setVisibility(View.GONE);
        progresoSincronizacion.setVisibility(View.GONE);
        tvProgressPercent.setVisibility(View.GONE);
    }
    /**
     * The observer is bound to this activity's lifecycle. Each change to the table, including
     * deletes made by a sync or by the row button, redraws the list without an explicit refresh.
     */
    private void cargarYMostrarRhynchophorus() {
        AppDatabase db = AppDatabase.getDatabase(getApplicationContext());

        db.rhynDao().observarTodas().observe(this, lista -> {
            if (lista != null) {
                mostrarRhynchophorusEnPantalla(lista);
            }
        });
    }
    /**
     * Rebuilds the table from scratch on every emission: a header row, then one row per record,
     * with the background alternating by index (even rows white).
     */
    private void mostrarRhynchophorusEnPantalla(List<com.fenrifen.vosk.RhynEntity> lista) {
        TableLayout tabla = findViewById(R.id.tablaRhyn);
        tabla.removeAllViews();

        TableRow encabezado = new TableRow(this);
        encabezado.setBackgroundColor(Color.parseColor("#2E7D32"));

        encabezado.addView(crearCelda("ID", true));
        encabezado.addView(crearCelda("Plantación", true));
        encabezado.addView(crearCelda("Trampa", true));
        encabezado.addView(crearCelda("Hembras", true));
        encabezado.addView(crearCelda("Machos", true));
        encabezado.addView(crearCelda("Cebo", true));
        encabezado.addView(crearCelda("Feromona", true));
        encabezado.addView(crearCelda("Operario", true));
        encabezado.addView(crearCelda("Eliminar", true));

        tabla.addView(encabezado);
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat formatoHora = new SimpleDateFormat("HH:mm", Locale.getDefault());
        int color1 = Color.WHITE;
        int color2 = Color.parseColor("#F0F0F0");

        for (int i = 0; i < lista.size(); i++) {
            RhynEntity e = lista.get(i);

            TableRow fila = new TableRow(this);
            fila.setBackgroundColor(i % 2 == 0 ? color1 : color2);

            fila.addView(crearCelda(String.valueOf(e.id), false));
            fila.addView(crearCelda(e.plantacion, false));
            fila.addView(crearCelda(e.trampa, false));
            fila.addView(crearCelda(String.valueOf(e.hembras), false));
            fila.addView(crearCelda(String.valueOf(e.machos), false));
            fila.addView(crearCelda(e.cebo, false));
            fila.addView(crearCelda(e.feromona, false));
            fila.addView(crearCelda(String.valueOf(e.operario), false));

            Button btnEliminar = new Button(this);
            btnEliminar.setText("🗑️");
            // The lambda captures this row's entity, so each button deletes its own record id.
            btnEliminar.setOnClickListener(v -> confirmarEliminar(e.id));
            fila.addView(btnEliminar);

            tabla.addView(fila);
        }
    }
    /**
     * Deletion happens only from the dialog's positive button; the negative button has no listener
     * and just dismisses the dialog.
     */
    private void confirmarEliminar(int id) {
        new AlertDialog.Builder(this)
                .setTitle("Eliminar registro")
                .setMessage("¿Deseas eliminar este registro de Rhynchophorus?")
                .setPositiveButton("Eliminar", (d, w) -> eliminarRegistro(id))
                .setNegativeButton("Cancelar", null)
                .show();
    }
    /**
     * The DAO call runs off the main thread. The table updates through the observer rather than
     * here, and a failure is only logged, with no message to the user.
     */
    private void eliminarRegistro(int id) {
        new Thread(() -> {
            try {
                AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
                db.rhynDao().eliminarPorId(id);

                runOnUiThread(() ->
                        Toast.makeText(this, "Registro eliminado", Toast.LENGTH_SHORT).show()
                );

            } catch (Exception e) {
                Log.e(TAG, "Error eliminando registro", e);
            }
        }).start();
    }
    /**
     * Builds one table cell, styled for either the header or a body row. Null text is shown as an
     * empty cell, so nullable entity fields such as cebo or feromona can be passed directly.
     */
    private TextView crearCelda(String texto, boolean esEncabezado) {
        TextView tv = new TextView(this);
        tv.setText(texto != null ? texto : "");
        tv.setPadding(20, 12, 20, 12);
        tv.setTextColor(esEncabezado ? Color.WHITE : Color.DKGRAY);
        tv.setTextSize(esEncabezado ? 15 : 14);
        tv.setGravity(Gravity.CENTER);

        // Each cell gets its own drawable, giving it a 1 px light-gray border and its own fill
        // colour.
        GradientDrawable borde = new GradientDrawable();
        borde.setColor(esEncabezado ? Color.parseColor("#2E7D32") : Color.parseColor("#FAFAFA"));
        borde.setStroke(1, Color.LTGRAY);
        tv.setBackground(borde);
        tv.setTypeface(null, esEncabezado ? Typeface.BOLD : Typeface.NORMAL);
        return tv;
    }
}
