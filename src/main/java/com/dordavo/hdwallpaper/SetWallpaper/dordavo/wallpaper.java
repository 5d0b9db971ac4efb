/*
 * Lists the file names in the assets folder once, in onCreate, and hands that array to
 * WallpaperAdapter. The RecyclerView shows it in a grid with three columns.
 */
package com.dordavo.hdwallpaper.SetWallpaper.dordavo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.WallpaperAdapter;

import com.dordavo.hdwallpaper.R;

import java.io.IOException;

/**
 * Grid of the wallpapers bundled in the "one" assets folder. A tap opens ShowWallpaper at that
 * image.
 */
public class wallpaper extends AppCompatActivity {
    public RecyclerView recyclerView;
    public WallpaperAdapter wallpaperAdapter;
    /**
     * Starts empty, so the adapter still gets an array when listing the assets throws.
     */
    public String[] imageNames = new String[0];
    public int spanCount = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        recyclerView = findViewById(R.id.wallpaper_grid);
        try {
            imageNames = getAssets().list("one");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // spanCount is read only here, so changing it later does not lay the grid out again.
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        wallpaperAdapter = new WallpaperAdapter(this, imageNames);
        recyclerView.setAdapter(wallpaperAdapter);
    }
}
