/*
 * Bundles questionnaire answers with the strings nip, handkey, device_id and code_quiz into one
 * object. Gson maps its public fields to the JSON keys shown.
 */
package net.torvania.presensi.qrcode.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JawabanKuisionerSendModel {

    /**
     * Each entry is a full KuisionerModel, so serializing writes the question, its choices and the
     * stored answer fields together, not just the answer. The list is kept by reference, so later
     * edits to it, through the getter or elsewhere, appear in what gets serialized.
     */
    @SerializedName("data_answer")
    public ArrayList<KuisionerModel> data_answer;
    @SerializedName("nip")
    public String nip;
    @SerializedName("handkey")
    public String handkey;
    @SerializedName("device_id")
    public String device_id;
    @SerializedName("code_quiz")
    public String code_quiz;

    public JawabanKuisionerSendModel(ArrayList<KuisionerModel> data_answer, String nip, String handkey, String device_id, String code_quiz) {
        this.data_answer = data_answer;
        this.nip = nip;
        this.handkey = handkey;
        this.device_id = device_id;
        this.code_quiz = code_quiz;
    }

    public ArrayList<KuisionerModel> getData_answer() {
        return data_answer;
    }

    public void setData_answer(ArrayList<KuisionerModel> data_answer) {
        this.data_answer = data_answer;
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

    public String getCode_quiz() {
        return code_quiz;
    }

    public void setCode_quiz(String code_quiz) {
        this.code_quiz = code_quiz;
    }
}
