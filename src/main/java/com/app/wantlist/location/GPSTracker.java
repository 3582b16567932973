package com.app.wantlist.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

/**
 * Reads the device's position from the platform LocationManager (GPS and network providers) and
 * reports later fixes to its listener.
 */
public class GPSTracker implements LocationListener {

    /** The request code the location settings screen answers to. */
    private static final int GPS_SETTINGS = 100;
    /** The marker getLocation returns when no provider is on and no fix is known. */
    public static final double NO_FIX = 9.999999E06;
    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 10;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    public interface OnLocationChangeListener {
        void onLocationChange(Location location);
    }

    private final LocationManager locationManager;
    private final OnLocationChangeListener listener;

    public GPSTracker(Context context, OnLocationChangeListener listener) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.listener = listener;
    }

    /** True when the GPS or the network provider is on. */
    public boolean canGetLocation() {
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The newest fix the providers know, asking the enabled ones for updates. With no fix: null
     * while a provider is on (one is on its way), else a location at the NO_FIX marker.
     */
    public Location getLocation() {
        Location best = null;
        try {
            for (String provider : PROVIDERS) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this,
                            Looper.getMainLooper());
                }
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        } catch (SecurityException e) { // no location permission
            return null;
        }
        if (best == null && !canGetLocation()) {
            best = new Location(LocationManager.GPS_PROVIDER);
            best.setLatitude(NO_FIX);
            best.setLongitude(NO_FIX);
        }
        return best;
    }

    /** Opens the system location settings; the result comes back to the activity with code 100. */
    public void displayLocationSettingsRequest(Activity activity) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_SETTINGS);
    }

    @Override
    public void onLocationChanged(Location location) {
        listener.onLocationChange(location);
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
}
