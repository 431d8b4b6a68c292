/*
 * Shows every locally stored machinery record in a table and uploads pending data to the company
 * server. When the sync button is pressed, the screen first checks connectivity and that no
 * workday is active. It then walks the unsynced machinery records through a modal dialog, one at a
 * time, so the final hour meter and notes can be completed; each record is saved before the next
 * dialog opens. After the walk, a worker thread uploads machinery, then locations, then shifts, in
 * batches of up to 100, deletes local rows only after the server confirms the exact batch, and
 * stops at the first stage that fails. Progress reaches a bar and a percentage label through
 * runOnUiThread, and the table redraws from an observed DAO query.
 */
package com.fenrifen.vosk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputFilter;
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

import com.google.android.material.textfield.TextInputEditText;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaquinariaListaActivity extends AppCompatActivity {

    /**
     * These three progress views are looked up once in onCreate; worker threads touch them only
     * through runOnUiThread, either directly or via actualizarProgreso and
     * mostrarResultadoSincronizacion.
     */
    private LinearLayout layoutProgress;
    private ProgressBar progresoSincronizacion;
    private TextView tvProgressPercent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated layout must provide every id looked up in this class, including the table
        // id used by mostrarEnPantalla; a missing one yields a null view and a
        // NullPointerException on first use.
        setContentView(R.layout.activity_lista_maquinaria); // tu layout XML

        // The observer is registered before the progress views are found; mostrarEnPantalla only
        // touches the table, so the order does not matter for it.
        cargarYMostrar();

        // =========================
        // Progress UI
        // =========================
        layoutProgress = findViewById(R.id.layoutProgress);
        progresoSincronizacion = findViewById(R.id.progresoSincronizacion);
        tvProgressPercent = findViewById(R.id.tvProgressPercent);

        // =========================
        // Botón Inicio
        // =========================
        Button inicioBtn = findViewById(R.id.btnInicio);
        inicioBtn.setOnClickListener(v -> {
            // Going home ends the workday: the foreground service is stopped and the
            // jornada_activa flag in FenriFenPrefs is cleared before MenuActivity opens, and
            // finish() removes this screen so Back does not return here.
            stopService(new Intent(this, CoreForegroundService.class));
            SharedPreferences prefs = getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);
            prefs.edit().putBoolean("jornada_activa", false).apply();

            Intent intent = new Intent(MaquinariaListaActivity.this, MenuActivity.class);
            startActivity(intent);
            finish();
        });

        // =========================
        // Botón Captura
        // =========================
        Button capturaBtn = findViewById(R.id.btnCaptura);
        capturaBtn.setOnClickListener(v -> {
            // The capture screen is stacked on top without finishing this one, so this screen's
            // observer is still registered when the user comes back.
            Intent intent = new Intent(MaquinariaListaActivity.this, MaquinariaRegistroActivity.class);
            startActivity(intent);
        });

        // =========================
        // Botón Sincronizar con lotes de 100
        // =========================
        Button btnSincronizar = findViewById(R.id.btnSincronizar);

        btnSincronizar.setOnClickListener(v -> {
            // Without an active network nothing has been disabled or read yet, so the button stays
            // usable for a retry.
            if (!hayConexion()) {
                Toast.makeText(this, "❌ Sin conexión a internet", Toast.LENGTH_SHORT).show();
                return;
            }

            // Disabled to block a second tap while a sync is being prepared or run; the exits
            // below re-enable it directly, through the cancel handler, or through
            // mostrarResultadoSincronizacion.
            btnSincronizar.setEnabled(false);

            // Sync is refused while JornadaGps reports an active workday; the button is re-enabled
            // because nothing was started.
            if (JornadaGps.estaActiva(this)) {
                btnSincronizar.setEnabled(true);
                Toast.makeText(
                        this,
                        "Primero finaliza la jornada desde el registro de maquinaria",
                        Toast.LENGTH_LONG
                ).show();
                return;
            }

            new Thread(() -> {
                try {
                    // The pending list is read on this worker thread, keeping database work off
                    // the main thread.
                    AppDatabase db = AppDatabase.getDatabase(getApplicationContext());

                    List<MaquinariaEntity> pendientes =
                            db.maquinariaDao().obtenerNoSincronizadas();

                    // The dialogs must be built on the UI thread, so the result is handed back
                    // there.
                    runOnUiThread(() -> {
                        // With no pending machinery there is nothing to complete, but
                        // sincronizarPendientes still runs so that pending locations and shifts
                        // can be uploaded.
                        if (pendientes == null || pendientes.isEmpty()) {
                            new Thread(() -> sincronizarPendientes(db)).start();
                            return;
                        }

                        // Starts the completion walk at index 0; the walk itself launches the
                        // upload after its last record.
                        solicitarDatosAntesDeSincronizar(db, pendientes, 0);
                    });

                } catch (Exception e) {
                    Log.e("SYNC_MAQUINARIA", "Error preparando sincronización", e);

                    runOnUiThread(() -> {
                        btnSincronizar.setEnabled(true);
                        Toast.makeText(
                                this,
                                "Error preparando la sincronización",
                                Toast.LENGTH_LONG
                        ).show();
                    });
                }
            }).start();
        });
    }

    /**
     * Shows one modal dialog for the record at index posicion and chains itself: a successful save
     * calls it again with posicion + 1 on the UI thread, and once posicion reaches the list size
     * it starts sincronizarPendientes on a new thread. Example: with 3 pending records the dialogs
     * read "Registro 1 de 3" through "Registro 3 de 3", then the upload begins. It must run on the
     * UI thread because it inflates views and shows dialogs.
     */
    private void solicitarDatosAntesDeSincronizar(AppDatabase db,
                                                  List<MaquinariaEntity> pendientes,
                                                  int posicion) {

        // Ends the chain when the activity is going away, so no dialog is shown on a window that
        // is being torn down.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // Reached after the last save, or immediately when the list is empty.
        if (posicion >= pendientes.size()) {
            Toast.makeText(
                    this,
                    "Datos completados. Iniciando sincronización...",
                    Toast.LENGTH_SHORT
            ).show();

            new Thread(() -> sincronizarPendientes(db)).start();
            return;
        }

        MaquinariaEntity registro = pendientes.get(posicion);

        // Inflated with a null parent because the AlertDialog becomes its container through
        // setView.
        View vistaDialogo = getLayoutInflater()
                .inflate(R.layout.dialog_completar_maquinaria, null);

        TextView txtInformacion =
                vistaDialogo.findViewById(R.id.txtInformacionMaquinaria);

        TextInputEditText editFinal =
                vistaDialogo.findViewById(R.id.editDialogHorometroFinal);

        TextInputEditText editObservaciones =
                vistaDialogo.findViewById(R.id.editDialogObservacion);

        // Caps typed input at 100 characters; the save handler checks the same limit again on the
        // trimmed text.
        editObservaciones.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(100)
        });

        // Builds a read-only summary: null or blank strings show "No registrado" through
        // valorTexto, a null implemento shows "No seleccionado", and hour meter values of zero or
        // less are treated as not yet recorded.
        txtInformacion.setText(
                "Registro " + (posicion + 1) + " de " + pendientes.size() + "\n"
                        + "Fecha: " + valorTexto(registro.fecha) + "\n"
                        + "Hora: " + valorTexto(registro.hora) + "\n"
                        + "Operario (ID): " + valorTexto(registro.operario) + "\n"
                        + "Plantación (ID): " + registro.plantacion + "\n"
                        + "Lotes: " + valorTexto(registro.lotes) + "\n"
                        + "Labor (ID): " + registro.labor + "\n"
                        + "Máquina/tractor (ID): " + registro.maquina + "\n"
                        + "Implemento (ID): "
                        + (registro.implemento == null ? "No seleccionado" : registro.implemento) + "\n"
                        + "Horómetro inicial: "
                        + (registro.horometro_i > 0
                        ? registro.horometro_i
                        : "No registrado") + "\n"
                        + "Galones: " + registro.galones + "\n"
                        + "Horómetro final actual: "
                        + (registro.horometro_f > 0
                        ? registro.horometro_f
                        : "Pendiente") + "\n"
                        + "Observaciones actuales: "
                        + (registro.observacion != null
                        && !registro.observacion.trim().isEmpty()
                        ? registro.observacion
                        : "Sin observaciones")
        );

        // Prefills the field only with a positive reading; 0 or less leaves it empty, and an empty
        // field at save time keeps the stored value.
        if (registro.horometro_f > 0) {
            editFinal.setText(String.valueOf(registro.horometro_f));
        }

        if (registro.observacion != null
                && !registro.observacion.trim().isEmpty()) {
            editObservaciones.setText(registro.observacion);
        }

        // Not cancelable, so Back or an outside tap cannot close it mid-chain; the only ways out
        // are saving or the cancel button.
        AlertDialog dialog =
                new AlertDialog.Builder(this)
                        .setTitle("Completar antes de sincronizar")
                        .setView(vistaDialogo)
                        .setCancelable(false)
                        .setPositiveButton("Guardar y continuar", null)
                        .setNegativeButton("Cancelar sincronización", (d, which) -> {
                            // Cancelling ends the chain and re-enables sync; records saved in
                            // earlier dialogs keep their new values locally, and nothing is
                            // uploaded.
                            findViewById(R.id.btnSincronizar).setEnabled(true);

                            Toast.makeText(
                                    this,
                                    "Sincronización cancelada. Los registros siguen pendientes.",
                                    Toast.LENGTH_LONG
                            ).show();
                        })
                        .create();

        // The positive button was given a null listener in the builder, so the real listener is
        // installed here, where getButton returns the shown button. A validation failure can then
        // return without closing the dialog, which the builder's own listener would do
        // automatically.
        dialog.setOnShowListener(ignored -> {
            Button guardar = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

            guardar.setOnClickListener(v -> {
                String textoFinal = editFinal.getText() == null
                        ? ""
                        : editFinal.getText().toString().trim();

                String observacion = editObservaciones.getText() != null
                        ? editObservaciones.getText().toString().trim()
                        : "";

                // Rejects notes longer than 100 characters after trimming, keeps the dialog open,
                // and shows the current count in the error.
                if (observacion.length() > 100) {
                    editObservaciones.setError(
                            "Máximo 100 caracteres. Actualmente tienes "
                                    + observacion.length()
                    );
                    editObservaciones.requestFocus();
                    return;
                }

                // Starts from the stored reading, so an empty field saves the record with its
                // current final hour meter unchanged.
                double horometroFinal = registro.horometro_f;

                if (!textoFinal.isEmpty()) {
                    try {
                        // Accepts a comma as the decimal separator: "1250,5" becomes 1250.5. Text
                        // that still fails to parse keeps the dialog open with an error.
                        horometroFinal = Double.parseDouble(
                                textoFinal.replace(",", ".")
                        );
                    } catch (NumberFormatException e) {
                        editFinal.setError("Ingresa un valor numérico válido");
                        return;
                    }

                    if (horometroFinal < 0) {
                        editFinal.setError("El valor no puede ser negativo");
                        return;
                    }

                    // The lower bound applies only when an initial reading exists (> 0). Example:
                    // with horometro_i 120, the input "118,5" gives 118.5 and is rejected, while
                    // "120" is accepted.
                    if (registro.horometro_i > 0
                            && horometroFinal < registro.horometro_i) {
                        editFinal.setError(
                                "No puede ser menor al horómetro inicial"
                        );
                        return;
                    }
                }

                // Copied into an effectively final local so that the worker lambda can capture it.
                double valorFinal = horometroFinal;

                // Disabled while saving so a double tap cannot write twice or open the next dialog
                // twice.
                guardar.setEnabled(false);

                new Thread(() -> {
                    try {
                        // The in-memory entity is changed before the update, so the same object
                        // inside pendientes carries the new values; sincronizado is set to 0.
                        registro.horometro_f = valorFinal;
                        registro.observacion = observacion;
                        registro.sincronizado = 0;

                        db.maquinariaDao().update(registro);

                        // Dismissal and the next dialog happen only after the update has returned,
                        // so a record whose save failed is never skipped.
                        runOnUiThread(() -> {
                            dialog.dismiss();
                            solicitarDatosAntesDeSincronizar(
                                    db,
                                    pendientes,
                                    posicion + 1
                            );
                        });

                    } catch (Exception e) {
                        Log.e(
                                "SYNC_MAQUINARIA",
                                "Error guardando datos del registro",
                                e
                        );

                        // On failure the dialog stays open with the save button enabled again, so
                        // the user can retry or cancel.
                        runOnUiThread(() -> {
                            guardar.setEnabled(true);

                            Toast.makeText(
                                    this,
                                    "No se pudo guardar: "
                                            + e.getMessage(),
                                    Toast.LENGTH_LONG
                            ).show();
                        });
                    }
                }).start();
            });
        });

        dialog.show();
    }

    /**
     * Returns the value unchanged unless it is null or blank; for example, "  " becomes "No
     * registrado".
     */
    private String valorTexto(String valor) {
        return valor == null || valor.trim().isEmpty()
                ? "No registrado"
                : valor;
    }

    // =====================================================
    // VALIDAR INTERNET
    // =====================================================
    private boolean hayConexion() {
        // Reports true only when an active network exists and is connected; whether the server
        // answers is discovered later by the HTTP calls.
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // =====================================================
    // SINCRONIZAR PENDIENTES: MAQUINARIA, UBICACIONES Y TURNOS
    // =====================================================
    private void sincronizarPendientes(AppDatabase db) {

        // Runs on a worker thread and re-reads all three pending lists from the database, so the
        // values saved in the dialogs are the ones sent.
        List<MaquinariaEntity> pendientes =
                db.maquinariaDao().obtenerNoSincronizadas();

        List<UbicacionEntity> ubicaciones =
                db.ubicacionDao().obtenerNoSincronizadas();

        List<TurnoEntity> turnos =
                db.turnoDao().obtenerPendientes();

        // The grand total is the denominator for the progress bar; all three stages add to one
        // shared counter, so the bar runs from 0 to 100% across the whole sync.
        int totalMaquinaria = pendientes.size();
        int totalUbicaciones = ubicaciones.size();
        int totalTurnos = turnos.size();
        int total = totalMaquinaria + totalUbicaciones + totalTurnos;

        Log.d("SYNC_MAQUINARIA", "Pendientes maquinaria: " + totalMaquinaria
                + " | Ubicaciones: " + totalUbicaciones
                + " | Turnos: " + totalTurnos);

        // Each way out of this method, including these early returns, goes through
        // mostrarResultadoSincronizacion, which re-enables the sync button.
        if (total == 0) {
            mostrarResultadoSincronizacion("No hay datos pendientes por sincronizar");
            return;
        }

        String apiUrl = EmpresaConfig.obtenerApiUrl(this);

        if (apiUrl == null || apiUrl.trim().isEmpty()) {
            mostrarResultadoSincronizacion("No hay una empresa configurada para sincronizar");
            return;
        }

        // Derives the site root by turning every "/api/" in the API address into "/", then appends
        // the sync scripts. Example: ".../empresa/api/" becomes ".../empresa/", and the machinery
        // endpoint becomes ".../empresa/synchronize/maquinaria.php". An address without "/api/" is
        // used as it is, with a trailing slash added if it has none.
        String baseUrl = apiUrl.replace("/api/", "/");

        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }

        String endpointMaquinaria = baseUrl + "synchronize/maquinaria.php";
        String endpointUbicaciones = baseUrl + "synchronize/ubicacion.php";

        // A one-element array so that the helpers can advance the counter across stages;
        // errorEtapa records the first failing stage and blocks every later one.
        int[] progreso = {0};
        String errorEtapa = null;

        // Shows the progress UI at 0% before any network call; the worker continues without
        // waiting for this post to run.
        runOnUiThread(() -> {
            layoutProgress.setVisibility(View.VISIBLE);
            progresoSincronizacion.setVisibility(View.VISIBLE);
            tvProgressPercent.setVisibility(View.VISIBLE);
            progresoSincronizacion.setMax(100);
            progresoSincronizacion.setProgress(0);
            tvProgressPercent.setText("0%");
        });

        Log.d("SYNC_MAQUINARIA", "Iniciando sincronización");

        // =====================================================
        // 1. SINCRONIZAR MAQUINARIA EN LOTES DE 100
        // =====================================================
        for (int inicio = 0; inicio < pendientes.size(); inicio += 100) {

            // Slices the pending list into windows of at most 100. Example: 250 records go out as
            // [0,100), [100,200) and [200,250).
            int fin = Math.min(inicio + 100, pendientes.size());
            List<MaquinariaEntity> lote = pendientes.subList(inicio, fin);

            // Batches confirmed before a failure have already been deleted locally; the failed
            // batch and all later ones stay on the device.
            boolean confirmado = enviarLoteMaquinaria(db, lote, endpointMaquinaria);

            if (!confirmado) {
                errorEtapa = "maquinaria";
                break;
            }

            // Progress advances by a whole batch here, unlike the per-row updates for locations.
            progreso[0] += lote.size();
            actualizarProgreso(progreso[0], total);
        }

        // =====================================================
        // 2. SINCRONIZAR UBICACIONES SOLO SI MAQUINARIA CONFIRMÓ
        // =====================================================
        if (errorEtapa == null && totalUbicaciones > 0) {

            // Locations are uploaded only when every machinery batch was confirmed and at least
            // one location is pending.
            Log.d("SYNC_UBICACION", "Iniciando sincronización de ubicaciones");

            // The helper caps the batch size at 100; the shared counter and total keep the bar
            // continuous.
            boolean ubicacionesCorrectas = sincronizarUbicacionesPorLotes(
                    db,
                    100,
                    progreso,
                    total,
                    endpointUbicaciones
            );

            if (!ubicacionesCorrectas) {
                errorEtapa = "ubicaciones";
            }
        }

        // =====================================================
        // 3. SINCRONIZAR TURNOS SOLO SI LAS ETAPAS ANTERIORES FUERON CORRECTAS
        // =====================================================
        if (errorEtapa == null && totalTurnos > 0) {

            Log.d("SYNC_TURNOS", "Iniciando sincronización de turnos");

            // TurnoSync receives the same counter, the same total and a callback that forwards to
            // actualizarProgreso, so the shift stage continues the same bar.
            boolean turnosCorrectos = TurnoSync.sincronizar(
                    this,
                    db,
                    100,
                    progreso,
                    total,
                    (actual, cantidadTotal) ->
                            actualizarProgreso(actual, cantidadTotal)
            );

            if (!turnosCorrectos) {
                errorEtapa = "turnos";
            }
        }

        // =====================================================
        // 4. MENSAJE FINAL
        // =====================================================
        if (errorEtapa == null) {
            // The counts in this message are the ones read at the start of the run, not counts
            // returned by the server.
            mostrarResultadoSincronizacion(
                    "Sincronización completa. Maquinaria: "
                            + totalMaquinaria
                            + ", ubicaciones: "
                            + totalUbicaciones
                            + ", turnos: "
                            + totalTurnos
            );
        } else {
            // Only the first failing stage is named; the stages after it were skipped.
            mostrarResultadoSincronizacion(
                    "Sincronización detenida en "
                            + errorEtapa
                            + ". Los registros no confirmados permanecen guardados en el dispositivo."
            );
        }
    }
    // =====================================================
    // ENVIAR UN LOTE DE MAQUINARIA AL SERVIDOR
    // Borra únicamente si el servidor confirma el lote.
    // =====================================================
    private boolean enviarLoteMaquinaria(
            AppDatabase db,
            List<MaquinariaEntity> lote,
            String endpoint
    ) {

        // Declared outside the try so that the finally block can disconnect it after early returns
        // and exceptions alike.
        HttpURLConnection conn = null;

        try {
            JSONArray registros = new JSONArray();

            for (MaquinariaEntity entidad : lote) {

                // A single record without a uuid fails the whole batch before any request is made,
                // so none of its rows are deleted.
                if (entidad.uuid == null || entidad.uuid.trim().isEmpty()) {
                    Log.e("SYNC_MAQUINARIA", "Registro sin UUID. ID: " + entidad.id);
                    return false;
                }

                JSONObject json = new JSONObject();

                // =========================
                // Identificador
                // =========================
                json.put("uuid", entidad.uuid);

                // =========================
                // Datos de la jornada
                // =========================
                json.put("operario", entidad.operario);
                json.put("fecha", entidad.fecha);
                json.put("hora", entidad.hora);
                // Every record is sent with estado "pendiente", whatever its local state.
                json.put("estado", "pendiente");

                // =========================
                // Datos operativos
                // =========================
                json.put("plantacion", entidad.plantacion);
                json.put("lotes", entidad.lotes);
                json.put("labor", entidad.labor);
                json.put("maquina", entidad.maquina);
                // A missing implement is sent as an explicit JSON null; passing a Java null to put
                // would remove the key from the object instead.
                json.put(
                        "implemento",
                        entidad.implemento == null ? JSONObject.NULL : entidad.implemento
                );

                // =========================
                // Valores numéricos
                // =========================
                json.put("horometro_i", entidad.horometro_i);
                json.put("horometro_f", entidad.horometro_f);
                json.put("galones", entidad.galones);

                // A null note is sent as an empty string.
                json.put(
                        "observacion",
                        entidad.observacion == null ? "" : entidad.observacion
                );

                json.put("latitud", entidad.latitud);
                json.put("longitud", entidad.longitud);

                registros.put(json);
            }

            // The request body has the shape {"registros": [one object per record]}.
            JSONObject jsonEnvio = new JSONObject();
            jsonEnvio.put("registros", registros);

            URL url = new URL(endpoint);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty(
                    "Content-Type",
                    "application/json; charset=UTF-8"
            );
            // The connection times out after 20 s and each read after 60 s; a timeout surfaces as
            // an exception, and the batch then counts as not confirmed.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);

            try (OutputStream os = conn.getOutputStream()) {
                // The body is encoded as UTF-8 to match the charset declared in Content-Type.
                os.write(jsonEnvio.toString().getBytes("UTF-8"));
                os.flush();
            }

            // getResponseCode completes the request and waits for the status line.
            int codigo = conn.getResponseCode();

            // A non-2xx reply carries its body on the error stream, which can be null, hence the
            // null check below.
            InputStream responseStream = (codigo >= 200 && codigo < 300)
                    ? conn.getInputStream()
                    : conn.getErrorStream();

            String respuesta = "";

            if (responseStream != null) {
                // The \A delimiter makes the whole stream a single token, so next() returns the
                // full body; an empty stream leaves the body as "".
                try (Scanner scanner =
                             new Scanner(responseStream, "UTF-8").useDelimiter("\\A")) {

                    respuesta = scanner.hasNext() ? scanner.next() : "";
                }
            }

            Log.d(
                    "SYNC_MAQUINARIA",
                    "HTTP=" + codigo + " respuesta=" + respuesta
            );

            // Any non-2xx status, or an empty body after it, means the batch is not confirmed.
            if (codigo < 200 || codigo >= 300) {
                return false;
            }

            if (respuesta.trim().isEmpty()) {
                return false;
            }

            // A body that is not a JSON object throws here and lands in the catch, which returns
            // false.
            JSONObject respuestaJson = new JSONObject(respuesta);

            boolean success = respuestaJson.optBoolean("success", false);

            // Missing counters default to -1, which fails the checks below.
            int procesados = respuestaJson.optInt("procesados", -1);
            int existentes = respuestaJson.optInt("existentes", -1);
            int errores = respuestaJson.optInt("errores", -1);
            int total = respuestaJson.optInt("total", -1);

            // The batch counts only if the server reports success, zero errors and the same total,
            // and its processed and already existing counts add up to the batch size. Example: for
            // 100 records sent, total 100, procesados 97, existentes 3 and errores 0 confirm the
            // batch, while procesados 97 with existentes 2 does not.
            boolean loteConfirmado = success
                    && errores == 0
                    && total == lote.size()
                    && procesados >= 0
                    && existentes >= 0
                    && procesados + existentes == lote.size();

            if (!loteConfirmado) {
                Log.e("SYNC_MAQUINARIA", "Lote no confirmado: " + respuesta);
                return false;
            }

            // =====================================================
            // El servidor confirmó el lote completo: se eliminan
            // todos sus registros del dispositivo.
            // =====================================================
            for (MaquinariaEntity entidad : lote) {
                // Rows counted as existentes are deleted as well, because the check only requires
                // every row to be either processed or already existing on the server.
                db.maquinariaDao().eliminarPorId(entidad.id);
            }

            Log.d(
                    "SYNC_MAQUINARIA",
                    "Lote confirmado. Registros: " + lote.size()
            );

            return true;

        } catch (Exception e) {

            // Any exception, whether from building the JSON, the network, parsing or a deletion,
            // makes the batch count as failed.
            Log.e(
                    "SYNC_MAQUINARIA",
                    "Error enviando lote de maquinaria",
                    e
            );

            return false;

        } finally {

            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // =========================
    // SINCRONIZAR UBICACIONES POR LOTES
    // =========================
    private boolean sincronizarUbicacionesPorLotes(
            AppDatabase db,
            int tamanoLote,
            int[] progreso,
            int total,
            String endpoint
    ) {

        // The requested size is capped at 100: a request for 500 becomes 100, and 0 or a negative
        // size returns false without sending anything.
        int tamanoValido = Math.min(tamanoLote, 100);

        if (tamanoValido <= 0) {
            return false;
        }

        // Each pass asks the DAO for up to tamanoValido pending rows; the loop leaves only through
        // an empty result (true), a failed batch or an exception (both false).
        while (true) {

            List<UbicacionEntity> lote =
                    db.ubicacionDao().obtenerLoteNoSincronizado(tamanoValido);

            if (lote == null || lote.isEmpty()) {
                return true;
            }

            HttpURLConnection conn = null;

            try {

                JSONArray registros = new JSONArray();

                for (UbicacionEntity ubicacion : lote) {

                    // As with machinery, one location without a uuid fails the whole batch before
                    // the request.
                    if (ubicacion.uuid == null || ubicacion.uuid.trim().isEmpty()) {
                        Log.e("SYNC_UBICACION", "Ubicación sin UUID. ID: " + ubicacion.id);
                        return false;
                    }

                    JSONObject json = new JSONObject();

                    // The entity's latitude and longitude fields are sent under the keys latitud
                    // and longitud.
                    json.put("uuid", ubicacion.uuid);
                    json.put("latitud", ubicacion.latitude);
                    json.put("longitud", ubicacion.longitude);
                    json.put("operario", ubicacion.operario);
                    json.put("origen", ubicacion.origen);
                    json.put("timestamp", ubicacion.timestamp);

                    registros.put(json);
                }

                JSONObject jsonEnvio = new JSONObject();
                jsonEnvio.put("registros", registros);

                URL url = new URL(endpoint);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                // These timeouts are shorter than in the machinery upload: 15 s to connect and 30
                // s per read.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                conn.setDoOutput(true);

                try (OutputStream os = conn.getOutputStream()) {
                    os.write(jsonEnvio.toString().getBytes("UTF-8"));
                    os.flush();
                }

                int codigo = conn.getResponseCode();

                InputStream responseStream = (codigo >= 200 && codigo < 300)
                        ? conn.getInputStream()
                        : conn.getErrorStream();

                String respuesta = "";

                if (responseStream != null) {
                    try (Scanner scanner =
                                 new Scanner(responseStream, "UTF-8").useDelimiter("\\A")) {
                        respuesta = scanner.hasNext() ? scanner.next() : "";
                    }
                }

                Log.d("SYNC_UBICACION", "HTTP=" + codigo + " respuesta=" + respuesta);

                // A non-2xx status or an empty body ends the location stage with false.
                if (codigo < 200 || codigo >= 300 || respuesta.trim().isEmpty()) {
                    return false;
                }

                JSONObject respuestaJson = new JSONObject(respuesta);

                boolean success = respuestaJson.optBoolean("success", false);

                int procesados = respuestaJson.optInt("procesados", -1);
                int existentes = respuestaJson.optInt("existentes", -1);
                int errores = respuestaJson.optInt("errores", -1);
                int totalServidor = respuestaJson.optInt("total", -1);

                // The same confirmation rule as for machinery, compared against the total reported
                // by the server.
                boolean loteConfirmado = success
                        && errores == 0
                        && totalServidor == lote.size()
                        && procesados >= 0
                        && existentes >= 0
                        && procesados + existentes == lote.size();

                if (!loteConfirmado) {
                    Log.e("SYNC_UBICACION", "Lote no confirmado: " + respuesta);
                    return false;
                }

                // Confirmed rows are deleted before the next pass, and progress moves one row at a
                // time. Example: with a total of 400 and the counter at 150, the bar shows 37%.
                for (UbicacionEntity ubicacion : lote) {
                    db.ubicacionDao().eliminarPorId(ubicacion.id);
                    progreso[0]++;
                    actualizarProgreso(progreso[0], total);
                }

            } catch (Exception e) {
                Log.e("SYNC_UBICACION", "Error sincronizando ubicaciones", e);
                return false;

            } finally {
                // Runs on every pass, including the early returns inside the try, so no connection
                // stays open between batches.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    // =========================
    // MOSTRAR MENSAJE Y OCULTAR PROGRESS
    // =========================
    private void mostrarResultadoSincronizacion(String mensaje) {
        // Posted to the UI thread because it is called from the worker; whatever the outcome, it
        // hides all three progress views and re-enables sync.
        runOnUiThread(() -> {
            Toast.makeText(this, mensaje, Toast.LENGTH_LONG).show();

            layoutProgress.setVisibility(View.GONE);
            progresoSincronizacion.setVisibility(View.GONE);
            tvProgressPercent.setVisibility(View.GONE);

            findViewById(R.id.btnSincronizar).setEnabled(true);
        });
    }

    // =========================
    // ACTUALIZAR PROGRESO
    // =========================
    private void actualizarProgreso(int actual, int total) {
        // Guards the division; a total of zero means there is nothing to measure.
        if (total <= 0) return;

        // Multiplies in float and truncates: 150 of 400 gives 37.5, which is shown as 37%, and 400
        // of 400 gives 100.
        int porcentaje = (int) ((actual * 100f) / total);

        runOnUiThread(() -> {
            progresoSincronizacion.setProgress(porcentaje);
            tvProgressPercent.setText(porcentaje + "%");
        });
    }

    // =====================================================
    // CARGAR REGISTROS PARA MOSTRAR
    // =====================================================
    private void cargarYMostrar() {
        // The observer is bound to this activity's lifecycle, and each value it emits triggers a
        // full redraw through mostrarEnPantalla.
        AppDatabase db = AppDatabase.getDatabase(getApplicationContext());

        db.maquinariaDao().observarTodas().observe(this, lista -> {
            mostrarEnPantalla(lista);
        });
    }

    // =====================================================
    // DIBUJAR TABLA
    // =====================================================
    private void mostrarEnPantalla(List<MaquinariaEntity> lista) {
        // Clears the table first so that each redraw starts from scratch instead of appending to
        // the previous rows.
        TableLayout tabla = findViewById(R.id.tablaEnfermedades);
        tabla.removeAllViews();

        // There are fourteen headers; each data row below must add its cells in this same order,
        // with the delete button last under "Acción".
        String[] columnas = {
                "ID",
                "Fecha",
                "Operario",
                "Plantación",
                "Lotes",
                "Labor",
                "Máquina",
                "Implemento",
                "Horómetro inicial",
                "Horómetro final",
                "Galones",
                "Observaciones",
                "Estado",
                "Acción"
        };
        TableRow encabezado = new TableRow(this);
        encabezado.setBackgroundColor(Color.parseColor("#3F51B5"));

        for (String columna : columnas) {
            TextView tv = crearCelda(columna, true);
            encabezado.addView(tv);
        }

        tabla.addView(encabezado);

        // Si no hay datos, muestra mensaje
        if (lista == null || lista.isEmpty()) {
            // A null or empty list shows a single message row under the header.
            TableRow fila = new TableRow(this);
            TextView celdaVacia = crearCelda("No hay registros", false);
            fila.addView(celdaVacia);
            tabla.addView(fila);
            return;
        }

        // Filas alternadas con botón eliminar por fila
        for (int i = 0; i < lista.size(); i++) {
            MaquinariaEntity e = lista.get(i);
            TableRow fila = new TableRow(this);
            // Row backgrounds alternate by index parity: even rows are white and odd rows are
            // light gray.
            fila.setBackgroundColor(i % 2 == 0
                    ? Color.WHITE
                    : Color.parseColor("#F0F0F0"));

            fila.addView(crearCelda(String.valueOf(e.id), false));
            fila.addView(crearCelda(e.fecha, false));
            fila.addView(crearCelda(e.operario, false));
            fila.addView(crearCelda(String.valueOf(e.plantacion), false));
            fila.addView(crearCelda(e.lotes, false));
            fila.addView(crearCelda(String.valueOf(e.labor), false));
            fila.addView(crearCelda(String.valueOf(e.maquina), false));
            fila.addView(crearCelda(e.implemento == null ? "" : String.valueOf(e.implemento), false));
            fila.addView(crearCelda(String.valueOf(e.horometro_i), false));
            fila.addView(crearCelda(String.valueOf(e.horometro_f), false));
            fila.addView(crearCelda(String.valueOf(e.galones), false));
            fila.addView(crearCelda(e.observacion != null ? e.observacion : "", false));
            // A sincronizado value of 1 shows "Sincronizado"; any other value shows "Pendiente".
            fila.addView(crearCelda(e.sincronizado == 1 ? "Sincronizado" : "Pendiente", false));

            Button btnEliminar = new Button(this);
            btnEliminar.setText("🗑️");
            btnEliminar.setTextSize(18f);
            btnEliminar.setAllCaps(false);
            btnEliminar.setPadding(8, 4, 8, 4);

            fila.addView(btnEliminar);

            // The lambda captures this row's entity, so each button deletes its own record.
            btnEliminar.setOnClickListener(v -> confirmarEliminar(e));

            tabla.addView(fila);

        }

    }

    // Estilo unificado de celdas
    private TextView crearCelda(String texto, boolean esEncabezado) {

        // Padding is given in raw pixels, not dp.
        TextView tv = new TextView(this);
        tv.setText(texto);
        tv.setPadding(20, 12, 20, 12);
        tv.setTextColor(esEncabezado ? Color.WHITE : Color.DKGRAY);
        tv.setTextSize(esEncabezado ? 16 : 14);
        tv.setGravity(Gravity.CENTER);

        // Each cell gets its own drawable with a 1-pixel light gray stroke, which draws the grid
        // lines; header cells are filled with the same blue as the header row.
        GradientDrawable borde = new GradientDrawable();
        borde.setColor(Color.parseColor(esEncabezado ? "#3F51B5" : "#FAFAFA"));
        borde.setStroke(1, Color.LTGRAY);

        tv.setBackground(borde);
        tv.setTypeface(null, esEncabezado ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);

        return tv;
    }

    private void confirmarEliminar(MaquinariaEntity registro) {
        // Asks for confirmation first, and Cancel just closes the dialog; the delete does not
        // check whether the record was already synced.
        new AlertDialog.Builder(this)
                .setTitle("Eliminar registro")
                .setMessage(
                        "¿Deseas eliminar este registro de maquinaria?\n\n" +
                                "Fecha: " + registro.fecha + "\n" +
                                "Hora: " + registro.hora + "\n" +
                                "Lotes: " + registro.lotes + "\n" +
                                "ID: " + registro.id + "\n\n" +
                                "Esta acción no se puede deshacer."
                )
                .setNegativeButton("Cancelar", null)
                .setPositiveButton("Eliminar", (dialog, which) -> {
                    // The delete runs on a worker thread; the table is not redrawn here but
                    // through the observer set up in cargarYMostrar.
                    new Thread(() -> {
                        try {
                            AppDatabase db = AppDatabase.getDatabase(getApplicationContext());

                            db.maquinariaDao().eliminarPorId(registro.id);

                            runOnUiThread(() -> {

                                Toast.makeText(
                                        MaquinariaListaActivity.this,
                                        "Registro eliminado",
                                        Toast.LENGTH_SHORT
                                ).show();
                            });

                        } catch (Exception e) {
                            // On failure the record stays and only an error toast is shown.
                            Log.e("MAQUINARIA", "Error eliminando registro", e);

                            runOnUiThread(() -> {

                                Toast.makeText(
                                        MaquinariaListaActivity.this,
                                        "No se pudo eliminar el registro",
                                        Toast.LENGTH_LONG
                                ).show();
                            });
                        }

                    }).start();
                })
                .show();
    }
}
