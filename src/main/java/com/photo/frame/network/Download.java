package com.photo.frame.network;

import android.os.Handler;
import android.os.Looper;

import com.photo.frame.model.AdsResponse;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The app's file server. Its base URL is the system property "app.server.url" (set by the local
 * server when it starts), else http://127.0.0.1:8080/.
 */
public class Download {
    public static final String SERVER_URL_PROPERTY = "app.server.url";

    interface FilesApi {
        @GET("{file}")
        retrofit2.Call<AdsResponse> ads(@Path("file") String file);
    }

    public static String serverUrl(String file) {
        return System.getProperty(SERVER_URL_PROPERTY, "http://127.0.0.1:8080/") + file;
    }

    /** Fetches the house ads file; the callback runs on the main thread. */
    public static void downAdsFile(Callback<AdsResponse> callback, String file) {
        Handler main = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverUrl(""))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post)
                .build();
        retrofit.create(FilesApi.class).ads(file).enqueue(callback);
    }
}
