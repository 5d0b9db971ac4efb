package app.ads2;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordavo.hdwallpaper.house_ads.InterstitialAdHome;

import d.d.a.o.a_2;
import d.d.a.o.n.r;
import d.d.a.s.e_2;
import d.d.a.s.j.h_2;

public class ImageLoadListener implements e_2 {
    public final InterstitialAdHome.LoadAdTask adHomeCallback;

    @Override
    public boolean a(Object resource, Object model, h_2 target, a_2 dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        // Here -1, -1 is MATCH_PARENT for width and height, and FIT_XY then stretches the image
        // without keeping its aspect ratio.
        adHomeCallback.home.adImage.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        adHomeCallback.home.adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        return false;
    }

    public ImageLoadListener(InterstitialAdHome.LoadAdTask adHomeCallback) {
        this.adHomeCallback = adHomeCallback;
    }

    @Override
    public boolean a(r exception, Object o, h_2 target, boolean isFirstResource) {
        adHomeCallback.home.adImage.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        adHomeCallback.home.adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        Log.d("exception", "" + exception);
        exception.printStackTrace();
        adHomeCallback.home.finish();
        return false;
    }
}
