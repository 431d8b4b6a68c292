/*
 * Shows the locally stored pollination records in a table and uploads pending data to the company
 * server. The sync button checks for an active GPS jornada, a connection and a running sync. It
 * then validates the jornada on a background thread and either opens product selection or starts a
 * background upload. The upload runs in this order: polinizaciones, ubicaciones, jornadas, turnos,
 * then cleanup. All stages share one progress counter and the progress views, and the first
 * failing stage stops the sync with the remaining data left on the device.
 */
package com.fenrifen.vosk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class PolinizacionListaActivity extends AppCompatActivity {

    private ProgressBar progresoSincronizacion;
    private TextView tvProgressPercent;
    private LinearLayout layoutProgress;
    /**
     * Prevents a second sync from starting while one runs; it is set only in the click handler and
     * cleared through runOnUiThread, so every read and write happens on the main thread.
     */
    private boolean sincronizando = false;
    /**
     * Set by the first call to cargarYMostrar so the database observer is registered once; any
     * later call returns without adding another observer.
     */
    private boolean observandoPolinizacion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_polinizacion);

        // Registers the observer that redraws the table; the table is looked up by id inside the
        // callback, so this call does not depend on the progress views found below.
        cargarYMostrar();
        layoutProgress = findViewById(R.id.layoutProgress);
        progresoSincronizacion = findViewById(R.id.progresoSincronizacion);
        tvProgressPercent = findViewById(R.id.tvProgressPercent);
        Button inicioBtn = findViewById(R.id.btnInicio);
        // Going back to the menu ends any active GPS jornada first, then finishes this activity so
        // that pressing back does not return to it.
        inicioBtn.setOnClickListener(v -> {
            // 🛑 Si hay jornada activa, finalizarla
            if (JornadaGps.estaActiva(this)) {
                JornadaGps.finalizar(this);
            }

            // 🔙 Volver al menú principal
            Intent intent = new Intent(this, MenuActivity.class);
            startActivity(intent);
            finish();
        });

        Button capturaBtn = findViewById(R.id.btnCaptura);
        // Capture opens the touch registration screen without finishing this one, so returning
        // from it lands here with the table still observed.
        capturaBtn.setOnClickListener(v -> {

            // ✍️ Abrir el registro táctil de polinización
            Intent intent = new Intent(this, PolinizacionTactilRegistroActivity.class);
            startActivity(intent);

        });

        Button btnSincronizar = findViewById(R.id.btnSincronizar);
        // The checks run in a fixed order: an active jornada or a missing connection blocks with a
        // message, and a tap while sincronizando is true is ignored silently. Only then is the
        // flag raised and the work moved off the main thread, because validation and upload use
        // the database and the network.
        btnSincronizar.setOnClickListener(v -> {

            // 🛑 Verificar si hay jornada activa
            if (JornadaGps.estaActiva(this)) {
                Toast.makeText(this,
                        "🛑 Debes finalizar la jornada antes de sincronizar.",
                        Toast.LENGTH_LONG).show();
                return;
            }

            // 🚫 Verificar si hay conexión a internet
            if (!hayConexion()) {
                Toast.makeText(this,
                        "❌ Sin conexión a internet",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (sincronizando) {
                return;
            }
            sincronizando = true;

            // 🧵 Ejecutar validación en hilo secundario
            new Thread(() -> {

                // validarJornada reads preferences and the database, so it runs here; its result
                // is handed back to the UI thread to choose between product selection and the
                // upload.
                boolean jornadaValida = validarJornada();

                runOnUiThread(() -> {

                    if (!jornadaValida) {

                        // No upload thread starts on this path, so the flag is cleared here;
                        // otherwise the button would stay locked until the activity is recreated.
                        sincronizando = false;

                        // 🚩 Ir a selección de producto
                        Intent intent = new Intent(this, JornadaPolinizacionProductoActivity.class);
                        startActivity(intent);

                    } else {

                        // ✅ Ejecutar sincronización en hilo secundario
                        new Thread(() -> {
                            // Started as a new thread because this callback runs on the UI thread,
                            // where database and network calls must not block.
                            try {
                                AppDatabase db = AppDatabase.getDatabase(getApplicationContext());

                                sincronizarPendientes(db);

                                // The autoincrement resets run whenever sincronizarPendientes
                                // returns, whether it completed, found nothing pending or stopped
                                // on a failed stage; they are skipped only if it throws.
                                db.polinizacionDao().resetearAutoincrement();
                                db.polinizacionDao().resetearAutoincrementUbicacion();
                            } finally {
                                // Being in finally, the flag is cleared even if an exception
                                // escapes, so the button works again; posting it keeps the write
                                // on the main thread.
                                runOnUiThread(() -> sincronizando = false);
                            }
                        }).start();

                    }

                });

            }).start();

        });

    }

    // ─────────────────────────────────────────────────────────────
    // ✅ VALIDAR JORNADA
    // ─────────────────────────────────────────────────────────────
    private boolean validarJornada() {

        // 🟢 1. Validar operario
        Context context = this;
        // Returns true only when local data is ready to upload. A stored operario is required, and
        // a missing key reads as 0 and fails. Every pending jornada needs a non-blank producto and
        // a positive cantidad. When there are no pending jornadas, unsynchronized polinizaciones
        // make the result false.
        SharedPreferences prefs = context.getSharedPreferences("FenriFenPrefs", Context.MODE_PRIVATE);
        int operario = prefs.getInt("operario", 0);

        if (operario <= 0) {
            Log.w("JORNADA", "❌ No hay operario seleccionado");
            return false;
        }

        AppDatabase db = AppDatabase.getDatabase(getApplicationContext());

        // 🔵 2. Obtener jornadas pendientes
        List<JornadaEntity> jornadas = db.jornadaDao().obtenerPendientes();

        // A null list is handled like an empty one. The first invalid jornada returns false at
        // once, so later jornadas are neither checked nor logged.
        if (jornadas != null && !jornadas.isEmpty()) {

            for (JornadaEntity jornada : jornadas) {

                Log.d("JORNADA", "Validando: " + jornada.id_jornada +
                        " | Producto: " + jornada.producto +
                        " | Cantidad: " + jornada.cantidad);

                // 🟢 3. Validar producto
                if (jornada.producto == null || jornada.producto.trim().isEmpty()) {
                    Log.w("JORNADA", "❌ Jornada sin producto: " + jornada.id_jornada);
                    return false;
                }

                // 🟢 4. Validar cantidad
                if (jornada.cantidad <= 0) {
                    Log.w("JORNADA", "❌ Jornada sin cantidad: " + jornada.id_jornada);
                    return false;
                }
            }

            Log.d("JORNADA", "✅ Todas las jornadas pendientes son válidas");
            return true;

        } else {

            Log.d("JORNADA", "No hay jornadas pendientes");

            // 🟡 5. Validar si hay polinizaciones pendientes
            List<PolinizacionEntity> polinizaciones = db.polinizacionDao().obtenerNoSincronizadas();

            if (polinizaciones != null && !polinizaciones.isEmpty()) {
                Log.w("JORNADA", "Hay polinizaciones pendientes sin jornada por validar");

                return false;
            }

            // 🟢 6. No hay datos pendientes → válido
            return true;
        }
    }

    /**
     * Reports only whether the system has an active network marked connected; a server that is
     * unreachable still fails later inside the sync stages, which handle it like any HTTP error.
     */
    private boolean hayConexion() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Runs on a background thread. Each stage must report success before the next begins, and any
     * failure shows the stop message and returns. The four pending counts are summed once up front
     * into total. Example: 150 polinizaciones, 40 ubicaciones, 2 jornadas and 8 turnos give total
     * 200, so after the first polinizacion batch of 100 the bar reads 50%.
     */
    private void sincronizarPendientes(AppDatabase db) {

        int totalPolinizacion =
                db.polinizacionDao().obtenerNoSincronizadas().size();

        int totalUbicaciones =
                db.ubicacionDao().obtenerNoSincronizadas().size();

        int totalJornadas =
                db.jornadaDao().obtenerPendientes().size();

        int totalTurnos =
                db.turnoDao().obtenerPendientes().size();

        int total = totalPolinizacion
                + totalUbicaciones
                + totalJornadas
                + totalTurnos;

        // With nothing pending the method returns before the progress views appear, so
        // actualizarProgreso is never called against a total of zero.
        if (total == 0) {
            runOnUiThread(() ->
                    Toast.makeText(this,
                            "No hay datos pendientes por sincronizar",
                            Toast.LENGTH_SHORT).show()
            );
            return;
        }

        // Holds the number of records handled so far; a one-element array lets the stage methods
        // and TurnoSync increment the same value, which a plain int parameter could not.
        final int[] progreso = {0};

        // The views are reset on the UI thread because this method runs on a background thread and
        // views may only be touched from the main thread.
        runOnUiThread(() -> {
            layoutProgress.setVisibility(View.VISIBLE);
            progresoSincronizacion.setVisibility(View.VISIBLE);
            tvProgressPercent.setVisibility(View.VISIBLE);
            progresoSincronizacion.setProgress(0);
            tvProgressPercent.setText("0%");
        });

        // ==========================================
        // 1️⃣ POLINIZACIONES
        // ==========================================

        boolean polinizacionOk =
                sincronizarPolinizacionesPorLotes(
                        db,
                        100,
                        progreso,
                        total
                );

        // Polinizaciones are sent in batches of 100; a failed batch stops everything here, so
        // ubicaciones, jornadas and turnos are not attempted in this run.
        if (!polinizacionOk) {
            mostrarErrorSincronizacion();
            return;
        }

        // ==========================================
        // 2️⃣ UBICACIONES
        // ==========================================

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

        // ==========================================
        // 3️⃣ JORNADAS
        // ==========================================

        List<JornadaEntity> jornadas =
                db.jornadaDao().obtenerPendientes();

        // Each pending jornada is posted in its own request to product.php. It is marked
        // synchronized only after a 2xx reply whose JSON has success true. A jornada marked before
        // a later failure stays marked, and marked jornadas are deleted only by the final cleanup
        // of a run in which every stage succeeds.
        for (JornadaEntity jornada : jornadas) {

            HttpURLConnection conn = null;

            try {

                JSONObject json = new JSONObject();

                json.put(
                        "id_jornada",
                        jornada.id_jornada
                );

                json.put(
                        "operario",
                        jornada.operario
                );

                json.put(
                        "fecha",
                        jornada.fecha
                );

                json.put(
                        "producto",
                        jornada.producto
                );

                json.put(
                        "cantidad",
                        jornada.cantidad
                );

                json.put(
                        "origen",
                        jornada.origen
                );

                // The device's Settings.Secure.ANDROID_ID is added to every jornada payload
                // alongside the stored fields.
                json.put(
                        "android_id",
                        Settings.Secure.getString(
                                getContentResolver(),
                                Settings.Secure.ANDROID_ID
                        )
                );

                // The API URL is read once per jornada; if none is configured the stage stops with
                // the error message before any request is made.
                String apiUrl =
                        EmpresaConfig.obtenerApiUrl(this);

                if (apiUrl == null || apiUrl.isEmpty()) {

                    Log.e(
                            "SYNC",
                            "No hay empresa configurada"
                    );

                    mostrarErrorSincronizacion();
                    return;
                }

                // String.replace swaps every occurrence of "/api/" for "/", so a configured value
                // ending in "/api/" becomes the address that "synchronize/product.php" is appended
                // to.
                String baseUrl =
                        apiUrl.replace(
                                "/api/",
                                "/"
                        );

                URL url = new URL(
                        baseUrl +
                                "synchronize/product.php"
                );

                conn =
                        (HttpURLConnection)
                                url.openConnection();

                // Timeouts are in milliseconds: 15 s to connect and 30 s to read.
                // setDoOutput(true) is needed before getOutputStream can send the POST body.
                conn.setRequestMethod("POST");

                conn.setRequestProperty(
                        "Content-Type",
                        "application/json; charset=UTF-8"
                );

                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                conn.setDoOutput(true);

                OutputStream os =
                        conn.getOutputStream();

                os.write(
                        json.toString()
                                .getBytes("UTF-8")
                );

                os.close();

                int responseCode =
                        conn.getResponseCode();

                Log.d(
                        "SYNC",
                        "HTTP product.php: " + responseCode
                );

                InputStream stream;

                // Non-2xx replies are read from getErrorStream so their body can be logged; that
                // stream can be null, in which case response stays empty.
                if (
                        responseCode >= 200 &&
                                responseCode < 300
                ) {

                    stream =
                            conn.getInputStream();

                } else {

                    stream =
                            conn.getErrorStream();
                }

                String response = "";

                if (stream != null) {

                    // With the "\\A" delimiter the Scanner's single token is the whole stream, so
                    // one next() reads the entire body; an empty body leaves response as "".
                    Scanner scanner =
                            new Scanner(
                                    stream,
                                    "UTF-8"
                            ).useDelimiter("\\A");

                    if (scanner.hasNext()) {

                        response =
                                scanner.next();
                    }

                    scanner.close();
                }

                Log.d(
                        "SYNC",
                        "Respuesta product.php: " +
                                response
                );

                // Any non-2xx code stops the whole sync after logging the body; the jornada stays
                // pending.
                if (
                        responseCode < 200 ||
                                responseCode >= 300
                ) {

                    Log.e(
                            "SYNC",
                            "Error HTTP product.php: " +
                                    response
                    );

                    conn.disconnect();

                    mostrarErrorSincronizacion();
                    return;
                }

                // An empty or non-JSON body makes this constructor throw, and the catch below
                // stops the sync. A reply without a success field counts as false.
                JSONObject resJson =
                        new JSONObject(response);

                boolean success =
                        resJson.optBoolean(
                                "success",
                                false
                        );

                if (!success) {

                    Log.e(
                            "SYNC",
                            "PHP rechazó product.php: " +
                                    response
                    );

                    conn.disconnect();

                    mostrarErrorSincronizacion();
                    return;
                }

                // Marking happens only after the server accepted this jornada, so a rejected or
                // failed one is sent again on the next sync.
                db.jornadaDao()
                        .marcarSincronizado(
                                jornada.id_jornada
                        );

                conn.disconnect();

            } catch (Exception e) {

                if (conn != null) {
                    conn.disconnect();
                }

                Log.e(
                        "SYNC",
                        "Error jornada",
                        e
                );

                mostrarErrorSincronizacion();
                return;
            }

            // The counter advances only for jornadas the server accepted, one step per jornada.
            progreso[0]++;

            actualizarProgreso(
                    progreso[0],
                    total
            );
        }

        // ==========================================
        // 4️⃣ TURNOS
        // ==========================================

        boolean turnosOk =
                TurnoSync.sincronizar(
                        this,
                        db,
                        100,
                        progreso,
                        total,
                        this::actualizarProgreso
                );

        // TurnoSync is given the same batch size, counter and total plus actualizarProgreso as a
        // callback, so turnos keep advancing the same bar; a false result stops the sync like the
        // other stages.
        if (!turnosOk) {

            mostrarErrorSincronizacion();
            return;
        }

        // ==========================================
        // LIMPIEZA FINAL
        // ==========================================

        db.jornadaDao()
                .eliminarSincronizadas();

        // This cleanup is reached only after all four stages succeeded. Jornadas marked in stage 3
        // are removed here, and polinizaciones are cleared once more after the per-batch deletes.
        db.polinizacionDao()
                .eliminarSincronizadas();

        runOnUiThread(() -> {

            // A completed sync ends the active GPS jornada, confirms with a toast and hides the
            // progress views.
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
     * Each pass re-reads all unsynchronized polinizaciones and sends the first tamanoLote of them
     * to polinizacion.php as an object whose "registros" array holds one entry per record. After a
     * 2xx reply with success true, the batch is marked by uuid, the counter advances per record
     * and synchronized rows are deleted. Example: 250 pending with a size of 100 are sent as 100,
     * 100, then 50, and the fourth read finds none and returns true.
     */
    private boolean sincronizarPolinizacionesPorLotes(
            AppDatabase db,
            int tamanoLote,
            int[] progreso,
            int total
    ) {
        while (true) {
            List<PolinizacionEntity> pendientes =
                    db.polinizacionDao().obtenerNoSincronizadas();

            if (pendientes == null || pendientes.isEmpty()) {
                return true;
            }

            // The first min(tamanoLote, size) rows are copied into their own list, so a pending
            // count below the batch size just sends them all.
            List<PolinizacionEntity> lote =
                    new ArrayList<>(
                            pendientes.subList(
                                    0,
                                    Math.min(tamanoLote, pendientes.size())
                            )
                    );

            Log.d("SYNC", "Enviando lote de " + lote.size() + " polinizaciones");

            HttpURLConnection conn = null;

            try {
                JSONObject root = new JSONObject();
                JSONArray registros = new JSONArray();

                for (PolinizacionEntity e : lote) {
                    JSONObject json = new JSONObject();

                    // fechahora llega como "fecha hora"
                    String fecha = "";
                    String hora = "";
                    // fechahora is split on spaces: the first piece becomes fecha and the second
                    // hora. A null value or one without a space sends both as empty strings.
                    if (e.fechahora != null && e.fechahora.contains(" ")) {
                        String[] parts = e.fechahora.split(" ");
                        fecha = parts[0];
                        hora = parts.length > 1 ? parts[1] : "";
                    }

                    json.put("uuid", e.uuid);
                    json.put("plantacion", e.plantacion);
                    json.put("operario", e.operario);
                    json.put("lote", e.lote);
                    json.put("entrada", e.entrada);
                    json.put("salida", e.salida);
                    json.put("valor1", e.valor1);
                    json.put("valor2", e.valor2);
                    json.put("valor3", e.valor3);
                    json.put("fecha", fecha);
                    json.put("hora", hora);
                    // estado is always sent as "pendiente", whatever the local record holds.
                    json.put("estado", "pendiente");
                    json.put("latitud", e.latitud);
                    json.put("longitud", e.longitud);

                    registros.put(json);
                }

                root.put("registros", registros);

                String apiUrl = EmpresaConfig.obtenerApiUrl(this);

                if (apiUrl == null || apiUrl.isEmpty()) {
                    Log.e("SYNC", "No hay empresa configurada");
                    return false;
                }

                String baseUrl = apiUrl.replace("/api/", "/");

                URL url = new URL(
                        baseUrl + "synchronize/polinizacion.php"
                );

                conn =
                        (HttpURLConnection) url.openConnection();

                conn.setRequestMethod("POST");
                conn.setRequestProperty(
                        "Content-Type",
                        "application/json; charset=UTF-8"
                );
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                os.write(root.toString().getBytes("UTF-8"));
                os.flush();
                os.close();

                int responseCode = conn.getResponseCode();
                Log.d("SYNC", "ResponseCode lote: " + responseCode);

                // Unlike the jornada stage, an error reply's body is not read here; only the code
                // is logged before the batch fails.
                if (responseCode < 200 || responseCode >= 300) {
                    Log.e("SYNC", "HTTP error: " + responseCode);
                    conn.disconnect();
                    return false;
                }

                String response = "";

                // This Scanner is built without a charset, so the body is decoded with the
                // platform default.
                Scanner scanner =
                        new Scanner(conn.getInputStream()).useDelimiter("\\A");

                if (scanner.hasNext()) {
                    response = scanner.next();
                }

                scanner.close();

                Log.d("SYNC", "Respuesta lote: " + response);

                // An empty or non-JSON reply throws here and is handled by the catch as a failed
                // batch, leaving its rows stored.
                JSONObject respuesta = new JSONObject(response);

                boolean success =
                        respuesta.optBoolean("success", false);

                if (!success) {
                    Log.e("SYNC", "Servidor rechazó lote");
                    conn.disconnect();
                    return false;
                }

                // Records are marked one by one and the bar is updated after each, so a batch of
                // 100 moves the counter 100 steps.
                for (PolinizacionEntity e : lote) {
                    db.polinizacionDao()
                            .marcarComoSincronizado(e.uuid);

                    progreso[0]++;

                    actualizarProgreso(
                            progreso[0],
                            total
                    );
                }

                db.polinizacionDao()
                        .eliminarSincronizadas();

                conn.disconnect();

                Log.d("SYNC", "✅ Lote completado: " + lote.size());

            } catch (Exception e) {
                // Any exception, from building the JSON to the database writes, disconnects and
                // returns false, which stops the whole sync.
                if (conn != null) {
                    conn.disconnect();
                }
                Log.e("SYNC", "❌ Error enviando lote", e);
                return false;
            }
        }
    }

    /**
     * Called from the background thread when a stage fails; the toast and view changes are posted
     * to the UI thread. The method itself deletes nothing, so unsent rows remain stored.
     */
    private void mostrarErrorSincronizacion() {

        runOnUiThread(() -> {

            Toast.makeText(
                    this,
                    "⚠️ Sincronización detenida. " +
                            "Los datos pendientes permanecen guardados.",
                    Toast.LENGTH_LONG
            ).show();

            layoutProgress.setVisibility(View.GONE);
            progresoSincronizacion.setVisibility(View.GONE);
            tvProgressPercent.setVisibility(View.GONE);
        });
    }

    /**
     * The multiplication uses a float so the ratio is not truncated to zero first. Example: actual
     * 37 with total 148 gives 3700 / 148 = 25.0, so the bar shows 25%, whereas integer 37 / 148
     * would give 0. Only the computed int is posted to the UI thread.
     */
    private void actualizarProgreso(int actual, int total) {

        int porcentaje =
                (int) ((actual * 100f) / total);

        runOnUiThread(() -> {

            progresoSincronizacion.setProgress(porcentaje);

            tvProgressPercent.setText(
                    porcentaje + "%"
            );
        });
    }

    /**
     * Registers one observer on every polinizacion, bound to this activity's lifecycle, and each
     * emitted list redraws the whole table; once the flag is set, calls return immediately.
     */
    private void cargarYMostrar() {
        if (observandoPolinizacion) return;
        observandoPolinizacion = true;

        AppDatabase db = AppDatabase.getDatabase(getApplicationContext());

        db.polinizacionDao().observarTodas().observe(this, polinizacion -> mostrarPolinizacionEnPantalla(polinizacion));
    }
    /**
     * Rebuilds the table on every emission. It clears it, adds a ten-column header and then one
     * row per record with alternating background colors. Each row has the same ten columns as the
     * header, ending with a delete button.
     */
    private void mostrarPolinizacionEnPantalla(List<PolinizacionEntity> lista) {
        TableLayout tabla = findViewById(R.id.tablaEnfermedades);
        tabla.removeAllViews(); // limpiar antes de agregar

        // Fila de encabezado
        TableRow encabezado = new TableRow(this);
        encabezado.setBackgroundColor(Color.parseColor("#3F51B5"));
        encabezado.addView(crearCelda("Id", true));
        encabezado.addView(crearCelda("Hora", true));
        encabezado.addView(crearCelda("Lote", true));
        encabezado.addView(crearCelda("Líneas", true));
        encabezado.addView(crearCelda("In.", true));
        encabezado.addView(crearCelda("Re.", true));
        encabezado.addView(crearCelda("Te.", true));


        encabezado.addView(crearCelda("Operario", true));
        encabezado.addView(crearCelda("Fecha", true));
        encabezado.addView(crearCelda("Eliminar", true)); // columna del botón de eliminar


        tabla.addView(encabezado);

        // fechahora is parsed with the full pattern and reformatted twice, as HH:mm for the Hora
        // column and yyyy-MM-dd for the Fecha column. A null or unparsable value shows "?" and
        // "Error" instead.
        SimpleDateFormat formatoCompleto = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat formatoHora = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        int colorFila1 = Color.WHITE;
        int colorFila2 = Color.parseColor("#F0F0F0");

        for (int i = 0; i < lista.size(); i++) {
            PolinizacionEntity e = lista.get(i);
            TableRow fila = new TableRow(this);
            fila.setBackgroundColor(i % 2 == 0 ? colorFila1 : colorFila2);

            fila.addView(crearCelda(String.valueOf(e.id), false));

            try {
                Date fechaCompleta = formatoCompleto.parse(e.fechahora);
                String soloHora = formatoHora.format(fechaCompleta);
                fila.addView(crearCelda(soloHora, false));
            } catch (Exception ex) {
                fila.addView(crearCelda("?", false));
            }

            fila.addView(crearCelda(String.valueOf(e.lote), false));

            // Línea (entrada o entrada-salida, según exista)
            String entrada = "";
            String salida = "";

            // entrada and salida count only when non-empty and greater than zero once parsed. For
            // example, entrada "12" with salida "0" shows "12", and "12" with "15" shows "12 -
            // 15".
            if (e.entrada != null && !e.entrada.isEmpty() && Integer.parseInt(e.entrada) > 0) {
                entrada = e.entrada;
            }

            if (e.salida != null && !e.salida.isEmpty() && Integer.parseInt(e.salida) > 0) {
                salida = e.salida;
            }

            String linea;
            if (!entrada.isEmpty() && !salida.isEmpty()) {
                linea = entrada + " - " + salida;
            } else if (!entrada.isEmpty()) {
                linea = entrada;
            } else if (!salida.isEmpty()) {
                linea = salida;
            } else {
                linea = ""; // ambos son "" o no válidos
            }

            fila.addView(crearCelda(linea, false));


            // The three values are shown as stored, in the In., Re. and Te. columns.
            fila.addView(crearCelda(e.valor1, false));
            fila.addView(crearCelda(e.valor2, false));
            fila.addView(crearCelda(e.valor3, false));
            fila.addView(crearCelda(String.valueOf(e.operario), false));

            try {
                Date fechaCompleta = formatoCompleto.parse(e.fechahora);
                String fechaSolo = formatoFecha.format(fechaCompleta);
                fila.addView(crearCelda(fechaSolo, false));
            } catch (Exception ex) {
                fila.addView(crearCelda("Error", false));
            }



            // Botón de eliminar
            Button btnEliminar = new Button(this);
            btnEliminar.setText("🗑️");

            // Each button captures its own record's local id, so deleting affects only that row.
            btnEliminar.setOnClickListener(v -> {
                eliminarRegistro(e.id); // método que borra en Room
            });

            fila.addView(btnEliminar);

            tabla.addView(fila);

        }
    }

    /**
     * Deletes by local id on a background thread, then shows the toast on the UI thread. The
     * cargarYMostrar call returns at once because the observer is already registered, so the table
     * changes only through that observer.
     */
    private void eliminarRegistro(int id) {
        new Thread(() -> {
            AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
            db.polinizacionDao().eliminarPorId(id);
            runOnUiThread(() -> {
                Toast.makeText(this, "Registro eliminado", Toast.LENGTH_SHORT).show();
                cargarYMostrar(); // recargar lista después de borrar
            });
        }).start();
    }


    /**
     * Padding is in pixels and setTextSize(float) is in sp. Each cell gets its own
     * GradientDrawable with a 1-pixel light gray stroke, so neighbouring cells draw the grid
     * lines. Header cells are bold white on the header blue, and data cells are dark gray on a
     * near-white fill.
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
     * The batch size is capped at 100 whatever is passed, and a non-positive size returns false
     * before any request. Each pass asks the DAO for up to that many unsynchronized rows and posts
     * them to ubicacion.php. The rows are deleted by local id only when the server accounts for
     * every one of them. The loop returns true when a read comes back empty.
     */
    private boolean sincronizarUbicacionesPorLotes(
            AppDatabase db,
            int tamanoLote,
            int[] progreso,
            int total
    ) {
        final int TAMANO_REAL =
                Math.min(tamanoLote, 100);

        if (TAMANO_REAL <= 0) {
            return false;
        }

        while (true) {

            List<UbicacionEntity> lote =
                    db.ubicacionDao()
                            .obtenerLoteNoSincronizado(
                                    TAMANO_REAL
                            );

            if (lote == null || lote.isEmpty()) {
                return true;
            }

            Log.d(
                    "SYNC",
                    "Enviando lote de " +
                            lote.size() +
                            " ubicaciones"
            );

            HttpURLConnection conn = null;

            try {

                JSONObject root =
                        new JSONObject();

                JSONArray registros =
                        new JSONArray();

                for (UbicacionEntity ubicacion : lote) {

                    // One record without a uuid fails the whole stage before anything is sent, and
                    // that record stays stored.
                    if (
                            ubicacion.uuid == null ||
                                    ubicacion.uuid.trim().isEmpty()
                    ) {

                        Log.e(
                                "SYNC",
                                "Ubicación sin UUID. ID local: " +
                                        ubicacion.id
                        );

                        return false;
                    }

                    JSONObject json =
                            new JSONObject();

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

                String apiUrl =
                        EmpresaConfig.obtenerApiUrl(
                                this
                        );

                if (
                        apiUrl == null ||
                                apiUrl.isEmpty()
                ) {

                    Log.e(
                            "SYNC",
                            "No hay empresa configurada"
                    );

                    return false;
                }

                String baseUrl =
                        apiUrl.replace(
                                "/api/",
                                "/"
                        );

                URL url =
                        new URL(
                                baseUrl +
                                        "synchronize/ubicacion.php"
                        );

                conn =
                        (HttpURLConnection)
                                url.openConnection();

                conn.setRequestMethod(
                        "POST"
                );

                conn.setRequestProperty(
                        "Content-Type",
                        "application/json; charset=UTF-8"
                );

                conn.setConnectTimeout(
                        15000
                );

                conn.setReadTimeout(
                        30000
                );

                conn.setDoOutput(
                        true
                );

                // Try-with-resources closes the output stream even if the write throws.
                try (
                        OutputStream os =
                                conn.getOutputStream()
                ) {

                    os.write(
                            root.toString()
                                    .getBytes("UTF-8")
                    );

                    os.flush();
                }

                int responseCode =
                        conn.getResponseCode();

                Log.d(
                        "SYNC",
                        "ResponseCode ubicaciones: " +
                                responseCode
                );

                // A non-2xx code returns without reading the body; the finally block below
                // disconnects on this and every other exit.
                if (
                        responseCode < 200 ||
                                responseCode >= 300
                ) {

                    Log.e(
                            "SYNC",
                            "Error HTTP ubicaciones: " +
                                    responseCode
                    );

                    return false;
                }

                String response = "";

                try (
                        Scanner scanner =
                                new Scanner(
                                        conn.getInputStream(),
                                        "UTF-8"
                                ).useDelimiter("\\A")
                ) {

                    if (scanner.hasNext()) {
                        response =
                                scanner.next();
                    }
                }

                Log.d(
                        "SYNC",
                        "Respuesta ubicaciones: " +
                                response
                );

                JSONObject respuesta =
                        new JSONObject(
                                response
                        );

                boolean success =
                        respuesta.optBoolean(
                                "success",
                                false
                        );

                // Counts missing from the reply read as 0, which makes the completeness check
                // below fail for any non-empty batch.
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

                int errores =
                        respuesta.optInt(
                                "errores",
                                0
                        );

                int totalServidor =
                        respuesta.optInt(
                                "total",
                                0
                        );

                Log.d(
                        "SYNC",
                        "Ubicaciones nuevas: " +
                                procesados +
                                " | Existentes: " +
                                existentes +
                                " | Errores: " +
                                errores +
                                " | Total: " +
                                totalServidor
                );

                // Example: a batch of 100 answered with procesados 60, existentes 40, errores 0
                // and total 100 is deleted. With existentes 39 the sum is 99, so the stage returns
                // false and all 100 are kept and sent again on the next sync.
                int confirmadosServidor =
                        procesados +
                                existentes;

                // Solo se borra el lote si el servidor confirmó todos sus registros
                boolean lotePuedeEliminarse =

                        success &&
                                errores == 0 &&

                                confirmadosServidor ==
                                        lote.size() &&

                                totalServidor ==
                                        lote.size();

                if (!lotePuedeEliminarse) {

                    Log.e(
                            "SYNC",
                            "Lote de ubicaciones incompleto. " +
                                    respuesta.optString(
                                            "message"
                                    )
                    );

                    // An incomplete reply keeps the entire batch, including records the server may
                    // already have stored, and stops the sync.
                    return false;
                }

                /*
                 * IMPORTANTE:
                 * Se eliminan por ID local.
                 */

                for (
                        UbicacionEntity ubicacion :
                        lote
                ) {

                    // The counter advances once per deleted row, keeping the shared bar in step
                    // with the total counted up front.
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

                Log.d(
                        "SYNC",
                        "Lote completado: " +
                                lote.size() +
                                " ubicaciones. Nuevas: " +
                                procesados +
                                ", existentes: " +
                                existentes
                );

            } catch (Exception e) {

                Log.e(
                        "SYNC",
                        "Error enviando lote de ubicaciones",
                        e
                );

                return false;

            } finally {

                // Runs on every exit from the try, including the early returns for a missing uuid,
                // an unset URL, an HTTP error or an incomplete reply, so no connection is left
                // open.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

}
