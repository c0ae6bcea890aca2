/*
 * Binds a list of PhotoItems to a RecyclerView, one thumbnail ImageView per row, and decodes each
 * image in the background through ImageLoadTask. While a decode runs, the view shows a shared
 * placeholder wrapped in an AsyncDrawable that points back to the running task. This lets a
 * recycled view tell whether its current load still matches the row now bound to it. Taps are
 * forwarded to an optional OnItemClickListener with the adapter position.
 */
package sweet.snap.art.ui.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import model.PhotoItem;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ThumbnailHolder> {
    /**
     * Passed to every ImageLoadTask as its size argument.
     */
    public int thumbnailSize = 400;
    public OnItemClickListener listener;
    public Context context;
    /**
     * Decoded once in the constructor and shared as the placeholder by every row waiting for its
     * image.
     */
    public final Bitmap placeholder;
    public List<PhotoItem> items;

    public GalleryAdapter(Context context, List<PhotoItem> photoList) {
        this.items = photoList;
        this.context = context;
        placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_photo);
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection, parent, false);
        return new ThumbnailHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder holder, int position) {
        // The row position is used as the task id. A view rebound to the position it is already
        // loading keeps its running task. Example: a view loading position 7 and rebound to 7
        // makes cancelPotentialLoad return false, so no new decode starts.
        loadThumbnail(position, holder.thumbnail, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void loadThumbnail(long taskId, ImageView imageView, PhotoItem item) {
        // A new load starts only when the view has no task, or its task was just cancelled because
        // it was for another id.
        if (ImageLoadTask.cancelPotentialLoad(taskId, imageView)) {
            ImageLoadTask imageLoadTask = new ImageLoadTask(context, imageView, item, false, thumbnailSize);
            // The AsyncDrawable must be set before execute, so that when the result arrives,
            // getLoadTask on this view finds this same task.
            imageView.setImageDrawable(new ImageLoadTask.AsyncDrawable(context.getResources(), placeholder, imageLoadTask));
            imageLoadTask.execute(taskId);
        }
    }

    public class ThumbnailHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ThumbnailHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.item_collection_thumbnail);
            thumbnail.setOnClickListener(v -> onItemClick(v));
        }

        /**
         * A tap while layout is updating, when getAdapterPosition is RecyclerView.NO_POSITION,
         * is ignored.
         */
        private void onItemClick(View v) {
            // The position is checked and then read again, so both calls see the same layout pass.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                listener.onItemClicked(v, getAdapterPosition());
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClicked(View v, int position);
    }
}
