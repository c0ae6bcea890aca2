/*
 * Shows pattern images in a RecyclerView, loading each with Picasso from a local file or a URL and
 * tinting the selected row's background. All clicks go through one shared listener. onClick maps
 * the view to its adapter position, and handleItemClick reports it to ItemListener as a choice in
 * pick mode or as a plain click otherwise. When highlighting is on, it also moves the selection,
 * so the old and new rows are rebound. The RecyclerView is captured in onAttachedToRecyclerView
 * and must be set before any click can be mapped.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import app.photo.ImageUtils;

import app.base.ItemAdapter;

import java.io.File;
import java.util.ArrayList;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

import app.model.PatternItem;

@SuppressLint("InflateParams")
public class PhotoRecyclerAdapter extends ItemAdapter<PhotoRecyclerAdapter.PhotoViewHolder> implements View.OnClickListener {
    public ArrayList<PatternItem> items;
    public ItemListener listener;
    public int defaultColor;
    public int selectedColor;
    public boolean pickMode;
    public boolean highlightSelection;
    public int maxSize;
    public Context context;
    /**
     * Layout inflated for every row; it must contain the image_view_collage_icon and itemView
     * views that PhotoViewHolder looks up.
     */
    public int layoutId;
    public RecyclerView recyclerView;
    /**
     * Compared in onBindViewHolder; clearSelection sets it to -1, which matches no row.
     */
    public int selectedPosition;

    public interface ItemListener {
        void onItemChosen(PatternItem patternItem, int position);

        void onItemClick(int position);
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public RelativeLayout itemLayout;

        public PhotoViewHolder(View view, boolean pickMode) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.image_view_collage_icon);
            this.itemLayout = (RelativeLayout) view.findViewById(R.id.itemView);
            // In pick mode the layout's own scale type is kept.
            if (!pickMode) {
                this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    public PhotoRecyclerAdapter(Context context, ArrayList<PatternItem> arrayList, ItemListener itemListener, int defaultColor, int selectedColor, boolean pickMode, boolean highlightSelection, int layoutId) {
        this.items = arrayList;
        this.listener = itemListener;
        this.defaultColor = defaultColor;
        this.selectedColor = selectedColor;
        this.pickMode = pickMode;
        this.highlightSelection = highlightSelection;
        this.context = context;
        this.layoutId = layoutId;
        this.maxSize = ImageUtils.calcSampleSize(context, 1, 500.0f);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder photoViewHolder, int position) {
        bindImage(photoViewHolder, this.items.get(position), position);
        // Runs on every bind, so a recycled holder always has its colour reset.
        if (this.selectedPosition == position) {
            photoViewHolder.itemLayout.setBackgroundColor(this.selectedColor);
        } else {
            photoViewHolder.itemLayout.setBackgroundColor(this.defaultColor);
        }
    }

    @Override
    public void clearSelection() {
        this.selectedPosition = -1;
    }

    public void handleItemClick(int position) {
        if (this.pickMode) {
            this.listener.onItemChosen(this.items.get(position), position);
        } else {
            this.listener.onItemClick(position);
        }
        if (this.highlightSelection) {
            setSelectedPosition(position);
        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(this.layoutId, null);
        PhotoViewHolder photoViewHolder = new PhotoViewHolder(itemView, this.pickMode);
        // The adapter itself listens for clicks on all rows. The row is found later from the view
        // rather than captured here, so positions stay correct after items move.
        itemView.setOnClickListener(this);
        return photoViewHolder;
    }

    public void setItems(ArrayList<PatternItem> arrayList) {
        this.items = arrayList;
        notifyDataSetChanged();
    }

    public void bindImage(PhotoViewHolder photoViewHolder, PatternItem patternItem, int position) {
        if (patternItem.isLocal) {
            File file = new File(patternItem.getPath());
            if (file.exists()) {
                // resize(300, 0) fixes the width at 300 px and keeps the aspect ratio;
                // onlyScaleDown leaves smaller images at their own size. A local path that does
                // not exist loads nothing.
                Picasso.get().load(Uri.fromFile(file)).resize(300, 0).onlyScaleDown().into(photoViewHolder.imageView);
            }
        } else {
            Picasso.get().load(patternItem.url).resize(300, 0).onlyScaleDown().into(photoViewHolder.imageView);
        }
        if (position % 2 == 0) {
            photoViewHolder.imageView.setBackgroundResource(R.color.place_holder_even);
        } else {
            photoViewHolder.imageView.setBackgroundResource(R.color.place_holder_even);
        }
    }

    public void setSelectedPosition(int position) {
        // The old position is notified first, so its row rebinds with the default colour; then the
        // new row rebinds with selectedColor.
        notifyItemChanged(this.selectedPosition);
        this.selectedPosition = position;
        notifyItemChanged(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View view) {
        int position = this.recyclerView.getChildAdapterPosition(view);
        // NO_POSITION is returned for a view not bound to an adapter position, such as one being
        // removed, and such clicks are ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        handleItemClick(position);
    }
}
