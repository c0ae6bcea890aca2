/*
 * Drives the slim-body screen under Robolectric with native graphics. open writes a striped PNG to
 * the cache folder and starts the activity with that path and orientation 0. startRefine enters
 * refine mode and waits for the loading flag to clear, and drag sends a down-move-up gesture
 * across the photo. The tests then read the activity's history list and current() bitmap: Done
 * adds one entry that undo and redo step through, Cancel adds none, and Save finishes with
 * RESULT_OK and a data Uri.
 */
package sweet.snap.art.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sweet.snap.art.ui.ShareTestSupport.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.slimbody.SlimBodyActivity;

/** The slim-body screen, started as MainActivity's beauty pick starts it (path, orientation, code 404). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlimBodyTest {

    /** Vertical black and white stripes, so a sideways warp changes pixels. */
    private SlimBodyActivity open() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Bitmap stripes = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(stripes);
        canvas.drawColor(Color.WHITE);
        Paint black = new Paint();
        // Draws ten black bars, each 10 px wide, starting at x = 0, 20, …, 180 with white gaps
        // between them; a default Paint fills with opaque black.
        for (int x = 0; x < 200; x += 20) canvas.drawRect(x, 0, x + 10, 200, black);
        File file = new File(app.getCacheDir(), "body.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so the decoded photo keeps exact
            // black and white edges for the warp to shift.
            stripes.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, SlimBodyActivity.class);
        intent.putExtra("path", file.getAbsolutePath());
        intent.putExtra("orientationImage", 0);
        // setup() runs create, start and resume, and visible() attaches the window, so the image
        // view is laid out with a real width and height before drag reads them.
        return Robolectric.buildActivity(SlimBodyActivity.class, intent).setup().visible().get();
    }

    private static void startRefine(SlimBodyActivity activity) throws Exception {
        activity.findViewById(R.id.refineButton).performClick();
        // Refine loads on a worker thread. waitFor polls every 25 ms for up to 200 tries (about 5
        // s), idling the main looper each time, and throws AssertionError if the flag never
        // clears.
        waitFor(() -> !activity.loading);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seekbarWithTwoIcon).getVisibility());
    }

    /** Drags one finger across the middle of the photo from (x0, y) to (x1, y), in view pixels. */
    private static void drag(View view, float x0, float x1, float y) {
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t, with event times 10 ms apart, and a move at the
        // midpoint gives the handler a step between the start and end points.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y, 0));
        // Idling the main looper runs anything the touch handlers posted, so the caller's
        // assertions see its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * sameAs compares size, config and pixels rather than identity; the tests use assertSame where
     * the exact object matters.
     */
    private static boolean same(Bitmap a, Bitmap b) {
        return a.sameAs(b);
    }

    @Test
    public void aRefineWarpKeptWithDoneCanBeUndoneAndRedone() throws Exception {
        SlimBodyActivity activity = open();
        Bitmap original = activity.current();
        startRefine(activity);
        View image = activity.imageView;
        // A horizontal drag from the centre to the right edge at mid height pushes pixels sideways
        // across the vertical stripes.
        drag(image, image.getWidth() / 2f, image.getWidth(), image.getHeight() / 2f);
        activity.findViewById(R.id.mDoneButton).performClick();
        // History starts with the opened photo, so a size of 2 means Done appended exactly one
        // bitmap.
        assertEquals(2, activity.history.size());
        Bitmap warped = activity.current();
        assertFalse(same(original, warped));
        assertEquals(View.GONE, activity.findViewById(R.id.mBottomUtils).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.slimControls).getVisibility());
        activity.findViewById(R.id.mUndoButton).performClick();
        // assertSame proves undo hands back the very Bitmap object held before refine, not a
        // recomputed copy; redo likewise returns the warped object.
        assertSame(original, activity.current());
        activity.findViewById(R.id.mRedoButton).performClick();
        assertSame(warped, activity.current());
    }

    @Test
    public void cancelLeavesThePhotoAsItWas() throws Exception {
        SlimBodyActivity activity = open();
        Bitmap original = activity.current();
        startRefine(activity);
        View image = activity.imageView;
        // A 40 px drag to the right warps the photo before Cancel is pressed.
        drag(image, image.getWidth() / 2f, image.getWidth() / 2f + 40, image.getHeight() / 2f);
        activity.findViewById(R.id.mCancelButton).performClick();
        // History still holds only the opened photo, and the seek bar being gone shows refine mode
        // was left.
        assertEquals(1, activity.history.size());
        assertSame(original, activity.current());
        assertEquals(View.GONE, activity.findViewById(R.id.seekbarWithTwoIcon).getVisibility());
    }

    @Test
    public void saveReturnsThePhotoToTheCaller() throws Exception {
        SlimBodyActivity activity = open();
        // Save is pressed with no edits, so even an unchanged photo is returned as a result.
        activity.findViewById(R.id.saveButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent().getData());
    }
}
