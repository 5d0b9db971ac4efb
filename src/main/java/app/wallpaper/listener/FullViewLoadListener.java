/*
 * Hides the full-view activity's loading spinner when Glide reports the image ready; on failure
 * the spinner stays up. Both callbacks return false, so Glide still delivers the result to its
 * target.
 */
package app.wallpaper.listener;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.dordavo.hdwallpaper.Hdwallpaper.activity.WallFullViewActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class FullViewLoadListener implements RequestListener<Drawable> {

    public final WallFullViewActivity activity;

    public FullViewLoadListener(WallFullViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
        activity.loadingProgress.setVisibility(View.GONE);
        return false;
    }
}
