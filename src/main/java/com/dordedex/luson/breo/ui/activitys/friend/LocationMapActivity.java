/*
 * Runs a shared live-location screen, linking a map, the messaging client's real-time location
 * session and the phone's location providers for one conversation. initData builds the map,
 * registers the session observer and then starts the phone's own location reports; onDestroy
 * undoes those three steps in reverse order. Session callbacks are only turned into events, so map
 * changes come through moveMarker and removeMarker, which keep the markers map in step with what
 * is drawn. Each lifecycle call is forwarded to the MapView that initData sets.
 */
package com.dordedex.luson.breo.ui.activitys.friend;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.dordedex.luson.breo.base.BaseActivity;
import com.dordedex.luson.breo.rongcloud.RongEvent;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.RealTimeLocationConstant;
import io.rong.imlib.location.RealTimeLocationObserver;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Base of the live location-sharing map. initData asks the subclass for its MapView
 * (createMapView, which also sets targetId and conversationType), so a subclass calls
 * super.initData() before using those fields. While the screen is open, the session of that
 * conversation is watched and its joins, quits and positions are posted as RongEvent events on
 * the de.greenrobot EventBus, and this phone's own position is reported to the session. Each user
 * has one marker on the map; the MapView follows the activity's lifecycle.
 */
public abstract class LocationMapActivity extends BaseActivity implements Handler.Callback {
    /**
     * Least time (ms) and distance (m) between two reports of one's own position.
     */
    private static final long MIN_UPDATE_TIME = 3000;
    private static final float MIN_UPDATE_DISTANCE = 5;

    /**
     * Set by createMapView, then read by the observer registration, by every own-position report
     * and by the unregister call in onDestroy, which removes the observer using whatever values
     * they hold at that point.
     */
    protected String targetId;
    protected Conversation.ConversationType conversationType;

    /**
     * Held as a field because initData takes no arguments, yet the MapView needs the saved state.
     */
    private Bundle savedInstanceState;
    private AMap aMap;
    private MapView mapView;
    /**
     * Markers keyed by user id; while the map is empty, the next marker added also moves the
     * camera.
     */
    private final Map<String, Marker> markers = new HashMap<>();
    /**
     * Set in startOwnLocation and used again in onDestroy to stop the updates.
     */
    private LocationManager locationManager;

    /**
     * Only posts events and logs, never touching the map, so marker changes are left to whoever
     * subscribes.
     */
    private final RealTimeLocationObserver observer = new RealTimeLocationObserver() {
        @Override
        public void onStatusChange(RealTimeLocationConstant.RealTimeLocationStatus status) {
            Timber.d("onStatusChange: " + status);
        }

        @Override
        public void onReceiveLocation(double latitude, double longitude, String userId) {
            EventBus.getDefault().post(RongEvent.RealTimeLocationReceiveEvent.obtain(userId, latitude, longitude));
        }

        @Override
        public void onParticipantsJoin(String userId) {
            EventBus.getDefault().post(RongEvent.RealTimeLocationJoinEvent.obtain(userId));
        }

        @Override
        public void onParticipantsQuit(String userId) {
            EventBus.getDefault().post(RongEvent.RealTimeLocationQuitEvent.obtain(userId));
        }

        @Override
        public void onError(RealTimeLocationConstant.RealTimeLocationErrorCode errorCode) {
            Timber.e("onError: " + errorCode);
        }
    };

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Each fix, from either provider, is pushed to the session for this conversation.
            RongIMClient.getInstance().updateRealTimeLocation(conversationType, targetId,
                    location.getLatitude(), location.getLongitude());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Returns the layout's MapView; called once, after the content view is set.
     */
    protected abstract MapView createMapView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept for initData, which BaseActivity runs inside onCreate.
        this.savedInstanceState = savedInstanceState;
        // Must come after the assignment above, or initData would read a null savedInstanceState.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        mapView = createMapView(savedInstanceState);
        // The MapView's own onCreate runs before getMap, and the lifecycle forwards below rely on
        // it having run.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // Registered with the same conversationType and targetId that onDestroy passes to
        // removeRealTimeLocationListener.
        RongIMClient.getInstance().addRealTimeLocationListener(conversationType, targetId, observer);
        startOwnLocation();
    }

    /**
     * Reports the last known position at once, then each new one, from GPS and the network. Without
     * the location permission nothing is reported.
     */
    private void startOwnLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // A provider the device lacks is skipped, so a phone without GPS still reports
                // network positions.
                if (locationManager.getProvider(provider) == null) {
                    continue;
                }
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    // Passing the last fix straight to the listener reports a position before the
                    // first update arrives; a null last fix is skipped.
                    locationListener.onLocationChanged(last);
                }
                // The same listener serves both providers, so fixes from GPS and network are both
                // reported, each subject to the 3000 ms and 5 m minimums.
                locationManager.requestLocationUpdates(provider, MIN_UPDATE_TIME, MIN_UPDATE_DISTANCE, locationListener);
            }
        } catch (SecurityException e) {
            // A SecurityException on GPS ends the loop, so the network provider is not tried
            // either.
            Timber.e("no location permission: " + e.getMessage());
        }
    }

    /**
     * Puts the user's marker at latLng, adding it (titled with the user's name) the first time;
     * the map centres on the first marker.
     */
    protected void moveMarker(LatLng latLng, UserInfo userInfo) {
        Marker marker = markers.get(userInfo.getUserId());
        if (marker != null) {
            marker.setPosition(latLng);
            return;
        }
        // Only the first marker moves the camera, zooming to level 16; once every marker has been
        // removed, the next one centres the camera again.
        if (markers.isEmpty()) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        }
        // The title is set once here, so later moves keep the name the marker was first given.
        markers.put(userInfo.getUserId(), aMap.addMarker(new MarkerOptions().position(latLng).title(userInfo.getName())));
    }

    protected void removeMarker(String userId) {
        // An unknown user id is ignored; removing the entry lets a later moveMarker add a fresh
        // marker for that user.
        Marker marker = markers.remove(userId);
        if (marker != null) {
            marker.remove();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        locationManager.removeUpdates(locationListener);
        // Uses the same arguments as the add in initData, so the observer registered there is the
        // one removed.
        RongIMClient.getInstance().removeRealTimeLocationListener(conversationType, targetId, observer);
        mapView.onDestroy();
        super.onDestroy();
    }
}
