/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location):
 * the fused provider lives in Play services on a phone, absent here. Only the members that
 * UbicacionService calls; fixes come from the platform LocationManager's GPS provider.
 */
package com.google.android.gms.location;

public final class LocationRequest {

    final long minUpdateIntervalMillis;

    private LocationRequest(Builder b) {
        this.minUpdateIntervalMillis = b.minUpdateIntervalMillis;
    }

    public static final class Builder {
        private long minUpdateIntervalMillis;

        public Builder(long intervalMillis) {
            this.minUpdateIntervalMillis = intervalMillis;
        }

        public Builder setMinUpdateIntervalMillis(long millis) {
            this.minUpdateIntervalMillis = millis;
            return this;
        }

        // The platform GPS provider has one accuracy, so these two change nothing here.
        public Builder setPriority(int priority) {
            return this;
        }

        public Builder setWaitForAccurateLocation(boolean wait) {
            return this;
        }

        public LocationRequest build() {
            return new LocationRequest(this);
        }
    }
}
