/*
 * Keeps the latest device coordinates in public fields that callers read directly. When a provider
 * is on and fine location is granted, the constructor subscribes this listener to network and GPS
 * updates. It also seeds the fields from each provider's last fix, GPS second, so a GPS fix
 * overwrites the network one. Updates continue until stopLocationUpdates or stopUsingLocation
 * removes the listener.
 */
package com.v2s.v2s_dynamic.aeps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * The device's position for AEPS requests, from android.location: the last known fix when
 * created, kept current by updates until stopped.
 */
public class LocationHelper implements LocationListener {

    /**
     * Stay at 0.0 until the first fix arrives.
     */
    public double latitude;
    public double longitude;
    public boolean isLocationEnabled;
    public boolean canGetLocation;

    private final Context context;
    private final LocationManager locationManager;

    public LocationHelper(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        isLocationEnabled = isLocationEnabled();
        canGetLocation = isLocationEnabled;
        // Providers are subscribed only when a provider is on and ACCESS_FINE_LOCATION is granted;
        // otherwise the coordinates keep their defaults.
        if (isLocationEnabled && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (!locationManager.isProviderEnabled(provider)) continue;
                // Minimum interval of 60000 ms and minimum distance of 10 m between updates.
                locationManager.requestLocationUpdates(provider, 60000, 10, this);
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) onLocationChanged(last);
            }
        }
    }

    public boolean isLocationEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Checks for Google Play services, though the location itself comes from LocationManager, not
     * from Play services.
     */
    public boolean isPlayServicesAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public void stopLocationUpdates() {
        locationManager.removeUpdates(this);
    }

    public void stopUsingLocation() {
        stopLocationUpdates();
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }
}
