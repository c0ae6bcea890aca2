/*
 * Tests the Save & share screen, opened as the editor opens it, with KEY_CHOOSE holding the saved
 * image's Uri string. setUp writes a 300×200 red JPEG, and openFromEditor launches the home first
 * and then builds the activity. Tests tap the screen's buttons by label. install registers fake
 * packages, so the direct-share buttons find their target apps. The wallpaper tests confirm the
 * dialog and poll for the result toast, because setting the wallpaper finishes asynchronously; one
 * of them replaces WallpaperManager.setBitmap with a shadow that always throws.
 */
package sweet.snap.art.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sweet.snap.art.ui.ShareTestSupport.tap;
import static sweet.snap.art.ui.ShareTestSupport.waitFor;
import static sweet.snap.art.ui.ShareTestSupport.writeImage;

import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import sweet.snap.art.Screens;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.activity.StartHomeActivity;
import sweet.snap.art.ui.save.SaveAndShareActivity;
import sweet.snap.art.widgets.TouchImageView;

/** Save &amp; share, opened as the editor's save opens it: KEY_CHOOSE holds the saved image's Uri. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndShareTest {

    /**
     * Set again in setUp before each test.
     */
    private Application app;
    private Uri imageUri;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        File image = writeImage(new File(app.getCacheDir(), "saved.jpg"), 300, 200, Color.RED);
        imageUri = Uri.fromFile(image);
    }

    /** The app starts at the home, then the editor's save hands its image to Save &amp; share. */
    private SaveAndShareActivity openFromEditor() throws Exception {
        // The home is launched first, as it would be in the app; its returned controller is not
        // used.
        Screens.launch();
        Intent intent = new Intent(app, SaveAndShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CHOOSE", imageUri.toString());
        intent.putExtras(bundle);
        return Robolectric.buildActivity(SaveAndShareActivity.class, intent).setup().visible().get();
    }

    /**
     * A PackageInfo with only a package name is enough for the package manager to report the app
     * as installed.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void showsTheSavedImage() throws Exception {
        SaveAndShareActivity activity = openFromEditor();
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_choose)).getDrawable()).getBitmap();
        assertEquals(300, shown.getWidth());
        int pixel = shown.getPixel(150, 100);
        // Strong red and almost no green at the centre is the red image, allowing for JPEG
        // compression.
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16);
        assertEquals("Save & share", ((android.widget.TextView) activity.findViewById(R.id.tb_tv_title)).getText().toString());
        Screens.snapshot(activity, "save_and_share");
    }

    @Test
    public void tapOnTheImageOpensThePreview() throws Exception {
        SaveAndShareActivity activity = openFromEditor();
        activity.findViewById(R.id.img_choose).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        TouchImageView previewer = preview.findViewById(R.id.imvPreviewer);
        // The preview shows the full image, 200 pixels tall, in a dialog that imvClose dismisses.
        assertEquals(200, ((BitmapDrawable) previewer.getDrawable()).getBitmap().getHeight());
        preview.findViewById(R.id.imvClose).performClick();
        assertTrue(!preview.isShowing());
    }

    @Test
    public void shareOpensTheSystemChooser() throws Exception {
        SaveAndShareActivity activity = openFromEditor();
        tap(activity, "Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent of type image/jpeg with the image's Uri as its stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals(imageUri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void directShareGoesToEachInstalledApp() throws Exception {
        // Pairs of button label and the package that button sends to.
        String[][] apps = {{"Messenger", "com.facebook.orca"}, {"Facebook", "com.facebook.katana"},
                {"Instagram", "com.instagram.android"}, {"Whatsapp", "com.whatsapp"}, {"Snapchat", "com.snapchat.android"}};
        for (String[] a : apps) install(a[1]);
        // Twitter is installed separately because its share is checked differently below: a
        // chooser whose text begins with the app's hashtag.
        install("com.twitter.android");
        SaveAndShareActivity activity = openFromEditor();
        for (String[] a : apps) {
            tap(activity, a[0]);
            Intent send = shadowOf(activity).getNextStartedActivity();
            assertEquals(a[1], send.getPackage());
            assertEquals(imageUri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // Each tap above started exactly one intent, and each was consumed, so nothing is left in
        // the queue.
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
        tap(activity, "Twitter");
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        Intent send = tweet.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("#SweetSnapArt"));
    }

    @Test
    public void directShareToAMissingAppSaysSo() throws Exception {
        SaveAndShareActivity activity = openFromEditor();
        // No app is installed here, so every button shows "<name> is not installed" and starts
        // nothing.
        for (String name : new String[]{"Messenger", "Facebook", "Twitter", "Instagram", "Whatsapp", "Snapchat"}) {
            tap(activity, name);
            assertEquals(name + " is not installed", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void setsTheWallpaperAfterTheConfirmDialog() throws Exception {
        SaveAndShareActivity activity = openFromEditor();
        tap(activity, "Wallpaper");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        // No wallpaper is set before the dialog is confirmed, so the file checked later must come
        // from this screen.
        assertNull(wallpapers.getWallpaperFile(WallpaperManager.FLAG_SYSTEM));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wallpaper is set off the main thread, so the test polls for the success toast.
        waitFor(() -> "The photo has been set as wallpaper".equals(ShadowToast.getTextOfLatestToast()));
        // The image is set on the home screen and on the lock screen, and each one keeps the full
        // 300-pixel width.
        for (int which : new int[]{WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK}) {
            ParcelFileDescriptor file = wallpapers.getWallpaperFile(which);
            assertEquals(300, BitmapFactory.decodeFileDescriptor(file.getFileDescriptor()).getWidth());
        }
    }

    @Test
    public void editMoreFromTheEditorOnlyCloses() throws Exception {
        SaveAndShareActivity activity = openFromEditor();
        tap(activity, "Edit more");
        // Opened from the editor, "Edit more" only finishes the screen and starts nothing, unlike
        // the case where the gallery opened it.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void menuHomeGoesHome() throws Exception {
        SaveAndShareActivity activity = openFromEditor();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The home item is an action view, so the click goes to that view rather than through the
        // menu item.
        toolbar.getMenu().findItem(R.id.save_home).getActionView().performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    /** A wallpaper service that cannot take the image, for the home screen and the lock screen alike. */
    @Implements(WallpaperManager.class)
    public static class UnavailableWallpaperManager {
        /**
         * Stands in for the four-argument setBitmap, which the other wallpaper calls go through;
         * it always throws, so setting the wallpaper fails for both screens.
         */
        @Implementation
        protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
            throw new IOException("wallpaper service unavailable");
        }
    }

    /**
     * With the throwing shadow in place, confirming the dialog must show the error toast, not the
     * success toast.
     */
    @Test
    @Config(shadows = UnavailableWallpaperManager.class)
    public void aWallpaperThatCannotBeSetSaysSo() throws Exception {
        SaveAndShareActivity activity = openFromEditor();
        tap(activity, "Wallpaper");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String failed = app.getString(R.string.error_set_wallpaper), set = app.getString(R.string.photo_has_been_set_wallpaper);
        // The test waits for either toast, so it cannot hang if the success toast appears instead;
        // the assertion below then tells the two apart.
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()) || set.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }
}
