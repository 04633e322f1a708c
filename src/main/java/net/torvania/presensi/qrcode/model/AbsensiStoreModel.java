/*
 * Holds one attendance submission as fourteen String values. Each is bound by Gson's
 * @SerializedName to a JSON key spelled exactly like its field, so the object converts to and from
 * JSON whatever naming policy is set. The all-argument constructor fills every field at once, and
 * the setters replace single values later. ListAbsensiStoreModel nests an instance under its own
 * key. Nothing here validates, parses or formats any value.
 */
package net.torvania.presensi.qrcode.model;

import com.google.gson.annotations.SerializedName;

public class AbsensiStoreModel {
    /**
     * The annotation string, not the field name, decides the JSON key. Renaming the field leaves
     * the wire format alone, while editing the string changes it for every reader.
     */
    @SerializedName("l_code")
    private String l_code;
    @SerializedName("r_no")
    private String r_no;
    /**
     * timestamp and time_absen are separate free-form strings. No format is enforced, and nothing
     * ties one to the other.
     */
    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("nip")
    private String nip;
    @SerializedName("handkey")
    private String handkey;
    @SerializedName("time_absen")
    private String time_absen;
    @SerializedName("type_in")
    private String type_in;
    @SerializedName("device_id")
    private String device_id;
    @SerializedName("provider")
    private String provider;
    @SerializedName("gps_information")
    private String gps_information;
    @SerializedName("capture_qr_code")
    private String capture_qr_code;
    @SerializedName("photo_selfie")
    private String photo_selfie;
    @SerializedName("versi_aplikasi_eprens")
    private String versi_aplikasi_eprens;
    @SerializedName("qrcode")
    private String qrcode;

    /**
     * Arguments follow field declaration order. All fourteen are String, so a swapped call still
     * compiles: passing handkey where nip belongs stores each value under the other's key. When
     * Gson builds this object from JSON it does not run this constructor, so keys absent from the
     * JSON leave their fields null.
     */
    public AbsensiStoreModel(String l_code, String r_no, String timestamp, String nip, String handkey, String time_absen, String type_in, String device_id, String provider, String gps_information, String capture_qr_code, String photo_selfie, String versi_aplikasi_eprens, String qrcode) {
        this.l_code = l_code;
        this.r_no = r_no;
        this.timestamp = timestamp;
        this.nip = nip;
        this.handkey = handkey;
        this.time_absen = time_absen;
        this.type_in = type_in;
        this.device_id = device_id;
        this.provider = provider;
        this.gps_information = gps_information;
        this.capture_qr_code = capture_qr_code;
        this.photo_selfie = photo_selfie;
        this.versi_aplikasi_eprens = versi_aplikasi_eprens;
        this.qrcode = qrcode;
    }

    public String getL_code() {
        return l_code;
    }

    public String getR_no() {
        return r_no;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getNip() {
        return nip;
    }

    public String getHandkey() {
        return handkey;
    }

    public String getTime_absen() {
        return time_absen;
    }

    public String getType_in() {
        return type_in;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getProvider() {
        return provider;
    }

    public String getGps_information() {
        return gps_information;
    }

    public String getCapture_qr_code() {
        return capture_qr_code;
    }

    public String getPhoto_selfie() {
        return photo_selfie;
    }

    public String getVersi_aplikasi_eprens() {
        return versi_aplikasi_eprens;
    }

    public String getQrcode() {
        return qrcode;
    }

    /**
     * Setters change the object in place. An instance held by reference elsewhere, such as inside
     * a ListAbsensiStoreModel, sees the change too.
     */
    public void setL_code(String l_code) {
        this.l_code = l_code;
    }

    public void setR_no(String r_no) {
        this.r_no = r_no;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setNip(String nip) {
        this.nip = nip;
    }

    public void setHandkey(String handkey) {
        this.handkey = handkey;
    }

    public void setTime_absen(String time_absen) {
        this.time_absen = time_absen;
    }

    public void setType_in(String type_in) {
        this.type_in = type_in;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setGps_information(String gps_information) {
        this.gps_information = gps_information;
    }

    public void setCapture_qr_code(String capture_qr_code) {
        this.capture_qr_code = capture_qr_code;
    }

    public void setPhoto_selfie(String photo_selfie) {
        this.photo_selfie = photo_selfie;
    }

    public void setVersi_aplikasi_eprens(String versi_aplikasi_eprens) {
        this.versi_aplikasi_eprens = versi_aplikasi_eprens;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }
}
