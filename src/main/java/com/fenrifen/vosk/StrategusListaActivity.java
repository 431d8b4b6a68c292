/*
 * Shows the rows from strategusDao().observarTodas() in a table with a delete button on each row,
 * and uploads pending local data to the company server when asked. The table is fed by a LiveData
 * observer that is registered once, so it redraws whenever the stored rows change. The sync button
 * first runs validarJornada on a worker thread, which requires a complete jornada for every
 * pending date. If that passes, sincronizarPendientes posts Strategus rows, origen 10 locations,
 * finished shifts and origen 10 jornadas, in that order, and stops at the first failure. An
 * AtomicBoolean stops a second run from starting while one is active, and a shared counter drives
 * the progress bar.
 */
package com.fenrifen.vosk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategusListaActivity extends AppCompatActivity {
    /**
     * Container for the progress bar and percent label. Sync code shows it when a run starts and
     * hides it when the run finishes or fails.
     */
    private LinearLayout layoutProgress;
    private android.widget.ProgressBar progresoSincronizacion;
    private android.widget.TextView tvProgressPercent;
    /**
     * Set to true by compareAndSet when a sync starts and back to false when validation fails or
     * the sync thread ends, so repeated taps while a run is active do nothing.
     */
    private final AtomicBoolean sincronizando = new AtomicBoolean(false);
    /**
     * Guards cargarYMostrar so the LiveData observer is attached only once per activity instance,
     * even if the method is called again.
     */
    private boolean observandoStrategus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_strategus);

        // The observer delivers data asynchronously on the main thread, so it first fires after
        // onCreate returns. By then the progress views below have been found.
        cargarYMostrar();
        layoutProgress = findViewById(R.id.layoutProgress);
        progresoSincronizacion = findViewById(R.id.progresoSincronizacion);
        tvProgressPercent = findViewById(R.id.tvProgressPercent);


        Button inicioBtn = findViewById(R.id.btnInicio);
        // Ends the GPS jornada before going back to the menu. finish() removes this screen from
        // the back stack.
        inicioBtn.setOnClickListener(v -> {
            if (JornadaGps.estaActiva(this)) {
                JornadaGps.finalizar(this);
            }
            Intent i = new Intent(this, MenuActivity.class);
            startActivity(i);
            finish();
        });

        Button capturaBtn = findViewById(R.id.btnCaptura);
        // Opens the capture screen without finishing this one. New rows saved there reach the
        // table through the LiveData observer when the user returns.
        capturaBtn.setOnClickListener(v -> {
            Intent i = new Intent(this, StrategusRegistroActivity.class);
            startActivity(i);
        });

        Button btnSincronizar = findViewById(R.id.btnSincronizar);
        // The guards run in this order: an active GPS jornada blocks sync, then a missing
        // connection, then a run already in progress. Only a tap that passes all three starts a
        // thread.
        btnSincronizar.setOnClickListener(v -> {
            if (JornadaGps.estaActiva(this)) {
                Toast.makeText(this, "\ud83d\uded1 Debes finalizar la jornada antes de sincronizar.", Toast.LENGTH_LONG).show();
                return;
            }

            if (!hayConexion()) {
                Toast.makeText(this, "\u274c Sin conexi\u00f3n a internet", Toast.LENGTH_SHORT).show();
                return;
            }

            // compareAndSet lets exactly one caller move the flag from false to true, so
            // overlapping taps cannot start two uploads.
            if (!sincronizando.compareAndSet(false, true)) {
                return;
            }

            // validarJornada queries the database, so it runs off the main thread. Its result is
            // then handed back to the UI thread to choose the next step.
            new Thread(() -> {
                boolean jornadaValida = validarJornada();

                runOnUiThread(() -> {
                    // A failed check clears the flag and sends the user to the jornada product
                    // screen so the missing jornada data can be entered.
                    if (!jornadaValida) {
                        sincronizando.set(false);
                        Intent i = new Intent(this, JornadaStrategusProductoActivity.class);
                        startActivity(i);
                    } else {
                        // The upload needs a second worker thread because this branch runs on the
                        // UI thread.
                        new Thread(() -> {
                            AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
                            sincronizarPendientes(db);

                            // Both reset calls run after every return from sincronizarPendientes,
                            // whether it uploaded, found nothing pending or stopped on an error.
                            // The flag is cleared only after they finish.
                            db.strategusDao().resetearAutoincrement();
                            db.strategusDao().resetearAutoincrementUbicacion();
                            sincronizando.set(false);
                        }).start();
                    }
                });
            }).start();

        });
    }



        /**
         * Returns true when nothing is pending, or when every pending date for the saved operario
         * has a jornada with origen 10, a non-blank producto and a positive cantidad. Returns
         * false on the first date that fails, or when no operario is saved (default 0).
         */
        private boolean validarJornada() {

        SharedPreferences prefs = getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);
        int operario = prefs.getInt("operario", 0);

        if (operario <= 0) {
            Log.w("JORNADA", "\u274c No hay operario seleccionado");
            return false;
        }

        AppDatabase db = AppDatabase.getDatabase(getApplicationContext());

        List<StrategusEntity> strategusPendientes =
                db.strategusDao().obtenerNoSincronizadas();

        // With no unsynced Strategus rows there is nothing to attach a jornada to, so validation
        // passes without reading any dates.
        if (strategusPendientes == null || strategusPendientes.isEmpty()) {
            Log.d("JORNADA", "\u2705 No hay pendientes. No se requiere validar jornada.");
            return true;
        }

        List<String> fechas =
                db.strategusDao().obtenerFechasPendientesPorOperario(
                        String.valueOf(operario)
                );

        Log.d("JORNADA", "Fechas encontradas: " + fechas);

        // Pending rows with no matching dates for this operario are treated as a failure rather
        // than a pass, because no jornada could be checked.
        if (fechas == null || fechas.isEmpty()) {
            Log.w("JORNADA", "\u274c Hay Strategus pendientes pero no se encontraron fechas.");
            return false;
        }

        for (String fecha : fechas) {

            // The jornada id is the date with dashes removed, then the operario number, then 10.
            // For operario 7, a date written yyyy-MM-dd gives the id yyyyMMdd710.
            String fechaId = fecha.replace("-", "");
            String idJornada = fechaId + operario + "10";

            Log.d("JORNADA", "Buscando jornada: " + idJornada + " para fecha " + fecha);

            JornadaEntity jornada =
                    db.jornadaDao().obtenerPorId(idJornada);

            // The origen check rejects a record that has this id but was stored with a different
            // origen.
            if (jornada == null || jornada.origen != 10) {
                Log.w("JORNADA", "\u274c FALTA JORNADA STRATEGUS PARA: " + fecha);
                return false;
            }

            if (jornada.producto == null || jornada.producto.trim().isEmpty()) {
                Log.w("JORNADA", "\u274c JORNADA SIN PRODUCTO: " + fecha);
                return false;
            }

            if (jornada.cantidad <= 0) {
                Log.w("JORNADA", "\u274c JORNADA SIN CANTIDAD: " + fecha);
                return false;
            }
        }

        return true;
    }

    /**
     * Only checks that the active network reports itself connected. The server can still be
     * unreachable, and that case surfaces later as a failed request.
     */
    private boolean hayConexion() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();
        return active != null && active.isConnected();
    }

    /**
     * Counts everything pending before sending anything, so the progress bar has a fixed
     * denominator. It then runs the four upload stages in order and ends at the first stage that
     * fails; batches already confirmed stay marked or deleted. Example: 150 Strategus rows, 30
     * locations, no shifts and 1 jornada give a total of 181. After the first batch of 100 the bar
     * shows 100*100/181, which is 55%.
     */
    private void sincronizarPendientes(AppDatabase db) {

        int totalStrategus = db.strategusDao().obtenerNoSincronizadas().size();

        // Only origen 10 locations are counted, using the same filter that
        // sincronizarUbicacionesPorLotes applies, so the count matches what that method sends.
        List<UbicacionEntity> pendientesUbic = db.ubicacionDao().obtenerNoSincronizadas();
        List<UbicacionEntity> pendientes = new ArrayList<>();
        if (pendientesUbic != null) {
            for (UbicacionEntity u : pendientesUbic) {
                if (u.origen == 10) {
                    pendientes.add(u);
                }
            }
        }

        List<JornadaEntity> pendientesJornada = db.jornadaDao().obtenerPendientes();
        List<JornadaEntity> jornadasPendientes = new ArrayList<>();
        if (pendientesJornada != null) {
            for (JornadaEntity j : pendientesJornada) {
                if (j.origen == 10) {
                    jornadasPendientes.add(j);
                }
            }
        }
        int totalUbic = pendientes.size();
        int totalJornadas = jornadasPendientes.size();
        // Shifts are counted with the same readiness filter the shift upload uses, so shifts
        // missing entrada or salida are excluded from the total.
        int totalTurnos = obtenerTurnosStrategusListos(db).size();
        int total = totalStrategus + totalUbic + totalJornadas + totalTurnos;

        // Returning here also keeps actualizarProgreso from ever dividing by a zero total.
        if (total == 0) {
            runOnUiThread(() ->
                    Toast.makeText(this,
                            "No hay datos pendientes por sincronizar",
                            Toast.LENGTH_SHORT).show()
            );
            return;
        }

        // One-element array so the batch methods can advance a counter shared across all stages
        // and keep a single running percentage.
        final int[] progreso = {0};

        runOnUiThread(() -> {
            layoutProgress.setVisibility(View.VISIBLE);
            progresoSincronizacion.setVisibility(View.VISIBLE);
            tvProgressPercent.setVisibility(View.VISIBLE);

            progresoSincronizacion.setProgress(0);
            tvProgressPercent.setText("0%");
        });

        // 1 Strategus por lotes
        boolean okStrategus = sincronizarStrategusPorLotes(db, 100, progreso, total);

        if (!okStrategus) {
            mostrarErrorSincronizacion();
            return;
        }
        // 2 Ubicaciones por lotes
        boolean okUbic = sincronizarUbicacionesPorLotes(db, 100, progreso, total);
        if (!okUbic) {
            mostrarErrorSincronizacion();
            return;
        }

        // Shifts are sent after locations and before jornadas. A failure here means no jornada is
        // posted in this run.
        boolean okTurnos = sincronizarTurnosStrategusPorLotes(db, 100, progreso, total);
        if (!okTurnos) {
            mostrarErrorSincronizacion();
            return;
        }


        // 3 Jornadas
        for (JornadaEntity j : jornadasPendientes) {

            HttpURLConnection conn = null;
            try {
                JSONObject json = new JSONObject();
                json.put("id_jornada", j.id_jornada);
                json.put("operario", j.operario);
                json.put("fecha", j.fecha);
                json.put("producto", j.producto);
                json.put("cantidad", j.cantidad);
                json.put("origen", j.origen);

                // The device id is attached to each jornada payload.
                String androidId = android.provider.Settings.Secure.getString(
                        getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID
                );
                json.put("android_id", androidId);

                String apiUrl = EmpresaConfig.obtenerApiUrl(this);
                if (apiUrl == null || apiUrl.isEmpty()) {
                    Log.e("SYNC", "No hay empresa configurada");
                    mostrarErrorSincronizacion();
                    return;
                }
                // Removes the /api/ segment from the configured address, so the synchronize
                // scripts are reached beside api rather than under it.
                String baseUrl = apiUrl.replace("/api/", "/");

                URL url = new URL(baseUrl + "synchronize/product.php");

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                os.write(json.toString().getBytes("UTF-8"));
                os.close();

                int response = conn.getResponseCode();

                if (response < 200 || response >= 300) {
                    conn.disconnect();
                    mostrarErrorSincronizacion();
                    return;
                }

                // The \A delimiter matches only at the start of input, so next() returns the whole
                // body as one token. An empty body yields an empty string, which JSONObject
                // rejects by throwing, and the catch below then treats it as a failure.
                java.util.Scanner s = new java.util.Scanner(conn.getInputStream())
                        .useDelimiter("\\A");

                String responseBody = s.hasNext() ? s.next() : "";
                s.close();

                JSONObject resJson = new JSONObject(responseBody);

                // A 2xx status alone is not enough: the body must also carry success set to true.
                if (!resJson.optBoolean("success", false)) {
                    conn.disconnect();
                    mostrarErrorSincronizacion();
                    return;
                }

                db.jornadaDao().marcarSincronizado(j.id_jornada);
                db.jornadaDao().eliminarSincronizadas();

                conn.disconnect();

            } catch (Exception e) {
                Log.e("SYNC", "Error jornada", e);
                if (conn != null) {
                    conn.disconnect();
                }
                mostrarErrorSincronizacion();
                return;
            }

            progreso[0]++;
            actualizarProgreso(progreso[0], total);
        }

        // Purges synced Strategus rows once more after every stage has succeeded, then ends the
        // GPS jornada and hides the progress views on the UI thread.
        db.strategusDao().eliminarSincronizadas();
        runOnUiThread(() -> {
            JornadaGps.finalizar(this);
            Toast.makeText(this,
                    "\u2705 Sincronizaci\u00f3n completa",
                    Toast.LENGTH_SHORT).show();

            layoutProgress.setVisibility(View.GONE);
            progresoSincronizacion.setVisibility(View.GONE);
            tvProgressPercent.setVisibility(View.GONE);
        });
    }
    /**
     * Pending shifts qualify only with origen 10 and both entrada and salida non-blank, so shifts
     * still open are left for a later run. A null query result gives an empty list, which callers
     * read as nothing to send.
     */
    private List<TurnoEntity> obtenerTurnosStrategusListos(AppDatabase db) {

        List<TurnoEntity> pendientes = db.turnoDao().obtenerPendientes();

        List<TurnoEntity> filtrados = new ArrayList<>();

        if (pendientes == null) return filtrados;

        for (TurnoEntity t : pendientes) {

            // SOLO Strategus
            if (t.origen != 10) continue;

            // Debe tener entrada y salida
            if (t.entrada == null || t.entrada.trim().isEmpty()) continue;
            if (t.salida == null || t.salida.trim().isEmpty()) continue;

            filtrados.add(t);
        }

        return filtrados;
    }
    /**
     * Sends ready shifts in batches until none remain. A non-positive batch size fails at once
     * instead of looping with empty batches. Each batch is accepted only if the server echoes a
     * matching count.
     */
    private boolean sincronizarTurnosStrategusPorLotes(
            AppDatabase db,
            int tamanoLote,
            int[] progreso,
            int total
    ) {

        if (tamanoLote <= 0) {
            return false;
        }

        while (true) {

            // The list is queried again on each pass. Confirmed shifts are marked and purged
            // below, so each pass takes the next group and the loop ends when the query comes back
            // empty.
            List<TurnoEntity> pendientes = obtenerTurnosStrategusListos(db);

            if (pendientes.isEmpty()) {
                Log.i("SYNC_TURNOS", "No hay turnos Strategus listos para sincronizar");
                return true;
            }

            int tamano = Math.min(tamanoLote, pendientes.size());

            List<TurnoEntity> lote = new ArrayList<>(
                    pendientes.subList(0, tamano)
            );

            HttpURLConnection conn = null;

            try {

                JSONObject root = new JSONObject();
                JSONArray registros = new JSONArray();

                for (TurnoEntity t : lote) {

                    JSONObject json = new JSONObject();
                    json.put("uuid", t.uuid);
                    json.put("operario", t.operario);
                    json.put("origen", t.origen);

                    json.put("entrada", t.entrada);
                    json.put("salida", t.salida);

                    json.put("dispositivo", t.dispositivo);
                    json.put("sdk", t.sdk);
                    json.put("version_android", t.version_android);
                    json.put("version_app", t.version_app);
                    json.put("android_id", t.android_id);

                    registros.put(json);
                }

                root.put("registros", registros);

                String apiUrl =
                        EmpresaConfig.obtenerApiUrl(this);

                if (apiUrl == null || apiUrl.isEmpty()) {
                    Log.e("SYNC_TURNOS", "No hay empresa configurada");
                    return false;
                }

                String baseUrl = apiUrl.replace("/api/", "/");

                URL url = new URL(baseUrl + "synchronize/turno.php");

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                conn.setDoOutput(true);

                // try-with-resources closes the request stream before the response code is read.
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(root.toString().getBytes("UTF-8"));
                    os.flush();
                }

                int responseCode = conn.getResponseCode();

                if (responseCode < 200 || responseCode >= 300) {
                    Log.e("SYNC_TURNOS", "Error HTTP: " + responseCode);
                    return false;
                }

                String response;

                try (java.util.Scanner scanner =
                             new java.util.Scanner(conn.getInputStream())
                                     .useDelimiter("\\A")) {
                    response = scanner.hasNext() ? scanner.next() : "";
                }

                Log.d("SYNC_TURNOS", "Respuesta servidor: " + response);

                JSONObject respuesta = new JSONObject(response);

                if (!respuesta.optBoolean("success", false)) {
                    Log.e("SYNC_TURNOS", "El servidor rechaz\u00f3 el lote");
                    return false;
                }

                // total defaults to -1, so a response without that field can never equal the batch
                // size and is rejected.
                int totalServidor =
                        respuesta.optInt("total", -1);

                int procesados =
                        respuesta.optInt("procesados", 0);

                int existentes =
                        respuesta.optInt("existentes", 0);

                // Both counts must match the batch size. For a batch of 100, total 100 with 97
                // processed and 3 already existing is accepted; 97 processed with no existing is
                // rejected.
                if (totalServidor != lote.size()
                        || procesados + existentes != lote.size()) {
                    Log.e("SYNC_TURNOS", "El servidor no confirm\u00f3 todos los turnos");
                    return false;
                }

                // Progress advances per shift, not per batch, so the bar moves in steps matching
                // the counted total.
                for (TurnoEntity t : lote) {

                    db.turnoDao().marcarComoSincronizado(t.uuid);

                    progreso[0]++;
                    actualizarProgreso(progreso[0], total);
                }

                db.turnoDao().eliminarSincronizados();

                Log.i("SYNC_TURNOS", "Lote confirmado: " + lote.size());

            } catch (Exception e) {

                Log.e("SYNC_TURNOS", "Error sincronizando turnos Strategus", e);
                return false;

            } finally {

                // The finally block disconnects on every exit path: success, early return or
                // exception.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
    /**
     * Posts unsynced Strategus rows in batches of up to tamanoLote, querying again after each
     * batch. It returns true only once the query comes back null or empty, and false on the first
     * HTTP error, rejected body or exception.
     */
    private boolean sincronizarStrategusPorLotes(AppDatabase db, int tamanoLote, int[] progreso, int total) {

        while (true) {

            List<StrategusEntity> pendientes = db.strategusDao().obtenerNoSincronizadas();

            if (pendientes == null || pendientes.isEmpty()) {
                break;
            }

            // tomar hasta tamanoLote registros
            int tamano = Math.min(tamanoLote, pendientes.size());
            List<StrategusEntity> lote = new ArrayList<>(pendientes.subList(0, tamano));

            Log.d("SYNC", "Enviando lote de " + lote.size() + " Strategus");

            HttpURLConnection conn = null;
            try {
                JSONObject root = new JSONObject();
                JSONArray registros = new JSONArray();

                for (StrategusEntity s : lote) {

                    JSONObject json = new JSONObject();

                    String fecha = "";
                    String hora = "";

                    // fechahora is split at spaces into date and time. A value with no space, or
                    // null, sends both fields empty. For "d t" the first part becomes fecha and
                    // the second becomes hora.
                    if (s.fechahora != null && s.fechahora.contains(" ")) {
                        String[] partes = s.fechahora.split(" ");
                        fecha = partes[0];
                        hora = partes.length > 1 ? partes[1] : "";
                    }

                    json.put("uuid", s.uuid);
                    json.put("plantacion", s.plantacion);
                    json.put("operario", s.operario);
                    json.put("lote", s.lote);
                    // Null text fields are sent as empty strings so every record carries the same
                    // keys.
                    json.put("entrada", s.entrada != null ? s.entrada : "");
                    json.put("salida", s.salida != null ? s.salida : "");
                    json.put("palma_old", s.palma_old != null ? s.palma_old : "");
                    json.put("cantidad", s.cantidad != null ? s.cantidad : "");
                    json.put("fecha", fecha);
                    json.put("hora", hora);
                    // Every record is sent with estado set to pendiente, whatever its local state.
                    json.put("estado", "pendiente");
                    json.put("latitud", s.latitud);
                    json.put("longitud", s.longitud);

                    Log.d("SYNC", "JSON STRATEGUS: " + json.toString());
                    Log.d("SYNC", "UUID ENVIADO: [" + s.uuid + "]");
                    registros.put(json);
                }

                root.put("registros", registros);

                String apiUrl = EmpresaConfig.obtenerApiUrl(this);

                if (apiUrl == null || apiUrl.isEmpty()) {
                    Log.e("SYNC", "No hay empresa configurada");
                    return false;
                }

                String baseUrl = apiUrl.replace("/api/", "/");

                URL url = new URL(baseUrl + "synchronize/strategus.php");

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                os.write(root.toString().getBytes("UTF-8"));
                os.flush();
                os.close();

                int responseCode = conn.getResponseCode();
                Log.d("SYNC", "ResponseCode lote: " + responseCode);

                // Only a 2xx status goes on to read the body. Any other status disconnects and
                // stops the whole sync.
                if (responseCode >= 200 && responseCode < 300) {

                    java.util.Scanner scanner = new java.util.Scanner(conn.getInputStream())
                            .useDelimiter("\\A");

                    String response = scanner.hasNext() ? scanner.next() : "";
                    scanner.close();

                    Log.d("SYNC", "Respuesta lote: " + response);

                    JSONObject respuesta = new JSONObject(response);
                    boolean success = respuesta.optBoolean("success", false);

                    if (!success) {
                        Log.e("SYNC", "Servidor rechaz\u00f3 lote");
                        conn.disconnect();
                        return false;
                    }
                    // Each row in the batch is marked by uuid and counted toward progress, then
                    // synced rows are purged before the next query.
                    for (StrategusEntity s : lote) {

                        db.strategusDao().marcarComoSincronizado(s.uuid);

                        progreso[0]++;
                        actualizarProgreso(progreso[0], total);
                    }
                    db.strategusDao().eliminarSincronizadas();
                    conn.disconnect();

                    Log.d("SYNC", "\u2705 Lote completado: " + lote.size());

                } else {

                    Log.e("SYNC", "HTTP error: " + responseCode);
                    conn.disconnect();
                    return false;
                }

            } catch (Exception e) {
                Log.e("SYNC", "\u274c Error enviando lote", e);
                if (conn != null) {
                    conn.disconnect();
                }
                return false;
            }
        }

        return true;
    }

    /**
     * Always posts to the UI thread, because callers run on the sync worker thread. The toast
     * tells the user that unsent rows are still stored locally.
     */
    private void mostrarErrorSincronizacion() {
        runOnUiThread(() -> {
            Toast.makeText(this,
                    "\u26a0\ufe0f Sincronizaci\u00f3n detenida. Los datos pendientes permanecen guardados.",
                    Toast.LENGTH_LONG).show();

            layoutProgress.setVisibility(View.GONE);
            progresoSincronizacion.setVisibility(View.GONE);
            tvProgressPercent.setVisibility(View.GONE);
        });
    }
    /**
     * Converts the running count to a whole percentage using float math and truncation. For 100 of
     * 181 that is 55.2, shown as 55. The view update is posted to the UI thread.
     */
    private void actualizarProgreso(int actual, int total) {

        int percent = (int) ((actual * 100f) / total);

        runOnUiThread(() -> {
            progresoSincronizacion.setProgress(percent);
            tvProgressPercent.setText(percent + "%");
        });
    }

    /**
     * Attaches the observer only on the first call. Later calls, such as the one after a delete,
     * return at once, and the table refreshes through the observer when Room reports the change.
     */
    private void cargarYMostrar() {
        if (observandoStrategus) return;
        observandoStrategus = true;

        AppDatabase db = AppDatabase.getDatabase(getApplicationContext());

        db.strategusDao().observarTodas().observe(this, lista -> {
            mostrarStrategusEnPantalla(lista);
        });
    }
    /**
     * Rebuilds the whole table on each emission: it clears all views, adds a header row, then one
     * row per record with alternating background by index, even rows white and odd rows light
     * gray.
     */
    private void mostrarStrategusEnPantalla(java.util.List<StrategusEntity> lista) {
        TableLayout tabla = findViewById(R.id.tablaEnfermedades);
        tabla.removeAllViews(); // Limpiar tabla anterior

        // Encabezados
        TableRow header = new TableRow(this);
        header.setBackgroundColor(android.graphics.Color.parseColor("#3F51B5")); // Azul rey
        header.addView(crearCelda("Id", true));
        header.addView(crearCelda("Lote", true));
        header.addView(crearCelda("L\u00ednea", true));
        header.addView(crearCelda("Palma", true));
        header.addView(crearCelda("Cantidad", true));
        header.addView(crearCelda("Operario", true));
        header.addView(crearCelda("Fecha", true));
        header.addView(crearCelda("Eliminar", true));
        tabla.addView(header);

        // Formateador
        java.text.SimpleDateFormat sdfFull = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault());
        java.text.SimpleDateFormat sdfHora = new java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault());
        java.text.SimpleDateFormat sdfFecha = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault());

        int colorBlanco = android.graphics.Color.WHITE;
        int colorGris = android.graphics.Color.parseColor("#F0F0F0"); // gris


        for (int i = 0; i < lista.size(); i++) {
            StrategusEntity e = lista.get(i);

            TableRow row = new TableRow(this);

            // Alternar entre blanco y gris claro
            int colorFila = (i % 2 == 0) ? colorBlanco : colorGris;
            row.setBackgroundColor(colorFila);

            row.addView(crearCelda(String.valueOf(e.id), false));
            row.addView(crearCelda(String.valueOf(e.lote), false));
            String entrada = "";
            String salida = "";

            // entrada and salida are stored as text and parsed as integers, and only positive
            // values are shown. So entrada 12 with salida 15 shows "12 - 15", entrada 12 with
            // salida 0 shows "12", and both zero or empty shows a blank cell.
            if (e.entrada != null && !e.entrada.isEmpty()) {
                int valor = Integer.parseInt(e.entrada);
                if (valor > 0) {
                    entrada = e.entrada;
                }
            }

            if (e.salida != null && !e.salida.isEmpty()) {
                int valor = Integer.parseInt(e.salida);
                if (valor > 0) {
                    salida = e.salida;
                }
            }

            String mostrarLinea;

            if (!entrada.isEmpty() && !salida.isEmpty()) {
                mostrarLinea = entrada + " - " + salida;
            } else if (!entrada.isEmpty()) {
                mostrarLinea = entrada;
            } else if (!salida.isEmpty()) {
                mostrarLinea = salida;
            } else {
                mostrarLinea = "";
            }

            row.addView(crearCelda(mostrarLinea, false));
            row.addView(crearCelda(e.palma_old, false));
            row.addView(crearCelda(e.cantidad, false));
            row.addView(crearCelda(String.valueOf(e.operario), false));


            // fechahora must match yyyy-MM-dd HH:mm:ss. Only the date part is shown, and a value
            // that does not parse, or is null, shows "Error" instead.
            try {
                Date fecha = sdfFull.parse(e.fechahora);
                String soloFecha = sdfFecha.format(fecha); // solo fecha
                row.addView(crearCelda(soloFecha, false));
            } catch (Exception ex) {
                row.addView(crearCelda("Error", false));
            }

            Button btnEliminar = new Button(this);
            btnEliminar.setText("\ud83d\uddd1\ufe0f");
            // The lambda captures this row's id, so each button deletes only its own record.
            btnEliminar.setOnClickListener(v -> eliminarRegistro(e.id));
            row.addView(btnEliminar);

            tabla.addView(row);
        }
    }

    /**
     * The delete runs on a worker thread, and the toast is posted back to the UI thread.
     */
    private void eliminarRegistro(int id) {
        new Thread(() -> {
            AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
            db.strategusDao().eliminarPorId(id);

            runOnUiThread(() -> {
                Toast.makeText(this, "Registro eliminado", Toast.LENGTH_SHORT).show();
                cargarYMostrar(); // refresca la tabla después de eliminar
            });
        }).start();
    }

    /**
     * Each cell gets its own GradientDrawable with a 1-pixel light gray stroke. Adjacent cells'
     * strokes form the table grid, and headers use the same blue as the header row.
     */
    private TextView crearCelda(String texto, boolean esEncabezado) {
        TextView tv = new TextView(this);
        tv.setText(texto);
        tv.setPadding(20, 12, 20, 12);
        tv.setTextColor(esEncabezado ? android.graphics.Color.WHITE : android.graphics.Color.DKGRAY);
        tv.setTextSize(esEncabezado ? 16 : 14);
        tv.setGravity(android.view.Gravity.CENTER);

        android.graphics.drawable.GradientDrawable borde = new android.graphics.drawable.GradientDrawable();
        borde.setColor(android.graphics.Color.parseColor(esEncabezado ? "#3F51B5" : "#FAFAFA"));
        borde.setStroke(1, android.graphics.Color.LTGRAY);
        tv.setBackground(borde);

        tv.setTypeface(null, esEncabezado ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        return tv;
    }

    /**
     * Sends origen 10 locations in batches. A batch is accepted only when the server reports every
     * row processed and zero errors, and only then are its rows deleted by id. A partial result
     * stops the sync and keeps the whole batch for the next run.
     */
    private boolean sincronizarUbicacionesPorLotes(AppDatabase db, int tamanoLote, int[] progreso, int total) {

        while (true) {

            // The origen filter is applied again on each pass because the list is queried again
            // after each batch is deleted.
            List<UbicacionEntity> pendientesUbic = db.ubicacionDao().obtenerNoSincronizadas();
            List<UbicacionEntity> pendientes = new ArrayList<>();

            if (pendientesUbic != null) {
                for (UbicacionEntity u : pendientesUbic) {
                    if (u.origen == 10) {
                        pendientes.add(u);
                    }
                }
            }

            if (pendientes.isEmpty()) {
                return true;
            }

            int tamano = Math.min(tamanoLote, pendientes.size());
            List<UbicacionEntity> lote = new ArrayList<>(pendientes.subList(0, tamano));

            Log.d("SYNC", "Enviando lote de " + lote.size() + " ubicaciones");

            HttpURLConnection conn = null;
            try {
                JSONObject root = new JSONObject();
                JSONArray registros = new JSONArray();

                for (UbicacionEntity u : lote) {

                    JSONObject json = new JSONObject();
                    json.put("uuid", u.uuid);
                    json.put("latitud", u.latitude);
                    json.put("longitud", u.longitude);
                    json.put("operario", u.operario);
                    json.put("origen", u.origen);
                    json.put("timestamp", u.timestamp);

                    registros.put(json);
                }

                root.put("registros", registros);

                String apiUrl = EmpresaConfig.obtenerApiUrl(this);
                if (apiUrl == null || apiUrl.isEmpty()) {
                    Log.e("SYNC", "No hay empresa configurada");
                    return false;
                }

                String baseUrl = apiUrl.replace("/api/", "/");
                URL url = new URL(baseUrl + "synchronize/ubicacion.php");

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                os.write(root.toString().getBytes("UTF-8"));
                os.flush();
                os.close();

                int responseCode = conn.getResponseCode();
                Log.d("SYNC", "ResponseCode ubicaciones: " + responseCode);

                if (responseCode < 200 || responseCode >= 300) {
                    Log.e("SYNC", "HTTP error ubicaciones: " + responseCode);
                    conn.disconnect();
                    return false;
                }

                java.util.Scanner scanner = new java.util.Scanner(conn.getInputStream())
                        .useDelimiter("\\A");

                String response = scanner.hasNext() ? scanner.next() : "";
                scanner.close();

                Log.d("SYNC", "Respuesta ubicaciones: " + response);

                JSONObject respuesta = new JSONObject(response);

                boolean success = respuesta.optBoolean("success", false);
                if (!success) {
                    Log.e("SYNC", "Servidor rechaz\u00f3 lote de ubicaciones");
                    conn.disconnect();
                    return false;
                }

                int procesados = respuesta.optInt("procesados", 0);
                int errores = respuesta.optInt("errores", 0);

                Log.d("SYNC", "Ubicaciones procesadas: " + procesados + " errores: " + errores);

                // For a batch of 100, the server must answer procesados 100 and errores 0. Any
                // other pair, including a missing procesados (default 0), fails the batch.
                if (!(procesados == lote.size() && errores == 0)) {
                    Log.e("SYNC", "Lote de ubicaciones incompleto");
                    conn.disconnect();
                    return false;
                }

                // Solo si todo OK, borrar
                for (UbicacionEntity u : lote) {

                    // Locations are deleted outright rather than marked, so the next query leaves
                    // them out and the loop moves on to the next batch.
                    db.ubicacionDao().eliminarPorId(u.id);

                    progreso[0]++;
                    actualizarProgreso(progreso[0], total);
                }

                conn.disconnect();

                Log.d("SYNC", "\u2705 Lote de ubicaciones completado: " + lote.size());

            } catch (Exception e) {
                Log.e("SYNC", "\u274c Error enviando lote de ubicaciones", e);
                if (conn != null) {
                    conn.disconnect();
                }
                return false;
            }
        }
    }

}
