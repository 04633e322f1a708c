/*
 * Carries two image strings, a status, jenisPresensi and a datetime, plus id_trans, the
 * identifiers nip, handkey and device_id, and the strings mcc, mnc, cid, lac, user_lat and
 * user_longitude. It has no Gson annotations, so any JSON keys it gets come from the field names.
 * Several names match AbsensiStoreModel (nip, handkey, device_id, provider,
 * versi_aplikasi_eprens), while its location string is gps_info rather than gps_information.
 */
package net.torvania.presensi.qrcode.model;

public class SendImageModel {
    /**
     * id is a primitive int, so the no-argument constructor leaves it 0 while every String field
     * starts null.
     */
    private int id;
    /**
     * The Base64 strings are stored as given. This class neither encodes nor decodes them and puts
     * no limit on their length.
     */
    private String base64Selfie;
    private String base64QR;
    /**
     * status is a free-form String, not an enum, so any value can be stored.
     */
    private String status;
    private String jenisPresensi;
    private String datetime;
    private String id_trans;
    private String nip;
    private String handkey;
    private String device_id;
    private String versi_aplikasi_eprens;
    private String provider;
    private String gps_info;
    private String mcc;
    private String mnc;
    private String cid;
    private String lac;
    /**
     * Latitude and longitude are kept as Strings. Nothing here checks that they parse as numbers
     * or fall within any range.
     */
    private String user_lat;
    private String user_longitude;

    public SendImageModel() {
    }

    /**
     * Sets only the first six fields. The other thirteen, from id_trans to user_longitude, stay
     * null until their setters run, so reads after this constructor alone return null.
     */
    public SendImageModel(int id, String base64Selfie, String base64QR, String status, String jenisPresensi, String datetime) {
        this.id = id;
        this.base64Selfie = base64Selfie;
        this.base64QR = base64QR;
        this.status = status;
        this.jenisPresensi = jenisPresensi;
        this.datetime = datetime;
    }

    public int getId() {
        return id;
    }

    public String getBase64Selfie() {
        return base64Selfie;
    }

    public String getBase64QR() {
        return base64QR;
    }

    public String getStatus() {
        return status;
    }

    public String getJenisPresensi() {
        return jenisPresensi;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBase64Selfie(String base64Selfie) {
        this.base64Selfie = base64Selfie;
    }

    public void setBase64QR(String base64QR) {
        this.base64QR = base64QR;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setJenisPresensi(String jenisPresensi) {
        this.jenisPresensi = jenisPresensi;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getId_trans() {
        return id_trans;
    }

    public void setId_trans(String id_trans) {
        this.id_trans = id_trans;
    }

    public String getNip() {
        return nip;
    }

    public void setNip(String nip) {
        this.nip = nip;
    }

    public String getHandkey() {
        return handkey;
    }

    public void setHandkey(String handkey) {
        this.handkey = handkey;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getVersi_aplikasi_eprens() {
        return versi_aplikasi_eprens;
    }

    public void setVersi_aplikasi_eprens(String versi_aplikasi_eprens) {
        this.versi_aplikasi_eprens = versi_aplikasi_eprens;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getGps_info() {
        return gps_info;
    }

    public void setGps_info(String gps_info) {
        this.gps_info = gps_info;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getLac() {
        return lac;
    }

    public void setLac(String lac) {
        this.lac = lac;
    }

    public String getUser_lat() {
        return user_lat;
    }

    public void setUser_lat(String user_lat) {
        this.user_lat = user_lat;
    }

    public String getUser_longitude() {
        return user_longitude;
    }

    public void setUser_longitude(String user_longitude) {
        this.user_longitude = user_longitude;
    }
}
