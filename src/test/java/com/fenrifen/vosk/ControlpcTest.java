/*
 * Exercises the control PC flow. preparar starts the app, opens the registration screen through
 * the sanitation menu, starts a workday, checks that a missing entry line blocks saving, then
 * saves one record and ends the workday. pantallaDeProductos goes from the list's sync button to
 * the workday-products screen, waiting out each asynchronous step. One test then saves a product
 * and uploads; the other shows that a product without a quantity is refused. hoy is the local date
 * used both in the pending-workday text and inside the jornada id.
 */
package com.fenrifen.vosk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Control PC, its workday's products and the upload. */
@RunWith(RobolectricTestRunner.class)
public class ControlpcTest {

    private ControlpcRegistroActivity registro;
    /**
     * yyyy-MM-dd in the default locale, computed once when the test object is built, so it matches
     * the date the screen prints.
     */
    private final String hoy = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
        MenuActivity menu = Entorno.iniciarApp();
        registro = Entorno.abrirRegistro(menu, R.id.btnSanidad, MenuSanidadActivity.class,
                R.id.btnControlpc, ControlpcRegistroActivity.class);
        Entorno.iniciarJornada(registro, "Sofía León");
        Entorno.elegir(registro, R.id.spinnerPlantacion, "El Palmar");
        Entorno.elegir(registro, R.id.spinnerLote, "P-07");
        Entorno.escribir(registro, R.id.editCantidad, "6");
        Entorno.escribir(registro, R.id.editSalida, "22");
        Entorno.tocar(registro, R.id.btnGuardar);
        // Both lines are required here: the form marks the missing one and saves nothing.
        assertEquals("Ingrese línea de entrada", String.valueOf(((TextView) registro.findViewById(R.id.editEntrada)).getError()));
        assertEquals(0, Entorno.filas("controlpc"));
        Entorno.escribir(registro, R.id.editEntrada, "21");
        Entorno.tocar(registro, R.id.btnGuardar);
        Entorno.esperarToast("Polinización registrada");
        Entorno.terminarJornada(registro);
    }

    private JornadaControlpcProductoActivity pantallaDeProductos() {
        Entorno.tocar(registro, R.id.btnReporte);
        ControlpcListaActivity lista = Entorno.siguiente(registro, ControlpcListaActivity.class);
        TableLayout tabla = lista.findViewById(R.id.tablaEnfermedades);
        // A header plus the one saved record gives two child rows.
        Entorno.esperar("la fila en la tabla", () -> tabla.getChildCount() == 2);
        // On this pass sync opens the products screen for the pending workday rather than
        // finishing the upload.
        Entorno.tocar(lista, R.id.btnSincronizar);
        Entorno.esperar("la pantalla de productos", () -> shadowOf(lista).peekNextStartedActivity() != null);
        JornadaControlpcProductoActivity productos = Entorno.siguiente(lista, JornadaControlpcProductoActivity.class);
        TextView pendiente = productos.findViewById(R.id.txtJornadaPendiente);
        // The text must match exactly, including the emoji, the blank line and today's date.
        Entorno.esperar("la jornada pendiente", () -> pendiente.getText().toString().equals("📅 JORNADA PENDIENTE\n\n" + hoy));
        return productos;
    }

    @Test
    public void seGuardaPideLosProductosDeLaJornadaYSeSube() {
        JornadaControlpcProductoActivity productos = pantallaDeProductos();
        Entorno.elegir(productos, R.id.spinnerProducto1, "Cebo tóxico");
        Entorno.escribir(productos, R.id.editCantidad, "2");
        Entorno.tocar(productos, R.id.btnGuardar);
        // Saving the product returns to the list, where the second sync completes the upload.
        Entorno.esperar("la lista otra vez", () -> shadowOf(productos).peekNextStartedActivity() != null);
        ControlpcListaActivity lista = Entorno.siguiente(productos, ControlpcListaActivity.class);

        Entorno.tocar(lista, R.id.btnSincronizar);
        Entorno.esperarToast("✅ Sincronización completa");
        JsonObject c = Entorno.servidor.registros("synchronize/controlpc.php").get(0);
        assertEquals("6", c.get("cantidad").getAsString());
        assertEquals("22", c.get("salida").getAsString());
        assertEquals("5", c.get("plantacion").getAsString());
        assertEquals("pendiente", c.get("estado").getAsString());
        JsonObject j = Entorno.servidor.registros("synchronize/product.php").get(0);
        // The dashes are removed from hoy, giving eight digits, and 105 is appended to them.
        assertEquals(hoy.replace("-", "") + "105", j.get("id_jornada").getAsString());
        assertEquals("Cebo tóxico", j.get("producto").getAsString());
        // Both the product and the turno carry origen 9.
        assertEquals(9, j.get("origen").getAsInt());
        assertEquals(9, Entorno.servidor.registros("synchronize/turno.php").get(0).get("origen").getAsInt());
        // Confirmed control PC rows are deleted locally.
        assertEquals(0, Entorno.filas("controlpc"));
    }

    @Test
    public void elProductoSinCantidadNoSeGuarda() {
        JornadaControlpcProductoActivity productos = pantallaDeProductos();
        Entorno.elegir(productos, R.id.spinnerProducto1, "Cebo tóxico");
        Entorno.tocar(productos, R.id.btnGuardar);
        assertEquals("Ingrese cantidad", String.valueOf(((TextView) productos.findViewById(R.id.editCantidad)).getError()));
        // The quantity field shows its error and no jornada_producto row is written.
        assertEquals(0, Entorno.filas("jornada_producto"));
    }
}
