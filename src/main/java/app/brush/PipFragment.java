/*
 * Runs a picture-in-picture editor that stacks a background image and a foreground image inside a
 * container/mark pair of asset bitmaps, shown by a BlurCropView. onCreateView loads the asset
 * pairs, finds the views, sets up the tabs, the listeners and the module list, and creates the
 * first view. Choosing a module or a new image removes the current BlurCropView and builds a new
 * one through createPipView, which reads the selected module position. Each module's crop
 * rectangle is the bounding box of the white pixels in its mark bitmap; it is computed only when
 * the "coordinate" shared preferences hold no JSON for it. Filter presets picked in the foreground
 * or background tab are applied off the main thread and passed back into the view, and save and
 * back are handed to the GlitchCallback.
 */
package app.brush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.safedk.android.utils.Logger;

import analytics.AnalyticsLogger;
import app.crop.BlurCropView;
import app.filteroption.FilterOption;
import app.filter.FilterItem;
import app.format.LoadingDialog;
import app.listener.BeautyItemListener;
import storage.BitmapLoader;
import picker.ImagePicker;
import app.model.BeautyItem;
import app.photo.ImageUtils;
import app.photo.MatrixUtils;
import app.photo.ThumbnailCache;
import app.filterpack.FilterRepository;
import app.ui.FilterAdapter;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.sticker.view.StickerItem;
import ui.sticker.adapter.StickerListAdapter;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The caller must set a GlitchCallback through setCallback before the user presses save or back,
 * because both handlers call it directly.
 */
public class PipFragment extends Fragment {

    public RelativeLayout contentLayout;
    public ImageButton saveButton;
    public ImageButton backButton;
    public ImageButton cameraForegroundButton;
    public LinearLayout blurForegroundButton;
    public ImageButton moduleChooseButton;
    public LinearLayout foregroundChooseButton;
    public LinearLayout backgroundChooseButton;
    public RecyclerView moduleList;
    public RecyclerView foregroundList;
    public RecyclerView backgroundList;
    /**
     * Filled by loadAssets from pip/container, with markBitmaps filled from pip/mark. Entry N of
     * one list goes with entry N of the other, and the selected module position indexes both.
     */
    public List<Bitmap> containerBitmaps = new ArrayList<>();
    public List<Bitmap> markBitmaps = new ArrayList<>();

    /**
     * Captured from pipView at the end of each createPipView. ApplyStickerTask copies these
     * bitmaps, so each preset starts from the bitmaps taken at the last rebuild.
     */
    public Bitmap backgroundBitmap;
    public Bitmap foregroundBitmap;

    public ConstraintLayout moduleBottomPanel;
    public ConstraintLayout foregroundBottomPanel;
    public ConstraintLayout backgroundBottomPanel;

    public String[] containerNames;
    public StickerListAdapter moduleAdapter;
    public ImagePicker imagePicker;
    /**
     * Source images passed to the BlurCropView constructor. Changes to them show up the next time
     * createPipView runs; only setSourceBitmap's caller in onImageReady also pushes the image into
     * the current view.
     */
    public Bitmap backgroundSource;
    public Bitmap foregroundSource;
    public LoadingDialog progressListener;

    public ConstraintLayout blurPanel;
    public SeekBar blurSeekBar;
    public TabLayout tabLayout;
    /**
     * Set by the choose buttons (0 module, 1 foreground, 2 background) and read by onImageReady to
     * decide what the picked image replaces. It is separate from the TabLayout position kept in
     * currentTab.
     */
    public int selectedTab = 0;
    public boolean blurPanelVisible = false;

    /**
     * currentTab and previousTab follow the TabLayout, so the slide direction of the bottom panels
     * can be chosen by comparing the old and new positions.
     */
    public int currentTab = 0;
    public int previousTab = 0;
    /**
     * screenWidth is the slide distance for the panel animations. Together with panelHeight it is
     * also the area the container bitmap is fit-centered into.
     */
    public int screenWidth;
    public int panelHeight;
    public long animDuration = 200;

    public BlurCropView pipView;
    public GlitchCallback callback;

    /**
     * Created in bindListeners and attached to each new BlurCropView, so touching the picture
     * closes the blur panel.
     */
    public BlurCropView.OnTouchCallback touchListener;

    public void closePip(){
        callback.onBack(false);
    }


    /**
     * Decodes each file listed under pip/container, then each file under pip/mark, and appends
     * them in listing order. An exception ends loading and keeps whatever bitmaps were already
     * added.
     */
    public final void loadAssets(){
        try{
            String[] containers = getActivity().getAssets().list("pip/container");
            for (int i = 0; i < containers.length; i++){
                Bitmap bitmap1 = BitmapLoader.loadAsset(getContext(), "pip/container/"+containers[i], -1);
                containerBitmaps.add(bitmap1);
            }
            String[] marks = getActivity().getAssets().list("pip/mark");
            for (int i = 0; i < marks.length; i++){
                Bitmap bitmap = BitmapLoader.loadAsset(getContext(), "pip/mark/"+marks[i], -1);
                markBitmaps.add(bitmap);
            }
        }catch (Exception e){}

    }
    /**
     * Scales dp by the current display density; for example, 136 dp at density 2.0 gives 272 px.
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics()
        );
    }

    public final void hideBlurPanel() {
        blurPanel.setVisibility(View.GONE);
        blurPanelVisible = false;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            if (requestCode == 999){
                try {
                    int position = data.getIntExtra("position", 0);
                    // The position is stored before the rebuild because createPipView reads it to
                    // pick the container and mark pair.
                    moduleAdapter.setSelectedPosition(position);

                    FileInputStream in = getActivity().openFileInput("tmp191119");
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    // Both layers start from the same decoded picture.
                    foregroundSource = Bitmap.createBitmap(bitmap);
                    backgroundSource = Bitmap.createBitmap(bitmap);
                    // The old view is removed before createPipView adds a new one; without this,
                    // earlier views would stay stacked in contentLayout.
                    contentLayout.removeView(pipView);
                    createPipView();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                this.imagePicker.handleResult(data, requestCode);
            }


        }
    }

    /**
     * Must run after onCreateView has found the views and before setupModules, because the first
     * createPipView attaches touchListener, which is created here.
     */
    private void bindListeners() {
        backButton.setOnClickListener(view -> PipFragment.this.onBackClick(view));
        saveButton.setOnClickListener(view -> PipFragment.this.onSaveClick(view));
        moduleChooseButton.setOnClickListener(view -> PipFragment.this.onModuleClick(view));
        foregroundChooseButton.setOnClickListener(view -> PipFragment.this.onForegroundClick(view));
        backgroundChooseButton.setOnClickListener(view -> PipFragment.this.onBackgroundClick(view));
        blurForegroundButton.setOnClickListener(view -> PipFragment.this.onBlurClick(view));

        this.blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress step goes straight to the current pipView. The progress of 50 set
                // in onCreateView happens before this listener exists, so it is not sent.
                pipView.setBlur(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        this.imagePicker = new ImagePicker(getContext());
        this.imagePicker.setListener(new ImagePicker.Listener() {
            public void onImageReady() {
                // Case 0 puts the picked image into both sources and into the existing view. Case
                // 1 replaces backgroundSource, case 2 replaces foregroundSource, and both then
                // rebuild the view.
                switch (PipFragment.this.selectedTab) {
                    case 0:
                        Bitmap newSrc = BitmapFactory.decodeFile(PipFragment.this.imagePicker.path);
                        PipFragment.this.setSourceBitmap(newSrc);
                        pipView.setSourceBitmap(newSrc);

                        return;
                    case 1:
                        PipFragment.this.backgroundSource = BitmapFactory.decodeFile(PipFragment.this.imagePicker.path);
                        contentLayout.removeView(pipView);
                        // pipView stays null only until createPipView assigns the new view.
                        pipView = null;
                        PipFragment.this.createPipView();

                        return;
                    case 2:
                        PipFragment.this.foregroundSource = BitmapFactory.decodeFile(PipFragment.this.imagePicker.path);
                        contentLayout.removeView(pipView);
                        pipView = null;
                        PipFragment.this.createPipView();
                        return;
                }
            }

            public void onLoadStart() {
                PipFragment.this.progressListener.show();
            }

            public void onLoadFinish() {
                PipFragment.this.progressListener.dismiss();
            }
        });
        touchListener = new BlurCropView.OnTouchCallback() {
            @Override
            public void onTouch() {
                hideBlurPanel();
            }
        };
    }

    private void onBlurClick(View view) {
        toggleBlurPanel();
    }

    /**
     * Opens the system content picker for any image type. The tab index is used as the request
     * code, and onActivityResult routes the result by that code.
     */
    private void pickImage(int oldTab) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        safedk_Fragment_startActivityForResult_6fd6bf7695baae8f1a141a4d4340bbe1(this, intent, oldTab);
        AnalyticsLogger.onImagePickStarted();
    }

    private void onModuleClick(View view) {
        selectedTab = 0;
        pickImage(0);
    }

    private void onForegroundClick(View view) {
        selectedTab = 1;
        pickImage(1);
    }

    private void onBackgroundClick(View view) {
        selectedTab = 2;
        pickImage(2);
    }

    private void onBackClick(View view) {
        closePip();
    }

    /**
     * Takes the composed bitmap from pipView and hands it to the callback; the fragment does
     * nothing more with it.
     */
    private void onSaveClick(View view) {
        Bitmap res = this.pipView.getBitmap();
        this.callback.onSave(res);
    }



    public void setSourceBitmap(Bitmap bitmap) {
        this.foregroundSource = Bitmap.createBitmap(bitmap);
        this.backgroundSource = Bitmap.createBitmap(bitmap);
    }

    /**
     * Logs a tagged message and returns without starting anything when the intent is null.
     * Otherwise it calls startActivityForResult on the given fragment with the given request code.
     */
    public static void safedk_Fragment_startActivityForResult_6fd6bf7695baae8f1a141a4d4340bbe1(Fragment fragment, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        fragment.startActivityForResult(intent, requestCode);
    }
    /**
     * Applies one FilterItem to a mutable ARGB_8888 copy of the layer that matches the selected
     * tab (1 foreground, 2 background). It then puts the result into pipView and keeps the loading
     * dialog shown for the whole run.
     */
    public class ApplyStickerTask extends AsyncTask<FilterItem, Void, Bitmap> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            PipFragment.this.progressListener.show();
        }

        @Override
        public Bitmap doInBackground(FilterItem... bitmaps) {
            Bitmap bitmap = null;
            if (PipFragment.this.tabLayout.getSelectedTabPosition() == 1) {
                // Copying leaves foregroundBitmap and backgroundBitmap as they are, so picking
                // another preset filters the same starting image, not the last result.
                bitmap = PipFragment.this.foregroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else if (PipFragment.this.tabLayout.getSelectedTabPosition() == 2) {
                bitmap = PipFragment.this.backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }

            // Only the first FilterItem passed to execute is used.
            return bitmaps[0].apply(bitmap);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (PipFragment.this.tabLayout.getSelectedTabPosition() == 1) {
                PipFragment.this.pipView.setForeground(bitmap);
            } else if (PipFragment.this.tabLayout.getSelectedTabPosition() == 2) {
                PipFragment.this.pipView.setBackground(bitmap);
            }

            PipFragment.this.progressListener.dismiss();
        }
    }
    /**
     * Slides out the panel of the tab being left. If the new tab lies to the right (oldTab
     * smaller), the old panel moves left; otherwise it moves right. For example, going from tab 0
     * to tab 2 moves the module panel to -screenWidth while onTabSelected brings the background
     * panel in from the right.
     */
    public final void selectTab(int oldTab) {
        // neu click vao tab ben phai
        if (oldTab < currentTab) {
            if (oldTab == 0) {
                slideOutLeft(moduleBottomPanel);
            } else if (oldTab == 1) {
                slideOutLeft(foregroundBottomPanel);
            } else if (oldTab == 2) {
                slideOutLeft(backgroundBottomPanel);
            }
        } else {
            if (oldTab == 0) {
                slideOutRight(moduleBottomPanel);
            } else if (oldTab == 1) {
                slideOutRight(foregroundBottomPanel);
            } else if (oldTab == 2) {
                slideOutRight(backgroundBottomPanel);
            }

        }
    }
    /**
     * Moves the panel from translation 0 to screenWidth, off the right edge, over animDuration
     * milliseconds. Its visibility is left unchanged.
     */
    public final void slideOutRight(View view) {
        view.animate().translationX(0).setDuration(0).start();
        view.animate().translationX(screenWidth).setDuration(animDuration).start();
    }

    public final void slideOutLeft(View view) {
        view.animate().translationX(0).setDuration(0).start();
        view.animate().translationX(-screenWidth).setDuration(animDuration).start();
    }

    /**
     * Puts the panel one screen width to the left, then animates it back to translation 0;
     * slideInFromRightPanel does the same from the right.
     */
    public final void slideInFromLeftPanel(View view) {
        view.animate().translationX(-screenWidth).setDuration(0).start();
        view.animate().translationX(0).setDuration(animDuration).start();
    }

    public final void slideInFromRightPanel(View view) {
        view.animate().translationX(screenWidth).setDuration(0).start();
        view.animate().translationX(0).setDuration(animDuration).start();
    }


    /**
     * Builds a BlurCropView from both sources and the container and mark at the selected position.
     * The container is fit-centered into screenWidth by panelHeight. The caller must remove the
     * previous view first. The crop rectangle from applyCoordinates may arrive later, from a
     * background task, while the layer bitmaps are captured right away.
     */
    public final void createPipView(){
        int p = moduleAdapter.getSelectedPosition();
        pipView = new BlurCropView(getContext(),backgroundSource,foregroundSource,containerBitmaps.get(p),markBitmaps.get(p));
        contentLayout.addView(pipView);
        pipView.setMatrix(MatrixUtils.fitCenterMatrix(containerBitmaps.get(p), screenWidth, panelHeight));
        pipView.setOnTouchListener(touchListener);
        applyCoordinates(p);
        this.backgroundBitmap = this.pipView.getBackgroundBitmap();
        this.foregroundBitmap = this.pipView.getForegroundBitmap();
    }
    /**
     * Flips blurPanel visibility and keeps blurPanelVisible in step with it. hideBlurPanel and a
     * switch to tab 0 or 1 also clear the flag.
     */
    public final void toggleBlurPanel() {
        if (blurPanelVisible) {
            blurPanel.setVisibility(View.GONE);
            blurPanelVisible = false;
        } else {
            blurPanel.setVisibility(View.VISIBLE);
            blurPanelVisible = true;
        }
    }





    /**
     * The order here matters. loadAssets must fill the bitmap lists, and screenWidth and
     * panelHeight must be set, before setupModules calls createPipView. bindListeners must also
     * run before setupModules so that touchListener exists.
     */
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pip_fragment, container, false);
        loadAssets();
        this.progressListener = new LoadingDialog(getActivity());
        moduleList = view.findViewById(R.id.rcyPip_module);
        foregroundList = view.findViewById(R.id.rcyPip_foreground);
        backgroundList = view.findViewById(R.id.rcyPip_background);
        contentLayout = view.findViewById(R.id.layoutContent);
        saveButton = view.findViewById(R.id.btnSave_pip);
        backButton = view.findViewById(R.id.btnBack_pip);
        cameraForegroundButton = view.findViewById(R.id.camera_foreground);
        blurForegroundButton = view.findViewById(R.id.blur_foreground);
        moduleChooseButton = view.findViewById(R.id.imvChose_module);
        foregroundChooseButton = view.findViewById(R.id.imvChose_foreground);
        backgroundChooseButton = view.findViewById(R.id.imvChose_background);
        moduleBottomPanel = view.findViewById(R.id.bottom_module);
        foregroundBottomPanel = view.findViewById(R.id.bottom_foreground);
        backgroundBottomPanel = view.findViewById(R.id.bottom_background);
        blurPanel = view.findViewById(R.id.layoutBlur);
        tabLayout = view.findViewById(R.id.tablayout_pip);
        blurSeekBar = view.findViewById(R.id.seekbarBlur_pip);
        blurSeekBar.setProgress(50);
        setupTabs();
        // The picture area is the screen height minus 136 dp; for example, 1920 px high at density
        // 2.0 gives 1920 - 272 = 1648 px.
        panelHeight = (int) (this.getActivity().getResources().getDisplayMetrics().heightPixels - this.dpToPx(136.0F));
        screenWidth = this.getActivity().getResources().getDisplayMetrics().widthPixels;
        bindListeners();
        setupModules();
        return view;
    }
    /**
     * Frees pipView's bitmaps. It relies on setupModules having created pipView during
     * onCreateView.
     */
    public void onDestroy() {
        super.onDestroy();
        pipView.recycleBitmaps();
    }

    public void setCallback(GlitchCallback callback) {
        this.callback = callback;
    }

    /**
     * On a tab change, the new panel is made visible, selectTab slides the previous panel out, and
     * the new panel slides in from its side. Tab 0 always enters from the left because no tab lies
     * to its left. Tabs 0 and 1 also close the blur panel, while tab 2 leaves it as it is.
     */
    public final void setupTabs() {
        ImageUtils.applyTabFont(tabLayout, this.getActivity());
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();

                // hien thi animation cho tab
                if (currentTab == 0) {
                    moduleBottomPanel.setVisibility(View.VISIBLE);
                    selectTab(previousTab);
                    slideInFromLeftPanel(moduleBottomPanel);
                    blurPanel.setVisibility(View.GONE);
                    blurPanelVisible = false;


                } else if (currentTab == 1) {
                    foregroundBottomPanel.setVisibility(View.VISIBLE);
                    selectTab(previousTab);
                    if (previousTab < currentTab) {
                        slideInFromRightPanel(foregroundBottomPanel);
                    } else {
                        slideInFromLeftPanel(foregroundBottomPanel);
                    }
                    blurPanel.setVisibility(View.GONE);
                    blurPanelVisible = false;
                } else if (currentTab == 2) {
                    backgroundBottomPanel.setVisibility(View.VISIBLE);
                    selectTab(previousTab);
                    if (previousTab < currentTab) {
                        slideInFromRightPanel(backgroundBottomPanel);
                    } else {
                        slideInFromLeftPanel(backgroundBottomPanel);
                    }

                }
                // Updated last so that selectTab and the direction checks above still see the tab
                // being left.
                previousTab = currentTab;

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
    /**
     * Builds the module list from the container assets, selects module 0 (which creates the first
     * pipView), then renders one thumbnail per filter preset. ThumbnailCache is cleared first so
     * that thumbnails from an earlier setup are not mixed in. The thumbnails come from pipView's
     * background bitmap only when tab 2 is selected, and from its foreground bitmap otherwise. A
     * single FilterAdapter serves both the foreground and background lists, and ApplyStickerTask
     * decides the layer from the current tab.
     */
    public final void setupModules(){
        moduleAdapter = new StickerListAdapter(buildModuleItems(getContext()), getContext(), R.layout.item_pip);
        moduleAdapter.setShowBackground(false);
        moduleAdapter.setListener(new StickerListAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClick(StickerItem stickerItem, int i) {
                // The selection is stored before the rebuild because createPipView reads it.
                moduleAdapter.setSelectedPosition(i);
                contentLayout.removeView(pipView);
                createPipView();
            }
        });
        LinearLayoutManager stickerLayoutManager = new LinearLayoutManager(getContext());
        stickerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        moduleList.setLayoutManager(stickerLayoutManager);
        moduleList.setAdapter(moduleAdapter);


        // Must run before the thumbnail loop below, which reads bitmaps from pipView.
        selectDefaultModule();

        List<FilterItem> presetList = FilterRepository.getFilters(getContext());

        FilterItem none = new FilterItem();
        none.setName("None");
        none.setOption(new FilterOption(0));
        // The "None" entry with FilterOption(0) always sits at index 0, ahead of the repository
        // presets.
        presetList.add(0, none);

        ThumbnailCache.clear();
        if (presetList.size() > 0) {
            // Loops over a copy of the preset list.
            for (FilterItem preset : new ArrayList<>(presetList)) {

                BeautyItem beautyItem = new BeautyItem();
                if (tabLayout.getSelectedTabPosition() == 1) {
                    beautyItem.bitmap = pipView.getForegroundBitmap();
                } else if (tabLayout.getSelectedTabPosition() == 2) {
                    beautyItem.bitmap = pipView.getBackgroundBitmap();
                } else {
                    beautyItem.bitmap = pipView.getForegroundBitmap();
                }
                beautyItem.filter = preset;
                ThumbnailCache.addThumbnail(beautyItem);
            }
            List<BeautyItem> resultList = ThumbnailCache.scaleThumbnails(getContext());


            LinearLayoutManager filterLayoutManager = new LinearLayoutManager(getContext());
            filterLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            foregroundList.setLayoutManager(filterLayoutManager);

            BeautyItemListener listener = new BeautyItemListener() {
                @Override
                public void onItemSelected(BeautyItem item, FilterItem entry, int position) {
                    new ApplyStickerTask().execute(entry);
                }
            };

            RecyclerView.Adapter<RecyclerView.ViewHolder> filterAdapter = new FilterAdapter(resultList,getContext(),listener);
            foregroundList.setAdapter(filterAdapter);
            foregroundList.setItemAnimator(new DefaultItemAnimator());
            filterAdapter.notifyDataSetChanged();

            LinearLayoutManager filterLayoutManager1 = new LinearLayoutManager(getContext());
            filterLayoutManager1.setOrientation(RecyclerView.HORIZONTAL);
            backgroundList.setLayoutManager(filterLayoutManager1);
            backgroundList.setAdapter(filterAdapter);
            backgroundList.setItemAnimator(new DefaultItemAnimator());
        }

    }
    public final void selectDefaultModule(){
        moduleAdapter.setSelectedPosition(0);
        createPipView();
    }
    /**
     * Sets the crop rectangle for a module position, stored under the key "coor" plus the
     * position, for example "coor2". When JSON is already stored, it is parsed and applied at once
     * on the calling thread. Otherwise a task shows the loading dialog, runs saveCoordinates and
     * reads the value back in the background, then applies it on the main thread.
     */
    public void applyCoordinates(int position) {

        AsyncTask<Integer, Void, float[]> task = new AsyncTask<Integer, Void, float[]>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                progressListener.show();
            }

            @Override
            public float[] doInBackground(Integer... params) {
                // saveCoordinates uses commit, which writes synchronously, so the read that
                // follows sees the new value.
                saveCoordinates(params[0]);
                Gson gson = new Gson();
                SharedPreferences preferences = getActivity().getSharedPreferences("coordinate", Context.MODE_PRIVATE);
                String data = preferences.getString("coor" + position, "");
                float[] info = gson.fromJson(data, float[].class);
                return info;
            }

            @Override
            public void onPostExecute(float[] info) {
                super.onPostExecute(info);
                pipView.setCropRect(info);
                progressListener.dismiss();
            }
        };
        Gson gson = new Gson();
        SharedPreferences preferences = getActivity().getSharedPreferences("coordinate", Context.MODE_PRIVATE);
        String data = preferences.getString("coor" + position, "");
        if (data.equals("")) {
            task.execute(position);
        } else {
            float[] info = gson.fromJson(data, float[].class);
            pipView.setCropRect(info);
        }
    }
    /**
     * Returns one StickerItem of type 3 per file in pip/container, the same folder loadAssets
     * reads, so adapter position N is meant to match containerBitmaps entry N. A failure on one
     * item skips only that item, and a failure to list the folder returns an empty list.
     */
    public final List<StickerItem> buildModuleItems(Context context) {
        List<StickerItem> itemList = new ArrayList<>();
        try {
            containerNames = context.getAssets().list("pip/container");
            if (containerNames != null && containerNames.length > 0) {
                for (int i = 0; i < containerNames.length; i++) {
                    try {
                        StickerItem item = new StickerItem(-1,
                                "pip/container/" + containerNames[i]);
                        item.setType(3);
                        itemList.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        }
        return itemList;
    }

    /** Finds the bounding box of the white pixels in the mark bitmap and stores it as JSON. */
    public final void saveCoordinates(int position) {

        // Visits each pixel column by column with getPixel. A pixel counts only when red, green
        // and blue are all 255, whatever its alpha.
        Bitmap b = markBitmaps.get(position);
        boolean haveFirst = true;
        float l = 0;
        float r = 0;
        float t = 100;
        float bb = 11;
        for (int i = 0; i < b.getWidth(); i++) {
            for (int j = 0; j < b.getHeight(); j++) {
                int pixel = b.getPixel(i, j);
                int redValue = Color.red(pixel);
                int blueValue = Color.blue(pixel);
                int greenValue = Color.green(pixel);
                if (redValue == 255 && blueValue == 255 && greenValue == 255) {
                    // The first white pixel sets all four edges, so later pixels can only widen
                    // the box. For example, white pixels at (3,5) and then (7,2) give l=3, r=7,
                    // t=2 and bb=5.
                    if (haveFirst) {
                        l = i;
                        r = l;
                        t = j;
                        bb = t;
                        haveFirst = false;
                    }
                    if (i < l) {
                        l = i;
                    }
                    if (i > r) {
                        r = i;
                    }
                    if (j < t) {
                        t = j;
                    }
                    if (j > bb) {
                        bb = j;
                    }
                }
            }
        }
        // Stored as left, top, right, bottom. Gson writes the example above as [3.0,2.0,7.0,5.0],
        // and applyCoordinates reads it back under the same key.
        float[] info = new float[]{l, t, r, bb};
        Gson gson = new Gson();
        SharedPreferences preferences = getActivity().getSharedPreferences("coordinate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String data = gson.toJson(info);
        editor.putString("coor" + position, data);
        editor.commit();
    }
}
