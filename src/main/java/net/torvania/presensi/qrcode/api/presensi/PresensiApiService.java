/*
 * Describes two form-encoded posts to the app's service. "presensi" sends QR, timing, provider,
 * GPS and photo fields and returns ResponsePresensi, while "upload_bukti" sends a follow-up
 * carrying an id_trans and returns ResponseSendImage. PresensiClient supplies the Retrofit that
 * implements it.
 */
package net.torvania.presensi.qrcode.api.presensi;

import net.torvania.presensi.qrcode.model.response.ResponsePresensi;
import net.torvania.presensi.qrcode.model.response.ResponseSendImage;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface PresensiApiService {

    /**
     * Every field travels as text, so images such as capture_qr_code and photo_selfie must arrive
     * already encoded as strings. Retrofit leaves a field whose argument is null out of the form
     * body.
     */
    @FormUrlEncoded
    @POST("presensi")
    Call<ResponsePresensi> presensiToTorvaniaWithBTSInfoProvider(
            @Header("Accept") String accept,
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
            @Field("versi_aplikasi_eprens") String versi_aplikasi_eprens,
            @Field("qrcode") String qrcode,
            @Field("jenis_absensi") String jenisAbsensi
    );

    /**
     * id_trans ties this upload to an earlier record, and it repeats nip, handkey and device_id
     * alongside it.
     */
    @FormUrlEncoded
    @POST("upload_bukti")
    Call<ResponseSendImage> presensiToTorvaniaBackgroud(
            @Header("Accept") String accept,
            @Field("id_trans") String id_trans,
            @Field("nip") String nip,
            @Field("handkey") String handkey,
            @Field("device_id") String device_id,
            @Field("versi_aplikasi_eprens") String Versi_aplikasi_eprens,
            @Field("provider") String provider,
            @Field("gps_information") String gps_information,
            @Field("capture_qr_code") String capture_qr_code
    );

}
