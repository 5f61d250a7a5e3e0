package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the location SDK's client state (internal type) that the GPS part
 * ({@link d}) reports to: when GPS last had a fix from three or more satellites, whether GPS is
 * usable, and the last GPS position.
 */
public class a {
    /** elapsedRealtime of the last fix with three or more satellites. */
    long i;
    boolean gpsAvailable;
    Location lastGpsLocation;

    void b(boolean available) {
        gpsAvailable = available;
    }

    /** The owner's location callback (internal type); the GPS part only holds it. */
    interface a_2 {
    }
}
