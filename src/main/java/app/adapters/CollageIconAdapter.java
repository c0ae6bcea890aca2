/*
 * Shows a row of drawable resource icons and highlights the tapped one by its background color. A
 * tap moves selectedPosition and asks the list to rebind the old and new rows; binding paints each
 * row selectedColor or defaultColor. The listener then receives either the resource id or the
 * position.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.base.ItemAdapter;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

@SuppressLint("InflateParams")
public class CollageIconAdapter extends ItemAdapter<CollageIconAdapter.IconViewHolder> implements View.OnClickListener {

    public interface OnIconSelectedListener {
        void onIconClick(int resId);
    }

    /**
     * Captured in onAttachedToRecyclerView; onClick needs it to turn the tapped view into a
     * position.
     */
    public RecyclerView recyclerView;

    public int[] items;
    /**
     * Starts at 0, so the first icon is highlighted until clearSelection sets it to -1.
     */
    public int selectedPosition;
    public View selectedView;
    public OnIconSelectedListener listener;
    public int defaultColor;
    public int selectedColor;
    public boolean useCenterCrop;
    public boolean enabled;

    public CollageIconAdapter(int[] items, OnIconSelectedListener listener, int defaultColor, int selectedColor, boolean useCenterCrop, boolean enabled) {
        this.items = items;
        this.listener = listener;
        this.defaultColor = defaultColor;
        this.selectedColor = selectedColor;
        this.useCenterCrop = useCenterCrop;
        this.enabled = enabled;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public void clearSelection() {
        selectedView = null;
        selectedPosition = -1;
    }

    @Override
    public void onBindViewHolder(IconViewHolder itemHolder, int i) {
        itemHolder.bind(items[i]);
        if (selectedPosition == i) {
            itemHolder.container.setBackgroundColor(selectedColor);
        } else {
            itemHolder.container.setBackgroundColor(defaultColor);
        }
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_view, null);
        IconViewHolder holder = new IconViewHolder(view, useCenterCrop);
        view.setOnClickListener(this);
        return holder;
    }

    /**
     * Replaces the array without notifying the list, so visible rows keep their old icons until
     * the caller triggers a rebind.
     */
    public void setItems(int[] items) {
        this.items = items;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View v) {
        // Establecer la posición previa se debe quitar el borde.
        int previousPosition = selectedPosition;

        // Recuperar la posición actual
        selectedPosition = recyclerView.getChildPosition(v);

        // actualizar el borde (previa posición y actual posición)
        notifyItemChanged(previousPosition);
        // Rebinding the previous row removes its highlight, and rebinding the new row applies it.
        notifyItemChanged(selectedPosition);

        // notify listener
        if (useCenterCrop) {
            // With center-crop icons the listener gets items[selectedPosition], the drawable id.
            listener.onIconClick(items[selectedPosition]);
        } else {
            // Otherwise the position itself is reported, for example 2 for the third icon.
            listener.onIconClick(selectedPosition);
        }
    }

    public static class IconViewHolder extends RecyclerView.ViewHolder {
        public int position;
        public RelativeLayout container;
        public ImageView icon;

        /**
         * Center crop is set once here when the holder is created, since binding only swaps the
         * image.
         */
        public IconViewHolder(View itemView, boolean isCenterCrop) {
            super(itemView);
            icon = itemView.findViewById(R.id.image_view_collage_icon);
            container = itemView.findViewById(R.id.itemView);
            if (isCenterCrop) {
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        public void bind(int resId) {
            // position holds the bound resource id, not the adapter position.
            position = resId;
            icon.setImageResource(resId);
        }
    }
}
