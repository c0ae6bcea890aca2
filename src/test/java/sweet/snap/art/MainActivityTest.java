/*
 * Drives the second home screen through its user paths. Each test starts it by intent and waits
 * until the shop list and the ads have come from the local server. It then clicks buttons and
 * follows the chain of started screens, answering the photo chooser, the camera and the cropper
 * with generated images. The helpers pick, answerChooser, cut and editor each take the intent the
 * previous step produced, so a test reads as a path such as pick, then cut, then editor.
 */
package sweet.snap.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.squareup.picasso.PicassoProvider;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import helper.AppConfig;
import localserver.LocalServer;
import store.StickerShopFragment;
import store.StoreItemFragment;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.activity.MainActivity;
import sweet.snap.art.ui.cut.CutActivity;
import sweet.snap.art.ui.frame.FrameEditorActivity;
import sweet.snap.art.ui.save.SaveAndShareActivity;
import sweet.snap.art.ui.sticker.view.StickerView;
import utils.FragmentUtils;

/** The second home, started by intent as Android starts it, with the shop data and house ads from the local server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * The test application context, used to build intents, write test photos and reach system
     * services.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        // The shop data and ads come from this local server, so it must be up before any activity
        // starts.
        LocalServer.start();
        // Android creates the manifest's providers when the process starts; Robolectric only on first use
        Robolectric.setupContentProvider(PicassoProvider.class);
        // These AppConfig fields are static and outlive a test, so they are reset here to keep the
        // forced-update state from one test out of the next.
        AppConfig.updateState = -1;
        AppConfig.shopData = null;
        shadowOf((android.app.Application) context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next setUp can start it again.
        LocalServer.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds: after that the loop fails the test with "timed out" instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass runs the tasks posted to the main looper, so callbacks sent back from
            // background threads get to run, then sleeps 20 ms.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private MainActivity start() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class)).setup().visible();
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rcv_shop_free_list_home);
        // Start counts as done only when the shop list has its adapter and the ads field is set.
        waitFor(() -> list.getAdapter() != null && activity.ads != null);
        return activity;
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; returns null if
     * none matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Writes a w by h PNG of one opaque blue into the cache directory; a later call with the same
     * name overwrites it.
     */
    private File photo(String name, int w, int h) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2196F3);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Clicks view, answers the photo chooser with a picked file and returns the screen started next. */
    private Intent pick(MainActivity activity, int viewId) throws Exception {
        activity.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // a locked button runs after the rewarded ad
        return answerChooser(activity);
    }

    private Intent answerChooser(MainActivity activity) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        // The click starts the chooser for a result, which is the next recorded start.
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // Every pick answers with a 40 by 30 photo, which gives the 4:3 ratio the editor test
        // checks.
        Intent data = new Intent().setData(Uri.fromFile(photo("picked.png", 40, 30)));
        // Delivers RESULT_OK with the file's URI, as if the user had chosen it.
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, data);
        Intent[] next = new Intent[1];
        // the picked image is read off the main thread; the chooser itself was the last start before
        waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /** In the cut screen the intent starts, erases a stroke across the photo's left middle and taps Done: returns the next screen. */
    private Intent cut(Intent intent) throws Exception {
        assertEquals(CutActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the intent the home screen produced, so the cut screen reads the same extras
        // and photo.
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, intent).setup().get();
        View view = cut.cutView;
        long t = SystemClock.uptimeMillis();
        // The stroke runs along the vertical middle from x 5 to a third of the width.
        float y = view.getHeight() / 2f, x = view.getWidth() / 3f;
        // Down, one move, then up, all sharing the down time t, so the view sees one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        cut.findViewById(R.id.btn_cut_done).performClick();
        // Done starts the next screen, which is returned for the caller to check.
        return shadowOf(cut).getNextStartedActivity();
    }

    /** The editor the intent starts, once its panels are added (GPUImage needs OpenGL ES 2.0, which a phone has). */
    private FrameEditorActivity editor(Intent intent) throws Exception {
        assertEquals(FrameEditorActivity.class.getName(), intent.getComponent().getClassName());
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
        // The panels are added after setup returns, so the test waits for both fragments before
        // returning the editor.
        waitFor(() -> editor.fullFragment != null && editor.shopFragment != null);
        return editor;
    }

    /** The editor's top sticker is the cut-out: the picked photo's blue, with the stroke erased. */
    private static void assertCutOutOnTop(FrameEditorActivity editor) {
        // The last child of the sticker container is the one drawn on top.
        View top = editor.stickerContainer.getChildAt(editor.stickerContainer.getChildCount() - 1);
        Bitmap cutOut = ((StickerView) top).getSavedStickerBitmap();
        // Shifting right by 24 takes the alpha byte; a value under 0x80 at one sixth of the width,
        // on the stroke, means it was erased.
        assertTrue(cutOut.getPixel(cutOut.getWidth() / 6, cutOut.getHeight() / 2) >>> 24 < 0x80);
        // The top-right corner lies away from the stroke and keeps the photo's exact opaque blue.
        assertEquals(0xFF2196F3, cutOut.getPixel(cutOut.getWidth() - 2, 2));
    }

    @Test
    public void startShowsUpdateDialogShopListAndHouseAd() throws Exception {
        MainActivity activity = start();
        // downloadinfo.json offers version 1; this build is version 0: the optional update dialog, once
        assertEquals(0, AppConfig.updateState);
        // The latest dialog is the update dialog shown while the screen started.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The optional form shows a cancel button; the forced form in the next test hides it.
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // Dismissing with the negative button leaves the home screen showing.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        RecyclerView list = activity.findViewById(R.id.rcv_shop_free_list_home);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rlt_home_loading_list).getVisibility());
        assertEquals(7, list.getAdapter().getItemCount()); // 6 packs + the ad row
        // two ads: the one for this app is skipped
        waitFor(() -> activity.adsShown);
        assertEquals("Collage Maker", ((TextView) activity.findViewById(R.id.ad_headline)).getText().toString());
        Screens.snapshot(activity, "main");
    }

    @Test
    public void forcedUpdateDialogHasNoCancelAndFinishesOnUpdate() throws Exception {
        // Set before the activity is built, so the screen shows the forced form of the dialog.
        AppConfig.updateState = 2;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The store intent and the finish follow the click once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineStartWaitsForTheNetworkThenLoadsTheShop() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the connection can be restored after the offline start.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how the shadow reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewNoneNetwork).getVisibility());
        // While offline, the screen keeps a receiver for connectivity changes.
        assertNotNull(activity.networkReceiver);
        shadowOf(cm).setActiveNetworkInfo(online);
        // Idling the main looper delivers this broadcast to the registered receiver.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Once back online, the receiver is unregistered and cleared before the shop loads.
        assertNull(activity.networkReceiver);
        RecyclerView list = activity.findViewById(R.id.rcv_shop_free_list_home);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void shopItemsAndRemovedMaterial() throws Exception {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.rcv_shop_free_list_home);
        // A 480 by 4000 layout is tall enough for every row to be bound, so withText can find each
        // pack title.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // a pack update (state 1) opens the preview strip
        list.findContainingItemView(withText(list, "New stickers")).performClick();
        // Found by its class-name tag, the tag FragmentUtils gives it when adding it.
        StoreItemFragment preview = FragmentUtils.findStoreItemFragment(activity);
        assertTrue(preview.isVisible());
        // a background pack: pick a photo, then the cut screen with the pack
        list.findContainingItemView(withText(list, "Beach backgrounds")).performClick();
        // A background pack goes through the photo chooser before the cut screen.
        Intent cut = answerChooser(activity);
        assertEquals("sweet.snap.art.ui.cut.CutActivity", cut.getComponent().getClassName());
        // The cut screen gets from = -3 and the pack's package name; the default 0 would show the
        // extra was missing.
        assertEquals(-3, cut.getIntExtra("from", 0));
        assertEquals("shop.background.beach", cut.getStringExtra("package"));
        // a pack whose material was removed leaves the list
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("remove-material-broadcastintent")
                .putExtra("packageNameSticker", "shop.background.beach"));
        // Idling lets the local broadcast reach the screen's receiver, and the 7 rows drop to 6 as
        // the beach pack leaves.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void buttonsPickAPhotoAndOpenTheirScreens() throws Exception {
        MainActivity activity = start();
        String ui = "sweet.snap.art.ui.";
        assertEquals(ui + "frame.FrameEditorActivity", pick(activity, R.id.txt_home_edit).getComponent().getClassName());
        assertEquals(ui + "slimbody.SlimBodyActivity", pick(activity, R.id.btn_home_beauty).getComponent().getClassName());
        // The hair button is checked by its extra, not by its target class.
        Intent hair = pick(activity, R.id.btn_sheet_hair);
        assertTrue(hair.getBooleanExtra("HairColor", false));
        assertEquals(ui + "collage.CollageArtActivity", pick(activity, R.id.btn_home_collage).getComponent().getClassName());
        assertEquals(ui + "collage.CollageArtActivity", pick(activity, R.id.btn_sheet_collage).getComponent().getClassName());
        Intent splash = pick(activity, R.id.btn_sheet_splash);
        assertTrue(splash.getBooleanExtra("openSplash", false));
        assertTrue(pick(activity, R.id.btn_sheet_motion).getBooleanExtra("openMotion", false));
        // The collection button opens the gallery without asking for a photo.
        activity.findViewById(R.id.btn_home_collection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ui + "gallery.GalleryActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The cart starts the store intent at once, without an idle of the looper.
        activity.findViewById(R.id.btn_home_cart).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void photoOpensTheEditorOnThePickedPhoto() throws Exception {
        FrameEditorActivity editor = editor(pick(start(), R.id.btn_home_photo));
        // The 40 by 30 pick gives 1.33, and the 0.02 tolerance allows for scaling while loading.
        assertEquals(4 / 3f, (float) editor.originalBitmap.getWidth() / editor.originalBitmap.getHeight(), 0.02f);
        // The centre pixel keeps the photo's blue, so the editor holds the picked image.
        assertEquals(0xFF2196F3, editor.originalBitmap.getPixel(editor.originalBitmap.getWidth() / 2, editor.originalBitmap.getHeight() / 2));
    }

    @Test
    public void cutToShareOpensSaveAndShareWithTheCutOutAsAPng() throws Exception {
        // The share button's chain runs pick, then cut; the screen started after Done is returned.
        Intent share = cut(pick(start(), R.id.btn_sheet_cut_share));
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        SaveAndShareActivity screen = Robolectric.buildActivity(SaveAndShareActivity.class, share).setup().get();
        // The shown drawable is checked like the editor's cut-out: the stroke transparent and the
        // corner blue.
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img_choose)).getDrawable()).getBitmap();
        assertTrue(shown.getPixel(shown.getWidth() / 6, shown.getHeight() / 2) >>> 24 < 0x80);
        assertEquals(0xFF2196F3, shown.getPixel(shown.getWidth() - 2, 2));
    }

    @Test
    public void cutBackgroundShowsTheCutOutOverTheCutSample() throws Exception {
        MainActivity activity = start();
        Intent cutScreen = pick(activity, R.id.btn_sheet_cut_bg);
        // The background cut gets the same from value, -3, as a background pack from the shop.
        assertEquals(-3, cutScreen.getIntExtra("from", 0));
        FrameEditorActivity editor = editor(cut(cutScreen));
        // The editor's base image is the bundled cut sample, not the picked photo, and the cut-out
        // lies on top of it.
        assertTrue(editor.originalBitmap.sameAs(BitmapFactory.decodeStream(context.getAssets().open("cut/sample/1.png"))));
        assertCutOutOnTop(editor);
    }

    @Test
    public void cutAndCutPhotoCropThePhotoThenBringTheCutOutIntoTheEditor() throws Exception {
        MainActivity activity = start();
        // Each pair holds a button and the from value its cut screen must receive.
        for (int[] button : new int[][]{{R.id.btn_home_cut, -5}, {R.id.btn_home_cut_photo, -4}}) {
            Intent crop = pick(activity, button[0]);
            assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
            UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().visible().get();
            View cropView = cropper.findViewById(android.R.id.content);
            // drag the box's bottom-right corner half way in, then crop
            ViewGroup root = (ViewGroup) ((ViewGroup) cropView).getChildAt(0);
            View box = root.getChildAt(0);
            float w = box.getWidth(), h = box.getHeight();
            // The 40 by 30 photo is fitted and centred in the box: s is the scale, left and top
            // the margins; in a 400 by 600 view, s = min(10, 20) = 10, left 0 and top 150.
            float s = Math.min(w / 40f, h / 30f), left = (w - 40 * s) / 2, top = (h - 30 * s) / 2;
            long t = android.os.SystemClock.uptimeMillis();
            // Drags from the image's bottom-right corner, photo pixel (40, 30), to its centre at
            // (20, 15).
            box.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, left + 40 * s, top + 30 * s, 0));
            box.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, left + 20 * s, top + 15 * s, 0));
            box.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, left + 20 * s, top + 15 * s, 0));
            withText(root, "Crop").performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
            // Halving both sides of 40 by 30 gives the expected 20 by 15 crop, read from the file
            // the crop is written to.
            Bitmap out = BitmapFactory.decodeFile(activity.getFileStreamPath("tmp191119").getPath());
            assertEquals(20, out.getWidth());
            assertEquals(15, out.getHeight());
            // Hands the cropper's result back to the home screen, which then starts the cut
            // screen.
            shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
            Intent cut = shadowOf(activity).getNextStartedActivity();
            assertEquals(button[1], cut.getIntExtra("from", 0));
            // Then the same cut and editor checks run as in the other flows.
            assertCutOutOnTop(editor(cut(cut)));
        }
    }

    @Test
    public void cameraShotOpensTheEditor() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.btn_home_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // after the rewarded ad
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera writes its picture where the intent says
        File shot = new File(activity.getFilesDir(), "tmppic141218.jpg");
        // A 30 by 20 PNG is moved into place before the result arrives, as the camera would write
        // it.
        photo("shot.png", 30, 20).renameTo(shot);
        // The result intent is empty, so the path the editor gets comes from the known file, not
        // from the result data.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("sweet.snap.art.ui.frame.FrameEditorActivity", editor.getComponent().getClassName());
        assertEquals(shot.getPath(), editor.getStringExtra("selectedImagePath"));
    }

    @Test
    public void backClosesStickerShopThenBottomSheetThenNeedsTwoPresses() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.btn_home_sticker_shop).performClick();
        // The shop fragment is added once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        StickerShopFragment shop = FragmentUtils.findStickerShopFragment(activity);
        assertTrue(shop.isVisible());
        // a sticker pack from the shop: pick a photo for the frame editor
        assertEquals("sweet.snap.art.ui.frame.FrameEditorActivity",
                answerAfter(activity, () -> withText(shop.getView(), "Cat stickers").performClick()).getComponent().getClassName());
        // The first back press hides the shop fragment.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shop.isVisible());
        activity.findViewById(R.id.btn_home_more).performClick();
        // More expands the bottom sheet at once.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.bottomSheet.getState());
        activity.onBackPressed();
        // The second press collapses the sheet instead of leaving.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.bottomSheet.getState());
        activity.onBackPressed();
        // With nothing open, one press does not finish the screen and the next one does.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private Intent answerAfter(MainActivity activity, Runnable click) throws Exception {
        // Runs the click, then answers the chooser it opened; this is like pick but for views that
        // are not found by id.
        click.run();
        return answerChooser(activity);
    }
}
