package sweet.snap.art.ui.sticker.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

/** Keeps one decoration of a container selected at a time, and closes a sticker's edit on back. */
public class StickerController {
    private ViewGroup container;

    /** A listener that deselects every other decoration of the container. */
    public static DecorateView.OnSelectedListener createSelectionListener(final ViewGroup container) {
        return new DecorateView.OnSelectedListener() {
            @Override
            public void onSelected(DecorateView view) {
                if (container == null) {
                    return;
                }
                for (int i = 0; i < container.getChildCount(); i++) {
                    View child = container.getChildAt(i);
                    if (child != view && child instanceof DecorateView && ((DecorateView) child).isViewSelected()) {
                        ((DecorateView) child).setViewSelected(false);
                    }
                }
            }
        };
    }

    /** Takes charge of the container's decorations (after the screen is recreated). */
    public void restore(FragmentActivity activity, ViewGroup container) {
        this.container = container;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof DecorateView) {
                ((DecorateView) child).setTextAndStickerSelectedListener(createSelectionListener(container));
            }
        }
    }

    /** Closes the edit of the sticker being edited; false when none is. */
    public boolean handleBackPressed() {
        if (container == null) {
            return false;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof StickerView && ((StickerView) child).isEditing()) {
                ((StickerView) child).setViewSelected(false);
                return true;
            }
        }
        return false;
    }
}
