/*
 * Records ablation entries: the user picks an operator, a plantation and a lot, types entry, exit
 * and quantity, and the save button builds an AblacionEntity and inserts it through Room on a
 * background thread. Saving requires an active shift from JornadaGps, which the round button
 * starts with the selected operator's id or ends. Operator and plantation dropdowns are filled by
 * LiveData observers that also rebuild name-to-id maps, and choosing a plantation swaps in a new
 * lot query. GPS readiness and coordinates are read as strings from the "FenriFenPrefs"
 * preferences, not from a location listener in this class.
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
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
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
import java.util.UUID;

/**
 * Screen for entering ablation records; each save is guarded by shift state, GPS state, field
 * checks and a GPS fix read from preferences.
 */
public class AblacionRegistroActivity extends BaseGpsActivity {

    /**
     * Holds the origin code passed to JornadaGps.iniciar when a shift is started from this screen.
     */
    public class OrigenTipo {
        public static final int ABLACION = 25;
    }

    private EditText cantidadEditText;
    private EditText entradaEditText;
    private EditText salidaEditText;

    private AutoCompleteTextView operarioSpinner;
    private AutoCompleteTextView plantacionSpinner;
    private AutoCompleteTextView loteSpinner;

    private MaterialButton btnJornada;
    private TextView txtEstadoJornada;
    private Handler handler = new Handler();
    private Runnable runnable;

    /**
     * Display name to database id for each dropdown, rebuilt on each LiveData emission; if two
     * rows share a name, the later put wins, so that name resolves to the last id seen.
     */
    private Map<String, Integer> mapaPlantaciones = new HashMap<>();
    private Map<String, Integer> mapaOperarios = new HashMap<>();

    /**
     * Kept so its observers can be removed before a new plantation's lot query is observed;
     * otherwise an earlier plantation's list could keep overwriting the lot adapter.
     */
    private LiveData<List<String>> lotesLiveData;

    private AppDatabase db;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro_ablacion);

        db = AppDatabase.getDatabase(this);
        // The same preferences file is reopened by gpsEstaListo and obtenerUbicacionDelCore, which
        // read the GPS keys from it.
        prefs = getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);

        cantidadEditText = findViewById(R.id.editCantidad);
        entradaEditText = findViewById(R.id.editEntrada);
        salidaEditText = findViewById(R.id.editSalida);
        operarioSpinner = findViewById(R.id.spinnerOperario);
        plantacionSpinner = findViewById(R.id.spinnerPlantacion);
        loteSpinner = findViewById(R.id.spinnerLote);

        btnJornada = findViewById(R.id.btnJornada);
        txtEstadoJornada = findViewById(R.id.txtEstadoJornada);

        // Sincronizar estado visual con Core al abrir Activity
        actualizarEstadoJornada();

        // The operator query is asynchronous, so the name cannot be restored here; the observer
        // restores it and recomputes the shift UI once rows arrive.
        cargarOperarios(); // carga cadenas + mapa
        cargarPlantaciones();
        // Runs on every creation, so while the app is not exempt the system exemption screen opens
        // each time this activity is created.
        solicitarExclusionBateria();

        Button btnInicio = findViewById(R.id.btnInicio);
        // Leaving through this button ends any active shift before returning to the menu, and
        // finish keeps this screen off the back stack.
        btnInicio.setOnClickListener(v -> {

            // 🔥 Solo finaliza jornada si está activa
            if (JornadaGps.estaActiva(this)) {

                JornadaGps.finalizar(this);

            }

            // 🔥 Siempre vuelve al Menú
            Intent intent = new Intent(
                    AblacionRegistroActivity.this,
                    MenuActivity.class
            );
            startActivity(intent);
            finish();
        });

        Button btnReporte = findViewById(R.id.btnReporte);
        btnReporte.setOnClickListener(v -> {
            Intent intent = new Intent(this, AblacionListaActivity.class);
            startActivity(intent);
        });

        actualizarEstadoJornada();

        // Toggles the shift; the operator id comes from the trimmed dropdown text, so text that is
        // not an exact key in mapaOperarios yields null and blocks the start.
        btnJornada.setOnClickListener(v -> {

            String nombreOperario = operarioSpinner.getText().toString().trim();
            Integer operarioId = mapaOperarios.get(nombreOperario);

            if (!JornadaGps.estaActiva(this)) {

                // Both a missing id and an id of 0 count as no operator selected.
                if (operarioId == null || operarioId == 0) {
                    Toast.makeText(this,
                            "👤 Debe seleccionar un operario antes de iniciar la jornada.",
                            Toast.LENGTH_LONG).show();
                    operarioSpinner.requestFocus();
                    return;
                }

                // Only a true result refreshes the UI and shows the toast; a false result leaves
                // the screen unchanged.
                boolean iniciada = JornadaGps.iniciar(this, operarioId, OrigenTipo.ABLACION);

                if (iniciada) {
                    actualizarEstadoJornada();
                    Toast.makeText(this, "▶ Jornada iniciada", Toast.LENGTH_SHORT).show();
                }

            } else {

                // After ending, the button and label are set to the same values as the inactive
                // branch of actualizarEstadoJornada.
                JornadaGps.finalizar(this);

                btnJornada.setText("▶");
                txtEstadoJornada.setText("⚪ JORNADA FINALIZADA");

                Toast.makeText(this, "⏹ Jornada finalizada", Toast.LENGTH_SHORT).show();
            }
        });
        // ===== Desactivar teclado en Plantación y Lote =====
        plantacionSpinner.setKeyListener(null);
        // With no key listener, plantation and lot cannot be typed into and change only through
        // dropdown selection or code.
        loteSpinner.setKeyListener(null);

        // ===== Lote inicia deshabilitado =====
        loteSpinner.setEnabled(false);

        Button btnGuardar = findViewById(R.id.btnGuardar);

        // ===== Al seleccionar plantación → cargar lotes =====
        plantacionSpinner.setOnItemClickListener((parent, view, position, id) -> {

            // The selected plantation's display name is the query argument for its lots.
            String plantacion = plantacionSpinner.getText().toString();

            if (lotesLiveData != null) {
                lotesLiveData.removeObservers(this);
            }
            lotesLiveData = db.plantacionLoteDao().obtenerLotes(plantacion);
            lotesLiveData
                    .observe(this, lista -> {

                        // Clears the previous lot on each emission; passing false sets the text
                        // without filtering, so the dropdown does not pop open.
                        loteSpinner.setText("", false);

                        List<String> lotes = new ArrayList<>();
                        lotes.addAll(lista);

                        ArrayAdapter<String> adapterLotes =
                                new ArrayAdapter<>(
                                        this,
                                        android.R.layout.simple_list_item_1,
                                        lotes
                                );

                        loteSpinner.setAdapter(adapterLotes);
                        // The lot field stays disabled until the first lot list for a chosen
                        // plantation arrives.
                        loteSpinner.setEnabled(true);
                    });
        });

        // ===== Guardar =====
        btnGuardar.setOnClickListener(v -> {
            // Checks run in a fixed order, shift, GPS provider, operator, plantation, lot, entry,
            // exit, quantity, GPS fix, numbers, plantation id, and the first failure returns with
            // nothing stored.
            String nombreOperario = operarioSpinner.getText().toString().trim();

            if (!JornadaGps.estaActiva(this)) {
                Toast.makeText(this,
                        "🛑 Debe iniciar la jornada antes de registrar una ablación.",
                        Toast.LENGTH_LONG).show();
                return;
            }

            Integer operario_id = mapaOperarios.get(nombreOperario);


            String entrada = entradaEditText.getText().toString().trim();
            String salida = salidaEditText.getText().toString().trim();
            String cantidad = cantidadEditText.getText().toString().trim();
            String plantacionSeleccionada = plantacionSpinner.getText().toString();



            if (!isGPSEnabled()) {
                Toast.makeText(this, "Debe activar el GPS para registrar", Toast.LENGTH_LONG).show();
                // Opens the system location settings so the user can switch GPS on, then aborts
                // this attempt.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                return;
            }

            String loteSeleccionado = loteSpinner.getText().toString().trim();

            if (operario_id == null) {
                Toast.makeText(this, "Debe seleccionar un operario válido", Toast.LENGTH_SHORT).show();
                return;
            }

            if (plantacionSeleccionada.isEmpty()) {
                Toast.makeText(this, "Debe seleccionar plantación", Toast.LENGTH_SHORT).show();
                return;
            }

            if (loteSeleccionado.isEmpty()) {
                Toast.makeText(this, "Debe seleccionar lote", Toast.LENGTH_SHORT).show();
                return;
            }

            if (entrada.isEmpty()) {
                Toast.makeText(this, "Debe ingresar la entrada", Toast.LENGTH_SHORT).show();
                entradaEditText.requestFocus();
                return;
            }

            if (salida.isEmpty()) {
                Toast.makeText(this, "Debe ingresar la salida", Toast.LENGTH_SHORT).show();
                salidaEditText.requestFocus();
                return;
            }

            if (cantidad.isEmpty()) {
                Toast.makeText(this, "Cantidad obligatoria", Toast.LENGTH_SHORT).show();
                return;
            }

            // 🔒 ESPERAR GPS REAL
            if (!gpsEstaListo()) {
                // A switched-on provider is not enough; gpsEstaListo also needs a ready flag and
                // non-zero stored coordinates.
                Toast.makeText(this,
                        "⏳ Esperando ubicación GPS precisa. Intente nuevamente en unos segundos.",
                        Toast.LENGTH_LONG).show();

                android.util.Log.w("GPS", "Intento de guardar sin GPS listo");
                return;
            }

            // Read only after gpsEstaListo passed, so both values are normally parsed non-zero
            // coordinates.
            double[] ubicacion = obtenerUbicacionDelCore();

            AblacionEntity entidad = new AblacionEntity();
            entidad.operario = operario_id;

            // Integer.parseInt accepts values such as "12" or "-3" but throws on "1.5", "abc" or
            // anything beyond the int range such as "3000000000", which aborts the save.
            try {
                entidad.entrada = entrada.isEmpty()
                        ? 0
                        : Integer.parseInt(entrada);

                entidad.salida = salida.isEmpty()
                        ? 0
                        : Integer.parseInt(salida);

                entidad.cantidad = Integer.parseInt(cantidad);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Ingrese solo números enteros válidos", Toast.LENGTH_SHORT).show();
                return;
            }

            // A name missing from the map, for example before the plantation list has loaded, is
            // reported on the field and aborts the save.
            Integer plantacionId = mapaPlantaciones.get(plantacionSeleccionada);

            if (plantacionId == null) {
                plantacionSpinner.setError("Seleccione una plantación válida");
                return;
            }

            // The plantation is stored as its id in text form, so id 7 becomes "7", while the lot
            // is stored as its displayed text.
            entidad.plantacion = String.valueOf(plantacionId);
            entidad.lote = loteSpinner.getText().toString();

            // Local device time formatted as year-month-day then 24-hour hour:minute:second.
            entidad.fechaHora = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault()
            ).format(new Date());

            // A fresh random UUID per record gives it an identity independent of the Room row.
            entidad.uuid = UUID.randomUUID().toString();

            entidad.androidId = Settings.Secure.getString(
                    getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );

            // New rows start as not synchronized.
            entidad.sincronizado = false;

            // 📍 SOLO desde Core
            entidad.latitud = ubicacion[0];
            entidad.longitud = ubicacion[1];

            // Room rejects queries on the main thread by default, so the insert runs on a new
            // thread and UI updates are posted back with runOnUiThread.
            new Thread(() -> {
                db.ablacionDao().insertar(entidad);

                runOnUiThread(() -> {
                    Toast.makeText(this, "Registrada exitoso", Toast.LENGTH_SHORT).show();

                    // Only the numeric fields are cleared, so operator, plantation and lot carry
                    // over to the next record.
                    entradaEditText.setText("");
                    salidaEditText.setText("");
                    cantidadEditText.setText("");

                    entradaEditText.requestFocus();
                });
            }).start();
        });

    }

    /**
     * Sets the button symbol, status label and operator field from JornadaGps; the operator field
     * is locked during a shift and also after one whenever a stored operator id above zero exists.
     */
    private void actualizarEstadoJornada() {

        boolean jornadaActiva = JornadaGps.estaActiva(this);
        int operarioGuardado = JornadaGps.obtenerOperario(this);

        if (jornadaActiva) {

            btnJornada.setText("⏹");
            txtEstadoJornada.setText("🟢 JORNADA ACTIVA");

            // Jornada activa → siempre bloqueado
            operarioSpinner.setEnabled(false);

        } else {

            btnJornada.setText("▶");
            txtEstadoJornada.setText("⚪ JORNADA FINALIZADA");

            if (operarioGuardado > 0) {
                // Después de jornada → bloqueado
                operarioSpinner.setEnabled(false);
            } else {
                // Primera vez → permitir seleccionar
                operarioSpinner.setEnabled(true);
            }
        }
    }

    /**
     * Fills the operator dropdown and mapaOperarios from each emission, then selects the stored
     * shift operator if it is still in the list.
     */
    private void cargarOperarios() {

        db.operarioDao().obtenerAblacion().observe(this, operarios -> {

            List<String> nombres = new ArrayList<>();
            // Cleared on each emission so operators removed from the result no longer resolve to
            // an id.
            mapaOperarios.clear();

            for (OperarioEntity o : operarios) {
                nombres.add(o.employee);
                mapaOperarios.put(o.employee, o.employee_id);
            }

            ArrayAdapter<String> adapter =
                    new ArrayAdapter<>(
                            this,
                            android.R.layout.simple_list_item_1,
                            nombres
                    );

            operarioSpinner.setAdapter(adapter);

            // 🔥 Recuperar operario guardado
            int operarioId = JornadaGps.obtenerOperario(this);

            if (operarioId > 0) {
                for (OperarioEntity o : operarios) {
                    if (o.employee_id == operarioId) {
                        // Passing false sets the name without filtering, so no suggestion list
                        // opens while restoring.
                        operarioSpinner.setText(o.employee, false);
                        break;
                    }
                }
            }

            // 🔥 IMPORTANTE: actualizar estado de jornada después de cargar
            actualizarEstadoJornada();
        });
    }

    /**
     * Fills the plantation dropdown and mapaPlantaciones from each emission of the plantation
     * query.
     */
    private void cargarPlantaciones() {

        db.plantacionLoteDao()
                .obtenerPlantacionesFull()
                .observe(this, plantaciones -> {

                    List<String> nombres = new ArrayList<>();
                    mapaPlantaciones.clear();

                    for (PlantacionSimple p : plantaciones) {
                        nombres.add(p.plantacion_nombre);
                        mapaPlantaciones.put(p.plantacion_nombre, p.plantacion_id);
                    }

                    plantacionSpinner.setAdapter(
                            new ArrayAdapter<>(
                                    this,
                                    android.R.layout.simple_list_item_1,
                                    nombres
                            )
                    );
                });
    }

    /**
     * Opens the system request to exempt this package from battery optimization only when it is
     * not already exempt.
     */
    private void solicitarExclusionBateria() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);

        if (!pm.isIgnoringBatteryOptimizations(getPackageName())) {

            Intent intent = new Intent(
                    Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
            );

            intent.setData(Uri.parse("package:" + getPackageName()));

            startActivity(intent);
        }
    }

    /**
     * Background location is requested only on Android 10 and later, and only if not granted, with
     * request code 2001 identifying the result.
     */
    private void solicitarPermisoBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            if (checkSelfPermission(
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION)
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
     * Reports whether the GPS provider is switched on, not whether a position has been obtained.
     */
    private boolean isGPSEnabled() {
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Binds a fixed array of options to a dropdown using the platform's simple list row.
     */
    private void configurarDropdown(
            AutoCompleteTextView dropdown,
            String[] opciones
    ) {

        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(
                        this,
                        android.R.layout.simple_list_item_1,
                        opciones
                );

        dropdown.setAdapter(adapter);
    }

    /**
     * Returns false when there is no active network or it is not connected.
     */
    private boolean hayConexion() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Returns true only when the "gps_listo" flag is set, both coordinate strings exist, both
     * parse and neither is exactly 0.0.
     */
    private boolean gpsEstaListo() {
        SharedPreferences prefs =
                getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);

        boolean listo = prefs.getBoolean("gps_listo", false);

        if (!listo) {
            Log.d("GPS", "⏳ GPS todavía no está listo");
            return false;
        }

        // 🔥 leemos directamente strings
        String latStr = prefs.getString("ultima_lat_double", null);
        String lonStr = prefs.getString("ultima_lon_double", null);

        if (latStr == null || lonStr == null) {
            Log.w("GPS", "⚠️ GPS marcado como listo pero sin coordenadas");
            return false;
        }

        try {
            double latitud = Double.parseDouble(latStr);
            double longitud = Double.parseDouble(lonStr);

            // Exactly zero counts as no fix: "-0.5" and "0.0" returns false, while "-0.5" and
            // "-78.2" returns true.
            return latitud != 0.0 && longitud != 0.0;

        } catch (Exception e) {
            Log.e("GPS", "Error leyendo coordenadas GPS", e);
            return false;
        }
    }

    /**
     * Returns {0.0, 0.0} when either key is missing; if the latitude parses but the longitude
     * throws, the latitude stays set and the longitude stays 0.0.
     */
    private double[] obtenerUbicacionDelCore() {

        double[] coords = {0.0, 0.0};

        SharedPreferences prefs =
                getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);

        try {

            // 🔥 leemos directamente strings guardados por el Core
            String latStr = prefs.getString("ultima_lat_double", null);
            String lonStr = prefs.getString("ultima_lon_double", null);

            if (latStr != null && lonStr != null) {
                coords[0] = Double.parseDouble(latStr);
                coords[1] = Double.parseDouble(lonStr);
            }

            Log.d("GPS", "📍 Ubicación Core → " + coords[0] + ", " + coords[1]);

        } catch (Exception e) {
            Log.e("GPS", "Error obteniendo ubicación del Core", e);
        }

        return coords;
    }
}
