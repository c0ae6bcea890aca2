package data;

import java.util.ArrayList;
import java.util.List;

import app.photo.EffectConfig;
import sweet.snap.art.ui.sticker.view.StickerItem;

/**
 * The overlays the editor's overlay list shows, in EffectConfig's order: position 0 is "no
 * overlay", every other item shows its overlay drawable and carries that drawable's id as its key.
 */
public class OverlayList {
    public static List<StickerItem> items = new ArrayList<>();

    static {
        for (int resId : EffectConfig.overlayResIds) {
            StickerItem item = new StickerItem(resId, "");
            item.key = String.valueOf(resId);
            items.add(item);
        }
    }
}
