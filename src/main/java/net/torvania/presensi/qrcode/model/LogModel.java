/*
 * Holds one log row of eight Strings, HARI through LOKASI. Each is bound by @SerializedName to an
 * upper-case JSON key of the same spelling, and each has its own getter and setter.
 */
package net.torvania.presensi.qrcode.model;

import com.google.gson.annotations.SerializedName;

public class LogModel {
    /**
     * Gson matches these keys case-sensitively. A response that sends hari or Hari instead of HARI
     * leaves the field null rather than failing.
     */
    @SerializedName("HARI")
    private String HARI;
    @SerializedName("TANGGAL")
    private String TANGGAL;
    @SerializedName("JAM")
    private String JAM;
    @SerializedName("KODE_ABSEN")
    private String KODE_ABSEN;
    @SerializedName("SUMBER")
    private String SUMBER;
    /**
     * LOKASI_BTS, LOKASI_GPS and LOKASI are three independent strings. Nothing here derives one
     * from the others or picks which one to use.
     */
    @SerializedName("LOKASI_BTS")
    private String LOKASI_BTS;
    @SerializedName("LOKASI_GPS")
    private String LOKASI_GPS;
    @SerializedName("LOKASI")
    private String LOKASI;

    /**
     * Arguments follow field order: LOKASI_BTS, then LOKASI_GPS, with LOKASI last. All eight are
     * String, so a misordered call still compiles.
     */
    public LogModel(String HARI, String TANGGAL, String JAM, String KODE_ABSEN, String SUMBER, String LOKASI_BTS, String LOKASI_GPS, String LOKASI) {
        this.HARI = HARI;
        this.TANGGAL = TANGGAL;
        this.JAM = JAM;
        this.KODE_ABSEN = KODE_ABSEN;
        this.SUMBER = SUMBER;
        this.LOKASI_BTS = LOKASI_BTS;
        this.LOKASI_GPS = LOKASI_GPS;
        this.LOKASI = LOKASI;
    }

    public String getHARI() {
        return HARI;
    }

    public void setHARI(String HARI) {
        this.HARI = HARI;
    }

    public String getTANGGAL() {
        return TANGGAL;
    }

    public void setTANGGAL(String TANGGAL) {
        this.TANGGAL = TANGGAL;
    }

    public String getJAM() {
        return JAM;
    }

    public void setJAM(String JAM) {
        this.JAM = JAM;
    }

    public String getKODE_ABSEN() {
        return KODE_ABSEN;
    }

    public void setKODE_ABSEN(String KODE_ABSEN) {
        this.KODE_ABSEN = KODE_ABSEN;
    }

    public String getSUMBER() {
        return SUMBER;
    }

    public void setSUMBER(String SUMBER) {
        this.SUMBER = SUMBER;
    }

    public String getLOKASI() {
        return LOKASI;
    }

    public void setLOKASI(String LOKASI) {
        this.LOKASI = LOKASI;
    }

    public String getLOKASI_BTS() {
        return LOKASI_BTS;
    }

    public void setLOKASI_BTS(String LOKASI_BTS) {
        this.LOKASI_BTS = LOKASI_BTS;
    }

    public String getLOKASI_GPS() {
        return LOKASI_GPS;
    }

    public void setLOKASI_GPS(String LOKASI_GPS) {
        this.LOKASI_GPS = LOKASI_GPS;
    }
}
