/*
 * Field-work submenu with three entries, inventories, rainfall and ablation, each opening its own
 * registration screen with a labor extra of inventarios, pluviometria or ablacion. Every entry
 * checks gpsActivo from the base class at tap time and, when it is false, shows a warning and
 * opens the system location settings instead of the screen. onResume calls forzarGPS each time the
 * menu is shown again, and the back button only finishes this activity.
 */
package com.fenrifen.vosk;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

public class MenuLaboresActivity extends BaseGpsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_labores);

        // Inicialización de vistas
        LinearLayout btnInventarios = findViewById(R.id.btnInventarios);
        LinearLayout btnPluviometria = findViewById(R.id.btnPluviometria);
        LinearLayout btnAblacion = findViewById(R.id.btnAblacion);
        Button btnVolver = findViewById(R.id.btnVolver);

        // 🟤 Inventarios / Muestreo
        btnInventarios.setOnClickListener(v -> {
            // Checked on every tap rather than once at startup, so turning location off after the
            // menu opened still blocks the screen.
            if (!gpsActivo()) {
                mostrarGPS();
                return;
            }
            Intent intent = new Intent(MenuLaboresActivity.this, InventarioRegistroActivity.class);
            // Each button sends its own fixed labor value to the screen it opens.
            intent.putExtra("labor", "inventarios");
            startActivity(intent);
        });

        // 🔵 Pluviometría
        btnPluviometria.setOnClickListener(v -> {
            if (!gpsActivo()) {
                mostrarGPS();
                return;
            }
            Intent intent = new Intent(MenuLaboresActivity.this, PluviometriaRegistroActivity.class);
            intent.putExtra("labor", "pluviometria");
            startActivity(intent);
        });

        // 🟢 Ablación
        btnAblacion.setOnClickListener(v -> {
            if (!gpsActivo()) {
                mostrarGPS();
                return;
            }
            Intent intent = new Intent(MenuLaboresActivity.this, AblacionRegistroActivity.class);
            intent.putExtra("labor", "ablacion");
            startActivity(intent);
        });

        // 🔙 Volver
        btnVolver.setOnClickListener(v -> finish());
    }

    /**
     * Shows a toast and opens location settings; the tapped entry is not reopened afterwards, so
     * the user must tap it again after enabling GPS.
     */
    private void mostrarGPS() {
        Toast.makeText(this, "⚠️ Debes activar el GPS para continuar", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this menu, including coming back from the location settings
        // opened by mostrarGPS.
        forzarGPS();
    }
}
