package chooser;

import android.app.Activity;
import android.content.Intent;

import gallery.BitmapLoader;

/**
 * Turns a picker result into a file path (imagePath) and tells its listener: load start, the
 * chosen image (only when a readable path was found), load end.
 */
public class ImageChooser {
    public String imagePath;
    private final Activity activity;
    private Listener listener;

    public ImageChooser(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** index: which of the result's images to take (0 for a single pick). */
    public void handleResult(Intent data, int index) {
        if (listener != null) listener.onLoadStart();
        Intent one = data;
        if (data.getClipData() != null && index < data.getClipData().getItemCount()) {
            one = new Intent().setData(data.getClipData().getItemAt(index).getUri());
        }
        imagePath = BitmapLoader.getPathFromIntent(one);
        if (listener != null) {
            if (imagePath != null && !activity.isFinishing()) listener.onImageChosen();
            listener.onLoadEnd();
        }
    }

    public interface Listener {
        void onImageChosen();

        void onLoadStart();

        void onLoadEnd();
    }
}
