/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location):
 * the fused provider lives in Play services on a phone, absent here. Only the members that
 * UbicacionService calls; fixes come from the platform LocationManager's GPS provider.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> escuchas = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.locationManager =
                (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Each GPS fix is delivered as a one-location result. A null looper means the calling
     * thread's. Throws SecurityException without location permission, as the real client does.
     */
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationListener escucha = location ->
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
        locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                request.minUpdateIntervalMillis,
                0f,
                escucha,
                looper != null ? looper : Looper.myLooper());
        escuchas.put(callback, escucha);
    }

    public void removeLocationUpdates(LocationCallback callback) {
        LocationListener escucha = escuchas.remove(callback);
        if (escucha != null) {
            locationManager.removeUpdates(escucha);
        }
    }
}
