/*
 * Static helpers that act for a given activity: a short toast from a string resource id, or
 * starting another activity, optionally with extras copied from a bundle.
 */
package helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/** Opens screens and shows short messages for a host screen. */
public class Navigator {
    public static void showToast(Activity activity, int messageId) {
        Toast.makeText(activity, messageId, Toast.LENGTH_SHORT).show();
    }

    public static void start(Activity activity, Class<? extends Activity> screen) {
        activity.startActivity(new Intent(activity, screen));
    }

    public static void startWithBundle(Activity activity, Class<? extends Activity> screen, Bundle bundle) {
        activity.startActivity(new Intent(activity, screen).putExtras(bundle));
    }
}
