/*
 * Drives the GPS workday through Entorno from register screens, mostly PlagaRegistroActivity
 * reached from the health sub-menu. Each test picks an operator and presses the workday button. It
 * checks what a start writes: the turno row, its uuid in shared preferences, the running location
 * service and the stored points. It also checks that an end fills the turno's salida and stops the
 * service. Three refusals are covered: no operator, denied location permission and an unwritable
 * turno table. In each of them no workday may remain active.
 */
package com.fenrifen.vosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The workday with GPS, started and ended from a register screen. */
@RunWith(RobolectricTestRunner.class)
public class JornadaTest {

    private MenuActivity menu;
    private PlagaRegistroActivity registro;
    private AppDatabase db;
    private SharedPreferences prefs;

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
        menu = Entorno.iniciarApp();
        registro = Entorno.abrirRegistro(menu, R.id.btnSanidad, MenuSanidadActivity.class,
                R.id.btnPlagas, PlagaRegistroActivity.class);
        db = AppDatabase.getDatabase(Entorno.app());
        prefs = Entorno.app().getSharedPreferences("FenriFenPrefs", Context.MODE_PRIVATE);
    }

    @Test
    public void laJornadaEscribeElTurnoGuardaLasPosicionesYAlTerminarLoCierra() throws Exception {
        Entorno.iniciarJornada(registro, "Jorge Díaz");
        assertEquals("🟢 JORNADA ACTIVA", ((TextView) registro.findViewById(R.id.txtEstadoJornada)).getText().toString());
        // The turno insert runs on the database thread, so the test waits for that queue before
        // reading the row back by its uuid.
        Entorno.esperarBd();
        String uuid = prefs.getString("turno_uuid", null);
        TurnoEntity turno = Entorno.enHilo(() -> db.turnoDao().obtenerPorUuid(uuid));
        // The turno holds the chosen operator as a number rather than the name shown in the field,
        // and salida stays null while the workday is open.
        assertEquals(104, turno.operario);
        assertEquals(8, turno.origen);
        assertNull(turno.salida);

        // A second fix three seconds after the first, a little further north, so the service
        // stores a new point. The first point came from iniciarJornada.
        Entorno.fijarGps(Entorno.LATITUD + 0.0001, Entorno.LONGITUD, 6f);
        Entorno.esperar("dos posiciones", () -> Entorno.filas("ubicacion") == 2);
        List<UbicacionEntity> puntos = Entorno.enHilo(() -> db.ubicacionDao().obtenerNoSincronizadas());
        // The ubicacion row keeps the operator as text, unlike the turno's numeric field, so the
        // comparison is against a string.
        assertEquals("104", puntos.get(1).operario);
        assertEquals(8, puntos.get(1).origen);

        Entorno.terminarJornada(registro);
        // The same turno row now has salida filled, and Entorno has destroyed the stopped location
        // service, so servicio returns null.
        assertNotNull(Entorno.enHilo(() -> db.turnoDao().obtenerPorUuid(uuid)).salida);
        assertNull(Entorno.servicio(UbicacionService.class));
        assertEquals("⚪ JORNADA FINALIZADA", ((TextView) registro.findViewById(R.id.txtEstadoJornada)).getText().toString());
    }

    /**
     * Control PC, Strategus and touch pollination keep the operator field locked after a
     * workday; opened again from the menu, it shows the saved operator and starts the next one.
     */
    @Test
    public void abiertaDeNuevoTrasLaJornadaEmpiezaOtraConElMismoOperario() throws Exception {
        // Each row holds the sub-menu tile, the sub-menu screen, the register tile, the register
        // screen, the operator to pick, and the operator number the second turno must hold.
        Object[][] pantallas = {
                {R.id.btnSanidad, MenuSanidadActivity.class, R.id.btnControlpc, ControlpcRegistroActivity.class, "Sofía León", 105},
                {R.id.btnSanidad, MenuSanidadActivity.class, R.id.btnStrategus, StrategusRegistroActivity.class, "Luis Pérez", 102},
                {R.id.btnPolinizacion, MenuPolinizacionActivity.class, R.id.btnPolinizacionTactil,
                        PolinizacionTactilRegistroActivity.class, "Luis Pérez", 102}};
        for (Object[] p : pantallas) {
            // Each screen as on a phone whose first workday is on it.
            prefs.edit().remove("operario").apply();
            // The first pass picks the operator and runs a full workday. The second pass reopens
            // the screen from the menu, checks that the locked field kept the name, and starts a
            // new workday with the button alone.
            for (int vez = 1; vez <= 2; vez++) {
                @SuppressWarnings("unchecked")
                Activity pantalla = Entorno.abrirRegistro(menu, (int) p[0], (Class<Activity>) p[1], (int) p[2], (Class<Activity>) p[3]);
                if (vez == 1) {
                    Entorno.iniciarJornada(pantalla, (String) p[4]);
                } else {
                    assertEquals(p[4], ((TextView) pantalla.findViewById(R.id.spinnerOperario)).getText().toString());
                    Entorno.tocar(pantalla, R.id.btnJornada);
                    Entorno.esperar("la segunda jornada", () -> JornadaGps.estaActiva(Entorno.app()));
                    Entorno.esperarBd();
                    String uuid = prefs.getString("turno_uuid", null);
                    assertEquals(p[5], Entorno.enHilo(() -> db.turnoDao().obtenerPorUuid(uuid)).operario);
                }
                Entorno.terminarJornada(pantalla);
                // Leaving through the screen's home button yields the menu that the next pass, or
                // the next screen, opens from.
                Entorno.tocar(pantalla, R.id.btnInicio);
                menu = Entorno.siguiente(pantalla, MenuActivity.class);
            }
        }
    }

    @Test
    public void sinOperarioNoEmpieza() {
        Entorno.tocar(registro, R.id.btnJornada);
        Entorno.esperarToast("👤 Debe seleccionar un operario antes de iniciar la jornada.");
        assertFalse(JornadaGps.estaActiva(Entorno.app()));
    }

    @Test
    public void sinPermisoDeUbicacionLoPideYNoEmpieza() {
        // Only the two location permissions are revoked; the others granted by preparar stay, so
        // the refusal can only come from location.
        shadowOf(Entorno.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Entorno.elegir(registro, R.id.spinnerOperario, "Jorge Díaz");
        Entorno.tocar(registro, R.id.btnJornada);
        Entorno.esperarToast("Debes permitir el acceso a la ubicación para iniciar la jornada.");
        // The screen must have asked for the permission with this request code.
        assertEquals(5001, shadowOf(registro).getLastRequestedPermission().requestCode);
        assertFalse(JornadaGps.estaActiva(Entorno.app()));
    }

    @Test
    public void siElTurnoNoSePuedeEscribirLaJornadaSeDeshace() throws Exception {
        Entorno.enHilo(() -> {
            // With the table gone the turno insert fails, and the screen must respond by undoing
            // everything the start already did.
            db.getOpenHelper().getWritableDatabase().execSQL("DROP TABLE turno");
            return null;
        });
        Entorno.elegir(registro, R.id.spinnerOperario, "Jorge Díaz");
        Entorno.tocar(registro, R.id.btnJornada);
        Entorno.esperarToast("No se pudo registrar el turno. Intenta nuevamente.");
        // The foreground service launched for the workday must stop itself; correrServicios
        // destroys self-stopped services, so servicio eventually returns null.
        Entorno.esperar("el servicio detenido", () -> Entorno.servicio(CoreForegroundService.class) == null);
        assertFalse(JornadaGps.estaActiva(Entorno.app()));
        assertNull(prefs.getString("turno_uuid", null));
        // The rollback removes the turno uuid but keeps the operator that was picked.
        assertTrue(prefs.contains("operario"));
    }
}
