package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Stand-in for the location SDK's fixed 5-second GPS listener (internal type): passes each GPS position and
 * GPS on/off to the client state of its {@link d}.
 */
class e implements LocationListener {
    private final d owner;

    e(d owner) {
        this.owner = owner;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (owner.e != null) {
            owner.e.lastGpsLocation = location;
            owner.e.b(true);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (owner.e != null && LocationManager.GPS_PROVIDER.equals(provider)) {
            owner.e.b(false);
        }
    }
}
