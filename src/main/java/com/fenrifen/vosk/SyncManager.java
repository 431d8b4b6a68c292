/*
 * Uploads locally stored pollination records, location points and jornada records to a remote
 * server on a background thread, sending one JSON POST per row, and shows progress on views the
 * caller supplies. sincronizarPolinizacion reads all three pending lists from the Room database
 * first, so the total used for percentages is fixed before any upload starts. Each loop then posts
 * its rows, marks or deletes a row locally only when the server accepts it, and advances a shared
 * counter through actualizarProgreso. UI updates go through runOnUiThread, so the context passed
 * in must be an AppCompatActivity.
 */
package com.fenrifen.vosk;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

public class SyncManager {

    /**
     * Returns at once, because all database and network work runs on a new thread. A row that
     * fails to upload is left untouched in its local table, and the rows after it are still sent.
     */
    public static void sincronizarPolinizacion(
            Context context,
            ProgressBar progresoSincronizacion,
            TextView tvProgressPercent,
            LinearLayout layoutProgress
    ) {

        new Thread(() -> {

            AppDatabase db = AppDatabase.getDatabase(context);

            List<JornadaEntity> jornadasPendientes = db.jornadaDao().obtenerPendientes();
            List<PolinizacionEntity> pendientes = db.polinizacionDao().obtenerNoSincronizadas();
            List<UbicacionEntity> ubicacionesPendientes = db.ubicacionDao().obtenerNoSincronizadas();
            // Counted before any upload so the percentage denominator stays fixed. Past the early
            // return below it is never zero, which keeps actualizarProgreso from dividing by zero.
            int total = pendientes.size() + ubicacionesPendientes.size() + jornadasPendientes.size();

            if (total == 0) {
                ((AppCompatActivity) context).runOnUiThread(() ->
                        Toast.makeText(context, "No hay datos pendientes", Toast.LENGTH_SHORT).show()
                );
                return;
            }

            // Single-element arrays let the loops and lambdas update these values, since captured
            // locals must be effectively final.
            final int[] progreso = {0};
            // Set when an item is refused or cannot be sent, so the end says so instead of success.
            final boolean[] fallo = {false};

            ((AppCompatActivity) context).runOnUiThread(() -> {
                layoutProgress.setVisibility(View.VISIBLE);
                progresoSincronizacion.setProgress(0);
                tvProgressPercent.setText("0%");
            });

            for (PolinizacionEntity p : pendientes) {
                HttpURLConnection conn = null;
                try {
                    JSONObject json = new JSONObject();

                    // Extraer fecha y hora desde fechahora
                    String fecha = "", hora = "";
                    // Splits on spaces and keeps only the first two pieces, so a value "D T" sends
                    // fecha "D" and hora "T". A null value or one with no space sends both fields
                    // empty.
                    if (p.fechahora != null && p.fechahora.contains(" ")) {
                        String[] partes = p.fechahora.split(" ");
                        fecha = partes[0];
                        hora = partes[1];
                    }

                    json.put("uuid", p.uuid);
                    json.put("plantacion", p.plantacion);
                    json.put("operario", p.operario);
                    json.put("lote", p.lote);
                    json.put("entrada", p.entrada);
                    json.put("salida", p.salida);
                    json.put("valor1", p.valor1);
                    json.put("valor2", p.valor2);
                    json.put("valor3", p.valor3);
                    json.put("fecha", fecha);
                    json.put("hora", hora);
                    json.put("latitud", p.latitud);
                    json.put("longitud", p.longitud);

                    URL url = new URL("https://sync-server.example/fenrifen/sync/polinizacion.php");

                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    os.write(json.toString().getBytes("UTF-8"));
                    os.close();

                    int code = conn.getResponseCode();
                    Log.d("SYNC", "Polinizacion code: " + code);

                    // Any 2xx answer counts as accepted, and only then is the row marked synced,
                    // so a rejected row stays pending for a later run.
                    if (code >= 200 && code < 300) {
                        db.polinizacionDao().marcarComoSincronizado(p.uuid);
                    } else {
                        fallo[0] = true;
                    }

                    conn.disconnect();

                } catch (Exception e) {
                    Log.e("SYNC", "Error polinizacion", e);
                    fallo[0] = true;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                // The counter advances for failed rows too, so the bar still reaches 100% when
                // fallo is set.
                progreso[0]++;
                actualizarProgreso(context, progresoSincronizacion, tvProgressPercent, progreso[0], total);
            }

            for (UbicacionEntity u : ubicacionesPendientes) {
                HttpURLConnection conn = null;
                try {
                    JSONObject json = new JSONObject();
                    json.put("latitud", u.latitude);
                    json.put("longitud", u.longitude);
                    json.put("operario", u.operario);

                    URL url = new URL("https://sync-server.example/fenrifen/sync/ubicacion.php");
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    os.write(json.toString().getBytes("UTF-8"));
                    os.close();

                    int code = conn.getResponseCode();

                    // Location rows are accepted only on exactly 200. They are deleted locally
                    // rather than marked, so a successful upload removes the point from the
                    // device.
                    if (code == 200) {
                        db.ubicacionDao().eliminarPorId(u.id);
                    } else {
                        fallo[0] = true;
                    }

                    conn.disconnect();

                } catch (Exception e) {
                    Log.e("SYNC", "Error ubicacion", e);
                    fallo[0] = true;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                progreso[0]++;
                actualizarProgreso(context, progresoSincronizacion, tvProgressPercent, progreso[0], total);
            }

            // Sincronizar jornadas de polinización
            for (JornadaEntity j : jornadasPendientes) {

                HttpURLConnection conn = null;
                try {
                    JSONObject json = new JSONObject();
                    json.put("id_jornada", j.id_jornada);
                    json.put("operario", j.operario);
                    json.put("fecha", j.fecha);
                    json.put("producto", j.producto);
                    json.put("cantidad", j.cantidad);

                    URL url = new URL("https://sync-server.example/fenrifen/sync/polinizacion_jornada.php");

                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    os.write(json.toString().getBytes("UTF-8"));
                    os.close();

                    int code = conn.getResponseCode();

                    // Same 2xx rule as pollination rows, and a jornada that is not accepted keeps
                    // its pending state.
                    if (code >= 200 && code < 300) {
                        db.jornadaDao().marcarSincronizado(j.id_jornada);
                    } else {
                        fallo[0] = true;
                    }

                    conn.disconnect();

                } catch (Exception e) {
                    Log.e("SYNC", "Error jornada", e);
                    fallo[0] = true;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                progreso[0]++;
                actualizarProgreso(context, progresoSincronizacion, tvProgressPercent, progreso[0], total);
            }

            // Called once after every jornada post has been attempted, whether or not any of them
            // failed.
            db.jornadaDao().eliminarSincronizadas();

            ((AppCompatActivity) context).runOnUiThread(() -> {
                // A single toast reports failure if any row in any of the three loops failed, and
                // success otherwise. The progress panel is hidden in both cases.
                Toast.makeText(context, fallo[0] ? "❌ No se pudo sincronizar" : "✅ Sincronización completa", Toast.LENGTH_SHORT).show();
                layoutProgress.setVisibility(View.GONE);
            });

        }).start();
    }

    /**
     * Computes an integer percentage truncated toward zero. For 3 of 7 items, 300f / 7 is about
     * 42.86, so the bar and label show 42%. The caller has already returned when nothing is
     * pending, so total is positive here.
     */
    private static void actualizarProgreso(Context context, ProgressBar progreso, TextView texto, int actual, int total) {
        int porcentaje = (int) ((actual * 100f) / total);

        ((AppCompatActivity) context).runOnUiThread(() -> {
            progreso.setProgress(porcentaje);
            texto.setText(porcentaje + "%");
        });
    }
}
