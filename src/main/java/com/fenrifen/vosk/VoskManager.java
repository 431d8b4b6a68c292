/*
 * Unpacks the "model-es-es" asset into the app's "model" storage folder with the Vosk
 * StorageService and keeps the resulting Model in one static field shared across the process.
 * inicializar calls onSuccess at once when a model is already held, otherwise after unpacking;
 * getModel and estaCargado read that same field.
 */
package com.fenrifen.vosk;

import android.content.Context;
import android.util.Log;

import org.vosk.Model;
import org.vosk.android.StorageService;

public class VoskManager {

    private static Model modeloVosk;

    public static void inicializar(
            Context ctx,
            Runnable onSuccess,
            Runnable onError
    ) {

        if (modeloVosk != null) {
            Log.d("VoskManager", "Modelo ya cargado");
            onSuccess.run();
            return;
        }

        Log.d("VoskManager", "Cargando modelo Vosk...");

        StorageService.unpack(
                ctx,
                "model-es-es",
                "model",
                model -> {

                    // Two calls made before either unpack finishes both unpack; the first model is
                    // kept, later ones are closed, and every caller still gets onSuccess.
                    if (modeloVosk != null) {
                        model.close();
                    } else {
                        modeloVosk = model;
                    }

                    Log.d(
                            "VoskManager",
                            "✅ Modelo cargado correctamente"
                    );

                    onSuccess.run();
                },
                exception -> {

                    Log.e(
                            "VoskManager",
                            "❌ Error cargando modelo: "
                                    + exception.getMessage()
                    );

                    // The field stays null, so a later inicializar call tries the unpack again.
                    onError.run();
                }
        );
    }

    public static Model getModel() {
        return modeloVosk;
    }

    public static boolean estaCargado() {
        return modeloVosk != null;
    }
}
