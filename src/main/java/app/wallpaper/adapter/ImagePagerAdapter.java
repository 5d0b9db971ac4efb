/*
 * Pages a fixed list of ready-made ImageViews in a ViewPager, adding each view to the pager when
 * its page is created and removing it when the page is dropped.
 */
package app.wallpaper.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    public List<ImageView> images;

    public ImagePagerAdapter(List<ImageView> imageViewList) {
        this.images = imageViewList;
    }

    @Override
    public int getCount() {
        return this.images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        ImageView iv = images.get(i);
        viewGroup.addView(iv);
        // The view itself is the page key, which is why isViewFromObject compares by identity.
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object object) {
        // Detaching the view here lets the pager add it again later, since a view that still has a
        // parent cannot be added.
        viewGroup.removeView(images.get(i));
    }
}
