// Stand-in for com.google.android.gms.maps.model.Marker (Play services maps); only the members the app calls, plus getters.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker kept in GoogleMap's marker list; remove() takes it out of that list.
 */
public final class Marker {

    private final MarkerOptions options;
    private final List<Marker> owner;

    public Marker(MarkerOptions options, List<Marker> owner) {
        this.options = options;
        this.owner = owner;
    }

    public void remove() {
        owner.remove(this);
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }
}
