package helper;

import android.content.Context;
import android.util.Log;

/** The second home's event log. */
public class Analytics {
    public static void logEvent(Context context, String event) {
        Log.d("Analytics", event);
    }
}
