/*
 * Mutable holder for one app entry: id, display name, package, icon and a status flag. It is
 * filled field by field or through the full constructor.
 */
package app.edge.lighting.applist.model;

import android.graphics.drawable.Drawable;

/**
 * One row of package_list: an app that may light the edge. STATUS 0 means chosen, 1 not chosen.
 */
public class AppInfo {
    public int id;
    public String name;
    public String packageName;
    public Drawable icon;
    public int status;

    public AppInfo() {
    }

    public AppInfo(int id, String name, String packageName, Drawable icon, int status) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.status = status;
    }
}
