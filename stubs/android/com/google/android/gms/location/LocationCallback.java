/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location):
 * the fused provider lives in Play services on a phone, absent here. Only the members that
 * UbicacionService calls; fixes come from the platform LocationManager's GPS provider.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
