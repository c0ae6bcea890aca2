package drawing;

import android.graphics.Path;

/** Starts the path afresh with a line from (x1, y1) to (x2, y2). */
public final class PathBuilder {

    private PathBuilder() {}

    public static void startLine(Path path, float x1, float y1, float x2, float y2) {
        path.reset();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
    }
}
