/*
 * Each start intent names an action. Notification and call actions add, time or remove the
 * EdgeView overlay, edge setting actions make a showing EdgeView read the settings again, and
 * rounded-corner actions add, refresh or remove the CornerView overlay. Both views are full-screen
 * translucent windows, added only when overlay drawing is allowed, and each field is null exactly
 * when its view is not attached. Intent handling and the timed hide both run on the main thread.
 */
package com.dordavo.hdwallpaper.notification.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.dordavo.hdwallpaper.R;
import com.dordavo.hdwallpaper.notification.activities.LockScreenActivity;

import core.edge.lighting.settings.prefs.PreferenceEditorHolder;

/**
 * Foreground service that lights the screen edge in an overlay window for a notification (for the
 * stored duration) or a ringing call (until it stops), and keeps the rounded-corner overlay.
 */
public class GalaxyLightingService extends Service {
    public static final String CHANNEL_ID = "edge_lighting";
    public static final int NOTIFICATION_ID = 1001;

    public WindowManager windowManager;
    public PreferenceEditorHolder settings;
    public Handler handler;
    // The lighting round the edge; null while none shows.
    public EdgeView edgeView;
    // The rounded-corner overlay; null while it is off.
    public CornerView cornerView;
    /**
     * Set only by ACTION_IN_COMING_CALL. While it is true, notifications schedule no automatic
     * hide.
     */
    public boolean callRinging = false;
    /**
     * A single Runnable instance, so removeCallbacks cancels exactly the pending hide.
     */
    public final Runnable hideRunnable = this::hideLighting;

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        settings = new PreferenceEditorHolder(this);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Callers use startForegroundService from O on, so every start goes to the foreground.
        startInForeground();
        // The system sends a null intent when it recreates this sticky service. The service then
        // only takes the foreground again.
        if (intent == null || intent.getAction() == null) {
            return START_STICKY;
        }
        switch (intent.getAction()) {
            case "ACTION_IN_COMING_NOTIFICATION":
                // With lighting disabled the notification is ignored completely, including the
                // lock screen activity.
                if (!settings.isEnabled()) {
                    break;
                }
                showLighting();
                // A ringing call keeps the edge lit until it stops.
                if (!callRinging) {
                    // Removing the old hide first restarts the timer, so each new notification
                    // keeps the edge lit for a full duration from now.
                    handler.removeCallbacks(hideRunnable);
                    handler.postDelayed(hideRunnable, settings.getDuration());
                }
                if (intent.getBooleanExtra("LOCK_SCREEN_OPEN", false)) {
                    startActivity(new Intent(this, LockScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                break;
            case "ACTION_IN_COMING_CALL":
                // An extra with the same name as the action says whether the call is ringing. A
                // false or missing extra ends the call lighting.
                callRinging = intent.getBooleanExtra("ACTION_IN_COMING_CALL", false);
                // Dropping the pending hide stops a notification timer from cutting a ringing call
                // short.
                handler.removeCallbacks(hideRunnable);
                if (callRinging && settings.isEnabled()) {
                    showLighting();
                } else {
                    // Also runs when the ringing stops, so the edge goes dark at once even if a
                    // notification was showing.
                    hideLighting();
                }
                break;
            case "ACTION_CHANGE_EDGE_TOOLS":
            case "ACTION_CHANGE_EDGE_TYPE":
                // These actions never create the overlay. They only refresh or remove one that is
                // already showing.
                if (edgeView != null) {
                    if (settings.isEnabled()) {
                        edgeView.readSettings(settings);
                    } else {
                        hideLighting();
                    }
                }
                break;
            case "ACTION_SET_ROUNDED_ENABLE":
            case "ACTION_SET_ROUNDED_COLOR_OPECITY":
            case "ACTION_SET_ROUNDED_OPECITY":
            case "ACTION_SET_ROUNDED_RADIOUS":
                updateCorners();
                break;
        }
        return START_STICKY;
    }

    public void startInForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.edge_lighting_channel), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_edge_lighting)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.edge_lighting_running))
                .build();
        startForeground(NOTIFICATION_ID, notification);
    }

    public boolean canDrawOverlays() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }

    @SuppressWarnings("deprecation")
    public WindowManager.LayoutParams overlayParams() {
        // From Android O on, apps may use only TYPE_APPLICATION_OVERLAY for overlays. Older
        // versions use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable and not touchable, so the overlay never takes keys or touches from the app
        // below. LAYOUT_IN_SCREEN covers the whole screen, and TRANSLUCENT keeps the undrawn parts
        // see-through.
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
    }

    public void showLighting() {
        if (edgeView == null) {
            // Without the permission addView would throw, so in that case the lighting does
            // nothing.
            if (!canDrawOverlays()) {
                return;
            }
            edgeView = new EdgeView(this);
            windowManager.addView(edgeView, overlayParams());
        }
        edgeView.readSettings(settings);
    }

    public void hideLighting() {
        // Cancels the timer as well, so a direct call leaves no stale hide queued.
        handler.removeCallbacks(hideRunnable);
        if (edgeView != null) {
            windowManager.removeView(edgeView);
            // Clearing the field lets the next showLighting add a fresh view with a new start
            // time.
            edgeView = null;
        }
    }

    public void updateCorners() {
        if (settings.isRoundEnabled() && canDrawOverlays()) {
            if (cornerView == null) {
                cornerView = new CornerView(this);
                windowManager.addView(cornerView, overlayParams());
            }
            cornerView.readSettings(settings);
        } else {
            removeCorners();
        }
    }

    public void removeCorners() {
        if (cornerView != null) {
            windowManager.removeView(cornerView);
            cornerView = null;
        }
    }

    @Override
    public void onDestroy() {
        // Both overlays belong to the WindowManager, not to the service, so they are removed here
        // or they would stay on screen.
        hideLighting();
        removeCorners();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A rounded stroke along the screen edge. Type 1 (galaxy) sweeps the colour, or both colours
     * when mix is on, round the screen; type 2 flashes the first colour. Speed 1000 is one turn or
     * one flash a second. Thickness and radius are in dp, opacity is the alpha 0 to 255.
     */
    public static class EdgeView extends View {
        public int color1;
        public int color2;
        public boolean mix;
        public int type;
        public int speed;
        public int thickness;
        public int radius;
        public int alpha;
        /**
         * Fixed when the view is made, so the animation phase restarts only when a new view
         * replaces this one.
         */
        public final long startTime = SystemClock.uptimeMillis();
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final RectF rect = new RectF();
        public final Matrix matrix = new Matrix();

        public EdgeView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
        }

        public void readSettings(PreferenceEditorHolder settings) {
            color1 = settings.getColor1();
            color2 = settings.getColor2();
            mix = settings.isMixEnabled();
            type = settings.getLightingType();
            speed = PreferenceEditorHolder.getSpeed(getContext());
            thickness = settings.getThickness();
            radius = settings.getRadius();
            alpha = settings.getOpacity();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float density = getResources().getDisplayMetrics().density;
            float stroke = thickness * density;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // Thousandths of a turn (or of a flash) since the lighting began.
            long phase = (SystemClock.uptimeMillis() - startTime) * speed / 1000;
            paint.setStrokeWidth(stroke);
            if (type == 1) {
                // Starting and ending with color1 makes the sweep join up seamlessly where 360°
                // meets 0°. Without mix the middle fades to transparent, which gives a moving arc.
                int[] colors = mix ? new int[]{color1, color2, color1} : new int[]{color1, Color.TRANSPARENT, color1};
                SweepGradient gradient = new SweepGradient(cx, cy, colors, null);
                // Each thousandth of a turn is 0.36°, so phase 1500 gives 500 × 0.36 = 180°.
                matrix.setRotate((phase % 1000) * 0.36f, cx, cy);
                gradient.setLocalMatrix(matrix);
                paint.setShader(gradient);
                paint.setAlpha(alpha);
            } else {
                paint.setShader(null);
                paint.setColor(color1);
                // Lit for the first half of each cycle and off for the second: phase 1200 gives
                // 200 and uses alpha, while 1700 gives 700 and uses 0.
                paint.setAlpha(phase % 1000 < 500 ? alpha : 0);
            }
            // Inset by half the stroke, because a stroke straddles its path. Without this, half
            // the line would fall off the screen.
            rect.set(stroke / 2f, stroke / 2f, getWidth() - stroke / 2f, getHeight() - stroke / 2f);
            canvas.drawRoundRect(rect, radius * density, radius * density, paint);
            // Every draw asks for the next frame, so the view animates for as long as it is
            // attached.
            postInvalidateOnAnimation();
        }
    }

    /**
     * Black rounded corners of the stored radius (dp) and opacity, over a black screen filter of
     * its own opacity.
     */
    public static class CornerView extends View {
        public int screenOpacity;
        public int cornerOpacity;
        public int radius;
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Path path = new Path();

        public CornerView(Context context) {
            super(context);
            // EVEN_ODD leaves the area covered by both the rectangle and the rounded rectangle
            // empty, so only the four corner pieces are filled.
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        public void readSettings(PreferenceEditorHolder settings) {
            screenOpacity = settings.getScreenRoundOpacity();
            cornerOpacity = settings.getRoundOpacity();
            radius = settings.getRoundRadius();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Tints the whole view black at screenOpacity first. An alpha of 0 leaves the screen
            // untouched.
            canvas.drawColor(Color.argb(screenOpacity, 0, 0, 0));
            float r = radius * getResources().getDisplayMetrics().density;
            path.reset();
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
            paint.setColor(Color.BLACK);
            // setAlpha comes after setColor, because setColor resets the alpha to that of BLACK.
            paint.setAlpha(cornerOpacity);
            canvas.drawPath(path, paint);
        }
    }
}
