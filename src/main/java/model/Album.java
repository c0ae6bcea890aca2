package model;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The images of one folder: photos[i] and photoUris[i] are the same image. */
public class Album {

    /** The longest side, in pixels, of the thumbnail the album lists show. */
    public static final int THUMBNAIL_SIZE = 256;

    public List<PhotoItem> photos = new ArrayList<>();
    public List<String> photoUris = new ArrayList<>();
    public int selectedCount;

    /** The folder's name, or "" for an empty album. */
    public String getName() {
        if (photos.isEmpty()) return "";
        File folder = new File(photos.get(0).path).getParentFile();
        return folder == null ? "" : folder.getName();
    }

    public int getPhotoCount() {
        return photos.size();
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /** The first photo's thumbnail, or null for an empty album. */
    public Bitmap getThumbnail() {
        return photos.isEmpty() ? null : photos.get(0).decodeThumbnail(THUMBNAIL_SIZE);
    }
}
