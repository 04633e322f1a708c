/*
 * Maps a JSON object with the keys R_NO, TIMESTAMP, INSTALASI, KEY and L_CODE onto five string
 * fields with paired getters and setters. With only the default constructor, every field starts
 * null and stays null for any key the JSON lacks. TIMESTAMP is kept as text and is never parsed
 * here.
 */
package net.torvania.presensi.qrcode.model.response;

import com.google.gson.annotations.SerializedName;

public class DataScanQR {
    @SerializedName("R_NO")
    private String r_no;
    @SerializedName("TIMESTAMP")
    private String timestamp;
    @SerializedName("INSTALASI")
    private String instalasi;
    @SerializedName("KEY")
    private String key;
    @SerializedName("L_CODE")
    private String l_code;

    public String getL_code() {
        return l_code;
    }

    public void setL_code(String l_code) {
        this.l_code = l_code;
    }

    public String getR_no() {
        return r_no;
    }

    public void setR_no(String r_no) {
        this.r_no = r_no;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getInstalasi() {
        return instalasi;
    }

    public void setInstalasi(String instalasi) {
        this.instalasi = instalasi;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
