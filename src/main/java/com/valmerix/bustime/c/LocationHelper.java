/*
 * Location utilities over the platform LocationManager. requestLocation returns a position at once
 * (last GPS fix, then last network fix, then a fixed fallback) and, given a callback, also
 * registers a one-shot listener on each enabled provider that reports a fresh fix later.
 * ensureLocationEnabled only checks and sends the user to system settings; it never waits for the
 * user.
 */
package com.valmerix.bustime.c;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

public class LocationHelper {

    public static Location createLocation(double latitude, double longitude){
        Location location=new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /**
     * Receives either a later provider fix or, when no provider is enabled, the fallback position
     * synchronously from inside requestLocation.
     */
    public static interface LocationCallback {
        public void onLocationFound(Location location);
    }

    /**
     * Location permission must already be granted; the null looper passed below means updates
     * arrive on the calling thread, which must have a Looper, such as the main thread.
     */
    @SuppressLint("MissingPermission")
    public static Location requestLocation(Activity activity, LocationCallback callback){

        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (callback!=null){
            // The same listener is registered with both providers, and removeUpdates(this) on the
            // first fix cancels it for both, so the callback normally fires once.
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    locationManager.removeUpdates(this);
                    if (callback!=null) {
                        callback.onLocationFound(location);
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

                }
            };
            if (gpsEnabled) {
                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, listener, null);
            }
            if (networkEnabled) {
                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, listener, null);
            }
        }

        // The return value never waits for the listener, so it may be a stale fix even while
        // fresher updates are pending.
        Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (loc != null) {return loc;}
        loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (loc != null) {return loc;}

        // Fixed fallback position when no last known location exists
        loc=new Location("");
        loc.setLatitude(1.303);
        loc.setLongitude(103.8258);
        // The fallback goes to the callback only when no provider is enabled; otherwise a pending
        // single update may still deliver a real fix.
        if (callback!=null && (!gpsEnabled) && (!networkEnabled)) {
            callback.onLocationFound(loc);
        }
        return loc;
    }

    public static boolean isLocationEnabled(Activity activity){
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER );
    }

    /**
     * Returns false while services are off, before the user acts, so callers must check again
     * later; setCancelable(false) stops Back or an outside tap from dismissing the dialog.
     */
    public static boolean ensureLocationEnabled(final Activity activity, boolean gotoPreferenceDirectly){
        boolean ret= isLocationEnabled(activity);
        if (ret) {
            return ret;
        } else {
            if (gotoPreferenceDirectly) {
                Intent viewIntent =
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivity(viewIntent);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Please Turn ON Location Services and Continue.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent viewIntent =
                                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activity.startActivity(viewIntent);
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
            }
            return ret;
        }
    }
}
