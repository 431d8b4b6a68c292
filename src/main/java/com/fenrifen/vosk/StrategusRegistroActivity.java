/*
 * Records Strategus field entries for an operator, plantation and lot, and stamps each one with
 * the GPS position of the current workday. Operators and plantations come from Room `LiveData`
 * queries into name-to-id maps that feed the dropdowns, and the lot list is reloaded whenever a
 * plantation is picked. The workday button starts or ends tracking through `JornadaGps`, and
 * `actualizarEstadoJornada` keeps the button, the status label and the operator lock in step with
 * it. Saving runs a fixed chain of checks, reads the last coordinates from `SharedPreferences`,
 * and inserts a `StrategusEntity` on a worker thread.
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

import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StrategusRegistroActivity extends BaseGpsActivity {

    /**
     * Entry and exit line fields are mutually exclusive: typing in one disables the other,
     * matching the exactly-one rule in `validarCampos`.
     */
    private EditText entradaEditText, salidaEditText, palmaEditText, cantidadEditText;
    private AutoCompleteTextView operarioSpinner, plantacionSpinner, loteSpinner;

    private AppDatabase db;
    private SharedPreferences prefs;

    private MaterialButton btnJornada;
    private TextView txtEstadoJornada;

    /**
     * Both maps key display names to database ids and are cleared and rebuilt on every query
     * emission; if two rows share a name, the later row's id wins.
     */
    private final Map<String, Integer> mapaPlantaciones = new HashMap<>();
    private final Map<String, Integer> mapaOperarios = new HashMap<>();
    /**
     * Holds the current lot query so its observers can be detached before a different plantation's
     * query is observed.
     */
    private LiveData<List<String>> lotesObservados;

    /**
     * Origin code passed to `JornadaGps.iniciar` when this screen starts a workday.
     */
    public static class OrigenTipo {
        public static final int STRATEGUS = 10;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before the loaders and listeners run, because every later step writes to
        // them; `actualizarEstadoJornada` then sets the initial button text and operator lock.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro_strategus);

        db = AppDatabase.getDatabase(this);
        prefs = getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);

        initUI();

        cargarOperarios();
        cargarPlantaciones();

        configurarEventos();

        actualizarEstadoJornada();

        solicitarExclusionBateria();
    }

    // ===============================
    // UI
    // ===============================
    private void initUI() {

        entradaEditText = findViewById(R.id.editEntrada);
        salidaEditText = findViewById(R.id.editSalida);
        palmaEditText = findViewById(R.id.editPalma);
        cantidadEditText = findViewById(R.id.editCantidad);

        operarioSpinner = findViewById(R.id.spinnerOperario);
        plantacionSpinner = findViewById(R.id.spinnerPlantacion);

        btnJornada = findViewById(R.id.btnJornada);
        txtEstadoJornada = findViewById(R.id.txtEstadoJornada);

        loteSpinner = findViewById(R.id.spinnerLote);
        // Stays disabled until a plantation is chosen, since lots are only queried per plantation.
        loteSpinner.setEnabled(false);
    }

    private void configurarEventos() {

        // Despite its id, this button leaves the screen by ending any active workday and returning
        // to the menu.
        findViewById(R.id.btnInicio)
                .setOnClickListener(v -> finalizarJornada());

        findViewById(R.id.btnReporte)
                .setOnClickListener(v ->
                        startActivity(new Intent(this, StrategusListaActivity.class))
                );

        // JORNADA
        btnJornada.setOnClickListener(v -> {

            // A typed name that matches no operator yields id 0 rather than null, and that 0 is
            // what `iniciar` receives.
            int operarioId = mapaOperarios.getOrDefault(
                    operarioSpinner.getText().toString().trim(),
                    0
            );

            if (!JornadaGps.estaActiva(this)) {

                // The label is refreshed only when `iniciar` reports success, so a refused start
                // leaves the screen unchanged.
                boolean iniciada = JornadaGps.iniciar(this, operarioId, OrigenTipo.STRATEGUS);

                if (iniciada) {
                    actualizarEstadoJornada();
                }

            } else {

                JornadaGps.finalizar(this);

                // The label is refreshed 500 ms after `finalizar` instead of at once, so
                // `estaActiva` is read after that delay.
                new Handler(Looper.getMainLooper()).postDelayed(
                        this::actualizarEstadoJornada,
                        500
                );
            }
        });

        entradaEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any non-blank text locks the exit field; clearing entry, including the empty
                // `setText` in `limpiarCampos`, unlocks it again.
                if (!s.toString().trim().isEmpty()) {

                    salidaEditText.setEnabled(false);
                    salidaEditText.setBackgroundColor(0xFFE0E0E0); // gris suave
                    salidaEditText.setAlpha(0.6f);

                } else {

                    salidaEditText.setEnabled(true);
                    salidaEditText.setAlpha(1f);
                    salidaEditText.setBackgroundColor(0xFFFFFFFF); // blanco
                }
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        salidaEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!s.toString().trim().isEmpty()) {

                    entradaEditText.setEnabled(false);
                    entradaEditText.setBackgroundColor(0xFFE0E0E0); // gris suave
                    entradaEditText.setAlpha(0.6f);

                } else {

                    entradaEditText.setEnabled(true);
                    entradaEditText.setAlpha(1f);
                    entradaEditText.setBackgroundColor(0xFFFFFFFF); // blanco
                }
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        findViewById(R.id.btnGuardar)
                .setOnClickListener(v -> guardarRegistro());

        // Every change to the operator text goes through `textWatcherOperario`, which stores the
        // matched id in preferences.
        operarioSpinner.addTextChangedListener(textWatcherOperario);

        plantacionSpinner.setOnItemClickListener((p, v, pos, id) -> {

            // Picking a plantation clears the old lot text before the new list loads, so a lot
            // from the previous plantation cannot be saved with the new one.
            plantacionSpinner.setError(null);

            String plantacion = plantacionSpinner.getText().toString().trim();

            loteSpinner.setEnabled(true);
            loteSpinner.setText("");

            cargarLotes(plantacion);
        });

        loteSpinner.setOnItemClickListener((p, v, pos, id) ->
                loteSpinner.setError(null)
        );
    }

    // ===============================
    // JORNADA UI (usa JornadaGps.estaActiva)
    // ===============================
    private void actualizarEstadoJornada() {

        // While a workday runs, the operator cannot be changed, so every record in it carries the
        // same operator.
        if (JornadaGps.estaActiva(this)) {

            btnJornada.setText("⏹  TERMINAR JORNADA");
            txtEstadoJornada.setText("🟢 JORNADA ACTIVA");
            operarioSpinner.setEnabled(false);

        } else {

            btnJornada.setText("▶  INICIAR JORNADA");
            txtEstadoJornada.setText("⚪ JORNADA FINALIZADA");

            int operarioGuardado = JornadaGps.obtenerOperario(this);

            // After a workday ends, the field stays locked as long as `JornadaGps` still returns a
            // saved operator id above 0.
            if (operarioGuardado > 0) {
                operarioSpinner.setEnabled(false);
            } else {
                operarioSpinner.setEnabled(true);
            }
        }
    }

    private void finalizarJornada() {
        // When a workday is active, navigation waits 1000 ms after `finalizar` so the shutdown can
        // run before the activity finishes; otherwise the menu opens at once.
        if (JornadaGps.estaActiva(this)) {
            // Avisamos que se está guardando la última ubicación
            Toast.makeText(this, "⏳ Terminando jornada y guardando la última ubicación...", Toast.LENGTH_LONG).show();

            // Ordenamos el apagado de la jornada GPS
            JornadaGps.finalizar(this);

            // Pausa de 1 segundo antes de volver al menú
            new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> {
                startActivity(new Intent(this, MenuActivity.class));
                finish();
            }, 1000);

        } else {
            // Sin jornada activa, volvemos directamente al menú principal
            startActivity(new Intent(this, MenuActivity.class));
            finish();
        }
    }

    // ===============================
    // CARGA DATOS BD MAESTRA
    // ===============================
    private void cargarOperarios() {
        // Each emission rebuilds the names and the id map together, so the dropdown and the map
        // always describe the same rows.
        db.operarioDao().obtenerPolinizacion().observe(this, lista -> {
            List<String> nombres = new ArrayList<>();
            mapaOperarios.clear();
            for (OperarioEntity item : lista) {
                nombres.add(item.employee);
                mapaOperarios.put(item.employee, item.employee_id);
            }
            operarioSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nombres));
            // The saved operator is shown again, so the locked field still starts a workday.
            int guardado = JornadaGps.obtenerOperario(this);
            for (OperarioEntity item : lista) {
                // Passing false sets the text without opening the suggestion list; the text change
                // still reaches `textWatcherOperario`, which writes the same id back to
                // preferences.
                if (guardado > 0 && item.employee_id == guardado) { operarioSpinner.setText(item.employee, false); break; }
            }
        });
    }

    private void cargarPlantaciones() {
        db.plantacionLoteDao().obtenerPlantacionesFull().observe(this, lista -> {
            List<String> nombres = new ArrayList<>();
            mapaPlantaciones.clear();
            for (PlantacionSimple item : lista) {
                nombres.add(item.plantacion_nombre);
                mapaPlantaciones.put(item.plantacion_nombre, item.plantacion_id);
            }
            plantacionSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nombres));
        });
    }

    private void cargarLotes(String plantacion) {
        // Without this, the previous plantation's query would keep observing and could overwrite
        // the adapter with its lots after a new plantation is chosen.
        if (lotesObservados != null) lotesObservados.removeObservers(this);
        lotesObservados = db.plantacionLoteDao().obtenerLotes(plantacion);
        lotesObservados.observe(this, lista -> {
            loteSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lista));
        });
    }

    // ===============================
    // GUARDAR REGISTRO
    // ===============================
    private void guardarRegistro() {

        // Checks run in a fixed order: active workday, form fields, GPS readiness, non-zero
        // coordinates, then both ids resolving in the maps, and the first failure stops the save.
        if (!JornadaGps.estaActiva(this)) {
            Toast.makeText(this,
                    "🛑 Debes iniciar la jornada antes de registrar.",
                    Toast.LENGTH_LONG).show();
            return;
        }

        String operario = operarioSpinner.getText().toString().trim();
        // The lookup needs an exact match after trimming; free text typed into the dropdown gives
        // null and is rejected further down.
        Integer operarioId = mapaOperarios.get(operario);

        String entrada = entradaEditText.getText().toString().trim();
        String salida = salidaEditText.getText().toString().trim();
        String plantacion = plantacionSpinner.getText().toString().trim();
        String lote = loteSpinner.getText().toString().trim();

        if (!validarCampos(operario, entrada, salida, plantacion, lote))
            return;

        // `gpsEstaListo` checks the stored readiness flag and coordinates before they are read
        // again for the record.
        if (!gpsEstaListo()) {

            Toast.makeText(this,
                    "⏳ Esperando ubicación GPS precisa. Intente nuevamente en unos segundos.",
                    Toast.LENGTH_LONG).show();

            Log.w("GPS", "Intento de guardar sin GPS listo");
            return;
        }

        double[] ubicacion = obtenerUbicacionDelCore();
        double latitud = ubicacion[0];
        double longitud = ubicacion[1];

        // Zero in either axis counts as no fix, which also catches `obtenerUbicacionDelCore`
        // returning its default zeros after a parse error.
        if (latitud == 0.0 || longitud == 0.0) {

            Toast.makeText(this,
                    "⚠️ No hay una coordenada GPS válida todavía.",
                    Toast.LENGTH_LONG).show();

            Log.e("GPS", "Intento de guardar coordenadas inválidas");
            return;
        }

        Integer plantacionId = mapaPlantaciones.get(plantacion);
        if (plantacionId == null) {
            plantacionSpinner.setError("Seleccione una plantación válida");
            return;
        }

        if (operarioId == null) {
            operarioSpinner.setError("Seleccione un operario válido");
            return;
        }

        StrategusEntity entidad = new StrategusEntity();

        // Ids are stored as text, so plantation id 3 is saved as "3", not as the plantation name.
        entidad.plantacion = String.valueOf(plantacionId);
        entidad.operario = String.valueOf(operarioId);
        entidad.lote = lote;
        entidad.entrada = entrada;
        entidad.salida = salida;

        entidad.palma_old = palmaEditText.getText().toString().trim();
        entidad.cantidad = cantidadEditText.getText().toString().trim();

        // Timestamps use the device clock in local time, for example "2024-03-05 14:07:09" in this
        // pattern.
        entidad.fechahora = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss",
                Locale.getDefault()
        ).format(new Date());

        entidad.latitud = latitud;
        entidad.longitud = longitud;
        // Zero marks the row as not yet synchronized.
        entidad.sincronizado = 0;

        Log.d("STRATEGUS_GPS", "💾 Guardando → " + latitud + ", " + longitud);
        // The insert runs off the main thread because Room rejects main-thread queries by default;
        // the toast and form reset return to the UI thread afterward.
        new Thread(() -> {
            db.strategusDao().insertar(entidad);
            runOnUiThread(() -> {
                Toast.makeText(this, "Registro exitoso", Toast.LENGTH_SHORT).show();
                // Only the line, palm and quantity fields are cleared; operator, plantation and
                // lot stay filled for the next entry.
                limpiarCampos();
            });
        }).start();
    }

    private boolean gpsEstaListo() {

        // Ready needs all three: the "gps_listo" flag, both coordinate strings present, and both
        // parsing to non-zero values.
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
            // A fix at exactly 0.0 on either axis is treated as not ready, just like a missing
            // fix.
            return lat != 0.0 && lon != 0.0;
        } catch (Exception e) {
            Log.e("GPS", "Error leyendo ubicación", e);
            return false;
        }
    }

    private double[] obtenerUbicacionDelCore() {
        // Defaults to zeros, so any failure returns a pair that the zero check in
        // `guardarRegistro` rejects.
        double[] coords = new double[]{0.0, 0.0};
        try {
            String latTexto = prefs.getString("ultima_lat_double", null);
            String lonTexto = prefs.getString("ultima_lon_double", null);

            if (latTexto != null && lonTexto != null) {
                coords[0] = Double.parseDouble(latTexto);
                // If latitude parses but longitude throws, `coords[0]` keeps the latitude and
                // `coords[1]` stays 0.0, so the zero check rejects the pair.
                coords[1] = Double.parseDouble(lonTexto);
                Log.d("GPS", "📍 Ubicación obtenida del Core: " + coords[0] + ", " + coords[1]);
            } else {
                // Respaldo con los valores float guardados
                coords[0] = prefs.getFloat("ultima_lat", 0.0f);
                // Float preferences are used only when either double string is absent; their float
                // precision is then widened to double.
                coords[1] = prefs.getFloat("ultima_lon", 0.0f);
                Log.d("GPS", "📍 Ubicación obtenida del respaldo: " + coords[0] + ", " + coords[1]);
            }
        } catch (Exception e) {
            Log.e("GPS", "Error obteniendo ubicación del Core", e);
        }
        return coords;
    }

    /**
     * Returns at the first failing check and shows a toast or a field error for it; a disabled GPS
     * provider also opens the system location settings.
     */
    private boolean validarCampos(String operario, String entrada, String salida, String plantacion, String lote) {
        if (operario.isEmpty()) { Toast.makeText(this, "Debe seleccionar un operario", Toast.LENGTH_SHORT).show(); return false; }
        if (!isGPSEnabled()) { Toast.makeText(this, "Debe activar el GPS", Toast.LENGTH_LONG).show(); startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)); return false; }
        if (plantacion.isEmpty()) { plantacionSpinner.setError("Seleccione la plantación"); return false; }
        if (lote.isEmpty()) { loteSpinner.setError("Seleccione el lote"); return false; }

        // Validación de flujo: Debe haber al menos uno, pero solo uno
        if (entrada.isEmpty() && salida.isEmpty()) {
            Toast.makeText(this, "Debe ingresar línea de entrada o línea de salida", Toast.LENGTH_LONG).show();
            return false;
        }
        // Example: entrada "12" with salida "" passes, while both empty or both filled is
        // rejected.
        if (!entrada.isEmpty() && !salida.isEmpty()) {
            Toast.makeText(this, "Solo puede ingresar línea de entrada o línea de salida, no ambas", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void limpiarCampos() {
        entradaEditText.setText("");
        salidaEditText.setText("");
        palmaEditText.setText("");
        cantidadEditText.setText("");

        // Focus returns to the entry field so the next line can be typed right away.
        entradaEditText.requestFocus();
    }

    private boolean isGPSEnabled() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only the GPS provider counts; network location alone does not satisfy this check.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void solicitarExclusionBateria() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // Opens the system prompt to exempt this package from battery optimization, but only while
        // it is not already exempt.
        if (pm != null && !pm.isIgnoringBatteryOptimizations(getPackageName())) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }

    private void solicitarPermisoBackground() {
        // Background location is a separate runtime permission from Android 10 (API 29) onward, so
        // older versions skip the request; 2001 is the request code returned in the permission
        // result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 2001);
            }
        }
    }

    /**
     * Clears the operator error on every keystroke, and saves the id under the "operario"
     * preference key only when the trimmed text exactly matches a loaded operator name.
     */
    private final TextWatcher textWatcherOperario = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            operarioSpinner.setError(null);
            String nombreOperario = s.toString().trim();
            Integer operarioId = mapaOperarios.get(nombreOperario);
            if (operarioId != null) {
                prefs.edit().putInt("operario", operarioId).apply();
                Log.d("GPS", "👷 Operario seleccionado: " + nombreOperario + " | ID: " + operarioId);
            }
        }
        @Override public void afterTextChanged(Editable s) {}
    };
}
