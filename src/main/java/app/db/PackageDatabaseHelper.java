/*
 * Keeps one package_list row per app, holding a name, a package, an icon column and an integer
 * status, in the SQLite file package_db at version 1. insertApp adds rows, countUnchecked counts
 * those with status 0, and getAllApps reads them back with each icon looked up from the installed
 * package rather than from the table. Each method opens its database itself. insertApp closes the
 * database, while the two readers close only their cursors.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.edge.lighting.applist.model.AppInfo;

import java.util.ArrayList;

public class PackageDatabaseHelper extends SQLiteOpenHelper {
    public Context context;
    public PackageDatabaseHelper(Context context) {
        super(context, "package_db", null, 1);
        this.context = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // insertApp writes no ICON value, so rows it adds hold null there, and getAllApps takes
        // icons from PackageManager instead.
        db.execSQL("CREATE TABLE package_list(ID INTEGER PRIMARY KEY AUTOINCREMENT,NAME TEXT,PACKAGE TEXT,ICON BLOB,STATUS INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insertApp(AppInfo appInfo) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("NAME", appInfo.name);
        values.put("PACKAGE", appInfo.packageName);
        values.put("STATUS", appInfo.status);
        // insert returns the new row ID, or -1 when the insert fails, and that value is passed
        // straight back to the caller.
        long id = db.insert("package_list", null, values);
        db.close();
        return id;
    }

    public int countUnchecked() {
        // The count is the number of rows the cursor holds for STATUS 0. An empty result skips the
        // return inside the try and ends in 0.
        Cursor cursor = getReadableDatabase().query("package_list", new String[]{"ID"}, "STATUS=?", new String[]{String.valueOf(0)}, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // The finally block still closes the cursor after this return.
                    return cursor.getCount();
                }
                cursor.close();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return 0;
            } finally {
                cursor.close();
            }
        }
        cursor.close();
        return 0;
    }

    public ArrayList<AppInfo> getAllApps() {
        ArrayList<AppInfo> apps = new ArrayList();
        SQLiteDatabase db = getWritableDatabase();
        // SQLite's default binary ordering sorts uppercase before lowercase, so "Zoom" comes
        // before "alarm".
        Cursor cursor = db.rawQuery("SELECT  * FROM package_list  ORDER BY NAME", null);
        try {
            PackageManager packageManager = context.getPackageManager();
            if (cursor.moveToFirst()) {
                do {
                    String pkgName = cursor.getString(cursor.getColumnIndex("PACKAGE"));
                    // getApplicationIcon throws NameNotFoundException for a package that is no
                    // longer installed. That row is skipped and the loop goes on.
                    try {
                        apps.add(new AppInfo(cursor.getInt(cursor.getColumnIndex("ID")), cursor.getString(cursor.getColumnIndex("NAME")), pkgName, packageManager.getApplicationIcon(pkgName), cursor.getInt(cursor.getColumnIndex("STATUS"))));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            cursor.close();
            e.printStackTrace();
        }
        cursor.close();
        return apps;
    }
}
