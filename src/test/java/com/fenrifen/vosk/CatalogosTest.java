/*
 * Checks the catalog download that Entorno.iniciarApp triggers on reaching the menu by counting
 * rows per table afterwards. It also checks the asset and tractor-task catalogs that arrive once
 * the machinery registration screen opens. Other tests cover a partly failing server, where each
 * catalog fills its table independently, and the once-a-day rule based on
 * ultima_sincronizacion_catalogos in the FenriFenPrefs preferences. Counts of shown dialogs
 * through ShadowDialog tell whether a new download started.
 */
package com.fenrifen.vosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Catalog download from the menu's start, the Actualizar button and the machinery screen. */
@RunWith(RobolectricTestRunner.class)
public class CatalogosTest {

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
    }

    @Test
    public void losDoceCatalogosLleganASusTablas() {
        MenuActivity menu = Entorno.iniciarApp();
        // The last dialog shown is taken as the progress dialog; it must already be closed when
        // iniciarApp returns.
        Dialog progreso = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
        assertFalse("el diálogo de progreso sigue abierto", progreso.isShowing());
        Entorno.esperarToast("Proceso de sincronización de catálogos finalizado");

        // Each count is the number of rows Entorno.servidor serves for that catalog.
        assertEquals(3, Entorno.filas("plantaciones_lotes"));
        assertEquals(10, Entorno.filas("employee_work"));
        assertEquals(3, Entorno.filas("list_enfermedades"));
        assertEquals(3, Entorno.filas("enfermedad_severidad"));
        assertEquals(2, Entorno.filas("list_plagas"));
        assertEquals(3, Entorno.filas("list_estados"));
        assertEquals(3, Entorno.filas("plantaciones_trampas"));
        assertEquals(3, Entorno.filas("productos_polinizacion"));
        assertEquals(2, Entorno.filas("list_estaciones"));
        assertEquals(2, Entorno.filas("list_cosecha"));

        // Activos and tractor tasks come with the machinery screen.
        Entorno.tocar(menu, R.id.btnMaquinaria);
        // siguiente builds the started activity and checks it is of the expected class.
        MenuMaquinariaActivity submenu = Entorno.siguiente(menu, MenuMaquinariaActivity.class);
        Entorno.tocar(submenu, R.id.btnMaquinaria);
        Entorno.siguiente(submenu, MaquinariaRegistroActivity.class);
        // These two catalogs arrive asynchronously after the registration screen opens, so the
        // test waits for 3 assets and 2 tractor tasks instead of reading the counts at once.
        Entorno.esperar("activos y labores", () -> Entorno.filas("list_activos") == 3
                && Entorno.filas("list_labores_tractor") == 2);
    }

    @Test
    public void unCatalogoMalServidoNoDetieneLosDemas() {
        // One catalog answers 200 with HTML instead of JSON and another answers 500; both tables
        // stay empty, while list_cosecha still gets its 2 rows.
        Entorno.servidor.fallar("catalogos_operarios.php", 200, "<html>Error de base de datos</html>");
        Entorno.servidor.fallar("catalogos_plantaciones.php", 500, "[]");
        Entorno.iniciarApp();
        assertEquals(0, Entorno.filas("employee_work"));
        assertEquals(0, Entorno.filas("plantaciones_lotes"));
        assertEquals(2, Entorno.filas("list_cosecha"));
    }

    @Test
    public void unaVezAlDiaYSinConexionElBotonAvisa() {
        MenuActivity menu = Entorno.iniciarApp();
        // Baseline after the first download; a second menu within 24 hours must not show another
        // dialog.
        int dialogos = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MenuActivity.class).setup();
        assertEquals("volvió a descargar antes de 24 h", dialogos, ShadowDialog.getShownDialogs().size());

        // With the network off, the Actualizar button gives the no-connection toast instead of
        // downloading.
        Entorno.conRed(false);
        Entorno.tocar(menu, R.id.btnActualizarCatalogos);
        Entorno.esperarToast("No hay conexión a Internet. Conéctate e intenta nuevamente.");

        Entorno.conRed(true);
        Entorno.app().getSharedPreferences("FenriFenPrefs", Context.MODE_PRIVATE).edit()
                .putLong("ultima_sincronizacion_catalogos", System.currentTimeMillis() - 25L * 3600 * 1000).apply();
        Robolectric.buildActivity(MenuActivity.class).setup();
        assertEquals(dialogos + 1, ShadowDialog.getShownDialogs().size());
    }
}
