package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.listener.BeautyItemListener;
import app.model.BeautyItem;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Danh sách BeautyItem hiển thị
    public List<BeautyItem> items;

    // Context được truyền vào
    public Context context;

    // Listener xử lý callback khi filter được chọn
    public BeautyItemListener listener;

    // Vị trí đang được chọn và vị trí trước đó
    public int selectedPosition = -1;
    public int previousPosition = -1;

    // Biến static dùng chung để giữ trạng thái chọn giữa các instance
    public static int sharedPosition = -1;

    // Màu sắc thể hiện trạng thái chọn hoặc chưa chọn
    public int selectedColor = R.color.red_main;
    /**
     * Both colors are resource ids, not color values; they are passed to setBackgroundResource.
     */
    public int unselectedColor = R.color.bg_main4;

    // Constructor nhận dữ liệu và listener
    public FilterAdapter(List<BeautyItem> items, Context context, BeautyItemListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflate layout cho mỗi item filter
        return new FilterViewHolder(LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.list_thumbnail_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final BeautyItem item = items.get(position);
        FilterViewHolder holder = (FilterViewHolder) viewHolder;

        // Gán ảnh preview và tên filter
        Bitmap preview = item.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        holder.thumbnail.setImageBitmap(preview);
        holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.filterName.setText(item.filter.getName());

        // Gán sự kiện click cho ảnh thumbnail
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentStaticPos = sharedPosition;
                if (currentStaticPos != position) {
                    // The old row is redrawn through notifyItemChanged; this clicked row is reset
                    // here and then set again when its own notify rebinds it.
                    holder.itemView.setBackgroundResource(unselectedColor);

                    // Làm mới vị trí cũ nếu có
                    if (selectedPosition != -1) {
                        notifyItemChanged(selectedPosition);
                        try {
                            Thread.sleep(20); // Tạm dừng ngắn
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Cập nhật vị trí được chọn và gọi callback listener
                    selectedPosition = position;
                    // selectedPosition is updated before the callback, so the listener sees the
                    // new selection if it reads back from the adapter.
                    listener.onItemSelected(item, item.filter, selectedPosition);
                    sharedPosition = selectedPosition;

                    // Làm mới adapter vị trí mới được chọn
                    notifyItemChanged(selectedPosition);
                }
            }
        });

        // Cập nhật màu nền cho vị trí đang chọn
        if (selectedPosition == position) {
            // The background is always derived from selectedPosition, never from sharedPosition.
            holder.itemView.setBackgroundResource(selectedColor);
        } else {
            holder.itemView.setBackgroundResource(unselectedColor);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // ViewHolder hiển thị thumbnail và tên filter
    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView filterName;

        public FilterViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnaill);
            filterName = view.findViewById(R.id.filter_name);
        }
    }

    // Trả về vị trí đang được chọn từ trạng thái static
    public int getSharedPosition() {
        return sharedPosition;
    }

    // Đặt vị trí đang chọn
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
