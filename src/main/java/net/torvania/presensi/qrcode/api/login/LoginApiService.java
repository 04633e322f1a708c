/*
 * Describes the sign-in request: nip, handkey and device_id go form-encoded to "signin", and the
 * reply is parsed into ResponseLogin.
 */
package net.torvania.presensi.qrcode.api.login;

import net.torvania.presensi.qrcode.model.response.ResponseLogin;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface LoginApiService {

    @FormUrlEncoded
    @POST("signin")
    Call<ResponseLogin> loginToTorvania(
      @Header("Accept") String accept,
      @Field("nip") String nip,
      @Field("handkey") String handkey,
      @Field("device_id") String device_id

    );

}
