/*
 * Runnable that closes the given dialog, hides the given layout and shows a short success toast.
 * It touches views, so it must run on the UI thread.
 */
package app.wallpaper;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dordavo.hdwallpaper.FullViewActivity;

public class WallpaperSetSuccess implements Runnable {
  public final FullViewActivity activity;
  public final AlertDialog dialog;
  public final LinearLayout layout;

  public WallpaperSetSuccess(FullViewActivity fullViewActivity, AlertDialog alertDialog, LinearLayout linearLayout, FullViewActivity activity) {
    this.dialog = alertDialog;
    this.layout = linearLayout;
    // The toast uses this last activity argument as its context.
    this.activity = activity;
  }

  @Override
  public void run() {
    this.dialog.dismiss();
    this.layout.setVisibility(View.GONE);
    Toast.makeText(this.activity, "WallPaper set successfully", Toast.LENGTH_SHORT).show();
  }
}
