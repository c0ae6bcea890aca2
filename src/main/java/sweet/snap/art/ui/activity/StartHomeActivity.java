/*
 * Home screen activity that sets up its option views and pager through a presenter, then sends
 * images returned from other activities to the matching open method. Results with request codes
 * 100–199 carry a content URI, and its orientation and path go through handleSelectedPath. Codes
 * 500–599 read a fixed temporary photo file and its EXIF orientation instead.
 */
package sweet.snap.art.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import analytics.AnalyticsLogger;

import fragment.FragmentFactory;

import gallery.BitmapLoader;

import app.ui.home.HomeOption5Presenter;
import app.ui.home.PermissionHost;

import app.photo.ImageUtils;

import app.format.ScreenSize;
import app.format.WindowUtils;

import java.io.File;
import java.io.IOException;

public class StartHomeActivity extends PermissionHost implements FragmentFactory.Listener {
    public HomeOption5Presenter presenter;
    /**
     * Orientation of the most recently picked image; handleSelectedPath passes it on unchanged to
     * whichever opener it picks.
     */
    public int imageOrientation = 0;
    /**
     * Request code of the last accepted picker result, -1 until one arrives, which sends
     * handleSelectedPath to its default branch.
     */
    public int pendingRequestCode = -1;

    public final void showPolicy() {
        AnalyticsLogger.logPolicyOpen(this);
    }

    /**
     * Picks the opener from pendingRequestCode: 103 and 106 open rotated with -3 and -6, 101 and
     * 105 differ only in the first flag, 104 opens the editor, 107 the collage, and any other code
     * behaves like 105.
     */
    public final void handleSelectedPath(String path) {
        if (this.pendingRequestCode == 103) {
            openRotatedImage(this, path, this.imageOrientation, -3);
        } else if (this.pendingRequestCode == 106) {
            openRotatedImage(this, path, this.imageOrientation, -6);
        } else if (this.pendingRequestCode == 101) {
            openImage(this, path, this.imageOrientation, true, false);
        } else if (this.pendingRequestCode == 104) {
            openEditor(this, path, this.imageOrientation);
        } else if (this.pendingRequestCode == 105) {
            openImage(this, path, this.imageOrientation, false, false);
        } else if (this.pendingRequestCode == 107) {
            openCollage(this, path, this.imageOrientation);
        } else {
            openImage(this, path, this.imageOrientation, false, false);
        }
    }

    @Override
    public void onFragmentClosed() {
        checkPermissions(this);
        AnalyticsLogger.logStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        handleActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK; a cancelled or failed result reaches only the hook above.
        if (resultCode == -1) {
            // Codes outside 500–599 are picker results, e.g. 103 with a data URI stores the
            // orientation and code, then calls handleSelectedPath.
            if (requestCode < 500 || requestCode >= 600) {
                if (requestCode >= 100 && requestCode < 200 && intent != null && intent.getData() != null) {
                    this.imageOrientation = BitmapLoader.getImageOrientation(this, intent.getData());
                    this.pendingRequestCode = requestCode;
                    handleSelectedPath(BitmapLoader.getPathFromIntent(intent));
                }
            } else {
                // Codes 500–599 take nothing from the intent; the image is read from the named
                // file that getOrCreateFile resolves.
                File f = ImageUtils.getOrCreateFile("tmppic141218.jpg", this, "", "");
                int orientation = 0;
                // An IOException while reading EXIF is only printed, leaving orientation at 0 so
                // the image still opens.
                try {
                    orientation = ImageUtils.readExifOrientation(f.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Only 509, 510 and 511 open anything; other codes in this range are dropped.
                if (requestCode == 509) {
                    openImage(this, f.getAbsolutePath(), orientation, false, true);
                } else if (requestCode == 510) {
                    openRotatedImage(this, f.getAbsolutePath(), orientation, -3);
                } else if (requestCode == 511) {
                    openRotatedImage(this, f.getAbsolutePath(), orientation, -6);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenSize.measureScreen(this);
        this.presenter = new HomeOption5Presenter(this);
        this.presenter.setupOptionViews();
        initToolbar();
        this.presenter.setupPager();
        handleLaunchIntent(getIntent(), this);
        Intent intent = getIntent();
        // When launched with openPolicy=true, the policy is shown 500 ms later, posted to the main
        // looper so it runs after onCreate returns.
        if (intent != null && intent.getBooleanExtra("openPolicy", false)) {
            final StartHomeActivity activity = this;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    activity.showPolicy();
                }
            }, 500);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return handleOptionsItem(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowUtils.setTransparentStatusBar(this);
    }

    public void handleNewIntent(Intent intent) {
    }

    public void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    }

    public boolean handleOptionsItem(MenuItem item) {
        return false;
    }
}
