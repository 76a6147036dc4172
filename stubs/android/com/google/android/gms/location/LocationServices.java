/*
 * Stand-in for com.google.android.gms.location.LocationServices of play-services-location, whose
 * fused client needs the device's services app and fails at once here (BUILD-NOTES). Only the
 * member the app calls: it hands out the device stand-in FusedLocationProviderClient.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
