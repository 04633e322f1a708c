/*
 * Pairs an AbsensiStoreModel with an int id, separate longitude and latitude strings, a
 * ProviderModel and a row timestamp, each under an underscore-prefixed JSON key. It can be built
 * whole through the six-argument constructor, or built empty and filled through the setters.
 */
package net.torvania.presensi.qrcode.model;

import com.google.gson.annotations.SerializedName;

public class ListAbsensiStoreModel {

    /**
     * _id is a primitive int, so an empty instance, or JSON without _id, leaves it 0 rather than
     * null. That 0 cannot be told apart from a real id of 0.
     */
    @SerializedName("_id")
    private int _id;
    @SerializedName("_absensi_store_model")
    private AbsensiStoreModel _absensi_store_model;
    /**
     * Longitude is declared and passed before latitude. Both are Strings, so a call that passes
     * latitude first compiles and stores it as longitude.
     */
    @SerializedName("_gps_long")
    private String _gps_long;
    @SerializedName("_gps_lat")
    private String _gps_lat;
    @SerializedName("_provider_model")
    private ProviderModel _provider_model;
    @SerializedName("_row_timestamp")
    private String _row_timestamp;

    public ListAbsensiStoreModel(int _id, AbsensiStoreModel _absensi_store_model, String _gps_long, String _gps_lat, ProviderModel _provider_model, String _row_timestamp) {
        this._id = _id;
        this._absensi_store_model = _absensi_store_model;
        this._gps_long = _gps_long;
        this._gps_lat = _gps_lat;
        this._provider_model = _provider_model;
        this._row_timestamp = _row_timestamp;
    }

    public ListAbsensiStoreModel() {
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public AbsensiStoreModel get_absensi_store_model() {
        return _absensi_store_model;
    }

    public void set_absensi_store_model(AbsensiStoreModel _absensi_store_model) {
        this._absensi_store_model = _absensi_store_model;
    }

    public String get_gps_long() {
        return _gps_long;
    }

    public void set_gps_long(String _gps_long) {
        this._gps_long = _gps_long;
    }

    public String get_gps_lat() {
        return _gps_lat;
    }

    public void set_gps_lat(String _gps_lat) {
        this._gps_lat = _gps_lat;
    }

    public ProviderModel get_provider_model() {
        return _provider_model;
    }

    public void set_provider_model(ProviderModel _provider_model) {
        this._provider_model = _provider_model;
    }

    public String get_row_timestamp() {
        return _row_timestamp;
    }

    public void set_row_timestamp(String _row_timestamp) {
        this._row_timestamp = _row_timestamp;
    }
}
