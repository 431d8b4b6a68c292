/*
 * Stores and reads the company's identity and API settings in one private preference file.
 * guardarEmpresa writes all five values in a single edit. The getters read them back with
 * empty-string or 0 defaults, and eliminarEmpresa wipes the file.
 */
package com.fenrifen.vosk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Company settings live in their own preference file, "empresa_config", apart from
 * "FenriFenPrefs". eliminarEmpresa therefore clears only these keys.
 */
public class EmpresaConfig {
    /**
     * Every method opens this same file name, so all of them share one store.
     */
    private static final String PREFS_NAME = "empresa_config";

    private static final String KEY_EMPRESA_ID = "empresa_id";
    private static final String KEY_EMPRESA_NOMBRE = "empresa_nombre";
    private static final String KEY_CODIGO_EMPRESA = "empresa_codigo";
    private static final String KEY_API_URL = "api_url";
    private static final String KEY_CARPETA = "empresa_carpeta";

    public static void guardarEmpresa(Context context,
                                      int empresaId,
                                      String nombre,
                                      String codigo,
                                      String apiUrl,
                                      String carpeta) {

        SharedPreferences prefs =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // apply makes the values visible to the getters at once and writes them to disk in the
        // background.
        prefs.edit()
                .putInt(KEY_EMPRESA_ID, empresaId)
                .putString(KEY_EMPRESA_NOMBRE, nombre)
                .putString(KEY_CODIGO_EMPRESA, codigo)
                .putString(KEY_API_URL, apiUrl)
                .putString(KEY_CARPETA, carpeta)
                .apply();
    }

    // =========================
    // GETTERS
    // =========================

    // ✅ Verifica que la empresa esté configurada correctamente
    public static boolean estaConfigurada(Context context) {
        // Only the company code decides this, and a code of spaces alone counts as unconfigured.
        // The name, id and URL are not checked.
        String codigo = getCodigoEmpresa(context);
        return codigo != null && !codigo.trim().isEmpty();
    }

    public static int getEmpresaId(Context context) {
        // Returns 0 when no company has been saved.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_EMPRESA_ID, 0);
    }

    public static String getEmpresaNombre(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_EMPRESA_NOMBRE, "");
    }

    public static String getCodigoEmpresa(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_CODIGO_EMPRESA, "");
    }

    public static String obtenerApiUrl(Context context) {

        SharedPreferences prefs =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // An unset value comes back empty with no slash added. Otherwise a value such as api/v1
        // comes back as api/v1/, so callers can append relative paths.
        String url = prefs.getString(KEY_API_URL, "");

        // Asegurar que siempre termine en "/"
        if (url != null && !url.isEmpty() && !url.endsWith("/")) {
            url = url + "/";
        }

        return url;
    }
    public static String getApiUrl(Context context) {
        // Alias that goes through the same slash normalization.
        return obtenerApiUrl(context);
    }

    public static String getCarpeta(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_CARPETA, "");
    }

    public static void eliminarEmpresa(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // clear removes every key in the file, so any key later stored under this file name is
        // wiped too.
        prefs.edit()
                .clear()
                .apply();
    }
}
