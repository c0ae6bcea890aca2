// Stand-in for the QuadFlask colour picker (not on Maven Central): the listener told of each colour touched on the wheel.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
