/*
 * A form for recording one rainfall reading. Operator and plantation dropdowns fill from observed
 * Room queries, and the station dropdown reloads whenever a plantation is picked from its list. A
 * text watcher on the precipitation field drives the "affects the workday" dropdown: a zero value
 * locks it to "No", and a positive value opens "Sí"/"No"; estadoPrecipitacionAnterior remembers
 * which of these held last. Saving checks the fields in a fixed order and maps the shown operator
 * and plantation names back to ids through two maps. It then inserts a PluviometriaEntity on a
 * background thread and clears the form on the UI thread.
 */
package com.fenrifen.vosk;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class PluviometriaRegistroActivity extends AppCompatActivity {

    private AppDatabase db;

    private EditText fechaEditText;
    private AutoCompleteTextView operarioSpinner;
    private AutoCompleteTextView plantacionSpinner;
    private AutoCompleteTextView estacionSpinner;
    private EditText precipitacionEditText;
    private AutoCompleteTextView afectaSpinner;

    /**
     * The precipitation state the watcher saw last: "VACIA", "CERO" or "POSITIVA". It lets the
     * watcher restore both options and preset "No" only when the value first turns positive, so a
     * "Sí" chosen at 1 survives editing the value to 12.
     */
    private String estadoPrecipitacionAnterior = "VACIA";

    /**
     * Maps each shown operator name to its employee_id and is rebuilt on every LiveData emission.
     * guardarRegistro looks up the typed text here, so any name not in the list gives null and
     * blocks saving.
     */
    private final java.util.Map<String, Integer> mapaOperarios = new java.util.HashMap<>();
    /**
     * Maps each plantation name to its id. Both guardarRegistro and the plantation item-click
     * listener read it.
     */
    private final java.util.Map<String, Integer> mapaPlantaciones = new java.util.HashMap<>();
    /**
     * The last date picked, as yyyy-MM-dd. An empty value means no date has been picked, and the
     * picker then opens on today.
     */
    private String fechaSeleccionada = "";
    /**
     * Holds the current station query so its observers can be removed before the next plantation's
     * query is observed.
     */
    private LiveData<List<ApiEstacionEntity>> estacionesLiveData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro_pluviometria);

        db = AppDatabase.getDatabase(this);

        // ================= ENLAZAR VISTAS =================
        fechaEditText = findViewById(R.id.editFecha);
        estacionSpinner = findViewById(R.id.spinnerEstacion);
        precipitacionEditText = findViewById(R.id.editPrecipitacion);
        afectaSpinner = findViewById(R.id.spinnerAfecta);
        operarioSpinner = findViewById(R.id.spinnerOperario);
        plantacionSpinner = findViewById(R.id.spinnerPlantacion);
        Button guardarBtn = findViewById(R.id.btnGuardar);
        Button reporteBtn = findViewById(R.id.btnReporte);
        Button inicioBtn = findViewById(R.id.btnInicio);

        // ================= FECHA (selector manual) =================
        // El campo NO debe abrir teclado.
        fechaEditText.setFocusable(false);
        fechaEditText.setClickable(true);
        fechaEditText.setOnClickListener(v -> mostrarSelectorFecha());

        // Each loader only attaches an observer, so its dropdown fills later, when Room emits, and
        // stops with this activity's lifecycle.
        cargarOperarios();
        cargarPlantaciones();
        // The options adapter is set first; the rule that follows then clears and disables the
        // field until a precipitation value is typed.
        cargarAfectaJornada();
        configurarReglaAfectaJornada();

        guardarBtn.setOnClickListener(v -> guardarRegistro());

        // findViewById returns null when the layout has no such id, and these checks skip the
        // wiring in that case.
        if (reporteBtn != null) {
            reporteBtn.setOnClickListener(v -> {
                Intent intent = new Intent(
                        PluviometriaRegistroActivity.this,
                        PluviometriaListaActivity.class
                );
                startActivity(intent);
            });
        }

        if (inicioBtn != null) {
            inicioBtn.setOnClickListener(v -> finish());
        }
    }

    private void mostrarSelectorFecha() {
        Calendar calendario = Calendar.getInstance();

        // Reopens the picker on the date chosen before; if parsing fails, the exception is
        // swallowed and the picker stays on today.
        if (!fechaSeleccionada.isEmpty()) {
            try {
                java.text.SimpleDateFormat formato =
                        new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                java.util.Date fecha = formato.parse(fechaSeleccionada);
                if (fecha != null) {
                    calendario.setTime(fecha);
                }
            } catch (Exception ignored) {
            }
        }

        int año = calendario.get(Calendar.YEAR);
        // Calendar months run from 0 to 11, which is what DatePickerDialog takes, so nothing is
        // adjusted here.
        int mes = calendario.get(Calendar.MONTH);
        int dia = calendario.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(
                this,
                (view, year, month, dayOfMonth) -> {
                    // The listener gets a 0-based month, hence month + 1: month 2 with day 5 is
                    // written as "<year>-03-05".
                    fechaSeleccionada = String.format(
                            Locale.getDefault(),
                            "%04d-%02d-%02d",
                            year,
                            month + 1,
                            dayOfMonth
                    );
                    fechaEditText.setText(fechaSeleccionada);
                },
                año,
                mes,
                dia
        );

        dialog.show();
    }

    // =====================================================
    // AFECTA JORNADA (FIJO)
    // =====================================================
    private void cargarAfectaJornada() {
        cargarOpcionesAfectaJornada(false);
    }

    /**
     * Builds a new adapter with "Sí" and "No", or only "No" when soloNo is true. Callers set the
     * shown text themselves afterwards.
     */
    private void cargarOpcionesAfectaJornada(boolean soloNo) {
        List<String> opciones = new ArrayList<>();

        if (!soloNo) {
            opciones.add("Sí");
        }

        opciones.add("No");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                opciones
        );

        afectaSpinner.setAdapter(adapter);
    }

    /**
     * The field starts empty and disabled, and becomes usable only after the watcher sees a
     * positive precipitation.
     */
    private void configurarReglaAfectaJornada() {
        estadoPrecipitacionAnterior = "VACIA";
        afectaSpinner.setText("", false);
        afectaSpinner.setEnabled(false);

        precipitacionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(
                    CharSequence s,
                    int start,
                    int count,
                    int after
            ) {
                // No necesario
            }

            @Override
            public void onTextChanged(
                    CharSequence s,
                    int start,
                    int before,
                    int count
            ) {
                // Runs on every edit; the trimmed text is sorted into empty, unparsable, zero or
                // positive.
                String texto = s.toString().trim();

                // Empty input resets the state to VACIA, so the next positive value restores both
                // options with "No" preset.
                if (texto.isEmpty()) {
                    estadoPrecipitacionAnterior = "VACIA";
                    afectaSpinner.dismissDropDown();
                    afectaSpinner.setText("", false);
                    afectaSpinner.setEnabled(false);
                    return;
                }

                double precipitacion;

                // A comma is read as the decimal point, so "2,5" becomes 2.5. Input such as "-" or
                // "2,5,1" fails to parse; it clears and disables the field but leaves
                // estadoPrecipitacionAnterior as it was.
                try {
                    precipitacion = Double.parseDouble(texto.replace(",", "."));
                } catch (NumberFormatException e) {
                    afectaSpinner.dismissDropDown();
                    afectaSpinner.setText("", false);
                    afectaSpinner.setEnabled(false);
                    return;
                }

                // At zero rain the options shrink to "No", and the value is fixed to "No" and
                // locked against clicks and focus.
                if (precipitacion == 0) {
                    afectaSpinner.dismissDropDown();
                    cargarOpcionesAfectaJornada(true);
                    afectaSpinner.setText("No", false);
                    afectaSpinner.setEnabled(false);
                    afectaSpinner.setClickable(false);
                    afectaSpinner.setFocusable(false);
                    afectaSpinner.setFocusableInTouchMode(false);
                    estadoPrecipitacionAnterior = "CERO";
                } else if (precipitacion > 0) {
                    // The options are reset only on the change into the positive state; while the
                    // value stays positive, the user's pick is kept.
                    if (!estadoPrecipitacionAnterior.equals("POSITIVA")) {
                        cargarOpcionesAfectaJornada(false);
                        afectaSpinner.setText("No", false);
                    }

                    // Turns back on the click and focus flags that the zero branch switched off.
                    afectaSpinner.setEnabled(true);
                    afectaSpinner.setClickable(true);
                    afectaSpinner.setFocusable(true);
                    afectaSpinner.setFocusableInTouchMode(true);
                    estadoPrecipitacionAnterior = "POSITIVA";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No necesario
            }
        });
    }

    // =====================================================
    // OPERARIOS
    // =====================================================
    private void cargarOperarios() {
        // Each emission rebuilds the name list and mapaOperarios together. Entries with no
        // employee name are skipped, since they could not be found by text.
        db.operarioDao()
                .obtenerPluviometria()
                .observe(this, lista -> {
                    List<String> nombres = new ArrayList<>();
                    mapaOperarios.clear();

                    if (lista != null) {
                        for (OperarioEntity item : lista) {
                            if (item.employee == null) {
                                continue;
                            }

                            nombres.add(item.employee);
                            // With two operators of the same name, the list shows both, but the
                            // map keeps the id put last, so either choice saves that id.
                            mapaOperarios.put(item.employee, item.employee_id);
                        }
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(
                            this,
                            android.R.layout.simple_list_item_1,
                            nombres
                    );

                    operarioSpinner.setAdapter(adapter);
                });
    }

    // =====================================================
    // PLANTACIONES
    // =====================================================
    private void cargarPlantaciones() {
        // Works like cargarOperarios, but the item-click listener is attached again on every
        // emission.
        db.plantacionLoteDao()
                .obtenerPlantacionesFull()
                .observe(this, lista -> {
                    List<String> nombres = new ArrayList<>();
                    mapaPlantaciones.clear();

                    if (lista != null) {
                        for (PlantacionSimple item : lista) {
                            if (item.plantacion_nombre == null) {
                                continue;
                            }

                            nombres.add(item.plantacion_nombre);
                            mapaPlantaciones.put(
                                    item.plantacion_nombre,
                                    item.plantacion_id
                            );
                        }
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(
                            this,
                            android.R.layout.simple_list_item_1,
                            nombres
                    );

                    plantacionSpinner.setAdapter(adapter);

                    // Only picking an item from the list loads its stations; typing a plantation
                    // name by hand leaves the station list as it was.
                    plantacionSpinner.setOnItemClickListener(
                            (parent, view, position, id) -> {
                                String nombrePlantacion =
                                        parent.getItemAtPosition(position)
                                                .toString();

                                Integer plantacionId =
                                        mapaPlantaciones.get(nombrePlantacion);

                                if (plantacionId != null) {
                                    cargarEstaciones(plantacionId);
                                }
                            }
                    );
                });
    }

    // =====================================================
    // GUARDAR REGISTRO
    // =====================================================
    private void guardarRegistro() {
        String fecha = fechaEditText.getText()
                .toString()
                .trim();

        String nombreOperario = operarioSpinner.getText()
                .toString()
                .trim();

        // The lookup needs the exact trimmed text, so a partly typed or edited name gives null and
        // stops at the operator check.
        Integer operarioId = mapaOperarios.get(nombreOperario);

        String nombrePlantacion = plantacionSpinner.getText()
                .toString()
                .trim();

        Integer plantacionId = mapaPlantaciones.get(nombrePlantacion);

        String estacion = estacionSpinner.getText()
                .toString()
                .trim();

        String precipitacionTexto = precipitacionEditText.getText()
                .toString()
                .trim();

        String afectaTexto = afectaSpinner.getText()
                .toString()
                .trim();

        if (fecha.isEmpty()) {
            Toast.makeText(
                    this,
                    "Seleccione la fecha",
                    Toast.LENGTH_SHORT
            ).show();

            fechaEditText.requestFocus();
            return;
        }

        if (operarioId == null) {
            Toast.makeText(
                    this,
                    "Seleccione un operario válido",
                    Toast.LENGTH_SHORT
            ).show();

            operarioSpinner.requestFocus();
            return;
        }

        if (plantacionId == null) {
            Toast.makeText(
                    this,
                    "Seleccione una plantación válida",
                    Toast.LENGTH_SHORT
            ).show();

            plantacionSpinner.requestFocus();
            return;
        }

        // The station is only checked for being non-empty; any typed text passes, not only names
        // from the loaded list.
        if (estacion.isEmpty()) {
            Toast.makeText(
                    this,
                    "Ingrese la estación",
                    Toast.LENGTH_SHORT
            ).show();

            estacionSpinner.requestFocus();
            return;
        }

        if (precipitacionTexto.isEmpty()) {
            Toast.makeText(
                    this,
                    "Ingrese la precipitación",
                    Toast.LENGTH_SHORT
            ).show();

            precipitacionEditText.requestFocus();
            return;
        }

        // When the precipitation text cannot be parsed, the watcher has emptied this field, so
        // saving stops here before the number check.
        if (afectaTexto.isEmpty()) {
            Toast.makeText(
                    this,
                    "Seleccione si afecta la jornada",
                    Toast.LENGTH_SHORT
            ).show();

            afectaSpinner.requestFocus();
            return;
        }

        // Only "Sí" (in any case) maps to "Y"; any other text, such as "si" with no accent, is
        // stored as "N".
        String afectaJornada = afectaTexto.equalsIgnoreCase("Sí")
                ? "Y"
                : "N";

        double precipitacion;

        try {
            precipitacionTexto = precipitacionTexto.replace(",", ".");
            precipitacion = Double.parseDouble(precipitacionTexto);
        } catch (NumberFormatException e) {
            Toast.makeText(
                    this,
                    "La precipitación debe ser un número válido",
                    Toast.LENGTH_SHORT
            ).show();

            precipitacionEditText.requestFocus();
            return;
        }

        if (precipitacion < 0) {
            Toast.makeText(
                    this,
                    "La precipitación no puede ser negativa",
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        // Zero rain forces "N" whatever the field shows, matching the lock the watcher applies.
        if (precipitacion == 0) {
            afectaJornada = "N";
            afectaSpinner.setText("No", false);
        }

        PluviometriaEntity entidad = new PluviometriaEntity();
        // Each save gets a fresh random uuid, and the device's ANDROID_ID from Settings.Secure is
        // stored with it.
        entidad.uuid = UUID.randomUUID().toString();
        entidad.androidId = android.provider.Settings.Secure.getString(
                getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID
        );
        entidad.fecha = fecha;
        entidad.operario = operarioId;
        // The plantation id is stored as text (7 becomes "7"), while operario keeps the Integer.
        entidad.plantacion = String.valueOf(plantacionId);
        entidad.estacion = estacion;
        entidad.precipitacion = precipitacion;
        entidad.afectaJornada = afectaJornada;
        // Every new record starts as not yet synchronized.
        entidad.sincronizado = false;

        // Room inserts run off the main thread, and both outcomes are posted back with
        // runOnUiThread. The form is cleared only on success, so a failed insert leaves the input
        // in place for another try.
        new Thread(() -> {
            try {
                db.pluviometriaDao().insertar(entidad);

                runOnUiThread(() -> {
                    Toast.makeText(
                            this,
                            "✅ Pluviometría registrada",
                            Toast.LENGTH_SHORT
                    ).show();

                    limpiarFormulario();
                });

            } catch (Exception e) {
                e.printStackTrace();

                runOnUiThread(() -> Toast.makeText(
                        this,
                        "❌ Error guardando: " + e.getMessage(),
                        Toast.LENGTH_LONG
                ).show());
            }
        }).start();
    }

    // =====================================================
    // ESTACIONES POR PLANTACIÓN
    // =====================================================
    private void cargarEstaciones(int plantacionId) {
        // Drops this activity's observers on the previous query, so a late emission for an earlier
        // plantation cannot overwrite the station list.
        if (estacionesLiveData != null) {
            estacionesLiveData.removeObservers(this);
        }
        estacionesLiveData = db.apiEstacionDao()
                .obtenerEstacionesPorPlantacion(plantacionId);
        estacionesLiveData
                .observe(this, lista -> {
                    List<String> nombres = new ArrayList<>();

                    if (lista != null) {
                        for (ApiEstacionEntity item : lista) {
                            if (item.estacion != null) {
                                nombres.add(item.estacion);
                            }
                        }
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(
                            this,
                            android.R.layout.simple_list_item_1,
                            nombres
                    );

                    estacionSpinner.setAdapter(adapter);
                    // Every emission clears the chosen station, so a station picked under one
                    // plantation cannot be saved under another.
                    estacionSpinner.setText("", false);
                });
    }

    /**
     * Setting the precipitation text to empty also fires the watcher, which clears and disables
     * the affects-workday field as well.
     */
    private void limpiarFormulario() {
        fechaSeleccionada = "";
        fechaEditText.setText("");

        operarioSpinner.setText("", false);
        plantacionSpinner.setText("", false);
        estacionSpinner.setText("");

        precipitacionEditText.setText("");
        afectaSpinner.setText("", false);

        estadoPrecipitacionAnterior = "VACIA";
        afectaSpinner.setEnabled(false);
        // Turns back on the click and focus flags that the zero branch may have switched off; the
        // field itself stays disabled until a positive value is typed.
        afectaSpinner.setClickable(true);
        afectaSpinner.setFocusable(true);
        afectaSpinner.setFocusableInTouchMode(true);

        estadoPrecipitacionAnterior = "VACIA";
        afectaSpinner.setEnabled(false);

        fechaEditText.requestFocus();
    }
}
