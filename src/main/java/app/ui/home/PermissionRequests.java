/*
 * Asks for storage and media-image runtime permissions on behalf of a PermissionHost and routes
 * the outcome back to it. Each request method first checks whether the permissions are already
 * held and, if so, calls the host's grant handler at once. Otherwise it parks a GrantableRequest
 * in a static slot numbered by a fixed request code and calls ActivityCompat.requestPermissions
 * with that code. onPermissionResult, given the same code and the grant results, runs the parked
 * callback on success or one of the host's denial handlers on refusal, then empties the slot. For
 * one flow, the slot, the permission array and the request code must all agree.
 */
package app.ui.home;

import android.Manifest;
import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

/**
 * Runtime permission requests for {@link PermissionHost}. A request that cannot be served
 * right away is kept as a pending callback until {@link #onPermissionResult} runs.
 */
public final class PermissionRequests {

    /**
     * Slot N holds the callback for request code N. The slots are static, so they outlive any
     * single host and are shared by all hosts. A second request with the same code, made before
     * the first result arrives, replaces the first callback, which then never runs.
     */
    public static GrantableRequest pendingStorage0 = null;
    public static GrantableRequest pendingStorage1 = null;
    public static GrantableRequest pendingStorage2 = null;
    public static GrantableRequest pendingStorage3 = null;
    public static GrantableRequest pendingStorage4 = null;
    public static GrantableRequest pendingStorage5 = null;
    public static GrantableRequest pendingStorage6 = null;
    public static GrantableRequest pendingStorage7 = null;
    public static GrantableRequest pendingStorage8 = null;
    public static GrantableRequest pendingStorage9 = null;
    public static GrantableRequest pendingStorage10 = null;
    public static GrantableRequest pendingStorage11 = null;
    public static GrantableRequest pendingStorage12 = null;
    /**
     * A slot is emptied only inside onPermissionResult, and only for the code passed to it.
     */
    public static GrantableRequest pendingStorage13 = null;

    /**
     * Each request code has its own array, and the request method and the matching switch case
     * must name the same one. For example, code 3 requests rwStoragePermsFourth and case 3 passes
     * rwStoragePermsFourth to PermissionUtils.shouldShowRequestPermissionRationale. Changing only one side makes the denial branch check
     * permissions other than those requested.
     */
    public static final String[] rwStoragePermsFirst =
            new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
    /**
     * Checked only by case 1, when its request is refused.
     */
    public static final String[] rwStoragePermsSecond =
            new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
    /**
     * Checked only by case 2, when its request is refused.
     */
    public static final String[] rwStoragePermsThird =
            new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
    /**
     * Shared by requestWriteStorage and case 3, both under request code 3.
     */
    public static final String[] rwStoragePermsFourth =
            new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

    /**
     * Single-permission array for requestImages and case 4. A refusal here reports through the
     * host's media-image handlers, not the storage ones.
     */
    public static final String[] mediaImagesPermsA =
            new String[] {
                    android.Manifest.permission.READ_MEDIA_IMAGES
            };

    /**
     * Used by requestReadStorage and by case 5, under code 5.
     */
    public static final String[] readStoragePermsA =
            new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };

    /**
     * Used by requestStorageOptions and by case 6, under code 6.
     */
    public static final String[] rwStoragePermsFifth =
            new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

    /**
     * Used by requestMediaOptions and by case 7, under code 7.
     */
    public static final String[] mediaImagesPermsB =
            new String[] {
                    android.Manifest.permission.READ_MEDIA_IMAGES
            };

    /**
     * Used by requestReadOptions and by case 8, under code 8.
     */
    public static final String[] readStoragePermsB =
            new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };

    /**
     * Checked only by case 9, when its request is refused.
     */
    public static final String[] rwStoragePermsSixth =
            new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

    /**
     * Checked only by case 10, when its request is refused.
     */
    public static final String[] readStoragePermsC =
            new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };

    /**
     * Used by requestStoragePermission and by case 11, under code 11.
     */
    public static final String[] rwStoragePermsSeventh =
            new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

    /**
     * Used by requestMediaPermission and by case 12, under code 12.
     */
    public static final String[] mediaImagesPermsC =
            new String[] {
                    android.Manifest.permission.READ_MEDIA_IMAGES
            };

    /**
     * Used by requestReadPermission and by case 13, under code 13.
     */
    public static final String[] readStoragePermsD =
            new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };

    /**
     * Deferred call to host.onImagesGranted, built by requestImages and parked in slot 4 until
     * case 4 sees a successful result. The requestCode it carries is the caller's own value,
     * passed back unchanged; it is not the Android request code 4.
     */
    public static final class ImagesRetry implements GrantableRequest {

        /**
         * Held weakly because the static slot can outlive the host. If the host has been garbage
         * collected, grant returns without calling anything.
         */
        public final WeakReference<PermissionHost> host;
        public final int requestCode;
        /**
         * Held as a plain reference and handed back to the grant handler exactly as given.
         */
        public final Activity activity;

        public ImagesRetry(@NonNull PermissionHost host, int requestCode, Activity activity) {
            this.host = new WeakReference<>(host);
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void grant() {
            PermissionHost h = host.get();
            // With the host gone there is nothing to deliver to; onPermissionResult still clears
            // the slot afterwards.
            if (h == null) {
                return;
            }
            h.onImagesGranted(requestCode, activity);
        }

        // The request is issued and answered through onPermissionResult; nothing re-asks or cancels it.
        @Override
        public void proceed() {
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * Same shape as ImagesRetry. requestReadStorage parks it in slot 5, and a success in case 5
     * delivers it to host.onReadStorageGranted.
     */
    public static final class ReadStorageRetry implements GrantableRequest {

        public final WeakReference<PermissionHost> host;
        public final int requestCode;
        public final Activity activity;

        public ReadStorageRetry(@NonNull PermissionHost host, int requestCode, Activity activity) {
            this.host = new WeakReference<>(host);
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void grant() {
            PermissionHost h = host.get();
            // Same rule as every callback here: a collected host makes grant a no-op.
            if (h == null) {
                return;
            }
            h.onReadStorageGranted(requestCode, activity);
        }

        // The request is issued and answered through onPermissionResult; nothing re-asks or cancels it.
        @Override
        public void proceed() {
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * Parked in slot 3 by requestWriteStorage; on success it forwards its request code and
     * activity to host.onWriteStorageGranted.
     */
    public static final class WriteStorageRetry implements GrantableRequest {

        public final WeakReference<PermissionHost> host;
        public final int requestCode;
        public final Activity activity;

        public WriteStorageRetry(@NonNull PermissionHost host, int requestCode, Activity activity) {
            this.host = new WeakReference<>(host);
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void grant() {
            PermissionHost h = host.get();
            if (h == null) {
                return;
            }
            h.onWriteStorageGranted(requestCode, activity);
        }

        // The request is issued and answered through onPermissionResult; nothing re-asks or cancels it.
        @Override
        public void proceed() {
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * Parked in slot 7 by requestMediaOptions. Instead of a request code and activity, it carries
     * a target host and three flags, which it passes to host.onMediaOptionsGranted in the same
     * order.
     */
    public static final class MediaOptionsCallback implements GrantableRequest {

        public final WeakReference<PermissionHost> host;
        /**
         * Unlike host, the target is held strongly, so it stays reachable for as long as the
         * callback sits in its slot.
         */
        public final PermissionHost target;
        public final boolean flagA;
        public final boolean flagB;
        public final boolean flagC;

        public MediaOptionsCallback(
                @NonNull PermissionHost host,
                PermissionHost target,
                boolean flagA,
                boolean flagB,
                boolean flagC) {
            this.host = new WeakReference<>(host);
            this.target = target;
            this.flagA = flagA;
            this.flagB = flagB;
            this.flagC = flagC;
        }

        @Override
        public void grant() {
            PermissionHost h = host.get();
            if (h == null) {
                return;
            }
            h.onMediaOptionsGranted(target, flagA, flagB, flagC);
        }

        // The request is issued and answered through onPermissionResult; nothing re-asks or cancels it.
        @Override
        public void proceed() {
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * Parked in slot 8 by requestReadOptions; it forwards target and flags to
     * host.onReadOptionsGranted.
     */
    public static final class ReadOptionsCallback implements GrantableRequest {

        public final WeakReference<PermissionHost> host;
        public final PermissionHost target;
        public final boolean flagA;
        public final boolean flagB;
        public final boolean flagC;

        public ReadOptionsCallback(
                @NonNull PermissionHost host,
                PermissionHost target,
                boolean flagA,
                boolean flagB,
                boolean flagC) {
            this.host = new WeakReference<>(host);
            this.target = target;
            this.flagA = flagA;
            this.flagB = flagB;
            this.flagC = flagC;
        }

        @Override
        public void grant() {
            PermissionHost h = host.get();
            if (h == null) {
                return;
            }
            h.onReadOptionsGranted(target, flagA, flagB, flagC);
        }

        // The request is issued and answered through onPermissionResult; nothing re-asks or cancels it.
        @Override
        public void proceed() {
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * Parked in slot 6 by requestStorageOptions; it forwards target and flags to
     * host.onStorageOptionsGranted.
     */
    public static final class StorageOptionsCallback implements GrantableRequest {

        public final WeakReference<PermissionHost> host;
        public final PermissionHost target;
        public final boolean flagA;
        public final boolean flagB;
        public final boolean flagC;

        public StorageOptionsCallback(
                @NonNull PermissionHost host,
                PermissionHost target,
                boolean flagA,
                boolean flagB,
                boolean flagC) {
            this.host = new WeakReference<>(host);
            this.target = target;
            this.flagA = flagA;
            this.flagB = flagB;
            this.flagC = flagC;
        }

        @Override
        public void grant() {
            PermissionHost h = host.get();
            if (h == null) {
                return;
            }
            h.onStorageOptionsGranted(target, flagA, flagB, flagC);
        }

        // The request is issued and answered through onPermissionResult; nothing re-asks or cancels it.
        @Override
        public void proceed() {
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * Parked in slot 12 by requestMediaPermission; it forwards its request code and activity to
     * host.onMediaPermissionGranted.
     */
    public static final class MediaPermissionCallback implements GrantableRequest {

        public final WeakReference<PermissionHost> host;
        public final int requestCode;
        public final Activity activity;

        public MediaPermissionCallback(
                @NonNull PermissionHost host, int requestCode, Activity activity) {
            this.host = new WeakReference<>(host);
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void grant() {
            PermissionHost h = host.get();
            if (h == null) {
                return;
            }
            h.onMediaPermissionGranted(requestCode, activity);
        }

        // The request is issued and answered through onPermissionResult; nothing re-asks or cancels it.
        @Override
        public void proceed() {
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * Parked in slot 13 by requestReadPermission, whose request asks only for readStoragePermsD.
     * On success it forwards to host.onReadPermissionGranted.
     */
    public static final class ReadWriteCallback implements GrantableRequest {

        public final WeakReference<PermissionHost> host;
        public final int requestCode;
        public final Activity activity;

        public ReadWriteCallback(
                @NonNull PermissionHost host, int requestCode, Activity activity) {
            this.host = new WeakReference<>(host);
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void grant() {
            PermissionHost h = host.get();
            if (h == null) {
                return;
            }
            h.onReadPermissionGranted(requestCode, activity);
        }

        // The request is issued and answered through onPermissionResult; nothing re-asks or cancels it.
        @Override
        public void proceed() {
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * Parked in slot 11 by requestStoragePermission; it forwards its request code and activity to
     * host.onStoragePermissionGranted.
     */
    public static final class WriteStorageCallback implements GrantableRequest {

        public final WeakReference<PermissionHost> host;
        public final int requestCode;
        public final Activity activity;

        public WriteStorageCallback(
                @NonNull PermissionHost host, int requestCode, Activity activity) {
            this.host = new WeakReference<>(host);
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void grant() {
            PermissionHost h = host.get();
            if (h == null) {
                return;
            }
            h.onStoragePermissionGranted(requestCode, activity);
        }

        // The request is issued and answered through onPermissionResult; nothing re-asks or cancels it.
        @Override
        public void proceed() {
        }

        @Override
        public void cancel() {
        }
    }

    // On denial, the "never ask again" handler runs when no rationale should be shown.
    public static void onPermissionResult(
            @NonNull PermissionHost host, int requestCode, int[] grantResults) {
        // Codes outside 0 to 13 match no case and are ignored, leaving every slot as it was. In
        // each case the stored callback runs only when PermissionUtils.verifyPermissions accepts grantResults; with an empty
        // slot a grant does nothing.
        switch (requestCode) {
            // Case 0 reads slot 0 and, on refusal, checks rwStoragePermsFirst, reporting through
            // the storage handlers.
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingStorage0 != null) {
                        pendingStorage0.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(host, rwStoragePermsFirst)) {
                    host.onStorageNeverAskAgain();
                } else {
                    host.onStorageDenied();
                }
                // Cleared on every outcome, so a parked callback runs at most once and a repeated
                // result with this code finds nothing to grant.
                pendingStorage0 = null;
                break;
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingStorage1 != null) {
                        pendingStorage1.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(host, rwStoragePermsSecond)) {
                    host.onStorageNeverAskAgain();
                } else {
                    host.onStorageDenied();
                }
                pendingStorage1 = null;
                break;
            case 2:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingStorage2 != null) {
                        pendingStorage2.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(host, rwStoragePermsThird)) {
                    host.onStorageNeverAskAgain();
                } else {
                    host.onStorageDenied();
                }
                pendingStorage2 = null;
                break;
            // Code 3 comes from requestWriteStorage: a grant runs WriteStorageRetry, while a
            // refusal reports through the storage handlers.
            case 3:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingStorage3 != null) {
                        pendingStorage3.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(host, rwStoragePermsFourth)) {
                    host.onStorageNeverAskAgain();
                } else {
                    host.onStorageDenied();
                }
                pendingStorage3 = null;
                break;
            // Code 4 comes from requestImages, and a refusal goes to the media-image handlers.
            case 4:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingStorage4 != null) {
                        pendingStorage4.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(host, mediaImagesPermsA)) {
                    host.onMediaImagesNeverAskAgain();
                } else {
                    host.onMediaImagesDenied();
                }
                pendingStorage4 = null;
                break;
            // Example: requestReadStorage(host, 42, a) without the permission parks a
            // ReadStorageRetry in slot 5 and issues code 5. When onPermissionResult(host, 5,
            // results) later gets granting results, this case runs the retry, which calls
            // host.onReadStorageGranted(42, a), and then clears slot 5.
            case 5:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingStorage5 != null) {
                        pendingStorage5.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(host, readStoragePermsA)) {
                    host.onReadStorageNeverAskAgain();
                } else {
                    host.onReadStorageDenied();
                }
                pendingStorage5 = null;
                break;
            // Code 6 comes from requestStorageOptions; a grant runs StorageOptionsCallback with
            // its stored target and flags.
            case 6:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingStorage6 != null) {
                        pendingStorage6.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(host, rwStoragePermsFifth)) {
                    host.onStorageNeverAskAgain();
                } else {
                    host.onStorageDenied();
                }
                pendingStorage6 = null;
                break;
            // Code 7 comes from requestMediaOptions; a refusal uses the media-image handlers.
            case 7:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingStorage7 != null) {
                        pendingStorage7.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(host, mediaImagesPermsB)) {
                    host.onMediaImagesNeverAskAgain();
                } else {
                    host.onMediaImagesDenied();
                }
                pendingStorage7 = null;
                break;
            // Code 8 comes from requestReadOptions; a refusal uses the read-storage handlers.
            case 8:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingStorage8 != null) {
                        pendingStorage8.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(host, readStoragePermsB)) {
                    host.onReadStorageNeverAskAgain();
                } else {
                    host.onReadStorageDenied();
                }
                pendingStorage8 = null;
                break;
            case 9:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingStorage9 != null) {
                        pendingStorage9.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(host, rwStoragePermsSixth)) {
                    host.onStorageNeverAskAgain();
                } else {
                    host.onStorageDenied();
                }
                pendingStorage9 = null;
                break;
            case 10:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingStorage10 != null) {
                        pendingStorage10.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(host, readStoragePermsC)) {
                    host.onReadStorageNeverAskAgain();
                } else {
                    host.onReadStorageDenied();
                }
                pendingStorage10 = null;
                break;
            // Code 11 comes from requestStoragePermission; a grant runs WriteStorageCallback.
            case 11:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingStorage11 != null) {
                        pendingStorage11.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(host, rwStoragePermsSeventh)) {
                    host.onStorageNeverAskAgain();
                } else {
                    host.onStorageDenied();
                }
                pendingStorage11 = null;
                break;
            // Code 12 comes from requestMediaPermission; a refusal uses the media-image handlers.
            case 12:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingStorage12 != null) {
                        pendingStorage12.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(host, mediaImagesPermsC)) {
                    host.onMediaImagesNeverAskAgain();
                } else {
                    host.onMediaImagesDenied();
                }
                pendingStorage12 = null;
                break;
            // Code 13 comes from requestReadPermission; a grant runs ReadWriteCallback, while a
            // refusal goes to the read-storage handlers.
            case 13:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingStorage13 != null) {
                        pendingStorage13.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(host, readStoragePermsD)) {
                    host.onReadStorageNeverAskAgain();
                } else {
                    host.onReadStorageDenied();
                }
                pendingStorage13 = null;
                break;
        }
    }

    /**
     * Every request method follows this pattern. If PermissionUtils.hasSelfPermissions accepts the permissions, the grant
     * handler runs at once and nothing is stored. Otherwise the callback is stored before the
     * request is issued, because the result arrives later and case 4 must find slot 4 filled.
     */
    public static void requestImages(@NonNull PermissionHost host, int requestCode, Activity activity) {
        // host is handed to ActivityCompat.requestPermissions, which takes an Activity, so every
        // PermissionHost passed here is an Activity.
        String[] permissions = mediaImagesPermsA;
        // When the permission is already held, the handler runs synchronously, before
        // requestImages returns, and slot 4 keeps whatever it held.
        if (PermissionUtils.hasSelfPermissions(host, permissions)) {
            host.onImagesGranted(requestCode, activity);
        } else {
            pendingStorage4 = new ImagesRetry(host, requestCode, activity);
            // The parked callback runs only if the answer for code 4 is handed to
            // onPermissionResult with code 4.
            ActivityCompat.requestPermissions(host, permissions, 4);
        }
    }

    public static void requestReadStorage(@NonNull PermissionHost host, int requestCode, Activity activity) {
        // Parks in slot 5 and requests under code 5, matching case 5 and its readStoragePermsA
        // check.
        String[] permissions = readStoragePermsA;
        if (PermissionUtils.hasSelfPermissions(host, permissions)) {
            host.onReadStorageGranted(requestCode, activity);
        } else {
            pendingStorage5 = new ReadStorageRetry(host, requestCode, activity);
            ActivityCompat.requestPermissions(host, permissions, 5);
        }
    }

    public static void requestWriteStorage(@NonNull PermissionHost host, int requestCode, Activity activity) {
        // Asks for read and write storage together, so the grant path needs both results accepted
        // by PermissionUtils.verifyPermissions.
        String[] permissions = rwStoragePermsFourth;
        if (PermissionUtils.hasSelfPermissions(host, permissions)) {
            host.onWriteStorageGranted(requestCode, activity);
        } else {
            pendingStorage3 = new WriteStorageRetry(host, requestCode, activity);
            ActivityCompat.requestPermissions(host, permissions, 3);
        }
    }

    /**
     * target and the three flags are not inspected here. They are only carried to
     * onMediaOptionsGranted, either directly or through MediaOptionsCallback.
     */
    public static void requestMediaOptions(
            @NonNull PermissionHost host,
            PermissionHost target,
            boolean flagA,
            boolean flagB,
            boolean flagC) {
        String[] permissions = mediaImagesPermsB;
        if (PermissionUtils.hasSelfPermissions(host, permissions)) {
            host.onMediaOptionsGranted(target, flagA, flagB, flagC);
        } else {
            pendingStorage7 =
                    new MediaOptionsCallback(host, target, flagA, flagB, flagC);
            ActivityCompat.requestPermissions(host, permissions, 7);
        }
    }

    public static void requestReadOptions(
            @NonNull PermissionHost host,
            PermissionHost target,
            boolean flagA,
            boolean flagB,
            boolean flagC) {
        // Parks in slot 8 under code 8; target and flags pass through unchanged.
        String[] permissions = readStoragePermsB;
        if (PermissionUtils.hasSelfPermissions(host, permissions)) {
            host.onReadOptionsGranted(target, flagA, flagB, flagC);
        } else {
            pendingStorage8 =
                    new ReadOptionsCallback(host, target, flagA, flagB, flagC);
            ActivityCompat.requestPermissions(host, permissions, 8);
        }
    }

    public static void requestStorageOptions(
            @NonNull PermissionHost host,
            PermissionHost target,
            boolean flagA,
            boolean flagB,
            boolean flagC) {
        // Parks in slot 6 under code 6, with the same pass-through of target and flags.
        String[] permissions = rwStoragePermsFifth;
        if (PermissionUtils.hasSelfPermissions(host, permissions)) {
            host.onStorageOptionsGranted(target, flagA, flagB, flagC);
        } else {
            pendingStorage6 =
                    new StorageOptionsCallback(host, target, flagA, flagB, flagC);
            ActivityCompat.requestPermissions(host, permissions, 6);
        }
    }

    public static void requestMediaPermission(
            @NonNull PermissionHost host, int requestCode, Activity activity) {
        // Uses the same single media-image permission as requestImages, but under code 12 and slot
        // 12, so both flows can be pending at once without overwriting each other.
        String[] permissions = mediaImagesPermsC;
        if (PermissionUtils.hasSelfPermissions(host, permissions)) {
            host.onMediaPermissionGranted(requestCode, activity);
        } else {
            pendingStorage12 = new MediaPermissionCallback(host, requestCode, activity);
            ActivityCompat.requestPermissions(host, permissions, 12);
        }
    }

    public static void requestReadPermission(@NonNull PermissionHost host, int requestCode, Activity activity) {
        // Parks in slot 13 under code 13.
        String[] permissions = readStoragePermsD;
        if (PermissionUtils.hasSelfPermissions(host, permissions)) {
            host.onReadPermissionGranted(requestCode, activity);
        } else {
            pendingStorage13 = new ReadWriteCallback(host, requestCode, activity);
            ActivityCompat.requestPermissions(host, permissions, 13);
        }
    }

    public static void requestStoragePermission(
            @NonNull PermissionHost host, int requestCode, Activity activity) {
        // Asks for read and write storage under code 11 and slot 11, apart from
        // requestWriteStorage's code 3.
        String[] permissions = rwStoragePermsSeventh;
        if (PermissionUtils.hasSelfPermissions(host, permissions)) {
            host.onStoragePermissionGranted(requestCode, activity);
        } else {
            pendingStorage11 = new WriteStorageCallback(host, requestCode, activity);
            ActivityCompat.requestPermissions(host, permissions, 11);
        }
    }
}
