/*
 * Robolectric tests for the update check that the menu starts. Each test prepares the shared
 * Entorno, publishes a newer version through Entorno's server when the test needs one, starts the
 * app and waits for the dialogs it shows. The signature tests set the signers of the installed
 * package. AnalizadorApk, registered as a shadow, reads the signers of the downloaded file.
 * Whether the two sets of signers match decides whether the installer is launched or the file is
 * rejected and deleted.
 */
package com.fenrifen.vosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The update check from the menu: version.json, the download and the check of the file. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalizadorApk.class)
public class ActualizacionTest {

    /**
     * Signed APK served as the download. The first test also reads its signers, so that the
     * installed app can be given the same ones.
     */
    private static final String APK = "target/standin/mi-cultivo.apk";

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
    }

    /** The installed app carries these signers, as a phone reports them. */
    private static void firmadaCon(Signature[] firmas) {
        shadowOf(Entorno.app().getPackageManager())
                .getInternalMutablePackageInfo(Entorno.app().getPackageName()).signatures = firmas;
    }

    /**
     * Shared first half of the update tests. It waits for the new-version dialog and checks its
     * text. It then clears the activities started so far, so that only those started after the
     * click are seen, and presses the positive button.
     */
    private static MenuActivity menuConVersionNueva() {
        Entorno.servidor.publicarVersion(2);
        MenuActivity menu = Entorno.iniciarApp();
        Entorno.esperar("el aviso de la versión nueva", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Nueva versión disponible".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("MI CULTIVO 1.1\n\nMejoras en la sincronización.", shadowOf(aviso).getMessage().toString());
        shadowOf(menu).clearNextStartedActivities();
        aviso.getButton(Dialog.BUTTON_POSITIVE).performClick();
        return menu;
    }

    @Test
    public void unaVersionNuevaSeDescargaSeCompruebaYSeInstala() {
        // Exactly one signer is expected. The installed app is then given that same signer, so the
        // downloaded file matches it.
        Signature[] firmas = AnalizadorApk.firmantes(APK);
        assertEquals(1, firmas.length);
        firmadaCon(firmas);

        MenuActivity menu = menuConVersionNueva();
        Entorno.esperar("el instalador", () -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent instalar = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, instalar.getAction());
        assertEquals("application/vnd.android.package-archive", instalar.getType());
        assertEquals("com.fenrifen.vosk.fileprovider", instalar.getData().getAuthority());
        // The download must be complete: its length equals the length of the source APK.
        File apk = new File(menu.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Fenrifen_update.apk");
        assertEquals(new File(APK).length(), apk.length());
    }

    @Test
    public void unArchivoDeOtroFirmanteSeRechazaYSeBorra() {
        // A signer different from the download's, so the check must fail.
        firmadaCon(new Signature[]{new Signature("3082010a0282010100")});
        MenuActivity menu = menuConVersionNueva();
        Entorno.esperar("el error", () -> "Error".contentEquals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals("No se pudo descargar la actualización.\n\nEl archivo descargado no corresponde a MI CULTIVO.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the rejection, the downloaded file must no longer be on disk.
        assertFalse(new File(menu.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Fenrifen_update.apk").exists());
    }

    @Test
    public void laMismaVersionNoOfreceNada() throws Exception {
        Entorno.iniciarApp();
        // The check runs on its own thread; it has answered once that thread has ended.
        Entorno.esperarHilos();
        AlertDialog ultimo = ShadowAlertDialog.getLatestAlertDialog();
        // Passes both when no dialog was shown and when the last dialog was some other one.
        assertTrue(ultimo == null || !"Nueva versión disponible".contentEquals(shadowOf(ultimo).getTitle()));
    }
}
