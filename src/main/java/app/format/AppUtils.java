/*
 * Static helpers: screen size in pixels from the default display's metrics, integer preferences, a
 * package check and a short toast.
 */
package app.format;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.widget.Toast;

public class AppUtils {

    public static int getDisplayWidth(Activity activity) {
        return displayMetrics(activity).widthPixels;
    }

    public static int getDisplayHeight(Activity activity) {
        return displayMetrics(activity).heightPixels;
    }

    private static DisplayMetrics displayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills the metrics of the window's default display; width and height are in physical
        // pixels.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // Reads the private preferences file named Prefs.prefsName and returns defaultValue when
        // the key has no value.
        SharedPreferences preferences = context.getSharedPreferences(Prefs.prefsName, Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        Prefs.putInt(context, key, value);
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // Flags 0 asks for no extra info; the lookup only has to succeed, and
            // NameNotFoundException is read as not installed.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void showToast(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }
}
