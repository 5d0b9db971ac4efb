/* Stand-in for the QuadFlask colour picker (com.flask.colorpicker), not the real library: a grid
 * of round swatches instead of a colour wheel. */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

/**
 * A grid of colour swatches: one column for each of density hues, one row for each lightness step.
 * Tapping a swatch selects it and tells the listener.
 */
public class ColorPickerView extends GridLayout {

    /**
     * Only FLOWER exists here and the type is never read. The library's enum also has CIRCLE, and
     * its view draws a different wheel for each.
     */
    public enum WHEEL_TYPE {
        FLOWER
    }

    // Colour value (HSV brightness) of each row, lightest first.
    private static final float[] LIGHTNESS_STEPS = {1f, 0.75f, 0.5f, 0.25f};

    private final OnColorSelectedListener listener;
    private int selectedColor;
    private View selectedSwatch;

    public ColorPickerView(Context context, WHEEL_TYPE wheelType, int density, int initialColor,
                           OnColorSelectedListener listener) {
        super(context);
        this.listener = listener;
        selectedColor = initialColor;
        setColumnCount(density);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        int margin = size / 10;
        for (float lightness : LIGHTNESS_STEPS) {
            for (int i = 0; i < density; i++) {
                int color = Color.HSVToColor(new float[] {360f * i / density, 1f, lightness});
                View swatch = new View(context);
                GradientDrawable shape = new GradientDrawable();
                // FLOWER, the only wheel type, draws its colours as round petals.
                shape.setShape(GradientDrawable.OVAL);
                shape.setColor(color);
                swatch.setBackground(shape);
                swatch.setContentDescription(String.format("#%06X", color & 0xFFFFFF));
                swatch.setOnClickListener(v -> {
                    select(v, color);
                    if (listener != null) {
                        listener.onColorSelected(color);
                    }
                });
                LayoutParams params = new LayoutParams();
                params.width = size;
                params.height = size;
                params.setMargins(margin, margin, margin, margin);
                addView(swatch, params);
                if (color == initialColor) {
                    select(swatch, color);
                }
            }
        }
    }

    /** The last tapped swatch's colour, or the initial colour while none has been tapped. */
    public int getSelectedColor() {
        return selectedColor;
    }

    private void select(View swatch, int color) {
        if (selectedSwatch != null) {
            ((GradientDrawable) selectedSwatch.getBackground()).setStroke(0, Color.TRANSPARENT);
        }
        selectedSwatch = swatch;
        selectedColor = color;
        ((GradientDrawable) swatch.getBackground()).setStroke(swatch.getLayoutParams().width / 6,
                Color.GRAY);
    }
}
