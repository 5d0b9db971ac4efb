/*
 * Shows a list of AppInfo rows, each with a name, an icon and a check toggle, and lets a tap flip
 * that app's STATUS between 0 and 1. A tap first updates the package_list row through
 * PackageDatabaseHelper. Only when a row changed does it update the in-memory AppInfo, the
 * activity's count and the toggle image. The list passed in is held and changed in place, and the
 * callback must be an ApplistActivity.AdapterHost.ApplistActivityCallback, or the cast in the
 * click handler throws ClassCastException.
 */
package app.applist;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.PackageDatabaseHelper;
import app.edge.lighting.applist.model.AppInfo;

import com.dordavo.hdwallpaper.R;
import com.dordavo.hdwallpaper.notification.activities.ApplistActivity;

import java.util.ArrayList;

public class PackageListAdapter extends RecyclerView.Adapter {
    public PackageDatabaseHelper dbHelper;
    public ArrayList<AppInfo> apps;
    public ApplistCallback callback;

    public interface ApplistCallback {
    }

    public PackageListAdapter(Context context, ArrayList<AppInfo> apps, ApplistCallback callback) {
        this.apps = apps;
        this.callback = callback;
        // One helper serves every click for this adapter, while each click opens and closes its
        // own writable database.
        dbHelper = new PackageDatabaseHelper(context);
    }
    @Override
    public int getItemCount() {
        // A null list shows as empty rather than throwing.
        return apps != null ? apps.size() : 0;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PackageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.package_list_holder, parent, false));
    }
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PackageViewHolder viewHolder = (PackageViewHolder) holder;
        AppInfo appInfo = apps.get(position);
        viewHolder.appName.setText(appInfo.name);
        viewHolder.appIcon.setBackground(appInfo.icon);
        viewHolder.switchView.setTag(null);
        // Status 0 draws the filled check and any other status draws the unfilled one, the same
        // choice the click handler makes after a toggle.
        viewHolder.switchView.setBackgroundResource(appInfo.status == 0 ? R.drawable.ic_check_fill_01 : R.drawable.ic_check_unfill_01_01);
        viewHolder.switchView.setTag("Checked");
    }

    public class PackageViewHolder extends RecyclerView.ViewHolder {
        public ImageView appIcon;
        public TextView appName;
        public ImageView switchView;
        public PackageViewHolder(View view) {
            super(view);
            appIcon = view.findViewById(R.id.appIcon);
            appName = view.findViewById(R.id.appName);
            switchView = view.findViewById(R.id.switchClick);
            switchView.setOnClickListener(view1 -> {
                // The position is read again after the update, so the same row is written back and
                // redrawn.
                AppInfo appInfo = apps.get(getAdapterPosition());
                SQLiteOpenHelper helper = dbHelper;
                // 0 becomes 1 and any other value becomes 0, so a stored 2 would be written as 0.
                int status = appInfo.status == 0 ? 1 : 0;
                int id = appInfo.id;
                SQLiteDatabase db = helper.getWritableDatabase();
                ContentValues args = new ContentValues();
                args.put("STATUS", status);
                // update returns the number of rows whose ID matched; at 0 nothing was stored, and
                // the model, count and image stay as they were.
                long i = db.update("package_list", args, "ID=?", new String[]{String.valueOf(id)});
                db.close();
                if (i > 0) {
                    // Leaving status 0 lowers the activity's count by one and returning to 0
                    // raises it, so the count follows the rows with STATUS 0, the same rows the
                    // helper's countUnchecked counts.
                    if (appInfo.status == 0) {
                        appInfo.status = 1;
                        ApplistActivity activity = ((ApplistActivity.AdapterHost.ApplistActivityCallback) callback).outer.activity;
                        activity.count--;
                        activity.logCount();
                    } else {
                        appInfo.status = 0;
                        ApplistActivity activity = ((ApplistActivity.AdapterHost.ApplistActivityCallback) callback).outer.activity;
                        activity.count++;
                        activity.logCount();
                    }
                    apps.set(getAdapterPosition(), appInfo);
                    // A null payload rebinds just this row, and the image is also set directly so
                    // the toggle changes at once.
                    PackageListAdapter.this.notifyItemRangeChanged(getAdapterPosition(), 1, null);
                    switchView.setBackgroundResource(appInfo.status == 0 ?R.drawable.ic_check_fill_01 : R.drawable.ic_check_unfill_01_01);
                }
            });
        }
    }
}
