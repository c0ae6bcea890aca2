/*
 * Fetches a JSON document over HTTP with OkHttp on a new thread and parses it with Gson into
 * ShopData. It then writes the data and an update state, derived from the installed version code,
 * into AppConfig's static fields. After the request succeeds or fails, it sends a broadcast that
 * is limited to this app's package and carries a boolean "success" extra, which ProcessReceiver
 * turns into a listener call. The AppConfig fields are written on the background thread before
 * that broadcast goes out.
 */
package service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import helper.AppConfig;
import helper.ShopData;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the shop data (downloadinfo.json) off the main thread, stores it in AppConfig with the
 * update state it implies for this app's version, and announces the result with the broadcast
 * "com.photo.frame.PROCESS_RESPONSE" (extra "success").
 */
public class DataDownloader {
    public static final String ACTION_PROCESS_RESPONSE = "com.photo.frame.PROCESS_RESPONSE";

    /** timeoutSeconds bounds the connection and the read. */
    public void download(Activity activity, String url, int timeoutSeconds) {
        // Only the application context is captured, so the background thread does not hold on to
        // the Activity.
        final Context context = activity.getApplicationContext();
        new Thread(() -> {
            boolean success = false;
            // A new client is built for each call, and the same number of seconds bounds both the
            // connect and the read.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .build();
            // Try-with-resources closes the response, and with it the connection and body, on
            // every path out of the block.
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    // string() reads the whole body into memory. Gson returns null for an empty
                    // body, and the null check below catches that, so success stays false.
                    ShopData data = new Gson().fromJson(response.body().string(), ShopData.class);
                    if (data != null) {
                        long version = versionCode(context);
                        AppConfig.shopData = data;
                        // The minimum is tested first, so 2 wins even when the version is also
                        // below the latest. Example: installed 5, min 6 gives 2; installed 5, min
                        // 3, latest 7 gives 1; installed 7, latest 7 gives 0.
                        AppConfig.updateState = version < data.minVersionCode ? 2 : version < data.latestVersionCode ? 1 : 0;
                        success = true;
                    }
                }
            } catch (Exception e) {
                Log.e("DataDownloader", "download failed: " + url, e);
            }
            Intent intent = new Intent(ACTION_PROCESS_RESPONSE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Naming the package makes the broadcast an explicit one that only this app's
            // receivers get.
            intent.setPackage(context.getPackageName());
            intent.putExtra("success", success);
            context.sendBroadcast(intent);
        }).start();
    }

    /**
     * Falls back to 0 when the package is not found, so any positive minVersionCode then yields
     * update state 2.
     */
    private static long versionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
