/*
 * Lists locally stored harvest records in a table that redraws from an observed database query,
 * and uploads pending harvest records, location points and shifts to the company server. The sync
 * button starts a background thread that runs three phases in a fixed order: harvest, then
 * locations, then shifts. The harvest and location phases send JSON batches of at most 100 rows
 * and delete local rows only after the server's counts confirm the whole batch. One shared counter
 * carries progress across all phases, a flag allows one sync at a time, and a failed phase stops
 * the remaining ones.
 */
package com.fenrifen.vosk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class CosechaListaActivity extends AppCompatActivity {

    // 🔥 PROGRESS UI
    private LinearLayout layoutProgress;
    private ProgressBar progresoSincronizacion;
    private TextView tvProgressPercent;

    /**
     * Set by a compare-and-set on the UI thread and cleared by the worker thread in a finally
     * block, so a second tap during a running sync is ignored and an exception in the worker still
     * allows later syncs.
     */
    private final AtomicBoolean sincronizando = new AtomicBoolean(false);
    /**
     * Guards cargarYMostrarCosecha so the query observer is registered only once; later calls,
     * such as the one after a delete, return at once.
     */
    private boolean observandoCosecha;

    /**
     * Registers the table observer, then wires three buttons: ending the shift, opening the
     * capture screen and starting a sync.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_cosecha);

        // Cargar tabla
        cargarYMostrarCosecha();

        // 🔥 Referencias progress UI
        layoutProgress = findViewById(R.id.layoutProgress);
        progresoSincronizacion = findViewById(R.id.progresoSincronizacion);
        tvProgressPercent = findViewById(R.id.tvProgressPercent);

        Button inicioBtn = findViewById(R.id.btnInicio);
        // Ending the shift stops the foreground service and stores jornada_activa as false in the
        // app's private preferences before going back to the menu; finish removes this screen from
        // the back stack.
        inicioBtn.setOnClickListener(v -> {
            // Detener el servicio en primer plano
            Intent serviceIntent = new Intent(CosechaListaActivity.this, CoreForegroundService.class);
            stopService(serviceIntent);

            // Guarda valores
            SharedPreferences prefs = getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);
            prefs.edit()
                    .putBoolean("jornada_activa", false) // marcar jornada como cerrada
                    .apply();
            Intent intent = new Intent(CosechaListaActivity.this, MenuActivity.class);
            startActivity(intent);
            finish(); // Cierra la actividad actual
        });


        // Botón Captura
        Button capturaBtn = findViewById(R.id.btnCaptura);
        capturaBtn.setOnClickListener(v -> {
            Intent intent = new Intent(CosechaListaActivity.this, CosechaRegistroActivity.class);
            startActivity(intent);
        });

        // Botón Sincronizar
        Button btnSincronizar = findViewById(R.id.btnSincronizar);
        btnSincronizar.setOnClickListener(v -> {

            // The connection check runs before the flag is claimed, so an offline tap leaves the
            // flag untouched.
            if (!hayConexion()) {
                Toast.makeText(this, "❌ Sin conexión a internet", Toast.LENGTH_SHORT).show();
                return;
            }
            // compareAndSet turns false into true only for the first caller; while a sync is
            // running, every other tap returns here.
            if (!sincronizando.compareAndSet(false, true)) {
                return;
            }
            // JornadaGps.finalizarConUbicacion is called on the UI thread before the worker
            // starts, so it runs once for each launched sync, even when nothing turns out to be
            // pending.
            JornadaGps.finalizarConUbicacion(CosechaListaActivity.this);

            // Database and network work stays off the main thread; the UI changes inside
            // sincronizarPendientes are posted through runOnUiThread.
            new Thread(() -> {
                try {
                    AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
                    sincronizarPendientes(db);
                    // The two autoincrement resets run after sincronizarPendientes returns,
                    // whether it finished every phase or stopped early; if it throws, they are
                    // skipped, but the finally block still clears the flag.
                    db.cosechaDao().resetearAutoincrement();
                    db.cosechaDao().resetearAutoincrementUbicacion();
                } finally {
                    sincronizando.set(false);
                }
            }).start();
        });

    }

    /**
     * Returns true only when an active network exists and reports itself connected; this does not
     * prove the server is reachable, so request failures are still handled inside the batch
     * methods.
     */
    private boolean hayConexion() {

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnected();
    }


    /**
     * Sincroniza pendientes y actualiza progreso
     */
    private void sincronizarPendientes(AppDatabase db) {
        // These three queries only size the total for the progress bar; the batch methods query
        // again on each round. Example: 150 harvest rows, 40 locations and 10 shifts give a total
        // of 200, so each confirmed row moves the bar by half a percent.
        List<CosechaEntity> pendientes = db.cosechaDao().obtenerNoSincronizadas();
        List<UbicacionEntity> ubicaciones = db.ubicacionDao().obtenerNoSincronizadas();

        // contar turnos pendientes
        int totalTurnos = db.turnoDao().obtenerPendientes().size();

        int total = pendientes.size() + ubicaciones.size() + totalTurnos;

        // With nothing pending, the method shows a toast and returns before the bar appears, which
        // also keeps actualizarProgreso from ever receiving a zero total.
        if (total == 0) {
            runOnUiThread(() -> Toast.makeText(this, "No hay datos pendientes por sincronizar", Toast.LENGTH_SHORT).show());
            return;
        }

        // A one-element array lets both batch methods and TurnoSync advance the same counter,
        // since a plain int argument could not be updated by the callee.
        int[] progreso = {0};

        // Mostrar barra de progreso
        runOnUiThread(() -> {
            layoutProgress.setVisibility(View.VISIBLE);
            progresoSincronizacion.setVisibility(View.VISIBLE);
            tvProgressPercent.setVisibility(View.VISIBLE);
            progresoSincronizacion.setProgress(0);
            tvProgressPercent.setText("0%");
        });

        // -----------------------
        // Sincronizar cosechas
        // -----------------------
        boolean cosechasOk = sincronizarCosechasPorLotes(db, 100, progreso, total);

        // Each phase returns false on its first failed batch; returning here keeps the later
        // phases from running, while batches already confirmed stay deleted.
        if (!cosechasOk) {
            mostrarErrorSincronizacion();
            return;
        }

        // -----------------------
        // Sincronizar ubicaciones
        // -----------------------
        boolean ubicacionesOk = sincronizarUbicacionesPorLotes(db, 100, progreso, total);

        if (!ubicacionesOk) {
            mostrarErrorSincronizacion();
            return;
        }


        // -----------------------
        // Sincronizar turnos
        // -----------------------
        Log.d("SYNC", "Pendientes de turnos: " + totalTurnos);
        Log.d("SYNC", "Iniciando sincronización de turnos...");
        // TurnoSync receives the shared counter, the overall total and actualizarProgreso as a
        // callback, so the bar can continue from the count left by the earlier phases.
        boolean turnosOk = TurnoSync.sincronizar(this,db, 100, progreso, total,this::actualizarProgreso);
        Log.d("SYNC", "Resultado sincronización turnos: " + turnosOk);

        // A shift failure shows its own message instead of going through
        // mostrarErrorSincronizacion; both paths hide the progress views.
        if (!turnosOk) {
            runOnUiThread(() -> {
                Toast.makeText(this, "❌ Error sincronizando turnos", Toast.LENGTH_LONG).show();
                layoutProgress.setVisibility(View.GONE);
                progresoSincronizacion.setVisibility(View.GONE);
                tvProgressPercent.setVisibility(View.GONE);
            });
            return;
        }

        // -----------------------
        // Todo OK
        // -----------------------
        runOnUiThread(() -> {
            Toast.makeText(this, "✅ Sincronización completa", Toast.LENGTH_SHORT).show();

            // Ocultar la barra de progreso
            layoutProgress.setVisibility(View.GONE);
            progresoSincronizacion.setVisibility(View.GONE);
            tvProgressPercent.setVisibility(View.GONE);
        });
    }

    /**
     * Shared failure path for the harvest and location phases. Its message says unsent rows remain
     * stored, which matches the batch methods deleting rows only after a batch is confirmed.
     */
    private void mostrarErrorSincronizacion() {
        runOnUiThread(() -> {
            Toast.makeText(this,
                    "⚠️ Sincronización detenida. Los datos pendientes permanecen guardados.",
                    Toast.LENGTH_LONG).show();

            layoutProgress.setVisibility(View.GONE);
            progresoSincronizacion.setVisibility(View.GONE);
            tvProgressPercent.setVisibility(View.GONE);
        });
    }

    /**
     * Actualiza la barra de progreso en UI Thread
     */
    private void actualizarProgreso(int actual, int total) {
        // Multiplying by 100f before dividing keeps the fraction, and the cast then truncates it.
        // Example: 37 of 150 gives 3700 / 150 = 24.67, shown as 24%. This is called from worker
        // threads, so the view changes are posted to the UI thread.
        int porcentaje = (int) ((actual * 100f) / total);
        runOnUiThread(() -> {
            progresoSincronizacion.setProgress(porcentaje);
            tvProgressPercent.setText(porcentaje + "%");
        });
    }

    /**
     * Carga y muestra los datos de cosecha en la tabla
     */
    private void cargarYMostrarCosecha() {
        if (observandoCosecha) return;
        observandoCosecha = true;

        // The observer is bound to this activity's lifecycle and hands every delivered list to
        // mostrarCosechaEnPantalla.
        AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
        db.cosechaDao().observarTodas().observe(this, cosecha -> {
            mostrarCosechaEnPantalla(cosecha);
        });
    }

    /**
     * Muestra los datos de cosecha en la tabla (UI)
     */
    private void mostrarCosechaEnPantalla(List<CosechaEntity> lista) {
        TableLayout tabla = findViewById(R.id.tabla);
        // The whole table is rebuilt on each delivery: every row, the header included, is removed
        // and recreated, so the cost grows with the number of stored records.
        tabla.removeAllViews();

        // Header
        TableRow header = new TableRow(this);
        header.setBackgroundColor(Color.parseColor("#3F51B5"));
        header.addView(crearCelda("Id", true));
        header.addView(crearCelda("Lote", true));
        header.addView(crearCelda("Líneas", true));
        header.addView(crearCelda("Racimos", true));
        header.addView(crearCelda("Viaje", true));
        header.addView(crearCelda("Operario", true));
        header.addView(crearCelda("Eliminar", true));
        tabla.addView(header);

        SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat sdfOut = new SimpleDateFormat("HH:mm", Locale.getDefault());

        int colorWhite = Color.WHITE;
        int colorGray = Color.parseColor("#F0F0F0");

        // Filas
        for (int i = 0; i < lista.size(); i++) {
            CosechaEntity entity = lista.get(i);
            TableRow row = new TableRow(this);
            // Even-indexed rows get a white background and odd ones light gray, starting with
            // white for the first data row.
            row.setBackgroundColor(i % 2 == 0 ? colorWhite : colorGray);

            row.addView(crearCelda(String.valueOf(entity.id), false));
            row.addView(crearCelda(String.valueOf(entity.lote), false));

            String textoEntrada = "";
            String textoSalida = "";

            // A line value of zero or less counts as unset. Example: entrada 3 and salida 5 give
            // "E: 3 - S: 5", entrada 3 with salida 0 gives "E: 3", and both at 0 leave the cell
            // empty.
            if (entity.entrada > 0) {
                textoEntrada = "E: " + entity.entrada;
            }

            if (entity.salida > 0) {
                textoSalida = "S: " + entity.salida;
            }

// Combinar ambos valores
            String textoCompleto = "";
            if (!textoEntrada.isEmpty() && !textoSalida.isEmpty()) {
                textoCompleto = textoEntrada + " - " + textoSalida;
            } else if (!textoEntrada.isEmpty()) {
                textoCompleto = textoEntrada;
            } else if (!textoSalida.isEmpty()) {
                textoCompleto = textoSalida;
            }

            row.addView(crearCelda(textoCompleto, false));
            row.addView(crearCelda(String.valueOf(entity.cantidad), false));
            row.addView(crearCelda(entity.codigo_viaje, false));
            row.addView(crearCelda(String.valueOf(entity.operario), false));

            Button btnEliminar = new Button(this);
            btnEliminar.setText("🗑️");
            // The lambda captures this row's entity, so each button deletes the id shown in its
            // own row.
            btnEliminar.setOnClickListener(v -> eliminarRegistro(entity.id));
            row.addView(btnEliminar);

            tabla.addView(row);
        }
    }

    /**
     * Sincroniza cosechas pendientes por lotes
     */
    private boolean sincronizarCosechasPorLotes(AppDatabase db, int tamLote, int[] progreso, int total) {

        while (true) {

            // The full pending list is re-read on every round, and only its first tamLote rows are
            // sent. Confirmed rows are deleted at the end of the round, so the next read starts
            // with the following rows, and the loop ends when none remain.
            List<CosechaEntity> pendientes = db.cosechaDao().obtenerNoSincronizadas();

            if (pendientes == null || pendientes.isEmpty()) {
                return true;
            }

            int hasta = Math.min(tamLote, pendientes.size());
            // Copying into a new ArrayList makes the batch independent of the subList view over
            // the query result.
            List<CosechaEntity> loteActual = new ArrayList<>(pendientes.subList(0, hasta));

            HttpURLConnection conn = null;

            try {

                JSONObject payload = new JSONObject();
                JSONArray registros = new JSONArray();

                for (CosechaEntity e : loteActual) {

                    JSONObject obj = new JSONObject();

                    String fecha = "";
                    String hora = "";

                    // A value containing a space is split at the spaces into a date part and a
                    // time part; only the first two pieces are used, so anything after a second
                    // space is dropped. Without a space, both fields are sent empty.
                    if (e.fechaHora != null && e.fechaHora.contains(" ")) {

                        String[] partes = e.fechaHora.split(" ");
                        fecha = partes[0];
                        hora = partes.length > 1 ? partes[1] : "";
                    }

                    obj.put("uuid", e.uuid);
                    obj.put("android_id", e.androidId);
                    obj.put("latitud", e.latitud);
                    obj.put("longitud", e.longitud);
                    obj.put("plantacion", e.plantacion);
                    obj.put("operario", e.operario);
                    obj.put("lote", e.lote);
                    obj.put("entrada", e.entrada);
                    obj.put("salida", e.salida);
                    obj.put("cantidad", e.cantidad);
                    obj.put("codigo_viaje", e.codigo_viaje);
                    obj.put("fecha", fecha);
                    obj.put("hora", hora);

                    registros.put(obj);
                }

                payload.put("registros", registros);

                // The base URL is read on every batch; a missing or empty value fails the phase
                // before anything is sent.
                String apiUrlBase = com.fenrifen.vosk.EmpresaConfig.obtenerApiUrl(this);

                if (apiUrlBase == null || apiUrlBase.isEmpty()) {
                    Log.e("SYNC", "No hay empresa configurada");
                    return false;
                }

                // Every "/api/" in the base becomes "/", so the sync script path is appended one
                // level above that folder. Example: a base ending in "/api/" yields a request to
                // "synchronize/cosecha.php" beside it.
                apiUrlBase = apiUrlBase.replace("/api/", "/");
                URL url = new URL(apiUrlBase + "synchronize/cosecha.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                // Connecting may take up to 15 seconds and each read up to 30; a timeout throws
                // and is caught below as a failed batch.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                os.write(payload.toString().getBytes("UTF-8"));
                os.flush();
                os.close();

                Log.d("SYNC", "Enviando lote de cosechas: " + loteActual.size());

                int responseCode = conn.getResponseCode();

                // For non-2xx codes the error stream is read instead, so the server's message
                // still reaches the log before the batch fails.
                InputStream is = (responseCode >= 200 && responseCode < 300)
                        ? conn.getInputStream()
                        : conn.getErrorStream();

                String respuesta = "";

                if (is != null) {

                    // The "\A" delimiter matches only at the start of input, so next() returns the
                    // whole body as one token; an empty body leaves respuesta as an empty string.
                    Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");

                    if (scanner.hasNext()) {
                        respuesta = scanner.next();
                    }

                    scanner.close();
                }

                Log.d("SYNC", "Respuesta cosechas: " + respuesta);

                if (responseCode < 200 || responseCode >= 300) {

                    Log.e("SYNC", "Error HTTP cosechas: " + responseCode);
                    return false;
                }

                // A body that is not a JSON object throws here, and the catch treats it as a
                // failed batch.
                JSONObject json = new JSONObject(respuesta);

                boolean success = json.optBoolean("success", false);

                if (!success) {

                    Log.e("SYNC", "PHP rechazó lote de cosechas");
                    return false;
                }

                int serverTotal = json.optInt("total", -1);
                int procesados = json.optInt("procesados", 0);
                int existentes = json.optInt("existentes", 0);

                // Both counts must equal the batch size, and records the server already has count
                // as confirmed. Example: for 100 sent, a total of 100 with 95 processed and 5
                // existing passes, while 94 processed with 5 existing fails and deletes nothing. A
                // missing total defaults to -1, which never matches.
                if (serverTotal != loteActual.size() ||
                        procesados + existentes != loteActual.size()) {

                    Log.e("SYNC", "Lote de cosechas incompleto");
                    return false;
                }

                // Rows are deleted one at a time after confirmation, and progress advances per
                // row, so a batch moves the bar in small steps.
                for (CosechaEntity c : loteActual) {

                    db.cosechaDao().eliminarPorId(c.id);

                    progreso[0]++;

                    actualizarProgreso(progreso[0], total);
                }

                Log.i("SYNC", "Lote de cosechas completado: " + loteActual.size());

            } catch (Exception e) {

                Log.e("SYNC", "Error sincronizando cosechas por lotes", e);
                return false;

            } finally {

                // Runs on every exit from the round, including the returns inside try, so the
                // connection is released before the next round or before the method returns.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Sincroniza ubicaciones pendientes por lotes
     */
    private boolean sincronizarUbicacionesPorLotes(
            AppDatabase db,
            int tamLoteSolicitado,
            int[] progreso,
            int total) {

        // The requested size is capped at 100, and a size of zero or less fails the phase at once,
        // before any query runs.
        final int TAM_LOTE = Math.min(tamLoteSolicitado, 100);

        if (TAM_LOTE <= 0) {
            return false;
        }

        while (true) {

            // Here the query itself limits the rows, so only one batch is loaded per round instead
            // of the full pending list.
            List<UbicacionEntity> lista =
                    db.ubicacionDao().obtenerLoteNoSincronizado(TAM_LOTE);

            if (lista == null || lista.isEmpty()) {
                return true;
            }

            Log.d("SYNC", "Enviando lote de " + lista.size() + " ubicaciones");

            HttpURLConnection conn = null;

            try {

                JSONObject payload = new JSONObject();
                JSONArray registros = new JSONArray();

                for (UbicacionEntity u : lista) {

                    // A single location without a uuid aborts the whole phase before the request
                    // is built, so that row and every later pending location stay stored.
                    if (u.uuid == null || u.uuid.trim().isEmpty()) {

                        Log.e("SYNC", "Ubicación sin UUID. ID local: " + u.id);

                        return false;
                    }

                    JSONObject obj = new JSONObject();

                    obj.put("uuid", u.uuid);
                    obj.put("latitud", u.latitude);
                    obj.put("longitud", u.longitude);
                    obj.put("operario", u.operario);
                    obj.put("origen", u.origen);
                    obj.put("timestamp", u.timestamp);

                    registros.put(obj);
                }

                payload.put("registros", registros);

                String apiUrlBase =
                        com.fenrifen.vosk.EmpresaConfig.obtenerApiUrl(this);

                if (apiUrlBase == null || apiUrlBase.isEmpty()) {

                    Log.e("SYNC", "No hay empresa configurada");

                    return false;
                }

                apiUrlBase = apiUrlBase.replace("/api/", "/");

                URL url = new URL(apiUrlBase + "synchronize/ubicacion.php");

                conn = (HttpURLConnection) url.openConnection();

                conn.setRequestMethod("POST");

                conn.setRequestProperty(
                        "Content-Type",
                        "application/json; charset=UTF-8"
                );

                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);

                conn.setDoOutput(true);

                try (OutputStream os = conn.getOutputStream()) {

                    os.write(payload.toString().getBytes("UTF-8"));

                    os.flush();
                }

                int responseCode = conn.getResponseCode();

                Log.d("SYNC", "ResponseCode ubicaciones: " + responseCode);

                // A non-2xx code fails the batch here without reading the error body, so only the
                // code is logged.
                if (responseCode < 200 || responseCode >= 300) {

                    Log.e("SYNC", "Error HTTP ubicaciones: " + responseCode);

                    return false;
                }

                String respuesta;

                // Try-with-resources closes the scanner, and with it the input stream, even when
                // reading throws.
                try (Scanner scanner =
                             new Scanner(conn.getInputStream(), "UTF-8")
                                     .useDelimiter("\\A")) {

                    respuesta = scanner.hasNext()
                            ? scanner.next()
                            : "";
                }

                Log.d("SYNC", "Respuesta ubicaciones: " + respuesta);

                JSONObject json = new JSONObject(respuesta);

                boolean success = json.optBoolean("success", false);

                int procesados = json.optInt("procesados", 0);
                int existentes = json.optInt("existentes", 0);
                int errores = json.optInt("errores", 0);
                int totalServidor = json.optInt("total", 0);

                Log.d(
                        "SYNC",
                        "Ubicaciones nuevas: " + procesados
                                + " | Existentes: " + existentes
                                + " | Errores: " + errores
                                + " | Total: " + totalServidor
                );

                int confirmadas = procesados + existentes;

                // This check is stricter than the harvest one: success must be true, errores must
                // be zero, and both total and processed plus existing must equal the batch size.
                // Missing fields default to false or 0, so an empty JSON object fails. Example:
                // 100 sent, 98 new, 2 existing, 0 errors and a total of 100 passes.
                if (
                        !success
                                || errores != 0
                                || confirmadas != lista.size()
                                || totalServidor != lista.size()
                ) {

                    Log.e(
                            "SYNC",
                            "Lote de ubicaciones incompleto. "
                                    + json.optString("message")
                    );

                    return false;
                }

                // Rows are deleted only after the check above passes, and each deletion advances
                // the shared counter toward the overall total.
                for (UbicacionEntity u : lista) {

                    db.ubicacionDao().eliminarPorId(u.id);

                    progreso[0]++;

                    actualizarProgreso(progreso[0], total);
                }

                Log.d(
                        "SYNC",
                        "Lote completado: " + lista.size()
                                + " ubicaciones. Nuevas: "
                                + procesados
                                + ", existentes: "
                                + existentes
                );

            } catch (Exception e) {

                Log.e("SYNC", "Error enviando lote de ubicaciones", e);

                return false;

            } finally {

                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Elimina un registro de cosecha
     */
    private void eliminarRegistro(int id) {
        // The delete runs on a background thread, and the toast is posted back to the UI thread.
        // The reload call returns at once because of the observandoCosecha guard, so any redraw
        // comes from the observer registered at start.
        new Thread(() -> {
            AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
            db.cosechaDao().eliminarPorId(id);
            runOnUiThread(() -> {
                Toast.makeText(this, "Registro eliminado", Toast.LENGTH_SHORT).show();
                cargarYMostrarCosecha(); // Recarga tabla
            });
        }).start();
    }

    /**
     * Crea celdas para tabla
     */
    private TextView crearCelda(String texto, boolean esEncabezado) {
        // Header cells get bold white 16sp text on the header blue, and data cells get dark gray
        // 14sp text on near-white; every cell has a 1-pixel light gray border and centered text.
        TextView tv = new TextView(this);
        tv.setText(texto);
        tv.setPadding(20, 12, 20, 12);
        tv.setTextColor(esEncabezado ? Color.WHITE : Color.DKGRAY);
        tv.setTextSize(esEncabezado ? 16 : 14);
        tv.setGravity(Gravity.CENTER);

        GradientDrawable border = new GradientDrawable();
        border.setColor(esEncabezado ? Color.parseColor("#3F51B5") : Color.parseColor("#FAFAFA"));
        border.setStroke(1, Color.LTGRAY);
        tv.setBackground(border);

        tv.setTypeface(null, esEncabezado ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);

        return tv;
    }
}
