/*
 * Builds the Retrofit client for sign-in, with 60-second connect, read and write timeouts, retry
 * on connection failure and lenient Gson parsing. Its base URL passes through ServerSetting.apply
 * with the APP setting.
 */
package net.torvania.presensi.qrcode.api.login;

import net.torvania.presensi.qrcode.api.ServerSetting;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginClient {
    private static final String baseUrl = "https://android.attendance.example/index.php/services/absen/";
    /**
     * Each getApiLoginClient call replaces this field, so nothing is cached from one call to the
     * next.
     */
    private static Retrofit retrofit = null;

    public static Retrofit getApiLoginClient() {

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
