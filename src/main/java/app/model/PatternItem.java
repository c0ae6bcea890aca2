/*
 * Holds one pattern and sets url in both constructors, so resource and file patterns alike load by
 * a Uri string.
 */
package app.model;

import android.net.Uri;

import java.io.File;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

/** One pattern: a drawable resource, or a file of a pattern group. */
public class PatternItem {
    public int resId;
    public String path;
    public String url;
    public String group;
    public boolean fromFile;
    public boolean isLocal;

    public PatternItem(int resId) {
        this.resId = resId;
        // Points at the drawable through android.resource, with the package of the R class and the
        // numeric id.
        this.url = "android.resource://" + R.class.getPackage().getName() + "/" + resId;
    }

    public PatternItem(String path, String group, boolean isLocal) {
        this.path = path;
        this.group = group;
        this.isLocal = isLocal;
        // Only this constructor sets fromFile; the resource constructor leaves path and group
        // null.
        this.fromFile = true;
        this.url = Uri.fromFile(new File(path)).toString();
    }

    public String getPath() {
        return path;
    }

    public String getGroup() {
        return group;
    }
}
