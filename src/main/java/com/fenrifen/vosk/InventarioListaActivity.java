/*
 * Lists every stored inventory record in a table and uploads pending records to a server one at a
 * time. onCreate registers an observer whose values redraw the table, then wires three buttons:
 * ending the shift (stop the foreground service, clear the jornada_activa flag, go to the menu),
 * opening the capture screen, and syncing. A sync runs on a worker thread guarded by the
 * sincronizando flag. sincronizarPendientes posts each record as JSON, deletes it locally only on
 * confirmed success, and moves the progress bar through actualizarProgreso and runOnUiThread. Row
 * deletion from the table's trash button also runs on a worker thread.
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
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONObject;

public class InventarioListaActivity extends AppCompatActivity {

    /**
     * The three progress views are shown only while sincronizarPendientes is working through a
     * non-empty list, and every exit path of that method hides them again.
     */
    private LinearLayout layoutProgress;
    private ProgressBar progresoSincronizacion;
    private TextView tvProgressPercent;
    /**
     * Set on the main thread before the worker starts and cleared on the main thread when it ends,
     * so a tap on sync while a run is in progress is ignored.
     */
    private boolean sincronizando;
    /**
     * Makes cargarYMostrarInventario register its observer at most once per activity instance;
     * later calls return immediately.
     */
    private boolean observandoInventario;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_inventario);

        // The observer touches only the table, not the progress fields looked up below, so
        // registering it first is harmless.
        cargarYMostrarInventario();
        layoutProgress = findViewById(R.id.layoutProgress);
        progresoSincronizacion = findViewById(R.id.progresoSincronizacion);
        tvProgressPercent = findViewById(R.id.tvProgressPercent);


        Button inicioBtn = findViewById(R.id.btnInicio);
        // finish() removes this screen from the back stack, so returning from the menu does not
        // land here again.
        inicioBtn.setOnClickListener(v -> {

            //Detener CoreForegroundService
            Intent stopService = new Intent(this, CoreForegroundService.class);
            stopService(stopService);

            // Marcar la jornada como inactiva
            SharedPreferences prefs = getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);
            prefs.edit().putBoolean("jornada_activa", false).apply();

            Intent intent = new Intent(this, MenuActivity.class);
            startActivity(intent);
            finish();
        });
        Button capturaBtn = findViewById(R.id.btnCaptura);
        capturaBtn.setOnClickListener(v -> {
            Intent intent = new Intent(this, InventarioRegistroActivity.class);
            startActivity(intent);
        });
        Button btnSincronizar = findViewById(R.id.btnSincronizar);
        btnSincronizar.setOnClickListener(v -> {

            // Validar conexión
            if (!hayConexion()) {
                runOnUiThread(() ->
                        Toast.makeText(this,"❌ Sin conexión a internet",Toast.LENGTH_SHORT).show()
                );
                return;
            }

            // Ejecutar en hilo secundario
            if (sincronizando) {
                return;
            }
            sincronizando = true;
            new Thread(() -> {

                AppDatabase db = AppDatabase.getDatabase(getApplicationContext());

                // Network and database calls inside sincronizarPendientes are why this whole block
                // runs on a worker thread rather than the main thread.
                int registrosSubidos = sincronizarPendientes(db);

                // Reiniciar los contadores de autoincremento
                db.inventarioDao().resetearAutoincrement();
                db.inventarioDao().resetearAutoincrementUbicacion();

                // This toast appears only when at least one record was uploaded.
                if (registrosSubidos > 0) {
                    runOnUiThread(() ->
                            Toast.makeText(this,"✅ Sincronización completa",Toast.LENGTH_SHORT).show()
                    );
                }

                // Cleared on the main thread, the same thread the click handler reads it on.
                runOnUiThread(() -> sincronizando = false);

            }).start();

        });



    }
    /**
     * Returns false when there is no active network (null) as well as when one exists but is not
     * connected; it does not test whether the server is reachable.
     */
    private boolean hayConexion() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return (activeNetwork != null && activeNetwork.isConnected());
    }
    /**
     * Must run off the main thread. A record is deleted locally only after HTTP 200 and "success":
     * true. Any other outcome keeps it for the next run. Returns how many records were uploaded.
     */
    private int sincronizarPendientes(AppDatabase db){

        // The pending list is read once, so records saved while the loop runs wait for the next
        // sync.
        List<InventarioEntity> pendientes =
                db.inventarioDao().obtenerNoSincronizadas();

        int totalRegistros = pendientes.size();
        int registrosSubidos = 0;

        // With nothing pending the bar is never shown and 0 is returned, so the caller shows no
        // success toast either.
        if (totalRegistros == 0){
            runOnUiThread(() ->
                    Toast.makeText(this,
                            "No hay datos pendientes por sincronizar",
                            Toast.LENGTH_SHORT).show()
            );
            return 0;
        }

        // Counts every record attempted, uploaded or not, so the bar reaches 100% even when
        // uploads fail.
        final int[] registrosProcesados = {0};

        // Mostrar barra de progreso
        runOnUiThread(() -> {
            layoutProgress.setVisibility(View.VISIBLE);
            progresoSincronizacion.setVisibility(View.VISIBLE);
            tvProgressPercent.setVisibility(View.VISIBLE);
            progresoSincronizacion.setProgress(0);
            tvProgressPercent.setText("0%");
        });

        for (InventarioEntity s : pendientes){

            HttpURLConnection conn = null;

            try{

                JSONObject json = new JSONObject();

                String fecha = "";
                String hora = "";

                // A value written by the capture screen as yyyy-MM-dd HH:mm:ss splits into its
                // date part and its time part; a null value or one without a space sends both as
                // empty strings.
                if(s.fechaHora != null && s.fechaHora.contains(" ")){
                    String[] partes = s.fechaHora.split(" ");
                    fecha = partes[0];
                    hora = partes[1];
                }

                // Each key carries one entity field directly, except fechaHora, which travels
                // split into fecha and hora.
                json.put("uuid", s.uuid);
                json.put("android_id", s.androidId);

                json.put("latitud", s.latitud);
                json.put("longitud", s.longitud);

                json.put("operario", s.operario);
                json.put("plantacion", s.plantacion);
                json.put("lote", s.lote);

                json.put("linea", s.linea);

                json.put("iniciales", s.iniciales);
                json.put("actuales", s.actuales);

                json.put("fecha", fecha);
                json.put("hora", hora);






                // The URL is read again for every record. Returning here leaves the whole method,
                // so the progress bar is hidden first.
                String baseUrl = EmpresaConfig.obtenerApiUrl(this);
                if (baseUrl == null || baseUrl.isEmpty()) {
                    Log.e("SYNC", "No hay empresa configurada");
                    runOnUiThread(() -> {
                        layoutProgress.setVisibility(View.GONE);
                        progresoSincronizacion.setVisibility(View.GONE);
                        tvProgressPercent.setVisibility(View.GONE);
                    });
                    // Records already deleted earlier in this run stay deleted, and the count so
                    // far is returned to the caller.
                    return registrosSubidos; // salir silenciosamente, no tocar la DB
                }

                // Every /api/ segment is replaced by a single slash, so a base ending in /api/
                // ends in / and the sync path is appended directly; the base therefore needs a
                // trailing slash for the path to join correctly.
                baseUrl = baseUrl.replace("/api/", "/");


                URL url = new URL(baseUrl + "sync/inventarios.php");

                conn =
                        (HttpURLConnection) url.openConnection();

                conn.setRequestMethod("POST");
                conn.setRequestProperty(
                        "Content-Type",
                        "application/json; charset=UTF-8"
                );
                // Required before getOutputStream so the connection accepts a request body.
                conn.setDoOutput(true);

                // The body is written and closed before getResponseCode, which sends the request
                // and blocks until the server answers.
                OutputStream os = conn.getOutputStream();
                os.write(json.toString().getBytes("UTF-8"));
                os.close();

                int responseCode = conn.getResponseCode();

                // Any status other than 200 leaves the record in the local database, with no retry
                // inside this run.
                if(responseCode == 200){

                    // The \A delimiter makes next() return the whole response body as one token.
                    Scanner s2 =
                            new Scanner(conn.getInputStream())
                                    .useDelimiter("\\A");

                    // An empty body yields "", and new JSONObject("") throws, which the catch
                    // below treats as a failed record.
                    String response = s2.hasNext()? s2.next(): "";

                    s2.close();

                    JSONObject res = new JSONObject(response);

                    // getBoolean throws if success is missing or not a boolean, which also counts
                    // as a failure for this record only.
                    if(res.getBoolean("success")){
                        // Deletion uses the local id, so an uploaded record leaves the table on
                        // the next redraw; registrosSubidos counts only these.
                        db.inventarioDao().eliminarPorId(s.id);
                        registrosSubidos++;
                    }

                }

                conn.disconnect();

            }catch(Exception e){
                // Any exception from building the JSON, the connection, parsing or the DAO marks
                // just this record as failed, and the loop continues with the next one.
                e.printStackTrace();
                if (conn != null) conn.disconnect();
            }

            // incrementar progreso
            registrosProcesados[0]++;
            // Updated after each record whatever its outcome; for example 2 of 5 processed shows
            // 40%.
            actualizarProgreso(registrosProcesados[0], totalRegistros);
        }

        // Ocultar barra al finalizar
        final boolean sinSubidas = registrosSubidos == 0;
        // sinSubidas is copied into a final local so the lambda can read it; with 3 pending and
        // all 3 failing, the failure toast shows and the bar is hidden.
        runOnUiThread(() -> {
            if (sinSubidas) {
                Toast.makeText(this,
                        "❌ No se pudo sincronizar",
                        Toast.LENGTH_SHORT).show();
            }
            layoutProgress.setVisibility(View.GONE);
            progresoSincronizacion.setVisibility(View.GONE);
            tvProgressPercent.setVisibility(View.GONE);
        });

        return registrosSubidos;
    }
    private void actualizarProgreso(int procesados, int total){
        // The float multiply keeps the fraction before truncation, so 1 of 3 gives 33 and 3 of 3
        // gives 100; total is never zero here because an empty list returns earlier.
        int progreso = (int)((procesados * 100f) / total);
        runOnUiThread(() -> {
            progresoSincronizacion.setProgress(progreso);
            tvProgressPercent.setText(progreso + "%");
        });
    }
    private void cargarYMostrarInventario() {
        if (observandoInventario) return;
        observandoInventario = true;



        AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
        // The observer is bound to this activity's lifecycle, and each list it delivers rebuilds
        // the whole table.
        db.inventarioDao().observarTodas().observe(this, inventario ->
                mostrarInventarioEnPantalla(inventario)
        );
    }
    private void mostrarInventarioEnPantalla(List<InventarioEntity> lista) {
        TableLayout tabla = findViewById(R.id.tablaInventario);
        // Header and rows are rebuilt from scratch on every delivery, so the cost grows with the
        // number of records.
        tabla.removeAllViews();

        // Encabezado
        TableRow encabezado = new TableRow(this);
        encabezado.setBackgroundColor(Color.parseColor("#3F51B5"));
        encabezado.addView(crearCelda("Id", true));
        encabezado.addView(crearCelda("Hora", true));
        encabezado.addView(crearCelda("Lote", true));
        encabezado.addView(crearCelda("Línea", true));
        encabezado.addView(crearCelda("Iniciales", true));
        encabezado.addView(crearCelda("Actuales", true));
        encabezado.addView(crearCelda("Operario", true));
        encabezado.addView(crearCelda("Eliminar", true));
        tabla.addView(encabezado);

        // The input pattern is the same one the capture screen uses when it writes fechaHora.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        for (int i = 0; i < lista.size(); i++) {
            InventarioEntity e = lista.get(i);

            TableRow fila = new TableRow(this);
            fila.setBackgroundColor(i % 2 == 0 ? Color.WHITE : Color.parseColor("#F0F0F0"));

            fila.addView(crearCelda(String.valueOf(e.id), false));

            try {
                // A value ending in 14:05:09 shows as 14:05; a null or differently shaped value
                // throws and shows as "?".
                Date date = inputFormat.parse(e.fechaHora);
                String horaSolo = outputFormat.format(date);
                fila.addView(crearCelda(horaSolo, false));
            } catch (Exception ex) {
                fila.addView(crearCelda("?", false));
            }

            fila.addView(crearCelda(String.valueOf(e.lote), false));
            fila.addView(crearCelda(String.valueOf(e.linea), false));
            fila.addView(crearCelda(String.valueOf(e.iniciales), false));
            fila.addView(crearCelda(String.valueOf(e.actuales), false));
            fila.addView(crearCelda(String.valueOf(e.operario), false));


            Button btnEliminar = new Button(this);
            btnEliminar.setText("🗑️");
            // The lambda captures the id of this row's entity, not the row position, so it stays
            // correct across redraws.
            btnEliminar.setOnClickListener(v -> eliminarRegistro(e.id));
            fila.addView(btnEliminar);

            tabla.addView(fila);
        }
    }
    /**
     * The DAO call runs on a worker thread; the follow-up cargarYMostrarInventario returns at once
     * because the observer already exists, so the table only changes when the observed query
     * delivers a new list.
     */
    private void eliminarRegistro(int id) {
        new Thread(() -> {
            AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
            db.inventarioDao().eliminarPorId(id);

            runOnUiThread(() -> {
                Toast.makeText(this, "Registro eliminado", Toast.LENGTH_SHORT).show();
                cargarYMostrarInventario();
            });
        }).start();
    }
    /**
     * setPadding takes pixels while setTextSize takes sp here; the 1-pixel light gray stroke on
     * each cell draws the table's grid lines.
     */
    private TextView crearCelda(String texto, boolean esEncabezado) {
        TextView tv = new TextView(this);
        tv.setText(texto);
        tv.setPadding(20, 12, 20, 12);

        tv.setTextColor(esEncabezado ? Color.WHITE : Color.DKGRAY);
        tv.setTextSize(esEncabezado ? 16 : 14);
        tv.setGravity(Gravity.CENTER);

        // Fondo y borde de la celda
        GradientDrawable borde = new GradientDrawable();
        borde.setColor(Color.parseColor(esEncabezado ? "#3F51B5" : "#FAFAFA"));
        borde.setStroke(1, Color.LTGRAY);
        tv.setBackground(borde);

        tv.setTypeface(null, esEncabezado ? Typeface.BOLD : Typeface.NORMAL);

        return tv;
    }
}
