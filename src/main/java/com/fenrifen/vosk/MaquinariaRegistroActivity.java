/*
 * Records tractor and machinery work during a GPS shift. Dropdowns for operator, plantation, task,
 * machine and implement are filled from database LiveData queries, and lots come from a
 * multi-choice dialog. guardarRegistro turns the chosen values into a MaquinariaEntity and inserts
 * it on a background thread. Names and ids sit in parallel lists, so a pick is resolved by finding
 * the name's index and reading the id at that same index. A record is saved only while JornadaGps
 * reports an active shift and a valid position is stored in the preferences. Ending the shift
 * first walks each pending record through a dialog, then asks JornadaGps to finish and polls until
 * it is no longer active.
 */
package com.fenrifen.vosk;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.google.android.material.textfield.TextInputEditText;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class MaquinariaRegistroActivity extends BaseGpsActivity {

    /**
     * Passed as the third argument of JornadaGps.iniciar when this screen starts a shift.
     */
    private static final int ORIGEN_MAQUINARIA = 26;

    /**
     * Lots are picked in a multi-choice dialog rather than a dropdown, and this field only shows
     * the picked lots joined together.
     */
    private TextInputEditText spinnerLote;

    /**
     * Opened on the FenriFenPrefs file; leerCoordenada reads the last stored latitude and
     * longitude from it.
     */
    private SharedPreferences prefs;
    private AppDatabase db;

    // UI
    private TextView tituloMaquinaria;
    private TextView txtEstadoJornada;
    private TextView txtFecha;
    private TextView txtHora;

    private AutoCompleteTextView spinnerOperario;
    private AutoCompleteTextView spinnerPlantacion;

    private AutoCompleteTextView spinnerLabor;
    private AutoCompleteTextView spinnerMaquina;
    private AutoCompleteTextView spinnerImplemento;

    private TextInputEditText editHorometroInicial;
    private TextInputEditText editHorometroFinal;
    private TextInputEditText editObservacion;
    private TextInputEditText editGalones;

    private Button btnInicio;
    private Button btnJornada;
    private Button btnReporte;
    private Button btnGuardar;

    // Listas operarios
    private final List<String> nombresOperarios = new ArrayList<>();
    /**
     * Each ids list runs parallel to the names list above it, so index i of one describes the same
     * row as index i of the other. Both are cleared and refilled together whenever their query
     * emits.
     */
    private final List<Integer> idsOperarios = new ArrayList<>();

    // Listas plantaciones / lotes
    private final List<String> nombresPlantaciones = new ArrayList<>();
    private final List<Integer> idsPlantaciones = new ArrayList<>();
    private final List<String> lotesDisponibles = new ArrayList<>();
    /**
     * lotesDisponibles holds the lots the query returned for the chosen plantation.
     * lotesSeleccionados holds the subset the user checked, in the order checked, and it is what
     * gets saved.
     */
    private final List<String> lotesSeleccionados = new ArrayList<>();

    // Listas labores, máquinas e implementos
    private final List<String> nombresLabores = new ArrayList<>();
    private final List<Integer> idsLabores = new ArrayList<>();
    private final List<String> nombresMaquinas = new ArrayList<>();
    private final List<Integer> idsMaquinas = new ArrayList<>();
    private final List<String> nombresImplementos = new ArrayList<>();
    private final List<Integer> idsImplementos = new ArrayList<>();

    // IDs seleccionados
    private int operarioId = 0;
    /**
     * Zero means nothing chosen, and every check in this class treats values at or below zero as
     * missing. implementoId uses null instead because the implement is optional.
     */
    private int plantacionId = 0;
    private int laborId = 0;
    private int maquinaId = 0;
    private Integer implementoId = null;

    /**
     * Set while an insert runs, so another tap cannot start a second insert before the first
     * thread reports back.
     */
    private boolean guardando = false;
    /**
     * Set while finalizarGpsAhora waits for the shift to end, so repeated requests do not start a
     * second end request or a second polling loop.
     */
    private boolean finalizandoJornada = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro_maquinaria);

        prefs = getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);
        db = AppDatabase.getDatabase(getApplicationContext());

        // Views must be bound before the lines below hide the date and time fields and attach
        // listeners to the buttons.
        inicializarVistas();

        if (txtFecha != null) {
            txtFecha.setVisibility(View.GONE);
        }
        if (txtHora != null) {
            txtHora.setVisibility(View.GONE);
        }

        configurarEventos();
        // The date and time texts are still filled even though their views are hidden just above.
        // limpiarFormulario refreshes them after each save.
        actualizarFechaHora();

        // Each of these registers a LiveData observer tied to this activity, so its dropdown is
        // rebuilt whenever the observed query result changes.
        cargarOperarios();
        cargarPlantaciones();
        cargarLabores();

        // Both calls are made without waiting for a result. The screen relies on the observers
        // above to show whatever their queries return.
        SyncCatalogos.syncActivos(getApplicationContext());
        SyncCatalogos.syncLaboresTractor(getApplicationContext());
    }

    private void inicializarVistas() {
        tituloMaquinaria = findViewById(R.id.tituloMaquinaria);
        txtEstadoJornada = findViewById(R.id.txtEstadoJornada);
        txtFecha = findViewById(R.id.txtFecha);
        txtHora = findViewById(R.id.txtHora);

        spinnerOperario = findViewById(R.id.spinnerOperario);
        spinnerPlantacion = findViewById(R.id.spinnerPlantacion);

        // Se mantiene como TextInputEditText para abrir el selector de lotes.
        spinnerLote = findViewById(R.id.spinnerLote);

        spinnerLabor = findViewById(R.id.spinnerLabor);
        spinnerMaquina = findViewById(R.id.spinnerMaquina);
        spinnerImplemento = findViewById(R.id.spinnerImplemento);

        editHorometroInicial = findViewById(R.id.editHorometroInicial);
        editGalones = findViewById(R.id.editGalones);

        btnInicio = findViewById(R.id.btnInicio);
        btnJornada = findViewById(R.id.btnJornada);
        btnReporte = findViewById(R.id.btnReporte);
        btnGuardar = findViewById(R.id.btnGuardar);

        // Not focusable, so a tap does not open the keyboard. The click goes to
        // mostrarSeleccionLotes, which configurarEventos attaches.
        spinnerLote.setFocusable(false);
        spinnerLote.setClickable(true);

        spinnerOperario.setOnItemClickListener((parent, view, position, id) -> {
            // The list shown is filtered by what was typed, so the picked name is found again in
            // the full list. The position is checked because the dropdown can briefly hold an
            // adapter built from an older list.
            position = nombresOperarios.indexOf(parent.getItemAtPosition(position));
            if (position >= 0 && position < idsOperarios.size()) {
                operarioId = idsOperarios.get(position);
                actualizarEstadoJornada();
            }
        });

        spinnerPlantacion.setOnItemClickListener((parent, view, position, id) -> {
            // Same name-to-index lookup as the operator listener. An unknown name returns early
            // and leaves the previous plantation in place.
            position = nombresPlantaciones.indexOf(parent.getItemAtPosition(position));
            if (position < 0 || position >= idsPlantaciones.size()) return;

            plantacionId = idsPlantaciones.get(position);

            // Lots belong to one plantation, so both the picked and the available lots are dropped
            // before the new plantation's lots arrive.
            lotesSeleccionados.clear();
            lotesDisponibles.clear();
            spinnerLote.setText("");

            // Se limpia la selección anterior, pero se vuelven a consultar todos los activos.
            maquinaId = 0;
            implementoId = null;

            spinnerMaquina.setText("", false);
            spinnerImplemento.setText("", false);

            // Lots are queried by the plantation's displayed name, not by plantacionId. The id
            // only serves to ignore results from an earlier pick.
            cargarLotes(spinnerPlantacion.getText().toString());
            // Called on every plantation pick, so each pick adds another pair of observers. Each
            // emission rebuilds the machine and implement lists from scratch, so repeated
            // emissions replace the entries rather than append to them.
            cargarMaquinasEImplementos();

            Log.d("MAQUINARIA", "Plantación seleccionada: " + plantacionId);
        });

        spinnerLabor.setOnItemClickListener((parent, view, position, id) -> {
            position = nombresLabores.indexOf(parent.getItemAtPosition(position));
            if (position >= 0 && position < idsLabores.size()) {
                // laborId, maquinaId and implementoId are set only through these listeners. A name
                // typed by hand without picking it is resolved later in guardarRegistro.
                laborId = idsLabores.get(position);
            }
        });

        spinnerMaquina.setOnItemClickListener((parent, view, position, id) -> {
            position = nombresMaquinas.indexOf(parent.getItemAtPosition(position));
            if (position >= 0 && position < idsMaquinas.size()) {
                maquinaId = idsMaquinas.get(position);
            }
        });

        spinnerImplemento.setOnItemClickListener((parent, view, position, id) -> {
            position = nombresImplementos.indexOf(parent.getItemAtPosition(position));
            if (position >= 0 && position < idsImplementos.size()) {
                implementoId = idsImplementos.get(position);
            }
        });
    }

    private void configurarEventos() {
        btnInicio.setOnClickListener(v -> {
            // Ends an active shift first and stays on this screen while it finishes. Without a
            // running shift it leaves for the menu.
            if (JornadaGps.estaActiva(this)) {
                finalizarJornada();
                return;
            }

            // The menu is started and this activity is finished, so going back from the menu does
            // not return here.
            Intent menu = new Intent(MaquinariaRegistroActivity.this, MenuActivity.class);
            startActivity(menu);
            finish();
        });

        // A single toggle: it starts a shift when none is active and otherwise runs the same
        // ending path as btnInicio.
        btnJornada.setOnClickListener(v -> {
            if (JornadaGps.estaActiva(this)) {
                finalizarJornada();
            } else {
                iniciarJornada();
            }
        });

        btnReporte.setOnClickListener(v -> {
            // Opens the list of saved records; this activity stays underneath it.
            Intent i = new Intent(MaquinariaRegistroActivity.this, MaquinariaListaActivity.class);
            startActivity(i);
        });

        btnGuardar.setOnClickListener(v -> guardarRegistro());
        spinnerLote.setOnClickListener(v -> mostrarSeleccionLotes());
    }

    /**
     * Both formats use the device's default locale. guardarRegistro uses the same patterns for the
     * saved record's fecha and hora.
     */
    private void actualizarFechaHora() {
        Date ahora = new Date();
        SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat formatoHora = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

        txtFecha.setText(formatoFecha.format(ahora));
        txtHora.setText(formatoHora.format(ahora));
    }

    // =========================================================
    // CARGAR DATOS
    // =========================================================

    private void cargarOperarios() {
        // Rows without a name or with a non-positive id are skipped, so every entry in the
        // dropdown maps to a usable operarioId.
        db.operarioDao().obtenerPolinizacion().observe(this, lista -> {
            nombresOperarios.clear();
            idsOperarios.clear();

            if (lista != null) {
                for (OperarioEntity item : lista) {
                    if (item.employee != null && item.employee_id > 0) {
                        nombresOperarios.add(item.employee);
                        idsOperarios.add(item.employee_id);
                    }
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    this,
                    android.R.layout.simple_dropdown_item_1line,
                    nombresOperarios
            );
            spinnerOperario.setAdapter(adapter);

            // When JornadaGps returns a stored operator, the matching name goes back into the
            // field and operarioId is restored, so a shift started earlier keeps its operator
            // after the screen reopens. The false argument sets the text without filtering or
            // opening the dropdown.
            int operarioGuardado = JornadaGps.obtenerOperario(this);

            if (operarioGuardado > 0) {
                for (int i = 0; i < idsOperarios.size(); i++) {
                    if (idsOperarios.get(i) == operarioGuardado) {
                        spinnerOperario.setText(nombresOperarios.get(i), false);
                        operarioId = operarioGuardado;
                        break;
                    }
                }
            }

            // Runs after every emission, so the operator field's enabled state matches the shift
            // state and the stored operator.
            actualizarEstadoJornada();
        });
    }

    private void cargarPlantaciones() {
        db.plantacionLoteDao().obtenerPlantacionesFull().observe(this, lista -> {
            nombresPlantaciones.clear();
            idsPlantaciones.clear();

            if (lista != null) {
                for (PlantacionSimple item : lista) {
                    nombresPlantaciones.add(item.plantacion_nombre);
                    idsPlantaciones.add(item.plantacion_id);
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    this,
                    android.R.layout.simple_dropdown_item_1line,
                    nombresPlantaciones
            );
            spinnerPlantacion.setAdapter(adapter);
        });
    }

    private void cargarLotes(String nombrePlantacion) {
        // A blank name returns before any query is observed, and lotesDisponibles stays as the
        // plantation listener left it: empty.
        if (nombrePlantacion == null || nombrePlantacion.trim().isEmpty()) {
            return;
        }

        // Captures the plantation at query time. Example: the user picks plantation 5 and then 8
        // before the first result arrives. The late result for 5 carries idPlantacionLotes 5 while
        // plantacionId is 8, so it is dropped.
        final int idPlantacionLotes = plantacionId;

        db.plantacionLoteDao()
                .obtenerLotes(nombrePlantacion)
                .observe(MaquinariaRegistroActivity.this, new Observer<List<String>>() {
                    @Override
                    public void onChanged(List<String> lista) {
                        if (lista == null) return;
                        // Lots of a plantation that is no longer selected are ignored.
                        if (idPlantacionLotes != plantacionId) return;

                        lotesDisponibles.clear();
                        lotesDisponibles.addAll(lista);

                        // Rewrites the field from lotesSeleccionados, which the plantation
                        // listener emptied. After a new pick the field therefore stays blank until
                        // lots are chosen.
                        mostrarLotesSeleccionadosEnCampo();
                    }
                });
    }

    private void mostrarSeleccionLotes() {
        // Both checks return before a dialog with no items or no plantation can be built.
        if (plantacionId <= 0) {
            Toast.makeText(this, "Primero selecciona una plantación", Toast.LENGTH_SHORT).show();
            return;
        }

        if (lotesDisponibles.isEmpty()) {
            Toast.makeText(this, "No hay lotes disponibles para esta plantación", Toast.LENGTH_SHORT).show();
            return;
        }

        // Pre-checks each available lot that is already selected. Example: available [L1, L2, L3]
        // with L2 selected gives [false, true, false].
        boolean[] seleccionados = new boolean[lotesDisponibles.size()];
        for (int i = 0; i < lotesDisponibles.size(); i++) {
            seleccionados[i] = lotesSeleccionados.contains(lotesDisponibles.get(i));
        }

        // A snapshot taken before the dialog opens, so Cancelar, the back key or a tap outside can
        // put the selection back.
        final List<String> seleccionPrevia = new ArrayList<>(lotesSeleccionados);

        new AlertDialog.Builder(MaquinariaRegistroActivity.this)
                .setTitle("Seleccionar lotes")
                .setMultiChoiceItems(
                        lotesDisponibles.toArray(new String[0]),
                        seleccionados,
                        (dialog, which, isChecked) -> {
                            String lote = lotesDisponibles.get(which);

                            // Each toggle writes straight into lotesSeleccionados, and contains()
                            // keeps a lot from being added twice. Cancelar restores the selection
                            // held before the dialog opened.
                            if (isChecked) {
                                if (!lotesSeleccionados.contains(lote)) {
                                    lotesSeleccionados.add(lote);
                                }
                            } else {
                                lotesSeleccionados.remove(lote);
                            }
                        }
                )
                .setPositiveButton("Aceptar", (dialog, which) -> mostrarLotesSeleccionadosEnCampo())
                .setNegativeButton("Cancelar", (dialog, which) -> {
                    lotesSeleccionados.clear();
                    lotesSeleccionados.addAll(seleccionPrevia);
                })
                .setOnCancelListener(dialog -> {
                    lotesSeleccionados.clear();
                    lotesSeleccionados.addAll(seleccionPrevia);
                })
                .setNeutralButton("Limpiar", (dialog, which) -> {
                    // Limpiar empties the selection and updates the field right away. Cancelar, by
                    // contrast, leaves the field text untouched.
                    lotesSeleccionados.clear();
                    mostrarLotesSeleccionadosEnCampo();
                })
                .show();
    }

    private void mostrarLotesSeleccionadosEnCampo() {
        // Joined with a comma and a space for display, while guardarRegistro stores a bare comma.
        // Example: [L1, L3] shows as "L1, L3" and is stored as "L1,L3".
        spinnerLote.setText(TextUtils.join(", ", lotesSeleccionados));
    }

    private void cargarLabores() {
        // Each emission rebuilds the task list. A laborId picked earlier keeps its value until
        // limpiarFormulario resets it.
        db.apiLaborTractorDao().obtenerLabores().observe(this, lista -> {
            nombresLabores.clear();
            idsLabores.clear();

            if (lista != null) {
                for (ApiLaborTractorEntity item : lista) {
                    nombresLabores.add(item.nombre);
                    idsLabores.add(item.id);
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    this,
                    android.R.layout.simple_dropdown_item_1line,
                    nombresLabores
            );
            spinnerLabor.setAdapter(adapter);
        });
    }

    private void cargarMaquinasEImplementos() {
        Log.d("MAQUINARIA", "Consultando todos los tractores disponibles, sin filtrar por plantación");

        // Queries every available tractor, whatever the plantation. The adapter gets a copy of the
        // names, so the next emission's clear and refill of nombresMaquinas does not change the
        // items the current adapter holds.
        db.apiListActivosDao().obtenerTractoresDisponibles().observe(this, lista -> {
            nombresMaquinas.clear();
            idsMaquinas.clear();

            if (lista != null) {
                for (ApiListActivosEntity item : lista) {
                    nombresMaquinas.add(item.nombre);
                    idsMaquinas.add(item.id);
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    this,
                    android.R.layout.simple_dropdown_item_1line,
                    new ArrayList<>(nombresMaquinas)
            );
            spinnerMaquina.setAdapter(adapter);

            Log.d("MAQUINARIA", "Tractores encontrados: " + nombresMaquinas.size());
            Log.d("MAQUINARIA", "Texto del campo tractor: " + spinnerMaquina.getText().toString());
        });

        // Same pattern for implements, kept in their own pair of lists.
        db.apiListActivosDao().obtenerImplementosDisponibles().observe(this, lista -> {
            nombresImplementos.clear();
            idsImplementos.clear();

            if (lista != null) {
                for (ApiListActivosEntity item : lista) {
                    nombresImplementos.add(item.nombre);
                    idsImplementos.add(item.id);
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    this,
                    android.R.layout.simple_dropdown_item_1line,
                    new ArrayList<>(nombresImplementos)
            );
            spinnerImplemento.setAdapter(adapter);

            Log.d("MAQUINARIA", "Implementos encontrados: " + nombresImplementos.size());
            Log.d("MAQUINARIA", "Texto del campo implemento: " + spinnerImplemento.getText().toString());
        });
    }

    // =========================================================
    // JORNADA GPS
    // =========================================================

    private void iniciarJornada() {
        // If the operator was typed rather than picked, the exact trimmed text is matched against
        // the loaded names. A near match leaves operarioId at zero, and the start is refused.
        String nombreSeleccionado = spinnerOperario.getText().toString().trim();

        if (operarioId <= 0) {
            for (int i = 0; i < nombresOperarios.size(); i++) {
                if (nombresOperarios.get(i).equals(nombreSeleccionado)) {
                    operarioId = idsOperarios.get(i);
                    break;
                }
            }
        }

        if (operarioId <= 0) {
            Toast.makeText(this, "Selecciona un operario", Toast.LENGTH_LONG).show();
            spinnerOperario.requestFocus();
            return;
        }

        // A running shift is never started twice; the buttons and status text are just brought in
        // line with the stored state.
        if (JornadaGps.estaActiva(this)) {
            actualizarEstadoJornada();
            Toast.makeText(this, "Ya existe una jornada activa", Toast.LENGTH_SHORT).show();
            return;
        }

        // A false result leaves the screen unchanged and shows no message here.
        boolean iniciada = JornadaGps.iniciar(this, operarioId, ORIGEN_MAQUINARIA);

        if (iniciada) {
            actualizarEstadoJornada();
            Toast.makeText(this, "▶ Jornada de maquinaria iniciada. GPS activo.", Toast.LENGTH_SHORT).show();
        }
    }

    private void finalizarJornada() {
        // With no shift running, the buttons are refreshed so a stale ⏹ label turns back to ▶.
        if (!JornadaGps.estaActiva(this)) {
            actualizarEstadoJornada();
            Toast.makeText(this, "No hay una jornada activa", Toast.LENGTH_SHORT).show();
            return;
        }

        // The end of the shift waits until each pending record has been handled. GPS is stopped
        // only at the end of that chain.
        completarPendientesAntesDeFinalizar();
    }

    private void actualizarEstadoJornada() {
        boolean activa = JornadaGps.estaActiva(this);

        Log.d("ESTADO_JORNADA", "¿Jornada activa?: " + activa);

        // While a shift is active the operator cannot change. With no shift active, the field
        // stays locked as long as JornadaGps returns a stored operator above zero.
        int operarioGuardado = JornadaGps.obtenerOperario(this);

        if (activa) {
            btnJornada.setText("⏹");
            txtEstadoJornada.setText("🟢 JORNADA ACTIVA");
            spinnerOperario.setEnabled(false);
            btnInicio.setEnabled(true);
        } else {
            btnJornada.setText("▶");
            txtEstadoJornada.setText("⚪ JORNADA FINALIZADA");
            btnInicio.setEnabled(true);

            if (operarioGuardado > 0) {
                spinnerOperario.setEnabled(false);
            } else {
                spinnerOperario.setEnabled(true);
            }
        }
    }

    // =========================================================
    // GUARDAR
    // =========================================================

    private void guardarRegistro() {
        // Checks run in a fixed order, and the first one that fails returns with a toast, so each
        // tap reports one problem.
        if (!JornadaGps.estaActiva(this)) {
            Toast.makeText(this, "⚠️ Debes iniciar la jornada antes de guardar registros.", Toast.LENGTH_LONG).show();
            return;
        }

        String operarioTexto = spinnerOperario.getText().toString().trim();

        // A picked id is kept as long as the field has text. Otherwise the id is reset and the
        // exact trimmed text is looked up among the names. The same rule repeats below for
        // plantation, task and machine.
        if (operarioTexto.isEmpty() || operarioId <= 0) {
            operarioId = 0;

            for (int i = 0; i < nombresOperarios.size(); i++) {
                if (nombresOperarios.get(i).equals(operarioTexto)) {
                    operarioId = idsOperarios.get(i);
                    break;
                }
            }

            if (operarioId <= 0) {
                Toast.makeText(this, "Seleccione un operario válido", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        String plantacionTexto = spinnerPlantacion.getText().toString().trim();

        if (plantacionTexto.isEmpty() || plantacionId <= 0) {
            plantacionId = 0;

            for (int i = 0; i < nombresPlantaciones.size(); i++) {
                if (nombresPlantaciones.get(i).equals(plantacionTexto)) {
                    plantacionId = idsPlantaciones.get(i);
                    break;
                }
            }

            if (plantacionId <= 0) {
                Toast.makeText(this, "Seleccione una plantación válida", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Lots come only from the dialog selection, not from the field text, so at least one lot
        // must be checked.
        if (lotesSeleccionados.isEmpty()) {
            Toast.makeText(this, "Seleccione uno o varios lotes", Toast.LENGTH_SHORT).show();
            return;
        }

        String lotesTexto = TextUtils.join(",", lotesSeleccionados);

        String laborTexto = spinnerLabor.getText().toString().trim();

        if (laborTexto.isEmpty() || laborId <= 0) {
            laborId = 0;

            for (int i = 0; i < nombresLabores.size(); i++) {
                if (nombresLabores.get(i).equals(laborTexto)) {
                    laborId = idsLabores.get(i);
                    break;
                }
            }

            if (laborId <= 0) {
                Toast.makeText(this, "Seleccione una labor válida", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        String maquinaTexto = spinnerMaquina.getText().toString().trim();

        if (maquinaTexto.isEmpty() || maquinaId <= 0) {
            maquinaId = 0;

            for (int i = 0; i < nombresMaquinas.size(); i++) {
                if (nombresMaquinas.get(i).equals(maquinaTexto)) {
                    maquinaId = idsMaquinas.get(i);
                    break;
                }
            }

            if (maquinaId <= 0) {
                Toast.makeText(this, "Seleccione una máquina o tractor válido", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        String implementoTexto = spinnerImplemento.getText().toString().trim();

        // The implement is optional. It is validated only when text was entered, and empty text
        // clears implementoId.
        if (implementoTexto.isEmpty()) {
            implementoId = null;
        } else if (implementoId == null || implementoId <= 0) {
            implementoId = null;

            for (int i = 0; i < nombresImplementos.size(); i++) {
                if (nombresImplementos.get(i).equals(implementoTexto)) {
                    implementoId = idsImplementos.get(i);
                    break;
                }
            }

            if (implementoId == null || implementoId <= 0) {
                Toast.makeText(this, "Seleccione un implemento válido", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Empty fields count as zero, and a comma is accepted as the decimal separator. Example:
        // "1250,5" parses as 1250.5, while "1.250,5" becomes "1.250.5" and fails with the toast
        // below.
        String horometroInicialTexto = obtenerTexto(editHorometroInicial);
        String galonesTexto = obtenerTexto(editGalones);

        double horometroInicial;
        double galones;

        try {
            horometroInicial = horometroInicialTexto.isEmpty()
                    ? 0
                    : Double.parseDouble(horometroInicialTexto.replace(",", "."));

            galones = galonesTexto.isEmpty()
                    ? 0
                    : Double.parseDouble(galonesTexto.replace(",", "."));

        } catch (NumberFormatException e) {
            Toast.makeText(this, "Verifique el horómetro inicial y los galones", Toast.LENGTH_LONG).show();
            return;
        }

        // Zero is allowed, so an empty hour meter or fuel field saves as 0.
        if (horometroInicial < 0 || galones < 0) {
            Toast.makeText(this, "Los valores no pueden ser negativos", Toast.LENGTH_SHORT).show();
            return;
        }

        // Copies of the selection fields taken at save time; the record below is built from these
        // values.
        final int idOperario = operarioId;
        final int idPlantacion = plantacionId;
        final int idLaborSeleccionada = laborId;
        final int idMaquinaSeleccionada = maquinaId;
        final Integer idImplementoSeleccionado = implementoId;

        Date ahora = new Date();
        String fecha = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(ahora);
        String hora = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(ahora);

        // A missing value comes back as 0, which coordenadasValidas rejects.
        double latitud = leerCoordenada("ultima_lat_double");
        double longitud = leerCoordenada("ultima_lon_double");

        if (!coordenadasValidas(latitud, longitud)) {
            Toast.makeText(
                    this,
                    "⚠️ No hay una ubicación GPS válida. Espera a que el GPS obtenga las coordenadas e intenta nuevamente.",
                    Toast.LENGTH_LONG
            ).show();

            Log.e("MAQUINARIA", "Registro bloqueado por coordenadas inválidas. Latitud: " + latitud + ", Longitud: " + longitud);
            return;
        }

        // Each record gets a random UUID. horometro_f starts at 0 and can be filled later by the
        // completion dialog shown when the shift ends.
        MaquinariaEntity registro = new MaquinariaEntity();
        registro.uuid = UUID.randomUUID().toString();

        registro.fecha = fecha;
        registro.hora = hora;

        // The operator id is stored as text, while the plantation, task, machine and implement ids
        // are stored as numbers.
        registro.operario = String.valueOf(idOperario);
        registro.plantacion = idPlantacion;

        // Varios lotes se guardan en un solo campo separados por coma.
        registro.lotes = lotesTexto;

        registro.labor = idLaborSeleccionada;
        registro.maquina = idMaquinaSeleccionada;
        registro.implemento = idImplementoSeleccionado;

        registro.horometro_i = horometroInicial;
        registro.horometro_f = 0;

        // The observation starts empty; it and the final hour meter are asked for in the
        // completion dialog.
        registro.observacion = "";
        registro.galones = galones;

        registro.latitud = latitud;
        registro.longitud = longitud;
        registro.sincronizado = 0;

        // The guard sits after the record is built, so a tap during a running save still runs
        // every validation before it is turned away.
        if (guardando) {
            Toast.makeText(this, "Guardando registro, espere...", Toast.LENGTH_SHORT).show();
            return;
        }

        guardando = true;
        btnGuardar.setEnabled(false);

        // The insert runs off the main thread, and each UI change after it is posted back with
        // runOnUiThread. The form is cleared only after a successful insert, so on failure the
        // entered values stay for a retry.
        new Thread(() -> {
            try {
                db.maquinariaDao().insertar(registro);

                runOnUiThread(() -> {
                    Toast.makeText(
                            MaquinariaRegistroActivity.this,
                            "Registro de maquinaria guardado correctamente",
                            Toast.LENGTH_LONG
                    ).show();

                    limpiarFormulario();

                    guardando = false;
                    btnGuardar.setEnabled(true);
                });

            } catch (Exception e) {
                Log.e("GUARDAR_MAQUINARIA", "Error guardando el registro", e);

                runOnUiThread(() -> {
                    Toast.makeText(
                            MaquinariaRegistroActivity.this,
                            "Error al guardar: " + e.getMessage(),
                            Toast.LENGTH_LONG
                    ).show();

                    guardando = false;
                    btnGuardar.setEnabled(true);
                });
            }
        }).start();
    }

    /**
     * Operator and plantation are kept so several records can be entered in a row for the same
     * person and place. Everything else is reset, including the picked ids, so the next save must
     * pick task and machine again.
     */
    private void limpiarFormulario() {
        lotesSeleccionados.clear();
        spinnerLote.setText("");

        spinnerLabor.setText("", false);
        spinnerMaquina.setText("", false);
        spinnerImplemento.setText("", false);

        editHorometroInicial.setText("");

        editGalones.setText("");

        laborId = 0;
        maquinaId = 0;
        implementoId = null;

        actualizarFechaHora();
    }

    private String obtenerTexto(TextInputEditText campo) {
        // A null Editable is treated as empty text, so callers always get a non-null trimmed
        // string.
        if (campo.getText() == null) return "";
        return campo.getText().toString().trim();
    }

    /**
     * Reads a public field by name through reflection. A failed lookup or access returns null, and
     * so does a null value.
     */
    private String leerCampoTexto(Object objeto, String nombreCampo) {
        try {
            Field campo = objeto.getClass().getField(nombreCampo);
            Object valor = campo.get(objeto);
            return valor != null ? valor.toString() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Numbers are truncated to int, so 3.9 gives 3. Other values are parsed from their text. Any
     * failure, a null value or a missing field gives 0.
     */
    private int leerCampoEntero(Object objeto, String nombreCampo) {
        try {
            Field campo = objeto.getClass().getField(nombreCampo);
            Object valor = campo.get(objeto);

            if (valor instanceof Number) {
                return ((Number) valor).intValue();
            }

            if (valor != null) {
                return Integer.parseInt(valor.toString());
            }

        } catch (Exception ignored) {
        }

        return 0;
    }

    // =========================================================
    // LECTURA DE PREFERENCIAS
    // =========================================================

    private double leerCoordenada(String clave) {
        // A coordinate may be stored as a String, a float or a long holding double bits. getString
        // throws ClassCastException when the key holds another type, which leads to getFloat. If
        // that also fails, the long bits are tried last. Example: "10,5" parses as 10.5.
        try {
            String valor = prefs.getString(clave, null);
            if (valor != null && !valor.trim().isEmpty()) {
                return Double.parseDouble(valor.trim().replace(",", "."));
            }
        } catch (ClassCastException ignored) {
            try {
                return prefs.getFloat(clave, 0f);
            } catch (ClassCastException ignoredFloat) {
            }
        } catch (NumberFormatException e) {
            // An unparsable string is logged and falls through to the getLong attempt. getLong
            // then throws ClassCastException for the string value, and the method returns 0.
            Log.e("MAQUINARIA", "Coordenada inválida: " + clave, e);
        }

        try {
            // The default is the bit pattern of 0.0, so an absent key returns 0.0 and then fails
            // validation.
            return Double.longBitsToDouble(prefs.getLong(clave, Double.doubleToLongBits(0d)));
        } catch (ClassCastException ignored) {
            Log.w("MAQUINARIA", "No se pudo leer " + clave);
            return 0d;
        }
    }

    private boolean coordenadasValidas(double latitud, double longitud) {
        // NaN and infinities fail here. NaN would otherwise pass the range checks, because every
        // comparison with NaN is false.
        if (!Double.isFinite(latitud) || !Double.isFinite(longitud)) {
            return false;
        }

        if (latitud < -90d || latitud > 90d) {
            return false;
        }

        if (longitud < -180d || longitud > 180d) {
            return false;
        }

        // Evita guardar el "Null Island" cuando el GPS todavía no obtuvo ubicación real.
        return latitud != 0d && longitud != 0d;
    }

    /**
     * Expects the value stored as the raw long bits of a double. A missing key gives the default,
     * and a key of another type lands in the catch and also gives the default.
     */
    private double leerDoublePreferencia(String clave, double valorPredeterminado) {
        try {
            return Double.longBitsToDouble(prefs.getLong(clave, Double.doubleToLongBits(valorPredeterminado)));
        } catch (Exception e) {
            return valorPredeterminado;
        }
    }

    // =========================================================
    // FINALIZAR JORNADA Y COMPLETAR PENDIENTES
    // =========================================================

    private void completarPendientesAntesDeFinalizar() {
        // The query runs on a worker thread, and its result is handed to the main thread, where
        // the dialogs are shown.
        new Thread(() -> {
            List<MaquinariaEntity> pendientes = db.maquinariaDao().obtenerPendientesCompletar();

            runOnUiThread(() -> {
                // With nothing to complete, the shift ends at once.
                if (pendientes == null || pendientes.isEmpty()) {
                    finalizarGpsAhora();
                    return;
                }

                solicitarDatosPendiente(pendientes, 0);
            });
        }).start();
    }

    private void solicitarDatosPendiente(List<MaquinariaEntity> pendientes, int posicion) {
        // The chain ends here after the last record is saved; only then is the GPS shift finished.
        if (posicion >= pendientes.size()) {
            finalizarGpsAhora();
            return;
        }

        MaquinariaEntity registro = pendientes.get(posicion);

        View vistaDialogo = getLayoutInflater().inflate(R.layout.dialog_completar_maquinaria, null);

        TextView txtInformacion = vistaDialogo.findViewById(R.id.txtInformacionMaquinaria);
        TextInputEditText editFinal = vistaDialogo.findViewById(R.id.editDialogHorometroFinal);
        TextInputEditText editObservacionesDialog = vistaDialogo.findViewById(R.id.editDialogObservacion);

        // Shows the position counted from 1, so the first of three records reads Labor 1 de 3. An
        // initial hour meter of 0 or less shows as No registrado.
        txtInformacion.setText(
                "Labor " + (posicion + 1) + " de " + pendientes.size() +
                        "\nFecha: " + registro.fecha +
                        "\nHora: " + registro.hora +
                        "\nLotes: " + registro.lotes +
                        "\nHorómetro inicial: " + (registro.horometro_i > 0
                        ? registro.horometro_i
                        : "No registrado")
        );

        // Values already on the record are filled in so they can be kept or corrected.
        if (registro.horometro_f > 0) {
            editFinal.setText(String.valueOf(registro.horometro_f));
        }

        if (registro.observacion != null && !registro.observacion.trim().isEmpty()) {
            editObservacionesDialog.setText(registro.observacion);
        }

        int posicionActual = posicion;

        // The positive button gets no listener here. Its real listener is attached in the show
        // listener, so a validation error can return without closing the dialog. With
        // setCancelable(false) the back key does nothing. Only Cancelar leaves, which stops the
        // chain with the shift still active.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Completar labor")
                .setView(vistaDialogo)
                .setCancelable(false)
                .setPositiveButton("Guardar y continuar", null)
                .setNegativeButton("Cancelar", (d, which) -> {
                    Toast.makeText(
                            this,
                            "La jornada continúa activa",
                            Toast.LENGTH_LONG
                    ).show();
                })
                .create();

        dialog.setOnShowListener(d -> {
            Button botonGuardar = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

            botonGuardar.setOnClickListener(v -> {
                String textoFinal = editFinal.getText() == null
                        ? ""
                        : editFinal.getText().toString().trim();

                String observacion = editObservacionesDialog.getText() == null
                        ? ""
                        : editObservacionesDialog.getText().toString().trim();

                double horometro_f = registro.horometro_f;

                // An empty field keeps the record's current horometro_f. When an initial reading
                // exists, the final one must not be below it. Example: with an initial 120.5,
                // entering 118 shows an error and 130 is accepted.
                if (!textoFinal.isEmpty()) {
                    try {
                        horometro_f = Double.parseDouble(textoFinal.replace(",", "."));
                    } catch (NumberFormatException e) {
                        editFinal.setError("Ingresa un valor numérico válido");
                        return;
                    }

                    if (horometro_f < 0) {
                        editFinal.setError("El valor no puede ser negativo");
                        return;
                    }

                    if (registro.horometro_i > 0 && horometro_f < registro.horometro_i) {
                        editFinal.setError("No puede ser menor al horómetro inicial");
                        return;
                    }
                }

                registro.horometro_f = horometro_f;
                registro.observacion = observacion;
                // Reset to 0 so the updated record counts as unsynced again.
                registro.sincronizado = 0;

                // Disabled during the update so a double tap cannot run two updates. It is
                // re-enabled only on error, because success closes the dialog.
                botonGuardar.setEnabled(false);

                new Thread(() -> {
                    try {
                        db.maquinariaDao().update(registro);

                        runOnUiThread(() -> {
                            dialog.dismiss();

                            Toast.makeText(
                                    MaquinariaRegistroActivity.this,
                                    "Labor actualizada correctamente",
                                    Toast.LENGTH_SHORT
                            ).show();

                            // Moves to the next record only after the update succeeds, so records
                            // are completed strictly one after another.
                            solicitarDatosPendiente(pendientes, posicionActual + 1);
                        });

                    } catch (Exception e) {
                        Log.e("MAQUINARIA", "Error actualizando la labor", e);

                        runOnUiThread(() -> {
                            botonGuardar.setEnabled(true);
                            Toast.makeText(
                                    MaquinariaRegistroActivity.this,
                                    "Error guardando: " + e.getMessage(),
                                    Toast.LENGTH_LONG
                            ).show();
                        });
                    }
                }).start();
            });
        });

        dialog.show();
    }

    private void finalizarGpsAhora() {
        // Ignores calls while an earlier end request is still being polled.
        if (finalizandoJornada) return;

        if (!JornadaGps.estaActiva(this)) {
            actualizarEstadoJornada();
            return;
        }

        finalizandoJornada = true;
        btnJornada.setEnabled(false);

        Toast.makeText(
                this,
                "Finalizando jornada y guardando ubicación...",
                Toast.LENGTH_SHORT
        ).show();

        // The end request is not awaited. The loop below checks estaActiva every 300 ms instead.
        JornadaGps.finalizarConUbicacion(this);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            private int intentos = 0;

            @Override
            public void run() {
                if (!JornadaGps.estaActiva(MaquinariaRegistroActivity.this)) {
                    finalizandoJornada = false;
                    btnJornada.setEnabled(true);
                    actualizarEstadoJornada();

                    Toast.makeText(
                            MaquinariaRegistroActivity.this,
                            "Jornada de maquinaria finalizada",
                            Toast.LENGTH_LONG
                    ).show();

                    return;
                }

                // Up to 100 checks, 300 ms apart. The 100th check, at about 30 s, gives up,
                // re-enables the button and shows whatever state JornadaGps reports.
                intentos++;

                if (intentos < 100) {
                    // The same Runnable is posted again, so intentos keeps counting across
                    // attempts.
                    new Handler(Looper.getMainLooper()).postDelayed(this, 300);
                } else {
                    finalizandoJornada = false;
                    btnJornada.setEnabled(true);
                    actualizarEstadoJornada();

                    Log.e("MAQUINARIA", "La jornada continúa activa después de esperar 30 segundos.");

                    Toast.makeText(
                            MaquinariaRegistroActivity.this,
                            "La jornada aún no termina. Revisa los registros.",
                            Toast.LENGTH_LONG
                    ).show();
                }
            }
        }, 300);
    }
}
