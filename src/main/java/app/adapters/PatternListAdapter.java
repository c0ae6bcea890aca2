/*
 * Fills a RecyclerView with plain views of one fixed size, one for each entry in the shared colors
 * array. A tapped swatch's position goes to a PhotoRecyclerAdapter.ItemListener. Holders carry no
 * state; the colour is set on each bind.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.format.ColorPalette;

/** The plain background colours of the pattern panel, one swatch each; a click reports its position. */
public class PatternListAdapter extends RecyclerView.Adapter<PatternListAdapter.SwatchHolder> {

    /**
     * Static, so every instance lists the same array. Whatever it points to when the list asks
     * decides both the count and the colours.
     */
    public static int[] colors = ColorPalette.colorsExtended;

    public PhotoRecyclerAdapter.ItemListener listener;
    public int itemWidth;
    public int itemHeight;

    public PatternListAdapter(PhotoRecyclerAdapter.ItemListener listener, int itemWidth, int itemHeight) {
        this.listener = listener;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    public static class SwatchHolder extends RecyclerView.ViewHolder {
        public SwatchHolder(View view) {
            super(view);
        }
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View swatch = new View(parent.getContext());
        // Every swatch gets the pixel size given to the constructor rather than a size measured
        // from the parent.
        swatch.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
        final SwatchHolder holder = new SwatchHolder(swatch);
        swatch.setOnClickListener(v -> {
            // The position is read at click time because it can differ from the one the holder was
            // created for. NO_POSITION clicks, and clicks with no listener, are dropped.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && listener != null) listener.onItemClick(position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position) {
        holder.itemView.setBackgroundColor(colors[position]);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}
