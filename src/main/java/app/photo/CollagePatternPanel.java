/*
 * Manages a collage background picker: a list of group icons, a RecyclerView that shows the items
 * of one chosen group, and an image returned by another activity. setupPatternView must run first;
 * it builds patternAdapter from the icons, attaches a PatternListAdapter and calls buildAdapters,
 * which fills adapters with a color adapter, one adapter per non-empty file-based group and one
 * per resource group. Icon clicks go through selectPattern, and choosing an item decodes its
 * bitmap and reports it through Callback. An image from onActivityResult is decoded at reduced
 * size with its rotation, kept in bitmap and passed to onBitmapLoaded.
 */
package app.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapters.PatternListAdapter;
import app.adapters.PhotoRecyclerAdapter;
import app.base.ItemAdapter;
import storage.BitmapLoader;
import app.model.PatternItem;
import app.ui.ColorAdapter;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

public class CollagePatternPanel {
    public Activity activity;
    /**
     * Filled by buildAdapters in a fixed order: the color adapter, then file groups, then resource
     * groups. selectPattern reads it at position - 1.
     */
    public ArrayList<ItemAdapter> adapters = new ArrayList<>();
    /**
     * Last image decoded by decodeScaledBitmap. It is recycled on the next successful decode and
     * kept when a decode fails.
     */
    public Bitmap bitmap;
    public Callback callback;
    /**
     * Group icons; buildAdapters expects one more icon than there are adapters, because icon 0
     * clears the pattern.
     */
    public PhotoRecyclerAdapter patternAdapter;
    public LinearLayout patternView;
    public LinearLayout placeholderView;
    public int rotation;
    public RecyclerView recyclerView;
    public static ArrayList<String> paths = new ArrayList<>();

    /**
     * The int of onPatternSelected is a color when it comes from the color adapter but a list
     * position when it comes from PatternListAdapter. onPatternBitmap gets (-1, null) when the
     * pattern is cleared and (0, bitmap) when an item is chosen.
     */
    public interface Callback {
        void onPatternSelected(int value);

        void onPanelHidden();

        void onPatternBitmap(int position, Bitmap bitmap);

        void onBitmapLoaded(Bitmap bitmap);
    }


    public static boolean isAvailable(FragmentActivity fragmentActivity) {
        return false;
    }
    /**
     * Acts only on RESULT_OK (-1) with a data Uri. The rotation is stored before loadPickedImage
     * runs because decodeScaledBitmap reads this.rotation.
     */
    public void onActivityResult(int resultCode, Intent intent) {
        if (resultCode == -1 && intent != null && intent.getData() != null) {
            this.rotation = BitmapLoader.getRotation(this.activity, intent.getData());
            loadPickedImage(BitmapLoader.getImagePath(intent));
        }
    }

    /**
     * Size is 800 when no activity is set and otherwise comes from ImageUtils.calcSampleSize;
     * decodeScaledBitmap halves it, so the default asks the loader for 400. A failed decode
     * reports nothing.
     */
    public final void loadPickedImage(String path) {
        Bitmap loadedBitmap;
        Activity activity = this.activity;
        int size = 800;
        if (activity != null) {
            size = ImageUtils.calcSampleSize(activity, 1, 800.0f);
        }
        loadedBitmap = decodeScaledBitmap(path, size);
        if (loadedBitmap != null) {
            this.callback.onBitmapLoaded(loadedBitmap);
        }
    }

    /**
     * itemWidth and itemHeight are not used here and no adapters are built yet. The static paths
     * list is replaced, so every instance sees the new list.
     */
    public CollagePatternPanel(FragmentActivity fragmentActivity, Callback callback, LinearLayout placeholderLayout, LinearLayout patternLayout, RecyclerView recyclerView, int itemWidth, int itemHeight) {
        this.callback = callback;
        this.patternView = patternLayout;
        this.placeholderView = placeholderLayout;
        this.recyclerView = recyclerView;
        paths = new ArrayList<>();
        this.activity = fragmentActivity;
    }

    /**
     * Clears adapters first, so a repeated call rebuilds the list rather than appending to it.
     */
    public final void buildAdapters(Activity activity, int itemWidth, int itemHeight) {
        int length = PatternResources.patternGroups.length;
        this.adapters.clear();
        this.recyclerView.setClipChildren(false);
        this.recyclerView.setClipToPadding(false);
        ColorAdapter colorAdapter = new ColorAdapter(this.activity, this.recyclerView, PatternListAdapter.colors);
        colorAdapter.setListener(new ColorAdapter.ColorListener() {
            // Ignores value and looks the color up by position in the same colors array the
            // adapter was built from.
            @Override
            public void onColorChanged(int position, int value) {
                int color = PatternListAdapter.colors[position];
                if (CollagePatternPanel.this.callback != null) {
                    CollagePatternPanel.this.callback.onPatternSelected(color);
                }
            }

            @Override
            public void onColorPicked(int color) {
                if (CollagePatternPanel.this.callback != null) {
                    CollagePatternPanel.this.callback.onPatternSelected(color);
                }
            }
        });
        this.adapters.add(colorAdapter);
        // Pattern groups stored as files get their own adapter when they have any patterns.
        int size = this.patternAdapter.items.size();
        for (int index = 0; index < size; index++) {
            if (this.patternAdapter.items.get(index).fromFile) {
                // A null or empty result gets no adapter, so every later adapter sits one place
                // earlier in the list.
                ArrayList<PatternItem> patterns = PatternResources.loadPatterns(this.patternAdapter.items.get(index).path, this.patternAdapter.items.get(index).getGroup());
                if (patterns != null && !patterns.isEmpty()) {
                    this.adapters.add(new PhotoRecyclerAdapter(activity, patterns, new PhotoRecyclerAdapter.ItemListener() {
                        @Override
                        public void onItemClick(int position) {
                        }

                        @Override
                        public void onItemChosen(PatternItem patternItem, int position) {
                            Bitmap bitmap;
                            if (CollagePatternPanel.this.callback == null) {
                                return;
                            }
                            // Items of a file group may still be resource-based, so both decode
                            // paths are kept. A null from either decoder is passed on to
                            // onPatternBitmap as it is.
                            if (patternItem.fromFile) {
                                bitmap = BitmapFactory.decodeFile(patternItem.path);
                            } else {
                                bitmap = BitmapFactory.decodeResource(activity.getResources(), patternItem.resId);
                            }
                            CollagePatternPanel.this.callback.onPatternBitmap(0, bitmap);
                        }
                    }, itemWidth, itemHeight, true, true, R.layout.item_collage_pattern));
                }
            }
        }
        for (int group = 0; group < length; group++) {
            ArrayList<PatternItem> groupItems = new ArrayList<>();
            for (int resId : PatternResources.patternGroups[group]) {
                groupItems.add(new PatternItem(resId));
            }
            this.adapters.add(new PhotoRecyclerAdapter(activity, groupItems, new PhotoRecyclerAdapter.ItemListener() {
                @Override
                public void onItemClick(int position) {
                }

                @Override
                public void onItemChosen(PatternItem patternItem, int position) {
                    Bitmap bitmap;
                    if (patternItem.fromFile) {
                        bitmap = BitmapFactory.decodeFile(patternItem.path);
                    } else {
                        bitmap = BitmapFactory.decodeResource(activity.getResources(), patternItem.resId);
                    }
                    CollagePatternPanel.this.callback.onPatternBitmap(0, bitmap);
                }
            }, itemWidth, itemHeight, true, true, R.layout.item_collage_pattern));
        }
        // Icon 0 clears the pattern and icons 1..n map to adapters 0..n-1, so a matching icon list
        // has adapters.size() + 1 items. For example, 1 color, 2 file and 3 resource adapters need
        // 7 icons. On a mismatch the icons are reloaded from resources.
        if (this.patternAdapter.items.size() != this.adapters.size() + 1) {
            this.patternAdapter.setItems(PatternResources.getPatternIcons(activity));
        }
    }

    // Position 0 clears the pattern; any other position shows the adapter of that group.
    public void selectPattern(int position) {
        Callback callback = this.callback;
        if (callback != null) {
            // Sent before either branch runs, including the clear at position 0.
            callback.onPanelHidden();
            if (position == 0) {
                this.callback.onPatternBitmap(-1, null);
            } else if (position != 0 && this.adapters != null && !this.adapters.isEmpty()) {
                // Position must be between 1 and adapters.size(); for example, icon 3 shows
                // adapters.get(2). A larger position makes get throw IndexOutOfBoundsException.
                int index = position - 1;
                // A different adapter is swapped in. The one already attached is only re-prepared
                // and told that its data changed, because setAdapter is not called again.
                if (this.adapters.get(index) != this.recyclerView.getAdapter()) {
                    this.recyclerView.setAdapter(this.adapters.get(index));
                    this.adapters.get(index).prepare();
                } else {
                    this.adapters.get(index).prepare();
                    this.adapters.get(index).notifyDataSetChanged();
                }
                // Shows the pattern list and hides the placeholder. Either view may be null and is
                // then skipped.
                LinearLayout linearLayout = this.patternView;
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.VISIBLE);
                }
                LinearLayout linearLayout2 = this.placeholderView;
                if (linearLayout2 != null) {
                    linearLayout2.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * patternAdapter must exist before buildAdapters reads its items. The recycler starts on a
     * PatternListAdapter whose clicks report their position through onPatternSelected, while
     * clicks on patternAdapter go to selectPattern.
     */
    public void setupPatternView(FragmentActivity fragmentActivity, int itemWidth, int itemHeight) {
        ArrayList<PatternItem> patternIcons = PatternResources.getPatternIcons(fragmentActivity);
        this.patternAdapter = new PhotoRecyclerAdapter(fragmentActivity, patternIcons, new PhotoRecyclerAdapter.ItemListener() {
            @Override
            public void onItemClick(int position) {
                CollagePatternPanel.this.selectPattern(position);
            }

            @Override
            public void onItemChosen(PatternItem patternItem, int position) {
            }
        }, itemWidth, itemHeight, false, false, R.layout.item_collage_pattern);
        this.patternAdapter.prepare();
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(new PatternListAdapter(new PhotoRecyclerAdapter.ItemListener() {
            @Override
            public void onItemClick(int position) {
                if (CollagePatternPanel.this.callback != null) {
                    CollagePatternPanel.this.callback.onPatternSelected(position);
                }
            }

            @Override
            public void onItemChosen(PatternItem patternItem, int position) {
            }
        }, itemWidth, itemHeight));
        buildAdapters(fragmentActivity, itemWidth, itemHeight);
    }

    /**
     * The path is parsed as a Uri and the loader gets half of size, so 800 becomes 400. A null
     * result returns null and leaves the current bitmap in place.
     */
    public final Bitmap decodeScaledBitmap(String path, int size) {
        Bitmap previous = this.bitmap;
        Uri uri = Uri.parse(path);
        Bitmap decoded = BitmapLoader.loadBitmap(this.activity, uri, this.rotation, size / 2);
        if (decoded == null) {
            return null;
        }
        if (previous != null) {
            // The previous bitmap is recycled only once a new one has been decoded. Any receiver
            // of an earlier onBitmapLoaded bitmap must then stop drawing it.
            previous.recycle();
        }
        this.bitmap = decoded;
        return this.bitmap;
    }
}
