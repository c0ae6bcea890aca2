/*
 * Lists photo albums in a grid; each cell shows a title, a photo count and a thumbnail loaded by a
 * task. loadBitmap puts a placeholder AsyncDrawable into the ImageView, and that drawable weakly
 * points to its task, so the view itself records which load it is waiting for. Before a new load
 * starts, cancelPotentialLoad reads that record and cancels a load for a different id. A finished
 * task sets its bitmap only if the view still points back to it, so recycled cells do not show a
 * thumbnail meant for an earlier position.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.photo.frame.async.MyAsyncTask2;

import java.lang.ref.WeakReference;
import java.util.List;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

import model.Album;

public class GalleryAdapter extends BaseAdapter {
    public Context context;
    public GridView gridView;
    public LayoutInflater inflater;
    public List<Album> items;
    public String photosLabel = null;
    /**
     * Decoded once in the constructor and shared by every AsyncDrawable as the image shown while a
     * thumbnail loads.
     */
    public Bitmap placeholder;

    public class BitmapWorkerTask extends MyAsyncTask2<Long, Void, Bitmap> {
        public Album item;
        /**
         * Stays 0 until doInBackground records the id passed to execute; cancelPotentialLoad
         * treats 0 as not yet matched to any id.
         */
        public long loadedId = 0;
        /**
         * Held weakly, so the task does not itself keep the view reachable.
         */
        public final WeakReference<ImageView> imageViewRef;

        public BitmapWorkerTask(ImageView imageView, Album photoItem) {
            this.imageViewRef = new WeakReference<>(imageView);
            this.item = photoItem;
        }

        @Override
        public Bitmap doInBackground(Long... params) {
            this.loadedId = params[0];
            return this.item.getThumbnail();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // A cancelled task drops its result, so nothing is drawn.
            if (isCancelled()) {
                bitmap = null;
            }
            if (this.imageViewRef != null && bitmap != null && !bitmap.isRecycled()) {
                ImageView imageView = this.imageViewRef.get();
                // The view may have been recycled for another album and given a new AsyncDrawable.
                // Comparing this task with the task the view now points to discards stale results.
                if ((this == getLoadTask(imageView)) && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    public static class ViewHolder {
        public ImageView imageView;
        public TextView countText;
        public TextView titleText;
    }

    public GalleryAdapter(Context context, List<Album> items, GridView gridView) {
        this.items = items;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.gridView = gridView;
        this.placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_photo);
        this.context = context;
        // Format string that receives the album's photo count in getView.
        this.photosLabel = context.getString(R.string.gallery_photos);
    }

    public void loadBitmap(long loadedId, ImageView imageView, Album photoItem) {
        if (cancelPotentialLoad(loadedId, imageView)) {
            BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(imageView, photoItem);
            // The placeholder is set before execute, so getLoadTask on this view already finds the
            // new task.
            imageView.setImageDrawable(new AsyncDrawable(context.getResources(), this.placeholder, bitmapWorkerTask));
            bitmapWorkerTask.execute(loadedId);
        }
    }

    // A task already loading the same id is left running; any other task is cancelled.
    public static boolean cancelPotentialLoad(long loadedId, ImageView imageView) {
        BitmapWorkerTask task = getLoadTask(imageView);
        if (task == null) {
            return true;
        }
        long taskId = task.loadedId;
        // Example: a view waiting on id 3 and asked for id 5 cancels the old task and returns
        // true. Asked for 3 again, it returns false and the running task is kept. A task still at
        // 0 is always cancelled.
        if (taskId == 0 || taskId != loadedId) {
            task.cancel(true);
            return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.layout_spinner_item, (ViewGroup) null);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.txtTitleGallery);
            holder.countText = (TextView) convertView.findViewById(R.id.txtCountImage);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imgGallery);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position doubles as the load id, so a running load is reused only when the cell is
        // shown again at the same position.
        loadBitmap(position, holder.imageView, this.items.get(position));
        holder.countText.setText(String.format(this.photosLabel, Integer.valueOf(this.items.get(position).getPhotoCount())));
        holder.titleText.setText(this.items.get(position).getName());
        return convertView;
    }

    public static class AsyncDrawable extends BitmapDrawable {
        public final WeakReference<BitmapWorkerTask> taskRef;

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            this.taskRef = new WeakReference<>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getTask() {
            return this.taskRef.get();
        }
    }

    /**
     * Returns null when the view is null, when it holds anything other than an AsyncDrawable, or
     * when the weakly held task has been collected.
     */
    public static BitmapWorkerTask getLoadTask(ImageView imageView) {
        return findLoadTask(imageView);
    }

    public static BitmapWorkerTask findLoadTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                return ((AsyncDrawable) drawable).getTask();
            }
        }
        return null;
    }
}
