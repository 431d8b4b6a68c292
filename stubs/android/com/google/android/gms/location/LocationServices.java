/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location):
 * the fused provider lives in Play services on a phone, absent here. Only the members that
 * UbicacionService calls; fixes come from the platform LocationManager's GPS provider.
 */
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {

    private LocationServices() {}

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
