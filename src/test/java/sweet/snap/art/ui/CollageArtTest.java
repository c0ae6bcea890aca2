/*
 * Tests the collage screen, reached the way a user reaches it. openFromHome grants photo access,
 * writes a 200×100 red JPEG and clicks the home's collage button. It then answers the pick with
 * that file and builds the collage activity from the intent that the home started. Tests then tap
 * rows in the two RecyclerViews (pattern groups and items), pick further images, or press save,
 * and read back the bitmap that the collageView ImageView shows.
 */
package sweet.snap.art.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sweet.snap.art.ui.ShareTestSupport.writeImage;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import app.adapters.PatternListAdapter;
import sweet.snap.art.Screens;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.collage.CollageArtActivity;
import sweet.snap.art.ui.save.SaveAndShareActivity;

/** The collage screen, opened from the home's collage button on a photo the user picks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageArtTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    private CollageArtActivity openFromHome() throws Exception {
        // With the permission already granted, the collage click starts the pick at once rather
        // than asking first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Android creates the manifest's providers at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // A JPEG of one solid colour, so the checks below can tell the photo from the background
        // by colour alone.
        File photo = writeImage(new File(app.getCacheDir(), "photo.jpg"), 200, 100, Color.RED);
        Activity home = Screens.launch().get();
        home.findViewById(R.id.home_collage_btn).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        // receiveResult answers the pick under its own request code, which is how the home knows
        // the result is a collage pick.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent collage = shadowOf(home).getNextStartedActivity();
        assertEquals(CollageArtActivity.class.getName(), collage.getComponent().getClassName());
        CollageArtActivity activity = Robolectric.buildActivity(CollageArtActivity.class, collage).setup().visible().get();
        // Lets the posted loading work finish before the tests read the shown bitmap.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The collage is drawn into one bitmap held by the ImageView; the casts fail if the view holds
     * a different kind of drawable.
     */
    private static Bitmap shown(CollageArtActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.collageView)).getDrawable()).getBitmap();
    }

    private static void tapItem(CollageArtActivity activity, int list, int position) {
        RecyclerView recycler = activity.findViewById(list);
        // RecyclerView creates its rows only during layout; the 2000-pixel width makes room for
        // several rows, so the position asked for has a view holder.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 2000, 200);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the work that the click posted, so the new background is drawn before the caller
        // looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tolerates a shift of up to 15 per channel, because JPEG compression does not keep a solid
     * colour exact.
     */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 16 && Math.abs(Color.green(a) - Color.green(b)) < 16
                && Math.abs(Color.blue(a) - Color.blue(b)) < 16;
    }

    @Test
    public void showsThePickedPhotoOnASquareBackground() throws Exception {
        CollageArtActivity activity = openFromHome();
        Screens.snapshot(activity, "collage");
        Bitmap shown = shown(activity);
        // A 200×100 photo is placed on a square background with the side of its longer edge, 200.
        assertEquals(200, shown.getWidth());
        assertEquals(200, shown.getHeight());
        assertTrue(near(Color.RED, shown.getPixel(100, 100)));
        // Row 10 lies in the background margin outside the 100-pixel-tall photo, and the default
        // background there is white.
        assertEquals(Color.WHITE, shown.getPixel(100, 10));
    }

    @Test
    public void aColourFromTheListColoursTheBackground() throws Exception {
        CollageArtActivity activity = openFromHome();
        tapItem(activity, R.id.patternItems, 2);
        // The colour list's entries come straight from PatternListAdapter.colors, so row 2 paints
        // exactly colors[2].
        assertEquals(PatternListAdapter.colors[2], shown(activity).getPixel(100, 10));
    }

    @Test
    public void aPatternTilesTheBackground() throws Exception {
        CollageArtActivity activity = openFromHome();
        // Group 2 of the icons selects a pattern set; item 0 in that set then tiles the
        // background.
        tapItem(activity, R.id.patternIcons, 2);
        tapItem(activity, R.id.patternItems, 0);
        Bitmap tile = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pattern_g1_01);
        // The tiling starts at the origin, so pixel (1, 1) of the result equals pixel (1, 1) of
        // the first tile.
        assertEquals(tile.getPixel(1, 1), shown(activity).getPixel(1, 1));
        // Going back to group 0 leaves a white background at (1, 1) again.
        tapItem(activity, R.id.patternIcons, 0);
        assertEquals(Color.WHITE, shown(activity).getPixel(1, 1));
    }

    @Test
    public void anotherPickedImageReplacesThePhoto() throws Exception {
        CollageArtActivity activity = openFromHome();
        File other = writeImage(new File(app.getCacheDir(), "other.jpg"), 100, 100, Color.BLUE);
        activity.findViewById(R.id.collageImage).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(other)));
        Bitmap shown = shown(activity);
        // The new square image is 100 pixels wide on each side, so the background shrinks to 100
        // rather than staying at the first photo's 200.
        assertEquals(100, shown.getWidth());
        assertTrue(near(Color.BLUE, shown.getPixel(50, 50)));
    }

    @Test
    public void saveExportsAndOpensSaveAndShare() throws Exception {
        CollageArtActivity activity = openFromHome();
        activity.findViewById(R.id.collageSave).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra("KEY_CHOOSE").startsWith("content://"));
    }

    @Test
    public void aPatternTappedWhileItsGroupIsRefreshedIsIgnored() throws Exception {
        CollageArtActivity activity = openFromHome();
        tapItem(activity, R.id.patternIcons, 2);
        RecyclerView items = activity.findViewById(R.id.patternItems);
        items.measure(0, 0);
        items.layout(0, 0, 2000, 200);
        // Keeps the row view from before the refresh; after the refresh its adapter position is no
        // longer valid.
        View pattern = items.getChildAt(0);
        // Choosing the shown group again refreshes its list; a tap before the next layout finds no row there.
        ((RecyclerView) activity.findViewById(R.id.patternIcons)).findViewHolderForAdapterPosition(2).itemView.performClick();
        pattern.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The background stays white, so the stale row's click was dropped instead of applying a
        // pattern.
        assertEquals(Color.WHITE, shown(activity).getPixel(1, 1));
    }

    @Test
    public void aPickedFileThatIsNoImageKeepsTheLastPhoto() throws Exception {
        CollageArtActivity activity = openFromHome();
        File other = writeImage(new File(app.getCacheDir(), "other.jpg"), 100, 100, Color.BLUE);
        File notAnImage = new File(app.getCacheDir(), "notes.jpg");
        Files.write(notAnImage.toPath(), "not an image".getBytes());
        // The valid blue image is picked first and the file that cannot be decoded second, both
        // through the same pick path.
        for (File picked : new File[]{other, notAnImage}) {
            activity.findViewById(R.id.collageImage).performClick();
            Intent pick = shadowOf(activity).getNextStartedActivity();
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        }
        // Choosing a colour redraws the collage, which shows which photo the screen still holds.
        tapItem(activity, R.id.patternItems, 2);
        assertTrue(near(Color.BLUE, shown(activity).getPixel(50, 50)));
    }
}
