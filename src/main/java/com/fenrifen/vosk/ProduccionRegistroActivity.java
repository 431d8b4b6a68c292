/*
 * Records palm production entries tied to an active GPS workday (jornada). The operator and
 * plantation dropdowns are filled from Room LiveData, which also refills name-to-id maps; picking
 * a plantation swaps in an observer for that plantation's lots. The workday button starts or ends
 * JornadaGps for the chosen operator, whose id is also kept under the FenriFenPrefs key
 * "operario". Saving requires an active workday whose stored operator matches the selected one. A
 * valid entry becomes a ProduccionEntity with ids, counts, timestamp, UUID, device id and last
 * known GPS coordinates, inserted on a background thread before the count fields are cleared.
 */
package com.fenrifen.vosk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.graphics.drawable.Drawable;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import androidx.lifecycle.LiveData;

/**
 * Screen state lives for one instance; the two maps below are rebuilt each time their LiveData
 * source emits, so lookups always reflect the latest database contents.
 */
public class ProduccionRegistroActivity extends BaseGpsActivity {


    private AutoCompleteTextView operarioSpinner;

    public class OrigenTipo {
        /**
         * Origin code passed to JornadaGps.iniciar when this screen starts a workday.
         */
        public static final int PRODUCCION = 25;
    }

    private AppDatabase db;
    private Handler handler = new Handler();
    private Runnable runnable;
    private EditText entradaEditText, salidaEditText, palmaEditText,
            abiertasEditText, cerradasEditText,
            pequenosEditText, medianosEditText, grandesEditText;
    private AutoCompleteTextView plantacionSpinner, loteSpinner;

    /**
     * Maps the plantation name shown in the dropdown to its id; lookups need an exact match of the
     * displayed text, so typed text that is not in the list yields null.
     */
    private Map<String, Integer> mapaPlantaciones = new HashMap<>();
    /**
     * Maps the operator name shown in the dropdown to employee_id; with duplicate names the later
     * row from the query wins.
     */
    private Map<String, Integer> mapaOperarios = new HashMap<>();
    private LinearLayout resultadosLayout;
    private boolean servicioIniciado = false;
    /**
     * Current lots query, kept so its observer can be detached when another plantation is picked.
     */
    private LiveData<List<String>> lotesLiveData;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro_produccion);
        db = AppDatabase.getDatabase(this);

        // Runs on every creation and opens the system prompt only while the app is not yet exempt
        // from battery optimizations.
        solicitarExclusionBateria();

        Button inicioBtn = findViewById(R.id.btnInicio);
        // Leaving for the menu is blocked while a workday is running, so a workday cannot be left
        // open with this screen closed.
        inicioBtn.setOnClickListener(v -> {

            if (JornadaGps.estaActiva(this)) {

                Toast.makeText(
                        this,
                        "Debe finalizar la jornada antes de salir",
                        Toast.LENGTH_LONG
                ).show();

                return;
            }

            Intent intent = new Intent(this, MenuActivity.class);
            startActivity(intent);
            finish();
        });
        Button reporteBtn = findViewById(R.id.btnReporte);
        reporteBtn.setOnClickListener(v -> {
            startActivity(new Intent(this, ProduccionListaActivity.class));
        });

        entradaEditText = findViewById(R.id.editEntrada);
        salidaEditText = findViewById(R.id.editSalida);
        palmaEditText = findViewById(R.id.editPalma);
        abiertasEditText = findViewById(R.id.editAbiertas);
        cerradasEditText = findViewById(R.id.editCerradas);
        pequenosEditText = findViewById(R.id.editPequenos);
        medianosEditText = findViewById(R.id.editMedianos);
        grandesEditText = findViewById(R.id.editGrandes);


        operarioSpinner = findViewById(R.id.spinnerOperario);
        plantacionSpinner = findViewById(R.id.spinnerPlantacion);
        loteSpinner = findViewById(R.id.spinnerLote);

        cargarOperarios();
        cargarPlantaciones();

        // Original backgrounds are captured before the watchers run, so a field can get its normal
        // look back after being greyed out.
        final Drawable fondoEntrada = entradaEditText.getBackground();
        final Drawable fondoSalida = salidaEditText.getBackground();

        // Entrada and salida are mutually exclusive: typing "12" in entrada disables and greys
        // salida, and clearing entrada re-enables salida with its saved background; the salida
        // watcher below mirrors this.
        entradaEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!s.toString().trim().isEmpty()) {

                    salidaEditText.setEnabled(false);
                    salidaEditText.setBackgroundColor(0xFFE0E0E0);

                } else {

                    salidaEditText.setEnabled(true);
                    salidaEditText.setBackground(fondoSalida);
                    salidaEditText.setAlpha(1f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        salidaEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!s.toString().trim().isEmpty()) {

                    entradaEditText.setEnabled(false);
                    entradaEditText.setBackgroundColor(0xFFE0E0E0);

                } else {

                    entradaEditText.setEnabled(true);
                    entradaEditText.setBackground(fondoEntrada);
                    entradaEditText.setAlpha(1f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        Button btnJornada = findViewById(R.id.btnJornada);

        btnJornada.setOnClickListener(v -> {

            if (JornadaGps.estaActiva(this)) {

                JornadaGps.finalizar(this);

                Toast.makeText(this, "Finalizando jornada...", Toast.LENGTH_SHORT).show();

                // The button and status label are refreshed 500 ms after the call instead of right
                // away.
                handler.postDelayed(this::actualizarEstadoJornada, 500);

            } else {

                // Starting a workday needs an operator whose name resolves through mapaOperarios
                // to an id above zero.
                String nombreOperario = operarioSpinner.getText().toString().trim();

                if (nombreOperario.isEmpty()) {
                    Toast.makeText(this, "Debe seleccionar un operario", Toast.LENGTH_SHORT).show();
                    return;
                }

                Integer operarioId = mapaOperarios.get(nombreOperario);

                if (operarioId == null || operarioId <= 0) {
                    Toast.makeText(this, "Seleccione un operario válido", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The origen tags the jornada as a production one.
                JornadaGps.iniciar(
                        this,
                        operarioId,
                        OrigenTipo.PRODUCCION
                );

                handler.postDelayed(this::actualizarEstadoJornada, 500);
            }
        });

        // Sets the initial button and label from the current workday state; cargarOperarios
        // repeats this once names are loaded so the operator name can be filled in.
        actualizarEstadoJornada();

        // Every text change that resolves to a known operator, including programmatic setText
        // calls, stores that id under "operario"; the save check and the auto-selection both read
        // that key.
        operarioSpinner.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String nombreOperario = s.toString().trim();

                if (!nombreOperario.isEmpty()) {

                    Integer operarioId = mapaOperarios.get(nombreOperario);

                    if (operarioId == null) {
                        Log.w("OPERARIO", "Operario no encontrado: " + nombreOperario);
                        return;
                    }

                    SharedPreferences prefs = getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);

                    prefs.edit()
                            .putInt("operario", operarioId)
                            .apply();

                    Log.d("OPERARIO", "Operario seleccionado: " +
                            nombreOperario + " | ID: " + operarioId);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        Button guardarBtn = findViewById(R.id.btnGuardar);
        // Picking a plantation detaches the previous lots observer first, so lots of an earlier
        // plantation cannot overwrite the list; the query is keyed by plantation name, not id.
        plantacionSpinner.setOnItemClickListener((parent, view, position, id) -> {

            String plantacion = plantacionSpinner.getText().toString();

            if (lotesLiveData != null) {
                lotesLiveData.removeObservers(this);
            }

            lotesLiveData = db.plantacionLoteDao()
                    .obtenerLotes(plantacion);
            lotesLiveData
                    .observe(this, lista -> {

                        // Each emission clears the chosen lot, so a lot from another plantation is
                        // never kept.
                        loteSpinner.setText("", false);
                        loteSpinner.setEnabled(true);

                        ArrayAdapter<String> adapter =
                                new ArrayAdapter<>(
                                        this,
                                        android.R.layout.simple_list_item_1,
                                        lista
                                );

                        loteSpinner.setAdapter(adapter);
                    });
        });


        // Checks run in order: active workday, operator match, GPS on, required fields, numbers;
        // the first failure shows a message and nothing is saved.
        guardarBtn.setOnClickListener(v -> {

            if (!JornadaGps.estaActiva(this)) {

                Toast.makeText(
                        this,
                        "Debe iniciar la jornada antes de registrar producción",
                        Toast.LENGTH_LONG
                ).show();

                return;
            }

            SharedPreferences prefs = getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);

            int operarioJornada = prefs.getInt("operario", 0);

            String nombreOperario = operarioSpinner.getText().toString().trim();

            Integer operarioSeleccionado = mapaOperarios.get(nombreOperario);

            // The selected operator must be the one stored for the workday; an unknown name gives
            // null and is rejected the same way.
            if (operarioSeleccionado == null || operarioSeleccionado != operarioJornada) {

                Toast.makeText(
                        this,
                        "El operario seleccionado no corresponde a la jornada activa",
                        Toast.LENGTH_LONG
                ).show();

                return;
            }

            String operario = operarioSpinner.getText().toString();
            String plantacion = plantacionSpinner.getText().toString();
            String lote = loteSpinner.getText().toString().trim();

            String entrada = entradaEditText.getText().toString().trim();
            String salida = salidaEditText.getText().toString().trim();
            String palma_old = palmaEditText.getText().toString().trim();
            String abiertas = abiertasEditText.getText().toString().trim();
            String cerradas = cerradasEditText.getText().toString().trim();
            String pequenos = pequenosEditText.getText().toString().trim();
            String medianos = medianosEditText.getText().toString().trim();
            String grandes = grandesEditText.getText().toString().trim();

            /* =========================
               VALIDACIONES
               ========================= */

            if (!isGPSEnabled()) {
                Toast.makeText(this, "Debe activar el GPS para registrar", Toast.LENGTH_LONG).show();
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                return;
            }

            if (operario.isEmpty()) {
                Toast.makeText(this, "Debe seleccionar un operario", Toast.LENGTH_SHORT).show();
                return;
            }

            if (plantacion.isEmpty()) {
                Toast.makeText(this, "Debe seleccionar plantación", Toast.LENGTH_SHORT).show();
                return;
            }

            if (lote.isEmpty()) {
                Toast.makeText(this, "Debe seleccionar lote", Toast.LENGTH_SHORT).show();
                return;
            }

            // Only one of entrada or salida is needed, which matches the watchers that disable the
            // other field.
            if (entrada.isEmpty() && salida.isEmpty()) {
                Toast.makeText(this, "Debe ingresar entrada o salida", Toast.LENGTH_SHORT).show();
                return;
            }

            if (palma_old.isEmpty()) {
                Toast.makeText(this, "Palma obligatoria", Toast.LENGTH_SHORT).show();
                return;
            }

            // Read after validation passes; it yields 0.0, 0.0 when permission is missing or there
            // is no last GPS fix, and the record is saved with those values.
            double[] ubicacion = obtenerUbicacionActual();

            /* =========================
               OBTENER ID OPERARIO
               ========================= */

            Integer operarioId = mapaOperarios.get(operario);

            if (operarioId == null) {
                operarioSpinner.setError("Seleccione un operario válido");
                return;
            }

            /* =========================
               CREAR ENTIDAD
               ========================= */

            ProduccionEntity entidad = new ProduccionEntity();

            // Stores the operator id taken from the map, not the displayed name.
            entidad.operario = operarioId; // guarda ID no nombre

            // Blank entrada or salida become 0, while palma must parse; e.g. entrada "12", salida
            // "" gives 12 and 0, and entrada "1x" aborts with the numeric error.
            try {
                entidad.entrada = entrada.isEmpty() ? 0 : Integer.parseInt(entrada);
                entidad.salida = salida.isEmpty() ? 0 : Integer.parseInt(salida);

                entidad.palma_old = Integer.parseInt(palma_old);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Valor numérico inválido", Toast.LENGTH_SHORT).show();
                return;
            }

            // The count fields never block saving: blank or non-numeric text such as "abc" is
            // stored as 0.
            entidad.abiertas = parseIntOrZero(abiertas);
            entidad.cerradas = parseIntOrZero(cerradas);

            entidad.pequenos = parseIntOrZero(pequenos);
            entidad.medianos = parseIntOrZero(medianos);
            entidad.grandes = parseIntOrZero(grandes);

            Integer plantacionId = mapaPlantaciones.get(plantacion);

            if (plantacionId == null) {
                plantacionSpinner.setError("Seleccione una plantación válida");
                return;
            }

            // Plantation is stored as its id in text form, and the lot as the dropdown text
            // exactly as shown, without trimming.
            entidad.plantacion = String.valueOf(plantacionId);
            entidad.lote = loteSpinner.getText().toString();

            // Local time in the device's time zone, formatted like 2000-01-31 14:05:09.
            entidad.fechaHora = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault()
            ).format(new Date());

            // A fresh random UUID identifies each record and is paired with the device's
            // ANDROID_ID.
            entidad.uuid = UUID.randomUUID().toString();

            entidad.androidId = android.provider.Settings.Secure.getString(
                    getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID
            );

            // New records start unsynchronized.
            entidad.sincronizado = false;

            entidad.latitud = ubicacion[0];
            entidad.longitud = ubicacion[1];


            /* =========================
               GUARDAR
               ========================= */

            new Thread(() -> {

                db.produccionDao().insertar(entidad);

                runOnUiThread(() -> {

                    Toast.makeText(this, "Registrado", Toast.LENGTH_SHORT).show();

                    // Clearing entrada and salida fires their watchers, which re-enable both
                    // fields; operator, plantation and lot stay selected for the next entry.
                    entradaEditText.setText("");
                    salidaEditText.setText("");
                    palmaEditText.setText("");
                    abiertasEditText.setText("");
                    cerradasEditText.setText("");
                    pequenosEditText.setText("");
                    medianosEditText.setText("");
                    grandesEditText.setText("");

                    entradaEditText.requestFocus();
                });

            }).start();
        });
    }


    private void solicitarPermisoBackground() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            if (checkSelfPermission(
                    android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(
                        new String[]{
                                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
                        },
                        2001
                );
            }
        }
    }

    /**
     * Observes the operators query, rebuilding the name list and mapaOperarios on every emission;
     * while a workday is active it re-selects the operator whose id is stored under "operario".
     */
    private void cargarOperarios() {

        db.operarioDao().obtenerProduccion().observe(this, lista -> {

            List<String> nombres = new ArrayList<>();
            mapaOperarios.clear();

            for (OperarioEntity o : lista) {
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

            // 🔥 AUTO SELECCIÓN SI HAY JORNADA ACTIVA
            if (JornadaGps.estaActiva(this)) {

                SharedPreferences prefs = getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);
                int operarioId = prefs.getInt("operario", 0);

                // Takes the first map entry whose id equals the stored one; with no match the
                // dropdown text is left as it is.
                for (Map.Entry<String, Integer> entry : mapaOperarios.entrySet()) {

                    if (entry.getValue() == operarioId) {

                        operarioSpinner.setText(entry.getKey(), false);
                        break;
                    }
                }

                // Called again here because the first call in onCreate can run before the map has
                // names to show.
                actualizarEstadoJornada();
            }

        });
    }

    /**
     * Same pattern as cargarOperarios: every emission rebuilds the name list and mapaPlantaciones
     * and replaces the adapter.
     */
    private void cargarPlantaciones() {

        db.plantacionLoteDao()
                .obtenerPlantacionesFull()
                .observe(this, lista -> {

                    List<String> nombres = new ArrayList<>();
                    mapaPlantaciones.clear();

                    for (PlantacionSimple p : lista) {
                        nombres.add(p.plantacion_nombre);
                        mapaPlantaciones.put(p.plantacion_nombre, p.plantacion_id);
                    }

                    ArrayAdapter<String> adapter =
                            new ArrayAdapter<>(
                                    this,
                                    android.R.layout.simple_list_item_1,
                                    nombres
                            );

                    plantacionSpinner.setAdapter(adapter);
                });
    }

    /**
     * Lenient integer parsing: null, blank or non-numeric gives 0, and surrounding spaces are
     * trimmed, so " 7 " gives 7.
     */
    private int parseIntOrZero(String value) {
        if (value == null || value.trim().isEmpty()) return 0;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Only the GPS provider counts; network-based location being on does not pass this check.
     */
    private boolean isGPSEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    private void configurarDropdown(AutoCompleteTextView dropdown, String[] opciones) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                opciones
        );
        dropdown.setAdapter(adapter);
    }

    /**
     * Sends the user to the system request to exempt this package from battery optimizations when
     * it is not already exempt.
     */
    @SuppressLint("BatteryLife")
    private void solicitarExclusionBateria() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        String packageName = getPackageName();

        if (!pm.isIgnoringBatteryOptimizations(packageName)) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + packageName));
            startActivity(intent);
        }
    }

    /**
     * Derives the button symbol, status label and operator lock from JornadaGps.estaActiva; while
     * active, the operator dropdown is disabled and set to the name for the stored id.
     */
    private void actualizarEstadoJornada() {

        Button btnJornada = findViewById(R.id.btnJornada);
        TextView txtEstadoJornada = findViewById(R.id.txtEstadoJornada);

        boolean activa = JornadaGps.estaActiva(this);

        if (activa) {

            btnJornada.setText("⏹");
            txtEstadoJornada.setText("🟢 JORNADA ACTIVA");

            operarioSpinner.setEnabled(false);

            SharedPreferences prefs =
                    getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);

            int operarioId = prefs.getInt("operario", 0);

            for (Map.Entry<String, Integer> entry : mapaOperarios.entrySet()) {

                if (entry.getValue() == operarioId) {

                    operarioSpinner.setText(entry.getKey(), false);
                    break;
                }
            }

        } else {

            btnJornada.setText("▶");
            txtEstadoJornada.setText("⚪ JORNADA FINALIZADA");

            operarioSpinner.setEnabled(true);
        }
    }

    /**
     * Returns {latitude, longitude} from the last known GPS fix, not a new reading.
     */
    private double[] obtenerUbicacionActual() {

        double[] coordenadas = new double[]{0.0, 0.0};

        try {

            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // Without either fine or coarse permission, the permission request (code 1001) is
            // started and zeros are returned at once; the current save still goes ahead with them.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                }, 1001);

                return coordenadas;
            }

            Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (loc != null) {
                coordenadas[0] = loc.getLatitude();
                coordenadas[1] = loc.getLongitude();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return coordenadas;
    }
}
