/*
 * Lets a field operator record harvest entries while a GPS shift runs. onCreate fills the
 * operator, plantation and trip dropdowns from Room LiveData queries, and each query rebuilds its
 * name-to-id map on every emission. It also wires the shift, save and navigation buttons. The
 * shift button starts or ends JornadaGps for the operator whose typed name is found in
 * mapaOperarios, and actualizarEstadoJornada keeps the labels and the operator lock in step with
 * that state. Saving runs a fixed chain of checks, reads coordinates from the shared preferences
 * through gpsEstaListo and obtenerUbicacionDelCore, and inserts the record on a background thread.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Harvest entry screen. A CosechaEntity is saved only while a GPS shift (JornadaGps) is active.
 * Each record is stamped with the coordinates last stored in "FenriFenPrefs".
 */
public class CosechaRegistroActivity extends BaseGpsActivity {

    /**
     * Shift toggle whose label switches between a stop symbol while a shift is active and a play
     * symbol otherwise.
     */
    private MaterialButton btnJornada;
    private TextView txtEstadoJornada;
    private Handler handler = new Handler();
    private Runnable runnable;
    private SharedPreferences prefs;

    private AutoCompleteTextView operarioSpinner;
    private AutoCompleteTextView plantacionSpinner;
    private AutoCompleteTextView loteSpinner;
    private AutoCompleteTextView codigo_viajeSpinner;
    /**
     * Maps each plantation display name to its id and is rebuilt by cargarPlantaciones. Only names
     * present here can be saved, and the record stores the id, not the name. Two plantations with
     * the same name collapse to the one put last.
     */
    private Map<String, Integer> mapaPlantaciones = new HashMap<>();
    /**
     * Maps each operator name to its employee_id and is rebuilt on each emission in
     * cargarOperarios. Both the shift button and the save button look up the trimmed text of
     * operarioSpinner here, so a typed name must match a key exactly.
     */
    private Map<String, Integer> mapaOperarios = new HashMap<>();
    private Map<String, String> mapaCodigo_viaje = new HashMap<>();
    private EditText cantidadEditText;
    private EditText entradaEditText;
    private EditText salidaEditText;

    private LinearLayout resultadosLayout;
    private AppDatabase db;
    /**
     * Origin code handed to JornadaGps.iniciar to tag a shift started from this screen as a
     * harvest shift.
     */
    public class OrigenTipo {
        public static final int COSECHA = 1;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro_cosecha);
        db = AppDatabase.getDatabase(this);
        prefs = getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);

        // The loaders run before the views below are looked up. This works because LiveData
        // delivers to a lifecycle-bound observer only once the activity is started, and by then
        // onCreate has assigned every field the loaders touch.
        cargarOperarios();
        cargarPlantaciones();
        cargarCodigo_viaje();
        // Opens the system prompt for battery-optimization exemption on every creation while the
        // app is not yet exempt.
        solicitarExclusionBateria();

        Button inicioBtn = findViewById(R.id.btnInicio);
        inicioBtn.setOnClickListener(v -> {
            // Leaving for the menu ends any running shift first, then finish removes this screen
            // from the back stack.
            if (JornadaGps.estaActiva(this)) {
                JornadaGps.finalizar(this);
            }
            Intent intent = new Intent(this, MenuActivity.class);
            startActivity(intent);
            finish();
        });

        Button reporteBtn = findViewById(R.id.btnReporte);
        reporteBtn.setOnClickListener(v -> {
            Intent intent = new Intent(this, CosechaListaActivity.class);
            startActivity(intent);
        });

        cantidadEditText = findViewById(R.id.editCantidad);
        entradaEditText = findViewById(R.id.editEntrada);
        salidaEditText = findViewById(R.id.editSalida);

        operarioSpinner = findViewById(R.id.spinnerOperario);
        plantacionSpinner = findViewById(R.id.spinnerPlantacion);
        loteSpinner = findViewById(R.id.spinnerLote);
        codigo_viajeSpinner = findViewById(R.id.spinnerCodigo_viaje);

        btnJornada = findViewById(R.id.btnJornada);
        txtEstadoJornada = findViewById(R.id.txtEstadoJornada);

        // 🔥 MOSTRAR ESTADO REAL
        actualizarEstadoJornada();

        btnJornada.setOnClickListener(v -> {

            String nombreOperario = operarioSpinner.getText().toString().trim();
            // Null when the text matches no loaded operator name.
            Integer operarioId = mapaOperarios.get(nombreOperario);

            boolean activa = JornadaGps.estaActiva(this);

            // =========================
            // ▶ INICIAR JORNADA
            // =========================
            if (!activa) {

                // 🔍 Validar operario
                if (operarioId == null || operarioId == 0) {
                    // A zero id is rejected like a missing one, which matches
                    // actualizarEstadoJornada, where only ids above 0 count as a stored operator.
                    Toast.makeText(this,
                            "👤 Debe seleccionar un operario antes de iniciar la jornada.",
                            Toast.LENGTH_LONG).show();

                    operarioSpinner.requestFocus();
                    return;
                }

                // ✅ INICIAR JORNADA
                boolean iniciada = JornadaGps.iniciar(this, operarioId, OrigenTipo.COSECHA);

                // When JornadaGps.iniciar reports failure, the screen state is left unchanged and
                // no toast is shown here.
                if (!iniciada) {
                    return;
                }

                // Refreshes the labels and locks the operator dropdown now that the shift is
                // active.
                actualizarEstadoJornada();
                Toast.makeText(this, "▶ Jornada iniciada", Toast.LENGTH_SHORT).show();
            }

            // =========================
            // ⏹ FINALIZAR JORNADA
            // =========================
            else {

                // This branch sets the labels itself instead of calling actualizarEstadoJornada,
                // so the operator dropdown's enabled state is not changed here.
                JornadaGps.finalizar(this);

                btnJornada.setText("▶");
                txtEstadoJornada.setText("⚪ JORNADA FINALIZADA");

                Toast.makeText(this, "⏹ Jornada finalizada", Toast.LENGTH_SHORT).show();
            }
        });
        // With no key listener these fields accept no typing, so their text can only come from a
        // dropdown pick. operarioSpinner keeps its key listener and can be typed into.
        plantacionSpinner.setKeyListener(null);   // evita teclado
        loteSpinner.setKeyListener(null);
        codigo_viajeSpinner.setKeyListener(null);

        // Stays disabled until a plantation is picked and its lot list arrives.
        loteSpinner.setEnabled(false);
        Button guardarBtn = findViewById(R.id.btnGuardar);

        // Lots are requested by the plantation name shown, not by its id. The lote text is cleared
        // each time a list for the shown plantation arrives, so a lot from another plantation
        // cannot be saved.
        plantacionSpinner.setOnItemClickListener((parent, view, position, id) -> {

            String plantacion = plantacionSpinner.getText().toString();

            // Each pick registers another observer bound to the activity lifecycle, so earlier
            // observers keep firing when the lot data changes. The check below drops any list for
            // a plantation that is no longer shown.
            db.plantacionLoteDao()
                    .obtenerLotes(plantacion)
                    .observe(this, lista -> {

                        if (!plantacion.equals(plantacionSpinner.getText().toString())) {
                            return;
                        }
                        loteSpinner.setText("", false);
                        loteSpinner.setEnabled(true);
                        List<String> lotes = new ArrayList<>();
                        lotes.addAll(lista);

                        ArrayAdapter<String> adapter =
                                new ArrayAdapter<>(this,
                                        android.R.layout.simple_list_item_1,
                                        lotes);

                        loteSpinner.setAdapter(adapter);
                    });
        });

        guardarBtn.setOnClickListener(v -> {

            String nombreOperario = operarioSpinner.getText().toString().trim();

            // Checks run in a fixed order, and each failure shows one message and returns, so only
            // the first unmet condition is reported.
            if (!JornadaGps.estaActiva(this)) {

                Toast.makeText(this,
                        "🛑 Debe iniciar la jornada antes de registrar.",
                        Toast.LENGTH_LONG).show();
                return;
            }

            Integer operarioId = mapaOperarios.get(nombreOperario);
            String entrada = entradaEditText.getText().toString().trim();
            String salida = salidaEditText.getText().toString().trim();
            String cantidad = cantidadEditText.getText().toString().trim();
            String codigo_viaje = codigo_viajeSpinner.getText().toString().trim();
            String plantacionSeleccionada = plantacionSpinner.getText().toString();
            // Only the GPS provider counts. When it is off, the user is sent to the location
            // settings screen and must press save again afterwards.
            if (!isGPSEnabled()) {
                Toast.makeText(this, "Debe activar el GPS para registrar", Toast.LENGTH_LONG).show();
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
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
            // Either count alone is enough; a blank one is saved as 0 below.
            if (entrada.isEmpty() && salida.isEmpty()) {
                Toast.makeText(this, "Debe ingresar entrada o salida", Toast.LENGTH_SHORT).show();
                return;
            }
            if (cantidad.isEmpty()) {
                Toast.makeText(this, "Cantidad obligatoria", Toast.LENGTH_SHORT).show();
                return;
            }
            // The placeholder text is rejected the same as an empty field.
            if (codigo_viaje.isEmpty() || codigo_viaje.equals("Elegir...")) {
                Toast.makeText(this, "Debe seleccionar Viaje", Toast.LENGTH_SHORT).show();
                return;
            }
            // ===============================
            // 🔥 VALIDAR GPS LISTO (obligatorio)
            // ===============================
            if (!gpsEstaListo()) {

                // This waits on the gps_listo flag and the stored coordinates in FenriFenPrefs,
                // not on the provider check above.
                Toast.makeText(
                        this,
                        "⏳ Esperando ubicación GPS precisa. Intente nuevamente en unos segundos.",
                        Toast.LENGTH_LONG
                ).show();

                android.util.Log.w("GPS", "Intento de guardar sin GPS listo");
                return; // 🔴 BLOQUEA EL GUARDADO
            }

            // ===============================
            // OBTENER UBICACIÓN REAL DEL CORE
            // ===============================
            double[] ubicacion = obtenerUbicacionDelCore();
            // The coordinates are read again rather than taken from gpsEstaListo, so they reflect
            // the preferences at this moment. Index 0 is latitude and index 1 is longitude.
            CosechaEntity registro = new CosechaEntity();
            registro.operario = operarioId;
            // Parsing happens after every emptiness check. For example, entrada empty, salida 12
            // and cantidad 30 give 0, 12 and 30, while 3.5 or 12kg in any field throws and nothing
            // is saved.
            try {
                registro.entrada = entrada.isEmpty() ? 0 : Integer.parseInt(entrada);
                registro.salida = salida.isEmpty() ? 0 : Integer.parseInt(salida);
                registro.cantidad = Integer.parseInt(cantidad);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Valor numérico inválido", Toast.LENGTH_SHORT).show();
                return;
            }
            // Looked up by the shown name. A name not in the current map puts an error on the
            // plantation field instead of showing a toast.
            Integer plantacionId = mapaPlantaciones.get(plantacionSeleccionada);

            if (plantacionId == null) {
                plantacionSpinner.setError("Seleccione una plantación válida");
                return;
            }

            // Stored as the id in text form, e.g. id 7 is stored as the text 7.
            registro.plantacion = String.valueOf(plantacionId);
            // Taken untrimmed, unlike the trimmed copy validated above.
            registro.lote = loteSpinner.getText().toString();
            registro.codigo_viaje = codigo_viaje;
            // Local time in the device's default time zone, to the second.
            registro.fechaHora = new java.text.SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault()
            ).format(new java.util.Date());
            // A fresh random UUID per save, so pressing save twice with the same inputs produces
            // two distinct records.
            registro.uuid = java.util.UUID.randomUUID().toString();
            registro.androidId = android.provider.Settings.Secure
                    .getString(getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID);
            registro.sincronizado = false;
            registro.latitud = ubicacion[0];
            registro.longitud = ubicacion[1];

            // Room rejects queries on the main thread by default, so the insert runs on a plain
            // thread and the toast and field resets go back through runOnUiThread.
            new Thread(() -> {
                db.cosechaDao().insertar(registro);

                runOnUiThread(() -> {
                    Toast.makeText(this, "Registro exitoso", Toast.LENGTH_SHORT).show();

                    // Only the three count fields are cleared; operator, plantation, lot and trip
                    // stay selected for the next entry.
                    entradaEditText.setText("");
                    salidaEditText.setText("");
                    cantidadEditText.setText("");
                    entradaEditText.requestFocus();
                });

            }).start();
        });
    }

    /**
     * Derives the label and the operator lock from JornadaGps. The dropdown is locked while a
     * shift is active. With no active shift it stays locked as long as a stored operator id above
     * 0 remains, and unlocks only at 0 or below.
     */
    private void actualizarEstadoJornada() {

        boolean activa = JornadaGps.estaActiva(this);
        int operarioId = JornadaGps.obtenerOperario(this);

        if (activa) {

            btnJornada.setText("⏹");
            txtEstadoJornada.setText("🟢 JORNADA ACTIVA");

            // 🔒 Bloquear selector mientras jornada está activa
            operarioSpinner.setEnabled(false);

        } else {

            btnJornada.setText("▶");
            txtEstadoJornada.setText("⚪ JORNADA FINALIZADA");

            // 🔓 Permitir cambiar operario solo si no hay jornada previa guardada
            if (operarioId > 0) {

                operarioSpinner.setEnabled(false);

            } else {

                operarioSpinner.setEnabled(true);
            }
        }
    }

    private void cargarOperarios() {

        // Room re-emits whenever the operator data changes, so the map and the adapter are rebuilt
        // on each emission.
        db.operarioDao().obtenerCosecha()
                .observe(this, lista -> {

                    List<String> nombres = new ArrayList<>();
                    mapaOperarios.clear();  // 🔥 muy importante limpiar antes

                    for (OperarioEntity o : lista) {
                        nombres.add(o.employee);
                        mapaOperarios.put(o.employee, o.employee_id);
                    }

                    ArrayAdapter<String> adapter =
                            new ArrayAdapter<>(this,
                                    android.R.layout.simple_list_item_1,
                                    nombres);

                    operarioSpinner.setAdapter(adapter);

                    // 🔥 RESTAURAR OPERARIO SI JORNADA ACTIVA
                    int operarioGuardado = JornadaGps.obtenerOperario(this);

                    // Puts back the name of the stored operator, matched by employee_id; passing
                    // false sets the text without filtering or opening the dropdown. If no loaded
                    // operator has that id, the text is left as it was.
                    if (operarioGuardado > 0) {

                        for (OperarioEntity o : lista) {

                            if (o.employee_id == operarioGuardado) {

                                operarioSpinner.setText(o.employee, false);
                                break;
                            }
                        }
                    }

                    // 🔥 ACTUALIZAR ESTADO VISUAL
                    actualizarEstadoJornada();

                });
    }

    private void cargarPlantaciones() {

        // Each emission clears and refills mapaPlantaciones and replaces the adapter, leaving the
        // current plantation text untouched.
        db.plantacionLoteDao().obtenerPlantacionesFull()
                .observe(this, lista -> {

                    List<String> nombres = new ArrayList<>();
                    mapaPlantaciones.clear();

                    for (PlantacionSimple p : lista) {
                        nombres.add(p.plantacion_nombre);
                        mapaPlantaciones.put(p.plantacion_nombre, p.plantacion_id);
                    }

                    plantacionSpinner.setAdapter(
                            new ArrayAdapter<>(
                                    this,
                                    android.R.layout.simple_list_item_1,
                                    nombres));
                });
    }

    private void cargarCodigo_viaje() {

        db.apicosechaDao().obtenerCodigo_viaje().observe(this, lista -> {
            // A null or empty result returns early, so the previous trip list stays in the
            // dropdown.
            if (lista == null || lista.isEmpty()) {
                return;
            }

            List<String> codigos = new ArrayList<>();
            for (ApiCosechaEntity rec : lista) {
                // Values are listed in the order returned, duplicates included.
                codigos.add(rec.codigo_viaje);
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_list_item_1, codigos);
            codigo_viajeSpinner.setAdapter(adapter);
        });
    }


    private void solicitarExclusionBateria() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        String packageName = getPackageName();

        // Asks only when the app is not already exempt; the intent names this package so the
        // prompt targets this app.
        if (!pm.isIgnoringBatteryOptimizations(packageName)) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + packageName));
            startActivity(intent);
        }
    }

    private void solicitarPermisoBackground() {
        // Background location is a separate permission only from API 29 (Q); below that nothing is
        // requested. The value 2001 is the request code handed back to the permission result
        // callback.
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

    private boolean isGPSEnabled() {
        // Checks only whether the GPS provider is switched on, not whether a fix exists.
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    /**
     * Binds a fixed array of options to a dropdown using the platform's simple list item layout.
     */
    private void configurarDropdown(AutoCompleteTextView dropdown, String[] opciones) {
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this,
                        android.R.layout.simple_list_item_1,
                        opciones);
        dropdown.setAdapter(adapter);
    }

    private boolean hayConexion() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns true only when gps_listo is set and both stored coordinates parse to nonzero
     * numbers. For example, lat -2.1 with lon 0.0 fails, because a zero in either is treated as no
     * fix.
     */
    private boolean gpsEstaListo() {

        SharedPreferences prefs =
                getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);

        // 1️⃣ Verificar que GPS esté marcado como listo
        if (!prefs.getBoolean("gps_listo", false)) {
            android.util.Log.d("GPS", "⏳ GPS todavía no está listo");
            return false;
        }

        // 2️⃣ Verificar que existan coordenadas guardadas del Core
        String latStr = prefs.getString("ultima_lat_double", null);
        String lonStr = prefs.getString("ultima_lon_double", null);

        if (latStr == null || lonStr == null) {
            android.util.Log.w("GPS", "⚠️ GPS marcado como listo pero sin coordenadas");
            return false;
        }

        try {
            // A malformed stored string lands in the catch and counts as not ready.
            double lat = Double.parseDouble(latStr);
            double lon = Double.parseDouble(lonStr);

            // 3️⃣ Evitar coordenadas basura
            return lat != 0.0 && lon != 0.0;

        } catch (Exception e) {
            android.util.Log.e("GPS", "Error leyendo coordenadas GPS", e);
            return false;
        }
    }

    /**
     * Falls back to 0.0 for both values when either is missing or fails to parse. If latitude
     * parses and longitude fails, latitude keeps its parsed value and longitude stays 0.0.
     */
    private double[] obtenerUbicacionDelCore() {

        double[] ubicacion = new double[]{0.0, 0.0};

        SharedPreferences prefs =
                getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);

        try {

            String latStr = prefs.getString("ultima_lat_double", null);
            String lonStr = prefs.getString("ultima_lon_double", null);

            if (latStr != null && lonStr != null) {
                ubicacion[0] = Double.parseDouble(latStr);
                ubicacion[1] = Double.parseDouble(lonStr);
            }

            android.util.Log.d("GPS",
                    "📍 Ubicación Core → "
                            + ubicacion[0] + ", "
                            + ubicacion[1]);

        } catch (Exception e) {
            android.util.Log.e("GPS", "Error obteniendo ubicación del Core", e);
        }

        return ubicacion;
    }


}
