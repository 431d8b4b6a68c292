/*
 * Records pest sightings in the field: Room LiveData queries fill the operator, plantation, pest
 * and state dropdowns and keep name-to-id or name-to-code maps, and choosing a plantation loads
 * its lots. A work-session toggle backed by JornadaGps must be active before anything is saved,
 * and the home button ends it. Saving reads the visible dropdown text and translates it through
 * the maps. It then checks the GPS provider, plus a readiness flag and coordinates in the
 * FenriFenPrefs preferences. Finally it builds a PlagaEntity, inserts it on a background thread
 * and resets the per-record fields.
 */
package com.fenrifen.vosk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import java.util.UUID;

/**
 * Extends BaseGpsActivity, yet the coordinates saved here are read only from FenriFenPrefs,
 * through obtenerUbicacionDelCore and gpsEstaListo.
 */
public class PlagaRegistroActivity extends BaseGpsActivity {

    /**
     * These AutoCompleteTextView fields act as dropdowns. Every save reads their displayed text
     * and looks it up in the maps below, so only text that exactly equals a key counts as a
     * selection.
     */
    private AutoCompleteTextView operarioSpinner, plantacionSpinner, loteSpinner, plagaSpinner, estadoSpinner;
    private EditText entradaEditText, salidaEditText, palmaEditText;
    private LinearLayout resultadosLayout;
    private AppDatabase db;
    private MaterialButton btnJornada;
    private TextView txtEstadoJornada;
    private Handler handler = new Handler();
    private Runnable runnable;
    /**
     * Kept so the observer on the previous plantation's lot query can be removed when another
     * plantation is chosen; otherwise an older query could still refill the lot list.
     */
    private LiveData<List<String>> lotesLiveData;
    /**
     * Maps plantation name to id and is rebuilt by cargarPlantaciones on every emission; if one
     * name comes with two ids, the one put last wins.
     */
    private Map<String, Integer> mapaPlantaciones = new HashMap<>();
    /**
     * Maps operator display name (employee) to employee_id and is rebuilt by cargarOperarios; text
     * that matches no name gives null and blocks both starting a session and saving.
     */
    private Map<String, Integer> mapaOperarios = new HashMap<>();
    private Map<String, String> mapaPlagas = new HashMap<>();   // NOMBRE → sigla
    /**
     * Maps full state text (estado_completo) to its sigla and is filled by cargarEstado; entries
     * with a null name or sigla are never added.
     */
    private Map<String, String> mapaEstados = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The loaders below run before the views are looked up. This works because LiveData
        // delivers to an observer only once the activity is started, by which time every field the
        // callbacks use has been assigned.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro_plaga);

        // Must be set before any loader, since each one queries it.
        db = AppDatabase.getDatabase(this);
        cargarOperarios();
        cargarPlantaciones();
        cargarPlaga();
        cargarEstado();
        // Runs on every creation, so the system dialog reappears each time the app is still
        // subject to battery optimization.
        solicitarExclusionBateria();
        Button inicioBtn = findViewById(R.id.btnInicio);
        // Home button: ends an active session before leaving, then opens the menu and finishes
        // this screen.
        inicioBtn.setOnClickListener(v -> {

            // 🛑 Si hay jornada activa → finalizarla antes de salir
            if (JornadaGps.estaActiva(this)) {
                JornadaGps.finalizar(this);
            }

            // 🔙 Regresar al menú principal
            Intent intent = new Intent(this, MenuActivity.class);
            startActivity(intent);
            finish();
        });

        Button reporteBtn = findViewById(R.id.btnReporte);
        reporteBtn.setOnClickListener(v -> {
            startActivity(new Intent(this, PlagaListaActivity.class));
        });


        entradaEditText = findViewById(R.id.editEntrada);
        salidaEditText = findViewById(R.id.editSalida);
        // The original backgrounds are kept so a field grayed out by the other field's watcher can
        // get its exact drawable back when re-enabled.
        final Drawable fondoEntrada = entradaEditText.getBackground();
        final Drawable fondoSalida = salidaEditText.getBackground();
        palmaEditText   = findViewById(R.id.editPalma);
        // SPINNERS
        operarioSpinner   = findViewById(R.id.spinnerOperario);
        plantacionSpinner = findViewById(R.id.spinnerPlantacion);
        loteSpinner       = findViewById(R.id.spinnerLote);
        plagaSpinner      = findViewById(R.id.spinnerPlaga);
        estadoSpinner     = findViewById(R.id.spinnerEstado);

        // Without a key listener these fields cannot be typed into, so their text only comes from
        // a dropdown pick; operator and state remain typeable and depend on the exact map lookup
        // instead.
        plantacionSpinner.setKeyListener(null);
        loteSpinner.setKeyListener(null);
        plagaSpinner.setKeyListener(null);

// Deshabilitar hasta seleccionar plantación
        loteSpinner.setEnabled(false);

        btnJornada = findViewById(R.id.btnJornada);
        // Both views must be found before actualizarEstadoJornada writes to them; cargarOperarios
        // calls it again once operators have loaded and the stored operator is restored.
        txtEstadoJornada = findViewById(R.id.txtEstadoJornada);
// Mostrar estado inicial
        actualizarEstadoJornada();
        // Session toggle: starts a session when none is active and a valid operator is chosen,
        // otherwise ends the active one.
        btnJornada.setOnClickListener(v -> {

            // =============================
            // 1) Obtener operario elegido
            // =============================
            String nombreOperario = operarioSpinner.getText().toString().trim();
            // The lookup uses the exact trimmed text, so a partially typed name yields null.
            Integer operarioId = mapaOperarios.get(nombreOperario);

            // =============================
            // 2) Si NO hay jornada → iniciarla
            // =============================
            if (!JornadaGps.estaActiva(this)) {

                // An id of 0 is rejected along with null.
                if (operarioId == null || operarioId == 0) {
                    Toast.makeText(
                            this,
                            "👤 Debe seleccionar un operario antes de iniciar la jornada.",
                            Toast.LENGTH_LONG
                    ).show();

                    operarioSpinner.requestFocus();
                    return;
                }

                // 🔥 Iniciar jornada
                boolean iniciada = JornadaGps.iniciar(this, operarioId, OrigenTipo.PLAGAS);

                // If JornadaGps.iniciar reports failure, the screen stays unchanged and no message
                // is shown.
                if (iniciada) {
                    actualizarEstadoJornada();
                    Toast.makeText(this, "▶ Jornada iniciada", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            // =============================
            // 3) Si HAY jornada → finalizarla
            // =============================
            JornadaGps.finalizar(this);

            // The labels are set directly rather than through actualizarEstadoJornada, so the
            // operator dropdown keeps whatever enabled state it had.
            btnJornada.setText("▶");
            txtEstadoJornada.setText("⚪ JORNADA FINALIZADA");

            Toast.makeText(this, "⏹ Jornada finalizada", Toast.LENGTH_SHORT).show();
        });
        // Entry and exit exclude each other: text in one disables and grays the other, and
        // clearing it restores the other's enabled state, original background and full opacity.
        // Example: typing 5 in entry disables exit, and deleting it re-enables exit.
        entradaEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed, so spaces alone count as empty and do not lock the other
                // field.
                if (!s.toString().trim().isEmpty()) {
                    salidaEditText.setEnabled(false);
                    salidaEditText.setBackgroundColor(0xFFE0E0E0); // gris claro

                } else {
                    salidaEditText.setEnabled(true);
                    salidaEditText.setBackground(fondoSalida);
                    salidaEditText.setAlpha(1f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        // Mirror of the entry watcher with the roles swapped.
        salidaEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().trim().isEmpty()) {
                    entradaEditText.setEnabled(false);
                    entradaEditText.setBackgroundColor(0xFFE0E0E0); // gris claro

                } else {
                    entradaEditText.setEnabled(true);
                    entradaEditText.setBackground(fondoEntrada);
                    entradaEditText.setAlpha(1f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        Button guardarBtn = findViewById(R.id.btnGuardar);

        // Picking a plantation queries its lots by name, detaching the previous query first so a
        // stale list cannot overwrite the new one.
        plantacionSpinner.setOnItemClickListener((parent, view, position, id) -> {
            String plantacionSel = plantacionSpinner.getText().toString();

            if (lotesLiveData != null) lotesLiveData.removeObservers(this);
            lotesLiveData = db.plantacionLoteDao()
                    .obtenerLotes(plantacionSel);
            lotesLiveData
                    .observe(this, lista -> {
                        // Each emission, including later changes to the table, clears the chosen
                        // lot; false suppresses filtering so no dropdown pops up.
                        loteSpinner.setText("", false); // limpiar anterior

                        loteSpinner.setEnabled(true); // habilitar

                        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                                this,
                                android.R.layout.simple_list_item_1,
                                lista
                        );
                        loteSpinner.setAdapter(adapter);
                    });
        });
        // Checks run in this order: active session, operator, pest, state, GPS provider,
        // plantation, lot, entry or exit, palm, GPS readiness, numeric parsing and plantation id.
        // The first failure shows a message and returns without saving.
        guardarBtn.setOnClickListener(v -> {
                    if (!JornadaGps.estaActiva(this)) {
                        Toast.makeText(this,
                                "🛑 Debe iniciar la jornada antes de registrar una plaga.",
                                Toast.LENGTH_LONG).show();
                        return; // ⛔ NO se registra
                    }
                    String operario = operarioSpinner.getText().toString().trim();
                    Integer operarioId = mapaOperarios.get(operario);

                    if (operarioId == null) {
                        Toast.makeText(this, "Debe seleccionar un operario válido", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Rellenar entidad
                    PlagaEntity entidad = new PlagaEntity();
                    // The entity is created before validation finishes; on any early return it is
                    // simply dropped.
                    entidad.operario = operarioId;
                    String entrada = entradaEditText.getText().toString().trim();
                    String salida = salidaEditText.getText().toString().trim();
                    String palma_old = palmaEditText.getText().toString().trim();
                    String plagaCompleta = plagaSpinner.getText().toString().trim();
                    // Maps the full pest name to its sigla. The field must hold a loaded name
                    // exactly, so text such as the Elegir... placeholder set after a save gives
                    // null here.
                    String plaga = mapaPlagas.get(plagaCompleta);
                    if (plaga == null || plaga.isEmpty()) {
                        Toast.makeText(this, "Debe seleccionar la plaga", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String estadoCompleto = estadoSpinner.getText().toString().trim();
                    String estado = mapaEstados.get(estadoCompleto);
                    if (estado == null || estado.isEmpty()) {
                        Toast.makeText(this, "Debe seleccionar el estado", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // This text is not trimmed, so it must equal a plantation name exactly for the
                    // later id lookup.
                    String plantacion = plantacionSpinner.getText().toString();
                                        // ============================
// VALIDACIÓN GPS
// ============================
                    if (!isGPSEnabled()) {
                        // With the GPS provider off, the user is sent to the location settings
                        // screen and the save stops; they must tap save again after enabling it.
                        Toast.makeText(
                                this,
                                "Debe activar el GPS para registrar",
                                Toast.LENGTH_LONG
                        ).show();

                        startActivity(
                                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        );
                        return;
                    }


                    // The lot stays empty until a plantation is picked and a lot chosen, because
                    // the lot field starts disabled and every new lot list clears it.
                    String lote = loteSpinner.getText().toString().trim();


                    // 1) Plantación obligatoria
                    if (plantacion.isEmpty()) {
                        Toast.makeText(this, "Debe seleccionar plantación", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 2) Lote obligatorio
                    if (lote.isEmpty()) {
                        Toast.makeText(this, "Debe seleccionar lote", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 3) El usuario debe ingresar entrada o salida (una u otra)
                    if (entrada.isEmpty() && salida.isEmpty()) {
                        Toast.makeText(this,
                                "Debe ingresar entrada o salida",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Palm is required, while entry or exit may be blank as long as one of them is
                    // filled.
                    if (palma_old.isEmpty()) {
                        Toast.makeText(this,
                                "Palma obligatoria",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Relies on preferences written elsewhere; a position is accepted only when
                    // flagged ready with both coordinates nonzero.
                    if (!gpsEstaListo()) {
                        Toast.makeText(this,
                                "⏳ Esperando ubicación GPS precisa. Intente nuevamente en unos segundos.",
                                Toast.LENGTH_LONG).show();

                        Log.w("GPS", "Intento de guardar Plaga sin GPS listo");
                        return;
                    }
                    // Obtener ubicación real desde el CORE
                    double[] ubicacion = obtenerUbicacionDelCore();
                    // Llenar campos
                    entidad.operario = operarioId;
                    // A blank entry or exit becomes 0; for example, entry 12 with a blank exit
                    // gives entrada 12 and salida 0. Text that is not an int, such as 1.5 or a
                    // number beyond the int range, fails parsing and aborts the save.
                    try {
                        entidad.entrada = entrada.isEmpty() ? 0 : Integer.parseInt(entrada);
                        entidad.salida = salida.isEmpty() ? 0 : Integer.parseInt(salida);
                        entidad.palma_old = Integer.parseInt(palma_old);
                    } catch (NumberFormatException e) {
                        Toast.makeText(this,
                                "Valores numéricos inválidos",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A plantation text missing from the map reports the error on the field itself
                    // instead of in a toast.
                    Integer plantacionId = mapaPlantaciones.get(plantacion);
                    if (plantacionId == null) {
                        plantacionSpinner.setError("Seleccione una plantación válida");
                        return;
                    }
                    // Stores the numeric id as text (id 7 becomes "7"), while the lot is stored by
                    // its name.
                    entidad.plantacion = String.valueOf(plantacionId);
                    entidad.lote = loteSpinner.getText().toString();
                    entidad.plaga = plaga;
                    entidad.estado = estado;
                    // Uses local time in the default locale and time zone, in the pattern
                    // yyyy-MM-dd HH:mm:ss.
                    entidad.fechaHora = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                    // Each record gets a fresh random UUID. androidId ties it to the device, and
                    // sincronizado false leaves it marked as not yet synchronized.
                    entidad.uuid = UUID.randomUUID().toString();
                    entidad.androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    entidad.sincronizado = false;
                    // Index 0 is latitude and index 1 is longitude, as filled by
                    // obtenerUbicacionDelCore.
                    entidad.latitud = ubicacion[0];
                    entidad.longitud = ubicacion[1];

                    // Guardar en hilo background
                    new Thread(() -> {
                        // Room rejects database access on the main thread by default, hence the
                        // separate thread; the UI updates then go back through runOnUiThread.
                        db.plagaDao().insertar(entidad);

                        runOnUiThread(() -> {
                            Toast.makeText(this, "Plaga registrada", Toast.LENGTH_SHORT).show();

                            // Limpiar EditTexts
                            entradaEditText.setText("");
                            salidaEditText.setText("");
                            palmaEditText.setText("");

                            // false sets the text without filtering, so the list does not open.
                            plagaSpinner.setText("Elegir...", false);
                            plagaSpinner.clearFocus();   // evita que reabra el dropdown

                            estadoSpinner.setText("Elegir...", false);
                            estadoSpinner.clearFocus();

                            entradaEditText.requestFocus();
                        });
                    }).start();
                });
            }
    /**
     * The button and label follow the session. The operator dropdown is locked while a session is
     * active, and also afterwards while JornadaGps still returns a stored operator above 0.
     */
    private void actualizarEstadoJornada() {

        boolean jornadaActiva = JornadaGps.estaActiva(this);
        int operarioGuardado = JornadaGps.obtenerOperario(this);

        if (jornadaActiva) {

            // ===== JORNADA EN CURSO =====
            btnJornada.setText("⏹");
            txtEstadoJornada.setText("🟢 JORNADA ACTIVA");

            // Operario bloqueado
            operarioSpinner.setEnabled(false);

        } else {

            // ===== JORNADA FINALIZADA =====
            btnJornada.setText("▶");
            txtEstadoJornada.setText("⚪ JORNADA FINALIZADA");

            if (operarioGuardado > 0) {
                // Hay un operario guardado → mantener bloqueado
                operarioSpinner.setEnabled(false);
            } else {
                // Sin operario guardado → permitir seleccionar
                operarioSpinner.setEnabled(true);
            }
        }
    }
    private void cargarOperarios() {
        // obtenerPlagas is an operarioDao query. Each emission rebuilds the names and the map,
        // restores the stored operator's name as text, then refreshes the session state so the
        // lock applies after the name is shown.
        db.operarioDao().obtenerPlagas().observe(this, lista -> {
            List<String> nombres = new ArrayList<>();
            mapaOperarios.clear();
            for (OperarioEntity item : lista) {
                nombres.add(item.employee);
                mapaOperarios.put(item.employee, item.employee_id);
            }
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nombres);
            operarioSpinner.setAdapter(adapter);
            int operarioId = JornadaGps.obtenerOperario(this);
            // Only a positive stored id is restored; if no loaded operator has it, the field keeps
            // its current text.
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

    private void cargarPlantaciones() {
        // The query returns distinct id and name pairs; each emission replaces the adapter and the
        // name-to-id map.
        db.plantacionLoteDao().obtenerPlantacionesFull()
                .observe(this, lista -> {

                    List<String> nombres = new ArrayList<>();
                    mapaPlantaciones.clear();

                    for (PlantacionSimple item : lista) {
                        nombres.add(item.plantacion_nombre);
                        mapaPlantaciones.put(item.plantacion_nombre, item.plantacion_id);
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(
                            this,
                            android.R.layout.simple_list_item_1,
                            nombres
                    );
                    plantacionSpinner.setAdapter(adapter);
                });
    }


    private void cargarPlaga() {

        db.apiplagaDao().obtenerPlaga().observe(this, lista -> {
            // A null or empty result returns early, leaving the previous list and map in place.
            if (lista == null || lista.isEmpty()) return;

            List<String> nombres = new ArrayList<>();
            mapaPlagas.clear();

            for (ApiPlagaEntity item : lista) {

                // Rows missing a name or a sigla are skipped, so they neither appear in the list
                // nor resolve on save.
                if (item.plaga_completa == null || item.sigla == null)
                    continue;

                nombres.add(item.plaga_completa);
                mapaPlagas.put(item.plaga_completa, item.sigla);
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    this,
                    android.R.layout.simple_list_item_1,
                    nombres
            );

            plagaSpinner.setAdapter(adapter);

            // ✅ CUANDO SELECCIONAN → QUITAR EL FOCO
            plagaSpinner.setOnItemClickListener((parent, view, position, id) -> {
                // Dropping focus after a pick keeps the dropdown from reopening; the listener is
                // reassigned on every emission, replacing the previous one.
                plagaSpinner.clearFocus();
            });

        });
    }
    private void cargarEstado(){
        // Follows the same pattern as cargarPlaga for states: empty results are ignored,
        // incomplete rows are skipped, and focus is cleared after a pick.
        db.apiestadosDao().obtenerEstados().observe(this, lista -> {
            if (lista == null || lista.isEmpty()) return;

            List<String> nombres = new ArrayList<>();
            mapaEstados.clear();

            for (ApiEstadosEntity item : lista) {

                if (item.estado_completo == null || item.sigla == null)
                    continue;

                nombres.add(item.estado_completo);
                mapaEstados.put(item.estado_completo, item.sigla);
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    this,
                    android.R.layout.simple_list_item_1,
                    nombres
            );

            estadoSpinner.setAdapter(adapter);

            // ✅ CUANDO SELECCIONAN → QUITAR EL FOCO
            estadoSpinner.setOnItemClickListener((parent, view, position, id) -> {
                estadoSpinner.clearFocus();
            });

        });
    }

    /**
     * Checks only the GPS provider, so network location alone does not pass.
     */
    private boolean isGPSEnabled() {
        LocationManager locationManager =
                (LocationManager) getSystemService(LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    /**
     * Builds a plain list adapter from a fixed array and sets it on the given dropdown.
     */
    private void configurarDropdown(AutoCompleteTextView dropdown, String[] opciones) {
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, opciones);
        dropdown.setAdapter(adapter);
    }
    // =============================
// MAPA DE ORIGEN
// =============================
    public class OrigenTipo {
        /**
         * Origin code passed to JornadaGps.iniciar when a session is started from this screen.
         */
        public static final int PLAGAS = 8;
    }
    /**
     * Coordinates are stored as strings in FenriFenPrefs. Missing keys give {0.0, 0.0}. If the
     * latitude parses but the longitude fails, the result is {lat, 0.0}.
     */
    private double[] obtenerUbicacionDelCore() {
        // The defaults stay 0.0 unless both keys exist. gpsEstaListo has already rejected zeros
        // and unparsable text, so the values read here match what it checked unless the
        // preferences change in between.
        double[] coordenadas = {0.0, 0.0};

        SharedPreferences prefs =
                getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);

        try {
            String latTexto = prefs.getString("ultima_lat_double", null);
            String lonTexto = prefs.getString("ultima_lon_double", null);

            if (latTexto != null && lonTexto != null) {
                coordenadas[0] = Double.parseDouble(latTexto); // latitud
                coordenadas[1] = Double.parseDouble(lonTexto); // longitud
            }

            Log.d("GPS", "📍 Ubicación Core → " + coordenadas[0] + ", " + coordenadas[1]);

        } catch (Exception e) {
            Log.e("GPS", "Error obteniendo ubicación del Core", e);
        }

        return coordenadas;
    }
    /**
     * Ready means the gps_listo flag is true, both coordinate strings exist and parse, and neither
     * equals 0.0. For example, lat 4.5 with lon 0 returns false, as does unparsable text.
     */
    private boolean gpsEstaListo() {

        SharedPreferences prefs =
                getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);

        boolean gpsListo = prefs.getBoolean("gps_listo", false);

        if (!gpsListo) {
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
    private void solicitarExclusionBateria() {
        // While the app is still subject to battery optimization, this opens the system request
        // for this package; if the app is already exempt, nothing happens.
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);

        if (!pm.isIgnoringBatteryOptimizations(getPackageName())) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }
}
