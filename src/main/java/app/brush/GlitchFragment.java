/*
 * Hosts a glitch editor: the full source bitmap is drawn in a GlitchView fitted to the screen, a
 * horizontal list shows each effect as a thumbnail rendered from a 100 by 100 crop, and a slider
 * sets the effect's translate value. setBitmap has to run before the view is created, because
 * onCreateView reads both bitmaps. createAdapter builds the list data source first. Then bindViews
 * wraps that source in a GlitchAdapter and adds the effect view, and bindListeners wires the
 * buttons and the slider. Save hands the rendered result to the GlitchCallback, back reports
 * false, and onDestroy releases the effect view.
 */
package app.brush;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crop.GlitchView;
import app.format.BitmapUtils;
import app.photo.MatrixUtils;
import app.ui.GlitchAdapter;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

public class GlitchFragment extends Fragment {

    /**
     * Master list of effect names, whose index picks the GlitchView mode: the mode equals the
     * index for 0 to 6 and is the index plus 2 from 7 on, so "Emboss" at 7 gives mode 9 and "TV
     * VHS" at 17 gives mode 19.
     */
    public static final String[] modeNames = new String[]{
        "RGB", "RB", "GB", "RG", "Negative",
        "Swirl", "Pixel", "Emboss", "Sepia", "Bulge", "Cross",
        "Glitch", "Neon", "Droste",
        "Scanline", "RedPaper", "Colortint", "TV VHS"
    };

    /**
     * Names actually offered in the list, in list order. "Cross" and "Droste" are left out, so
     * list positions drift from modeNames indices after "Bulge", and modes 12 and 15 are never
     * chosen from the list.
     */
    public static final String[] visibleModeNames = new String[]{
        "RGB", "RB", "GB", "RG", "Negative",
        "Swirl", "Pixel", "Emboss", "Sepia", "Bulge",
        "Glitch", "Neon", "Scanline", "RedPaper", "Colortint", "TV VHS"
    };

    public ImageView backButton;
    public ImageView saveButton;
    public ImageView noneButton;
    public GlitchView effectView;
    public RecyclerView filterList;
    public SeekBar intensitySeekBar;
    public LinearLayout contentLayout;

    public Bitmap sourceBitmap;
    public Bitmap previewBitmap;
    public GlitchAdapter adapter;
    public GlitchAdapter.GlitchSource adapterListener;
    public int screenWidth;
    public int screenHeight;
    /**
     * Starting translate value for the slider and the effect view. Each list click resets both to
     * it, since slider moves are not written back to this field.
     */
    public int intensity = 15;
    public GlitchCallback callback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_glitch, container, false);
        // Must run before bindViews, which passes adapterListener into the GlitchAdapter
        // constructor.
        createAdapter();
        bindViews(view);
        bindListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        effectView.release();
    }

    public final void bindListeners() {
        noneButton.setOnClickListener(this::onNoneClick);
        backButton.setOnClickListener(this::onBackClick);
        saveButton.setOnClickListener(this::onSaveClick);

        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The slider value goes straight to the view, and this also fires when code calls
                // setProgress with a new value, as on a list click.
                effectView.setTranslateValues(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public final void bindViews(View view) {
        backButton = view.findViewById(R.id.btnBack_glitch);
        saveButton = view.findViewById(R.id.btnSave_glitch);
        noneButton = view.findViewById(R.id.imvNone);
        filterList = view.findViewById(R.id.rcyGlitch);
        intensitySeekBar = view.findViewById(R.id.seekbarGlitch);
        contentLayout = view.findViewById(R.id.contentGlitch);

        adapter = new GlitchAdapter(adapterListener);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Subtracts 180dp from the display height. For example, at density 2.0 a 1920-pixel
        // display gives 1920 - 360 = 1560.
        screenHeight = (int) (getResources().getDisplayMetrics().heightPixels - dpToPx(180));

        intensitySeekBar.setProgress(intensity);
        setupList(filterList, adapter);
        // Relies on screenWidth and screenHeight being set just above, for the fit matrix.
        addEffectView();
    }

    public final void addEffectView() {
        effectView = new GlitchView(getContext(), sourceBitmap);
        // Fits the source bitmap, centered, into the screenWidth by screenHeight area.
        effectView.setSetUpMatrix(MatrixUtils.fitCenterMatrix(sourceBitmap, screenWidth, screenHeight));
        effectView.setTranslateValues(intensity);
        contentLayout.addView(effectView);
    }

    public final void setupList(RecyclerView recyclerView, GlitchAdapter adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Highlights the first entry, "RGB".
        adapter.setSelectedPosition(0);
    }

    public final float dpToPx(float dp) {
        // Converts using the current display density, so 180dp at density 3.0 is 540 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public final void createAdapter() {
        adapterListener = new GlitchAdapter.GlitchSource() {
            @Override
            public String getName(int position) {
                // Positions index visibleModeNames, the list actually shown, not modeNames.
                return visibleModeNames[position];
            }

            @Override
            public int getCount() {
                return visibleModeNames.length;
            }

            @Override
            public Bitmap loadBitmap(String name) {
                // Each thumbnail comes from a fresh GlitchView over the small preview crop, at a
                // fixed translate value of 10 that does not depend on the slider.
                GlitchView effect = new GlitchView(getContext(), previewBitmap);
                effect.setTranslateValues(10);
                // Matches the name against modeNames and sets the mode by the same index-to-mode
                // rule that onItemClicked uses.
                if (name.equals(modeNames[0])) {
                    effect.setMode(0);
                } else if (name.equals(modeNames[1])) {
                    effect.setMode(1);
                } else if (name.equals(modeNames[2])) {
                    effect.setMode(2);
                } else if (name.equals(modeNames[3])) {
                    effect.setMode(3);
                } else if (name.equals(modeNames[4])) {
                    effect.setMode(4);
                } else if (name.equals(modeNames[5])) {
                    effect.setMode(5);
                } else if (name.equals(modeNames[6])) {
                    effect.setMode(6);
                } else if (name.equals(modeNames[7])) {
                    effect.setMode(9);
                } else if (name.equals(modeNames[8])) {
                    effect.setMode(10);
                } else if (name.equals(modeNames[9])) {
                    effect.setMode(11);
                } else if (name.equals(modeNames[10])) {
                    effect.setMode(12);
                } else if (name.equals(modeNames[11])) {
                    effect.setMode(13);
                } else if (name.equals(modeNames[12])) {
                    effect.setMode(14);
                } else if (name.equals(modeNames[13])) {
                    effect.setMode(15);
                } else if (name.equals(modeNames[14])) {
                    effect.setMode(16);
                } else if (name.equals(modeNames[15])) {
                    effect.setMode(17);
                } else if (name.equals(modeNames[16])) {
                    effect.setMode(18);
                } else if (name.equals(modeNames[17])) {
                    effect.setMode(19);
                } else {
                    // An unknown name gets no thumbnail.
                    return null;
                }
                return effect.getPreview();
            }

            @Override
            public void onItemClicked(int position) {
                // Resets the slider and the main view to intensity before the new mode is applied,
                // so the slider value from a previous mode does not carry over.
                adapter.setSelectedPosition(position);
                intensitySeekBar.setProgress(intensity);
                effectView.setTranslateValues(intensity);
                // The name is looked up by list position and then matched against modeNames. For
                // example, position 10 is "Glitch", which is modeNames[11] and gives mode 13.
                String selectedMode = visibleModeNames[position];

                if (selectedMode.equals(modeNames[0])) {
                    effectView.setMode(0);
                } else if (selectedMode.equals(modeNames[1])) {
                    effectView.setMode(1);
                } else if (selectedMode.equals(modeNames[2])) {
                    effectView.setMode(2);
                } else if (selectedMode.equals(modeNames[3])) {
                    effectView.setMode(3);
                } else if (selectedMode.equals(modeNames[4])) {
                    effectView.setMode(4);
                } else if (selectedMode.equals(modeNames[5])) {
                    // Swirl alone starts at 52 instead of intensity, overriding the reset above.
                    intensitySeekBar.setProgress(52);
                    effectView.setTranslateValues(52);
                    effectView.setMode(5);
                } else if (selectedMode.equals(modeNames[6])) {
                    effectView.setMode(6);
                } else if (selectedMode.equals(modeNames[7])) {
                    effectView.setMode(9);
                } else if (selectedMode.equals(modeNames[8])) {
                    effectView.setMode(10);
                } else if (selectedMode.equals(modeNames[9])) {
                    effectView.setMode(11);
                } else if (selectedMode.equals(modeNames[10])) {
                    effectView.setMode(12);
                } else if (selectedMode.equals(modeNames[11])) {
                    effectView.setMode(13);
                } else if (selectedMode.equals(modeNames[12])) {
                    effectView.setMode(14);
                } else if (selectedMode.equals(modeNames[13])) {
                    effectView.setMode(15);
                } else if (selectedMode.equals(modeNames[14])) {
                    effectView.setMode(16);
                } else if (selectedMode.equals(modeNames[15])) {
                    effectView.setMode(17);
                } else if (selectedMode.equals(modeNames[16])) {
                    effectView.setMode(18);
                } else if (selectedMode.equals(modeNames[17])) {
                    effectView.setMode(19);
                }

                // The slider is hidden only for Negative and shown for every other mode.
                if (selectedMode.equals(modeNames[4])) {
                    intensitySeekBar.setVisibility(View.GONE);
                } else {
                    intensitySeekBar.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    public final void onNoneClick(View view) {
        // Mode -1 and selection -1 clear both the effect and the list highlight.
        effectView.setMode(-1);
        adapter.setSelectedPosition(-1);
    }

    public final void onBackClick(View view) {
        goBack();
    }

    public final void onSaveClick(View view) {
        // Without a callback, a save click does nothing.
        if (callback != null) {
            callback.onSave(effectView.getResultBitmap());
        }
    }

    public void goBack() {
        // Reports false to the host; the back button reaches this through onBackClick.
        callback.onBack(false);
    }

    public void setBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        // Builds the 100 by 100 center crop that every list thumbnail is rendered from.
        previewBitmap = BitmapUtils.centerCrop(sourceBitmap, 100, 100);
    }

    public void setCallback(GlitchCallback callback) {
        this.callback = callback;
    }
}
