/*
 * Captures one inventory record per save: operator, plantation, lot, line, initial and current
 * counts, timestamp, device id and last known position, stored locally as unsynced. onCreate fills
 * name-to-id maps for operators and plantations from observed queries, asks for a battery
 * optimisation exemption, and wires the buttons and dropdowns. The first operator name that
 * matches the map stores the operator id in preferences, starts CoreForegroundService in gps mode
 * and requests background location. Picking a plantation swaps the lot observer so the lot
 * dropdown follows it. Saving checks GPS, then validates fields in a fixed order, then inserts on
 * a worker thread.
 */
package com.fenrifen.vosk;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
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
import android.widget.Toast;

import androidx.lifecycle.LiveData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class InventarioRegistroActivity extends BaseGpsActivity {
    private LinearLayout resultadosLayout;
    private AutoCompleteTextView loteSpinner;
    private EditText actualesEditText;
    private EditText inicialesEditText;
    private EditText lineaEditText;

    /**
     * Assigned at the top of onCreate, before the two loaders that query through it.
     */
    private AppDatabase db;
    private AutoCompleteTextView operarioSpinner;
    private AutoCompleteTextView plantacionSpinner;

    private Handler handler = new Handler();
    private Runnable runnable;
    /**
     * Once true, the operator watcher no longer starts the service or rewrites the saved operator
     * for this activity instance.
     */
    private boolean servicioIniciado = false;

    /**
     * Keys are display names, so two entries with the same name keep only the id put last.
     */
    private Map<String, Integer> mapaPlantaciones = new HashMap<>();
    private Map<String, Integer> mapaOperarios = new HashMap<>();

    /**
     * Holds the lot query currently observed, so a new plantation choice can detach the previous
     * one.
     */
    private LiveData<List<String>> lotesLiveActual;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro_inventario);


        db = AppDatabase.getDatabase(this);
        // These callbacks set adapters on dropdown fields looked up further down; LiveData
        // delivers only once the activity is started, which is after onCreate has assigned them.
        cargarOperarios();
        cargarPlantaciones();

        // Opens the system prompt on every creation of this screen while the app is not yet
        // exempt.
        solicitarExclusionBateria();

        Button inicioBtn = findViewById(R.id.btnInicio);
        inicioBtn.setOnClickListener(v -> {

            // --- APAGAR GPS SERVICE ---
            Intent stopService = new Intent(this, CoreForegroundService.class);
            stopService(stopService);

            // Marcar la jornada como inactiva
            SharedPreferences prefs = getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);
            prefs.edit().putBoolean("jornada_activa", false).apply();

            Intent intent = new Intent(this, MenuActivity.class);
            startActivity(intent);
            finish();
        });
        Button reporteBtn = findViewById(R.id.btnReporte);
        reporteBtn.setOnClickListener(v -> {
            Intent intent = new Intent(this, InventarioListaActivity.class);
            startActivity(intent);
        });
        inicialesEditText = findViewById(R.id.editIniciales);
        actualesEditText = findViewById(R.id.editActuales);
        lineaEditText = findViewById(R.id.editLinea);
        operarioSpinner = findViewById(R.id.spinnerOperario);
        plantacionSpinner = findViewById(R.id.spinnerPlantacion);
        loteSpinner = findViewById(R.id.spinnerLote);

        // With no key listener the plantation and lot fields cannot be typed into and act as
        // pick-only lists; lot stays disabled until a plantation is chosen.
        plantacionSpinner.setKeyListener(null);
        loteSpinner.setKeyListener(null);
        loteSpinner.setEnabled(false);


        operarioSpinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs on every keystroke, so partial names fail the map lookup below and just
                // log.
                String nombre = s.toString().trim();

                // After the first successful match the service is not restarted, even if the
                // operator text changes later.
                if (nombre.isEmpty() || servicioIniciado) return;

                Integer operarioId = mapaOperarios.get(nombre);

                if (operarioId == null) {
                    Log.w("OPERARIO", "Operario no encontrado: " + nombre);
                    return;
                }

                // Guardar contexto
                SharedPreferences prefs =
                        getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);

                // The saved operator id stays that of the first matched name for as long as
                // servicioIniciado is true.
                prefs.edit()
                        .putInt("operario", operarioId)
                        .apply();

                Log.d("OPERARIO", "Operario seleccionado: " + nombre + " | ID: " + operarioId);

                // 🔹 Iniciar servicio GPS con origen inventario

                Intent servicio = new Intent(
                        InventarioRegistroActivity.this,
                        CoreForegroundService.class);

                // The extras select the service's mode, tag the start as coming from inventory
                // through OrigenTipo, and pass an interval value.
                servicio.putExtra("modo", "gps");
                servicio.putExtra("origen", InventarioRegistroActivity.OrigenTipo.INVENTARIO);
                servicio.putExtra("INTERVALO_GPS", 5000);

                startForegroundService(servicio);

                // Background location is requested only after the service has been started.
                solicitarPermisoBackground();

                Toast.makeText(InventarioRegistroActivity.this,
                        "GPS iniciado",
                        Toast.LENGTH_SHORT
                ).show();

                servicioIniciado = true;
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        Button guardarBtn = findViewById(R.id.btnGuardar);
        plantacionSpinner.setOnItemClickListener((parent, view, position, id) -> {

            // The selected plantation's display name, not its id, is what the lot query receives.
            String plantacion = plantacionSpinner.getText().toString();

            // Detaching the previous query keeps an earlier plantation's lot list from overwriting
            // the dropdown when it emits later.
            if (lotesLiveActual != null) {
                lotesLiveActual.removeObservers(this);
            }
            LiveData<List<String>> lotesLive = db.plantacionLoteDao().obtenerLotes(plantacion);
            lotesLiveActual = lotesLive;

            lotesLive.observe(this, lotes -> {

                // The false argument clears the text without filtering; any earlier lot choice is
                // dropped each time the list is delivered.
                loteSpinner.setText("", false);

                List<String> listaLotes = new ArrayList<>();
                listaLotes.addAll(lotes);

                ArrayAdapter<String> adapterLotes =
                        new ArrayAdapter<>(this,
                                android.R.layout.simple_list_item_1,
                                listaLotes);

                loteSpinner.setAdapter(adapterLotes);
                loteSpinner.setEnabled(true);
            });

        });

        guardarBtn.setOnClickListener(v -> {
            // The typed operator name is trimmed and must match a map key exactly; otherwise the
            // id is null and the save is rejected below.
            Integer operarioId = mapaOperarios.get(operarioSpinner.getText().toString().trim());

            String lineaStr = lineaEditText.getText().toString().trim();
            String inicialesStr = inicialesEditText.getText().toString().trim();
            String actualesStr = actualesEditText.getText().toString().trim();

            String plantacionSeleccionada = plantacionSpinner.getText().toString();

            // Checked before any field, so a save with GPS off only opens location settings and
            // the user has to tap save again.
            if (!isGPSEnabled()) {
                Toast.makeText(this,
                        "Debe activar el GPS para registrar",
                        Toast.LENGTH_LONG).show();

                startActivity(new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                return;
            }
            String loteStr = loteSpinner.getText().toString().trim();



            // 🔹 Validaciones obligatorias

            if (operarioId == null) {
                Toast.makeText(this,
                        "Debe seleccionar un operario válido",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (plantacionSeleccionada.isEmpty()) {
                Toast.makeText(this,
                        "Debe seleccionar plantación",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (loteStr.isEmpty()) {
                Toast.makeText(this,
                        "Debe seleccionar lote",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (inicialesStr.isEmpty()) {
                Toast.makeText(this,
                        "Iniciales es obligatoria",
                        Toast.LENGTH_SHORT).show();

                inicialesEditText.requestFocus();
                return;
            }

            // Digits only, so signs and negatives are rejected; a long run of digits such as
            // eleven 9s passes here but fails parseInt below as out of range.
            if (!inicialesStr.matches("\\d+")) {
                Toast.makeText(this,
                        "Iniciales debe contener solamente números",
                        Toast.LENGTH_SHORT).show();

                inicialesEditText.requestFocus();
                return;
            }

            if (!actualesStr.isEmpty() && !actualesStr.matches("\\d+")) {
                Toast.makeText(this,
                        "Actuales debe contener solamente números",
                        Toast.LENGTH_SHORT).show();

                actualesEditText.requestFocus();
                return;
            }

            int iniciales;
            try {
                iniciales = Integer.parseInt(inicialesStr);
            } catch (NumberFormatException e) {
                Toast.makeText(this,
                        "Iniciales fuera de rango",
                        Toast.LENGTH_SHORT).show();

                inicialesEditText.requestFocus();
                return;
            }

            int actuales;

            // A blank actuales copies iniciales; iniciales 40 with actuales blank stores 40 and
            // 40.
            if (actualesStr.isEmpty()) {
                actuales = iniciales;
            } else {
                try {
                    actuales = Integer.parseInt(actualesStr);
                } catch (NumberFormatException e) {
                    Toast.makeText(this,
                            "Actuales fuera de rango",
                            Toast.LENGTH_SHORT).show();

                    actualesEditText.requestFocus();
                    return;
                }
            }

            // Equal values are allowed; iniciales 40 with actuales 41 is rejected.
            if (actuales > iniciales) {
                Toast.makeText(this,
                        "Actuales no puede ser mayor que Iniciales",
                        Toast.LENGTH_SHORT).show();

                actualesEditText.requestFocus();
                return;
            }

            // Línea is optional and is stored as 0 when blank.
            if (!lineaStr.isEmpty() && !lineaStr.matches("\\d+")) {
                Toast.makeText(this,
                        "Línea debe contener solamente números",
                        Toast.LENGTH_SHORT).show();

                lineaEditText.requestFocus();
                return;
            }

            // Read before the entity is built; it may come back as 0.0, 0.0 when no position is
            // available.
            double[] coordenadas = obtenerUbicacionActual();

            InventarioEntity registro = new InventarioEntity();

            registro.operario = operarioId;
            try {
                registro.linea = lineaStr.isEmpty() ? 0 : Integer.parseInt(lineaStr);
            } catch (NumberFormatException e) {
                Toast.makeText(this,
                        "Línea fuera de rango",
                        Toast.LENGTH_SHORT).show();

                lineaEditText.requestFocus();
                return;
            }
            registro.iniciales = iniciales;
            registro.actuales = actuales;
            Integer plantacionId = mapaPlantaciones.get(plantacionSeleccionada);

            // The plantation id is looked up by name only at this point; an unknown name marks the
            // field with an error and nothing is saved.
            if (plantacionId == null) {
                plantacionSpinner.setError("Seleccione una plantación válida");
                return;
            }
            // The plantation is stored as the text form of its id, while the lot is stored as its
            // displayed name.
            registro.plantacion = String.valueOf(plantacionId);

            registro.lote = loteSpinner.getText().toString();
            // Uses the same pattern the list screen parses for the hour column and splits for
            // upload.
            registro.fechaHora = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault()).format(new Date());

            // A fresh random UUID per record is sent to the server alongside the device's
            // ANDROID_ID.
            registro.uuid = UUID.randomUUID().toString();
            registro.androidId = android.provider.Settings.Secure.getString(
                    getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

            // Marked unsynced so the list screen picks it up; that screen deletes it after a
            // successful upload.
            registro.sincronizado = false;

            registro.latitud = coordenadas[0];
            registro.longitud = coordenadas[1];

            // The insert runs on a worker thread; the fields are cleared only after it finishes,
            // while operator, plantation and lot stay selected for the next record.
            new Thread(() -> {
                db.inventarioDao().insertar(registro);

                runOnUiThread(() -> {
                    Toast.makeText(this,
                            "Registro exitoso",
                            Toast.LENGTH_SHORT).show();

                    lineaEditText.setText("");
                    inicialesEditText.setText("");
                    actualesEditText.setText("");

                    lineaEditText.requestFocus();
                });
            }).start();

        });

    }

    private void cargarOperarios() {

        // Each delivered list rebuilds both the name list and the name-to-id map.
        LiveData<List<OperarioEntity>> lista = db.operarioDao().obtenerProduccion();

        lista.observe(this, operarios -> {

            List<String> nombres = new ArrayList<>();
            mapaOperarios.clear();

            for (OperarioEntity o : operarios) {
                nombres.add(o.employee);
                // The operator name shown in the dropdown is the key that the watcher and save
                // handler look up.
                mapaOperarios.put(o.employee, o.employee_id);
            }

            ArrayAdapter<String> adapter =
                    new ArrayAdapter<>(this,
                            android.R.layout.simple_list_item_1,
                            nombres);

            operarioSpinner.setAdapter(adapter);
        });
    }
    private void cargarPlantaciones() {

        // Each delivered list rebuilds the plantation names and the name-to-id map used when
        // saving.
        db.plantacionLoteDao().obtenerPlantacionesFull()
                .observe(this, plantaciones -> {

                    List<String> nombres = new ArrayList<>();

                    mapaPlantaciones.clear();

                    for (PlantacionSimple p : plantaciones) {
                        nombres.add(p.plantacion_nombre);
                        mapaPlantaciones.put(
                                p.plantacion_nombre,
                                p.plantacion_id
                        );
                    }

                    ArrayAdapter<String> adapter =
                            new ArrayAdapter<>(this,
                                    android.R.layout.simple_list_item_1,
                                    nombres);

                    plantacionSpinner.setAdapter(adapter);

                });
    }
    private void solicitarExclusionBateria(){
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // The system prompt opens only while the app is not already exempt.
        if(!pm.isIgnoringBatteryOptimizations(getPackageName())){
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:"+getPackageName()));
            startActivity(intent);
        }
    }
    private void solicitarPermisoBackground() {
        // Background location is a separate permission only from Android 10 (API 29) onward, so
        // older versions skip the request; 2001 is the request code attached to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        2001);
            }
        }
    }
    /**
     * Holds the constant passed as the origen extra when starting the foreground service.
     */
    public class OrigenTipo {
        public static final int INVENTARIO = 100;

    }
    /**
     * Reports whether the GPS provider is enabled in settings, not whether a fix is currently
     * available.
     */
    private boolean isGPSEnabled() {
        LocationManager locationManager =
                (LocationManager) getSystemService(LOCATION_SERVICE);

        return locationManager.isProviderEnabled(
                LocationManager.GPS_PROVIDER);
    }
    private void configurarDropdown(AutoCompleteTextView dropdown, String[] opciones) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, opciones);
        dropdown.setAdapter(adapter);
    }
    private boolean hayConexion() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }


    /**
     * Returns {latitude, longitude} from the last known GPS position, falling back to the network
     * provider; without fine location permission, with no known position, or on an exception the
     * result stays {0.0, 0.0}, and a returned position may be old.
     */
    private double[] obtenerUbicacionActual() {

        double[] coords = {0.0, 0.0};

        try{

            LocationManager lm =
                    (LocationManager) getSystemService(LOCATION_SERVICE);

            if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED){

                Location loc =
                        lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if(loc == null){
                    loc =
                            lm.getLastKnownLocation(
                                    LocationManager.NETWORK_PROVIDER);
                }

                if(loc != null){

                    coords[0] = loc.getLatitude();
                    coords[1] = loc.getLongitude();

                }

            }

        }catch(Exception e){
            e.printStackTrace();
        }

        return coords;
    }



}
