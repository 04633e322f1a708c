/*
 * Gson target for a key reply. Unlike the login reply, status is a String, and data is a public
 * field with no getter.
 */
package net.torvania.presensi.qrcode.model.response;

import com.google.gson.annotations.SerializedName;

public class ResponseGetKey {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    public AESModel data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
