package sweet.snap.art.editor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import sweet.snap.art.Screens;
import sweet.snap.art.ui.activity.StartHomeActivity;
import sweet.snap.art.ui.frame.FrameEditorActivity;

/** Test helpers: the editor as the home opens it, on a photo the test makes. */
final class Editor {
    static final int LEFT = Color.RED;
    static final int RIGHT = Color.BLUE;
    static final int BOTTOM = Color.GREEN;
    /** The last editor openFromHome built. */
    static ActivityController<? extends Activity> controller;

    /** A 200x100 photo, red on its left half and blue on its right above a green bottom strip, saved as a PNG file. */
    static File photo(String name) throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                bitmap.setPixel(x, y, y >= 75 ? BOTTOM : x < 100 ? LEFT : RIGHT);
            }
        }
        File file = new File(context.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A gallery pick of the file: a content Uri that has no file path and is read through the content resolver. */
    static Uri galleryUri(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        Uri uri = Uri.parse("content://media/external/images/media/" + file.getName().hashCode());
        shadowOf(ApplicationProvider.getApplicationContext().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return uri;
    }

    static FrameEditorActivity openFromHome(int requestCode) throws Exception {
        return openFromHome(requestCode, Uri.fromFile(photo("picked")));
    }

    /** The home starts, the user picks the photo under requestCode, and the editor the home starts is built. */
    static FrameEditorActivity openFromHome(int requestCode, Uri picked) throws Exception {
        // GPUImage refuses devices without OpenGL ES 2.0; a phone has it.
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        Context context = ApplicationProvider.getApplicationContext();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);

        // Picasso takes its context from its ContentProvider at app start, which the test app does not run.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(context).build());
        } catch (IllegalStateException alreadySet) {
        }

        StartHomeActivity home = (StartHomeActivity) Screens.launch().get();
        home.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().setData(picked));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull("the home opened no screen", intent);
        controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        FrameEditorActivity editor = (FrameEditorActivity) controller.get();
        idle();
        return editor;
    }

    /** Waits (running the main looper) for the next screen the activity starts. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 300 && intent == null; i++) {
            Thread.sleep(10);
            idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("no screen was started", intent);
        return intent;
    }

    static FrameEditorActivity editor() {
        return (FrameEditorActivity) controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }
}
