package helper;

import android.app.Activity;

import app.format.DeviceCheck;
import com.photo.frame.network.Download;
import service.DataDownloader;

/** On the home's start, fetches the shop data while it has not been processed yet and the device is online. */
public class StartupHelper {
    public static void init(Activity activity) {
        if (AppConfig.updateState == -1 && DeviceCheck.isNetworkAvailable()) {
            new DataDownloader().download(activity, Download.serverUrl("downloadinfo.json"), 8);
        }
    }
}
