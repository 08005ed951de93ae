/*
 * Stand-in for Google Play services: a geofence, a circle around a point, built by Geofence.Builder.
 */
package com.google.android.gms.location;

public interface Geofence {
    int GEOFENCE_TRANSITION_ENTER = 1;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        /** Geofences are kept until the process ends, whatever the duration. */
        public Builder setExpirationDuration(long durationMillis) {
            return this;
        }

        /** Only entries are reported. */
        public Builder setTransitionTypes(int transitionTypes) {
            return this;
        }

        /**
         * Builds without checks, unlike Play services, whose builder throws when the request id,
         * region or transition types are not set.
         */
        public Geofence build() {
            return new CircularGeofence(requestId, latitude, longitude, radius);
        }
    }
}

class CircularGeofence implements Geofence {
    final String requestId;
    final double latitude;
    final double longitude;
    final float radius;

    CircularGeofence(String requestId, double latitude, double longitude, float radius) {
        this.requestId = requestId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }
}
