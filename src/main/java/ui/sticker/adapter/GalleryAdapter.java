/*
 * Shows each Album as a grid cell, and loads its thumbnail through a task. getView fills in the
 * cell text and then calls loadBitmap. loadBitmap asks cancelPotentialWork whether the ImageView's
 * current task already serves the same key. If it does not, that task is cancelled, a placeholder
 * drawable pointing to a new task is set, and the new task starts. When a task finishes, it draws
 * its bitmap only if the view's drawable still points to that task, so a recycled cell does not
 * take a thumbnail meant for the row it showed before.
 */
package ui.sticker.adapter;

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

import model.Album;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

/**
 * Grid of Albums whose thumbnails load through LoadImageTask. Each ImageView carries an
 * AsyncDrawable that points to its current task.
 */
public class GalleryAdapter extends BaseAdapter {
    public List<Album> items;
    public LayoutInflater inflater;
    public GridView gridView;
    public Bitmap placeholderBitmap;
    public Context context;

    public String countFormat = null;

    public GalleryAdapter(Context c, List<Album> items, GridView g) {
        this.items = items;
        this.inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.gridView = g;
        placeholderBitmap = BitmapFactory.decodeResource(c.getResources(),
                R.drawable.empty_photo);
        context = c;
        countFormat = c.getString(R.string.gallery_photos);
    }

    /**
     * Returns true when the caller should start a new task: either no task is attached, or the
     * attached task had another key and has been cancelled. taskId is written only in
     * doInBackground, so a task that has not yet run reads 0 and is cancelled even for the same
     * key. Example: rebinding a cell for key 5 whose task has taskId 5 returns false, while taskId
     * 0 or 3 cancels that task and returns true.
     */
    public static boolean cancelPotentialWork(long path, ImageView imageView) {
        final LoadImageTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final long bitmapPath = bitmapWorkerTask.taskId;
            // If path is not set or different than path associated with this ImageView, cancel the
            // previous work.
            if (bitmapPath == 0 ||  bitmapPath != path) {
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress.
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was cancelled.
        return true;
    }

    /**
     * getView passes the row position as the key. The AsyncDrawable is set before execute so that
     * cancelPotentialWork and onPostExecute can reach this task through the ImageView.
     */
    public void loadBitmap(long path, ImageView imageView, Album item) {
        if (cancelPotentialWork(path, imageView)) {
            final LoadImageTask task = new LoadImageTask(imageView, item);
            final AsyncDrawable asyncDrawable =
                    new AsyncDrawable(context.getResources(), placeholderBitmap, task);
            imageView.setImageDrawable(asyncDrawable);
            task.execute(path);
        }
    }

    /**
     * Returns null when the view is null, holds some other drawable, or its weak reference to the
     * task has been cleared.
     */
    public static LoadImageTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        GalleryViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item, null);
            holder = new GalleryViewHolder();
            holder.path = (TextView) convertView.findViewById(R.id.textView_path);
            holder.count = (TextView) convertView.findViewById(R.id.textViewCount);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageView);
            holder.textContainer = convertView.findViewById(R.id.grid_item_text_container);
            holder.selectedCount = (TextView) convertView.findViewById(R.id.textViewSelectedItemCount);
            holder.choose = convertView.findViewById(R.id.choose);

            convertView.setTag(holder);
        }
        else {
            holder = (GalleryViewHolder) convertView.getTag();
        }

        // With a null or empty name, the text block is hidden, and the selected-count badge and
        // choose mark show only while the album's selected count is above 0. Each visibility
        // change first checks the current state, because a recycled view can arrive in either
        // state from its earlier row.
        String name = items.get(position).getName();
        if (name == null || name.length() == 0) {
            if (holder.textContainer.getVisibility() == View.VISIBLE) {
                holder.textContainer.setVisibility(View.GONE);
            }
            if (items.get(position).getSelectedCount() > 0) {
                holder.selectedCount.setText("" + items.get(position).getSelectedCount());
                // The badge and the choose mark always change together, so checking the badge
                // alone decides for both.
                if (holder.selectedCount.getVisibility() == View.INVISIBLE) {
                    holder.selectedCount.setVisibility(View.VISIBLE);
                    holder.choose.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.selectedCount.getVisibility() == View.VISIBLE) {
                    holder.selectedCount.setVisibility(View.INVISIBLE);
                    holder.choose.setVisibility(View.INVISIBLE);
                }
            }

        } else {
            // A named album shows the text block, its name and its photo count, and hides the
            // badge and the choose mark.
            if (holder.textContainer.getVisibility() == View.GONE) {
                holder.textContainer.setVisibility(View.VISIBLE);
            }
            holder.path.setText(items.get(position).getName());
            if (countFormat == null) {
                countFormat = "%d";
            }
            // With countFormat "%d" and an album of 12 photos, the count reads "12".
            holder.count.setText(String.format(countFormat, items.get(position).getPhotoCount()));
            if (holder.selectedCount.getVisibility() == View.VISIBLE) {
                holder.selectedCount.setVisibility(View.INVISIBLE);
                holder.choose.setVisibility(View.INVISIBLE);
            }
        }

        loadBitmap(position, holder.thumbnail, items.get(position));
        return convertView;
    }

    public static class GalleryViewHolder {
        public TextView count;
        public TextView path, selectedCount;
        public ImageView thumbnail;
        public View textContainer, choose;
    }

    public static class AsyncDrawable extends BitmapDrawable {

        /**
         * The reference is weak, so the drawable on its own does not keep the task reachable.
         */
        public final WeakReference<LoadImageTask> taskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                             LoadImageTask bitmapWorkerTask) {
            super(res, bitmap);
            taskReference =
                    new WeakReference<LoadImageTask>(bitmapWorkerTask);
        }

        public LoadImageTask getTask() {
            return taskReference.get();
        }
    }

    public class LoadImageTask extends MyAsyncTask2<Long, Void, Bitmap> {

        /**
         * Stays 0 until doInBackground copies the key from params[0].
         */
        public long taskId = 0;

        public Album item;

        /**
         * Held weakly, so the task on its own does not keep the view reachable.
         */
        public final WeakReference<ImageView> imageViewRef;

        public LoadImageTask(ImageView imageView, Album item) {
            this.imageViewRef =
                    new WeakReference<ImageView>(imageView);
            this.item = item;
        }

        @Override
        public Bitmap doInBackground(Long... params) {
            taskId = params[0];
            return item.getThumbnail();
        }

        @Override
        public void onPostExecute(Bitmap result) {
            // A cancelled task treats its result as null, so it draws nothing.
            if (isCancelled()) {
                result = null;
            }
            if (imageViewRef != null && result != null && !result.isRecycled()) {
                final ImageView imageView = imageViewRef.get();
                final LoadImageTask bitmapWorkerTask =
                        getTask(imageView);
                // The bitmap is drawn only while this task is still the one the view's drawable
                // points to. A cell rebound since then holds a newer task and is left alone.
                if (this == bitmapWorkerTask && imageView != null) {
                    imageView.setImageBitmap(result);
                }
            }
        }
    }

    /**
     * Same lookup as getBitmapWorkerTask. Because it is static, the inner task can call it with
     * its own view.
     */
    public static LoadImageTask getTask(ImageView imageView) {
        return getBitmapWorkerTask(imageView);
    }
}
