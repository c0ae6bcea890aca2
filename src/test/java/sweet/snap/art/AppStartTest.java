/*
 * Starts the launcher screen through Screens.launch. It checks that the screen is the start-home
 * activity running under AppController, with all six buttons visible and a three-page slider. It
 * then saves a snapshot of it.
 */
package sweet.snap.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import sweet.snap.art.base.AppController;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.activity.StartHomeActivity;

/** The app starts as Android starts it and its home screen shows; also the README's start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void homeShowsItsButtonsAndSlider() throws Exception {
        Activity activity = Screens.launch().get();
        assertTrue(activity instanceof StartHomeActivity);
        assertTrue(activity.getApplication() instanceof AppController);
        for (int id : new int[]{R.id.home_feature_btn, R.id.home_camera_btn, R.id.home_collage_btn,
                R.id.home_gallery_btn, R.id.home_rate_btn, R.id.home_policy_btn}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        ViewPager slider = activity.findViewById(R.id.vpg_slider);
        // The slider's adapter holds exactly three pages.
        assertEquals(3, slider.getAdapter().getCount());
        // A nonzero width shows that the snapshot was taken from a laid-out screen.
        assertNotEquals(0, Screens.snapshot(activity, "home").getWidth());
    }
}
