/*
 * Holds a Gson-parsed reply with an integer status, a list of KuisionerModel items and a message.
 * The fields are public and also exposed by getters. getData returns the stored list itself, so
 * edits made through either path change this object.
 */
package net.torvania.presensi.qrcode.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.torvania.presensi.qrcode.model.KuisionerModel;

public class ResponseGetKuisioner {
    @SerializedName("status")
    public int status;

    @SerializedName("data")
    public ArrayList<KuisionerModel> data;

    @SerializedName("message")
    public String message;

    public ResponseGetKuisioner(int status, ArrayList<KuisionerModel> data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public ArrayList<KuisionerModel> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
