/*
 * Shows the locally stored disease records in a live table with a delete button per row, and
 * uploads pending disease records, locations and shifts to the configured server. The sync button
 * checks connectivity, claims the sincronizando flag and starts a worker thread that runs
 * sincronizarPendientes. That method runs the three stages in order and stops at the first stage
 * that fails. Disease and location rows are deleted locally only after the server's counts match
 * the batch. All stages share one progress counter, and every view update is posted back with
 * runOnUiThread.
 */
package com.fenrifen.vosk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnfermedadListaActivity extends AppCompatActivity {

    /**
     * Progress views are looked up in onCreate and shown or hidden only through runOnUiThread,
     * because the sync code that drives them runs on a worker thread.
     */
    private LinearLayout layoutProgress;
    private ProgressBar progresoSincronizacion;
    private TextView tvProgressPercent;
    /**
     * Guards against a second tap starting a concurrent sync. The click handler claims it with
     * compareAndSet, and the worker's finally block releases it even when sync throws.
     */
    private final AtomicBoolean sincronizando = new AtomicBoolean(false);
    /**
     * Ensures the LiveData observer is registered only once, so later calls to
     * cargarYMostrarEnfermedades return immediately.
     */
    private boolean observandoEnfermedades;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_enfermedades);

        // 1. Mostrar datos iniciales
        cargarYMostrarEnfermedades();

        // 2. Referencias UI
        layoutProgress = findViewById(R.id.layoutProgress);
        progresoSincronizacion = findViewById(R.id.progresoSincronizacion);
        tvProgressPercent = findViewById(R.id.tvProgressPercent);

        // 3. Botón Inicio
        Button inicioBtn = findViewById(R.id.btnInicio);
        // Ending the session stops the foreground service and stores jornada_activa as false
        // before opening the menu. finish() removes this screen from the back stack.
        inicioBtn.setOnClickListener(v -> {
            stopService(new Intent(this, CoreForegroundService.class));
            SharedPreferences prefs = getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);
            prefs.edit().putBoolean("jornada_activa", false).apply();
            startActivity(new Intent(this, MenuActivity.class));
            finish();
        });

        // 4. Nueva Captura
        Button capturaBtn = findViewById(R.id.btnCaptura);
        capturaBtn.setOnClickListener(v -> {
            startActivity(new Intent(this, EnfermedadRegistroActivity.class));
        });

        // 5. Sincronizar
        Button btnSincronizar = findViewById(R.id.btnSincronizar);
        btnSincronizar.setOnClickListener(v -> {
            if (!hayConexion()) {
                Toast.makeText(this, "❌ Sin conexión a internet", Toast.LENGTH_SHORT).show();
                return;
            }
            // If a sync is already running, compareAndSet fails and the tap is ignored without any
            // message.
            if (!sincronizando.compareAndSet(false, true)) {
                return;
            }
            // Runs on the UI thread once per accepted sync tap, before the worker thread starts.
            JornadaGps.finalizarConUbicacion(this);

            // Room queries and HTTP calls are kept off the main thread by doing all sync work in
            // this thread.
            new Thread(() -> {
                try {
                    AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
                    sincronizarPendientes(db);

                    // Both autoincrement resets run after sincronizarPendientes returns, whether
                    // it finished, stopped at a stage or found nothing pending. They are skipped
                    // only if it throws.
                    db.enfermedadDao().resetearAutoincrement();
                    db.enfermedadDao().resetearAutoincrementUbicacion();
                } finally {
                    sincronizando.set(false);
                }
            }).start();
        });
    }

    /**
     * Reports only whether an active network is connected. It says nothing about whether the
     * server is reachable, so later HTTP failures are still possible.
     */
    private boolean hayConexion() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Runs on the worker thread. The three pending lists are read once up front so their sizes
     * give the denominator for the progress percentage. For example, 250 diseases, 30 locations
     * and 20 shifts give a total of 300.
     */
    private void sincronizarPendientes(AppDatabase db) {
        List<EnfermedadEntity> enfermedades = db.enfermedadDao().obtenerNoSincronizadas();
        List<UbicacionEntity> ubicaciones = db.ubicacionDao().obtenerNoSincronizadas();
        List<TurnoEntity> turnos = db.turnoDao().obtenerPendientes();

        int totalEnfermedades = enfermedades.size();
        int totalUbicaciones = ubicaciones.size();
        int totalTurnos = turnos.size();
        int total = totalEnfermedades + totalUbicaciones + totalTurnos;

        // With nothing pending, the method returns before the progress bar is shown and before the
        // server URL is checked.
        if (total == 0) {
            runOnUiThread(() ->
                    Toast.makeText(this, "No hay datos pendientes por sincronizar", Toast.LENGTH_SHORT).show()
            );
            return;
        }

        // A one-element array lets the location loop, TurnoSync and this method all advance the
        // same running count.
        final int[] progreso = {0};

        runOnUiThread(() -> {
            layoutProgress.setVisibility(View.VISIBLE);
            progresoSincronizacion.setVisibility(View.VISIBLE);
            tvProgressPercent.setVisibility(View.VISIBLE);
            progresoSincronizacion.setProgress(0);
            tvProgressPercent.setText("0%");
        });

        String apiUrl = EmpresaConfig.obtenerApiUrl(this);

        // A missing company URL ends the sync through mostrarResultadoSincronizacion, which also
        // hides the progress views that were just shown.
        if (apiUrl == null || apiUrl.isEmpty()) {
            mostrarResultadoSincronizacion("No hay una empresa configurada para sincronizar.");
            return;
        }

        // Every "/api/" segment in the base URL is collapsed to "/", and a trailing slash is added
        // if missing. Both endpoints then sit directly under base + "synchronize/".
        apiUrl = apiUrl.replace("/api/", "/");

        if (!apiUrl.endsWith("/")) {
            apiUrl += "/";
        }

        final String endpointEnfermedades = apiUrl + "synchronize/enfermedades.php";
        final String endpointUbicaciones = apiUrl + "synchronize/ubicacion.php";

        String errorEtapa = null;
        int lotesEnfermedadesConfirmados = 0;

        // =========================
        // 1. ENFERMEDADES
        // =========================
        Log.d("SYNC_ENF", "Iniciando sincronización de enfermedades");

        // Sends the snapshot in slices of 100 using subList. For example, 250 records go as
        // [0,100), [100,200) and [200,250). Batches confirmed before a failure are already
        // deleted, and the rest stay on the device for the next sync.
        for (int inicio = 0; inicio < enfermedades.size(); inicio += 100) {
            int fin = Math.min(inicio + 100, enfermedades.size());

            List<EnfermedadEntity> lote = enfermedades.subList(inicio, fin);

            Log.d("SYNC_ENF", "Enviando lote: " + ((inicio / 100) + 1)
                    + " | Registros: " + lote.size());

            boolean confirmado = enviarLoteEnfermedades(db, lote, endpointEnfermedades);

            if (!confirmado) {
                errorEtapa = "enfermedades";
                Log.e("SYNC_ENF", "Lote no confirmado. Se detiene la sincronización.");
                break;
            }

            lotesEnfermedadesConfirmados++;
            // Progress advances by the whole batch size, and only after the server has confirmed
            // that batch.
            progreso[0] += lote.size();
            actualizarProgreso(progreso[0], total);
        }

        // =========================
        // 2. UBICACIONES
        // =========================
        if (errorEtapa == null && totalUbicaciones > 0) {
            Log.d("SYNC_UBICACION", "Iniciando sincronización de ubicaciones");

            boolean ubicacionesCorrectas = sincronizarUbicacionesPorLotes(
                    db,
                    100,
                    progreso,
                    total,
                    endpointUbicaciones
            );

            if (!ubicacionesCorrectas) {
                errorEtapa = "ubicaciones";
                Log.e("SYNC_UBICACION", "No se pudieron confirmar las ubicaciones.");
            }
        }

        // =========================
        // 3. TURNOS
        // =========================
        if (errorEtapa == null && totalTurnos > 0) {
            Log.d("SYNC_TURNOS", "Iniciando sincronización de turnos");

            // TurnoSync receives the shared counter and a callback to actualizarProgreso, so
            // shifts continue the same percentage that diseases and locations started.
            boolean turnosCorrectos = TurnoSync.sincronizar(
                    this,
                    db,
                    100,
                    progreso,
                    total,
                    (actual, cantidadTotal) -> actualizarProgreso(actual, cantidadTotal)
            );

            if (!turnosCorrectos) {
                errorEtapa = "turnos";
                Log.e("SYNC_TURNOS", "No se pudieron confirmar los turnos.");
            }
        }

        // The success message counts disease batches, not records. For example, 250 records are
        // reported as 3 lot(s).
        if (errorEtapa == null) {
            Log.d("SYNC", "Sincronización completa. Lotes de enfermedades: "
                    + lotesEnfermedadesConfirmados);

            mostrarResultadoSincronizacion(
                    "✅ Sincronización completa. Enfermedades: "
                            + lotesEnfermedadesConfirmados
                            + " lote(s). Ubicaciones y turnos procesados."
            );
        } else {
            mostrarResultadoSincronizacion(
                    "❌ Sincronización detenida en "
                            + errorEtapa
                            + ". Los registros pendientes de esa etapa se conservan en el dispositivo."
            );
        }
    }
    /**
     * Unlike the disease stage, this loop does not use the snapshot list. Each pass re-queries up
     * to limite unsynced rows, and confirmed rows are deleted, so the next query returns the
     * following batch. The loop ends with true only when a query comes back empty. Any failure
     * returns false and leaves the current batch in the database.
     */
    private boolean sincronizarUbicacionesPorLotes(
            AppDatabase db,
            int tamanoLote,
            int[] progreso,
            int total,
            String endpointUbicaciones
    ) {
        // The batch size is capped at 100. A size of zero or less is rejected immediately, before
        // any query is made.
        int limite = Math.min(tamanoLote, 100);

        if (limite <= 0) {
            return false;
        }

        while (true) {
            List<UbicacionEntity> lote = db.ubicacionDao()
                    .obtenerLoteNoSincronizado(limite);

            if (lote == null || lote.isEmpty()) {
                return true;
            }

            HttpURLConnection conn = null;

            try {
                JSONArray registros = new JSONArray();

                for (UbicacionEntity ubi : lote) {
                    // A single row with a null or blank uuid aborts the whole stage before that
                    // batch is sent.
                    if (ubi.uuid == null || ubi.uuid.trim().isEmpty()) {
                        Log.e("SYNC_UBICACION", "Ubicación sin UUID. ID local: " + ubi.id);
                        return false;
                    }

                    JSONObject obj = new JSONObject();
                    obj.put("uuid", ubi.uuid);
                    obj.put("latitud", ubi.latitude);
                    obj.put("longitud", ubi.longitude);
                    obj.put("operario", ubi.operario);
                    obj.put("origen", ubi.origen);
                    obj.put("timestamp", ubi.timestamp);

                    registros.put(obj);
                }

                JSONObject jsonEnvio = new JSONObject();
                jsonEnvio.put("registros", registros);

                URL url = new URL(endpointUbicaciones);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                // Locations use shorter timeouts than diseases: 15 seconds to connect and 30
                // seconds to read.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                conn.setDoOutput(true);

                try (OutputStream os = conn.getOutputStream()) {
                    // The body is encoded explicitly as UTF-8 to match the charset declared in the
                    // Content-Type header.
                    os.write(jsonEnvio.toString().getBytes("UTF-8"));
                    os.flush();
                }

                int responseCode = conn.getResponseCode();
                Log.d("SYNC_UBICACION", "HTTP: " + responseCode + " | Registros: " + lote.size());

                // Only exactly 200 is accepted. Any other code, including other 2xx codes, stops
                // the stage.
                if (responseCode != 200) {
                    Log.e("SYNC_UBICACION", "Error HTTP: " + responseCode);
                    return false;
                }

                String response = "";
                // The "\A" delimiter makes the whole stream a single token. An empty body leaves
                // response as "", and parsing it throws, which the catch turns into false.
                try (java.util.Scanner scanner =
                             new java.util.Scanner(conn.getInputStream(), "UTF-8")
                                     .useDelimiter("\\A")) {
                    if (scanner.hasNext()) {
                        response = scanner.next();
                    }
                }

                Log.d("SYNC_UBICACION", "Respuesta PHP: " + response);

                JSONObject respuesta = new JSONObject(response);

                // Missing fields default to -1 or false, so an incomplete reply fails the validity
                // check below instead of passing by accident.
                boolean success = respuesta.optBoolean("success", false);
                int total_recibidos = respuesta.optInt("total", -1);
                int procesados = respuesta.optInt("procesados", -1);
                int existentes = respuesta.optInt("existentes", -1);
                int errores = respuesta.optInt("errores", -1);

                // For example, 100 rows sent with total=100, procesados=70, existentes=30 and
                // errores=0 is valid. Rows the server already had count as delivered and are
                // deleted too.
                boolean loteValido =
                        success
                                && errores == 0
                                && procesados >= 0
                                && existentes >= 0
                                && total_recibidos == lote.size()
                                && (procesados + existentes) == lote.size();

                if (!loteValido) {
                    Log.e("SYNC_UBICACION", "Lote rechazado o respuesta inconsistente. "
                            + respuesta.optString("message"));
                    return false;
                }

                // Deletion and progress happen one row at a time, so the bar moves steadily
                // through a confirmed batch.
                for (UbicacionEntity ubi : lote) {
                    db.ubicacionDao().eliminarPorId(ubi.id);
                    progreso[0]++;
                    actualizarProgreso(progreso[0], total);
                }

                Log.d("SYNC_UBICACION", "Lote confirmado. Nuevos: "
                        + procesados
                        + " | Existentes: "
                        + existentes);

            } catch (Exception e) {
                // IO and JSON errors alike end the stage with false. The current batch stays
                // stored locally.
                Log.e("SYNC_UBICACION", "Error sincronizando ubicaciones", e);
                return false;
            } finally {
                // Runs on every exit path, including the early returns inside the try block, so no
                // connection is left open.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * The only place that hides the progress views. Every sync path that showed them ends here.
     */
    private void mostrarResultadoSincronizacion(String mensaje) {
        runOnUiThread(() -> {
            Toast.makeText(this, mensaje, Toast.LENGTH_LONG).show();
            layoutProgress.setVisibility(View.GONE);
            progresoSincronizacion.setVisibility(View.GONE);
            tvProgressPercent.setVisibility(View.GONE);
        });
    }

    /**
     * Multiplies as a float and truncates to an int. For example, 1 of 3 gives 33.33, which
     * becomes 33. Callers reach this only after total has been checked to be non-zero.
     */
    private void actualizarProgreso(int actual, int total) {
        int porcentaje = (int) ((actual * 100f) / total);
        runOnUiThread(() -> {
            progresoSincronizacion.setProgress(porcentaje);
            tvProgressPercent.setText(porcentaje + "%");
        });
    }


    private void cargarYMostrarEnfermedades() {
        if (observandoEnfermedades) return;
        observandoEnfermedades = true;

        AppDatabase db = AppDatabase.getDatabase(getApplicationContext());

        // The observer follows the activity lifecycle. Every change to the disease table,
        // including deletions made during sync, rebuilds the screen.
        db.enfermedadDao().observarTodas().observe(this, lista -> {
            mostrarEnfermedadesEnPantalla(lista);
        });
    }

    /**
     * Clears and rebuilds the whole table, header included, on every update, so no rows are kept
     * from a previous list.
     */
    private void mostrarEnfermedadesEnPantalla(List<EnfermedadEntity> lista) {
        TableLayout tabla = findViewById(R.id.tablaEnfermedades);
        tabla.removeAllViews();

        TableRow encabezado = new TableRow(this);
        encabezado.setBackgroundColor(Color.parseColor("#3F51B5"));
        encabezado.addView(crearCelda("Id", true));
        encabezado.addView(crearCelda("Lote", true));
        encabezado.addView(crearCelda("Línea", true));
        encabezado.addView(crearCelda("Palma", true));
        encabezado.addView(crearCelda("Enf.", true));
        encabezado.addView(crearCelda("Operario", true));
        encabezado.addView(crearCelda("Eliminar", true));
        tabla.addView(encabezado);

        SimpleDateFormat fechaHoraFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat horaFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        int color1 = Color.WHITE;
        int color2 = Color.parseColor("#F0F0F0");

        for (int i = 0; i < lista.size(); i++) {
            EnfermedadEntity e = lista.get(i);
            TableRow fila = new TableRow(this);
            // Even and odd rows alternate between white and light grey.
            fila.setBackgroundColor(i % 2 == 0 ? color1 : color2);

            fila.addView(crearCelda(String.valueOf(e.id), false));
            fila.addView(crearCelda(String.valueOf(e.lote), false));

            String entradaStr = "";
            String salidaStr = "";

            // Builds the Línea cell from the positive values only. Entrada 5 with salida 0 gives
            // "E: 5". Both 5 and 8 give "E: 5 - S: 8". Both zero or below give an empty cell.
            if (e.entrada > 0) {
                entradaStr = "E: " + e.entrada;
            }

            if (e.salida > 0) {
                salidaStr = "S: " + e.salida;
            }

            String combinacion;

            if (!entradaStr.isEmpty() && !salidaStr.isEmpty()) {
                combinacion = entradaStr + " - " + salidaStr;
            } else if (!entradaStr.isEmpty()) {
                combinacion = entradaStr;
            } else if (!salidaStr.isEmpty()) {
                combinacion = salidaStr;
            } else {
                combinacion = "";
            }

            fila.addView(crearCelda(combinacion, false));
            fila.addView(crearCelda(String.valueOf(e.palma_old), false));
            fila.addView(crearCelda(e.enfermedad, false));
            fila.addView(crearCelda(String.valueOf(e.operario), false));

            Button btnEliminar = new Button(this);
            btnEliminar.setText("🗑️");
            // Each button captures the id of its own row's entity.
            btnEliminar.setOnClickListener(v -> eliminarRegistro(e.id));
            fila.addView(btnEliminar);

            tabla.addView(fila);
        }
    }

    /**
     * Deletes off the main thread, then shows a toast on the UI thread.
     */
    private void eliminarRegistro(int id) {
        new Thread(() -> {
            AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
            db.enfermedadDao().eliminarPorId(id);
            runOnUiThread(() -> {
                Toast.makeText(this, "Registro eliminado", Toast.LENGTH_SHORT).show();
                // Because observandoEnfermedades is already true, this call returns at once. The
                // table refreshes through the LiveData observer reacting to the deletion.
                cargarYMostrarEnfermedades(); // recargar sin reiniciar app
            });
        }).start();
    }


    /**
     * Header cells get white bold 16sp text on the header blue. Data cells get dark grey 14sp text
     * on near-white. Every cell has a one-pixel light grey border.
     */
    private TextView crearCelda(String texto, boolean esEncabezado) {
        TextView tv = new TextView(this);
        tv.setText(texto);
        tv.setPadding(20, 12, 20, 12);
        tv.setTextColor(esEncabezado ? Color.WHITE : Color.DKGRAY);
        tv.setTextSize(esEncabezado ? 16 : 14);
        tv.setGravity(Gravity.CENTER);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.parseColor(esEncabezado ? "#3F51B5" : "#FAFAFA"));
        border.setStroke(1, Color.LTGRAY);
        tv.setBackground(border);
        tv.setTypeface(null, esEncabezado ? Typeface.BOLD : Typeface.NORMAL);
        return tv;
    }


    /**
     * Splits fechaHora at the space into fecha and hora, for example "<date> <time>" becomes
     * "<date>" and "<time>". Without a space, both are sent as empty strings. With more than two
     * parts, only the first two are used.
     */
    private JSONObject crearJsonEnfermedad(EnfermedadEntity entidad) throws JSONException {
        JSONObject json = new JSONObject();

        String fecha = "";
        String hora = "";

        if (entidad.fechaHora != null && entidad.fechaHora.contains(" ")) {
            String[] partes = entidad.fechaHora.split(" ");
            fecha = partes[0];
            hora = partes[1];
        }

        json.put("uuid", entidad.uuid);
        json.put("android_id", entidad.androidId);
        json.put("latitud", entidad.latitud);
        json.put("longitud", entidad.longitud);
        json.put("operario", entidad.operario);
        json.put("plantacion", entidad.plantacion);
        json.put("lote", entidad.lote);
        json.put("entrada", entidad.entrada);
        json.put("salida", entidad.salida);
        json.put("palma_old", entidad.palma_old);
        json.put("enfermedad", entidad.enfermedad);

        // Sin severidad se envía null explícito
        if (entidad.severidadId != null) {
            json.put("severidad_id", entidad.severidadId);
        } else {
            json.put("severidad_id", JSONObject.NULL);
        }

        json.put("fecha", fecha);
        json.put("hora", hora);

        return json;
    }

    /**
     * Sends one slice of the snapshot and returns true only after the server confirms it and every
     * row has been deleted locally. Any other outcome returns false, and the caller stops the
     * disease stage.
     */
    private boolean enviarLoteEnfermedades(
            AppDatabase db,
            List<EnfermedadEntity> lote,
            String endpointSync
    ) {
        HttpURLConnection conn = null;

        try {
            JSONArray registros = new JSONArray();

            for (EnfermedadEntity entidad : lote) {
                registros.put(crearJsonEnfermedad(entidad));
            }

            JSONObject jsonEnvio = new JSONObject();
            jsonEnvio.put("registros", registros);

            URL url = new URL(endpointSync);

            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Disease batches allow 20 seconds to connect and 60 seconds to read, longer than the
            // location requests.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);

            try (OutputStream os = conn.getOutputStream()) {
                os.write(jsonEnvio.toString().getBytes("UTF-8"));
                os.flush();
            }

            int responseCode = conn.getResponseCode();

            Log.d("SYNC_ENF", "HTTP: " + responseCode + " | Registros enviados: " + lote.size());

            if (responseCode != HttpURLConnection.HTTP_OK) {
                Log.e("SYNC_ENF", "Error HTTP: " + responseCode);
                return false;
            }

            String response = "";

            try (java.util.Scanner scanner =
                         new java.util.Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A")) {

                if (scanner.hasNext()) {
                    response = scanner.next();
                }
            }

            Log.d("SYNC_ENF", "RESPUESTA PHP: " + response);

            JSONObject respuesta = new JSONObject(response);

            boolean success = respuesta.optBoolean("success", false);
            int total = respuesta.optInt("total", -1);
            int procesados = respuesta.optInt("procesados", -1);
            int existentes = respuesta.optInt("existentes", -1);

            // A reply without success=true is rejected first, and the server's message is logged.
            if (!success) {
                Log.e("SYNC_ENF", "Servidor rechazó el lote: " + respuesta.optString("message"));
                return false;
            }

            // Unlike the location stage, no errores field is read here. For example, 100 sent with
            // total=100, procesados=95 and existentes=5 is valid, while total=99 is not.
            boolean loteValido =
                    total == lote.size()
                            && procesados >= 0
                            && existentes >= 0
                            && (procesados + existentes) == total;

            if (!loteValido) {
                Log.e("SYNC_ENF", "Respuesta inconsistente. "
                        + "Local: " + lote.size()
                        + " Servidor: " + total
                        + " Procesados: " + procesados
                        + " Existentes: " + existentes);

                return false;
            }

            // An exception partway through this loop is caught and returns false. Rows deleted
            // before it stay deleted.
            for (EnfermedadEntity entidad : lote) {
                db.enfermedadDao().eliminarPorId(entidad.id);
            }

            Log.d("SYNC_ENF", "LOTE CONFIRMADO. Nuevos: " + procesados
                    + " | Existentes: " + existentes);

            return true;

        } catch (Exception e) {
            Log.e("SYNC_ENF", "ERROR SINCRONIZANDO LOTE", e);
            return false;

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
