/*
 * Drives GPS tracking through the Android LocationManager. a(long, float) registers a status
 * listener and two location listeners, both delivering on the main looper: one uses the caller's
 * time and distance, the other every 5000 ms with no distance limit. b() removes all three again.
 * The private status handler counts the satellites used in the current fix and, once there are
 * three or more, records SystemClock.elapsedRealtime() on the client. A GPS-stopped event calls
 * the client's b(false) instead.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Iterator;

public class d {
     LocationListener c;
    private final  GpsStatus.Listener g;
    Context f;
    public LocationManager a = null;
    LocationListener b;
    a e;
    a.a_2 d;
    d(Context context, LocationManager locationManager, a.a_2 callback, a client) {
        this.b = new e(this);
        this.c = new f(this);
        this.g = new g(this);
        this.f = context;
        this.a = locationManager;
        this.e = client;
        this.d = callback;
    }
    
    private void a(int event, GpsStatus status) {
        int usedInFix = 0;
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            int maxSatellites = status.getMaxSatellites();
            Iterator<GpsSatellite> it = status.getSatellites().iterator();
            // Counting stops early once it passes the reported maximum satellite count, which caps
            // the loop.
            while (it.hasNext() && usedInFix <= maxSatellites) {
                GpsSatellite satellite = it.next();
                if (!satellite.usedInFix()) {
                    satellite = null;
                }
                if (satellite != null) {
                    usedInFix++;
                }
            }
            // Three or more satellites in the fix, for example 4 out of 9 visible, refresh the
            // client's timestamp; 2 leave it unchanged.
            if (usedInFix >= 3) {
                e.i = SystemClock.elapsedRealtime();
            }
        } else if (event != GpsStatus.GPS_EVENT_STARTED && event == GpsStatus.GPS_EVENT_STOPPED) {
            e.b(false);
        }
    }
    
    void a() {
    }
    
    /*
     * 要求Gps定位开始工作
     */
    void a(long minTime, float minDistance) {
		try {
            Looper mainLooper = this.f.getMainLooper();
            // Prepares a looper on the calling thread if it has none. The updates are still
            // delivered on the main looper passed below.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            a.addGpsStatusListener(this.g);
            a.requestLocationUpdates("gps", minTime, minDistance, this.c, mainLooper);
            a.requestLocationUpdates("gps", 5000, 0, this.b, mainLooper);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    /*
     * 要求Gps停止定位
     */
    void b() {
        // The null checks let b() run safely even if some listeners were never created.
        if (this.c != null) {
            a.removeUpdates(this.c);
        }
        if (this.g != null) {
            a.removeGpsStatusListener(this.g);
        }
        if (this.b != null) {
            a.removeUpdates(this.b);
        }
    }
}
