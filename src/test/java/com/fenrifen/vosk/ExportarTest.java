/*
 * Checks the menu's export button end to end. After the app is set up against the test server, one
 * tap must leave exactly one zip in the app's external downloads backup folder, and the zip's
 * first entry must be a SQLite database. The same tap must also offer the file through a share
 * chooser. The test reads the entry's header bytes, then takes the chooser intent the menu started
 * and checks the send intent wrapped inside it.
 */
package com.fenrifen.vosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The menu's database export. */
@RunWith(RobolectricTestRunner.class)
public class ExportarTest {

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
    }

    @Test
    public void exportaUnZipConLaBaseYLoOfreceParaCompartir() throws Exception {
        MenuActivity menu = Entorno.iniciarApp();
        // Activities the menu started earlier are dropped, so the getNextStartedActivity call
        // below returns the chooser that the export opened.
        shadowOf(menu).clearNextStartedActivities();
        Entorno.tocar(menu, R.id.btnExportarBD);
        Entorno.esperarToast("✅ Respaldo completo creado");

        File carpeta = new File(menu.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "FenriFen_Backups");
        File[] archivos = carpeta.listFiles();
        // One file and nothing else in the folder, and its name must follow the backup pattern
        // with a zip extension.
        assertEquals(1, archivos.length);
        assertTrue(archivos[0].getName().matches("FenriFen_Backup_.*\\.zip"));
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(archivos[0]))) {
            ZipEntry entrada = zip.getNextEntry();
            assertTrue(entrada.getName().matches("fenrifen_.*\\.db"));
            // A SQLite database file begins with the 15 ASCII bytes "SQLite format 3". Reading
            // them from the entry proves the zipped file is a real database and not just a file
            // with a .db name.
            byte[] cabecera = new byte[15];
            assertEquals(15, zip.readNBytes(cabecera, 0, 15));
            assertEquals("SQLite format 3", new String(cabecera, "US-ASCII"));
        }

        Intent selector = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        Intent envio = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        Uri uri = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority must be the app's FileProvider so the receiving app can resolve the
        // content uri, and the read-grant flag lets it open the file without a permission of its
        // own.
        assertEquals("com.fenrifen.vosk.fileprovider", uri.getAuthority());
        assertTrue((envio.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
