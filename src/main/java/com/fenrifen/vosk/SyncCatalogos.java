/*
 * Downloads reference catalogs from the company's configured HTTP API and stores them in the local
 * Room database, one PHP endpoint per catalog. Each public sync method starts its own thread. It
 * checks connectivity with hayInternet, builds the endpoint from obtenerApiUrl and issues a GET.
 * It then parses the body as a JSON array, maps each element to an entity and hands the finished
 * list to a DAO. Overloads that take a SyncCallback report the outcome on the main looper.
 * sincronizarCatalogos chains ten of those overloads through ejecutarCatalogo so they run one
 * after another while reporting percentages through ProgressCallback.
 */
package com.fenrifen.vosk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only static members and no fields, so calls share nothing but the configured API URL and the
 * database they both read and write.
 */
public class SyncCatalogos {

    // Callback para saber cuándo terminó una sincronización individual
    public interface SyncCallback {
        /**
         * exitoso is true only when the response was parsed and the DAO write returned. Every
         * callback overload in this class posts this call to the main looper, so the receiver runs
         * on the UI thread.
         */
        void onComplete(boolean exitoso);
    }

    // Callback para el progreso de la sincronización de catálogos
    public interface ProgressCallback {
        /**
         * ejecutarCatalogo calls this twice per catalog with the same name: once before starting
         * it, with the share already finished, and once after it ends, with the next share.
         */
        void onProgress(int porcentaje, String catalogoNombre);
        /**
         * Called once after the last catalog has reported, whether or not any of them succeeded.
         */
        void onComplete();
    }

    /**
     * Returns the base URL with a trailing slash, or null when no company URL is stored or it is
     * only whitespace; every caller treats null as a reason to skip its sync. The slash matters
     * because callers append the endpoint name directly: a stored value ending in "api" becomes
     * "api/", so the request goes to "api/catalogos_plagas.php" rather than
     * "apicatalogos_plagas.php".
     */
    private static String obtenerApiUrl(Context context) {
        String apiUrl = EmpresaConfig.obtenerApiUrl(context);
        // trim is used only for the blank test; the returned value keeps any surrounding spaces
        // exactly as stored.
        if (apiUrl == null || apiUrl.trim().isEmpty()) {
            Log.e("SYNC_CATALOGOS", "No hay empresa configurada");
            return null;
        }
        if (!apiUrl.endsWith("/")) {
            apiUrl = apiUrl + "/";
        }
        Log.d("SYNC_CATALOGOS", "API empresa: " + apiUrl);
        return apiUrl;
    }

    /**
     * Form without a callback: passing null makes the worker skip the main-thread post in its
     * finally block.
     */
    public static void syncPlantacionesTrampas(Context context) {
        syncPlantacionesTrampas(context, null);
    }

    /**
     * Downloads plantation–trap pairs and writes them with insertar only, without clearing the
     * table first, so what happens to rows the server no longer returns depends on that DAO
     * method.
     */
    public static void syncPlantacionesTrampas(Context context, SyncCallback callback) {
        // Each call starts a new thread, so two calls to any sync method run at the same time with
        // no coordination between them.
        new Thread(() -> {
            // Starts false and flips only after the DAO write returns, so every early return or
            // exception reports failure.
            boolean exitoso = false;
            HttpURLConnection conn = null;
            try {
                if (!hayInternet(context)) return;
                String API_URL = obtenerApiUrl(context);
                if (API_URL == null) return;

                URL url = new URL(API_URL + "catalogos_trampas.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Both limits are 15000 ms: a connect that takes longer, or a single read that
                // blocks longer, throws SocketTimeoutException, which the catch below only logs.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);

                // There is no status check. For 4xx and 5xx statuses getInputStream throws
                // IOException, which ends in the catch. Without an explicit charset the platform
                // default is used, which on Android is UTF-8.
                // readLine strips line breaks. Joining the lines without them keeps the JSON
                // valid, because a JSON string cannot contain a raw newline.
                StringBuilder json = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    String linea;
                    while ((linea = reader.readLine()) != null) json.append(linea);
                }

                // The body must be a top-level JSON array; an object or an empty body makes this
                // constructor throw JSONException, and nothing is stored.
                JSONArray array = new JSONArray(json.toString());
                List<PlantacionTrampaEntity> lista = new ArrayList<>();
                // getInt and getString throw on a missing key, and the list is written only after
                // the loop. So one malformed element discards the whole download: with three
                // elements where the second lacks "trampa_nombre", the first is built, the second
                // throws, the DAO is never called and the callback gets false.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    PlantacionTrampaEntity p = new PlantacionTrampaEntity();
                    p.id = obj.getInt("id");
                    p.plantacion_id = obj.getInt("plantacion_id");
                    p.plantacion_nombre = obj.getString("plantacion_nombre");
                    p.trampa_id = obj.getInt("trampa_id");
                    p.trampa_nombre = obj.getString("trampa_nombre");
                    lista.add(p);
                }

                // The database is obtained and written on this worker thread, so the DAO call
                // never runs on the main thread.
                AppDatabase db = AppDatabase.getDatabase(context);
                db.plantacionTrampaDao().insertar(lista);
                exitoso = true;

            } catch (Exception e) {
                Log.e("SYNC_CATALOGOS_TRAMPAS", "Error sincronizando trampas", e);
            } finally {
                // conn is still null when the thread returned before openConnection, which is why
                // disconnect is guarded.
                if (conn != null) conn.disconnect();
                // finally runs on every exit, including the early returns for no internet or no
                // company URL, so the callback fires exactly once per call. The value passed here
                // is true only when the catalog was stored.
                boolean resultado = exitoso;
                // The Handler is bound to the main looper, so onComplete runs on the UI thread
                // after this worker has finished its own work.
                if (callback != null)
                    new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(resultado));
            }
        }).start();
    }

    /**
     * Same flow as syncPlantacionesTrampas for plantation–lot pairs, but it checks the status
     * first and decodes explicitly as UTF-8. A non-200 response is logged and reported as false
     * without touching the table. Rows are added with insertar without clearing the table.
     */
    public static void syncPlantaciones(Context context, SyncCallback callback) {
        new Thread(() -> {
            boolean exitoso = false;
            HttpURLConnection conn = null;
            try {
                // The warning separates the offline case in the logs; the callback still fires
                // from finally with false.
                if (!hayInternet(context)) {
                    Log.w("SYNC_CATALOGOS", "Sin internet para descargar plantaciones");
                    return;
                }
                String API_URL = obtenerApiUrl(context);
                if (API_URL == null) return;

                URL url = new URL(API_URL + "catalogos_plantaciones.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);

                // getResponseCode sends the request and waits for the status line. Only exactly
                // 200 counts, so a 204 or any other 2xx is reported as a failure.
                if (conn.getResponseCode() == 200) {
                    StringBuilder json = new StringBuilder();
                    // The reader is closed by try-with-resources before parsing starts, so the
                    // stream is released even when parsing fails.
                    try (BufferedReader reader = new BufferedReader(
                            new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                        String linea;
                        while ((linea = reader.readLine()) != null) json.append(linea);
                    }
                    JSONArray array = new JSONArray(json.toString());
                    List<PlantacionLoteEntity> lista = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        PlantacionLoteEntity p = new PlantacionLoteEntity();
                        p.id = obj.getInt("id");
                        p.plantacion_id = obj.getInt("plantacion_id");
                        p.plantacion_nombre = obj.getString("plantacion_nombre");
                        p.lote_id = obj.getInt("lote_id");
                        p.lote_nombre = obj.getString("lote_nombre");
                        lista.add(p);
                    }
                    // The write happens only after every element parsed, so a bad response leaves
                    // the existing lots untouched.
                    AppDatabase db = AppDatabase.getDatabase(context);
                    db.plantacionLoteDao().insertar(lista);
                    exitoso = true;
                } else {
                    Log.e("SYNC_CATALOGOS", "Error HTTP descargando plantaciones");
                }

            } catch (Exception e) {
                Log.e("SYNC_CATALOGOS", "Error sincronizando plantaciones", e);
            } finally {
                if (conn != null) conn.disconnect();
                // Unlike syncPlantacionesTrampas, the copy of exitoso is made only when a callback
                // exists; the outcome seen by the callback is the same.
                if (callback != null) {
                    boolean resultado = exitoso;
                    new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(resultado));
                }
            }
        }).start();
    }

    /**
     * Callback-free variant that repeats the download instead of delegating to the callback
     * overload. Like syncPlantacionesTrampas, it reads without a status check and decodes with the
     * platform charset. Its outcome shows only in the logs and the table.
     */
    public static void syncPlantaciones(Context context) {
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                if (!hayInternet(context)) return;
                String API_URL = obtenerApiUrl(context);
                if (API_URL == null) return;

                URL url = new URL(API_URL + "catalogos_plantaciones.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);

                StringBuilder json = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    String linea;
                    while ((linea = reader.readLine()) != null) json.append(linea);
                }

                JSONArray array = new JSONArray(json.toString());
                List<PlantacionLoteEntity> lista = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    PlantacionLoteEntity p = new PlantacionLoteEntity();
                    p.id = obj.getInt("id");
                    p.plantacion_id = obj.getInt("plantacion_id");
                    p.plantacion_nombre = obj.getString("plantacion_nombre");
                    p.lote_id = obj.getInt("lote_id");
                    p.lote_nombre = obj.getString("lote_nombre");
                    lista.add(p);
                }

                AppDatabase db = AppDatabase.getDatabase(context);
                // Nothing reports completion here, so a caller cannot tell when these rows are
                // available.
                db.plantacionLoteDao().insertar(lista);

            } catch (Exception e) {
                Log.e("SYNC_CATALOGOS", "Error sincronizando plantaciones", e);
            } finally {
                if (conn != null) conn.disconnect();
            }
        }).start();
    }

    /**
     * Replaces the whole operator table with the server's list: every existing row is deleted and
     * the parsed list inserted, then the result is reported through the callback.
     */
    public static void syncOperarios(Context context, SyncCallback callback) {
        new Thread(() -> {
            boolean exitoso = false;
            HttpURLConnection conn = null;
            try {
                // The offline return is inside the try, so finally still posts false to the
                // callback.
                if (!hayInternet(context)) {
                    Log.w("SYNC_CATALOGOS", "Sin internet para descargar operarios");
                    return;
                }
                String API_URL = obtenerApiUrl(context);
                if (API_URL == null) return;


                // The full URL is logged so a wrong company configuration can be seen in logcat.
                String urlCompleta = API_URL + "catalogos_operarios.php";
                Log.d("SYNC_CATALOGOS", "Operarios URL: " + urlCompleta);

                URL url = new URL(urlCompleta);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);

                // A non-200 status returns early with its code logged; finally then disconnects
                // and reports false.
                if (conn.getResponseCode() != 200) {
                    Log.e("SYNC_CATALOGOS", "Error HTTP descargando operarios: " + conn.getResponseCode());
                    return;
                }

                StringBuilder json = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                    String linea;
                    while ((linea = reader.readLine()) != null) json.append(linea);
                }

                // Each element needs employee_id, employee, work_id and status; any missing key
                // aborts the batch before the table is touched.
                JSONArray array = new JSONArray(json.toString());
                List<OperarioEntity> lista = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    OperarioEntity o = new OperarioEntity();
                    o.employee_id = obj.getInt("employee_id");
                    o.employee = obj.getString("employee");
                    o.work_id = obj.getInt("work_id");
                    o.status = obj.getString("status");
                    lista.add(o);
                }

                AppDatabase db = AppDatabase.getDatabase(context);
                // The delete runs only after the whole array has parsed, so a network or parse
                // failure never empties the table. An empty array, however, does: eliminarTodos
                // removes every row and insertar receives an empty list.
                db.operarioDao().eliminarTodos();
                db.operarioDao().insertar(lista);
                exitoso = true;

            } catch (Exception e) {
                Log.e("SYNC_CATALOGOS", "Error sincronizando operarios", e);
            } finally {
                if (conn != null) conn.disconnect();
                if (callback != null) {
                    boolean resultado = exitoso;
                    new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(resultado));
                }
            }
        }).start();
    }

    /**
     * Callback-free variant with the same clear-then-insert replacement; sincronizarCatalogos does
     * not use it.
     */
    public static void syncOperarios(Context context) {
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                if (!hayInternet(context)) return;
                String API_URL = obtenerApiUrl(context);
                if (API_URL == null) return;

                String urlCompleta = API_URL + "catalogos_operarios.php";
                Log.d("SYNC_CATALOGOS", "Operarios URL: " + urlCompleta);

                URL url = new URL(urlCompleta);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);

                // A non-200 status returns silently here, without the log line the callback
                // overload writes.
                if (conn.getResponseCode() != 200) return;

                // This reader is not in try-with-resources; it is closed by the explicit close
                // call after the loop.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder json = new StringBuilder();
                String linea;
                while ((linea = reader.readLine()) != null) json.append(linea);
                reader.close();

                JSONArray array = new JSONArray(json.toString());
                List<OperarioEntity> lista = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    OperarioEntity o = new OperarioEntity();
                    o.employee_id = obj.getInt("employee_id");
                    o.employee = obj.getString("employee");
                    o.work_id = obj.getInt("work_id");
                    o.status = obj.getString("status");
                    lista.add(o);
                }

                AppDatabase db = AppDatabase.getDatabase(context);
                // Same ordering as the callback overload: parse everything first, then delete all
                // rows and insert the new list.
                db.operarioDao().eliminarTodos();
                db.operarioDao().insertar(lista);
                conn.disconnect();

            } catch (Exception e) {
                Log.e("SYNC_CATALOGOS", "Error sincronizando operarios", e);
            } finally {
                if (conn != null) conn.disconnect();
            }
        }).start();
    }

    /**
     * Delegates with a null callback, so no main-thread post happens.
     */
    public static void syncProductosPolinizacion(Context context) {
        syncProductosPolinizacion(context, null);
    }

    /**
     * Replaces the product table with the server's pollination products, logging the raw body and
     * each mapped record for inspection.
     */
    public static void syncProductosPolinizacion(Context context, SyncCallback callback) {
        new Thread(() -> {
            boolean exitoso = false;
            HttpURLConnection conn = null;
            try {
                if (!hayInternet(context)) return;
                String API_URL = obtenerApiUrl(context);
                if (API_URL == null) return;

                String urlCompleta = API_URL + "catalogos_productos_polinizacion.php";
                Log.d("SYNC_CATALOGOS", "Productos polinización URL: " + urlCompleta);

                URL url = new URL(urlCompleta);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);

                // Only status 200 enters the parsing branch; any other status is logged in the
                // else branch and reported as false.
                if (conn.getResponseCode() == 200) {
                    // The reader stays open until the database write finishes, because parsing and
                    // writing sit inside this try-with-resources block.
                    try (BufferedReader reader = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()))) {
                        StringBuilder json = new StringBuilder();
                        String linea;
                        while ((linea = reader.readLine()) != null) json.append(linea);

                        // The whole response body goes to the debug log, so large catalogs produce
                        // large log entries.
                        Log.d("SYNC_CATALOGOS", "Productos JSON: " + json);

                        JSONArray array = new JSONArray(json.toString());
                        List<ProductoEntity> productos = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            ProductoEntity p = new ProductoEntity();
                            p.id = obj.getInt("id");
                            p.producto = obj.getString("producto");
                            // isNull is true both for an absent key and for a JSON null, so either
                            // case stores null. For example, {"id":4,"producto":"x"} gives
                            // formulario null, while "formulario":2 stores 2.
                            if (obj.isNull("formulario")) {
                                p.formulario = null;
                            } else {
                                p.formulario = obj.getInt("formulario");
                            }
                            Log.d("SYNC_CATALOGOS", "PRODUCTO → id=" + p.id + " | producto=" + p.producto + " | formulario=" + p.formulario);
                            productos.add(p);
                        }

                        AppDatabase db = AppDatabase.getDatabase(context);
                        // The delete comes after the full parse, so only a well-formed response
                        // can clear the table; an empty array leaves it empty.
                        db.productoDao().eliminarTodos();
                        db.productoDao().insertarTodos(productos);
                        Log.d("SYNC_CATALOGOS", "Productos sincronizados: " + productos.size());
                        // Set only after both DAO calls and the count log have run.
                        exitoso = true;
                    }
                    conn.disconnect();
                } else {
                    // The status is logged and exitoso stays false, which the callback receives.
                    Log.e("SYNC_CATALOGOS", "Error HTTP productos: " + conn.getResponseCode());
                    conn.disconnect();
                }

            } catch (Exception e) {
                Log.e("SYNC_CATALOGOS", "Error sincronizando productos de polinización", e);
            } finally {
                if (conn != null) conn.disconnect();
                if (callback != null) {
                    boolean resultado = exitoso;
                    new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(resultado));
                }
            }
        }).start();
    }

    /**
     * Delegates with a null callback.
     */
    public static void syncEnfermedad(Context context) {
        syncEnfermedad(context, null);
    }

    /**
     * Downloads diseases and adds them with insertar without clearing the table. A non-200 status
     * has no else branch, so it is not logged and simply reports false.
     */
    public static void syncEnfermedad(Context context, SyncCallback callback) {
        new Thread(() -> {
            boolean exitoso = false;
            HttpURLConnection conn = null;
            try {
                if (!hayInternet(context)) return;
                String API_URL = obtenerApiUrl(context);
                if (API_URL == null) return;

                String urlCompleta = API_URL + "catalogos_enfermedades.php";
                URL url = new URL(urlCompleta);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);

                // HTTP_OK is 200, so this is the same exact-200 test the other methods write as a
                // literal.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                        StringBuilder json = new StringBuilder();
                        String linea;
                        while ((linea = reader.readLine()) != null) json.append(linea);

                        // The text fields enfermedad, sigla, status and enfermedad_completa are
                        // all required; a missing one throws and nothing is written.
                        JSONArray array = new JSONArray(json.toString());
                        List<ApiEnfermedadEntity> enfermedad = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            ApiEnfermedadEntity enf = new ApiEnfermedadEntity();
                            enf.id = obj.getInt("id");
                            enf.enfermedad = obj.getString("enfermedad");
                            enf.sigla = obj.getString("sigla");
                            enf.status = obj.getString("status");
                            enf.enfermedad_completa = obj.getString("enfermedad_completa");
                            enfermedad.add(enf);
                        }
                        AppDatabase db = AppDatabase.getDatabase(context);
                        // exitoso is set only after this insert returns.
                        db.apienfermedadDao().insertar(enfermedad);
                        exitoso = true;
                    }
                    conn.disconnect();
                }
            } catch (Exception e) {
                Log.e("SYNC_CATALOGOS", "Error sincronizando enfermedades", e);
            } finally {
                if (conn != null) conn.disconnect();
                boolean resultado = exitoso;
                if (callback != null)
                    new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(resultado));
            }
        }).start();
    }

    /**
     * Delegates with a null callback.
     */
    public static void syncViajes(Context context) {
        syncViajes(context, null);
    }

    /**
     * Replaces the harvest trip-code table inside one Room transaction and logs each stage under
     * its own tag for tracing.
     */
    public static void syncViajes(Context context, SyncCallback callback) {
        new Thread(() -> {
            boolean exitoso = false;
            HttpURLConnection conn = null;
            try {
                Log.d("SYNC_VIAJES", "INICIANDO SINCRONIZACIÓN");

                if (!hayInternet(context)) {
                    Log.e("SYNC_VIAJES", "Sin conexión a Internet");
                    return;
                }

                String API_URL = obtenerApiUrl(context);
                // Both null and empty are rejected here and logged before returning; finally still
                // reports false.
                if (API_URL == null || API_URL.isEmpty()) {
                    Log.e("SYNC_VIAJES", "API_URL no configurada");
                    return;
                }

                String urlCompleta = API_URL + "catalogos_codigo_viaje.php";
                Log.d("SYNC_VIAJES", "URL: " + urlCompleta);

                URL url = new URL(urlCompleta);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);

                int responseCode = conn.getResponseCode();
                Log.d("SYNC_VIAJES", "HTTP: " + responseCode);
                // Throwing instead of returning sends a non-200 status through the same catch as
                // network errors, so it is logged with a stack trace and reported as false.
                if (responseCode != 200) throw new Exception("Error HTTP: " + responseCode);

                StringBuilder json = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    String linea;
                    while ((linea = reader.readLine()) != null) json.append(linea);
                }
                // The raw body is logged before parsing, so an unparseable response can still be
                // seen.
                Log.d("SYNC_VIAJES", "RESPUESTA: " + json);

                // Each element needs id, extractora and codigo_viaje; a missing key aborts before
                // the transaction starts.
                JSONArray array = new JSONArray(json.toString());
                List<ApiCosechaEntity> viajes = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    ApiCosechaEntity viaje = new ApiCosechaEntity();
                    viaje.id = obj.getInt("id");
                    viaje.extractora = obj.getString("extractora");
                    viaje.codigo_viaje = obj.getString("codigo_viaje");
                    viajes.add(viaje);
                }
                Log.d("SYNC_VIAJES", "REGISTROS RECIBIDOS: " + viajes.size());

                AppDatabase db = AppDatabase.getDatabase(context);
                // runInTransaction commits the delete and the insert together and rolls both back
                // if either throws, so a failed write leaves the previous trip codes in place.
                db.runInTransaction(() -> {
                    db.apicosechaDao().eliminarTodas();
                    // With an empty array only the delete commits, leaving the table empty; the
                    // insert is skipped because there is nothing to add.
                    if (!viajes.isEmpty()) {
                        db.apicosechaDao().insertar(viajes);
                    }
                });
                Log.d("SYNC_VIAJES", "GUARDADO CORRECTAMENTE EN ROOM");
                // Reached only after the transaction has committed.
                exitoso = true;

            } catch (Exception e) {
                Log.e("SYNC_VIAJES", "ERROR EN SINCRONIZACIÓN", e);
            } finally {
                if (conn != null) conn.disconnect();
                // ✅ siempre llama al callback, incluso si falla
                if (callback != null) {
                    boolean resultado = exitoso;
                    new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(resultado));
                }
            }
        }).start();
    }
    /**
     * Delegates with a null callback.
     */
    public static void syncEstaciones(Context context) {
        syncEstaciones(context, null);
    }

    /**
     * Replaces the station table with the server's list, logging the body and each mapped station.
     */
    public static void syncEstaciones(Context context, SyncCallback callback) {
        new Thread(() -> {
            boolean exitoso = false;
            HttpURLConnection conn = null;
            try {
                if (!hayInternet(context)) return;
                String API_URL = obtenerApiUrl(context);
                if (API_URL == null) return;

                String urlCompleta = API_URL + "catalogos_estaciones.php";
                Log.d("SYNC_CATALOGOS", "Estaciones URL: " + urlCompleta);

                URL url = new URL(urlCompleta);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);

                // The status is read once and kept, so the log in the else branch reuses the same
                // value.
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    try (BufferedReader reader = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()))) {
                        StringBuilder json = new StringBuilder();
                        String linea;
                        while ((linea = reader.readLine()) != null) json.append(linea);

                        Log.d("SYNC_CATALOGOS", "Estaciones JSON: " + json);

                        JSONArray array = new JSONArray(json.toString());
                        List<ApiEstacionEntity> estaciones = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            ApiEstacionEntity e = new ApiEstacionEntity();
                            e.id = obj.getInt("id");
                            // The JSON key cod_plantacion fills the field named plantacion; the
                            // names differ between the API and the entity.
                            e.plantacion = obj.getInt("cod_plantacion");
                            e.estacion = obj.getString("estacion");
                            estaciones.add(e);
                            Log.d("SYNC_CATALOGOS", "ESTACION → id=" + e.id
                                    + " | cod_plantacion=" + e.plantacion
                                    + " | estacion=" + e.estacion);
                        }

                        AppDatabase db = AppDatabase.getDatabase(context);
                        // The delete happens only after the full parse; it and the insert are two
                        // separate DAO calls.
                        db.apiEstacionDao().eliminarTodas();
                        db.apiEstacionDao().insertar(estaciones);
                        Log.d("SYNC_CATALOGOS", "Estaciones sincronizadas: " + estaciones.size());
                        // Set after both writes and the count log.
                        exitoso = true;
                    }
                    conn.disconnect();
                } else {
                    Log.e("SYNC_CATALOGOS", "Error HTTP estaciones: " + responseCode);
                    conn.disconnect();
                }

            } catch (Exception e) {
                Log.e("SYNC_CATALOGOS", "Error sincronizando estaciones", e);
            } finally {
                if (conn != null) conn.disconnect();
                boolean resultado = exitoso;
                if (callback != null)
                    new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(resultado));
            }
        }).start();
    }

    /**
     * Delegates with a null callback.
     */
    public static void syncSeveridades(Context context) {
        syncSeveridades(context, null);
    }

    /**
     * Downloads severity levels for diseases, adds them with insertar without clearing, then reads
     * the table back purely for logging.
     */
    public static void syncSeveridades(Context context, SyncCallback callback) {
        new Thread(() -> {
            boolean exitoso = false;
            HttpURLConnection conn = null;
            try {
                if (!hayInternet(context)) return;
                String API_URL = obtenerApiUrl(context);
                if (API_URL == null) return;

                String urlCompleta = API_URL + "catalogos_severidad.php";
                Log.d("SYNC_CATALOGOS", "Severidades URL: " + urlCompleta);

                URL url = new URL(urlCompleta);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);

                // Only status 200 is parsed; other statuses are logged and reported as false.
                if (conn.getResponseCode() == 200) {
                    try (BufferedReader reader = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()))) {
                        StringBuilder json = new StringBuilder();
                        String linea;
                        while ((linea = reader.readLine()) != null) json.append(linea);

                        Log.d("SYNC_CATALOGOS", "Severidades JSON: " + json);

                        JSONArray array = new JSONArray(json.toString());
                        List<ApiSeveridadEntity> severidades = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            ApiSeveridadEntity s = new ApiSeveridadEntity();
                            s.id = obj.getInt("id");
                            s.enfermedad_id = obj.getInt("enfermedad_id");
                            s.codigo = obj.getString("codigo");
                            s.nombre = obj.getString("nombre");
                            // descripcion is the one optional field here: a missing key stores an
                            // empty string instead of aborting the batch.
                            s.descripcion = obj.optString("descripcion", "");
                            // orden must be present and numeric; getInt throws otherwise and the
                            // whole list is dropped.
                            s.orden = obj.getInt("orden");
                            s.status = obj.getString("status");
                            severidades.add(s);
                        }

                        AppDatabase db = AppDatabase.getDatabase(context);

                        Log.d("SYNC_CATALOGOS", "ANTES INSERTAR - lista recibida: " + severidades.size());

                        // The insert is the only write, so existing severities are not removed
                        // first.
                        db.apiSeveridadDao().insertar(severidades);
                        // Set right after the insert and before the read-back, so an exception
                        // from contar or obtenerTodasDirecto is logged but the callback still gets
                        // true, because the data is already stored.
                        exitoso = true;

                        // The count and the full dump below only feed the debug log; they do not
                        // affect the result.
                        int cantidadRoom = db.apiSeveridadDao().contar();
                        Log.d("SYNC_CATALOGOS", "DESPUES INSERTAR - registros en Room: " + cantidadRoom);

                        List<ApiSeveridadEntity> verificadas = db.apiSeveridadDao().obtenerTodasDirecto();
                        for (ApiSeveridadEntity sev : verificadas) {
                            Log.d("SYNC_CATALOGOS", "ROOM → id=" + sev.id
                                    + " enfermedad_id=" + sev.enfermedad_id
                                    + " codigo=" + sev.codigo
                                    + " nombre=" + sev.nombre);
                        }
                    }
                    conn.disconnect();
                } else {
                    Log.e("SYNC_CATALOGOS", "Error HTTP severidades: " + conn.getResponseCode());
                    conn.disconnect();
                }

            } catch (Exception e) {
                Log.e("SYNC_CATALOGOS", "Error sincronizando severidades", e);
            } finally {
                if (conn != null) conn.disconnect();
                boolean resultado = exitoso;
                if (callback != null)
                    new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(resultado));
            }
        }).start();
    }

    // Método simple sin callback
    public static void syncPlaga(Context context) {
        // Delegates with a null callback.
        syncPlaga(context, null);
    }

    /**
     * Downloads pests and adds them with insertar without clearing. A non-200 status is not logged
     * and reports false.
     */
    public static void syncPlaga(Context context, SyncCallback callback) {
        new Thread(() -> {
            boolean exitoso = false;
            HttpURLConnection conn = null;
            try {
                if (!hayInternet(context)) return;
                String API_URL = obtenerApiUrl(context);
                if (API_URL == null) return;

                String urlCompleta = API_URL + "catalogos_plagas.php";
                URL url = new URL(urlCompleta);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);

                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                        StringBuilder json = new StringBuilder();
                        String linea;
                        while ((linea = reader.readLine()) != null) json.append(linea);

                        // plaga, sigla, status and plaga_completa are all required; any missing
                        // key aborts the batch.
                        JSONArray array = new JSONArray(json.toString());
                        List<ApiPlagaEntity> plaga = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            ApiPlagaEntity plg = new ApiPlagaEntity();
                            plg.id = obj.getInt("id");
                            plg.plaga = obj.getString("plaga");
                            plg.sigla = obj.getString("sigla");
                            plg.status = obj.getString("status");
                            plg.plaga_completa = obj.getString("plaga_completa");
                            plaga.add(plg);
                        }

                        AppDatabase db = AppDatabase.getDatabase(context);
                        // exitoso follows only after this insert returns.
                        db.apiplagaDao().insertar(plaga);
                        exitoso = true;
                    }
                    conn.disconnect();
                }
            } catch (Exception e) {
                Log.e("SYNC_CATALOGOS", "Error sincronizando plagas", e);
            } finally {
                if (conn != null) conn.disconnect();
                boolean resultado = exitoso;
                if (callback != null)
                    new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(resultado));
            }
        }).start();
    }

    // Método simple sin callback
    public static void syncEstados(Context context) {
        // Delegates with a null callback.
        syncEstados(context, null);
    }

    /**
     * Downloads states and adds them with insertar without clearing. A non-200 status is neither
     * logged nor written and reports false.
     */
    public static void syncEstados(Context context, SyncCallback callback) {
        new Thread(() -> {
            boolean exitoso = false;
            HttpURLConnection conn = null;
            try {
                if (!hayInternet(context)) return;
                String API_URL = obtenerApiUrl(context);
                if (API_URL == null) return;

                String urlCompleta = API_URL + "catalogos_estados.php";
                URL url = new URL(urlCompleta);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);

                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                        StringBuilder json = new StringBuilder();
                        String linea;
                        while ((linea = reader.readLine()) != null) json.append(linea);

                        // estado, sigla, status and estado_completo are all required; one missing
                        // key leaves the table unchanged.
                        JSONArray array = new JSONArray(json.toString());
                        List<ApiEstadosEntity> estados = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            ApiEstadosEntity est = new ApiEstadosEntity();
                            est.id = obj.getInt("id");
                            est.estado = obj.getString("estado");
                            est.sigla = obj.getString("sigla");
                            est.status = obj.getString("status");
                            est.estado_completo = obj.getString("estado_completo");
                            estados.add(est);
                        }

                        AppDatabase db = AppDatabase.getDatabase(context);
                        db.apiestadosDao().insertar(estados);
                        exitoso = true;
                    }
                    conn.disconnect();
                }
            } catch (Exception e) {
                Log.e("SYNC_CATALOGOS", "Error sincronizando estados", e);
            } finally {
                if (conn != null) conn.disconnect();
                boolean resultado = exitoso;
                if (callback != null)
                    new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(resultado));
            }
        }).start();
    }

    /**
     * Downloads the asset list without any callback and is not part of the sincronizarCatalogos
     * chain. It is tolerant of missing fields: only id is required.
     */
    public static void syncActivos(Context context) {
        new Thread(() -> {
            // The connectivity check runs before the try, so going offline returns before any
            // connection is opened.
            if (!hayInternet(context)) {
                Log.w("SYNC_CATALOGOS", "Sin internet para descargar activos");
                return;
            }

            HttpURLConnection conn = null;

            try {
                String apiUrl = obtenerApiUrl(context);
                if (apiUrl == null) return;

                String urlCompleta = apiUrl + "catalogos_list_activos.php";
                Log.d("SYNC_CATALOGOS", "Activos URL: " + urlCompleta);

                URL url = new URL(urlCompleta);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Asks the server for JSON explicitly; only this method and syncLaboresTractor
                // send an Accept header.
                conn.setRequestProperty("Accept", "application/json");

                int codigo = conn.getResponseCode();

                // A non-200 status is logged and returns, and finally disconnects.
                if (codigo != 200) {
                    Log.e("SYNC_CATALOGOS", "Error HTTP descargando activos: " + codigo);
                    return;
                }

                StringBuilder json = new StringBuilder();

                try (
                        BufferedReader reader =
                                new BufferedReader(
                                        new InputStreamReader(
                                                conn.getInputStream(),
                                                "UTF-8"
                                        )
                                )
                ) {
                    String linea;

                    while ((linea = reader.readLine()) != null) {
                        json.append(linea);
                    }
                }

                JSONArray array = new JSONArray(json.toString());

                List<ApiListActivosEntity> lista = new ArrayList<>();

                for (int i = 0; i < array.length(); i++) {

                    JSONObject obj = array.getJSONObject(i);

                    ApiListActivosEntity activo = new ApiListActivosEntity();

                    activo.id = obj.getInt("id");
                    // optString returns "" for a missing key, so a record lacking codigo, marca or
                    // any other text field is still stored, with that field empty.
                    activo.codigo = obj.optString("codigo", "");
                    activo.nombre = obj.optString("nombre", "");
                    activo.categoria = obj.optString("categoria", "");
                    activo.marca = obj.optString("marca", "");
                    activo.modelo = obj.optString("modelo", "");
                    activo.serial = obj.optString("serial", "");

                    // Same null handling as formulario in the products: an absent or null
                    // plantacion is stored as null, a number is stored as is.
                    if (obj.isNull("plantacion")) {
                        activo.plantacion = null;
                    } else {
                        activo.plantacion = obj.getInt("plantacion");
                    }

                    activo.estado = obj.optString("estado", "");
                    activo.fecha_compra = obj.optString("fecha_compra", "");
                    activo.status = obj.optString("status", "");
                    activo.observaciones = obj.optString("observaciones", "");

                    lista.add(activo);
                }

                // An empty array returns before any database call, so the assets already stored
                // stay untouched.
                if (lista.isEmpty()) {
                    Log.w("SYNC_CATALOGOS", "La API de activos devolvió cero registros.");
                    return;
                }

                AppDatabase db = AppDatabase.getDatabase(context);
                // The insert is the only write; earlier rows are not cleared.
                db.apiListActivosDao().insertar(lista);

                // The count and the per-row dump below are read back only for the debug log.
                Log.d(
                        "SYNC_CATALOGOS",
                        "Total activos en Room: " +
                                db.apiListActivosDao().contarActivos()
                );

                List<ApiListActivosEntity> activos =
                        db.apiListActivosDao().obtenerTodosDirecto();

                for (ApiListActivosEntity activo : activos) {
                    Log.d(
                            "SYNC_CATALOGOS",
                            "ID=" + activo.id +
                                    " | Nombre=" + activo.nombre +
                                    " | Categoría=" + activo.categoria +
                                    " | Plantación=" + activo.plantacion +
                                    " | Estado=" + activo.estado +
                                    " | Status=" + activo.status
                    );
                }

            } catch (Exception e) {
                Log.e("SYNC_CATALOGOS", "Error sincronizando activos", e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

        }).start();
    }

    /**
     * Downloads tractor work types without any callback and is not part of the
     * sincronizarCatalogos chain; only id is required in each element.
     */
    public static void syncLaboresTractor(Context context) {
        new Thread(() -> {
            // As in syncActivos, the offline check sits outside the try and returns before a
            // connection exists.
            if (!hayInternet(context)) {
                Log.w("SYNC_CATALOGOS", "Sin internet para descargar labores");
                return;
            }

            HttpURLConnection conn = null;

            try {
                String apiUrl = obtenerApiUrl(context);
                if (apiUrl == null) return;

                String urlCompleta = apiUrl + "catalogos_list_labores_tractor.php";
                Log.d("SYNC_CATALOGOS", "Labores tractor URL: " + urlCompleta);

                URL url = new URL(urlCompleta);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestProperty("Accept", "application/json");

                int codigo = conn.getResponseCode();

                // A non-200 status is logged and returns; finally disconnects.
                if (codigo != 200) {
                    Log.e("SYNC_CATALOGOS", "Error HTTP descargando labores: " + codigo);
                    return;
                }

                StringBuilder json = new StringBuilder();

                try (
                        BufferedReader reader =
                                new BufferedReader(
                                        new InputStreamReader(
                                                conn.getInputStream(),
                                                "UTF-8"
                                        )
                                )
                ) {
                    String linea;

                    while ((linea = reader.readLine()) != null) {
                        json.append(linea);
                    }
                }

                JSONArray array = new JSONArray(json.toString());

                List<ApiLaborTractorEntity> lista = new ArrayList<>();

                for (int i = 0; i < array.length(); i++) {

                    JSONObject obj = array.getJSONObject(i);

                    ApiLaborTractorEntity labor = new ApiLaborTractorEntity();

                    labor.id = obj.getInt("id");
                    // nombre and status fall back to "" when missing, so only a missing id aborts
                    // the batch.
                    labor.nombre = obj.optString("nombre", "");
                    labor.status = obj.optString("status", "");

                    lista.add(labor);
                }

                // An empty array skips the database entirely, keeping whatever labors were stored
                // before.
                if (lista.isEmpty()) {
                    Log.w("SYNC_CATALOGOS", "La API de labores devolvió cero registros.");
                    return;
                }

                AppDatabase db = AppDatabase.getDatabase(context);
                // Added with insertar only; nothing is cleared beforehand.
                db.apiLaborTractorDao().insertar(lista);

                Log.i("SYNC_CATALOGOS", "Labores de tractor sincronizadas: " + lista.size());

            } catch (Exception e) {
                Log.e("SYNC_CATALOGOS", "Error sincronizando labores de tractor", e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

        }).start();
    }

    /**
     * Runs the ten catalog syncs in sequence and returns at once. The first onProgress, with 0 and
     * "Plantaciones y lotes", is called on the caller's thread before any download starts. Every
     * later progress call and onComplete run on the main looper, because each step is driven by a
     * callback posted there.
     */
    public static void sincronizarCatalogos(Context context, ProgressCallback progressCallback) {
        // The workers keep the context on background threads after this method returns; the
        // application context lives for the whole process, unlike an activity passed in.
        Context appContext = context.getApplicationContext();

        // nombres and tareas are matched by index and both have ten entries. A new catalog must be
        // added to both at the same position, or progress shows the wrong name, or nombres[indice]
        // throws ArrayIndexOutOfBoundsException if it is shorter.
        String[] nombres = {
                "Plantaciones y lotes", "Operarios", "Enfermedades",
                "Severidades", "Plagas", "Estados", "Trampas",
                "Productos", "Estaciones", "Viaje"
        };

        // Each lambda calls the callback overload, so its completion can trigger the next step.
        // syncActivos and syncLaboresTractor have no such overload and are not in this list.
        CatalogoSync[] tareas = {
                (ctx, cb) -> syncPlantaciones(ctx, cb),
                (ctx, cb) -> syncOperarios(ctx, cb),
                (ctx, cb) -> syncEnfermedad(ctx, cb),
                (ctx, cb) -> syncSeveridades(ctx, cb),
                (ctx, cb) -> syncPlaga(ctx, cb),
                (ctx, cb) -> syncEstados(ctx, cb),
                (ctx, cb) -> syncPlantacionesTrampas(ctx, cb),
                (ctx, cb) -> syncProductosPolinizacion(ctx, cb),
                (ctx, cb) -> syncEstaciones(ctx, cb),
                (ctx, cb) -> syncViajes(ctx, cb)
        };

        // Starts the chain at index 0; the rest is driven by the callbacks.
        ejecutarCatalogo(appContext, tareas, nombres, progressCallback, 0);
    }

    // Ejecuta los catálogos uno tras otro, avanzando al terminar cada uno
    private static void ejecutarCatalogo(Context context, CatalogoSync[] tareas,
                                         String[] nombres, ProgressCallback progressCallback, int indice) {
        // Ends the chain once every task has reported. With an empty tareas array this fires
        // onComplete at once.
        if (indice >= tareas.length) {
            if (progressCallback != null) progressCallback.onComplete();
            return;
        }

        if (progressCallback != null) {
            // Integer division floors the share already finished: with 10 tasks, index 3 gives 30;
            // with 3 tasks, index 1 gives 33.
            int progreso = indice * 100 / tareas.length;
            progressCallback.onProgress(progreso, nombres[indice]);
        }

        // The chain advances only when the task calls back, so each task must call its callback
        // exactly once or the sequence stalls. exito is ignored, so a failed catalog still
        // advances the chain. Each next step runs in a fresh main-looper message, so the recursion
        // does not deepen the stack.
        tareas[indice].ejecutar(context, exito -> {
            // Counts the current task as done: with 10 tasks, index 9 reports 100 just before the
            // final call to onComplete.
            int progreso2 = (indice + 1) * 100 / tareas.length;
            if (progressCallback != null) progressCallback.onProgress(progreso2, nombres[indice]);
            ejecutarCatalogo(context, tareas, nombres, progressCallback, indice + 1);
        });
    }

    /**
     * Matches the two-argument overloads' shape, so the lambdas can be stored in one array and
     * called uniformly by index.
     */
    private interface CatalogoSync {
        void ejecutar(Context context, SyncCallback callback);
    }

    /**
     * True when an active network reports itself connected. That does not mean the company server
     * is reachable; an unreachable server surfaces later as an exception in the caller's catch.
     */
    private static boolean hayInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null with no active network, which the null check turns
        // into false.
        return netInfo != null && netInfo.isConnected();
    }
}
