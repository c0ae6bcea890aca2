package callback;

import sweet.snap.art.ui.sticker.view.StickerItem;

/** Hands a sticker picked in the shop panel to the screen that hosts the panel. */
public interface CollageCallback {
    void onStickerSelected(StickerItem item, int position);
}
