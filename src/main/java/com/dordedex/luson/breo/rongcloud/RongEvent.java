/*
 * Holds simple event objects for real-time location sharing, one class per kind of change. Each
 * carries the user id involved, and the receive event also carries a latitude and longitude.
 * Constructors are package-private, so code elsewhere builds these through each class's static
 * obtain method. All fields stay mutable through their setters.
 */
package com.dordedex.luson.breo.rongcloud;

public class RongEvent {
    public static class RealTimeLocationStatusChangeEvent {
        public RealTimeLocationStatusChangeEvent obtain(double latitude, double longitude, String userId) {
            return null;
        }
    }

    /**
     * Raised with the id of the current user when that user joins a share.
     */
    public static class RealTimeLocationMySelfJoinEvent {
        String userId;

        RealTimeLocationMySelfJoinEvent(String userId) {
            this.userId = userId;
        }

        public static RealTimeLocationMySelfJoinEvent obtain(String userId) {
            return new RealTimeLocationMySelfJoinEvent(userId);
        }

        public String getUserId() {
            return this.userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Raised with the id of another participant who joined the share.
     */
    public static class RealTimeLocationJoinEvent {
        String userId;

        RealTimeLocationJoinEvent(String userId) {
            this.userId = userId;
        }

        public static RealTimeLocationJoinEvent obtain(String userId) {
            return new RealTimeLocationJoinEvent(userId);
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Raised with the id of the participant who left the share.
     */
    public static class RealTimeLocationQuitEvent {
        String userId;

        RealTimeLocationQuitEvent(String userId) {
            this.userId = userId;
        }

        public static RealTimeLocationQuitEvent obtain(String userId) {
            return new RealTimeLocationQuitEvent(userId);
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Carries one position update from one participant.
     */
    public static class RealTimeLocationReceiveEvent {
        double latitude;
        double longitude;
        String userId;

        RealTimeLocationReceiveEvent(String userId, double latitude, double longitude) {
            this.userId = userId;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /**
         * The argument order is userId, latitude, longitude; swapping the two doubles still
         * compiles but transposes the position.
         */
        public static RealTimeLocationReceiveEvent obtain(String userId, double latitude, double longitude) {
            return new RealTimeLocationReceiveEvent(userId, latitude, longitude);
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getUserId() {
            return userId;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }


}
