/*
 * Checks a remote JSON descriptor for a newer build of the installed app and, when one exists,
 * walks the user through downloading and installing it. comprobarActualizacion fetches the
 * descriptor on a worker thread and posts the offer dialog to the main thread. Accepting the offer
 * calls descargarEInstalar, which checks the install-packages permission before descargarAPK
 * streams the APK to app-specific storage and updates a progress dialog. The downloaded file is
 * then matched against the installed package name and signers, and instalarAPK hands it to the
 * system installer through a FileProvider URI. The progress dialog and bar are static fields
 * shared by the UI helpers: mostrarProgreso sets them and cerrarDialogoProgreso clears them.
 */
package com.fenrifen.vosk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

public class ActualizadorApp {

    private static final String TAG = "ACTUALIZADOR";

    /**
     * Descriptor endpoint. Its JSON must carry versionCode, versionName and url, and may carry
     * obligatoria and mensaje.
     */
    private static final String VERSION_URL =
            "https://updates.example/apk/version.json";
    /**
     * Hold the most recent progress dialog and its bar so later main-thread posts can reach them.
     * cerrarDialogoProgreso nulls both, which turns any late progress update into a no-op.
     */
    private static AlertDialog progresoDialog;
    private static ProgressBar progressBar;

    /**
     * Runs the whole check on a new thread because HttpURLConnection blocks; the activity's UI is
     * touched again only through the main-looper post. Every failure is logged and swallowed, so
     * the caller gets no result either way.
     */
    public static void comprobarActualizacion(Activity activity) {

        new Thread(() -> {

            HttpURLConnection conn = null;

            try {

                URL url = new URL(VERSION_URL);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                // A non-200 status only logs and returns; the finally block still disconnects.
                int status = conn.getResponseCode();

                if (status != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "Servidor respondió: " + status);
                    return;
                }

                InputStream is = conn.getInputStream();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int read;

                // Reads the whole body into memory in 1 KB chunks until read returns -1, then
                // decodes it as UTF-8.
                while ((read = is.read(buffer)) != -1) {
                    data.write(buffer, 0, read);
                }

                is.close();

                JSONObject json = new JSONObject(new String(data.toByteArray(), StandardCharsets.UTF_8));

                // getInt and getString throw JSONException when versionCode, versionName or url is
                // missing, and the catch below logs it. obligatoria defaults to false and mensaje
                // to a stock text.
                int versionServidor = json.getInt("versionCode");
                String versionName = json.getString("versionName");
                String apkUrl = json.getString("url");
                boolean obligatoria = json.optBoolean("obligatoria", false);
                String mensaje = json.optString("mensaje", "Hay una nueva versión disponible.");

                PackageInfo pInfo = activity.getPackageManager()
                        .getPackageInfo(activity.getPackageName(), 0);

                int versionActual = pInfo.versionCode;

                Log.d(TAG, "Versión instalada: " + versionActual);
                Log.d(TAG, "Versión servidor: " + versionServidor);

                // Plain integer comparison: with 41 installed and 42 on the server the dialog is
                // offered, while an equal or lower server code does nothing.
                if (versionServidor > versionActual) {

                    // Dialogs must be built on the UI thread, so the offer is posted to the main
                    // looper instead of being shown from this worker.
                    new Handler(Looper.getMainLooper()).post(() ->
                            mostrarDialogoActualizacion(
                                    activity,
                                    versionName,
                                    apkUrl,
                                    obligatoria,
                                    mensaje
                            )
                    );

                }

            } catch (Exception e) {
                Log.e(TAG, "Error comprobando actualización", e);
            } finally {
                // Runs on every exit path, including the early return for a bad status.
                if (conn != null) conn.disconnect();
            }

        }).start();
    }

    /**
     * Builds the download dialog in code and must run on the main thread. It cannot be cancelled,
     * and its views are stored in the statics so actualizarProgreso and cerrarDialogoProgreso can
     * find them later.
     */
    private static void mostrarProgreso(Activity activity) {

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(60, 30, 60, 30);

        TextView texto = new TextView(activity);
        texto.setText("Descargando actualización...");
        texto.setTextSize(18);
        texto.setTypeface(null, android.graphics.Typeface.BOLD);

        // The horizontal style attribute passed to the three-argument constructor is what makes
        // this a determinate 0–100 bar instead of the default spinner.
        progressBar = new ProgressBar(
                activity,
                null,
                android.R.attr.progressBarStyleHorizontal
        );

        progressBar.setMax(100);
        progressBar.setProgress(0);

        // LayoutParams sizes are raw pixels, so the bar is 60 px tall whatever the screen density.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        60
                );
        params.topMargin = 30;

        layout.addView(texto);
        layout.addView(progressBar, params);

        progresoDialog = new AlertDialog.Builder(activity)
                .setTitle("🌴🔄 Actualizando MI CULTIVO...")
                .setView(layout)
                .setCancelable(false)
                .create();

        progresoDialog.show();
    }

    /**
     * Shows the offer. When obligatoria is true there is no dismiss button and cancelling is
     * turned off, so ACTUALIZAR is the only button.
     */
    private static void mostrarDialogoActualizacion(
            Activity activity,
            String versionName,
            String apkUrl,
            boolean obligatoria,
            String mensaje
    ) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle("Nueva versión disponible");

        builder.setMessage(
                "MI CULTIVO "
                        + versionName
                        + "\n\n"
                        + mensaje
        );

        builder.setPositiveButton(
                "ACTUALIZAR",
                (dialog, which) -> descargarEInstalar(activity, apkUrl)
        );

        if (!obligatoria) {
            builder.setNegativeButton("Ahora no", null);
        }

        AlertDialog dialog = builder.create();
        // Applied to the built dialog so the back key and outside taps follow the same rule as the
        // missing negative button.
        dialog.setCancelable(!obligatoria);
        dialog.show();
    }
    /**
     * The null check drops progress posts that arrive after cerrarDialogoProgreso has run.
     */
    private static void actualizarProgreso(int porcentaje) {
        if (progressBar != null) {
            progressBar.setProgress(porcentaje);
        }
    }
    /**
     * Clears both statics even when the dialog was not showing, so any queued progress update
     * afterwards does nothing.
     */
    private static void cerrarDialogoProgreso() {
        if (progresoDialog != null && progresoDialog.isShowing()) {
            progresoDialog.dismiss();
        }

        progresoDialog = null;
        progressBar = null;
    }
    /**
     * Called from the ACTUALIZAR button on the main thread. Without install permission it only
     * shows a dialog pointing to the settings screen and returns; nothing resumes the download
     * afterwards, so the user has to tap ACTUALIZAR again.
     */
    private static void descargarEInstalar(Activity activity, String apkUrl) {

        Log.d(TAG, "Descarga solicitada: " + apkUrl);

        // =====================================================
        // VERIFICAR PERMISO INSTALAR APPS
        // =====================================================
        boolean permitido =
                activity.getPackageManager()
                        .canRequestPackageInstalls();

        if (!permitido) {

            Log.d(TAG, "No tiene permiso para instalar APK");

            AlertDialog.Builder builder =
                    new AlertDialog.Builder(activity);

            builder.setTitle("Permiso necesario");

            builder.setMessage(
                    "Para actualizar MI CULTIVO debes permitir la instalación de aplicaciones desde esta aplicación."
            );

            builder.setPositiveButton(
                    "ABRIR PERMISO",
                    (dialog, which) -> {
                        // If the per-app unknown-sources screen cannot be opened, the general
                        // security settings screen is opened instead.
                        try {
                            Intent intent = new Intent(
                                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                    Uri.parse("package:"
                                            + activity.getPackageName())
                            );
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Log.e(TAG, "No se pudo abrir permiso", e);
                            Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                            activity.startActivity(intent);
                        }

                    }
            );

            builder.setNegativeButton("CANCELAR", null);

            builder.show();
            return;
        }
        descargarAPK(activity,apkUrl);
    }

    /**
     * Queues the progress dialog on the main looper, then streams the APK on a new worker thread.
     * Every failure path closes that dialog and shows an error dialog containing the exception
     * message.
     */
    private static void descargarAPK(Activity activity, String apkUrl) {
        new Handler(Looper.getMainLooper()).post(() ->
                mostrarProgreso(activity)
        );
        new Thread(() -> {

            HttpURLConnection connection = null;
            InputStream input = null;
            FileOutputStream output = null;

            try {

                // =====================================================
                // CONEXIÓN CON EL SERVIDOR
                // =====================================================

                URL url = new URL(apkUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(10000);   // 10 segundos
                connection.setReadTimeout(30000);      // 30 segundos
                connection.connect();

                int responseCode = connection.getResponseCode();

                // A non-200 status is turned into an exception so it reaches the same error dialog
                // as I/O failures.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw new Exception("Servidor respondió: " + responseCode);
                }

                // getContentLength returns -1 when the server sends no length, and then the bar
                // stays at 0 for the whole download.
                int fileLength = connection.getContentLength();

                Log.d(TAG, "Tamaño APK: " + fileLength + " bytes");

                // =====================================================
                // ARCHIVO DE DESTINO
                // =====================================================

                File apkFile = new File(
                        activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                        "Fenrifen_update.apk"
                );

                if (apkFile.exists()) {
                    apkFile.delete();
                }

                // =====================================================
                // DESCARGA REAL
                // =====================================================

                input = new BufferedInputStream(connection.getInputStream());
                output = new FileOutputStream(apkFile);

                byte[] buffer = new byte[8192];

                int bytesRead;
                long total = 0;

                while ((bytesRead = input.read(buffer)) != -1) {

                    output.write(buffer, 0, bytesRead);

                    total += bytesRead;
                    if (fileLength > 0) {

                        // total is a long, so total * 100 does not overflow for large files; for
                        // example, 3,500,000 of 7,000,000 bytes gives 50.
                        int progress = (int) (total * 100 / fileLength);

                        // One post per chunk of up to 8 KB; progress is a fresh local on each
                        // pass, so each lambda captures its own value.
                        new Handler(Looper.getMainLooper()).post(() ->
                                actualizarProgreso(progress)
                        );

                    }
                }

                output.flush();

                // =====================================================
                // CERRAR RECURSOS
                // =====================================================

                input.close();
                // The file is closed before the signature check so PackageManager parses the
                // complete archive; the second close in finally has no effect.
                output.close();
                connection.disconnect();

                // =====================================================
                // COMPROBAR PAQUETE Y FIRMA DEL APK
                // =====================================================

                if (!firmaCoincide(activity, apkFile)) {
                    // A mismatch deletes the file and throws, so the message appears in the error
                    // dialog below.
                    apkFile.delete();
                    throw new Exception("El archivo descargado no corresponde a MI CULTIVO.");
                }

                // =====================================================
                // INSTALAR APK EN EL HILO PRINCIPAL
                // =====================================================

                new Handler(Looper.getMainLooper()).post(() -> {
                    // The progress dialog is closed before the installer opens; both run on the UI
                    // thread.
                    cerrarDialogoProgreso();
                    instalarAPK(activity, apkFile);
                });

            } catch (Exception e) {

                Log.e(TAG, "Error descargando APK", e);

                new Handler(Looper.getMainLooper()).post(() -> {
                    cerrarDialogoProgreso();
                    new AlertDialog.Builder(activity)
                            .setTitle("Error")
                            .setMessage(
                                    "No se pudo descargar la actualización.\n\n"
                            + e.getMessage()
                            )
                            .setPositiveButton("OK", null)
                            .show();
                });

            } finally {

                // Errors while closing are ignored here so that disconnect still runs.
                try {
                    if (input != null) input.close();
                    if (output != null) output.close();
                } catch (Exception ignored) {}

                if (connection != null)
                    connection.disconnect();
            }

        }).start();
    }
    /**
     * Returns true only when the archive parses, has at least one signature, declares the same
     * package name as the running app, and has exactly the installed app's set of signatures. Any
     * exception gives false.
     */
    private static boolean firmaCoincide(Activity activity, File apkFile) {
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo archivo = pm.getPackageArchiveInfo(
                    apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archivo == null || archivo.signatures == null
                    || archivo.signatures.length == 0
                    || !activity.getPackageName().equals(archivo.packageName)) {
                return false;
            }
            PackageInfo instalado = pm.getPackageInfo(
                    activity.getPackageName(), PackageManager.GET_SIGNATURES);
            // Set comparison ignores order: installed {A} against archive {A, B} fails, while {A,
            // B} against {B, A} passes.
            return instalado.signatures != null
                    && instalado.signatures.length > 0
                    && new HashSet<>(Arrays.asList(instalado.signatures))
                    .equals(new HashSet<>(Arrays.asList(archivo.signatures)));
        } catch (Exception e) {
            Log.e(TAG, "Error comprobando firma del APK", e);
            return false;
        }
    }
    /**
     * Standalone prompt that callers can show ahead of any update; it does nothing when the
     * permission is already granted. Unlike descargarEInstalar, it has no fallback to the security
     * settings screen.
     */
    public static void verificarPermisoInstalacion(Activity activity) {

        boolean permitido =
                activity.getPackageManager().canRequestPackageInstalls();

        if (!permitido) {

            new AlertDialog.Builder(activity)
                    .setTitle("Permiso para actualizaciones")
                    .setMessage(
                            "MI CULTIVO necesita permiso para instalar las actualizaciones de la aplicación.\n\n"
                                    + "Activa \"Permitir desde esta fuente\" para poder actualizar MI CULTIVO automáticamente."
                    )
                    .setPositiveButton(
                            "CONFIGURAR",
                            (dialog, which) -> {
                                try {
                                    Intent intent = new Intent(
                                            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                            Uri.parse("package:" + activity.getPackageName())
                                    );
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    Log.e(TAG, "Error abriendo configuración", e);
                                }
                            }
                    )
                    .setNegativeButton("Ahora no", null)
                    .show();
        }
    }
    /**
     * Checks the install permission again because it can change after the download started; if it
     * is missing, shows a toast, opens the settings screen and returns without installing. Any
     * exception ends in a toast.
     */
    private static void instalarAPK(Activity activity, File apkFile) {

        try {

            Log.d(TAG, "Preparando instalación: "
                    + apkFile.getAbsolutePath());

            // ================================
            // VERIFICAR PERMISO INSTALACIÓN
            // ================================
            boolean permitido =
                    activity.getPackageManager()
                            .canRequestPackageInstalls();

            if (!permitido) {

                Toast.makeText(
                        activity,
                        "Debes permitir instalar aplicaciones desde esta fuente",
                        Toast.LENGTH_LONG
                ).show();

                Intent settingsIntent =
                        new Intent(
                                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                Uri.parse("package:"
                                        + activity.getPackageName())
                        );

                activity.startActivity(settingsIntent);
                return;
            }

            // ================================
            // OBTENER URI SEGURA
            // ================================
            Uri apkUri = FileProvider.getUriForFile(
                    activity,
                    activity.getPackageName()
                            + ".fileprovider",
                    apkFile
            );

            // ================================
            // INTENT INSTALACIÓN
            // ================================
            Intent intent =
                    new Intent(Intent.ACTION_VIEW);

            intent.setDataAndType(
                    apkUri,
                    "application/vnd.android.package-archive"
            );

            // Lets the installer read the content URI, which it could not open without this grant.
            intent.addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
            );

            // Starts the installer in its own task.
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
            );

            Log.d(TAG, "Abriendo instalador Android");

            activity.startActivity(intent);

        } catch (Exception e) {

            Log.e(TAG, "Error instalando APK", e);

            Toast.makeText(
                    activity,
                    "❌ No se pudo abrir el instalador",
                    Toast.LENGTH_LONG
            ).show();
        }
    }
}
