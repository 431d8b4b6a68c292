/*
 * Shows the stored Controlpc records in a live table and uploads pending Controlpc, location,
 * turno and jornada data to the company server. The Sincronizar button first checks connectivity
 * and whether the jornada is complete on a background thread. It then runs sincronizarPendientes
 * on another thread, which sends the four kinds of data in a fixed order and stops at the first
 * failure, so unsent rows stay in the database. A shared int[] counter and a precomputed total
 * drive the progress bar through actualizarProgreso. The AtomicBoolean sincronizando allows only
 * one sync run at a time, and rows are marked or deleted locally only after the server confirms
 * them.
 */
package com.fenrifen.vosk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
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
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class ControlpcListaActivity extends AppCompatActivity {


    /**
     * These three progress views are shown when a sync with pending data starts and hidden again
     * on completion or on any error. They are looked up after cargarYMostrar runs in onCreate,
     * which does no harm because the table callback never touches them.
     */
    private LinearLayout layoutProgress;
    private ProgressBar progresoSincronizacion;
    private TextView tvProgressPercent;
    /**
     * This flag is read and written from the UI thread and from worker threads, hence the
     * AtomicBoolean. It is cleared when the jornada check fails or after sincronizarPendientes
     * returns, whatever the outcome of that run.
     */
    private final AtomicBoolean sincronizando = new AtomicBoolean(false);
    /**
     * Guards cargarYMostrar so the observer is registered once per activity instance. Later calls
     * return immediately and leave any redraw to the observer registered by the first call.
     */
    private boolean observandoControlpc;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_controlpc);


        // Registers the table observer before the progress views are looked up.
        // mostrarControlpcEnPantalla only uses the table, so this order does not affect it.
        cargarYMostrar();

        layoutProgress = findViewById(R.id.layoutProgress);
        progresoSincronizacion = findViewById(R.id.progresoSincronizacion);
        tvProgressPercent = findViewById(R.id.tvProgressPercent);

        // Botón Inicio
        Button inicioBtn = findViewById(R.id.btnInicio);
        // An active jornada is ended before going to the menu. finish() then removes this screen
        // from the back stack, so Back does not return here.
        inicioBtn.setOnClickListener(v -> {

            // Finalizar jornada si está activa
            if (JornadaGps.estaActiva(this)) {
                JornadaGps.finalizar(this);
            }

            Intent intent = new Intent(this, MenuActivity.class);
            startActivity(intent);
            finish();
        });

        // Botón Captura
        Button capturaBtn = findViewById(R.id.btnCaptura);
        capturaBtn.setOnClickListener(v -> {
            Intent intent = new Intent(this, ControlpcRegistroActivity.class);
            startActivity(intent);
        });

        // Botón Sincronizar
        Button btnSincronizar = findViewById(R.id.btnSincronizar);
        btnSincronizar.setOnClickListener(v -> {

            // Sync is refused while a jornada is active, so it must be ended first, for example
            // through Inicio.
            if (JornadaGps.estaActiva(this)) {
                Toast.makeText(
                        this,
                        "🛑 Debes finalizar la jornada antes de sincronizar.",
                        Toast.LENGTH_LONG
                ).show();
                return;
            }

            if (!hayConexion()) {
                Toast.makeText( this, "❌ Sin conexión a internet", Toast.LENGTH_SHORT).show();
                return;
            }

            // Atomically changes false to true. If the flag was already true, a run is in progress
            // and this tap is ignored without any message.
            if (!sincronizando.compareAndSet(false, true)) {
                return;
            }

            // validarJornada queries the database, so it runs off the main thread. Its result goes
            // back to the UI thread, where the activity launch below must happen.
            new Thread(() -> {

                boolean jornadaValida = validarJornada();

                runOnUiThread(() -> {

                    // An incomplete jornada clears the flag and opens
                    // JornadaControlpcProductoActivity; nothing is sent in this case.
                    if (!jornadaValida) {

                        sincronizando.set(false);
                        Intent intent = new Intent(this, JornadaControlpcProductoActivity.class);
                        startActivity(intent);

                    } else {

                        // A second worker thread does the network and database work; the UI-thread
                        // step only chose the branch.
                        new Thread(() -> {

                            AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
                            sincronizarPendientes(db);

                            // These two DAO calls run after sincronizarPendientes returns, whether
                            // it succeeded, stopped on an error or found nothing to send. They
                            // also run before the flag is cleared, so a new run cannot start while
                            // they execute.
                            db.controlpcDao().resetearAutoincrement();
                            db.controlpcDao().resetearAutoincrementUbicacion();
                            sincronizando.set(false);


                        }).start();
                    }

                });

            }).start();

        });
        // With the auto_sync extra, the click is posted to the button's message queue, so it runs
        // after onCreate returns and every listener is set. The click goes through the same checks
        // as a manual tap.
        boolean autoSync = getIntent().getBooleanExtra("auto_sync", false);
        if (autoSync) {
            btnSincronizar.post(() -> btnSincronizar.performClick());
        }

    }


    /**
     * Returns true when uploading may proceed. That happens when there are no unsynchronized
     * Controlpc rows at all, or when every date with pending rows for the stored operario has a
     * jornada with a nonblank producto and a cantidad above zero. It returns false when no
     * operario is stored (the default is 0), when pending rows exist but no dates are found, or at
     * the first date that fails a check.
     */
    private boolean validarJornada() {

        SharedPreferences prefs =
                getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);

        int operario =
                prefs.getInt("operario", 0);

        if (operario <= 0) {

            Log.w("JORNADA", "❌ No hay operario seleccionado");

            return false;
        }

        AppDatabase db =
                AppDatabase.getDatabase(getApplicationContext());

        // =====================================================
        // OBTENER PENDIENTES
        // =====================================================

        List<ControlpcEntity> ControlpcPendientes =
                db.controlpcDao()
                        .obtenerNoSincronizadas();

        // This emptiness test counts every unsynchronized Controlpc row, while the dates queried
        // below are limited to the current operario.
        if (ControlpcPendientes == null ||
                ControlpcPendientes.isEmpty()) {

            Log.d("JORNADA",
                    "✅ No hay pendientes. No se requiere validar jornada.");

            return true;
        }

        // =====================================================
        // FECHAS
        // =====================================================

        List<String> fechas =
                db.controlpcDao()
                        .obtenerFechasPendientesPorOperario(
                                String.valueOf(operario)
                        );

        Log.d("JORNADA", "Fechas encontradas: " + fechas);

        // Pending rows with no dates for this operario count as invalid, which sends the user to
        // the jornada screen instead of syncing.
        if (fechas == null || fechas.isEmpty()) {

            Log.w("JORNADA",
                    "❌ Hay pendientes pero no se encontraron fechas.");

            return false;
        }

        for (String fecha : fechas) {

            // The jornada id is the date with its dashes removed, followed by the operario number.
            // For example, a fecha "YYYY-MM-DD" with operario 7 gives "YYYYMMDD7".
            String fechaId =
                    fecha.replace("-", "");

            String idJornada =
                    fechaId + operario;

            Log.d("JORNADA",
                    "Buscando jornada: " + idJornada +
                            " para fecha " + fecha);

            JornadaEntity jornada =
                    db.jornadaDao().obtenerPorId(idJornada);

            if (jornada == null) {

                Log.w("JORNADA",
                        "❌ FALTA JORNADA PARA: " + fecha);

                return false;
            }

            if (jornada.producto == null ||
                    jornada.producto.trim().isEmpty()) {

                Log.w("JORNADA",
                        "❌ JORNADA SIN PRODUCTO: " + fecha);

                return false;
            }

            // A cantidad of zero or less fails the check even when a producto is set.
            if (jornada.cantidad <= 0) {

                Log.w("JORNADA",
                        "❌ JORNADA SIN CANTIDAD: "
                                + fecha
                                + " | cantidad="
                                + jornada.cantidad);

                return false;
            }

            Log.d("JORNADA",
                    "✅ Jornada correcta para: "
                            + fecha
                            + " | producto="
                            + jornada.producto
                            + " | cantidad="
                            + jornada.cantidad
                            + " | origen="
                            + jornada.origen);

            Log.d("JORNADA",
                    "✅ Jornada correcta para: "
                            + fecha
                            + " | producto="
                            + jornada.producto
                            + " | cantidad="
                            + jornada.cantidad);
        }

        return true;
    }

    /**
     * Only reports whether the active network says it is connected. It does not test that the
     * server can be reached, so network errors still surface later as sync failures.
     */
    private boolean hayConexion() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Runs on a worker thread. Pending counts from all four sources are taken first so the
     * percentage has a fixed denominator, and each step adds one to progreso[0] per record it
     * confirms. The steps run in the order Controlpc, ubicaciones, turnos, jornadas. Any failure
     * shows the error toast and returns, leaving the later steps for the next run.
     */
    private void sincronizarPendientes(AppDatabase db) {

        int totalControlpc =
                db.controlpcDao().obtenerNoSincronizadas().size();

        int totalUbicaciones =
                obtenerUbicacionesControlpc(db).size();

        int totalTurnos =
                obtenerTurnosControlpc(db).size();

        int totalJornadas =
                obtenerJornadasControlpc(db).size();

        int total =
                totalControlpc +
                        totalUbicaciones +
                        totalTurnos +
                        totalJornadas;

        // With nothing pending, the method returns before the progress bar is shown. This also
        // guarantees total is above zero whenever actualizarProgreso divides by it.
        if (total == 0) {

            runOnUiThread(() ->
                    Toast.makeText(
                            this,
                            "No hay datos pendientes por sincronizar",
                            Toast.LENGTH_SHORT
                    ).show()
            );

            return;
        }

        // A one-element array lets every helper method advance the same counter, because Java
        // passes an int by value.
        final int[] progreso = {0};

        runOnUiThread(() -> {

            layoutProgress.setVisibility(View.VISIBLE);
            progresoSincronizacion.setVisibility(View.VISIBLE);
            tvProgressPercent.setVisibility(View.VISIBLE);

            progresoSincronizacion.setProgress(0);
            tvProgressPercent.setText("0%");
        });

        // =====================================================
        // 1. CONTROLPC
        // =====================================================

        boolean controlpcOk =
                sincronizarControlpcPorLotes(
                        db,
                        100,
                        progreso,
                        total
                );

        if (!controlpcOk) {
            mostrarErrorSincronizacion();
            return;
        }

        // =====================================================
        // 2. UBICACIONES
        // =====================================================

        boolean ubicacionesOk =
                sincronizarUbicacionesPorLotes(
                        db,
                        100,
                        progreso,
                        total
                );

        if (!ubicacionesOk) {
            mostrarErrorSincronizacion();
            return;
        }

        // =====================================================
        // 3. TURNOS
        // =====================================================

        boolean turnosOk =
                sincronizarTurnosControlpcPorLotes(
                        db,
                        100,
                        progreso,
                        total
                );

        if (!turnosOk) {
            mostrarErrorSincronizacion();
            return;
        }

        // =====================================================
        // 4. JORNADAS
        // =====================================================

        List<JornadaEntity> jornadas =
                obtenerJornadasControlpc(db);

        // Each pending jornada goes in its own POST to synchronize/product.php. An error on one
        // stops the loop: jornadas already marked stay marked, and the rest wait for the next run.
        for (JornadaEntity jornada : jornadas) {

            HttpURLConnection conn = null;

            try {

                JSONObject json =
                        new JSONObject();

                json.put("id_jornada", jornada.id_jornada);
                json.put("operario", jornada.operario);
                json.put("fecha", jornada.fecha);
                json.put("producto", jornada.producto);
                json.put("cantidad", jornada.cantidad);
                json.put("origen", jornada.origen);

                // The device's ANDROID_ID is read for each jornada and sent alongside its fields.
                String androidId =
                        Settings.Secure.getString(
                                getContentResolver(),
                                Settings.Secure.ANDROID_ID
                        );

                json.put("android_id", androidId);

                // The API url is read again for every jornada. A missing or empty value stops the
                // whole sync with the error toast.
                String apiUrl =
                        EmpresaConfig.obtenerApiUrl(this);

                if (apiUrl == null || apiUrl.isEmpty()) {

                    Log.e("SYNC", "No hay empresa configurada");

                    mostrarErrorSincronizacion();

                    return;
                }

                // The "/api/" segment is replaced by "/", so a base ending in "/api/" becomes one
                // ending in "/" and the endpoint path is appended one level higher. String.replace
                // changes every occurrence, not only the last one.
                String baseUrl =
                        apiUrl.replace("/api/", "/");

                URL url =
                        new URL(baseUrl + "synchronize/product.php");

                conn =
                        (HttpURLConnection)
                                url.openConnection();

                conn.setRequestMethod("POST");

                conn.setRequestProperty(
                        "Content-Type",
                        "application/json; charset=UTF-8"
                );

                // Connecting gives up after 15 seconds and reading after 30. A timeout throws and
                // is handled by the catch below.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);

                conn.setDoOutput(true);

                try (OutputStream os =
                             conn.getOutputStream()) {

                    os.write(
                            json.toString().getBytes("UTF-8")
                    );
                }

                int responseCode =
                        conn.getResponseCode();

                // Any status outside 200–299 ends the sync without marking this jornada.
                if (responseCode < 200 ||
                        responseCode >= 300) {

                    conn.disconnect();

                    mostrarErrorSincronizacion();

                    return;
                }

                // The "\A" delimiter matches only at the start of input, so next() returns the
                // whole body as one token. An empty body gives "", which makes new JSONObject
                // throw, and the catch then handles it.
                Scanner s =
                        new Scanner(conn.getInputStream())
                                .useDelimiter("\\A");

                String response =
                        s.hasNext() ? s.next() : "";

                s.close();

                JSONObject resJson =
                        new JSONObject(response);

                // A reply without success set to true counts as a rejection, even with a 2xx
                // status.
                boolean success =
                        resJson.optBoolean("success", false);

                if (!success) {

                    conn.disconnect();

                    mostrarErrorSincronizacion();

                    return;
                }

                // The jornada is flagged only after both the HTTP status and the success field
                // confirm it.
                db.jornadaDao()
                        .marcarSincronizado(
                                jornada.id_jornada
                        );

                conn.disconnect();

            } catch (Exception e) {

                Log.e("SYNC", "Error jornada", e);

                if (conn != null) {
                    conn.disconnect();
                }

                mostrarErrorSincronizacion();

                return;
            }

            // The counter advances only after a confirmed jornada, so a failure leaves the bar
            // short of 100%.
            progreso[0]++;

            actualizarProgreso(
                    progreso[0],
                    total
            );
        }

        // =====================================================
        // LIMPIEZA FINAL
        // =====================================================

        db.controlpcDao()
                .eliminarSincronizadas();

        // Reached only when all four steps succeeded and synchronized Controlpc rows were deleted.
        // The JornadaGps is then ended and the views hidden on the UI thread, since this method
        // runs on a worker thread.
        runOnUiThread(() -> {

            JornadaGps.finalizar(this);

            Toast.makeText(
                    this,
                    "✅ Sincronización completa",
                    Toast.LENGTH_SHORT
            ).show();

            layoutProgress.setVisibility(View.GONE);
            progresoSincronizacion.setVisibility(View.GONE);
            tvProgressPercent.setVisibility(View.GONE);
        });
    }

    /**
     * Sends unsynchronized Controlpc records to synchronize/controlpc.php in batches of up to
     * tamanoLote. Each pass re-queries the pending list and takes its first entries, so the loop
     * ends only when confirmed rows stop appearing in obtenerNoSincronizadas; marking each row and
     * then calling eliminarSincronizadas is what shrinks that list. For example, 250 pending rows
     * with tamanoLote 100 give batches of 100, 100 and 50, after which an empty query returns
     * true.
     */
    private boolean sincronizarControlpcPorLotes(
            AppDatabase db,
            int tamanoLote,
            int[] progreso,
            int total
    ) {

        HttpURLConnection conn = null;

        try {

            while (true) {

                // ===================================================
                // OBTENER PENDIENTES
                // ===================================================

                List<ControlpcEntity> pendientes =
                        db.controlpcDao()
                                .obtenerNoSincronizadas();

                if (pendientes == null || pendientes.isEmpty()) {
                    return true;
                }

                // The sublist is copied so the batch no longer depends on the list it came from.
                int cantidad =
                        Math.min(
                                tamanoLote,
                                pendientes.size()
                        );

                List<ControlpcEntity> lote =
                        new ArrayList<>(
                                pendientes.subList(0, cantidad)
                        );

                Log.d("SYNC",
                        "Enviando lote de "
                                + lote.size()
                                + " Controlpc"
                );

                // ===================================================
                // JSON
                // ===================================================

                JSONObject root =
                        new JSONObject();

                JSONArray registros =
                        new JSONArray();

                for (ControlpcEntity r : lote) {

                    JSONObject json =
                            new JSONObject();

                    String fecha = "";
                    String hora = "";

                    // fechahora is split at spaces: "YYYY-MM-DD HH:mm:ss" gives fecha "YYYY-MM-DD"
                    // and hora "HH:mm:ss". With a null value or no space, both fields are sent as
                    // empty strings.
                    if (r.fechahora != null) {

                        if (r.fechahora.contains(" ")) {

                            String[] partes =
                                    r.fechahora.split(" ");

                            fecha =
                                    partes[0];

                            hora =
                                    partes.length > 1
                                            ? partes[1]
                                            : "";
                        }
                    }

                    json.put("uuid", r.uuid);
                    json.put("plantacion", r.plantacion);
                    json.put("operario", r.operario);
                    json.put("lote", r.lote);
                    json.put("entrada", r.entrada);
                    json.put("salida", r.salida);
                    json.put("cantidad", r.cantidad);

                    json.put("fecha", fecha);
                    json.put("hora", hora);
                    // Every record is sent with estado "pendiente", whatever its local state.
                    json.put("estado", "pendiente");

                    // ===============================
                    // GPS
                    // ===============================

                    json.put("latitud", r.latitud);
                    json.put("longitud", r.longitud);

                    registros.put(json);
                }

                root.put("registros", registros);

                // ===================================================
                // URL
                // ===================================================

                String apiUrl =
                        EmpresaConfig.obtenerApiUrl(this);

                // Without a configured company, the batch is not sent, and returning false makes
                // the caller show the error toast.
                if (apiUrl == null || apiUrl.isEmpty()) {

                    Log.e("SYNC",
                            "No hay empresa configurada"
                    );

                    return false;
                }

                String baseUrl =
                        apiUrl.replace("/api/", "/");

                URL url =
                        new URL(baseUrl + "synchronize/controlpc.php");

                // A new connection is opened for each batch and disconnected on every exit from
                // that pass.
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

                // ===================================================
                // ENVIAR
                // ===================================================

                try (OutputStream os =
                             conn.getOutputStream()) {

                    // The try-with-resources flushes and closes the body before getResponseCode
                    // reads the status.
                    os.write(
                            root.toString()
                                    .getBytes("UTF-8")
                    );

                    os.flush();
                }

                int responseCode =
                        conn.getResponseCode();

                Log.d("SYNC",
                        "ResponseCode lote: "
                                + responseCode
                );

                if (responseCode < 200 ||
                        responseCode >= 300) {

                    Log.e("SYNC",
                            "HTTP error: "
                                    + responseCode
                    );

                    conn.disconnect();

                    return false;
                }

                // ===================================================
                // RESPUESTA
                // ===================================================

                Scanner scanner =
                        new Scanner(
                                conn.getInputStream()
                        ).useDelimiter("\\A");

                String response = "";

                if (scanner.hasNext()) {
                    response = scanner.next();
                }

                scanner.close();

                Log.d("SYNC",
                        "Respuesta lote: "
                                + response
                );

                // A body that is not valid JSON throws here and reaches the outer catch, which
                // returns false with nothing in this batch marked.
                JSONObject respuesta =
                        new JSONObject(response);

                boolean success =
                        respuesta.optBoolean("success", false);

                if (!success) {

                    Log.e("SYNC",
                            "Servidor rechazó lote"
                    );

                    conn.disconnect();

                    return false;
                }

                // ===================================================
                // MARCAR SINCRONIZADOS
                // ===================================================

                for (ControlpcEntity r : lote) {

                    // Each record is marked by uuid and counted separately, so a 100-record batch
                    // posts 100 progress updates to the UI thread.
                    db.controlpcDao()
                            .marcarComoSincronizado(
                                    r.uuid
                            );

                    progreso[0]++;

                    actualizarProgreso(
                            progreso[0],
                            total
                    );
                }

                // ===================================================
                // ELIMINAR JORNADAS CONTROL PC
                // ===================================================

                eliminarJornadasSincronizadasControlpc(db);

                // ===================================================
                // ELIMINAR SINCRONIZADOS
                // ===================================================

                db.controlpcDao()
                        .eliminarSincronizadas();

                // Before this disconnect, the batch also deleted jornada_producto rows already
                // flagged sincronizado with origen 9, then deleted synchronized Controlpc rows.
                // Pending jornadas are untouched, so step 4 of sincronizarPendientes still sends
                // them.
                conn.disconnect();

                Log.d("SYNC",
                        "✅ Lote completado: "
                                + lote.size()
                );
            }

        } catch (Exception e) {

            Log.e("SYNC",
                    "❌ Error enviando lote",
                    e
            );

            if (conn != null) {
                conn.disconnect();
            }

            return false;
        }
    }

    /**
     * Shared failure path: tells the user the pending data is still stored and hides all three
     * progress views. It posts to the UI thread because every caller runs on a worker.
     */
    private void mostrarErrorSincronizacion() {

        runOnUiThread(() -> {

            Toast.makeText(
                    this,
                    "⚠️ Sincronización detenida. Los datos pendientes permanecen guardados.",
                    Toast.LENGTH_LONG
            ).show();

            layoutProgress.setVisibility(View.GONE);

            progresoSincronizacion.setVisibility(View.GONE);

            tvProgressPercent.setVisibility(View.GONE);
        });
    }
    private void actualizarProgreso(int actual, int total) {
        // Uses float math and truncates to a whole percent. For example, 37 of 150 gives 3700 /
        // 150 = 24.67, shown as 24%. Callers only reach this with total above zero.
        int porcentaje = (int) ((actual * 100f) / total);

        runOnUiThread(() -> {
            progresoSincronizacion.setProgress(porcentaje);
            tvProgressPercent.setText(porcentaje + "%");
        });
    }
    /**
     * Registers mostrarControlpcEnPantalla as observer of all Controlpc rows. The observer is tied
     * to this activity's lifecycle, so callbacks stop once the activity is destroyed.
     */
    private void cargarYMostrar() {
        if (observandoControlpc) return;
        observandoControlpc = true;

        AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
        db.controlpcDao().observarTodas().observe(this, this::mostrarControlpcEnPantalla);
    }
    /**
     * Rebuilds the whole table on each emission. It clears the table, adds an eight-cell header,
     * then adds one row per record ending in a delete button.
     */
    private void mostrarControlpcEnPantalla(List<ControlpcEntity> lista) {
        TableLayout tabla = findViewById(R.id.tablaEnfermedades);
        tabla.removeAllViews();

        TableRow header = new TableRow(this);
        header.setBackgroundColor(Color.parseColor("#3F51B5"));
        header.addView(crearCelda("Id", true));
        header.addView(crearCelda("Hora", true));
        header.addView(crearCelda("Lote", true));
        header.addView(crearCelda("Líneas", true));
        header.addView(crearCelda("Cantidad", true));
        header.addView(crearCelda("👷‍♂️", true));
        header.addView(crearCelda("Fecha", true));
        header.addView(crearCelda("Eliminar", true));
        tabla.addView(header);

        // fechahora is parsed as "yyyy-MM-dd HH:mm:ss" and re-formatted to "HH:mm" for the hora
        // column and "yyyy-MM-dd" for the fecha column.
        SimpleDateFormat sdfCompleto = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat sdfHora = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat sdfFecha = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        int colorPar = Color.parseColor("#F0F0F0");
        int colorImpar = Color.WHITE;

        for (int i = 0; i < lista.size(); i++) {
            ControlpcEntity r = lista.get(i);
            TableRow row = new TableRow(this);
            // Even indices are white and odd ones light gray, so the first data row is white.
            row.setBackgroundColor(i % 2 == 0 ? colorImpar : colorPar);

            row.addView(crearCelda(String.valueOf(r.id), false));

            // A null or unparsable fechahora throws and shows "?" in the hora column; the fecha
            // column further on shows "Error" for the same record.
            try {
                Date date = sdfCompleto.parse(r.fechahora);
                String hora = sdfHora.format(date);
                row.addView(crearCelda(hora, false));
            } catch (Exception e) {
                row.addView(crearCelda("?", false));
            }

            row.addView(crearCelda(String.valueOf(r.lote), false));

            // Si alguno es 0, tratarlo como "sin dato"
            String entradaStr = "";
            String salidaStr = "";

            // A value counts only when it is present and parses to an integer above zero; both "0"
            // and "" leave it empty.
            if (r.entrada != null && !r.entrada.isEmpty() && Integer.parseInt(r.entrada) > 0) {
                entradaStr = r.entrada;
            }

            if (r.salida != null && !r.salida.isEmpty() && Integer.parseInt(r.salida) > 0) {
                salidaStr = r.salida;
            }

            // With both values the cell reads "entrada - salida", for example "3 - 8". With one
            // value it shows alone, so entrada "3" and salida "0" give "3". With neither, the cell
            // is empty.
            String lineasTexto;
            if (!entradaStr.isEmpty() && !salidaStr.isEmpty()) {
                lineasTexto = entradaStr + " - " + salidaStr;
            } else if (!entradaStr.isEmpty()) {
                lineasTexto = entradaStr;
            } else if (!salidaStr.isEmpty()) {
                lineasTexto = salidaStr;
            } else {
                lineasTexto = "";
            }

            row.addView(crearCelda(lineasTexto, false));
            row.addView(crearCelda(r.cantidad, false));
            row.addView(crearCelda(String.valueOf(r.operario), false));

            try {
                Date date = sdfCompleto.parse(r.fechahora);
                String fechaSolo = sdfFecha.format(date);
                row.addView(crearCelda(fechaSolo, false));
            } catch (Exception e) {
                row.addView(crearCelda("Error", false));
            }

            Button btnEliminar = new Button(this);
            btnEliminar.setText("🗑️");
            // The lambda captures this record's id, so each button deletes its own row.
            btnEliminar.setOnClickListener(v -> eliminarRegistro(r.id));
            row.addView(btnEliminar);

            tabla.addView(row);
        }
    }


    /**
     * Deletes on a worker thread and shows the toast on the UI thread. The cargarYMostrar call
     * returns at once because observandoControlpc is already true, leaving the redraw to the
     * existing observer.
     */
    private void eliminarRegistro(int id) {
        new Thread(() -> {
            AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
            db.controlpcDao().eliminarPorId(id);
            runOnUiThread(() -> {
                Toast.makeText(this, "Registro eliminado", Toast.LENGTH_SHORT).show();
                cargarYMostrar();
            });
        }).start();
    }
    /**
     * Builds one table cell. Headers get white bold 16sp text on the header blue; body cells get
     * dark gray 14sp text on near-white. Each cell has a 1-pixel light gray border drawn by the
     * GradientDrawable, and the padding values are in pixels.
     */
    private TextView crearCelda(String texto, boolean esEncabezado) {
        TextView tv = new TextView(this);
        tv.setText(texto);
        tv.setPadding(20, 12, 20, 12);
        tv.setTextColor(esEncabezado ? Color.WHITE : Color.DKGRAY);
        tv.setTextSize(esEncabezado ? 16 : 14);
        tv.setGravity(Gravity.CENTER);

        GradientDrawable borde = new GradientDrawable();
        borde.setColor(Color.parseColor(esEncabezado ? "#3F51B5" : "#FAFAFA"));
        borde.setStroke(1, Color.LTGRAY);
        tv.setBackground(borde);
        tv.setTypeface(null, esEncabezado ? Typeface.BOLD : Typeface.NORMAL);

        return tv;
    }

    /**
     * Sends the origen 9 locations returned by obtenerUbicacionesControlpc to
     * synchronize/ubicacion.php in batches. Confirmed rows are deleted locally by id rather than
     * flagged, which removes them from the next query and eventually ends the loop.
     */
    private boolean sincronizarUbicacionesPorLotes(
            AppDatabase db,
            int tamanoLote,
            int[] progreso,
            int total
    ) {

        HttpURLConnection conn = null;

        try {

            while (true) {

                // ===============================
                // OBTENER PENDIENTES
                // ===============================

                List<UbicacionEntity> pendientes =
                        obtenerUbicacionesControlpc(db);

                if (pendientes == null || pendientes.isEmpty()) {
                    return true;
                }

                int cantidad =
                        Math.min(
                                tamanoLote,
                                pendientes.size()
                        );

                List<UbicacionEntity> lote =
                        new ArrayList<>(
                                pendientes.subList(0, cantidad)
                        );

                Log.d("SYNC",
                        "Enviando lote de "
                                + lote.size()
                                + " ubicaciones"
                );

                // ===============================
                // JSON
                // ===============================

                JSONObject root =
                        new JSONObject();

                JSONArray registros =
                        new JSONArray();

                for (UbicacionEntity ubicacion : lote) {

                    JSONObject json =
                            new JSONObject();

                    json.put("uuid", ubicacion.uuid);
                    json.put("latitud", ubicacion.latitude);
                    json.put("longitud", ubicacion.longitude);
                    json.put("operario", ubicacion.operario);
                    json.put("origen", ubicacion.origen);
                    json.put("timestamp", ubicacion.timestamp);

                    registros.put(json);
                }

                root.put("registros", registros);

                // ===============================
                // URL
                // ===============================

                String apiUrl =
                        EmpresaConfig.obtenerApiUrl(this);

                if (apiUrl == null || apiUrl.isEmpty()) {

                    Log.e("SYNC",
                            "No hay empresa configurada"
                    );

                    return false;
                }

                String baseUrl =
                        apiUrl.replace("/api/", "/");

                URL url =
                        new URL(
                                baseUrl + "synchronize/ubicacion.php"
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

                // ===============================
                // ENVIAR
                // ===============================

                OutputStream os =
                        conn.getOutputStream();

                os.write(
                        root.toString()
                                .getBytes("UTF-8")
                );

                os.flush();
                os.close();

                // ===============================
                // RESPUESTA
                // ===============================

                int responseCode =
                        conn.getResponseCode();

                Log.d("SYNC",
                        "ResponseCode ubicaciones: "
                                + responseCode
                );

                if (responseCode < 200 ||
                        responseCode >= 300) {

                    Log.e("SYNC",
                            "HTTP error ubicaciones: "
                                    + responseCode
                    );

                    conn.disconnect();

                    return false;
                }

                Scanner scanner =
                        new Scanner(
                                conn.getInputStream()
                        ).useDelimiter("\\A");

                String response = "";

                if (scanner.hasNext()) {
                    response = scanner.next();
                }

                scanner.close();

                Log.d("SYNC",
                        "Respuesta ubicaciones: "
                                + response
                );

                JSONObject respuesta =
                        new JSONObject(response);

                boolean success =
                        respuesta.optBoolean("success", false);

                if (!success) {

                    Log.e("SYNC",
                            "Servidor rechazó lote de ubicaciones"
                    );

                    conn.disconnect();

                    return false;
                }

                // Besides success, the server must report every row as processed with zero errors.
                // A batch of 100 with procesados 98, or with errores 1, fails and nothing is
                // deleted, so all 100 are resent on the next run. Missing counts default to 0,
                // which fails any nonempty batch.
                int procesados =
                        respuesta.optInt("procesados", 0);

                int errores =
                        respuesta.optInt("errores", 0);

                Log.d("SYNC",
                        "Ubicaciones procesadas: "
                                + procesados
                                + " errores: "
                                + errores
                );

                if (procesados != lote.size() || errores != 0) {

                    Log.e("SYNC",
                            "Lote de ubicaciones incompleto"
                    );

                    conn.disconnect();

                    return false;
                }

                // ===============================
                // ELIMINAR LOCALES
                // ===============================

                for (UbicacionEntity ubicacion : lote) {

                    // Rows are deleted and counted only after the whole batch is confirmed. An
                    // exception here reaches the catch, and the rows not yet deleted remain for
                    // the next run.
                    db.ubicacionDao()
                            .eliminarPorId(ubicacion.id);

                    progreso[0]++;

                    actualizarProgreso(
                            progreso[0],
                            total
                    );
                }

                conn.disconnect();

                Log.d("SYNC",
                        "✅ Lote de ubicaciones completado: "
                                + lote.size()
                );
            }

        } catch (Exception e) {

            Log.e("SYNC",
                    "❌ Error enviando lote de ubicaciones",
                    e
            );

            if (conn != null) {
                conn.disconnect();
            }

            return false;
        }
    }

    /**
     * Keeps only pending turnos with origen equal to 9. A null list from the DAO becomes an empty
     * one, so callers can call isEmpty or size without a null check.
     */
    private List<TurnoEntity> obtenerTurnosControlpc(AppDatabase db) {

        List<TurnoEntity> pendientes =
                db.turnoDao().obtenerPendientes();

        List<TurnoEntity> turnosControlpc =
                new ArrayList<>();

        if (pendientes == null) {
            return turnosControlpc;
        }

        for (TurnoEntity turno : pendientes) {

            if (turno.origen == 9) {

                turnosControlpc.add(turno);

            }

        }

        Log.d("SYNC_TURNOS",
                "Turnos pendientes de Control PC: " +
                        turnosControlpc.size());

        return turnosControlpc;
    }

    /**
     * Sends origen 9 turnos to synchronize/turno.php in batches, re-querying on each pass. The
     * connection lives inside the per-batch try, so the finally disconnects it on success, on an
     * early return and on an exception.
     */
    private boolean sincronizarTurnosControlpcPorLotes(
            AppDatabase db,
            int tamanoLote,
            int[] progreso,
            int total
    ) {

        while (true) {

            List<TurnoEntity> pendientes =
                    obtenerTurnosControlpc(db);

            if (pendientes.isEmpty()) {

                Log.d("SYNC_TURNOS",
                        "No hay turnos de Control PC pendientes");

                return true;
            }

            int cantidad =
                    Math.min(tamanoLote, pendientes.size());

            List<TurnoEntity> lote =
                    new ArrayList<>(
                            pendientes.subList(0, cantidad)
                    );

            HttpURLConnection conn = null;

            try {

                JSONObject root = new JSONObject();

                JSONArray registros = new JSONArray();

                for (TurnoEntity turno : lote) {

                    JSONObject json = new JSONObject();

                    json.put("uuid", turno.uuid);
                    json.put("operario", turno.operario);
                    json.put("origen", turno.origen);
                    json.put("entrada", turno.entrada);
                    json.put("salida", turno.salida);
                    json.put("dispositivo", turno.dispositivo);
                    json.put("sdk", turno.sdk);
                    json.put("version_android", turno.version_android);
                    json.put("version_app", turno.version_app);
                    json.put("android_id", turno.android_id);

                    registros.put(json);

                }

                root.put("registros", registros);

                String apiUrl =
                        EmpresaConfig.obtenerApiUrl(this);

                if (apiUrl == null || apiUrl.isEmpty()) {

                    Log.e("SYNC_TURNOS",
                            "No hay empresa configurada");

                    return false;
                }

                String baseUrl =
                        apiUrl.replace("/api/", "/");

                URL url =
                        new URL(baseUrl + "synchronize/turno.php");

                conn =
                        (HttpURLConnection)
                                url.openConnection();

                conn.setRequestMethod("POST");

                conn.setRequestProperty(
                        "Content-Type",
                        "application/json; charset=UTF-8");

                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);

                conn.setDoOutput(true);

                try (OutputStream os =
                             conn.getOutputStream()) {

                    os.write(
                            root.toString()
                                    .getBytes("UTF-8"));

                    os.flush();

                }

                int responseCode =
                        conn.getResponseCode();

                if (responseCode < 200 ||
                        responseCode >= 300) {

                    Log.e("SYNC_TURNOS",
                            "Error HTTP: " +
                                    responseCode);

                    // This return also passes through the finally block, which disconnects.
                    return false;
                }

                String response;

                try (Scanner scanner =
                             new Scanner(
                                     conn.getInputStream())
                                     .useDelimiter("\\A")) {

                    response =
                            scanner.hasNext()
                                    ? scanner.next()
                                    : "";

                }

                Log.d("SYNC_TURNOS",
                        "Respuesta: " + response);

                JSONObject respuesta =
                        new JSONObject(response);

                boolean success =
                        respuesta.optBoolean(
                                "success",
                                false);

                // The server must report a total equal to the batch size and account for every
                // turno as either processed or already existing. A batch of 40 with procesados 35
                // and existentes 5 passes. A missing total defaults to -1, which always fails for
                // a nonempty batch.
                int totalServidor =
                        respuesta.optInt(
                                "total",
                                -1);

                int procesados =
                        respuesta.optInt(
                                "procesados",
                                0);

                int existentes =
                        respuesta.optInt(
                                "existentes",
                                0);

                if (!success ||
                        totalServidor != lote.size() ||
                        procesados + existentes !=
                                lote.size()) {

                    Log.e("SYNC_TURNOS",
                            "El servidor no confirmó todo el lote");

                    return false;
                }

                for (TurnoEntity turno : lote) {

                    // The batch came from obtenerTurnosControlpc, so every turno here has origen 9
                    // and is deleted by uuid and counted. That deletion lets the next query return
                    // the remaining turnos.
                    if (turno.origen == 9) {

                        db.turnoDao()
                                .eliminarPorUuid(
                                        turno.uuid);

                        progreso[0]++;

                        actualizarProgreso(
                                progreso[0],
                                total);

                    }

                }

                Log.d("SYNC_TURNOS",
                        "Lote de Control PC confirmado y eliminado: "
                                + lote.size());

            } catch (Exception e) {

                Log.e("SYNC_TURNOS",
                        "Error sincronizando turnos Control PC",
                        e);

                return false;

            } finally {

                if (conn != null) {
                    conn.disconnect();
                }

            }

        }

    }

    /**
     * Applies the same origen 9 filter to unsynchronized locations, turning a null DAO result into
     * an empty list. sincronizarPendientes uses it for the progress total and the batch sender
     * uses it for each pass, so both see the same set.
     */
    private List<UbicacionEntity> obtenerUbicacionesControlpc(AppDatabase db) {

        List<UbicacionEntity> pendientes =
                db.ubicacionDao().obtenerNoSincronizadas();

        List<UbicacionEntity> ubicacionesControlpc =
                new ArrayList<>();

        if (pendientes == null) {
            return ubicacionesControlpc;
        }

        for (UbicacionEntity ubicacion : pendientes) {

            if (ubicacion.origen == 9) {

                ubicacionesControlpc.add(ubicacion);

            }

        }

        Log.d("SYNC_UBICACIONES",
                "Ubicaciones pendientes de Control PC: " +
                        ubicacionesControlpc.size());

        return ubicacionesControlpc;
    }

    /**
     * Pending jornadas restricted to origen 9. sincronizarPendientes calls this once for the
     * progress total and again for the send loop, so the count and the loop apply the same filter.
     */
    private List<JornadaEntity> obtenerJornadasControlpc(AppDatabase db) {

        List<JornadaEntity> pendientes =
                db.jornadaDao().obtenerPendientes();

        List<JornadaEntity> jornadasControlpc =
                new ArrayList<>();

        if (pendientes == null) {
            return jornadasControlpc;
        }

        for (JornadaEntity jornada : pendientes) {

            if (jornada.origen == 9) {

                jornadasControlpc.add(jornada);

            }

        }

        Log.d("SYNC_JORNADAS",
                "Jornadas pendientes de Control PC: " +
                        jornadasControlpc.size());

        return jornadasControlpc;
    }

    /**
     * Removes jornada_producto rows already flagged sincronizado with origen 9, using raw SQL on
     * the writable database. It logs the matching count before and after the DELETE; after a
     * successful delete, the second count is 0. Only flagged rows are touched, so pending jornadas
     * survive for the jornada step.
     */
    private void eliminarJornadasSincronizadasControlpc(
            AppDatabase db) {

        SupportSQLiteDatabase database =
                db.getOpenHelper().getWritableDatabase();

        Cursor cursor =
                database.query(
                        "SELECT COUNT(*) FROM jornada_producto " +
                                "WHERE sincronizado = 1 " +
                                "AND origen = 9"
                );

        int cantidadAntes = 0;

        // A COUNT(*) query returns one row; moveToFirst still guards the read and leaves the count
        // at 0 if no row comes back.
        if (cursor.moveToFirst()) {
            cantidadAntes = cursor.getInt(0);
        }

        cursor.close();

        Log.d("SYNC_JORNADAS",
                "Jornadas de Control PC sincronizadas antes de eliminar: "
                        + cantidadAntes
        );

        // The delete uses the same WHERE clause as both counts, so the before and after logs
        // describe exactly the rows this statement targets.
        database.execSQL(
                "DELETE FROM jornada_producto " +
                        "WHERE sincronizado = 1 " +
                        "AND origen = 9"
        );

        cursor =
                database.query(
                        "SELECT COUNT(*) FROM jornada_producto " +
                                "WHERE sincronizado = 1 " +
                                "AND origen = 9"
                );

        int cantidadDespues = 0;

        if (cursor.moveToFirst()) {
            cantidadDespues = cursor.getInt(0);
        }

        cursor.close();

        Log.d("SYNC_JORNADAS",
                "Jornadas de Control PC después de eliminar: "
                        + cantidadDespues
        );

    }
}
