/*
 * Follows the disease flow from the sanitation menu. preparar opens the registration screen, and
 * llenar fills the form, including a severity field that appears once a disease is chosen. The
 * main test saves, ends the workday, lists and uploads, then checks the JSON the server got for
 * diseases, turno and location points, and that confirmed rows leave the local tables. The other
 * tests show that saving waits for a GPS fix, and that a refused location upload stops the sync
 * after the diseases were already sent.
 */
package com.fenrifen.vosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TableLayout;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Enfermedades, from the menu to the stand-in server, with its workday. */
@RunWith(RobolectricTestRunner.class)
public class EnfermedadTest {

    private EnfermedadRegistroActivity registro;

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
        MenuActivity menu = Entorno.iniciarApp();
        registro = Entorno.abrirRegistro(menu, R.id.btnSanidad, MenuSanidadActivity.class,
                R.id.btnEnfermedades, EnfermedadRegistroActivity.class);
    }

    private void llenar() {
        Entorno.elegir(registro, R.id.spinnerPlantacion, "La Esperanza");
        Entorno.elegir(registro, R.id.spinnerLote, "L-01");
        Entorno.elegir(registro, R.id.spinnerEnfermedad, "PC - Pudrición del cogollo");
        // The severity block only shows once a disease is picked, and the severity spinner inside
        // it is used next.
        assertEquals(View.VISIBLE, registro.findViewById(R.id.layoutSeveridad).getVisibility());
        Entorno.elegir(registro, R.id.spinnerSeveridad, "Grado 2");
        Entorno.escribir(registro, R.id.editPalma, "12");
        Entorno.escribir(registro, R.id.editEntrada, "3");
    }

    @Test
    public void seGuardaSeListaYSeSubeConSusUbicacionesYTurno() throws Exception {
        Entorno.iniciarJornada(registro, "Marta Gil");
        llenar();
        // A palma number longer than an int holds gets a message instead of a crash.
        Entorno.escribir(registro, R.id.editPalma, "99999999999");
        Entorno.tocar(registro, R.id.btnGuardar);
        Entorno.esperarToast("Número inválido");
        Entorno.escribir(registro, R.id.editPalma, "12");
        Entorno.tocar(registro, R.id.btnGuardar);
        Entorno.esperarToast("Enfermedad registrada");
        // Exactly one row is stored after the invalid attempt, confirming that the oversized
        // number wrote nothing.
        assertEquals(1, Entorno.filas("enfermedades"));
        Entorno.terminarJornada(registro);

        Entorno.tocar(registro, R.id.btnReporte);
        EnfermedadListaActivity lista = Entorno.siguiente(registro, EnfermedadListaActivity.class);
        TableLayout tabla = lista.findViewById(R.id.tablaEnfermedades);
        // Header plus the saved record.
        Entorno.esperar("la fila en la tabla", () -> tabla.getChildCount() == 2);

        Entorno.tocar(lista, R.id.btnSincronizar);
        // The toast reports one batch and confirms that points and turnos were sent as well.
        Entorno.esperarToast("✅ Sincronización completa. Enfermedades: 1 lote(s). Ubicaciones y turnos procesados.");

        List<JsonObject> enviadas = Entorno.servidor.registros("synchronize/enfermedades.php");
        assertEquals(1, enviadas.size());
        JsonObject e = enviadas.get(0);
        // Only the code before " - " in the chosen option is sent, so "PC - Pudrición del cogollo"
        // becomes "PC".
        assertEquals("PC", e.get("enfermedad").getAsString());
        // The severity travels as its id, not as its name.
        assertEquals(12, e.get("severidad_id").getAsInt());
        assertEquals(103, e.get("operario").getAsInt());
        // The plantation is sent as its id, "3", while the lot is sent as its name.
        assertEquals("3", e.get("plantacion").getAsString());
        assertEquals("L-01", e.get("lote").getAsString());
        // The latitude comes from the device position Entorno provides, compared within 1e-9.
        assertEquals(Entorno.LATITUD, e.get("latitud").getAsDouble(), 1e-9);

        JsonObject turno = Entorno.servidor.registros("synchronize/turno.php").get(0);
        // Here turno and points carry origen 7, where the control PC upload sends 9.
        assertEquals(7, turno.get("origen").getAsInt());
        assertTrue(turno.has("salida"));
        JsonObject punto = Entorno.servidor.registros("synchronize/ubicacion.php").get(0);
        assertEquals("103", punto.get("operario").getAsString());
        assertEquals(7, punto.get("origen").getAsInt());

        // Confirmed rows leave the phone; the table shows none.
        assertEquals(0, Entorno.filas("enfermedades"));
        assertEquals(0, Entorno.filas("ubicacion"));
        assertEquals(0, Entorno.filas("turno"));
        // After the upload the table is back to its header row only.
        Entorno.esperar("la tabla vacía", () -> tabla.getChildCount() == 1);
    }

    @Test
    public void sinPosicionGpsNoSeGuarda() {
        // The worker is picked and the workday button tapped directly instead of through
        // Entorno.iniciarJornada; the save then waits for a GPS fix and writes nothing.
        Entorno.elegir(registro, R.id.spinnerOperario, "Marta Gil");
        Entorno.tocar(registro, R.id.btnJornada);
        llenar();
        Entorno.tocar(registro, R.id.btnGuardar);
        Entorno.esperarToast("⏳ Esperando ubicación GPS precisa. Intente nuevamente en unos segundos.");
        assertEquals(0, Entorno.filas("enfermedades"));
    }

    @Test
    public void unaSubidaRechazadaDejaLosRegistrosPendientes() throws Exception {
        Entorno.iniciarJornada(registro, "Marta Gil");
        llenar();
        Entorno.tocar(registro, R.id.btnGuardar);
        Entorno.esperarToast("Enfermedad registrada");
        Entorno.terminarJornada(registro);

        // The diseases go through, the points are refused: only the diseases leave the phone.
        Entorno.servidor.fallar("synchronize/ubicacion.php", 500, "{\"success\":false}");
        Entorno.tocar(registro, R.id.btnReporte);
        EnfermedadListaActivity lista = Entorno.siguiente(registro, EnfermedadListaActivity.class);
        Entorno.tocar(lista, R.id.btnSincronizar);
        // The sync stops at the location stage and says that stage's records remain on the device.
        Entorno.esperarToast("❌ Sincronización detenida en ubicaciones. Los registros pendientes de esa etapa se conservan en el dispositivo.");
        assertEquals(0, Entorno.filas("enfermedades"));
        assertTrue(Entorno.filas("ubicacion") > 0);
        // The turno row stays and none was sent, because the turno stage comes after the failed
        // location stage and is never reached.
        assertEquals(1, Entorno.filas("turno"));
        assertEquals(0, Entorno.servidor.registros("synchronize/turno.php").size());
    }
}
