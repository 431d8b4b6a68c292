/*
 * Shows the locally stored rain-gauge records in a table and lets the user delete a row, open the
 * capture screen, or upload pending records to a server. Room supplies the table data through an
 * observer registered once in onCreate, so later inserts and deletes redraw the table without
 * explicit reloads. Sync runs on a worker thread and sends records in batches of up to 100 as
 * JSON. Each fully accepted batch is marked synchronized and deleted locally, and progress is
 * reported on the UI thread. Any failure stops the sync, and the records that have not been sent
 * stay in the database.
 */
package com.fenrifen.vosk;

import android.content.Intent;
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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluviometriaListaActivity extends AppCompatActivity {

    private LinearLayout layoutProgress;
    private ProgressBar progresoSincronizacion;
    private TextView tvProgressPercent;
    /**
     * Set on the first call to cargarYMostrarPluviometrias, so at most one observer is attached to
     * the record query for the life of this activity.
     */
    private boolean observandoPluviometrias;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_pluviometria);
        // Pluviometria
        cargarYMostrarPluviometrias();

        // These progress views are looked up after the table load call, which is fine because that
        // call only touches the table view.
        layoutProgress = findViewById(R.id.layoutProgress);
        progresoSincronizacion = findViewById(R.id.progresoSincronizacion);
        tvProgressPercent = findViewById(R.id.tvProgressPercent);

        Button inicioBtn = findViewById(R.id.btnInicio); // Asegúrate de tener este id en tu layout
        if (inicioBtn != null) {
            inicioBtn.setOnClickListener(v -> {
                Intent intent = new Intent(this, MenuActivity.class);
                startActivity(intent);
                finish(); // Cierra la actividad actual para no volver atrás
            });
        }

        Button capturaBtn = findViewById(R.id.btnCaptura);
        if (capturaBtn != null) {
            capturaBtn.setOnClickListener(v -> {
                Intent intent = new Intent(this, PluviometriaRegistroActivity.class);
                startActivity(intent);
            });
        }

        Button btnSincronizar = findViewById(R.id.btnSincronizar);

        if (btnSincronizar != null) {
            // The connectivity check runs on the UI thread before any work starts, so an offline
            // tap shows a toast and starts no thread.
            btnSincronizar.setOnClickListener(v -> {

                // 🔥 VALIDAR INTERNET PRIMERO
                if (!hayConexion()) {
                    Toast.makeText(this,
                            "\u274c Sin conexión a internet",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // 🔥 RUN ON BACKGROUND THREAD
                new Thread(() -> {
                    // Room queries and the blocking HTTP calls in sincronizarPluviometria must
                    // stay off the main thread, so the whole sync runs in this new thread.
                    AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
                    sincronizarPluviometria(db);
                }).start();
            });
        }

    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which the null check treats as
     * offline.
     */
    private boolean hayConexion() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnected();
    }

    /////SINCRONIZARPLUVIOMETRIA/
    private synchronized void sincronizarPluviometria(AppDatabase db) {

        List<PluviometriaEntity> pendientes =
                db.pluviometriaDao().obtenerNoSincronizadas();

        if (pendientes == null || pendientes.isEmpty()) {

            runOnUiThread(() ->
                    Toast.makeText(this,
                            "No hay datos pendientes por sincronizar",
                            Toast.LENGTH_SHORT).show()
            );

            return;
        }

        // total is the pending count at the start and is the denominator for every percentage;
        // progreso counts records confirmed across all batches.
        final int total = pendientes.size();
        final int[] progreso = {0};

        runOnUiThread(() -> {
            layoutProgress.setVisibility(View.VISIBLE);
            progresoSincronizacion.setVisibility(View.VISIBLE);
            tvProgressPercent.setVisibility(View.VISIBLE);
            progresoSincronizacion.setProgress(0);
            tvProgressPercent.setText("0%");
        });

        // The pending list is re-queried each pass instead of being sliced once, because each
        // successful batch deletes its rows and the next query returns only what is left.
        while (true) {

            List<PluviometriaEntity> restantes =
                    db.pluviometriaDao().obtenerNoSincronizadas();

            if (restantes == null || restantes.isEmpty()) {
                break;
            }

            // Caps each request at 100 records, e.g. 250 pending records go out as 100, 100 and
            // 50.
            int cantidad = Math.min(100, restantes.size());
            List<PluviometriaEntity> lote =
                    new ArrayList<>(restantes.subList(0, cantidad));

            Log.d("SYNC_PLUVIO", "Enviando lote de " + lote.size() + " registros");

            HttpURLConnection conn = null;
            try {

                JSONObject root = new JSONObject();
                JSONArray registros = new JSONArray();

                for (PluviometriaEntity p : lote) {

                    JSONObject item = new JSONObject();

                    item.put("fecha", p.fecha);
                    item.put("operario", p.operario);
                    // plantacion is sent as an integer; a non-numeric value throws
                    // NumberFormatException, which the catch below turns into a stopped sync.
                    item.put("plantacion", Integer.parseInt(p.plantacion));
                    item.put("estacion", p.estacion);
                    item.put("precipitacion", p.precipitacion);
                    item.put("afecta_jornada", p.afectaJornada);

                    Log.d("SYNC_PLUVIO", "JSON: " + item.toString());

                    registros.put(item);
                }

                root.put("registros", registros);

                String apiUrl = EmpresaConfig.obtenerApiUrl(this);

                // Without a configured API URL nothing can be sent, so the sync stops before any
                // record is changed.
                if (apiUrl == null || apiUrl.isEmpty()) {
                    Log.e("SYNC_PLUVIO", "No hay empresa configurada");
                    mostrarErrorSincronizacion();
                    return;
                }

                // A base URL ending in /api/ becomes one ending in /, and the sync script path is
                // appended to that root.
                String baseUrl = apiUrl.replace("/api/", "/");
                URL url = new URL(baseUrl + "sync/pluviometria.php");

                Log.d("SYNC_PLUVIO", "URL: " + url);

                conn =
                        (HttpURLConnection) url.openConnection();

                conn.setRequestMethod("POST");
                conn.setRequestProperty(
                        "Content-Type",
                        "application/json; charset=UTF-8");
                // Limits are in milliseconds: 15 s to connect and 30 s to wait for the response. A
                // timeout throws and ends up in the catch.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                os.write(root.toString().getBytes("UTF-8"));
                os.flush();
                os.close();

                int responseCode = conn.getResponseCode();

                Log.d("SYNC_PLUVIO", "ResponseCode: " + responseCode);

                // Any status outside 2xx stops the whole sync, including batches that have not
                // been tried yet.
                if (responseCode < 200 || responseCode >= 300) {

                    Log.e("SYNC_PLUVIO", "HTTP error: " + responseCode);
                    conn.disconnect();
                    mostrarErrorSincronizacion();
                    return;
                }

                // The \A delimiter makes the Scanner return the entire body as one token. An empty
                // body yields "", and parsing that throws, which is handled as an error.
                Scanner scanner =
                        new Scanner(conn.getInputStream()).useDelimiter("\\A");

                String response = scanner.hasNext() ? scanner.next() : "";
                scanner.close();

                Log.d("SYNC_PLUVIO", "Respuesta: " + response);

                JSONObject respuesta = new JSONObject(response);

                // A missing success field counts as false, so a reply without it is treated as a
                // rejection.
                boolean success =
                        respuesta.optBoolean("success", false);

                if (!success) {

                    Log.e("SYNC_PLUVIO",
                            "Servidor rechazó lote: " + response);

                    conn.disconnect();
                    mostrarErrorSincronizacion();
                    return;
                }

                int procesados =
                        respuesta.optInt("procesados", 0);

                int errores =
                        respuesta.optInt("errores", 0);

                Log.d("SYNC_PLUVIO",
                        "Procesados: " + procesados +
                                " errores: " + errores);

                // Local rows change only when the server reports every record of the batch as
                // processed with no errors. A partial result leaves the whole batch pending.
                if (procesados == lote.size() && errores == 0) {

                    // Each record is marked synced before deletion, and the bar advances once per
                    // confirmed record.
                    for (PluviometriaEntity p : lote) {

                        db.pluviometriaDao()
                                .marcarComoSincronizado(p.id);

                        progreso[0]++;

                        actualizarProgresoPluviometria(
                                progreso[0], total);
                    }

                    // Deleting the sent rows shrinks the next query's result, which is what ends
                    // the while loop.
                    for (PluviometriaEntity p : lote) {
                        db.pluviometriaDao().eliminarPorId(p.id);
                    }

                    conn.disconnect();

                    Log.d("SYNC_PLUVIO",
                            "\u2705 Lote completado: " + lote.size());

                } else {

                    Log.e("SYNC_PLUVIO",
                            "Lote incompleto");

                    conn.disconnect();
                    mostrarErrorSincronizacion();
                    // Returning here leaves this batch and any later ones in the database. Batches
                    // already sent and deleted stay deleted.
                    return;
                }

            } catch (Exception e) {

                // Catches JSON, parsing and I/O failures alike, closes the connection if one was
                // opened, and stops the sync.
                Log.e("SYNC_PLUVIO",
                        "\u274c Error enviando pluviometría",
                        e);

                if (conn != null) {
                    conn.disconnect();
                }

                mostrarErrorSincronizacion();
                return;
            }
        }

        // Reached only when the query returns no pending records, i.e. every batch succeeded.
        runOnUiThread(() -> {

            Toast.makeText(this,
                    "\u2705 Sincronización completa",
                    Toast.LENGTH_SHORT).show();

            layoutProgress.setVisibility(View.GONE);
            progresoSincronizacion.setVisibility(View.GONE);
            tvProgressPercent.setVisibility(View.GONE);
        });
    }

    private void actualizarProgresoPluviometria(int actual, int total) {

        // The float multiply avoids integer truncation before the divide, e.g. 150 of 250 gives
        // 15000/250 = 60%. total is at least 1 here because an empty list returns earlier.
        int porcentaje = (int) ((actual * 100f) / total);

        runOnUiThread(() -> {
            progresoSincronizacion.setProgress(porcentaje);
            tvProgressPercent.setText(porcentaje + "%");
        });
    }

    /**
     * Shared by every failure path. It hides the progress views that sincronizarPluviometria
     * showed at its start.
     */
    private void mostrarErrorSincronizacion() {

        runOnUiThread(() -> {

            Toast.makeText(
                    this,
                    "\u26a0\ufe0f Sincronización detenida. Los datos permanecen guardados.",
                    Toast.LENGTH_LONG
            ).show();

            layoutProgress.setVisibility(View.GONE);
            progresoSincronizacion.setVisibility(View.GONE);
            tvProgressPercent.setVisibility(View.GONE);
        });
    }
    // Pluviometria
    private void cargarYMostrarPluviometrias() {

        // Later calls, such as the one after a delete, return here at once. The existing observer
        // already redraws the table when the stored data changes.
        if (observandoPluviometrias) return;
        observandoPluviometrias = true;

        AppDatabase db = AppDatabase.getDatabase(getApplicationContext());

        db.pluviometriaDao().obtenerTodas().observe(this, lista -> {

            // Null results are skipped so the table keeps its last contents.
            if (lista == null) return;

            mostrarPluviometriasEnPantalla(lista);
        });

    }

    /**
     * Rebuilds the whole table from the given list each time it is called, with a header row
     * followed by one row per record.
     */
    private void mostrarPluviometriasEnPantalla(
            List<PluviometriaEntity> lista
    ) {

        TableLayout tabla =
                findViewById(R.id.tablaPluviometrias);

        // Clearing first keeps repeated observer callbacks from stacking duplicate rows.
        tabla.removeAllViews();

        // ===== ENCABEZADO =====
        TableRow encabezado = new TableRow(this);

        encabezado.setBackgroundColor(
                Color.parseColor("#3F51B5")
        );

        encabezado.addView(crearCelda("ID", true));
        encabezado.addView(crearCelda("Fecha", true));
        encabezado.addView(crearCelda("\ud83d\udc77\u200d\u2642\ufe0f", true));
        encabezado.addView(crearCelda("Estación", true));
        encabezado.addView(crearCelda("mm", true));
        encabezado.addView(crearCelda("Afecta", true));

        // Botón borrar encabezado
        encabezado.addView(crearCelda("Eliminar", true));

        tabla.addView(encabezado);

        // ===== DATOS =====
        int colorPar = Color.WHITE;
        int colorImpar =
                Color.parseColor("#F0F0F0");

        // Row colours alternate by list position, with even indexes white.
        for (int i = 0; i < lista.size(); i++) {

            PluviometriaEntity p =
                    lista.get(i);

            TableRow fila =
                    new TableRow(this);

            fila.setBackgroundColor(
                    (i % 2 == 0)
                            ? colorPar
                            : colorImpar
            );

            fila.addView(
                    crearCelda(String.valueOf(p.id), false)
            );

            fila.addView(
                    crearCelda(
                            p.fecha != null ? p.fecha : "",
                            false
                    )
            );

            fila.addView(
                    crearCelda(String.valueOf(p.operario), false)
            );

            fila.addView(
                    crearCelda(
                            p.estacion != null ? p.estacion : "",
                            false
                    )
            );

            fila.addView(
                    crearCelda(
                            String.valueOf(p.precipitacion),
                            false
                    )
            );

            fila.addView(
                    crearCelda(String.valueOf(p.afectaJornada), false)
            );

            // ===== BOTÓN BORRAR =====
            Button btnEliminar = new Button(this);

            btnEliminar.setText("\ud83d\uddd1\ufe0f");

            // Each button captures its own record's id, so a tap deletes only that row.
            btnEliminar.setOnClickListener(v -> {
                    eliminarRegistro(p.id);
            });

            fila.addView(btnEliminar);

            tabla.addView(fila);
        }
    }

    /**
     * The delete runs on a worker thread because Room calls are blocking. Any exception is shown
     * as a long toast with its message.
     */
    private void eliminarRegistro(int id) {

        new Thread(() -> {

            try {

                AppDatabase db =
                        AppDatabase.getDatabase(getApplicationContext());

                // Elimina la entidad desde Room:
                db.pluviometriaDao()
                        .eliminarPorId(id);

                // The table update itself comes from the observer reacting to the delete. This
                // call only hits the guard in cargarYMostrarPluviometrias.
                runOnUiThread(() -> {
                    Toast.makeText(this, "Registro eliminado", Toast.LENGTH_SHORT).show();
                    // ✅ RECARGAR TABLA
                    cargarYMostrarPluviometrias();
                });

            } catch (Exception e) {

                e.printStackTrace();

                runOnUiThread(() ->
                        Toast.makeText(
                                this,
                                "Error eliminando registro: " + e.getMessage(),
                                Toast.LENGTH_LONG
                        ).show()
                );
            }
        }).start();
    }

    /**
     * Padding and stroke are in pixels. Header cells get white, larger text on the header colour,
     * and data cells get dark grey text on a light fill.
     */
    private TextView crearCelda(String texto, boolean esEncabezado) {
        TextView tv = new TextView(this);
        tv.setText(texto);
        tv.setPadding(20, 12, 20, 12);
        tv.setTextColor(esEncabezado ? Color.WHITE : Color.DKGRAY);
        tv.setTextSize(esEncabezado ? 16 : 14);
        tv.setGravity(Gravity.CENTER);

        GradientDrawable borde = new GradientDrawable();
        borde.setColor(esEncabezado ? Color.parseColor("#3F51B5") : Color.parseColor("#FAFAFA"));
        borde.setStroke(1, Color.LTGRAY);
        tv.setBackground(borde);

        // Style 1 is bold and 0 is normal. A null typeface keeps the default font family.
        tv.setTypeface(null, esEncabezado ? 1 : 0); // Encabezado en negrita

        return tv;
    }
}
