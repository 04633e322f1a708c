/*
 * Builds a Retrofit client for cell location lookups, with a 15-second connect timeout, retry on
 * connection failure and lenient Gson parsing of replies.
 */
package net.torvania.presensi.qrcode.api.location;

import net.torvania.presensi.qrcode.api.ServerSetting;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LocationClientBackup {

    private static final String baseUrl = "https://ap1.unwiredlabs.com/v2/";
    /**
     * Each getApiLocationClient call overwrites this field and never reads it back, so every call
     * yields a new Retrofit and OkHttp client.
     */
    private static Retrofit retrofit = null;

    public static Retrofit getApiLocationClient() {

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .build();

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        retrofit = new Retrofit.Builder()
                .baseUrl(ServerSetting.apply(ServerSetting.CELL, baseUrl))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        return retrofit;
    }

}
