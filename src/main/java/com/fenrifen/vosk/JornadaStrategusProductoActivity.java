/*
 * Lets the selected operario record a product and a positive quantity for each pending workday,
 * one date at a time. onCreate wires the views, fills the product dropdown from the database, then
 * starts a background search for the first pending date whose workday row does not exist yet.
 * guardar validates the input and builds the workday id from that date and the operario. It
 * inserts a row on a worker thread, then moves on to the next date. When no dates are left, it
 * opens the list screen, adding an auto_sync flag when the modo_sync extra was set.
 */
package com.fenrifen.vosk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.NumberFormat;
import java.util.Locale;

public class JornadaStrategusProductoActivity extends AppCompatActivity {

    /**
     * Empty means no date is selected, and guardar refuses to save. Only the two loaders set it,
     * on the UI thread, after their background search finds a date.
     */
    private String fechaJornadaSeleccionada = "";

    private TextView txtJornadaPendiente;
    private EditText editCantidad;
    private Button btnGuardar,btnReporte ;

    private int cantidadFloresJornada = 0;

    private Button btnInicio;
    private AutoCompleteTextView productoSpinner1;


    protected void onCreate(Bundle savedInstanceState) {
        boolean modoSync = getIntent().getBooleanExtra("modo_sync", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jornada_producto);


        productoSpinner1 = findViewById(R.id.spinnerProducto1);

        cargarProductos();

        txtJornadaPendiente = findViewById(R.id.txtJornadaPendiente);
        editCantidad = findViewById(R.id.editCantidad);
        aplicarFormatoMiles(editCantidad);
        btnGuardar = findViewById(R.id.btnGuardar);
        btnInicio = findViewById(R.id.btnInicio);
        btnReporte = findViewById(R.id.btnReporte);

        // Typing is disabled, so the text can only come from picking an entry in the dropdown.
        // Tapping or focusing the field opens the list.
        productoSpinner1.setKeyListener(null);
        productoSpinner1.setOnClickListener(v -> productoSpinner1.showDropDown());
        productoSpinner1.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) productoSpinner1.showDropDown();
        });

        // guardar does its own validation and database work, and the button stays disabled while
        // that work runs.
        btnGuardar.setOnClickListener(v -> {
            guardar();

        });
        // finish() removes this screen from the back stack, so Back from the menu does not return
        // here.
        btnInicio.setOnClickListener(v -> {
            Intent intent = new Intent(JornadaStrategusProductoActivity.this, MenuActivity.class);
            startActivity(intent);
            finish();
        });

        // The search runs on a worker thread. Until it posts a date, fechaJornadaSeleccionada
        // stays empty and a tap on Guardar is rejected.
        cargarPrimeraJornadaPendiente();
        btnReporte.setOnClickListener(v -> {



            Intent intent = new Intent(JornadaStrategusProductoActivity.this,
                    StrategusListaActivity.class);

            startActivity(intent);
            finish();

        });
    }
    /**
     * Regroups the digits after every edit. For example, typing 1234567 is shown with thousands
     * separators and the cursor is moved to the end.
     */
    private void aplicarFormatoMiles(EditText editText) {

        editText.addTextChangedListener(new TextWatcher() {

            // Holds the last text this watcher wrote itself, so the afterTextChanged call caused
            // by its own setText is recognised and skipped.
            private String current = "";

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals(current)) {

                    // The watcher is detached while it rewrites the field, because setText would
                    // otherwise call it again from inside itself.
                    editText.removeTextChangedListener(this);

                    // Only dots are removed before parsing. Input that still fails to parse as a
                    // long is left as typed, and the stack trace is printed.
                    String limpio = s.toString().replace(".", "");
                    if (!limpio.isEmpty()) {

                        try {
                            long valor = Long.parseLong(limpio);

                            NumberFormat format = NumberFormat.getInstance(new Locale("es", "CO"));
                            format.setMaximumFractionDigits(0);

                            current = format.format(valor);

                            editText.setText(current);
                            editText.setSelection(current.length());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The watcher is attached again even when the text was empty or could not be
                    // parsed, so later edits are still formatted.
                    editText.addTextChangedListener(this);
                }
            }
        });
    }

    /**
     * Checks run in this order: operario, selected date, product, quantity. Each failure shows a
     * message or a field error and stops before any database work.
     */
    private void guardar() {

        SharedPreferences prefs = getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);
        int operario = prefs.getInt("operario", 0);
        if (operario <= 0) {
            Toast.makeText(this, "No hay un operario seleccionado", Toast.LENGTH_LONG).show();
            return;
        }

        if (fechaJornadaSeleccionada == null || fechaJornadaSeleccionada.isEmpty()) {
            Toast.makeText(this, "No hay una jornada pendiente seleccionada", Toast.LENGTH_LONG).show();
            return;
        }

        String producto = productoSpinner1.getText().toString().trim();
        String cantidad = editCantidad.getText().toString().trim();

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

        // Both dots and commas are removed before parsing, so grouped text such as the watcher
        // produces reads as a plain integer. A value above Integer.MAX_VALUE fails to parse and is
        // reported as invalid.
        String cantidadLimpia = cantidad.replace(".", "").replace(",", "");
        int cantidadValor;
        try {
            cantidadValor = Integer.parseInt(cantidadLimpia);
        } catch (NumberFormatException e) {
            editCantidad.setError("Cantidad inválida");
            editCantidad.requestFocus();
            return;
        }

        if (cantidadValor <= 0) {
            editCantidad.setError("La cantidad debe ser mayor que cero");
            editCantidad.requestFocus();
            return;
        }

        String dispositivo = Build.MANUFACTURER + " " + Build.MODEL;
        int sdk = Build.VERSION.SDK_INT;
        String version = Build.VERSION.RELEASE;

        // ── ID jornada ──
        String fechaId = fechaJornadaSeleccionada.replace("-", "");
        // The id is the date without dashes, then the operario number, then "10"; for operario 7
        // it ends in "710". The two loaders build the same key to decide whether a date is still
        // pending.
        String idJornada = fechaId + operario + "10";

        // Disabling the button blocks a second tap from starting another insert while this thread
        // runs. Both exits from the thread enable it again.
        btnGuardar.setEnabled(false);

        new Thread(() -> {
            AppDatabase db = AppDatabase.getDatabase(getApplicationContext());


            // VALIDA SI YA ESTA LA JORNADA
            JornadaEntity existente = db.jornadaDao().obtenerPorId(idJornada);

            // A row already saved under this id ends the save here, so a date gets at most one
            // product from this screen.
            if (existente != null) {
                runOnUiThread(() -> {
                    btnGuardar.setEnabled(true);
                    Toast.makeText(this,
                            "Esta jornada ya tiene producto registrado",
                            Toast.LENGTH_LONG).show();
                });
                return;
            }

            JornadaEntity jornada = new JornadaEntity();
            jornada.id_jornada = idJornada;
            jornada.operario = String.valueOf(operario);
            jornada.fecha    = fechaJornadaSeleccionada;
            jornada.producto = producto;
            jornada.cantidad = cantidadValor;
            // The origin 10 matches the "10" suffix of the id.
            jornada.origen = 10;
            jornada.sincronizado = 0;
            db.jornadaDao().insertar(jornada);


            // VERIFICACION
            JornadaEntity verificacion = db.jornadaDao().obtenerPorId(idJornada);
            // Reads the row back after the insert and logs whether it exists and what it holds.
            Log.d("JORNADA",
                    "ID: " + idJornada +
                            " | EXISTE: " + (verificacion != null) +
                            " | PRODUCTO: " + (verificacion != null ? verificacion.producto : "NULL") +
                            " | CANTIDAD: " + (verificacion != null ? verificacion.cantidad : "NULL") +
                            " | ORIGEN: " + (verificacion != null ? verificacion.origen : -1)
            );



            runOnUiThread(() -> {
                btnGuardar.setEnabled(true);
                Toast.makeText(this,
                        "Producto guardado para la jornada " + fechaJornadaSeleccionada,
                        Toast.LENGTH_LONG).show();

                // Passing false to setText clears the product without filtering or reopening the
                // dropdown.
                productoSpinner1.setText("", false);
                editCantidad.setText("");

                // Clearing the fields before loading the next date leaves the form empty for it.
                // The load may instead leave this screen when every date is done.
                cargarSiguienteJornada();
            });

        }).start();
    }

    /**
     * Repeats the pending-date search after a save. The operario is not checked here because
     * guardar only reaches this point with an operario above zero.
     */
    private void cargarSiguienteJornada() {
        SharedPreferences prefs = getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);
        int operario = prefs.getInt("operario", 0);

        new Thread(() -> {
            AppDatabase db = AppDatabase.getDatabase(getApplicationContext());

            java.util.List<String> fechas = db.strategusDao()
                    .obtenerFechasPendientesPorOperario(String.valueOf(operario));

            String siguienteFecha = null;

            // The first date, in the order the query returns them, that has no row under its
            // computed id is chosen.
            for (String fecha : fechas) {
                String fechaId = fecha.replace("-", "");
                String idJornada = fechaId + operario + "10";

                JornadaEntity jornada = db.jornadaDao().obtenerPorId(idJornada);
                if (jornada == null) {
                    siguienteFecha = fecha;
                    break;
                }
            }

            String fechaFinal = siguienteFecha;

            runOnUiThread(() -> {
                if (fechaFinal == null) {
                    Toast.makeText(this,
                            "Todas las jornadas tienen producto registrado",
                            Toast.LENGTH_LONG).show();

                    Intent intent = new Intent(JornadaStrategusProductoActivity.this,
                            StrategusListaActivity.class);
                    // modo_sync is turned into auto_sync for the list screen, so that screen knows
                    // to start sending records.
                    boolean modoSync = getIntent().getBooleanExtra("modo_sync", false);
                    if (modoSync) {
                        intent.putExtra("auto_sync", true);
                    }
                    startActivity(intent);
                    finish();
                    return;
                }

                // Actualizar fecha y UI en el mismo hilo — sin Toast
                fechaJornadaSeleccionada = fechaFinal;
                txtJornadaPendiente.setText("📅 SIGUIENTE JORNADA\n\n" + fechaFinal);
            });

        }).start();
    }
    /**
     * The LiveData observer runs on the main thread each time the product table changes. It
     * rebuilds the adapter, skipping null or blank names.
     */
    private void cargarProductos() {

        AppDatabase db = AppDatabase.getDatabase(getApplicationContext());

        db.productoDao().obtenerTodos().observe(this, lista -> {

            java.util.List<String> nombres = new java.util.ArrayList<>();

            for (ProductoEntity p : lista) {

                if (p.producto != null && !p.producto.trim().isEmpty()) {
                    nombres.add(p.producto);
                }
            }

            android.widget.ArrayAdapter<String> adapter =
                    new android.widget.ArrayAdapter<>(
                            this,
                            android.R.layout.simple_list_item_1,
                            nombres
                    );

            productoSpinner1.setAdapter(adapter);
        });
    }

    /**
     * Runs the same search as cargarSiguienteJornada when the screen opens. It stays on this
     * screen when nothing is pending, unless modo_sync asks to go straight to the list with
     * auto_sync.
     */
    private void cargarPrimeraJornadaPendiente() {
        SharedPreferences prefs = getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);
        int operario = prefs.getInt("operario", 0);

        // No search is started without an operario, so the label and the selected date stay empty.
        if (operario <= 0) {
            Toast.makeText(this, "No hay un operario seleccionado", Toast.LENGTH_LONG).show();
            return;
        }

        new Thread(() -> {
            AppDatabase db = AppDatabase.getDatabase(getApplicationContext());

            java.util.List<String> fechas = db.strategusDao()
                    .obtenerFechasPendientesPorOperario(String.valueOf(operario));

            String fechaPendiente = null;

            for (String fecha : fechas) {
                String fechaId = fecha.replace("-", "");
                String idJornada = fechaId + operario + "10";

                JornadaEntity jornada = db.jornadaDao().obtenerPorId(idJornada);
                if (jornada == null) {
                    fechaPendiente = fecha;
                    break;
                }
            }

            String fechaFinal = fechaPendiente;

            runOnUiThread(() -> {
                if (fechaFinal == null) {
                    txtJornadaPendiente.setText("✅ TODAS LAS JORNADAS TIENEN PRODUCTO REGISTRADO");

                    boolean modoSync = getIntent().getBooleanExtra("modo_sync", false);
                    if (modoSync) {
                        Toast.makeText(this,
                                "Todas las jornadas están completas. Enviando registros...",
                                Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(JornadaStrategusProductoActivity.this, StrategusListaActivity.class);
                        intent.putExtra("auto_sync", true);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(this,
                                "No hay jornadas pendientes de producto",
                                Toast.LENGTH_LONG).show();
                    }
                    return;
                }

                fechaJornadaSeleccionada = fechaFinal;
                txtJornadaPendiente.setText("📅 JORNADA PENDIENTE\n\n" + fechaFinal);
            });

        }).start();
    }
}
