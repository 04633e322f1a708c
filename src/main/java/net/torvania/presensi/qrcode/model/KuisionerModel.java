/*
 * Holds one questionnaire question with its code, text, required flag and list of choices read
 * from JSON. It also carries an answer's code and label, set through the constructor or the
 * setters.
 */
package net.torvania.presensi.qrcode.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class KuisionerModel {
    @SerializedName("code")
    private String code;
    @SerializedName("question")
    private String question;
    /**
     * is_required is kept as a String. Nothing here turns it into a boolean or checks its values.
     */
    @SerializedName("is_required")
    private String is_required;
    @SerializedName("choices")
    private ArrayList<JawabanKuisionerModel> choices;
    private String answer_code;
    private String answer_label;

    public KuisionerModel(String code, String question, String is_required, ArrayList<JawabanKuisionerModel> choices, String answer_code, String answer_label) {
        this.code = code;
        this.question = question;
        this.is_required = is_required;
        this.choices = choices;
        this.answer_code = answer_code;
        this.answer_label = answer_label;
    }

    public String getCode() {
        return code;
    }

    public String getQuestion() {
        return question;
    }

    public ArrayList<JawabanKuisionerModel> getChoices() {
        return choices;
    }

    public String getAnswer_code() {
        return answer_code;
    }

    public String getAnswer_label() {
        return answer_label;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setChoices(ArrayList<JawabanKuisionerModel> choices) {
        this.choices = choices;
    }

    public void setAnswer_code(String answer_code) {
        this.answer_code = answer_code;
    }

    public void setAnswer_label(String answer_label) {
        this.answer_label = answer_label;
    }

    public String getIs_required() {
        return is_required;
    }

    public void setIs_required(String is_required) {
        this.is_required = is_required;
    }
}
