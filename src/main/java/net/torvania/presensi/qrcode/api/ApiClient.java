/*
 * Builds the single Retrofit instance and hands out ApiService proxies on it. ServerSetting.apply
 * may swap the scheme, host and port of the base URL.
 */
package net.torvania.presensi.qrcode.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static final String BASE_URL = "https://android.attendance.example/index.php/services/absen/";
    /**
     * Created lazily by getInstance and then kept for the process.
     */
    private static ApiClient mInstance;
    private Retrofit retrofit;
    /**
     * Lenient parsing lets Gson accept JSON that strict parsing would reject.
     */
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();

    private ApiClient() {

        // Connect, read and write each give up after 15 seconds.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

        // The base URL is fixed when the singleton is built, so setting the system property later
        // has no effect.
        retrofit = new Retrofit.Builder()
                .baseUrl(ServerSetting.apply(ServerSetting.APP, BASE_URL))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okClient)
                .build();
    }

    /**
     * Synchronized so two threads calling at once cannot build two instances.
     */
    public static synchronized ApiClient getInstance() {
        if (mInstance == null) {
            mInstance = new ApiClient();
        }
        return mInstance;
    }

    /**
     * Every call makes a new proxy; all of them share the same Retrofit and OkHttp client.
     */
    public ApiService getApi() {
        return retrofit.create(ApiService.class);
    }

}
