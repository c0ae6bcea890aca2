/*
 * Hosts a painting screen: a BrushView is built over a caller-supplied bitmap, and a five-tab bar
 * switches it between image-stamp brushes (mode 1), an eraser, and modes 2, 3 and 4, which draw
 * with a colour from the colour list. Each tab switch re-points the shared size and alpha seek
 * bars at a different listener set, so one pair of sliders drives whichever mode is active. Brush
 * thumbnails and stamp images come from subfolders of the assets "brushes" directory; the eraser
 * width persists in shared preferences. setBitmap must be called before the view is created, and
 * setCallback before save or back is tapped; save hands brushView.getSourceBitmap() to the
 * callback.
 */
package app.brush;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.google.android.material.tabs.TabLayout;

import app.photo.ImageUtils;
import app.adapters.ColorAdapter;
import app.crop.BrushView;
import app.format.BitmapUtils;
import app.listeners.OnColorSelectedListener;
import storage.BitmapLoader;
import app.model.ColorItem;
import app.tabs.BrushColors;

import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.sticker.view.StickerItem;
import ui.sticker.adapter.StickerListAdapter;
import sweet.snap.art.widgets.CircleSizePaint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BrushFragment extends Fragment {
    private BrushCallback callback;

    /**
     * Receives the saved bitmap and back requests; the reference is cleared in onDetach, so it
     * must be set again after the fragment is reattached.
     */
    public interface BrushCallback {
        void onBitmapSaved(Bitmap bitmap);
        void onBack();
    }

    private Bitmap bitmap;
    private BrushView brushView;

    private RecyclerView brushList;
    private LinearLayout customBrushes;
    private LinearLayout eraserBrushes;
    private ImageButton backButton;
    private ImageButton saveButton;

    /**
     * Passed as the index to every StickerItem and BitmapLoader.loadAsset call made here.
     */
    private final int noIndex = -1;

    private BrushView.OnBrushListener brushListener;

    private OnColorSelectedListener colorListener;

    private SeekBar sizeBitmapSeekBar;
    private SeekBar eraserSeekBar;

    private SeekBar.OnSeekBarChangeListener sizeBitmapListener;
    private SeekBar.OnSeekBarChangeListener alphaBitmapListener;
    private SeekBar.OnSeekBarChangeListener strokeSizeListener;
    private SeekBar.OnSeekBarChangeListener strokeAlphaListener;
    private SeekBar.OnSeekBarChangeListener penSizeListener;
    private SeekBar.OnSeekBarChangeListener penAlphaListener;
    private SeekBar.OnSeekBarChangeListener blurSizeListener;
    private SeekBar.OnSeekBarChangeListener blurAlphaListener;

    private TextView eraserText;
    private TextView alphaText;
    private TextView sizeText;

    private int screenWidth;
    private int screenHeight;

    private List<ColorItem> colorItems;
    private ColorAdapter colorAdapter;

    private FrameLayout headerLayout;

    /**
     * Both arrays are indexed by logical tab (0 brushes … 4) and passed to Tab.setIcon, so each
     * entry is used as a drawable resource id: the first set for the selected tab, the second for
     * unselected tabs.
     */
    private int[] colorValues = BrushColors.selectedColors;
    private int[] colorValuesAlt = BrushColors.normalColors;

    private ImageView circleImage;
    private int bitmapWidth, bitmapHeight;
    private int viewHeight;
    private int maxSize = 1000;
    private float scale;
    private float translateX, translateY;

    private CircleSizePaint sizePreview;
    private StickerListAdapter brushAdapter;

    private String[] brushNames;

    /**
     * Set in initBrushList; when false the brushes tab is removed and computeTabIndex shifts every
     * tab position up by one.
     */
    private boolean hasBrushes;
    private TabLayout tabLayout;
    private ArrayList<StickerItem> brushItems;
    private RelativeLayout brushContainer;
    /**
     * Built once in computeFitMatrix from the first layout pass; this same instance is handed to
     * the brush view in initBrushView and is reset in place, never replaced.
     */
    private Matrix matrix = new Matrix();
    private boolean firstLayout = true;
    private int pendingTab = 0;

    /**
     * The arguments bundle stays empty; the bitmap and callback travel through setBitmap and
     * setCallback instead.
     */
    public static BrushFragment newInstance() {
        BrushFragment fragment = new BrushFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: bindViews sets screen size, colorItems and the containers that
        // initBrushView and loadColorItems use, and initColorAdapter must run before initBrushList
        // because removing the brushes tab there selects a colour tab whose case sets
        // colorAdapter.
        View view = inflater.inflate(R.layout.fragment_brushes, container, false);
        bindViews(view);
        createListeners();
        initBrushView();

        initColorAdapter();
        initBrushList();

        setSaveAndBackListeners();

        // The brushes tab starts selected, so image-stamp mode and its slider listeners are wired
        // here directly, as case 0 of the tab listener would do.
        if (hasBrushes) {
            brushView.setMode(1);
            sizeBitmapSeekBar.setOnSeekBarChangeListener(sizeBitmapListener);
            alphaSeekBar.setOnSeekBarChangeListener(alphaBitmapListener);
            sizeText.setText(brushView.getSizeBitmap() + "");
            alphaText.setText(brushView.getAlphaPaint() + "");
            sizeBitmapSeekBar.setProgress(brushView.getSizeBitmap());
            alphaSeekBar.setProgress(brushView.getAlphaPaint());
        }

        return view;
    }

    private void initBrushView() {
        // Needs a non-null bitmap from setBitmap; the scaled width and height are kept for the fit
        // calculation in the global layout listener.
        Bitmap scaled = BitmapUtils.scaleToFit(bitmap, screenWidth, screenHeight);
        this.bitmap = scaled;
        this.bitmapWidth = bitmap.getWidth();
        this.bitmapHeight = bitmap.getHeight();

        brushView = new BrushView(getContext(), bitmap);
        brushView.setOnBrushListener(brushListener);
        brushView.setMatrix(matrix);
        brushContainer.addView(brushView);
    }

    private void setSaveAndBackListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever the brush view reports as its source bitmap is returned; callback must
                // be non-null at click time.
                Bitmap finalBitmap = brushView.getSourceBitmap();
                callback.onBitmapSaved(finalBitmap);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onBack();
            }
        });

    }

    public void initBrushList() {
        List<StickerItem> brushList = loadBrushItems();
        // An empty list also covers the case where listing the assets failed, since loadBrushItems
        // returns whatever it collected.
        hasBrushes = brushList.size() > 0;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.brushList.setLayoutManager(linearLayoutManager);
        this.brushList.setItemAnimator(new DefaultItemAnimator());

        if (hasBrushes) {
            brushAdapter = new StickerListAdapter(brushList, getContext(), R.layout.item_brush);
            brushAdapter.setShowBackground(false);
            brushAdapter.setListener((item, position) -> onBrushSelected(item, position));

            this.brushList.setAdapter(brushAdapter);
            loadDefaultBrushes();
        } else {
            // After removing the first tab, position 1 holds the tab that was third, so
            // computeTabIndex yields logical index 2 and the first colour-drawing mode is
            // selected.
            tabLayout.removeTab(tabLayout.getTabAt(0));
            tabLayout.getTabAt(1).select();
        }
    }

    // Without brushes the first tab is removed, so tab positions are shifted by one.
    private int computeTabIndex(final TabLayout.Tab tab) {
        return hasBrushes ? tab.getPosition() : (tab.getPosition() + 1);
    }

    private List<ColorItem> loadColorItems() {
        // Each string must be a format Color.parseColor accepts, because colorListener parses the
        // chosen entry directly.
        String[] colors = this.getResources().getStringArray(R.array.list_colors);
        for (int i = 0; i < colors.length; i++) {
            colorItems.add(new ColorItem(colors[i], false));
        }
        // Inserting the picker entry at index 0 shifts every resource colour by one, so resource
        // colour i sits at list position i + 1.
        colorItems.add(0, new ColorItem("colorPicker", false));
        if (colors.length > 0) {
            // The brush starts with the first resource colour; an empty resource array leaves the
            // brush view's own default.
            brushView.setColor(Color.parseColor(colors[0]));
        }
        return colorItems;
    }

    private List<StickerItem> loadBrushItems() {
        brushItems = new ArrayList<>();
        try {
            // Each subfolder name under "brushes" is one brush; the first file in it becomes the
            // list thumbnail and the folder's full contents are loaded later as stamp bitmaps.
            this.brushNames = getActivity().getAssets().list("brushes");

            if (this.brushNames != null && this.brushNames.length > 0) {
                for (int i = 0; i < this.brushNames.length; i++) {
                    try {
                        String[] brushImages = getActivity().getAssets().list("brushes/" + this.brushNames[i]);
                        // An empty folder throws ArrayIndexOutOfBoundsException here; it is not an
                        // IOException, so the outer catch ends the scan and only the brushes found
                        // before it are returned.
                        StickerItem item = new StickerItem(noIndex, "brushes/" + this.brushNames[i] + "/" + brushImages[0]);
                        item.setType(3);
                        brushItems.add(item);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        }

        return brushItems;
    }

    private int getSavedSize() {
        SharedPreferences prefs = getContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Same file and key that saveBrushSizePref writes, so the eraser width survives between
        // sessions; 50 is used until a value is saved.
        return prefs.getInt("size", 50);
    }

    private int getSavedBrushWidth() {
        SharedPreferences prefs = getContext().getSharedPreferences("brush", Context.MODE_PRIVATE);
        // Read only by loadDefaultBrushes to size the stamps; this class never writes this key.
        return prefs.getInt("width", 50);
    }

    private void initColorAdapter() {
        colorAdapter = new ColorAdapter((ArrayList<ColorItem>)loadColorItems(), getContext(), colorListener);
        // Tapping the picker entry opens the colour wheel dialog rather than parsing a colour.
        colorAdapter.setPickerListener(() -> openColorDialog());
    }

    private void openColorDialog() {
        showColorPicker();
    }

    private void createListeners() {
        brushListener = new BrushView.OnBrushListener() {
            @Override
            public void onBrushChanged() {
            }
        };

        colorListener = new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int position) {
                showBrushList();
                // The position indexes colorItems including the picker entry at 0.
                int color = Color.parseColor(colorItems.get(position).getColor());
                brushView.setColor(color);
            }
        };

        sizeBitmapListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skipping programmatic changes keeps the setProgress calls made on tab switches
                // from writing values back into the brush view or flashing the size preview.
                if (fromUser) {
                    sizeText.setText(progress + "");
                    brushView.setSizeBitmap(progress);
                    sizePreview.setShow(true);
                    sizePreview.setSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePreview.setShow(false);
            }
        };

        alphaBitmapListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Scales a 0–100 slider to the 0–255 paint alpha range: progress 40 gives 102,
                    // 100 gives 255; the preview gets the same value truncated to int.
                    brushView.setAlphaPaint(progress * 2.55f);
                    alphaText.setText(progress + "");
                    sizePreview.setShow(true);
                    sizePreview.setAlphaPaint((int)(progress * 2.55f));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePreview.setShow(false);
            }
        };

        strokeSizeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    sizeText.setText(progress + "");
                    // The size listeners for modes 2, 3 and 4 all set the same solid stroke width;
                    // only the active mode decides how the brush view uses it.
                    brushView.setStrokeWidthSolid(progress);
                    sizePreview.setShow(true);
                    sizePreview.setSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePreview.setShow(false);
            }
        };

        strokeAlphaListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    sizePreview.setShow(true);
                    brushView.setAlphaPaint(progress * 2.55f);
                    sizePreview.setAlphaPaint((int)(progress * 2.55f));
                    alphaText.setText(progress + "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePreview.setShow(false);
            }
        };

        penSizeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    sizeText.setText(progress + "");
                    brushView.setStrokeWidthSolid(progress);
                    sizePreview.setShow(true);
                    sizePreview.setSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePreview.setShow(false);
            }
        };

        penAlphaListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    sizePreview.setShow(true);
                    brushView.setAlphaPaint(progress * 2.55f);
                    alphaText.setText(progress + "");
                    sizePreview.setAlphaPaint((int)(progress * 2.55f));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePreview.setShow(false);
            }
        };

        blurSizeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    sizeText.setText(progress + "");
                    brushView.setStrokeWidthSolid(progress);
                    sizePreview.setShow(true);
                    sizePreview.setSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePreview.setShow(false);
            }
        };

        blurAlphaListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    sizePreview.setShow(true);
                    // In mode 4 the alpha slider drives the blur radius instead, passed unscaled,
                    // while the preview still shows the alpha mapping (50 gives 127).
                    brushView.setBlurRadiusLight(progress);
                    alphaText.setText(progress + "");
                    sizePreview.setAlphaPaint((int)(progress * 2.55f));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePreview.setShow(false);
            }
        };
    }

    private SeekBar alphaSeekBar;

    public void bindViews(View view) {
        brushContainer = view.findViewById(R.id.linear_brushes);
        tabLayout = view.findViewById(R.id.tablayout_brushes);
        brushList = view.findViewById(R.id.listBrushes);
        customBrushes = view.findViewById(R.id.custom_brushes);
        eraserBrushes = view.findViewById(R.id.eraser_brushes);
        backButton = view.findViewById(R.id.btnBack_brush);
        headerLayout = view.findViewById(R.id.pip_header_cut);
        sizeBitmapSeekBar = view.findViewById(R.id.sizeBitmap);
        eraserSeekBar = view.findViewById(R.id.sizeEraser);
        alphaSeekBar = view.findViewById(R.id.alphaBitmap);
        eraserText = view.findViewById(R.id.txtEraser);
        alphaText = view.findViewById(R.id.txtAlpha);
        sizeText = view.findViewById(R.id.txtSizeBitmap);
        // The saved eraser width is restored before the eraser listener is attached further down,
        // so this setProgress cannot reach brushView, which does not exist yet.
        eraserText.setText(getSavedSize() + "");
        eraserSeekBar.setProgress(getSavedSize());
        saveButton = view.findViewById(R.id.btnSave_brush);

        // Used by initBrushView to scale the bitmap and by the first-layout fit calculation.
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;

        circleImage = view.findViewById(R.id.imvCircle);
        colorItems = new ArrayList<>();
        sizePreview = view.findViewById(R.id.circleSize);
        sizePreview.setShow(false);

        ImageUtils.applyTabFont(tabLayout, getActivity());
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions are mapped to logical indices first so the icon arrays and the
                // switch stay correct when the brushes tab has been removed.
                tab.setIcon(colorValues[computeTabIndex(tab)]);
                setTabTextColor(tab, R.color.blur_earser_title);

                switch (computeTabIndex(tab)) {
                    case 0:
                        showBrushList();
                        if (brushView != null) {
                            brushView.setEraserMode(false);
                        }
                        // Cases 2–4 swap colorAdapter into the same RecyclerView, so returning to
                        // brushes must put brushAdapter back.
                        brushList.setAdapter(brushAdapter);
                        brushView.setMode(1);
                        sizeBitmapSeekBar.setOnSeekBarChangeListener(sizeBitmapListener);
                        alphaSeekBar.setOnSeekBarChangeListener(alphaBitmapListener);
                        sizeBitmapSeekBar.setProgress(brushView.getSizeBitmap());
                        sizeText.setText(brushView.getSizeBitmap() + "");
                        alphaText.setText(brushView.getAlphaPaint() + "");
                        break;
                    case 1:
                        showEraser();
                        // Only the eraser flag changes; the brush view keeps its last drawing mode
                        // underneath.
                        brushView.setEraserMode(true);
                        break;
                    case 2:
                        showBrushList();
                        brushView.setMode(2);
                        brushView.setEraserMode(false);
                        // The colour modes reuse the shared sliders and read the solid stroke
                        // width back so the sliders show the value the brush view holds.
                        brushList.setAdapter(colorAdapter);
                        sizeBitmapSeekBar.setOnSeekBarChangeListener(strokeSizeListener);
                        alphaSeekBar.setOnSeekBarChangeListener(strokeAlphaListener);
                        sizeText.setText((int)brushView.getStrokeWidthSolid() + "");
                        alphaText.setText(brushView.getAlphaPaint() + "");
                        sizeBitmapSeekBar.setProgress((int)brushView.getStrokeWidthSolid());
                        alphaSeekBar.setProgress(brushView.getAlphaPaint());
                        break;
                    case 3:
                        showBrushList();
                        brushView.setMode(3);
                        brushView.setEraserMode(false);
                        brushList.setAdapter(colorAdapter);
                        sizeBitmapSeekBar.setOnSeekBarChangeListener(penSizeListener);
                        alphaSeekBar.setOnSeekBarChangeListener(penAlphaListener);
                        sizeText.setText((int)brushView.getStrokeWidthSolid() + "");
                        alphaText.setText(brushView.getAlphaPaint() + "");
                        sizeBitmapSeekBar.setProgress((int)brushView.getStrokeWidthSolid());
                        alphaSeekBar.setProgress(brushView.getAlphaPaint());
                        break;
                    case 4:
                        showBrushList();
                        brushView.setMode(4);
                        brushView.setEraserMode(false);
                        brushList.setAdapter(colorAdapter);
                        sizeBitmapSeekBar.setOnSeekBarChangeListener(blurSizeListener);
                        alphaSeekBar.setOnSeekBarChangeListener(blurAlphaListener);
                        sizeText.setText((int)brushView.getStrokeWidthSolid() + "");
                        alphaText.setText(brushView.getAlphaPaint() + "");
                        sizeBitmapSeekBar.setProgress((int)brushView.getStrokeWidthSolid());
                        alphaSeekBar.setProgress(brushView.getAlphaPaint());
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Restores the unselected icon and white label for the tab being left.
                if (computeTabIndex(tab) >= (hasBrushes ? 0 : 1)) {
                    tab.setIcon(colorValuesAlt[computeTabIndex(tab)]);
                    setTabTextColor(tab, R.color.white);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // All five tabs still exist here, since the brushes tab is only removed later in
        // initBrushList.
        BrushColors.applyToTabs(colorValuesAlt, colorValues, tabLayout);

        // Requires at least five tabs; tab 0 gets its selected icon because it starts selected.
        tabLayout.getTabAt(0).setIcon(colorValues[0]);
        tabLayout.getTabAt(1).setIcon(colorValuesAlt[1]);
        tabLayout.getTabAt(2).setIcon(colorValuesAlt[2]);
        tabLayout.getTabAt(3).setIcon(colorValuesAlt[3]);
        tabLayout.getTabAt(4).setIcon(colorValuesAlt[4]);

        eraserSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                eraserText.setText(progress + "");
                // Unlike the other sliders this one ignores fromUser, so the setProgress in
                // showEraser also updates the brush view and saved preference whenever the value
                // differs.
                brushView.setStrokeWidth(progress);
                saveBrushSizePref(progress);
                if (firstEraser) {
                    firstEraser = false;
                }
                sizePreview.setShow(true);
                sizePreview.setSize(progress);
                sizePreview.setAlphaPaint(255);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePreview.setShow(false);
            }
        });

        // Once laid out, fit the bitmap into the space left between the header, the brush list and the tabs.
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    // Canvas height is the screen height minus the header, the brush list and the
                    // tab bar, measured once those views have real heights.
                    viewHeight = screenHeight - headerLayout.getHeight() - brushList.getHeight() - tabLayout.getHeight();
                    // Example: screen 1080x1920 with header 150, list 200, tabs 120 gives
                    // viewHeight 1450; a 1080x1600 bitmap gets scale 0.90625, a drawn width of
                    // 978.75 and translateX 50.625.
                    scale = (float) (viewHeight) / bitmapHeight;
                    translateX = (screenWidth - bitmapWidth * scale) / 2;
                    // Centres the unscaled bitmap vertically in the same space: a 1000-pixel-high
                    // bitmap in 1450 gives translateY 225.
                    translateY = (screenHeight - headerLayout.getHeight() - brushList.getHeight() - tabLayout.getHeight() - bitmapHeight) / 2.0f;

                    computeFitMatrix();

                    // Later layout passes would otherwise rebuild the matrix each time the tree
                    // changes.
                    firstLayout = false;
                }
            }
        });
    }

    private boolean firstEraser = true;

    private void onBrushSelected(StickerItem item, int position) {
        // Highlights the tapped entry before loading; if listing the folder fails, the brush view
        // keeps its previous stamp bitmaps.
        brushAdapter.setSelectedPosition(position);
        List<Bitmap> bitmaps = new ArrayList<>();
        try {
            String[] brushImages = getActivity().getAssets().list("brushes/" + brushNames[position]);
            for (int i = 0; i < brushImages.length; i++) {
                StickerItem brush = new StickerItem(noIndex, "brushes/" + brushNames[position] + "/" + brushImages[i]);
                bitmaps.add(BitmapLoader.loadAsset(getContext(), brush.path, noIndex));
            }

            brushView.setBitmaps(bitmaps);
            // New stamps take the size currently shown on the shared slider rather than a saved
            // value.
            brushView.setSizeBitmap(sizeBitmapSeekBar.getProgress());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setTabTextColor(TabLayout.Tab tab, int colorResId) {
        // Only tabs with a custom view containing android.R.id.text1 are recoloured; others are
        // left unchanged.
        View tabView = tab.getCustomView();
        if (tabView != null) {
            TextView tabTextView = tabView.findViewById(android.R.id.text1);
            if (tabTextView != null) {
                tabTextView.setTextColor(ContextCompat.getColor(getContext(), colorResId));
            }
        }
    }

    public void showColorPicker() {
        // Only the colour confirmed with OK reaches the brush view; live selections while dragging
        // are ignored and Cancel leaves the colour as it was.
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(getContext())
                .setTitle("Choose color")
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12);
        builder.setOnColorSelectedListener(color -> {
        });

        builder.setPositiveButton("OK", new ColorPickerClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors) {
                brushView.setColor(lastSelectedColor);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

            }
        })
                .build()
                .show();
    }

    public void showBrushList() {
        brushList.setVisibility(View.VISIBLE);
        customBrushes.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden panels' space, so the canvas area measured
        // at first layout does not shift.
        eraserBrushes.setVisibility(View.INVISIBLE);
        brushView.setEraserMode(false);
    }

    public void showEraser() {
        // Re-reads the saved width each time the eraser tab opens, so the slider matches what was
        // last stored.
        eraserText.setText(getSavedSize() + "");
        eraserSeekBar.setProgress(getSavedSize());

        brushList.setVisibility(View.INVISIBLE);
        customBrushes.setVisibility(View.INVISIBLE);
        eraserBrushes.setVisibility(View.VISIBLE);
    }

    public void onSaveBrush() {
        callback.onBack();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clicks after detaching would hit a null callback until setCallback is called again.
        callback = null;
    }

    private void computeFitMatrix() {
        matrix.reset();
        // A bitmap taller than the canvas is scaled down to fit and centred horizontally; a
        // shorter one is only shifted down to centre it, with no scaling.
        if (bitmapHeight > viewHeight) {
            matrix.postScale(scale, scale);
            matrix.postTranslate(translateX, 0);
        } else {
            matrix.postTranslate(0, translateY);
        }
    }

    private void saveAlphaPref(int alpha) {
        // This "alpha" preference is written only from onDestroy, resetting it to fully opaque
        // when the fragment is destroyed.
        SharedPreferences prefs = getContext().getSharedPreferences("alpha", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("alpha", alpha);
        editor.apply();
    }

    private void saveBrushSizePref(int size) {
        SharedPreferences prefs = getContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("size", size);
        editor.apply();
    }

    public void setCallback(BrushCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        saveAlphaPref(255);
    }

    private void loadDefaultBrushes() {
        // Runs only when hasBrushes is true, so brushNames[0] exists; it preselects the first
        // brush and loads every image in its folder.
        brushAdapter.setSelectedPosition(0);
        List<Bitmap> bitmaps = new ArrayList<>();
        try {
            String[] assets = getActivity().getAssets().list("brushes/" + brushNames[0]);
            for (int i = 0; i < assets.length; i++) {
                StickerItem item = new StickerItem(noIndex, "brushes/" + brushNames[0] + "/" + assets[i]);
                bitmaps.add(BitmapLoader.loadAsset(getContext(), item.path, noIndex));
            }

            brushView.setBitmaps(bitmaps);
            // The eraser width comes from the "setting" file and the stamp size from the separate
            // "brush" file, both defaulting to 50.
            brushView.setStrokeWidth(getSavedSize());
            brushView.setSizeBitmap(getSavedBrushWidth());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
