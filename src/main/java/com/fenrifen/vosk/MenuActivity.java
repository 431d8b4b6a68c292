/*
 * Main menu screen that first sends an unconfigured install to company setup, then wires the
 * module buttons, asks for permissions and a battery exemption, and downloads catalogs when the
 * last completed download is a day old or older. The catalog download goes through
 * iniciarSincronizacionCatalogos, which opens a non-cancelable progress dialog built by
 * mostrarProgresoCatalogos and updates it from SyncCatalogos callbacks on the UI thread. The
 * finish time is stored in the FenriFenPrefs preferences and read back by the next onCreate. The
 * backup button runs exportarBaseDatosCompleta on a worker thread, which makes a standalone SQLite
 * copy, zips it with agregarArchivoAlZip and hands the ZIP to compartirArchivo. Permission
 * requests form a chain driven by verificarPermisos and onRequestPermissionsResult.
 */
package com.fenrifen.vosk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MenuActivity extends BaseGpsActivity {

    /**
     * Only read in onDestroy, where it is stopped and shut down if non-null.
     */
    private TextToSpeech tts;

    /**
     * These views and the dialog are created by mostrarProgresoCatalogos and stay null until the
     * first sync starts, which is why the sync callbacks null-check each one.
     */
    private ProgressBar barraProgresoCatalogos;
    private TextView textoCatalogoActual;
    private TextView textoPorcentajeCatalogos;
    private AlertDialog dialogoSincronizacion;
    /**
     * Per-instance guard that is set when a sync starts and never cleared, so each MenuActivity
     * instance starts at most one catalog sync, whether from onCreate or from the button.
     */
    private boolean sincronizacionCatalogosIniciada = false;
    /**
     * Static, so it is shared by every MenuActivity instance in the process and is cleared only in
     * onComplete; this stops a recreated activity from starting a second sync while one is still
     * running.
     */
    private static boolean sincronizacionEnCurso = false;
    /**
     * Makes the notification request run at most once per instance, so that a denied notification
     * answer (code 101), which re-enters verificarPermisos, moves on to the other permissions
     * instead of asking again.
     */
    private boolean permisoNotificacionesSolicitado = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a company configuration the menu is not built: setup is opened and this activity
        // is finished, and the return skips setContentView, so none of the findViewById calls
        // below run.
        if (!EmpresaConfig.estaConfigurada(this)) {

            Intent intent = new Intent(this, ConfiguracionEmpresaActivity.class);
            startActivity(intent);

            finish();
            return;
        }

        setContentView(R.layout.activity_menu);

        Button btnActualizarCatalogos = findViewById(R.id.btnActualizarCatalogos);

        btnActualizarCatalogos.setOnClickListener(v -> {

            // The button checks connectivity itself so it can show a toast;
            // iniciarSincronizacionCatalogos repeats the check but only logs.
            if (!hayConexion()) {
                Toast.makeText(
                        this,
                        "No hay conexión a Internet. Conéctate e intenta nuevamente.",
                        Toast.LENGTH_LONG
                ).show();
                return;
            }

            // Does nothing if a sync has already started in this instance or is running anywhere
            // in the process.
            iniciarSincronizacionCatalogos();
        });

        Log.d("EMPRESA_CONFIG", "ID: " + EmpresaConfig.getEmpresaId(this));
        Log.d("EMPRESA_CONFIG", "Nombre: " + EmpresaConfig.getEmpresaNombre(this));
        Log.d("EMPRESA_CONFIG", "Código: " + EmpresaConfig.getCodigoEmpresa(this));
        Log.d("EMPRESA_CONFIG", "API URL: " + EmpresaConfig.getApiUrl(this));
        Log.d("EMPRESA_CONFIG", "Carpeta: " + EmpresaConfig.getCarpeta(this));

        // =====================================================
        // 🔋 Solicitar exclusión de optimización de batería
        // =====================================================
        solicitarExclusionBateria();

        // =====================================================
        // 🔹 Permiso especial para instalar APK
        // =====================================================
        ActualizadorApp.verificarPermisoInstalacion(this);

        // =====================================================
        // 🔹 Verificación de actualización remota
        // =====================================================
        ActualizadorApp.comprobarActualizacion(this);


        LinearLayout btnSanidad = findViewById(R.id.btnSanidad);
        LinearLayout btnPolinizacion = findViewById(R.id.btnPolinizacion);
        LinearLayout btnMaquinaria = findViewById(R.id.btnMaquinaria);
        LinearLayout btnCosecha = findViewById(R.id.btnCosecha);
        LinearLayout btnLabores = findViewById(R.id.btnLabores);
        Button btnSalir = findViewById(R.id.btnSalir);
        Button btnExportarBD = findViewById(R.id.btnExportarBD);

        // The export does its disk work off the UI thread, so the tap returns at once and the
        // result arrives later as a toast.
        btnExportarBD.setOnClickListener(v -> exportarBaseDatosCompleta());

        btnSanidad.setOnClickListener(v -> startActivity(new Intent(MenuActivity.this, MenuSanidadActivity.class)));
        btnPolinizacion.setOnClickListener(v -> startActivity(new Intent(MenuActivity.this, MenuPolinizacionActivity.class)));
        btnMaquinaria.setOnClickListener(v -> startActivity(new Intent(MenuActivity.this, MenuMaquinariaActivity.class)));
        btnCosecha.setOnClickListener(v -> startActivity(new Intent(MenuActivity.this, MenuCosechaActivity.class)));
        btnLabores.setOnClickListener(v -> startActivity(new Intent(MenuActivity.this, MenuLaboresActivity.class)));

        // Both services are stopped before finishAffinity, because finishing the activity stack
        // does not stop started services.
        btnSalir.setOnClickListener(v -> {
            stopService(new Intent(this, ReconocimientoService.class));
            stopService(new Intent(this, CoreForegroundService.class));
            finishAffinity();
        });

        // =====================================================
        // Verificación inicial de permisos
        // =====================================================
        verificarPermisos();

        // =====================================================
        // Sincronización inicial de catálogos si corresponde
        // =====================================================
        boolean correspondeActualizar = false;

        // A stored value of 0, which is also the default when the key is missing, means no sync
        // has ever completed.
        SharedPreferences prefs = getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);
        long ultimaSincronizacion = prefs.getLong("ultima_sincronizacion_catalogos", 0L);
        // 24 hours in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        long intervaloActualizacion = 24L * 60L * 60L * 1000L;
        long tiempoActual = System.currentTimeMillis();

        // Example: a last sync 25 hours ago gives 90,000,000 ms, which is at least 86,400,000, so
        // a sync starts; 23 hours ago gives 82,800,000 and it does not. A clock set back before
        // the stored time gives a negative difference and no sync until the interval passes again.
        if (ultimaSincronizacion == 0L || (tiempoActual - ultimaSincronizacion) >= intervaloActualizacion) {
            correspondeActualizar = true;
        }

        // The timestamp is written only on completion, so a skipped or interrupted sync is retried
        // by the next onCreate.
        if (correspondeActualizar && hayConexion()) {
            iniciarSincronizacionCatalogos();
        } else {
            Log.d("SYNC_CATALOGOS", "No corresponde actualizar o no hay conexión a Internet.");
        }
    }

    /**
     * Both flags are set before the dialog opens, so a second call during the same run returns at
     * once.
     */
    private void iniciarSincronizacionCatalogos() {

        if (sincronizacionCatalogosIniciada || sincronizacionEnCurso) {
            return;
        }

        if (!hayConexion()) {
            Log.d("SYNC_CATALOGOS", "Sin internet. Se omite la sincronización.");
            return;
        }

        sincronizacionCatalogosIniciada = true;
        sincronizacionEnCurso = true;

        // The dialog is built before sincronizarCatalogos is called, so the progress callbacks
        // find its views in place.
        mostrarProgresoCatalogos();

        // Each callback posts its work with runOnUiThread, so views and the flag are touched only
        // on the main thread, whatever thread SyncCatalogos calls from.
        SyncCatalogos.sincronizarCatalogos(
                getApplicationContext(),
                new SyncCatalogos.ProgressCallback() {
                    @Override
                    public void onProgress(int porcentaje, String catalogo) {
                        runOnUiThread(() -> {
                            if (barraProgresoCatalogos != null) {
                                barraProgresoCatalogos.setProgress(porcentaje);
                            }

                            if (textoPorcentajeCatalogos != null) {
                                textoPorcentajeCatalogos.setText(porcentaje + "%");
                            }

                            if (textoCatalogoActual != null) {
                                textoCatalogoActual.setText("Descargando: " + catalogo);
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        runOnUiThread(() -> {
                            // Cleared first so that a later instance can start a new sync; the
                            // instance flag stays set.
                            sincronizacionEnCurso = false;

                            if (barraProgresoCatalogos != null) {
                                // Forced to 100 whatever percentage was last reported.
                                barraProgresoCatalogos.setProgress(100);
                            }

                            if (textoPorcentajeCatalogos != null) {
                                textoPorcentajeCatalogos.setText("100%");
                            }

                            // This timestamp is what the 24-hour check in onCreate reads.
                            getSharedPreferences("FenriFenPrefs", MODE_PRIVATE)
                                    .edit()
                                    .putLong("ultima_sincronizacion_catalogos", System.currentTimeMillis())
                                    .apply();

                            // The dialog may already be dismissed if onDestroy ran first.
                            if (dialogoSincronizacion != null && dialogoSincronizacion.isShowing()) {
                                dialogoSincronizacion.dismiss();
                            }

                            Toast.makeText(
                                    MenuActivity.this,
                                    "Proceso de sincronización de catálogos finalizado",
                                    Toast.LENGTH_SHORT
                            ).show();
                        });
                    }
                }
        );
    }

    /**
     * Builds the dialog content in code: a status line, a 0 to 100 horizontal bar and a percentage
     * label, each kept in a field so the sync callbacks can update it.
     */
    private void mostrarProgresoCatalogos() {

        LinearLayout contenido = new LinearLayout(this);
        contenido.setOrientation(LinearLayout.VERTICAL);

        // 24 dp converted to pixels and truncated; e.g. at density 2.0 this gives 48 px, so 48 px
        // side padding, 24 px top and bottom padding, a 24 px bar margin and 16 px above the
        // percentage.
        int margen = (int) (24 * getResources().getDisplayMetrics().density);

        contenido.setPadding(margen, margen / 2, margen, margen / 2);

        textoCatalogoActual = new TextView(this);
        textoCatalogoActual.setText("Preparando catálogos...");
        textoCatalogoActual.setTextSize(16);
        contenido.addView(
                textoCatalogoActual,
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
        );

        // The progressBarStyleHorizontal style gives a determinate bar that shows setProgress
        // values; the default ProgressBar style is an indeterminate spinner.
        barraProgresoCatalogos = new ProgressBar(
                this,
                null,
                android.R.attr.progressBarStyleHorizontal
        );
        barraProgresoCatalogos.setMax(100);
        barraProgresoCatalogos.setProgress(0);

        LinearLayout.LayoutParams paramsBarra = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        paramsBarra.topMargin = margen / 2;
        contenido.addView(barraProgresoCatalogos, paramsBarra);

        textoPorcentajeCatalogos = new TextView(this);
        textoPorcentajeCatalogos.setText("0%");
        textoPorcentajeCatalogos.setTextSize(15);
        textoPorcentajeCatalogos.setPadding(0, margen / 3, 0, 0);
        contenido.addView(
                textoPorcentajeCatalogos,
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
        );

        // Not cancelable, so neither back nor an outside tap can close it; only onComplete or
        // onDestroy dismiss it.
        dialogoSincronizacion = new AlertDialog.Builder(this)
                .setTitle("Sincronizando FenriFen")
                .setMessage("Descargando catálogos iniciales...")
                .setView(contenido)
                .setCancelable(false)
                .create();

        dialogoSincronizacion.show();
    }

    /**
     * Gives false for a missing ConnectivityManager, no active network, missing capabilities or
     * any exception, so callers treat every doubtful case as offline.
     */
    private boolean hayConexion() {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm == null) {
                return false;
            }

            android.net.Network network = cm.getActiveNetwork();

            if (network == null) {
                return false;
            }

            NetworkCapabilities capacidades = cm.getNetworkCapabilities(network);

            if (capacidades == null) {
                return false;
            }

            // VALIDATED means the system's own connectivity check passed, so a network that
            // reports INTERNET but cannot reach it, such as a captive Wi-Fi, counts as offline.
            return capacidades.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && capacidades.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

        } catch (Exception e) {
            Log.e("SYNC_CATALOGOS", "Error comprobando conexión", e);
            return false;
        }
    }

    private void mostrarAlertaGPS() {
        Toast.makeText(this, "⚠️ Debes activar el GPS para continuar", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * Asks one stage per call: notifications on Android 13+ (code 101), then audio and both
     * location permissions (code 100), then background location on Android 10+ (code 102). Each
     * request returns at once, and onRequestPermissionsResult calls this method again to reach the
     * next stage.
     */
    private void verificarPermisos() {
        String[] permisos = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
        // versions skip straight to the main permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!permisoNotificacionesSolicitado && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {

                permisoNotificacionesSolicitado = true;
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{
                                Manifest.permission.POST_NOTIFICATIONS
                        },
                        101
                );
                return;
            }
        }

        boolean pedirPermisosIniciales = false;

        // A single missing permission is enough to request the whole array again.
        for (String permiso : permisos) {
            if (ContextCompat.checkSelfPermission(this, permiso) != PackageManager.PERMISSION_GRANTED) {
                pedirPermisosIniciales = true;
                break;
            }
        }

        if (pedirPermisosIniciales) {
            ActivityCompat.requestPermissions(this, permisos, 100);
            return;
        }

        // Reached only when all three permissions above are granted, so background location is
        // always asked after foreground location; it is a separate permission from API 29 (Q).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        102
                );
            }
        }
    }

    // =====================================================
    // 📦 Exportar base de datos completa de forma segura
    // =====================================================
    private void exportarBaseDatosCompleta() {

        // The checkpoint, VACUUM and ZIP writing are blocking disk I/O, so they run on a new
        // thread and return to the UI only through runOnUiThread.
        new Thread(() -> {
            // Declared outside the try so that the catch block can remove an empty ZIP.
            File zipFile = null;

            try {
                Log.d("BACKUP_DB", "========== INICIO EXPORTACIÓN ==========");

                AppDatabase db = AppDatabase.getDatabase(getApplicationContext());

                // =====================================================
                // 🔹 1. Forzar escritura desde WAL hacia el archivo principal
                // =====================================================
                SupportSQLiteDatabase sqliteDb = db.getOpenHelper().getWritableDatabase();

                try {
                    Cursor cursorWal = sqliteDb.query("PRAGMA wal_checkpoint(FULL)");
                    cursorWal.close();
                    Log.d("BACKUP_DB", "Checkpoint WAL realizado");
                } catch (Exception e) {
                    Log.w("BACKUP_DB", "No se pudo realizar checkpoint WAL", e);
                }

                // =====================================================
                // 🔹 2. Crear carpeta de respaldos
                // =====================================================
                File backupDir = new File(
                        getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                        "FenriFen_Backups"
                );

                // exists() is tested first because mkdirs returns false when the folder already
                // exists, which must not count as a failure.
                if (!backupDir.exists() && !backupDir.mkdirs()) {
                    throw new IOException("No se pudo crear la carpeta de respaldo");
                }

                // =====================================================
                // 🔹 3. Crear copia real, consistente y sin archivos WAL sueltos
                // =====================================================
                String timestamp = new SimpleDateFormat(
                        "yyyy-MM-dd_HH-mm-ss",
                        Locale.getDefault()
                ).format(new Date());

                // The timestamp pattern uses only digits, dashes and an underscore, so it is valid
                // in a file name, and the .db and .zip files share it.
                File copiaDB = new File(backupDir, "fenrifen_" + timestamp + ".db");

                // VACUUM INTO takes the path as an SQL string literal, so each single quote is
                // doubled; a folder named a'b becomes a''b and the statement stays well formed.
                String rutaDestinoSql = copiaDB.getAbsolutePath().replace("'", "''");

                // VACUUM INTO writes a compacted, self-contained copy of the open database with no
                // WAL or journal files beside it, and it fails if the target file already exists
                // and is not empty, which the per-second timestamp normally prevents.
                sqliteDb.execSQL("VACUUM INTO '" + rutaDestinoSql + "'");

                Log.d("BACKUP_DB", "Copia SQLite creada: " + copiaDB.getAbsolutePath());

                // Guards against a missing or zero-byte copy before it is zipped.
                if (!copiaDB.exists() || copiaDB.length() == 0L) {
                    throw new IOException("La copia de la base de datos quedó vacía");
                }

                // =====================================================
                // 🔹 4. Comprimir copia completa en ZIP
                // =====================================================
                zipFile = new File(backupDir, "FenriFen_Backup_" + timestamp + ".zip");

                // try-with-resources closes the ZipOutputStream, which writes the ZIP's central
                // directory, before the size check below runs.
                try (FileOutputStream fos = new FileOutputStream(zipFile);
                     ZipOutputStream zipOut = new ZipOutputStream(fos)) {

                    agregarArchivoAlZip(copiaDB, zipOut, copiaDB.getName());
                }

                // =====================================================
                // 🔹 5. Borrar archivo temporal
                // =====================================================
                if (copiaDB.exists()) {
                    // The uncompressed copy is removed once it is zipped; a failed delete is only
                    // logged and leaves the file in the backup folder.
                    boolean borrado = copiaDB.delete();
                    Log.d("BACKUP_DB", "Copia temporal eliminada: " + borrado);
                }

                if (!zipFile.exists() || zipFile.length() == 0L) {
                    throw new IOException("El archivo ZIP quedó vacío");
                }

                // zipFile is assigned twice and so cannot be captured by the lambda; this
                // single-assignment copy can.
                File zipListo = zipFile;

                Log.d("BACKUP_DB", "ZIP creado correctamente: " + zipListo.getAbsolutePath());
                Log.d("BACKUP_DB", "Tamaño ZIP: " + zipListo.length() + " bytes");
                Log.d("BACKUP_DB", "========== EXPORTACIÓN OK ==========");

                runOnUiThread(() -> {
                    Toast.makeText(
                            this,
                            "✅ Respaldo completo creado",
                            Toast.LENGTH_LONG
                    ).show();

                    // Runs on the UI thread because it launches the chooser activity.
                    compartirArchivo(zipListo);
                });

            } catch (Exception e) {
                Log.e("BACKUP_DB", "❌ ERROR EXPORTANDO BASE DE DATOS", e);

                // Only a zero-length ZIP is deleted here; a non-empty partial one is left in
                // place.
                if (zipFile != null && zipFile.exists() && zipFile.length() == 0L) {
                    zipFile.delete();
                }

                runOnUiThread(() -> Toast.makeText(
                        this,
                        "❌ Error creando respaldo:\n" + e.getMessage(),
                        Toast.LENGTH_LONG
                ).show());
            }

        }).start();
    }

    // =====================================================
    // 🗜️ Agregar archivo al ZIP
    // =====================================================
    private void agregarArchivoAlZip(File archivo, ZipOutputStream zipOut, String nombreEntrada) throws IOException {

        // Copies the file into one entry of the given stream in 8 KB chunks; the caller owns
        // zipOut and closes it, and this method closes only its own input stream and the entry.
        try (FileInputStream fis = new FileInputStream(archivo)) {

            ZipEntry entry = new ZipEntry(nombreEntrada);
            zipOut.putNextEntry(entry);

            byte[] buffer = new byte[8192];
            int length;

            // read returns -1 at end of file, which ends the loop; each chunk is written with its
            // actual length, so a short last read adds no extra bytes.
            while ((length = fis.read(buffer)) > 0) {
                zipOut.write(buffer, 0, length);
            }

            // Finishes this entry's compressed data so that another entry or the closing of the
            // stream can follow.
            zipOut.closeEntry();
        }
    }

    // =====================================================
    // 📤 Compartir ZIP
    // =====================================================
    private void compartirArchivo(File file) {
        try {
            // The authority must match the FileProvider declared for this package, and the file's
            // folder must be covered by its paths, or getUriForFile throws
            // IllegalArgumentException, which the catch turns into a toast.
            Uri uri = FileProvider.getUriForFile(
                    this,
                    getPackageName() + ".fileprovider",
                    file
            );

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("application/zip");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // Grants the receiving app read access to the content URI; without it the receiver
            // cannot open the file.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(Intent.createChooser(share, "Enviar respaldo FenriFen"));

        } catch (Exception e) {
            Log.e("BACKUP_DB", "Error compartiendo respaldo", e);
            Toast.makeText(this, "❌ No se pudo compartir el respaldo", Toast.LENGTH_LONG).show();
        }
    }

    // =====================================================
    // 🔋 Solicitar exclusión de optimización de batería
    // =====================================================
    private void solicitarExclusionBateria() {
        // Opens the system prompt on every onCreate while the app is still under battery
        // optimization; the answer is not read here, so after a refusal the prompt comes back on
        // the next start.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null && !pm.isIgnoringBatteryOptimizations(getPackageName())) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 100 and 102 are handled alike; a notification answer (101) always continues the
        // chain. An empty grantResults, from an
        // interrupted request, counts as all granted and the chain is re-run.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean todosConcedidos = true;

        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                todosConcedidos = false;
                break;
            }
        }

        if (todosConcedidos || requestCode == 101) {
            verificarPermisos();
        } else {
            // A denial of audio or location stops the chain. The remaining steps are not asked for until
            // verificarPermisos runs again in the next onCreate.
            Log.e("Permiso", "Faltan permisos requeridos");
        }
    }

    /**
     * Calls the base class's forzarGPS each time the menu returns to the foreground, including on
     * return from settings screens opened by this activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        forzarGPS();
    }

    @Override
    protected void onDestroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        // Dismissed before super.onDestroy so the dialog's window is not left attached to a
        // destroyed activity, for example after a rotation during a sync.
        if (dialogoSincronizacion != null && dialogoSincronizacion.isShowing()) {
            dialogoSincronizacion.dismiss();
        }
        super.onDestroy();
    }
}
