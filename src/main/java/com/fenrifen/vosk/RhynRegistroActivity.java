/*
 * Provides the Android screen for recording one trap reading: the female and male counts, the
 * chosen operator, plantation and trap, and yes/no values for bait and pheromone, stamped with the
 * last stored position. Room LiveData observers fill the operator and plantation dropdowns and the
 * name-to-id maps that the save handler later reads. A work session managed by JornadaGps must be
 * active before saving, and starting one requires a mapped operator. GPS readiness and coordinates
 * are read from the "FenriFenPrefs" shared preferences. Each reading is inserted on a background
 * thread as an unsynchronized RhynEntity.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class RhynRegistroActivity extends BaseGpsActivity {

    private AppDatabase db;
    private EditText hembrasEditText;
    private EditText machosEditText;

    private SharedPreferences prefs;

    private AutoCompleteTextView plantacionSpinner;
    private AutoCompleteTextView trampaSpinner;
    private AutoCompleteTextView ceboSpinner;
    private AutoCompleteTextView feromonaSpinner;
    private AutoCompleteTextView operarioSpinner;
    private LinearLayout resultadosLayout;

    private final Handler handler = new Handler();
    private Runnable runnable;

    /**
     * Maps each plantation display name to its id and is rebuilt on every emission of the
     * plantation query; if two rows share a name, the id put last wins. It stays empty until the
     * first emission arrives, and until then every save is rejected as an invalid plantation.
     */
    private Map<String, Integer> mapaPlantaciones = new HashMap<>();
    /**
     * Maps employee name to employee_id, rebuilt by cargarOperarios; both the session button and
     * the save button resolve the operator by exact trimmed dropdown text through this map.
     */
    private Map<String, Integer> mapaOperarios = new HashMap<>();
    /**
     * Holds the plantation chosen most recently; trap-list observers compare their own plantation
     * against it so that lists from earlier selections are ignored.
     */
    private String plantacionTrampasActual;
    private MaterialButton btnJornada;
    private TextView txtEstadoJornada;
    private MaterialButton btnMenosHembras;
    private MaterialButton btnMasHembras;
    private MaterialButton btnMenosMachos;
    private MaterialButton btnMasMachos;
    /**
     * Holds the origin type passed to JornadaGps.iniciar when a session is started from this
     * screen.
     */
    public class OrigenTipo {
        public static final int RHYNCHOPHORUS = 20;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro_rhyn);
        db = AppDatabase.getDatabase(this);
        prefs = getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);
        // These observers are registered before the views are looked up further down; that works
        // because LiveData only delivers to an owner once it is started, after onCreate has
        // returned, so the dropdown fields are assigned by then.
        cargarOperarios();

        cargarPlantacionesTrampas();

        // Opens the system battery-optimization prompt on every creation of this screen while the
        // app is still not exempt.
        solicitarExclusionBateria();

        Button inicioBtn = findViewById(R.id.btnInicio);
        // Any active session is ended before going back to the menu, and finish() removes this
        // screen from the back stack.
        inicioBtn.setOnClickListener(v -> {

            if (JornadaGps.estaActiva(this)) {
                JornadaGps.finalizar(this);
            }

            Intent intent = new Intent(this, MenuActivity.class);
            startActivity(intent);
            finish();
        });

        Button reporteBtn = findViewById(R.id.btnReporte);

        // The report screen is opened without finish(), so Back returns here with the form state
        // kept.
        reporteBtn.setOnClickListener(v -> {
            Intent intent = new Intent(this, RhynListaActivity.class);
            startActivity(intent);

        });

        hembrasEditText = findViewById(R.id.editHembras);
        machosEditText = findViewById(R.id.editMachos);

        operarioSpinner = findViewById(R.id.spinnerOperario);
        plantacionSpinner = findViewById(R.id.spinnerPlantacion);
        trampaSpinner = findViewById(R.id.spinnerTrampa);
        ceboSpinner = findViewById(R.id.spinnerCebo);
        feromonaSpinner = findViewById(R.id.spinnerFeromona);
        btnMenosHembras = findViewById(R.id.btnMenosHembras);
        btnMasHembras = findViewById(R.id.btnMasHembras);
        btnMenosMachos = findViewById(R.id.btnMenosMachos);
        btnMasMachos = findViewById(R.id.btnMasMachos);
        btnJornada = findViewById(R.id.btnJornada);
        txtEstadoJornada = findViewById(R.id.txtEstadoJornada);
        // Both yes/no dropdowns share one adapter, and a null key listener makes them pick-only.
        // Passing false to setText sets the default "Sí" without filtering or opening the list.
        String[] opcionesSiNo = {"Sí", "No"};

        ArrayAdapter<String> adapterSiNo =
                new ArrayAdapter<>(this,
                        android.R.layout.simple_list_item_1,
                        opcionesSiNo);

        ceboSpinner.setAdapter(adapterSiNo);
        feromonaSpinner.setAdapter(adapterSiNo);

        ceboSpinner.setKeyListener(null);
        feromonaSpinner.setKeyListener(null);

        ceboSpinner.setText("Sí", false);
        feromonaSpinner.setText("Sí", false);
        // Each counter keeps its field non-negative through the plus and minus buttons.
        configurarContador(hembrasEditText, btnMenosHembras, btnMasHembras);
        configurarContador(machosEditText, btnMenosMachos, btnMasMachos);

        // Sets the button and label from the stored session state right away; cargarOperarios
        // calls this again once the operator list has loaded.
        actualizarEstadoJornada();
        // Toggles the session. Starting requires an operator whose name maps to a non-zero id, and
        // ending sets the texts directly without touching whether the operator dropdown is
        // enabled.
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

                // When iniciar returns false, the screen shows no change and no message.
                boolean iniciada = JornadaGps.iniciar(
                        this,
                        operarioId,
                        OrigenTipo.RHYNCHOPHORUS
                );

                if (iniciada) {
                    actualizarEstadoJornada();
                    Toast.makeText(this, "▶ Jornada iniciada", Toast.LENGTH_SHORT).show();
                }

            } else {

                JornadaGps.finalizar(this);

                btnJornada.setText("▶");
                txtEstadoJornada.setText("⚪ JORNADA FINALIZADA");

                Toast.makeText(this, "⏹ Jornada finalizada", Toast.LENGTH_SHORT).show();
            }
        });
        // The trap dropdown stays disabled until a plantation is picked, because its adapter only
        // exists after that choice.
        plantacionSpinner.setKeyListener(null);
        trampaSpinner.setKeyListener(null);
        trampaSpinner.setEnabled(false);
        Button guardarBtn = findViewById(R.id.btnGuardar);
        plantacionSpinner.setKeyListener(null);
        trampaSpinner.setKeyListener(null);
        operarioSpinner.setKeyListener(null);
        trampaSpinner.setEnabled(false);
        // Each plantation pick registers a new observer on that plantation's traps, and earlier
        // observers stay registered for the activity's lifetime. For example, after picking A and
        // then B, a late emission for A finds plantacionTrampasActual equal to B and is dropped.
        plantacionSpinner.setOnItemClickListener((parent, view, position, id) -> {

            String plantacion = plantacionSpinner.getText().toString().trim();
            plantacionTrampasActual = plantacion;

            db.plantacionTrampaDao()
                    .obtenerTrampas(plantacion)
                    .observe(this, lista -> {

                        if (!plantacion.equals(plantacionTrampasActual)) return;

                        // The trap text is cleared on every emission, so a re-emitted list also
                        // clears a trap that was already picked.
                        trampaSpinner.setText("", false);

                        List<String> trampas = new ArrayList<>();
                        // A null list gives an empty dropdown that is still enabled.
                        if (lista != null) trampas.addAll(lista);

                        ArrayAdapter<String> adapter =
                                new ArrayAdapter<>(this,
                                        android.R.layout.simple_list_item_1,
                                        trampas);

                        trampaSpinner.setAdapter(adapter);
                        trampaSpinner.setEnabled(true);
                    });
        });

        // Checks run in a fixed order: an active session, then the operator, the plantation name
        // and id, the trap, the bait and pheromone values, the GPS provider, and finally stored
        // readiness. The first failure shows its message and returns without saving.
        guardarBtn.setOnClickListener(v -> {

            String nombreOperario = operarioSpinner.getText().toString().trim();
            Integer operarioId = mapaOperarios.get(nombreOperario);

            String plantacionSeleccionada = plantacionSpinner.getText().toString().trim();
            String trampa = trampaSpinner.getText().toString().trim();

            int cantidadHembras = obtenerCantidad(hembrasEditText);
            int cantidadMachos = obtenerCantidad(machosEditText);

            String cebo = ceboSpinner.getText().toString().trim();
            String feromona = feromonaSpinner.getText().toString().trim();

            if (!JornadaGps.estaActiva(this)) {
                Toast.makeText(this,
                        "Debe iniciar la jornada antes de registrar.",
                        Toast.LENGTH_LONG).show();
                return;
            }
            // A null id means the text matches no operator name, for example an empty field.
            // Unlike the session button, this check lets an id of 0 through.
            if (operarioId == null) {
                Toast.makeText(this,
                        "Debe seleccionar un operario válido.",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (plantacionSeleccionada.isEmpty()) {
                Toast.makeText(this,
                        "Debe seleccionar una plantación.",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // The lookup needs the exact display name; with typing disabled, the text only comes
            // from the adapter list.
            Integer plantacionId = mapaPlantaciones.get(plantacionSeleccionada);

            if (plantacionId == null) {
                plantacionSpinner.setError("Seleccione una plantación válida");
                return;
            }

            if (trampa.isEmpty()) {
                Toast.makeText(this,
                        "Debe seleccionar una trampa.",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (!"Sí".equals(cebo) && !"No".equals(cebo)) {
                Toast.makeText(this,
                        "Seleccione si tiene cebo.",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (!"Sí".equals(feromona) && !"No".equals(feromona)) {
                Toast.makeText(this,
                        "Seleccione si tiene feromona.",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (!isGPSEnabled()) {
                Toast.makeText(this,
                        "Debe activar el GPS para registrar.",
                        Toast.LENGTH_LONG).show();
                // Opens the system location settings so the user can turn on the GPS provider,
                // then aborts this save.
                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                return;
            }

            if (!gpsEstaListo()) {
                Toast.makeText(this,
                        "Esperando ubicación GPS precisa. Intente nuevamente en unos segundos.",
                        Toast.LENGTH_LONG).show();
                return;
            }

            // Reads the same preferences that gpsEstaListo has just checked, so both coordinates
            // here normally parse to non-zero values.
            double[] ubicacion = obtenerUbicacionDelCore();

            RhynEntity entidad = new RhynEntity();

            // Each save gets a new random UUID, and the row also records the device's ANDROID_ID.
            entidad.uuid = UUID.randomUUID().toString();
            entidad.androidId =
                    android.provider.Settings.Secure.getString(
                            getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID);

            entidad.latitud = ubicacion[0];
            entidad.longitud = ubicacion[1];

            entidad.operario = operarioId;
            // The plantation is stored as its numeric id converted to text, while the trap is
            // stored as its display text.
            entidad.plantacion = String.valueOf(plantacionId);
            entidad.trampa = trampa;
            entidad.hembras = cantidadHembras;
            entidad.machos = cantidadMachos;
            entidad.cebo = cebo;
            entidad.feromona = feromona;
            // The timestamp uses local time in the fixed pattern "yyyy-MM-dd HH:mm:ss".
            entidad.fechaHora =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                            .format(new Date());
            entidad.sincronizado = false;

            // The insert runs off the main thread. On success, only the counts, bait, pheromone
            // and trap are reset, so the operator and plantation stay selected for the next
            // reading.
            new Thread(() -> {
                try {
                    db.rhynDao().insertar(entidad);

                    runOnUiThread(() -> {

                        hembrasEditText.setText("0");
                        machosEditText.setText("0");

                        ceboSpinner.setText("Sí", false);
                        feromonaSpinner.setText("Sí", false);

                        Toast.makeText(this,
                                "✅ Registro exitoso",
                                Toast.LENGTH_SHORT).show();

                        enfocarTrampa();
                    });

                } catch (Exception e) {
                    // Any exception from the insert is logged under the tag "RHYN" and reported
                    // with a message on the UI thread; the form is left unchanged.
                    android.util.Log.e("RHYN", "Error guardando registro", e);
                    runOnUiThread(() ->
                            Toast.makeText(this,
                                    "❌ Error al guardar el registro",
                                    Toast.LENGTH_LONG).show()
                    );
                }
            }).start();
        });
    }

    /**
     * Locks the operator dropdown while a session is active, and also when none is active but
     * JornadaGps still holds an operator id above 0. It is unlocked only when no stored operator
     * exists.
     */
    private void actualizarEstadoJornada() {

        boolean jornadaActiva = JornadaGps.estaActiva(this);
        int operarioGuardado = JornadaGps.obtenerOperario(this);

        if (jornadaActiva) {

            btnJornada.setText("⏹");
            txtEstadoJornada.setText("🟢 JORNADA ACTIVA");

            operarioSpinner.setEnabled(false); // 🔒 bloquear si jornada activa

        } else {

            btnJornada.setText("▶");
            txtEstadoJornada.setText("⚪ JORNADA FINALIZADA");

            if (operarioGuardado > 0) {
                // 🔒 Reanudar con operario guardado
                operarioSpinner.setEnabled(false);
            } else {
                // 🔓 Primer uso
                operarioSpinner.setEnabled(true);
            }
        }
    }

    /**
     * Every emission rebuilds the name list and the map, then restores the dropdown text to the
     * operator whose id JornadaGps has stored, and finally refreshes the session controls.
     * Duplicate names appear twice in the list, but only the later id is kept in the map.
     */
    private void cargarOperarios() {

        db.operarioDao().obtenerRhynchophorus()
                .observe(this, lista -> {

                    List<String> nombres = new ArrayList<>();
                    mapaOperarios.clear();

                    for (OperarioEntity item : lista) {
                        nombres.add(item.employee);
                        mapaOperarios.put(item.employee, item.employee_id);
                    }

                    ArrayAdapter<String> adapter =
                            new ArrayAdapter<>(this,
                                    android.R.layout.simple_list_item_1,
                                    nombres);

                    operarioSpinner.setAdapter(adapter);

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
     * Rebuilds the plantation names and ids on each emission; the current selection text and the
     * trap dropdown are left as they are.
     */
    private void cargarPlantacionesTrampas() {

        db.plantacionTrampaDao()
                .obtenerPlantacionesFull()
                .observe(this, lista -> {

                    List<String> nombres = new ArrayList<>();
                    mapaPlantaciones.clear();

                    for (PlantacionSimple item : lista) {
                        nombres.add(item.plantacion_nombre);
                        mapaPlantaciones.put(
                                item.plantacion_nombre,
                                item.plantacion_id
                        );
                    }

                    plantacionSpinner.setAdapter(
                            new ArrayAdapter<>(this,
                                    android.R.layout.simple_list_item_1,
                                    nombres)
                    );
                });
    }

    /**
     * The request URI must name this app's package in the form "package:" plus the package name.
     */
    private void solicitarExclusionBateria() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (!pm.isIgnoringBatteryOptimizations(getPackageName())) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }

    /**
     * Asks for background location only on Android 10 (API 29) or later, and only if it is not yet
     * granted, using request code 2001.
     */
    private void solicitarPermisoBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 2001);
            }
        }
    }

    /**
     * Checks only the GPS provider; network-based location does not count as enabled.
     */
    private boolean isGPSEnabled() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Attaches a plain one-line list adapter with the given options to a dropdown.
     */
    private void configurarDropdown(AutoCompleteTextView dropdown, String[] opciones) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                opciones
        );
        dropdown.setAdapter(adapter);
    }

    /**
     * Returns true only when an active network exists and reports itself as connected.
     */
    private boolean hayConexion() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Returns true only when "gps_listo" is true and both stored coordinate strings parse to
     * non-zero numbers. For example, a latitude of "4.5" with a longitude of "0" gives false, and
     * any text that fails to parse also gives false.
     */
    private boolean gpsEstaListo() {

        SharedPreferences prefs =
                getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);

        boolean gpsListo = prefs.getBoolean("gps_listo", false);

        if (!gpsListo) {
            android.util.Log.d("GPS", "⏳ GPS todavía no está listo");
            return false;
        }

        String latTexto = prefs.getString("ultima_lat_double", null);
        String lonTexto = prefs.getString("ultima_lon_double", null);

        if (latTexto == null || lonTexto == null) {
            android.util.Log.w("GPS", "⚠️ GPS marcado como listo pero sin coordenadas");
            return false;
        }

        try {
            double lat = Double.parseDouble(latTexto);
            double lon = Double.parseDouble(lonTexto);

            return lat != 0.0 && lon != 0.0;

        } catch (Exception e) {
            android.util.Log.e("GPS", "Error leyendo coordenadas GPS", e);
            return false;
        }
    }

    /**
     * Forces numeric input, and the plus and minus buttons read the value through obtenerCantidad.
     * Invalid text such as "abc" counts as 0, so plus turns it into "1". Minus does nothing at 0,
     * and both buttons move the cursor to the end of the field.
     */
    private void configurarContador(EditText campo,
                                    MaterialButton btnMenos,
                                    MaterialButton btnMas) {

        campo.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);

        btnMas.setOnClickListener(v -> {
            int valor = obtenerCantidad(campo);
            campo.setText(String.valueOf(valor + 1));
            campo.setSelection(campo.length());
        });

        btnMenos.setOnClickListener(v -> {
            int valor = obtenerCantidad(campo);
            if (valor > 0) {
                campo.setText(String.valueOf(valor - 1));
                campo.setSelection(campo.length());
            }
        });
    }
    /**
     * Converts the field text to a count. Empty text gives 0, negative values are clamped to 0 (so
     * "-3" gives 0), and text that is not an integer or is out of int range gives 0. Trimming
     * makes "12 " read as 12.
     */
    private int obtenerCantidad(EditText campo) {

        String texto = campo.getText().toString().trim();

        if (texto.isEmpty()) return 0;

        try {
            return Math.max(0, Integer.parseInt(texto));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    /**
     * Clears the trap text and focus and keeps the dropdown enabled, so the next reading needs a
     * new trap pick from the same plantation's list.
     */
    private void enfocarTrampa() {

        trampaSpinner.setText("", false);
        trampaSpinner.dismissDropDown();
        trampaSpinner.clearFocus();

        trampaSpinner.setEnabled(true);
    }
    /**
     * Reads the last position stored as text in FenriFenPrefs. Returns {0, 0} when either value
     * is missing or can't be parsed.
     */
    private double[] obtenerUbicacionDelCore() {

        // The coordinates start at {0, 0}. If the latitude parses but the longitude does not, the
        // latitude is kept and only the longitude stays 0. No zero check is made here.
        double[] coordenadas = new double[]{0, 0};

        SharedPreferences prefs =
                getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);

        try {

            String latTexto = prefs.getString("ultima_lat_double", null);
            String lonTexto = prefs.getString("ultima_lon_double", null);

            if (latTexto != null && lonTexto != null) {
                coordenadas[0] = Double.parseDouble(latTexto);
                coordenadas[1] = Double.parseDouble(lonTexto);
            }

            android.util.Log.d("GPS",
                    "📍 Ubicación Core → "
                            + coordenadas[0] + ", "
                            + coordenadas[1]);

        } catch (Exception e) {
            android.util.Log.e("GPS",
                    "Error obteniendo ubicación del Core", e);
        }

        return coordenadas;
    }
}
