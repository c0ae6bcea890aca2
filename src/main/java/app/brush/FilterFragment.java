/*
 * Hosts an image-effects panel with three modes, overlay ("light"), texture and beauty filter,
 * chosen by tabs, each with a horizontal list and an opacity seek bar. Overlay and texture choices
 * are stored in parameter and rendered off the main thread by FilterTask, which starts from
 * sourceBitmap (reusing workingBitmap as its buffer), draws the overlay with overlayPaint and the
 * texture with texturePaint, and passes the result to EffectListener.onUpdate. Beauty filters run
 * on the main thread on a fresh copy of sourceBitmap and go out through EffectListener.onApply;
 * picking one clears the overlay and texture selections. savedParameter is a snapshot taken on
 * each mode switch so that cancel can roll parameter back.
 */
package app.brush;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.photo.frame.async.MyAsyncTask;
import com.photo.frame.collageFunction.helper.Parameter;

import app.adapters.FilterAdapter;
import app.photo.EffectConfig;
import app.photo.ImageUtils;
import app.photo.ThumbnailCache;

import app.filterpack.FilterRepository;
import app.filter.FilterItem;
import app.filteroption.FilterOption;
import app.listener.BeautyItemListener;
import app.model.BeautyItem;

import java.util.ArrayList;
import java.util.List;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

public class FilterFragment extends Fragment {

    /**
     * Read in onCreateView, so it has to be set through setNavigationVisible before the view is
     * built.
     */
    public boolean showNavigation;
    /**
     * True stretches the overlay to the exact image size in drawOverlay; false scales it uniformly
     * to cover. styleButton shows "Fit" or "Scale" to match.
     */
    public boolean fitMode = false;
    /**
     * Lets FilterTask and drawTexture keep working while the fragment is not added; each of their
     * isAdded checks is paired with this flag.
     */
    public boolean reloadPending = false;

    public ViewSwitcher viewSwitcher;
    public ViewFlipper viewFlipper;
    public TextView labelText;
    public Animation slideInLeft;
    public Animation slideOutLeft;
    public Animation slideInRight;
    public Animation slideOutRight;
    public TabLayout tabLayout;

    /**
     * Passed to showPanel in onActivityCreated, so the overlay panel (flipper child 2) is the
     * first one shown.
     */
    public int defaultTab = 2;

    public Parameter parameter;
    /**
     * Snapshot of parameter taken by selectMode on every id except cancel; restoreIfChanged copies
     * it back.
     */
    public Parameter savedParameter = new Parameter();
    public Bitmap sourceBitmap;
    /**
     * Mutable render buffer. FilterTask reuses it as its target and adopts its result. A beauty
     * selection replaces it with a fresh copy of sourceBitmap. Setting null makes the next task
     * copy the source again.
     */
    public Bitmap workingBitmap;
    public Bitmap thumbnailBitmap;
    public Context context;
    public Activity activity;
    public FilterTask filterTask;

    /**
     * Static, so they are shared by every instance and rebuilt each time initColorFilters runs.
     */
    public static Paint sepiaPaint;
    public static Paint greyPaint;

    /**
     * Starts true so that the first showPanel call in onActivityCreated does not notify
     * modeCallback. It is cleared at the end of that method.
     */
    public boolean suppressCallback = true;
    public FullEffectFragment.SelectionCallback selectionCallback;
    public FullEffectFragment.ModeCallback modeCallback;
    /**
     * Source dimensions recorded by setSourceBitmap. The two overlay loaders compare them with the
     * overlay's own shape to decide whether to rotate it.
     */
    public int sourceWidth;
    public int sourceHeight;
    public int thumbSize;
    /**
     * Set by loadOverlay. When true, applyLayers draws the drawable whose resource id is in
     * filterIndex instead of the overlay chosen in the list.
     */
    public boolean blendEnabled;
    public int filterIndex;

    public boolean taskRunning = false;
    public static boolean loadOnCreate = false;
    public int pendingTab = 0;
    /**
     * One timestamp shared by all three seek bars, so a recent touch on one of them also throttles
     * the others.
     */
    public long lastTouchTime = 0;
    /**
     * Minimum gap between live updates while dragging. The texture bar waits 50 ms longer.
     */
    public final long seekThrottleMs = 350;

    public int thumbnailDelay = 1000;

    public FilterAdapter textureAdapter;
    public FilterAdapter overlayAdapter;
    public app.ui.FilterAdapter beautyAdapter;

    /**
     * Alpha comes from filterSeek and the transfer mode from drawOverlay; its state carries over
     * between renders.
     */
    public Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint texturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final int defaultBlend = 1;
    public final int overlayBlend = 0;

    // ===== UI =====
    public LinearLayout resetButton;
    public RelativeLayout styleLayout;
    public Button styleButton;
    public SeekBar filterSeek;
    public SeekBar beautySeek;
    public SeekBar textureSeek;

    public LinearLayout overlayLayout;
    public LinearLayout textureLayout;
    public LinearLayout beautyLayout;

    public Button[] styleButtons;
    public boolean lightVisible = true;
    public EffectListener effectListener;
    public IndexListener indexListener;

    // ===== LIFECYCLE =====

    @Override
    public void onAttach(Activity activity) {
        // The fragment's activity serves as both the context and the activity reference.
        // onActivityCreated sets both again.
        super.onAttach(activity);
        context = getActivity();
        this.activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static switch: when set, EffectConfig is prepared before any view work, because later
        // steps read its arrays.
        if (loadOnCreate) {
            EffectConfig.prepare(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // thumb_save_size is read as a dimension and truncated to whole pixels.
        thumbSize = (int) getResources().getDimension(R.dimen.thumb_save_size);
        View view = inflater.inflate(R.layout.horizontal_fragment_filter, container, false);

        LinearLayout navigationBar = (LinearLayout) view.findViewById(R.id.ll_fragment_effect_navigation);
        if (showNavigation) {
            navigationBar.setVisibility(View.VISIBLE);
        } else {
            navigationBar.setVisibility(View.GONE);
        }

        styleButton = view.findViewById(R.id.btn_filter_change_style);
        styleLayout = view.findViewById(R.id.rlt_filter_change_style);

        com.google.android.material.tabs.TabLayout filtertabLayout = view.findViewById(R.id.tabLayoutFilter);

        tabLayout = filtertabLayout;
        // The tab listener is attached here, but tab clicks only reach selectMode once
        // onActivityCreated has built the adapters and panels.
        ImageUtils.applyTabFont(filtertabLayout, context);
        setupTabs(filtertabLayout);

        resetButton = view.findViewById(R.id.btn_toggle_reset);
        // The reset button goes through selectMode as well, so parameter is snapshotted into
        // savedParameter before it is cleared.
        resetButton.setOnClickListener(this::onResetClick);

        filterSeek = view.findViewById(R.id.skb_filter_transparent);
        beautySeek = view.findViewById(R.id.beauty_filter_transparent);
        textureSeek = view.findViewById(R.id.texture_filter_transparent);

        overlayLayout = view.findViewById(R.id.llOverlay);
        beautyLayout = view.findViewById(R.id.llBeauty);
        textureLayout = view.findViewById(R.id.llTexture);

        ImageUtils.tintSeekBar(activity, filterSeek);
        filterSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Applies a progress change only if more than 350 ms have passed since the last
                // touch or update. onStartTrackingTouch stamps the time, so the first change of a
                // drag is skipped. fromUser is not checked, so changes made in code also pass
                // through here.
                if (System.currentTimeMillis() - getLastTouchTime(FilterFragment.this) > seekThrottleMs) {
                    setLastTouchTime(FilterFragment.this, System.currentTimeMillis());
                    setOverlayAlpha(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setLastTouchTime(FilterFragment.this, System.currentTimeMillis());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Release always applies the final value, whatever the throttle dropped during the
                // drag.
                setOverlayAlpha(seekBar.getProgress());
            }
        });

        // Matches the button label to the current fitMode, which may have been set before the view
        // existed.
        if (fitMode) {
            styleButton.setText("Fit");
        } else {
            styleButton.setText("Scale");
        }

        ImageUtils.tintSeekBar(activity, textureSeek);
        textureSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same throttle as the overlay bar, but with a 400 ms gap.
                if (System.currentTimeMillis() - getLastTouchTime(FilterFragment.this) > seekThrottleMs + 50) {
                    setLastTouchTime(FilterFragment.this, System.currentTimeMillis());
                    setTextureAlpha(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setLastTouchTime(FilterFragment.this, System.currentTimeMillis());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setTextureAlpha(seekBar.getProgress());
            }
        });

        ImageUtils.tintSeekBar(activity, beautySeek);
        beautySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags re-render. selectMode and the beauty listener call
                // setProgress(255) in code, and the fromUser check keeps those calls from sending
                // an extra onApply. The bar's progress is used directly as the paint alpha of
                // workingBitmap.
                if (fromUser && System.currentTimeMillis() - getLastTouchTime(FilterFragment.this) > seekThrottleMs) {
                    setLastTouchTime(FilterFragment.this, System.currentTimeMillis());
                    effectListener.onApply(applyAlpha(workingBitmap, progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setLastTouchTime(FilterFragment.this, System.currentTimeMillis());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the fully faded copy is sent through onApply, not onUpdate, so it
                // replaces the beauty result and not the overlay render.
                effectListener.onApply(applyAlpha(workingBitmap, seekBar.getProgress()));
            }
        });

        // All three opacity rows stay hidden until an item other than "none" (position 0) is
        // chosen.
        overlayLayout.setVisibility(View.INVISIBLE);
        beautyLayout.setVisibility(View.INVISIBLE);
        textureLayout.setVisibility(View.INVISIBLE);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // Restored state wins over the arguments. Both are read under the key that
            // onSaveInstanceState writes, and a fresh Parameter covers the case where neither
            // holds one.
            parameter = savedInstanceState.getParcelable(getString(R.string.effect_parameter_bundle_name));
        } else if (getArguments() != null) {
            parameter = getArguments().getParcelable(getString(R.string.effect_parameter_bundle_name));
        }

        if (parameter == null) {
            parameter = new Parameter();
        }

        context = getActivity();
        activity = getActivity();

        // Color filters are rebuilt first. setupRecyclers then needs getView() and a non-null
        // parameter, which is why it runs after the lookups above.
        initColorFilters();
        setupRecyclers();

        // These views and animations have to be assigned before showPanel, which reads
        // viewSwitcher, viewFlipper, the four animations and, through updateTitle, labelText.
        viewSwitcher = getView().findViewById(R.id.viewswitcher);
        viewFlipper = getView().findViewById(R.id.control_container);
        slideInLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_right_to_left_for_start);
        slideOutLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_right_to_left_for_exit);
        slideInRight = AnimationUtils.loadAnimation(activity, R.anim.slide_left_to_right_for_start);
        slideOutRight = AnimationUtils.loadAnimation(activity, R.anim.slide_left_to_right_for_exit);
        labelText = getView().findViewById(R.id.lib_current_adjustmen_label);

        // Runs while suppressCallback is still true, so modeCallback is not told about this first
        // panel. The updateTitle call after it overrides the title set inside showPanel, which
        // leaves the label on the third style button's text.
        showPanel(defaultTab);
        viewSwitcher.setDisplayedChild(1);
        updateTitle(defaultTab);

        suppressCallback = false;
    }

    // ===== INIT =====

    public static void initColorFilters() {
        // Each of the first three matrix rows gives a colour channel as a weighted sum of red,
        // green and blue. The fourth row passes alpha through unchanged.
        sepiaPaint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 1
        });
        sepiaPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        greyPaint = new Paint();
        ColorMatrix greyMatrix = new ColorMatrix();
        // Saturation 0 maps each pixel to a grey of matching luminance.
        greyMatrix.setSaturation(0);
        greyPaint.setColorFilter(new ColorMatrixColorFilter(greyMatrix));
    }

    // Overlay index 2 draws without a transfer mode, every other index blends as screen.
    public static int overlayBlendMode(int overlayIndex) {
        if (overlayIndex == 2) {
            return 2;
        }
        return 1;
    }

    /**
     * Tab positions 0, 1 and 2 go to the light, texture and beauty modes. Any other position, and
     * reselecting a tab, do nothing.
     */
    private void setupTabs(TabLayout tabs) {
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        selectMode(R.id.button_light);
                        break;
                    case 1:
                        selectMode(R.id.button_texture);
                        break;
                    case 2:
                        selectMode(R.id.button_beauty_filter);
                        break;
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Builds the texture and overlay lists. In both, a click hides every opacity row when the
     * "none" item (identifier 0) is picked, and otherwise shows its own row. Past the adapter's
     * fadeStart, while effects are disabled, the click goes to onOverflow and the selection is not
     * rendered. The adapters get sourceBitmap as it is at this point.
     */
    public final void setupRecyclers() {

        textureAdapter = new FilterAdapter(sourceBitmap, EffectConfig.textureResIds, new FilterAdapter.OnFilterClickListener() {
            @Override
            public void onFilterClick(int identifier) {
                if (identifier == 0) {
                    getBeautyLayout(FilterFragment.this).setVisibility(View.INVISIBLE);
                    getOverlayLayout(FilterFragment.this).setVisibility(View.INVISIBLE);
                    getTextureLayout(FilterFragment.this).setVisibility(View.INVISIBLE);
                } else {
                    getTextureLayout(FilterFragment.this).setVisibility(View.VISIBLE);
                }

                // Visibility is updated before this gate, so a blocked item still shows the
                // texture row.
                if (!EffectConfig.effectEnabled && identifier > textureAdapter.fadeStart) {
                    onOverflow();
                    return;
                }
                // Copies both adapter positions into parameter and renders them.
                FilterFragment.this.saveSelection();
            }
        }, sweet.snap.art.camera.lite.snap.cat.face.camera.R.color.bg_main4, sweet.snap.art.camera.lite.snap.cat.face.camera.R.color.red_main, thumbnailDelay, EffectConfig.buildPlaceholders(activity), getContext(), 10);
        textureAdapter.setSelectionListener(new FilterAdapter.OnFilterSelectionListener() {
            @Override
            public void onSelectionChanged(int identifier) {
                // Keeps parameter in step with the adapter even when the selection changes without
                // a click.
                parameter.selectedTextureIndex = identifier;
            }
        });

        overlayAdapter = new FilterAdapter(sourceBitmap, EffectConfig.overlayResIds, new FilterAdapter.OnFilterClickListener() {
            @Override
            public void onFilterClick(int identifier) {

                if (identifier == 0) {
                    getBeautyLayout(FilterFragment.this).setVisibility(View.INVISIBLE);
                    getOverlayLayout(FilterFragment.this).setVisibility(View.INVISIBLE);
                    getTextureLayout(FilterFragment.this).setVisibility(View.INVISIBLE);
                } else {
                    getOverlayLayout(FilterFragment.this).setVisibility(View.VISIBLE);
                }

                if (!EffectConfig.effectEnabled && identifier > overlayAdapter.fadeStart) {
                    onOverflow();
                    return;
                }
                FilterFragment.this.saveSelection();
            }
        }, sweet.snap.art.camera.lite.snap.cat.face.camera.R.color.bg_main4, sweet.snap.art.camera.lite.snap.cat.face.camera.R.color.red_main, thumbnailDelay, EffectConfig.buildPlaceholders(activity), getContext(), 20);
        overlayAdapter.setSelectionListener(new FilterAdapter.OnFilterSelectionListener() {
            @Override
            public void onSelectionChanged(int identifier) {
                parameter.selectedOverlayIndex = identifier;
            }
        });

        RecyclerView textureRecyclerView =
                getView().findViewById(R.id.texture_RecyclerView);

        LinearLayoutManager textureLM = new LinearLayoutManager(context);
        textureLM.setOrientation(LinearLayoutManager.HORIZONTAL);

        textureRecyclerView.setLayoutManager(textureLM);
        textureRecyclerView.setAdapter(textureAdapter);
        textureRecyclerView.setItemAnimator(new DefaultItemAnimator());

        RecyclerView overlayRecyclerView =
                getView().findViewById(R.id.overlay_RecyclerView);

        LinearLayoutManager overlayLM = new LinearLayoutManager(context);
        overlayLM.setOrientation(LinearLayoutManager.HORIZONTAL);

        overlayRecyclerView.setLayoutManager(overlayLM);
        overlayRecyclerView.setAdapter(overlayAdapter);
        overlayRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Restores the selections from parameter, which may come from saved state or the
        // arguments.
        textureAdapter.selectItem(parameter.selectedTextureIndex);
        overlayAdapter.selectItem(parameter.selectedOverlayIndex);
    }

    // ===== PUBLIC API =====

    public void init(Activity activity) {
        // Sets the activity and context directly, without waiting for attachment, and starts from
        // an empty Parameter.
        this.activity = activity;
        this.context = activity;
        this.parameter = new Parameter();
    }

    public void setEffectEnabled(boolean value) {
        // Writes a static flag in EffectConfig that gates items past fadeStart in every adapter's
        // click handler.
        EffectConfig.effectEnabled = value;
    }

    public final void onResetClick(View view) {
        selectMode(R.id.button_filter_reset);
    }

    /**
     * Draws src at the given paint alpha onto a new transparent ARGB_8888 bitmap of the same size.
     * src itself is left untouched. For example, alpha 255 gives an opaque copy and 128 gives
     * about half opacity.
     */
    public Bitmap applyAlpha(Bitmap src, int alpha) {
        Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        canvas.drawBitmap(src, 0, 0, paint);
        return output;
    }

    public void selectMode(int id) {
        // Every action except cancel first snapshots parameter, so a later cancel rolls back to
        // the state before this action. The beauty bar is reset to full opacity without triggering
        // its listener.
        if (id != R.id.button_lib_cancel) {
            savedParameter.set(parameter);
            beautySeek.setProgress(255);
        }

        // Light mode shows the fit/scale button and the overlay panel. The overlay row is shown
        // only while an overlay other than "none" is selected.
        if (id == R.id.button_light) {
            styleLayout.setVisibility(View.VISIBLE);
            showPanel(2);
            if (overlayAdapter != null) {
                if (overlayAdapter.getSelectedPosition() == 0) {
                    overlayLayout.setVisibility(View.INVISIBLE);
                    beautyLayout.setVisibility(View.INVISIBLE);
                    textureLayout.setVisibility(View.INVISIBLE);
                } else {
                    overlayLayout.setVisibility(View.VISIBLE);
                }
            }
            lightVisible = false;
        } else if (id == R.id.button_texture) {
            styleLayout.setVisibility(View.GONE);
            showPanel(3);
            if (textureAdapter != null) {
                if (textureAdapter.getSelectedPosition() == 0) {
                    overlayLayout.setVisibility(View.INVISIBLE);
                    beautyLayout.setVisibility(View.INVISIBLE);
                    textureLayout.setVisibility(View.INVISIBLE);
                } else {
                    textureLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (id == R.id.button_beauty_filter) {
            styleLayout.setVisibility(View.GONE);
            showPanel(5);

            if (beautyAdapter != null) {
                // A shared position of 0 ("None") or -1 (nothing chosen) hides the rows.
                if (beautyAdapter.getSharedPosition() == 0 || beautyAdapter.getSharedPosition() == -1) {
                    overlayLayout.setVisibility(View.INVISIBLE);
                    beautyLayout.setVisibility(View.INVISIBLE);
                    textureLayout.setVisibility(View.INVISIBLE);
                } else {
                    beautyLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (id == R.id.button_filter_reset) {
            // Clears the overlay and texture choices and re-renders. The return skips the panel
            // logic below.
            resetFilter();
            beautySeek.setProgress(255);
            return;
        } else if (id == R.id.button_lib_cancel) {
            // Cancel rolls back only when parameter actually differs from the snapshot, and then
            // goes back to switcher child 1.
            restoreIfChanged();
            viewSwitcher.setDisplayedChild(1);
            return;
        } else if (id == R.id.button_lib_ok) {
            viewSwitcher.setDisplayedChild(1);
            return;
        } else if (id == R.id.btn_filter_change_style) {
            // Flips between stretch and cover scaling for the overlay and re-renders at once.
            if (fitMode) {
                fitMode = false;
                styleButton.setText("Scale");
            } else {
                fitMode = true;
                styleButton.setText("Fit");
            }
            refreshOverlay();
        }
    }

    public void resetFilter() {
        parameter.reset();
        refreshOverlay();
    }

    /**
     * Clears the selections and updates the lists but starts no render, unlike resetFilter.
     */
    public void resetAll() {
        parameter.reset();
        syncIndexes();
        onChanged();
    }

    /**
     * onChanged is an empty hook here. The adapters are synced before the task starts so the lists
     * match what gets drawn.
     */
    public void refreshOverlay() {
        onChanged();
        syncIndexes();
        startFilterTask();
    }

    // ===== SETTERS =====
    public void setIndexListener(IndexListener listener) {
        indexListener = listener;
    }

    public void setSourceBitmap(Bitmap b) {
        // A null bitmap is ignored. Clearing workingBitmap makes the next FilterTask copy the new
        // source and not draw over a buffer of the old size.
        if (b == null) return;
        sourceBitmap = b;
        sourceWidth = b.getWidth();
        sourceHeight = sourceBitmap.getHeight();
        workingBitmap = null;
    }

    public void replaceSourceBitmap(Bitmap bitmap) {
        setSourceBitmap(bitmap);
        // The old thumbnail is recycled, so the caller must not keep using it.
        if (thumbnailBitmap != null && !thumbnailBitmap.isRecycled()) {
            thumbnailBitmap.recycle();
        }
        thumbnailBitmap = null;
    }

    public void setEffectListener(EffectListener listener) {
        effectListener = listener;
    }

    public void setReloadPending(boolean pending) {
        reloadPending = pending;
    }

    public void setSelectionCallback(FullEffectFragment.SelectionCallback cb) {
        selectionCallback = cb;
    }

    public void setModeCallback(FullEffectFragment.ModeCallback cb) {
        modeCallback = cb;
    }

    /**
     * Only stores the values. applyLayers reads them on the next render, and index is a drawable
     * resource id.
     */
    public void loadOverlay(boolean enabled, int index) {
        blendEnabled = enabled;
        filterIndex = index;
    }

    /**
     * Copies p into parameter and re-renders.
     */
    public void applyParameter(Parameter p) {
        parameter.set(p);
        refreshOverlay();
    }

    public void onChanged() {
    }

    /**
     * Null checks allow this before onActivityCreated has built the adapters.
     */
    public void syncIndexes() {
        if (textureAdapter != null) textureAdapter.selectItem(parameter.selectedTextureIndex);
        if (overlayAdapter != null) overlayAdapter.selectItem(parameter.selectedOverlayIndex);
    }

    /**
     * Switches to the controls (switcher child 0) and moves the flipper to the requested child,
     * choosing slide directions from where it is now. For example, moving from child 5 to panel 3
     * slides in and out to the right, while moving from child 2 to panel 3 slides to the left.
     * Panel 2, when coming from a lower child, keeps whatever animations were last set.
     * modeCallback is notified and the switcher flips even when the flipper is already on the
     * panel.
     */
    public void showPanel(int panelIndex) {
        if (!suppressCallback && modeCallback != null) {
            modeCallback.onModeChanged(panelIndex);
        }
        viewSwitcher.setDisplayedChild(0);
        int childIndex = viewFlipper.getDisplayedChild();

        if (panelIndex == 0) {
            updateTitle(0);
            if (childIndex == 0) return;
            viewFlipper.setInAnimation(slideInLeft);
            viewFlipper.setOutAnimation(slideOutRight);
            viewFlipper.setDisplayedChild(0);
        }

        if (panelIndex == 1) {
            updateTitle(1);
            if (childIndex == 1) return;
            if (childIndex == 0) {
                viewFlipper.setInAnimation(slideInRight);
                viewFlipper.setOutAnimation(slideOutLeft);
            } else {
                viewFlipper.setInAnimation(slideInLeft);
                viewFlipper.setOutAnimation(slideOutRight);
            }
            viewFlipper.setDisplayedChild(1);
        }

        if (panelIndex == 2) {
            updateTitle(0);
            if (childIndex == 2) return;
            if (childIndex > 2) {
                viewFlipper.setInAnimation(slideInRight);
                viewFlipper.setOutAnimation(slideOutRight);
            }
            viewFlipper.setDisplayedChild(2);
        }

        if (panelIndex == 3) {
            updateTitle(1);
            if (childIndex == 3) return;
            if (childIndex > 3) {
                viewFlipper.setInAnimation(slideInRight);
                viewFlipper.setOutAnimation(slideOutRight);
            } else if (childIndex < 3) {
                viewFlipper.setInAnimation(slideInLeft);
                viewFlipper.setOutAnimation(slideOutLeft);
            }
            viewFlipper.setDisplayedChild(3);
        }

        if (panelIndex == 5) {
            updateTitle(2);
            if (childIndex == 5) return;
            if (childIndex > 5) {
                viewFlipper.setInAnimation(slideInRight);
                viewFlipper.setOutAnimation(slideOutRight);
            } else if (childIndex < 5) {
                viewFlipper.setInAnimation(slideInLeft);
                viewFlipper.setOutAnimation(slideOutLeft);
            }
            viewFlipper.setDisplayedChild(5);
        }

        // Panels 4 and 6 to 12 all share flipper child 4 and leave the title unchanged.
        if (panelIndex == 4 || panelIndex == 6 || panelIndex == 7 || panelIndex == 8 || panelIndex == 9 || panelIndex == 10 || panelIndex == 11 || panelIndex == 12) {
            updateTitle(-1);
            if (childIndex == 4) return;
            viewFlipper.setInAnimation(slideInRight);
            viewFlipper.setOutAnimation(slideOutLeft);
            viewFlipper.setDisplayedChild(4);
        }
    }

    // ===== ALPHA =====

    public void setOverlayAlpha(int alpha) {
        // The alpha takes effect through the next render, which refreshOverlay starts.
        overlayPaint.setAlpha(alpha);
        refreshOverlay();
    }

    public void setTextureAlpha(int alpha) {
        texturePaint.setAlpha(alpha);
        refreshOverlay();
    }

    // ===== CALLBACKS =====
    public void setNavigationVisible(boolean visible) {
        showNavigation = visible;
    }

    /**
     * Empty hook, reached when a gated item is clicked while effects are disabled.
     */
    public void onOverflow() {
    }

    public void updateBitmap(Bitmap thumb) {
        if (overlayAdapter != null) overlayAdapter.setThumbnail(thumb);
        if (textureAdapter != null) textureAdapter.setThumbnail(thumb);
    }

    /**
     * Maps a panel index to its style button (3 to texture, 2 to light, 5 to beauty). Other
     * non-negative values index the button array directly. It depends on updateTitle having filled
     * styleButtons. Negative input gives "Effect".
     */
    public String getEffectName(int p) {
        if (p >= 0) {
            if (p == 3) {
                p = 1;
            } else if (p == 2) {
                p = 0;
            } else if (p == 5) {
                p = 2;
            }
            return styleButtons[p].getText().toString();
        }
        return "Effect";
    }

    private void updateTitle(int id) {
        // The three style buttons are looked up once, on first use. A negative id leaves the label
        // as it is.
        if (styleButtons == null) {
            styleButtons = new Button[3];
            styleButtons[0] = (Button) getView().findViewById(R.id.button_light);
            styleButtons[1] = (Button) getView().findViewById(R.id.button_texture);
            styleButtons[2] = (Button) getView().findViewById(R.id.button_beauty_filter);
        }
        if (id >= 0) {
            labelText.setText(styleButtons[id].getText());
        }
    }
    // ===== TASK =====

    public class FilterTask extends MyAsyncTask<Void, Void, Void> {
        /**
         * Bitmaps captured on the main thread in onPreExecute, so the background work does not
         * read fields that the UI may change.
         */
        private Bitmap source;
        private Bitmap startBitmap;
        private Bitmap target;

        @Override
        public void onPreExecute() {
            taskRunning = true;
            source = sourceBitmap;
            startBitmap = workingBitmap;
            target = startBitmap;
        }

        @Override
        public Void doInBackground(Void... params) {
            // Stops early when the fragment is detached without a pending reload, or when there is
            // no source. Then target stays as the starting working bitmap, which may be null.
            if (!FilterFragment.this.isAdded() && !isReloadPending(FilterFragment.this) || source == null) {
                taskRunning = false;
            } else {
                // The first render copies the source into a new mutable buffer. Later renders
                // paint the source over the old buffer so the layers start again from the base
                // image.
                if (target == null) {
                    target = source.copy(Bitmap.Config.ARGB_8888, true);
                } else {
                    new Canvas(target).drawBitmap(source, 0.0F, 0.0F, new Paint());
                }
                // Checked again after the copy, since the fragment may have been detached during
                // it.
                if (!FilterFragment.this.isAdded() && !isReloadPending(FilterFragment.this)) {
                    cancel(true);
                    taskRunning = false;
                } else {
                    applyLayers(target);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            taskRunning = false;
            if (!FilterFragment.this.isAdded() && !isReloadPending(FilterFragment.this)) {
                return;
            }
            // Adopts the result only if nothing replaced workingBitmap while the task ran, for
            // example setSourceBitmap or a beauty selection.
            if (workingBitmap == startBitmap) {
                workingBitmap = target;
            }
            effectListener.onUpdate(target);
        }

        /**
         * The overlay is drawn first, then the texture, both onto bitmap in place. blendEnabled
         * decides whether the overlay comes from the drawable id set by loadOverlay or from the
         * list selection.
         */
        public void applyLayers(Bitmap bitmap) {
            Bitmap layerBitmap;
            if (isBlendEnabled(FilterFragment.this)) {
                layerBitmap = loadResourceBitmap(getFilterIndex(FilterFragment.this));
            } else {
                layerBitmap = loadThumbnail(parameter.selectedOverlayIndex);
            }
            if (layerBitmap != null && !layerBitmap.isRecycled()) {
                drawOverlay(layerBitmap, bitmap, overlayBlendMode(parameter.selectedOverlayIndex), isFitMode(FilterFragment.this));
            }
            drawTexture(bitmap, parameter.selectedTextureIndex, false);
            new Canvas(bitmap).drawBitmap(bitmap, 0.0F, 0.0F, new Paint());
        }
    }

    public static boolean isBlendEnabled(FilterFragment filterFragment) {
        return filterFragment.blendEnabled;
    }

    /**
     * Starts a render only when none is running. A change made during a render starts nothing and
     * is drawn only by a later request. Exceptions from execute are dropped.
     */
    public void startFilterTask() {
        if (filterTask == null || filterTask.getStatus() != MyAsyncTask.Status.RUNNING) {
            filterTask = new FilterTask();
            try {
                filterTask.execute();
            } catch (Exception e) {
            }
        }
    }

    public static FilterFragment newInstance() {
        return new FilterFragment();
    }

    public static int getFilterIndex(FilterFragment filterFragment) {
        return filterFragment.filterIndex;
    }

    public static boolean isFitMode(FilterFragment filterFragment) {
        return filterFragment.fitMode;
    }

    public static boolean isReloadPending(FilterFragment filterFragment) {
        return filterFragment.reloadPending;
    }

    public static Bitmap getSourceBitmap(FilterFragment filterFragment) {
        return filterFragment.sourceBitmap;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Saves parameter under the key that onActivityCreated reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(getString(R.string.effect_parameter_bundle_name), parameter);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads both adapter positions into parameter before rendering, so the render uses what is
     * currently highlighted.
     */
    public void saveSelection() {
        if (textureAdapter != null)
            parameter.selectedTextureIndex = textureAdapter.getSelectedPosition();

        if (overlayAdapter != null)
            parameter.selectedOverlayIndex = overlayAdapter.getSelectedPosition();
        startFilterTask();
    }

    public void applyEffect(int beauty, Parameter params) {
        // Applies a beauty filter only while no overlay and no texture is selected. -1 sends the
        // untouched source. Other values index FilterRepository's list and filter workingBitmap,
        // which is first made as a mutable copy of the source if it does not exist.
        if (beauty >= -1 && params.selectedOverlayIndex == 0 && params.selectedTextureIndex == 0) {
            if (sourceBitmap == null) {
                return;
            }
            if (beauty == -1) {
                effectListener.onApply(sourceBitmap);
            } else if (workingBitmap != null) {
                effectListener.onApply(FilterRepository.getFilters(context).get(beauty).apply(workingBitmap));
            } else {
                workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                effectListener.onApply(FilterRepository.getFilters(context).get(beauty).apply(workingBitmap));
            }
        }
    }

    @SuppressLint("NewApi")
    public void drawTexture(Bitmap edit, int position, boolean isTemp) {
        // Position 0 means no texture. The blend mode comes from EffectConfig.blendModes for the
        // position; values other than MULTIPLY and OVERLAY fall back to SCREEN.
        if (position != 0 && (isAdded() || reloadPending)) {
            PorterDuff.Mode xmode;
            if (EffectConfig.blendModes[position] == EffectConfig.MULTIPLY) {
                xmode = PorterDuff.Mode.MULTIPLY;
            } else if (EffectConfig.blendModes[position] == EffectConfig.OVERLAY) {
                xmode = PorterDuff.Mode.OVERLAY;
            } else {
                xmode = PorterDuff.Mode.SCREEN;
            }
            texturePaint.setXfermode(new PorterDuffXfermode(xmode));
            Canvas canvas = null;
            Matrix matrix = new Matrix();
            Bitmap textureBmp;
            if (isTemp) {
                textureBmp = BitmapFactory.decodeResource(activity.getResources(), EffectConfig.textureResIds[position]);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // When EffectConfig.availableMemory() is not above 1.024E7, the texture is decoded
                // at half width and half height. isTemp always decodes at full size.
                if (((double) EffectConfig.availableMemory()) > 1.024E7d) {
                    options.inSampleSize = 1;
                } else {
                    options.inSampleSize = 2;
                }
                textureBmp = BitmapFactory.decodeResource(activity.getResources(), EffectConfig.textureResIds[position], options);
            }
            // The texture is stretched on each axis to cover edit exactly. For example, edit
            // 1200x800 with a 600x600 texture gives scales of 2.0 and about 1.33.
            float scaleWidthRatio = ((float) edit.getWidth()) / ((float) textureBmp.getWidth());
            float scaleHeightRatio = ((float) edit.getHeight()) / ((float) textureBmp.getHeight());
            matrix.reset();
            canvas = new Canvas(edit);
            matrix.postScale(scaleWidthRatio, scaleHeightRatio);
            canvas.drawBitmap(textureBmp, matrix, texturePaint);
            // The decoded texture is always a new bitmap, so it is recycled once drawn.
            if (edit != textureBmp) {
                textureBmp.recycle();
            }
        }
    }

    /**
     * pos is a drawable resource id, not a list index. overlay_none yields no layer.
     */
    public Bitmap loadResourceBitmap(int pos) {
        if (pos == R.drawable.overlay_none) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        options.inPreferredConfig = config;
        if (((double) EffectConfig.availableMemory()) > 1.024E7d) {
            options.inSampleSize = 1;
        } else {
            options.inSampleSize = 2;
        }
        Bitmap resBmp = BitmapFactory.decodeResource(activity.getResources(), pos, options);
        // Converts to ARGB_8888 when the decoder gave another config, recycling the original once
        // a separate copy exists.
        if (resBmp.getConfig() != config) {
            Bitmap tempBmp = resBmp.copy(Bitmap.Config.ARGB_8888, false);
            if (tempBmp != resBmp) {
                resBmp.recycle();
                resBmp = tempBmp;
            }
        }
        int width = resBmp.getWidth();
        int height = resBmp.getHeight();
        // Returns the bitmap as it is unless its orientation is the opposite of the source's. For
        // example, a portrait source of 800x1200 with a 1200x800 overlay gets the overlay rotated
        // 90 degrees to 800x1200. A square source or overlay is never rotated.
        if ((this.sourceHeight <= this.sourceWidth || height >= width) && (this.sourceHeight >= this.sourceWidth || height <= width)) {
            return resBmp;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        Bitmap originalBitmap = resBmp;
        resBmp = Bitmap.createBitmap(resBmp, 0, 0, resBmp.getWidth(), resBmp.getHeight(), matrix, true);
        if (resBmp != originalBitmap) {
            originalBitmap.recycle();
        }
        return resBmp;
    }

    /**
     * Same decoding, conversion and rotation as loadResourceBitmap, but pos is an index into
     * EffectConfig.overlayResIds. Index 0 and any index out of range return null.
     */
    public Bitmap loadThumbnail(int pos) {
        Bitmap resBmp;
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        options.inPreferredConfig = config;
        if (((double) EffectConfig.availableMemory()) > 1.024E7d) {
            options.inSampleSize = 1;
        } else {
            options.inSampleSize = 2;
        }
        if (pos <= 0 || pos >= EffectConfig.overlayResIds.length) {
            return null;
        }
        resBmp = BitmapFactory.decodeResource(activity.getResources(), EffectConfig.overlayResIds[pos], options);
        if (resBmp.getConfig() != config) {
            Bitmap tempBmp = resBmp.copy(Bitmap.Config.ARGB_8888, false);
            if (tempBmp != resBmp) {
                resBmp.recycle();
                resBmp = tempBmp;
            }
        }
        int width = resBmp.getWidth();
        int height = resBmp.getHeight();
        if ((this.sourceHeight <= this.sourceWidth || height >= width) && (this.sourceHeight >= this.sourceWidth || height <= width)) {
            return resBmp;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        Bitmap originalBitmap = resBmp;
        resBmp = Bitmap.createBitmap(resBmp, 0, 0, resBmp.getWidth(), resBmp.getHeight(), matrix, true);
        if (resBmp != originalBitmap) {
            originalBitmap.recycle();
        }
        return resBmp;
    }

    @SuppressLint("NewApi")
    public void drawOverlay(Bitmap thumb, Bitmap sourceCopy, int position, boolean isNew) {
        overlayPaint.setFilterBitmap(true);

        PorterDuff.Mode mode = PorterDuff.Mode.SCREEN;
        if (position == 0) {
            mode = PorterDuff.Mode.OVERLAY;
        }
        PorterDuffXfermode xfermode = new PorterDuffXfermode(mode);

        // Mode 2 draws without a transfer mode
        if (position == 2) {
            xfermode = null;
        }
        overlayPaint.setXfermode(xfermode);

        Matrix curMatrix = new Matrix();
        float scaleWidthRatio = ((float) sourceCopy.getWidth()) / ((float) thumb.getWidth());
        float scaleHeightRatio = ((float) sourceCopy.getHeight()) / ((float) thumb.getHeight());
        curMatrix.reset();
        Canvas canvas = new Canvas(sourceCopy);
        if (isNew) {
            curMatrix.postScale(scaleWidthRatio, scaleHeightRatio);
        } else {
            float maxRatio = Math.max(scaleWidthRatio, scaleHeightRatio);
            curMatrix.postScale(maxRatio, maxRatio);
        }
        canvas.drawBitmap(thumb, curMatrix, overlayPaint);
    }

    public interface IndexListener {
        /**
         * Receives the chosen list position minus one, so "None" reports -1, the same encoding
         * applyEffect uses.
         */
        void onIndexChanged(int beauty);
    }

    /**
     * Posts to the main thread: it rebuilds ThumbnailCache from every repository filter plus a
     * leading "None" item, all sharing saveBmp, and installs a new beauty adapter. It then
     * re-applies the adapter's shared position. Nothing is built while sourceBitmap is null.
     */
    public void loadBeautyList(Bitmap saveBmp) {
        final Bitmap bitmap = saveBmp;
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                List<FilterItem> filterItems = FilterRepository.getFilters(context);
                FilterItem noFilterItem = new FilterItem();
                noFilterItem.setName("None");
                noFilterItem.setOption(new FilterOption(0));
                // "None" is placed first, which shifts every real filter one position up in the
                // list.
                filterItems.add(0, noFilterItem);
                ThumbnailCache.clear();
                if (filterItems.size() > 0 && getSourceBitmap(FilterFragment.this) != null) {
                    // Iterates over a copy, so the loop does not walk the repository's own list.
                    for (FilterItem filterItem : new ArrayList<>(filterItems)) {
                        BeautyItem beautyItem = new BeautyItem();
                        beautyItem.bitmap = bitmap;
                        beautyItem.filter = filterItem;
                        ThumbnailCache.addThumbnail(beautyItem);
                    }

                    List<BeautyItem> beautyItems = ThumbnailCache.scaleThumbnails(FilterFragment.this.context);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(FilterFragment.this.context);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    RecyclerView rvbeauty = getView().findViewById(R.id.beauty_RecyclerView);
                    rvbeauty.setLayoutManager(layoutManager);
                    BeautyItemListener beautyItemListener = new BeautyItemListener() {
                        @Override
                        public void onItemSelected(BeautyItem beauty, FilterItem filterItem, int position) {
                            if (position == 0) {
                                getBeautyLayout(FilterFragment.this).setVisibility(View.INVISIBLE);
                                getOverlayLayout(FilterFragment.this).setVisibility(View.INVISIBLE);
                                getTextureLayout(FilterFragment.this).setVisibility(View.INVISIBLE);
                            } else {
                                getBeautyLayout(FilterFragment.this).setVisibility(View.VISIBLE);
                                // Beauty filters and overlays are exclusive: the overlay and
                                // texture are cleared both in parameter and in the lists.
                                parameter.selectedOverlayIndex = 0;
                                parameter.selectedTextureIndex = 0;
                                textureAdapter.selectItem(0);
                                overlayAdapter.selectItem(parameter.selectedOverlayIndex);

                            }
                            beautySeek.setProgress(255);
                            // Each selection filters a fresh copy of the source, so filters never
                            // stack. Position 0 applies the "None" item the same way.
                            workingBitmap = getSourceBitmap(FilterFragment.this).copy(Bitmap.Config.ARGB_8888, true);
                            effectListener.onApply(filterItem.apply(workingBitmap));
                            if (indexListener != null) {
                                indexListener.onIndexChanged(position - 1);
                            }
                        }
                    };
                    setBeautyAdapter(FilterFragment.this, new app.ui.FilterAdapter(beautyItems, FilterFragment.this.context, beautyItemListener));
                    rvbeauty.setAdapter(getBeautyAdapter(FilterFragment.this));
                    rvbeauty.setItemAnimator(new DefaultItemAnimator());
                    if (getBeautyAdapter(FilterFragment.this) != null) {
                        getBeautyAdapter(FilterFragment.this).setSelectedPosition(getBeautyAdapter(FilterFragment.this).getSharedPosition());
                        FilterFragment filterFragment = FilterFragment.this;
                        // Re-applies the restored selection. The shared position minus one gives
                        // -1 (original image) for "None".
                        filterFragment.applyEffect(getBeautyAdapter(filterFragment).getSharedPosition() - 1, parameter);
                    }
                    getBeautyAdapter(FilterFragment.this).notifyDataSetChanged();
                }
            }
        });
    }

    public final void restoreIfChanged() {
        // Only an actual difference triggers the rollback, the list resync and a new render.
        if (this.parameter.isParameterReallyChanged(this.savedParameter)) {
            this.parameter.set(this.savedParameter);
            this.textureAdapter.selectItem(this.parameter.selectedTextureIndex);
            this.overlayAdapter.selectItem(this.parameter.selectedOverlayIndex);
            startFilterTask();
        }
    }

    public static long getLastTouchTime(FilterFragment filterFragment) {
        return filterFragment.lastTouchTime;
    }

    public static void setLastTouchTime(FilterFragment filterFragment, long lastTouchTime) {
        filterFragment.lastTouchTime = lastTouchTime;
    }

    public static LinearLayout getBeautyLayout(FilterFragment filterFragment) {
        return filterFragment.beautyLayout;
    }

    public static LinearLayout getOverlayLayout(FilterFragment filterFragment) {
        return filterFragment.overlayLayout;
    }

    public static LinearLayout getTextureLayout(FilterFragment filterFragment) {
        return filterFragment.textureLayout;
    }

    public static app.ui.FilterAdapter getBeautyAdapter(FilterFragment filterFragment) {
        return filterFragment.beautyAdapter;
    }

    public static void setBeautyAdapter(FilterFragment filterFragment, app.ui.FilterAdapter filterAdapter) {
        filterFragment.beautyAdapter = filterAdapter;
    }

    /**
     * onUpdate carries FilterTask's overlay and texture render. onApply carries beauty-filter and
     * opacity results built on the main thread.
     */
    public interface EffectListener {
        void onUpdate(Bitmap bitmap);
        void onApply(Bitmap bitmap);
    }

}
