/*
 * Stand-in for the company's PHP backend, its update server and the old sync server, none of
 * which can be had here. Written from what the app sends and reads (the JDK's HTTP server and
 * Gson, nothing else):
 *
 *   GET  /empresa.example/api/validarEmpresa.php?codigo_empresa=C   the company, with its api_url
 *   GET  /<carpeta>/api/catalogos_<nombre>.php                      a catalog from datos.json
 *   POST /<carpeta>/synchronize/<x>.php, /<carpeta>/sync/<x>.php     uploads
 *   POST /sync-server.example/fenrifen/sync/<x>.php                 the old sync server
 *   GET  /updates.example/apk/version.json, /apk/mi-cultivo.apk     the update
 *
 * The fixed https hosts reach it as a first path segment: whoever runs the app maps
 * https://<host>/<path> to http://<this server>/<host>/<path>. Each uploaded record is kept by
 * its uuid (or id_jornada, or its whole content when it has neither), so a record sent again is
 * not stored twice, and it is printed. Run alone: ServidorEmpresa [puerto] [datos.json].
 */
package servidor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executors;

public class ServidorEmpresa {

    private static final Set<String> SUBIDAS = new TreeSet<>(Arrays.asList(
            "synchronize/ablacion.php", "synchronize/controlpc.php", "synchronize/cosecha.php",
            "synchronize/enfermedades.php", "synchronize/maquinaria.php", "synchronize/plagas.php",
            "synchronize/polinizacion.php", "synchronize/produccion.php", "synchronize/product.php",
            "synchronize/rhynchophorus.php", "synchronize/strategus.php", "synchronize/turno.php",
            "synchronize/ubicacion.php", "sync/inventarios.php", "sync/pluviometria.php"));
    private static final Set<String> SYNC_SERVER = new TreeSet<>(Arrays.asList(
            "sync/polinizacion.php", "sync/ubicacion.php", "sync/polinizacion_jornada.php"));

    private final JsonObject datos;
    private final HttpServer http;
    // Stored records per endpoint (the path after the company folder or host), by their key.
    private final Map<String, LinkedHashMap<String, JsonObject>> almacen = new HashMap<>();
    // Endpoints told to fail: status and body to answer instead.
    private final Map<String, Object[]> fallos = new HashMap<>();
    private int versionCode;

    public ServidorEmpresa(int puerto, Path archivoDatos) throws IOException {
        try (Reader r = Files.newBufferedReader(archivoDatos, StandardCharsets.UTF_8)) {
            datos = JsonParser.parseReader(r).getAsJsonObject();
        }
        versionCode = datos.getAsJsonObject("version").get("versionCode").getAsInt();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::atender);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path archivo = Paths.get(args.length > 1 ? args[1] : "stubs/server/datos.json");
        ServidorEmpresa s = new ServidorEmpresa(puerto, archivo);
        System.out.println("[servidor] escuchando en http://127.0.0.1:" + s.puerto());
    }

    public int puerto() {
        return http.getAddress().getPort();
    }

    public void detener() {
        http.stop(0);
    }

    /** The records kept for an endpoint, e.g. "synchronize/turno.php", oldest first. */
    public synchronized List<JsonObject> registros(String endpoint) {
        LinkedHashMap<String, JsonObject> m = almacen.get(endpoint);
        return m == null ? new ArrayList<>() : new ArrayList<>(m.values());
    }

    /** From now on the endpoint (or catalog file) answers this status and body. */
    public synchronized void fallar(String endpoint, int status, String cuerpo) {
        fallos.put(endpoint, new Object[]{status, cuerpo});
    }

    /** The version that version.json announces. */
    public synchronized void publicarVersion(int codigo) {
        versionCode = codigo;
    }

    /** Forgets stored records and failures, and announces the data file's version again. */
    public synchronized void reiniciar() {
        almacen.clear();
        fallos.clear();
        versionCode = datos.getAsJsonObject("version").get("versionCode").getAsInt();
    }

    private void atender(HttpExchange ex) throws IOException {
        try {
            String ruta = ex.getRequestURI().getPath();
            String[] partes = ruta.substring(1).split("/", 2);
            String primero = partes[0];
            String resto = partes.length > 1 ? partes[1] : "";
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");

            if (ruta.equals("/empresa.example/api/validarEmpresa.php")) {
                validarEmpresa(ex, base);
            } else if (ruta.equals("/updates.example/apk/version.json")) {
                version(ex, base);
            } else if (ruta.equals("/apk/mi-cultivo.apk")) {
                apk(ex);
            } else if (primero.equals("sync-server.example") && resto.startsWith("fenrifen/")
                    && SYNC_SERVER.contains(resto.substring("fenrifen/".length()))) {
                subir(ex, resto.substring("fenrifen/".length()));
            } else if (empresaPorCarpeta(primero) != null && SUBIDAS.contains(resto)) {
                subir(ex, resto);
            } else if (empresaPorCarpeta(primero) != null && resto.startsWith("api/catalogos_")) {
                catalogo(ex, resto.substring("api/".length()));
            } else {
                responder(ex, 404, "{\"success\":false,\"message\":\"No existe " + ruta + "\"}");
            }
        } catch (RuntimeException e) {
            responder(ex, 500, "{\"success\":false,\"message\":\"" + e + "\"}");
        } finally {
            ex.close();
        }
    }

    private JsonObject empresaPorCarpeta(String carpeta) {
        for (JsonElement e : datos.getAsJsonArray("empresas")) {
            if (e.getAsJsonObject().get("carpeta").getAsString().equals(carpeta)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void validarEmpresa(HttpExchange ex, String base) throws IOException {
        String codigo = "";
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String par : query.split("&")) {
                if (par.startsWith("codigo_empresa=")) {
                    codigo = URLDecoder.decode(par.substring("codigo_empresa=".length()), "UTF-8");
                }
            }
        }
        for (JsonElement e : datos.getAsJsonArray("empresas")) {
            JsonObject empresa = e.getAsJsonObject().deepCopy();
            if (empresa.get("codigo_empresa").getAsString().equalsIgnoreCase(codigo.trim())) {
                empresa.addProperty("api_url", base + "/" + empresa.get("carpeta").getAsString() + "/api");
                JsonObject r = new JsonObject();
                r.addProperty("ok", true);
                r.add("empresa", empresa);
                responder(ex, 200, r.toString());
                return;
            }
        }
        responder(ex, 404, "{\"ok\":false,\"mensaje\":\"El código " + codigo.replace("\"", "")
                + " no corresponde a ninguna empresa\"}");
    }

    private synchronized void version(HttpExchange ex, String base) throws IOException {
        JsonObject v = datos.getAsJsonObject("version");
        JsonObject r = new JsonObject();
        r.addProperty("versionCode", versionCode);
        r.addProperty("versionName", v.get("versionName").getAsString());
        r.addProperty("url", base + "/apk/mi-cultivo.apk");
        r.addProperty("obligatoria", v.get("obligatoria").getAsBoolean());
        r.addProperty("mensaje", v.get("mensaje").getAsString());
        responder(ex, 200, r.toString());
    }

    private void apk(HttpExchange ex) throws IOException {
        Path archivo = Paths.get(datos.getAsJsonObject("version").get("apk").getAsString());
        byte[] bytes = Files.readAllBytes(archivo);
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void catalogo(HttpExchange ex, String archivo) throws IOException {
        if (fallo(ex, archivo)) {
            return;
        }
        String nombre = archivo.substring("catalogos_".length(), archivo.length() - ".php".length());
        JsonArray filas = datos.getAsJsonObject("catalogos").getAsJsonArray(nombre);
        if (filas == null) {
            responder(ex, 404, "[]");
        } else {
            responder(ex, 200, filas.toString());
        }
    }

    private void subir(HttpExchange ex, String endpoint) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            responder(ex, 405, "{\"success\":false,\"message\":\"Solo POST\"}");
            return;
        }
        if (fallo(ex, endpoint)) {
            return;
        }
        JsonElement cuerpo;
        try {
            cuerpo = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            responder(ex, 400, "{\"success\":false,\"message\":\"JSON inválido\"}");
            return;
        }
        List<JsonElement> items = new ArrayList<>();
        if (cuerpo.isJsonObject() && cuerpo.getAsJsonObject().has("registros")) {
            cuerpo.getAsJsonObject().getAsJsonArray("registros").forEach(items::add);
        } else {
            items.add(cuerpo);
        }
        int procesados = 0;
        int errores = 0;
        synchronized (this) {
            LinkedHashMap<String, JsonObject> guardados = almacen.computeIfAbsent(endpoint, k -> new LinkedHashMap<>());
            for (JsonElement item : items) {
                if (!item.isJsonObject()) {
                    errores++;
                    continue;
                }
                JsonObject registro = item.getAsJsonObject();
                String clave = clave(registro);
                boolean nuevo = !guardados.containsKey(clave);
                if (nuevo) {
                    guardados.put(clave, registro);
                }
                procesados++;
                System.out.println("[servidor] " + endpoint + (nuevo ? " <- " : " (repetido) ") + registro);
            }
        }
        // Records already stored count as processed, so a resend is confirmed like the first send.
        JsonObject r = new JsonObject();
        r.addProperty("success", errores == 0);
        r.addProperty("total", items.size());
        r.addProperty("procesados", procesados);
        r.addProperty("existentes", 0);
        r.addProperty("errores", errores);
        r.addProperty("message", procesados + " de " + items.size() + " registros recibidos");
        responder(ex, 200, r.toString());
    }

    private static String clave(JsonObject registro) {
        for (String campo : new String[]{"uuid", "id_jornada"}) {
            JsonElement v = registro.get(campo);
            if (v != null && v.isJsonPrimitive() && !v.getAsString().isEmpty()) {
                return v.getAsString();
            }
        }
        return new Gson().toJson(registro);
    }

    private synchronized boolean fallo(HttpExchange ex, String endpoint) throws IOException {
        Object[] f = fallos.get(endpoint);
        if (f == null) {
            return false;
        }
        responder(ex, (Integer) f[0], (String) f[1]);
        return true;
    }

    private static void responder(HttpExchange ex, int status, String cuerpo) throws IOException {
        byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
