/*
 * Passes each gated action through one shared check, which either runs the action or parks a
 * PhotosRequest in that action's static field under its own request code;
 * onRequestPermissionsResult takes the field back out by code and runs the parked action once all
 * results are granted. A second call before the result replaces the parked request, so the result
 * can no longer run the earlier action.
 */
package permission;

import android.Manifest;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;
import sweet.snap.art.ui.activity.MainActivity;

/**
 * Runtime permission checks for {@link MainActivity}: each action runs at once when the photos
 * may be read; otherwise the rationale is shown (when the system asks for one) or the permission
 * is requested, and the action runs once it is granted.
 */
public final class MainActivityPermissions {
    /**
     * Each action has its own code so a permission result reaches the matching pending field; the
     * codes must stay distinct.
     */
    private static final int REQUEST_PICKFROMGALLERY = 0;
    private static final int REQUEST_OPENGALLERY = 1;
    private static final int REQUEST_OPENCOLLAGE = 2;

    /** Reading the photos: media images from Android 13, external storage before. */
    private static final String[] PERMISSION_PHOTOS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    private static GrantableRequest pendingPickFromGallery;
    private static GrantableRequest pendingOpenGallery;
    private static GrantableRequest pendingOpenCollage;

    private MainActivityPermissions() {
    }

    public static void pickFromGalleryWithCheck(MainActivity target, int requestCode, int mode) {
        // requestCode and mode are captured now: a call with 5 and 2 while the permission is
        // missing asks the system under code 0, and a granted result for code 0 later runs
        // pickFromGallery(5, 2).
        pendingPickFromGallery = check(target, REQUEST_PICKFROMGALLERY, () -> target.pickFromGallery(requestCode, mode));
    }

    public static void openGalleryWithCheck(MainActivity target) {
        pendingOpenGallery = check(target, REQUEST_OPENGALLERY, target::openGallery);
    }

    /** The collage starts from one picked photo (mode MODE_COLLAGE). */
    public static void openCollageWithCheck(MainActivity target, boolean isScrapbook, boolean isShape, boolean isGridShape) {
        pendingOpenCollage = check(target, REQUEST_OPENCOLLAGE, () -> target.pickFromGallery(target.REQUEST_EDITOR, target.MODE_COLLAGE));
    }

    /** Runs the action now, or returns the request that runs it once the permission is granted. */
    private static GrantableRequest check(MainActivity target, int code, Runnable action) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PHOTOS)) {
            action.run();
            // Null means nothing is pending, which also clears any earlier request stored in the
            // same field.
            return null;
        }
        GrantableRequest request = new PhotosRequest(target, code, action);
        if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PHOTOS)) {
            // The host receives the request instead of the system dialog; its proceed asks the
            // system with the same code, so the answer still finds this request.
            target.onShowGalleryRationale(request);
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_PHOTOS, code);
        }
        return request;
    }

    public static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        GrantableRequest pending;
        // Each field is cleared before the grant check, so a denied answer drops the action and a
        // repeated result cannot run it twice; unknown codes are ignored.
        if (requestCode == REQUEST_PICKFROMGALLERY) {
            pending = pendingPickFromGallery;
            pendingPickFromGallery = null;
        } else if (requestCode == REQUEST_OPENGALLERY) {
            pending = pendingOpenGallery;
            pendingOpenGallery = null;
        } else if (requestCode == REQUEST_OPENCOLLAGE) {
            pending = pendingOpenCollage;
            pendingOpenCollage = null;
        } else {
            return;
        }
        if (pending != null && PermissionUtils.verifyPermissions(grantResults)) {
            pending.grant();
        }
    }

    private static final class PhotosRequest implements GrantableRequest {
        /**
         * Only a weak reference to the activity is held, so proceed and grant do nothing once it
         * is no longer reachable.
         */
        private final WeakReference<MainActivity> weakTarget;
        private final int code;
        private final Runnable action;

        PhotosRequest(MainActivity target, int code, Runnable action) {
            this.weakTarget = new WeakReference<>(target);
            this.code = code;
            this.action = action;
        }

        @Override
        public void proceed() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_PHOTOS, code);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            if (weakTarget.get() != null) action.run();
        }
    }
}
