/*
 * Lets the signed-in operario attach a product and a quantity to the first pending workday
 * (jornada) and then step to the next one. On start it loads the product list into a dropdown and,
 * on a worker thread, finds the first pending date from controlpcDao that has no jornada_producto
 * row yet. The id used for that lookup is the date without hyphens followed by the operario
 * number, and guardar uses the same id for its duplicate check and its insert.
 * fechaJornadaSeleccionada carries the chosen date between the lookups and guardar. When no date
 * is left, the screen hands over to ControlpcListaActivity, adding auto_sync when it was opened
 * with modo_sync.
 */
package com.fenrifen.vosk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class JornadaControlpcProductoActivity extends AppCompatActivity {
    

    private AutoCompleteTextView productoSpinner1;
    private TextView txtJornadaPendiente;
    /**
     * Stays empty until a pending date is found on a worker thread; while it is empty, guardar
     * refuses to save.
     */
    private String fechaJornadaSeleccionada = "";

    private Button btnGuardar;
    private Button btnInicio;
    private Button btnReporte;

    private EditText editCantidad;

    private int cantidadFloresJornada = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean modoSync = getIntent().getBooleanExtra("modo_sync", false);
        super.onCreate(savedInstanceState); setContentView(R.layout.activity_jornada_producto_controlpc);

        productoSpinner1 = findViewById(R.id.spinnerProducto1);

        // The product list arrives asynchronously through an observer, so the dropdown can be
        // empty for a moment after the screen opens.
        cargarProductos();

        txtJornadaPendiente = findViewById(R.id.txtJornadaPendiente);
        editCantidad = findViewById(R.id.editCantidad);

        // Quantity typing is reformatted live with grouping separators, which guardar strips again
        // before parsing.
        aplicarFormatoMiles(editCantidad);

        btnGuardar = findViewById(R.id.btnGuardar);
        btnInicio = findViewById(R.id.btnInicio);
        btnReporte = findViewById(R.id.btnReporte);

        // With no key listener the field cannot be typed into, so its text can only come from a
        // dropdown choice or from code.
        productoSpinner1.setKeyListener(null);

        productoSpinner1.setOnClickListener(v -> {
            productoSpinner1.showDropDown();
        });

        // On an unfocused field the first tap may only give it focus and not fire a click, so
        // gaining focus opens the list as well.
        productoSpinner1.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                productoSpinner1.showDropDown();
            }
        });

        btnGuardar.setOnClickListener(v -> guardar());

        // finish() removes this screen so going back from the menu does not return to it.
        btnInicio.setOnClickListener(v -> {
            Intent i = new Intent(this, MenuActivity.class);

            startActivity(i);

            finish();
        });

        // Runs its database lookup on a worker thread, so the pending date appears on screen some
        // time after onCreate returns.
        cargarPrimeraJornadaPendiente();

        btnReporte.setOnClickListener(v -> {
            Intent i = new Intent(this, ControlpcListaActivity.class);

            startActivity(i);

            finish();
        });
    }

    /**
     * Adds a watcher that rewrites the field with grouping separators after each change, keeping
     * the cursor at the end.
     */
    private void aplicarFormatoMiles(EditText editText) {

        editText.addTextChangedListener(new TextWatcher() {

            // Holds the last text this watcher wrote, so the change caused by its own setText is
            // recognised and skipped.
            private String current = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Text equal to current is this watcher's own output, so it is not reformatted
                // again.
                if (!s.toString().equals(current)) {

                    // Removed during the rewrite so that setText does not call this watcher again
                    // and recurse.
                    editText.removeTextChangedListener(this);

                    // Dots are treated as grouping separators and removed; e.g. "1.2345" becomes
                    // "12345" before it is re-grouped.
                    String limpio = s.toString().replace(".", "");

                    // An empty field is left alone, so the user can clear it completely.
                    if (!limpio.isEmpty()) {

                        try {

                            // Any character other than digits (or a value beyond long range)
                            // throws here; the catch leaves the typed text unchanged.
                            long valor = Long.parseLong(limpio);

                            NumberFormat formato =
                                    NumberFormat.getInstance(new Locale("es", "CO"));

                            formato.setMaximumFractionDigits(0);

                            // Grouped by the es-CO locale; with a dot separator, 1234567 becomes
                            // "1.234.567".
                            current = formato.format(valor);

                            editText.setText(current);

                            // setText puts the cursor at the start, so it is moved to the end to
                            // let typing continue.
                            editText.setSelection(current.length());

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                    // Re-attached on every path, including a failed parse, so later edits are
                    // still formatted.
                    editText.addTextChangedListener(this);
                }
            }
        });
    }

    /**
     * Validates the operario, the selected date, the product and the quantity, then on a worker
     * thread inserts one jornada_producto row unless the id already exists. On success it clears
     * the form and calls cargarSiguienteJornada.
     */
    private void guardar() {

        SharedPreferences prefs =
                getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);

        // 0 is the default when no operario is stored, and any value of 0 or below counts as none.
        int operario = prefs.getInt("operario", 0);

        if (operario <= 0) {

            Toast.makeText(
                    this,
                    "No hay un operario seleccionado",
                    Toast.LENGTH_LONG
            ).show();

            return;
        }

        if (fechaJornadaSeleccionada == null ||
                fechaJornadaSeleccionada.isEmpty()) {

            Toast.makeText(
                    this,
                    "No hay una jornada pendiente seleccionada",
                    Toast.LENGTH_LONG
            ).show();

            return;
        }

        String producto =
                productoSpinner1.getText().toString().trim();

        String cantidad =
                editCantidad.getText().toString().trim();

        // Checks run in order and stop at the first missing field, which receives the error and
        // the focus.
        if (producto.isEmpty()) {

            productoSpinner1.setError("Seleccione el producto");

            productoSpinner1.requestFocus();

            return;
        }

        if (cantidad.isEmpty()) {

            editCantidad.setError("Ingrese cantidad");

            editCantidad.requestFocus();

            return;
        }

        // ==========================
        // DATOS DEL DISPOSITIVO
        // ==========================

        String marca = Build.MANUFACTURER + " " + Build.MODEL;

        int sdk = Build.VERSION.SDK_INT;

        String android = Build.VERSION.RELEASE;

        // ==========================
        // ID DE JORNADA
        // ==========================

        String fechaId =
                fechaJornadaSeleccionada.replace("-", "");

        // Must match the id built by the two lookup methods; e.g. fecha "10-20-30" with operario 7
        // gives "1020307".
        String idJornada = fechaId + operario;

        // Disabled so a second tap cannot start another save; each exit path of the worker thread
        // turns it back on.
        btnGuardar.setEnabled(false);

        // Room refuses database access on the main thread unless configured otherwise, so the
        // lookup and the insert run here and UI updates go back through runOnUiThread.
        new Thread(() -> {

            AppDatabase db =
                    AppDatabase.getDatabase(getApplicationContext());

            // ==========================
            // VALIDAR SI YA EXISTE
            // ==========================

            JornadaEntity existente =
                    db.jornadaDao().obtenerPorId(idJornada);

            // A row with this id means the date already has a product, so nothing is written.
            if (existente != null) {

                runOnUiThread(() -> {

                    btnGuardar.setEnabled(true);

                    Toast.makeText(
                            this,
                            "Esta jornada ya tiene producto registrado",
                            Toast.LENGTH_LONG
                    ).show();
                });

                return;
            }

            // ==========================
            // NUEVO REGISTRO
            // ==========================

            JornadaEntity jornada = new JornadaEntity();

            jornada.id_jornada = idJornada;

            jornada.operario = String.valueOf(operario);

            jornada.fecha = fechaJornadaSeleccionada;

            jornada.producto = producto;

            // ==========================
            // GUARDAR CANTIDAD LIMPIA
            // ==========================

            String cantidadLimpia =
                    cantidad.replace(".", "").trim();

            // The dots from the display format are removed first, so "12.345" is saved as 12345;
            // values above 2147483647 or stray characters fail here and are reported on the field.
            try {
                jornada.cantidad = Integer.parseInt(cantidadLimpia);
            } catch (NumberFormatException e) {
                runOnUiThread(() -> {
                    btnGuardar.setEnabled(true);
                    editCantidad.setError("Cantidad no válida");
                    editCantidad.requestFocus();
                });
                return;
            }

            // Every row saved from this screen gets origen 9.
            jornada.origen = 9;

            // Marks the row as pending, so obtenerPendientes returns it until marcarSincronizado
            // sets 1.
            jornada.sincronizado = 0;

            // If a row with the same id was inserted after the existence check, the ABORT conflict
            // rule makes this call throw.
            db.jornadaDao().insertar(jornada);

            // ==========================
            // GUARDADO OK
            // ==========================

            runOnUiThread(() -> {

                // Re-enabled before the form is cleared and the next date is looked up.
                btnGuardar.setEnabled(true);

                Toast.makeText(
                        this,
                        "Producto guardado para la jornada "
                                + fechaJornadaSeleccionada,
                        Toast.LENGTH_LONG
                ).show();

                // reset
                productoSpinner1.setText("", false);

                // Clearing the field makes the thousands watcher see empty text, which it leaves
                // alone.
                editCantidad.setText("");

                // ==========================
                // AVANZAR SOLO SI GUARDÓ
                // ==========================

                cargarSiguienteJornada();

            });

        }).start();
    }

    /**
     * Repeats the pending-date search after a save and shows the next date, or leaves for the list
     * screen when none remain. It reads the operario without checking it, because guardar has
     * already rejected values of 0 or below.
     */
    private void cargarSiguienteJornada() {
        // ==========================
        // OPERARIO
        // ==========================

        SharedPreferences prefs =
                getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);

        int operario = prefs.getInt("operario", 0);

        new Thread(() -> {

            AppDatabase db =
                    AppDatabase.getDatabase(getApplicationContext());

            java.util.List<String> fechas =
                    db.controlpcDao()
                            .obtenerFechasPendientesPorOperario(
                                    String.valueOf(operario)
                            );

            String siguienteFecha = null;

            // Walks the dates in the order the query returns them and stops at the first one with
            // no jornada_producto row.
            for (String fecha : fechas) {

                String fechaId =
                        fecha.replace("-", "");

                String idJornada =
                        fechaId + operario;

                JornadaEntity jornada =
                        db.jornadaDao().obtenerPorId(idJornada);

                // ==========================
                // SOLO SI NO EXISTE PRODUCTO
                // ==========================

                if (jornada == null) {

                    siguienteFecha = fecha;

                    break;
                }
            }

            // Copied to a local that is never reassigned so the UI lambda can capture it.
            String fechaFinal = siguienteFecha;

            runOnUiThread(() -> {

                // ==========================
// YA NO HAY JORNADAS
// ==========================

                if (fechaFinal == null) {

                    Toast.makeText(
                            this,
                            "Todas las jornadas tienen producto registrado",
                            Toast.LENGTH_LONG
                    ).show();

                    Intent i =
                            new Intent(this, ControlpcListaActivity.class);

                    // Read from the Intent that started this screen, so the auto_sync request is
                    // forwarded only when this screen was opened in sync mode.
                    boolean modoSync =
                            getIntent().getBooleanExtra(
                                    "modo_sync",
                                    false
                            );

                    if (modoSync) {

                        i.putExtra(
                                "auto_sync",
                                true
                        );
                    }

                    startActivity(i);

                    finish();

                    return;
                }

                // Setting this field makes the next guardar call save against the newly shown
                // date.
                fechaJornadaSeleccionada = fechaFinal;

                txtJornadaPendiente.setText(
                        "📅 SIGUIENTE JORNADA\n\n"
                                + fechaFinal
                );
            });

        }).start();
    }

    /**
     * Fills the product dropdown from ProductoEntity rows and logs each name it keeps.
     */
    private void cargarProductos() {
        AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
        // Observed with this activity as lifecycle owner, so each change to the product table
        // rebuilds the list while the screen is active.
        db.productoDao().obtenerProductoControlpc().observe(this, lista -> {
            List<String> nombres = new ArrayList<>();

            for (ProductoEntity p : lista) {
                // Null or blank product names are skipped, so they never appear in the dropdown.
                if (p.producto != null && !p.producto.trim().isEmpty()) {
                    nombres.add(p.producto);
                    Log.d("PRODUCTO", "ID=" + p.id + " | PRODUCTO=" + p.producto + " | FORMULARIO=" + p.formulario);
                }
            }
            // A new adapter replaces the previous one on each emission instead of the old one
            // being updated.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nombres);
            productoSpinner1.setAdapter(adapter);

        });
    }

    /**
     * Runs once from onCreate and uses the same id rule and search as cargarSiguienteJornada. When
     * no date is left it shows a message; it leaves for the list screen only in sync mode.
     */
    private void cargarPrimeraJornadaPendiente() {

        // ==========================
        // OPERARIO
        // ==========================

        SharedPreferences prefs =
                getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);

        int operario = prefs.getInt("operario", 0);

        // Without an operario no lookup runs, so fechaJornadaSeleccionada stays empty and guardar
        // keeps refusing.
        if (operario <= 0) {

            Toast.makeText(
                    this,
                    "No hay un operario seleccionado",
                    Toast.LENGTH_LONG
            ).show();

            return;
        }

        new Thread(() -> {

            AppDatabase db =
                    AppDatabase.getDatabase(getApplicationContext());

            java.util.List<String> fechas =
                    db.controlpcDao()
                            .obtenerFechasPendientesPorOperario(
                                    String.valueOf(operario)
                            );

            String fechaPendiente = null;

            // The first date with no product row wins; later dates wait for subsequent saves.
            for (String fecha : fechas) {

                String idJornada =
                        fecha.replace("-", "") + operario;

                JornadaEntity jornada =
                        db.jornadaDao().obtenerPorId(idJornada);

                // ==========================
                // PRIMERA JORNADA SIN PRODUCTO
                // ==========================

                if (jornada == null) {

                    fechaPendiente = fecha;

                    break;
                }
            }

            String fechaFinal = fechaPendiente;

            runOnUiThread(() -> {

                // ==========================
                // NO HAY JORNADAS
                // ==========================

                if (fechaFinal == null) {

                    // Outside sync mode the screen stays open with fechaJornadaSeleccionada still
                    // empty.
                    txtJornadaPendiente.setText(
                            "✅ TODAS LAS JORNADAS TIENEN PRODUCTO REGISTRADO"
                    );

                    // ==========================
                    // SI VIENE DE SINCRONIZACIÓN
                    // ==========================

                    boolean modoSync =
                            getIntent().getBooleanExtra(
                                    "modo_sync",
                                    false
                            );

                    // In sync mode ControlpcListaActivity is opened with auto_sync and this screen
                    // closes; otherwise only a toast is shown.
                    if (modoSync) {

                        Toast.makeText(
                                this,
                                "Todas las jornadas están completas. Enviando registros...",
                                Toast.LENGTH_LONG
                        ).show();

                        Intent i =
                                new Intent(
                                        this,
                                        ControlpcListaActivity.class
                                );

                        i.putExtra("auto_sync", true);

                        startActivity(i);

                        finish();

                    } else {

                        Toast.makeText(
                                this,
                                "No hay jornadas pendientes de producto",
                                Toast.LENGTH_LONG
                        ).show();
                    }

                    return;
                }

                // ==========================
                // MOSTRAR PRIMERA JORNADA
                // ==========================

                fechaJornadaSeleccionada = fechaFinal;

                // Shows the date this screen will save against next.
                txtJornadaPendiente.setText(
                        "📅 JORNADA PENDIENTE\n\n"
                                + fechaFinal
                );
            });

        }).start();
    }
}
