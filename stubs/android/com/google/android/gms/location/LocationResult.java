// Stand-in for com.google.android.gms.location.LocationResult (Play services location); only the members the app calls.
package com.google.android.gms.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One delivery of fixes, oldest first.
 */
public final class LocationResult {

    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = Collections.unmodifiableList(new ArrayList<>(locations));
    }

    public static LocationResult create(List<Location> locations) {
        return new LocationResult(locations);
    }

    public List<Location> getLocations() {
        return locations;
    }

    /**
     * The newest fix, or null when the result is empty.
     */
    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
