/*
 * Runs a photo editor screen. It loads one picture from the launching intent, lets the inner
 * PipView draw it under a layer of movable stickers and text, and changes it through a footer of
 * tools and a set of tool fragments (crop, blur, brush, glitch, effect, pip, filter, full effect).
 * Each fragment gets either workingBitmap or originalBitmap as its source. Its result comes back
 * through a listener, which most often installs it with pipView.setBlurEraserBitmap, and that call
 * rebuilds the view's matrices. The activity's bitmaps, matrices, pipIndex and the stickerChanged
 * flag are state shared by drawing, touch handling, back handling and export. onCreate must run
 * its init steps in a fixed order, because later steps read views and values that earlier ones
 * set. Saving either renders the picture and its stickers into a new picture on a background task,
 * or exports them to a file and opens a share screen.
 */
package sweet.snap.art.ui.frame;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsLogger;
import callback.CollageCallback;
import app.ui.ColorAdapter;
import data.OverlayList;
import app.brush.BlurEraserFragment;
import app.brush.BrushFragment;
import app.brush.CropFragment;
import app.brush.EffectFragment;
import app.brush.FilterFragment;
import app.brush.FullEffectFragment;
import app.brush.GlitchCallback;
import app.brush.GlitchFragment;
import app.brush.PipFragment;
import app.photo.ImageUtils;
import app.photo.MatrixUtils;
import ui.sticker.adapter.StickerListAdapter;
import picker.ImagePicker;
import picker.StickerBitmapDecoder;
import shop.AdjustmentPanel;
import storage.BitmapLoader;
import app.format.AppUtils;
import app.format.ColorPalette;
import app.format.DeviceCheck;
import app.format.DialogHelper;
import app.format.LoadingDialog;
import app.format.Prefs;
import app.format.ScreenSize;
import app.format.WindowUtils;

import com.google.android.gms.ads.AdSize;
import com.photo.frame.async.MyAsyncTask;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyMatrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.cut.CutActivity;
import sweet.snap.art.ui.save.SaveAndShareActivity;
import sweet.snap.art.ui.sticker.view.DecorateView;
import sweet.snap.art.ui.sticker.view.EraserView;
import sweet.snap.art.ui.sticker.view.RotationDetector;
import sweet.snap.art.ui.sticker.view.SkewStickerView;
import sweet.snap.art.ui.sticker.view.StickerController;
import sweet.snap.art.ui.sticker.view.StickerData;
import sweet.snap.art.ui.sticker.view.StickerItem;
import sweet.snap.art.ui.sticker.view.StickerLayer;
import sweet.snap.art.ui.sticker.view.StickerView;
import sweet.snap.art.ui.sticker.view.TextData;
import sweet.snap.art.ui.sticker.view.TextStickerView;
import sweet.snap.art.widgets.CircleSizePaint;
import sweet.snap.art.widgets.text.TextViewMainFont;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;

/**
 * Receives picked stickers through the CollageCallback method onStickerSelected. PipView,
 * MyHierarchyChangeListener, ShareTask and ProcessImageTask are inner classes, so they read and
 * write the same activity fields as the helpers below. A bitmap or matrix that one of them changes
 * is what the others draw or export next.
 */
@TargetApi(13)
public class FrameEditorActivity extends AppCompatActivity implements CollageCallback {

    /**
     * Idle and active footer icons, indexed like toolButtons and like the tab constants tabOverlay
     * through tabOverlayOptions. selectToolButton uses a single index into all three arrays, so
     * each must keep nine entries in the same order.
     */
    public static final int[] toolIconsIdle;
    public static final int[] toolIconsActive;

    static {
        // Runs once, when the class is first used and before any instance exists. The photofilters
        // Filter that applyColorBitmap uses does its processing in this native library.
        System.loadLibrary("NativeImageProcessor");
        toolIconsIdle = new int[]{
                R.drawable.ic_overlay_tool_new,
                R.drawable.ic_picture_tool_new,
                R.drawable.ic_cutout_new,
                R.drawable.ic_sticker_tool_new,
                R.drawable.ic_image_effect_new,
                R.drawable.ic_focus_tool_new,
                R.drawable.ic_crop_tool_new,
                R.drawable.ic_cartoon_tool_new,
                R.drawable.ic_watermark_tool_new
        };
        toolIconsActive = new int[]{
                R.drawable.ic_overlay_tool_new_s,
                R.drawable.ic_picture_tool_new_s,
                R.drawable.ic_cutout_new_s,
                R.drawable.ic_sticker_tool_new_s,
                R.drawable.ic_image_effect_new_s,
                R.drawable.ic_focus_tool_new_s,
                R.drawable.ic_crop_tool_new_s,
                R.drawable.ic_cartoon_tool_new_s,
                R.drawable.ic_watermark_tool_new_s
        };
    }

    /**
     * Page indices. setToolPage passes each one to toolFlipper.setDisplayedChild, so they must
     * match the order of the flipper's children in the layout. Values 0 to 8 also index
     * toolButtons and the icon arrays. setToolPage never hands tabNone to selectToolButton; it
     * passes noSelection instead.
     */
    public static final int
            tabOverlay = 0,
            tabPip = 1,
            tabLayout = 2,
            tabSticker = 3,
            tabBlender = 4,
            tabBlur = 5,
            tabWatermark = 6,
            tabCartoon = 7,
            tabOverlayOptions = 8,
            tabNone = 9;

    /**
     * setToolPage passes noSelection to selectToolButton when the tool page closes. Because it is
     * negative, no button is highlighted, and the value stored in lastToolIndex makes the next
     * call skip restoring an icon.
     */
    public static final int
            noSelection = -1,
            pipHeightLimit = 216,
            actionCode = 5;

    /**
     * Same text as the tag literal that loadShopFragment uses to find and add the shop panel.
     */
    public final String shopFragmentTag = "ShopFragmentTab";
    /**
     * readIntentExtras replaces this with the MAX_SIZE extra, which reads as 0 when the extra is
     * absent.
     */
    public int maxSize = 600;
    public final int defaultWidth = 357;
    /**
     * Share modes passed to shareImage and compared in ShareTask.onPostExecute. The save button
     * passes ACTION_SHARE when no sticker edit is pending.
     */
    public int ACTION_SAVE = 4, ACTION_INSTAGRAM = 5, ACTION_SHARE = 3;

    public LinearLayout hairColorLayout;
    public ColorAdapter hairColorPicker;
    /**
     * Display copy of the picture that the filter and full-effect fragments overwrite. drawPip and
     * the tool launchers use it instead of originalBitmap only while it is non-null, not recycled,
     * and sourceType is 0 or 2. Setting it to null makes all of them fall back to originalBitmap.
     */
    public Bitmap workingBitmap;
    public SeekBar opacitySeekBar;
    public GPUImage gpuImage;
    public EraserView eraserView;
    /**
     * Id of the footer button whose tool page is open, or -1. myClickHandler compares it with the
     * clicked id, so a second tap on the same button closes the page.
     */
    public int selectedToolId;
    /**
     * Sticker whose edit panel is open. onEditOpened sets it and onEditClosed clears it. Panel and
     * seek-bar handlers act on it, while selectedSticker is the sticker most recently created or
     * duplicated.
     */
    public StickerView activeSticker;
    public GlitchFragment glitchFragment;
    public RelativeLayout motionBlurLayout;
    public EffectFragment effectFragment;
    public RelativeLayout pipContainer;
    public LinearLayout blurLayout;
    public PipFragment pipFragment;
    /**
     * Maps originalBitmap pixels to view coordinates. resetLayout rebuilds it, and drags, pinches
     * and rotation gestures post their changes onto it. startEraser hands it to EraserView, and
     * computeDisplayMatrix copies it for placing stickers.
     */
    public Matrix imageMatrix;
    public RelativeLayout focalZoomLayout;
    public BrushFragment brushFragment;
    /**
     * baseMatrix places overlayBitmap and maskMatrix places maskBitmap. resetLayout builds both
     * from scaleBase and the same offsets, so the frame's overlay and mask share scale and
     * position.
     */
    public Matrix baseMatrix;
    public SeekBar motionBlurDistanceBar;
    public SeekBar motionBlurAngleBar;
    public Matrix maskMatrix;
    public BlurEraserFragment blurFragment;
    public SeekBar blurSeekBar;
    public SeekBar focalZoomHorizontalBar;
    public SeekBar focalZoomVerticalBar;
    /**
     * The one drawing view inside pipContainer. replacePipBitmap swaps it for a new PipView, so
     * code must read this field again rather than keep an older reference.
     */
    public PipView pipView;
    public ImagePicker imagePicker;
    public Animation slideTopBottomIn, slideTopBottomOut, slideBottomTopIn, slideBottomTopOut;
    public Bitmap colorBitmap;
    public GPUImage colorGpuImage;
    public StickerView selectedSticker;
    public StickerController stickerController;
    public SkewStickerView skewView;
    public Button[] toolButtons;
    public HorizontalScrollView footerScroll;
    /**
     * stickerContainer holds the StickerView and text sticker views drawn over the picture. Its
     * children are what export, render, back handling and the hierarchy listener walk through.
     */
    public FrameLayout stickerContainer, watermarkContainer;
    public String imagePath;
    public StickerLayer stickerLayer;
    /**
     * Space kept free under the picture: 140 dp converted to pixels in initLayoutMetrics, e.g. 420
     * px at density 3. updateBounds subtracts it from screenHeight to get the movable height.
     */
    public float footerReservedHeight;
    public ViewFlipper toolFlipper;
    public AdjustmentPanel shopFragment;
    public FullEffectFragment fullFragment;
    /**
     * Read from the fromFrame extra, default 0. The value -3 makes loadImageFromExtras and
     * handleIntentExtras take the branch that starts from the internally stored cut image.
     */
    public int fromFrame;
    public FilterFragment adjustFragment;
    public StickerListAdapter overlayAdapter;
    public SeekBar sizeSeekBar, hardnessSeekBar;
    public TextView sizeCountText, hardnessCountText;
    /**
     * Loading dialog shown while an image is picked and while ShareTask and ProcessImageTask run.
     */
    public LoadingDialog layoutHelper;
    /**
     * Brush preview circle. It is visible only while an eraser size or hardness bar is being
     * dragged.
     */
    public CircleSizePaint circleSizePaint;
    public CropFragment cropFragment;
    public ImageButton eraserBackButton;
    public LinearLayout layoutEraser, layoutRedraw, layoutZoom;
    public TextView pipBlurTextView;
    /**
     * Banner height in pixels, or 0 when DeviceCheck reports no banner. Layout and export add it
     * to screenHeight before halving, which moves the picture's vertical center down by half of
     * it.
     */
    public float adHeight;
    public ImageButton eraserCutButton, redrawCutButton, zoomCutButton;
    /**
     * Footer height, measured once by the global-layout listener in initEditor. Until then it is
     * 0, and resetLayout uses the header_height dimension in its place.
     */
    public int footerHeight;
    /**
     * Handle images given to every StickerView. onStickerSelected decodes them on first use and
     * keeps them.
     */
    public Bitmap blankStickerBitmap;
    public Bitmap blankStickerOverlay;
    public int imageOrientation;
    /**
     * Texture and overlay settings last applied through the full-effect fragment. replacePipBitmap
     * and cropImage reapply them to a new picture when either index is non-zero.
     */
    public Parameter frameParameter;
    public Bundle extras;
    public LinearLayout transparentPhotoLayout;
    public LinearLayoutManager overlayLayoutManager;
    public TextView transparentFrameText;
    /**
     * True when OverlayList has items. It decides whether the overlay picker is built and which
     * footer child scrollToLayout measures.
     */
    public boolean hasOverlays;
    public FrameLayout stickerEditLayout;
    /**
     * True when the assets folder has a cut directory with at least one entry. It decides the -3
     * start branch, and whether a bitmap sticker added through addBitmapSticker is left
     * deselected.
     */
    public boolean cutAssetsAvailable;
    /**
     * Set to -1 or -2 from the selectedFrameType extra. Either value stops onStickerSelected from
     * selecting newly added file stickers.
     */
    public int selectedFrameIndex;
    public FrameLayout eraserStickerLayout;
    public boolean frameHidden;
    public LinearLayout stickerEditOptions;
    /**
     * Frame mask and overlay set by setPipBitmaps. Older ones are recycled there when new ones
     * arrive, and both are recycled in onDestroy.
     */
    public Bitmap maskBitmap;
    public LinearLayout skewLayout;
    public Bitmap overlayBitmap;
    public RelativeLayout eraserLayout;
    /**
     * The picture itself. It is drawn when workingBitmap is unusable, it is the base for crops,
     * rotations and filters, and it is replaced whenever a tool's result is installed.
     */
    public Bitmap originalBitmap;
    public LinearLayout transparentLayout;

    public FragmentActivity hostActivity = this;
    public Context hostContext = this;
    /**
     * Every source-picking branch treats 0 and 2 alike and prefers workingBitmap. Any other value
     * would make them use originalBitmap.
     */
    public int sourceType = 2;
    public final int defaultMode = 1;
    public Matrix tempMatrix = new Matrix();
    public Matrix tempMatrix2 = new Matrix();
    public int screenHeight = 0;
    public int screenWidth = 0;
    /**
     * Index of the frame whose mask and overlay are loaded, or -1 for none. PipView switches
     * between masked and plain drawing on it, and export picks its placement by it.
     */
    public int pipIndex = -1;
    public int textFragmentContainer = R.id.pip_text_view_fragment_container;
    /**
     * Position in toolButtons that currently shows its active icon, or -1.
     */
    public int lastToolIndex = -1;
    /**
     * Holds pipIndex from just before the sticker button clears the frame.
     */
    public int pendingStickerIndex = -1;
    /**
     * The loader thread in initHairColorPicker clears it once colorGpuImage has the original
     * picture, so a later call skips that load.
     */
    public boolean needsLoad = true;
    /**
     * Last foreground alpha from the pip seek bar. A PipView built in replacePipBitmap starts with
     * a fresh paint, so this value is put on it again.
     */
    public int pipAlpha = 255;

    /**
     * Handles the crop fragment's result. onCrop applies the rectangle first, then drops the
     * fragment's bitmap reference, removes the fragment and refreshes.
     */
    public CropFragment.CropListener cropListener = new CropFragment.CropListener() {
        @Override
        public void onCancel() {
            getSupportFragmentManager().beginTransaction().remove(cropFragment).commit();
        }

        @Override
        public void onCrop(int left, int top, int right, int bottom) {
            pipView.cropImage(left, top, right, bottom);
            cropFragment.setBitmap(null);
            getSupportFragmentManager().beginTransaction().remove(cropFragment).commit();
            refreshFrame();
        }
    };

    /**
     * Shared by the opacity, sticker blur, pip foreground, pip background, motion blur and focal
     * zoom bars; each callback branches on the bar's id. Opacity, sticker blur and the two pip
     * bars act on every progress change. Motion blur and focal zoom are applied once the finger
     * lifts.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar.getId() == R.id.seekbar_sticker_opacity) {
                if (activeSticker != null) {
                    // setBitmapAlpha gets the raw progress. showTransparentPanel sets this bar
                    // from getBitmapAlpha, so both use the same scale.
                    activeSticker.setBitmapAlpha(progress);
                    return;
                }
            } else if (seekBar.getId() == R.id.seekbar_sticker_blur) {
                if (activeSticker != null) {
                    int blurValue = (int) ImageUtils.clampLevel(progress);
                    activeSticker.setBlurSticker(blurValue);
                    return;
                }
            } else if (seekBar.getId() == R.id.skb_pip_foreground) {
                // Stored so that replacePipBitmap and cropImage can put the same alpha on a
                // replaced paint.
                pipAlpha = progress;
                pipView.imagePaint.setAlpha(progress);
                pipView.postInvalidate();
            } else if (seekBar.getId() == R.id.skb_pip_background) {
                // maskOverlayPaint draws the frame mask in drawPip, so lowering its alpha fades
                // the masked layer. While it is below 255, export writes a PNG instead of a JPEG.
                pipView.maskOverlayPaint.setAlpha(progress);
                pipView.postInvalidate();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int id = seekBar.getId();
            // Progress of the pip blur bar is not acted on when tracking stops.
            if (id == R.id.pip_blur_seek_bar) {
                return;
            }
            if (id == R.id.seekbar_sticker_motion_blur_distance || id == R.id.seekbar_sticker_motion_blur_angle) {
                if (activeSticker != null) {
                    // Both bars run from 0 to 100, a maximum set in onEditStickerBtnClick.
                    // Distance is the progress as a float. The angle is progress times 3.6, so 25
                    // gives 90 degrees and 100 gives 360.
                    float distance = motionBlurDistanceBar.getProgress() / 1.0f;
                    float angle = motionBlurAngleBar.getProgress() * 3.6f;
                    activeSticker.setMotionBlur(distance, angle);
                }
            } else if ((id == R.id.seekbar_sticker_focal_zoom_vertical
                    || id == R.id.seekbar_sticker_focal_zoom_horizontal) && activeSticker != null) {
                // Both focal-zoom progresses are passed together, whichever bar moved.
                activeSticker.setFocalZoom(
                        focalZoomHorizontalBar.getProgress(),
                        focalZoomVerticalBar.getProgress()
                );
            }
        }
    };

    /**
     * The flags below record which sticker sub-panel is open. onBackPressed tests them in a fixed
     * order, so one back press closes only that panel.
     */
    public boolean eraserReady = true;
    public boolean stickerChanged = false;
    public boolean skewActive = false;
    public boolean eraserActive = false;
    public boolean hairColorActive = false;
    public boolean transparentActive = false;
    public boolean blurActive = false;
    public boolean usePipEditing = true;
    public int pendingTextureIndex = -1;
    public boolean pendingStickerShop = false;
    public boolean stickerAddPending = false;
    public boolean openStickerOnStart = true;
    /**
     * Text stickers held outside stickerContainer while ProcessImageTask renders the picture.
     * collectStickerViews fills the list and onPostExecute adds the views back.
     */
    public ArrayList<View> pendingStickerViews = new ArrayList<>();

    /**
     * Keeps the eraser undo and redo buttons enabled only while EraserView reports a step to undo
     * or redo.
     */
    public EraserView.EraserListener eraserUndoListener = new EraserView.EraserListener() {
        @Override
        public void onRedoUnavailable() {
            findViewById(R.id.btn_eraser_redo).setEnabled(false);
        }

        @Override
        public void onUndoAvailable() {
            findViewById(R.id.btn_eraser_undo).setEnabled(true);
        }

        @Override
        public void onRedoAvailable() {
            findViewById(R.id.btn_eraser_redo).setEnabled(true);
        }

        @Override
        public void onUndoUnavailable() {
            findViewById(R.id.btn_eraser_undo).setEnabled(false);
        }
    };

    /**
     * Edit-mode callbacks installed on every StickerView this activity creates. They open and
     * close the sticker option panel and keep activeSticker in step with it.
     */
    public StickerView.StickerEditListener stickerEditListener = new StickerView.StickerEditListener() {
        @Override
        public void onEditClosed(StickerView stickerView) {
            activeSticker = null;
            stickerEditLayout.setVisibility(View.GONE);
            stickerEditOptions.setVisibility(View.GONE);
            // When no StickerView is left in the container, sticker editing ends without
            // rendering. stickerChanged is cleared, so the next save-button tap shares instead.
            if (!hasStickerChildren()) {
                stickerChanged = false;
                exitEditMode(false);
            }
            onEditChanged();
        }

        @Override
        public void onDuplicate(Bitmap bitmap, Matrix matrix) {
            // The copy gets the same bitmap and the same listeners as stickers from
            // onStickerSelected. It is moved 100 px to the right so it does not sit exactly on the
            // source sticker.
            selectedSticker = new StickerView(FrameEditorActivity.this, bitmap, null, blankStickerBitmap,
                    blankStickerOverlay, "", "");
            selectedSticker.setTextAndStickerSelectedListener(StickerController.createSelectionListener(stickerContainer));
            selectedSticker.setStickerViewEditModeListener(stickerEditListener);
            matrix.postTranslate(100.0F, 0.0F);
            selectedSticker.setMatix(matrix);
            selectedStickerView(selectedSticker);
            stickerContainer.addView(selectedSticker);
        }

        @Override
        public void onEditOpened(StickerView stickerView) {
            // Opening a sticker closes any tool page and every other sticker sub-panel, so only
            // the option row is visible. The hair-color list then marks this sticker's stored
            // color index.
            stickerChanged = true;
            setToolPage(tabNone);
            selectedToolId = -1;
            activeSticker = stickerView;
            stickerEditLayout.setVisibility(View.VISIBLE);
            stickerEditOptions.setVisibility(View.VISIBLE);
            eraserLayout.setVisibility(View.GONE);
            transparentLayout.setVisibility(View.GONE);
            hairColorLayout.setVisibility(View.GONE);
            stickerEditLayout.bringToFront();
            motionBlurLayout.setVisibility(View.GONE);
            blurLayout.setVisibility(View.GONE);
            focalZoomLayout.setVisibility(View.GONE);
            applyHairColorSelection();
        }
    };

    /**
     * Effect fragment results. A saved bitmap becomes the new picture through setBlurEraserBitmap,
     * and in both cases the fragment is removed.
     */
    public GlitchCallback effectListener = new GlitchCallback() {
        @Override
        public void onSave(Bitmap bitmap) {
            pipView.setBlurEraserBitmap(bitmap);
            getSupportFragmentManager().beginTransaction().remove(effectFragment).commit();
            refreshFrame();
        }

        @Override
        public void onBack(boolean doApply) {
            getSupportFragmentManager().beginTransaction().remove(effectFragment).commit();
        }
    };

    /**
     * Default listener for the blur fragment. An applied bitmap replaces the picture, and an
     * effect fragment that is still attached is removed as well.
     */
    public BlurEraserFragment.ResultListener blurListener = new BlurEraserFragment.ResultListener() {
        @Override
        public void onApply(Bitmap bitmap) {
            pipView.setBlurEraserBitmap(bitmap);
            blurFragment.setSourceBitmap(null);
            getSupportFragmentManager().beginTransaction().remove(blurFragment).commit();
            if (effectFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(effectFragment).commit();
            }
        }

        @Override
        public void onClose(boolean hasEdits) {
            getSupportFragmentManager().beginTransaction().remove(blurFragment).commit();
        }
    };

    /**
     * Prepares sticker hair recoloring. gpuImage is reused by applyColorBitmap, and colorGpuImage
     * receives the original picture on a background thread while the color list is built. The
     * list's callbacks act on activeSticker, which onEditOpened sets before the hair-color panel
     * can be opened.
     */
    public final void initHairColorPicker() {
        gpuImage = new GPUImage(this);
        colorGpuImage = new GPUImage(this);
        if (needsLoad) {
            new Thread() {
                @Override
                public void run() {
                    // While originalBitmap is still null, the flag stays set.
                    if (originalBitmap != null) {
                        colorGpuImage.setImage(originalBitmap);
                        needsLoad = false;
                    }
                }
            }.start();
        }
        RecyclerView rcvColor = (RecyclerView) findViewById(R.id.rcv_frame_hair_color);
        hairColorPicker = new ColorAdapter(this, rcvColor, ColorPalette.colorsExtended);
        hairColorPicker.setListener(new ColorAdapter.ColorListener() {
            @Override
            public void onColorChanged(int position, int color) {
                activeSticker.setColorStickerIndex(position);
                // The tile at position p shows colorsExtended[p] (position 0 holds the picker).
                int newColor = ColorPalette.colorsExtended[position];
                // The sticker's colorValues bitmap is passed as the source, and the recolored
                // result becomes the sticker's color bitmap.
                activeSticker.setColorBitmap(applyColorBitmap(activeSticker.colorValues, newColor));
            }

            @Override
            public void onColorPicked(int color) {
                activeSticker.setColorBitmap(applyColorBitmap(activeSticker.colorValues, color));
            }
        });
        // Clipping to padding and to child bounds is turned off, so tiles can draw past the list's
        // padding and edges.
        rcvColor.setClipToPadding(false);
        rcvColor.setClipChildren(false);
        rcvColor.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rcvColor.setAdapter(hairColorPicker);
    }

    /**
     * Adds a new PipView centered in pipContainer. It also loads the four slide animations that
     * setToolPage pairs up when switching pages.
     */
    public final void initPipView() {
        pipView = new PipView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        pipContainer.addView(pipView, params);
        toolFlipper = (ViewFlipper) findViewById(R.id.pip_view_flipper);
        slideTopBottomIn = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_start);
        slideTopBottomOut = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_exit);
        slideBottomTopIn = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_start);
        slideBottomTopOut = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_exit);
    }

    /**
     * Finds the motion-blur and focal-zoom panels and routes their four bars to seekBarListener.
     */
    public final void initSeekBars() {
        motionBlurLayout = (RelativeLayout) findViewById(R.id.ll_sticker_edit_motion_blur);
        focalZoomLayout = (RelativeLayout) findViewById(R.id.ll_sticker_edit_focal_zoom);
        motionBlurDistanceBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_distance);
        motionBlurDistanceBar.setOnSeekBarChangeListener(seekBarListener);

        motionBlurAngleBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_angle);
        motionBlurAngleBar.setOnSeekBarChangeListener(seekBarListener);

        focalZoomHorizontalBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
        focalZoomHorizontalBar.setOnSeekBarChangeListener(seekBarListener);

        focalZoomVerticalBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
        focalZoomVerticalBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * Sizes the sticker shop container, sets the stacking order of the overlay views, and creates
     * the sticker layer and controller. It also wires the pip seek bars and creates the shared
     * fragments. bringToFront moves a view to the top of its parent on each call, so views raised
     * later end up above those raised earlier.
     */
    public final void initEditor(Bundle savedInstanceState) {
        View shopContainer = (FrameLayout) findViewById(R.id.fml_sticker_shop_container);
        ViewGroup.LayoutParams layoutParams = shopContainer.getLayoutParams();
        layoutParams.height = ScreenSize.getDialogHeight();
        // -1 is MATCH_PARENT, so the container spans the full width of its parent.
        layoutParams.width = -1;
        shopContainer.setLayoutParams(layoutParams);

        toolFlipper.bringToFront();
        findViewById(R.id.rlt_pip_decoration_line).bringToFront();

        footerScroll = (HorizontalScrollView) findViewById(R.id.pip_footer);
        footerScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means the footer height is recorded only on the
                // first layout pass.
                footerScroll.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                footerHeight = footerScroll.getHeight();
            }
        });
        footerScroll.bringToFront();
        findViewById(R.id.pip_header).bringToFront();
        findViewById(R.id.rlt_collage_decoration).bringToFront();
        findViewById(textFragmentContainer).bringToFront();

        stickerLayer = new StickerLayer();
        stickerController = new StickerController();

        // After a restore, the sticker layer and controller bind again to the existing container.
        // On a fresh start there is nothing to reattach.
        if (savedInstanceState != null) {
            if (stickerLayer != null) {
                stickerLayer.reattach(hostActivity, stickerContainer, textFragmentContainer);
            }
            if (stickerController != null) {
                stickerController.restore(hostActivity, stickerContainer);
            }
        }

        transparentPhotoLayout = (LinearLayout) findViewById(R.id.ll_frame_transparent_photo);
        transparentFrameText = (TextView) findViewById(R.id.txt_frame_transparent_frame);
        SeekBar seekBarPipForeground = (SeekBar) findViewById(R.id.skb_pip_foreground);
        seekBarPipForeground.setOnSeekBarChangeListener(seekBarListener);
        ImageUtils.tintSeekBar(this, seekBarPipForeground);

        SeekBar seekBarPipBackground = (SeekBar) findViewById(R.id.skb_pip_background);
        seekBarPipBackground.setOnSeekBarChangeListener(seekBarListener);
        ImageUtils.tintSeekBar(this, seekBarPipBackground);

        SeekBar pipSeekBarBlur = (SeekBar) findViewById(R.id.pip_blur_seek_bar);
        pipSeekBarBlur.setOnSeekBarChangeListener(seekBarListener);
        ImageUtils.tintSeekBar(this, pipSeekBarBlur);
        pipBlurTextView = (TextView) findViewById(R.id.pip_blur_text_view);

        // A default Parameter exists before loadFragments, because showFullFragment may hand it to
        // a fragment that already exists.
        frameParameter = new Parameter();
        // loadFragments runs on the UI thread, so the fragments exist before any tool click.
        loadFragments();

        // The color picker is set up after the fragments. updateStickerButton then shows or hides
        // the sticker button depending on which sticker sources exist.
        initHairColorPicker();
        updateStickerButton();
    }

    /**
     * Finds every sticker sub-panel view and seek bar, sets the starting eraser bar positions, and
     * attaches the eraser and tool listeners.
     */
    public final void initStickerEditViews() {
        stickerEditLayout = (FrameLayout) findViewById(R.id.fl_sticker_edit);
        eraserStickerLayout = (FrameLayout) findViewById(R.id.fl_eraser_sticker);
        stickerEditOptions = (LinearLayout) findViewById(R.id.ll_sticker_edit_option);
        eraserLayout = (RelativeLayout) findViewById(R.id.ll_sticker_edit_eraser);
        transparentLayout = (LinearLayout) findViewById(R.id.ll_sticker_edit_transparent);
        skewLayout = (LinearLayout) findViewById(R.id.ll_sticker_skew);
        blurLayout = (LinearLayout) findViewById(R.id.ll_sticker_edit_blur);
        hairColorLayout = (LinearLayout) findViewById(R.id.ll_sticker_hair_color);
        sizeCountText = (TextView) findViewById(R.id.tvSizeCount);
        hardnessCountText = (TextView) findViewById(R.id.tvHardnessCount);

        sizeSeekBar = (SeekBar) findViewById(R.id.seekbar_size_cut);
        hardnessSeekBar = (SeekBar) findViewById(R.id.seekbar_hardness_cut);
        // These values are set before initEraserSeekBars attaches listeners, so they fire no
        // callback. initEraserSettings later replaces them with the stored values.
        sizeSeekBar.setProgress(25);
        hardnessSeekBar.setProgress(75);

        opacitySeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_opacity);
        blurSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_blur);
        circleSizePaint = (CircleSizePaint) findViewById(R.id.circleSize);
        circleSizePaint.setShow(false);

        eraserBackButton = (ImageButton) findViewById(R.id.btnBackEraser);
        layoutEraser = (LinearLayout) findViewById(R.id.layout_eraser);
        layoutRedraw = (LinearLayout) findViewById(R.id.layout_redraw);
        layoutZoom = (LinearLayout) findViewById(R.id.layout_zoom);

        zoomCutButton = (ImageButton) findViewById(R.id.btn_zoom_cut);
        eraserCutButton = (ImageButton) findViewById(R.id.btn_eraser_cut);
        eraserCutButton.setSelected(true);
        redrawCutButton = (ImageButton) findViewById(R.id.btn_redraw_cut);

        initEraserSeekBars();
        initToolClicks();

        ImageUtils.tintSeekBar(this, opacitySeekBar);
    }

    /**
     * Adds back the text stickers removed by collectStickerViews, in the order they were
     * collected.
     */
    public final void restorePendingStickers() {
        for (int i = 0; i < pendingStickerViews.size(); i++) {
            stickerContainer.addView(pendingStickerViews.get(i));
        }
    }

    public final void bringEffectToFront() {
        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    /**
     * Opens the blur-style fragment for a given type, reusing one already attached under the same
     * tag. A new fragment gets the passed bitmaps. For the eraser_sticker type it also gets the
     * active sticker, the picture offset and a listener that writes the result into
     * selectedSticker instead of replacing the picture. An existing fragment gets the default
     * listener back, and a source picked from workingBitmap or originalBitmap rather than from the
     * arguments.
     */
    public void showBlurFragment(String type, Bitmap specificBitmap, Bitmap sourceBitmap) {
        ((FrameLayout) findViewById(R.id.blur_fragment_container)).bringToFront();
        BlurEraserFragment existing = (BlurEraserFragment) getSupportFragmentManager().findFragmentByTag("blur_fragment");
        blurFragment = existing;
        if (existing == null) {
            blurFragment = BlurEraserFragment.newInstance(type);
            blurFragment.setListener(blurListener);
            if (type.equalsIgnoreCase("eraser_sticker")) {
                blurFragment.setStickerView(activeSticker);
                blurFragment.setOffset(pipView.getOffsetX(), pipView.getOffsetY());
                blurFragment.setListener(new BlurEraserFragment.ResultListener() {
                    @Override
                    public void onApply(Bitmap result) {
                        eraserActive = false;
                        selectedSticker.setBitmapSticker(result);
                        blurFragment.setSourceBitmap(null);
                        getSupportFragmentManager().beginTransaction().remove(blurFragment).commit();
                    }

                    @Override
                    public void onClose(boolean hasEdits) {
                        blurFragment.setSourceBitmap(null);
                        getSupportFragmentManager().beginTransaction().remove(blurFragment).commit();
                    }
                });
            }
            if (sourceBitmap != null) {
                blurFragment.setOriginalBitmap(sourceBitmap);
            }
            blurFragment.setSourceBitmap(specificBitmap);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.blur_fragment_container, blurFragment, "blur_fragment")
                    .commitAllowingStateLoss();
            // commitAllowingStateLoss lets the add go through even after the activity state was
            // saved, though the transaction is lost if that saved state is later restored.
            return;
        }
        existing.setListener(blurListener);
        if (workingBitmap != null && !workingBitmap.isRecycled()) {
            if (sourceType == 0 || sourceType == 2) {
                blurFragment.setSourceBitmap(workingBitmap);
                return;
            }
        }
        blurFragment.setSourceBitmap(originalBitmap);
    }

    /**
     * The status bar is made transparent again before the activity finishes.
     */
    public final void onDiscardConfirmed(DialogInterface dialog, int which) {
        WindowUtils.setTransparentStatusBar(this);
        finish();
    }

    /**
     * Unlike the other launchers, this one replaces whatever is in motion_fragment_container, and
     * it sets a new callback on every call.
     */
    public final void showBrushFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();

        brushFragment = (BrushFragment) getSupportFragmentManager().findFragmentByTag("brushFragment");
        if (brushFragment == null) {
            brushFragment = BrushFragment.newInstance();
        }

        brushFragment.setCallback(new BrushFragment.BrushCallback() {
            @Override
            public void onBitmapSaved(Bitmap bitmap) {
                pipView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().remove(brushFragment).commit();
                refreshFrame();
            }

            @Override
            public void onBack() {
                getSupportFragmentManager().beginTransaction().remove(brushFragment).commit();
            }
        });

        if (workingBitmap != null && !workingBitmap.isRecycled()) {
            if (sourceType == 0 || sourceType == 2) {
                brushFragment.setBitmap(workingBitmap);
            } else {
                brushFragment.setBitmap(originalBitmap);
            }
        } else {
            brushFragment.setBitmap(originalBitmap);
        }

        if (workingBitmap != null && !workingBitmap.isRecycled()) {
            if (sourceType == 0 || sourceType == 2) {
                brushFragment.setBitmap(workingBitmap);
            } else {
                brushFragment.setBitmap(originalBitmap);
            }
        } else {
            brushFragment.setBitmap(originalBitmap);
        }
        // The launching intent's extras are passed on as the fragment's arguments.
        brushFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.motion_fragment_container, brushFragment, "brushFragment")
                .commitAllowingStateLoss();
    }

    /**
     * Applies a pick from the overlay list, ignoring a tap on the position already selected.
     * Position 0 clears the overlay by nulling workingBitmap, so drawPip shows originalBitmap, and
     * it hides the transparency bar. Any other position loads the overlay whose key is parsed as
     * an int, and shows the bar.
     */
    public final void onOverlaySelected(LinearLayout overlayTransparent, StickerItem item, int position) {
        if (overlayAdapter.getSelectedPosition() != position) {
            if (position == 0) {
                workingBitmap = null;
                View view = pipView;
                if (view != null) {
                    view.postInvalidate();
                }
                overlayTransparent.setVisibility(View.GONE);
            } else {
                adjustFragment.loadOverlay(true, Integer.parseInt(item.key));
                adjustFragment.refreshOverlay();
                overlayTransparent.setVisibility(View.VISIBLE);
            }
            overlayAdapter.setSelectedPosition(position);
        }
    }

    /**
     * A new fragment gets cropListener and the current source bitmap. An existing fragment found
     * by tag only has its listener and source renewed.
     */
    public void showCropFragment() {
        ((FrameLayout) findViewById(R.id.crop_fragment_container)).bringToFront();

        CropFragment existing = (CropFragment) getSupportFragmentManager().findFragmentByTag("crop_fragment");
        cropFragment = existing;
        if (existing == null) {
            cropFragment = new CropFragment();
            cropFragment.setCallback(cropListener);

            if (workingBitmap != null && !workingBitmap.isRecycled()) {
                if (sourceType == 0 || sourceType == 2) {
                    cropFragment.setBitmap(workingBitmap);
                } else {
                    cropFragment.setBitmap(originalBitmap);
                }
            } else {
                cropFragment.setBitmap(originalBitmap);
            }

            cropFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.crop_fragment_container, cropFragment, "crop_fragment")
                    .commitAllowingStateLoss();
            return;
        }
        existing.setCallback(cropListener);
        if (workingBitmap != null && !workingBitmap.isRecycled()) {
            if (sourceType == 0 || sourceType == 2) {
                cropFragment.setBitmap(workingBitmap);
                return;
            }
        }
        cropFragment.setBitmap(originalBitmap);
    }

    /**
     * Restores the eraser's saved size and hardness, using 50 when nothing was stored, and selects
     * the eraser button. Size is stored as 0 to 100 progress and scaled to the range from 0 to one
     * fifth of the sticker's base width. For a 1000 px wide sticker, progress 50 gives 100 px.
     */
    public final void initEraserSettings() {
        eraserCutButton.setSelected(true);
        zoomCutButton.setSelected(false);
        redrawCutButton.setSelected(false);

        int sizeValue = AppUtils.getInt(this, "sizeEraserSticker", 50);
        int hardness = AppUtils.getInt(this, "hardnessEraser", 50);

        // When the stored value differs from the bar's current one, setProgress fires the
        // listeners from initEraserSeekBars. These also set the eraser and write the value back to
        // preferences.
        sizeSeekBar.setProgress(sizeValue);
        hardnessSeekBar.setProgress(hardness);

        eraserView.setSizeEraser((int) scaleProgress(sizeValue, 0.0F, activeSticker.colorValues.getWidth() / 5));
        eraserView.setHardnessEraser(hardness);
    }

    /**
     * Follows the same reuse rules as showCropFragment, using effectListener and the effect
     * fragment in motion_fragment_container.
     */
    public final void showEffectFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        EffectFragment existing = (EffectFragment) getSupportFragmentManager().findFragmentByTag("effect_fragment");
        effectFragment = existing;

        if (existing == null) {
            effectFragment = EffectFragment.newInstance();
            effectFragment.setListener(effectListener);

            if (workingBitmap != null && !workingBitmap.isRecycled()) {
                if (sourceType == 0 || sourceType == 2) {
                    effectFragment.setSourceBitmap(workingBitmap);
                } else {
                    effectFragment.setSourceBitmap(originalBitmap);
                }
            } else {
                effectFragment.setSourceBitmap(originalBitmap);
            }

            effectFragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.motion_fragment_container, effectFragment, "effect_fragment")
                    .commitAllowingStateLoss();
            return;
        }
        existing.setListener(effectListener);
        if (workingBitmap != null && !workingBitmap.isRecycled()) {
            if (sourceType == 0 || sourceType == 2) {
                effectFragment.setSourceBitmap(workingBitmap);
                return;
            }
        }
        effectFragment.setSourceBitmap(originalBitmap);
    }

    /**
     * Adds the bitmap as a new sticker marked as a cut-out.
     */
    public final void applyBitmapAsPip(Bitmap bitmap) {
        addBitmapSticker(bitmap, true);
    }

    /**
     * Creates the filter fragment once and feeds it the original picture. Both its preview and
     * apply callbacks replace workingBitmap and redraw, so these callbacks leave originalBitmap
     * untouched.
     */
    public final void initAdjustFragment() {
        if (adjustFragment == null) {
            adjustFragment = FilterFragment.newInstance();
            adjustFragment.setSourceBitmap(originalBitmap);
            adjustFragment.setReloadPending(true);
            adjustFragment.init(this);
            adjustFragment.setEffectListener(new FilterFragment.EffectListener() {
                @Override
                public void onUpdate(Bitmap bitmap) {
                    workingBitmap = bitmap;
                    pipView.postInvalidate();
                }

                @Override
                public void onApply(Bitmap bitmap) {
                    workingBitmap = bitmap;
                    pipView.postInvalidate();
                }
            });
        }
    }

    public final void loadFragments() {
        // The shop panel is added first, then the full-effect fragment, which starts hidden in the
        // effect container.
        loadShopFragment();
        showFullFragment();
    }

    /**
     * The body runs only while fullFragment is null. A fragment found by tag is updated with the
     * current picture and parameters; otherwise a new one is added. In both cases it is hidden at
     * once, and setEffectFragmentVisible shows it later.
     */
    public void showFullFragment() {
        if (fullFragment == null) {
            FullEffectFragment existing = (FullEffectFragment) getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT");
            fullFragment = existing;
            if (existing == null) {
                fullFragment = new FullEffectFragment();
                fullFragment.setArguments(getIntent().getExtras());
                fullFragment.setSourceBitmap(originalBitmap);
                // A failed commit is swallowed, and the editor keeps running without this fragment
                // on screen.
                try {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.pip_effect_fragment_container, fullFragment, "FULL_FRAGMENT").commitAllowingStateLoss();
                } catch (Exception e) {
                }
            } else {
                existing.updateSource(originalBitmap, frameParameter);
            }

            try {
                getSupportFragmentManager().beginTransaction().hide(fullFragment).commitAllowingStateLoss();
            } catch (Exception e) {
            }

            fullFragment.setListener(new FullEffectFragment.Listener() {
                @Override
                public void onTextureSelected(int index) {
                    // The texture index is kept for the applyEffect calls in replacePipBitmap and
                    // cropImage.
                    pendingTextureIndex = index;
                }

                @Override
                public void onApply(Bitmap bitmap, Parameter parameter) {
                    // An applied effect goes into workingBitmap, and the parameters are copied
                    // into frameParameter before the fragment is hidden.
                    workingBitmap = bitmap;
                    pipView.applyFrameParameter(parameter);
                    pipView.postInvalidate();
                    getSupportFragmentManager().beginTransaction().hide(fullFragment).commitAllowingStateLoss();
                    pipView.postInvalidate();
                }

                @Override
                public void onCancel() {
                    setEffectFragmentVisible(false);
                    pipView.postInvalidate();
                }
            });

            // Raises the effect container above the other overlays once the fragment is set up.
            runOnUiThread(this::bringEffectToFront);
        }
    }

    /**
     * Switches the eraser view to mode 3 and marks the redraw button as the selected one;
     * layout_redraw clicks land here.
     */
    public final void hideFrameOverlay(View view) {
        if (eraserView != null) {
            eraserView.setMode(3);
        }

        eraserCutButton.setSelected(false);
        zoomCutButton.setSelected(false);
        redrawCutButton.setSelected(true);
    }

    /**
     * Wraps the bitmap in a type-3 StickerItem so that onStickerSelected takes its in-memory
     * branch. When refresh is set, the sticker that call just created is marked as a cut-out.
     */
    public final void addBitmapSticker(Bitmap bitmap, boolean refresh) {
        StickerItem item = new StickerItem();
        item.setBitmap(bitmap);
        item.setType(3);
        onStickerSelected(item, 0);
        if (refresh) {
            selectedSticker.markAsCut();
            onEditChanged();
        }
        // When cut assets exist, the new sticker does not stay selected.
        if (cutAssetsAvailable) {
            deselectAllStickers();
        }
    }

    /**
     * Zoom button: the eraser switches to mode 4 and only the zoom button is selected.
     */
    public final void onZoomClick(View view) {
        eraserCutButton.setSelected(false);
        zoomCutButton.setSelected(true);
        redrawCutButton.setSelected(false);
        if (eraserView != null) {
            eraserView.setMode(4);
        }
    }

    /**
     * The condition checks the field first, then the fragment manager by tag, and assigns the
     * lookup result to the field. A new panel is added only when both are empty.
     */
    public void loadShopFragment() {
        if (shopFragment == null
                && (shopFragment = (AdjustmentPanel) getSupportFragmentManager().findFragmentByTag("ShopFragmentTab")) == null) {
            shopFragment = AdjustmentPanel.newInstance(getIntent().getExtras(), false);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fml_sticker_shop_container, shopFragment, "ShopFragmentTab")
                    .commitAllowingStateLoss();
        }
    }

    public final void onBackClick(View view) {
        onBackPressed();
    }

    public final void setFlipperAnimations(Animation inAnimation, Animation outAnimation) {
        toolFlipper.setInAnimation(inAnimation);
        toolFlipper.setOutAnimation(outAnimation);
    }

    /**
     * Eraser button: the eraser switches to mode 2 and only the eraser button is selected.
     */
    public final void onEraserClick(View view) {
        if (eraserView != null) {
            eraserView.setMode(2);
        }

        eraserCutButton.setSelected(true);
        redrawCutButton.setSelected(false);
        zoomCutButton.setSelected(false);
    }

    /**
     * Recolors a bitmap. gpuImage takes the source, a same-sized bitmap filled with the color
     * becomes the second input of a color-blend filter, and the GPU result is copied to a mutable
     * ARGB_8888 bitmap. A photofilters brightness step of 50 then runs on one more copy, and its
     * output is returned. colorBitmap stays in the field, and onDestroy recycles it.
     */
    public Bitmap applyColorBitmap(Bitmap bitmap, int color) {
        gpuImage.setImage(bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        colorBitmap = Bitmap.createBitmap(width, height, config);

        Canvas canvas = new Canvas(colorBitmap);

        GPUImageTwoInputFilter blendFilter = new GPUImageColorBlendFilter();
        blendFilter.setBitmap(colorBitmap);
        gpuImage.setFilter(blendFilter);

        // the blend filter reads the color bitmap, so it is filled after being attached
        canvas.drawColor(color);
        Bitmap filtered = gpuImage.getBitmapWithFilterApplied().copy(config, true).copy(config, true);

        Filter filter = new Filter();
        filter.addSubFilter(new BrightnessSubFilter(50));
        return filter.processFilter(filtered.copy(config, true));
    }

    /**
     * Opens the shop page for the package named in the launching extras.
     */
    public final void openShopSticker() {
        openShopPackage(extras.getString("package"));
    }

    /**
     * The dialog's listener calls onDiscardConfirmed, which finishes the activity.
     */
    public final void confirmDiscard() {
        DialogHelper.showDialog(this, null, getString(R.string.discard_unsave_change), getString(R.string.discard),
                true, true, (dialog, which) -> onDiscardConfirmed(dialog, which));
    }

    /**
     * handleIntentExtras posts this for the -3 start, after a 100 ms delay.
     */
    public final void openPipButton() {
        setToolPage(tabPip);
        selectedToolId = R.id.button_pip;
    }

    /**
     * Discards sticker edits. Every StickerView is removed while text stickers stay, the footer
     * comes back, the flags reset, and any open tool page closes.
     */
    public final void cancelStickerEdit() {
        removeStickerViews();
        exitEditMode(false);
        stickerChanged = false;

        // The page switch happens only when a tool page is open, so no exit animation plays
        // otherwise.
        if (toolFlipper.getDisplayedChild() != tabNone) {
            setToolPage(tabNone);
            selectedToolId = -1;
        }

        if (stickerEditOptions.isShown()) {
            if (activeSticker != null) {
                activeSticker.setViewSelected(false);
            }
        }
    }

    /**
     * Scrolls the footer right by the width of its first child, or of its second child when there
     * is no overlay list. handleIntentExtras schedules this and a scroll back to the left one
     * second later.
     */
    public final void scrollToLayout(LinearLayout layout) {
        footerScroll.scrollTo(layout.getChildAt(hasOverlays ? 0 : 1).getMeasuredWidth(), 0);
    }

    /**
     * Keeps at most one sticker selected: every StickerView child is deselected first, then the
     * given view is selected, even if it is not yet in the container.
     */
    public void selectedStickerView(StickerView view) {
        if (stickerContainer != null && stickerContainer.getChildCount() > 0) {
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                View v = stickerContainer.getChildAt(i);
                if (v != null && v instanceof StickerView) {
                    ((StickerView) v).setViewSelected(false);
                }
            }
        }

        view.setViewSelected(true);
    }

    public final void scrollFooterLeft() {
        footerScroll.fullScroll(View.FOCUS_LEFT);
    }

    /**
     * The hierarchy listener must be set before stickers are added, because it hooks each
     * DecorateView as it joins the container. The banner and the watermark container are raised
     * after the sticker container, so they stay above it.
     */
    public final void initStickerContainer() {
        stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
        stickerContainer.bringToFront();
        stickerContainer.setOnHierarchyChangeListener(new MyHierarchyChangeListener());

        findViewById(R.id.banner).bringToFront();
        watermarkContainer = (FrameLayout) findViewById(R.id.watermark_view_container);
        watermarkContainer.bringToFront();
    }

    /**
     * Routes the eraser panel's back, erase, redraw and zoom views to their handlers.
     */
    public final void initToolClicks() {
        eraserBackButton.setOnClickListener(view -> onBackClick(view));
        layoutEraser.setOnClickListener(view -> onEraserClick(view));
        layoutRedraw.setOnClickListener(view -> hideFrameOverlay(view));
        layoutZoom.setOnClickListener(view -> onZoomClick(view));
    }

    /**
     * Shows the overlay button and builds the overlay list. onCreate calls it only when
     * OverlayList has items. The transparency bar sends its value to the filter fragment when
     * tracking stops, not on every step.
     */
    public final void initOverlayPicker() {
        findViewById(R.id.button_overlay).setVisibility(View.VISIBLE);

        final LinearLayout overlayTransparent = (LinearLayout) findViewById(R.id.ll_editor_overlay_transparent);
        overlayAdapter = new StickerListAdapter(OverlayList.items, this, R.layout.item_overlay_pattern);
        overlayAdapter.setRoundedCorners(false);
        overlayAdapter.setSelectionEnabled(true);
        overlayAdapter.setListener((item, position) -> onOverlaySelected(overlayTransparent, item, position));

        overlayLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        RecyclerView rcv = (RecyclerView) findViewById(R.id.rcv_overlay_list);
        rcv.setLayoutManager(overlayLayoutManager);
        rcv.setAdapter(overlayAdapter);

        SeekBar transparentSeekBar = (SeekBar) findViewById(R.id.skb_overlay_transparent);
        ImageUtils.tintSeekBar(this, transparentSeekBar);

        transparentSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int transparent = seekBar.getProgress();
                adjustFragment.setOverlayAlpha(transparent);
            }
        });
    }

    /**
     * Size and hardness changes apply only while an eraser session exists. Each change sets the
     * eraser, updates the number label and preview circle, and stores the progress in preferences
     * for initEraserSettings. The preview circle appears only while a bar is being dragged.
     */
    public final void initEraserSeekBars() {
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (eraserView != null) {
                    // Uses the same mapping as initEraserSettings, from 0 up to one fifth of the
                    // sticker's base width.
                    eraserView.setSizeEraser((int) scaleProgress(progress, 0.0F,
                            activeSticker.colorValues.getWidth() / 5));
                    sizeCountText.setText(String.valueOf(progress));
                    circleSizePaint.setSize(progress);
                    AppUtils.putInt(FrameEditorActivity.this, "sizeEraserSticker", progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (eraserView != null) {
                    circleSizePaint.setShow(true);
                    circleSizePaint.setHardness(eraserView.getHardness());
                    circleSizePaint.setSize(eraserView.getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizePaint.setShow(false);
            }
        });

        hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (eraserView != null) {
                    eraserView.setHardnessEraser(progress);
                    hardnessCountText.setText(String.valueOf(progress));
                    circleSizePaint.setHardness(progress);
                    AppUtils.putInt(FrameEditorActivity.this, "hardnessEraser", progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (eraserView != null) {
                    circleSizePaint.setShow(true);
                    circleSizePaint.setHardness(eraserView.getHardness());
                    circleSizePaint.setSize(eraserView.getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizePaint.setShow(false);
            }
        });

        opacitySeekBar.setOnSeekBarChangeListener(seekBarListener);
        blurSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * In pip editing, entering sticker editing slides the footer and tool pages away, turns the
     * save icon into a done mark, and sets the header title to Sticker.
     */
    public final void showStickerEditUi() {
        if (usePipEditing) {
            hideFooterBars();

            ImageButton saveButton = (ImageButton) findViewById(R.id.button_save_pip_image);
            saveButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_done_white));

            TextViewMainFont textTitle = (TextViewMainFont) findViewById(R.id.textView_header);
            textTitle.setText("Sticker");
            onAdjustDone();
        }
    }

    /**
     * Closes the tool page and opens the blur fragment in blur mode on the current source bitmap.
     */
    public final void showBlurTool() {
        setToolPage(tabNone);
        if (workingBitmap != null && !workingBitmap.isRecycled()) {
            if (sourceType == 0 || sourceType == 2) {
                showBlurFragment("blur", workingBitmap, null);
            } else {
                showBlurFragment("blur", originalBitmap, null);
            }
        } else {
            showBlurFragment("blur", originalBitmap, null);
        }
        selectedToolId = -1;
    }

    /**
     * Restores the save icon and the Editor title after sticker editing ends.
     */
    public final void showEditorUi() {
        if (usePipEditing) {
            ImageButton saveButton = (ImageButton) findViewById(R.id.button_save_pip_image);
            saveButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_dontkeep_color_button));

            TextViewMainFont textTitle = (TextViewMainFont) findViewById(R.id.textView_header);
            textTitle.setText("Editor");
            onEditorShown();
        }
    }

    public final void showColorSplash() {
        if (workingBitmap != null && !workingBitmap.isRecycled()) {
            if (sourceType == 0 || sourceType == 2) {
                showBlurFragment("colorSplash", workingBitmap, null);
                return;
            }
        }
        showBlurFragment("colorSplash", originalBitmap, null);
    }

    /**
     * Stops the editor when no picture could be loaded. finish only schedules closing, so the rest
     * of onCreate still runs, and the steps after this one must cope with a null originalBitmap.
     */
    public final void checkImageLoaded() {
        if (originalBitmap == null) {
            Toast toast = Toast.makeText(hostContext, getString(R.string.save_image_lib_loading_error_message),
                    Toast.LENGTH_LONG);
            // The toast's default offsets are halved.
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            finish();
        }
    }

    /**
     * Turns the launch extras into the first screen state. Only one opening tool is chosen, in
     * this priority: pip, glitch, color splash, brush, crop, blur, then a preselected sticker or
     * overlay, then the frame type. Hide flags then remove buttons, and a one-time footer scroll
     * may be scheduled.
     */
    public final void handleIntentExtras() {
        if (extras.getBoolean("shop", false)) {
            String typeItem = extras.getString("typeItem");
            // Only the sticker item type opens the shop, after a delay of 50 ms.
            if (!typeItem.equals("background") && typeItem.equals("sticker")) {
                pendingStickerShop = true;
                new Handler().postDelayed(this::openShopSticker, 50L);
            }
        }

        if (fromFrame == -3) {
            new Handler().postDelayed(this::openPipButton, 100L);
        }

        // openStickerOnStart starts as true, so the sticker page opens here unless a branch below
        // switches the page.
        if (openStickerOnStart) {
            showPipStickerTool();
        }

        extras.getBoolean("openMotion", false);
        boolean openPipMode = extras.getBoolean("openPIP", false);
        boolean openGlitchMode = extras.getBoolean("openGlitch", false);
        boolean openSplashMode = extras.getBoolean("openSplash", false);
        boolean openBrushMode = extras.getBoolean("openBrush", false);
        boolean openCropMode = extras.getBoolean("openCrop", false);
        boolean openBlurMode = extras.getBoolean("openBlur", false);
        String shownItem = extras.getString("selectedSticker", null);

        if (openPipMode) {
            findViewById(R.id.button_pip_pip).setVisibility(View.VISIBLE);
            openPipFragment();
        } else if (openGlitchMode) {
            findViewById(R.id.button_pip_glitch).setVisibility(View.VISIBLE);
            showGlitchFragment();
        } else if (openSplashMode) {
            findViewById(R.id.button_pip_color).setVisibility(View.VISIBLE);
            showColorSplash();
        } else if (openBrushMode) {
            findViewById(R.id.button_pip_brush).setVisibility(View.VISIBLE);
            showBrushFragment();
        } else if (openCropMode) {
            showCropFragment();
            showPipStickerTool();
        } else if (openBlurMode) {
            showBlurTool();
        } else if (shownItem != null && !shownItem.equals("")) {
            // The default-overlay key opens the overlay page. For a valid selectedStickerPos it
            // also loads that overlay, marks it in the list and scrolls the list to it.
            if (shownItem.equals("_default_overlay")) {
                if (overlayAdapter != null) {
                    setToolPage(tabOverlayOptions);
                    int position = extras.getInt("selectedStickerPos", -1);
                    if (position >= 0) {
                        List<StickerItem> overlays = OverlayList.items;
                        if (overlays != null && overlays.size() > position) {
                            StickerItem item = overlays.get(position);
                            adjustFragment.loadOverlay(true, Integer.parseInt(item.key));
                            adjustFragment.refreshOverlay();
                            overlayAdapter.setSelectedPosition(position);
                            if (overlayLayoutManager != null) {
                                overlayLayoutManager.scrollToPosition(position);
                            }
                        }
                    }
                }
            } else {
                showPipStickerTool();
            }
        } else {
            // selectedFrameType 1 stores -1 and 0 stores -2 in selectedFrameIndex. A value of 2
            // opens the frame overlay page and -2 closes any page; other values change nothing.
            int extraFrameType = extras.getInt("selectedFrameType", -1);
            if (extraFrameType == 0 || extraFrameType == 1) {
                if (extraFrameType == 1) {
                    selectedFrameIndex = -1;
                } else if (extraFrameType == 0) {
                    selectedFrameIndex = -2;
                }
            } else if (extraFrameType == 2) {
                showFrameOverlayTool();
            } else if (extraFrameType == -2) {
                setToolPage(tabNone);
            }
        }

        boolean hideEffect = extras.getBoolean("hideEffect", false);
        boolean hideBlur = extras.getBoolean("hideBlur", false);
        boolean hideGlitch = extras.getBoolean("hideGlitch", false);
        if (hideEffect) {
            findViewById(R.id.button_pip_blur_effect).setVisibility(View.GONE);
        }
        if (hideBlur) {
            findViewById(R.id.button_pip_blur).setVisibility(View.GONE);
        }
        if (hideGlitch) {
            findViewById(R.id.button_pip_glitch).setVisibility(View.GONE);
        }
        // Pip editing uses no margins on the sticker panels.
        if (usePipEditing) {
            setFooterMargins(0, 0, 0, 0);
        }

        // When Prefs.consumeEditorOpen returns true, the footer scrolls right after 500 ms and
        // back to the start at 1500 ms.
        if (Prefs.consumeEditorOpen(this)) {
            final LinearLayout content = (LinearLayout) findViewById(R.id.square_footer_inner_container);

            footerScroll.postDelayed(() -> scrollToLayout(content), 500L);
            footerScroll.postDelayed(() -> scrollFooterLeft(), 1500L);
        }
    }

    /**
     * Re-places the sticker views after the picture moves. Each child that has a saved matrix gets
     * its canvas matrix followed by tempMatrix. Callers pass computeDisplayMatrix(), which returns
     * tempMatrix itself, so the current image matrix is what gets appended.
     */
    public void replacePipView(Matrix matrix) {
        if (matrix != null) {
            if (stickerContainer != null && stickerContainer.getChildCount() > 0) {
                int childCount = stickerContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    DecorateView decorateView = (DecorateView) stickerContainer.getChildAt(i);
                    BaseData baseData = decorateView.getData();
                    MyMatrix savedMatrix = baseData.getImageSaveMatrix();
                    if (savedMatrix != null) {
                        decorateView.setMatrix(savedMatrix);
                        MyMatrix canvasMatrix = new MyMatrix(baseData.getCanvasMatrix());
                        canvasMatrix.postConcat(tempMatrix);
                        decorateView.setMatrix(canvasMatrix);
                        decorateView.postInvalidate();
                    }
                }
            }
        }
    }

    /**
     * fullFragment is created by loadFragments at startup.
     */
    public void applyPipFragment() {
        // The fragment receives the current original picture and parameters each time it is shown.
        fullFragment.updateSource(originalBitmap, frameParameter);
        setEffectFragmentVisible(true);
    }

    public final void onEditChanged() {
    }

    /**
     * Opens a system chooser for any image. The result comes back to onActivityResult with the
     * given code, which is 9 from the cut button.
     */
    public void pickImage(int requestCode) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.intent_chooser_select_picture)),
                    requestCode);
            AnalyticsLogger.onExternalActivityStarted();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns a chosen item into a StickerView. Type 0 decodes from assets, type 2 from a file path,
     * and any other type uses the bitmap already in the item. Each new view gets the selection and
     * edit listeners, is added to the container and fitted to the screen. A bitmap that fails to
     * load gives a toast and no view, but sticker editing is entered all the same.
     */
    @Override
    public void onStickerSelected(StickerItem item, int position) {
        // The handle images shared by every sticker are decoded once and kept.
        if (blankStickerBitmap == null) {
            blankStickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.draw_it);
        }
        if (blankStickerOverlay == null) {
            blankStickerOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.rotate_it);
        }
        if (item.getType() == 0) {
            Bitmap bitmap = StickerBitmapDecoder.loadFromAssets(this, item.assetPath, -1);
            if (bitmap != null) {
                selectedSticker = new StickerView(this, bitmap, null, blankStickerBitmap, blankStickerOverlay,
                        item.key, null);
                selectedSticker.setTextAndStickerSelectedListener(StickerController.createSelectionListener(stickerContainer));
                selectedSticker.setStickerViewEditModeListener(stickerEditListener);
                selectedStickerView(selectedSticker);
                stickerContainer.addView(selectedSticker);
                fitStickerToScreen(selectedSticker);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        } else if (item.getType() == 2) {
            Bitmap bitmap = StickerBitmapDecoder.loadFromFile(item.filePath, -1);
            if (bitmap != null) {
                selectedSticker = new StickerView(this, bitmap, null, blankStickerBitmap, blankStickerOverlay,
                        item.key, item.filePath);
                selectedSticker.setTextAndStickerSelectedListener(StickerController.createSelectionListener(stickerContainer));
                selectedSticker.setStickerViewEditModeListener(stickerEditListener);
                // A file sticker is left unselected while selectedFrameIndex is -1 or -2.
                if (selectedFrameIndex != -1 && selectedFrameIndex != -2) {
                    selectedStickerView(selectedSticker);
                }
                stickerContainer.addView(selectedSticker);
                fitStickerToScreen(selectedSticker);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        } else {
            Bitmap bitmap = item.getBitmap();
            if (bitmap != null) {
                selectedSticker = new StickerView(this, bitmap, null, blankStickerBitmap, blankStickerOverlay,
                        item.key, null);
                selectedSticker.setTextAndStickerSelectedListener(StickerController.createSelectionListener(stickerContainer));
                selectedSticker.setStickerViewEditModeListener(stickerEditListener);
                selectedStickerView(selectedSticker);
                stickerContainer.addView(selectedSticker);
                fitStickerToScreen(selectedSticker);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        }

        stickerChanged = true;
        showStickerEditUi();
    }

    /**
     * Also returns false when listing the assets fails.
     */
    public final boolean hasCutAssets() {
        try {
            return getAssets().list("cut").length > 0;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reloads the shop's packages and selects the page found for the id before opening the sticker
     * page. An empty id only opens the page.
     */
    public final void openShopPackage(String packageId) {
        if (shopFragment != null && !ImageUtils.isEmpty(packageId)) {
            int index = shopFragment.findPackageIndex(packageId);
            shopFragment.reloadPackages();
            shopFragment.selectPage(index);
        }

        setToolPage(tabSticker);
        selectedToolId = R.id.button_pip_sticker;
    }

    /**
     * Brings the footer back, optionally starts rendering the picture with its stickers, and
     * restores the editor header.
     */
    public final void exitEditMode(boolean save) {
        animateFooterOut();
        if (save) {
            new ProcessImageTask().execute();
        }
        showEditorUi();
    }

    /**
     * Must run before initPipView. It fills in the screen size, footer reserve and ad height that
     * PipView's layout reads, and it finds pipContainer.
     */
    public final void initLayoutMetrics() {
        layoutHelper = new LoadingDialog(this);
        footerReservedHeight = getResources().getDisplayMetrics().density * 140.0F;

        WindowManager wm = getWindowManager();
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;

        pipContainer = (RelativeLayout) findViewById(R.id.layout_pip_main);

        // The banner height comes from computeAdSize when DeviceCheck reports that a banner shows.
        if (DeviceCheck.shouldShowBanner()) {
            adHeight = computeAdSize().getHeight();
            return;
        }
        adHeight = 0.0F;
    }

    /**
     * Maps a 0 to 100 progress linearly onto min..max. Progress 50 with min 0 and max 200 gives
     * 100; progress above 100 goes past max.
     */
    public float scaleProgress(int progress, float min, float max) {
        return (max - min) * progress / 100.0F + min;
    }

    /**
     * Installs a new picture. Both bitmaps are rebuilt from the argument, and the filter fragment
     * gets the new original with the saved parameters and texture. A fresh PipView then replaces
     * the old one and computes its layout from the new size.
     */
    public final void replacePipBitmap(Bitmap bitmap) {
        setOriginalBitmap(bitmap);

        if (adjustFragment != null) {
            adjustFragment.setSourceBitmap(originalBitmap);
            if (frameParameter.selectedTextureIndex != 0 || frameParameter.selectedOverlayIndex != 0) {
                adjustFragment.applyParameter(frameParameter);
            }
            adjustFragment.applyEffect(pendingTextureIndex, frameParameter);
        }

        pipContainer.removeView(pipView);
        pipView = new PipView(hostActivity);
        RelativeLayout.LayoutParams pipLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        pipLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        pipView.imagePaint.setAlpha(pipAlpha);
        // Index 0 puts the new view below the container's other children.
        pipContainer.addView(pipView, 0, pipLayoutParams);
        refreshFrame();
    }

    /**
     * Collects first and removes second, since removing during the scan would shift later children
     * to lower indices.
     */
    public final void removeStickerViews() {
        int childCount = stickerContainer.getChildCount();
        List<View> stickers = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof StickerView) {
                stickers.add(child);
            }
        }
        for (int i = 0; i < stickers.size(); i++) {
            stickerContainer.removeView(stickers.get(i));
        }
    }

    /**
     * Button order must match the tab constants and the icon arrays, because selectToolButton
     * indexes all three with one number.
     */
    public final void initToolButtonsGroup() {
        toolButtons = new Button[]{
                (Button) findViewById(R.id.button_frame_overlay),
                (Button) findViewById(R.id.button_pip),
                (Button) findViewById(R.id.button_pip_layout),
                (Button) findViewById(R.id.button_pip_sticker),
                (Button) findViewById(R.id.button_pip_blender),
                (Button) findViewById(R.id.button_pip_blur),
                (Button) findViewById(R.id.button_pip_watermark),
                (Button) findViewById(R.id.button_pip_cartoon),
                (Button) findViewById(R.id.button_overlay),
        };
    }

    /**
     * Forwards only when no frame is loaded.
     */
    public final void refreshFrame() {
        if (pipIndex == -1) {
            onFrameRefresh(originalBitmap);
        }
    }

    public final void hideBlurPanel() {
        blurActive = false;
        stickerEditOptions.setVisibility(View.VISIBLE);
        blurLayout.setVisibility(View.GONE);
    }

    public final void onFrameRefresh(Bitmap bitmap) {
    }

    public final void hideHairColorPanel() {
        hairColorActive = false;
        stickerEditOptions.setVisibility(View.VISIBLE);
        hairColorLayout.setVisibility(View.GONE);
    }

    /**
     * Fits the sticker bitmap to the screen with MatrixUtils, then shrinks it to 40% around the
     * mapped bitmap center, so it stays centered where the fit placed it.
     */
    public final void fitStickerToScreen(StickerView sticker) {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        Bitmap bitmap = sticker.getSavedStickerBitmap();

        Matrix matrix = MatrixUtils.fitCenterMatrix(bitmap, dm.widthPixels, dm.heightPixels);

        float[] originalPoints = {bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F};
        matrix.mapPoints(originalPoints);

        matrix.postScale(0.4F, 0.4F, originalPoints[0], originalPoints[1]);

        sticker.setMatix(matrix);
    }

    /**
     * Leaves eraser mode. With applySticker, the erased source bitmap becomes the sticker's bitmap
     * and its effects are reset. The eraser is released before the handles are shown. Its alpha is
     * copied back before the view is dropped, since startEraser handed the sticker's alpha to it.
     */
    public final void finishEraser(boolean applySticker) {
        if (eraserView == null) {
            return;
        }

        if (applySticker && activeSticker != null) {
            Bitmap source = eraserView.getSourceBitmap();
            if (source != null && !source.isRecycled()) {
                activeSticker.setBitmapSticker(source);
                activeSticker.resetEffects(0.0F, 0.0F, 0, 0, 0);
            }
        }

        eraserView.release();
        showStickerHandles();

        if (activeSticker != null) {
            activeSticker.setBitmapAlpha(eraserView.getBitmapAlpha());
        }

        eraserStickerLayout.removeView(eraserView);
        eraserView = null;
        eraserLayout.setVisibility(View.GONE);
        stickerEditOptions.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the export in ShareTask; mode is one of the ACTION constants.
     */
    public void shareImage(int mode) {
        new ShareTask().execute(mode);
    }

    /**
     * Leaves skew mode. The sticker's alpha goes back to 255 because beginSkew set it to 0 to hide
     * the sticker under the skew view.
     */
    public final void finishSkew(boolean applySkew) {
        if (skewView == null) {
            return;
        }

        if (applySkew) {
            activeSticker.setStickerSource(skewView.getSourceBitmap());
            activeSticker.resetEffects(0.0F, 0.0F, 0, 0, 0);
        }

        activeSticker.setBitmapAlpha(255);
        eraserStickerLayout.removeView(skewView);

        skewView = null;
        skewLayout.setVisibility(View.GONE);
        stickerEditOptions.setVisibility(View.VISIBLE);
        skewActive = false;
    }

    /**
     * Passes the saved image's uri string under KEY_CHOOSE. A null uri opens nothing.
     */
    public void openSaveAndShare(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent(hostContext, SaveAndShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("KEY_CHOOSE", uri.toString());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    public final void hideTransparentPanel() {
        transparentActive = false;
        stickerEditOptions.setVisibility(View.VISIBLE);
        transparentLayout.setVisibility(View.GONE);
    }

    /**
     * Moves text stickers out of the container before rendering. The first pass only collects them
     * and the second removes them, so removal does not disturb the scan.
     */
    public final void collectStickerViews() {
        pendingStickerViews.clear();

        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View childView = stickerContainer.getChildAt(i);
            if (childView instanceof TextStickerView) {
                pendingStickerViews.add(childView);
            }
        }

        for (int y = 0; y < pendingStickerViews.size(); y++) {
            View view = pendingStickerViews.get(y);
            for (int x = 0; x < stickerContainer.getChildCount(); x++) {
                if (view == stickerContainer.getChildAt(x)) {
                    stickerContainer.removeView(view);
                }
            }
        }
    }

    /**
     * When the progress changes, seekBarListener applies the converted value back to the sticker.
     */
    public final void showBlurPanel() {
        blurActive = true;
        stickerEditOptions.setVisibility(View.GONE);
        blurLayout.setVisibility(View.VISIBLE);
        blurSeekBar.setProgress(ImageUtils.blurToProgress(activeSticker.getBlurSticker()));
    }

    public final void showFrameOverlayTool() {
        selectedToolId = R.id.button_frame_overlay;
        setToolPage(tabOverlay);
    }

    public final void showHairColorPanel() {
        hairColorActive = true;
        stickerEditOptions.setVisibility(View.GONE);
        hairColorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the current image matrix, so resetPipMatrix can return the picture to it when sticker
     * editing ends.
     */
    public final void showPipStickerTool() {
        pipView.saveCurrentMatrix();
        setToolPage(tabSticker);
        selectedToolId = R.id.button_pip_sticker;
    }

    /**
     * Starts an eraser session on the active sticker, with the sticker's current alpha and the
     * picture's matrix and view. Eraser settings are applied 50 ms later. The options row becomes
     * INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    public final void startEraser() {
        eraserActive = true;
        eraserReady = true;
        eraserView = null;
        eraserView = new EraserView(this, activeSticker);
        eraserView.setBitmapAlpha(activeSticker.getBitmapAlpha());
        eraserView.setUndoRedoStageChangeListener(eraserUndoListener);
        eraserView.setPipMatrix(imageMatrix);
        eraserView.setPipView(pipView);
        eraserView.postDelayed(this::initEraserSettings, 50L);
        eraserStickerLayout.addView(eraserView);
        hideStickerHandles();
        eraserLayout.setVisibility(View.VISIBLE);
        eraserLayout.bringToFront();
        stickerEditOptions.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds a new callback on each call; it removes glitchFragment after save or back. A new
     * fragment gets the current source; an existing one gets the callback and a renewed source.
     */
    public final void showGlitchFragment() {
        GlitchCallback glitchCallback = new GlitchCallback() {
            @Override
            public void onSave(Bitmap bitmap) {
                pipView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().remove(glitchFragment).commit();
                refreshFrame();
            }

            @Override
            public void onBack(boolean doApply) {
                getSupportFragmentManager().beginTransaction().remove(glitchFragment).commit();
            }
        };
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        GlitchFragment existing = (GlitchFragment) getSupportFragmentManager().findFragmentByTag("glitch_fragment");
        glitchFragment = existing;

        if (existing == null) {
            glitchFragment = new GlitchFragment();
            if (workingBitmap != null && !workingBitmap.isRecycled()) {
                if (sourceType == 0 || sourceType == 2) {
                    glitchFragment.setBitmap(workingBitmap);
                } else {
                    glitchFragment.setBitmap(originalBitmap);
                }
            } else {
                glitchFragment.setBitmap(originalBitmap);
            }

            glitchFragment.setCallback(glitchCallback);
            glitchFragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.motion_fragment_container, glitchFragment, "glitch_fragment")
                    .commitAllowingStateLoss();
            return;
        }
        existing.setCallback(glitchCallback);
        if (workingBitmap != null && !workingBitmap.isRecycled()) {
            if (sourceType == 0 || sourceType == 2) {
                glitchFragment.setBitmap(workingBitmap);
                return;
            }
        }
        glitchFragment.setBitmap(originalBitmap);
    }

    /**
     * onClick target for most footer, header and tool buttons. It first closes any open eraser
     * session without applying it and deselects the active sticker. Tapping the button of the open
     * page closes that page. Other ids open a page, a fragment or a transform, and unknown ids go
     * to the full-effect fragment while it is visible.
     */
    public void myClickHandler(View v) {
        finishEraser(false);
        if (activeSticker != null) {
            activeSticker.setViewSelected(false);
        }

        int clickedViewId = v.getId();

        if (selectedToolId == clickedViewId) {
            setToolPage(tabNone);
            selectedToolId = -1;
        } else if (clickedViewId == R.id.button_frame_overlay) {
            setToolPage(tabNone);
            selectedToolId = -1;
        } else if (clickedViewId == R.id.button_overlay) {
            setToolPage(tabOverlayOptions);
            selectedToolId = clickedViewId;
        } else if (clickedViewId == R.id.button_pip_sticker) {
            // Entering stickers clears the frame. pipIndex is kept in pendingStickerIndex, and
            // setPipBitmaps with null bitmaps resets it to -1.
            pendingStickerIndex = pipIndex;
            setPipBitmaps(0, null, null);
            setToolPage(tabSticker);
            selectedToolId = clickedViewId;
            pipView.saveCurrentMatrix();
        } else if (clickedViewId == R.id.button_pip_text) {
            setToolPage(tabNone);
            if (stickerLayer != null) {
                stickerLayer.openTextEditor(hostActivity, stickerContainer, textFragmentContainer);
            }
            selectedToolId = -1;
        } else if (clickedViewId == R.id.button_pip_adj) {
            setToolPage(tabNone);
            applyPipFragment();
            selectedToolId = -1;
        } else if (clickedViewId == R.id.button_pip) {
            setToolPage(tabPip);
            selectedToolId = clickedViewId;
        } else if (clickedViewId == R.id.button_save_pip_image) {
            if (!usePipEditing) {
                stickerChanged = false;
            }

            // With sticker edits pending, the picture matrix is restored, text stickers are set
            // aside and ProcessImageTask renders. Otherwise the save button shares the current
            // picture.
            if (stickerChanged) {
                pipView.resetPipMatrix();
                stickerChanged = false;
                collectStickerViews();
                exitEditMode(true);
            } else {
                shareImage(ACTION_SHARE);
            }
        } else if (clickedViewId == R.id.button_cancel_pip_image) {
            if (!usePipEditing) {
                stickerChanged = false;
            }
            // Pending sticker edits are cancelled; with none pending, leaving asks for
            // confirmation first.
            if (stickerChanged) {
                pipView.resetPipMatrix();
                cancelStickerEdit();
            } else {
                confirmDiscard();
            }
        } else if (clickedViewId == R.id.button_pip_layout) {
            setToolPage(tabLayout);
            selectedToolId = clickedViewId;
        } else if (clickedViewId == R.id.button_straighten_rotate_left) {
            // Rotate left is mode 3 (-90 degrees) and rotate right is mode 2 (+90); the horizontal
            // and vertical flip buttons pass modes 5 and 4.
            pipView.setScaleMatrix(3);
        } else if (clickedViewId == R.id.button_straighten_rotate_right) {
            pipView.setScaleMatrix(2);
        } else if (clickedViewId == R.id.button_straighten_flip_horizontal) {
            pipView.setScaleMatrix(5);
        } else if (clickedViewId == R.id.button_straighten_flip_vertical) {
            pipView.setScaleMatrix(4);
        } else if (clickedViewId == R.id.button_pip_crop) {
            setToolPage(tabNone);
            showCropFragment();
            selectedToolId = -1;
        } else if (clickedViewId == R.id.button_pip_blur) {
            showBlurTool();
        } else if (clickedViewId == R.id.button_pip_brush) {
            showBrushFragment();
        } else if (clickedViewId == R.id.button_pip_blender) {
            setToolPage(tabBlender);
            selectedToolId = clickedViewId;
        } else if (clickedViewId == R.id.button_pip_cut) {
            setToolPage(tabNone);
            selectedToolId = -1;
            // Request code 9 brings the picked image back for cutting.
            pickImage(9);
        } else if (clickedViewId == R.id.button_pip_dispersion) {
            setToolPage(tabNone);
            selectedToolId = -1;
        } else if (clickedViewId == R.id.button_pip_motion) {
            return;
        } else if (clickedViewId == R.id.button_pip_watermark) {
            setToolPage(tabWatermark);
            selectedToolId = clickedViewId;
        } else if (clickedViewId == R.id.button_pip_pip) {
            openPipFragment();
        } else if (clickedViewId == R.id.button_pip_glitch) {
            showGlitchFragment();
        } else if (clickedViewId == R.id.button_pip_color) {
            showColorSplash();
        } else if (clickedViewId == R.id.button_pip_blur_effect) {
            showEffectFragment();
        } else if (clickedViewId != R.id.btn_sticker_echo) {
            if (fullFragment != null && fullFragment.isVisible()) {
                fullFragment.myClickHandler(v);
            }
        }
    }

    /**
     * Starts skew editing. A SkewStickerView takes the sticker's bitmap, and the sticker stays
     * fully transparent until finishSkew.
     */
    public final void beginSkew() {
        skewActive = true;
        skewView = new SkewStickerView(this, activeSticker, activeSticker.getSavedStickerBitmap());
        activeSticker.setBitmapAlpha(0);
        eraserStickerLayout.addView(skewView);
        skewLayout.setVisibility(View.VISIBLE);
        stickerEditOptions.setVisibility(View.INVISIBLE);
    }

    /**
     * Closes the tool page and opens the pip fragment with the current source, following the same
     * reuse rules as the glitch launcher.
     */
    public final void openPipFragment() {
        setToolPage(tabNone);
        selectedToolId = -1;
        GlitchCallback pipCallback = new GlitchCallback() {
            @Override
            public void onSave(Bitmap bitmap) {
                pipView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().remove(pipFragment).commit();
                refreshFrame();
            }

            @Override
            public void onBack(boolean doApply) {
                getSupportFragmentManager().beginTransaction().remove(pipFragment).commit();
            }
        };
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        PipFragment existing = (PipFragment) getSupportFragmentManager().findFragmentByTag("pip_fragment");
        pipFragment = existing;

        if (existing == null) {
            pipFragment = new PipFragment();

            if (workingBitmap != null && !workingBitmap.isRecycled()) {
                if (sourceType == 0 || sourceType == 2) {
                    pipFragment.setSourceBitmap(workingBitmap);
                } else {
                    pipFragment.setSourceBitmap(originalBitmap);
                }
            } else {
                pipFragment.setSourceBitmap(originalBitmap);
            }

            pipFragment.setCallback(pipCallback);
            pipFragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.motion_fragment_container, pipFragment, "pip_fragment")
                    .commitAllowingStateLoss();
            return;
        }
        existing.setCallback(pipCallback);
        if (workingBitmap != null && !workingBitmap.isRecycled()) {
            if (sourceType == 0 || sourceType == 2) {
                pipFragment.setSourceBitmap(workingBitmap);
                return;
            }
        }
        pipFragment.setSourceBitmap(originalBitmap);
    }

    /**
     * The bar is set to the sticker's alpha, so the opacity bar uses the 0 to 255 scale of
     * setBitmapAlpha.
     */
    public final void showTransparentPanel() {
        transparentActive = true;
        stickerEditOptions.setVisibility(View.GONE);
        transparentLayout.setVisibility(View.VISIBLE);
        opacitySeekBar.setProgress(activeSticker.getBitmapAlpha());
    }

    /**
     * Marks the active sticker's stored color in the hair-color list.
     */
    public final void applyHairColorSelection() {
        if (activeSticker != null && hairColorPicker != null) {
            hairColorPicker.setSelectedPosition(activeSticker.getColorStickerIndex());
        }
    }

    /**
     * Handles three request codes: 9 is a picked image to cut, 10 is a finished cut, and 1 is a
     * result for imagePicker. Other codes and cancelled results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9 && resultCode == RESULT_OK) {
            // The orientation is read from the picked uri before the picker copies the image, and
            // both go on to CutActivity.
            final int orientationImage = readImageOrientation(data.getData());
            final ImagePicker picker = new ImagePicker(this);
            picker.setListener(new ImagePicker.Listener() {
                @Override
                public void onImageReady() {
                    Intent intent = new Intent(getApplicationContext(), CutActivity.class);
                    intent.putExtra("path", picker.path);
                    intent.putExtra("orientationImage", orientationImage);
                    intent.putExtra("from", -2);
                    startActivityForResult(intent, 10);
                    AnalyticsLogger.onExternalActivityStarted();
                }

                @Override
                public void onLoadStart() {
                    layoutHelper.show();
                }

                @Override
                public void onLoadFinish() {
                    layoutHelper.dismiss();
                }
            });
            picker.handleResult(data, 9);
            return;
        }

        if (requestCode == 10 && resultCode == RESULT_OK) {
            // The finished cut is read from the same internal file that loadImageFromExtras uses;
            // a missing file only logs.
            try (FileInputStream cutStream = openFileInput("tmp191119")) {
                addBitmapSticker(BitmapFactory.decodeStream(cutStream), true);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }

        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (imagePicker != null) {
                imagePicker.handleResult(data, 1);
            }
        }
    }

    /**
     * Closes the innermost open part on each back press. Without pip editing, sticker sub-panels
     * close first. With pending sticker edits, the picture matrix is restored, then one sub-panel
     * or the whole edit is cancelled. Next come the crop, pip, glitch and blur fragments, the text
     * editor, the effect, brush and full-effect fragments, the tool page, the sticker layer and
     * controller, and a sticker selection. The discard dialog comes last.
     */
    @Override
    public void onBackPressed() {
        if (!usePipEditing) {
            // Without pip editing, stickerChanged is cleared here, so the sticker-edit block below
            // is skipped.
            stickerChanged = false;

            if (skewActive) {
                if (skewView != null) {
                    finishSkew(false);
                }
                return;
            }
            if (eraserActive) {
                eraserActive = false;
                if (eraserView != null) {
                    finishEraser(false);
                }
                return;
            }
            if (hairColorActive) {
                hairColorActive = false;
                hideHairColorPanel();
                return;
            }
            if (transparentActive) {
                transparentActive = false;
                hideTransparentPanel();
                return;
            }
            if (blurActive) {
                blurActive = false;
                hideBlurPanel();
                return;
            }
        }
        if (stickerChanged) {
            pipView.resetPipMatrix();
            if (eraserActive) {
                eraserActive = false;
                finishEraser(false);
                return;
            }
            if (skewActive) {
                finishSkew(false);
                return;
            }
            if (hairColorActive) {
                hairColorActive = false;
                hideHairColorPanel();
                return;
            }
            if (transparentActive) {
                transparentActive = false;
                hideTransparentPanel();
                return;
            }
            if (blurActive) {
                blurActive = false;
                hideBlurPanel();
                return;
            }
            cancelStickerEdit();
            return;
        }

        if (stickerController == null) {
            stickerController = new StickerController();
        }

        if (stickerLayer == null) {
            stickerLayer = new StickerLayer();
        }

        if (cropFragment != null && cropFragment.isVisible()) {
            cropFragment.dismissCrop();
            return;
        }

        if (pipFragment != null && pipFragment.isVisible()) {
            pipFragment.closePip();
            return;
        }

        if (glitchFragment != null && glitchFragment.isVisible()) {
            glitchFragment.goBack();
            return;
        }

        if (blurFragment != null && blurFragment.isVisible()) {
            blurFragment.notifyCancel();
            return;
        }

        if (stickerLayer != null && stickerLayer.closeTextEditor(hostActivity)) {
            return;
        }
        if (effectFragment != null && effectFragment.isVisible()) {
            effectFragment.notifyClose();
            return;
        }
        if (brushFragment != null && brushFragment.isVisible()) {
            // Back from the brush fragment goes through the fragment's save path.
            brushFragment.onSaveBrush();
            return;
        }

        if (fullFragment != null && fullFragment.isVisible()) {
            // A full-effect fragment with no open panel is hidden; otherwise only its open panel
            // closes.
            if (!fullFragment.hasOpenPanel()) {
                setEffectFragmentVisible(false);
                return;
            }
            if (fullFragment != null && fullFragment.isVisible()) {
                fullFragment.closePanel();
            }
            return;
        }

        if (toolFlipper.getDisplayedChild() != tabNone) {
            setToolPage(tabNone);
            selectedToolId = -1;
            return;
        }
        // When neither the sticker layer nor the controller consumes back, a sticker selection is
        // cleared first. The discard dialog appears only when nothing was selected.
        if (!(stickerLayer != null && stickerLayer.handleBack(hostActivity)
                || stickerController != null && stickerController.handleBackPressed())) {
            if (stickerLayer != null && stickerContainer != null && StickerLayer.clearSelection(stickerContainer)) {
                if (stickerEditOptions.getVisibility() == View.VISIBLE) {
                    stickerEditOptions.setVisibility(View.GONE);
                }
                return;
            }
            confirmDiscard();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        // From Android 11 on, the decor is told not to fit system windows. Older versions get
        // layout flags for the same effect, so content can draw under the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setDecorFitsSystemWindows(false);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        setContentView(R.layout.activity_frame);
        WindowUtils.applyWindowInsets(this, null, null);

        // Order matters here. Screen metrics and pipContainer come first, and the panel views
        // before anything shows them. Extras are read before the image loads, and the image loads
        // before PipView and the filter fragment read it. The sticker container exists before
        // initEditor restores stickers into it, and intent handling comes last because it opens
        // tools.
        initLayoutMetrics();
        initStickerEditViews();
        readIntentExtras();
        initSeekBars();
        loadImageFromExtras();
        initPipView();
        initAdjustFragment();
        initStickerContainer();

        List<StickerItem> overlays = OverlayList.items;
        hasOverlays = overlays != null && overlays.size() > 0;
        if (hasOverlays) {
            initOverlayPicker();
        }
        initEditor(savedInstanceState);
        handleIntentExtras();
    }

    /**
     * Recycles the bitmaps this activity holds before the framework destroys it.
     */
    @Override
    public void onDestroy() {
        if (maskBitmap != null) {
            maskBitmap.recycle();
        }
        maskBitmap = null;

        if (overlayBitmap != null) {
            overlayBitmap.recycle();
        }
        overlayBitmap = null;

        if (originalBitmap != null) {
            originalBitmap.recycle();
        }
        originalBitmap = null;

        if (colorBitmap != null) {
            colorBitmap.recycle();
        }

        super.onDestroy();
    }

    /**
     * onClick target for the sticker sub-panel buttons; each id opens, closes or applies one
     * panel. Panels that show sticker values read them from activeSticker, which onEditOpened set.
     */
    public void onEditStickerBtnClick(View view) {
        switch (view.getId()) {
            case R.id.apply_skew:
                finishSkew(true);
                return;
            case R.id.btn_blur_sticker_done:
                hideBlurPanel();
                return;
            case R.id.btn_eraser_redo:
                eraserView.redo();
                return;
            case R.id.btn_eraser_sticker_done:
                finishEraser(true);
                return;
            case R.id.btn_eraser_undo:
                eraserView.undo();
                return;
            case R.id.btn_focal_zoom_sticker_done:
                stickerEditOptions.setVisibility(View.VISIBLE);
                focalZoomLayout.setVisibility(View.GONE);
                return;
            case R.id.btn_frame_hair_color:
                showHairColorPanel();
                return;
            case R.id.btn_frame_hair_color_back:
                hideHairColorPanel();
                return;
            case R.id.btn_frame_hair_color_none:
                // No color: the sticker's base bitmap becomes its color bitmap again.
                activeSticker.setColorBitmap(activeSticker.colorValues);
                return;
            case R.id.btn_motion_blur_sticker_done:
                stickerEditOptions.setVisibility(View.VISIBLE);
                motionBlurLayout.setVisibility(View.GONE);
                return;
            case R.id.btn_sticker_blur:
                showBlurPanel();
                return;
            case R.id.btn_sticker_eraser:
                startEraser();
                return;
            case R.id.btn_sticker_focal_zoom:
                stickerEditOptions.setVisibility(View.GONE);
                focalZoomLayout.setVisibility(View.VISIBLE);
                focalZoomHorizontalBar.setProgress(activeSticker.getFocalZoomHorizontal());
                focalZoomVerticalBar.setProgress(activeSticker.getFocalZoomVertical());
                return;
            case R.id.btn_sticker_motion_blur: {
                stickerEditOptions.setVisibility(View.GONE);
                motionBlurLayout.setVisibility(View.VISIBLE);
                // This is the inverse of the seekBarListener mapping: the angle is divided by 3.6,
                // so 90 degrees shows as 25.
                int distance = (int) (activeSticker.getMotionBlurDistance() * 1.0F);
                motionBlurDistanceBar.setProgress(distance);
                motionBlurDistanceBar.setMax(100);
                int angle = (int) (activeSticker.getMotionBlurAngle() / 3.6F);
                motionBlurAngleBar.setProgress(angle);
                motionBlurAngleBar.setMax(100);
                return;
            }
            case R.id.btn_sticker_skew:
                beginSkew();
                return;
            case R.id.btn_sticker_transparent:
                showTransparentPanel();
                return;
            case R.id.btn_transparent_sticker_done:
                hideTransparentPanel();
                return;
            case R.id.resetSkew:
                skewView.reset();
                return;
            default:
                return;
        }
    }

    /**
     * Runs after onCreate. The null checks rebuild anything onCreate would have set, and the
     * sticker layer then restores its saved stickers into the container.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (stickerLayer == null) {
            stickerLayer = new StickerLayer();
        }

        if (stickerController == null) {
            stickerController = new StickerController();
        }

        if (stickerContainer == null) {
            stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
            stickerContainer.bringToFront();
        }

        if (watermarkContainer == null) {
            watermarkContainer = (FrameLayout) findViewById(R.id.watermark_view_container);
            watermarkContainer.bringToFront();
        }

        if (stickerLayer != null) {
            stickerLayer.restoreState(hostActivity, savedInstanceState, stickerContainer, textFragmentContainer, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sticker state is written before super saves the rest of the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (stickerLayer != null) {
            stickerLayer.saveState(outState, stickerContainer, null);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Anchored adaptive banner size for the full screen width in dp, which is pixels divided by
     * density. For example, 1080 px at density 2.75 gives 392.
     */
    public final AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Applies the same margins to all five sticker sub-panels.
     */
    public final void setFooterMargins(int left, int top, int right, int bottom) {
        setViewMargins(skewLayout, left, top, right, bottom);
        setViewMargins(stickerEditOptions, left, top, right, bottom);
        setViewMargins(transparentLayout, left, top, right, bottom);
        setViewMargins(blurLayout, left, top, right, bottom);
        setViewMargins(hairColorLayout, left, top, right, bottom);
    }

    /**
     * useFileMode chooses between decoding a file path and decoding a content uri string. Both
     * calls pass the orientation and 1500 on to BitmapLoader.
     */
    public final Bitmap loadScaledBitmap(String path, int orientation, boolean useFileMode) {
        if (useFileMode) {
            return BitmapLoader.decodeFile(path, orientation, 1500);
        }
        return BitmapLoader.decodeUri(this, Uri.parse(path), orientation, 1500);
    }

    /**
     * Views whose layout params carry no margins are left as they are.
     */
    public final void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * With fromFrame -3 and cut assets present, the picture is a blank 500x500 bitmap for a shop
     * background, otherwise the first cut sample. Pip editing is then turned off and the pip and
     * cut buttons are shown; without cut assets only the pip button is hidden. Either way the
     * stored cut image is queued as a sticker. Any other fromFrame decodes the selected image and
     * passes images narrower than 500 px through ImageUtils.shrinkToWidth500. Failures are logged,
     * and checkImageLoaded ends the activity when no picture exists.
     */
    public final void loadImageFromExtras() {
        cutAssetsAvailable = hasCutAssets();

        boolean fromFile = getIntent().getExtras().getBoolean("fromFile");

        boolean fromShop =
                extras.getBoolean("shop", false)
                        && extras.getString("typeItem").equals("background");

        if (fromFrame == -3) {
            if (cutAssetsAvailable) {
                setOriginalBitmap(fromShop ? Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888) : loadCutSample());
                usePipEditing = false;
                findViewById(R.id.button_pip).setVisibility(View.VISIBLE);
                findViewById(R.id.button_pip_cut).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.button_pip).setVisibility(View.GONE);
            }
            frameHidden = true;
            try (FileInputStream cutStream = openFileInput("tmp191119")) {
                final Bitmap loadedBitmap = BitmapFactory.decodeStream(cutStream);

                // Posted so that the sticker is added after onCreate returns, when
                // stickerContainer and pipView exist.
                new Handler().post(() -> applyBitmapAsPip(loadedBitmap));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Bitmap sourceBitmap = loadScaledBitmap(imagePath, imageOrientation, fromFile);
                originalBitmap = sourceBitmap;

                if (sourceBitmap != null && sourceBitmap.getWidth() < 500) {
                    originalBitmap = ImageUtils.shrinkToWidth500(originalBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            findViewById(R.id.btn_sticker_echo).setVisibility(View.GONE);
        }

        checkImageLoaded();
    }

    /**
     * Shows one tool page with a slide. tabOverlay and tabOverlayOptions always use the top-bottom
     * entry. tabPip uses it except when coming from tabOverlay. The other tool pages use it only
     * when coming from tabNone, and the bottom-top entry otherwise. tabNone uses the bottom-top
     * entry with the top-bottom exit. The button highlight changes on every call, the flipper only
     * when the page changes.
     */
    public void setToolPage(int mode) {
        // Returns early when called before initPipView has found the flipper.
        if (toolFlipper == null) return;

        int currentMode = toolFlipper.getDisplayedChild();

        switch (mode) {
            case tabOverlay:
                selectToolButton(tabOverlay);

                if (currentMode != tabOverlay) {
                    setFlipperAnimations(slideTopBottomIn, slideBottomTopOut);
                    toolFlipper.setDisplayedChild(tabOverlay);
                }
                break;
            case tabPip:
                selectToolButton(tabPip);

                if (currentMode != tabPip) {
                    if (currentMode == tabOverlay) {
                        setFlipperAnimations(slideBottomTopIn, slideTopBottomOut);
                    } else {
                        setFlipperAnimations(slideTopBottomIn, slideBottomTopOut);
                    }
                    toolFlipper.setDisplayedChild(tabPip);
                }
                break;
            case tabLayout:
                selectToolButton(tabLayout);

                if (currentMode != tabLayout) {
                    if (currentMode == tabNone) {
                        setFlipperAnimations(slideTopBottomIn, slideBottomTopOut);
                    } else {
                        setFlipperAnimations(slideBottomTopIn, slideTopBottomOut);
                    }
                    toolFlipper.setDisplayedChild(tabLayout);
                }
                break;
            case tabSticker:
                selectToolButton(tabSticker);

                if (currentMode != tabSticker) {
                    if (currentMode == tabNone) {
                        setFlipperAnimations(slideTopBottomIn, slideBottomTopOut);
                    } else {
                        setFlipperAnimations(slideBottomTopIn, slideTopBottomOut);
                    }
                    toolFlipper.setDisplayedChild(tabSticker);
                }
                break;
            case tabBlender:
                selectToolButton(tabBlender);

                if (currentMode != tabBlender) {
                    if (currentMode == tabNone) {
                        setFlipperAnimations(slideTopBottomIn, slideBottomTopOut);
                    } else {
                        setFlipperAnimations(slideBottomTopIn, slideTopBottomOut);
                    }
                    toolFlipper.setDisplayedChild(tabBlender);
                }
                break;
            case tabBlur:
                selectToolButton(tabBlur);

                if (currentMode != tabBlur) {
                    if (currentMode == tabNone) {
                        setFlipperAnimations(slideTopBottomIn, slideBottomTopOut);
                    } else {
                        setFlipperAnimations(slideBottomTopIn, slideTopBottomOut);
                    }
                    toolFlipper.setDisplayedChild(tabBlur);
                }
                break;
            case tabWatermark:
                selectToolButton(tabWatermark);

                if (currentMode != tabWatermark) {
                    if (currentMode == tabNone) {
                        setFlipperAnimations(slideTopBottomIn, slideBottomTopOut);
                    } else {
                        setFlipperAnimations(slideBottomTopIn, slideTopBottomOut);
                    }
                    toolFlipper.setDisplayedChild(tabWatermark);
                }
                break;
            case tabCartoon:
                selectToolButton(tabCartoon);

                if (currentMode != tabCartoon) {
                    if (currentMode == tabNone) {
                        setFlipperAnimations(slideTopBottomIn, slideBottomTopOut);
                    } else {
                        setFlipperAnimations(slideBottomTopIn, slideTopBottomOut);
                    }
                    toolFlipper.setDisplayedChild(tabCartoon);
                }
                break;
            case tabOverlayOptions:
                selectToolButton(tabOverlayOptions);

                if (currentMode != tabOverlayOptions) {
                    setFlipperAnimations(slideTopBottomIn, slideBottomTopOut);
                    toolFlipper.setDisplayedChild(tabOverlayOptions);
                }
                break;
            case tabNone:
                selectToolButton(noSelection);

                if (currentMode != tabNone) {
                    setFlipperAnimations(slideBottomTopIn, slideTopBottomOut);
                    toolFlipper.setDisplayedChild(tabNone);
                }
                break;
        }
    }

    /**
     * Puts imageMatrix followed by an identity matrix, which equals imageMatrix, into the shared
     * tempMatrix and returns it. Every call overwrites that same object.
     */
    public Matrix computeDisplayMatrix() {
        tempMatrix.reset();
        tempMatrix2.reset();

        tempMatrix.set(imageMatrix);
        tempMatrix.postConcat(tempMatrix2);
        return tempMatrix;
    }

    /**
     * Restores the previous button's idle icon and white text, gives the new index its active
     * icon, and stores the index. The new button's text color is left unchanged. The buttons are
     * looked up on first use.
     */
    public final void selectToolButton(int modeIndex) {
        if (toolButtons == null) {
            initToolButtonsGroup();
        }
        if (lastToolIndex >= 0) {
            // restore the idle icon and text color of the previously active tool
            Button prevBtn = toolButtons[lastToolIndex];
            prevBtn.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, toolIconsIdle[lastToolIndex]),
                    null,
                    null
            );
            prevBtn.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        // A negative or out-of-range index highlights nothing but is still stored.
        if (modeIndex >= 0 && modeIndex < toolIconsActive.length) {
            toolButtons[modeIndex].setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, toolIconsActive[modeIndex]),
                    null,
                    null
            );
        }

        lastToolIndex = modeIndex;
    }

    /**
     * Decodes the first file of the first folder under assets/cut. It is called only after
     * hasCutAssets found an entry, and an IOException returns null.
     */
    public final Bitmap loadCutSample() {
        try {
            String[] cutNames = getAssets().list("cut");
            String[] childNames = getAssets().list("cut/" + cutNames[0]);
            try (InputStream sampleStream = getAssets().open("cut/" + cutNames[0] + "/" + childNames[0])) {
                return BitmapFactory.decodeStream(sampleStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shows or hides the full-effect fragment only when its state differs from the request, then
     * raises its container.
     */
    public void setEffectFragmentVisible(boolean visible) {
        if (visible && fullFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(fullFragment).commitAllowingStateLoss();
        }

        if (!visible && fullFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(fullFragment).commitAllowingStateLoss();
        }

        bringEffectToFront();
    }

    /**
     * Reads the launch extras. Missing ints read as 0, fromFrame defaults to 0 and hideFrame to
     * false. usePipEditing is set to true here, and loadImageFromExtras may turn it off
     * afterwards.
     */
    public final void readIntentExtras() {
        extras = getIntent().getExtras();
        fromFrame = extras.getInt("fromFrame", 0);
        imagePath = extras.getString("selectedImagePath");
        maxSize = extras.getInt("MAX_SIZE");
        imageOrientation = extras.getInt("orientationImage");
        frameHidden = extras.getBoolean("hideFrame", false);
        usePipEditing = true;
    }

    /**
     * Shows the transform handles of every StickerView. hideStickerHandles does the reverse while
     * the eraser covers the sticker.
     */
    public final void showStickerHandles() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View childView = stickerContainer.getChildAt(i);
            if (childView instanceof StickerView) {
                ((StickerView) childView).showHandles();
            }
        }
    }

    /**
     * Uses the BitmapLoader in the gallery package, not the imported storage one. A null uri gives
     * orientation 0.
     */
    public final int readImageOrientation(Uri uri) {
        if (uri != null) {
            return gallery.BitmapLoader.getImageOrientation(this, uri);
        }
        return 0;
    }

    /**
     * Asks the footer to drop by its own height with no duration, then to slide back to 0 over 200
     * ms, and slides the tool pages back to 0 as well. This undoes hideFooterBars.
     */
    public final void animateFooterOut() {
        footerScroll.animate().translationY(footerScroll.getHeight()).setDuration(0L).start();
        footerScroll.animate().translationY(0.0F).setDuration(200L).start();
        toolFlipper.animate().translationY(0.0F).setDuration(200L).start();
    }

    /**
     * True as soon as one StickerView child is found; text stickers do not count.
     */
    public final boolean hasStickerChildren() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            if (stickerContainer.getChildAt(i) instanceof StickerView) {
                return true;
            }
        }
        return false;
    }

    public final void onEditorShown() {
    }

    public final void hideStickerHandles() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View childView = stickerContainer.getChildAt(i);
            if (childView instanceof StickerView) {
                ((StickerView) childView).hideHandles();
            }
        }
    }

    /**
     * Deselects every StickerView like selectedStickerView, without selecting a new one.
     */
    public final void deselectAllStickers() {
        if (stickerContainer != null && stickerContainer.getChildCount() > 0) {
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                View childView = stickerContainer.getChildAt(i);
                if (childView != null && childView instanceof StickerView) {
                    ((StickerView) childView).setViewSelected(false);
                }
            }
        }
    }

    public final void onAdjustDone() {
    }

    /**
     * Both fields are built from the same argument by separate createBitmap calls, so filters
     * start from the new picture.
     */
    public final void setOriginalBitmap(Bitmap value) {
        originalBitmap = Bitmap.createBitmap(value);
        workingBitmap = Bitmap.createBitmap(value);
    }

    /**
     * Slides the footer and the tool pages down by the footer's height over 200 ms;
     * animateFooterOut brings them back.
     */
    public final void hideFooterBars() {
        footerScroll.animate().translationY(footerScroll.getHeight()).setDuration(200L).start();
        toolFlipper.animate().translationY(footerScroll.getHeight()).setDuration(200L).start();
    }

    /**
     * Sets or clears the frame. With both bitmaps given, pipIndex takes the index, with negatives
     * becoming 0, older bitmaps are recycled and the layout is rebuilt. With either one missing,
     * both are dropped and pipIndex returns to -1.
     */
    public final void setPipBitmaps(int index, Bitmap overlay, Bitmap mask) {
        if (index < 0) {
            index = 0;
        }

        if (overlay != null && mask != null) {
            pipIndex = index;
            if (overlayBitmap != null) {
                overlayBitmap.recycle();
            }
            overlayBitmap = overlay;
            if (maskBitmap != null) {
                maskBitmap.recycle();
            }
            maskBitmap = mask;
            if (pipView != null) {
                pipView.resetLayout();
                pipView.invalidate();
            }
            ImageUtils.reset(hostContext);
            return;
        }

        overlayBitmap = null;
        maskBitmap = null;
        pipIndex = -1;
        if (pipView != null) {
            pipView.resetLayout();
            pipView.invalidate();
        }
    }

    /**
     * Shows the sticker button when any sticker source exists: bundled sticker assets, default
     * sticker assets, or a storage folder accepted by isStickerFolder that holds more than one
     * file. A listing IOException leaves the button as it was.
     */
    public final void updateStickerButton() {
        try {
            String[] stickerAssets = getAssets().list("stickers");
            String[] defaultStickerAssets = getAssets().list("stickerDefault");
            File[] files = ImageUtils.getStorageDir(this, "/s/", "").listFiles();
            if (stickerAssets != null && stickerAssets.length > 0) {
                findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
                return;
            }
            if (defaultStickerAssets != null && defaultStickerAssets.length > 0) {
                findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
                return;
            }
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory() && ImageUtils.isStickerFolder(files[i].getName())
                            && files[i].listFiles().length > 1) {
                        findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
                        return;
                    }
                }
                findViewById(R.id.button_pip_sticker).setVisibility(View.GONE);
                return;
            }
            findViewById(R.id.button_pip_sticker).setVisibility(View.GONE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the picture, optionally clipped by a frame mask with an overlay on top, and handles
     * drag, pinch and rotate on it. As an inner class it reads and writes the activity's bitmaps,
     * matrices and screen sizes directly. It also renders the final image, to a file or to a
     * bitmap, placing stickers with the same screen-to-output transform as the picture.
     */
    public class PipView extends View {
        /**
         * Height available for the picture. resetLayout sets it to the screen height minus
         * padding, ad, header and footer.
         */
        public float pipHeight;
        public float imageScale;
        public float imageTop;
        public float imageLeft;
        public float lastTouchX;
        public float lastTouchY;
        public float offsetX;
        public float offsetY;
        public float maxHeight;
        public float maxWidth;
        /**
         * Scale that fits the overlay into the view, or the picture when there is no overlay;
         * offsetX and offsetY position the result.
         */
        public float scaleBase;
        /**
         * Passed to ImageUtils.calcMaxCount to get the longest side of the export.
         */
        public int maxExportSize = 1280;
        public RectF imageRect = new RectF();
        public RectF sourceRect = new RectF();
        public int activePointerId = -1;
        /**
         * Screen rectangle of the mask. A drag that starts outside it does not move the picture.
         */
        public RectF maskRect = new RectF();
        public float touchTolerance = 0.05F;
        public Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] maskCenter = new float[2];
        public RectF layerRect = new RectF();
        public boolean touchOutsideMask = true;
        public float[] matrixValues = new float[9];
        public Paint maskOverlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] imageCenterPoints = new float[2];
        public PointF imageCenter = new PointF();
        public Path guidePathA = new Path();
        public Path guidePathB = new Path();
        public boolean showGuides = false;
        public RectF imageBounds = new RectF();
        public float lastRotation = 0.0F;
        /**
         * Tolerance in degrees for showing the alignment guides.
         */
        public float rotationLimit = 4.0F;
        /**
         * Rotates the picture about its center by the change in the detector's angle since the
         * last event. Example of the guide test: degrees 88, lastRotation 10 and angle 12 give 88
         * - 10 + 12 = 90, which is within 4 of 90, so the guides show.
         */
        public RotationDetector.OnRotationListener rotationListener = new RotationDetector.OnRotationListener() {
            @Override
            public void onRotate(RotationDetector detector) {
                float angle = detector.getAngle();
                float degrees = getRotationDegrees(imageMatrix);
                if (degrees == 0.0F || degrees == 90.0F || degrees == 180.0F || degrees == -180.0F
                        || degrees == -90.0F) {
                    if (Math.abs(lastRotation - angle) < rotationLimit) {
                        showGuides = true;
                        return;
                    }
                }
                // show the guides when the rotation is close to a multiple of 90 degrees
                if (Math.abs(degrees - lastRotation + angle) < rotationLimit) {
                    showGuides = true;
                } else if (Math.abs(90.0F - (degrees - lastRotation + angle)) < rotationLimit) {
                    showGuides = true;
                } else if (Math.abs(180.0F - (degrees - lastRotation + angle)) < rotationLimit) {
                    showGuides = true;
                } else if (Math.abs(-180.0F - (degrees - lastRotation + angle)) < rotationLimit) {
                    showGuides = true;
                } else if (Math.abs(-90.0F - (degrees - lastRotation + angle)) < rotationLimit) {
                    showGuides = true;
                } else {
                    showGuides = false;
                }
                PointF centerOfImage = getCenterOfImage();
                // lastRotation - angle is the step since the previous event. Storing the angle
                // makes the next step relative to this one.
                imageMatrix.postRotate(lastRotation - angle, centerOfImage.x, centerOfImage.y);
                lastRotation = angle;
                invalidate();
            }
        };
        public Paint guidePaint = new Paint();
        /**
         * Sum of the 90-degree turns that setScaleMatrix made since the last layout reset. Mode 0
         * turns selectedSticker back by this amount.
         */
        public int rotationDegrees = 0;
        public float focusX = 0.0F;
        public float focusY = 0.0F;
        public Matrix savedMatrix = new Matrix();
        public Path verticalGuide = new Path();
        public Path horizontalGuide = new Path();
        /**
         * Width used for fitting; resetLayout sets it to screenWidth.
         */
        public float viewWidth;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        /**
         * Size of originalBitmap as last recorded. It is updated after crops and newly installed
         * pictures, and used for the image center and the guides.
         */
        public float imageWidth;
        public float imageHeight;
        public RotationDetector rotationDetector;

        /**
         * The constructor reads originalBitmap, screenWidth and screenHeight, so callers must set
         * these before creating a PipView. replacePipBitmap and onCreate both keep that order.
         */
        public PipView(Context context) {
            // With SRC_IN, the picture keeps its pixels only where the mask drawn beneath it in
            // the same layer is opaque.
            super(context);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            viewWidth = screenWidth;
            updateBounds();
            resetLayout();
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            gestureDetector = new GestureDetector(context, new GestureListener());
            Bitmap source = originalBitmap;
            if (source != null) {
                imageWidth = source.getWidth();
                imageHeight = originalBitmap.getHeight();
            }
            rotationDetector = new RotationDetector(rotationListener);
            imageBounds.set(0.0F, 0.0F, imageWidth, imageHeight);
            // Guide dashes are one fortieth of the screen width, e.g. 27 px at 1080 px with a 4.5
            // px stroke, and 5 px when the width is not yet known.
            float dashLength = screenWidth / 40.0F;
            if (dashLength <= 0.0F) {
                dashLength = 5.0F;
            }
            float stroke = dashLength / 6.0F;
            float strokeWidth = !(stroke <= 0.0F) ? stroke : 5.0F;
            guidePaint.setStrokeWidth(strokeWidth);
            guidePaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 0.0F));
            guidePaint.setStyle(Paint.Style.STROKE);
            buildGuides();
        }

        /**
         * Refreshes the picture's screen and source rectangles and moves the stickers along with
         * it. Errors from re-placing stickers are ignored.
         */
        public final void updateImageRect() {
            Bitmap source = originalBitmap;
            if (source != null && imageMatrix != null) {
                imageRect.set(0.0F, 0.0F, source.getWidth(), originalBitmap.getHeight());
                imageMatrix.mapRect(imageRect);
                sourceRect.set(0.0F, 0.0F, originalBitmap.getWidth(), originalBitmap.getHeight());
                try {
                    replacePipView(computeDisplayMatrix());
                } catch (Exception e) {
                }
            }
        }

        /**
         * With a frame, a separate layer is saved, the mask drawn, and the picture drawn into it
         * with SRC_IN. The layer is merged back before the overlay is drawn on top with
         * baseMatrix. Without a frame, the picture is drawn directly. Guides are transformed by
         * imageMatrix so they follow the picture.
         */
        public final void drawPip(Canvas canvas) {
            if (pipIndex != -1) {
                layerRect.set(0.0F, 0.0F, screenWidth, screenHeight);
                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                    int saveState = canvas.saveLayer(layerRect, null, Canvas.ALL_SAVE_FLAG);
                    canvas.drawBitmap(maskBitmap, maskMatrix, maskOverlayPaint);

                    if (originalBitmap != null && !originalBitmap.isRecycled()) {
                        if (workingBitmap != null && !workingBitmap.isRecycled()) {
                            if (sourceType == 0 || sourceType == 2) {
                                canvas.drawBitmap(workingBitmap, imageMatrix, maskPaint);
                            } else {
                                canvas.drawBitmap(originalBitmap, imageMatrix, maskPaint);
                            }
                        } else {
                            canvas.drawBitmap(originalBitmap, imageMatrix, maskPaint);
                        }
                    }
                    canvas.restoreToCount(saveState);
                }
                if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                    canvas.drawBitmap(overlayBitmap, baseMatrix, imagePaint);
                }
            } else {
                if (originalBitmap != null && !originalBitmap.isRecycled()) {
                    if (workingBitmap != null && !workingBitmap.isRecycled()) {
                        if (sourceType == 0 || sourceType == 2) {
                            canvas.drawBitmap(workingBitmap, imageMatrix, imagePaint);
                        } else {
                            canvas.drawBitmap(originalBitmap, imageMatrix, imagePaint);
                        }
                    } else {
                        canvas.drawBitmap(originalBitmap, imageMatrix, imagePaint);
                    }
                }
            }

            if (showGuides) {
                verticalGuide.transform(imageMatrix, guidePathA);
                horizontalGuide.transform(imageMatrix, guidePathB);
                canvas.drawPath(guidePathA, guidePaint);
                canvas.drawPath(guidePathB, guidePaint);
            }
        }

        public float getRotationDegrees(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            // 57.29577951308232 is 180/pi, which turns the atan2 result from radians into degrees,
            // rounded to whole degrees. The identity matrix gives 0.
            return Math.round(Math.atan2(values[1], values[0]) * 57.29577951308232);
        }

        /**
         * Maps the bitmap's center through imageMatrix into view coordinates. The array and point
         * fields are reused across calls.
         */
        public PointF getCenterOfImage() {
            if (imageCenter == null) {
                imageCenter = new PointF();
            }
            if (imageCenterPoints == null) {
                imageCenterPoints = new float[2];
            }
            imageCenterPoints[0] = imageWidth / 2.0F;
            imageCenterPoints[1] = imageHeight / 2.0F;
            imageMatrix.mapPoints(imageCenterPoints);
            imageCenter.set(imageCenterPoints[0], imageCenterPoints[1]);
            return imageCenter;
        }

        /**
         * Mask center in view coordinates, or the view's center when no mask is loaded.
         */
        public float[] getCenterOfMask() {
            Bitmap mask = maskBitmap;
            if (mask == null) {
                maskCenter[0] = getWidth() / 2.0F;
                maskCenter[1] = getHeight() / 2.0F;
                return maskCenter;
            }
            maskCenter[0] = mask.getWidth() / 2.0F;
            maskCenter[1] = maskBitmap.getHeight() / 2.0F;
            if (maskMatrix != null) {
                maskMatrix.mapPoints(maskCenter);
            }
            return maskCenter;
        }

        public float getOffsetX() {
            return offsetX;
        }

        public float getOffsetY() {
            return offsetY;
        }

        /**
         * True when the bitmap, scaled to viewWidth, is no taller than pipHeight; callers then fit
         * by width. Example: with viewWidth 1080, a 1000x800 bitmap scales by 1.08 to 864 px, and
         * with pipHeight 1400 the result is true.
         */
        public boolean isTallImage(Bitmap bitmap) {
            float scale = viewWidth / bitmap.getWidth();
            return pipHeight >= bitmap.getHeight() * scale;
        }

        /**
         * Puts back the matrix stored by saveCurrentMatrix and re-places the stickers.
         */
        public void resetPipMatrix() {
            imageMatrix.set(savedMatrix);
            updateImageRect();
            invalidate();
        }

        /**
         * Rotation and flips are baked into a new bitmap instead of the view matrix.
         * replacePipBitmap then swaps the outer pipView for a new PipView, so statements after it
         * in setScaleMatrix still run on this instance.
         */
        public void applyTransform(Matrix matrix) {
            Bitmap source = originalBitmap;
            Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), originalBitmap.getHeight(), matrix,
                    true);
            replacePipBitmap(bitmap);
        }

        /**
         * Renders the picture and stickers at export size and saves them. The picture's screen
         * placement is recomputed, then a canvas matrix moves that screen rectangle to the origin
         * and scales it so its longer side equals calcMaxCount's result. Example: on a screen 1080
         * wide with pipHeight 1400, a 1000x1500 picture is height-fit at 0.933, about 933x1400.
         * With 1280 the scale is 0.914 and the output about 853x1280.
         */
        public final Uri exportImageUri() {
            int finalMaxSize = ImageUtils.calcMaxCount(hostContext, maxExportSize);
            boolean usePng = true;
            float left;
            float top;
            float scale;
            Bitmap bitmap;
            Canvas canvas;
            if (pipIndex == -1) {
                float sourceWidth = originalBitmap.getWidth();
                float sourceHeight = originalBitmap.getHeight();
                float fitScale;
                if (isTallImage(originalBitmap)) {
                    fitScale = viewWidth / originalBitmap.getWidth();
                    left = (int) ((screenWidth - maxWidth) / 2.0F);
                } else {
                    fitScale = pipHeight / originalBitmap.getHeight();
                    left = screenWidth / 2.0F - originalBitmap.getWidth() * fitScale / 2.0F;
                }
                top = (screenHeight + adHeight) / 2.0F - originalBitmap.getHeight() * fitScale / 2.0F;
                int width = (int) (sourceWidth * fitScale);
                int height = (int) (sourceHeight * fitScale);
                scale = (float) finalMaxSize / Math.max(height, width);
                int scaledWidth = (int) (width * scale);
                int scaledHeight = (int) (height * scale);
                if (scaledWidth > 0) {
                    width = scaledWidth;
                }
                if (scaledHeight > 0) {
                    height = scaledHeight;
                }
                try {
                    // If either side is over 4096, both sides and the scale shrink by the same
                    // ratio.
                    if (width > 4096 || height > 4096) {
                        float ratio = Math.min(4096.0F / width, 4096.0F / height);
                        scale *= ratio;
                        width = (int) (width * ratio);
                        height = (int) (height * ratio);
                    }
                    // Bytes at four per pixel decide the format. 1280x853 needs 4,367,360 bytes
                    // and gets ARGB_8888, while 4096x2731 needs 44,744,704 bytes and gets RGB_565.
                    if ((long) width * height * 4L > 16777216L) {
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    } else {
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    }
                } catch (OutOfMemoryError e) {
                    // insufficient memory, retry at half the size
                    int halfWidth = Math.max(width / 2, 1);
                    int halfHeight = Math.max(height / 2, 1);
                    scale /= 2.0F;
                    bitmap = Bitmap.createBitmap(halfWidth, halfHeight, Bitmap.Config.RGB_565);
                }
                canvas = new Canvas(bitmap);
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.postTranslate(-left, -top);
                matrix.postScale(scale, scale);
                canvas.setMatrix(matrix);
            } else {
                // With a frame, the export starts at the frame's offset, and the overlay's size
                // sets the output size.
                left = offsetX;
                top = offsetY;
                float sourceWidth = overlayBitmap.getWidth();
                float sourceHeight = overlayBitmap.getHeight();
                float fitScale;
                if (isTallImage(overlayBitmap)) {
                    fitScale = Math.min(maxWidth / sourceWidth, maxHeight / sourceHeight);
                } else {
                    fitScale = scaleBase;
                }
                int width = (int) (sourceWidth * fitScale);
                int height = (int) (sourceHeight * fitScale);
                scale = (float) finalMaxSize / Math.max(height, width);
                int scaledWidth = (int) (width * scale);
                int scaledHeight = (int) (height * scale);
                if (scaledWidth > 0) {
                    width = scaledWidth;
                }
                if (scaledHeight > 0) {
                    height = scaledHeight;
                }
                try {
                    if (width > 4096 || height > 4096) {
                        float ratio = Math.min(4096.0F / width, 4096.0F / height);
                        scale *= ratio;
                        width = (int) (width * ratio);
                        height = (int) (height * ratio);
                    }
                    if ((long) width * height * 4L > 16777216L) {
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    } else {
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    }
                } catch (OutOfMemoryError e) {
                    // insufficient memory, retry at half the size
                    int halfWidth = Math.max(width / 2, 1);
                    int halfHeight = Math.max(height / 2, 1);
                    scale /= 2.0F;
                    bitmap = Bitmap.createBitmap(halfWidth, halfHeight, Bitmap.Config.RGB_565);
                }
                canvas = new Canvas(bitmap);
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.postTranslate(-left, -top);
                matrix.postScale(scale, scale);
                canvas.setMatrix(matrix);
            }
            // The picture is drawn with the export matrix. Each sticker then gets its own canvas
            // matrix followed by the same shift and scale, so it lands where it sat on screen.
            drawPip(canvas);
            canvas.save();

            for (int i = 0; i < stickerContainer.getChildCount(); ++i) {
                Matrix mt = new Matrix();
                View childView = stickerContainer.getChildAt(i);
                if (childView instanceof StickerView) {
                    StickerView stickerView = (StickerView) childView;
                    StickerData stickerData = stickerView.getStickerData();
                    mt.set(stickerData.getCanvasMatrix());
                    mt.postTranslate(-left, -top);
                    mt.postScale(scale, scale);
                    canvas.setMatrix(mt);
                    Bitmap stickerBmp = stickerView.getSavedStickerBitmap();
                    if (stickerBmp != null && !stickerBmp.isRecycled()) {
                        canvas.drawBitmap(stickerBmp, stickerData.xPos, stickerData.yPos, stickerView.stickerPaint);
                    }
                } else if (childView instanceof TextStickerView) {
                    TextData textData = ((TextStickerView) childView).getTextData();
                    // A text sticker in snap mode gets only the shift and scale, without its own
                    // matrix.
                    if (!textData.getSnapMode()) {
                        mt.set(textData.getCanvasMatrix());
                    }
                    mt.postTranslate(-left, -top);
                    mt.postScale(scale, scale);
                    canvas.setMatrix(mt);
                    StickerLayer.drawText(canvas, textData, screenWidth);
                }
            }

            canvas.restore();

            String baseName = String.valueOf(System.currentTimeMillis());
            String fileName;
            // Full alpha on both pip paints allows a JPEG; any transparency in either one saves a
            // PNG.
            if (pipView.imagePaint.getAlpha() >= 255 && pipView.maskOverlayPaint.getAlpha() >= 255) {
                fileName = baseName + ".jpg";
                usePng = false;
            } else {
                fileName = baseName + ".png";
            }

            Uri uriResult = BitmapLoader.saveBitmap(FrameEditorActivity.this, bitmap, fileName,
                    "/" + FrameEditorActivity.this.getString(R.string.directory), usePng);
            // The render is recycled after saving, and only the uri is returned.
            bitmap.recycle();
            return uriResult;
        }

        /**
         * Uses the same placement and size rules as exportImageUri, but draws only StickerViews
         * and returns the bitmap to the caller, which owns it. collectStickerViews moves text
         * stickers out before this runs.
         */
        public Bitmap renderBitmap() {
            int finalMaxSize = ImageUtils.calcMaxCount(hostContext, maxExportSize);
            float left;
            float top;
            float scale;
            Bitmap bitmap;
            Canvas canvas;
            if (pipIndex == -1) {
                float sourceWidth = originalBitmap.getWidth();
                float sourceHeight = originalBitmap.getHeight();
                float fitScale;
                if (isTallImage(originalBitmap)) {
                    fitScale = viewWidth / originalBitmap.getWidth();
                    left = (int) ((screenWidth - maxWidth) / 2.0F);
                } else {
                    fitScale = pipHeight / originalBitmap.getHeight();
                    left = screenWidth / 2.0F - originalBitmap.getWidth() * fitScale / 2.0F;
                }
                top = (screenHeight + adHeight) / 2.0F - originalBitmap.getHeight() * fitScale / 2.0F;
                int width = (int) (sourceWidth * fitScale);
                int height = (int) (sourceHeight * fitScale);
                scale = (float) finalMaxSize / Math.max(height, width);
                int scaledWidth = (int) (width * scale);
                int scaledHeight = (int) (height * scale);
                if (scaledWidth > 0) {
                    width = scaledWidth;
                }
                if (scaledHeight > 0) {
                    height = scaledHeight;
                }
                try {
                    if (width > 4096 || height > 4096) {
                        float ratio = Math.min(4096.0F / width, 4096.0F / height);
                        scale *= ratio;
                        width = (int) (width * ratio);
                        height = (int) (height * ratio);
                    }
                    if ((long) width * height * 4L > 16777216L) {
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    } else {
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    }
                } catch (OutOfMemoryError e) {
                    int halfWidth = Math.max(width / 2, 1);
                    int halfHeight = Math.max(height / 2, 1);
                    scale /= 2.0F;
                    bitmap = Bitmap.createBitmap(halfWidth, halfHeight, Bitmap.Config.RGB_565);
                }
                canvas = new Canvas(bitmap);
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.postTranslate(-left, -top);
                matrix.postScale(scale, scale);
                canvas.setMatrix(matrix);
            } else {
                left = offsetX;
                top = offsetY;
                float sourceWidth = overlayBitmap.getWidth();
                float sourceHeight = overlayBitmap.getHeight();
                float fitScale;
                if (isTallImage(overlayBitmap)) {
                    fitScale = Math.min(maxWidth / sourceWidth, maxHeight / sourceHeight);
                } else {
                    fitScale = scaleBase;
                }
                int width = (int) (sourceWidth * fitScale);
                int height = (int) (sourceHeight * fitScale);
                scale = (float) finalMaxSize / Math.max(height, width);
                int scaledWidth = (int) (width * scale);
                int scaledHeight = (int) (height * scale);
                if (scaledWidth > 0) {
                    width = scaledWidth;
                }
                if (scaledHeight > 0) {
                    height = scaledHeight;
                }
                try {
                    if (width > 4096 || height > 4096) {
                        float ratio = Math.min(4096.0F / width, 4096.0F / height);
                        scale *= ratio;
                        width = (int) (width * ratio);
                        height = (int) (height * ratio);
                    }
                    if ((long) width * height * 4L > 16777216L) {
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    } else {
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    }
                } catch (OutOfMemoryError e) {
                    int halfWidth = Math.max(width / 2, 1);
                    int halfHeight = Math.max(height / 2, 1);
                    scale /= 2.0F;
                    bitmap = Bitmap.createBitmap(halfWidth, halfHeight, Bitmap.Config.RGB_565);
                }
                canvas = new Canvas(bitmap);
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.postTranslate(-left, -top);
                matrix.postScale(scale, scale);
                canvas.setMatrix(matrix);
            }
            drawPip(canvas);
            canvas.save();
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                Matrix mt = new Matrix();
                View childView = stickerContainer.getChildAt(i);
                if (childView instanceof StickerView) {
                    StickerView stickerView = (StickerView) childView;
                    StickerData stickerData = stickerView.getStickerData();
                    mt.set(stickerData.getCanvasMatrix());
                    mt.postTranslate(-left, -top);
                    mt.postScale(scale, scale);
                    canvas.setMatrix(mt);
                    Bitmap stickerBmp = stickerView.getSavedStickerBitmap();
                    if (stickerBmp != null && !stickerBmp.isRecycled()) {
                        canvas.drawBitmap(stickerBmp, stickerData.xPos, stickerData.yPos, stickerView.stickerPaint);
                    }
                }
            }
            canvas.restore();
            return bitmap;
        }

        /**
         * Crops the original to the given rectangle in bitmap pixels. right and bottom are clamped
         * to the image size, and a zero or negative width or height leaves everything unchanged.
         * The new bitmap becomes both the original and the working picture, filters are reapplied,
         * and setScaleMatrix(0) rebuilds the layout.
         */
        public void cropImage(int left, int top, int right, int bottom) {
            Bitmap source = originalBitmap;
            float width = imageWidth;
            if (right > width) {
                right = (int) width;
            }
            float bottomValue = bottom;
            float height = imageHeight;
            if (bottomValue > height) {
                bottom = (int) height;
            }
            int cropWidth = right - left;
            if (cropWidth > 0) {
                int cropHeight = bottom - top;
                if (cropHeight > 0) {
                    originalBitmap = Bitmap.createBitmap(source, left, top, cropWidth, cropHeight);
                    workingBitmap = originalBitmap;
                    adjustFragment.setSourceBitmap(originalBitmap);
                    if (frameParameter.selectedTextureIndex != 0 || frameParameter.selectedOverlayIndex != 0) {
                        adjustFragment.applyParameter(frameParameter);
                    }
                    adjustFragment.applyEffect(pendingTextureIndex, frameParameter);
                    pipView.imagePaint.setAlpha(pipAlpha);
                    // The old bitmap is recycled only when createBitmap returned a different
                    // object.
                    if (source != originalBitmap) {
                        source.recycle();
                    }
                    imageHeight = originalBitmap.getHeight();
                    imageWidth = originalBitmap.getWidth();
                    imageBounds.set(0.0F, 0.0F, imageWidth, imageHeight);
                    updateBounds();
                    buildGuides();
                    setScaleMatrix(0);
                }
            }
        }

        /**
         * Does nothing while originalBitmap is null. Otherwise it fits the picture, or the frame
         * when one is loaded, and builds imageMatrix, baseMatrix and maskMatrix. Without a frame,
         * the picture is width-fit or height-fit and centered. With a frame, fillScale makes the
         * picture cover the mask, dx and dy center it, and scaleBase with the offsets places all
         * three matrices together.
         */
        public void resetLayout() {
            if (originalBitmap != null) {
                updateBounds();
                rotationDegrees = 0;
                viewWidth = screenWidth;
                float frameWidth;
                int frameHeightValue;
                if (maskBitmap == null) {
                    frameWidth = originalBitmap.getWidth();
                    frameHeightValue = originalBitmap.getHeight();
                } else {
                    frameWidth = maskBitmap.getWidth();
                    frameHeightValue = maskBitmap.getHeight();
                }
                float frameHeight = frameHeightValue;
                float bitmapWidth = originalBitmap.getWidth();
                float bitmapHeight = originalBitmap.getHeight();
                // fillScale covers the frame. A 1200x1200 picture in a 600x800 mask gives max(0.5,
                // 0.667) = 0.667, an 800x800 image, so dx = -100 and dy = 0.
                float fillScale = Math.max(frameWidth / bitmapWidth, frameHeight / bitmapHeight);
                // Before the footer is measured, its height is taken as header_height.
                float footer = footerHeight == 0
                        ? getResources().getDimension(R.dimen.header_height)
                        : footerHeight;
                pipHeight = screenHeight - getResources().getDimension(R.dimen.frame_editor_padding_bitmap)
                        - adHeight - getResources().getDimension(R.dimen.header_height) - footer;
                boolean fitsWidth;
                int width;
                int height;
                if (overlayBitmap == null) {
                    fitsWidth = isTallImage(originalBitmap);
                    width = originalBitmap.getWidth();
                    height = originalBitmap.getHeight();
                } else {
                    fitsWidth = isTallImage(overlayBitmap);
                    width = overlayBitmap.getWidth();
                    height = overlayBitmap.getHeight();
                }
                if (fitsWidth) {
                    scaleBase = viewWidth / width;
                    offsetX = (int) ((screenWidth - maxWidth) / 2.0F);
                } else {
                    scaleBase = pipHeight / height;
                    offsetX = screenWidth / 2.0F - width * scaleBase / 2.0F;
                }
                // Centers vertically within screenHeight plus adHeight, so the center sits
                // adHeight/2 below the middle of the screen.
                offsetY = (screenHeight + adHeight) / 2.0F - height * scaleBase / 2.0F;
                if (pipIndex == -1) {
                    if (imageMatrix == null) {
                        imageMatrix = new Matrix();
                    }
                    imageMatrix.reset();
                    if (isTallImage(originalBitmap)) {
                        imageScale = viewWidth / originalBitmap.getWidth();
                        imageLeft = (int) ((screenWidth - maxWidth) / 2.0F);
                    } else {
                        imageScale = pipHeight / originalBitmap.getHeight();
                        imageLeft = screenWidth / 2.0F - originalBitmap.getWidth() * imageScale / 2.0F;
                    }
                    imageTop = (screenHeight + adHeight) / 2.0F - originalBitmap.getHeight() * imageScale / 2.0F;
                    imageMatrix.postScale(imageScale, imageScale);
                    imageMatrix.postTranslate(imageLeft, imageTop);
                } else {
                    if (imageMatrix == null) {
                        imageMatrix = new Matrix();
                    }
                    imageScale = scaleBase;
                    imageMatrix.reset();
                    imageMatrix.postScale(fillScale, fillScale);
                }
                float dx = -(bitmapWidth * fillScale - frameWidth) / 2.0F;
                float dy = -(fillScale * bitmapHeight - frameHeight) / 2.0F;
                baseMatrix = new Matrix();
                baseMatrix.reset();
                baseMatrix.postScale(scaleBase, scaleBase);
                baseMatrix.postTranslate(offsetX, offsetY);
                maskMatrix = new Matrix();
                maskMatrix.reset();
                maskMatrix.postScale(scaleBase, scaleBase);
                if (pipIndex != -1) {
                    imageMatrix.postScale(scaleBase, scaleBase);
                }
                maskMatrix.postTranslate(offsetX, offsetY);
                if (pipIndex != -1) {
                    imageMatrix.postTranslate(offsetX + dx, offsetY + dy);
                    maskRect.set(0.0F, 0.0F, maskBitmap.getWidth(), maskBitmap.getHeight());
                    maskMatrix.mapRect(maskRect);
                }
                // Stickers are re-placed against the new matrix.
                replacePipView(computeDisplayMatrix());
            }
        }

        /**
         * Center-crop fit of a width x height source into the maxWidth x maxHeight area at the
         * current offsets. Example: a 600x800 mask in a 1080x1500 area scales by max(1.8, 1.875) =
         * 1.875 to 1125x1500, so dx is offsetX - 22.5.
         */
        public void centerCropMatrix(Matrix matrix, float width, float height) {
            matrix.reset();
            float scale = Math.max(maxWidth / width, maxHeight / height);
            float dx = offsetX + (maxWidth - width * scale) / 2.0F;
            float dy = offsetY + (maxHeight - height * scale) / 2.0F;
            matrix.postScale(scale, scale);
            matrix.postTranslate(dx, dy);
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawPip(canvas);
        }

        /**
         * Every event goes to the scale and gesture detectors first. During pip sticker editing,
         * the focus of a two-finger touch is stored for pinch zoom and the event is consumed
         * without dragging. Without a frame it returns false, which for a down event means the
         * rest of that gesture is not delivered to this view. With a frame, a one-finger drag
         * moves the picture if it started inside the mask.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            int otherIndex = 0;
            if (stickerChanged && usePipEditing) {
                if (event.getPointerCount() == 2) {
                    focusX = (event.getX(0) + event.getX(1)) / 2.0F;
                    focusY = (event.getY(0) + event.getY(1)) / 2.0F;
                }
                return true;
            }
            rotationDetector.onTouchEvent(event);
            int action = event.getAction();
            if (pipIndex == -1) {
                return false;
            }
            int actionMasked = action & MotionEvent.ACTION_MASK;
            if (actionMasked == MotionEvent.ACTION_DOWN) {
                float x = event.getX();
                float y = event.getY();
                lastTouchX = x;
                lastTouchY = y;
                activePointerId = event.getPointerId(0);
                // A drag that starts outside the mask rectangle is ignored on move.
                touchOutsideMask = !(x >= maskRect.left && x <= maskRect.right
                        && y >= maskRect.top && y <= maskRect.bottom);
            } else if (actionMasked == MotionEvent.ACTION_UP) {
                activePointerId = -1;
                showGuides = false;
            } else if (actionMasked == MotionEvent.ACTION_MOVE) {
                if (touchOutsideMask) {
                    return false;
                }
                int pointerIndex = event.findPointerIndex(activePointerId);
                float x = event.getX(pointerIndex);
                float y = event.getY(pointerIndex);
                imageMatrix.postTranslate(x - lastTouchX, y - lastTouchY);
                updateImageRect();
                lastTouchX = x;
                lastTouchY = y;
                invalidate();
            } else if (actionMasked == MotionEvent.ACTION_CANCEL) {
                activePointerId = -1;
                showGuides = false;
            } else if (actionMasked == MotionEvent.ACTION_POINTER_UP) {
                lastRotation = 0.0F;
                showGuides = false;
                // When the tracked finger lifts, tracking moves to another finger: index 1 if
                // finger 0 lifted, otherwise 0. The last position is reset to that finger, so the
                // picture does not jump.
                int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if (event.getPointerId(pointerIndex) == activePointerId) {
                    if (pointerIndex == 0) {
                        otherIndex = 1;
                    }
                    lastTouchX = event.getX(otherIndex);
                    lastTouchY = event.getY(otherIndex);
                    activePointerId = event.getPointerId(otherIndex);
                }
            }
            replacePipView(computeDisplayMatrix());
            postInvalidate();
            return true;
        }

        /**
         * Guide lines cross the bitmap center and reach one fifth past each edge. For a 1000x500
         * image, the vertical line runs from (500, -100) to (500, 600).
         */
        public final void buildGuides() {
            verticalGuide.reset();
            horizontalGuide.reset();
            verticalGuide.moveTo(imageWidth / 2.0F, -imageHeight / 5.0F);
            verticalGuide.lineTo(imageWidth / 2.0F, imageHeight * 6.0F / 5.0F);
            horizontalGuide.moveTo(-imageWidth / 5.0F, imageHeight / 2.0F);
            horizontalGuide.lineTo(imageWidth * 6.0F / 5.0F, imageHeight / 2.0F);
        }

        public void saveCurrentMatrix() {
            savedMatrix.set(imageMatrix);
        }

        /**
         * The movable area is the full screen width by the screen height minus
         * footerReservedHeight. Guides are rebuilt from the current image size.
         */
        public void updateBounds() {
            maxWidth = screenWidth;
            maxHeight = screenHeight - footerReservedHeight;
            buildGuides();
        }

        /**
         * A new Parameter built from the argument replaces frameParameter.
         */
        public void applyFrameParameter(Parameter parameter) {
            frameParameter = new Parameter(parameter);
        }

        /**
         * Installs a fragment's result as the new picture. A bitmap wider or taller than 4096 is
         * scaled down, e.g. 6000x3000 by 0.683 to 4096x2048, and the input is recycled when a new
         * bitmap was made. workingBitmap is cleared so drawing uses the result, then the layout is
         * rebuilt. On OutOfMemoryError a quarter-size copy capped at 512 per side is tried, and a
         * second failure is ignored.
         */
        public void setBlurEraserBitmap(Bitmap bitmap) {
            if (bitmap != null) {
                try {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    if (width > 4096 || height > 4096) {
                        float widthValue = width;
                        float heightValue = height;
                        float ratio = Math.min(4096.0F / widthValue, 4096.0F / heightValue);
                        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (widthValue * ratio),
                                (int) (heightValue * ratio), true);
                        if (scaled != bitmap) {
                            bitmap.recycle();
                            bitmap = scaled;
                        }
                    }
                    workingBitmap = null;
                    originalBitmap = bitmap;
                    if (adjustFragment != null) {
                        adjustFragment.setSourceBitmap(originalBitmap);
                    }
                    imageHeight = originalBitmap.getHeight();
                    imageWidth = originalBitmap.getWidth();
                    setScaleMatrix(0);
                } catch (OutOfMemoryError e) {
                    try {
                        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.min(bitmap.getWidth() / 4, 512),
                                Math.min(bitmap.getHeight() / 4, 512), true);
                        workingBitmap = null;
                        originalBitmap = scaled;
                        if (adjustFragment != null) {
                            adjustFragment.setSourceBitmap(originalBitmap);
                        }
                        imageHeight = originalBitmap.getHeight();
                        imageWidth = originalBitmap.getWidth();
                        setScaleMatrix(0);
                    } catch (Exception | OutOfMemoryError fallbackError) {
                    }
                }
            }
        }

        /**
         * Sets the picture without copying or downscaling, refreshes the filter overlay and
         * rebuilds the layout.
         */
        public void setBrushesBitmap(Bitmap bitmap) {
            originalBitmap = bitmap;
            adjustFragment.setSourceBitmap(originalBitmap);
            adjustFragment.refreshOverlay();
            imageHeight = originalBitmap.getHeight();
            imageWidth = originalBitmap.getWidth();
            setScaleMatrix(0);
        }

        /**
         * Mode 0 rebuilds the layout and turns selectedSticker back by the accumulated rotation.
         * Mode 1 center-crops the picture to the mask. Modes 2 and 3 rotate the bitmap by +90 and
         * -90 degrees, and 4 and 5 mirror it left-right and top-bottom. Modes 2 to 5 bake the
         * change into a new bitmap and then turn selectedSticker the other way or flip it.
         * Stickers are re-placed and the view redrawn at the end.
         */
        public void setScaleMatrix(int mode) {
            Matrix matrix = new Matrix();
            if (mode == 0) {
                if (selectedSticker != null) {
                    selectedSticker.rotateBy(-rotationDegrees);
                }
                resetLayout();
            } else if (mode == 1) {
                centerCropMatrix(imageMatrix, maskBitmap.getWidth(), maskBitmap.getHeight());
            } else if (mode == 3) {
                rotationDegrees -= 90;
                matrix.postRotate(-90.0F, originalBitmap.getWidth() / 2.0F, originalBitmap.getHeight() / 2.0F);
                applyTransform(matrix);
                if (selectedSticker != null) {
                    selectedSticker.rotateBy(90.0F);
                }
            } else if (mode == 2) {
                rotationDegrees += 90;
                matrix.postRotate(90.0F, originalBitmap.getWidth() / 2.0F, originalBitmap.getHeight() / 2.0F);
                applyTransform(matrix);
                if (selectedSticker != null) {
                    selectedSticker.rotateBy(-90.0F);
                }
            } else if (mode == 4) {
                matrix.postScale(-1.0F, 1.0F, originalBitmap.getWidth() / 2.0F, originalBitmap.getHeight() / 2.0F);
                applyTransform(matrix);
                if (selectedSticker != null) {
                    selectedSticker.flip();
                }
            } else if (mode == 5) {
                matrix.postScale(1.0F, -1.0F, originalBitmap.getWidth() / 2.0F, originalBitmap.getHeight() / 2.0F);
                applyTransform(matrix);
                if (selectedSticker != null) {
                    selectedSticker.flip();
                }
            }
            replacePipView(computeDisplayMatrix());
            postInvalidate();
        }

        /**
         * While stickers are edited in pip mode, pinches scale the picture about the stored
         * two-finger focus. With a mask, each step's factor is clamped to 0.1..5 and applied about
         * the mask center. Without a mask nothing is scaled.
         */
        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                if (stickerChanged && usePipEditing) {
                    imageMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
                    updateImageRect();
                    invalidate();
                    return true;
                }
                if (maskBitmap != null && imageMatrix != null) {
                    if (detector.isInProgress()) {
                        float[] centerOfMask = getCenterOfMask();
                        float clamped = Math.max(0.1F, Math.min(scaleFactor, 5.0F));
                        imageMatrix.postScale(clamped, clamped, centerOfMask[0], centerOfMask[1]);
                    } else {
                        float[] centerOfMask = getCenterOfMask();
                        float clamped = Math.max(0.1F, Math.min(scaleFactor, 5.0F));
                        imageMatrix.postScale(clamped, clamped, centerOfMask[0], centerOfMask[1]);
                    }
                    updateImageRect();
                    invalidate();
                    return true;
                }
                invalidate();
                return true;
            }
        }

        public class GestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                return super.onDoubleTap(event);
            }

            /**
             * distanceX and distanceY are the previous position minus the current one, so they are
             * negated to move the picture with the finger.
             */
            @Override
            public boolean onScroll(MotionEvent first, MotionEvent current, float distanceX, float distanceY) {
                imageMatrix.postTranslate(-distanceX, -distanceY);
                updateImageRect();
                invalidate();
                return true;
            }
        }
    }

    /**
     * Hooks each DecorateView added to the sticker container. When a touch on it ends, the current
     * display matrix is saved in its data, and replacePipView later uses it to place the view
     * after the picture moves.
     */
    public class MyHierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof DecorateView) {
                ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.DecorateTouchUpListener() {
                    @Override
                    public void onTouchUp(BaseData data) {
                        data.setImageSaveMatrix(computeDisplayMatrix());
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    /**
     * Exports the picture, then acts on the mode passed to execute. ACTION_SAVE shows a message
     * and finishes. ACTION_INSTAGRAM sends the image to that app's package and falls back to the
     * share screen if that fails. ACTION_SHARE opens the share screen. The loading dialog is shown
     * before and dismissed after.
     */
    public class ShareTask extends MyAsyncTask<Object, Object, Object> {
        public int mode = 0;
        public Uri uri = null;

        @Override
        public Object doInBackground(Object... objects) {
            if (objects != null) {
                // The first argument must be an Integer mode.
                mode = (Integer) objects[0];
            }
            uri = pipView.exportImageUri();
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            layoutHelper.dismiss();
            if (mode == ACTION_SAVE) {
                super.onPostExecute(result);
                Toast toast = Toast.makeText(hostContext,
                        String.format(getString(R.string.save_image_message), getString(R.string.directory)),
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                finish();
                return;
            }
            if (mode == ACTION_INSTAGRAM) {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    // The read grant lets the receiving app open the saved uri.
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.hashtag_twitter) + " ");
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast toast = Toast.makeText(hostContext, getString(R.string.no_instagram_app_install),
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                    openSaveAndShare(uri);
                }
                return;
            }
            if (mode == ACTION_SHARE) {
                openSaveAndShare(uri);
            }
        }

        @Override
        public void onPreExecute() {
            layoutHelper.show();
        }

        // A failed export keeps the editor open, with its edits.
        @Override
        public void onCancelled(Object result) {
            layoutHelper.dismiss();
        }
    }

    /**
     * Renders the picture with its StickerViews into one bitmap off the UI thread, then makes that
     * bitmap the new picture. onPostExecute clears the sticker container, since those stickers are
     * now part of the picture, and puts back the text stickers set aside by collectStickerViews.
     */
    public class ProcessImageTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... voids) {
            Bitmap result = null;
            try {
                Runtime runtime = Runtime.getRuntime();
                long maxMemory = runtime.maxMemory();
                long usedMemory = runtime.totalMemory() - runtime.freeMemory();
                // Example: with a maximum of 512 MB and 450 MB in use, 62 MB is free. That is
                // under the 20% mark of 102 MB, so a collection is requested and the task waits
                // 100 ms before rendering.
                if (maxMemory - usedMemory < maxMemory * 0.2) {
                    System.gc();
                    Thread.sleep(100L);
                }

                result = pipView.renderBitmap();
            } catch (OutOfMemoryError e) {
                // After an OutOfMemoryError, a half-size copy of the original is tried, e.g.
                // 4000x3000 becomes 2000x1500. If that also fails, the result stays null.
                try {
                    System.gc();
                    Thread.sleep(200L);

                    // fall back to a half-size copy of the original
                    Bitmap original = originalBitmap;
                    if (original != null) {
                        int width = original.getWidth();
                        int height = original.getHeight();
                        result = Bitmap.createScaledBitmap(original, Math.max(width / 2, 1),
                                Math.max(height / 2, 1), true);
                    }
                } catch (Exception | OutOfMemoryError fallbackError) {
                }
                return result;
            } catch (Exception ex) {
            }
            return result;
        }

        @Override
        public void onPostExecute(Bitmap resultBitmap) {
            super.onPostExecute(resultBitmap);

            layoutHelper.dismiss();
            stickerContainer.removeAllViews();

            if (!pendingStickerViews.isEmpty()) {
                restorePendingStickers();
            }

            selectedSticker = null;
            // A null result brings a toast and a fallback no larger than 512 on either side that
            // keeps the aspect ratio. 2000x1000 scales by min(0.256, 0.512) = 0.256 to 512x256.
            if (resultBitmap == null) {
                Toast.makeText(FrameEditorActivity.this,
                        "Unable to process image. Try with a smaller image or free up device memory.",
                        Toast.LENGTH_LONG).show();
                Bitmap original = originalBitmap;
                if (original != null) {
                    try {
                        int targetWidth = Math.min(original.getWidth(), 512);
                        int targetHeight = Math.min(originalBitmap.getHeight(), 512);
                        float scale = Math.min((float) targetWidth / originalBitmap.getWidth(),
                                (float) targetHeight / originalBitmap.getHeight());

                        int scaledWidth = (int) (originalBitmap.getWidth() * scale);
                        int scaledHeight = (int) (originalBitmap.getHeight() * scale);
                        Bitmap fallbackBitmap = Bitmap.createScaledBitmap(originalBitmap, scaledWidth, scaledHeight,
                                true);
                        pipView.setBlurEraserBitmap(fallbackBitmap);
                    } catch (Exception | OutOfMemoryError fallbackError) {
                    }
                }
                return;
            }
            pipView.setBlurEraserBitmap(resultBitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            layoutHelper.show();
        }
    }
}
