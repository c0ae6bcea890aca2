package sweet.snap.art.ui.sticker.view;

import com.photo.frame.collageFunction.textsticker.BaseData;

/**
 * A text sticker: its text, colour and size (in px). In snap mode the text is a caption bar across
 * the whole width at snapY (screen coordinates) instead of being placed by the canvas matrix.
 */
public class TextData extends BaseData {
    public String text = "";
    public int color = 0xFFFFFFFF;
    public float textSize;
    public boolean snapMode;
    public float snapY;

    public boolean getSnapMode() {
        return snapMode;
    }
}
