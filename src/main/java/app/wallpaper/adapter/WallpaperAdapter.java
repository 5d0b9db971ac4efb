/*
 * Grid adapter for ItemInfo wallpapers, whose text1 holds the image URL. Binding loads that URL
 * with Glide, and GridProgressListener hides the row's spinner on success. A tap rebuilds urls
 * from every item, then starts WallFullViewActivity with the tapped position and that list. These
 * are the same extras UrlWallpaperAdapter sends, so the full view accepts either adapter.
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

import app.model.ItemInfo;

import com.dordavo.hdwallpaper.Hdwallpaper.activity.WallFullViewActivity;
import com.dordavo.hdwallpaper.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class WallpaperAdapter extends RecyclerView.Adapter {

    public Context context;
    public LayoutInflater inflater;
    /**
     * Scratch slot set on each bind; click handling reads items directly rather than this field.
     */
    public ItemInfo item;
    public ArrayList<ItemInfo> items = new ArrayList<>();
    /**
     * Filled from the whole list on each click, so its indices match adapter positions.
     */
    public ArrayList<String> urls = new ArrayList<>();

    public WallpaperAdapter(Context ctx, ArrayList<ItemInfo> itemInfoArrayList) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(context);
        this.items = itemInfoArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.sinle_item, parent, false);
        return new WallpaperViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WallpaperViewHolder customViewHolder = (WallpaperViewHolder) holder;

        item = items.get(position);

        Glide.with(context).
                load(item.text1).listener(new GridProgressListener(this, customViewHolder))
                .into(customViewHolder.image);

        // Sends the bound position and the URLs of the whole list.
        holder.itemView.setOnClickListener(v -> {
            // Clearing first keeps urls the same size as items: with 3 items, two taps leave 3
            // URLs, not 6.
            urls.clear();
            for (ItemInfo info : items) {
                urls.add(info.text1);
            }
            Intent intent = new Intent(context, WallFullViewActivity.class);
            intent.putExtra("wallpos", position);
            intent.putExtra("wallpaperlist", urls);
            // This flag lets startActivity work when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows no cells instead of throwing.
        return items != null ? items.size() : 0;
    }

    public class WallpaperViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;
        public ImageView image;

        public WallpaperViewHolder(View itemView) {
            super(itemView);
            this.progressBar = itemView.findViewById(R.id.progressBar);
            this.image = itemView.findViewById(R.id.wall_item);
        }
    }
}
