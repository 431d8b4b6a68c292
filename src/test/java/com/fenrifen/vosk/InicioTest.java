/*
 * Checks that the launcher screen, created while no company is configured, immediately starts the
 * company setup screen.
 */
package com.fenrifen.vosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    @Test
    public void sinEmpresaElLanzadorAbreLaConfiguracion() {
        // Entorno.preparar is not called and only create runs, so the redirect must already have
        // been started during onCreate.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).create().get();
        Intent siguiente = shadowOf(menu).getNextStartedActivity();
        assertNotNull(siguiente);
        assertEquals(ConfiguracionEmpresaActivity.class.getName(), siguiente.getComponent().getClassName());
    }
}
