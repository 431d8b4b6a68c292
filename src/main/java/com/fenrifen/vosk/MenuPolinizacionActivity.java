/*
 * Menu screen that opens one of two pollination record screens, each only after gpsActivo() from
 * BaseGpsActivity returns true; otherwise it shows a warning and opens the system location
 * settings. onResume calls forzarGPS each time the screen returns to the foreground.
 */
package com.fenrifen.vosk;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

public class MenuPolinizacionActivity extends BaseGpsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_polinizacion);

        LinearLayout btnPolinizacionTactil = findViewById(R.id.btnPolinizacionTactil);
        LinearLayout btnPolinizacion = findViewById(R.id.btnPolinizacion);

        Button btnVolver = findViewById(R.id.btnVolver);

        // Returning early keeps the record screen from opening until location is on, so after
        // coming back from settings the user must tap again.
        btnPolinizacionTactil.setOnClickListener(v -> {
            if (!gpsActivo()) {
                mostrarGPS();
                return;
            }
            startActivity(new Intent(this, PolinizacionTactilRegistroActivity.class));
        });

        btnPolinizacion.setOnClickListener(v -> {
            if (!gpsActivo()) {
                mostrarGPS();
                return;
            }
            Intent intent = new Intent(this, PolinizacionRegistroActivity.class);
            // Only this route sends the "labor" extra; the touch screen is started without one.
            intent.putExtra("labor", "polinizacion");
            startActivity(intent);
        });

        btnVolver.setOnClickListener(v -> finish());
    }

    // ===== GPS =====
    private void mostrarGPS() {
        Toast.makeText(this, "⚠️ Debes activar el GPS para continuar", Toast.LENGTH_LONG).show();
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @Override
    protected void onResume() {
        super.onResume();
        forzarGPS(); // usa el helper de BaseGpsActivity
    }
}
