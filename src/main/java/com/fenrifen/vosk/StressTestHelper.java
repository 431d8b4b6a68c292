package com.fenrifen.vosk;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * StressTestHelper
 * Inserta registros falsos de polinización para pruebas de carga.
 */
public class StressTestHelper {

    // Hilo aparte para no bloquear la interfaz
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * One shared thread, so overlapping calls run their batches one after another, never in
     * parallel.
     */
    private static final Random random = new Random();

    // Inserta la cantidad indicada de registros falsos
    public static void insertarRegistrosFake(Context context, int cantidad) {
        // The whole batch runs on the executor thread. An exception stops the remaining inserts,
        // and rows already inserted stay.
        executor.execute(() -> {
            try {
                AppDatabase db = AppDatabase.getDatabase(context);
                PolinizacionDao dao = db.polinizacionDao();

                SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                for (int i = 1; i <= cantidad; i++) {

                    PolinizacionEntity p = new PolinizacionEntity();
                    p.plantacion = "" + ((i % 1) + 1); // cambiar rango del string
                    // For example, i = 7 gives lote "7" and operario "3". Lote cycles 0–9 and
                    // operario 1–5.
                    p.lote = "" + (i % 10);
                    p.operario = "" + ((i % 5) + 1); // cambiar rango del string
                    p.valor1 = String.valueOf(random.nextInt(50) + 1);
                    p.valor2 = String.valueOf(random.nextInt(20));
                    p.valor3 = String.valueOf(random.nextInt(10));
                    p.entrada = String.valueOf(random.nextInt(100));
                    // Salida falls in 100–199 and entrada in 0–99, so salida is always the larger.
                    p.salida = String.valueOf(random.nextInt(100) + 100);

                    // Coordenadas falsas pero regadas
                    p.latitud = 4.5 + (random.nextDouble() * 0.1);
                    p.longitud = -74.1 + (random.nextDouble() * 0.1);

                    // Fecha y hora actual
                    p.fechahora = formato.format(new Date());

                    dao.insertar(p);

                    // Progreso en el log cada 50 registros
                    if (i % 50 == 0) {
                        Log.d("StressTest", "Insertados " + i + " registros...");
                    }
                }

                Log.d("StressTest", "✅ Inserción completada con " + cantidad + " registros.");

            } catch (Exception e) {
                Log.e("StressTest", "❌ Error durante la prueba: " + e.getMessage(), e);
            }
        });
    }
}
