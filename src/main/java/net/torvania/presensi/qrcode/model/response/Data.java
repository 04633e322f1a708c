/*
 * Maps one JSON object with upper-case keys such as MPG_CODE, TGL_PRESENSI and ID_TRANS onto seven
 * string fields, each with a getter and a setter. With no declared constructor, an instance starts
 * with every field null, and Gson or the setters fill it in afterwards. Field names do not all
 * match their keys: MPG_NAME is held in mgpName, so it is read through getMgpName.
 */
package net.torvania.presensi.qrcode.model.response;

import com.google.gson.annotations.SerializedName;

public class Data {
    @SerializedName("MPG_CODE")
    private String mpgCode;
    @SerializedName("MPG_NAME")
    private String mgpName;
    @SerializedName("TGL_PRESENSI")
    private String tglPresensi;
    @SerializedName("JAM_PRESENSI")
    private String jamPresensi;
    @SerializedName("WAKTU_PRESENSI")
    private String waktuPresensi;
    @SerializedName("ID_TRANS")
    private String id_trans;
    @SerializedName("KEY_AES")
    private String key_aes;

    public String getMpgCode() {
        return mpgCode;
    }

    public void setMpgCode(String mpgCode) {
        this.mpgCode = mpgCode;
    }

    public String getMgpName() {
        return mgpName;
    }

    public void setMgpName(String mgpName) {
        this.mgpName = mgpName;
    }

    public String getTglPresensi() {
        return tglPresensi;
    }

    public void setTglPresensi(String tglPresensi) {
        this.tglPresensi = tglPresensi;
    }

    public String getJamPresensi() {
        return jamPresensi;
    }

    public void setJamPresensi(String jamPresensi) {
        this.jamPresensi = jamPresensi;
    }

    public String getWaktuPresensi() {
        return waktuPresensi;
    }

    public void setWaktuPresensi(String waktuPresensi) {
        this.waktuPresensi = waktuPresensi;
    }

    public String getId_trans() {
        return id_trans;
    }

    public void setId_trans(String id_trans) {
        this.id_trans = id_trans;
    }

    public String getKey_aes() { return key_aes; }

    public void setKey_aes(String key_aes) { this.key_aes = key_aes; }
}
