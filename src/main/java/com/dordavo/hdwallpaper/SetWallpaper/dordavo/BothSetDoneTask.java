/*
 * Finishes a "both screens" set. SetBothClickListener posts it 2000 ms after setBitmap returns. It
 * bumps the activity's shared setCount, closes the dialog, hides the progress layout and shows a
 * success toast.
 */
package com.dordavo.hdwallpaper.SetWallpaper.dordavo;

import android.view.View;
import android.widget.Toast;

import helper.ads.LightingLauncher;

public class BothSetDoneTask implements Runnable{
    public final SetBothClickListener clickListener;
    public final ShowWallpaper wallpaper;

    public BothSetDoneTask(SetBothClickListener clickListener, ShowWallpaper wallpaper) {
        this.clickListener = clickListener;
        this.wallpaper = wallpaper;
    }

    @Override
    public void run() {
        // setCount lives on ShowWallpaper, so this task and the home and lock tasks all advance
        // one counter. With the reset below it cycles 1, 2, 3 and then back to 0.
        clickListener.owner.setCount++;
        clickListener.dialog.dismiss();
        clickListener.progressLayout.setVisibility(View.GONE);
        Toast.makeText(wallpaper, "WallPaper set successfully", Toast.LENGTH_SHORT).show();
        // every third set triggers the launcher
        if(clickListener.owner.setCount==3) {
            LightingLauncher.launch(clickListener.owner);
            clickListener.owner.setCount = 0;
        }
    }
}
