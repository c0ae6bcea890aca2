/*
 * Lists color swatches, with slot 0 used for a picker button instead of a color. A tap on any row
 * reports its position to the color listener, stores it as selectedIndex and rebinds every row, so
 * only that swatch shows its mark. A tap on the picker button goes to the picker listener, which
 * is set separately.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.listeners.OnColorSelectedListener;
import app.model.ColorItem;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    public ArrayList<ColorItem> colors;
    public Context context;
    public OnColorSelectedListener colorListener;
    public OnColorPickedListener pickerListener;
    /**
     * -1 means no swatch is marked, which is the starting state.
     */
    public int selectedIndex = -1;

    public interface OnColorPickedListener {
        void onPicked();
    }

    public ColorAdapter(ArrayList<ColorItem> colors, Context context, OnColorSelectedListener colorListener) {
        this.colors = colors;
        this.context = context;
        this.colorListener = colorListener;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        // Slot 0 never reads colors.get(0). It shows the picker, a transparent card and no mark,
        // and returns before the selection check.
        if (position == 0) {
            holder.pickerButton.setVisibility(View.VISIBLE);
            holder.colorCard.setCardBackgroundColor(Color.TRANSPARENT);
            holder.selectedMark.setVisibility(View.INVISIBLE);
            return;
        }

        holder.pickerButton.setVisibility(View.INVISIBLE);
        // Color.parseColor accepts strings such as "#FF0000" and throws IllegalArgumentException
        // for text it cannot parse.
        holder.colorCard.setCardBackgroundColor(Color.parseColor(colors.get(position).getColor()));

        if (selectedIndex == position) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
        return new ColorViewHolder(view);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public CardView colorCard;
        public View selectedMark;
        public ImageButton pickerButton;

        /**
         * The holder is an inner class, not static, so its click handler can reach the adapter's
         * listener, selectedIndex and notifyDataSetChanged.
         */
        public ColorViewHolder(View itemView) {
            super(itemView);
            colorCard = itemView.findViewById(R.id.item_layout);
            selectedMark = itemView.findViewById(R.id.v_choose);
            pickerButton = itemView.findViewById(R.id.btnPicker);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener sees the position before selectedIndex changes; rebinding
                    // everything then moves the mark. A tap during pending updates, while
                    // getAdapterPosition is -1, is ignored. Tapping slot 0 selects index 0, which
                    // binding never marks.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    colorListener.onColorSelected(getAdapterPosition());
                    selectedIndex = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
            // The picker button has its own click listener, so a tap on it is consumed by the
            // button and does not reach the row handler.
            pickerButton.setOnClickListener(this::onPickerClick);
        }
        public final void onPickerClick(View view) {
            pickerListener.onPicked();
        }
    }

    /**
     * Must be set before the picker button is tapped, since onPickerClick calls it directly.
     */
    public void setPickerListener(OnColorPickedListener pickerListener) {
        this.pickerListener = pickerListener;
    }
}
