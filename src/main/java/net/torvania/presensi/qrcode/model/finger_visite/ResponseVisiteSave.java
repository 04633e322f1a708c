/*
 * Gson target for a visit-save reply: an int status (0 when absent) and a message.
 */
package net.torvania.presensi.qrcode.model.finger_visite;

import com.google.gson.annotations.SerializedName;

public class ResponseVisiteSave {

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
