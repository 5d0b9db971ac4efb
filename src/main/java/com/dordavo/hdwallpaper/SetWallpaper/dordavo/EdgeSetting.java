/*
 * Lets the user configure an animated edge border for the live wallpaper and preview it. onCreate
 * binds the views and wires the handlers for the four color swatches, six seek bars, notch toggle
 * and back and enable buttons. It then loads the saved values from the "dordaVo" preferences and
 * builds an EdgeBorderDrawer on a transparent SurfaceView. Color choices and the notch flag are
 * written straight to preferences, and each color change calls showColorsBriefly. That method
 * shows the preview and hides it again five seconds after the latest call. The enable button hands
 * CornerWallpaperService to the system live wallpaper chooser.
 */
package com.dordavo.hdwallpaper.SetWallpaper.dordavo;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dordavo.hdwallpaper.R;
import com.dordavo.hdwallpaper.SetWallpaper.Helper.CornerWallpaperService;
import com.dordavo.hdwallpaper.SetWallpaper.Helper.EdgeBorderDrawer;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import app.seekbar.AnimationSpeedListener;
import app.seekbar.ThicknessListener;
import app.seekbar.CurveTopListener;
import app.seekbar.CurveBottomListener;
import app.seekbar.NotchWidthListener;
import app.seekbar.NotchHeightListener;

public class EdgeSetting extends AppCompatActivity {
    public SurfaceView surfaceView;
    public EdgeBorderDrawer drawer;
    public Handler hideHandler;
    public LinearLayout notchLayout;
    public TextView color1View;
    public TextView color2View;
    public TextView color3View;
    public TextView color4View;
    /**
     * color1 to color4 hold the four border colors as ARGB ints. They are loaded in onCreate and
     * reread from preferences just before each picker opens. The OK handlers write only to
     * preferences and the swatch, never back to these fields.
     */
    public int color1;
    public int color2;
    public int color3;
    public int color4;
    /**
     * pickedColor keeps the last color confirmed in any of the four dialogs; each OK handler
     * overwrites it before painting its own swatch.
     */
    public int pickedColor = 0xffffff00;
    public SeekBar widthSeek;
    public SeekBar heightSeek;
    public SeekBar thicknessSeek;
    public SeekBar curveTopSeek;
    public SeekBar curveBottomSeek;
    public SeekBar speedSeek;
    /**
     * These are the swatch backgrounds. The OK handlers cast each view's background to
     * GradientDrawable, which only works because onCreate installs these before any click can
     * happen.
     */
    public GradientDrawable color1Drawable, color2Drawable, color3Drawable, color4Drawable;
    public ImageView enableButton;
    public ImageView notchToggle;
    public SharedPreferences colorPrefs;
    /**
     * notchEnabled mirrors the "enablenotch" preference: it is read at startup and written back on
     * every toggle.
     */
    public boolean notchEnabled;
    public ImageView backButton;
    /**
     * The field initializer runs when the activity is constructed, so context is the activity
     * itself; it serves as the Context for the picker dialogs and the wallpaper component.
     */
    public Context context = this;

    @Override
    public void onBackPressed() {
        // finish runs after the BackPressHandler call. The on-screen back button also routes
        // through this method, so both back paths behave the same.
        BackPressHandler.handleBackPress();
        finish();
    }

    /**
     * Sets up the settings views, loads the saved values and starts the preview.
     * @param savedInstanceState
     */
    @Override
    @SuppressLint({"WrongConstant", "NewApi"})
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edge_setting);

        /**
         * back button, wallpaper enable button and notch toggle.
         */

        backButton = (ImageView) findViewById(R.id.back);
        enableButton = (ImageView) findViewById(R.id.enable);
        notchToggle = (ImageView) findViewById(R.id.on_off_notch);


        /**
         * text view color picker section.
         */

        color1View = (TextView) findViewById(R.id.color1);
        color2View = (TextView) findViewById(R.id.color2);
        color3View = (TextView) findViewById(R.id.color3);
        color4View = (TextView) findViewById(R.id.color4);


        /**
         * SeekBar--> animation speed // thikness // curve-top // curve-bottom //
         *  notch width // notch height
         */

        speedSeek = (SeekBar) findViewById(R.id.animation_speed_seek);
        thicknessSeek = (SeekBar) findViewById(R.id.thikness_seek);
        curveTopSeek = (SeekBar) findViewById(R.id.curve_top_seek);
        curveBottomSeek = (SeekBar) findViewById(R.id.curve_bottom_seek);
        widthSeek = (SeekBar) findViewById(R.id.width_seek);
        heightSeek = (SeekBar) findViewById(R.id.height_seek);


        /**
         * notch-layout holds all the settings of the notch.
         */

        notchLayout = (LinearLayout) findViewById(R.id.notch_layout);

        /**
         * enable button opens the live wallpaper picker for CornerWallpaperService.
         */

        enableButton.setOnClickListener(v -> {

            // The system chooser opens on the component named in the extra, so the user only has
            // to confirm CornerWallpaperService; nothing is applied from this screen.
            final Intent intent = new Intent(
                    WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(context,
                            CornerWallpaperService.class));

            startActivity(intent);

        });


        /**
         * Dialog box for choosing a color.
         */

        color1View.setOnClickListener(v ->
        {

            // Reading the saved value rather than the field makes the dialog open on the last
            // confirmed color, or on the default if none was saved. These defaults repeat the ones
            // in the load block below and must stay equal to them.
            color1 = colorPrefs.getInt("color.1", Color.argb(255, 236, 243, 27));
            ColorPickerDialogBuilder
                    .with(context)
                    .setTitle("Choose color")
                    .initialColor(color1)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(selectedColor -> {

                    })
                    .setPositiveButton("ok", (dialog, color, allColors) -> {
                        // The live selection listener above is empty, so only OK paints the
                        // swatch, saves under "color.1" and shows the preview. Cancel leaves the
                        // swatch and preferences unchanged.
                        pickedColor = color;
                        ((GradientDrawable) color1View.getBackground()).setColor(pickedColor);

                        // apply writes to disk in the background; showColorsBriefly then shows the
                        // preview again and restarts its five-second hide timer.
                        colorPrefs.edit().putInt("color.1", color).apply();
                        showColorsBriefly();
                    })
                    .setNegativeButton("cancel", (dialog, which) -> {
                    })

                    .build()
                    .show();
        });

        color2View.setOnClickListener(v ->
        {

            // Same flow as the first swatch, using key "color.2" and its own default.
            color2 = colorPrefs.getInt("color.2", Color.argb(255, 42, 146, 65));
            ColorPickerDialogBuilder
                    .with(context)
                    .setTitle("Choose color")
                    .initialColor(color2)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(selectedColor -> {

                    })
                    .setPositiveButton("ok", (dialog, color, allColors) -> {
                        pickedColor = color;
                        ((GradientDrawable) color2View.getBackground()).setColor(pickedColor);

                        colorPrefs.edit().putInt("color.2", color).apply();
                        showColorsBriefly();
                    })
                    .setNegativeButton("cancel", (dialog, which) -> {
                    })

                    .build()
                    .show();
        });

        color3View.setOnClickListener(v ->
        {

            // Same flow, using key "color.3".
            color3 = colorPrefs.getInt("color.3", Color.argb(255, 180, 6, 183));
            ColorPickerDialogBuilder
                    .with(context)
                    .setTitle("Choose color")
                    .initialColor(color3)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(selectedColor -> {

                    })
                    .setPositiveButton("ok", (dialog, color, allColors) -> {
                        pickedColor = color;
                        ((GradientDrawable) color3View.getBackground()).setColor(pickedColor);

                        colorPrefs.edit().putInt("color.3", color).apply();
                        showColorsBriefly();
                    })
                    .setNegativeButton("cancel", (dialog, which) -> {
                    })

                    .build()
                    .show();
        });

        color4View.setOnClickListener(v ->
        {

            // Same flow, using key "color.4".
            color4 = colorPrefs.getInt("color.4", Color.argb(255, 38, 36, 122));
            ColorPickerDialogBuilder
                    .with(context)
                    .setTitle("Choose color")
                    .initialColor(color4)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(selectedColor -> {

                    })
                    .setPositiveButton("ok", (dialog, color, allColors) -> {
                        pickedColor = color;
                        ((GradientDrawable) color4View.getBackground()).setColor(pickedColor);

                        colorPrefs.edit().putInt("color.4", color).apply();
                        showColorsBriefly();
                    })
                    .setNegativeButton("cancel", (dialog, which) -> {
                    })

                    .build()
                    .show();
        });


        /**
         *  on seek change listener for animation speed
         */

        SeekBar.OnSeekBarChangeListener onSpeedChangeListener = new AnimationSpeedListener(this);

        // Each listener is handed the activity. The setProgress calls further down run after all
        // six listeners are attached, so a loaded value that differs from a bar's current progress
        // reaches its listener as a non-user change.
        speedSeek.setOnSeekBarChangeListener(onSpeedChangeListener);

        /**
         * on seek change listener for line thickness.
         */

        SeekBar.OnSeekBarChangeListener onThicknessChangeListener = new ThicknessListener(this);

        thicknessSeek.setOnSeekBarChangeListener(onThicknessChangeListener);

        /**
         * on seek change listener for top curve.
         */

        SeekBar.OnSeekBarChangeListener onTopSeekListener = new CurveTopListener(this);

        curveTopSeek.setOnSeekBarChangeListener(onTopSeekListener);

        /**
         * on seek change listener for bottom curve.
         */

        SeekBar.OnSeekBarChangeListener onBottomSeekListener = new CurveBottomListener(this);

        curveBottomSeek.setOnSeekBarChangeListener(onBottomSeekListener);


        /**
         * widthSeekListener for width of the notch.
         */


        SeekBar.OnSeekBarChangeListener NotchWidth = new NotchWidthListener(this);

        widthSeek.setOnSeekBarChangeListener(NotchWidth);

        /**
         * heightSeekListener for height of the notch.
         */


        SeekBar.OnSeekBarChangeListener NotchHeight = new NotchHeightListener(this);

        heightSeek.setOnSeekBarChangeListener(NotchHeight);


        /**
         * Back button.
         */

        backButton.setOnClickListener(v -> {
            // The on-screen back arrow reuses the same back handling, including the
            // BackPressHandler call.
            onBackPressed();
        });

        /**
         * Toggles the notch and shows or hides its settings.
         */

        notchToggle.setOnClickListener(v -> {

            // Turning the notch on shows its settings and saves the flag. Turning it off uses
            // INVISIBLE, which keeps the section's space, whereas startup with the flag off uses
            // GONE, which removes the section from the layout.
            if (!notchEnabled){
                notchEnabled = true;
                colorPrefs.edit().putBoolean("enablenotch", notchEnabled).apply();
                notchLayout.setVisibility(View.VISIBLE);
                notchToggle.setImageResource(R.drawable.ic_enable_on_01);
            } else {
                notchEnabled = false;
                notchToggle.setImageResource(R.drawable.ic_enable_off_01);
                colorPrefs.edit().putBoolean("enablenotch", notchEnabled).apply();
                notchLayout.setVisibility(View.INVISIBLE);
            }

        });

        /**
         * Getting all saved values from colorPrefs.
         */

        colorPrefs = getSharedPreferences("dordaVo", MODE_PRIVATE);

        // colorPrefs is first assigned just above, after the click handlers that use it were
        // attached. That order works because those handlers only run on later clicks.
        color1 = colorPrefs.getInt("color.1", Color.argb(255, 236, 243, 27));
        color2 = colorPrefs.getInt("color.2", Color.argb(255, 42, 146, 65));
        color3 = colorPrefs.getInt("color.3", Color.argb(255, 180, 6, 183));
        color4 = colorPrefs.getInt("color.4", Color.argb(255, 38, 36, 122));

        // Defaults when nothing is saved: speed 10, top and bottom curve 70, thickness 20, notch
        // height 50 and notch width 100. SeekBar clamps any value outside a bar's range.
        speedSeek.setProgress(colorPrefs.getInt("animationspeed", 10));
        curveTopSeek.setProgress(colorPrefs.getInt("curvetop", 70));
        curveBottomSeek.setProgress(colorPrefs.getInt("curvebottom", 70));
        thicknessSeek.setProgress(colorPrefs.getInt("thiknesssize", 20));
        heightSeek.setProgress(colorPrefs.getInt("notchheight", 50));
        widthSeek.setProgress(colorPrefs.getInt("notchwidth", 100));
        notchEnabled = colorPrefs.getBoolean("enablenotch", false);

        // The toggle icon and the notch section's visibility at startup follow the saved flag.
        if (notchEnabled) {
            notchToggle.setImageResource(R.drawable.ic_enable_on_01);
            notchLayout.setVisibility(View.VISIBLE);
        } else {
            notchToggle.setImageResource(R.drawable.ic_enable_off_01);
            notchLayout.setVisibility(View.GONE);
        }

        color1Drawable = new GradientDrawable();
        color2Drawable = new GradientDrawable();
        color3Drawable = new GradientDrawable();
        color4Drawable = new GradientDrawable();

        color1Drawable.setColor(color1);
        color2Drawable.setColor(color2);
        color3Drawable.setColor(color3);
        color4Drawable.setColor(color4);

        // Setting these as backgrounds replaces whatever the layout gave the swatches, which is
        // what makes the getBackground casts in the OK handlers valid.
        color1View.setBackground(color1Drawable);
        color2View.setBackground(color2Drawable);
        color3View.setBackground(color3Drawable);
        color4View.setBackground(color4Drawable);

        surfaceView = (SurfaceView) findViewById(R.id.mysurfaceView);
        // Placing the surface above the window and giving it a transparent pixel format lets the
        // border preview sit over the settings, with the rest of the screen showing through.
        surfaceView.setZOrderOnTop(true);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // The drawer reads the saved values, listens for their changes and draws the preview.
        drawer = new EdgeBorderDrawer(this, surfaceHolder);

        // Animation is switched on before the path and shader are built; showColorsBriefly then
        // makes the preview visible for five seconds.
        drawer.setAnimating(true);

        drawer.rebuildPath();
        drawer.updateShader();
        showColorsBriefly();

    }



    @Override
    public void onResume() {
        super.onResume();

    }


    @SuppressLint("WrongConstant")
    public void showColorsBriefly() {
        // Passing null removes every pending callback on the previous handler, so an earlier hide
        // cannot cut the new preview short.
        if (hideHandler != null) hideHandler.removeCallbacksAndMessages(null);
        try{

            // Each call registers drawer.prefsListener on drawer.prefs again. Any exception from
            // showing the surface or registering is only printed, so the hide timer below is still
            // posted.
            surfaceView.setVisibility(View.VISIBLE);
            drawer.prefs.registerOnSharedPreferenceChangeListener(drawer.prefsListener);
        }catch (Exception e){
            e.printStackTrace();
        }

        // A Handler built without arguments binds to the calling thread's Looper, here the main
        // thread, so the delayed hide runs on the UI thread.
        hideHandler = new Handler();
        // Each call makes a new Handler; the earlier hide is cancelled above, so after several
        // quick changes the surface hides 5 s after the last of them.
        hideHandler.postDelayed(() -> surfaceView.setVisibility(View.INVISIBLE), 5000);
    }

}
