// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Play services maps); holds a marker hue, draws nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}
