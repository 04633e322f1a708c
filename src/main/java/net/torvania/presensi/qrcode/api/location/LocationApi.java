/*
 * Describes a location lookup by mobile cell identifiers: RetrofitLocation.getApi turns this
 * interface into a callable client whose requests go to that client's base URL.
 */
package net.torvania.presensi.qrcode.api.location;

import net.torvania.presensi.qrcode.model.location.ResponseLocation;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LocationApi {
    /**
     * All inputs travel in the query string, so this POST carries no body, and "get" resolves
     * against the client's base URL.
     */
    @POST("get")
    Call<ResponseLocation> getLocationBTS(
            @Header("Accept") String accept,

            @Query("key") String key,
            @Query("mcc") String mcc,
            @Query("mnc") String mnc,
            @Query("cellid") String cellid,
            @Query("lac") String lac,

            @Query("format") String format
    );
}
