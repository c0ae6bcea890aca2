package helper;

import android.app.Activity;

import common.CaptureState;

/** Starts a new edit: no camera capture is pending from an earlier one. */
public class EditSession {
    public static void start(Activity activity) {
        CaptureState.state = CaptureState.idle;
    }
}
