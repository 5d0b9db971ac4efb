/*
 * Keeps ShowWallpaper's currentPosition in step with its ViewPager. Each time a page is selected,
 * it copies the pager's current item into that field. Scroll and scroll-state callbacks do
 * nothing.
 */
package app.seekbar;

import androidx.viewpager.widget.ViewPager;

import com.dordavo.hdwallpaper.SetWallpaper.dordavo.ShowWallpaper;

public class WallpaperPageListener implements ViewPager.OnPageChangeListener {
    public final ShowWallpaper wallpaper;
    public WallpaperPageListener(ShowWallpaper wallpaper){
        this.wallpaper =wallpaper;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        wallpaper.currentPosition = wallpaper.viewPager.getCurrentItem();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
