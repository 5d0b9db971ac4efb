package com.dordavo.hdwallpaper.SetWallpaper.dordavo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dordavo.hdwallpaper.R;

import java.io.IOException;

/**
 * Sets owner.bitmap as the lock-screen wallpaper only (FLAG_LOCK), with allowBackup true and no
 * crop hint. Before API 24 there is no separate lock-screen wallpaper, and nothing is set.
 */
public class SetLockClickListener implements View.OnClickListener{
    public final AlertDialog dialog;
    public final LinearLayout lytOption;
    public final LinearLayout progressLayout;
    public final ShowWallpaper owner;
    public SetLockClickListener(ShowWallpaper owner,AlertDialog dialog,LinearLayout lytOption,LinearLayout lytProgress){
        this.owner=owner;
        this.dialog = dialog;
        this.lytOption = lytOption;
        progressLayout = lytProgress;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        // Not cancelable, so the dialog stays up until the done task or the failure branch
        // dismisses it.
        dialog.setCancelable(false);
        lytOption.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        WallpaperManager wp = WallpaperManager.getInstance(owner.getApplicationContext());
        final Handler handler = new Handler();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                wp.setBitmap(owner.bitmap, null, true, wp.FLAG_LOCK);
                // Posted once setBitmap has returned, so the task runs 2000 ms after a set that
                // worked; a failed set posts nothing.
                handler.postDelayed(new LockSetDoneTask(this,owner), 2000);
            } else {
                dialog.dismiss();
                Toast.makeText(owner,"Oops... Your phone doesn't support LockScreen Wallpaper.",Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            dialog.dismiss();
            progressLayout.setVisibility(View.GONE);
            Toast.makeText(owner, R.string.msg_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
