/*
 * Runs the home screen, which shows a shop list with one native ad slot and a bottom sheet of
 * tools, and routes each tool through a gallery pick, the camera or a crop to an editor activity.
 * Tap handlers run their action at once when AccessManager reports unlocked, or else through
 * ActionGate, and gallery tools reach MainActivityPermissions with REQUEST_EDITOR and a mode,
 * which pickFromGallery stores in pickMode. onActivityResult then sends modes 9 and -4 to uCrop,
 * whose result onCutResult routes, and every other mode to the ImagePicker, whose onImageReady
 * picks the target activity from pickMode. The fields pickMode, orientation, selectedItem,
 * pendingSticker and selectedFrameType are shared state: they are set before a pick, read when its
 * result arrives, and cleared by openFrameEditor after a launch. At startup, initViews either
 * waits for a process broadcast or at once checks for an update dialog, loads the ad and builds
 * the shop list.
 */
package sweet.snap.art.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.format.DeviceCheck;
import app.format.DialogHelper;
import app.photo.ImageUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import collection.CollectionFragment;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.makeramen.roundedimageview.RoundedImageView;
import com.photo.frame.model.Ads;
import com.photo.frame.model.AdsResponse;
import com.photo.frame.network.Download;
import com.safedk.android.utils.Logger;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import common.BaseActivity;
import common.CaptureState;

import editor.BackgroundFragment;
import editor.FrameFragment;

import gallery.BitmapLoader;
import gallery.GalleryFragment;

import gate.ActionGate;
import gate.GateHost;

import helper.Analytics;
import helper.AppConfig;
import helper.BitmapCallback;
import helper.EditSession;
import helper.Navigator;
import helper.ProgressController;
import helper.ScreenState;
import helper.ShopData;
import helper.StartupHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import listener.ShopItemListener;

import model.ShopItem;

import overlay.OverlayState;

import picker.ImagePicker;

import permission.MainActivityPermissions;

import pl.droidsonroids.gif.GifImageView;

import permissions.dispatcher.PermissionRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import service.AccessManager;
import service.DataDownloader;
import service.ProcessReceiver;

import shop.ShopAdapter;

import store.StickerShopFragment;
import store.StoreItemFragment;
import store.StoreListFragment;

import sweet.snap.art.base.AbstractActivity;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.collage.CollageArtActivity;
import sweet.snap.art.ui.cut.CutActivity;
import sweet.snap.art.ui.frame.FrameEditorActivity;
import sweet.snap.art.ui.gallery.GalleryActivity;
import sweet.snap.art.ui.listphoto.ListPhotoActivity;
import sweet.snap.art.ui.slimbody.SlimBodyActivity;

import utils.AppUtils;
import utils.FragmentUtils;

/**
 * Implements GateHost because ActionGate.runGated is given this activity as its host, and
 * ShopItemListener so that shop selections reach onShopItemSelected through homeListener.
 */
public class MainActivity extends BaseActivity implements GateHost, ShopItemListener {
    /**
     * Request and mode codes. The mode values are stored in pickMode and compared in
     * onActivityResult, onImageReady and onCutResult. The literals 9, -3 and -4 used elsewhere
     * are extra modes with no named constant.
     */
    public final int REQUEST_EDITOR = 409;
    /**
     * Camera request code, used by takePicture and kept out of the early orientation read in
     * onActivityResult, because the camera branch reads orientation from its own output file
     * instead of from a data URI.
     */
    public final int REQUEST_CAMERA = 509;
    public final int MODE_SLIM_BODY = 1;
    public final int MODE_LIST_PHOTO = 2;
    public final int MODE_FRAME_EDITOR = 3;
    public final int MODE_HAIR_COLOR = 4;
    public final int MODE_UNUSED_5 = 5;
    public final int MODE_SPLASH = 201;
    public final int MODE_CUT_SHARE = 202;
    public final int MODE_MOTION = 203;
    public final int MODE_UNUSED_204 = 204;
    public final int MODE_COLLAGE = 205;
    /**
     * EXIF orientation of the latest picked or captured image. onActivityResult and onNewIntent
     * set it, and each editor launch forwards it as the "orientationImage" extra; when reading
     * fails, the previous value stays.
     */
    public int orientation = 0;
    /**
     * Position of pendingSticker, or -1 for none; it is sent to the frame editor only while
     * pendingSticker is non-null.
     */
    public int pendingStickerPos = -1;
    /**
     * Frame type for the next frame editor launch: -1 after a reset, and -2 before the camera, the
     * default editor, the "editMore" intent and shop stickers with a state other than 1.
     * openFrameEditor sends it and then returns it to -1.
     */
    public int selectedFrameType = -1;
    /**
     * The ad chosen by loadAds. The ad data (from the network) and the ad view (from the adapter)
     * can arrive in either order, so whichever comes second binds them, and adsShown keeps the
     * binding to a single time.
     */
    public Ads ads;
    public boolean adsShown = false;
    public View adView;
    /**
     * Created with the looper of the thread that constructs the activity, so posted runnables run
     * on that thread.
     */
    public Handler handler = new Handler();
    /**
     * Checks once per second whether cameraFile exists. When it does, it marks CaptureState as
     * captured and stops; otherwise it reposts itself after 1000 ms. cameraFile must be assigned
     * before this is posted, because run dereferences it.
     */
    public Runnable cameraPoller = new Runnable() {
        @Override
        public void run() {
            if (cameraFile.exists()) {
                CaptureState.state = CaptureState.captured;
                // Also drops any other pending copy of this runnable, so only one poll chain
                // stops.
                handler.removeCallbacks(cameraPoller);
                Log.e("camera", "image exists");
            } else {
                Log.e("camera", "image =null");
                handler.postDelayed(this, 1000);
            }
        }

    };
    public View loadingView;
    public View moreButton;
    public ShopItem selectedItem;
    public File cameraFile;
    public RelativeLayout moreLayout;
    public View noNetworkView;
    public GifImageView loadingGif;
    /**
     * Host used by showPreviewThumbs to add the preview thumbnail fragment; initViews sets it to
     * this activity.
     */
    public FragmentActivity previewHost;
    public ProcessReceiver processReceiver;
    public NetworkChangeReceiver networkReceiver;
    public MaterialRemovedReceiver materialReceiver;
    public RecyclerView shopList;
    public ShopAdapter shopAdapter;
    /**
     * Shows progress while the ImagePicker loads an image and hides it when loading finishes.
     */
    public ProgressController homeCallback;
    /**
     * When true, openFrameEditor sends "hideFrame" and forces the sticker extra to "sticker",
     * overriding both the overlay default and pendingSticker.
     */
    public boolean hideFrame;
    public ShopItemListener homeListener;
    public ImagePicker imageChooser;
    public int pendingPosition;
    /**
     * Mode of the gallery pick in progress. pickFromGallery sets it before launching the chooser,
     * and onActivityResult, onImageReady and onCutResult read it once the result comes back.
     */
    public int pickMode;
    public String pendingSticker;
    public BottomSheetBehavior bottomSheet;
    public BitmapCallback pendingDialogCallback;
    /**
     * On close of the frame fragment with changes, asks for confirmation first; only the discard
     * button runs the lambda, so dismissing the dialog leaves the fragment open. Without changes,
     * it hides the frame fragment through showFrameFragment and resets the screen state straight
     * away.
     */
    public FrameFragment.Listener frameDiscardListener = new FrameFragment.Listener() {
        @Override
        public void onClose(boolean hasContentChanged) {
            if (hasContentChanged) {
                DialogHelper.showDialog(MainActivity.this, null,
                        getString(R.string.discard_unsave_change),
                        getString(R.string.discard),
                        true,
                        true,
                        (dialog, which) -> {
                            showFrameFragment();
                            ScreenState.reset(MainActivity.this);
                        });
            } else {
                showFrameFragment();
                ScreenState.reset(MainActivity.this);
            }
        }

        @Override
        public void onSave(Bitmap lastBitmap) {
            // the result callback is never assigned, so this always fails
            throw null;
        }
    };

    /**
     * Same close handling as frameDiscardListener, but it hides the background fragment through
     * showBackgroundFragment.
     */
    public BackgroundFragment.Listener backgroundDiscardListener = new BackgroundFragment.Listener() {
        @Override
        public void onClose(boolean hasContentChanged) {
            if (hasContentChanged) {
                DialogHelper.showDialog(MainActivity.this,
                        null,
                        getString(R.string.discard_unsave_change),
                        getString(R.string.discard),
                        true,
                        true,
                        (dialog, which) -> {
                            showBackgroundFragment();
                            ScreenState.reset(MainActivity.this);
                        });
            } else {
                showBackgroundFragment();
                ScreenState.reset(MainActivity.this);
            }
        }

        @Override
        public void onSave(Bitmap lastBitmap) {
            // the result callback is never assigned, so this always fails
            throw null;
        }
    };
    /**
     * Double-back-to-exit flag: the first plain back press sets it, and a Handler clears it 2000
     * ms later.
     */
    public boolean backPressedOnce = false;
    // ===============
    // CALLBACK METHODS
    // ===============

    @Override
    public void initViews() {
        // Resets the screen state before any view is touched.
        ScreenState.reset(this);

        homeCallback = new ProgressController(this);
        try {
            homeListener = this;
        } catch (ClassCastException ignored) {
        }

        loadingGif = findViewById(R.id.viewLoadingGif);
        noNetworkView = findViewById(R.id.viewNoneNetwork);
        moreButton = findViewById(R.id.btnMore);
        moreButton.setOnClickListener(view -> showStickerShop());
        moreLayout = findViewById(R.id.rlt_more_layout);
        // BottomSheetBehavior.from throws IllegalArgumentException unless moreLayout is a child of
        // a CoordinatorLayout with a bottom sheet behavior.
        bottomSheet = BottomSheetBehavior.from(moreLayout);
        // The chooser is created here so that results can be delivered to it; onActivityResult
        // recreates it if it is null.
        initImageChooser();
        previewHost = this;
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        StartupHelper.init(this);
        shopList = findViewById(R.id.rcv_shop_free_list_home);
        // shopList, noNetworkView and loadingGif must already be found here, because showLoading
        // calls updateNoNetworkView, which changes the visibility of all three.
        showLoading();
        setEditLabel();

        // An updateState of -1 defers the update check, ad load and shop list until the
        // "com.photo.frame.PROCESS_RESPONSE" broadcast reports onProcessed; a failed broadcast
        // leaves the loading view showing. Any other value runs the three steps at once.
        if (AppConfig.updateState == -1) {
            IntentFilter intentFilter = new IntentFilter("com.photo.frame.PROCESS_RESPONSE");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            processReceiver = new ProcessReceiver();
            processReceiver.setListener(new ProcessReceiver.Listener() {
                @Override
                public void onProcessed() {
                    checkPendingDialog();
                    loadAds();
                    setupShopList();
                }

                @Override
                public void onFailed() {
                }
            });
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from within this app; onDestroy
            // unregisters the receiver.
            ContextCompat.registerReceiver(this, processReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } else {
            checkPendingDialog();
            loadAds();
            setupShopList();
        }

        registerMaterialReceiver();
        // The connectivity receiver is registered only when the device is offline at startup. It
        // unregisters itself and clears networkReceiver on the first connected broadcast, so
        // onDestroy then skips it.
        if (!DeviceCheck.isNetworkAvailable()) {
            networkReceiver = new NetworkChangeReceiver();
            registerConnectivityReceiver();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
    }

    @Override
    public AbstractActivity.ToolbarType getToolbarType() {
        return AbstractActivity.ToolbarType.NONE;
    }

    @Override
    public void initToolbar() {
    }

    // ===============
    // TOOLBAR CLICKS
    // ===============

    public void onClickMore(View v) {
        // Toggles the sheet. The layout is made visible before expanding because hideBottomSheet
        // sets it to GONE.
        if (bottomSheet.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            moreLayout.setVisibility(View.VISIBLE);
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    public void onBeautyClick(View view) {
        // Locked: the action runs as the ActionGate callback. Unlocked: it runs directly. The
        // camera, collage, photo and collection handlers use the same pattern.
        if (!AccessManager.getInstance().isUnlocked()) {
            ActionGate.runGated(this, () -> openVelneVia());
        } else {
            openVelneVia();
        }
    }

    public void onCamera(View view) {
        if (!AccessManager.getInstance().isUnlocked()) {
            ActionGate.runGated(this, () -> openCameraForResult());
        } else {
            openCameraForResult();
        }
    }

    public void onCart(View view) {
        AppUtils.openStore(getPackageName(), this);
    }

    public void onCollage(View view) {
        if (AccessManager.getInstance().isUnlocked()) {
            openCollage();
        } else {
            ActionGate.runGated(this, () -> openCollage());
        }
    }

    public void onCut(View view) {
        // Mode 9 is one of the two modes sent through uCrop before CutActivity opens.
        MainActivityPermissions.pickFromGalleryWithCheck(this, REQUEST_EDITOR, 9);
    }

    public void onCutBottomSheetHome(View view) {
        // openBackgroundPicker uses mode -3, which goes straight to the chooser and then to
        // CutActivity with "from" -3.
        openBackgroundPicker();
        hideBottomSheet();
    }

    public void onCutPhoto(View view) {
        // Mode -4 is also cropped first; onCutResult then opens CutActivity with "from" -4.
        MainActivityPermissions.pickFromGalleryWithCheck(this, REQUEST_EDITOR, -4);
    }

    public void onCutToShare(View view) {
        MainActivityPermissions.pickFromGalleryWithCheck(this, REQUEST_EDITOR, MODE_CUT_SHARE);
        hideBottomSheet();
    }

    public void onGoToMotionInEdit(View view) {
        openDefaultEditor();
    }

    public void onMotionBottomSheetHome(View view) {
        MainActivityPermissions.pickFromGalleryWithCheck(this, REQUEST_EDITOR, MODE_MOTION);
        hideBottomSheet();
    }

    public void onPhoto(View view) {
        if (AccessManager.getInstance().isUnlocked()) {
            openPhotoEditor();
        } else {
            ActionGate.runGated(this, () -> openPhotoEditor());
        }
    }

    public void onSplashHome(View view) {
        MainActivityPermissions.pickFromGalleryWithCheck(this, REQUEST_EDITOR, MODE_SPLASH);
        hideBottomSheet();
    }

    public void onStickerShop(View view) {
        showStickerShop();
    }

    // ===============
    // LIFECYCLE
    // ===============
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles an "editMore" intent delivered to this existing instance by opening the given
        // image in the frame editor with frame type -2. If reading the orientation throws, the
        // editor is not opened, because openFrameEditor sits inside the same try.
        if (intent != null && intent.getBooleanExtra("editMore", false)) {
            String imagePath = intent.getStringExtra("imagePath");
            resetPendingSelection();
            selectedFrameType = -2;
            try {
                orientation = AppUtils.getImageOrientation(imagePath);
                openFrameEditor(imagePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Each nullable receiver is unregistered only when present; materialReceiver is registered
        // on every initViews run, so it is unregistered without a check.
        if (processReceiver != null) {
            unregisterReceiver(processReceiver);
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(materialReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the first visible fragment in this order: store item, gallery, sticker
        // shop, collection, store list, background, frame. With none visible, it collapses an
        // expanded bottom sheet. Otherwise the first press shows a toast and a second press within
        // 2000 ms exits; for example, presses 1.5 s apart exit, and presses 3 s apart show the
        // toast again.
        GalleryFragment galleryFragment = FragmentUtils.findGalleryFragment(this);
        StickerShopFragment stickerShopFragment = FragmentUtils.findStickerShopFragment(this);
        CollectionFragment collectionFragment = FragmentUtils.findCollectionFragment(this);
        StoreListFragment storeListFragment = FragmentUtils.findStoreListFragment(this);
        BackgroundFragment backgroundFragment = FragmentUtils.findBackgroundFragment(this);
        FrameFragment frameFragment = FragmentUtils.findFrameFragment(this);
        StoreItemFragment storeItemFragment = FragmentUtils.findStoreItemFragment(this);
        if (storeItemFragment != null && storeItemFragment.isVisible()) {
            storeItemFragment.handleBack();
        } else if (galleryFragment != null && galleryFragment.isVisible()) {
            galleryFragment.handleBack();
        } else if (stickerShopFragment != null && stickerShopFragment.isVisible()) {
            // Leaving the sticker shop also drops the chosen shop item, so later picks do not
            // carry its shop extras.
            selectedItem = null;
            stickerShopFragment.handleBack();
        } else if (collectionFragment != null && collectionFragment.isVisible()) {
            collectionFragment.handleBack();
        } else if (storeListFragment != null && storeListFragment.isVisible()) {
            storeListFragment.handleBack();
        } else if (backgroundFragment != null && backgroundFragment.isVisible()) {
            backgroundFragment.handleBack();
        } else if (frameFragment != null && frameFragment.isVisible()) {
            frameFragment.handleBack();
        } else {
            if (bottomSheet != null && bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                if (backPressedOnce) {
                    super.onBackPressed();
                    return;
                }
                backPressedOnce = true;
                Navigator.showToast(activity, R.string.please_click_back_to_exit);
                new Handler().postDelayed(() -> backPressedOnce = false, 2000L);
            }
        }
    }

    // ===============
    // PERMISSION CALLBACKS
    // ===============
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results to MainActivityPermissions, which continues or drops the
        // checked action waiting on that request code.
        MainActivityPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    // ===============
    // UI INITIALIZATION
    // ===============
    public final void checkPendingDialog() {
        // An updateState of 2 shows a forced update dialog and keeps the state, so the dialog
        // returns on every startup. An updateState of 1 is set to 0 first, so the optional dialog
        // appears only once; any other value shows nothing.
        int reason = AppConfig.updateState;
        if (reason == 2) {
            showUpdateDialog(true);
        } else if (reason == 1) {
            AppConfig.updateState = 0;
            showUpdateDialog(false);
        }
    }

    public final void setEditLabel() {
        TextView editTextView = findViewById(R.id.txt_home_edit);
        editTextView.setText("Edit");
    }

    public final void showLoading() {
        loadingView = findViewById(R.id.rlt_home_loading_list);
        loadingView.setVisibility(View.VISIBLE);
        updateNoNetworkView();
    }

    public final void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The click callback sends items with state 1 to the preview thumbnails and every other item
     * to homeListener.onShopItemSelected. The ad view the adapter creates is handed to
     * bindNativeAd.
     */
    public final void setupShopList() {
        List<ShopItem> packUpdates = new ArrayList<>();
        List<ShopItem> localShopItems = new ArrayList<>();
        List<ShopItem> cloudShopItems = new ArrayList<>();

        final ShopData bundle = AppConfig.shopData;

        ShopAdapter.OnItemClickListener cb = new ShopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ShopItem item, List<ShopItem> previewItems, int position) {
                if (item.getState() == 1) {
                    showPreviewThumbs(previewItems, position, false);
                } else if (homeListener != null) {
                    homeListener.onShopItemSelected(item, position);
                }
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        shopList.setLayoutManager(layoutManager);
        // Nested scrolling is off so that the list scrolls together with its parent rather than on
        // its own.
        ViewCompat.setNestedScrollingEnabled(shopList, false);

        shopAdapter = new ShopAdapter(layoutManager, this, packUpdates, localShopItems, this, cb);
        shopAdapter.setOnAdViewListener(new ShopAdapter.OnAdViewListener() {
            @Override
            public void onAdView(View view) {
                bindNativeAd(view);
            }
        });
        final ShopData adapterData = AppConfig.shopData;
        shopAdapter.setPage(0);

        shopList.setAdapter(shopAdapter);
        shopList.setVisibility(View.VISIBLE);
        // Runs after the list is made visible, so when offline the list is hidden again and the
        // no-network view shows.
        updateNoNetworkView();
        hideLoading();
        moreButton.setVisibility(View.VISIBLE);
    }

    public final void updateNoNetworkView() {
        // Offline: shows the no-network view and hides the loading gif and the list. Online: hides
        // the no-network view and shows the gif, but does not show the list itself.
        if (!DeviceCheck.isNetworkAvailable()) {
            noNetworkView.setVisibility(View.VISIBLE);
            loadingGif.setVisibility(View.GONE);
            shopList.setVisibility(View.GONE);
        } else {
            noNetworkView.setVisibility(View.GONE);
            loadingGif.setVisibility(View.VISIBLE);
        }
    }

    public final void hideBottomSheet() {
        // The layout goes to GONE before collapsing, so onClickMore must make it visible again
        // before expanding.
        moreLayout.setVisibility(View.GONE);
        if (bottomSheet != null && bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    // ===============
    // ADS
    // ===============
    public void loadAds() {
        // With one ad in the response, it is used. With two, the one whose package name equals
        // this app's (ignoring case) is skipped; for example, [this app, other] gives other. A
        // null body, a null list, any other count or a failed call leaves ads unset.
        Callback<AdsResponse> adsCallback = new Callback<AdsResponse>() {
            @Override
            public void onResponse(Call<AdsResponse> call, Response<AdsResponse> response) {
                AdsResponse adsResponse = response.body();

                if (adsResponse != null) {
                    ArrayList<Ads> adsList = adsResponse.getArrayAds();
                    if (adsList == null) {
                        return;
                    }

                    String packageName = getApplicationContext().getPackageName();
                    if (adsList.size() == 1) {
                        setAds(adsList.get(0));
                    } else if (adsList.size() == 2) {
                        if (adsList.get(0).getPackageName().equalsIgnoreCase(packageName)) {
                            setAds(adsList.get(1));
                        } else {
                            setAds(adsList.get(0));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AdsResponse> call, Throwable t) {
            }
        };

        Download.downAdsFile(adsCallback, "ads.json");
    }

    /**
     * Binds at once when the adapter has already supplied the view and nothing has been bound yet.
     */
    public final void setAds(Ads a) {
        this.ads = a;
        if (!adsShown && adView != null) {
            bindNativeAd(adView);
        }
    }

    /**
     * Always stores the view so that a later setAds can bind it, but fills it only once, and only
     * after ads is set.
     */
    public final void bindNativeAd(View v) {
        this.adView = v;
        if (ads == null || adsShown) {
            return;
        }
        adsShown = true;
        NativeAdView nativeAdView = v.findViewById(R.id.tnaRoot);
        RoundedImageView icon = nativeAdView.findViewById(R.id.ad_app_icon);
        TextView title = nativeAdView.findViewById(R.id.ad_headline);
        TextView description = nativeAdView.findViewById(R.id.ad_body);
        ImageView cover = nativeAdView.findViewById(R.id.imvCover);
        Button callToAction = nativeAdView.findViewById(R.id.ad_call_to_action);
        TextView advertiser = nativeAdView.findViewById(R.id.advertiserView);
        advertiser.setText(ads.getDescription());
        icon.postInvalidate();
        Picasso.get().load(ads.getIconLink()).into(icon);
        Picasso.get().load(ads.getCoverLink()).into(cover);
        title.setText(ads.getAppName());
        description.setText(ads.getDescription());
        callToAction.setText(ads.getActionText());

        // The cover height is 9/16 of the screen width less dimen_5x; for example, a width of 1080
        // px and a dimension of 40 px give 1040 × 9 / 16 = 585 px.
        int imageHeight = (int) (((getResources().getDisplayMetrics().widthPixels - (int) getResources().getDimension(R.dimen.dimen_5x)) * 9f / 16f));
        cover.getLayoutParams().height = imageHeight;
        cover.requestLayout();

        // A tap opens the store page only when the advertised app is not installed; otherwise it
        // does nothing.
        nativeAdView.setOnClickListener(v1 -> onAdClick(v1));
    }

    // ===============
    // OTHER METHODS
    // ===============
    public void onShowGalleryRationale(PermissionRequest request) {
        showPermissionDialog(request);
    }

    public void onShowCameraRationale(PermissionRequest request) {
        showPermissionDialog(request);
    }

    /**
     * Permission rationale dialog. Proceed continues the pending permission request and cancel
     * drops it; the dialog is not cancelable, so the user must pick one of the two buttons.
     */
    public final void showPermissionDialog(final PermissionRequest b) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(R.string.positive_dialog_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {
                b.proceed();
            }
        }).setNegativeButton(R.string.negative_dialog_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {
                b.cancel();
            }
        }).setTitle(R.string.permission_education_title).setCancelable(false).setMessage(R.string.permission_education_message).show();
    }

    public final void openVelneVia() {
        internalBody();
    }

    public final void openCameraForResult() {
        // Frame type -2 is set before capture, so the frame editor opened from the camera result
        // receives it.
        selectedFrameType = -2;
        takePicture(REQUEST_CAMERA);
    }

    /**
     * Sends the capture to a fixed file name through EXTRA_OUTPUT. From API 24 on, the file comes
     * from ImageUtils and the intent carries a read grant; before that, it sits in the external
     * storage root. The camera branch of onActivityResult rebuilds the same path, so both places
     * must stay in step. When no camera app exists, a toast is shown.
     */
    public void takePicture(int requestCode) {
        Intent cameraIntent;

        try {
            Analytics.logEvent(this, "Home-Camera");
            cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File mediaFile;
            Uri outputUri;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mediaFile = ImageUtils.getOrCreateFile("tmppic141218.jpg", this, "", "");
            } else {
                mediaFile = new File(Environment.getExternalStorageDirectory(), "tmppic141218.jpg");
            }

            outputUri = ImageUtils.getShareUri(this, mediaFile, false);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            startActivityForResultChecked(this, cameraIntent, requestCode);
        } catch (ActivityNotFoundException ane) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.no_camera),
                    Toast.LENGTH_LONG).show();
        }
    }

    public final void openCollage() {
        openCollageEditor(false, false, false);
    }

    /**
     * The edit session starts before the gallery pick in mode MODE_SLIM_BODY, whose result opens
     * SlimBodyActivity.
     */
    public final void internalBody() {
        EditSession.start(this);
        MainActivityPermissions.pickFromGalleryWithCheck(this, REQUEST_EDITOR, MODE_SLIM_BODY);
    }

    public void internalCollage(View v) {
        hideBottomSheet();
        openCollage();
    }

    public void onClickCollection(View view) {
        if (AccessManager.getInstance().isUnlocked()) {
            MainActivityPermissions.openGalleryWithCheck(this);
        } else {
            ActionGate.runGated(this, () -> onCollectionAuthorized());
        }
    }

    public void internalHairColor(View v) {
        hideBottomSheet();
        MainActivityPermissions.pickFromGalleryWithCheck(this, REQUEST_EDITOR, MODE_HAIR_COLOR);
    }

    private void onCollectionAuthorized() {
        MainActivityPermissions.openGalleryWithCheck(this);
    }

    public void openGallery() {
        Navigator.start(activity, GalleryActivity.class);
    }

    public void openBackgroundPicker() {
        MainActivityPermissions.pickFromGalleryWithCheck(this, REQUEST_EDITOR, -3);
    }

    public final void openPhotoEditor() {
        openDefaultEditor();
    }

    public void openCollageEditor(boolean isScrapbook, boolean isShape, boolean isGridShape) {
        MainActivityPermissions.openCollageWithCheck(this, isScrapbook, isShape, isGridShape);
    }

    /**
     * Opens a one-image collage with the picked path and its single orientation, with the
     * scrapbook and shape flags off, under request code 404.
     */
    public void openCollageWithPath(String imagePath, int[] photoOrientations) {
        Intent i = new Intent(this, CollageArtActivity.class);
        i.putExtra("selected_image_path", imagePath);
        i.putExtra("photo_orientation_list", photoOrientations);
        i.putExtra("is_scrap_book", false);
        i.putExtra("is_shape", false);
        i.putExtra("wherefrom", CollageArtActivity.FROM_HOME);
        startActivityForResultChecked(this, i, 404);
    }

    /**
     * Adds the gallery fragment and configures its footers before refresh. Unless the frame tab is
     * requested, the default tab is selected.
     */
    public void showHomeFragment(boolean showStickerFooter, boolean selectFrameTab, boolean showGalleryFooter) {
        GalleryFragment galleryFragment = FragmentUtils.addGalleryFragment(this, R.id.fml_main_gallery_fragment_container, true);
        galleryFragment.setShowStickerFooter(showStickerFooter);
        galleryFragment.setSelectFrameTab(selectFrameTab);
        galleryFragment.setShowGalleryFooter(showGalleryFooter);
        galleryFragment.refresh();

        if (!selectFrameTab) {
            galleryFragment.selectTab(GalleryFragment.TAB_DEFAULT);
        }
    }

    /**
     * pickMode has to be stored before launching, because the result arrives in onActivityResult
     * with only the request code. If no app can take the chooser intent, a toast is shown.
     */
    public void pickFromGallery(int requestCode, int mode) {
        pickMode = mode;
        Analytics.logEvent(this, "Home-Frame");
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);

        try {
            startActivityForResultChecked(this, Intent.createChooser(photoPickerIntent, "Select Picture"), requestCode);
        } catch (ActivityNotFoundException noGalleryException) {
            Toast.makeText(this, getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    public final void saveBitmapFromPath(String imagePath, int orientation) {
        // Decodes the full file and applies the orientation correction before it is written back
        // out for the editor.
        Bitmap bitmap = ImageUtils.applyExifOrientation(BitmapFactory.decodeFile(imagePath), imagePath, orientation);
        openEditorTool(bitmap, "openMotion");
    }

    public final void saveBitmapFromPathAlt(String imagePath, int orientation) {
        Bitmap bitmap = ImageUtils.applyExifOrientation(BitmapFactory.decodeFile(imagePath), imagePath, orientation);
        openEditorTool(bitmap, "openSplash");
    }

    /** Saves the upright photo and opens it in the frame editor with the tool that toolExtra names. */
    private void openEditorTool(Bitmap bitmap, String toolExtra) {
        // A decode failure gives a null bitmap, and then no editor opens.
        if (bitmap == null) {
            return;
        }
        // The fixed cache file is overwritten on each call. JPEG quality 95 is used, and if
        // writing fails the editor is not opened.
        File file = new File(getCacheDir(), "tool_source.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(getApplicationContext(), FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", file.getPath());
        intent.putExtra("MAX_SIZE", ImageUtils.calcSampleSize(this, 1, 1500.0f));
        intent.putExtra("fromFile", true);
        // The extra named by toolExtra ("openMotion" or "openSplash") is set to true to pick the
        // tool that opens.
        intent.putExtra(toolExtra, true);
        startActivityForResultChecked(this, intent, 404);
    }

    public final void showStickerShop() {
        // Closing the shop hides its fragment rather than removing it, with
        // commitAllowingStateLoss, so the close callback also works after the state has been
        // saved.
        FragmentUtils.addStickerShopFragment(this, R.id.fml_main_sticker_shop_fragment, () -> removeStickerShopFragment());
    }

    private void removeStickerShopFragment() {
        StickerShopFragment stickerShopFragment = FragmentUtils.findStickerShopFragment(this);
        if (stickerShopFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(stickerShopFragment).commitAllowingStateLoss();
        }
    }

    public final void showPreviewThumbs(List<ShopItem> items, int selectedIndex, boolean showDot) {
        FragmentUtils.addPreviewThumbFragment(previewHost, R.id.fml_preview_thumb_fragment, items, selectedIndex, showDot, false);
    }

    public final void registerMaterialReceiver() {
        // Listens on the local broadcast manager for "remove-material-broadcastintent", so that
        // removed packages leave the shop list.
        materialReceiver = new MaterialRemovedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("remove-material-broadcastintent");
        LocalBroadcastManager.getInstance(this).registerReceiver(materialReceiver, filter);
    }

    public final void registerConnectivityReceiver() {
        // Registered at runtime only, and only by initViews while the device is offline.
        IntentFilter networkFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, networkFilter);
    }

    public final void showFrameFragment() {
        // Hides the frame fragment when one is present. commit, unlike commitAllowingStateLoss,
        // must run before the activity's state is saved.
        FrameFragment frameFragment = FragmentUtils.findFrameFragment(this);
        if (frameFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(frameFragment).commit();
        }
    }

    public final void showBackgroundFragment() {
        BackgroundFragment bgFragment = FragmentUtils.findBackgroundFragment(this);
        if (bgFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(bgFragment).commit();
        }
    }

    /**
     * Clears the sticker, positions and frame type, but not selectedItem, so onShopItemSelected
     * can call this right after storing its item.
     */
    public final void resetPendingSelection() {
        pendingSticker = null;
        pendingStickerPos = -1;
        pendingPosition = -1;
        selectedFrameType = -1;
    }

    /**
     * The chosen image opens the frame editor with frame type -2.
     */
    public void openDefaultEditor() {
        resetPendingSelection();
        selectedFrameType = -2;
        MainActivityPermissions.pickFromGalleryWithCheck(this, REQUEST_EDITOR, MODE_FRAME_EDITOR);
    }

    // ADS CLICK
    private void onAdClick(View v) {
        if (!AppUtils.isAppInstalled(ads.getPackageName())) {
            AppUtils.openStore(ads.getPackageName(), this);
        }
    }

    // ===============
    // ACTIVITY RESULT
    // ===============

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For successful non-camera results that carry a data URI, the orientation is read from
        // the resolved path first, so onImageReady and onCutResult use it.
        if (resultCode == RESULT_OK && requestCode != REQUEST_CAMERA && data != null && data.getData() != null) {
            String imagePath = BitmapLoader.getPathFromIntent(data);
            try {
                orientation = AppUtils.getImageOrientation(imagePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (imageChooser == null) {
            initImageChooser();
        }

        // The crop result is checked first and is routed by onCutResult whatever its result code;
        // a cancelled crop that has no data does nothing there.
        if (requestCode == UCrop.REQUEST_CROP) {
            onCutResult(data);
        } else if (requestCode == REQUEST_EDITOR) {
            if (resultCode == RESULT_OK) {
                // Modes 9 and -4 are sent through uCrop first. Its result comes back here with
                // request code 69 and is routed by onCutResult. Every other mode goes straight to
                // the chooser, which calls onImageReady.
                if (pickMode == 9 || pickMode == -4) {
                    startCrop(data.getData());
                } else {
                    // The chooser resolves the image and calls onLoadStart, onLoadFinish and
                    // onImageReady.
                    imageChooser.handleResult(data, 0);
                }
            }
        } else if (requestCode == REQUEST_CAMERA) {
            // Rebuilds the path takePicture used, reads its orientation, and opens the frame
            // editor only if the image decodes at the sample size from calcSampleSize; a file that
            // cannot be decoded opens nothing.
            if (resultCode == RESULT_OK) {
                File mediaFile;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mediaFile = ImageUtils.getOrCreateFile("tmppic141218.jpg", MainActivity.this, "", "");
                } else {
                    mediaFile = new File(Environment.getExternalStorageDirectory(), "tmppic141218.jpg");
                }

                Uri croppedUri = ImageUtils.getShareUri(MainActivity.this, mediaFile, true);
                try {
                    orientation = AppUtils.getImageOrientation(mediaFile.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                imageChooser.path = croppedUri.getPath();
                if (imageChooser.path != null) {
                    File f = new File(imageChooser.path);
                    Bitmap b = ImageUtils.decodeBitmapFromPath(f.getPath(), ImageUtils.calcSampleSize(MainActivity.this, 1, 1500.0f), false);
                    if (b != null) {
                        openFrameEditor(imageChooser.path);
                    }
                }
            }
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            CaptureState.state = CaptureState.captured;
        }

        // Resets the screen state after every result. For request code 404, which every editor
        // launched here uses, it is applied again while the gallery fragment is visible.
        ScreenState.reset(this);

        if (requestCode == 404) {
            GalleryFragment g = FragmentUtils.findGalleryFragment(this);
            if (g != null && g.isVisible()) {
                ScreenState.apply(this);
            }
        }
    }

    public void initImageChooser() {
        imageChooser = new ImagePicker(this);
        imageChooser.setListener(new ImagePicker.Listener() {
            @Override
            public void onImageReady() {
                // The list-photo screen opens with the picked path, KEY_CHOOSE 1 and a maximum of
                // 4 photos.
                if (pickMode == MODE_LIST_PHOTO) {
                    Bundle bundle = new Bundle();
                    bundle.putString("IMAGE_PATH", imageChooser.path);
                    bundle.putInt("KEY_CHOOSE", 1);
                    bundle.putInt("KEY_MAX_COUNT", 4);
                    Navigator.startWithBundle(activity, ListPhotoActivity.class, bundle);
                } else if (pickMode == MODE_FRAME_EDITOR) {
                    openFrameEditor(imageChooser.path);
                } else if (pickMode == MODE_SLIM_BODY) {
                    Intent intent = new Intent(getApplicationContext(), SlimBodyActivity.class);
                    intent.putExtra("path", imageChooser.path);
                    intent.putExtra("orientationImage", orientation);
                    startActivityForResultChecked(MainActivity.this, intent, 404);
                } else if (pickMode == MODE_HAIR_COLOR) {
                    Intent intent = new Intent(getApplicationContext(), SlimBodyActivity.class);
                    intent.putExtra("path", imageChooser.path);
                    intent.putExtra("orientationImage", orientation);
                    intent.putExtra("HairColor", true);
                    startActivityForResultChecked(MainActivity.this, intent, 404);
                } else if (pickMode == -3) {
                    Intent intent = new Intent(getApplicationContext(), CutActivity.class);
                    intent.putExtra("from", -3);
                    intent.putExtra("path", imageChooser.path);
                    intent.putExtra("orientationImage", orientation);
                    if (selectedItem != null) {
                        intent.putExtra("shop", true);
                        intent.putExtra("typeItem", selectedItem.getType());
                        intent.putExtra("package", selectedItem.getPackageName());
                        selectedItem = null;
                    } else {
                        intent.putExtra("shop", false);
                    }
                    startActivityForResultChecked(MainActivity.this, intent, 404);
                } else if (pickMode == MODE_SPLASH) {
                    // Splash and motion write the corrected bitmap and open the frame editor tool,
                    // then apply the screen state. Modes 9 and -4 never reach this listener, and a
                    // mode with no branch does nothing.
                    saveBitmapFromPathAlt(imageChooser.path, orientation);
                    ScreenState.apply(MainActivity.this);
                } else if (pickMode == MODE_CUT_SHARE) {
                    openCutActivity(imageChooser.path, orientation);
                } else if (pickMode == MODE_MOTION) {
                    saveBitmapFromPath(imageChooser.path, orientation);
                    ScreenState.apply(MainActivity.this);
                } else if (pickMode == MODE_COLLAGE) {
                    int[] orientations = new int[]{orientation};
                    openCollageWithPath(imageChooser.path, orientations);
                }
            }

            @Override
            public void onLoadStart() {
                homeCallback.show();
            }

            @Override
            public void onLoadFinish() {
                homeCallback.hide();
            }
        });
    }

    public final void startCrop(Uri uri) {
        // The crop output goes to a fixed file in the app's private files directory, and each crop
        // overwrites it. The result comes back through onActivityResult with UCrop.REQUEST_CROP.
        UCrop uCrop = UCrop.of(uri,
                Uri.fromFile(getFileStreamPath("tmp191119")));
        UCrop.Options options = new UCrop.Options();
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        uCrop.withOptions(options);
        uCrop.start(this);
    }

    public final void openCutActivity(String imagePath, int orientation) {
        Intent intent = new Intent(getApplicationContext(), CutActivity.class);
        intent.putExtra("path", imagePath);
        intent.putExtra("orientationImage", orientation);
        startActivityForResultChecked(this, intent, 404);
    }

    public final void onCutResult(Intent data) {
        // Each branch starts CutActivity carrying only a "from" code (-5 for mode 9, -3 or -4) and
        // no path extra; null data or any other mode starts nothing.
        if (data != null) {
            if (pickMode == 9) {
                Intent intent = new Intent(getApplicationContext(), CutActivity.class);
                intent.putExtra("from", -5);
                startActivityForResultChecked(this, intent, 404);
            } else if (pickMode == -3) {
                Intent intent = new Intent(getApplicationContext(), CutActivity.class);
                intent.putExtra("from", -3);
                startActivityForResultChecked(this, intent, 404);
            } else if (pickMode == -4) {
                Intent intent = new Intent(getApplicationContext(), CutActivity.class);
                intent.putExtra("from", -4);
                startActivityForResultChecked(this, intent, 404);
            }
        }
    }

    public void openFrameEditor(String imagePath) {
        int maxSize = ImageUtils.calcSampleSize(this, 1, 1500.0f);
        Intent intent = new Intent(getApplicationContext(), FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", imagePath);
        intent.putExtra("MAX_SIZE", maxSize);
        intent.putExtra("orientationImage", orientation);

        // Sticker extra precedence, lowest to highest: the overlay default or "sticker", then
        // pendingSticker, then the hideFrame override. For example, pendingSticker "p" with
        // hideFrame false sends "p".
        if (OverlayState.overlay != null) {
            intent.putExtra("selectedSticker", "_default_overlay");
        } else {
            intent.putExtra("selectedSticker", "sticker");
        }

        if (pendingSticker != null) {
            intent.putExtra("selectedSticker", pendingSticker);
            intent.putExtra("selectedStickerPos", pendingStickerPos);
        }

        if (hideFrame) {
            intent.putExtra("hideFrame", true);
            intent.putExtra("selectedSticker", "sticker");
        }

        if (selectedItem != null) {
            intent.putExtra("shop", true);
            intent.putExtra("typeItem", selectedItem.getType());
            intent.putExtra("package", selectedItem.getPackageName());
        } else {
            intent.putExtra("shop", false);
        }

        intent.putExtra("selectedFrameType", selectedFrameType);
        AppUtils.clearTemp(this);
        startActivityForResultChecked(this, intent, 404);

        // All pending selection state, selectedItem included, is cleared after the launch, so the
        // next editor launch starts with defaults.
        pendingPosition = -1;
        pendingSticker = null;
        pendingStickerPos = -1;
        selectedFrameType = -1;
        selectedItem = null;
    }

    @Override
    public void onShopItemSelected(ShopItem item, int position) {
        // selectedItem stays set through resetPendingSelection, so the later editor or CutActivity
        // launch sends its shop extras.
        selectedItem = item;
        resetPendingSelection();

        // Type checks ignore case. Background items go to the -3 picker, and frame and sticker
        // items go to the frame editor mode.
        if (item.getType().equalsIgnoreCase("background")) {
            openBackgroundPicker();
            return;
        }

        if (item.getType().equalsIgnoreCase("frame")) {
            MainActivityPermissions.pickFromGalleryWithCheck(this, REQUEST_EDITOR, MODE_FRAME_EDITOR);
            return;
        }

        if (item.getType().equalsIgnoreCase("sticker")) {
            MainActivityPermissions.pickFromGalleryWithCheck(this, REQUEST_EDITOR, MODE_FRAME_EDITOR);
            return;
        }

        // Any other type with a state other than 1 sends its package as the pending sticker with
        // frame type -2; state 1 items start nothing.
        if (item.getState() != 1) {
            pendingSticker = item.getPackageName();
            selectedFrameType = -2;
            MainActivityPermissions.pickFromGalleryWithCheck(this, REQUEST_EDITOR, MODE_FRAME_EDITOR);
        }
    }

    public static void startActivityForResultChecked(FragmentActivity host, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        // A null intent is ignored. The method is static, so any FragmentActivity can serve as the
        // host.
        if (intent == null) {
            return;
        }
        host.startActivityForResult(intent, requestCode);
    }

    /**
     * Broadcasts that arrive while offline are ignored and the receiver stays registered. The
     * first connected broadcast starts the download of "downloadinfo.json", unregisters the
     * receiver and clears the field, so it runs only once.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DeviceCheck.isNetworkAvailable()) {
                DataDownloader updater = new DataDownloader();
                updater.download(MainActivity.this,
                        Download.serverUrl("downloadinfo.json"), 8);
                unregisterReceiver(networkReceiver);
                networkReceiver = null;
                Toast.makeText(context, "Waiting for data", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class MaterialRemovedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The package is removed from the shop list only once the adapter exists; earlier
            // broadcasts change nothing.
            if (intent.getAction().equals("remove-material-broadcastintent")) {
                String packageName = intent.getStringExtra("packageNameSticker");
                if (shopAdapter != null) {
                    shopAdapter.removePackage(packageName);
                }
            }
        }
    }


    /**
     * The dialog is not cancelable. A forced update has only the update button, which finishes the
     * activity after opening the store; the optional update also has a negative button, which only
     * closes the dialog.
     */
    public final void showUpdateDialog(final boolean forceUpdate) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.update_app_title));
        builder.setMessage(getString(R.string.update_app_message));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.update, (dialog, which) -> {
            onUpdateConfirm(forceUpdate, dialog, which);
        });
        if (!forceUpdate) {
            builder.setNegativeButton(R.string.negative_dialog_button, (dialog, which) -> {
                onDialogNoop(dialog, which);
            });
        }
        builder.show();
    }

    /**
     * Does nothing, because an AlertDialog button closes its dialog by itself.
     */
    public static void onDialogNoop(DialogInterface dlg, int id) {
    }

    private void onUpdateConfirm(boolean forceUpdate, DialogInterface dlg, int id) {
        AppUtils.openStore(getPackageName(), this);
        // The store is opened before the dialog is cancelled and, for a forced update, before the
        // activity finishes.
        dlg.cancel();
        if (forceUpdate) {
            finish();
        }
    }
}
