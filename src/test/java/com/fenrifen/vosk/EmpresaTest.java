package com.fenrifen.vosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Company setup: the app's start until a company is stored. */
@RunWith(RobolectricTestRunner.class)
public class EmpresaTest {

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
    }

    @Test
    public void unCodigoConocidoGuardaLaEmpresaYAbreElMenu() {
        Entorno.iniciarApp();
        assertTrue(EmpresaConfig.estaConfigurada(Entorno.app()));
        assertEquals("Palmas del Llano", EmpresaConfig.getEmpresaNombre(Entorno.app()));
        assertEquals("http://127.0.0.1:" + Entorno.servidor.puerto() + "/palmasllano/api/",
                EmpresaConfig.obtenerApiUrl(Entorno.app()));
    }

    @Test
    public void codigoVacioYCodigoDesconocidoDanSuMensaje() {
        ConfiguracionEmpresaActivity config = Robolectric.buildActivity(ConfiguracionEmpresaActivity.class).setup().get();
        // Spaces only count as an empty code, so the code is trimmed before the empty check.
        Entorno.escribir(config, R.id.edtCodigoEmpresa, "   ");
        Entorno.tocar(config, R.id.btnValidarEmpresa);
        Entorno.esperarToast("Ingrese el código de empresa");

        Entorno.escribir(config, R.id.edtCodigoEmpresa, "NOEXISTE");
        Entorno.tocar(config, R.id.btnValidarEmpresa);
        Entorno.esperarToast("El código NOEXISTE no corresponde a ninguna empresa");
        // Waiting for the button to be enabled again ensures the server answer was fully handled
        // before the checks that nothing was stored.
        Entorno.esperar("el botón activo otra vez", () -> config.findViewById(R.id.btnValidarEmpresa).isEnabled());
        assertFalse(EmpresaConfig.estaConfigurada(Entorno.app()));
        // Null means the failed validation started no other screen.
        assertNull(shadowOf(config).getNextStartedActivity());
    }

    @Test
    public void sinServidorAvisaDelError() {
        // The server is shut down and its field cleared, so validation reaches no listener on its
        // port.
        Entorno.servidor.detener();
        Entorno.servidor = null;
        ConfiguracionEmpresaActivity config = Robolectric.buildActivity(ConfiguracionEmpresaActivity.class).setup().get();
        Entorno.escribir(config, R.id.edtCodigoEmpresa, Entorno.CODIGO_EMPRESA);
        Entorno.tocar(config, R.id.btnValidarEmpresa);
        Entorno.esperarToast("Error conectando con el servidor");
        assertFalse(EmpresaConfig.estaConfigurada(Entorno.app()));
    }
}
