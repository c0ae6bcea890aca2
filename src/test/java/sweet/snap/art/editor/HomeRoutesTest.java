/*
 * Tests how the home screen routes each finished pick or camera shot to the next screen, and what
 * its buttons and permission answers start or show. Each test launches the home through Screens
 * and then drives it directly by calling onActivityResult or onRequestPermissionsResult, or by
 * clicking a view. It then reads what the home started from the Robolectric shadow's queue of
 * started activities. Each read takes an intent off that queue, so a test drains the queue before
 * a click when only the click's intent should be seen.
 */
package sweet.snap.art.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.photo.ImageUtils;
import sweet.snap.art.Screens;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.activity.StartHomeActivity;
import sweet.snap.art.ui.frame.FrameEditorActivity;

/** The home's routes: picks and shots by request code, its buttons, and the permission answers. */
@RunWith(RobolectricTestRunner.class)
public class HomeRoutesTest {

    @Test
    public void aPickedPhotoIsRoutedByItsRequestCode() throws Exception {
        StartHomeActivity home = (StartHomeActivity) Screens.launch().get();
        File photo = Editor.photo("routed");
        String uri = Uri.fromFile(photo).toString();
        // The request codes the home answers for a picked photo; each one is sent with the same
        // file Uri.
        int[] codes = {101, 103, 104, 105, 106, 107, 150};
        for (int code : codes) {
            // Every pass consumes exactly one started intent at the read below, so the passes do
            // not see each other's intents.
            home.onActivityResult(code, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            Intent next = shadowOf(home).getNextStartedActivity();
            // Code 107 goes to the collage screen, which takes a plain file path under its own key
            // rather than the Uri string that the editor takes.
            if (code == 107) {
                assertEquals("sweet.snap.art.ui.collage.CollageArtActivity", next.getComponent().getClassName());
                assertEquals(photo.getAbsolutePath(), next.getStringExtra("selected_image_path"));
                continue;
            }
            assertEquals(FrameEditorActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(uri, next.getStringExtra("selectedImagePath"));
            // Only the first code, 101, asks the editor to open straight on the crop tool.
            assertEquals(code == 101, next.getBooleanExtra("openCrop", false));
            // fromFrame is -3 for code 103 and -6 for code 106; for every other code the extra
            // reads as 0, whether it is absent or set to zero.
            assertEquals(code == 103 ? -3 : code == 106 ? -6 : 0, next.getIntExtra("fromFrame", 0));
        }
    }

    @Test
    public void aCameraShotOpensTheEditorOnItsFile() throws Exception {
        StartHomeActivity home = (StartHomeActivity) Screens.launch().get();
        // The camera route reads this named file from the app's storage, not the result intent;
        // that is why the results below pass null data.
        File shot = ImageUtils.getOrCreateFile("tmppic141218.jpg", home, "", "");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A single byte gives the file some content before the result arrives.
            out.write(new byte[]{1});
        }
        // Code 509 is the camera shot: the editor gets the file's absolute path with fromFile set
        // to true, in place of a Uri.
        home.onActivityResult(509, Activity.RESULT_OK, null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(shot.getAbsolutePath(), next.getStringExtra("selectedImagePath"));
        assertTrue(next.getBooleanExtra("fromFile", false));
        // Code 511 also opens a shot, but it marks fromFrame as -6, the same value that code 106
        // gets for a pick.
        home.onActivityResult(511, Activity.RESULT_OK, null);
        assertEquals(-6, shadowOf(home).getNextStartedActivity().getIntExtra("fromFrame", 0));
    }

    @Test
    public void featureAsksForPhotosThenPicksUnderItsCode() throws Exception {
        StartHomeActivity home = (StartHomeActivity) Screens.launch().get();
        // Clears whatever the launch itself started, so the next reads see only what the feature
        // button leads to.
        shadowOf(home).getNextStartedActivity();
        home.findViewById(R.id.home_feature_btn).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked.requestedPermissions[0]);
        // Robolectric does not deliver a permission answer on its own, so the test grants the
        // permission and then calls the callback itself with the request's own code.
        shadowOf(home.getApplication()).grantPermissions(asked.requestedPermissions);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(101, pick.requestCode);
        // The pick is started as a chooser: the ACTION_PICK intent sits inside its EXTRA_INTENT,
        // under request code 101.
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void aRefusedPermissionSaysSoAndADoNotAskAgainSaysWhere() throws Exception {
        StartHomeActivity home = (StartHomeActivity) Screens.launch().get();
        home.findViewById(R.id.home_collage_btn).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // If the rationale should still be shown, a denial means "not this time", and the home
        // shows the plain permission_denied toast.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(asked.requestedPermissions[0], true);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(home.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());

        // The second attempt reuses the first request's code and permissions, so the home must use
        // the same code for each collage click.
        home.findViewById(R.id.home_collage_btn).performClick();
        // No rationale after a denial means the user chose not to be asked again, and the home
        // then shows the permission_never_ask text.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(asked.requestedPermissions[0], false);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(home.getString(R.string.permission_never_ask), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraShootsIntoTheSharedFileAndRateOpensTheStore() throws Exception {
        StartHomeActivity home = (StartHomeActivity) Screens.launch().get();
        // Empties the queue of started activities left by the launch before the camera click.
        shadowOf(home).getNextStartedActivity();
        home.findViewById(R.id.home_camera_btn).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(509, shot.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        home.findViewById(R.id.home_rate_btn).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=" + home.getPackageName(), rate.getDataString());
    }
}
