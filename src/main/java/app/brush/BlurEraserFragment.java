/*
 * Runs a photo-editing screen where a BlurView canvas lets the user brush blur, color splash or
 * erasure over a bitmap, with option panels shown under a tab bar. Callers set the source bitmap,
 * the original bitmap, the sticker view, the offsets and the result listener before the view is
 * created, because onCreateView scales the bitmaps and builds the BlurView straight away. Brush
 * size and hardness are kept in the "setting" SharedPreferences. Panel callbacks push these values
 * into the BlurView, store them and redraw a preview shape on the canvas layout. Save hands a
 * finished bitmap to the listener, and back closes without one.
 */
package app.brush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;

import app.photo.ImageUtils;
import app.photo.MatrixUtils;
import app.crop.BlurView;
import app.crop.UndoStateListener;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.frame.FrameEditorActivity;
import sweet.snap.art.ui.sticker.view.StickerView;

/**
 * @Category This fragment is used for set blur and effect to image
 */
public class BlurEraserFragment extends Fragment {
    /* contains the header text */
    public TextView header;

    /* original image  and the other consider  the  source image */
    public Bitmap originalBitmap, sourceBitmap;

    /* canvas layout show the effected image and images */
    public RelativeLayout canvasLayout;
    /* store eraser options Instance  */
    public CutEraserFragment options;

    /* Display the circle blur */
    public ImageView blurImageView;
    /* store blur size instance  */
    public BlurFragment sizeSelector;
    /* blur value callback */
    public BlurFragment.BlurListener blurListener;
    /* callback */
    public CutEraserFragment.EraserCallback eraseListener;
    /* store current option instance */
    public CutEraserFragment currentOptions;
    /* save button */
    public ImageButton saveButton,
    /* back button */
            backButton;
    /* tab layout */
    public TabLayout tabLayout;
    /* context instance this fragment */
    public Context context;
    /* container that shows the option fragments */
    public FrameLayout layoutContent;
    /* view blur show blur */
    public BlurView blurView;
    /**
     * Read from the arguments in onCreate; "blur", "colorSplash" and "eraser_sticker" each pick a
     * BlurView setup, and any other value, including the "null" default, falls through to the last
     * branch of createEditorView.
     */
    public String mode;

    /**
     * Built only in "eraser_sticker" mode; it maps the sticker bitmap into source-bitmap space,
     * and save inverts it to map the mask back onto the sticker.
     */
    public Matrix matrix;
    public StickerView stickerView;

    /**
     * Subtracted from the sticker's canvas matrix before scaling, moving the sticker into the
     * source bitmap's coordinates.
     */
    public float offsetX, offsetY;

    /**
     * Both flags are set when a non-first tab is selected; the next size or hardness callback is
     * then skipped once and clears its flag, so exactly one call is ignored per flag.
     */
    public boolean ignoreStrokeCallback = false;
    public boolean ignoreBlurCallback = false;

    public boolean hasPendingChange = false;

    /**
     * Builds the hardness preview from the stored size: a filled circle whose edge is then stroked
     * with the brush paint. For hardness 50: customHardness 25, radius (100 - 75) * 0.001 = 0.025;
     * with the default size 50 the bitmap is 100x100 and the circle radius is 50 - 50 * 0.025 =
     * 48.75.
     */
    public Bitmap createEraserMask(int hardness) {
        int customHardness = (hardness / 2);
        // Inputs 0 and 1 give customHardness 0, which is raised to 4, so the value stored below
        // becomes 8.
        if (customHardness < 1) customHardness = 4;
        float radius = (100 - (50 + customHardness)) * 0.001f;
        int strokeWidth = readSetting(0);
        int widthAndHeight = strokeWidth * 2;
        float softness = radius;

        float w = widthAndHeight;
        float h = widthAndHeight;
        float cx = w / 2;
        float cy = h / 2;
        float wr = (w / 2) - ((w / 2) * softness);

        Bitmap b = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        Paint p = new Paint();
        p.setStrokeWidth(1f);
        p.setStyle(Paint.Style.FILL);

        c.drawCircle(cx, cy, wr, p);

        Bitmap output = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
                b.getConfig());
        Canvas cb = new Canvas(output);
        final Path canvasExtractPath = new Path();
        cb.drawBitmap(b, 0, 0, null);

        canvasExtractPath.addCircle(cx, cy, wr, Path.Direction.CW);

        // The brush paint has alpha 0 and DST_IN, so along its blurred stroke it removes the
        // circle's pixels, which softens the edge more as hardness falls.
        cb.drawPath(canvasExtractPath, createBrushPaint(50 + customHardness));
        // Stores the halved-and-doubled value, so an odd hardness such as 51 is saved as 50.
        writeSetting(1, customHardness * 2);

        return output;
    }

    /**
     * Draws the size preview as a filled circle with a 5 px margin on each side; width 40 gives a
     * 50x50 bitmap with radius 20 centred at 25. Widths under 5 are raised to 5, and the clamped
     * value is stored as the size setting.
     */
    public Bitmap createCirclePreview(int width) {
        if (width < 5) width = 5;

        int bitmapSize = width + 10;

        // create a bitmap object
        Bitmap image = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);

        // create a canvas to draw onto the image
        Canvas canvas = new Canvas(image);

        // the radius of the filled circle
        float circleRadius = width / 2.0f;

        Paint strokePaint = new Paint();
        strokePaint.setStrokeWidth(5);
        strokePaint.setStyle(Paint.Style.FILL);

        canvas.drawCircle(image.getWidth() / 2.0f, image.getHeight() / 2.0f, circleRadius, strokePaint);

        writeSetting(0, width);
        return image;
    }

    /**
     * Makes a transparent round stroke of the stored size that, with DST_IN, clears what it
     * covers. For hardness 1 to 99 the blur radius is size * (100 - hardness) * 1.8 / 200; size 50
     * and hardness 75 give 11.25. Hardness 0, 100 or outside that range gives a hard edge with no
     * mask filter.
     */
    public final Paint createBrushPaint(int hardness) {
        int strokeWidth = readSetting(0);

        Paint brushPaint = new Paint();
        brushPaint.setAlpha(0);
        brushPaint.setAntiAlias(true);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeWidth((float) strokeWidth);
        brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        if (hardness < 100 && hardness > 0) {
            if (hardness <= 0) {
                brushPaint.setMaskFilter(new BlurMaskFilter((float) strokeWidth * 1.8f / 2, BlurMaskFilter.Blur.NORMAL));
            } else {
                int mask = (100 - hardness);
                brushPaint.setMaskFilter(new BlurMaskFilter((strokeWidth * mask) * 1.8f / 200, BlurMaskFilter.Blur.NORMAL));
            }
        } else {
            brushPaint.setMaskFilter(null);
        }
        return brushPaint;
    }


    /**
     * The framework needs a public no-argument constructor to recreate the fragment; the mode
     * arrives through the arguments instead.
     */
    public BlurEraserFragment() {
    }

    /**
     * This mothod return instance of this fragment
     */
    public static BlurEraserFragment newInstance(String mode) {
        BlurEraserFragment fragment = new BlurEraserFragment();
        Bundle args = new Bundle();
        args.putString("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_blur_eraser, container, false);
        // Takes the context from the container, so the fragment must be inflated into a parent;
        // writeSetting and readSetting depend on this field.
        context = container.getContext();

        // Order matters: initViews creates the options panel that createEditorView needs,
        // setupListeners needs the buttons, and scaleBitmaps runs last to build the BlurView.
        initViews();
        setupListeners();
        scaleBitmaps();

        return rootView;
    }

    /**
     * This method initialize all views
     */
    private void initViews() {
        header = (TextView) rootView.findViewById(R.id.textView_header);
        layoutContent = (FrameLayout) rootView.findViewById(R.id.content);
        backButton = (ImageButton) rootView.findViewById(R.id.btnBack);
        saveButton = (ImageButton) rootView.findViewById(R.id.btnSave);
        canvasLayout = (RelativeLayout) rootView.findViewById(R.id.linear);
        blurImageView = (ImageView) rootView.findViewById(R.id.copedImage);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout_cut);
        toggleButton = (LinearLayout) rootView.findViewById(R.id.btn_toggle);

        ImageUtils.applyTabFont(tabLayout, context);

        initCallbacks();
        setupTabs(tabLayout);

        // Runs once after the first layout, when view heights are known, and unregisters itself
        // first. If the bitmap is taller than the screen left over, it is scaled to fit and
        // centred across; for a 1080x2000 screen with 800 px of layout, height is 1200, and a
        // 1080x1500 bitmap gets ratio 0.8 and offset (1080 - 864) / 2 = 108. Otherwise, the
        // vertical offset comes from computeAvailableHeight.
        layoutContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        layoutContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // blurView stays null when scaleBitmaps stopped early for a missing source
                        // bitmap.
                        if (blurView == null) return;
                        float heightLayout = layoutContent.getHeight() + tabLayout.getHeight() + header.getHeight();

                        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight() - (int) heightLayout;
                        int bitmapHeight = sourceBitmap.getHeight();
                        if (bitmapHeight > height) {
                            float ratioH = (float) height / bitmapHeight;

                            blurView.setScale(ratioH);
                            blurView.setTranslate((width - (sourceBitmap.getWidth() * ratioH)) / 2);
                        } else {
                            float h = computeAvailableHeight();
                            blurView.setCanvasMatrix(h);
                        }
                    }
                });
        // Outside "blur" mode the second tab is removed, leaving only the eraser options panel.
        if (!mode.equals("blur")) {
            tabLayout.removeTabAt(1);
        }
    }

    /**
     * This method initialize callbacks
     */
    public final void initCallbacks() {
        // Callback eraser options
        eraseListener = new CutEraserFragment.EraserCallback() {
            // Releasing the hardness or size slider takes the preview shape off the canvas.
            @Override
            public void onHardnessStop() {
                removeFromCanvas(blurImageView);
            }

			@Override
			public void attachView(UndoStateListener strokeEvent) {

			}

			@Override
            public void onSizeStop() {
                removeFromCanvas(blurImageView);
            }

            // Applies a new brush size to the BlurView, stores it and shows the circle preview,
            // unless the ignore flag is set, in which case the call only clears the flag.
            @Override
            public void onSizeChanged(int size) {
                if (ignoreStrokeCallback == false) {
                    if (blurView != null) {
                        blurView.setStrokeWidth(size);
                    }
                    writeSetting(0, size);
                    refreshPreview(0, size);
                } else {
                    ignoreStrokeCallback = false;
                }
            }

            @Override
            public void onHardnessChanged(int hardness) {
                if (ignoreBlurCallback == false) {
                    if (blurView != null)
                        blurView.setBlurRadius(hardness);
                    writeSetting(1, hardness);
                    refreshPreview(1, hardness);
                } else {
                    ignoreBlurCallback = false;
                }
            }

            @Override
            public void onEraser() {
                if (blurView != null) {
                    blurView.setRestore(false);
                }

            }

            @Override
            public void onRedraw() {
                if (blurView != null) {
                    blurView.setRestore(true);
                }
            }

            @Override
            public void setZoomActive(boolean activeZoom) {
                if (blurView != null) {
                    blurView.setStateZoom(activeZoom);
                }
            }
        };

        // Callback blur
        blurListener = new BlurFragment.BlurListener() {
            // The blur panel's selected position is passed directly to the BlurView.
            @Override
            public void onValueChanged(int position) {
                if (blurView != null) {
                    blurView.setBlurBitmap(position);
                }
            }
        };
    }

    /**
     * This method show fragment
     */
    public void showFragment(Fragment mFragment) {
        // Uses the activity's fragment manager and the same tag each time, so every switch
        // replaces whatever panel is in the content container.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, mFragment, "fragmentBlur").commit();
    }

    /**
     * This method add view to canvas
     */
    private void addToCanvas(View mView) {
        canvasLayout.addView(mView);
    }

    /**
     * This method remove the view
     */
    public final void removeFromCanvas(View mView) {
        // Removing a view that is not a child of the canvas layout does nothing, so callers need
        // not check first.
        canvasLayout.removeView(mView);
    }

    /**
     * Creates the BlurView for the current mode, copies the stored size and hardness into it,
     * links its undo state with the options panel, and adds it to the canvas. Because options is
     * used here, setupTabs must have run first.
     */
    public final void createEditorView() {
        if (mode.equals("blur")) {
            blurView = new BlurView(getContext(), sourceBitmap, true);
        } else if (mode.equals("colorSplash")) {
            header.setText("Color Splash");
            blurView = new BlurView(getContext(), sourceBitmap, false);
            rootView.findViewById(R.id.optionLayout).setVisibility(View.GONE);
        } else if (mode.equals("eraser_sticker")) {
            // Sticker mode: draws the saved sticker onto a blank layer the size of the source,
            // using the sticker's canvas matrix shifted by the offsets and scaled by the activity
            // image matrix's scale around the mapped origin.
            Bitmap b = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
            Canvas canvas = new Canvas(b);

            matrix = new Matrix();
            matrix.set(stickerView.getStickerData().getCanvasMatrix());
            matrix.postTranslate(-offsetX, -offsetY);

            float scale = MatrixUtils.getMatrixScale(((FrameEditorActivity) getActivity()).imageMatrix);
            float[] pos = {0, 0};
            matrix.mapPoints(pos);

            matrix.postScale(scale, scale, pos[0], pos[1]);
            canvas.setMatrix(matrix);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(stickerView.getSavedStickerBitmap(), stickerView.stickerData.xPos, stickerView.stickerData.yPos, paint);

            blurView = new BlurView(getContext(), sourceBitmap, b);
            rootView.findViewById(R.id.optionLayout).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.optionLayout).setVisibility(View.GONE);
            blurView = new BlurView(getContext(), sourceBitmap, originalBitmap);
        }
        blurView.setOnUndoStateListener(options);
        blurView.setStrokeWidth(readSetting(0));
        blurView.setBlurRadius(readSetting(1));
        options.setActionListener(blurView.getOnUndoClick());
        addToCanvas(blurView);
    }

    public final void scaleBitmaps() {
        // With no source bitmap it shows a toast and returns before creating the BlurView, so
        // blurView stays null.
        if (sourceBitmap == null) {
            Toast.makeText(activity, "An error occurred.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Fits the source to the screen width while keeping its aspect ratio; 2000x1500 on a
        // 1080-wide screen gives aspect 1.333 and 1080x810. The original bitmap, when set, is
        // scaled the same way so both line up.
        double aspectRatio = ((double) sourceBitmap.getWidth()) / ((double) sourceBitmap.getHeight());
        int width_1 = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height_1 = (int) (width_1 / aspectRatio);
        sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, width_1, height_1, false);

        if (originalBitmap != null) {
            double aspectRatioOrigin = ((double) originalBitmap.getWidth()) / ((double) originalBitmap.getHeight());

            int originWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            int originHeight = (int) (originWidth / aspectRatioOrigin);
            originalBitmap = Bitmap.createScaledBitmap(originalBitmap, originWidth, originHeight, false);
        }
        createEditorView();
    }

    public final void setupListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap;
                // Sticker mode: the mask is drawn through the inverse matrix into a sticker-sized
                // bitmap, then the sticker is drawn over a copy with SRC_IN, so sticker pixels
                // remain only where the mask has alpha. The intermediate bitmap is recycled
                // afterwards.
                if (mode.equals("eraser_sticker")) {
                    Bitmap srcBitmap = blurView.getMaskBitmap();
                    Bitmap dstBitmap = stickerView.getSavedStickerBitmap();
                    Matrix inverseMatrix = new Matrix();
                    matrix.invert(inverseMatrix);

                    Bitmap b = Bitmap.createBitmap(dstBitmap.getWidth(), dstBitmap.getHeight(), dstBitmap.getConfig());
                    Canvas canvas = new Canvas(b);
                    canvas.setMatrix(inverseMatrix);
                    canvas.drawBitmap(srcBitmap, 0, 0, null);

                    bitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), b.getConfig());
                    Canvas cb = new Canvas(bitmap);
                    cb.drawBitmap(b, 0, 0, null);

                    Paint paint = new Paint();
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    paint.setAntiAlias(true);
                    cb.drawBitmap(stickerView.getSavedStickerBitmap(), 0, 0, paint);
                    b.recycle();
                } else {
                    bitmap = blurView.getOriginalBitmap();
                }

                listener.onApply(bitmap);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClose(false);
            }
        });

        // Swaps the BlurView between modes 1 and 2 and sends a local "toggle-broadcastintent" with
        // isToggle true when switching to 2; it is sent only once an activity has been captured.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent animIntent = new Intent("toggle-broadcastintent");
                animIntent.setAction("toggle-broadcastintent");

                if (blurView.getMode() == 1) {
                    blurView.setMode(2);
                    animIntent.putExtra("isToggle", true);
                } else {
                    blurView.setMode(1);
                    animIntent.putExtra("isToggle", false);
                }

                if (activity != null) {
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(animIntent);
                }
            }
        });

    }

    /**
     * This method notifies the listener that editing was cancelled
     */
    public void notifyCancel() {
        // Reports a forced close, unlike the back button, which passes false.
        if (listener != null)
            listener.onClose(true);

    }

    /**
     * This method write setting
     */
    public final void writeSetting(int typeVar, int value) {
        // Type 0 writes "size" and any other type writes "hardness"; apply saves asynchronously,
        // so a read right after still sees the new value from memory.
        SharedPreferences prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (typeVar == 0) {
            editor.putInt("size", value);
        } else {
            editor.putInt("hardness", value);
        }
        editor.apply();
    }

    /**
     * This method read setting
     */
    public final int readSetting(final int typeVar) {
        // Both settings default to 50 when nothing has been stored yet.
        SharedPreferences prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        if (typeVar == 0) {
            return prefs.getInt("size", 50);
        } else {
            return prefs.getInt("hardness", 50);
        }
    }

    /**
     * Captured at attach or create and used for the toast and the broadcast.
     */
    public FragmentActivity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (activity == null) {
            activity = getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // When no arguments were set at all, mode stays null.
            mode = getArguments().getString("mode", "null");
        }

        if (activity == null) {
            activity = getActivity();
        }
    }

    @Override
    public void onDetach() {
        // Drops the listener and root view and frees the BlurView's resources once the fragment
        // leaves its activity.
        super.onDetach();
        listener = null;
        rootView = null;
        if (blurView != null) blurView.release();
    }

    public View rootView;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public ResultListener listener;

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    /**
     * onApply receives the finished bitmap; onClose gets true from notifyCancel and false from the
     * back button.
     */
    public interface ResultListener {

        void onApply(Bitmap bitmap);

        void onClose(boolean forced);
    }

    public void setOffset(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public void setStickerView(StickerView view) {
        stickerView = view;
    }

    public LinearLayout toggleButton;

    /**
     * Builds the eraser options with the stored size and hardness and the blur panel preselected
     * at 100. Tab 0 shows the options and clears the restore flag; any other tab shows the blur
     * panel and arms both ignore flags. The preview is removed either way, and the options are
     * shown first without a tab event.
     */
    public final void setupTabs(TabLayout tabLayout) {
        options = CutEraserFragment.newInstance(readSetting(0), readSetting(1));
        options.setEraserListener(eraseListener);
        currentOptions = options;

        sizeSelector = new BlurFragment();
        sizeSelector.onItemSelected(100);
        sizeSelector.setListener(blurListener);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    blurView.setRestore(false);
                    showFragment(options);
                } else {
                    showFragment(sizeSelector);
                    ignoreStrokeCallback = true;
                    ignoreBlurCallback = true;
                }
                removePreviewView();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        showFragment(options);
    }

    public final void refreshPreview(int type, int size) {
        // The old preview is detached first because adding a view that already has a parent throws
        // an IllegalStateException.
        removeFromCanvas(blurImageView);
        Bitmap previewBitmap;
        // Type 0 shows the circle for a size; any other type shows the hardness mask.
        if (type == 0) {
            previewBitmap = createCirclePreview(size);
        } else {
            previewBitmap = createEraserMask(size);
        }
        blurImageView.setImageBitmap(previewBitmap);
        addToCanvas(blurImageView);
    }

    public final void removePreviewView() {
        // Removes the preview only when it is currently a child of the canvas layout.
        for (int i = 0; i < canvasLayout.getChildCount(); i++) {

            View childView = canvasLayout.getChildAt(i);

            if (childView == blurImageView) {
                removeFromCanvas(blurImageView);
            }
        }
    }

    /**
     * Computes the vertical offset of the image: half of the screen height left
     * after the tab layout, the options content, the pip header and the image.
     */
    public final float computeAvailableHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int tabHeight = tabLayout.getHeight();
        int contentHeight = layoutContent.getHeight();
        int headerHeight = rootView.findViewById(R.id.pip_header_cut).getHeight();
        int imageHeight = sourceBitmap.getHeight();

        int usedHeight = tabHeight + contentHeight + headerHeight + imageHeight;
        int freeHeight = displayMetrics.heightPixels - usedHeight;

        return freeHeight / 2;
    }

}
