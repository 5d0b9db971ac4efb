/*
 * Shows categories as a RecyclerView list. Each row loads the item's text2 URL into the thumbnail
 * with Glide and shows text1 as the title. Tapping a row opens WallMainActivity with that item's
 * text3 in the "HdWallpaperUrl" extra, and it also advances the shared Defaults.startIndex
 * counter. The adapter keeps a reference to the list it was given rather than its own copy.
 */
package app.wallpaper.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Defaults;
import app.model.ItemInfo;

import com.dordavo.hdwallpaper.Hdwallpaper.activity.WallMainActivity;
import com.dordavo.hdwallpaper.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {

    public Context context;
    public LayoutInflater inflater;
    /**
     * Scratch slot that every bind and every click overwrites; it holds no per-row state between
     * calls.
     */
    public ItemInfo item;
    public ArrayList<ItemInfo> items;

    public CategoryAdapter(Context ctx, ArrayList<ItemInfo> itemInfoArrayList) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(context);
        this.items = itemInfoArrayList;
        notifyItemRangeChanged(0, itemInfoArrayList.size());
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.wallcatsingle, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;

        item = items.get(position);
        Glide.with(context).
                load(item.text2).into(categoryViewHolder.thumbnail);
        categoryViewHolder.title.setText(item.text1);

        holder.itemView.setOnClickListener(v -> {
            // Reads the item again at click time, using the position captured when the row was
            // bound.
            item = items.get(position);
            Intent intent = new Intent(context, WallMainActivity.class);
            intent.putExtra("HdWallpaperUrl", item.text3);
            // This flag lets startActivity work when context is not an Activity, such as an
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // shared click counter, wraps after three
            if (Defaults.startIndex >= 3) Defaults.startIndex = 0;
            Defaults.startIndex+=1;
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of throwing.
        return items != null ? items.size() : 0;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView thumbnail;

        public CategoryViewHolder(View holder) {
            super(holder);
            this.thumbnail = holder.findViewById(R.id.wall_item);
            this.title = holder.findViewById(R.id.hd_titile);
        }

    }

}
