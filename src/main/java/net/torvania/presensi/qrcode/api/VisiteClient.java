/*
 * Provides one shared Retrofit instance for the visit service path, created lazily with lenient
 * Gson and 20-second connect, read and write timeouts. The base URL is passed through
 * ServerSetting.apply with APP when the instance is constructed. The synchronized getInstance
 * makes sure only one instance is created, and getApi returns ApiService proxies whose relative
 * paths resolve under that base.
 */
package net.torvania.presensi.qrcode.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VisiteClient {

    private static final String BASE_URL = "https://dev.app.example/index.php/services/visite/";
    private static VisiteClient mInstance;
    private Retrofit retrofit;
    /**
     * Lenient mode accepts JSON that strict parsing would reject.
     */
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();

    private VisiteClient() {

        // Timeouts here are 20 seconds against 15 in the other two clients; each applies
        // separately to connect, read and write.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(ServerSetting.apply(ServerSetting.APP, BASE_URL))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okClient)
                .build();

    }

    /**
     * Synchronized, so two threads calling this first cannot create two instances.
     */
    public static synchronized VisiteClient getInstance() {
        if (mInstance == null) {
            mInstance = new VisiteClient();
        }
        return mInstance;
    }

    public ApiService getApi() {
        return retrofit.create(ApiService.class);
    }

}
