/*
 * Shows a row of color swatches from an int array, where slot 0 holds a button that opens a
 * color-wheel dialog and any other slot can be tapped to select its color. The adapter keeps one
 * selected index. Tapping a swatch toggles stroke views directly on the on-screen holders, tells
 * the listener, then stores the new index. Confirming a color in the dialog reports it to the
 * listener and moves the selection back to slot 0.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.makeramen.roundedimageview.RoundedImageView;

import app.base.ItemAdapter;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

/**
 * ColorAdapter hiển thị danh sách màu để chọn.
 * Vị trí đầu tiên dùng để mở bộ chọn màu tùy chỉnh.
 * Xử lý trạng thái chọn màu và tương tác người dùng.
 */
public class ColorAdapter extends ItemAdapter<ColorAdapter.ColorViewHolder> {

    public Context context;
    public int[] colors;
    /**
     * Starts at 1, the first swatch after the picker slot; with a one-element array no swatch is
     * ever marked.
     */
    public int selectedPosition = 1;
    public final int defaultPosition = 0;
    /**
     * Used to find on-screen holders by adapter position so strokes can be toggled without a
     * rebind; rows that are off screen yield null and are skipped.
     */
    public RecyclerView recyclerView;
    public ColorListener listener;

    public ColorAdapter(Context context, RecyclerView recyclerView, int[] colors) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.colors = colors;
    }

    /**
     * Thiết lập listener để xử lý sự kiện chọn màu.
     *
     * @param listener callback nhận các sự kiện từ adapter
     */
    public void setListener(ColorListener listener) {
        this.listener = listener;
    }

    /**
     * Đặt lại màu được chọn về mặc định.
     */
    public void resetSelection() {
        // Only stores the index with no notify call, so strokes already drawn change only when
        // rows are rebound.
        selectedPosition = defaultPosition;
    }

    /**
     * Đặt vị trí màu được chọn.
     *
     * @param position vị trí mới
     */
    public void setSelectedPosition(int position) {
        // Same as resetSelection: nothing is redrawn here, so callers must refresh the rows if the
        // stroke should move at once.
        selectedPosition = position;
    }

    @Override
    @NonNull
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_color_horizontal, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, final int position) {
        holder.colorView.setBackgroundColor(colors[position]);
        // Uses INVISIBLE rather than GONE, so the stroke keeps its space in the layout when
        // hidden.
        holder.strokeView.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        // Slot 0 shows the picker button and hides the swatch container, and every other slot does
        // the reverse, so each row has only one active click target.
        holder.pickerButton.setVisibility(position == defaultPosition ? View.VISIBLE : View.GONE);
        holder.container.setVisibility(position == defaultPosition ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // Counts the picker slot too, since the array is indexed directly by adapter position.
        return colors.length;
    }

    /**
     * ViewHolder cho item màu.
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView colorView, strokeView;
        public FrameLayout container;
        public ImageButton pickerButton;

        @SuppressLint("CutPasteId")
        public ColorViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.containerColor);
            pickerButton = itemView.findViewById(R.id.btnPickerColor);
            colorView = itemView.findViewById(R.id.colorPlace);
            strokeView = itemView.findViewById(R.id.selectedColorStroke);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps on a row whose adapter position is NO_POSITION, such as one
                    // being removed.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    ColorViewHolder previousHolder =
                            (ColorViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedPosition);
                    if (previousHolder != null)
                        previousHolder.strokeView.setVisibility(View.GONE);

                    ColorViewHolder currentHolder =
                            (ColorViewHolder) recyclerView.findViewHolderForAdapterPosition(getAdapterPosition());
                    if (currentHolder != null)
                        currentHolder.strokeView.setVisibility(View.VISIBLE);

                    // Runs before the index is updated, so the listener gets the old selection;
                    // tapping slot 3 while slot 1 is selected sends (3, 1).
                    if (listener != null)
                        listener.onColorChanged(getAdapterPosition(), selectedPosition);

                    ColorAdapter.this.setSelectedPosition(getAdapterPosition());
                }
            });

            pickerButton.setOnClickListener(this::onPickerClicked);
        }

        public final void onPickerClicked(View view) {
            // Opens on white with a flower wheel of density 12; OK forwards the chosen color and
            // Cancel closes the dialog without a callback.
            ColorPickerDialogBuilder
                    .with(context)
                    .setTitle("Color Picker")
                    .initialColor(Color.WHITE)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setPositiveButton("OK", (dialog, selectedColor, allColors) -> onDialogColorPicked(dialog, selectedColor, allColors))
                    .setNegativeButton("Cancel", (dialog, which) -> {})
                    .build()
                    .show();
        }

        public final void onDialogColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
            if (listener != null)
                listener.onColorPicked(selectedColor);

            // Clears the stroke of the swatch selected before the dialog so that no palette entry
            // stays marked once a custom color is in use.
            ColorViewHolder holder =
                    (ColorViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedPosition);
            if (holder != null)
                holder.strokeView.setVisibility(View.GONE);

            // The selection moves to the picker slot, so the next swatch tap reports 0 as the
            // previous position.
            resetSelection();
        }
    }

    /**
     * Callback để xử lý các sự kiện chọn màu.
     */
    public interface ColorListener {
        void onColorChanged(int position, int selectedPosition);
        /**
         * Receives the color chosen in the dialog rather than a palette index.
         */
        void onColorPicked(int color);
    }
}
