/*
 * Shows one image, passed as a Uri string under KEY_CHOOSE, and offers actions on it. These are a
 * zoomable full-screen preview, setting it as wallpaper, a share chooser, sharing straight to one
 * installed app, editing again, and going home. setupData reads the intent extras and sets
 * imageUri, imageView and progressDialog, which every later action reads. Setting the wallpaper
 * runs in an AsyncTask with the loading dialog shown from onPreExecute until onPostExecute. Every
 * activity launch goes through startActivitySafely, which skips a null intent.
 */
package sweet.snap.art.ui.save;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.format.AppUtils;
import app.format.DialogHelper;
import app.format.LoadingDialog;
import app.format.ScreenSize;
import app.format.WindowUtils;
import app.photo.ImageUtils;

import bitmap.BitmapLoader;

import com.safedk.android.utils.Logger;

import analytics.AnalyticsLogger;

import core.BaseActivity;

import java.io.IOException;

import sweet.snap.art.base.AbstractActivity;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.activity.StartHomeActivity;
import sweet.snap.art.widgets.TouchImageView;

public class SaveAndShareActivity extends BaseActivity {

    /**
     * Package names of the direct-share targets. Each is checked with AppUtils.isPackageInstalled
     * before a share is attempted.
     */
    public String messengerPackage = "com.facebook.orca";
    public String instagramPackage = "com.instagram.android";
    public String whatsappPackage = "com.whatsapp";
    public String twitterPackage = "com.twitter.android";
    public String facebookPackage = "com.facebook.katana";
    public String snapchatPackage = "com.snapchat.android";

    /**
     * Caption for some direct shares: a line built from a string resource and the app label,
     * followed by a store link built from getPackageName().
     */
    public String shareText;
    /**
     * A hashtag string resource plus a trailing space. It is used both by onTwitter and by the
     * Instagram share.
     */
    public String twitterText;

    public Uri imageUri;
    public ImageView imageView;
    public LoadingDialog progressDialog;
    public String title;
    /**
     * Holds -1 when the extra is absent. A value of 1 comes from the gallery and changes what
     * onEditMore does.
     */
    public int fromAction;

    public void showImagePreview(Context context) {
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_view_image_previewer, null);

        TouchImageView imvPreviewer = (TouchImageView) dialogLayout.findViewById(R.id.imvPreviewer);
        ImageView imvClose = (ImageView) dialogLayout.findViewById(R.id.imvClose);

        // The image is loaded again each time the preview opens, with the same arguments as in
        // setupData. If it returns null, the previewer stays blank but the dialog still shows.
        Bitmap bitmap = BitmapLoader.loadBitmap(this, imageUri, 0, 1500);
        if (null != bitmap) {
            imvPreviewer.setImageBitmap(bitmap);
        }

        Dialog dialog = new Dialog(context, R.style.ImagePreviewerTheme);
        dialog.setContentView(dialogLayout);
        dialog.show();

        imvClose.setOnClickListener(view -> dialog.cancel());
        // Raised above its sibling views in the dialog layout.
        imvClose.bringToFront();
    }

    @Override
    public void setupData() {
        // Without an intent there is no image to show, so the screen closes at once.
        if (getIntent() == null) {
            this.finish();
            return;
        }

        String imageAsUri = getIntent().getStringExtra("KEY_CHOOSE");
        this.title = getIntent().getStringExtra("param_title");
        this.fromAction = getIntent().getIntExtra("fromAct", -1);

        // KEY_CHOOSE must be present, because Uri.parse does not accept null.
        imageUri = Uri.parse(imageAsUri);

        Bitmap bitmap = BitmapLoader.loadBitmap(this, imageUri, 0, 1500);

        imageView = (ImageView) findViewById(R.id.img_choose);
        progressDialog = new LoadingDialog(this);

        shareText = "\n\n" + getString(R.string.save_image_created) + " " + getAppName(this) + ".\n\n https://play.google.com/store/apps/details?id=" + getPackageName();
        twitterText = getString(R.string.hashtag_twitter) + " ";

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();

        // The height equals the content width, and the same small margin is set on all four sides.
        layoutParams.height = ScreenSize.getContentWidth();
        layoutParams.weight = ScreenSize.getContentWidth();
        layoutParams.setMargins(ScreenSize.getSmallMargin(), ScreenSize.getSmallMargin(), ScreenSize.getSmallMargin(), ScreenSize.getSmallMargin());
        imageView.setLayoutParams(layoutParams);

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // When the image cannot be loaded, a placeholder colour fills the area instead.
            imageView.setBackgroundColor(ContextCompat.getColor(this, R.color.place_holder_even));
        }

        imageView.setOnClickListener(v -> onImageClick(v));

    }

    public final void onImageClick(View v) {
        showImagePreview(imageView.getContext());
    }

    @Override
    public void setupContent() {

    }

    public static String getAppName(Context context) {
        int stringId = context.getApplicationInfo().labelRes;
        // Reads the app's label through the resource id stored in its ApplicationInfo.
        return context.getString(stringId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void setupViews() {
        if (!TextUtils.isEmpty(title)) {
            setToolbarTitle(title);
        } else {
            setToolbarTitle(getString(R.string.save));
        }
    }

    public void onEditMore(View v) {
        // When opened from the gallery, this screen closes and the home activity is brought up
        // with CLEAR_TOP, with editMore and the image Uri string as extras. From anywhere else it
        // just closes, returning to whoever opened it.
        if (fromAction == 1) {
            Intent intent = new Intent(getApplicationContext(), StartHomeActivity.class);
            intent.putExtra("editMore", true);
            intent.putExtra("imagePath", imageUri.toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.finish();
            startActivitySafely(SaveAndShareActivity.this, intent);
        } else {
            finish();
        }
    }

    public void onSetWallpaper(View v) {
        // The wallpaper task starts only after the user confirms in this dialog.
        DialogHelper.showDialog(this, null,
                getString(R.string.dialog_set_wallpaper),
                getString(R.string.ok),
                true, true, (dialog, which) -> onWallpaperConfirmed(dialog, which));
    }

    public final void onWallpaperConfirmed(DialogInterface dialog, int which) {
        (new WallpaperTask()).execute();
    }

    public void onShare(View v) {
        shareImage();
    }

    public void onMessenger(View v) {
        shareToApp(messengerPackage, null, "Messenger");
    }

    public void onFacebook(View v) {
        shareToApp(facebookPackage, null, "Facebook");
    }

    public void onTwitter(View v) {
        // Uses ImageUtils.shareToTwitter with twitterText instead of shareToApp, but the
        // not-installed toast uses the same message format.
        if (AppUtils.isPackageInstalled(twitterPackage, getPackageManager())) {
            ImageUtils.shareToTwitter(SaveAndShareActivity.this, twitterText, imageUri);
        } else {
            Toast.makeText(SaveAndShareActivity.this, String.format(getString(R.string.no_messager_app), "Twitter"), Toast.LENGTH_SHORT).show();
        }
    }

    public void onInstagram(View v) {
        shareToApp(instagramPackage, twitterText, "Instagram");
    }

    public void onWhatsapp(View v) {
        shareToApp(whatsappPackage, shareText, "Whatsapp");
    }

    public void onSnapchat(View v) {
        shareToApp(snapchatPackage, shareText, "Snapchat");
    }

    /**
     * Shares only when the package is installed. Otherwise a toast puts displayAppName into the
     * no-app message.
     */
    public final void shareToApp(String packageApp, String text, String displayAppName) {
        if (AppUtils.isPackageInstalled(packageApp, this.getPackageManager())) {
            shareToPackage(packageApp, text);
        } else {
            Toast.makeText(SaveAndShareActivity.this,
                    String.format(getString(R.string.no_messager_app), displayAppName),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public class WallpaperTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        public Boolean doInBackground(Void... unused) {
            boolean result = false;
            // Loads the image again, passing 4000 where the on-screen loads pass 1500.
            Bitmap bitmap = BitmapLoader.loadBitmap(SaveAndShareActivity.this, getImageUri(SaveAndShareActivity.this), 0, 4000);
            if (bitmap != null) {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                try {
                    // First sets the home and lock screens in one call. If that throws
                    // IOException, each screen is set separately. A second failure leaves the
                    // result false.
                    wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
                    result = true;
                } catch (IOException e) {
                    try {
                        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                        result = true;
                    } catch (IOException ignored) {

                    }
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(Boolean success) {
            // The dialog shown in onPreExecute is dismissed before the outcome toast, whether the
            // wallpaper was set or not.
            getProgressDialog(SaveAndShareActivity.this).dismiss();

            if (success) {
                AppUtils.showToast(context, R.string.photo_has_been_set_wallpaper);
            } else {
                AppUtils.showToast(context, R.string.error_set_wallpaper);
            }
        }

        @Override
        public void onPreExecute() {
            getProgressDialog(SaveAndShareActivity.this).show();
        }
    }

    /**
     * Sends the image as EXTRA_STREAM through the system chooser, with the read-permission flag so
     * the chosen app can open the Uri. Any exception while building or starting the intent shows a
     * centred toast instead.
     */
    public final void shareImage() {
        try {
            AnalyticsLogger.logShareEvent();
            Intent tweetIntent = new Intent(Intent.ACTION_SEND);
            tweetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            tweetIntent.setType("image/jpeg");
            tweetIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            tweetIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

            startActivitySafely(SaveAndShareActivity.this, Intent.createChooser(tweetIntent, getString(R.string.intent_chooser_share)));
        } catch (Exception e) {
            Toast toast = Toast.makeText(SaveAndShareActivity.this, getString(R.string.no_email_intent), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }
    }

    public final void shareToPackage(String packageApp, String text) {

        try {
            AnalyticsLogger.logShareEvent();

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // Text is attached only when non-empty, so callers passing null send the image alone.
            if (!TextUtils.isEmpty(text))
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            // Setting the package skips the chooser. If that app cannot take the intent, the
            // exception thrown is caught below.
            shareIntent.setPackage(packageApp);
            startActivitySafely(SaveAndShareActivity.this, shareIntent);

        } catch (Exception e) {
            Toast toast = Toast.makeText(SaveAndShareActivity.this, getString(R.string.no_app_install), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }
    }

    /**
     * Finishes first, then brings the home activity up with CLEAR_TOP, which removes any
     * activities above it in the task.
     */
    public final void goHome() {
        finish();
        Intent intent = new Intent(getApplicationContext(), StartHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivitySafely(SaveAndShareActivity.this, intent);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        final MenuItem menuItem = menu.findItem(R.id.save_home);
        View actionView = menuItem.getActionView();
        // An item with a custom action view does not reach onOptionsItemSelected on a tap by
        // itself. The click is therefore routed through performIdentifierAction so it ends up in
        // the save_home branch.
        actionView.setOnClickListener(v -> menu.performIdentifierAction(menuItem.getItemId(), 0));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save_home) {
            goHome();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        WindowUtils.setTransparentStatusBar(this);
        AnalyticsLogger.logScreen(this, 0);
    }

    @Override
    public AbstractActivity.ToolbarType getToolbarType() {
        return AbstractActivity.ToolbarType.NAVI;
    }

    /**
     * Static accessor that WallpaperTask uses to read imageUri.
     */
    public static Uri getImageUri(SaveAndShareActivity activity) {
        return activity.imageUri;
    }

    /**
     * Static accessor that WallpaperTask uses to show and dismiss the loading dialog.
     */
    public static LoadingDialog getProgressDialog(SaveAndShareActivity activity) {
        return activity.progressDialog;
    }

    public static void startActivitySafely(Context context, Intent intent) {
        // Logs a marker line before launching. A null intent is skipped without starting anything.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
