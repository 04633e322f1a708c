/*
 * Gson target for an attendance reply. Status is a String here, so callers compare text rather
 * than numbers; data is reached through getData.
 */
package net.torvania.presensi.qrcode.model.response;

import com.google.gson.annotations.SerializedName;

public class ResponsePresensi {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private Data data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }
}
