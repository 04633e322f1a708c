/*
 * Has no setters and no declared constructor, so only Gson or reflection fills it. The JSON key
 * versi lands in the field named data, and a missing status reads as false.
 */
package net.torvania.presensi.qrcode.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseVersi {

    @SerializedName("versi")
    private VersiModel data;

    @SerializedName("handkey")
    private ArrayList<String> handkey;

    @SerializedName("status")
    private boolean status;

    public VersiModel getData() {
        return data;
    }

    public boolean isStatus() {
        return status;
    }

    public ArrayList<String> getHandkey() {
        return handkey;
    }
}
