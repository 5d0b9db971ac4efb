/*
 * Reacts to the end of a Glide image load for the ad home screen, reaching the screen through the
 * LoadAdTask passed in. Both outcomes stretch the screen's adImage to fill its parent. A failed
 * load also logs the error and closes the screen.
 */
package app.ads;

import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordavo.hdwallpaper.house_ads.InterstitialAdHome;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageLoadListener implements RequestListener {
    public final InterstitialAdHome.LoadAdTask adHomeCallback;

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // FIT_XY stretches the image over the whole screen without keeping its aspect ratio.
        adHomeCallback.home.adImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        adHomeCallback.home.adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Returning false lets Glide go on and set the image into its target itself.
        return false;
    }

    public ImageLoadListener(InterstitialAdHome.LoadAdTask adHomeCallback) {
        this.adHomeCallback = adHomeCallback;
    }

    @Override
    public boolean onLoadFailed(GlideException exception, Object o, Target target, boolean isFirstResource) {
        adHomeCallback.home.adImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        adHomeCallback.home.adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        Log.d("exception", "" + exception);
        exception.printStackTrace();
        // Any failed load closes the screen.
        adHomeCallback.home.finish();
        // Returning false leaves failure handling to the target as well.
        return false;
    }
}
