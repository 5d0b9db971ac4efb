/*
 * Glide request listener bound to one ad row. When the image is ready it hides that row's progress
 * bar; on failure the bar is left showing. Returning false from both callbacks lets Glide go on to
 * put the result or error into the target as usual.
 */
package app.ads;

import android.view.View;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class AdImageLoadListener implements RequestListener {
    public final AdsAdapter.AdViewHolder holder;
    public AdImageLoadListener(AdsAdapter adsAdapter, AdsAdapter.AdViewHolder holder){
        this.holder = holder;
    }
    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        holder.progressBar.setVisibility(View.GONE);
        return false;
    }
}
