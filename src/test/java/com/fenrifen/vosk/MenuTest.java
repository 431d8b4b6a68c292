/*
 * Checks navigation that starts from the main menu. Each of the five tiles opens its sub-menu, and
 * each sub-menu button starts its register activity. With GPS off, a register button sends the
 * user to the location settings instead. The exit button stops two services and finishes the menu.
 * abre taps a button and checks the class of the next started activity, and every test begins from
 * Entorno.iniciarApp after Entorno.preparar.
 */
package com.fenrifen.vosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main menu, its five sub-menus and the register screens they open. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Main menu, started fresh before each test.
     */
    private MenuActivity menu;

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
        menu = Entorno.iniciarApp();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks only the activity
     * started by its own tap; a null intent fails with the destination's simple name.
     */
    private static void abre(Activity desde, int boton, Class<?> destino) {
        Entorno.tocar(desde, boton);
        Intent i = shadowOf(desde).getNextStartedActivity();
        assertNotNull("el botón no abrió " + destino.getSimpleName(), i);
        assertEquals(destino.getName(), i.getComponent().getClassName());
    }

    @Test
    public void cadaMosaicoAbreSuMenuYCadaMenuSusRegistros() {
        // Sub-menus are created through Entorno.siguiente, while the register screens are only
        // checked by their intent and never created.
        Entorno.tocar(menu, R.id.btnSanidad);
        MenuSanidadActivity sanidad = Entorno.siguiente(menu, MenuSanidadActivity.class);
        abre(sanidad, R.id.btnEnfermedades, EnfermedadRegistroActivity.class);
        abre(sanidad, R.id.btnPlagas, PlagaRegistroActivity.class);
        abre(sanidad, R.id.btnStrategus, StrategusRegistroActivity.class);
        abre(sanidad, R.id.btnControlpc, ControlpcRegistroActivity.class);
        abre(sanidad, R.id.btnRhynchophorus, RhynRegistroActivity.class);

        Entorno.tocar(menu, R.id.btnPolinizacion);
        MenuPolinizacionActivity polinizacion = Entorno.siguiente(menu, MenuPolinizacionActivity.class);
        abre(polinizacion, R.id.btnPolinizacionTactil, PolinizacionTactilRegistroActivity.class);
        abre(polinizacion, R.id.btnPolinizacion, PolinizacionRegistroActivity.class);

        Entorno.tocar(menu, R.id.btnMaquinaria);
        MenuMaquinariaActivity maquinaria = Entorno.siguiente(menu, MenuMaquinariaActivity.class);
        abre(maquinaria, R.id.btnMaquinaria, MaquinariaRegistroActivity.class);

        Entorno.tocar(menu, R.id.btnCosecha);
        MenuCosechaActivity cosecha = Entorno.siguiente(menu, MenuCosechaActivity.class);
        abre(cosecha, R.id.btnProduccion, ProduccionRegistroActivity.class);
        abre(cosecha, R.id.btnCorte, CosechaRegistroActivity.class);

        Entorno.tocar(menu, R.id.btnLabores);
        MenuLaboresActivity labores = Entorno.siguiente(menu, MenuLaboresActivity.class);
        abre(labores, R.id.btnInventarios, InventarioRegistroActivity.class);
        abre(labores, R.id.btnPluviometria, PluviometriaRegistroActivity.class);
        abre(labores, R.id.btnAblacion, AblacionRegistroActivity.class);

        // The back button finishes the sub-menu.
        Entorno.tocar(labores, R.id.btnVolver);
        assertTrue(labores.isFinishing());
    }

    @Test
    public void sinGpsPideActivarloEnVezDeAbrirElRegistro() {
        Entorno.tocar(menu, R.id.btnSanidad);
        MenuSanidadActivity sanidad = Entorno.siguiente(menu, MenuSanidadActivity.class);
        // The GPS provider is switched off after the sub-menu has opened, so only the register tap
        // sees it off.
        shadowOf((LocationManager) Entorno.app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        Entorno.tocar(sanidad, R.id.btnPlagas);
        Entorno.esperarToast("⚠️ Debes activar el GPS para continuar");
        // Instead of the register screen, the tap starts the location source settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(sanidad).getNextStartedActivity().getAction());

        // Back from the settings with GPS still off, the menu asks again.
        Robolectric.buildActivity(MenuSanidadActivity.class).setup();
        // The newly created sub-menu shows a dialog asking to enable GPS.
        Dialog aviso = ShadowDialog.getLatestDialog();
        assertTrue(aviso.isShowing());
        ((androidx.appcompat.app.AlertDialog) aviso).getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void salirDetieneLosServiciosYCierra() {
        Entorno.tocar(menu, R.id.btnSalir);
        // Stopped services come back in stop order: recognition first, then the core foreground
        // service, after which the menu is finishing.
        Intent primero = shadowOf(Entorno.app()).getNextStoppedService();
        Intent segundo = shadowOf(Entorno.app()).getNextStoppedService();
        assertEquals(ReconocimientoService.class.getName(), primero.getComponent().getClassName());
        assertEquals(CoreForegroundService.class.getName(), segundo.getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }
}
