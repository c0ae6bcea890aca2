/*
 * Lists the saved images of the app's Pictures folder as a single album, each image paired with
 * its file Uri.
 */
package app.photo;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.Album;
import model.PhotoItem;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

public class GalleryUtils {

    /**
     * One album: the images saved in Pictures/&lt;R.string.directory&gt;, newest first, each with its
     * file Uri. No album when that folder does not exist.
     */
    public static List<Album> loadAlbums(Activity activity) {
        List<Album> albums = new ArrayList<>();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.directory));
        File[] files = folder.listFiles();
        // listFiles gives null when the folder is missing or unreadable, which yields an empty
        // list.
        if (files == null) return albums;
        // Comparing b to a sorts by modification time descending, so the newest file comes first.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        Album album = new Album();
        for (File file : files) {
            if (file.isFile() && ImageUtils.isImageName(file.getName())) {
                album.photos.add(new PhotoItem(file.getAbsolutePath(), null));
                // photos and photoUris are filled together, so index i in one matches index i in
                // the other.
                album.photoUris.add(Uri.fromFile(file).toString());
            }
        }
        albums.add(album);
        return albums;
    }
}
