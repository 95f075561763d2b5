/*
 * Stand-in for the Baidu location SDK's LocationClient, written for this project.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Locating is handed on to the Android framework: after start() (posted to the main thread) the
 * last known location of LocationManager is turned into province / city / district by Geocoder,
 * and the result goes to every listener registered at that time.
 */
public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started = false;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = locate();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * The stub does no positioning of its own: it reads only the cached last known fix from the
     * Android LocationManager and turns it into names with the platform Geocoder, whereas the
     * Baidu SDK computes the position through its own location service.
     */
    private BDLocation locate() {
        Location last = lastKnownLocation();
        if (last == null) {
            return new BDLocation(BDLocation.TypeCriteriaException);
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(last.getLatitude(), last.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return new BDLocation(BDLocation.TypeServerError);
            }
            Address address = addresses.get(0);
            return new BDLocation(address.getAdminArea(), address.getLocality(),
                    address.getSubLocality());
        } catch (Exception e) {
            return new BDLocation(BDLocation.TypeServerError);
        }
    }

    // GPS，再网络；无权限时视为没有位置
    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return location;
        } catch (SecurityException e) {
            return null;
        }
    }
}
