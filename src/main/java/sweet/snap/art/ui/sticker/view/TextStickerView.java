/*
 * Draws and moves one TextData. Outside snap mode it leaves drawing and touches to DecorateView
 * and takes its size from StickerLayer.measureText. In snap mode it draws the caption bar itself,
 * without the canvas matrix, and handles touches alone, changing only snapY. A drag starts with a
 * down inside the bar, shifts snapY by the finger's vertical change on each move, and ends on up
 * or cancel.
 */
package sweet.snap.art.ui.sticker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.photo.frame.collageFunction.textsticker.BaseData;

/**
 * A text sticker. It is placed like any decoration, except in snap mode, where it is a caption
 * bar across the whole width that is dragged up and down.
 */
public class TextStickerView extends DecorateView {
    private final TextData textData;
    private boolean draggingBar;
    private float lastY;

    public TextStickerView(Context context, TextData textData) {
        super(context);
        this.textData = textData;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public TextData getTextData() {
        return textData;
    }

    @Override
    public BaseData getData() {
        return textData;
    }

    @Override
    protected float getContentWidth() {
        return StickerLayer.measureText(textData)[0];
    }

    @Override
    protected float getContentHeight() {
        return StickerLayer.measureText(textData)[1];
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // getWidth is the full view width, so a caption bar drawn here spans the whole view.
        StickerLayer.drawText(canvas, textData, getWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Snap mode skips DecorateView's drawing entirely, so the canvas matrix is never applied
        // to the bar.
        if (!textData.getSnapMode()) {
            super.onDraw(canvas);
            return;
        }
        StickerLayer.drawText(canvas, textData, getWidth());
    }

    private RectF barRect() {
        return new RectF(0, textData.snapY, getWidth(), textData.snapY + StickerLayer.measureText(textData)[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!textData.getSnapMode()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!barRect().contains(event.getX(), event.getY())) {
                    // Returning false for a down outside the bar lets that touch reach the views
                    // below.
                    return false;
                }
                draggingBar = true;
                lastY = event.getY();
                // A listener is built from the parent on each down and told of this view before
                // the view marks itself selected.
                StickerController.createSelectionListener((ViewGroup) getParent()).onSelected(this);
                setViewSelected(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggingBar) {
                    float height = StickerLayer.measureText(textData)[1];
                    // snapY stays between 0 and the view height minus the bar height. In a 1000 px
                    // view with a 112 px bar, a move of +100 from 850 stops at 888. If the bar is
                    // taller than the view, the result is held at 0.
                    textData.snapY = Math.max(0, Math.min(getHeight() - height, textData.snapY + event.getY() - lastY));
                    lastY = event.getY();
                    invalidate();
                }
                return draggingBar;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggingBar = false;
                return true;
            default:
                return draggingBar;
        }
    }
}
