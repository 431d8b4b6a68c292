/*
 * Exercises pollination entered by voice, with a fake microphone that delivers zero-filled audio
 * in real time through ShadowAudioRecord. The dialogue test waits for each spoken question on the
 * TextToSpeech shadow and answers with a TEXTO_RECONOCIDO broadcast, standing in for the
 * recognizer. It walks through rejected operator codes, a GPS fix, saving, pausing, restarting and
 * a correction. The service tests start recognition directly and count microphone reads. They
 * check that reading begins, that it stops when the core service stops, and that it never starts
 * without microphone permission.
 */
package com.fenrifen.vosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TableLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/** Pollination by voice and the recognition service behind it. */
@RunWith(RobolectricTestRunner.class)
public class VozTest {

    // The phone's microphone: silence, at the pace a real one delivers it.
    private final AtomicInteger lecturas = new AtomicInteger();

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
        // es-US is registered as available on the TextToSpeech shadow, so asking for that language
        // does not report it as missing.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("es", "US"));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] datos, int inicio, int tamano, boolean bloqueante) {
                lecturas.incrementAndGet();
                try {
                    // Sleeps tamano / 32 milliseconds: 4096 bytes wait 128 ms, the length of that
                    // much 16-bit audio at 16,000 samples per second.
                    Thread.sleep(tamano / 32);
                } catch (InterruptedException e) {
                    // An interrupted read returns 0 bytes, so a read loop that is being stopped
                    // gets no data.
                    return 0;
                }
                // Zeros are below the stub Recognizer's silence threshold, so every chunk ends an
                // utterance with empty text. Words reach the app only through the broadcasts sent
                // by responder.
                java.util.Arrays.fill(datos, inicio, inicio + tamano, (byte) 0);
                return tamano;
            }
        });
    }

    /** Waits for the question, then answers it as the recognizer's broadcast does. */
    private static void responder(String pregunta, String respuesta) {
        // Each poll idles the main looper for 250 ms so queued speech and handlers run. It
        // succeeds once the question was the last text spoken and
        // ReconocimientoControl.debeReconocer is set, meaning the app is listening for the answer.
        Entorno.esperar("la pregunta \"" + pregunta + "\"", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            return ReconocimientoControl.debeReconocer && pregunta.equals(shadowOf(tts).getLastSpokenText());
        });
        // setPackage limits the broadcast to the app's own package, where the receiver expects the
        // text under "textoReconocido".
        Entorno.app().sendBroadcast(new Intent("com.fenrifen.vosk.TEXTO_RECONOCIDO")
                .setPackage(Entorno.app().getPackageName())
                .putExtra("textoReconocido", respuesta));
        Entorno.esperar("la respuesta", () -> true);
    }

    @Test
    public void lasRespuestasHabladasTerminanEnUnaPolinizacionGuardada() throws Exception {
        MenuActivity menu = Entorno.iniciarApp();
        PolinizacionRegistroActivity voz = Entorno.abrirRegistro(menu, R.id.btnPolinizacion, MenuPolinizacionActivity.class,
                R.id.btnPolinizacion, PolinizacionRegistroActivity.class);
        // Opening the voice form starts ReconocimientoService, which must exist before the speech
        // engine's init callback is fired by hand.
        Entorno.esperar("el reconocimiento", () -> Entorno.servicio(ReconocimientoService.class) != null);
        // The phone's speech engine connects.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        responder("¿Cuál es la plantación?", "la esperanza");
        // Spoken number words are not taken as an operator code. "999" is understood but refused
        // for pollination, and only "102" moves the dialogue on.
        responder("¿Cuál es tu código de operario?", "novecientos noventa y nueve");
        responder("No entendí el código del operario. Repítelo por favor.", "999");
        responder("El código 999 no está autorizado para polinización. Repítelo por favor.", "102");
        // The form's GPS runs with the voice: its first fix gives the record its point.
        Entorno.esperar("el GPS del formulario", () -> Entorno.servicio(UbicacionService.class) != null);
        // The GPS fix, with 5 m accuracy, is given only after the form's location service has
        // started, so the saved record picks up this point.
        Entorno.fijarGps(Entorno.LATITUD, Entorno.LONGITUD, 5f);
        // The spoken answers are normalized: "l 01" is stored as "L-01", "doce" as "12", "veinte y
        // uno" as "21", and "la esperanza" as plantacion "3".
        responder("¿Cuál es el lote?", "l 01");
        responder("¿Cuál es la línea de entrada?", "doce");
        responder("¿Cuál es tu línea de salida?", "veinte y uno");
        responder("¿Registra las flores?", "inicial cinco repaso cuatro");
        // The flower counts are read back as "inicial 5 repaso 4", and "confirmar" saves the
        // record.
        responder("inicial 5 repaso 4", "confirmar");

        Entorno.esperar("la polinización guardada", () -> Entorno.filas("polinizacion") == 1);
        PolinizacionEntity p = Entorno.enHilo(() -> AppDatabase.getDatabase(Entorno.app()).polinizacionDao().obtenerNoSincronizadas()).get(0);
        assertEquals("3", p.plantacion);
        assertEquals("102", p.operario);
        assertEquals("L-01", p.lote);
        assertEquals("12", p.entrada);
        assertEquals("21", p.salida);
        assertEquals("5", p.valor1);
        assertEquals("4", p.valor2);
        // No tercera value was spoken, so valor3 stays null.
        assertNull(p.valor3);
        assertEquals(Entorno.LATITUD, p.latitud, 1e-4);
        TableLayout tabla = voz.findViewById(R.id.tablaLabores);
        Entorno.esperar("la fila en la tabla", () -> tabla.getChildCount() == 2);
        // After a save the dialogue says "Siguiente palma", and "pausa" is answered there.
        responder("Siguiente palma", "pausa");
        Entorno.esperar("la pausa", () -> "Reconocimiento pausado. Di 'reiniciar' para continuar."
                .equals(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText()));
        // The pause keeps listening, so "reiniciar" takes the questions up again.
        responder("Reconocimiento pausado. Di 'reiniciar' para continuar.", "reiniciar");
        responder("¿Registra las flores?", "inicial seis");
        // A count of one, two or three said as a word after its label is the count.
        responder("inicial 6", "corregir");
        // The correction replaces both counts, so "inicial uno repaso dos" is read back as
        // "inicial 1 repaso 2".
        responder("Repite solo lo que quieras corregir: inicial, repaso o tercera.", "inicial uno repaso dos");
        Entorno.esperar("las flores dictadas", () -> "inicial 1 repaso 2"
                .equals(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText()));
    }

    @Test
    public void elServicioCargaElModeloLeeElMicrofonoYSeDetieneConElNucleo() {
        // Starting the core service in mode "voz" with origen 6 is expected to bring up
        // ReconocimientoService on its own.
        Entorno.app().startForegroundService(new Intent(Entorno.app(), CoreForegroundService.class)
                .putExtra("modo", "voz").putExtra("origen", 6));
        // At least three reads shows that the microphone is read repeatedly, not just once, after
        // the model has loaded.
        Entorno.esperar("el modelo cargado y el micrófono leído", () -> VoskManager.estaCargado() && lecturas.get() >= 3);
        ReconocimientoService servicio = Entorno.servicio(ReconocimientoService.class);
        assertNotNull(servicio);
        assertNotNull(shadowOf(servicio).getLastForegroundNotification());

        Entorno.app().stopService(new Intent(Entorno.app(), CoreForegroundService.class));
        Entorno.esperar("el reconocimiento detenido", () -> Entorno.servicio(ReconocimientoService.class) == null);
        // Snapshot of the read count taken once recognition has stopped.
        int hechas = lecturas.get();
        // "Thread-" is the default prefix Java gives unnamed threads. Waiting until none is alive
        // lets at most the read already in progress finish, which is why one extra read is
        // allowed.
        Entorno.esperar("el bucle terminado", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(h -> h.isAlive() && h.getName().startsWith("Thread-")));
        assertTrue(lecturas.get() <= hechas + 1);
    }

    @Test
    public void sinPermisoDeMicrofonoElServicioSeDetiene() {
        // With RECORD_AUDIO denied, the model still loads, but the service stops itself and the
        // microphone is never read.
        shadowOf(Entorno.app()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Entorno.app().startForegroundService(new Intent(Entorno.app(), ReconocimientoService.class));
        Entorno.esperar("el modelo cargado", VoskManager::estaCargado);
        Entorno.esperar("el servicio detenido", () -> Entorno.servicio(ReconocimientoService.class) == null);
        assertEquals(0, lecturas.get());
    }
}
