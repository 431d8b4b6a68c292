/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location):
 * the fused provider lives in Play services on a phone, absent here. Only the members that
 * UbicacionService calls; fixes come from the platform LocationManager's GPS provider.
 */
package com.google.android.gms.location;

import android.location.Location;

import java.util.Collections;
import java.util.List;

public final class LocationResult {

    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = Collections.unmodifiableList(locations);
    }

    public List<Location> getLocations() {
        return locations;
    }
}
