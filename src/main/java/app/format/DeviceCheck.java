/*
 * Static checks made through the application instance: an active connected network, and the
 * authorized flag kept by Prefs.
 */
package app.format;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import sweet.snap.art.base.AppController;

/** Checks on this device: its network, and whether it is authorized (Prefs.isDeviceAuthorized). */
public class DeviceCheck {

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isEnabled() {
        return Prefs.isDeviceAuthorized(AppController.getInstance());
    }

    public static boolean shouldShowBanner() {
        // The banner shows exactly when the device is not authorized.
        return !isEnabled();
    }
}
