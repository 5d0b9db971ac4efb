/*
 * Full-screen activity that pages through the images listed under the asset folder "one", opening
 * on PositionHolder.position. The set, share and save buttons only request storage permissions.
 * onRequestPermissionsResult then routes by request code to setWallpaper, shareWallpaper or
 * saveWallpaper. Each of these decodes the asset at currentPosition into the shared bitmap field.
 * setWallpaper opens a dialog whose three listeners read that bitmap, and their done tasks advance
 * setCount.
 */
package com.dordavo.hdwallpaper.SetWallpaper.dordavo;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import app.adapters.WallpaperPagerAdapter;
import helper.ads.LightingLauncher;
import app.seekbar.WallpaperPageListener;
import app.state.PositionHolder;
import app.util.ToastUtil;

import com.balysv.materialripple.MaterialRippleLayout;
import com.dordavo.hdwallpaper.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShowWallpaper extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Asset file names in the order AssetManager.list returns them. currentPosition indexes this
     * array, and each name is opened as "one/" plus the name.
     */
    public String[] imageNames;
    public ViewPager viewPager;
    public ImageView nextButton, prevButton, shareButton, saveButton;
    public LinearLayout setButton;
    /**
     * Holds the last decoded asset. Share, save, set and the popup menu overwrite it, and the
     * three dialog listeners read it.
     */
    public Bitmap bitmap;
    /**
     * Shared by the three done tasks. It stays within 0..3 because each task resets it to 0 on
     * reaching 3.
     */
    public int setCount=0;
    public int currentPosition;
    public WallpaperPagerAdapter wallpaperPagerAdapter;
    public WallpaperManager wallpaperManager;
    public UnifiedNativeAd nativeAd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        nextButton = (ImageView)findViewById(R.id.btn_next);
        prevButton = (ImageView)findViewById(R.id.btn_prev);
        viewPager = (ViewPager)findViewById(R.id.cat_pager);
        setButton = (LinearLayout)findViewById(R.id.set);
        shareButton = (ImageView)findViewById(R.id.share);
        saveButton = (ImageView)findViewById(R.id.save);

        // Keeps the page index at 0 or above, so prev on the first page does nothing.
        prevButton.setOnClickListener(view -> {
            if(viewPager.getCurrentItem() > 0)
                viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
        });
        // For example, with 5 images page 4 is the last page, so next does nothing there.
        nextButton.setOnClickListener(view -> {
            if(viewPager.getCurrentItem()<(imageNames.length-1))
                viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
        });
        // request codes: 120 = set, 130 = share, 110 = save
        setButton.setOnClickListener(view -> ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,  android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 120));
        currentPosition=viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new  WallpaperPageListener(this));
        shareButton.setOnClickListener(view ->    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,  android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 130));
        saveButton.setOnClickListener(v -> ActivityCompat.requestPermissions(ShowWallpaper.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,  android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110));

        try {
            imageNames = getAssets().list("one");
        } catch (IOException e) {
            e.printStackTrace();
        }
        wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        wallpaperPagerAdapter = new WallpaperPagerAdapter(this, imageNames);
        viewPager.setAdapter(wallpaperPagerAdapter);
        // Opens on the page stored in PositionHolder.position once the adapter is attached, since
        // setCurrentItem needs the adapter's page count.
        viewPager.setCurrentItem(PositionHolder.position);
        // Runs on every create, before any user action can reach the LightingLauncher.launch calls
        // in the save path or the done tasks.
        LightingLauncher.prepare(this);
    }


    /**
     * Item clicks come back to onMenuItemClick because this activity is registered as the popup's
     * listener.
     */
    public void showMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        popup.getMenuInflater().inflate(R.menu.menu_playlist_detail,popup.getMenu());
        popup.show();
    }

    /**
     * Decodes the current asset, inserts it into MediaStore with insertImage, and shares the
     * returned content URI through a chooser. insertImage returns that URI as a String, which
     * Uri.parse turns back into a Uri.
     */
    public void shareWallpaper() {
        InputStream is = null;
        try {
            is = getApplicationContext().getAssets().open("one/"+ imageNames[currentPosition]);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap = BitmapFactory.decodeStream(is);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Title", null);
        Uri imageUri =  Uri.parse(path);
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        share.setType("image/jpeg");
        startActivity(Intent.createChooser(share, "Wallpaper"));
    }

    @Override
    public void onDestroy() {
        // Releases the native ad only when one was assigned, and does so before the superclass
        // teardown runs.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Sets the current asset straight from the popup menu, without the permission step or the
     * dialog. Unlike the dialog path, it shows its own toasts and never touches setCount.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        InputStream is = null;
        switch (item.getItemId()) {
            // Home-screen menu item: FLAG_SYSTEM changes only the home wallpaper, with allowBackup
            // true and no crop hint. Before API 24 there is only the one wallpaper to set.
            case R.id.action_setas_home:
                try {
                    is = getApplicationContext().getAssets().open("one/"+ imageNames[currentPosition]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    bitmap = BitmapFactory.decodeStream(is);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        wallpaperManager.setBitmap(bitmap, null, true, wallpaperManager.FLAG_SYSTEM);
                    } else {
                        wallpaperManager.setBitmap(bitmap);
                    }
                    Toast.makeText(this,"Wallpaper set successfully on HomeScreen",Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Toast.makeText(this, R.string.msg_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            // FLAG_LOCK exists only from API 24. Older devices get the unsupported toast and
            // nothing is set.
            case R.id.action_setas_lock:
                try {
                    is = getApplicationContext().getAssets().open("one/"+ imageNames[currentPosition]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    bitmap = BitmapFactory.decodeStream(is);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        wallpaperManager.setBitmap(bitmap, null, true, wallpaperManager.FLAG_LOCK);
                        Toast.makeText(this,"Wallpaper set successfully on LockScreen",Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this,"Oops... Your phone doesn't support LockScreen Wallpaper.",Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    Toast.makeText(this, R.string.msg_failed, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inflates dialog_set_wallpaper and gives each of the three buttons its own listener. All
     * three share one AlertDialog and the same option and progress layouts, so whichever button
     * runs swaps options for progress and later dismisses that same dialog.
     */
    public void showSetWallpaperDialog() {
        View viewlayout = LayoutInflater.from(this).inflate(R.layout.dialog_set_wallpaper, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(viewlayout);

        MaterialRippleLayout btnHome = viewlayout.findViewById(R.id.menu_set_home_screen);
        MaterialRippleLayout btnLock = viewlayout.findViewById(R.id.menu_set_lock_screen);
        MaterialRippleLayout btnBoth = viewlayout.findViewById(R.id.menu_set_both);
        LinearLayout lytOption = viewlayout.findViewById(R.id.lyt_option);
        LinearLayout lytProgress = viewlayout.findViewById(R.id.lyt_progress);

        // Created before the listeners because each listener keeps this dialog to lock and dismiss
        // it.
        AlertDialog alertDialog = builder.create();

        btnHome.setOnClickListener(new SetHomeClickListener(this,alertDialog,lytOption,lytProgress));

        btnLock.setOnClickListener(new SetLockClickListener(this,alertDialog,lytOption,lytProgress));

        btnBoth.setOnClickListener(new SetBothClickListener(this,alertDialog,lytOption,lytProgress));
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every code needs both READ and WRITE granted, in the order they were requested. For
        // example, read granted and write denied does nothing.
        switch (requestCode) {
            case 110:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    String message = "Image Saved in HDWallz";
                    try {
                        saveWallpaper();
                    } catch (IOException e) {
                        e.printStackTrace();
                        message = getString(R.string.msg_save_failed);
                    }
                    // Any launch failure is swallowed so the result toast below still shows.
                    try {
                        LightingLauncher.launch(this);
                    } catch (Exception e) {

                    }
                    // Says whether saveWallpaper finished or threw.
                    ToastUtil.showMessage(getApplicationContext(), message, Toast.LENGTH_SHORT, 1);

                }
                break;
            case 120:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper();
                }
                break;
            case 130:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
               shareWallpaper();
                }
                break;
        }
    }

    /**
     * Writes the current asset as a JPEG at quality 100 into HDWallz under external storage, named
     * by the current millis with a .jpg ending. mkdirs is harmless when the folder already exists.
     * A failure opening or writing the file throws IOException to the caller, which then shows
     * msg_save_failed.
     */
    public void saveWallpaper() throws IOException {
        InputStream is = null;
        try {
            is = getApplicationContext().getAssets().open("one/"+ imageNames[currentPosition]);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap=BitmapFactory.decodeStream(is);
        File myDir = Environment.getExternalStorageDirectory();
        File mydir = new File(myDir.getAbsolutePath()+"/HDWallz");
        mydir.mkdirs();

        String fname = String.format("%d.jpg", System.currentTimeMillis());
        File file= new File(mydir, fname);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
        out.close();
    }

    /**
     * Decodes the asset before opening the dialog because the dialog's listeners read this.bitmap.
     * A null decode shows an error toast and opens no dialog.
     */
    public final void setWallpaper() {
        InputStream is = null;
        try {
            is = getApplicationContext().getAssets().open("one/"+ imageNames[currentPosition]);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap= BitmapFactory.decodeStream(is);
        if(bitmap != null){
            showSetWallpaperDialog();
        }else{
            Toast.makeText(this, "\"Faild\", \"There are some problem occurs to set wallpaper\"",Toast.LENGTH_SHORT).show();
        }
    }

}
