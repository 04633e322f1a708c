/*
 * Wraps the single id_trans value, readable as a public field or through the getter.
 */
package net.torvania.presensi.qrcode.model;

import com.google.gson.annotations.SerializedName;

public class DataSuksesSave {
    @SerializedName("id_trans")
    public String id_trans;

    public DataSuksesSave(String id_trans) {
        this.id_trans = id_trans;
    }

    public String getId_trans() {
        return id_trans;
    }
}
