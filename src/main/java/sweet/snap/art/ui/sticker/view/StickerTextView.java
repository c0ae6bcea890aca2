package sweet.snap.art.ui.sticker.view;

/** Holds the listener type that sticker frames take for text scaling. */
public final class StickerTextView {

    private StickerTextView() {
    }

    /** Told when a text sticker's frame is scaled. */
    public interface ScaleTextListener {
    }
}
