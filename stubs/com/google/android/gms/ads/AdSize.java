// Stand-in for Google Mobile Ads' AdSize (not served from Maven Central): the anchored adaptive banner's size, no ad service behind it.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /** The banner for a width in dp: its height is a tenth of the screen's long side kept within 50-90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeightDp = (int) (Math.max(metrics.heightPixels, metrics.widthPixels) / metrics.density);
        return new AdSize(Math.max(50, Math.min(90, screenHeightDp / 10)));
    }

    public int getHeight() {
        return height;
    }
}
