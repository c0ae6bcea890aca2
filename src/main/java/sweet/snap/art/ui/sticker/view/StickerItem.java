package sweet.snap.art.ui.sticker.view;

import android.graphics.Bitmap;

/**
 * One entry of a sticker, overlay, brush or module list. The type says where its picture comes
 * from, and each list reads it its own way (the editor: 0 asset at assetPath, 2 file at filePath,
 * else bitmap; the list adapter: 0 iconRes or thumbnail file, 1 url, 2 local file or url, 3 asset
 * at path). The thumbnail of an item is its path; its local file is filePath.
 */
public class StickerItem {
    public int iconRes = -1;
    public String path = "";
    public String assetPath;
    public String filePath;
    public String key;
    public String name = "";
    public String url;
    public String backgroundColor;
    public int stickerCount;
    public boolean premium;
    private int type;
    private Bitmap bitmap;

    public StickerItem() {
    }

    public StickerItem(int iconRes, String path) {
        this.iconRes = iconRes;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailPath() {
        return path;
    }

    public String getLocalPath() {
        return filePath;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public int getStickerCount() {
        return stickerCount;
    }

    public boolean isPremium() {
        return premium;
    }
}
