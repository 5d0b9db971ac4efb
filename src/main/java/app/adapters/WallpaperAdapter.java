/*
 * Fills a RecyclerView grid with thumbnails of the images in the "one" asset folder, one row per
 * name in the shared imageNames array. Binding a row decodes its asset into a Bitmap and hands it
 * to Glide for display. Tapping a row stores its position in PositionHolder and then starts
 * ShowWallpaper, so the chosen image travels through that static rather than through the Intent.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.state.PositionHolder;

import com.dordavo.hdwallpaper.R;
import com.dordavo.hdwallpaper.SetWallpaper.dordavo.ShowWallpaper;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.io.InputStream;

public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ThumbnailHolder> {


    public Context context;
    /**
     * Static, so the array given to the most recently built adapter is what every instance and any
     * class using WallpaperAdapter.imageNames sees.
     */
    public static String[] imageNames;
    public Bitmap currentBitmap;

    public WallpaperAdapter(Context context, String[] imageNames) {
        this.context = context;
        WallpaperAdapter.imageNames=imageNames;

    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.one_row,parent,false);
        return new ThumbnailHolder(view);
    }

    @Override
    public void onBindViewHolder(final ThumbnailHolder holder, final int position) {
        try {
            // Paths are relative to the assets root, so a name of "a.jpg" opens "one/a.jpg".
            InputStream in = context.getAssets().open("one/" + imageNames[position]);
            currentBitmap = BitmapFactory.decodeStream(in);
            in.close();
            Glide.with(context).load(currentBitmap).into(holder.thumbnail);
        } catch (IOException e) {
            e.printStackTrace();
        }


        holder.thumbnail.setOnClickListener(view -> {
            Intent intent = new Intent(context, ShowWallpaper.class);
            // Written before startActivity so the value is already in place when ShowWallpaper
            // starts.
            PositionHolder.position =  position;
            context.startActivity(intent);
        });
        }



    @Override
    public int getItemCount() {
        return imageNames.length;
    }


    public class ThumbnailHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public ThumbnailHolder(View itemView) {
            super(itemView);
            thumbnail=itemView.findViewById(R.id.img_one);

        }
    }

}
