// Stand-in for SafeDK's logger (not served here): its calls log and return.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
