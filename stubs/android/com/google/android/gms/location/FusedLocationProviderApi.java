// Stand-in for com.google.android.gms.location.FusedLocationProviderApi (Play services location); only the members the app calls.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The LocationServices.FusedLocationApi object. Updates come from a FusedLocationProviderClient on
 * the GoogleApiClient's context and looper.
 */
public class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                       final LocationListener listener) {
        new FusedLocationProviderClient(client.getContext()).requestLocationUpdates(request,
                new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        Location location = locationResult.getLastLocation();
                        if (location != null) {
                            listener.onLocationChanged(location);
                        }
                    }
                }, client.getLooper());
    }
}
