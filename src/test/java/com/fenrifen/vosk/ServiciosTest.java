/*
 * Exercises CoreForegroundService and the services it starts, without any screen. iniciarCore
 * starts the core service with a modo and an origen, then runs the started services through
 * Entorno. Fixes fed with Entorno.fijarGps go through UbicacionService, which stores accepted
 * points in the ubicacion table and keeps its state in the FenriFenPrefs preferences. Other tests
 * end a workday with JornadaGps.finalizar and check the turno row, the preferences and the stopped
 * services, or send a labor through CoreForegroundService.guardarLabor and find it in the
 * polinizacion table. Database reads go through Entorno.enHilo.
 */
package com.fenrifen.vosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** CoreForegroundService and the services it hands on to. */
@RunWith(RobolectricTestRunner.class)
public class ServiciosTest {

    /**
     * Context, preferences and database are fetched again after Entorno.preparar for each test.
     */
    private Context ctx;
    private SharedPreferences prefs;
    private AppDatabase db;

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
        ctx = Entorno.app();
        prefs = ctx.getSharedPreferences("FenriFenPrefs", Context.MODE_PRIVATE);
        db = AppDatabase.getDatabase(ctx);
    }

    /**
     * The modo and origen extras travel with the start intent, and modo gps starts
     * UbicacionService; nothing runs until Entorno.correrServicios is called.
     */
    private void iniciarCore(String modo, int origen) {
        ctx.startForegroundService(new Intent(ctx, CoreForegroundService.class)
                .putExtra("modo", modo).putExtra("origen", origen));
        Entorno.correrServicios();
    }

    @Test
    public void modoGpsArrancaUbicacionConElOrigenYUnaPosicionQuedaGuardada() throws Exception {
        // The operator saved in preferences ends up as the text operario of the stored location.
        prefs.edit().putInt("operario", 103).apply();
        iniciarCore("gps", 7);
        UbicacionService gps = Entorno.servicio(UbicacionService.class);
        assertNotNull("UbicacionService no arrancó", gps);
        assertNotNull(shadowOf(Entorno.servicio(CoreForegroundService.class)).getLastForegroundNotification());

        // An accuracy of 8 m is accepted: one location is stored and gps_listo becomes true.
        Entorno.fijarGps(4.151234567, -73.6354321, 8f);
        Entorno.esperar("la ubicación guardada", () -> contarUbicaciones() == 1);

        UbicacionEntity u = Entorno.enHilo(() -> db.ubicacionDao().obtenerNoSincronizadas()).get(0);
        // origen comes from the intent extra 7.
        assertEquals(7, u.origen);
        assertEquals("103", u.operario);
        assertTrue(prefs.getBoolean("gps_listo", false));
        // The screens read the exact coordinate back as text.
        assertEquals("4.151234567", prefs.getString("ultima_lat_double", null));
        assertEquals("-73.6354321", prefs.getString("ultima_lon_double", null));
    }

    @Test
    public void posicionImprecisaSaltoYTembloresNoSeGuardan() throws Exception {
        // The last position kept from before a restart lies 16 km away: the first fix still counts.
        prefs.edit().putString("ultima_lat_double", "4.3").putString("ultima_lon_double", "-73.63").apply();
        // Between 4.3 and 4.15 lies 0.15° of latitude, about 16.7 km at about 111 km per degree.
        iniciarCore("gps", 8);
        // An accuracy of 40 m is rejected: gps_listo stays false and nothing is stored.
        Entorno.fijarGps(4.15, -73.63, 40f);
        assertFalse(prefs.getBoolean("gps_listo", false));

        Entorno.fijarGps(4.15, -73.63, 5f);
        Entorno.esperar("el primer punto", () -> contarUbicaciones() == 1);
        // Two metres away: jitter, not stored; a kilometre away: a jump; eleven metres: a step.
        Entorno.fijarGps(4.15001, -73.63001, 5f);
        // 0.01° of latitude is about 1.1 km, so 4.16 is a jump; 4.1501 lies 0.0001°, about 11 m,
        // from the stored 4.15 point and is kept.
        Entorno.fijarGps(4.16, -73.63, 5f);
        Entorno.fijarGps(4.1501, -73.63, 5f);
        Entorno.esperar("el segundo punto", () -> contarUbicaciones() == 2);
        // Waiting for the database and counting again shows that no third point was stored.
        Entorno.esperarBd();
        assertEquals(2, contarUbicaciones());
    }

    @Test
    public void finalizarJornadaCierraElTurnoYLimpiaLaJornada() throws Exception {
        // An open turno row is inserted directly, for finalizar to close.
        TurnoEntity turno = new TurnoEntity("turno-1", 103, 7, "2026-12-16 07:00:00", "Robolectric", 35, "15", "1.0", null, "id");
        Entorno.enHilo(() -> db.turnoDao().insertar(turno));
        prefs.edit().putBoolean("jornada_activa", true).putString("turno_uuid", "turno-1")
                .putInt("jornada_operario", 103).putInt("jornada_origen", 7).putInt("operario", 103)
                .putBoolean("gps_listo", true).apply();
        iniciarCore("gps", 7);

        // finalizar works through the services, so they are run and the database is waited on
        // before anything is checked.
        JornadaGps.finalizar(ctx);
        Entorno.correrServicios();
        Entorno.esperarBd();

        TurnoEntity cerrado = Entorno.enHilo(() -> db.turnoDao().obtenerPorUuid("turno-1"));
        assertNotNull(cerrado.salida);
        // salida is a timestamp in the yyyy-MM-dd HH:mm:ss form.
        assertTrue(cerrado.salida.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The closed turno stays pending for upload.
        assertEquals(1, Entorno.enHilo(() -> db.turnoDao().obtenerPendientes()).size());
        assertFalse(prefs.getBoolean("jornada_activa", true));
        assertFalse(prefs.getBoolean("gps_listo", true));
        assertNull(prefs.getString("turno_uuid", null));
        assertEquals(0, prefs.getInt("jornada_origen", 0));
        // The last choice of operator stays for the screens.
        assertEquals(103, prefs.getInt("operario", 0));
        // Both the location service and the core service end up stopped.
        assertNull(Entorno.servicio(UbicacionService.class));
        assertNull(Entorno.servicio(CoreForegroundService.class));
    }

    @Test
    public void finalizarSinTurnoGuardadoCierraElTurnoAbierto() throws Exception {
        // No turno_uuid is saved in the preferences here, yet the open turno-2 is still closed.
        TurnoEntity turno = new TurnoEntity("turno-2", 103, 7, "2026-12-16 07:00:00", "Robolectric", 35, "15", "1.0", null, "id");
        Entorno.enHilo(() -> db.turnoDao().insertar(turno));
        JornadaGps.finalizar(ctx);
        Entorno.correrServicios();
        Entorno.esperarBd();
        assertNotNull(Entorno.enHilo(() -> db.turnoDao().obtenerPorUuid("turno-2")).salida);
    }

    @Test
    public void guardarLaborTerminaEnUnaFilaDePolinizacion() throws Exception {
        PolinizacionEntity labor = new PolinizacionEntity();
        labor.plantacion = "3";
        labor.operario = "102";
        labor.lote = "L-01";
        labor.entrada = "12";
        labor.salida = "0";
        labor.valor1 = "4";
        labor.fechahora = "2026-12-16 09:00:00";
        // guardarLabor hands the entity to the core service, and the row is stored only after the
        // services run.
        CoreForegroundService.guardarLabor(ctx, labor);
        Entorno.correrServicios();
        Entorno.esperarBd();

        List<PolinizacionEntity> filas = Entorno.enHilo(() -> db.polinizacionDao().obtenerNoSincronizadas());
        assertEquals(1, filas.size());
        assertEquals("L-01", filas.get(0).lote);
        assertEquals("4", filas.get(0).valor1);
    }

    /**
     * Counts unsynced locations and wraps any checked exception in an AssertionError, so the count
     * can be used in esperar conditions and a failed read fails the test.
     */
    private int contarUbicaciones() {
        try {
            return Entorno.enHilo(() -> db.ubicacionDao().obtenerNoSincronizadas().size());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
