/*
 * Stand-in for org.vosk.Model from com.alphacephei:vosk-android, which no registry here serves
 * (the desktop vosk jar carries an x86-64 library only, and no speech model can be had). It only
 * names the folder the model was unpacked to; no model is loaded.
 */
package org.vosk;

import java.io.File;
import java.io.IOException;

public class Model {

    private final String ruta;

    public Model(String ruta) throws IOException {
        if (!new File(ruta).isDirectory()) {
            throw new IOException("No model folder at " + ruta);
        }
        this.ruta = ruta;
    }

    /** Nothing native is held, so there is nothing to free. */
    public void close() {
    }

    @Override
    public String toString() {
        return "Model(" + ruta + ")";
    }
}
