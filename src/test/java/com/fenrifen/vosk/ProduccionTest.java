/*
 * Runs the production register from the harvest menu to the upload. preparar starts a workday and
 * fills the plantation, the lot, the entry and the open, closed and large counts, leaving the palm
 * empty. The first test adds the palm, saves, ends the workday, lists, syncs and checks the fields
 * of the uploaded body; the second checks that saving without a palm is refused.
 */
package com.fenrifen.vosk;

import static org.junit.Assert.assertEquals;

import android.widget.TableLayout;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Production counts, from the harvest menu to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProduccionTest {

    private ProduccionRegistroActivity registro;

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
        MenuActivity menu = Entorno.iniciarApp();
        registro = Entorno.abrirRegistro(menu, R.id.btnCosecha, MenuCosechaActivity.class,
                R.id.btnProduccion, ProduccionRegistroActivity.class);
        Entorno.iniciarJornada(registro, "Pedro Ruiz");
        Entorno.elegir(registro, R.id.spinnerPlantacion, "El Palmar");
        Entorno.elegir(registro, R.id.spinnerLote, "P-07");
        Entorno.escribir(registro, R.id.editEntrada, "4");
        Entorno.escribir(registro, R.id.editAbiertas, "3");
        Entorno.escribir(registro, R.id.editCerradas, "2");
        // The small count is never entered, and it is uploaded as 0.
        Entorno.escribir(registro, R.id.editGrandes, "9");
    }

    @Test
    public void seGuardaSeListaYSeSube() throws Exception {
        // The palm is written in the test so that sinPalmaNoSeGuarda can reuse preparar without
        // it.
        Entorno.escribir(registro, R.id.editPalma, "18");
        Entorno.tocar(registro, R.id.btnGuardar);
        Entorno.esperarToast("Registrado");
        Entorno.terminarJornada(registro);

        Entorno.tocar(registro, R.id.btnReporte);
        ProduccionListaActivity lista = Entorno.siguiente(registro, ProduccionListaActivity.class);
        TableLayout tabla = lista.findViewById(R.id.tablaProduccion);
        // The table fills asynchronously; two children end the wait.
        Entorno.esperar("la fila en la tabla", () -> tabla.getChildCount() == 2);
        Entorno.tocar(lista, R.id.btnSincronizar);
        Entorno.esperarToast("✅ Sincronización completa");

        JsonObject p = Entorno.servidor.registros("synchronize/produccion.php").get(0);
        assertEquals(18, p.get("palma_old").getAsInt());
        assertEquals(3, p.get("abiertas").getAsInt());
        assertEquals(2, p.get("cerradas").getAsInt());
        assertEquals(0, p.get("pequenos").getAsInt());
        assertEquals(9, p.get("grandes").getAsInt());
        // operario arrives as the number 108, and latitud equals Entorno.LATITUD.
        assertEquals(108, p.get("operario").getAsInt());
        assertEquals(Entorno.LATITUD, p.get("latitud").getAsDouble(), 1e-9);
        // The turno origen for production is 25, and the produccion table is empty afterwards.
        assertEquals(25, Entorno.servidor.registros("synchronize/turno.php").get(0).get("origen").getAsInt());
        assertEquals(0, Entorno.filas("produccion"));
    }

    @Test
    public void sinPalmaNoSeGuarda() {
        // With no palm, the save shows 'Palma obligatoria' and stores nothing.
        Entorno.tocar(registro, R.id.btnGuardar);
        Entorno.esperarToast("Palma obligatoria");
        assertEquals(0, Entorno.filas("produccion"));
    }
}
