package app.ads;

import android.graphics.drawable.Drawable;
import android.view.View;

import d.d.a.o.n.r;
import d.d.a.s.e_2;
import d.d.a.s.j.h_2;

/**
 * Hides the holder's progress bar once the image arrives.
 */
public class AdImageLoadListener implements e_2 {
    public final AdsAdapter.AdViewHolder holder;
    public AdImageLoadListener(AdsAdapter adsAdapter, AdsAdapter.AdViewHolder holder){
        this.holder = holder;
    }
    @Override
    public boolean a(r e, Object model, h_2 target, boolean isFirstResource) {
        // On failure the progress bar stays visible; false leaves further handling to the loader.
        return false;
    }

    @Override
    public boolean a(Object resource, Object model, h_2 target, d.d.a.o.a_2 dataSource, boolean isFirstResource) {
        Drawable d=(Drawable)resource;
        // Returning false afterwards still lets the loader place the image in the view.
        holder.progressBar.setVisibility(View.GONE);
        return false;
    }
}
