/*
 * Shows a full-screen clock over the lock screen that turns the screen on and closes itself.
 * onCreate sets up the window flags, fills in the date and time once, and starts a 6-second timer
 * that calls finish(). GestureHandler takes every touch on the root layout: a press replays the
 * scale animation, and a fling of any direction asks for the keyguard to be dismissed, hides the
 * texts and finishes after 70 ms. The date and time texts are not updated again while the screen
 * is showing.
 */
package com.dordavo.hdwallpaper.notification.activities;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dordavo.hdwallpaper.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LockScreenActivity extends AppCompatActivity {
    public DateFormat timeFormat;
    public KeyguardManager keyguardManager;
    public ScaleAnimation scaleAnimation;
    public RelativeLayout lockScreenLayout;
    public TextView dateText;
    public TextView timeText;
    public LinearLayout timeLayout;
    public TextView unlockText;

    public GestureHandler gestureHandler;

    @Override
    @SuppressLint("SimpleDateFormat")
    public void onCreate(Bundle bundle) {
        // The flags hide the status and navigation bars in sticky immersive mode and lay the
        // content out under them.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        super.onCreate(bundle);
        setContentView(R.layout.activity_lock_screen);
        this.lockScreenLayout = (RelativeLayout) findViewById(R.id.lock_screen);
        this.dateText = (TextView) findViewById(R.id.txt_date);
        this.timeText = (TextView) findViewById(R.id.txt_time);
        this.timeLayout = (LinearLayout) findViewById(R.id.time_layout);
        this.unlockText = (TextView) findViewById(R.id.txt_unlock);
        this.gestureHandler = new GestureHandler(this);
        this.lockScreenLayout.setOnTouchListener(this.gestureHandler);
        // Grows from nothing to full size around the view's centre (pivot 0.5, 0.5), dipping back
        // first and then overshooting before it settles.
        this.scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.scaleAnimation.setDuration(700);
        this.scaleAnimation.setInterpolator(new AnticipateOvershootInterpolator());
        // The window is shown over the lock screen, turns the display on and keeps it on while
        // showing. It also asks for the keyguard to be dismissed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // Finishes after 6000 ms whether or not the user has touched the screen.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                LockScreenActivity.this.finish();
            }
        }, 6000);
        // Gives the full weekday name, then the day number and the full month name.
        String date = new SimpleDateFormat("EEEE, d MMMM").format(new Date());
        if (android.text.format.DateFormat.is24HourFormat(this)) {
            this.timeFormat = new SimpleDateFormat("HH:mm");
        } else {
            // The 12-hour pattern has no AM/PM marker, so 13:05 shows as "01:05".
            this.timeFormat = new SimpleDateFormat("hh:mm");
        }
        String time = this.timeFormat.format(new Date());
        this.dateText.setText(date);
        this.timeText.setText(time);
        // Used only in the fling path on Android O and later.
        this.keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Feeds raw touches to a GestureDetector and reacts to the flings it finds.
     */
    public class GestureHandler extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
        public GestureDetector gestureDetector;

        public GestureHandler(Context context) {
            this.gestureDetector = new GestureDetector(context, this);
        }

        @Override
        public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
            // Every fling triggers this, whatever its speed or direction. Below Android O the
            // keyguard is dismissed through the window flag; on O and later it goes through
            // KeyguardManager with no callback. Either way the activity finishes 70 ms after the
            // fling.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    LockScreenActivity.this.timeLayout.startAnimation(LockScreenActivity.this.scaleAnimation);
                    LockScreenActivity.this.unlockText.startAnimation(LockScreenActivity.this.scaleAnimation);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        LockScreenActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                    } else if (LockScreenActivity.this.keyguardManager != null) {
                        LockScreenActivity.this.keyguardManager.requestDismissKeyguard(LockScreenActivity.this, null);
                    }
                    if (LockScreenActivity.this.dateText != null) {
                        LockScreenActivity.this.dateText.setVisibility(View.GONE);
                    }
                    if (LockScreenActivity.this.timeText != null) {
                        LockScreenActivity.this.timeText.setVisibility(View.GONE);
                    }
                    if (LockScreenActivity.this.unlockText != null) {
                        LockScreenActivity.this.unlockText.setVisibility(View.GONE);
                    }
                    LockScreenActivity.this.finish();
                }
            }, 70);
            // The superclass returns false, so the fling is not reported as consumed.
            return super.onFling(motionEvent, motionEvent2, velocityX, velocityY);
        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            return super.onSingleTapConfirmed(motionEvent);
        }

        @Override
        public final boolean onTouch(View view, MotionEvent motionEvent) {
            // The scale animation starts once per touch, not again on each move.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                LockScreenActivity.this.timeLayout.startAnimation(LockScreenActivity.this.scaleAnimation);
                LockScreenActivity.this.unlockText.startAnimation(LockScreenActivity.this.scaleAnimation);
            }
            this.gestureDetector.onTouchEvent(motionEvent);
            // Returning true claims the ACTION_DOWN, so the later move and up events still arrive
            // and the detector can see a whole fling.
            return true;
        }
    }
}
