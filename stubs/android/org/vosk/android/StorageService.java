/*
 * Stand-in for org.vosk.android.StorageService from com.alphacephei:vosk-android (not served
 * here). unpack copies the asset folder, when the app ships one, into
 * getExternalFilesDir(null)/<targetPath>/<sourcePath> on a background thread, then hands back a
 * Model for that folder, or the IOException, on the main thread.
 */
package org.vosk.android;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import org.vosk.Model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageService {

    public interface Callback<R> {
        void onComplete(R result);
    }

    public static void unpack(Context context, String sourcePath, String targetPath,
                              Callback<Model> complete, Callback<IOException> error) {
        Context app = context.getApplicationContext();
        Handler principal = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                File destino = new File(new File(app.getExternalFilesDir(null), targetPath), sourcePath);
                copiar(app.getAssets(), sourcePath, destino);
                if (!destino.isDirectory() && !destino.mkdirs()) {
                    throw new IOException("Cannot create " + destino);
                }
                Model model = new Model(destino.getAbsolutePath());
                principal.post(() -> complete.onComplete(model));
            } catch (IOException e) {
                principal.post(() -> error.onComplete(e));
            }
        }).start();
    }

    // Copies an asset folder, or a single asset file, recursively.
    private static void copiar(AssetManager assets, String ruta, File destino) throws IOException {
        String[] hijos = assets.list(ruta);
        if (hijos != null && hijos.length > 0) {
            if (!destino.isDirectory() && !destino.mkdirs()) {
                throw new IOException("Cannot create " + destino);
            }
            for (String hijo : hijos) {
                copiar(assets, ruta + "/" + hijo, new File(destino, hijo));
            }
            return;
        }
        InputStream in;
        try {
            in = assets.open(ruta);
        } catch (IOException noHayAsset) {
            return;
        }
        try (InputStream entrada = in; OutputStream salida = new FileOutputStream(destino)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = entrada.read(buffer)) > 0) {
                salida.write(buffer, 0, n);
            }
        }
    }
}
