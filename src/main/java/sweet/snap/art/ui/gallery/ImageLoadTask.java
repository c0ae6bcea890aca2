/*
 * Decodes a PhotoItem's bitmap on a background thread and puts it into an ImageView only if that
 * view still belongs to this task. Ownership is tracked through AsyncDrawable: the view's current
 * drawable holds a weak reference to the task meant to fill it. getLoadTask uses that reference to
 * find the task, and cancelPotentialLoad uses it to cancel a stale one when the view is reused.
 * Weak references keep neither the view nor the task alive.
 */
package sweet.snap.art.ui.gallery;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Toast;

import com.photo.frame.async.MyAsyncTask2;

import java.lang.ref.WeakReference;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import model.PhotoItem;

public class ImageLoadTask extends MyAsyncTask2<Long, Void, Bitmap> {

    public final WeakReference<ImageView> imageViewRef;
    public PhotoItem source;
    /**
     * Stays 0 until doInBackground runs. cancelPotentialLoad treats a task with id 0 as not yet
     * started and cancels it.
     */
    public long taskId = 0;
    public boolean useThumbnail;
    public int size;
    public Context context;

    public ImageLoadTask(Context context, ImageView imageView, PhotoItem source, boolean useThumbnail, int size) {
        imageViewRef = new WeakReference<>(imageView);
        this.source = source;
        this.useThumbnail = useThumbnail;
        this.context = context;
        this.size = size;
    }

    public static class AsyncDrawable extends BitmapDrawable {
        public final WeakReference<ImageLoadTask> taskRef;

        public AsyncDrawable(Resources res, Bitmap bitmap, ImageLoadTask task) {
            super(res, bitmap);
            taskRef = new WeakReference<>(task);
        }

        public ImageLoadTask getTask() {
            return taskRef.get();
        }
    }

    /**
     * Returns true when the caller should start a new load. Example: if the view holds a task for
     * id 4 and 9 is requested, that task is cancelled and true is returned. If 4 is requested,
     * false is returned and the task keeps running. If there is no task, true is returned.
     */
    public static boolean cancelPotentialLoad(long photoId, ImageView imageView) {
        ImageLoadTask loadBitmapTask = getLoadTask(imageView);
        if (loadBitmapTask == null)
            return true;
        else if (loadBitmapTask.taskId == 0 || loadBitmapTask.taskId != photoId) {
            loadBitmapTask.cancel(true);
            return true;
        }
        return false;
    }

    public static ImageLoadTask getLoadTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }
        return null;
    }

    @Override
    public Bitmap doInBackground(Long... ids) {
        // Recorded so that later calls to cancelPotentialLoad can compare the requested id against
        // it.
        taskId = ids[0];
        Bitmap bitmap = null;
        try {
            // The thumbnail decode is used only when it was asked for and the item reports a
            // thumbnail path. Otherwise the full bitmap is decoded.
            if (useThumbnail && source.getThumbnailPath() != null) {
                bitmap = source.decodeThumbnail(size);
            } else {
                bitmap = source.decodeBitmap();
            }
        } catch (OutOfMemoryError oom) {

        } catch (Exception e) {

        }
        return bitmap;
    }

    @Override
    public void onPostExecute(Bitmap result) {
        if (result == null)
            Toast.makeText(context, context.getString(R.string.exception_load_bitmap), Toast.LENGTH_SHORT).show();
        if (isCancelled()) {
            // A cancelled task's result is dropped, so it never reaches the view.
            result = null;
        }

        if (imageViewRef != null && result != null && !result.isRecycled()) {
            ImageView imageView = imageViewRef.get();
            ImageLoadTask loadTask = getLoadTask(imageView);
            // The identity check drops results for a view that has since been handed to a newer
            // task.
            if (this == loadTask && null != imageView) {
                imageView.setImageBitmap(result);
            }
        }
    }
}
