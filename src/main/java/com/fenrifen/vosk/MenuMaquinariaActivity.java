/*
 * Machinery submenu with a single entry that opens the machinery registration screen with the
 * labor extra maquinaria, but only when gpsActivo from the base class is true at tap time;
 * otherwise it shows a warning and opens the system location settings. onResume calls forzarGPS
 * each time the menu is shown again.
 */
package com.fenrifen.vosk;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

public class MenuMaquinariaActivity extends BaseGpsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_maquinaria);

        LinearLayout btnMaquinaria = findViewById(R.id.btnMaquinaria);
        Button btnVolver = findViewById(R.id.btnVolver);

        // 🔹 Botón “Maquinaria”
        btnMaquinaria.setOnClickListener(v -> {
            // Checked on each tap, so turning location off after the menu opened still blocks the
            // screen.
            if (!gpsActivo()) {
                mostrarGPS();
                return;
            }
            Intent intent = new Intent(MenuMaquinariaActivity.this, MaquinariaRegistroActivity.class);
            intent.putExtra("labor", "maquinaria");
            startActivity(intent);
        });

        // 🔙 Botón Volver
        btnVolver.setOnClickListener(v -> finish());
    }

    /**
     * Shows a toast and opens location settings; the user must tap the entry again after enabling
     * GPS.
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
