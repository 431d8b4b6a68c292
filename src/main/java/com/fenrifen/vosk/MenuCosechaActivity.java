/*
 * Harvest submenu with two entries, production and cutting, each opening its own registration
 * screen with a labor extra of produccion or corte. Both check gpsActivo from the base class on
 * each tap and, when it is false, show a warning and open the system location settings instead;
 * onResume calls forzarGPS each time the menu is shown again.
 */
package com.fenrifen.vosk;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

public class MenuCosechaActivity extends BaseGpsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_cosecha);

        LinearLayout btnProduccion = findViewById(R.id.btnProduccion);
        LinearLayout btnCorte = findViewById(R.id.btnCorte);
        Button btnVolver = findViewById(R.id.btnVolver);

        // 🟢 Producción
        btnProduccion.setOnClickListener(v -> {
            // The GPS check runs on every tap, so turning location off after the menu opened still
            // blocks the screen.
            if (!gpsActivo()) {
                mostrarGPS();
                return;
            }
            Intent intent = new Intent(MenuCosechaActivity.this, ProduccionRegistroActivity.class);
            // Each button sends its own fixed labor value to the screen it opens.
            intent.putExtra("labor", "produccion");
            startActivity(intent);
        });

        // 🟠 Corte
        btnCorte.setOnClickListener(v -> {
            if (!gpsActivo()) {
                mostrarGPS();
                return;
            }
            Intent intent = new Intent(MenuCosechaActivity.this, CosechaRegistroActivity.class);
            intent.putExtra("labor", "corte");
            startActivity(intent);
        });

        // 🔙 Volver
        btnVolver.setOnClickListener(v -> finish());
    }

    /**
     * Shows a toast and opens location settings; the tapped entry is not reopened afterwards, so
     * the user must tap it again.
     */
    private void mostrarGPS() {
        Toast.makeText(this, "⚠️ Debes activar el GPS para continuar", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        forzarGPS();
    }
}
