/*
 * Runs the pest register under Robolectric. preparar opens it from the health menu, starts a
 * workday and fills every field except the palm, so sinPalmaNoSeGuarda can check that the save is
 * refused. guardarYListar adds the palm, saves, ends the workday and opens the list once its row
 * appears. The other two tests sync from that list, once against a normal server and once against
 * one that reports failure.
 */
package com.fenrifen.vosk;

import static org.junit.Assert.assertEquals;

import android.widget.TableLayout;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Plagas, from the menu to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PlagaTest {

    /**
     * Register screen set up in preparar and used by guardarYListar and by each test.
     */
    private PlagaRegistroActivity registro;

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
        MenuActivity menu = Entorno.iniciarApp();
        registro = Entorno.abrirRegistro(menu, R.id.btnSanidad, MenuSanidadActivity.class,
                R.id.btnPlagas, PlagaRegistroActivity.class);
        Entorno.iniciarJornada(registro, "Jorge Díaz");
        Entorno.elegir(registro, R.id.spinnerPlantacion, "El Palmar");
        Entorno.elegir(registro, R.id.spinnerLote, "P-07");
        // The pest and the stage are chosen by their full labels, but only the code before ' - '
        // is uploaded: 'LEP' and 'AD'.
        Entorno.elegir(registro, R.id.spinnerPlaga, "LEP - Leptopharsa gibbicarina");
        Entorno.elegir(registro, R.id.spinnerEstado, "AD - Adulto");
        Entorno.escribir(registro, R.id.editSalida, "5");
    }

    /**
     * The palm is written here rather than in preparar so that sinPalmaNoSeGuarda starts without
     * it.
     */
    private PlagaListaActivity guardarYListar() throws Exception {
        Entorno.escribir(registro, R.id.editPalma, "40");
        Entorno.tocar(registro, R.id.btnGuardar);
        Entorno.esperarToast("Plaga registrada");
        Entorno.terminarJornada(registro);
        Entorno.tocar(registro, R.id.btnReporte);
        PlagaListaActivity lista = Entorno.siguiente(registro, PlagaListaActivity.class);
        TableLayout tabla = lista.findViewById(R.id.tablaPlagas);
        // The list fills asynchronously; two table children end the wait.
        Entorno.esperar("la fila en la tabla", () -> tabla.getChildCount() == 2);
        return lista;
    }

    @Test
    public void seGuardaSeListaYSeSube() throws Exception {
        PlagaListaActivity lista = guardarYListar();
        Entorno.tocar(lista, R.id.btnSincronizar);
        Entorno.esperarToast("✅ Sincronización completa. Plagas: 1 lote(s). Ubicaciones y turnos procesados.");

        JsonObject p = Entorno.servidor.registros("synchronize/plagas.php").get(0);
        assertEquals("LEP", p.get("plaga").getAsString());
        assertEquals("AD", p.get("estado").getAsString());
        // plantacion arrives as the string '5', and the palm number 40 arrives as palma_old.
        assertEquals("5", p.get("plantacion").getAsString());
        assertEquals(5, p.get("salida").getAsInt());
        assertEquals(40, p.get("palma_old").getAsInt());
        // The turno origen for this screen is 8; after the upload both the plagas and the turno
        // tables are empty.
        assertEquals(8, Entorno.servidor.registros("synchronize/turno.php").get(0).get("origen").getAsInt());
        assertEquals(0, Entorno.filas("plagas"));
        assertEquals(0, Entorno.filas("turno"));
    }

    @Test
    public void sinPalmaNoSeGuarda() {
        Entorno.tocar(registro, R.id.btnGuardar);
        Entorno.esperarToast("Palma obligatoria");
        assertEquals(0, Entorno.filas("plagas"));
    }

    @Test
    public void unaSubidaRechazadaDejaLaPlagaPendiente() throws Exception {
        PlagaListaActivity lista = guardarYListar();
        // HTTP 200 with success false and a message counts as a failed stage.
        Entorno.servidor.fallar("synchronize/plagas.php", 200, "{\"success\":false,\"message\":\"Base ocupada\"}");
        Entorno.tocar(lista, R.id.btnSincronizar);
        Entorno.esperarToast("❌ Sincronización detenida en plagas. Los registros pendientes de esa etapa se conservan en el dispositivo.");
        // Neither the plaga row nor the turno row is removed.
        assertEquals(1, Entorno.filas("plagas"));
        assertEquals(1, Entorno.filas("turno"));
    }
}
