/*
 * Describes a cell location lookup that posts a SendDataNetwork object as the request body, which
 * the building client's Gson converter turns into JSON before sending.
 */
package net.torvania.presensi.qrcode.api.location;

import net.torvania.presensi.qrcode.model.location.ResponseLocation;
import net.torvania.presensi.qrcode.model.location.senddata.SendDataNetwork;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface LocationApiService {
    @POST("get")
    Call<ResponseLocation> locationBTS(
            @Header("Accept") String accept,

            @Body SendDataNetwork sendDataNetwork
            );
}
