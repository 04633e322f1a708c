/*
 * Holds one Gson-parsed reply: lat and lon as doubles, the integers mcc, mnc, cellid and lac, and
 * the strings error and message. The fields are public as well as having getters, so callers can
 * read or overwrite them directly. When a key is missing, its number reads as 0, which looks the
 * same as a real zero. A missing string stays null.
 */
package net.torvania.presensi.qrcode.model.location;

import com.google.gson.annotations.SerializedName;

public class ResponseLocation {
    @SerializedName("lat")
    public double lat;

    @SerializedName("lon")
    public double lon;

    @SerializedName("mcc")
    public int mcc;

    @SerializedName("mnc")
    public int mnc;

    @SerializedName("cellid")
    public int cellid;

    @SerializedName("lac")
    public int lac;

    @SerializedName("error")
    public String error;

    @SerializedName("message")
    public String message;

    public ResponseLocation(double lat, double lon, int mcc, int mnc, int cellid, int lac, String error, String message) {
        this.lat = lat;
        this.lon = lon;
        this.mcc = mcc;
        this.mnc = mnc;
        this.cellid = cellid;
        this.lac = lac;
        this.error = error;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public int getMcc() {
        return mcc;
    }

    public int getMnc() {
        return mnc;
    }

    public int getCellid() {
        return cellid;
    }

    public int getLac() {
        return lac;
    }

    public String getError() {
        return error;
    }
}
