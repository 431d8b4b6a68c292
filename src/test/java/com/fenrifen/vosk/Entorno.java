package com.fenrifen.vosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import servidor.ServidorEmpresa;

/**
 * The host around the app in the tests: the stand-in server on a free port, the app's fixed
 * https hosts mapped to it, a phone with network, GPS and the permissions granted, and the
 * services that the app starts run as Android would run them.
 */
final class Entorno {

    static final String CODIGO_EMPRESA = "PALMAS01";
    static final double LATITUD = 4.1512345;
    static final double LONGITUD = -73.6354321;

    static ServidorEmpresa servidor;
    private static final Map<String, ServiceController<? extends Service>> servicios = new LinkedHashMap<>();
    private static int arranques = 0;

    private Entorno() {}

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh phone: run before each test. */
    static void preparar() throws Exception {
        // What the previous test left running ends first: its services, then the app's worker
        // threads and what they post, which would otherwise open this test's database with the
        // old context.
        for (ServiceController<? extends Service> c : servicios.values()) {
            c.destroy();
        }
        servicios.clear();
        esperarHilos();
        if (servidor == null) {
            servidor = new ServidorEmpresa(0, Paths.get("stubs/server/datos.json"));
        }
        servidor.reiniciar();
        // The installed version is current unless a test publishes a newer one.
        servidor.publicarVersion(1);
        System.setProperty("standin.puerto", String.valueOf(servidor.puerto()));
        mapearHosts();

        // Nothing is kept from the previous test's app: its database and loaded model go.
        Field bd = AppDatabase.class.getDeclaredField("instancia");
        bd.setAccessible(true);
        AppDatabase anterior = (AppDatabase) bd.get(null);
        if (anterior != null) {
            esperarBd();
            anterior.close();
            bd.set(null, null);
        }
        Field modelo = VoskManager.class.getDeclaredField("modeloVosk");
        modelo.setAccessible(true);
        modelo.set(null, null);
        // FileProvider keeps the folders it resolved, and each test's app has its own.
        Field rutas = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        rutas.setAccessible(true);
        ((Map<?, ?>) rutas.get(null)).clear();

        Application app = app();
        shadowOf(app).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.POST_NOTIFICATIONS);
        conRed(true);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** With a validated internet connection, or with none at all. */
    static void conRed(boolean red) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        if (red) {
            if (cm.getActiveNetworkInfo() == null) {
                shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            }
            shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } else {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
    }

    /**
     * https://<host>.example/<path> goes to http://127.0.0.1:<stand-in>/<host>.example/<path>:
     * the hosts the app names are pointed at this machine. Nothing else is reachable.
     */
    private static void mapearHosts() {
        if (System.getProperty("standin.hosts") != null) {
            return;
        }
        URL.setURLStreamHandlerFactory(protocolo -> !"https".equals(protocolo) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                if (!u.getHost().endsWith(".example")) {
                    throw new IOException("Sin red fuera de este equipo: " + u);
                }
                int puerto = Integer.parseInt(System.getProperty("standin.puerto"));
                return new URL("http", "127.0.0.1", puerto, "/" + u.getHost() + u.getFile()).openConnection();
            }
        });
        System.setProperty("standin.hosts", "si");
    }

    /** Runs the main looper, and the services the app started, until the condition holds. */
    static void esperar(String que, BooleanSupplier condicion) {
        esperar(que, condicion, () -> "");
    }

    private static void esperar(String que, BooleanSupplier condicion, java.util.function.Supplier<String> detalle) {
        long limite = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(20);
        while (true) {
            // The phone's clock moves on as the wait goes on, so delayed posts come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            correrServicios();
            if (condicion.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > limite) {
                fail("Sin resultado tras 20 s: " + que + " " + detalle.get());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app's worker threads have ended and the main looper has run what they posted. */
    static void esperarHilos() throws InterruptedException {
        long limite = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(30);
        while (System.currentTimeMillis() < limite) {
            boolean hilos = Thread.getAllStackTraces().keySet().stream()
                    .anyMatch(h -> h.isAlive() && h.getName().startsWith("Thread-"));
            if (!hilos && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs database work off the main thread, where Room refuses it, and waits for it. */
    static <T> T enHilo(Callable<T> trabajo) throws Exception {
        FutureTask<T> tarea = new FutureTask<>(trabajo);
        new Thread(tarea).start();
        return tarea.get(20, TimeUnit.SECONDS);
    }

    /** Waits until the database thread has done what was queued on it. */
    static void esperarBd() throws Exception {
        AppExecutors.db().submit(() -> { }).get(20, TimeUnit.SECONDS);
    }

    /** The toast shown last, after letting the app's threads and looper finish what they post. */
    static void esperarToast(String texto) {
        esperar("el aviso \"" + texto + "\"", () -> texto.equals(ShadowToast.getTextOfLatestToast()),
                () -> "último aviso: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Starts, restarts and stops the services as Android does for the intents the app sent:
     * one instance per service class, destroyed when stopped or when it stops itself.
     */
    @SuppressWarnings("unchecked")
    static void correrServicios() {
        Application app = app();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String clase = intent.getComponent().getClassName();
            ServiceController<? extends Service> c = servicios.get(clase);
            try {
                if (c == null) {
                    c = Robolectric.buildService((Class<? extends Service>) Class.forName(clase), intent).create();
                    servicios.put(clase, c);
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            c.withIntent(intent).startCommand(0, ++arranques);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> c = servicios.remove(intent.getComponent().getClassName());
            if (c != null) {
                c.destroy();
            }
        }
        servicios.values().removeIf(c -> {
            if (shadowOf(c.get()).isStoppedBySelf()) {
                c.destroy();
                return true;
            }
            return false;
        });
    }

    /** The running instance of a service, or null. */
    @SuppressWarnings("unchecked")
    static <T extends Service> T servicio(Class<T> clase) {
        ServiceController<? extends Service> c = servicios.get(clase.getName());
        return c == null ? null : (T) c.get();
    }

    /** A GPS fix, as the platform's provider delivers it, three seconds after the last one. */
    static void fijarGps(double lat, double lon, float precision) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(precision);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        esperar("la posición", () -> true);
    }

    /** Opens the screen that an activity started last, checking that it is the expected one. */
    static <T extends Activity> T siguiente(Activity desde, Class<T> esperada) {
        Intent intent = shadowOf(desde).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            // Settings, chooser and installer intents are for other apps.
            intent = shadowOf(desde).getNextStartedActivity();
        }
        assertNotNull("no se abrió " + esperada.getSimpleName(), intent);
        assertEquals(esperada.getName(), intent.getComponent().getClassName());
        // The screen in front has the window's focus and is visible, as the phone's window
        // manager tells it; Robolectric's tells neither.
        T pantalla = Robolectric.buildActivity(esperada, intent).setup().windowFocusChanged(true).get();
        ReflectionHelpers.setField(ReflectionHelpers.getField(pantalla.getWindow().getDecorView(), "mAttachInfo"),
                "mWindowVisibility", View.VISIBLE);
        return pantalla;
    }

    /** Rows in a table, read off the main thread. */
    static int filas(String tabla) {
        try {
            return enHilo(() -> {
                try (android.database.Cursor c = AppDatabase.getDatabase(app()).getOpenHelper()
                        .getReadableDatabase().query("SELECT COUNT(*) FROM " + tabla)) {
                    c.moveToFirst();
                    return c.getInt(0);
                }
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The app's start with the company set up: MenuActivity, the setup screen with the code
     * typed and validated, then the menu, which downloads the catalogs.
     */
    static MenuActivity iniciarApp() {
        MenuActivity inicio = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ConfiguracionEmpresaActivity config = siguiente(inicio, ConfiguracionEmpresaActivity.class);
        escribir(config, R.id.edtCodigoEmpresa, CODIGO_EMPRESA);
        tocar(config, R.id.btnValidarEmpresa);
        esperar("la empresa validada", () -> shadowOf(config).peekNextStartedActivity() != null);
        MenuActivity menu = siguiente(config, MenuActivity.class);
        esperar("los catálogos", () -> app().getSharedPreferences("FenriFenPrefs", Context.MODE_PRIVATE)
                .getLong("ultima_sincronizacion_catalogos", 0) != 0);
        return menu;
    }

    /** From the menu, a sub-menu tile, then a register tile: the register screen. */
    static <T extends Activity> T abrirRegistro(MenuActivity menu, int mosaico, Class<? extends Activity> submenu,
                                                int registro, Class<T> pantalla) {
        tocar(menu, mosaico);
        Activity sub = siguiente(menu, submenu);
        tocar(sub, registro);
        return siguiente(sub, pantalla);
    }

    /**
     * Starts the workday on a register screen for the operator, then lets the GPS deliver its
     * first fix there.
     */
    static void iniciarJornada(Activity registro, String operario) {
        elegir(registro, R.id.spinnerOperario, operario);
        tocar(registro, R.id.btnJornada);
        esperar("el servicio de ubicación", () -> servicio(UbicacionService.class) != null);
        fijarGps(LATITUD, LONGITUD, 6f);
        esperar("el GPS listo", () -> app().getSharedPreferences("FenriFenPrefs", Context.MODE_PRIVATE)
                .getBoolean("gps_listo", false));
    }

    /** Ends the workday from the register screen and waits until its turno is closed. */
    static void terminarJornada(Activity registro) throws Exception {
        tocar(registro, R.id.btnJornada);
        esperar("la jornada cerrada", () -> !JornadaGps.estaActiva(app()));
        esperarBd();
    }

    static void tocar(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void escribir(Activity a, int id, String texto) {
        ((TextView) a.findViewById(id)).setText(texto);
    }

    /**
     * Picks an item of a dropdown field as a finger does, once the screen has filled the list
     * from its catalog: the field must be enabled; a tap opens the list of a field that takes no
     * keys, and typing the option on one that does; then the item is tapped in the list shown.
     */
    static void elegir(Activity a, int id, String opcion) {
        AutoCompleteTextView campo = a.findViewById(id);
        esperar("la opción " + opcion, () -> posicion(campo.getAdapter(), opcion) >= 0);
        assertTrue("el campo " + a.getResources().getResourceEntryName(id) + " está deshabilitado", campo.isEnabled());
        tocarEn(campo);
        if (campo.getKeyListener() != null) {
            InputConnection teclado = campo.onCreateInputConnection(new EditorInfo());
            teclado.setSelection(0, campo.length());
            teclado.commitText(opcion, 1);
        }
        ListPopupWindow[] abierta = new ListPopupWindow[1];
        esperar("la lista con " + opcion, () -> {
            abierta[0] = ShadowListPopupWindow.getLatestListPopupWindow();
            return campo.isPopupShowing() && abierta[0] != null && abierta[0].isShowing()
                    && abierta[0].getListView() != null && posicion(abierta[0].getListView().getAdapter(), opcion) >= 0;
        }, () -> "foco=" + campo.hasFocus() + " texto=" + campo.getText() + " abierta=" + campo.isPopupShowing());
        ListView lista = abierta[0].getListView();
        int pos = posicion(lista.getAdapter(), opcion);
        lista.setSelection(pos);
        esperar("el renglón " + opcion + " a la vista", () -> lista.getChildAt(pos - lista.getFirstVisiblePosition()) != null);
        tocarEn(lista.getChildAt(pos - lista.getFirstVisiblePosition()));
        esperar(opcion + " elegida", () -> !campo.isPopupShowing() && opcion.equals(campo.getText().toString()));
    }

    /** A tap with touch events at the middle of the view, sent through its window once it is scrolled into sight. */
    private static void tocarEn(View v) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        float x = xy[0] + v.getWidth() / 2f;
        float y = xy[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View raiz = v.getRootView();
        raiz.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        raiz.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int posicion(ListAdapter adapter, String opcion) {
        if (adapter == null) {
            return -1;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            if (opcion.equals(String.valueOf(adapter.getItem(i)))) {
                return i;
            }
        }
        return -1;
    }
}
