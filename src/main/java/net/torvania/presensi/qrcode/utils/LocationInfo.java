/*
 * Turns a latitude and longitude into a readable street address through the platform Geocoder, and
 * returns the first line of the first match or an empty string.
 */
package net.torvania.presensi.qrcode.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationInfo {

    /**
     * The first address line the Geocoder gives for the point, or "" when it has none.
     */
    public static String getAddressUser(Context context, double latitude, double longitude) {
        try {
            // Asks for at most one match in the device's default locale; getFromLocation is a
            // synchronous call.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            Log.e("LocationInfo", "getAddressUser: " + e.getMessage());
        }
        // Reached on an IOException, a null list or an empty list, so in these cases callers get
        // "" instead of an exception.
        return "";
    }
}
