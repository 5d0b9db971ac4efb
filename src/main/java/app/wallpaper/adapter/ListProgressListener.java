/*
 * Glide listener for UrlWallpaperAdapter rows that hides the row's progress bar once its image is
 * ready; after a failed load the bar stays visible.
 */
package app.wallpaper.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ListProgressListener implements RequestListener<Drawable> {
    public final UrlWallpaperAdapter.UrlViewHolder holder;

    public ListProgressListener(UrlWallpaperAdapter urlWallpaperAdapter, UrlWallpaperAdapter.UrlViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
        // Returning false in both callbacks lets Glide go on to put the drawable or the error into
        // the target itself.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
        holder.progressBar.setVisibility(View.GONE);
        return false;
    }
}
