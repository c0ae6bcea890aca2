/*
 * Binds StickerItems into RecyclerView rows. Each row's frame image is loaded with Picasso from a
 * URL, resource, file or asset, chosen by the item's type, and the row shows a title, a sticker
 * count, a type label and a selection mark. items is the list on screen, and allItems keeps the
 * list given to the constructor, which getFilter narrows by name into items. Flags such as
 * showBackground, roundedCorners, animate and fade, and the item sizes, are read only while rows
 * are created or bound, so a change affects rows bound afterwards.
 */
package ui.sticker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.sticker.view.StickerItem;

public class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.StickerViewHolder> implements Filterable {
    /**
     * items and allItems start as the same list. Filtering replaces items, and an empty query puts
     * allItems back.
     */
    public List<StickerItem> items;
    public List<StickerItem> allItems;
    public Context context;
    public int layoutRes;
    /**
     * This value is rewritten on every bind that has a request, so between binds it holds the last
     * bound row's colour.
     */
    public int placeholderColor;
    public OnStickerClickListener listener;

    /**
     * These are pixel sizes applied in onCreateViewHolder. At the default of 0, the layout's own
     * size is kept.
     */
    public float itemWidth;
    public float itemHeight;

    public boolean fade = true;
    public boolean animate;
    public boolean roundedCorners;
    public boolean showBackground = true;
    public boolean showFooter = false;
    public boolean enableSelection;
    /**
     * NO_POSITION is negative and never equals a row position, so it means no row is marked.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;
    public int cornerRadius;

    public StickerListAdapter(List<StickerItem> items, Context context, int layoutRes) {
        this.items = items;
        this.allItems = items;
        this.context = context;
        this.layoutRes = layoutRes;
        this.placeholderColor = ContextCompat.getColor(context, R.color.placeholder_bg);
        this.cornerRadius = (int) context.getResources().getDimension(R.dimen.radius_item_main_list);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence prefix) {
                String query = prefix.toString();
                List<StickerItem> result;
                if (query.isEmpty()) {
                    result = allItems;
                } else {
                    List<StickerItem> filteredList = new ArrayList<>();
                    for (StickerItem item : allItems) {
                        if (item.getName().toLowerCase().contains(query.toLowerCase())) {
                            filteredList.add(item);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filteredResults = new FilterResults();
                filteredResults.values = result;
                return filteredResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // The list is replaced as a whole, so every row is rebound.
                items = (ArrayList<StickerItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @SuppressWarnings("WrongConstant")
    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        // The position captured here is the bind-time position, and the click listener below
        // reports that value.
        final StickerItem item = items.get(position);

        // Item types: 1 remote url, 0 resource or file, 2 local file with url fallback, 3 asset
        RequestCreator request = null;
        if (item.getType() == 1)
            request = Picasso.get().load(item.getUrl());
        else if (item.getType() == 0) {
            if (item.iconRes != -1)
                request = Picasso.get().load(item.iconRes);
            else if (!item.getThumbnailPath().isEmpty())
                request = Picasso.get().load(new File(item.getThumbnailPath()));
        } else if (item.getType() == 2) {
            File file = new File(item.getLocalPath());
            if (file.exists())
                request = Picasso.get().load(Uri.fromFile(file));
            else
                request = Picasso.get().load(item.getUrl());
        } else if (item.getType() == 3) {
            request = Picasso.get().load("file:///android_asset/" + item.getThumbnailPath());
        }

        // With no request, the frame is cleared so no image from an earlier row stays on it.
        if (request != null) {
            // The colour is reset on each bind so an earlier row's background colour does not
            // carry over to this row.
            placeholderColor = ContextCompat.getColor(context, R.color.placeholder_bg);
            try {
                // Color.parseColor throws on text it cannot read, such as "red-ish". The catch
                // then resets placeholderColor to the default colour.
                if (!TextUtils.isEmpty(item.getBackgroundColor())) {
                    placeholderColor = Color.parseColor(item.getBackgroundColor());
                }
            } catch (Exception e) {
                placeholderColor = ContextCompat.getColor(context, R.color.placeholder_bg);
            }

            // The placeholder and the error image both use the row's colour. The context tag lets
            // Picasso pause or cancel all of this screen's requests together.
            request.placeholder(new ColorDrawable(placeholderColor)).tag(context).error(new ColorDrawable(placeholderColor));

            if (showBackground)
                holder.getFrameImage().setBackgroundColor(placeholderColor);

            if (roundedCorners)
                request.transform(new RoundedCornersTransformation(cornerRadius, 0));

            // animate takes precedence: the image is scaled down to 300 px wide, keeping its ratio
            // and never enlarging. Otherwise fade fits and centre-crops the image to the view.
            // With both false, Picasso's default sizing applies.
            if (animate)
                request.resize(300, 0).onlyScaleDown();
            else if (fade)
                request.fit().centerCrop();

            request.into(holder.getFrameImage());
        } else {
            Picasso.get().cancelRequest(holder.getFrameImage());
            holder.getFrameImage().setImageDrawable(null);
        }

        // A fresh listener is set on each bind so the click carries this row's item and position.
        if (listener != null) {
            holder.getFrameImage().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onStickerClick(item, position);
                }
            });
        }
        if (holder.getContainer() != null) {
            // With showFooter, only the last row shows the container. For 10 items, that is
            // position 9.
            if (showFooter) {
                if (position == getItemCount() - 1)
                    holder.getContainer().setVisibility(View.VISIBLE);
                else
                    holder.getContainer().setVisibility(View.GONE);
                holder.getContainer().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // No footer callback is attached
                    }
                });
            }
        }
        if (holder.getSelectedImage() != null) {
            // The mark is set to GONE on every other row, which clears it from views recycled from
            // a selected row.
            if (position == selectedPosition) {
                holder.getSelectedImage().setVisibility(View.VISIBLE);
            } else
                holder.getSelectedImage().setVisibility(View.GONE);
        }
        if (holder.getSubText() != null) {
            // For a count of 12, this reads "12 Sticker".
            holder.getSubText().setText(item.getStickerCount() + " Sticker");
        }
        if (holder.getTitleText() != null) {
            holder.getTitleText().setText(item.getName());
        }
        if (holder.getTypeText() != null) {
            // Only type 1 (remote) items are labelled by their premium flag. All other types read
            // "Use".
            if (item.getType() == 1) {
                if (item.isPremium())
                    holder.getTypeText().setText("Premium");
                else
                    holder.getTypeText().setText("Free");
            } else {
                holder.getTypeText().setText("Use");
            }
        }
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);

        StickerViewHolder holder = new StickerViewHolder(view);
        // Sizes are cast to int pixels and applied once, when the holder is created, so later
        // changes to itemWidth and itemHeight affect only new holders.
        holder.setSize((int) itemWidth, (int) itemHeight);
        return holder;
    }

    public void setListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    public void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
    }

    public void setSelectionEnabled(boolean enableSelection) {
        this.enableSelection = enableSelection;
    }

    public void setRoundedCorners(boolean rounded) {
        this.roundedCorners = rounded;
    }

    /**
     * Both rows are rebound, the new one to show the mark and the old one to hide it. Negative
     * positions are skipped. Example: moving from 2 to 5 notifies rows 5 and 2, and passing the
     * same position notifies it twice.
     */
    public void setSelectedPosition(int selectedPosition) {
        int oldPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;

        if (selectedPosition >= 0)
            notifyItemChanged(selectedPosition);

        if (oldPosition >= 0)
            notifyItemChanged(oldPosition);
    }

    public interface OnStickerClickListener {
        void onStickerClick(StickerItem item, int position);
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {

        public ImageView frameImage;
        public ImageView statusImage;
        public ImageView selectedImage;
        public RelativeLayout container;
        public LinearLayout freeContainer;
        public TextView typeText;
        public TextView titleText;
        public TextView subText;

        /**
         * Views missing from the layout stay null, and onBindViewHolder skips those through null
         * checks. frameImage is used without such a check, so the layout must contain it.
         */
        public StickerViewHolder(View itemView) {
            super(itemView);

            frameImage = (ImageView) itemView.findViewById(R.id.imv_item_sticker_frame);
            statusImage = (ImageView) itemView.findViewById(R.id.imv_item_sticker_status);
            selectedImage = (ImageView) itemView.findViewById(R.id.imv_item_selected);
            titleText = (TextView) itemView.findViewById(R.id.txt_shop_title);
            typeText = (TextView) itemView.findViewById(R.id.txtType);
            subText = (TextView) itemView.findViewById(R.id.txt_shop_sub);
            freeContainer = (LinearLayout) itemView.findViewById(R.id.ll_shop_free);
        }

        public ImageView getSelectedImage() {
            return selectedImage;
        }

        public ImageView getStatusImage() {
            return statusImage;
        }

        public ImageView getFrameImage() {
            return frameImage;
        }

        public RelativeLayout getContainer() {
            return container;
        }

        public TextView getSubText() {
            return subText;
        }

        public TextView getTitleText() {
            return titleText;
        }

        public TextView getTypeText() {
            return typeText;
        }

        /**
         * Only positive sizes are applied. A value of 0 or less keeps the frame image's layout
         * size.
         */
        public void setSize(int width, int height) {
            if (width > 0)
                frameImage.getLayoutParams().width = width;

            if (height > 0)
                frameImage.getLayoutParams().height = height;
        }
    }

    public interface FooterCallback {

    }
}
