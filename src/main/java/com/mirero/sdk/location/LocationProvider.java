package com.mirero.sdk.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Keeps the device's latest known location. From construction on it listens to the best enabled
 * provider within the power asked (or the nearest to it), starting from the last location the
 * system knows.
 */
public class LocationProvider implements LocationListener {

    private static final long MIN_UPDATE_MILLIS = 60 * 1000;
    private static final float MIN_UPDATE_METERS = 100;

    private final LocationManager mLocationManager;
    private volatile Location mLocation;

    /**
     * @param powerRequirement {@link Criteria#POWER_LOW}, {@link Criteria#POWER_MEDIUM} or
     *            {@link Criteria#POWER_HIGH}
     */
    public LocationProvider(Context context, int powerRequirement) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(powerRequirement);
        String provider = mLocationManager.getBestProvider(criteria, true);
        if (provider == null) {
            return;
        }
        try {
            mLocation = mLocationManager.getLastKnownLocation(provider);
            mLocationManager.requestLocationUpdates(provider, MIN_UPDATE_MILLIS, MIN_UPDATE_METERS, this,
                    Looper.getMainLooper());
        } catch (SecurityException e) {
            // Location permission not granted: no location is known.
        }
    }

    /** @return the latest location, or null while none is known */
    public Location getLocation() {
        return mLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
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
