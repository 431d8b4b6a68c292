/*
 * Covers the harvest cut flow. preparar opens the registration screen through the harvest menu,
 * starts a workday and fills plantation, lot, quantity and exit; guardarYListar adds the trip
 * code, saves and waits until the list's table shows one record. The tests then upload and check
 * the sent payload, refuse saving without a trip, and show that a server answer processing nothing
 * keeps the row.
 */
package com.fenrifen.vosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TableLayout;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Harvest (corte) with its trip code, from the harvest menu to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CosechaTest {

    private CosechaRegistroActivity registro;

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
        MenuActivity menu = Entorno.iniciarApp();
        registro = Entorno.abrirRegistro(menu, R.id.btnCosecha, MenuCosechaActivity.class,
                R.id.btnCorte, CosechaRegistroActivity.class);
        Entorno.iniciarJornada(registro, "Ana Rojas");
        Entorno.elegir(registro, R.id.spinnerPlantacion, "La Esperanza");
        Entorno.elegir(registro, R.id.spinnerLote, "L-02");
        Entorno.escribir(registro, R.id.editCantidad, "35");
        // The trip code is left unset here, so sinViajeNoSeGuarda can try saving without it.
        Entorno.escribir(registro, R.id.editSalida, "8");
    }

    private CosechaListaActivity guardarYListar() {
        // The trip is chosen only here, just before saving, for the tests that need a stored
        // record.
        Entorno.elegir(registro, R.id.spinnerCodigo_viaje, "V-1002");
        Entorno.tocar(registro, R.id.btnGuardar);
        Entorno.esperarToast("Registro exitoso");
        Entorno.tocar(registro, R.id.btnReporte);
        CosechaListaActivity lista = Entorno.siguiente(registro, CosechaListaActivity.class);
        TableLayout tabla = lista.findViewById(R.id.tabla);
        // Two children: the table header and the single saved record.
        Entorno.esperar("la fila en la tabla", () -> tabla.getChildCount() == 2);
        return lista;
    }

    @Test
    public void seGuardaSeListaYSeSubeCerrandoLaJornada() {
        CosechaListaActivity lista = guardarYListar();
        // The upload ends the workday itself, with a last point.
        Entorno.tocar(lista, R.id.btnSincronizar);
        Entorno.esperarToast("✅ Sincronización completa");

        JsonObject c = Entorno.servidor.registros("synchronize/cosecha.php").get(0);
        assertEquals("V-1002", c.get("codigo_viaje").getAsString());
        // cantidad and salida travel as numbers taken from the form, 35 and 8.
        assertEquals(35, c.get("cantidad").getAsInt());
        assertEquals(8, c.get("salida").getAsInt());
        assertEquals(101, c.get("operario").getAsInt());
        // A confirmed upload removes the local harvest row.
        assertEquals(0, Entorno.filas("cosecha"));
        // At least one point arrives: the closing point the upload adds when it ends the workday.
        assertTrue(Entorno.servidor.registros("synchronize/ubicacion.php").size() >= 1);
    }

    @Test
    public void sinViajeNoSeGuarda() {
        Entorno.tocar(registro, R.id.btnGuardar);
        Entorno.esperarToast("Debe seleccionar Viaje");
        assertEquals(0, Entorno.filas("cosecha"));
    }

    @Test
    public void unaSubidaRechazadaDejaLaCosechaPendiente() {
        CosechaListaActivity lista = guardarYListar();
        // The answer reports success with total 1 but procesados 0, so the app treats the record
        // as not accepted, stops the sync and keeps it.
        Entorno.servidor.fallar("synchronize/cosecha.php", 200, "{\"success\":true,\"total\":1,\"procesados\":0,\"existentes\":0}");
        Entorno.tocar(lista, R.id.btnSincronizar);
        Entorno.esperarToast("⚠️ Sincronización detenida. Los datos pendientes permanecen guardados.");
        assertEquals(1, Entorno.filas("cosecha"));
    }
}
