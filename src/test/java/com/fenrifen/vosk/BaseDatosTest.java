/*
 * Checks the DAOs against the real AppDatabase schema inside Robolectric. Writes and blocking
 * reads run through Entorno.enHilo, while LiveData queries are read through valor, which observes
 * and waits until a non-null value arrives. Each test seeds rows with the small builders at the
 * end (lote, severidad, activo). It then asserts ordering, filtering, replacement on a repeated
 * id, and deletion. preparar runs Entorno.preparar before taking the database, so every test
 * starts from that setup.
 */
package com.fenrifen.vosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.lifecycle.LiveData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The DAOs written for this build, against the real database schema. */
@RunWith(RobolectricTestRunner.class)
public class BaseDatosTest {

    /**
     * Taken from AppDatabase.getDatabase in preparar and used by every DAO call within the test.
     */
    private AppDatabase db;

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
        db = AppDatabase.getDatabase(Entorno.app());
    }

    /**
     * Returns the first non-null value the LiveData delivers; an empty list counts as a value, so
     * an empty query result returns as soon as it is emitted.
     */
    private static <T> T valor(LiveData<T> live) {
        AtomicReference<T> ref = new AtomicReference<>();
        // The observer is attached on the test thread, so query results are delivered to it while
        // Entorno.esperar waits.
        live.observeForever(ref::set);
        Entorno.esperar("la consulta", () -> ref.get() != null);
        return ref.get();
    }

    @Test
    public void ubicacionesPendientesSeMarcanYSeBorran() throws Exception {
        // Entorno.enHilo takes a value-returning task, which is why ubicaciones is declared to
        // return Void.
        Entorno.enHilo(() -> ubicaciones(db.ubicacionDao()));
    }

    private static Void ubicaciones(UbicacionDao dao) {
        // The two points are inserted newest first, so the oldest-first order of the pending query
        // is visible.
        dao.insert(new UbicacionEntity(4.2, -73.1, 2000L, "2026-12-16 08:00:02", "103", 7));
        dao.insert(new UbicacionEntity(4.1, -73.0, 1000L, "2026-12-16 08:00:01", "103", 7));

        List<UbicacionEntity> pendientes = dao.obtenerNoSincronizadas();
        assertEquals(2, pendientes.size());
        // Oldest first, each with the uuid it was stored with.
        assertEquals(1000L, pendientes.get(0).timestamp);
        assertEquals("103", pendientes.get(0).operario);
        // The batch query caps its result at the given size: one row here out of two pending.
        assertEquals(1, dao.obtenerLoteNoSincronizado(1).size());

        UbicacionEntity primera = pendientes.get(0);
        // Only the oldest point (timestamp 1000) gets a uuid and is marked synced, leaving the
        // 2000 point as the single pending row.
        dao.actualizarUuid(primera.id, "uuid-fijo");
        dao.marcarComoSincronizado(primera.id);
        List<UbicacionEntity> quedan = dao.obtenerNoSincronizadas();
        assertEquals(1, quedan.size());
        assertEquals(2000L, quedan.get(0).timestamp);

        // Deleting the synced rows removes just the 1000 point, so one row remains in total.
        dao.eliminarSincronizadas();
        assertEquals(1, dao.getAllLocations().size());
        // The list variant marks several ids at once; after it nothing is pending, and
        // eliminarPorId then empties the table.
        dao.marcarComoSincronizados(Arrays.asList(quedan.get(0).id));
        assertEquals(0, dao.obtenerNoSincronizadas().size());
        dao.eliminarPorId(quedan.get(0).id);
        assertEquals(0, dao.getAllLocations().size());
        return null;
    }

    @Test
    public void catalogosDePlantacionesYTrampasPorNombre() throws Exception {
        // Ids 1 to 3 across two plantations; lote derives lote_id as id * 10.
        List<PlantacionLoteEntity> lotes = new ArrayList<>();
        lotes.add(lote(1, 3, "La Esperanza", "L-02"));
        lotes.add(lote(2, 3, "La Esperanza", "L-01"));
        lotes.add(lote(3, 5, "El Palmar", "P-07"));
        Entorno.enHilo(() -> {
            db.plantacionLoteDao().insertar(lotes);
            // The same id again replaces the row.
            db.plantacionLoteDao().insertar(Arrays.asList(lote(3, 5, "El Palmar", "P-08")));
            return null;
        });

        // Lot names come back sorted, L-01 before L-02 despite insertion order, and El Palmar
        // yields only P-08 because id 3 was replaced rather than added.
        assertEquals(Arrays.asList("L-01", "L-02"), valor(db.plantacionLoteDao().obtenerLotes("La Esperanza")));
        assertEquals(Arrays.asList("P-08"), valor(db.plantacionLoteDao().obtenerLotes("El Palmar")));
        // One entry per plantation: two distinct names, with El Palmar (id 5) sorting before La
        // Esperanza.
        List<PlantacionSimple> plantaciones = valor(db.plantacionLoteDao().obtenerPlantacionesFull());
        assertEquals(2, plantaciones.size());
        assertEquals("El Palmar", plantaciones.get(0).plantacion_nombre);
        assertEquals(5, plantaciones.get(0).plantacion_id);
        // The blocking list still has three rows, confirming that the replacement did not add one.
        assertEquals(3, (int) Entorno.enHilo(() -> db.plantacionLoteDao().obtenerTodos().size()));

        PlantacionTrampaEntity t = new PlantacionTrampaEntity();
        t.id = 1;
        t.plantacion_id = 5;
        t.plantacion_nombre = "El Palmar";
        t.trampa_id = 501;
        t.trampa_nombre = "T-50";
        Entorno.enHilo(() -> {
            db.plantacionTrampaDao().insertar(Arrays.asList(t));
            return null;
        });
        assertEquals(Arrays.asList("T-50"), valor(db.plantacionTrampaDao().obtenerTrampas("El Palmar")));
        // A plantation with no traps gives an empty list, which valor accepts because it is not
        // null.
        assertEquals(0, valor(db.plantacionTrampaDao().obtenerTrampas("La Esperanza")).size());
        assertEquals(5, valor(db.plantacionTrampaDao().obtenerPlantacionesFull()).get(0).plantacion_id);
    }

    @Test
    public void severidadesActivasEnSuOrdenYPlagasPorNombre() throws Exception {
        Entorno.enHilo(() -> {
            // Disease 1 gets two active grades inserted out of order plus one with status N;
            // disease 2 gets one grade.
            db.apiSeveridadDao().insertar(Arrays.asList(
                    severidad(12, 1, "Grado 2", 2, "Y"),
                    severidad(11, 1, "Grado 1", 1, "Y"),
                    severidad(13, 1, "Retirado", 3, "N"),
                    severidad(21, 2, "Otra", 1, "Y")));
            return null;
        });
        // Only status Y grades of disease 1 are returned, ordered by orden, so Grado 1 (orden 1)
        // comes first and id 13 is left out.
        List<ApiSeveridadEntity> grados = valor(db.apiSeveridadDao().obtenerPorEnfermedad(1));
        assertEquals(2, grados.size());
        assertEquals("Grado 1", grados.get(0).nombre);
        // The count and the direct list ignore status and disease, so all four rows appear.
        assertEquals(4, (int) Entorno.enHilo(() -> db.apiSeveridadDao().contar()));
        assertEquals(4, (int) Entorno.enHilo(() -> db.apiSeveridadDao().obtenerTodasDirecto().size()));

        ApiPlagaEntity b = new ApiPlagaEntity();
        b.id = 2;
        b.plaga_completa = "B - Segunda";
        ApiPlagaEntity a = new ApiPlagaEntity();
        a.id = 1;
        a.plaga_completa = "A - Primera";
        Entorno.enHilo(() -> {
            // The rows are inserted B before A, so the first result being A shows that
            // obtenerPlaga sorts by plaga_completa.
            db.apiplagaDao().insertar(Arrays.asList(b, a));
            return null;
        });
        assertEquals("A - Primera", valor(db.apiplagaDao().obtenerPlaga()).get(0).plaga_completa);
    }

    @Test
    public void activosPorCategoriaYPlantacion() throws Exception {
        ApiListActivosDao dao = db.apiListActivosDao();
        Entorno.enHilo(() -> {
            dao.insertar(Arrays.asList(
                    activo(1, "Tractor", "MAQUINARIA", 3, "DISPONIBLE"),
                    activo(2, "Rastra", "EQUIPO", 3, "DISPONIBLE"),
                    activo(3, "Zorra", "EQUIPO", null, "MANTENIMIENTO")));
            return null;
        });

        // Plantation 3 plus category EQUIPO matches only Rastra; Zorra is EQUIPO but has a null
        // plantation.
        List<ApiListActivosEntity> equipos = valor(dao.obtenerPorPlantacionYCategoria(3, "EQUIPO"));
        assertEquals(1, equipos.size());
        assertEquals("Rastra", equipos.get(0).nombre);
        // Two of the three rows are returned; Zorra, the only one in MANTENIMIENTO and without a
        // plantation, is left out.
        assertEquals(2, valor(dao.obtenerImplementosDisponibles()).size());
        Entorno.enHilo(() -> {
            // These are blocking calls, so they and their assertions run through enHilo. Only one
            // row comes back even though two rows have plantation 3, so this query filters on more
            // than the plantation.
            assertEquals(1, dao.obtenerActivosPorPlantacionDirecto(3).size());
            // A null plantation reads back as null through the Integer field, and an unknown id
            // returns null rather than throwing.
            assertNull(dao.obtenerPorId(3).plantacion);
            assertNull(dao.obtenerPorId(99));
            assertEquals(3, dao.contarActivos());
            dao.eliminarTodos();
            assertEquals(0, dao.obtenerTodosDirecto().size());
            return null;
        });
    }

    @Test
    public void obtenerTodasEntregaCadaFila() throws Exception {
        // Each entity type gets two default-built rows, so obtenerTodas must return both.
        Entorno.enHilo(() -> {
            for (int i = 0; i < 2; i++) {
                db.cosechaDao().insertar(new CosechaEntity());
                db.plagaDao().insertar(new PlagaEntity());
                db.ablacionDao().insertar(new AblacionEntity());
                db.enfermedadDao().insertar(new EnfermedadEntity());
            }
            return null;
        });
        assertEquals(2, valor(db.cosechaDao().obtenerTodas()).size());
        assertEquals(2, valor(db.plagaDao().obtenerTodas()).size());
        assertEquals(2, valor(db.ablacionDao().obtenerTodas()).size());
        assertEquals(2, valor(db.enfermedadDao().obtenerTodas()).size());
    }

    /**
     * lote_id is derived from id, for example id 3 gives 30, so each row has a distinct lot id.
     */
    private static PlantacionLoteEntity lote(int id, int plantacionId, String plantacion, String lote) {
        PlantacionLoteEntity e = new PlantacionLoteEntity();
        e.id = id;
        e.plantacion_id = plantacionId;
        e.plantacion_nombre = plantacion;
        e.lote_id = id * 10;
        e.lote_nombre = lote;
        return e;
    }

    private static ApiSeveridadEntity severidad(int id, int enfermedad, String nombre, int orden, String status) {
        ApiSeveridadEntity e = new ApiSeveridadEntity();
        e.id = id;
        e.enfermedad_id = enfermedad;
        e.nombre = nombre;
        e.orden = orden;
        e.status = status;
        return e;
    }

    private static ApiListActivosEntity activo(int id, String nombre, String categoria, Integer plantacion, String estado) {
        ApiListActivosEntity e = new ApiListActivosEntity();
        e.id = id;
        e.nombre = nombre;
        e.categoria = categoria;
        e.plantacion = plantacion;
        e.estado = estado;
        // Status is fixed at Y, so the asset tests vary only category, plantation and estado.
        e.status = "Y";
        return e;
    }
}
