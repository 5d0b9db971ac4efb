/*
 * Exercises EdgeSetting, which stores border settings in the "dordaVo" preferences read by
 * CornerWallpaperService. It covers the four colour pickers, the seek bars, the notch toggle, the
 * live wallpaper button and the preview drawer. Because the preview keeps posting frames, the
 * tests step the looper a bounded number of tasks rather than idling it. findPicker digs the
 * picker view out of each colour dialog.
 */
package com.dordavo.hdwallpaper.edge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dordavo.hdwallpaper.R;
import com.dordavo.hdwallpaper.SetWallpaper.Helper.CornerWallpaperService;
import com.dordavo.hdwallpaper.SetWallpaper.dordavo.EdgeSetting;
import com.flask.colorpicker.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The edge border settings screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeSettingTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("dordaVo", Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new activity that reads the current preferences, so values stored earlier
     * in a test show up in it.
     */
    private static EdgeSetting open() {
        // The preview posts its next frame from each frame, so the looper is never idle: tests run
        // its tasks one by one instead.
        return Robolectric.buildActivity(EdgeSetting.class).setup().get();
    }

    /**
     * Depth-first search of a view tree; returns the first ColorPickerView met, or null when the
     * tree has none.
     */
    private static ColorPickerView findPicker(View view) {
        if (view instanceof ColorPickerView) {
            return (ColorPickerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ColorPickerView found = findPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void eachColourPickerStoresThePickedSwatch() {
        EdgeSetting screen = open();
        int[] views = {R.id.color1, R.id.color2, R.id.color3, R.id.color4};
        // n runs 1 to 4 to match the keys color.1 to color.4 and the four colour views in order.
        for (int n = 1; n <= 4; n++) {
            TextView colorView = screen.findViewById(views[n - 1]);
            colorView.performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ColorPickerView picker = findPicker(dialog.getWindow().getDecorView());
            assertNotNull(picker);
            // A different swatch for each picker: hue n of the second lightness row.
            View swatch = picker.getChildAt(picker.getColumnCount() + n);
            // The expected colour is read from the swatch's own background instead of being
            // written out.
            int swatchColor = ((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor();
            swatch.performClick();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The preference may be written by a posted task, so up to 20 tasks run until it
            // appears; the assertion below catches one that never arrives.
            for (int i = 0; i < 20 && prefs().getInt("color." + n, 0) != swatchColor; i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }

            assertEquals(swatchColor, prefs().getInt("color." + n, 0));
            // The colour view's background must show the same colour as the stored value.
            assertEquals(swatchColor,
                    ((GradientDrawable) colorView.getBackground()).getColor().getDefaultColor());
        }
    }

    @Test
    public void cancelKeepsTheStoredColour() {
        prefs().edit().putInt("color.2", Color.RED).commit();
        EdgeSetting screen = open();
        screen.findViewById(R.id.color2).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A swatch is picked and then the dialog is cancelled; the stored red must survive.
        findPicker(dialog.getWindow().getDecorView()).getChildAt(3).performClick();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        assertEquals(Color.RED, prefs().getInt("color.2", 0));
    }

    @Test
    public void eachSeekBarStoresItsValue() {
        EdgeSetting screen = open();
        int[] seeks = {R.id.animation_speed_seek, R.id.thikness_seek, R.id.curve_top_seek,
                R.id.curve_bottom_seek, R.id.width_seek, R.id.height_seek};
        String[] keys = {"animationspeed", "thiknesssize", "curvetop", "curvebottom", "notchwidth",
                "notchheight"};
        // Progress 7 to 12 differs per bar, so a bar writing to another bar's key is caught; the
        // value must be stored on setProgress alone, with no touch release.
        for (int i = 0; i < seeks.length; i++) {
            ((SeekBar) screen.findViewById(seeks[i])).setProgress(7 + i);
            assertEquals(keys[i], 7 + i, prefs().getInt(keys[i], -1));
        }
    }

    @Test
    public void savedValuesFillTheSeekBars() {
        // Stored before opening so the screen reads them while it is built.
        prefs().edit().putInt("curvetop", 33).putInt("notchheight", 44).commit();
        EdgeSetting screen = open();

        assertEquals(33, ((SeekBar) screen.findViewById(R.id.curve_top_seek)).getProgress());
        assertEquals(44, ((SeekBar) screen.findViewById(R.id.height_seek)).getProgress());
    }

    @Test
    public void notchToggleShowsHidesAndStoresTheNotch() {
        EdgeSetting screen = open();
        View notchSettings = screen.findViewById(R.id.notch_layout);
        ImageView toggle = screen.findViewById(R.id.on_off_notch);
        // With no notch stored, its settings start out GONE.
        assertEquals(View.GONE, notchSettings.getVisibility());

        toggle.performClick();
        assertEquals(View.VISIBLE, notchSettings.getVisibility());
        assertTrue(prefs().getBoolean("enablenotch", false));
        assertEquals(R.drawable.ic_enable_on_01, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        toggle.performClick();
        // Turning it off hides the settings with INVISIBLE rather than the starting GONE, so each
        // state is checked on its own.
        assertEquals(View.INVISIBLE, notchSettings.getVisibility());
        assertFalse(prefs().getBoolean("enablenotch", true));
        assertEquals(R.drawable.ic_enable_off_01, shadowOf(toggle.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void enableOpensTheLiveWallpaperPickerForCornerWallpaperService() {
        EdgeSetting screen = open();
        // The button must ask the system to change the live wallpaper, naming
        // CornerWallpaperService as the one to offer.
        screen.findViewById(R.id.enable).performClick();

        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(screen, CornerWallpaperService.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void previewDrawsTheBorderOnItsSurface() {
        EdgeSetting screen = open();
        BitmapSurface surface = new BitmapSurface(300, 600);
        // Swapping the drawer's holder before the callbacks fire sends its drawing into the
        // bitmap; the callbacks come from the real SurfaceView holder, where the screen registered
        // them.
        screen.drawer.surfaceHolder = surface;
        surface.create(screen.surfaceView.getHolder());
        surface.nextFrame();

        // Outside the rounded outline the corners are filled black; inside stays clear.
        assertEquals(Color.BLACK, surface.pixel(3, 3));
        // The opposite corner is checked too, so both the top and the bottom curve are drawn.
        assertEquals(Color.BLACK, surface.pixel(296, 596));
        assertEquals(Color.TRANSPARENT, surface.pixel(150, 300));
    }
}
