/*
 * Lists locally stored pest records in a table, lets the user delete single rows, and uploads
 * pending pest records, locations and shifts to a server in three stages. In onCreate the activity
 * observes the pest query and redraws the table through mostrarPlagasEnPantalla on each change.
 * The sync button checks connectivity and an atomic flag, then starts a background thread that
 * runs sincronizarPendientes: pest batches go through enviarLotePlagas, locations through
 * sincronizarUbicacionesPorLotes, then TurnoSync, and each stage runs only if the previous one had
 * no error. Local rows are deleted only after the server's reply counts match the batch, and a
 * shared counter feeds actualizarProgreso.
 */
package com.fenrifen.vosk;

import android.content.Context;
import android.content.Intent;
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
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that owns the pest table, the sync button and the progress bar; network and database work
 * runs on a worker thread, and view updates are posted back with runOnUiThread.
 */
public class PlagaListaActivity extends AppCompatActivity {

    /**
     * Container for the progress bar and percent label; shown when a sync starts and hidden again
     * by mostrarResultadoSincronizacion.
     */
    private LinearLayout layoutProgress;
    private ProgressBar progresoSincronizacion;
    private TextView tvProgressPercent;
    /**
     * Set to true while a sync thread is running, so repeated taps cannot start a second upload of
     * the same pending rows; the thread resets it in its finally block.
     */
    private final AtomicBoolean sincronizando = new AtomicBoolean(false);
    /**
     * Makes cargarYMostrarPlagas register the observer only once, so later calls do not stack
     * extra observers that would each redraw the table.
     */
    private boolean observandoPlagas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before cargarYMostrarPlagas and the findViewById calls, because
        // the table and progress views are looked up from it.
        setContentView(R.layout.activity_lista_plagas);

        // Cargar y mostrar las plagas desde la base de datos
        cargarYMostrarPlagas();

        // Referencias a vistas de progreso
        layoutProgress = findViewById(R.id.layoutProgress);
        progresoSincronizacion = findViewById(R.id.progresoSincronizacion);
        tvProgressPercent = findViewById(R.id.tvProgressPercent);

        // Botón para volver al inicio
        Button inicioBtn = findViewById(R.id.btnInicio);
        // Stops the foreground service before opening the menu. The activity is not finished, so
        // it stays in the back stack under MenuActivity.
        inicioBtn.setOnClickListener(v -> {
            // Detener el servicio foreground ANTES de regresar al menú
            stopService(new Intent(this, CoreForegroundService.class));

            // Navegar al MenuActivity (sin borrar historial)
            Intent intent = new Intent(this, MenuActivity.class);
            startActivity(intent);
        });


        // Botón para ir a nueva captura
        Button capturaBtn = findViewById(R.id.btnCaptura);
        capturaBtn.setOnClickListener(v -> {
            Intent intent = new Intent(this, PlagaRegistroActivity.class);
            startActivity(intent);
        });

        // Botón para sincronizar
        Button btnSincronizar = findViewById(R.id.btnSincronizar);
        // Sync runs only if there is a network and no other sync is in progress. compareAndSet
        // does the check and the claim in one atomic step, so two fast taps cannot both pass.
        btnSincronizar.setOnClickListener(v -> {

            // 1. Validación de conexión
            if (!hayConexion()) {
                Toast.makeText(this, "❌ Sin conexión a internet", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!sincronizando.compareAndSet(false, true)) {
                return;
            }

            // 2. Sincronización (Plagas + Ubicaciones + Turnos)
            JornadaGps.finalizar(this);
            // JornadaGps.finalizar runs on the UI thread just before this; the upload itself runs
            // on a plain thread because it does blocking database and HTTP calls. The finally
            // block resets the flag even if an exception escapes.
            new Thread(() -> {
                try {
                    AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
                    sincronizarPendientes(db);
                } finally {
                    sincronizando.set(false);
                }
            }).start();
        });

    }

    /**
     * Returns true only when an active network exists and reports connected. It does not check
     * that the server can be reached; HTTP failures are handled later in each batch.
     */
    private boolean hayConexion() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Runs on the worker thread. It counts all pending records from the three tables to get a
     * single total for the progress bar, then uploads pest records, then locations, then shifts.
     * Each stage runs only while errorEtapa is still null, so a failed stage leaves its own rows
     * and every later stage untouched on the device for the next attempt.
     */
    private void sincronizarPendientes(AppDatabase db) {

        // Obtener todos los registros pendientes de cada tabla
        List<PlagaEntity> plagas = db.plagaDao().obtenerNoSincronizadas();
        List<UbicacionEntity> ubicaciones = db.ubicacionDao().obtenerNoSincronizadas();
        List<TurnoEntity> turnos = db.turnoDao().obtenerPendientes();

        int totalPlagas = plagas.size();
        int totalUbicaciones = ubicaciones.size();
        int totalTurnos = turnos.size();
        int total = totalPlagas + totalUbicaciones + totalTurnos;

        // Returning here avoids a division by zero in actualizarProgreso, which divides by total.
        if (total == 0) {
            mostrarResultadoSincronizacion("No hay datos pendientes por sincronizar");
            return;
        }

        // A one-element array lets this method, sincronizarUbicacionesPorLotes and TurnoSync all
        // advance the same counter by reference. Example: with 200 pest records and 50 locations,
        // total is 250 and one confirmed batch of 100 moves the bar to 40%.
        int[] progreso = {0};

        // The progress views are created on the UI thread, so they can only be changed there; this
        // resets them to 0% before the first batch.
        runOnUiThread(() -> {
            layoutProgress.setVisibility(View.VISIBLE);
            progresoSincronizacion.setVisibility(View.VISIBLE);
            tvProgressPercent.setVisibility(View.VISIBLE);

            progresoSincronizacion.setProgress(0);
            tvProgressPercent.setText("0%");
        });

        String apiUrl = EmpresaConfig.obtenerApiUrl(this);

        // With no API address there is nothing to post to; mostrarResultadoSincronizacion also
        // hides the progress views just shown.
        if (apiUrl == null || apiUrl.isEmpty()) {
            mostrarResultadoSincronizacion("No hay una empresa configurada para sincronizar");
            return;
        }

        // Every "/api/" in the configured address becomes "/", so the sync scripts are called from
        // the level above the API path. A trailing slash is then added if needed, so appending
        // "synchronize/plagas.php" never joins two path segments without a slash.
        String baseUrl = apiUrl.replace("/api/", "/");

        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }

        // ============================================================
        // SINCRONIZACIÓN DE PLAGAS
        // ============================================================

        int lotesPlagasConfirmados = 0;
        String errorEtapa = null;

        // Pest records are posted 100 at a time. Example: 250 pending records give batches at
        // indexes 0–99, 100–199 and 200–249, logged as batch numbers 1, 2 and 3.
        int tamanoLote = 100;

        final String endpointPlagas = baseUrl + "synchronize/plagas.php";
        final String endpointUbicaciones = baseUrl + "synchronize/ubicacion.php";

        Log.d("SYNC_PLAGAS", "Iniciando sincronización de plagas");

        for (int inicio = 0; inicio < plagas.size(); inicio += tamanoLote) {

            int fin = Math.min(inicio + tamanoLote, plagas.size());
            // subList is a view of the list fetched at the start. Deleting database rows in
            // enviarLotePlagas does not change this list, so the indexes stay valid.
            List<PlagaEntity> lote = plagas.subList(inicio, fin);

            Log.d("SYNC_PLAGAS",
                    "Enviando lote: " + ((inicio / tamanoLote) + 1)
                            + " | Registros: " + lote.size());

            // Returns true only after the server confirms the batch and its rows are deleted
            // locally. The first false stops the loop, so later batches are not sent and stay
            // pending.
            boolean confirmado = enviarLotePlagas(db, lote, endpointPlagas);

            if (!confirmado) {
                errorEtapa = "plagas";
                Log.e("SYNC_PLAGAS", "Lote no confirmado. Se detiene la sincronización.");
                break;
            }

            // The pest stage moves the counter once per whole batch, not once per record.
            lotesPlagasConfirmados++;
            progreso[0] += lote.size();
            actualizarProgreso(progreso[0], total);
        }

        // ============================================================
        // SINCRONIZACIÓN DE UBICACIONES
        // SOLO SI LAS PLAGAS FUERON CONFIRMADAS
        // ============================================================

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
                Log.e("SYNC_UBICACION", "No se pudieron confirmar las ubicaciones");
            }
        }

        // ============================================================
        // SINCRONIZACIÓN DE TURNOS
        // SOLO SI PLAGAS Y UBICACIONES FUERON CONFIRMADAS
        // ============================================================

        if (errorEtapa == null && totalTurnos > 0) {

            Log.d("SYNC_TURNOS", "Iniciando sincronización de turnos");

            // Shifts get the same shared counter and total, and a callback into
            // actualizarProgreso, so the bar keeps rising across all three stages.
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
                Log.e("SYNC_TURNOS", "No se pudieron confirmar los turnos");
            }
        }

        // The success message reports how many pest batches were confirmed; locations and shifts
        // are reported only as processed.
        if (errorEtapa == null) {
            mostrarResultadoSincronizacion(
                    "✅ Sincronización completa. Plagas: "
                            + lotesPlagasConfirmados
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
     * Turns one pest entity into the JSON object the server expects. The stored date-time is split
     * at its first space into separate fecha and hora fields. The limit of 2 keeps any later
     * spaces inside hora. A null value, or one with no space, sends both fields as empty strings.
     */
    private JSONObject crearJsonPlaga(PlagaEntity p) throws JSONException {

        JSONObject jsonObject = new JSONObject();

        String fecha = "";
        String hora = "";

        if (p.fechaHora != null && p.fechaHora.contains(" ")) {

            String[] partes = p.fechaHora.split(" ", 2);

            fecha = partes[0];
            hora = partes[1];
        }

        jsonObject.put("uuid", p.uuid);
        jsonObject.put("android_id", p.androidId);

        jsonObject.put("latitud", p.latitud);
        jsonObject.put("longitud", p.longitud);

        jsonObject.put("operario", p.operario);
        jsonObject.put("plantacion", p.plantacion);
        jsonObject.put("lote", p.lote);
        jsonObject.put("entrada", p.entrada);
        jsonObject.put("salida", p.salida);
        jsonObject.put("palma_old", p.palma_old);
        jsonObject.put("plaga", p.plaga);
        jsonObject.put("estado", p.estado);

        // Fecha y hora se envían como campos separados
        jsonObject.put("fecha", fecha);
        jsonObject.put("hora", hora);

        return jsonObject;
    }

    /**
     * Posts one batch of pest records and returns true only if the server confirms every record,
     * in which case the batch's local rows are deleted. Any missing UUID, non-200 status,
     * unreadable body or count mismatch returns false and leaves the rows in place. The connection
     * is closed in finally on every path.
     */
    private boolean enviarLotePlagas(
            AppDatabase db,
            List<PlagaEntity> lote,
            String endpoint
    ) {
        HttpURLConnection conexion = null;

        try {
            JSONArray registros = new JSONArray();

            // ============================================================
            // VALIDACIÓN PREVIA
            // ============================================================
            // Si alguna plaga no tiene UUID, se rechaza el lote completo.
            // ============================================================
            for (PlagaEntity p : lote) {

                // A blank UUID also rejects the whole batch, because trim() reduces
                // whitespace-only values to empty. The check runs before any network call, so a
                // bad row stops the upload without sending anything.
                if (p.uuid == null || p.uuid.trim().isEmpty()) {

                    Log.e(
                            "SYNC_PLAGAS",
                            "Plaga sin UUID. ID local: " + p.id
                    );

                    return false;
                }

                registros.put(crearJsonPlaga(p));
            }

            // ============================================================
            // CONSTRUCCIÓN DEL JSON
            // ============================================================
            // Estructura enviada:
            // {
            //     "registros": []
            // }
            // ============================================================
            JSONObject jsonEnvio = new JSONObject();
            jsonEnvio.put("registros", registros);

            Log.d("SYNC_PLAGAS", "JSON enviado: " + jsonEnvio.toString());

            URL url = new URL(endpoint);

            conexion = (HttpURLConnection) url.openConnection();
            conexion.setRequestMethod("POST");
            conexion.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Connect timeout is 20 s and read timeout 60 s. A timeout throws, the catch block
            // turns it into false, and the batch is kept for a later retry.
            conexion.setConnectTimeout(20000);
            conexion.setReadTimeout(60000);
            // setDoOutput(true) must come before getOutputStream, or writing the request body
            // fails.
            conexion.setDoOutput(true);

            // ============================================================
            // ENVÍO DE DATOS AL SERVIDOR
            // ============================================================
            try (OutputStream os = conexion.getOutputStream()) {
                os.write(jsonEnvio.toString().getBytes("UTF-8"));
                os.flush();
            }

            // ============================================================
            // RESPUESTA HTTP
            // ============================================================
            // Si PHP no responde código 200, el lote se considera fallido.
            // ============================================================
            int respuesta = conexion.getResponseCode();

            Log.d(
                    "SYNC_PLAGAS",
                    "HTTP: " + respuesta + " | Registros enviados: " + lote.size()
            );

            // Any status other than 200 counts as a failure; the body is not read in that case.
            if (respuesta != 200) {
                Log.e("SYNC_PLAGAS", "Error HTTP: " + respuesta);
                return false;
            }

            // ============================================================
            // LECTURA DE LA RESPUESTA
            // ============================================================
            String jsonResponse;

            try (Scanner scanner = new Scanner(
                    conexion.getInputStream(),
                    "UTF-8"
            )) {
                // The \A delimiter matches only at the start of input, so the single token is the
                // whole response body. An empty body gives "", and new JSONObject("") then throws
                // JSONException, which the catch block turns into false.
                jsonResponse = scanner.useDelimiter("\\A").hasNext()
                        ? scanner.next()
                        : "";
            }

            Log.d("SYNC_PLAGAS", "RESPUESTA PHP: " + jsonResponse);

            JSONObject jsonRespuesta = new JSONObject(jsonResponse);

            boolean success = jsonRespuesta.optBoolean("success", false);

            // ============================================================
            // DATOS DE VALIDACIÓN
            // ============================================================
            // total = "totalServidor" o, si no viene, "total"
            // procesados = registros nuevos insertados en este lote
            // existentes = registros que ya existían en el servidor
            // errores = registros con problema
            // ============================================================
            int total = jsonRespuesta.optInt(
                    "totalServidor",
                    jsonRespuesta.optInt("total", -1)
            );

            int procesados = jsonRespuesta.optInt("procesados", -1);
            int existentes = jsonRespuesta.optInt("existentes", -1);
            int errores = jsonRespuesta.optInt("errores", -1);

            int totalLocal = lote.size();

            // ============================================================
            // CONFIRMACIÓN DEL LOTE
            // ============================================================
            // Regla 1:
            // La respuesta debe ser success=true.
            //
            // Regla 2:
            // No debe haber errores según PHP.
            //
            // Regla 3:
            // El total confirmado por el servidor debe ser igual
            // a la cantidad enviada en este lote.
            //
            // Regla 4:
            // procesados + existentes deben ser iguales al total del lote.
            //
            // Esto evita borrar registros si el servidor devuelve éxito,
            // pero en realidad no guardó o no identificó bien los datos.
            // ============================================================
            boolean confirmacionCorrecta =
                    success
                            && errores == 0
                            && total == totalLocal
                            && procesados >= 0
                            && existentes >= 0
                            && (procesados + existentes) == totalLocal;

            if (confirmacionCorrecta) {

                // ========================================================
                // LIMPIEZA LOCAL
                // ========================================================
                // Solo después de confirmar integridad con PHP,
                // se eliminan los registros locales ya enviados.
                // ========================================================
                for (PlagaEntity p : lote) {
                    // Each row is deleted by its local id, so only rows from this batch are
                    // removed. Pest records saved during the upload stay pending.
                    db.plagaDao().eliminarPorId(p.id);
                }

                Log.d(
                        "SYNC_PLAGAS",
                        "LOTE CONFIRMADO. Nuevos: " + procesados
                                + " | Existentes: " + existentes
                );

                return true;
            }

            Log.e(
                    "SYNC_PLAGAS",
                    "Respuesta inconsistente o lote rechazado. "
                            + "Local: " + totalLocal
                            + " | Servidor: " + total
                            + " | Procesados: " + procesados
                            + " | Existentes: " + existentes
                            + " | Errores: " + errores
            );

            return false;

        } catch (Exception e) {
            Log.e("SYNC_PLAGAS", "Error sincronizando lote de plagas", e);
            return false;

        } finally {
            if (conexion != null) {
                conexion.disconnect();
            }
        }
    }

    /**
     * Uploads pending locations in database-read batches until none are left. The loop moves
     * forward only because the rows of each confirmed batch are deleted, so the next
     * obtenerLoteNoSincronizado call returns the following pending block. Any failure returns
     * false at once, and earlier confirmed batches stay deleted.
     */
    private boolean sincronizarUbicacionesPorLotes(
            AppDatabase db,
            int tamanoLote,
            int[] progreso,
            int total,
            String endpoint
    ) {
        // Nunca se envían más de 100 registros por lote.
        tamanoLote = Math.min(tamanoLote, 100);

        if (tamanoLote <= 0) {
            return false;
        }

        while (true) {

            // ========================================================
            // OBTENCIÓN DEL LOTE
            // ========================================================
            // Se obtiene el siguiente bloque de ubicaciones pendientes.
            //
            // Si ya no hay registros sin sincronizar,
            // la subida de ubicaciones se considera completa.
            // ========================================================
            List<UbicacionEntity> lote =
                    db.ubicacionDao().obtenerLoteNoSincronizado(tamanoLote);

            // An empty or null result means every pending location has been sent, which counts as
            // success. If there were none at the start, no request is made.
            if (lote == null || lote.isEmpty()) {
                return true;
            }

            HttpURLConnection conexion = null;

            // A new connection is opened for each batch and closed in finally, even when the
            // method returns from inside the try block.
            try {

                // ====================================================
                // VALIDACIÓN PREVIA
                // ====================================================
                // Si una ubicación no tiene UUID, se rechaza todo el lote.
                // ====================================================
                JSONArray registrosArray = new JSONArray();

                for (UbicacionEntity u : lote) {

                    // As with pest records, one blank UUID rejects the whole batch before anything
                    // is posted.
                    if (u.uuid == null || u.uuid.trim().isEmpty()) {

                        Log.e(
                                "SYNC_UBICACION",
                                "Ubicación sin UUID. ID local: " + u.id
                        );

                        return false;
                    }

                    JSONObject obj = new JSONObject();

                    obj.put("uuid", u.uuid);
                    obj.put("latitud", u.latitude);
                    obj.put("longitud", u.longitude);
                    obj.put("operario", u.operario);
                    obj.put("origen", u.origen);
                    // Coordinates are sent under the keys "latitud"/"longitud", even though the
                    // entity fields are named latitude/longitude.
                    obj.put("timestamp", u.timestamp);

                    registrosArray.put(obj);
                }

                // ====================================================
                // CONSTRUCCIÓN DEL JSON
                // ====================================================
                JSONObject payload = new JSONObject();
                payload.put("registros", registrosArray);

                // ====================================================
                // ENVÍO DE LA PETICIÓN
                // ====================================================
                URL url = new URL(endpoint);

                conexion = (HttpURLConnection) url.openConnection();
                conexion.setRequestMethod("POST");
                conexion.setRequestProperty(
                        "Content-Type",
                        "application/json; charset=UTF-8"
                );
                // These timeouts (15 s connect, 30 s read) are shorter than those for pest
                // batches.
                conexion.setConnectTimeout(15000);
                conexion.setReadTimeout(30000);
                conexion.setDoOutput(true);

                try (OutputStream os = conexion.getOutputStream()) {
                    os.write(payload.toString().getBytes("UTF-8"));
                    os.flush();
                }

                // ====================================================
                // LECTURA DE LA RESPUESTA HTTP
                // ====================================================
                int responseCode = conexion.getResponseCode();

                Log.d(
                        "SYNC_UBICACION",
                        "HTTP: " + responseCode + " | Registros: " + lote.size()
                );

                if (responseCode != 200) {
                    Log.e("SYNC_UBICACION", "Error HTTP: " + responseCode);
                    return false;
                }

                String jsonResponse;

                try (Scanner scanner = new Scanner(
                        conexion.getInputStream(),
                        "UTF-8"
                )) {
                    jsonResponse = scanner.useDelimiter("\\A").hasNext()
                            ? scanner.next()
                            : "";
                }

                Log.d("SYNC_UBICACION", "Respuesta PHP: " + jsonResponse);

                // ====================================================
                // ANÁLISIS DE LA RESPUESTA
                // ====================================================
                // Campos leídos de la respuesta:
                //
                // {
                //   "success": true,
                //   "total": 100,
                //   "procesados": 80,
                //   "existentes": 20,
                //   "errores": 0
                // }
                // ====================================================
                JSONObject respuesta = new JSONObject(jsonResponse);

                boolean success = respuesta.optBoolean("success", false);

                int procesados = respuesta.optInt("procesados", -1);
                int existentes = respuesta.optInt("existentes", -1);
                int errores = respuesta.optInt("errores", -1);
                // Unlike the pest check, only "total" is read here; "totalServidor" is not used as
                // a fallback.
                int totalServidor = respuesta.optInt("total", -1);

                int totalLocal = lote.size();

                // ====================================================
                // CONFIRMACIÓN DEL LOTE
                // ====================================================
                // El servidor debe confirmar:
                //
                // 1. success = true
                // 2. errores = 0
                // 3. total confirmado = total enviado
                // 4. procesados + existentes = total del lote
                // ====================================================
                boolean loteConfirmado =
                        success
                                && errores == 0
                                && procesados >= 0
                                && existentes >= 0
                                && totalServidor == totalLocal
                                && (procesados + existentes) == totalLocal;

                // The same four count rules as for pest batches apply. On rejection the server's
                // "message" field is logged, and optString returns an empty string when it is
                // absent.
                if (!loteConfirmado) {

                    Log.e(
                            "SYNC_UBICACION",
                            "Lote rechazado o respuesta inconsistente: "
                                    + respuesta.optString("message")
                    );

                    return false;
                }

                // ====================================================
                // LIMPIEZA LOCAL
                // ====================================================
                // Solo se eliminan las ubicaciones después de confirmar
                // completamente el lote.
                // ====================================================
                for (UbicacionEntity u : lote) {

                    // Progress moves once per deleted row here, not once per batch, so the bar
                    // advances record by record during this stage.
                    db.ubicacionDao().eliminarPorId(u.id);

                    progreso[0]++;
                    actualizarProgreso(progreso[0], total);
                }

                Log.d(
                        "SYNC_UBICACION",
                        "Lote confirmado. Nuevos: " + procesados
                                + " | Existentes: " + existentes
                );

            } catch (Exception e) {
                Log.e("SYNC_UBICACION", "Error sincronizando ubicaciones", e);
                return false;

            } finally {
                if (conexion != null) {
                    conexion.disconnect();
                }
            }
        }
    }
    /**
     * Shows the final message and hides all three progress views in one UI-thread step, so they
     * are cleared on every exit path that reaches it, including early returns.
     */
    private void mostrarResultadoSincronizacion(String mensaje) {
        runOnUiThread(() -> {
            Toast.makeText(this, mensaje, Toast.LENGTH_LONG).show();

            layoutProgress.setVisibility(View.GONE);
            progresoSincronizacion.setVisibility(View.GONE);
            tvProgressPercent.setVisibility(View.GONE);
        });
    }

    private void actualizarProgreso(int progreso_actual, int total) {
        // Multiplying by 100f before dividing gives a float result, and the cast truncates it.
        // Example: 1 of 3 gives 33.33, shown as 33%. The percentage is computed on the calling
        // thread and only the view update is posted.
        int porcentaje = (int) ((progreso_actual * 100f) / total);

        runOnUiThread(() -> {
            progresoSincronizacion.setProgress(porcentaje);
            tvProgressPercent.setText(porcentaje + "%");
        });
    }

    /**
     * The first call registers a lifecycle-bound observer that redraws the table on each data
     * change. Later calls return at once because of the flag.
     */
    private void cargarYMostrarPlagas() {
        if (observandoPlagas) return;
        observandoPlagas = true;

        AppDatabase db = AppDatabase.getDatabase(getApplicationContext());

        db.plagaDao().observarTodas().observe(this, plagas -> {
            mostrarPlagasEnPantalla(plagas);  // redibuja la tabla cada vez que cambian
        });
    }

    /**
     * Clears the table and rebuilds it from scratch on each call: one header row, then one row per
     * record, with alternating background colors by list position. The header labels and the cells
     * added for each record follow the same column order, so changing one needs the matching
     * change in the other.
     */
    private void mostrarPlagasEnPantalla(java.util.List<PlagaEntity> lista) {
        TableLayout tabla = findViewById(R.id.tablaPlagas);
        tabla.removeAllViews();

        // Encabezado
        TableRow header = new TableRow(this);
        header.setBackgroundColor(Color.parseColor("#3F51B5")); // Azul de fondo
        header.addView(crearCelda("Id", true));
        header.addView(crearCelda("Hora", true));
        header.addView(crearCelda("Lote", true));
        header.addView(crearCelda("Línea", true));
        header.addView(crearCelda("Palma", true));
        header.addView(crearCelda("Plaga.", true));
        header.addView(crearCelda("Estado.", true));
        header.addView(crearCelda("Operario", true));
        header.addView(crearCelda("Eliminar", true));
        tabla.addView(header);

        // Formato de fecha y hora
        SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat horaFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        // Colores zebra
        int colorFila1 = Color.WHITE;
        int colorFila2 = Color.parseColor("#F0F0F0");

        // Filas
        for (int i = 0; i < lista.size(); i++) {
            PlagaEntity p = lista.get(i);
            TableRow fila = new TableRow(this);
            fila.setBackgroundColor(i % 2 == 0 ? colorFila1 : colorFila2);

            fila.addView(crearCelda(String.valueOf(p.id), false));

            // The hour is shown as HH:mm only if fechaHora parses with the full pattern. A null
            // value or any other format throws, and the cell shows "?" instead of failing the
            // whole redraw.
            try {
                Date fecha = fullFormat.parse(p.fechaHora);
                String horaFormateada = horaFormat.format(fecha);
                fila.addView(crearCelda(horaFormateada, false));
            } catch (Exception e) {
                fila.addView(crearCelda("?", false));
            }

            fila.addView(crearCelda(String.valueOf(p.lote), false));

            // Línea (combinación de entrada y salida)
            String entradaStr = "";
            String salidaStr = "";

            // Only positive values are shown. Example: entrada 3 and salida 7 give "E: 3 - S: 7";
            // entrada 3 and salida 0 give "E: 3"; both zero give an empty cell.
            if (p.entrada > 0) {
                entradaStr = "E: " + p.entrada;
            }
            if (p.salida > 0) {
                salidaStr = "S: " + p.salida;
            }

            String linea = "";
            if (!entradaStr.isEmpty() && !salidaStr.isEmpty()) {
                linea = entradaStr + " - " + salidaStr;
            } else if (!entradaStr.isEmpty()) {
                linea = entradaStr;
            } else if (!salidaStr.isEmpty()) {
                linea = salidaStr;
            }

            fila.addView(crearCelda(linea, false));
            fila.addView(crearCelda(String.valueOf(p.palma_old), false));
            fila.addView(crearCelda(p.plaga, false));
            fila.addView(crearCelda(p.estado, false));
            fila.addView(crearCelda(String.valueOf(p.operario), false));

            Button btnEliminar = new Button(this);
            btnEliminar.setText("🗑️");
            // The lambda captures this row's record, so each button deletes the id of the row it
            // was drawn in.
            btnEliminar.setOnClickListener(v -> eliminarRegistro(p.id));
            fila.addView(btnEliminar);

            tabla.addView(fila);
        }
    }

    /**
     * The delete runs on a worker thread because it is a blocking database call. The toast is
     * posted back to the UI thread. The cargarYMostrarPlagas call returns at once since the
     * observer is already registered, so the redraw comes from the observed data changing.
     */
    private void eliminarRegistro(int id) {
        new Thread(() -> {
            AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
            db.plagaDao().eliminarPorId(id);

            runOnUiThread(() -> {
                Toast.makeText(this, "Registro eliminado", Toast.LENGTH_SHORT).show();
                cargarYMostrarPlagas(); // refresca pantalla
            });
        }).start();
    }

    /**
     * Builds one table cell. The header flag chooses white bold 16sp text on the header blue, or
     * dark gray 14sp text on a near-white fill. Every cell gets a fresh 1-pixel light-gray border
     * drawable, so no cell shares a background with another.
     */
    private TextView crearCelda(String texto, boolean esHeader) {
        TextView celda = new TextView(this);
        celda.setText(texto);
        celda.setPadding(20, 12, 20, 12);

        // Color del texto
        celda.setTextColor(esHeader ? Color.WHITE : Color.DKGRAY);
        celda.setTextSize(esHeader ? 16 : 14);
        celda.setGravity(Gravity.CENTER);

        // Fondo con borde gris claro
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor(esHeader ? "#3F51B5" : "#FAFAFA"));
        bg.setStroke(1, Color.LTGRAY);
        celda.setBackground(bg);

        celda.setTypeface(null, esHeader ? Typeface.BOLD : Typeface.NORMAL);
        return celda;
    }

}
