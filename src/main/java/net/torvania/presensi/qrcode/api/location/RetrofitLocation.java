/*
 * Holds one lazily built Retrofit client for cell lookups and hands out LocationApi
 * implementations from it, so callers go through getInstance().getApi(). Connect, read and write
 * each time out after 60 seconds, and the base URL passes through ServerSetting.apply with the
 * CELL setting.
 */
package net.torvania.presensi.qrcode.api.location;

import net.torvania.presensi.qrcode.api.ServerSetting;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitLocation {

    private static RetrofitLocation mInstance;
    private Retrofit retrofiloct;
    private static final String BASE_URL = "https://www.opencellid.org/cell/";

    /**
     * Lenient mode lets Gson accept replies that are not strict JSON instead of failing the call.
     */
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();

    private RetrofitLocation() {

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        retrofiloct = new Retrofit.Builder()
                .baseUrl(ServerSetting.apply(ServerSetting.CELL, BASE_URL))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();
    }

    /**
     * synchronized keeps two threads from both seeing null and each building an instance.
     */
    public static synchronized RetrofitLocation getInstance() {
        if (mInstance == null) {
            mInstance = new RetrofitLocation();
        }
        return mInstance;
    }

    /**
     * A fresh proxy is created on each call, while the Retrofit and HTTP client behind it stay
     * shared.
     */
    public LocationApi getApi() {
        return retrofiloct.create(LocationApi.class);
    }
}
