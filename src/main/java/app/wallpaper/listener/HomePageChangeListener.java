/*
 * Keeps the home screen's bottom navigation in step with its ViewPager: when a page is selected,
 * the matching menu item is marked selected. The scroll callbacks do nothing.
 */
package app.wallpaper.listener;

import androidx.viewpager.widget.ViewPager;

import com.dordavo.hdwallpaper.Hdwallpaper.activity.WallHomeActivity;
import com.dordavo.hdwallpaper.R;

public class HomePageChangeListener implements ViewPager.OnPageChangeListener {

    public final WallHomeActivity activity;

    public HomePageChangeListener(WallHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // Page 0 maps to category, 1 to home and 2 to popular; any other index leaves the
        // selection as it was.
        switch (i) {
            case 0:
                activity.homeBottomNavigation.setSelectedItemId(R.id.category);
                break;
            case 1:
                activity.homeBottomNavigation.setSelectedItemId(R.id.home);
                break;
            case 2:
                activity.homeBottomNavigation.setSelectedItemId(R.id.popular);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
