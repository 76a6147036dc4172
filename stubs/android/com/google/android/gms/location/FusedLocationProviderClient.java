/*
 * Stand-in for com.google.android.gms.location.FusedLocationProviderClient of
 * play-services-location, which needs the device's services app and fails at once here
 * (BUILD-NOTES). Only the member the app calls: getLastLocation answers, through
 * play-services-tasks' real Task, the newest last location that the device's LocationManager
 * knows, or null.
 */
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    private final LocationManager mLocationManager;

    public FusedLocationProviderClient(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public Task<Location> getLastLocation() {
        Location last = null;
        for (String provider : mLocationManager.getAllProviders()) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime()))
                last = location;
        }
        return Tasks.forResult(last);
    }
}
