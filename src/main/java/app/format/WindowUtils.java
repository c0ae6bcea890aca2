/*
 * Adjusts an activity's window: one method pads views so content clears the system bars and
 * display cutout, and the other colors the status bar with bg_home and switches to dark status bar
 * icons.
 */
package app.format;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

public class WindowUtils {

    /**
     * Installs the listener on the first child of the content view, or does nothing if either is
     * missing. A null topView or bottomView falls back to that child; only top and bottom padding
     * change, and returning CONSUMED keeps the insets from reaching child views.
     */
    public static void applyWindowInsets(Activity activity, View topView, View bottomView) {
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        if (rootView != null) {

            View firstChild = rootView.getChildAt(0);
            if (firstChild != null) {
                View top = (topView != null) ? topView : firstChild;
                View bottom = (bottomView != null) ? bottomView : firstChild;
                ViewCompat.setOnApplyWindowInsetsListener(firstChild, (v, windowInsets)-> {
                    Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                    top.setPadding(top.getPaddingLeft(), insets.top, top.getPaddingRight(), top.getPaddingBottom());
                    bottom.setPadding(bottom.getPaddingLeft(), bottom.getPaddingTop(), bottom.getPaddingRight(), insets.bottom);
                    return WindowInsetsCompat.CONSUMED;
                });
            }
        }
    }

    /**
     * setSystemUiVisibility below replaces the whole flag set, leaving only the light-status-bar
     * flag.
     */
    public static void setTransparentStatusBar(Activity activity) {

        // clear FLAG_TRANSLUCENT_STATUS flag
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add flag to add background to status bar
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.bg_home));

        // use dark status bar icons for the light background
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
