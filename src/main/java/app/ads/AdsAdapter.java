/*
 * Shows a list of ads in a RecyclerView, each an image that Glide loads from its URL, with a
 * progress bar that AdImageLoadListener hides once the image is ready. Tapping a row first queues
 * a Volley POST that reports the click with the ad's id and type "1". It then opens the ad's link
 * in an external viewer as a new task. Both view types inflate the same row layout into an
 * AdViewHolder, so the cast in onBindViewHolder holds for every holder.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;

import com.dordavo.hdwallpaper.R;

import app.common.text.util.MessageBuilder;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;

public class AdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<AdItem> items = new ArrayList<>();
    public Context context;
    public LayoutInflater inflater;
    public AdItem currentItem;

    public AdsAdapter(Context context, ArrayList<AdItem> items) {
        this.items = new ArrayList<AdItem>();
        this.context=context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType != 0) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_itms,parent,false);
            vh=new AdViewHolder(view);
        }
        else {
            vh = new AdViewHolder(inflater.inflate(R.layout.ads_itms, parent, false));
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        AdViewHolder adViewHolder = (AdViewHolder) holder;
        // Overwritten on every bind, so this refers to the last row bound, not the row tapped; the
        // click handler looks items up by position instead.
        currentItem = items.get(position);

        RequestBuilder<Drawable> requestBuilder=Glide.with(context).load(currentItem.imageUrl);
        AdImageLoadListener adRequestListener=new AdImageLoadListener(this,adViewHolder);
        // clear earlier listeners so only this one is attached
        // This listener hides the progress bar once the image has loaded.
        requestBuilder.listener(adRequestListener);
        requestBuilder.into(adViewHolder.image);

        adViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                String link = items.get(position).link;
                String adsId=items.get(position).adsId;
                String adType="1";
                // The report goes to the ad server's click endpoint with the ad id and type;
                // responses go to NoOpResponseListener, which discards them.
                Volley.newRequestQueue(context).add(new AdEventRequest(AdsAdapter.this, Request.Method.POST,"http://adserver.example/add-click", NoOpResponseListener.INSTANCE,(VolleyError error)->
                    MessageBuilder.begin("Error While getting Interstitial Response: ").append(error.toString()),adsId,adType));
                try {
                    Uri uri = Uri.parse(link);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK lets the view intent start even when context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // If the link cannot be opened, for example because no app handles it, the
                    // exception is caught and ignored; the click report has already been queued by
                    // then.
                    context.startActivity(intent);
                } catch (Exception error) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }


    public class AdViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public ProgressBar progressBar;

        public AdViewHolder(View itemView) {
            super(itemView);
            progressBar=(ProgressBar)itemView.findViewById(R.id.progressBar);
            image = (ImageView)itemView.findViewById(R.id.single_item);
        }
    }
}
