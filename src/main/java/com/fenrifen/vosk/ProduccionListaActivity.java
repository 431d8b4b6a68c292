/*
 * Shows the locally stored production records as a table that is rebuilt on every database change,
 * and lets the user delete a record, open the capture screen or go back to the menu. The sync
 * button starts a background thread that sends pending production records, then locations, then
 * shifts to the server in batches of at most 100. Each stage runs only if the one before was fully
 * confirmed. Local rows are deleted only after the server's counts match the batch. The shared
 * `progreso` counter and the progress views carry the percentage across all three stages.
 */
package com.fenrifen.vosk;

import android.content.Context;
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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProduccionListaActivity extends AppCompatActivity {

    /**
     * Progress views are looked up in onCreate and are only touched through runOnUiThread, because
     * the sync runs on a worker thread.
     */
    private ProgressBar progresoSincronizacion;
    private LinearLayout layoutProgress;
    private TextView tvProgressPercent;
    /**
     * Guard so the database observer is registered at most once for this activity instance.
     */
    private boolean observandoProduccion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_produccion);

        // Registering the observer before the progress views are looked up is harmless, because
        // the observer callback runs later on the main thread and only touches the table.
        cargarYMostrarProduccion();

        layoutProgress = findViewById(R.id.layoutProgress);
        progresoSincronizacion = findViewById(R.id.progresoSincronizacion);
        tvProgressPercent = findViewById(R.id.tvProgressPercent);

        // Botón de regreso al menú principal
        Button inicioBtn = findViewById(R.id.btnInicio);
        // Stops the foreground service before leaving, so going back to the menu also ends
        // whatever that service runs.
        inicioBtn.setOnClickListener(v -> {
            // Cuando el usuario quiere regresar al menú, se detiene el servicio
            stopService(new Intent(this, CoreForegroundService.class));
            Intent intent = new Intent(this, MenuActivity.class);
            startActivity(intent);
        });

        Button capturaBtn = findViewById(R.id.btnCaptura);
        capturaBtn.setOnClickListener(v -> {
            Intent intent = new Intent(this, ProduccionRegistroActivity.class);
            startActivity(intent);
        });
        Button btnSincronizar = findViewById(R.id.btnSincronizar);
        // Two checks happen on the main thread before any work starts: network availability, then
        // whether a GPS workday is still active. Either one stops the sync with a toast and leaves
        // the button enabled.
        btnSincronizar.setOnClickListener(v -> {

            if (!hayConexion()) {
                Toast.makeText(this,
                        "❌ Sin conexión a internet",
                        Toast.LENGTH_SHORT).show();
                return; // 🔴 No continúa
            }

            if (JornadaGps.estaActiva(this)) {
                Toast.makeText(
                        this,
                        "Debe finalizar la jornada antes de sincronizar",
                        Toast.LENGTH_LONG
                ).show();
                return;
            }

            // 🔒 Bloquear botón
            btnSincronizar.setEnabled(false);

            // Database and network calls must stay off the main thread, so the whole sync runs
            // here.
            new Thread(() -> {
                try {

                    AppDatabase db = AppDatabase.getDatabase(getApplicationContext());

                    sincronizarPendientes(db);
                } finally {
                    // The finally block re-enables the button even if sincronizarPendientes
                    // throws.
                    runOnUiThread(() -> btnSincronizar.setEnabled(true));
                }
            }).start();
        });


    }

    /**
     * Returns true only when an active network exists and reports itself connected. It says
     * nothing about whether the server can be reached.
     */
    private boolean hayConexion() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Runs on the worker thread. The three pending lists are read once only to compute the total
     * used for percentages. Locations are re-read batch by batch inside
     * sincronizarUbicacionesPorLotes.
     */
    private void sincronizarPendientes(AppDatabase db) {

        List<ProduccionEntity> pendientes =
                db.produccionDao().obtenerNoSincronizadas();

        List<UbicacionEntity> ubicaciones =
                db.ubicacionDao().obtenerNoSincronizadas();

        List<TurnoEntity> turnos =
                db.turnoDao().obtenerPendientes();

        // For example, 250 production rows, 40 locations and 10 shifts give a total of 300. Every
        // later percentage is computed against this number.
        int total = pendientes.size() + ubicaciones.size() + turnos.size();

        // Returning here keeps actualizarProgreso from ever dividing by a zero total.
        if (total == 0) {
            mostrarResultadoSincronizacion(
                    "No hay datos pendientes por sincronizar");
            return;
        }

        // Single-element array used as a mutable counter, so the helper methods and the TurnoSync
        // callback can add to the same running count.
        int[] progreso = {0};

        // The bar is shown before the company URL is checked. If that check fails,
        // mostrarResultadoSincronizacion hides it again.
        runOnUiThread(() -> {
            layoutProgress.setVisibility(View.VISIBLE);
            progresoSincronizacion.setVisibility(View.VISIBLE);
            tvProgressPercent.setVisibility(View.VISIBLE);
            progresoSincronizacion.setProgress(0);
            tvProgressPercent.setText("0%");
        });

        String apiUrl = EmpresaConfig.obtenerApiUrl(this);

        if (apiUrl == null || apiUrl.isEmpty()) {
            mostrarResultadoSincronizacion(
                    "No hay una empresa configurada para sincronizar");
            return;
        }

        // Every occurrence of "/api/" is replaced by "/", so a configured "X/api/" becomes the
        // base "X/", and the synchronize endpoints are built under it.
        String baseUrl = apiUrl.replace("/api/", "/");

        // Ensures exactly one slash before the endpoint path when the configured URL had no
        // "/api/" and no trailing slash.
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }

        String endpointProduccion =
                baseUrl + "synchronize/produccion.php";

        String endpointUbicaciones =
                baseUrl + "synchronize/ubicacion.php";

        boolean todoConfirmado = true;
        String errorEtapa = null;

        /* ===============================
           PRODUCCIÓN
        =============================== */
        for (int inicio = 0; inicio < pendientes.size();
             inicio += 100) {

            // With 250 pending rows the batches are [0,100), [100,200) and [200,250). The final
            // batch holds 50.
            int fin =
                    Math.min(inicio + 100,
                            pendientes.size());

            // Copies the subList, so the batch no longer depends on the backing list while rows
            // are deleted from the database.
            List<ProduccionEntity> lote =
                    new ArrayList<>(
                            pendientes.subList(inicio, fin));

            boolean confirmado =
                    enviarLoteProduccion(db,
                            lote,
                            endpointProduccion);

            // Stops at the first unconfirmed batch. Earlier confirmed batches are already deleted
            // locally, and this batch and later ones stay pending.
            if (!confirmado) {
                todoConfirmado = false;
                errorEtapa = "producción";
                break;
            }

            // Production progress advances per whole batch. Location progress advances per record.
            progreso[0] += lote.size();
            actualizarProgreso(progreso[0], total);
        }

        /* ===============================
           UBICACIONES
        =============================== */
        if (todoConfirmado && !ubicaciones.isEmpty()) {
            // The batch size of 100 is also the cap inside the method.
            boolean correcto =
                    sincronizarUbicacionesPorLotes(
                            db,
                            100,
                            progreso,
                            total,
                            endpointUbicaciones);

            if (!correcto) {
                todoConfirmado = false;
                errorEtapa = "ubicaciones";
            }
        }

        /* ===============================
           TURNOS
        =============================== */
        if (todoConfirmado && !turnos.isEmpty()) {
            // TurnoSync receives the same counter and total, plus actualizarProgreso as a
            // callback, so the percentage continues from where locations left it.
            boolean correcto = TurnoSync.sincronizar(
                    this,
                    db,
                    100,
                    progreso,
                    total,
                    this::actualizarProgreso
            );

            if (!correcto) {
                todoConfirmado = false;
                errorEtapa = "turnos";
            }
        }

        if (todoConfirmado) {
            mostrarResultadoSincronizacion(
                    "✅ Sincronización completa"
            );
        } else {
            // The message names the stage where syncing stopped. Rows that were never confirmed
            // remain in the local database for a later attempt.
            mostrarResultadoSincronizacion(
                    "❌ Sincronización detenida en "
                            + errorEtapa
                            + ". Los registros pendientes se conservan."
            );
        }
    }


    /**
     * Builds one production record for the request. fechaHora is split at its first space only, so
     * "A B C" gives fecha "A" and hora "B C". A null value, or one without a space, sends both as
     * empty strings.
     */
    private JSONObject crearJsonProduccion(
            ProduccionEntity entidad
    ) throws JSONException {

        JSONObject json = new JSONObject();

        String fecha = "";
        String hora = "";

        if (entidad.fechaHora != null &&
                entidad.fechaHora.contains(" ")) {

            String[] partes =
                    entidad.fechaHora.split(" ", 2);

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
        json.put("abiertas", entidad.abiertas);
        json.put("cerradas", entidad.cerradas);
        json.put("pequenos", entidad.pequenos);
        json.put("medianos", entidad.medianos);
        json.put("grandes", entidad.grandes);
        json.put("fecha", fecha);
        json.put("hora", hora);

        return json;
    }

    /**
     * Sends one production batch as {"registros":[...]} and returns true only after the server has
     * confirmed it and every row in it has been deleted locally. Any failure returns false and
     * leaves the rows in place.
     */
    private boolean enviarLoteProduccion(
            AppDatabase db,
            List<ProduccionEntity> lote,
            String endpoint
    ) {

        HttpURLConnection conn = null;

        try {

            JSONArray registros = new JSONArray();

            for (ProduccionEntity entidad : lote) {

                // A single record without a UUID rejects the whole batch before any request is
                // made. This stops the whole production stage, and nothing from this batch is
                // sent.
                if (entidad.uuid == null ||
                        entidad.uuid.trim().isEmpty()) {

                    Log.e(
                            "SYNC_PRODUCCION",
                            "Registro sin UUID: "
                                    + entidad.id
                    );

                    return false;
                }

                registros.put(
                        crearJsonProduccion(entidad)
                );
            }

            JSONObject envio = new JSONObject();

            envio.put("registros", registros);

            URL url = new URL(endpoint);

            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("POST");

            conn.setRequestProperty(
                    "Content-Type",
                    "application/json; charset=UTF-8"
            );

            // Waits up to 20 s to connect and 60 s for the response.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(60000);

            // Required for HttpURLConnection to send a request body with the POST.
            conn.setDoOutput(true);

            try (OutputStream os =
                         conn.getOutputStream()) {

                byte[] input =
                        envio.toString()
                                .getBytes("UTF-8");

                os.write(input);
                os.flush();
            }

            int codigo =
                    conn.getResponseCode();

            // Any status other than 200, including other 2xx codes, counts as failure. The
            // response body is not read in that case.
            if (codigo != 200) {

                Log.e(
                        "SYNC_PRODUCCION",
                        "HTTP: " + codigo
                );

                return false;
            }

            String respuesta;

            // The "\\A" delimiter makes the whole stream a single token, so next() returns the
            // entire body. An empty body yields "", which makes the JSONObject constructor throw,
            // and the catch returns false.
            try (
                    Scanner scanner =
                            new Scanner(
                                    conn.getInputStream(),
                                    "UTF-8"
                            ).useDelimiter("\\A")
            ) {

                respuesta =
                        scanner.hasNext()
                                ? scanner.next()
                                : "";
            }

            Log.d(
                    "SYNC_PRODUCCION",
                    respuesta
            );

            JSONObject res =
                    new JSONObject(respuesta);

            // Missing fields default to -1, which can never satisfy the checks below, so an
            // incomplete reply is treated as unconfirmed.
            int total =
                    res.optInt("total", -1);

            int procesados =
                    res.optInt("procesados", -1);

            int existentes =
                    res.optInt("existentes", -1);

            int errores =
                    res.optInt("errores", -1);

            // Confirmed only if success is true, errores is 0, and total and procesados+existentes
            // both equal the batch size. For a batch of 100, procesados 97 with existentes 3
            // passes, while procesados 97 with existentes 2 fails. Records the server already had
            // still count as confirmed, so they are removed locally too.
            boolean confirmado =
                    res.optBoolean(
                            "success",
                            false
                    )
                            && errores == 0
                            && total == lote.size()
                            && procesados >= 0
                            && existentes >= 0
                            && procesados
                            + existentes
                            == lote.size();

            if (!confirmado) {

                Log.e(
                        "SYNC_PRODUCCION",
                        "Lote no confirmado: "
                                + respuesta
                );

                return false;
            }

            // Deletion happens only after confirmation. If it throws partway, the catch returns
            // false and the undeleted rows are sent again on the next sync.
            for (ProduccionEntity entidad : lote) {

                db.produccionDao()
                        .eliminarPorId(
                                entidad.id
                        );
            }

            Log.d(
                    "SYNC_PRODUCCION",
                    "Lote confirmado: "
                            + lote.size()
            );

            return true;

        } catch (Exception e) {

            Log.e(
                    "SYNC_PRODUCCION",
                    "Error enviando producción",
                    e
            );

            return false;

        } finally {

            // Releases the connection on every path, including the early returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Unlike production, this method re-queries the database for up to tamanoLote unsynced
     * locations on each pass. The loop ends only when a query comes back empty, and that depends
     * on each confirmed batch being deleted before the next query.
     */
    private boolean sincronizarUbicacionesPorLotes(
            AppDatabase db,
            int tamanoLote,
            int[] progreso,
            int total,
            String endpoint
    ) {

        // Caps the requested size at 100, and a size of zero or less returns false immediately.
        int tamanoLoteAcotado =
                Math.min(tamanoLote, 100);

        if (tamanoLoteAcotado <= 0) {
            return false;
        }

        while (true) {

            List<UbicacionEntity> lote =
                    db.ubicacionDao()
                            .obtenerLoteNoSincronizado(
                                    tamanoLoteAcotado
                            );

            if (lote == null ||
                    lote.isEmpty()) {
                break;
            }

            HttpURLConnection conn = null;

            try {

                JSONArray registros =
                        new JSONArray();

                for (UbicacionEntity u : lote) {

                    // A location without a UUID aborts the stage with false. Batches confirmed
                    // before it stay deleted.
                    if (u.uuid == null ||
                            u.uuid.trim().isEmpty()) {

                        Log.e(
                                "SYNC_UBICACION",
                                "Ubicación sin UUID: "
                                        + u.id
                        );

                        return false;
                    }

                    JSONObject json =
                            new JSONObject();

                    json.put(
                            "uuid",
                            u.uuid
                    );

                    json.put(
                            "latitud",
                            u.latitude
                    );

                    json.put(
                            "longitud",
                            u.longitude
                    );

                    json.put(
                            "operario",
                            u.operario
                    );

                    json.put(
                            "origen",
                            u.origen
                    );

                    json.put(
                            "timestamp",
                            u.timestamp
                    );

                    registros.put(json);
                }

                JSONObject envio =
                        new JSONObject();

                envio.put(
                        "registros",
                        registros
                );

                URL url =
                        new URL(endpoint);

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

                // Shorter timeouts than production: 15 s to connect and 30 s to read.
                conn.setConnectTimeout(
                        15000
                );

                conn.setReadTimeout(
                        30000
                );

                conn.setDoOutput(
                        true
                );

                try (OutputStream os =
                             conn.getOutputStream()) {

                    byte[] input =
                            envio.toString()
                                    .getBytes(
                                            "UTF-8"
                                    );

                    os.write(
                            input
                    );

                    os.flush();
                }

                int responseCode =
                        conn.getResponseCode();

                // A non-200 status returns false without logging. The finally block still
                // disconnects.
                if (responseCode != 200) {
                    return false;
                }

                String respuesta;

                try (
                        Scanner scanner =
                                new Scanner(
                                        conn.getInputStream(),
                                        "UTF-8"
                                ).useDelimiter("\\A")
                ) {

                    respuesta =
                            scanner.hasNext()
                                    ? scanner.next()
                                    : "";
                }

                JSONObject res =
                        new JSONObject(
                                respuesta
                        );

                int procesados =
                        res.optInt(
                                "procesados",
                                -1
                        );

                int existentes =
                        res.optInt(
                                "existentes",
                                -1
                        );

                int errores =
                        res.optInt(
                                "errores",
                                -1
                        );

                int totalServidor =
                        res.optInt(
                                "total",
                                -1
                        );

                // Same confirmation rule as production. success, errores, total and
                // procesados+existentes must all agree with the batch size.
                boolean confirmado =
                        res.optBoolean(
                                "success",
                                false
                        )
                                && errores == 0
                                && totalServidor
                                == lote.size()
                                && procesados >= 0
                                && existentes >= 0
                                && procesados
                                + existentes
                                == lote.size();

                if (!confirmado) {

                    Log.e(
                            "SYNC_UBICACION",
                            respuesta
                    );

                    return false;
                }

                // Each location is deleted and counted one at a time, so the bar moves per record
                // within a batch.
                for (
                        UbicacionEntity u :
                        lote
                ) {

                    db.ubicacionDao()
                            .eliminarPorId(
                                    u.id
                            );

                    progreso[0]++;

                    actualizarProgreso(
                            progreso[0],
                            total
                    );
                }

            } catch (Exception e) {

                Log.e(
                        "SYNC_UBICACION",
                        "Error GPS",
                        e
                );

                return false;

            } finally {

                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        // Reached only when the database has no unsynced locations left.
        return true;
    }

    /**
     * Safe to call from the worker thread. It posts the toast and hides all three progress views,
     * and it is used for success, failure and the early exits.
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
     * The float multiplication keeps the fraction until the cast truncates. For example, 37 of 250
     * gives 3700/250 = 14.8, shown as 14%. Callers never pass a zero total, because
     * sincronizarPendientes returns before any progress when nothing is pending.
     */
    private void actualizarProgreso(int actual, int total) {
        int porcentaje = (int)((actual * 100f) / total);
        runOnUiThread(() -> {
            progresoSincronizacion.setProgress(porcentaje);
            tvProgressPercent.setText(porcentaje + "%");
        });
    }



    private void cargarYMostrarProduccion() {
        // After the first registration this returns at once. Later refreshes, including the one
        // after a deletion, come from the observer firing again when the data changes.
        if (observandoProduccion) return;
        observandoProduccion = true;

        AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
        // Tied to this activity's lifecycle, so updates stop when it is destroyed and the callback
        // runs on the main thread.
        db.produccionDao().observarTodas().observe(this, this::mostrarProduccionEnPantalla);
    }

    /**
     * Clears and rebuilds the whole table on every emission. An empty list leaves only the header
     * row.
     */
    private void mostrarProduccionEnPantalla(List<ProduccionEntity> lista) {
        TableLayout tabla = findViewById(R.id.tablaProduccion);
        tabla.removeAllViews();

        // Encabezado con fondo azul
        TableRow encabezado = new TableRow(this);
        encabezado.setBackgroundColor(Color.parseColor("#3F51B5")); // Azul visible
        encabezado.addView(crearCelda("Id", true));
        encabezado.addView(crearCelda("Lote", true));
        encabezado.addView(crearCelda("Línea", true));
        encabezado.addView(crearCelda("Palma", true));
        encabezado.addView(crearCelda("F.A.", true));
        encabezado.addView(crearCelda("F.C.", true));
        encabezado.addView(crearCelda("R.P.", true));
        encabezado.addView(crearCelda("R.M.", true));
        encabezado.addView(crearCelda("R.G.", true));
        encabezado.addView(crearCelda("Operario", true));
        encabezado.addView(crearCelda("Eliminar", true));
        tabla.addView(encabezado);

        SimpleDateFormat sdfFecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat sdfHora = new SimpleDateFormat("HH:mm", Locale.getDefault());

        int colorFila1 = Color.WHITE;
        int colorFila2 = Color.parseColor("#F0F0F0");

        for (int i = 0; i < lista.size(); i++) {
            ProduccionEntity e = lista.get(i);
            TableRow fila = new TableRow(this);
            // Even-indexed rows are white and odd-indexed rows are light grey, starting from white
            // at index 0.
            fila.setBackgroundColor((i % 2 == 0) ? colorFila1 : colorFila2);

            fila.addView(crearCelda(String.valueOf(e.id), false));
            fila.addView(crearCelda(String.valueOf(e.lote), false));
            String e1 = "";
            String s1 = "";

            // Only positive values are shown. For example, entrada 5 with salida 0 shows "E: 5",
            // both positive show "E: 5 - S: 7", and both zero or negative leave the cell empty.
            if ((e.entrada) > 0) {
                e1 = "E: " + e.entrada;
            }
            if ((e.salida) > 0) {
                s1 = "S: " + e.salida;
            }

            String combinacion = "";

            if (!e1.isEmpty() && !s1.isEmpty()) {
                combinacion = e1 + " - " + s1;
            } else if (!e1.isEmpty()) {
                combinacion = e1;
            } else if (!s1.isEmpty()) {
                combinacion = s1;
            }


            fila.addView(crearCelda(combinacion, false));
            fila.addView(crearCelda(String.valueOf(e.palma_old), false));
            fila.addView(crearCelda(String.valueOf(e.abiertas), false));
            fila.addView(crearCelda(String.valueOf(e.cerradas), false));
            fila.addView(crearCelda(String.valueOf(e.pequenos), false));
            fila.addView(crearCelda(String.valueOf(e.medianos), false));
            fila.addView(crearCelda(String.valueOf(e.grandes), false));
            fila.addView(crearCelda(String.valueOf(e.operario), false));

            Button btnEliminar = new Button(this);
            btnEliminar.setText("🗑️");
            // Each button captures the id of its own record, so deleting one row does not depend
            // on the row's position in the table.
            btnEliminar.setOnClickListener(v -> eliminarRegistro(e.id));
            fila.addView(btnEliminar);

            tabla.addView(fila);
        }
    }

    /**
     * The delete runs on a separate thread because database access is not allowed on the main
     * thread. The toast and the call back into cargarYMostrarProduccion are posted to the UI
     * thread afterwards.
     */
    private void eliminarRegistro(int idRegistro) {
        new Thread(() -> {
            AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
            db.produccionDao().eliminarPorId(idRegistro);
            runOnUiThread(() -> {
                Toast.makeText(this, "Registro eliminado", Toast.LENGTH_SHORT).show();
                cargarYMostrarProduccion();
            });
        }).start();
    }

    /**
     * Builds one bordered table cell. Header cells are bold, white on blue, at 16sp. Data cells
     * are normal dark grey on near-white, at 14sp. Padding values are in pixels.
     */
    private TextView crearCelda(String texto, boolean esEncabezado) {
        TextView tv = new TextView(this);
        tv.setText(texto);
        tv.setPadding(20, 12, 20, 12);
        tv.setTextColor(esEncabezado ? Color.WHITE : Color.DKGRAY);
        tv.setTextSize(esEncabezado ? 16 : 14);
        tv.setGravity(android.view.Gravity.CENTER);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor(esEncabezado ? "#3F51B5" : "#FAFAFA"));
        shape.setStroke(1, Color.LTGRAY);
        tv.setBackground(shape);

        tv.setTypeface(null, esEncabezado ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        return tv;
    }
}
