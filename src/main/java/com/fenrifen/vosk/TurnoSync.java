/*
 * Uploads pending shift records to the company's server in batches and clears each batch from the
 * local database once the server confirms it. Each pass of the loop re-reads the pending rows,
 * takes the first batch, posts it as JSON and checks the reply. Only after that check does it mark
 * the rows as synchronized, advance the shared progress counter and delete synchronized rows. It
 * returns true once no rows are pending, and false at the first failure, leaving earlier confirmed
 * batches already removed.
 */
package com.fenrifen.vosk;

import android.content.Context;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class TurnoSync {

    private static final String TAG = "SYNC_TURNOS";

    public interface ProgressCallback {
        void onProgress(int actual, int total);
    }

    /**
     * progresoGlobal is a one-element array so increments made here stay visible to the caller
     * across several sync calls, and totalGlobal is only passed through to the callback.
     */
    public static boolean sincronizar(
            Context context,
            AppDatabase db,
            int loteSize,
            int[] progresoGlobal,
            int totalGlobal,
            ProgressCallback callback
    ) {

        // With a size of zero every batch would be empty, so no row would ever be confirmed or
        // removed and the loop would repeat forever.
        if (loteSize <= 0) {
            Log.e(TAG, "Tamaño de lote inválido");
            return false;
        }

        // The only exits are the empty pending list (true) and any failure (false).
        while (true) {

            List<TurnoEntity> pendientes = db.turnoDao().obtenerPendientes();

            if (pendientes == null || pendientes.isEmpty()) {
                Log.i(TAG, "No hay turnos pendientes");
                return true;
            }

            int tamaño = Math.min(loteSize, pendientes.size());
            List<TurnoEntity> lote = pendientes.subList(0, tamaño);

            HttpURLConnection conn = null;

            try {

                JSONObject json = new JSONObject();
                JSONArray arr = new JSONArray();

                for (TurnoEntity t : lote) {

                    JSONObject o = new JSONObject();
                    o.put("uuid", t.uuid);
                    o.put("operario", t.operario);
                    o.put("origen", t.origen);
                    o.put("entrada", t.entrada);
                    o.put("salida", t.salida);
                    o.put("dispositivo", t.dispositivo);
                    o.put("sdk", t.sdk);
                    o.put("version_android", t.version_android);
                    o.put("version_app", t.version_app);
                    o.put("android_id", t.android_id);

                    arr.put(o);
                }

                json.put("registros", arr);

                // ➤ OBTENER LA URL ACTUAL
                String apiUrl = EmpresaConfig.obtenerApiUrl(context);
                // Returning here still runs the finally block, but conn is still null at this
                // point.
                if (apiUrl == null || apiUrl.isEmpty()) {
                    Log.e(TAG, "No hay empresa configurada");
                    return false;
                }

                // ➤ CAMBIAR /api/ por / para acceder a synchronize/
                String baseUrl = apiUrl.replace("/api/", "/");

                // ➤ CONSTRUIR URL: {base}/synchronize/turno.php
                URL url = new URL(baseUrl + "synchronize/turno.php");

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                conn.setDoOutput(true);

                // Closing the stream before asking for the response code sends the whole body
                // first.
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(json.toString().getBytes("UTF-8"));
                    os.flush();
                }

                int code = conn.getResponseCode();

                if (code < 200 || code >= 300) {
                    Log.e(TAG, "Error HTTP: " + code);
                    return false;
                }

                String respuesta;
                // The "\\A" delimiter makes the whole body a single token, and an empty body
                // yields "", which the JSONObject constructor rejects and the catch turns into
                // false.
                try (Scanner s = new Scanner(conn.getInputStream())
                        .useDelimiter("\\A")) {

                    respuesta = s.hasNext() ? s.next() : "";
                }

                Log.d(TAG, "Respuesta servidor: " + respuesta);

                JSONObject res = new JSONObject(respuesta);

                if (!res.optBoolean("success", false)) {
                    Log.e(TAG, "El servidor rechazó el lote");
                    return false;
                }

                // The default of -1 makes a reply without "total" fail the check below. For a
                // batch of 50, total 50 with 48 processed and 2 already existing passes, while
                // total 50 with 47 and 2 fails.
                int total = res.optInt("total", -1);
                int procesados = res.optInt("procesados", 0);
                int existentes = res.optInt("existentes", 0);

                if (total != lote.size() ||
                        procesados + existentes != lote.size()) {

                    Log.e(TAG, "El lote no fue confirmado completamente");
                    return false;
                }

                for (TurnoEntity t : lote) {
                    db.turnoDao().marcarComoSincronizado(t.uuid);

                    progresoGlobal[0]++;

                    if (callback != null) {
                        callback.onProgress(progresoGlobal[0], totalGlobal);
                    }
                }

                db.turnoDao().eliminarSincronizados();

                Log.i(TAG, "Lote sincronizado y eliminado de Room: " + lote.size());

            } catch (Exception e) {
                Log.e(TAG, "Error sincronizando turnos", e);
                return false;

            } finally {
                // This runs on every return inside the try, so the connection is released whether
                // the batch succeeded or not.
                if (conn != null) conn.disconnect();
            }
        }
    }
}
