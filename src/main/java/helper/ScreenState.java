package helper;

import android.app.Activity;
import android.view.WindowManager;

/**
 * The home's window state: reset shows the system bars, apply (while a full-screen picker is up)
 * hides the status bar.
 */
public class ScreenState {
    public static void reset(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void apply(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
