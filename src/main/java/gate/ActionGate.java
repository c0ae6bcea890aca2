package gate;

import android.app.Activity;

/**
 * Runs a locked action for its host screen. The gate shows no ad of its own here (no ad service is
 * served), so the action runs at once.
 */
public class ActionGate {
    public static void runGated(Activity activity, Runnable action) {
        if (!activity.isFinishing()) {
            action.run();
        }
    }
}
