/*
 * The BaseActivity hooks run in order. setupData loads the photo and finishes when there is none,
 * and setupViews builds the CollagePatternPanel, wires the buttons and draws the first render. The
 * background lives in two fields: backgroundPattern wins when it is non-null, otherwise
 * backgroundColor is used. The panel callbacks change these fields or the photo and then call
 * render. compose rebuilds the whole square on each call. save writes it through BitmapLoader and
 * passes the resulting URI to SaveAndShareActivity under "KEY_CHOOSE".
 */
package sweet.snap.art.ui.collage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapters.PatternListAdapter;
import app.photo.CollagePatternPanel;
import core.BaseActivity;
import storage.BitmapLoader;
import sweet.snap.art.base.AbstractActivity;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.save.SaveAndShareActivity;

/**
 * Puts the picked photo ("selected_image_path", EXIF orientation first in
 * "photo_orientation_list") on a square background of a plain colour or a tiled pattern chosen in
 * the CollagePatternPanel; another image can be picked for it, and save exports the result and
 * opens Save &amp; share, as the editor does.
 */
public class CollageArtActivity extends BaseActivity implements CollagePatternPanel.Callback {

    /** "wherefrom" value of a collage opened from a home screen. */
    public static final int FROM_HOME = 1;
    /**
     * Request code of the image chooser; onActivityResult matches it and hands the result to the
     * panel.
     */
    public static final int REQUEST_PICK = 108;

    public CollagePatternPanel panel;
    public Bitmap photo;
    /**
     * Opaque white until a colour is chosen.
     */
    public int backgroundColor = 0xFFFFFFFF;
    /**
     * Null means backgroundColor fills the square.
     */
    public Bitmap backgroundPattern;
    public ImageView collageView;
    public LinearLayout iconsView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_collage_art;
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
        String path = getIntent().getStringExtra("selected_image_path");
        int[] orientations = getIntent().getIntArrayExtra("photo_orientation_list");
        // A missing or empty array falls back to orientation 0.
        int orientation = orientations != null && orientations.length > 0 ? orientations[0] : 0;
        photo = path == null ? null : BitmapLoader.loadBitmap(this, Uri.parse(path), orientation, 1280);
        // Also reached when loading fails; setupViews then skips render because photo is null.
        if (photo == null) finish();
    }

    @Override
    public void setupViews() {
        setTitle(getString(R.string.collage_title));
        collageView = findViewById(R.id.collageView);
        iconsView = findViewById(R.id.patternIconsView);
        RecyclerView icons = findViewById(R.id.patternIcons);
        RecyclerView items = findViewById(R.id.patternItems);
        icons.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        items.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The same size is passed as both item width and height, so the pattern items are square.
        int size = getResources().getDimensionPixelSize(R.dimen.collage_item_size);
        panel = new CollagePatternPanel(this, this, iconsView, findViewById(R.id.patternItemsView), items, size, size);
        panel.setupPatternView(this, size, size);
        icons.setAdapter(panel.patternAdapter);
        // This button only shows the icon row; a choice then arrives through the panel callbacks.
        findViewById(R.id.collageBackground).setOnClickListener(v -> iconsView.setVisibility(View.VISIBLE));
        findViewById(R.id.collageImage).setOnClickListener(v -> pickImage());
        findViewById(R.id.collageSave).setOnClickListener(v -> save());
        if (photo != null) render();
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), REQUEST_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes reach only the superclass.
        if (requestCode == REQUEST_PICK) panel.onActivityResult(resultCode, data);
    }

    /** The photo centred on a square of the background, its side the photo's longer side. */
    public Bitmap compose() {
        // Example: an 800x600 photo gives an 800x800 square with the photo drawn at (0, 100).
        int side = Math.max(photo.getWidth(), photo.getHeight());
        Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (backgroundPattern != null) {
            Paint paint = new Paint();
            // REPEAT on both axes tiles the pattern from the top-left corner across the whole
            // square.
            paint.setShader(new BitmapShader(backgroundPattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            canvas.drawRect(0, 0, side, side, paint);
        } else {
            canvas.drawColor(backgroundColor);
        }
        // Float division keeps an odd difference exact: 801x600 places the photo at y 100.5.
        canvas.drawBitmap(photo, (side - photo.getWidth()) / 2f, (side - photo.getHeight()) / 2f, null);
        return result;
    }

    public void render() {
        collageView.setImageBitmap(compose());
    }

    public void save() {
        Bitmap result = compose();
        // The file name is the current time in milliseconds, so repeated saves do not reuse a
        // name.
        Uri uri = BitmapLoader.saveBitmap(this, result, System.currentTimeMillis() + ".jpg",
                "/" + getString(R.string.directory), false);
        // When the save gives no URI, nothing opens and the user gets no message.
        if (uri != null) {
            Intent intent = new Intent(this, SaveAndShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("KEY_CHOOSE", uri.toString());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * The first list reports a position in PatternListAdapter.colors, the colour adapter a colour
     * itself (opaque colours are negative ints).
     */
    @Override
    public void onPatternSelected(int value) {
        // Example: value 3 picks colors[3], while an opaque colour such as 0xFF00FF00 is negative
        // and is used as it is. A non-negative value at or beyond the array length is also taken
        // as the colour itself.
        backgroundColor = value >= 0 && value < PatternListAdapter.colors.length ? PatternListAdapter.colors[value] : value;
        // Clears the pattern, since a non-null pattern would hide the chosen colour.
        backgroundPattern = null;
        render();
    }

    @Override
    public void onPanelHidden() {
    }

    /** A pattern tile, or (-1, null) to drop the pattern for the colour. */
    @Override
    public void onPatternBitmap(int position, Bitmap bitmap) {
        // position is not used; a null bitmap lets backgroundColor show again.
        backgroundPattern = bitmap;
        render();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // Only the photo changes; the background is kept, and compose takes the new square side
        // from the new photo.
        photo = bitmap;
        render();
    }
}
