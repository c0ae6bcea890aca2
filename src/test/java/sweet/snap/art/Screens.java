/*
 * Test helpers for starting the app and saving its screen. launch asks the package manager which
 * activity answers a MAIN and LAUNCHER intent limited to the app's own package, then builds that
 * class through Robolectric and makes it visible. snapshot runs pending main-looper work, lays out
 * and draws the window's decor view at its current size into a bitmap, writes it as a PNG under
 * target/screenshots and returns it. The two methods keep no state between calls.
 */
package sweet.snap.art;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** Test helpers: start the app as Android does, from the manifest's launcher, and save what a screen shows. */
public final class Screens {

    /** The launcher activity that the manifest names, started with the launcher's intent. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // resolveActivity returns null when nothing matches the intent, so an app with no launcher
        // activity fails here with a NullPointerException.
        String name = context.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // The intent now names its component, so the built activity receives it as an explicit
        // intent.
        intent.setClassName(context, name);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // visible() attaches the window, which gives the decor view the width and height that
        // snapshot reads.
        return Robolectric.buildActivity(type, intent).setup().visible();
    }

    /** Lays out and draws the activity's window into target/screenshots/NAME.png. */
    public static Bitmap snapshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Posted work such as pending layout or image loads runs before the view is measured and
        // drawn.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // EXACTLY specs at the decor's own width and height keep its current size rather than
        // letting content resize it.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        // createBitmap throws if either side is zero, so the activity must already be visible.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        // The folder is created on first use, relative to the working directory.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println(name + " -> " + out);
        return bitmap;
    }
}
