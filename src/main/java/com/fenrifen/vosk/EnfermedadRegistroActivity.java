/*
 * Records disease observations on palms for a chosen operator, plantation and lot, and saves each
 * one as an EnfermedadEntity in the local Room database together with GPS coordinates. onCreate
 * starts LiveData loaders that fill lookup maps from the names shown in the dropdowns to IDs or
 * codes, and the save handler later resolves the selected text through those maps. A record can
 * only be saved during an active JornadaGps workday, with the GPS provider on and a usable
 * position flagged in the "FenriFenPrefs" preferences, from which the coordinates are also read.
 * The entry and exit fields lock each other so that only one of them is normally filled.
 */
package com.fenrifen.vosk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class EnfermedadRegistroActivity extends BaseGpsActivity {

    private Handler handler = new Handler();
    private Runnable runnable;
    private EditText palmaEditText;
    private AutoCompleteTextView operarioSpinner, plantacionSpinner, loteSpinner;
    private EditText entradaEditText, salidaEditText;
    private AppDatabase db;
    /**
     * Plantation name to plantation_id, rebuilt by cargarPlantaciones. The save handler looks up
     * the exact dropdown text, so any name not in the list resolves to null.
     */
    private Map<String, Integer> mapaPlantaciones = new HashMap<>();
    /**
     * Operator name to employee_id. If two operators share a name, the later row overwrites the
     * earlier one, so that name resolves to a single ID.
     */
    private Map<String, Integer> mapaOperarios = new HashMap<>();

    private LinearLayout resultadosLayout;
    private SharedPreferences prefs;

    private AutoCompleteTextView enfermedadSpinner;
    /**
     * Full disease name to its sigla. The sigla, not the full name, is what gets stored, and the
     * sigla "PC" is what turns on the severity field.
     */
    private Map<String, String> mapaEnfermedades = new HashMap<>();

    private AutoCompleteTextView severidadSpinner;
    private TextInputLayout layoutSeveridad;
    /**
     * Severity name to severity id, used only when the chosen disease is "PC".
     */
    private Map<String, Integer> mapaSeveridades = new HashMap<>();
    private TextView txtEstadoJornada;
    private MaterialButton btnJornada;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro_enfermedad);

        db = AppDatabase.getDatabase(this);
        prefs = getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);
        // These loaders only register observers. LiveData delivers values once the activity is
        // started, which is after onCreate has assigned the dropdown fields below that the
        // callbacks use.
        cargarOperarios();
        cargarPlantaciones();

        cargarEnfermedad();
        cargarSeveridades();

        // Each time the screen is created, this opens the system prompt if the app is not yet
        // exempt from battery optimisation.
        solicitarExclusionBateria();

        android.widget.Button inicioBtn = findViewById(R.id.btnInicio);
        // Going home ends any active workday first, and finish() takes this screen off the back
        // stack.
        inicioBtn.setOnClickListener(v -> {
            if (JornadaGps.estaActiva(this)) {
                JornadaGps.finalizar(this);
            }
            Intent intent = new Intent(this, MenuActivity.class);
            startActivity(intent);
            finish();
        });

        android.widget.Button reporteBtn = findViewById(R.id.btnReporte);
        reporteBtn.setOnClickListener(v -> {
            Intent intent = new Intent(this, EnfermedadListaActivity.class);
            startActivity(intent);
        });

        palmaEditText = findViewById(R.id.editPalma);
        entradaEditText = findViewById(R.id.editEntrada);
        salidaEditText = findViewById(R.id.editSalida);
        operarioSpinner = findViewById(R.id.spinnerOperario);
        plantacionSpinner = findViewById(R.id.spinnerPlantacion);
        loteSpinner = findViewById(R.id.spinnerLote);
        enfermedadSpinner = findViewById(R.id.spinnerEnfermedad);
        layoutSeveridad = findViewById(R.id.layoutSeveridad);
        severidadSpinner = findViewById(R.id.spinnerSeveridad);

        btnJornada = findViewById(R.id.btnJornada);
        txtEstadoJornada = findViewById(R.id.txtEstadoJornada);

        actualizarEstadoJornada();

        // Toggles the workday. Starting it needs an operator that resolves through mapaOperarios
        // to a non-zero ID. The UI is refreshed only when iniciar reports success.
        btnJornada.setOnClickListener(v -> {

            String nombreOperario = operarioSpinner.getText().toString().trim();
            Integer operarioId = mapaOperarios.get(nombreOperario);

            if (!JornadaGps.estaActiva(this)) {

                if (operarioId == null || operarioId == 0) {
                    Toast.makeText(this,
                            "👤 Debe seleccionar un operario antes de iniciar la jornada.",
                            Toast.LENGTH_LONG).show();

                    operarioSpinner.requestFocus();
                    return;
                }

                boolean iniciada =
                        JornadaGps.iniciar(this, operarioId, OrigenTipo.ENFERMEDADES);

                if (iniciada) {
                    actualizarEstadoJornada();
                    Toast.makeText(this, "▶ Jornada iniciada", Toast.LENGTH_SHORT).show();
                }

            } else {

                // Ending the workday sets the button and label directly and does not call
                // actualizarEstadoJornada, so the operator dropdown keeps its current enabled
                // state here.
                JornadaGps.finalizar(this);

                btnJornada.setText("▶");
                txtEstadoJornada.setText("⚪ JORNADA FINALIZADA");

                Toast.makeText(this, "⏹ Jornada finalizada", Toast.LENGTH_SHORT).show();
            }
        });

        // With no key listener these dropdowns can only be picked from the list, which keeps their
        // text equal to map keys. The operator dropdown is left typeable.
        plantacionSpinner.setKeyListener(null);
        loteSpinner.setKeyListener(null);
        enfermedadSpinner.setKeyListener(null);

        // The lot stays disabled until a plantation is picked and its lots arrive.
        loteSpinner.setEnabled(false);

// ---- LOGICA ENTRADA vs SALIDA ----
        entradaEditText.addTextChangedListener(new TextWatcher() {
            // Keeps the original background, taken when the watcher is created, so it can be
            // restored after the grey fill.
            private final android.graphics.drawable.Drawable fondoSalida = salidaEditText.getBackground();
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any non-blank entry text disables exit and greys it. For example, typing "12"
                // locks exit, and deleting back to "" re-enables it with its old background.
                if (!s.toString().trim().isEmpty()) {

                    // Bloquear salida
                    salidaEditText.setEnabled(false);

                    // Color gris visual
                    salidaEditText.setBackgroundColor(0xFFE0E0E0);

                } else {

                    salidaEditText.setEnabled(true);
                    salidaEditText.setBackground(fondoSalida);
                    // Makes the re-enabled field fully opaque.
                    salidaEditText.setAlpha(1f);
                }
            }
            @Override public void afterTextChanged(Editable s) {}
        });

// ---- LOGICA ENTRADA vs SALIDA ----
        salidaEditText.addTextChangedListener(new TextWatcher() {
            // Mirror of the entry watcher: non-blank exit text locks and greys the entry field.
            private final android.graphics.drawable.Drawable fondoEntrada = entradaEditText.getBackground();
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!s.toString().trim().isEmpty()) {

                    // Bloquear entrada
                    entradaEditText.setEnabled(false);

                    // Color gris visual
                    entradaEditText.setBackgroundColor(0xFFE0E0E0);

                } else {

                    entradaEditText.setEnabled(true);
                    entradaEditText.setBackground(fondoEntrada);
                    entradaEditText.setAlpha(1f);
                }
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        android.widget.Button guardarBtn = findViewById(R.id.btnGuardar);

        // Each plantation pick adds a new observer on that plantation's lots, and earlier
        // observers stay attached. The check below drops results for a plantation that is no
        // longer the one shown.
        plantacionSpinner.setOnItemClickListener((parent, view, position, id) -> {
            String plantacion = plantacionSpinner.getText().toString();
            db.plantacionLoteDao().obtenerLotes(plantacion).observe(this, lista -> {
                if (!plantacion.equals(plantacionSpinner.getText().toString())) {
                    return;
                }
                // Clears any earlier lot, since it may belong to the previous plantation.
                loteSpinner.setText("", false);
                loteSpinner.setEnabled(true);
                List<String> lotes = new ArrayList<>();
                lotes.addAll(lista);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                        android.R.layout.simple_list_item_1, lotes);
                loteSpinner.setAdapter(adapter);
            });
        });

        // Checks run in this order: active workday, GPS provider, required fields, PC severity,
        // GPS readiness, numeric parsing, plantation ID. The first failure shows a message and
        // nothing is saved.
        guardarBtn.setOnClickListener(v -> {

            String nombreOperario = operarioSpinner.getText().toString().trim();

            //  BLOQUEO JORNADA
            if (!JornadaGps.estaActiva(this)) {
                Toast.makeText(this,
                        "🛑 Debe iniciar la jornada antes de registrar una enfermedad.",
                        Toast.LENGTH_LONG).show();
                return;
            }

            Integer operarioId = mapaOperarios.get(nombreOperario);

            String entrada = entradaEditText.getText().toString().trim();
            String salida = salidaEditText.getText().toString().trim();
            String palma_old = palmaEditText.getText().toString().trim();

            String enfermedadCompleta = enfermedadSpinner.getText().toString().trim();
            String enfermedad = mapaEnfermedades.get(enfermedadCompleta);

            String plantacionSeleccionada = plantacionSpinner.getText().toString();

            // 🔐 VALIDAR GPS
            if (!isGPSEnabled()) {
                Toast.makeText(this, "Debe activar el GPS para registrar", Toast.LENGTH_LONG).show();
                // Opens the location settings. The user must press save again after turning GPS
                // on.
                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                return;
            }

            String lote = loteSpinner.getText().toString().trim();

            if (operarioId == null) {
                Toast.makeText(this, "Debe seleccionar un operario válido", Toast.LENGTH_SHORT).show();
                return;
            }

            if (plantacionSeleccionada.isEmpty()) {
                Toast.makeText(this, "Debe seleccionar plantación", Toast.LENGTH_SHORT).show();
                return;
            }

            if (lote.isEmpty()) {
                Toast.makeText(this, "Debe seleccionar lote", Toast.LENGTH_SHORT).show();
                return;
            }

            // At least one of entry or exit is needed. The watchers normally stop both from being
            // filled.
            if (entrada.isEmpty() && salida.isEmpty()) {
                Toast.makeText(this, "Debe ingresar entrada o salida", Toast.LENGTH_SHORT).show();
                return;
            }

            if (palma_old.isEmpty()) {
                Toast.makeText(this, "Palma obligatoria", Toast.LENGTH_SHORT).show();
                return;
            }

            // enfermedad is the sigla from the map. Text that is not a listed name, such as the
            // "Elegir..." placeholder set after each save, gives null here.
            if (enfermedad == null || enfermedad.equals("Elegir...") || enfermedad.isEmpty()) {
                Toast.makeText(this, "Debe seleccionar enfermedad", Toast.LENGTH_SHORT).show();
                return;
            }

            Integer severidadId = null;

            // Only the "PC" disease requires a severity. For every other disease severidadId stays
            // null in the saved record.
            if ("PC".equalsIgnoreCase(enfermedad)) {

                String severidadSeleccionada = severidadSpinner.getText().toString().trim();
                severidadId = mapaSeveridades.get(severidadSeleccionada);

                if (severidadId == null) {
                    Toast.makeText(this,
                            "Debe seleccionar la severidad de Pudrición de cogollo",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                Log.d("ENFERMEDAD", "PC → Severidad: "
                        + severidadSeleccionada + " | ID: " + severidadId);
            }

            // Checked before reading coordinates so a record is not stored with a missing or zero
            // position.
            if (!gpsEstaListo()) {
                Toast.makeText(this,
                        "⏳ Esperando ubicación GPS precisa. Intente nuevamente en unos segundos.",
                        Toast.LENGTH_LONG).show();

                Log.w("GPS", "Intento de guardar Enfermedad sin GPS listo");
                return;
            }

            // 🔥 LEER CORE
            double[] ubicacion = obtenerUbicacionDelCore();

            EnfermedadEntity entidad = new EnfermedadEntity();
            entidad.operario = operarioId;
            // A blank entry or exit is stored as 0. For example, entry "15" with an empty exit
            // gives entrada 15 and salida 0. Any non-numeric value aborts the save.
            try {
                entidad.entrada = entrada.isEmpty() ? 0 : Integer.parseInt(entrada);
                entidad.salida = salida.isEmpty() ? 0 : Integer.parseInt(salida);
                entidad.palma_old = Integer.parseInt(palma_old);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Número inválido", Toast.LENGTH_SHORT).show();
                return;
            }

            // The plantation is stored as its numeric ID converted to text, not as its name.
            Integer plantacionId = mapaPlantaciones.get(plantacionSeleccionada);
            if (plantacionId == null) {
                plantacionSpinner.setError("Seleccione una plantación válida");
                return;
            }

            entidad.plantacion = String.valueOf(plantacionId);
            entidad.lote = loteSpinner.getText().toString();

            entidad.enfermedad = enfermedad;
            entidad.severidadId = severidadId;

            // Local time as text in the device's default locale.
            entidad.fechaHora = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    .format(new Date());

            // A random UUID gives each record its own identifier. The record starts
            // unsynchronised.
            entidad.uuid = UUID.randomUUID().toString();
            entidad.androidId = android.provider.Settings.Secure.getString(
                    getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID
            );
            entidad.sincronizado = false;

            // 🔥 UBICACIÓN
            entidad.latitud = ubicacion[0];
            entidad.longitud = ubicacion[1];

            // Room rejects queries on the main thread by default, so the insert runs on a worker
            // thread and the UI changes are posted back with runOnUiThread.
            new Thread(() -> {
                db.enfermedadDao().insertar(entidad);
                runOnUiThread(() -> {
                    Toast.makeText(this, "Enfermedad registrada", Toast.LENGTH_SHORT).show();

                    // Clearing entry and exit fires both watchers, which unlocks both fields.
                    // Operator, plantation and lot are kept for the next palm.
                    entradaEditText.setText("");
                    salidaEditText.setText("");
                    palmaEditText.setText("");
                    enfermedadSpinner.setText("Elegir...", false);
                    severidadSpinner.setText("", false);
                    severidadSpinner.clearFocus();
                    // Hides severity again because the disease is reset to the placeholder.
                    layoutSeveridad.setVisibility(View.GONE);

                    entradaEditText.requestFocus();
                });
            }).start();
        });
    }

    /**
     * While a workday is active, the operator is locked. Once it ends, the operator stays locked
     * if JornadaGps still holds an ID greater than 0, and is unlocked only when that value is 0 or
     * lower.
     */
    private void actualizarEstadoJornada() {

        boolean jornadaActiva = JornadaGps.estaActiva(this);
        int operarioGuardado = JornadaGps.obtenerOperario(this);

        if (jornadaActiva) {

            btnJornada.setText("⏹");
            txtEstadoJornada.setText("🟢 JORNADA ACTIVA");
            operarioSpinner.setEnabled(false);

        } else {

            btnJornada.setText("▶");
            txtEstadoJornada.setText("⚪ JORNADA FINALIZADA");

            if (operarioGuardado > 0) {
                operarioSpinner.setEnabled(false);  // sigue bloqueado
            } else {
                operarioSpinner.setEnabled(true);   // primer uso → desbloquear
            }
        }
    }

    /**
     * Rebuilds the operator list and map on every emission, then selects the stored workday
     * operator if it is in the list. It calls actualizarEstadoJornada last so the lock state
     * matches the selection.
     */
    private void cargarOperarios() {

        db.operarioDao().obtenerEnfermedades().observe(this, lista -> {

            List<String> nombres = new ArrayList<>();
            mapaOperarios.clear();

            for (OperarioEntity item : lista) {
                nombres.add(item.employee);
                mapaOperarios.put(item.employee, item.employee_id);
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_list_item_1,
                    nombres);

            operarioSpinner.setAdapter(adapter);

            // 🔥 AUTO SELECCIÓN DEL OPERARIO GUARDADO
            int operarioId = JornadaGps.obtenerOperario(this);

            if (operarioId > 0) {
                for (OperarioEntity item : lista) {
                    if (item.employee_id == operarioId) {

                        operarioSpinner.setText(item.employee, false);
                        break;
                    }
                }
            }
            actualizarEstadoJornada();
        });
    }

    /**
     * Rebuilds the plantation list and name-to-ID map on every emission from the full plantation
     * query.
     */
    private void cargarPlantaciones() {

        db.plantacionLoteDao().obtenerPlantacionesFull().observe(this, lista -> {

            List<String> nombres = new ArrayList<>();
            mapaPlantaciones.clear();

            for (PlantacionSimple item : lista) {
                nombres.add(item.plantacion_nombre);
                mapaPlantaciones.put(item.plantacion_nombre, item.plantacion_id);
            }

            plantacionSpinner.setAdapter(new ArrayAdapter<>(this,
                    android.R.layout.simple_list_item_1,
                    nombres));
        });
    }

    /**
     * An empty or null result returns early and keeps the previous adapter and map. Rows missing
     * either the full name or the sigla are left out of both.
     */
    private void cargarEnfermedad() {

        db.apienfermedadDao().obtenerEnfermedad().observe(this, lista -> {

            if (lista == null || lista.isEmpty()) {

                return;
            }

            List<String> nombres = new ArrayList<>();
            mapaEnfermedades.clear();

            for (ApiEnfermedadEntity item : lista) {

                if (item.enfermedad_completa != null && item.sigla != null) {

                    nombres.add(item.enfermedad_completa);
                    mapaEnfermedades.put(item.enfermedad_completa, item.sigla);
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    this,
                    android.R.layout.simple_list_item_1,
                    nombres
            );

            enfermedadSpinner.setAdapter(adapter);

            // The click listener is registered again on each emission. It shows the severity field
            // only for sigla "PC" and otherwise hides it and clears the chosen severity.
            enfermedadSpinner.setOnItemClickListener((parent, view, position, id) -> {

                enfermedadSpinner.clearFocus();

                String enfermedadSeleccionada = enfermedadSpinner.getText().toString().trim();
                String sigla = mapaEnfermedades.get(enfermedadSeleccionada);

                if ("PC".equalsIgnoreCase(sigla)) {

                    layoutSeveridad.setVisibility(View.VISIBLE);

                } else {

                    layoutSeveridad.setVisibility(View.GONE);
                    severidadSpinner.setText("", false);
                    severidadSpinner.clearFocus();
                }
            });
        });
    }

    /**
     * Loads the severity options from the query with the fixed argument 1. An empty result keeps
     * the previous list, and rows without a name are skipped.
     */
    private void cargarSeveridades() {

        db.apiSeveridadDao()
                .obtenerPorEnfermedad(1)
                .observe(this, lista -> {

                    if (lista == null || lista.isEmpty()) {
                        Log.d("ENFERMEDAD", "No hay severidades disponibles");
                        return;
                    }

                    List<String> nombres = new ArrayList<>();
                    mapaSeveridades.clear();

                    for (ApiSeveridadEntity item : lista) {

                        if (item.nombre != null) {
                            nombres.add(item.nombre);
                            mapaSeveridades.put(item.nombre, item.id);
                        }
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(
                            this,
                            android.R.layout.simple_list_item_1,
                            nombres
                    );

                    severidadSpinner.setAdapter(adapter);

                    severidadSpinner.setOnItemClickListener((parent, view, position, id) -> {

                        severidadSpinner.clearFocus();

                    });
                });
    }


    /**
     * isIgnoringBatteryOptimizations checks the app's own package. The request intent targets that
     * package through a "package:" URI.
     */
    private void solicitarExclusionBateria() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (!pm.isIgnoringBatteryOptimizations(getPackageName())) {
            Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }

    /**
     * Background location is a separate runtime permission from API 29 (Q) on, so nothing is
     * requested on older versions. The result arrives in the permission callback with request code
     * 2001.
     */
    private void solicitarPermisoBackground() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {

            if (checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(
                        new String[]{
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION
                        },
                        2001
                );
            }
        }
    }

    /**
     * Reports only whether the GPS provider is switched on. Whether a position is available is
     * checked by gpsEstaListo.
     */
    private boolean isGPSEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Fills a dropdown with a fixed array of options using the platform's simple list item layout.
     */
    private void configurarDropdown(AutoCompleteTextView dropdown, String[] opciones) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, opciones);
        dropdown.setAdapter(adapter);
    }

    /**
     * True only when there is an active network that reports itself connected.
     */
    private boolean hayConexion() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();
        return active != null && active.isConnected();
    }

    // ===============================
    // UTILIDADES PRIMER REPORTE GPS
    private boolean gpsEstaListo() {

        // Ready means the "gps_listo" flag is true and both stored coordinates parse to non-zero
        // values. For example, lat "4.5" with lon "0" returns false because lon is exactly 0.0.
        SharedPreferences prefs = getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);

        if (!prefs.getBoolean("gps_listo", false)) {
            Log.d("GPS", "⏳ GPS todavía no está listo");
            return false;
        }

        String latTexto = prefs.getString("ultima_lat_double", null);
        String lonTexto = prefs.getString("ultima_lon_double", null);

        if (latTexto == null || lonTexto == null) {
            Log.w("GPS", "⚠️ GPS marcado como listo pero sin coordenadas");
            return false;
        }

        try {
            double lat = Double.parseDouble(latTexto);
            double lon = Double.parseDouble(lonTexto);

            return lat != 0.0 && lon != 0.0;

        } catch (Exception e) {
            Log.e("GPS", "Error leyendo coordenadas GPS", e);
            return false;
        }
    }

    /**
     * Returns {lat, lon} from the same preference keys, defaulting to {0.0, 0.0}. If lat parses
     * but lon fails, lat is kept and lon stays 0.0.
     */
    private double[] obtenerUbicacionDelCore() {

        double[] coordenadas = {0.0, 0.0};

        SharedPreferences prefs =
                getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);

        try {
            String latTexto = prefs.getString("ultima_lat_double", null);
            String lonTexto = prefs.getString("ultima_lon_double", null);

            if (latTexto != null && lonTexto != null) {
                coordenadas[0] = Double.parseDouble(latTexto);
                coordenadas[1] = Double.parseDouble(lonTexto);
            }

            Log.d("GPS", "📍 Ubicación Core → "
                    + coordenadas[0] + ", " + coordenadas[1]);

        } catch (Exception e) {
            Log.e("GPS", "Error obteniendo ubicación del Core", e);
        }

        return coordenadas;
    }

    /**
     * Holds the origin code passed to JornadaGps.iniciar when a workday starts from this screen.
     */
    public class OrigenTipo {
        public static final int ENFERMEDADES = 7;
    }
}
