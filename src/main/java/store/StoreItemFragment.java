/*
 * Keeps a list of shop items and their display flags, and builds one thumbnail cell per item in
 * the ll_preview_thumbs container. setItems may come before or after the view exists. Before,
 * onCreateView builds the strip from the stored values. After, bind rebuilds the strip at once.
 * Picasso loads each thumbnail from Download.serverUrl of the item's thumb. Taps go to the host
 * activity when it implements ShopItemListener, and handleBack removes the fragment through its
 * parent fragment manager.
 */
package store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.photo.frame.network.Download;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import listener.ShopItemListener;
import model.ShopItem;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

/**
 * The preview strip of shop packs: one thumbnail each, the selected one marked (with a dot when
 * asked). A tap hands the pack to the host (a ShopItemListener); back closes the strip.
 */
public class StoreItemFragment extends Fragment {
    /**
     * Starts empty, so a view created before setItems shows no cells.
     */
    private List<ShopItem> items = new ArrayList<>();
    /**
     * Compared with each cell index; a value outside 0..size-1 marks no cell as selected.
     */
    private int selectedIndex;
    private boolean showDot;
    private boolean showTitle;
    /**
     * Null until onCreateView, and setItems uses that to tell whether there is a view to rebuild.
     */
    private LinearLayout strip;

    public void setItems(List<ShopItem> items, int selectedIndex, boolean showDot, boolean showTitle) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.showDot = showDot;
        this.showTitle = showTitle;
        // No inflater is kept, so one is taken from the strip's context.
        if (strip != null) bind(LayoutInflater.from(strip.getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_item, container, false);
        strip = view.findViewById(R.id.ll_preview_thumbs);
        bind(inflater);
        return view;
    }

    private void bind(LayoutInflater inflater) {
        // Clears the old cells so that a rebuild after setItems does not add a second set.
        strip.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final ShopItem item = items.get(i);
            final int position = i;
            View cell = inflater.inflate(R.layout.item_preview_thumb, strip, false);
            ImageView thumb = cell.findViewById(R.id.imv_preview_thumb);
            // The placeholder shows until Picasso finishes loading the image into the cell.
            Picasso.get().load(Download.serverUrl(item.getThumb())).placeholder(R.drawable.main_placeholder).into(thumb);
            // The selected state lets the cell's state-based drawables mark the current item.
            cell.setSelected(i == selectedIndex);
            // The dot needs both showDot and the selected index, so at most one dot appears.
            cell.findViewById(R.id.view_preview_dot).setVisibility(showDot && i == selectedIndex ? View.VISIBLE : View.GONE);
            TextView title = cell.findViewById(R.id.txt_preview_title);
            title.setText(item.getName());
            title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            cell.setOnClickListener(v -> {
                if (getActivity() instanceof ShopItemListener) {
                    ((ShopItemListener) getActivity()).onShopItemSelected(item, position);
                }
            });
            strip.addView(cell);
        }
    }

    public void handleBack() {
        // commit schedules the removal rather than running it at once.
        getParentFragmentManager().beginTransaction().remove(this).commit();
    }
}
