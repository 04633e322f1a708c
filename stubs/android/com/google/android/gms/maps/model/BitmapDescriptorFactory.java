// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (Play services maps); only the members the app calls.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    /** Hue in degrees on the colour wheel. */
    public static final float HUE_MAGENTA = 300.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
