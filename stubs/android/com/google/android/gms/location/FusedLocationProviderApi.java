// Stand-in for com.google.android.gms.location.FusedLocationProviderApi (Play services location); only the members the app calls.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The LocationServices.FusedLocationApi object. Updates come from a FusedLocationProviderClient on
 * the GoogleApiClient's context and looper; removeLocationUpdates ends those of a listener.
 */
public class FusedLocationProviderApi {

    private final Map<LocationListener, FusedLocationProviderClient> clients =
            Collections.synchronizedMap(new HashMap<LocationListener, FusedLocationProviderClient>());
    private final Map<LocationListener, LocationCallback> callbacks =
            Collections.synchronizedMap(new HashMap<LocationListener, LocationCallback>());

    FusedLocationProviderApi() {
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                       final LocationListener listener) {
        FusedLocationProviderClient fused = new FusedLocationProviderClient(client.getContext());
        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Location location = locationResult.getLastLocation();
                if (location != null) {
                    listener.onLocationChanged(location);
                }
            }
        };
        clients.put(listener, fused);
        callbacks.put(listener, callback);
        fused.requestLocationUpdates(request, callback, client.getLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        FusedLocationProviderClient fused = clients.remove(listener);
        LocationCallback callback = callbacks.remove(listener);
        if (fused != null) {
            fused.removeLocationUpdates(callback);
        }
    }
}
