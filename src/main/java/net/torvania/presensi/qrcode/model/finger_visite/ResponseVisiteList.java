/*
 * Holds a server reply of an integer status, a list of RiwayatVisiteModel rows and a message,
 * filled by Gson from the annotated JSON keys or by the constructor. getData returns the stored
 * list itself, not a copy.
 */
package net.torvania.presensi.qrcode.model.finger_visite;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseVisiteList {
    @SerializedName("status")
    private int status;

    @SerializedName("data")
    private ArrayList<RiwayatVisiteModel> data;

    @SerializedName("message")
    private String message;

    public ResponseVisiteList(int status, ArrayList<RiwayatVisiteModel> data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public ArrayList<RiwayatVisiteModel> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
