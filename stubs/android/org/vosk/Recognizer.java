/*
 * Stand-in for org.vosk.Recognizer from com.alphacephei:vosk-android (not served here). Speech
 * recognition is not rebuilt: it takes the 16-bit audio it is given and hears no words. A chunk
 * of silence ends the current utterance, as Vosk's endpointing does, and every result is empty:
 * {"partial":""} while audio goes on and {"text":""} when an utterance ends.
 */
package org.vosk;

public class Recognizer {

    // Peak sample below which a chunk counts as silence.
    private static final int UMBRAL_SILENCIO = 500;

    public Recognizer(Model model, float sampleRate) {
        if (model == null) {
            throw new IllegalArgumentException("model");
        }
    }

    /**
     * Returns true when the chunk is silent, which ends the utterance.
     */
    public boolean acceptWaveForm(byte[] data, int len) {
        for (int i = 0; i + 1 < len; i += 2) {
            int muestra = (short) ((data[i + 1] << 8) | (data[i] & 0xff));
            if (Math.abs(muestra) >= UMBRAL_SILENCIO) {
                return false;
            }
        }
        return true;
    }

    public String getResult() {
        return "{\"text\":\"\"}";
    }

    public String getPartialResult() {
        return "{\"partial\":\"\"}";
    }

    public void close() {
    }
}
