// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (Play services location); only the members the app calls.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads fixes from Android's LocationManager (GPS and network providers) instead of Play
 * services. Registrations belong to this client object.
 */
public class FusedLocationProviderClient {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final Map<LocationCallback, Registration> registrations =
            Collections.synchronizedMap(new HashMap<LocationCallback, Registration>());

    FusedLocationProviderClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /**
     * A completed task holding the newest last known fix of the GPS and network providers, or
     * null when neither has one. Fails with the SecurityException when permission is missing.
     */
    public Task<Location> getLastLocation() {
        try {
            return Tasks.forResult(lastKnownLocation());
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Forwards each GPS and network fix to the callback on the looper (the main looper when null).
     * The current last known fix, if any, is posted first. A callback already registered with
     * this client is replaced.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback,
                                             Looper looper) {
        removeLocationUpdates(callback);
        Registration registration = new Registration(request, callback,
                looper != null ? looper : Looper.getMainLooper());
        registrations.put(callback, registration);
        try {
            registration.start();
        } catch (SecurityException e) {
            removeLocationUpdates(callback);
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        Registration registration = registrations.remove(callback);
        if (registration != null) {
            registration.stop();
        }
        return Tasks.forResult(null);
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private Location lastKnownLocation() {
        LocationManager manager = locationManager();
        Location best = null;
        for (String provider : PROVIDERS) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (IllegalArgumentException e) {
                location = null;
            }
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    private class Registration implements android.location.LocationListener {

        private final LocationRequest request;
        private final LocationCallback callback;
        private final Handler handler;
        private volatile boolean active = true;
        private int delivered;

        Registration(LocationRequest request, LocationCallback callback, Looper looper) {
            this.request = request;
            this.callback = callback;
            this.handler = new Handler(looper);
        }

        void start() {
            LocationManager manager = locationManager();
            for (String provider : PROVIDERS) {
                if (manager.getAllProviders().contains(provider)) {
                    manager.requestLocationUpdates(provider, request.getInterval(), 0f, this,
                            handler.getLooper());
                }
            }
            final Location last = lastKnownLocation();
            if (last != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLocationChanged(last);
                    }
                });
            }
        }

        void stop() {
            active = false;
            locationManager().removeUpdates(this);
        }

        @Override
        public void onLocationChanged(Location location) {
            if (!active) {
                return;
            }
            delivered++;
            if (delivered >= request.getNumUpdates()) {
                registrations.remove(callback, this);
                stop();
            }
            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        }
    }
}
