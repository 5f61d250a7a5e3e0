package com.amap.api.location;

import android.location.GpsStatus;

/**
 * Stand-in for the location SDK's GPS status listener (internal type): marks GPS unusable in the
 * client state of its {@link d} when the GPS engine stops.
 */
class g implements GpsStatus.Listener {
    private final d owner;

    g(d owner) {
        this.owner = owner;
    }

    @Override
    public void onGpsStatusChanged(int event) {
        if (event == GpsStatus.GPS_EVENT_STOPPED && owner.e != null) {
            owner.e.b(false);
        }
    }
}
