/*
 * Lets the selected operario attach a product and a quantity to each date that polinizacionDao
 * reports as pending, stored as a JornadaEntity in Room. On creation it observes the product list
 * to fill a dropdown that cannot be typed into and loads the first open date on a background
 * thread. guardar validates the input, inserts or fills the JornadaEntity for that date off the
 * main thread, then calls cargarSiguienteJornada to move on. A date stays open while no
 * JornadaEntity exists for the id built from the date, the operario and origin 6. When none
 * remain, the screen hands over to PolinizacionListaActivity, with auto_sync when launched with
 * modo_sync.
 */
package com.fenrifen.vosk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public class JornadaPolinizacionProductoActivity extends AppCompatActivity {

    private AutoCompleteTextView productoSpinner1;
    private TextView txtJornadaPendiente;
    private EditText editCantidad;
    private Button btnGuardar, btnInicio, btnReporte;

    /**
     * Empty until a background load picks an open date; guardar refuses to save while it is empty,
     * and it is only written on the UI thread.
     */
    private String fechaJornadaSeleccionada = "";
    private int cantidadFloresJornada = 0;

    // =========================
// CICLO DE VIDA
// =========================
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        boolean autoSync = getIntent().getBooleanExtra("modo_sync", false);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jornada_producto);

        // productoSpinner1 must be assigned before cargarProductos, since its observer sets the
        // adapter on this view.
        productoSpinner1 = findViewById(R.id.spinnerProducto1);
        cargarProductos();
        txtJornadaPendiente = findViewById(R.id.txtJornadaPendiente);
        editCantidad = findViewById(R.id.editCantidad);

        aplicarFormatoMiles(editCantidad);

        btnGuardar = findViewById(R.id.btnGuardar);
        btnInicio = findViewById(R.id.btnInicio);
        btnReporte = findViewById(R.id.btnReporte);

        // 🔽 CONFIGURACIÓN DEL SPINNER
        productoSpinner1.setKeyListener(null);

        // With the key listener removed the field cannot be typed into, so clicking or focusing
        // opens the dropdown and the value comes from the product list.
        productoSpinner1.setOnClickListener(v -> {
            productoSpinner1.showDropDown();
        });

        productoSpinner1.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                productoSpinner1.showDropDown();
            }
        });

        btnGuardar.setOnClickListener(v -> guardar());

        btnInicio.setOnClickListener(v -> {
            Intent intent = new Intent(this, MenuActivity.class);
            startActivity(intent);
            finish();
        });

        // Starts the background lookup; an early tap on Guardar before it finishes only shows the
        // no-pending-jornada toast.
        cargarPrimeraJornadaPendiente();

        btnReporte.setOnClickListener(v -> {
            Intent intent = new Intent(this, PolinizacionListaActivity.class);
            startActivity(intent);
            finish();
        });

    }

    // =========================
// FORMATO DE MILES
// =========================
    private void aplicarFormatoMiles(EditText editText) {

        editText.addTextChangedListener(new TextWatcher() {

            // Holds the last text this watcher wrote, so the check below ignores a change that
            // already matches the formatted value.
            private String current = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {

                if (!s.toString().equals(current)) {

                    // The watcher is detached while setText runs so the programmatic change does
                    // not re-enter this method, and it is re-attached at the end even if parsing
                    // failed.
                    editText.removeTextChangedListener(this);

                    // Dots are the es-CO grouping separators, so they are stripped before parsing:
                    // typing 6 after 12.345 gives 123456 here, which is formatted back to 123.456.
                    String limpio = s.toString().replace(".", "");

                    // Empty text is left as is and current is not updated.
                    if (!limpio.isEmpty()) {

                        try {

                            // Letters, a comma or a value beyond long range throw, leaving the
                            // text unformatted.
                            long valor = Long.parseLong(limpio);

                            NumberFormat format =
                                    NumberFormat.getInstance(new Locale("es", "CO"));

                            format.setMaximumFractionDigits(0);

                            current = format.format(valor);

                            editText.setText(current);
                            // Puts the cursor at the end, since setText would otherwise move it.
                            editText.setSelection(current.length());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    editText.addTextChangedListener(this);
                }
            }
        });
    }

    // =========================
// GUARDAR PRODUCTO
// =========================
    private void guardar() {

        // Operario comes from the last-selection key operario in FenriFenPrefs, the same key
        // JornadaGps writes, not from jornada_operario.
        SharedPreferences p =
                getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);

        int operario =
                p.getInt("operario", 0);

        if (operario <= 0) {

            Toast.makeText(
                    this,
                    "No hay un operario seleccionado",
                    Toast.LENGTH_LONG
            ).show();

            return;
        }

        if (fechaJornadaSeleccionada == null || fechaJornadaSeleccionada.isEmpty()) {

            Toast.makeText(
                    this,
                    "No hay una jornada pendiente seleccionada",
                    Toast.LENGTH_LONG
            ).show();

            return;
        }

        String producto = productoSpinner1.getText().toString().trim();
        String cantidad = editCantidad.getText().toString().trim();

        int cantidadInt = 0;

        try {

            // Both dots and commas are stripped, so 123.456 or 123,456 parse as 123456; empty
            // input or a value above Integer.MAX_VALUE throws NumberFormatException and is
            // reported as invalid.
            String cantidadSinPuntos = cantidad.replace(".", "");

            String cantidadSinComas = cantidadSinPuntos.replace(",", "");

            cantidadInt =
                    Integer.parseInt(cantidadSinComas);

        } catch (NumberFormatException e) {

            editCantidad.setError("Cantidad inválida");
            editCantidad.requestFocus();

            return;
        }

        // Zero or negative values such as -5 are rejected.
        if (cantidadInt <= 0) {

            editCantidad.setError("La cantidad debe ser mayor que cero");
            editCantidad.requestFocus();

            return;
        }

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

        String dispositivo =
                Build.MANUFACTURER + " " + Build.MODEL;

        int android =
                Build.VERSION.SDK_INT;

        String versionAndroid =
                Build.VERSION.RELEASE;

        // Example: the date text loses its hyphens, and with operario 12 and origin 6 the id is
        // those eight digits followed by 126; both loaders use the same rule to test whether a
        // date is done.
        String fechaId =
                fechaJornadaSeleccionada.replace("-", "");

        // Every jornada saved from this screen gets origin 6.
        final int origenFinal = 6;

        final String idJornada =
                fechaId + operario + origenFinal;

        int cantidadFinal = cantidadInt;

        // Disabled while the background thread works so a second tap cannot save twice; each UI
        // outcome below re-enables it.
        btnGuardar.setEnabled(false);

        // Room queries run on a plain Thread off the main thread; every view change goes back
        // through runOnUiThread.
        new Thread(() -> {

            AppDatabase db =
                    AppDatabase.getDatabase(getApplicationContext());

            JornadaEntity existente =
                    db.jornadaDao().obtenerPorId(idJornada);

            // An existing row with a non-blank producto and a cantidad above 0 is left unchanged;
            // otherwise only producto, cantidad and origen are updated on it.
            if (existente != null) {

                boolean tieneProducto =
                        existente.producto != null
                                && !existente.producto.trim().isEmpty();

                boolean tieneCantidad =
                        existente.cantidad > 0;

                if (tieneProducto && tieneCantidad) {

                    runOnUiThread(() -> {

                        btnGuardar.setEnabled(true);

                        Toast.makeText(
                                this,
                                "Esta jornada ya tiene producto y cantidad registrados",
                                Toast.LENGTH_LONG
                        ).show();

                    });

                    return;
                }

                db.jornadaDao().actualizarProductoYCantidad(
                        idJornada,
                        producto,
                        cantidadFinal,
                        origenFinal
                );

            } else {

                // A new row stores the operario as text and starts with sincronizado 0.
                JornadaEntity jornada =
                        new JornadaEntity();

                jornada.id_jornada =
                        idJornada;

                jornada.operario =
                        String.valueOf(operario);

                jornada.fecha =
                        fechaJornadaSeleccionada;

                jornada.producto =
                        producto;

                jornada.cantidad =
                        cantidadFinal;

                jornada.origen =
                        origenFinal;

                jornada.sincronizado =
                        0;

                db.jornadaDao().insertar(jornada);
            }

            runOnUiThread(() -> {

                btnGuardar.setEnabled(true);

                Toast.makeText(
                        this,
                        "Producto guardado para la jornada "
                                + fechaJornadaSeleccionada,
                        Toast.LENGTH_LONG
                ).show();

                // Passing false clears the field without opening the suggestion list.
                productoSpinner1.setText("", false);

                editCantidad.setText("");

                // cargarSiguienteJornada now skips the date just saved, because a JornadaEntity
                // exists for its id.
                cargarSiguienteJornada();

            });

        }).start();
    }

    private void cargarSiguienteJornada() {

        SharedPreferences p =
                getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);

        // Unlike cargarPrimeraJornadaPendiente there is no operario check here; guardar already
        // required a positive one.
        int operario =
                p.getInt("operario", 0);

        new Thread(() -> {

            AppDatabase db =
                    AppDatabase.getDatabase(getApplicationContext());

            List<String> fechas =
                    db.polinizacionDao()
                            .obtenerFechasPendientesPorOperario(String.valueOf(operario));

            String siguienteFecha = null;

            // The first date, in the order the DAO returns them, whose id has no JornadaEntity is
            // chosen; a date with any row, even one without product, is skipped.
            for (String fecha : fechas) {

                String fechaId =
                        fecha.replace("-", "");

                int origen = 6;

                String idJornada =
                        fechaId + operario + origen;

                JornadaEntity jornada =
                        db.jornadaDao().obtenerPorId(idJornada);

                if (jornada == null) {

                    siguienteFecha = fecha;
                    break;
                }
            }

            String fechaFinal = siguienteFecha;

            runOnUiThread(() -> {

                // With no date left, the list screen opens, with auto_sync only when this activity
                // was launched with modo_sync, and this activity finishes.
                if (fechaFinal == null) {

                    Toast.makeText(
                            this,
                            "Todas las jornadas tienen producto registrado",
                            Toast.LENGTH_LONG
                    ).show();

                    Intent intent =
                            new Intent(this, PolinizacionListaActivity.class);

                    boolean modoSync =
                            getIntent().getBooleanExtra("modo_sync", false);

                    if (modoSync) {

                        intent.putExtra("auto_sync", true);
                    }

                    startActivity(intent);

                    finish();

                    return;
                }

                fechaJornadaSeleccionada =
                        fechaFinal;

                txtJornadaPendiente.setText(
                        "📅 SIGUIENTE JORNADA\n\n" + fechaFinal
                );

            });

        }).start();
    }

    private void cargarProductos() {

        AppDatabase db =
                AppDatabase.getDatabase(getApplicationContext());

        // obtenerTodos returns LiveData observed with this activity as owner, so the adapter is
        // rebuilt whenever the product list changes; blank or null names are left out.
        db.productoDao().obtenerTodos().observe(this, lista -> {

            List<String> nombres = new ArrayList<>();

            for (ProductoEntity p : lista) {

                if (p.producto != null &&
                        !p.producto.trim().isEmpty()) {

                    nombres.add(p.producto);
                }
            }

            ArrayAdapter<String> adapter =
                    new ArrayAdapter<>(
                            this,
                            android.R.layout.simple_list_item_1,
                            nombres
                    );

            productoSpinner1.setAdapter(adapter);
        });
    }

    // =========================
// CARGAR PRIMERA JORNADA QUE AÚN NO TENGA PRODUCTO
// =========================
    private void cargarPrimeraJornadaPendiente() {

        SharedPreferences p =
                getSharedPreferences("FenriFenPrefs", MODE_PRIVATE);

        int operario =
                p.getInt("operario", 0);

        // Without a positive operario no lookup starts, so fechaJornadaSeleccionada stays empty
        // and guardar refuses to save.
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

            List<String> fechas =
                    db.polinizacionDao()
                            .obtenerFechasPendientesPorOperario(
                                    String.valueOf(operario)
                            );

            String fechaPendiente = null;

            for (String fecha : fechas) {

                // Appending the string "6" builds the same id as the int origin used in guardar.
                String idJornada =
                        fecha.replace("-", "") + operario + "6";

                JornadaEntity jornada =
                        db.jornadaDao().obtenerPorId(idJornada);

                if (jornada == null) {

                    fechaPendiente = fecha;
                    break;
                }
            }

            String fechaFinal = fechaPendiente;

            runOnUiThread(() -> {

                // Unlike cargarSiguienteJornada, outside modo_sync the activity stays open with a
                // message instead of leaving.
                if (fechaFinal == null) {

                    txtJornadaPendiente.setText(
                            "✅ TODAS LAS JORNADAS TIENEN PRODUCTO REGISTRADO"
                    );

                    boolean modoSync = getIntent().getBooleanExtra("modo_sync", false);

                    if (modoSync) {

                        Toast.makeText(
                                this,
                                "Todas las jornadas están completas. Enviando registros...",
                                Toast.LENGTH_LONG
                        ).show();

                        Intent sync =
                                new Intent(this, PolinizacionListaActivity.class);

                        sync.putExtra("auto_sync", true);

                        startActivity(sync);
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

                fechaJornadaSeleccionada = fechaFinal;

                txtJornadaPendiente.setText(
                        "📅 PRODUCTO PENDIENTE\n\n" + fechaFinal
                );

            });

        }).start();
    }

}
