package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

/**
 * GlitchAdapter hiển thị danh sách hiệu ứng glitch.
 * Mỗi item hiển thị tên và preview bitmap.
 * Sử dụng GlitchSource để lấy dữ liệu và xử lý sự kiện click.
 */
public class GlitchAdapter extends RecyclerView.Adapter<GlitchAdapter.GlitchViewHolder> {

    // Nguồn dữ liệu và xử lý sự kiện
    public GlitchSource source;
    public Context context;

    // Vị trí item được chọn
    public int selectedPosition = -1;
    public int previousPosition = -1;

    /**
     * The source is both the data provider and the click handler; it is held by reference, so
     * count and names are read fresh on every bind.
     */
    public GlitchAdapter(GlitchSource source) {
        this.source = source;
    }

    @Override
    @NonNull
    public GlitchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Captured here because onBindViewHolder needs it for the selected text color.
        // RecyclerView always creates a holder before binding one, so it is set by then.
        context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_glitch, parent, false);
        return new GlitchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GlitchViewHolder holder, int position) {
        String name = source.getName(position);
        // The preview is requested on every bind, including rebinds from setSelectedPosition.
        Bitmap preview = source.loadBitmap(name);

        holder.nameView.setText(name);

        // Only the text color marks the selection. The default of -1 matches no row, so nothing is
        // highlighted at first.
        if (position == selectedPosition) {
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.red_main));
        } else {
            holder.nameView.setTextColor(Color.WHITE);
        }
        holder.preview.setImageBitmap(preview);
    }

    @Override
    public int getItemCount() {
        return source.getCount();
    }

    /**
     * Đặt vị trí item được chọn.
     *
     * @param position vị trí mới
     */
    public void setSelectedPosition(int position) {
        // Both rows are rebound so the old one loses its highlight. A negative index means no row,
        // and passing the current position refreshes the same row twice.
        previousPosition = selectedPosition;
        selectedPosition = position;
        if (selectedPosition >= 0)
            notifyItemChanged(selectedPosition);
        if (previousPosition >= 0)
            notifyItemChanged(previousPosition);
    }

    /**
     * ViewHolder cho item glitch.
     */
    public class GlitchViewHolder extends RecyclerView.ViewHolder {

        public ImageView preview;
        public TextView nameView;

        public GlitchViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.previewGlitch);
            nameView = itemView.findViewById(R.id.typeName);
            itemView.setOnClickListener(this::onClicked);
        }

        private void onClicked(View view) {
            // This is the layout position at click time, not the position captured at bind time.
            source.onItemClicked(getLayoutPosition());
        }
    }

    /**
     * Interface cung cấp dữ liệu và callback cho adapter.
     */
    public interface GlitchSource {
        int getCount();                         // Trả về số lượng item
        String getName(int position);           // Trả về tên hiển thị
        Bitmap loadBitmap(String name);         // Trả về bitmap preview
        void onItemClicked(int position);       // Xử lý sự kiện click
    }
}
