/*
 * Tracks the pager position in WallFullViewActivity and wires its set-wallpaper button to a
 * storage permission request with request code 120. When the activity's permissionGranted flag is
 * true, the next scroll-state change makes the button clickable again, clears the flag and turns
 * off the pager's drawing cache.
 */
package app.wallpaper.listener;

import androidx.viewpager.widget.ViewPager;

import androidx.core.app.ActivityCompat;

import com.dordavo.hdwallpaper.Hdwallpaper.activity.WallFullViewActivity;

public class FullViewPageListener implements ViewPager.OnPageChangeListener {

    public final WallFullViewActivity activity;

    public FullViewPageListener(WallFullViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // This runs over and over while dragging, and position is the leftmost visible page, so
        // during a swipe wallPosition can briefly hold a neighbour's index.
        activity.wallPosition = position;
        // Each scroll callback replaces the button's listener; only the latest one stays attached.
        activity.Set_wall.setOnClickListener((view) -> {
            ActivityCompat.requestPermissions(activity, new String[]{
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
            }, 120);
        });
    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        try {
            if (activity.permissionGranted) {
                activity.Set_wall.setClickable(true);
                activity.permissionGranted = false;
                activity.viewPager.setDrawingCacheEnabled(false);
            }
        } catch (Exception ignore) {
        }

    }
}
