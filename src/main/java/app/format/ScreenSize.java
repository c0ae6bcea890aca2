/*
 * Holds the screen size set by measureScreen in static fields and derives dialog and margin sizes
 * from displayHeight alone; every getter returns 0 until measureScreen runs.
 */
package app.format;

import android.app.Activity;

public class ScreenSize {

    public static int displayWidth;
    public static int displayHeight;

    public static int getDialogWidth() {
        // Divides before multiplying: with displayHeight 2000, the height is 909, the width is
        // 909/4*3 = 681, and the gap is 228.
        return getDialogHeight() / 4 * 3;
    }

    public static int getDialogHeight() {
        return (int) (displayHeight / 2.2);
    }

    public static int getDialogGap() {
        return getDialogHeight() - getDialogWidth();
    }

    public static int getSmallMargin() {
        return displayHeight / 15;
    }

    public static int getTinyMargin() {
        return displayHeight / 20;
    }

    public static int getContentWidth() {
        return displayHeight - getSmallMargin()*2;
    }

    public static void measureScreen(Activity activity) {
        ScreenSize.displayWidth = AppUtils.getDisplayWidth(activity);
        ScreenSize.displayHeight = AppUtils.getDisplayHeight(activity);
    }
}
