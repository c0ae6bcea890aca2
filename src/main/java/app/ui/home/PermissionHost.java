/*
 * Home screen base activity that asks for the permission a route needs, chosen by SDK level, and
 * then starts the image picker, the camera or the gallery screen. Once access is granted, the
 * grant callbacks continue each route with its request code, so a pick's code carries through to
 * its activity result. The editor and collage screens are started by class name, with the image
 * path and orientation as extras.
 */
package app.ui.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.io.File;

import app.photo.ImageUtils;
import sweet.snap.art.base.AbstractActivity;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

/**
 * The home's base: asks for the storage or media permission each route needs (PermissionRequests),
 * picks or shoots a photo under the route's request code, and opens the screen for it.
 */
public abstract class PermissionHost extends AbstractActivity {

    /**
     * Target screens are named by class string and started through setClassName, so renaming those
     * classes means updating these strings.
     */
    public static final String EDITOR = "sweet.snap.art.ui.frame.FrameEditorActivity";
    public static final String COLLAGE = "sweet.snap.art.ui.collage.CollageArtActivity";
    public static final String GALLERY = "sweet.snap.art.ui.gallery.GalleryActivity";
    /**
     * Sent as the MAX_SIZE extra on every editor intent.
     */
    public static final int MAX_SIZE = 1280;

    @Override
    public void setupContent() {
    }

    @Override
    public ToolbarType getToolbarType() {
        return ToolbarType.NONE;
    }

    /** An "editMore" intent (from Save &amp; share) opens its image in the editor again. */
    public void handleLaunchIntent(Intent intent, Activity activity) {
        // Both the editMore flag and an imagePath are needed; the image opens with orientation 0.
        if (intent != null && intent.getBooleanExtra("editMore", false) && intent.getStringExtra("imagePath") != null) {
            openEditor(activity, intent.getStringExtra("imagePath"), 0);
        }
    }

    /** Asks for the permission to read photos, opening nothing once it is granted. */
    public void checkPermissions(Activity activity) {
        // Android 13 and up ask for media access, 10 to 12 for read access, older versions for
        // storage; with all three flags false, the granted callback opens nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionRequests.requestMediaOptions(this, this, false, false, false);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PermissionRequests.requestReadOptions(this, this, false, false, false);
        } else {
            PermissionRequests.requestStorageOptions(this, this, false, false, false);
        }
    }

    public void openFeature(Activity activity) {
        // Code 101 is also the code openOptions uses for its pick.
        requestPick(101, activity);
    }

    public void openCollage(Activity activity) {
        requestPick(107, activity);
    }

    public void openCamera(Activity activity) {
        // From Android 10 the camera starts at once; older versions first ask for write storage,
        // and onWriteStorageGranted then calls takePicture with the same code 509.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            takePicture(509, activity);
        } else {
            PermissionRequests.requestWriteStorage(this, 509, activity);
        }
    }

    public void openGallery(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Request code 0; each grant callback of this group opens the gallery screen whatever
            // the code.
            PermissionRequests.requestMediaPermission(this, 0, activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PermissionRequests.requestReadPermission(this, 0, activity);
        } else {
            PermissionRequests.requestStoragePermission(this, 0, activity);
        }
    }

    public void rateApp(Activity activity) {
        String pkg = activity.getPackageName();
        try {
            // Tries the store app's market Uri first and falls back to the store's web page when
            // no app handles it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    public void requestPick(int requestCode, Activity activity) {
        // The grant callbacks hand the same request code to pickImage, so the result arrives under
        // the code the caller chose.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionRequests.requestImages(this, requestCode, activity);
        } else {
            PermissionRequests.requestReadStorage(this, requestCode, activity);
        }
    }

    public void pickImage(int requestCode, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The chooser lists the apps that handle ACTION_PICK for images.
        activity.startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), requestCode);
    }

    /** The camera writes to tmppic141218.jpg, which onActivityResult reads back for codes 500-599. */
    public void takePicture(int requestCode, Activity activity) {
        File file = ImageUtils.getOrCreateFile("tmppic141218.jpg", activity, "", "");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes into the shared Uri of that file, which needs the write grant
        // added next.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.getShareUri(activity, file, false));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // With no camera app, a short toast shows instead.
            Toast.makeText(activity, R.string.no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    public void openGalleryScreen(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, GALLERY));
    }

    /** The editor decodes selectedImagePath as a Uri unless fromFile is set, so a plain path goes as a file Uri. */
    public Intent editorIntent(Context context, String path, int orientation) {
        Intent intent = new Intent().setClassName(context, EDITOR);
        intent.putExtra("selectedImagePath", path == null || path.contains("://") ? path : Uri.fromFile(new File(path)).toString());
        intent.putExtra("orientationImage", orientation);
        intent.putExtra("MAX_SIZE", MAX_SIZE);
        return intent;
    }

    public void openImage(Context context, String path, int orientation, boolean openCrop, boolean fromFile) {
        Intent intent = editorIntent(context, path, orientation);
        if (fromFile) {
            // With fromFile set, the editor reads selectedImagePath as a path, so the raw path
            // replaces the Uri form.
            intent.putExtra("selectedImagePath", path);
        }
        intent.putExtra("openCrop", openCrop);
        intent.putExtra("fromFile", fromFile);
        context.startActivity(intent);
    }

    public void openRotatedImage(Context context, String path, int orientation, int fromFrame) {
        context.startActivity(editorIntent(context, path, orientation).putExtra("fromFrame", fromFrame));
    }

    public void openEditor(Context context, String path, int orientation) {
        context.startActivity(editorIntent(context, path, orientation));
    }

    public void openCollage(Context context, String path, int orientation) {
        Intent intent = new Intent().setClassName(context, COLLAGE);
        intent.putExtra("selected_image_path", path);
        // The collage screen takes an array of orientations, here holding one entry for the one
        // image.
        intent.putExtra("photo_orientation_list", new int[]{orientation});
        intent.putExtra("is_scrap_book", false);
        intent.putExtra("is_shape", false);
        context.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first, then the raw result goes to PermissionRequests with this host and the
        // request code.
        PermissionRequests.onPermissionResult(this, requestCode, grantResults);
    }

    public void onImagesGranted(int requestCode, Activity activity) {
        // Image and read-storage grants both lead to the picker under the original code.
        pickImage(requestCode, activity);
    }

    public void onReadStorageGranted(int requestCode, Activity activity) {
        pickImage(requestCode, activity);
    }

    public void onWriteStorageGranted(int requestCode, Activity activity) {
        // Write access on older versions leads to the camera under the original code, 509 from
        // openCamera.
        takePicture(requestCode, activity);
    }

    public void onMediaPermissionGranted(int requestCode, Activity activity) {
        // The three gallery grants open the gallery screen and ignore the code.
        openGalleryScreen(activity);
    }

    public void onReadPermissionGranted(int requestCode, Activity activity) {
        openGalleryScreen(activity);
    }

    public void onStoragePermissionGranted(int requestCode, Activity activity) {
        openGalleryScreen(activity);
    }

    /** The flags ask, in order, for the picker, the camera and the gallery once reading is granted. */
    public void onMediaOptionsGranted(PermissionHost target, boolean pick, boolean camera, boolean gallery) {
        openOptions(target, pick, camera, gallery);
    }

    public void onReadOptionsGranted(PermissionHost target, boolean pick, boolean camera, boolean gallery) {
        openOptions(target, pick, camera, gallery);
    }

    public void onStorageOptionsGranted(PermissionHost target, boolean pick, boolean camera, boolean gallery) {
        openOptions(target, pick, camera, gallery);
    }

    public void openOptions(PermissionHost target, boolean pick, boolean camera, boolean gallery) {
        // Reading is granted by now, so the pick goes straight to pickImage under 101, while the
        // camera still takes openCamera's route.
        if (pick) target.pickImage(101, target);
        if (camera) target.openCamera(target);
        if (gallery) target.openGalleryScreen(target);
    }

    public void onStorageDenied() {
        // Denials of every kind share this short toast; never-ask-again cases share the long one
        // below.
        Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
    }

    public void onMediaImagesDenied() {
        onStorageDenied();
    }

    public void onReadStorageDenied() {
        onStorageDenied();
    }

    public void onStorageNeverAskAgain() {
        Toast.makeText(this, R.string.permission_never_ask, Toast.LENGTH_LONG).show();
    }

    public void onMediaImagesNeverAskAgain() {
        onStorageNeverAskAgain();
    }

    public void onReadStorageNeverAskAgain() {
        onStorageNeverAskAgain();
    }
}
