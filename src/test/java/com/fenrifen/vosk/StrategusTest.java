/*
 * Drives the Strategus flow through its screens. The shared setup opens the menu, goes through
 * Sanidad to the Strategus form, starts a workday and fills plantation, lote, palma and cantidad.
 * The tests then cover several cases. An upload first asks for the workday's products and then
 * sends records, products, turno and location. Entering both line fields is refused. An open
 * workday blocks the upload. A rejected upload keeps every pending row.
 */
package com.fenrifen.vosk;

import static org.junit.Assert.assertEquals;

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

/** Strategus, its workday's products and the upload. */
@RunWith(RobolectricTestRunner.class)
public class StrategusTest {

    /**
     * The filled-in form that preparar leaves for every test; each test only adds the line fields
     * and acts on it.
     */
    private StrategusRegistroActivity registro;

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
        MenuActivity menu = Entorno.iniciarApp();
        registro = Entorno.abrirRegistro(menu, R.id.btnSanidad, MenuSanidadActivity.class,
                R.id.btnStrategus, StrategusRegistroActivity.class);
        // The workday is opened by operator name. The uploads asserted later carry operario "102".
        Entorno.iniciarJornada(registro, "Luis Pérez");
        Entorno.elegir(registro, R.id.spinnerPlantacion, "La Esperanza");
        Entorno.elegir(registro, R.id.spinnerLote, "L-02");
        Entorno.escribir(registro, R.id.editPalma, "7");
        Entorno.escribir(registro, R.id.editCantidad, "4");
    }

    /**
     * Saves with entrada 15 and ends the workday before listing, because the list refuses to sync
     * while the workday is open. It returns once the table has two children, the count it reaches
     * with the one saved record.
     */
    private StrategusListaActivity guardarYListar() throws Exception {
        Entorno.escribir(registro, R.id.editEntrada, "15");
        Entorno.tocar(registro, R.id.btnGuardar);
        Entorno.esperarToast("Registro exitoso");
        Entorno.terminarJornada(registro);
        Entorno.tocar(registro, R.id.btnReporte);
        StrategusListaActivity lista = Entorno.siguiente(registro, StrategusListaActivity.class);
        TableLayout tabla = lista.findViewById(R.id.tablaEnfermedades);
        // The table fills asynchronously after the list opens, so the child count is polled rather
        // than read once.
        Entorno.esperar("la fila en la tabla", () -> tabla.getChildCount() == 2);
        return lista;
    }

    @Test
    public void seGuardaPideLosProductosDeLaJornadaYSeSube() throws Exception {
        StrategusListaActivity lista = guardarYListar();
        // Without the workday's products the upload asks for them first.
        Entorno.tocar(lista, R.id.btnSincronizar);
        // A started activity, rather than an upload, shows that the sync button redirected to the
        // product screen because the workday has no products yet.
        Entorno.esperar("la pantalla de productos", () -> org.robolectric.Shadows.shadowOf(lista).peekNextStartedActivity() != null);
        JornadaStrategusProductoActivity productos = Entorno.siguiente(lista, JornadaStrategusProductoActivity.class);
        // The date is formatted as yyyy-MM-dd to match the pending-workday label.
        String hoy = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        TextView pendiente = productos.findViewById(R.id.txtJornadaPendiente);
        Entorno.esperar("la jornada pendiente", () -> pendiente.getText().toString().equals("📅 JORNADA PENDIENTE\n\n" + hoy));
        Entorno.elegir(productos, R.id.spinnerProducto1, "ANA 5%");
        Entorno.escribir(productos, R.id.editCantidad, "1500");
        // Typing 1500 shows as "1.500", so the field groups thousands with a dot. The upload still
        // sends the integer 1500, as checked further down.
        assertEquals("1.500", ((TextView) productos.findViewById(R.id.editCantidad)).getText().toString());
        Entorno.tocar(productos, R.id.btnGuardar);
        Entorno.esperar("la lista otra vez", () -> org.robolectric.Shadows.shadowOf(productos).peekNextStartedActivity() != null);
        // Saving the products opens a new list instance, and the second sync is pressed on that
        // one.
        StrategusListaActivity otraVez = Entorno.siguiente(productos, StrategusListaActivity.class);

        Entorno.tocar(otraVez, R.id.btnSincronizar);
        Entorno.esperarToast("✅ Sincronización completa");
        JsonObject s = Entorno.servidor.registros("synchronize/strategus.php").get(0);
        assertEquals("7", s.get("palma_old").getAsString());
        assertEquals("4", s.get("cantidad").getAsString());
        assertEquals("15", s.get("entrada").getAsString());
        assertEquals("102", s.get("operario").getAsString());
        JsonObject j = Entorno.servidor.registros("synchronize/product.php").get(0);
        // id_jornada is today's date without dashes followed by "10210"; for example, 2026-12-16
        // gives "2026121610210".
        assertEquals(hoy.replace("-", "") + "10210", j.get("id_jornada").getAsString());
        assertEquals("ANA 5%", j.get("producto").getAsString());
        assertEquals(1500, j.get("cantidad").getAsInt());
        assertEquals(10, Entorno.servidor.registros("synchronize/turno.php").get(0).get("origen").getAsInt());
        assertEquals(1, Entorno.servidor.registros("synchronize/ubicacion.php").size());
        // A complete upload removes the local Strategus records and the workday products.
        assertEquals(0, Entorno.filas("strategus"));
        assertEquals(0, Entorno.filas("jornada_producto"));
    }

    @Test
    public void entradaYSalidaALaVezNoSeGuarda() {
        Entorno.escribir(registro, R.id.editEntrada, "15");
        // The fields exclude each other on screen; set both as a paste would.
        registro.findViewById(R.id.editSalida).setEnabled(true);
        Entorno.escribir(registro, R.id.editSalida, "16");
        Entorno.tocar(registro, R.id.btnGuardar);
        Entorno.esperarToast("Solo puede ingresar línea de entrada o línea de salida, no ambas");
        assertEquals(0, Entorno.filas("strategus"));
    }

    @Test
    public void conLaJornadaAbiertaNoSubeYUnaSubidaRechazadaDejaTodoPendiente() throws Exception {
        Entorno.escribir(registro, R.id.editEntrada, "15");
        Entorno.tocar(registro, R.id.btnGuardar);
        Entorno.esperarToast("Registro exitoso");
        Entorno.tocar(registro, R.id.btnReporte);
        StrategusListaActivity lista = Entorno.siguiente(registro, StrategusListaActivity.class);
        Entorno.tocar(lista, R.id.btnSincronizar);
        // While the workday is still open, the sync is refused with this toast and nothing is
        // sent.
        Entorno.esperarToast("🛑 Debes finalizar la jornada antes de sincronizar.");

        // The workday is ended through the form, even though the list is the screen in front.
        Entorno.terminarJornada(registro);
        // Inserts the product row directly. Its id is built the same way as the one the first test
        // expects (date without dashes plus "10210", origen 10), so the sync goes on to upload
        // instead of opening the product screen.
        JornadaEntity jornada = new JornadaEntity();
        String hoy = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        jornada.id_jornada = hoy + "10210";
        jornada.operario = "102";
        jornada.fecha = hoy;
        jornada.producto = "ANA 5%";
        jornada.cantidad = 3;
        jornada.origen = 10;
        Entorno.enHilo(() -> {
            AppDatabase.getDatabase(Entorno.app()).jornadaDao().insertar(jornada);
            return null;
        });
        // With the Strategus endpoint answering 503, the sync stops before products are sent: the
        // record and the product row both remain, and product.php receives nothing.
        Entorno.servidor.fallar("synchronize/strategus.php", 503, "{\"success\":false}");
        Entorno.tocar(lista, R.id.btnSincronizar);
        Entorno.esperarToast("⚠️ Sincronización detenida. Los datos pendientes permanecen guardados.");
        assertEquals(1, Entorno.filas("strategus"));
        assertEquals(1, Entorno.filas("jornada_producto"));
        assertEquals(0, Entorno.servidor.registros("synchronize/product.php").size());
    }
}
