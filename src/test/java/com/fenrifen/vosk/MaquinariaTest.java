/*
 * Drives the machinery register screen end to end under Robolectric. preparar fills and saves one
 * record for two lots, then presses the workday button and waits for the 'Completar labor' dialog,
 * so every test starts with that dialog open. From there the tests complete the dialog, list and
 * upload the record, refuse a final reading below the initial one, or make the upload fail.
 * dialogo finds a dialog by its title, and completar fills it and flushes the main looper.
 */
package com.fenrifen.vosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Machinery work: recorded, completed in dialog_completar_maquinaria, listed and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class MaquinariaTest {

    /**
     * Register screen opened in preparar, recreated before every test and shared by the tests.
     */
    private MaquinariaRegistroActivity registro;

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
        MenuActivity menu = Entorno.iniciarApp();
        registro = Entorno.abrirRegistro(menu, R.id.btnMaquinaria, MenuMaquinariaActivity.class,
                R.id.btnMaquinaria, MaquinariaRegistroActivity.class);
        Entorno.iniciarJornada(registro, "Luis Pérez");
        Entorno.elegir(registro, R.id.spinnerPlantacion, "La Esperanza");
        // The tap is retried inside the wait until dialogo finds the 'Seleccionar lotes' dialog
        // showing.
        Entorno.esperar("los lotes", () -> { Entorno.tocar(registro, R.id.spinnerLote); return dialogo("Seleccionar lotes") != null; });
        AlertDialog lotes = dialogo("Seleccionar lotes");
        // Checks the first two lots. The field then shows them joined by a comma and a space,
        // while the upload later sends 'L-01,L-02' with no space.
        lotes.getListView().performItemClick(null, 0, 0);
        lotes.getListView().performItemClick(null, 1, 1);
        lotes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work posted by the positive button runs before the field
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("L-01, L-02", ((TextView) registro.findViewById(R.id.spinnerLote)).getText().toString());
        Entorno.elegir(registro, R.id.spinnerLabor, "Rastrillada");
        Entorno.elegir(registro, R.id.spinnerMaquina, "Tractor John Deere 6110");
        Entorno.elegir(registro, R.id.spinnerImplemento, "Rastra de discos");
        // 1200.5 is the initial hour meter; the final reading given later must not be below it.
        Entorno.escribir(registro, R.id.editHorometroInicial, "1200.5");
        Entorno.escribir(registro, R.id.editGalones, "14");
        Entorno.tocar(registro, R.id.btnGuardar);
        Entorno.esperarToast("Registro de maquinaria guardado correctamente");
        // Ending the workday asks for each record's final hour meter first.
        Entorno.tocar(registro, R.id.btnJornada);
        Entorno.esperar("el diálogo de cierre", () -> dialogo("Completar labor") != null);
    }

    /**
     * Returns the latest AlertDialog only if it is showing and its title equals titulo, otherwise
     * null, so esperar can poll for one particular dialog; contentEquals compares against the
     * CharSequence title.
     */
    private static AlertDialog dialogo(String titulo) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() && titulo.contentEquals(shadowOf(d).getTitle()) ? d : null;
    }

    /**
     * Fills the final hour meter and the observation of a completion dialog, presses its positive
     * button and idles the main looper so the caller sees the effects of the click.
     */
    private static void completar(AlertDialog d, String horometro, String observacion) {
        ((TextView) d.findViewById(R.id.editDialogHorometroFinal)).setText(horometro);
        ((TextView) d.findViewById(R.id.editDialogObservacion)).setText(observacion);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void seGuardaSeCompletaSeListaYSeSube() throws Exception {
        // A final reading of 1208 against the initial 1200.5 is accepted, and the workday closes.
        completar(dialogo("Completar labor"), "1208", "Sin novedad");
        Entorno.esperarToast("Jornada de maquinaria finalizada");
        Entorno.esperarBd();

        Entorno.tocar(registro, R.id.btnReporte);
        MaquinariaListaActivity lista = Entorno.siguiente(registro, MaquinariaListaActivity.class);
        TableLayout tabla = lista.findViewById(R.id.tablaEnfermedades);
        // The table fills asynchronously; the wait ends when it holds two children.
        Entorno.esperar("la fila en la tabla", () -> tabla.getChildCount() == 2);
        Entorno.tocar(lista, R.id.btnSincronizar);
        Entorno.esperar("el diálogo de la lista", () -> dialogo("Completar antes de sincronizar") != null);
        AlertDialog confirmar = dialogo("Completar antes de sincronizar");
        // Before syncing, the list asks again for the completion data, prefilled with the stored
        // final reading, which reads back as '1208.0'.
        assertEquals("1208.0", ((TextView) confirmar.findViewById(R.id.editDialogHorometroFinal)).getText().toString());
        confirmar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast reports one machinery record, two locations and one turno uploaded.
        Entorno.esperarToast("Sincronización completa. Maquinaria: 1, ubicaciones: 2, turnos: 1");

        // First machinery body the server received. labor, maquina and implemento arrive as
        // numeric ids of the chosen items, and plantacion arrives as 3.
        JsonObject m = Entorno.servidor.registros("synchronize/maquinaria.php").get(0);
        assertEquals("L-01,L-02", m.get("lotes").getAsString());
        assertEquals(1, m.get("labor").getAsInt());
        assertEquals(1, m.get("maquina").getAsInt());
        assertEquals(2, m.get("implemento").getAsInt());
        assertEquals(1200.5, m.get("horometro_i").getAsDouble(), 1e-9);
        assertEquals(1208, m.get("horometro_f").getAsDouble(), 1e-9);
        assertEquals("Sin novedad", m.get("observacion").getAsString());
        assertEquals(3, m.get("plantacion").getAsInt());
        // The turno upload from this screen carries origen 26.
        assertEquals(26, Entorno.servidor.registros("synchronize/turno.php").get(0).get("origen").getAsInt());
        // A successful upload leaves no machinery rows on the device.
        assertEquals(0, Entorno.filas("maquinaria"));
    }

    @Test
    public void elHorometroFinalNoPuedeSerMenorQueElInicial() {
        AlertDialog d = dialogo("Completar labor");
        // 1100 is below the initial 1200.5, so the dialog sets an error on the field instead of
        // closing.
        completar(d, "1100", "");
        assertEquals("No puede ser menor al horómetro inicial",
                String.valueOf(((TextView) d.findViewById(R.id.editDialogHorometroFinal)).getError()));
        assertTrue(d.isShowing());
        // The rejected reading also leaves the workday active.
        assertTrue(JornadaGps.estaActiva(Entorno.app()));
    }

    @Test
    public void unaSubidaRechazadaDejaElRegistroPendiente() throws Exception {
        completar(dialogo("Completar labor"), "1208", "");
        Entorno.esperarToast("Jornada de maquinaria finalizada");
        // The server answers HTTP 200 with success true, but with procesados 0 and errores 1; the
        // app still stops and keeps the record.
        Entorno.servidor.fallar("synchronize/maquinaria.php", 200,
                "{\"success\":true,\"total\":1,\"procesados\":0,\"existentes\":0,\"errores\":1}");
        Entorno.tocar(registro, R.id.btnReporte);
        MaquinariaListaActivity lista = Entorno.siguiente(registro, MaquinariaListaActivity.class);
        Entorno.tocar(lista, R.id.btnSincronizar);
        Entorno.esperar("el diálogo de la lista", () -> dialogo("Completar antes de sincronizar") != null);
        dialogo("Completar antes de sincronizar").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Entorno.esperarToast("Sincronización detenida en maquinaria. Los registros no confirmados permanecen guardados en el dispositivo.");
        // The unconfirmed record remains in the maquinaria table.
        assertEquals(1, Entorno.filas("maquinaria"));
    }
}
