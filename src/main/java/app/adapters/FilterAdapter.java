/*
 * Draws a strip of effect previews, each made by blending a decoded resource bitmap over a small
 * thumbnail through one shared Paint, and tracks which row is selected. Binding first loads the
 * layer for the row's mode, which also sets the paint's transfer mode. It then sets the paint's
 * alpha, and blendBitmaps draws the thumbnail and the layer into a new bitmap. The order matters
 * because all three steps use the same paint. A tap repaints backgrounds directly, rebinds the old
 * row, and notifies the selection listener and then the click listener.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.format.BitmapUtils;
import app.photo.EffectConfig;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

/**
 * Each row previews one effect over a 100x100 center crop of the thumbnail. Mode 10 draws
 * EffectConfig.textureResIds and mode 20 EffectConfig.overlayResIds; any other mode shows the
 * thumbnail alone.
 */
@SuppressLint("InflateParams")
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> implements View.OnClickListener {
    public interface OnFilterClickListener {
        void onFilterClick(int position);
    }

    public interface OnFilterSelectionListener {
        void onSelectionChanged(int position);
    }

    public RecyclerView recyclerView;
    /**
     * Shared by every bind: the load methods overwrite its xfermode and onBindViewHolder
     * overwrites its alpha. Whatever one bind leaves on it carries into the next bind unless those
     * steps set it again.
     */
    public final Paint paint;

    // Contiene los resource ids
    public int[] filterResIds;

    /**
     * Defaults to 0, so the first row is drawn selected until another row is chosen.
     */
    public int selectedPosition;
    public View selectedView;
    public OnFilterClickListener clickListener;
    public int defaultBackground;
    public int selectedBackground;
    public int fadeStart;
    public boolean fadeEnabled;
    public Bitmap thumbnail;
    public OnFilterSelectionListener selectionListener;
    public final Context context;
    public final int mode;

    public FilterAdapter(Bitmap thumbnail,
                         int[] filterResIds,
                         OnFilterClickListener clickListener,
                         int defaultBackground,
                         int selectedBackground,
                         int fadeStart,
                         boolean fadeEnabled,
                         Context context,
                         int mode) {

        this.filterResIds = filterResIds;
        this.clickListener = clickListener;
        this.defaultBackground = defaultBackground;
        this.selectedBackground = selectedBackground;
        this.fadeStart = fadeStart;
        this.fadeEnabled = fadeEnabled;
        // The thumbnail is cropped once here and again in setThumbnail; every layer is later
        // scaled to its size.
        this.thumbnail = BitmapUtils.centerCrop(thumbnail, 100, 100);
        this.context = context;
        this.mode = mode;

        paint = new Paint();
        // SCREEN is only the starting mode; each load method replaces the xfermode before the
        // paint is used.
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
        paint.setFilterBitmap(true);
        paint.setXfermode(xfermode);
    }

    @Override
    public int getItemCount() {
        return filterResIds.length;
    }

    /**
     * Position 2 maps to code 2, and every other position maps to code 1.
     */
    private int getBlendModeCodeFor(int combine) {
        int blendModeCode;
        switch (combine) {
            case 2:
                blendModeCode = 2;
                break;
            default:
                blendModeCode = 1;
                break;
        }
        return blendModeCode;
    }

    /**
     * The foreground is scaled evenly by the larger of the two size ratios so that it covers the
     * background, then drawn from the top-left corner, and anything past the edges is clipped. For
     * a 100x100 background and a 200x400 foreground the ratios are 0.5 and 0.25, so the foreground
     * is scaled by 0.5 to 100x200 and its lower half falls outside.
     */
    public Bitmap blendBitmaps(Bitmap foreground, Bitmap background) {
        if (background == null || foreground == null) {
            // With no layer, the background object itself is returned, so the row shows the bare
            // thumbnail.
            return background;
        }
        Bitmap output = Bitmap.createBitmap(background.getWidth(), background.getHeight(), background.getConfig());
        Matrix m = new Matrix();
        float scaleX = background.getWidth() / (float) foreground.getWidth();
        float scaleY = background.getHeight() / (float) foreground.getHeight();

        m.reset();
        Canvas canvas = new Canvas(output);
        m.postScale(Math.max(scaleX, scaleY), Math.max(scaleX, scaleY));
        // The background is drawn with no paint first; only the foreground goes through the
        // paint's alpha and transfer mode.
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(foreground, m, paint);
        return output;
    }

    public Bitmap loadFilteredBitmap(int position,
                              Context context,
                              int[] filterResIds) {

        Bitmap filteredBitmap = null;

        // Both load methods decode at full size when EffectConfig.availableMemory() exceeds
        // 1.024E07, and at half width and half height otherwise.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (EffectConfig.availableMemory() > 1.024E07) {
            options.inSampleSize = 1;
        } else {
            options.inSampleSize = 2;
        }
        // An out-of-range position skips decoding and returns null, but the paint's mode is still
        // updated below.
        if (position > -1 && position < filterResIds.length) {
            filteredBitmap = BitmapFactory.decodeResource(context.getResources(), filterResIds[position], options);
            // Rotate the filter when its orientation does not match the thumbnail's
            if (this.thumbnail != null
                    && (this.thumbnail.getHeight() > this.thumbnail.getWidth() && filteredBitmap.getHeight() < filteredBitmap.getWidth()
                    || this.thumbnail.getHeight() < this.thumbnail.getWidth() && filteredBitmap.getHeight() > filteredBitmap.getWidth())) {
                // A 90-degree rotation swaps width and height before the layer is stretched to the
                // thumbnail's size. A square thumbnail or layer never rotates, because both
                // comparisons are strict.
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                filteredBitmap = Bitmap.createBitmap(filteredBitmap, 0, 0, filteredBitmap.getWidth(), filteredBitmap.getHeight(), matrix, true);
            }
            if (this.thumbnail != null) {
                // A layer that is not ARGB_8888 is copied to ARGB_8888 before scaling, and the
                // decoded bitmap is recycled when the scaled result is a different object.
                if (filteredBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(filteredBitmap.copy(Bitmap.Config.ARGB_8888, false), this.thumbnail.getWidth(), this.thumbnail.getHeight(), true);
                    if (scaledBitmap != filteredBitmap) {
                        filteredBitmap.recycle();
                    }
                    filteredBitmap = scaledBitmap;
                } else {
                    filteredBitmap = Bitmap.createScaledBitmap(filteredBitmap, this.thumbnail.getWidth(), this.thumbnail.getHeight(), true);
                }
            }
        }

        // Position 2 clears the xfermode, so its layer is drawn with plain source-over; every
        // other position draws in SCREEN.
        int blendModeCode = getBlendModeCodeFor(position);
        PorterDuff.Mode mode = PorterDuff.Mode.SCREEN;
        if (blendModeCode == 0) {
            mode = PorterDuff.Mode.OVERLAY;
        }

        PorterDuffXfermode blendmode = new PorterDuffXfermode(mode);
        if (blendModeCode == 2) {
            blendmode = null;
        }

        paint.setXfermode(blendmode);

        return filteredBitmap;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Unlike the overlay path, this path skips decoding when there is no thumbnail and never
     * rotates the layer.
     */
    public Bitmap loadColorBitmap(int position,
                           Context context,
                           int[] colorResIds) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        if (EffectConfig.availableMemory() > 1.024E07) {
            options.inSampleSize = 1;
        } else {
            options.inSampleSize = 2;
        }

        Bitmap colorBitmap = null;
        if (position > -1 && position < colorResIds.length && this.thumbnail != null) {
            Bitmap original = BitmapFactory.decodeResource(context.getResources(), colorResIds[position], options);
            if (original.getConfig() != Bitmap.Config.ARGB_8888) {
                colorBitmap = original.copy(Bitmap.Config.ARGB_8888, false);
                colorBitmap = Bitmap.createScaledBitmap(colorBitmap, this.thumbnail.getWidth(), this.thumbnail.getHeight(), true);
                if (colorBitmap != original) {
                    original.recycle();
                }
            } else {
                colorBitmap = Bitmap.createScaledBitmap(original, this.thumbnail.getWidth(), this.thumbnail.getHeight(), true);
            }

        }

        PorterDuff.Mode mode = PorterDuff.Mode.SCREEN;
        // The mode comes from EffectConfig.blendModes at the same position: MULTIPLY and OVERLAY
        // map to the matching PorterDuff modes, and any other value maps to SCREEN.
        if (EffectConfig.blendModes[position] == EffectConfig.MULTIPLY) {
            mode = PorterDuff.Mode.MULTIPLY;
        } else if (EffectConfig.blendModes[position] == EffectConfig.OVERLAY) {
            mode = PorterDuff.Mode.OVERLAY;
        }
        PorterDuffXfermode blendmode = new PorterDuffXfermode(mode);
        paint.setXfermode(blendmode);
        return colorBitmap;
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        // Fading applies only past fadeStart; with fadeStart 3, rows 4 and above qualify.
        boolean isFadeEnabled = fadeEnabled && position > fadeStart;

        Bitmap colorBitmap = null;
        if (mode == 10) {
            colorBitmap = loadColorBitmap(position, context, EffectConfig.textureResIds);
        }

        Bitmap filterBitmap = null;
        if (mode == 20) {
            filterBitmap = loadFilteredBitmap(position, context, EffectConfig.overlayResIds);
        }

        // Alpha 0 makes the layer invisible, so row 0 always previews the unchanged thumbnail.
        if (position == 0) {
            paint.setAlpha(0);
        } else {
            paint.setAlpha(255);
        }

        // Mode 10 uses the texture layer and mode 20 the overlay layer. In any other mode both are
        // null, and blendBitmaps returns the thumbnail.
        Bitmap filterLayer = filterBitmap;
        if (mode == 10) {
            filterLayer = colorBitmap;
        }
        filterLayer = blendBitmaps(filterLayer, thumbnail);
        holder.bind(filterLayer, isFadeEnabled, context);

        if (selectedPosition == position) {
            holder.itemView.setBackgroundResource(selectedBackground);
        } else {
            // Unselected rows use bg_main2 here, the same color onClick paints on the previous
            // row.
            holder.itemView.setBackgroundResource(R.color.bg_main2);
        }
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_filter_fragment
        , null);
        FilterViewHolder holder  = new FilterViewHolder(view);
        holder.setListener(clickListener);
        view.setOnClickListener(this);
        return holder;
    }

    /**
     * Every row is rebound because each preview is blended from the thumbnail.
     */
    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = BitmapUtils.centerCrop(thumbnail, 100, 100);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View v) {
        // Establecer la nueva posición
        int position = recyclerView.getChildPosition(v);

        // Tapping the row that is already selected does nothing.
        if (position != selectedPosition) {
            // The previous row is repainted at once if it has a holder on screen, and it is also
            // rebound through notifyItemChanged.
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForPosition(selectedPosition);
            if (viewHolder != null) {
                View viewPrev = viewHolder.itemView;

                if (viewPrev != null) {
                    viewPrev.setBackgroundResource(R.color.bg_main2);
                }
            }

            notifyItemChanged(selectedPosition);
            if (selectedView != null) {
                // Order within a tap: update selectedPosition, notify the selection listener,
                // paint the tapped view, remember it, then notify the click listener.
                selectedPosition = position;
                //notify selection listener
                selectionListener.onSelectionChanged(position);
                v.setBackgroundResource(selectedBackground);
                selectedView = v;
                clickListener.onFilterClick(position);
            } else {
                selectedPosition = position;
                //notify selection listener
                selectionListener.onSelectionChanged(position);
                v.setBackgroundResource(selectedBackground);
                selectedView = v;
                clickListener.onFilterClick(position);
            }
        }
    }

    /**
     * Requires setSelectionListener to have been called; the listener is called even when the
     * position does not change.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        selectionListener.onSelectionChanged(position);
    }

    public void setSelectionListener(OnFilterSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * getChildAt counts the attached child views, so the view it finds belongs to position only
     * while the first attached child is row 0.
     */
    public void selectItem(int position) {
        if (selectedView != null) {
            selectedView.setBackgroundResource(defaultBackground);
        }
        selectedView = recyclerView.getChildAt(position);
        if (selectedView != null) {
            selectedView.setBackgroundResource(selectedBackground);
        }
        setSelectedPosition(position);
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public FilterAdapter.OnFilterClickListener listener;

        public FilterViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.filter_image);
        }

        /**
         * A null bitmap leaves the previous image in place.
         */
        public void bind(Bitmap bitmap, boolean fadeEnabled, Context context) {
            if (bitmap == null) return;
            imageView.setImageBitmap(bitmap);
        }

        public void setListener(FilterAdapter.OnFilterClickListener listener) {
            this.listener = listener;
        }
    }
}
