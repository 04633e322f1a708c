/*
 * Holds one answer choice as a code and a label, bound to the JSON keys c_code and c_label.
 */
package net.torvania.presensi.qrcode.model;

import com.google.gson.annotations.SerializedName;

public class JawabanKuisionerModel {
    @SerializedName("c_code")
    private String c_code;
    @SerializedName("c_label")
    private String c_label;

    public JawabanKuisionerModel(String c_code, String c_label) {
        this.c_code = c_code;
        this.c_label = c_label;
    }

    public String getC_code() {
        return c_code;
    }

    public String getC_label() {
        return c_label;
    }

    /**
     * Returns the label, so anything that turns a choice into text shows c_label, not c_code.
     */
    @Override
    public String toString() {
        return c_label;
    }
}
