/*
 * Checks that the crop tool's square-ratio button sets a centred square frame and that applying it
 * reports the frame in bitmap pixels. The test hosts a CropFragment in a bare themed activity and
 * gives it a 400×200 bitmap. A listener copies the four edges it receives into an array, and the
 * test clicks the ratio button and then the apply button before comparing the result.
 */
package sweet.snap.art.tools;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.brush.CropFragment;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

/** The crop tool's ratio buttons set a frame of that ratio, centred, reported in the bitmap's pixels. */
@RunWith(RobolectricTestRunner.class)
public class CropRatioTest {

    @Test
    public void squareModeCropsTheCentreSquare() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme has to be set before setup builds the views; setup runs onCreate, and
        // AppCompat views need an AppCompat theme at that point.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();

        // The anonymous listener can only write to an effectively final variable, so the edges go
        // into the cells of an array.
        final int[] crop = new int[4];
        CropFragment fragment = new CropFragment();
        // A wide bitmap makes centring visible: the square must fit the 200-pixel height and be
        // placed along the width.
        fragment.setBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        fragment.setCallback(new CropFragment.CropListener() {
            @Override
            public void onCrop(int left, int top, int right, int bottom) {
                crop[0] = left;
                crop[1] = top;
                crop[2] = right;
                crop[3] = bottom;
            }

            @Override
            public void onCancel() {
            }
        });
        // commitNow attaches the fragment and builds its views at once, so the findViewById calls
        // below can find its buttons.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "crop").commitNow();

        activity.findViewById(R.id.button2).performClick();
        activity.findViewById(R.id.button_apply_action).performClick();

        // The square side is min(400, 200) = 200, and centring gives left = (400 − 200) / 2 = 100
        // and right = 100 + 200 = 300, spanning the full height from 0 to 200.
        assertArrayEquals(new int[]{100, 0, 300, 200}, crop);
    }
}
