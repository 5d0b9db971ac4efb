/*
 * Supplies full-size pages of the "one" asset images to a ViewPager. Each page is inflated, added
 * to the pager, filled by decoding its asset and passing the Bitmap to Glide, and then returned as
 * its own key. isViewFromObject compares views by identity, and destroyItem removes that same
 * view.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dordavo.hdwallpaper.R;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.io.InputStream;

public class WallpaperPagerAdapter extends PagerAdapter {
    public Context context;
    public Bitmap bitmap;
    public String[] imageNames;
    public LayoutInflater inflater;

    public WallpaperPagerAdapter(Context context, String[] imageNames) {
        this.context = context;
        this.imageNames=imageNames;
    }

    @Override
    public int getCount() {
        // The page count comes from the constructor's array, but instantiateItem reads names from
        // the asset folder, so the two lists need the same length and order for positions to line
        // up.
        return imageNames.length;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        try {
            // On an IOException the earlier array is kept and the lookup below uses it.
            imageNames = context.getAssets().list("one");

        } catch (IOException e) {
            e.printStackTrace();
        }
        inflater= (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View view=inflater.inflate(R.layout.pager_image,null);
        ImageView imageView=view.findViewById(R.id.img_pager);
        ViewPager vp=(ViewPager)container;
        vp.addView(view,0);
        try {
            InputStream in = context.getAssets().open("one/" + imageNames[position]);
            bitmap = BitmapFactory.decodeStream(in);   //fetch images from assets and set to horizontal viewpager
            in.close();
            Glide.with(context).load(bitmap).into(imageView);
        } catch (IOException e) {
            e.printStackTrace();
        }


        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager vp=(ViewPager)container;
        View view = (View)object;
        // object is the view that instantiateItem returned for this position, so removing it
        // undoes the addView there.
        vp.removeView(view);
    }
}
