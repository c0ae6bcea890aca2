/*
 * Tests the gallery of saved images, opened from the home's gallery button. save writes small
 * solid JPEGs into the app's saved folder and spaces their modification times one second apart, so
 * their order is known. openFromHome returns the controller so that tests can pause, resume or
 * recreate the activity. The checks read the rcv_collection grid: its item count, its span count,
 * the first cell's bitmap and what a tap starts.
 */
package sweet.snap.art.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sweet.snap.art.ui.ShareTestSupport.savedFolder;
import static sweet.snap.art.ui.ShareTestSupport.tap;
import static sweet.snap.art.ui.ShareTestSupport.waitFor;
import static sweet.snap.art.ui.ShareTestSupport.writeImage;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import sweet.snap.art.Screens;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.activity.StartHomeActivity;
import sweet.snap.art.ui.gallery.GalleryActivity;
import sweet.snap.art.ui.gallery.GalleryFragment;
import sweet.snap.art.ui.save.SaveAndShareActivity;

/** The gallery of saved images, opened from the home's gallery button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /**
     * One colour per saved image, indexed by its number, so a cell's colour shows which file it
     * shows.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    @Before
    public void setUp() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** Image i of the app's folder, saved i seconds after the first. */
    private File save(int i) throws Exception {
        File file = writeImage(new File(savedFolder(), "img" + i + ".jpg"), 60, 40, COLORS[i]);
        // Times grow with i from a fixed base, so the file with the highest i counts as the
        // newest.
        file.setLastModified(1_700_000_000_000L + i * 1000L);
        return file;
    }

    private ActivityController<GalleryActivity> openFromHome() throws Exception {
        Activity home = Screens.launch().get();
        home.findViewById(R.id.home_gallery_btn).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, intent).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.rcv_collection);
    }

    @Test
    public void listsTheSavedImagesNewestFirstInThreeColumns() throws Exception {
        // Images 0 to 3 are saved; the newest is image 3, which is yellow.
        for (int i = 0; i < 4; i++) save(i);
        GalleryActivity gallery = openFromHome().get();
        RecyclerView grid = grid(gallery);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        ImageView first = (ImageView) grid.getChildAt(0);
        // Thumbnails load asynchronously, so the test polls until the first cell holds a full
        // 60-pixel-wide bitmap.
        waitFor(() -> first.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() == 60);
        int pixel = ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(30, 20);
        // Red and green both near 255 is yellow, which shows that the first cell is the newest
        // image, number 3.
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) > 240);
        // With images present, the empty-album picture is hidden.
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.imv_album_nodata).getVisibility());
        Screens.snapshot(gallery, "gallery");
        gallery.findViewById(R.id.btn_back).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void reloadsOnResume() throws Exception {
        save(0);
        ActivityController<GalleryActivity> controller = openFromHome();
        assertEquals(1, grid(controller.get()).getAdapter().getItemCount());
        save(1);
        // Pausing and resuming must pick up the file saved in between, so the list is built again
        // on resume.
        controller.pause().resume();
        assertEquals(2, grid(controller.get()).getAdapter().getItemCount());
    }

    @Test
    public void anEmptyFolderShowsAnEmptyGrid() throws Exception {
        // The folder exists but is empty; this is a different case from a folder that is missing.
        savedFolder().mkdirs();
        GalleryActivity gallery = openFromHome().get();
        assertEquals(0, grid(gallery).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.imv_album_nodata).getVisibility());
    }

    @Test
    public void aTapOpensSaveAndShareWhoseEditMoreGoesHomeToTheEditor() throws Exception {
        save(0);
        File newest = save(1);
        GalleryActivity gallery = openFromHome().get();
        // The first cell is the newest image, number 1.
        grid(gallery).getChildAt(0).performClick();
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(Uri.fromFile(newest).toString(), share.getStringExtra("KEY_CHOOSE"));

        SaveAndShareActivity save = Robolectric.buildActivity(SaveAndShareActivity.class, share).setup().visible().get();
        // Opened from the gallery, "Edit more" goes back home with CLEAR_TOP and closes this
        // screen, unlike the case where the editor opened it.
        tap(save, "Edit more");
        Intent home = shadowOf(save).getNextStartedActivity();
        assertEquals(StartHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(save.isFinishing());

        // Building the home from that intent starts the editor at once, on the same image Uri.
        StartHomeActivity again = Robolectric.buildActivity(StartHomeActivity.class, home).setup().get();
        Intent editor = shadowOf(again).getNextStartedActivity();
        assertEquals("sweet.snap.art.ui.frame.FrameEditorActivity", editor.getComponent().getClassName());
        assertEquals(Uri.fromFile(newest).toString(), editor.getStringExtra("selectedImagePath"));
    }

    @Test
    public void turningTheDeviceKeepsOneGallery() throws Exception {
        save(0);
        ActivityController<GalleryActivity> controller = openFromHome();
        // Recreating the activity, as turning the device does, must not add a second gallery
        // fragment next to the restored one.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        long galleries = controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GalleryFragment).count();
        assertEquals(1, galleries);
    }
}
