/*
 * Wraps a log query response: an int status, a list of LogModel rows under data, and a message.
 */
package net.torvania.presensi.qrcode.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseGetLog {

    @SerializedName("status")
    private int status;
    /**
     * If the JSON omits data or sends null, this field is null rather than an empty list, and
     * iterating it then throws NullPointerException.
     */
    @SerializedName("data")
    private ArrayList<LogModel> data;
    @SerializedName("message")
    private String message;

    public ResponseGetLog(int status, ArrayList<LogModel> data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setData(ArrayList<LogModel> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public ArrayList<LogModel> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
