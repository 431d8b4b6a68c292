/*
 * A screen where an operator records a pollination entry tied to an active GPS workday. Operator
 * and plantation dropdowns are filled from Room LiveData, and two maps turn their displayed names
 * into ids. Choosing a plantation loads its lots. The workday button starts or ends tracking
 * through JornadaGps, and the screen's labels and operator lock follow that state. Saving checks
 * the workday, the fields and a GPS fix stored in shared preferences, then inserts a
 * ControlpcEntity on a background thread and clears the per-row fields.
 */
package com.fenrifen.vosk;

import android.Manifest;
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

public class ControlpcRegistroActivity extends BaseGpsActivity {

    private AutoCompleteTextView operarioSpinner, plantacionSpinner, loteSpinner;
    private EditText entradaEditText, salidaEditText, cantidadEditText;
    private MaterialButton btnJornada;
    private TextView txtEstadoJornada;

    private AppDatabase db;
    private SharedPreferences prefs;

    /**
     * Both maps are keyed by display name. Duplicate names keep only the id put last.
     */
    private final Map<String, Integer> mapaPlantaciones = new HashMap<>();
    private final Map<String, Integer> mapaOperarios = new HashMap<>();
    /**
     * Holds the plantation whose lots were last requested, so older lot observers can ignore their
     * results.
     */
    private String plantacionLotes;

    /**
     * This value is passed to JornadaGps.iniciar as the workday's origin type.
     */
    public static class OrigenTipo { public static final int CONTROLPC = 9; }

    private final TextWatcher textWatcherOperario = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            operarioSpinner.setError(null);
            String selected = s.toString().trim();
            Integer operarioId = mapaOperarios.get(selected);
            // Only an exact name match is stored. Partial typing finds no id and writes nothing to
            // preferences.
            if (operarioId != null) {
                prefs.edit().putInt("operario", operarioId).apply();
                Log.d("GPS", "👷 Operario seleccionado: " + selected + " | ID: " + operarioId);
            }
        }
        @Override public void afterTextChanged(Editable s) {}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro_controlpc);

        // prefs must exist before listeners are attached, because the operator watcher writes to
        // it on every text change.
        db = AppDatabase.getDatabase(this);
        prefs = getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);

        initUI();
        cargarOperarios();
        cargarPlantaciones();
        configurarEventos();
        actualizarEstadoJornada();
        solicitarExclusionBateria();
    }

    private void initUI() {
        entradaEditText = findViewById(R.id.editEntrada);
        salidaEditText = findViewById(R.id.editSalida);
        cantidadEditText = findViewById(R.id.editCantidad);
        operarioSpinner = findViewById(R.id.spinnerOperario);
        plantacionSpinner = findViewById(R.id.spinnerPlantacion);
        btnJornada = findViewById(R.id.btnJornada);
        txtEstadoJornada = findViewById(R.id.txtEstadoJornada);
        loteSpinner = findViewById(R.id.spinnerLote);
        loteSpinner.setEnabled(false);
    }

    private void configurarEventos() {
        findViewById(R.id.btnInicio).setOnClickListener(v -> finalizarJornada());
        findViewById(R.id.btnReporte).setOnClickListener(v -> startActivity(new Intent(this, ControlpcListaActivity.class)));

        btnJornada.setOnClickListener(v -> {
            String nombreSeleccionado = operarioSpinner.getText().toString().trim();
            // A name that is not in the map yields id 0, which is passed on to JornadaGps.iniciar
            // as is.
            Integer operarioId = mapaOperarios.getOrDefault(nombreSeleccionado, 0);

            if (!JornadaGps.estaActiva(this)) {
                boolean ok = JornadaGps.iniciar(this, operarioId, OrigenTipo.CONTROLPC);
                // The labels are refreshed only if JornadaGps.iniciar reports success.
                if (ok) actualizarEstadoJornada();
            } else {
                JornadaGps.finalizar(this);
                // The labels refresh half a second after finalizar instead of immediately.
                new Handler(Looper.getMainLooper()).postDelayed(this::actualizarEstadoJornada, 500);
            }
        });

        findViewById(R.id.btnGuardar).setOnClickListener(v -> guardarRegistro());
        operarioSpinner.addTextChangedListener(textWatcherOperario);

        plantacionSpinner.setOnItemClickListener((p, v, pos, id) -> {
            plantacionSpinner.setError(null);
            String nombre = plantacionSpinner.getText().toString().trim();
            loteSpinner.setEnabled(true);
            loteSpinner.setText("");
            cargarLotes(nombre);
        });

        loteSpinner.setOnItemClickListener((p, v, pos, id) -> loteSpinner.setError(null));
    }

    private void actualizarEstadoJornada() {
        if (JornadaGps.estaActiva(this)) {
            btnJornada.setText("⏹  TERMINAR JORNADA");
            txtEstadoJornada.setText("🟢 JORNADA ACTIVA");
            operarioSpinner.setEnabled(false);
        } else {
            btnJornada.setText("▶  INICIAR JORNADA");
            txtEstadoJornada.setText("⚪ JORNADA FINALIZADA");
            int guardado = JornadaGps.obtenerOperario(this);
            // With no active workday, the operator field stays locked whenever a saved operator id
            // above 0 exists.
            operarioSpinner.setEnabled(guardado <= 0);
        }
    }

    private void finalizarJornada() {
        if (JornadaGps.estaActiva(this)) {
            Toast.makeText(this, "⏳ Terminando jornada y guardando la última ubicación...", Toast.LENGTH_LONG).show();
            JornadaGps.finalizar(this);
            // Leaving the screen waits one second after finalizar, matching the message about
            // saving the last location.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                startActivity(new Intent(this, MenuActivity.class));
                finish();
            }, 1000);
        } else {
            startActivity(new Intent(this, MenuActivity.class));
            finish();
        }
    }

    private void cargarOperarios() {
        // The observer runs again on each change to the operator data. Clearing the map first
        // means removed operators do not linger.
        db.operarioDao().obtenerControlpc().observe(this, operarios -> {
            List<String> lista = new ArrayList<>();
            mapaOperarios.clear();
            for (OperarioEntity op : operarios) {
                lista.add(op.employee);
                mapaOperarios.put(op.employee, op.employee_id);
            }
            operarioSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lista));
            // The saved operator is shown again, so the locked field still starts a workday.
            int guardado = JornadaGps.obtenerOperario(this);
            for (OperarioEntity op : operarios) {
                // Passing false skips the dropdown filtering, but the text watcher still fires and
                // stores the same id again.
                if (guardado > 0 && op.employee_id == guardado) { operarioSpinner.setText(op.employee, false); break; }
            }
        });
    }

    private void cargarPlantaciones() {
        db.plantacionLoteDao().obtenerPlantacionesFull().observe(this, plantaciones -> {
            List<String> lista = new ArrayList<>();
            mapaPlantaciones.clear();
            for (PlantacionSimple pl : plantaciones) {
                lista.add(pl.plantacion_nombre);
                mapaPlantaciones.put(pl.plantacion_nombre, pl.plantacion_id);
            }
            plantacionSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lista));
        });
    }

    private void cargarLotes(String nombrePlantacion) {
        plantacionLotes = nombrePlantacion;
        // Each call adds a new observer. If the user picks A and then B, A's late results fail
        // this name check and cannot replace B's lots.
        db.plantacionLoteDao().obtenerLotes(nombrePlantacion).observe(this, lotes -> {
            if (nombrePlantacion.equals(plantacionLotes))
                loteSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lotes));
        });
    }

    private void guardarRegistro() {
        if (!JornadaGps.estaActiva(this)) {
            Toast.makeText(this, "🛑 Debes iniciar la jornada antes de registrar una polinización.", Toast.LENGTH_LONG).show();
            return;
        }

        String operarioNombre = operarioSpinner.getText().toString().trim();
        Integer operarioId = mapaOperarios.get(operarioNombre);
        String entrada = entradaEditText.getText().toString().trim();
        String salida = salidaEditText.getText().toString().trim();
        String plantacionNombre = plantacionSpinner.getText().toString().trim();
        String lote = loteSpinner.getText().toString().trim();

        // The checks run in order: workday, fields, GPS readiness, nonzero coordinates, then known
        // plantation and operator ids. The first failure stops the save.
        if (!validarCampos(operarioNombre, entrada, salida, plantacionNombre, lote)) return;

        if (!gpsEstaListo()) {
            Toast.makeText(this, "⏳ Esperando ubicación GPS precisa. Intente nuevamente en unos segundos.", Toast.LENGTH_LONG).show();
            Log.w("GPS", "Intento de guardar sin GPS listo");
            return;
        }

        double[] ubicacion = obtenerUbicacionDelCore();
        double lat = ubicacion[0];
        double lon = ubicacion[1];

        // A coordinate of exactly 0 is treated as no fix, so a zero fallback value is never saved.
        if (lat == 0 || lon == 0) {
            Toast.makeText(this, "⚠️ No hay una coordenada GPS válida todavía.", Toast.LENGTH_LONG).show();
            Log.e("GPS", "Intento de guardar coordenadas inválidas");
            return;
        }

        Integer plantacionId = mapaPlantaciones.get(plantacionNombre);
        if (plantacionId == null) {
            plantacionSpinner.setError("Seleccione una plantación válida");
            return;
        }

        if (operarioId == null) {
            operarioSpinner.setError("Seleccione un operario válido");
            return;
        }

        ControlpcEntity poli = new ControlpcEntity();
        // The plantation and operator are stored as their ids in text form, not as display names.
        poli.plantacion = String.valueOf(plantacionId);
        poli.operario = String.valueOf(operarioId);
        poli.lote = lote;
        poli.entrada = entrada;
        poli.salida = salida;
        poli.cantidad = cantidadEditText.getText().toString().trim();
        // This format gives the yyyy-MM-dd prefix that the DAO's date queries compare.
        poli.fechahora = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        poli.latitud = lat;
        poli.longitud = lon;
        poli.sincronizado = 0;

        Log.d("CONTROLPC_GPS", "💾 Guardando polinización → " + lat + ", " + lon);
        // Room rejects queries on the main thread by default, so the insert runs on its own
        // thread. The fields are cleared only after it finishes.
        new Thread(() -> {
            db.controlpcDao().insertar(poli);
            runOnUiThread(() -> {
                Toast.makeText(this, "Polinización registrada", Toast.LENGTH_SHORT).show();
                limpiarCampos();
            });
        }).start();
    }

    private boolean gpsEstaListo() {
        // Readiness needs the flag plus both stored values parsing to nonzero numbers. A parse
        // failure counts as not ready.
        boolean listo = prefs.getBoolean("gps_listo", false);
        if (!listo) { Log.d("GPS", "⏳ GPS todavía no está listo"); return false; }

        String latStr = prefs.getString("ultima_lat_double", null);
        String lonStr = prefs.getString("ultima_lon_double", null);
        if (latStr == null || lonStr == null) {
            Log.w("GPS", "⚠️ GPS marcado como listo pero sin coordenadas");
            return false;
        }

        try {
            double lat = Double.parseDouble(latStr);
            double lon = Double.parseDouble(lonStr);
            return lat != 0 && lon != 0;
        } catch (Exception e) {
            Log.e("GPS", "Error leyendo ubicación", e);
            return false;
        }
    }

    private double[] obtenerUbicacionDelCore() {
        double lat = 0, lon = 0;
        try {
            String latStr = prefs.getString("ultima_lat_double", null);
            String lonStr = prefs.getString("ultima_lon_double", null);
            // String-stored doubles are preferred. The float keys are only a fallback and carry
            // fewer digits.
            if (latStr != null && lonStr != null) {
                lat = Double.parseDouble(latStr);
                lon = Double.parseDouble(lonStr);
                Log.d("GPS", "📍 Ubicación obtenida del Core: " + lat + ", " + lon);
            } else {
                lat = prefs.getFloat("ultima_lat", 0f);
                lon = prefs.getFloat("ultima_lon", 0f);
                Log.d("GPS", "📍 Ubicación obtenida del respaldo: " + lat + ", " + lon);
            }
        } catch (Exception e) { Log.e("GPS", "Error obteniendo ubicación del Core", e); }
        return new double[]{lat, lon};
    }

    private boolean validarCampos(String operario, String entrada, String salida, String plantacion, String lote) {
        if (operario.isEmpty()) { Toast.makeText(this, "Debe seleccionar un operario", Toast.LENGTH_SHORT).show(); return false; }
        // With the GPS provider off, this opens the system location settings as well as showing
        // the message.
        if (!isGPSEnabled()) { Toast.makeText(this, "Debe activar el GPS", Toast.LENGTH_LONG).show(); startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)); return false; }
        if (plantacion.isEmpty()) { plantacionSpinner.setError("Seleccione la plantación"); return false; }
        if (lote.isEmpty()) { loteSpinner.setError("Seleccione el lote"); return false; }
        if (entrada.isEmpty()) { entradaEditText.setError("Ingrese línea de entrada"); return false; }
        if (salida.isEmpty()) { salidaEditText.setError("Ingrese línea de salida"); return false; }
        return true;
    }

    /**
     * Operator, plantation and lot stay filled in, so consecutive entries only need new line and
     * quantity values.
     */
    private void limpiarCampos() {
        entradaEditText.setText("");
        salidaEditText.setText("");
        cantidadEditText.setText("");
        entradaEditText.requestFocus();
    }

    private boolean isGPSEnabled() {
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void solicitarExclusionBateria() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // Prompts on every creation of this screen until the app is exempt from battery
        // optimization.
        if (pm != null && !pm.isIgnoringBatteryOptimizations(getPackageName())) {
            Intent i = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            i.setData(Uri.parse("package:" + getPackageName()));
            startActivity(i);
        }
    }

    private void solicitarPermisoBackground() {
        // The separate background location permission exists only from Android 10 (Q), so older
        // versions skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 2001);
        }
    }
}
