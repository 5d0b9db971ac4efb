/* Stand-in for the QuadFlask colour picker (com.flask.colorpicker), not the real library. */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/**
 * Told the picked colour when the dialog's positive button is pressed.
 */
public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}
