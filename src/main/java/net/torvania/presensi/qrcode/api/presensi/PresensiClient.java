/*
 * Builds the Retrofit client that implements PresensiApiService with the same settings as
 * LoginClient: the same base URL passed through ServerSetting.apply with APP, 60-second connect,
 * read and write timeouts, retry on connection failure and lenient Gson.
 */
package net.torvania.presensi.qrcode.api.presensi;

import net.torvania.presensi.qrcode.api.ServerSetting;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PresensiClient {
    private static final String baseUrl = "https://android.attendance.example/index.php/services/absen/";
    /**
     * Each call to getApiPresensiClient reassigns this field and never returns an earlier
     * instance.
     */
    private static Retrofit retrofit = null;

    public static Retrofit getApiPresensiClient() {

        // A new OkHttp client is built on every call, so its connection pool is not shared with
        // clients from earlier calls.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        retrofit = new Retrofit.Builder()
                .baseUrl(ServerSetting.apply(ServerSetting.APP, baseUrl))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        return retrofit;
    }

}
