// Stand-in for the QuadFlask colour picker (not on Maven Central): the dialog's positive button handler.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}
