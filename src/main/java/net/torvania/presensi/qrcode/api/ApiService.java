/*
 * Declares the Retrofit HTTP calls for attendance, visit, quiz, version, login and upload
 * requests. Each method is a POST whose path is resolved against the base URL of the client that
 * created the proxy; KuisionerClient, VersiClient and VisiteClient each call retrofit.create on
 * this same interface, each with its own base. Every method takes the Accept header as its first
 * argument, so the caller picks the expected response type on each request. A returned Call does
 * nothing until the caller runs it with execute or enqueue.
 */
package net.torvania.presensi.qrcode.api;

import net.torvania.presensi.qrcode.model.ResponseGetLog;
import net.torvania.presensi.qrcode.model.ResponseVersi;
import net.torvania.presensi.qrcode.model.finger_visite.ResponseVisiteList;
import net.torvania.presensi.qrcode.model.finger_visite.ResponseVisiteSave;
import net.torvania.presensi.qrcode.model.response.ResponseGetKey;
import net.torvania.presensi.qrcode.model.response.ResponseGetKuisioner;
import net.torvania.presensi.qrcode.model.response.ResponseLogin;
import net.torvania.presensi.qrcode.model.response.ResponsePresensi;
import net.torvania.presensi.qrcode.model.response.ResponseSaveKuisioner;
import net.torvania.presensi.qrcode.model.response.ResponseSendImage;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiService {

    @FormUrlEncoded
    @POST("history")
    Call<ResponseGetLog> getLog(
            @Header("Accept") String header,
            @Field("nip") String nip,
            @Field("handkey") String handkey,
            @Field("device_id") String device_id
    );

    @POST("versi_eprens")
    Call<ResponseVersi> getVersi(
            @Header("Accept") String header
    );

    /**
     * Sends the user's nip and handkey and receives a key response.
     */
    @FormUrlEncoded
    @POST("get_key")
    Call<ResponseGetKey> getSecretKey(
            @Header("Accept") String header,
            @Field("nip") String nip,
            @Field("handkey") String handkey
    );

    /**
     * code_quiz chooses the quiz to load; the app version goes along as versi_aplikasi_eprens.
     */
    @FormUrlEncoded
    @POST("load_map_quiz")
    Call<ResponseGetKuisioner> getKuisioner(
            @Header("Accept") String header,
            @Field("nip") String nip,
            @Field("handkey") String handkey,
            @Field("device_id") String device_id,
            @Field("versi_aplikasi_eprens") String versi_aplikasi_eprens,
            @Field("code_quiz") String code_quiz
    );

    /**
     * The path has no leading slash, so Retrofit appends it to the base URL's path; with
     * VisiteClient's base it lands under services/visite.
     */
    @FormUrlEncoded
    @POST("list")
    Call<ResponseVisiteList> getVisite(
            @Header("Accept") String header,
            @Field("nip") String nip,
            @Field("handkey") String handkey,
            @Field("device_id") String device_id,
            @Field("date_visit") String date_visit
    );

    /**
     * answer_data is a single string, so the caller must serialise all answers into it before the
     * call.
     */
    @FormUrlEncoded
    @POST("save_quiz")
    Call<ResponseSaveKuisioner> saveKuisioner(
            @Header("Accept") String header,
            @Field("nip") String nip,
            @Field("handkey") String handkey,
            @Field("device_id") String device_id,
            @Field("versi_aplikasi_eprens") String versi_aplikasi_eprens,
            @Field("code_quiz") String code_quiz,
            @Field("answer_data") String answer_data
    );

    /**
     * Both timestamps go as plain strings in whatever format the caller builds; the server
     * receives them unparsed.
     */
    @FormUrlEncoded
    @POST("save")
    Call<ResponseVisiteSave> saveVisite(
            @Header("Accept") String header,
            @Field("nip") String nip,
            @Field("handkey") String handkey,
            @Field("device_id") String device_id,
            @Field("no_rm") String no_rm,
            @Field("timestamp_visit") String timestamp_visit,
            @Field("timestamp_device") String timestamp_device
    );

    /**
     * fcm_token is sent with the sign-in form along with the device id.
     */
    @FormUrlEncoded
    @POST("signin")
    Call<ResponseLogin> loginToTorvania(
            @Header("Accept") String header,
            @Field("nip") String nip,
            @Field("handkey") String handkey,
            @Field("device_id") String device_id,
            @Field("fcm_token") String fcm_token
    );

    /**
     * Carries the location code, room number, capture and selfie data, GPS text and provider as
     * form strings, in parameter order.
     */
    @FormUrlEncoded
    @POST("presensi")
    Call<ResponsePresensi> presensiToTorvaniaWithBTSInfoProvider(
            @Header("Accept") String header,
            @Field("l_code") String l_code,
            @Field("r_no") String r_no,
            @Field("timestamp") String timestamp,
            @Field("nip") String nip,
            @Field("handkey") String handkey,
            @Field("time_absen") String time_absen,
            @Field("type_in") String type_in,
            @Field("device_id") String device_id,
            @Field("provider") String provider,
            @Field("gps_information") String gps_information,
            @Field("capture_qr_code") String capture_qr_code,
            @Field("photo_selfie") String photo_selfie,
            @Field("versi_aplikasi_eprens") String versi_aplikasi_eprens
    );

    /**
     * Sends the capture and selfie for an earlier transaction, linked to it by id_trans.
     */
    @FormUrlEncoded
    @POST("upload_bukti")
    Call<ResponseSendImage> presensiToTorvaniaBackgroud(
            @Header("Accept") String header,
            @Field("id_trans") String id_trans,
            @Field("nip") String nip,
            @Field("handkey") String handkey,
            @Field("device_id") String device_id,
            @Field("versi_aplikasi_eprens") String versi_aplikasi_eprens,
            @Field("provider") String provider,
            @Field("capture_qr_code") String capture_qr_code,
            @Field("photo_selfie") String photo_selfie
    );

}
