/*
 * Runs the Rhynchophorus trap register from the health menu to the upload. preparar starts a
 * workday and picks only a plantation. The first test picks trap T-02, counts with the plus and
 * minus buttons, sets bait and pheromone, saves, ends the workday, lists and syncs. The second
 * test checks that saving without a trap is refused.
 */
package com.fenrifen.vosk;

import static org.junit.Assert.assertEquals;

import android.widget.TableLayout;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rhynchophorus traps, from the menu to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RhynTest {

    private RhynRegistroActivity registro;

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
        MenuActivity menu = Entorno.iniciarApp();
        registro = Entorno.abrirRegistro(menu, R.id.btnSanidad, MenuSanidadActivity.class,
                R.id.btnRhynchophorus, RhynRegistroActivity.class);
        Entorno.iniciarJornada(registro, "Rosa Vega");
        Entorno.elegir(registro, R.id.spinnerPlantacion, "La Esperanza");
    }

    @Test
    public void unaTrampaContadaSeGuardaSeListaYSeSube() throws Exception {
        Entorno.elegir(registro, R.id.spinnerTrampa, "T-02");
        // Three taps on plus and one on minus leave hembras at 3 − 1 = 2; one tap on the male plus
        // gives machos 1.
        Entorno.tocar(registro, R.id.btnMasHembras);
        Entorno.tocar(registro, R.id.btnMasHembras);
        Entorno.tocar(registro, R.id.btnMasHembras);
        Entorno.tocar(registro, R.id.btnMenosHembras);
        Entorno.tocar(registro, R.id.btnMasMachos);
        // Bait and pheromone are uploaded as the chosen text 'No'.
        Entorno.elegir(registro, R.id.spinnerCebo, "No");
        Entorno.elegir(registro, R.id.spinnerFeromona, "No");
        Entorno.tocar(registro, R.id.btnGuardar);
        Entorno.esperarToast("✅ Registro exitoso");
        Entorno.terminarJornada(registro);

        Entorno.tocar(registro, R.id.btnReporte);
        RhynListaActivity lista = Entorno.siguiente(registro, RhynListaActivity.class);
        TableLayout tabla = lista.findViewById(R.id.tablaRhyn);
        // The table fills asynchronously; two children end the wait.
        Entorno.esperar("la fila en la tabla", () -> tabla.getChildCount() == 2);
        Entorno.tocar(lista, R.id.btnSincronizar);
        Entorno.esperarToast("✅ Sincronización completa");

        JsonObject r = Entorno.servidor.registros("synchronize/rhynchophorus.php").get(0);
        assertEquals("T-02", r.get("trampa").getAsString());
        assertEquals(2, r.get("hembras").getAsInt());
        assertEquals(1, r.get("machos").getAsInt());
        assertEquals("No", r.get("cebo").getAsString());
        assertEquals("No", r.get("feromona").getAsString());
        // The turno origen for traps is 20, and the rhyn table is empty after the upload.
        assertEquals(20, Entorno.servidor.registros("synchronize/turno.php").get(0).get("origen").getAsInt());
        assertEquals(0, Entorno.filas("rhyn"));
    }

    @Test
    public void sinTrampaNoSeGuarda() {
        // No trap was chosen in preparar, so the save is refused with a toast and no row is
        // stored.
        Entorno.tocar(registro, R.id.btnGuardar);
        Entorno.esperarToast("Debe seleccionar una trampa.");
        assertEquals(0, Entorno.filas("rhyn"));
    }
}
