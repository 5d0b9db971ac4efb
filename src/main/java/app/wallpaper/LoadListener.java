/*
 * Glide listener that hides the full-view activity's progress bar once the image is ready. Both
 * callbacks return false, so Glide still puts the image or the error on the target itself.
 */
package app.wallpaper;

import android.view.View;

import com.dordavo.hdwallpaper.FullViewActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class LoadListener implements RequestListener {
  public final FullViewActivity activity;

  public LoadListener(FullViewActivity fullViewActivity) {
    this.activity = fullViewActivity;
  }

  @Override
  public boolean onLoadFailed(GlideException glideException, Object model, Target target, boolean isFirst) {
    // On failure the progress bar stays visible.
    return false;
  }

  // Hides the progress view once the image is ready
  @Override
  public boolean onResourceReady(Object resource, Object model, Target target, DataSource source, boolean isFirst) {
    this.activity.progressBar.setVisibility(View.GONE);
    return false;
  }
}
