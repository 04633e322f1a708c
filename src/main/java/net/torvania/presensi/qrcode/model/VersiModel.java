/*
 * Lists version strings per platform under the JSON keys android and ios. With no setters, only
 * Gson or reflection fills them.
 */
package net.torvania.presensi.qrcode.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VersiModel {
    @SerializedName("android")
    private ArrayList<String> android;

    @SerializedName("ios")
    private ArrayList<String> ios;

    public ArrayList<String> getIos() {
        return ios;
    }

    public ArrayList<String> getAndroid() {
        return android;
    }
}
