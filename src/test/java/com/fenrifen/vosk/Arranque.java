/*
 * Drives the app from its launcher activity the way a device would, under Robolectric with native
 * graphics, and leaves a picture and a text dump of the screen it ends on. arrancar resolves the
 * launcher through the package manager and builds it with abrir. It then keeps following each
 * intent the current screen started until none is left, typing a company code on the setup screen
 * when the codigo system property is set. After background work settles through
 * Entorno.esperarHilos, it renders the final decor view to a PNG and walks its view tree with
 * imprimirTextos.
 */
package com.fenrifen.vosk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, run by the README's start command (it is left out of the test run): on the
 * test host (the stand-in server, its hosts mapped), opens the manifest's launcher activity,
 * follows the screens it opens, draws the last one to target/arranque.png and prints the texts on
 * it. With -Dcodigo=<company code> the code is typed on the setup screen and validated.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Entorno.preparar();
        Context ctx = RuntimeEnvironment.getApplication();
        Intent lanzador = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(ctx.getPackageName());
        // resolveActivity returns null when the package declares no launcher activity, and
        // info.activityInfo would then throw a NullPointerException.
        ResolveInfo info = ctx.getPackageManager().resolveActivity(lanzador, 0);
        System.out.println("Lanzador: " + info.activityInfo.name);

        Activity pantalla = abrir(info.activityInfo.name, lanzador);
        Intent siguiente;
        // getNextStartedActivity consumes the intent it returns, so each started screen is
        // followed once; the loop ends when nothing was started or the intent has no explicit
        // component.
        while ((siguiente = shadowOf(pantalla).getNextStartedActivity()) != null
                && siguiente.getComponent() != null) {
            System.out.println("Abre: " + siguiente.getComponent().getClassName());
            pantalla = abrir(siguiente.getComponent().getClassName(), siguiente);
            String codigo = System.getProperty("codigo");
            // Without the property the setup screen is left untouched, and since it starts nothing
            // the loop normally ends on it.
            if (pantalla instanceof ConfiguracionEmpresaActivity && codigo != null) {
                // The lambda below needs an effectively final variable, and pantalla is reassigned
                // on every pass.
                Activity config = pantalla;
                Entorno.escribir(config, R.id.edtCodigoEmpresa, codigo);
                Entorno.tocar(config, R.id.btnValidarEmpresa);
                // The button is enabled again once the answer has been handled, so the next pass
                // finds whatever screen that answer started.
                Entorno.esperar("la respuesta del servidor", () -> config.findViewById(R.id.btnValidarEmpresa).isEnabled());
            }
        }
        // Queued background work must finish before drawing so that the capture shows settled
        // content rather than a half-loaded screen.
        Entorno.esperarHilos();

        View raiz = pantalla.getWindow().getDecorView();
        // The size is the one the decor view got from setup's layout; a zero width or height would
        // make createBitmap throw.
        Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagen));
        // Relative to the working directory; FileOutputStream fails if the target directory does
        // not exist.
        File png = new File("target/arranque.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            imagen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Pantalla: " + pantalla.getClass().getSimpleName() + " -> " + png.getPath());
        imprimirTextos(raiz);
    }

    @SuppressWarnings("unchecked")
    private static Activity abrir(String clase, Intent intent) throws ClassNotFoundException {
        // The cast is unchecked: the class name is only known at run time, and the cast itself
        // verifies nothing.
        Class<? extends Activity> tipo = (Class<? extends Activity>) Class.forName(clase);
        // setup takes the activity through its create-to-resume lifecycle and makes it visible, so
        // views are measured and drawable.
        return Robolectric.buildActivity(tipo, intent).setup().get();
    }

    private static void imprimirTextos(View vista) {
        // A hidden or gone view is skipped together with its whole subtree, so texts of children
        // inside invisible containers never print.
        if (vista.getVisibility() != View.VISIBLE) {
            return;
        }
        if (vista instanceof TextView) {
            TextView tv = (TextView) vista;
            // Empty text falls back to the hint in parentheses; a view with neither text nor hint
            // prints "(null)" because concatenation turns the null hint into that word.
            String texto = tv.getText().length() > 0 ? tv.getText().toString() : "(" + tv.getHint() + ")";
            System.out.println("  [" + vista.getClass().getSimpleName() + "] " + texto);
        }
        // This is a separate check from the TextView one, and children are visited depth-first in
        // their index order.
        if (vista instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) vista;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                imprimirTextos(grupo.getChildAt(i));
            }
        }
    }
}
