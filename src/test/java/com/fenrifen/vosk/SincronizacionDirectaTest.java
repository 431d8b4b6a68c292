/*
 * Drives two entry points directly, without going through the app's own buttons:
 * StressTestHelper.insertarRegistrosFake seeds pollination rows, and
 * SyncManager.sincronizarPolinizacion uploads them. Each test starts from the state that
 * Entorno.preparar and Entorno.iniciarApp set up. It seeds rows through cargar, runs the sync
 * through sincronizar, and waits for its closing toast. It then checks what Entorno.servidor
 * recorded per endpoint and what the database still holds.
 */
package com.fenrifen.vosk;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The two public calls that nothing in the app makes: the fake load and the direct sync. */
@RunWith(RobolectricTestRunner.class)
public class SincronizacionDirectaTest {

    private AppDatabase db;

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
        Entorno.iniciarApp();
        db = AppDatabase.getDatabase(Entorno.app());
    }

    /**
     * Polls until the polinizacion table holds exactly n rows, because insertion is not assumed to
     * be finished when the call returns. The equality test means the table must start empty, or
     * the wait never succeeds.
     */
    private void cargar(int n) throws Exception {
        StressTestHelper.insertarRegistrosFake(Entorno.app(), n);
        Entorno.esperar("las filas falsas", () -> Entorno.filas("polinizacion") == n);
    }

    /** A short caller: a screen with the progress views SyncManager updates. */
    private static void sincronizar(String aviso) {
        // setup() takes the activity through creation and resume, so the progress bar, percent
        // label and progress layout exist before they are looked up and handed to SyncManager.
        PolinizacionListaActivity pantalla = Robolectric.buildActivity(PolinizacionListaActivity.class).setup().get();
        SyncManager.sincronizarPolinizacion(pantalla,
                (ProgressBar) pantalla.findViewById(R.id.progresoSincronizacion),
                (TextView) pantalla.findViewById(R.id.tvProgressPercent),
                (LinearLayout) pantalla.findViewById(R.id.layoutProgress));
        // The sync runs asynchronously, and its final toast is the only completion signal the test
        // waits on. The expected text tells success apart from failure.
        Entorno.esperarToast(aviso);
    }

    @Test
    public void cargaFalsaInsertaNFilasDePolinizacion() throws Exception {
        cargar(25);
        List<PolinizacionEntity> filas = Entorno.enHilo(() -> db.polinizacionDao().obtenerNoSincronizadas());
        assertEquals(25, filas.size());
        // 25 distinct uuids for 25 rows means each fake row got its own uuid.
        assertEquals(25, filas.stream().map(f -> f.uuid).distinct().count());
    }

    @Test
    public void laSincronizacionDirectaEnviaLasTresCosasYLasMarca() throws Exception {
        cargar(3);
        Entorno.enHilo(() -> {
            // Operator "102" here is what the ubicacion endpoint is later expected to receive.
            db.ubicacionDao().insert(new UbicacionEntity(4.5, -74.0, 1000L, "2026-12-16 08:00:00", "102", 6));
            JornadaEntity j = new JornadaEntity();
            j.id_jornada = "202612161026";
            j.operario = "102";
            j.fecha = "2026-12-16";
            j.producto = "ANA 5%";
            j.cantidad = 40;
            j.origen = 6;
            db.jornadaDao().insertar(j);
            return null;
        });
        sincronizar("✅ Sincronización completa");

        assertEquals(3, Entorno.servidor.registros("sync/polinizacion.php").size());
        JsonObject punto = Entorno.servidor.registros("sync/ubicacion.php").get(0);
        assertEquals("102", punto.get("operario").getAsString());
        assertEquals("202612161026", Entorno.servidor.registros("sync/polinizacion_jornada.php").get(0).get("id_jornada").getAsString());
        // Pollination rows stay in the table but are no longer unsynchronized (3 rows, 0 pending),
        // while the ubicacion and jornada_producto tables are emptied after upload.
        assertEquals(0, (int) Entorno.enHilo(() -> db.polinizacionDao().obtenerNoSincronizadas().size()));
        assertEquals(3, Entorno.filas("polinizacion"));
        assertEquals(0, Entorno.filas("ubicacion"));
        assertEquals(0, Entorno.filas("jornada_producto"));
    }

    @Test
    public void loQueElServidorRechazaOQueNoLlegaQuedaPendienteYSeAvisa() throws Exception {
        cargar(2);
        // A 500 from the pollination endpoint must leave both rows pending and produce the failure
        // toast.
        Entorno.servidor.fallar("sync/polinizacion.php", 500, "{\"success\":false}");
        sincronizar("❌ No se pudo sincronizar");
        assertEquals(2, (int) Entorno.enHilo(() -> db.polinizacionDao().obtenerNoSincronizadas().size()));

        // The server cannot be reached: nothing is sent.
        try (java.net.ServerSocket cerrado = new java.net.ServerSocket(0)) {
            // The socket takes a free port and closes when the try ends, so nothing listens on the
            // port written to the property. The second sync fails to connect instead of receiving
            // an HTTP error.
            System.setProperty("standin.puerto", String.valueOf(cerrado.getLocalPort()));
        }
        // Clears the first failure toast, which has the same text, so the next wait only matches a
        // toast from the second sync.
        ShadowToast.reset();
        sincronizar("❌ No se pudo sincronizar");
        assertEquals(2, (int) Entorno.enHilo(() -> db.polinizacionDao().obtenerNoSincronizadas().size()));
    }
}
