/*
 * Builds a single shared Retrofit instance on first use, with lenient Gson and 15-second connect,
 * read and write timeouts. The base URL is passed through ServerSetting.apply with APP when the
 * instance is built. getInstance is synchronized, so concurrent first calls still create one
 * instance. getApi hands out ApiService proxies bound to that base.
 */
package net.torvania.presensi.qrcode.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class KuisionerClient {

    private static final String BASE_URL = "https://app.example/index.php/services/quiz/";
    private static KuisionerClient mInstance;
    private Retrofit retrofit;
    /**
     * Lenient mode lets Gson accept slightly malformed JSON, such as unquoted names, in responses.
     */
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();

    private KuisionerClient() {

        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

        // The base URL is computed once in the private constructor, so it stays fixed for the life
        // of the instance.
        retrofit = new Retrofit.Builder()
                .baseUrl(ServerSetting.apply(ServerSetting.APP, BASE_URL))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okClient)
                .build();

    }

    public static synchronized KuisionerClient getInstance() {
        if (mInstance == null) {
            mInstance = new KuisionerClient();
        }
        return mInstance;
    }

    /**
     * Returns a new proxy on each call; Retrofit caches the parsed method data per Retrofit
     * instance, so repeated calls stay cheap.
     */
    public ApiService getApi() {
        return retrofit.create(ApiService.class);
    }

}
