package sweet.snap.art.ui.sticker.view;

import com.photo.frame.collageFunction.textsticker.BaseData;

/**
 * Placement of an image sticker: its saved bitmap is drawn at (xPos, yPos) in the sticker's own
 * coordinates, through the canvas matrix.
 */
public class StickerData extends BaseData {
    public float xPos;
    public float yPos;
}
