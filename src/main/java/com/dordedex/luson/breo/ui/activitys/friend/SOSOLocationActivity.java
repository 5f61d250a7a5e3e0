/*
 * Shows a map point in one of two modes, chosen by whether initData finds the location extra. In
 * view mode initView places one titled marker and does nothing more. In pick mode it starts
 * location updates, and every fix, last known or new, goes through showOwnLocation, which moves
 * the single own marker and the camera, writes the coordinates and enables Send. onClick turns the
 * latest fix into a LocationMessage for the callback DemoContext holds; onDestroy stops the
 * updates and, in pick mode with nothing sent, reports failure to that same callback.
 */
package com.dordedex.luson.breo.ui.activitys.friend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.base.BaseActivity;
import com.dordedex.luson.breo.rongcloud.DemoContext;

import io.rong.imkit.RongIM;
import io.rong.message.LocationMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import timber.log.Timber;

/**
 * A place in chat on the map. With the extra "location" (a received LocationMessage) it shows that
 * place. Without it (opened by RongCloudEvent.onStartLocation) it shows one's own position, and
 * Send answers the callback RongCloudEvent stored in DemoContext with a LocationMessage: the point,
 * its coordinates as the place text and a picture of the map. Leaving without sending answers the
 * callback's onFailure.
 */
public class SOSOLocationActivity extends BaseActivity implements View.OnClickListener {
    private Bundle savedInstanceState;
    private MapView mapView;
    private AMap aMap;
    private TextView tvPoi;
    private Button btnSendLocation;
    private LocationMessage location;
    private LocationManager locationManager;
    /**
     * The latest fix shown in pick mode; it is null until the first one arrives, and Send does
     * nothing while it is null.
     */
    private Location ownLocation;
    /**
     * Created on the first fix and only moved afterwards, so the map holds one own-position marker
     * however many updates arrive.
     */
    private Marker ownMarker;
    /**
     * Set when Send is handled, even when no callback is stored, so that onDestroy does not also
     * call onFailure.
     */
    private boolean answered;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location newLocation) {
            showOwnLocation(newLocation);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept for initView, which BaseActivity runs inside onCreate.
        this.savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_soso_location;
    }

    @Override
    protected void initData() {
        // Null when the extra is absent, which selects pick mode; initView reads this field, so it
        // has to be set before initView runs.
        location = getIntent().getParcelableExtra("location");
    }

    @Override
    protected void initView() {
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        tvPoi = (TextView) findViewById(R.id.tvPoi);
        btnSendLocation = (Button) findViewById(R.id.btnSendLocation);
        if (location != null) {
            LatLng latLng = new LatLng(location.getLat(), location.getLng());
            aMap.addMarker(new MarkerOptions().position(latLng).title(location.getPoi()));
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            tvPoi.setText(location.getPoi());
        } else {
            // Send appears only in pick mode, and showOwnLocation enables it on every fix.
            btnSendLocation.setVisibility(View.VISIBLE);
            startOwnLocation();
        }
    }

    @Override
    protected void initListener() {
        btnSendLocation.setOnClickListener(this);
    }

    /**
     * Shows the last known position at once, then each new one, from GPS and the network. Without
     * the location permission the screen stays at "finding your location".
     */
    private void startOwnLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // GPS is handled first, so when both providers have a last known location the network
            // one is shown second and the camera ends on it.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // A provider the device lacks is skipped, since requesting updates from an unknown
                // provider throws.
                if (locationManager.getProvider(provider) == null) {
                    continue;
                }
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    showOwnLocation(last);
                }
                // Updates come at most every 3000 ms and only after a move of 5 metres, and go to
                // locationListener until onDestroy removes it.
                locationManager.requestLocationUpdates(provider, 3000, 5, locationListener);
            }
        } catch (SecurityException e) {
            // A SecurityException ends the whole loop, so without the permission neither provider
            // is asked and no own marker appears.
            Timber.e("no location permission: " + e.getMessage());
        }
    }

    private void showOwnLocation(Location newLocation) {
        ownLocation = newLocation;
        LatLng latLng = new LatLng(newLocation.getLatitude(), newLocation.getLongitude());
        if (ownMarker == null) {
            ownMarker = aMap.addMarker(new MarkerOptions().position(latLng));
        } else {
            ownMarker.setPosition(latLng);
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        // The same coordinate text is later sent as the place name of the message.
        tvPoi.setText(poiOf(newLocation));
        btnSendLocation.setEnabled(true);
    }

    private static String poiOf(Location location) {
        // Locale.US keeps a dot as the decimal separator on every device; for example 39.9042 and
        // 116.4074 give "39.904200, 116.407400".
        return String.format(Locale.US, "%.6f, %.6f", location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onClick(View v) {
        // Clicks before the first fix are ignored and the screen stays open.
        if (v.getId() == R.id.btnSendLocation && ownLocation != null) {
            RongIM.LocationProvider.LocationCallback callback = DemoContext.getInstance().getLastLocationCallback();
            if (callback != null) {
                // The map picture is drawn and written before the message is built; a null from
                // saveMapPicture is passed on as it is.
                callback.onSuccess(LocationMessage.obtain(ownLocation.getLatitude(), ownLocation.getLongitude(),
                        poiOf(ownLocation), saveMapPicture()));
            }
            // Set before finish so that the onDestroy which follows reports nothing further.
            answered = true;
            finish();
        }
    }

    /**
     * Draws the map as it is shown into a PNG in the cache directory; null when that fails.
     */
    private Uri saveMapPicture() {
        // Before layout the view has no size, and a zero-sized bitmap cannot be created, so null
        // is returned instead.
        if (mapView.getWidth() == 0 || mapView.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(bitmap));
        // The timestamp gives each send its own file name in the cache directory.
        File file = new File(getCacheDir(), "location_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return Uri.fromFile(file);
        } catch (Exception e) {
            Timber.e("saveMapPicture: " + e.getMessage());
            return null;
        } finally {
            // Runs after both success and failure; the bitmap is no longer needed once the file is
            // written.
            bitmap.recycle();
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
        if (locationManager != null) {
            // Updates stop first, so no fix reaches a map that is about to be destroyed.
            locationManager.removeUpdates(locationListener);
        }
        // Only pick mode owes the callback an answer, and only when Send has not already given
        // one.
        if (location == null && !answered) {
            RongIM.LocationProvider.LocationCallback callback = DemoContext.getInstance().getLastLocationCallback();
            if (callback != null) {
                callback.onFailure("cancelled");
            }
        }
        mapView.onDestroy();
        super.onDestroy();
    }
}
