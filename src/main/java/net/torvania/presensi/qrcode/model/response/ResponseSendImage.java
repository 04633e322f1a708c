/*
 * Gson target for an image-upload reply: a String status and a message, which is also public.
 */
package net.torvania.presensi.qrcode.model.response;

import com.google.gson.annotations.SerializedName;

public class ResponseSendImage {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    public String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
