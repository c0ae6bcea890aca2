/*
 * Loads the image named in "IMAGE_PATH" through BitmapLoader in setupData and shows it in
 * listPhotoImage in setupViews.
 */
package sweet.snap.art.ui.listphoto;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import core.BaseActivity;
import storage.BitmapLoader;
import sweet.snap.art.base.AbstractActivity;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

/** Shows the photo it is handed in "IMAGE_PATH". */
public class ListPhotoActivity extends BaseActivity {

    /**
     * Null when no path was passed or loading failed, and the image view is then left empty.
     */
    public Bitmap bitmap;

    @Override
    public int getLayoutId() {
        return R.layout.activity_list_photo;
    }

    @Override
    public void setupContent() {
    }

    @Override
    public AbstractActivity.ToolbarType getToolbarType() {
        return AbstractActivity.ToolbarType.NAVI;
    }

    @Override
    public void setupData() {
        String path = getIntent().getStringExtra("IMAGE_PATH");
        // Orientation is always 0 here, so the image is not turned by any EXIF value.
        bitmap = path == null ? null : BitmapLoader.loadBitmap(this, Uri.parse(path), 0, 1280);
    }

    @Override
    public void setupViews() {
        // The title is set before the image; both come from this activity's layout.
        setTitle(getString(R.string.list_photo_title));
        ((ImageView) findViewById(R.id.listPhotoImage)).setImageBitmap(bitmap);
    }
}
