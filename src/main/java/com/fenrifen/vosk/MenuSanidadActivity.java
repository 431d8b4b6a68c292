/*
 * Health menu with five buttons, each opening a different record screen with a "labor" string
 * extra naming the task, and each guarded by the same gpsActivo() check: when it fails, mostrarGPS
 * warns and sends the user to the system location settings instead. The back button just finishes
 * the activity, and onResume calls forzarGPS whenever the screen becomes visible again.
 */
package com.fenrifen.vosk;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

    public class MenuSanidadActivity extends BaseGpsActivity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_menu_sanidad);

            LinearLayout btnEnfermedades = findViewById(R.id.btnEnfermedades);
            LinearLayout btnPlagas = findViewById(R.id.btnPlagas);
            LinearLayout btnStrategus = findViewById(R.id.btnStrategus);
            LinearLayout btnControlpc = findViewById(R.id.btnControlpc);
            LinearLayout btnRhyn = findViewById(R.id.btnRhynchophorus);

            Button btnVolver = findViewById(R.id.btnVolver);

            btnEnfermedades.setOnClickListener(v -> {
                // The return stops the click here, so no record screen starts while gpsActivo() is
                // false; the same pattern repeats in every listener below.
                if (!gpsActivo()) { mostrarGPS(); return; }
                Intent intent = new Intent(this, EnfermedadRegistroActivity.class);
                // Each button passes its own value under the same "labor" key, from "enfermedades"
                // here to "rhyn" for the last button.
                intent.putExtra("labor", "enfermedades");
                startActivity(intent);
            });

            btnPlagas.setOnClickListener(v -> {
                if (!gpsActivo()) { mostrarGPS(); return; }
                Intent intent = new Intent(this, PlagaRegistroActivity.class);
                intent.putExtra("labor", "plagas");
                startActivity(intent);
            });

            btnStrategus.setOnClickListener(v -> {
                if (!gpsActivo()) { mostrarGPS(); return; }
                Intent intent = new Intent(this, StrategusRegistroActivity.class);
                intent.putExtra("labor", "strategus");
                startActivity(intent);
            });

            btnControlpc.setOnClickListener(v -> {
                if (!gpsActivo()) { mostrarGPS(); return; }
                Intent intent = new Intent(this, ControlpcRegistroActivity.class);
                intent.putExtra("labor", "controlpc");
                startActivity(intent);
            });

            btnRhyn.setOnClickListener(v -> {
                if (!gpsActivo()) { mostrarGPS(); return; }
                Intent intent = new Intent(this, RhynRegistroActivity.class);
                intent.putExtra("labor", "rhyn");
                startActivity(intent);
            });

            btnVolver.setOnClickListener(v -> finish());
        }

        /**
         * Shows the warning and then opens the system location settings; nothing is checked again
         * here until the user taps one of the buttons.
         */
        private void mostrarGPS() {
            Toast.makeText(this, "⚠️ Debes activar el GPS para continuar", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }

        @Override
        protected void onResume() {
            super.onResume();
            forzarGPS(); // usa el helper de BaseGpsActivity
        }
    }
