// Stand-in for com.google.android.gms.location.LocationCallback (Play services location); only the members the app calls.
package com.google.android.gms.location;

/**
 * Receives fixes from FusedLocationProviderClient.requestLocationUpdates.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
