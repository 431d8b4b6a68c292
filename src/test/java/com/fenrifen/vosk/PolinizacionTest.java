/*
 * Runs touch pollination from the pollination menu through to the upload. preparar starts a
 * workday and fills the plantation, the lot, the entry and two values, but not the exit line,
 * which sinSalidaNoSeGuarda relies on. guardarYListar adds the exit line, saves, ends the workday
 * and opens the list. The first sync sends the user to a products screen for today's pending
 * workday; once a product and quantity are saved, the list returns and a second sync uploads both
 * the pollination row and the product row. The last test inserts a product row directly and makes
 * the pollination upload fail.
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

/** Pollination by touch, its workday's products and the upload. */
@RunWith(RobolectricTestRunner.class)
public class PolinizacionTest {

    private PolinizacionTactilRegistroActivity registro;

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
        MenuActivity menu = Entorno.iniciarApp();
        registro = Entorno.abrirRegistro(menu, R.id.btnPolinizacion, MenuPolinizacionActivity.class,
                R.id.btnPolinizacionTactil, PolinizacionTactilRegistroActivity.class);
        Entorno.iniciarJornada(registro, "Luis Pérez");
        Entorno.elegir(registro, R.id.spinnerPlantacion, "La Esperanza");
        Entorno.elegir(registro, R.id.spinnerLote, "L-01");
        Entorno.escribir(registro, R.id.editEntrada, "10");
        Entorno.escribir(registro, R.id.editValor1, "6");
        // valor2 is left empty and is uploaded as an empty string.
        Entorno.escribir(registro, R.id.editValor3, "1");
    }

    private PolinizacionListaActivity guardarYListar() throws Exception {
        // The exit line is written here so that preparar leaves it empty for sinSalidaNoSeGuarda.
        Entorno.escribir(registro, R.id.editSalida, "11");
        Entorno.tocar(registro, R.id.btnGuardar);
        Entorno.esperarToast("Polinización registrada");
        Entorno.terminarJornada(registro);
        Entorno.tocar(registro, R.id.btnReporte);
        PolinizacionListaActivity lista = Entorno.siguiente(registro, PolinizacionListaActivity.class);
        TableLayout tabla = lista.findViewById(R.id.tablaEnfermedades);
        Entorno.esperar("la fila en la tabla", () -> tabla.getChildCount() == 2);
        return lista;
    }

    @Test
    public void seGuardaPideElProductoDeLaJornadaYSeSube() throws Exception {
        PolinizacionListaActivity lista = guardarYListar();
        Entorno.tocar(lista, R.id.btnSincronizar);
        // The first sync starts another activity instead of uploading; peekNextStartedActivity
        // polls without consuming the intent, which siguiente then takes.
        Entorno.esperar("la pantalla de productos", () -> shadowOf(lista).peekNextStartedActivity() != null);
        JornadaPolinizacionProductoActivity productos = Entorno.siguiente(lista, JornadaPolinizacionProductoActivity.class);
        // Today's date, in the same yyyy-MM-dd form the screen shows for the pending workday.
        String hoy = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        TextView pendiente = productos.findViewById(R.id.txtJornadaPendiente);
        // The text matches only after the pending date has loaded.
        Entorno.esperar("el producto pendiente", () -> pendiente.getText().toString().equals("📅 PRODUCTO PENDIENTE\n\n" + hoy));
        Entorno.elegir(productos, R.id.spinnerProducto1, "Polen con talco");
        Entorno.escribir(productos, R.id.editCantidad, "250");
        Entorno.tocar(productos, R.id.btnGuardar);
        Entorno.esperar("la lista otra vez", () -> shadowOf(productos).peekNextStartedActivity() != null);
        // Saving the product returns to a new list activity.
        PolinizacionListaActivity otraVez = Entorno.siguiente(productos, PolinizacionListaActivity.class);

        // With the product recorded, this second sync performs the upload.
        Entorno.tocar(otraVez, R.id.btnSincronizar);
        Entorno.esperarToast("✅ Sincronización completa");
        JsonObject p = Entorno.servidor.registros("synchronize/polinizacion.php").get(0);
        assertEquals("10", p.get("entrada").getAsString());
        assertEquals("11", p.get("salida").getAsString());
        assertEquals("6", p.get("valor1").getAsString());
        assertEquals("", p.get("valor2").getAsString());
        // The operator is sent as the string '102'.
        assertEquals("102", p.get("operario").getAsString());
        JsonObject j = Entorno.servidor.registros("synchronize/product.php").get(0);
        // id_jornada is today's date without dashes, followed by 1026.
        assertEquals(hoy.replace("-", "") + "1026", j.get("id_jornada").getAsString());
        assertEquals(250, j.get("cantidad").getAsInt());
        assertEquals(6, Entorno.servidor.registros("synchronize/turno.php").get(0).get("origen").getAsInt());
        assertEquals(0, Entorno.filas("polinizacion"));
        // A full sync empties both the polinizacion and the jornada_producto tables.
        assertEquals(0, Entorno.filas("jornada_producto"));
    }

    @Test
    public void sinSalidaNoSeGuarda() {
        Entorno.tocar(registro, R.id.btnGuardar);
        assertEquals("Ingrese línea de salida", String.valueOf(((TextView) registro.findViewById(R.id.editSalida)).getError()));
        assertEquals(0, Entorno.filas("polinizacion"));
    }

    @Test
    public void unaSubidaRechazadaDejaLaPolinizacionPendiente() throws Exception {
        PolinizacionListaActivity lista = guardarYListar();
        // With a product row inserted directly, the sync skips the products screen and goes
        // straight to the upload, as the failure toast shows.
        JornadaEntity jornada = new JornadaEntity();
        jornada.id_jornada = "x1026";
        jornada.operario = "102";
        jornada.producto = "ANA 5%";
        jornada.cantidad = 1;
        jornada.origen = 6;
        // The lambda returns null so the insert can be passed to Entorno.enHilo as a
        // value-returning task.
        Entorno.enHilo(() -> {
            AppDatabase.getDatabase(Entorno.app()).jornadaDao().insertar(jornada);
            return null;
        });
        // HTTP 500 stops the sync at the pollination stage.
        Entorno.servidor.fallar("synchronize/polinizacion.php", 500, "{\"success\":false}");
        Entorno.tocar(lista, R.id.btnSincronizar);
        Entorno.esperarToast("⚠️ Sincronización detenida. Los datos pendientes permanecen guardados.");
        assertEquals(1, Entorno.filas("polinizacion"));
        // Both the pollination row and the inserted product row stay.
        assertEquals(1, Entorno.filas("jornada_producto"));
    }
}
