/*
 * Remembers two pointer ids, the first finger down and the next one to join, and the line angle
 * between them when that pair forms. Each move while both are present recomputes the turn from
 * that starting angle and calls the listener. A third finger is ignored, and when one of the pair
 * lifts the other becomes the first, so the next finger down forms a new pair and the angle
 * restarts from 0.
 */
package sweet.snap.art.ui.sticker.view;

import android.view.MotionEvent;

/**
 * Follows the angle of the line between the first two fingers. getAngle is the turn since the
 * second finger went down, in degrees within -180..180; it is positive when the fingers turn
 * counter-clockwise on the screen.
 */
public class RotationDetector {

    public interface OnRotationListener {
        void onRotate(RotationDetector detector);
    }

    private final OnRotationListener listener;
    private int firstId = -1;
    private int secondId = -1;
    private float startAngle;
    private float angle;

    public RotationDetector(OnRotationListener listener) {
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstId = event.getPointerId(0);
                secondId = -1;
                angle = 0.0f;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the first extra finger forms the pair; later ones are ignored while a
                // second is held.
                if (secondId == -1 && firstId != -1) {
                    secondId = event.getPointerId(event.getActionIndex());
                    startAngle = lineAngle(event);
                    angle = 0.0f;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (firstId != -1 && secondId != -1
                        && event.findPointerIndex(firstId) >= 0 && event.findPointerIndex(secondId) >= 0) {
                    // Java's % keeps the sign, giving -360..360, and one fold brings it into
                    // range: a start of 170 and a current -170 give 340, reported as -20.
                    float turn = startAngle - lineAngle(event);
                    turn %= 360.0f;
                    if (turn > 180.0f) {
                        turn -= 360.0f;
                    } else if (turn < -180.0f) {
                        turn += 360.0f;
                    }
                    angle = turn;
                    if (listener != null) {
                        listener.onRotate(this);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int id = event.getPointerId(event.getActionIndex());
                if (id == firstId) {
                    // With no second held, the other pointer of the event takes over; a POINTER_UP
                    // event always carries at least two pointers.
                    firstId = secondId != -1 ? secondId
                            : event.getPointerId(event.getActionIndex() == 0 ? 1 : 0);
                    secondId = -1;
                } else if (id == secondId) {
                    secondId = -1;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                firstId = -1;
                secondId = -1;
                break;
            default:
                break;
        }
        return true;
    }

    private float lineAngle(MotionEvent event) {
        int first = event.findPointerIndex(firstId);
        int second = event.findPointerIndex(secondId);
        // The angle of the line from the second finger to the first, in degrees within -180..180
        // from atan2.
        return (float) Math.toDegrees(Math.atan2(event.getY(first) - event.getY(second),
                event.getX(first) - event.getX(second)));
    }
}
