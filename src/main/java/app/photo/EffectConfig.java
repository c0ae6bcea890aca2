package app.photo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

/**
 * The layers of the filter screen: texture and light-overlay drawables by list index (index 0 is
 * "none"), the blend mode of each texture, whether the later (locked) items may be applied, and
 * the memory the layer decoders may count on.
 */
public class EffectConfig {
    public static final int SCREEN = 0;
    public static final int MULTIPLY = 1;
    public static final int OVERLAY = 2;

    public static int[] textureResIds = {
            R.drawable.ic_not_allowed_icon, R.drawable.texture_01, R.drawable.texture_02, R.drawable.texture_03,
            R.drawable.texture_04, R.drawable.texture_05, R.drawable.texture_06};
    public static int[] blendModes = {SCREEN, MULTIPLY, OVERLAY, SCREEN, MULTIPLY, OVERLAY, SCREEN};

    public static int[] overlayResIds = {
            R.drawable.ic_not_allowed_icon, R.drawable.overlay_01, R.drawable.overlay_02, R.drawable.overlay_03,
            R.drawable.overlay_04, R.drawable.overlay_05, R.drawable.overlay_06};

    /** While false, items past an adapter's fadeStart are shown faded and refused. */
    public static boolean effectEnabled = false;

    private static long memoryClassBytes = -1;

    /** Reads the memory class of the device, which caps availableMemory. */
    public static void prepare(Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) memoryClassBytes = manager.getMemoryClass() * 1024L * 1024L;
    }

    /** Whether the filter lists draw their locked items faded; prepares the memory budget first. */
    public static boolean buildPlaceholders(Activity activity) {
        prepare(activity);
        return !effectEnabled;
    }

    /** Bytes the heap can still grow by, capped by the memory class once prepare has run. */
    public static long availableMemory() {
        Runtime runtime = Runtime.getRuntime();
        long free = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
        return memoryClassBytes > 0 ? Math.min(free, memoryClassBytes) : free;
    }
}
