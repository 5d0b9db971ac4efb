/* Stand-in for the QuadFlask colour picker (com.flask.colorpicker), not the real library. */
package com.flask.colorpicker;

/**
 * Told the colour of each swatch the user taps.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
