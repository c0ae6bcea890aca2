/*
 * Every public method ends in the private log method, which writes the event name at info level,
 * so nothing leaves the device log. init stores the given context in a static field and then logs.
 * logPolicyOpen logs first and then opens the policy URL from the app's string resources.
 */
package analytics;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

/**
 * The app's event log: each call records its event under the "Analytics" tag; openPolicy also
 * opens the privacy policy page.
 */
public class AnalyticsLogger {

    private static final String TAG = "Analytics";

    /**
     * Public and static, so it is shared by all callers. It stays null until init runs.
     */
    public static Context context;

    public static void init(Context appContext) {
        context = appContext;
        log("app_init");
    }

    public static void logStart() {
        log("home_start");
    }

    public static void logPolicyOpen(Activity activity) {
        log("policy_open");
        openPolicy(activity);
    }

    public static void openPolicy(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.policy_url)));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no browser for the policy", e);
        }
    }

    public static void logShare() {
        log("share");
    }

    public static void logShareEvent() {
        log("share_event");
    }

    public static void logScreen(Activity activity, int index) {
        // The event name joins the activity's simple class name and the index. A MainActivity at
        // index 2 gives screen_MainActivity_2.
        log("screen_" + activity.getClass().getSimpleName() + "_" + index);
    }

    public static void onExternalActivityStarted() {
        log("external_activity");
    }

    public static void onImagePickStarted() {
        log("image_pick");
    }

    private static void log(String event) {
        Log.i(TAG, event);
    }
}
