/*
 * Holds a Gson-parsed reply: the string under KEY_AES, the integer jarak_max, and the strings
 * selfie and visite. Only key_aes has a setter, so it is the one field that can change after
 * construction or parsing. jarak_max reads as 0 when its key is absent.
 */
package net.torvania.presensi.qrcode.model.response;

import com.google.gson.annotations.SerializedName;

public class AESModel {
    @SerializedName("KEY_AES")
    private String key_aes;

    @SerializedName("jarak_max")
    private int jarak_max;

    @SerializedName("selfie")
    private String selfie;

    @SerializedName("visite")
    private String visite;

    public AESModel(String key_aes, int jarak_max, String selfie, String visite) {
        this.key_aes = key_aes;
        this.jarak_max = jarak_max;
        this.selfie = selfie;
        this.visite = visite;
    }

    public void setKey_aes(String key_aes) { this.key_aes = key_aes; }

    public String getKey_aes() { return key_aes; }

    public int getJarak_max() { return jarak_max; }

    public String getSelfie() { return selfie; }

    public String getVisite() { return visite; }
}
