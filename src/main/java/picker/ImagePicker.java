package picker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.photo.FilePathResolver;

/**
 * Turns a picked image (the result Intent of a pick request) into a readable file path. An image
 * with no file path is copied into the cache, one file per request code. The copy runs off the
 * main thread; the listener hears of the start, the end and, when a path was found, the image.
 */
public class ImagePicker {

    public interface Listener {
        void onImageReady();

        void onLoadStart();

        void onLoadFinish();
    }

    public String path;
    private final Context context;
    private Listener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public ImagePicker(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void handleResult(Intent data, final int requestCode) {
        final Uri uri = data == null ? null : data.getData();
        if (uri == null) return;
        if (listener != null) listener.onLoadStart();
        new Thread(() -> {
            final String result = resolve(uri, requestCode);
            main.post(() -> {
                path = result;
                if (listener != null) {
                    listener.onLoadFinish();
                    if (result != null) listener.onImageReady();
                }
            });
        }).start();
    }

    private String resolve(Uri uri, int requestCode) {
        String filePath = FilePathResolver.getPath(context, uri);
        if (filePath != null && new File(filePath).canRead()) return filePath;
        File copy = new File(context.getCacheDir(), "picked_" + requestCode + ".img");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
