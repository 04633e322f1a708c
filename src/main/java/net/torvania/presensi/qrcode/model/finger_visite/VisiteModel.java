/*
 * Carries four strings under the lower-case JSON keys kode_pegawai, tipe_pegawai, no_rm and
 * timestamp_visit. Its keys differ from RiwayatVisiteModel's upper-case ones, so Gson would leave
 * this class's fields null if given that JSON. timestamp_visit is a plain string, and no time
 * format is enforced here.
 */
package net.torvania.presensi.qrcode.model.finger_visite;

import com.google.gson.annotations.SerializedName;

public class VisiteModel {
    @SerializedName("kode_pegawai")
    private String kode_pegawai;

    @SerializedName("tipe_pegawai")
    private String tipe_pegawai;

    @SerializedName("no_rm")
    private String no_rm;

    @SerializedName("timestamp_visit")
    private String timestamp_visit;

    public VisiteModel(String kode_pegawai, String tipe_pegawai, String no_rm, String timestamp_visit) {
        this.kode_pegawai = kode_pegawai;
        this.tipe_pegawai = tipe_pegawai;
        this.no_rm = no_rm;
        this.timestamp_visit = timestamp_visit;
    }

    public String getKode_pegawai() {
        return kode_pegawai;
    }

    public String getTipe_pegawai() {
        return tipe_pegawai;
    }

    public String getNo_rm() {
        return no_rm;
    }

    public String getTimestamp_visit() {
        return timestamp_visit;
    }
}
