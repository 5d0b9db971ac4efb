/*
 * Lists wallpapers from plain URL strings, loading each row's URL with Glide; ListProgressListener
 * hides that row's spinner when the image arrives. Tapping a row opens WallFullViewActivity with
 * the tapped index in "wallpos" and the whole URL list in "wallpaperlist", so the full view can
 * page through every URL starting at that index.
 */
package app.wallpaper.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.dordavo.hdwallpaper.Hdwallpaper.activity.WallFullViewActivity;
import com.dordavo.hdwallpaper.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class UrlWallpaperAdapter extends RecyclerView.Adapter {

    public Context context;
    public LayoutInflater inflater;
    /**
     * The constructor replaces this empty default with the list it is given, which may be null;
     * getItemCount treats null as zero rows.
     */
    public ArrayList<String> urls = new ArrayList<>();

    public UrlWallpaperAdapter(Context ctx, ArrayList<String> itemInfoArrayList) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(context);
        this.urls = itemInfoArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.sinle_item, parent, false);
        return new UrlViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UrlViewHolder urlViewHolder = (UrlViewHolder) holder;

        Glide.with(context).
                load(urls.get(position)).listener(new ListProgressListener(this, urlViewHolder))
                .into(urlViewHolder.image);

        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, WallFullViewActivity.class);
            // The position captured at bind time indexes urls directly, because rows and list
            // entries match one to one.
            intent.putExtra("wallpos", position);
            // An ArrayList<String> goes in through the Serializable overload of putExtra.
            intent.putExtra("wallpaperlist", urls);
            // This flag lets startActivity work when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return urls != null ? urls.size() : 0;
    }

    public class UrlViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;
        public ImageView image;

        public UrlViewHolder(View itemView) {
            super(itemView);
            this.progressBar = itemView.findViewById(R.id.progressBar);
            this.image = itemView.findViewById(R.id.wall_item);
        }
    }
}
