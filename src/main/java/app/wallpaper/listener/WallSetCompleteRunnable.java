/*
 * Finishes a wallpaper set on WallFullViewActivity. It bumps the activity's setCount, dismisses
 * the dialog, hides the given layout and shows a success toast. Because it touches views, it has
 * to run on the main thread.
 */
package app.wallpaper.listener;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import helper.ads.LightingLauncher;

import com.dordavo.hdwallpaper.Hdwallpaper.activity.WallFullViewActivity;

public class WallSetCompleteRunnable implements Runnable {
    public final WallFullViewActivity activity;
    public final AlertDialog dialog;
    public final LinearLayout layout;
    public final WallFullViewActivity context;

    public WallSetCompleteRunnable(WallFullViewActivity activity, AlertDialog dialog, LinearLayout layout, WallFullViewActivity context) {
        this.activity = activity;
        this.dialog = dialog;
        this.layout = layout;
        this.context = context;
    }

    @Override
    public void run() {
        activity.setCount += 1;
        dialog.dismiss();
        layout.setVisibility(View.GONE);
        Toast.makeText(context, "WallPaper set successfully", Toast.LENGTH_SHORT).show();

        // every third successful set
        if (activity.setCount == 3) {
            LightingLauncher.launch(activity);
            activity.setCount = 0;
        }
    }
}
