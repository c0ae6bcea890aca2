// Stand-in for SafeDK's ad touch tracker (not served here): it logs and returns.
package com.safedk.android.analytics.brandsafety;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class DetectTouchUtils {
    public static void viewOnTouch(String sdk, View view, MotionEvent event) {
        Log.d("SafeDK", "touch " + sdk + " " + event.getAction());
    }
}
