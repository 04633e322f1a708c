/*
 * Maps one JSON object with the upper-case keys NO_RM, NAMA_PASIEN, TGL_VISIT, NAMA_TINDAKAN and
 * RUANG_RAWAT onto five string fields, and is the element type of the list in ResponseVisiteList.
 * Values are kept as strings exactly as received, with no parsing or checking. The fields can be
 * set only through the constructor or by Gson.
 */
package net.torvania.presensi.qrcode.model.finger_visite;

import com.google.gson.annotations.SerializedName;

public class RiwayatVisiteModel {
    @SerializedName("NO_RM")
    private String NO_RM;

    @SerializedName("NAMA_PASIEN")
    private String NAMA_PASIEN;

    @SerializedName("TGL_VISIT")
    private String TGL_VISIT;

    @SerializedName("NAMA_TINDAKAN")
    private String NAMA_TINDAKAN;

    @SerializedName("RUANG_RAWAT")
    private String RUANG_RAWAT;

    public RiwayatVisiteModel(String NO_RM, String NAMA_PASIEN, String TGL_VISIT, String NAMA_TINDAKAN, String RUANG_RAWAT) {
        this.NO_RM = NO_RM;
        this.NAMA_PASIEN = NAMA_PASIEN;
        this.TGL_VISIT = TGL_VISIT;
        this.NAMA_TINDAKAN = NAMA_TINDAKAN;
        this.RUANG_RAWAT = RUANG_RAWAT;
    }

    public String getNO_RM() {
        return NO_RM;
    }

    public String getNAMA_PASIEN() {
        return NAMA_PASIEN;
    }

    public String getTGL_VISIT() {
        return TGL_VISIT;
    }

    public String getNAMA_TINDAKAN() {
        return NAMA_TINDAKAN;
    }

    public String getRUANG_RAWAT() {
        return RUANG_RAWAT;
    }
}
