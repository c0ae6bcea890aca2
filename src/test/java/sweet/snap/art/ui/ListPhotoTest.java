/*
 * Checks that the list-photo screen shows the image whose path it is given. The test starts the
 * screen from a bare caller through Navigator.startWithBundle with the IMAGE_PATH, KEY_CHOOSE and
 * KEY_MAX_COUNT extras. It then builds the activity from the intent the caller started and reads
 * the bitmap in listPhotoImage.
 */
package sweet.snap.art.ui;

import static org.junit.Assert.assertEquals;
import static sweet.snap.art.ui.ShareTestSupport.writeImage;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import helper.Navigator;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.listphoto.ListPhotoActivity;

import static org.robolectric.Shadows.shadowOf;

/** The list-photo screen, started as MainActivity's pick mode 2 starts it. */
@RunWith(RobolectricTestRunner.class)
public class ListPhotoTest {

    @Test
    public void showsThePhotoItIsHanded() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        File photo = writeImage(new File(app.getCacheDir(), "picked.jpg"), 120, 80, Color.GREEN);
        // A bare activity is enough as the caller; the test only needs the intent that it starts.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("IMAGE_PATH", photo.getAbsolutePath());
        // Here KEY_CHOOSE is an int, whereas Save & share reads a Uri string under the same key.
        bundle.putInt("KEY_CHOOSE", 1);
        bundle.putInt("KEY_MAX_COUNT", 4);
        Navigator.startWithBundle(caller, ListPhotoActivity.class, bundle);
        ListPhotoActivity screen = Robolectric.buildActivity(ListPhotoActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ImageView image = screen.findViewById(R.id.listPhotoImage);
        // A width of 120 shows the image at the given path decoded at full size, not some other
        // picture.
        assertEquals(120, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
