/*
 * Runs the touch-screen pollination form: it fills the operator and plantation dropdowns from Room
 * LiveData into name-to-id maps, and picking a plantation loads that plantation's lots. The
 * workday button starts and ends a GPS workday through JornadaGps, and saving requires an active
 * workday. Saving also checks the form and reads the last coordinates from the "FenriFenPrefs"
 * shared preferences rather than asking for a live fix. It then inserts a PolinizacionEntity on a
 * background thread and clears only the per-entry fields, so operator, plantation and lot carry
 * over to the next record.
 */
package com.fenrifen.vosk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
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

/**
 * Esta clase se encarga de manejar el formulario de registro de polinización.
 * Permite seleccionar operario, plantación y lote, ingresar valores, obtener
 * la última ubicación GPS guardada y guardar el registro en Room.
 */

public class PolinizacionTactilRegistroActivity extends BaseGpsActivity {
    private EditText entradaEditText, salidaEditText, valor1EditText, valor2EditText, valor3EditText;
    private AutoCompleteTextView operarioSpinner, plantacionSpinner, loteSpinner;
    private AppDatabase db;
    /**
     * Both maps go from the displayed name to the database id. Each LiveData emission clears and
     * refills them, and if two rows share a name, the last one put wins.
     */
    private final Map<String, Integer> mapaPlantaciones = new HashMap<>();
    private final Map<String, Integer> mapaOperarios = new HashMap<>();
    private SharedPreferences prefs;
    private MaterialButton btnJornada;
    private TextView txtEstadoJornada;
    /**
     * Holds the plantation whose lots were requested last. Older lot observers compare against it
     * so they do not overwrite the lot list.
     */
    private String plantacionLotes;

    /**
     * Passed to JornadaGps.iniciar as the origin of the workday started from this screen.
     */
    public static class OrigenTipo {
            public static final int POLINIZACION = 6;
            }

    /**
     * Se inicializan los componentes de la interfaz, la base de datos Room,
     * las preferencias compartidas, se cargan los listados de operarios y
     * plantaciones y se configuran los eventos de los botones.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro_polinizaciontactil);
        db = AppDatabase.getDatabase(this);
        // These preferences hold the operator id saved by the text watcher, the "gps_listo" flag
        // and the last coordinates that the save path reads.
        prefs = getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);

        // initUI must run first because the loaders, listeners and state refresh all use the view
        // fields it assigns.
        initUI();
        cargarOperarios();
        cargarPlantaciones();
        configurarEventos();
        actualizarEstadoJornada();

        // Opens the system battery-optimization exemption dialog on every creation while the app
        // is not yet exempt.
        solicitarExclusionBateria();

    }

    /**
     * Se enlazan las variables con los componentes del layout XML.
     */
    private void initUI() {
        entradaEditText = findViewById(R.id.editEntrada);
        salidaEditText = findViewById(R.id.editSalida);
        valor1EditText = findViewById(R.id.editValor1);
        valor2EditText = findViewById(R.id.editValor2);
        valor3EditText = findViewById(R.id.editValor3);

        operarioSpinner = findViewById(R.id.spinnerOperario);
        plantacionSpinner = findViewById(R.id.spinnerPlantacion);

        btnJornada = findViewById(R.id.btnJornada);
        txtEstadoJornada = findViewById(R.id.txtEstadoJornada);

        loteSpinner = findViewById(R.id.spinnerLote);
        // The lot field stays disabled until a plantation is picked, because its adapter is only
        // set by cargarLotes.
        loteSpinner.setEnabled(false);
    }

    /**
     * Se configuran los eventos de los botones y listeners de los AutoCompleteTextView.
     */
    private void configurarEventos() {

        // Botón inicio: termina la jornada si está activa y vuelve al menú
        findViewById(R.id.btnInicio).setOnClickListener(v -> finalizarJornada());

        // Botón reporte
        findViewById(R.id.btnReporte).setOnClickListener(v ->
                startActivity(new Intent(this, PolinizacionListaActivity.class))
        );

        btnJornada.setOnClickListener(v -> {
            // A name that does not exactly match a known operator gives id 0. Whether 0 is
            // accepted is up to JornadaGps.iniciar, and the UI is refreshed only when it reports
            // success.
            int operarioId = mapaOperarios.getOrDefault(operarioSpinner.getText().toString().trim(), 0);
            if (!JornadaGps.estaActiva(this)) {
                boolean iniciada = JornadaGps.iniciar(this, operarioId, OrigenTipo.POLINIZACION);
                if (iniciada) {
                    actualizarEstadoJornada();
                }
                return;
            }

            JornadaGps.finalizar(this);
            // After finishing, the label and lock state are re-read 500 ms later on the main
            // looper rather than at once.
            new Handler(Looper.getMainLooper()).postDelayed(() -> actualizarEstadoJornada(), 500);
        });

        // Botón guardar
        findViewById(R.id.btnGuardar).setOnClickListener(v -> guardarRegistro());

        // Operario escrito o seleccionado
        operarioSpinner.addTextChangedListener(textWatcherOperario);

        // Plantación seleccionada
        plantacionSpinner.setOnItemClickListener((p, v, pos, id) -> {
            plantacionSpinner.setError(null);
            String plantacion = plantacionSpinner.getText().toString().trim();
            // Clearing the lot text and reloading the lots stops a lot from the previous
            // plantation from staying selected.
            loteSpinner.setEnabled(true);
            loteSpinner.setText("");
            cargarLotes(plantacion);
        });

        // Lote seleccionado
        loteSpinner.setOnItemClickListener((p, v, pos, id) -> loteSpinner.setError(null));
    }
    /**
     * While a workday is active the operator is locked. After it ends, the field stays locked
     * whenever JornadaGps still returns a saved operator id above 0, and it unlocks only when none
     * is saved.
     */
    private void actualizarEstadoJornada() {

        if (JornadaGps.estaActiva(this)) {

            btnJornada.setText("⏹  TERMINAR JORNADA");
            txtEstadoJornada.setText("🟢 JORNADA ACTIVA");
            operarioSpinner.setEnabled(false);

        } else {

            btnJornada.setText("▶  INICIAR JORNADA");
            txtEstadoJornada.setText("⚪ JORNADA FINALIZADA");

            int operarioGuardado = JornadaGps.obtenerOperario(this);

            if (operarioGuardado > 0) {
                operarioSpinner.setEnabled(false);
            } else {
                operarioSpinner.setEnabled(true);
            }
        }
    }
    /**
     * With an active workday, navigation to the menu is held back 1000 ms after finalizar is
     * called. Otherwise the activity leaves at once.
     */
    private void finalizarJornada() {

        if (JornadaGps.estaActiva(this)) {

            Toast.makeText(this,
                    "⏳ Terminando jornada y guardando la última ubicación...",
                    Toast.LENGTH_LONG
            ).show();

            JornadaGps.finalizar(this);

            new Handler(Looper.getMainLooper()).postDelayed(() -> {

                startActivity(new Intent(this, MenuActivity.class));
                finish();

            }, 1000);

        } else {
            startActivity(new Intent(this, MenuActivity.class));
            finish();
        }
    }

    /**
     * Se cargan los operarios de tipo "polinizacion" desde la base de datos.
     */
    private void cargarOperarios() {
        // The observer fires on every change to the operator list, so clearing the map first drops
        // operators that were removed.
        db.operarioDao().obtenerPolinizacion().observe(this, lista -> {
            List<String> nombres = new ArrayList<>();
            mapaOperarios.clear();
            for (OperarioEntity o : lista) {
                nombres.add(o.employee);
                mapaOperarios.put(o.employee, o.employee_id);
            }
            operarioSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nombres));
            // The saved operator is shown again, so the locked field still starts a workday.
            int guardado = JornadaGps.obtenerOperario(this);
            for (OperarioEntity o : lista) {
                // Passing false as the filter argument sets the text without opening the dropdown
                // suggestions.
                if (guardado > 0 && o.employee_id == guardado) { operarioSpinner.setText(o.employee, false); break; }
            }
        });
    }

    /**
     * Se cargan todas las plantaciones desde la base de datos.
     */
    private void cargarPlantaciones() {
        db.plantacionLoteDao().obtenerPlantacionesFull().observe(this, lista -> {
            List<String> nombres = new ArrayList<>();
            mapaPlantaciones.clear();
            for (PlantacionSimple p : lista) {
                nombres.add(p.plantacion_nombre);
                mapaPlantaciones.put(p.plantacion_nombre, p.plantacion_id);
            }
            plantacionSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nombres));
        });
    }

    /**
     * Se cargan los lotes asociados a una plantación seleccionada.
     */
    private void cargarLotes(String plantacion) {
        plantacionLotes = plantacion;
        // Each call adds a new observer, and older ones keep firing. The equality check discards
        // their results: if the user picks A and then B, a later emission for A is ignored.
        db.plantacionLoteDao().obtenerLotes(plantacion).observe(this, lista -> {
            if (plantacion.equals(plantacionLotes)) {
                loteSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lista));
            }
        });
    }

    /**
     * Se valida el formulario, se obtiene la ubicación del Core y se guarda el registro
     * de polinización en Room. Luego se limpian los campos para un nuevo ingreso.
     */
    private void guardarRegistro() {

        // 🔒 Validar que la jornada esté activa
        if (!JornadaGps.estaActiva(this)) {
            Toast.makeText(this,
                    "🛑 Debes iniciar la jornada antes de registrar una polinización.",
                    Toast.LENGTH_LONG).show();
            return;
        }
        String operario = operarioSpinner.getText().toString().trim();
        // This is null when the typed text is not exactly one of the loaded names. It is only
        // checked after the location checks.
        Integer operarioId = mapaOperarios.get(operario);

        String entrada = entradaEditText.getText().toString().trim();
        String salida = salidaEditText.getText().toString().trim();
        String plantacion = plantacionSpinner.getText().toString().trim();
        String lote = loteSpinner.getText().toString().trim();

        if (!validarCampos(operario, entrada, salida, plantacion, lote)) return;

        if (!gpsEstaListo()) {
            Toast.makeText(this,
                    "⏳ Esperando ubicación GPS precisa. Intente nuevamente en unos segundos.",
                    Toast.LENGTH_LONG).show();
            Log.w("GPS", "Intento de guardar sin GPS listo");
            return;
        }

        // The coordinates come from shared preferences, not from a fresh location request.
        double[] ubicacion = obtenerUbicacionDelCore();

        double lat = ubicacion[0];
        double lon = ubicacion[1];

        // A coordinate of exactly 0 counts as no fix. The float fallback defaults to 0.0f, so an
        // empty store also stops here.
        if (lat == 0 || lon == 0) {
            Toast.makeText(this,
                    "⚠️ No hay una coordenada GPS válida todavía.",
                    Toast.LENGTH_LONG).show();

            Log.e("GPS", "Intento de guardar coordenadas inválidas");
            return;
        }

        // A typed plantation name that is not in the map is rejected, even if it is not empty.
        Integer plantacionId = mapaPlantaciones.get(plantacion);
        if (plantacionId == null) {
            plantacionSpinner.setError("Seleccione una plantación válida");
            return;
        }
        if (operarioId == null) {
            operarioSpinner.setError("Seleccione un operario válido");
            return;
        }

        PolinizacionEntity entidad = new PolinizacionEntity();
        // The record stores the plantation and operator ids as strings, not the names shown.
        entidad.plantacion = String.valueOf(plantacionId);
        entidad.operario = String.valueOf(operarioId);
        entidad.lote = lote;
        entidad.entrada = entrada;
        entidad.salida = salida;
        entidad.valor1 = valor1EditText.getText().toString().trim();
        entidad.valor2 = valor2EditText.getText().toString().trim();
        entidad.valor3 = valor3EditText.getText().toString().trim();
        // The timestamp uses the device's default time zone and locale, for example "2024-05-01
        // 14:03:22".
        entidad.fechahora = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date());
        entidad.latitud = lat;
        entidad.longitud = lon;
        // Every new record starts with sincronizado set to 0.
        entidad.sincronizado = 0;

        Log.d("POLINIZACION_GPS", "💾 Guardando polinización → " + lat + ", " + lon);

        // The Room insert runs off the main thread. The toast and clearing the fields happen back
        // on the UI thread, and only after the insert returns.
        new Thread(() -> {
            db.polinizacionDao().insertar(entidad);
            runOnUiThread(() -> {
                Toast.makeText(this, "Polinización registrada", Toast.LENGTH_SHORT).show();
                limpiarCampos();
            });
        }).start();
    }

    /**
     * Se verifica que el GPS ya haya obtenido una ubicación válida.
     */
    private boolean gpsEstaListo() {

        // The GPS counts as ready only when three things hold: the flag is set, both double
        // strings exist, and they parse to nonzero values.
        if (!prefs.getBoolean("gps_listo", false)) {
            Log.d("GPS", "⏳ GPS todavía no está listo");
            return false;
        }

        String latStr = prefs.getString("ultima_lat_double", null);
        String lonStr = prefs.getString("ultima_lon_double", null);

        if (latStr == null || lonStr == null) {
            Log.w("GPS", "⚠️ GPS marcado como listo pero sin coordenadas");
            return false;
        }

        try {
            double lat = Double.parseDouble(latStr);
            double lon = Double.parseDouble(lonStr);
            // For example, "4.5" and "-74.1" give true, while "0.0" for either one gives false.
            return (lat != 0 && lon != 0);
        } catch (Exception e) {
            Log.e("GPS", "Error leyendo ubicación", e);
            return false;
        }
    }



    /**
     * Esta función recupera la última ubicación guardada.
     * Prioriza el valor preciso guardado como Double.
     */
    private double[] obtenerUbicacionDelCore() {
        // If parsing throws, these zeros are returned, and guardarRegistro then rejects the save.
        double[] coords = new double[]{0, 0};
        try {
            // 🟢 PRIORIDAD: Buscar primero la versión Double (precisa)
            String latStr = prefs.getString("ultima_lat_double", null);
            String lonStr = prefs.getString("ultima_lon_double", null);

            // The double strings win whenever both are present. The float keys are used only when
            // either string is missing, and they carry float precision only.
            if (latStr != null && lonStr != null) {
                coords[0] = Double.parseDouble(latStr);
                coords[1] = Double.parseDouble(lonStr);
                Log.d("GPS", "📍 Ubicación obtenida del Core: " + coords[0] + ", " + coords[1]);
            } else {
                // 🔴 RESPALDO: Si no hay precisa, buscar la versión Float (imprecisa)
                coords[0] = prefs.getFloat("ultima_lat", 0.0f);
                coords[1] = prefs.getFloat("ultima_lon", 0.0f);
                Log.d("GPS", "📍 Ubicación obtenida del respaldo: " + coords[0] + ", " + coords[1]);
            }

        } catch (Exception e) {
            Log.e("GPS", "Error obteniendo ubicación del Core", e);
        }

        return coords;
    }

    /**
     * Al cambiar el texto del operario, si coincide con un operario conocido
     * se guarda su ID en las preferencias.
     */
    private final TextWatcher textWatcherOperario = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A stored id is written under "operario" only on an exact trimmed match. Partial
            // typing writes nothing and leaves the previously stored id untouched.
            operarioSpinner.setError(null);
            String nombreOperario = s.toString().trim();

            Integer opId = mapaOperarios.get(nombreOperario);
            if (opId != null) {
                prefs.edit().putInt("operario", opId).apply();
                Log.d("GPS", "👷 Operario seleccionado: " + nombreOperario + " | ID: " + opId);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Se valida que los campos obligatorios del formulario estén completos,
     * tanto el operario, la plantación y el lote. También revisa de que el GPS
     * esté encendido.
     */
    private boolean validarCampos(String operario, String entrada, String salida, String plantacion, String lote) {

        if (operario.isEmpty()) {
            Toast.makeText(this, "Debe seleccionar un operario", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!isGPSEnabled()) {
            Toast.makeText(this, "Debe activar el GPS", Toast.LENGTH_LONG).show();
            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            return false;
        }

        if (plantacion.isEmpty()) {
            plantacionSpinner.setError("Seleccione la plantación");
            return false;
        }

        if (lote.isEmpty()) {
            loteSpinner.setError("Seleccione el lote");
            return false;
        }

        if (entrada.isEmpty()) {
            entradaEditText.setError("Ingrese línea de entrada");
            return false;
        }

        if (salida.isEmpty()) {
            salidaEditText.setError("Ingrese línea de salida");
            return false;
        }

        return true;
    }

    /**
     * Limpieza de formulario para ingreso de nueva polinización.
     * Operario, plantación y lote se mantienen.
     */
    private void limpiarCampos() {
        // Only the per-entry fields are cleared. Focus goes back to the entrada field for the next
        // record.
        entradaEditText.setText("");
        salidaEditText.setText("");
        valor1EditText.setText("");
        valor2EditText.setText("");
        valor3EditText.setText("");
        entradaEditText.requestFocus();
    }

    /**
     * Verifica si el GPS está activado en el dispositivo.
     */
    private boolean isGPSEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // This returns false when there is no location service or when the GPS provider
        // specifically is off, even if other providers are on.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void solicitarExclusionBateria() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The exemption request is only made when the power service exists and the app is not
        // already ignoring optimizations.
        if (pm != null && !pm.isIgnoringBatteryOptimizations(getPackageName())) {
            Intent i = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            i.setData(Uri.parse("package:" + getPackageName()));
            startActivity(i);
        }
    }


    private void solicitarPermisoBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        2001
                );
            }
        }
    }
}
