// Stand-in for com.google.android.gms.maps.model.Circle (Play services maps); returned by GoogleMap.addCircle, getters only.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A circle kept in GoogleMap's circle list; remove() takes it out of that list.
 */
public final class Circle {

    private final CircleOptions options;
    private final List<Circle> owner;

    public Circle(CircleOptions options, List<Circle> owner) {
        this.options = options;
        this.owner = owner;
    }

    public void remove() {
        owner.remove(this);
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public double getRadius() {
        return options.getRadius();
    }

    public float getStrokeWidth() {
        return options.getStrokeWidth();
    }

    public int getStrokeColor() {
        return options.getStrokeColor();
    }

    public int getFillColor() {
        return options.getFillColor();
    }
}
