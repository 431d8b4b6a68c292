/*
 * Exercises the field-work sub-menu's three record types against ServidorEmpresa: inventories,
 * rain gauge readings and ablation. Each happy-path test opens a register screen, fills its
 * dropdowns and fields through Entorno, and saves. It then opens the matching list screen and
 * syncs. Finally it checks the JSON the server received and that synced rows leave the local
 * table. Validation cases check that bad input gets a toast and writes no row, and that a failed
 * upload keeps its row.
 */
package com.fenrifen.vosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The field-work menu: inventories, rain gauge and ablation, each to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LaboresTest {

    private MenuActivity menu;

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
        menu = Entorno.iniciarApp();
    }

    /**
     * Common start of both inventory tests, returning the screen with everything filled except the
     * two counts. The GPS fix is sent only after the operator is picked and the location service
     * exists, so that the fix reaches it.
     */
    private InventarioRegistroActivity inventario() {
        InventarioRegistroActivity registro = Entorno.abrirRegistro(menu, R.id.btnLabores, MenuLaboresActivity.class,
                R.id.btnInventarios, InventarioRegistroActivity.class);
        // Picking the operator starts the screen's own GPS.
        Entorno.elegir(registro, R.id.spinnerOperario, "Pedro Ruiz");
        Entorno.esperar("el GPS del inventario", () -> Entorno.servicio(UbicacionService.class) != null);
        // This latitude is what the uploaded inventory must carry, compared to within 1e-9.
        Entorno.fijarGps(Entorno.LATITUD, Entorno.LONGITUD, 4f);
        Entorno.elegir(registro, R.id.spinnerPlantacion, "La Esperanza");
        Entorno.elegir(registro, R.id.spinnerLote, "L-01");
        Entorno.escribir(registro, R.id.editLinea, "14");
        return registro;
    }

    @Test
    public void unInventarioSeGuardaSeListaYSeSube() throws Exception {
        InventarioRegistroActivity registro = inventario();
        Entorno.escribir(registro, R.id.editIniciales, "120");
        Entorno.escribir(registro, R.id.editActuales, "118");
        Entorno.tocar(registro, R.id.btnGuardar);
        Entorno.esperarToast("Registro exitoso");
        // The screen records its points under origin 100.
        assertEquals(100, (int) Entorno.enHilo(() -> AppDatabase.getDatabase(Entorno.app())
                .ubicacionDao().obtenerNoSincronizadas().get(0).origen));

        Entorno.tocar(registro, R.id.btnReporte);
        InventarioListaActivity lista = Entorno.siguiente(registro, InventarioListaActivity.class);
        TableLayout tabla = lista.findViewById(R.id.tablaInventario);
        // The list screen fills its table after opening, so the test waits until the table has two
        // children before syncing.
        Entorno.esperar("la fila en la tabla", () -> tabla.getChildCount() == 2);
        Entorno.tocar(lista, R.id.btnSincronizar);
        // Synced inventories are deleted locally, so an empty table means the upload was accepted.
        Entorno.esperar("el registro subido", () -> Entorno.filas("inventario") == 0);

        // The first JSON body the server got on that path; the counts and line must match what was
        // typed, and the operator arrives as a number.
        JsonObject i = Entorno.servidor.registros("sync/inventarios.php").get(0);
        assertEquals(14, i.get("linea").getAsInt());
        assertEquals(120, i.get("iniciales").getAsInt());
        assertEquals(118, i.get("actuales").getAsInt());
        assertEquals(108, i.get("operario").getAsInt());
        assertEquals(Entorno.LATITUD, i.get("latitud").getAsDouble(), 1e-9);
    }

    @Test
    public void actualesMayoresQueInicialesNoSeGuardanYUnRechazoQuedaPendiente() throws Exception {
        InventarioRegistroActivity registro = inventario();
        Entorno.escribir(registro, R.id.editIniciales, "10");
        Entorno.escribir(registro, R.id.editActuales, "11");
        Entorno.tocar(registro, R.id.btnGuardar);
        Entorno.esperarToast("Actuales no puede ser mayor que Iniciales");
        // Actuales 11 against iniciales 10 is refused before anything reaches the table.
        assertEquals(0, Entorno.filas("inventario"));

        // With actuales cleared the same record saves, so an empty count passes this check.
        Entorno.escribir(registro, R.id.editActuales, "");
        Entorno.tocar(registro, R.id.btnGuardar);
        Entorno.esperarToast("Registro exitoso");
        // The server is set to answer this path with status 200 and an ok body, and the app must
        // still show its sync failure toast for that reply.
        Entorno.servidor.fallar("sync/inventarios.php", 200, "{\"ok\":true}");
        Entorno.tocar(registro, R.id.btnReporte);
        InventarioListaActivity lista = Entorno.siguiente(registro, InventarioListaActivity.class);
        Entorno.tocar(lista, R.id.btnSincronizar);
        Entorno.esperarToast("❌ No se pudo sincronizar");
        // The toast can appear before the worker thread has finished, so the test waits for the
        // app's threads before counting rows. The row must still be pending.
        Entorno.esperarHilos();
        assertEquals(1, Entorno.filas("inventario"));
    }

    @Test
    public void unaLecturaDePluviometriaSeGuardaSeListaYSeSube() {
        PluviometriaRegistroActivity registro = Entorno.abrirRegistro(menu, R.id.btnLabores, MenuLaboresActivity.class,
                R.id.btnPluviometria, PluviometriaRegistroActivity.class);
        Entorno.tocar(registro, R.id.editFecha);
        DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 11 is the twelfth month, and the field shows it as
        // 12.
        fecha.updateDate(2026, 11, 15);
        fecha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the button run before the field's text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026-12-15", ((TextView) registro.findViewById(R.id.editFecha)).getText().toString());
        Entorno.elegir(registro, R.id.spinnerOperario, "Iván Mora");
        Entorno.elegir(registro, R.id.spinnerPlantacion, "El Palmar");
        Entorno.elegir(registro, R.id.spinnerEstacion, "Estación Río");
        // A comma is typed as the decimal mark; the server must receive 12.5, so the screen has to
        // read the comma as a decimal point.
        Entorno.escribir(registro, R.id.editPrecipitacion, "12,5");
        Entorno.elegir(registro, R.id.spinnerAfecta, "Sí");
        Entorno.tocar(registro, R.id.btnGuardar);
        Entorno.esperarToast("✅ Pluviometría registrada");

        Entorno.tocar(registro, R.id.btnReporte);
        PluviometriaListaActivity lista = Entorno.siguiente(registro, PluviometriaListaActivity.class);
        TableLayout tabla = lista.findViewById(R.id.tablaPluviometrias);
        Entorno.esperar("la fila en la tabla", () -> tabla.getChildCount() == 2);
        Entorno.tocar(lista, R.id.btnSincronizar);
        Entorno.esperarToast("✅ Sincronización completa");

        JsonObject p = Entorno.servidor.registros("sync/pluviometria.php").get(0);
        assertEquals("2026-12-15", p.get("fecha").getAsString());
        // The plantation goes up as its catalog number and the station by its name, while Sí is
        // sent as Y.
        assertEquals(5, p.get("plantacion").getAsInt());
        assertEquals("Estación Río", p.get("estacion").getAsString());
        assertEquals(12.5, p.get("precipitacion").getAsDouble(), 1e-9);
        assertEquals("Y", p.get("afecta_jornada").getAsString());
        assertEquals(106, p.get("operario").getAsInt());
        assertEquals(0, Entorno.filas("pluviometria"));
    }

    @Test
    public void sinLluviaNoAfectaLaJornadaYSinEstacionNoSeGuarda() {
        PluviometriaRegistroActivity registro = Entorno.abrirRegistro(menu, R.id.btnLabores, MenuLaboresActivity.class,
                R.id.btnPluviometria, PluviometriaRegistroActivity.class);
        // Zero precipitation must set the affects-workday field to No and disable it, which the
        // next lines check before anything else is filled.
        Entorno.escribir(registro, R.id.editPrecipitacion, "0");
        TextView afecta = registro.findViewById(R.id.spinnerAfecta);
        assertEquals("No", afecta.getText().toString());
        assertEquals(false, afecta.isEnabled());
        // The date is typed directly instead of through the picker. Only the station stays empty,
        // so the refusal can only be about it.
        Entorno.escribir(registro, R.id.editFecha, "2026-12-15");
        Entorno.elegir(registro, R.id.spinnerOperario, "Iván Mora");
        Entorno.elegir(registro, R.id.spinnerPlantacion, "El Palmar");
        Entorno.tocar(registro, R.id.btnGuardar);
        Entorno.esperarToast("Ingrese la estación");
        assertEquals(0, Entorno.filas("pluviometria"));
    }

    @Test
    public void unaAblacionSeGuardaSeListaYSeSubeConSuJornada() throws Exception {
        AblacionRegistroActivity registro = Entorno.abrirRegistro(menu, R.id.btnLabores, MenuLaboresActivity.class,
                R.id.btnAblacion, AblacionRegistroActivity.class);
        // The workday is started on this screen, and its turno goes up in the same sync as the
        // ablation.
        Entorno.iniciarJornada(registro, "Elena Cruz");
        Entorno.elegir(registro, R.id.spinnerPlantacion, "La Esperanza");
        Entorno.elegir(registro, R.id.spinnerLote, "L-02");
        Entorno.escribir(registro, R.id.editEntrada, "30");
        Entorno.escribir(registro, R.id.editSalida, "31");
        Entorno.tocar(registro, R.id.btnGuardar);
        // Entry and exit are filled but cantidad is empty, so the save is refused and the table
        // stays empty.
        Entorno.esperarToast("Cantidad obligatoria");
        assertEquals(0, Entorno.filas("ablacion"));
        Entorno.escribir(registro, R.id.editCantidad, "44");
        Entorno.tocar(registro, R.id.btnGuardar);
        Entorno.esperarToast("Registrada exitoso");
        // The workday is closed before the list opens; afterwards both the ablation and the turno
        // tables must be emptied by the sync.
        Entorno.terminarJornada(registro);

        Entorno.tocar(registro, R.id.btnReporte);
        AblacionListaActivity lista = Entorno.siguiente(registro, AblacionListaActivity.class);
        TableLayout tabla = lista.findViewById(R.id.tablaAblacion);
        Entorno.esperar("la fila en la tabla", () -> tabla.getChildCount() == 2);
        Entorno.tocar(lista, R.id.btnSincronizar);
        Entorno.esperarToast("✅ Sincronización completa");

        // Ablation and turno are posted under a different path prefix from inventories and rain
        // gauge readings.
        JsonObject a = Entorno.servidor.registros("synchronize/ablacion.php").get(0);
        assertEquals(44, a.get("cantidad").getAsInt());
        assertEquals(30, a.get("entrada").getAsInt());
        assertEquals(31, a.get("salida").getAsInt());
        assertEquals(109, a.get("operario").getAsInt());
        assertNotNull(a.get("uuid"));
        // The uploaded turno carries the origin number this screen writes, different from the one
        // the pest screen uses.
        assertEquals(25, Entorno.servidor.registros("synchronize/turno.php").get(0).get("origen").getAsInt());
        assertEquals(0, Entorno.filas("ablacion"));
        assertEquals(0, Entorno.filas("turno"));
    }
}
