/*
 * Handles the dialog's "both" option. It locks the dialog, swaps the option layout for the
 * progress layout, and writes owner.bitmap with the flagless WallpaperManager.setBitmap, which
 * sets the home and lock wallpapers together. On success BothSetDoneTask closes things 2000 ms
 * later. On IOException the dialog closes at once with msg_failed.
 */
package com.dordavo.hdwallpaper.SetWallpaper.dordavo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dordavo.hdwallpaper.R;

import java.io.IOException;

public class SetBothClickListener implements View.OnClickListener{
    public final AlertDialog dialog;
    public final LinearLayout lytOption;
    public final LinearLayout progressLayout;
    /**
     * This is the activity whose bitmap is written and whose setCount the done task advances.
     */
    public final ShowWallpaper owner;
    public SetBothClickListener(ShowWallpaper owner,AlertDialog dialog,LinearLayout lytOption,LinearLayout lytProgress){
        this.owner=owner;
        this.dialog = dialog;
        this.lytOption = lytOption;
        progressLayout = lytProgress;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        // Made non-cancelable so the user can't dismiss the dialog mid-set. Only the done task or
        // the catch block below dismisses it.
        dialog.setCancelable(false);
        lytOption.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        WallpaperManager wp = WallpaperManager.getInstance(owner.getApplicationContext());
        // new Handler() binds to the calling thread's Looper. onClick runs on the UI thread, so
        // the delayed task touches the views there.
        final Handler handler = new Handler();
        try {
            wp.setBitmap(owner.bitmap);
            // Posted once setBitmap has returned, so the task runs 2000 ms after a set that
            // worked; a failed set posts nothing.
            handler.postDelayed(new BothSetDoneTask(this,owner), 2000);
        } catch (IOException e) {
            e.printStackTrace();
            dialog.dismiss();
            progressLayout.setVisibility(View.GONE);
            Toast.makeText(owner, R.string.msg_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
