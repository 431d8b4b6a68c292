package com.fenrifen.vosk;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the menus and of the screens that record a GPS point. It only answers whether GPS is on
 * and asks the user to turn it on; the screens decide when.
 */
public abstract class BaseGpsActivity extends AppCompatActivity {

    /**
     * Only the GPS provider counts; network location is not precise enough for the records.
     */
    protected boolean gpsActivo() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Called from onResume. While GPS is off it asks, in a dialog the user can dismiss, to open
     * the location settings, so coming back from them without turning GPS on asks once more
     * instead of sending the user straight back.
     */
    protected void forzarGPS() {
        if (gpsActivo() || isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("GPS desactivado")
                .setMessage("⚠️ Debes activar el GPS para continuar")
                .setPositiveButton("Activar", (d, w) ->
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton("Ahora no", null)
                .show();
    }
}
