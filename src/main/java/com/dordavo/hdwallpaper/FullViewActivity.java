/*
 * Shows one image full screen from the URL in the "Image_url" extra, loaded by Glide into
 * imageView. The save button runs DownloadImageTask, which copies the URL into a randomly named
 * .jpg in HDWallz. The same task also decodes the image into shareBitmap. ShareImageTask starts
 * such a download from its onPreExecute. Under AsyncTask's default serial executor, that
 * download's background step runs before the share task's own empty one. onPostExecute then writes
 * shareBitmap into MediaStore as a PNG and opens a share chooser. The wallpaper button copies the
 * view's drawing cache into bitmap and opens a dialog that applies it to the home screen, the lock
 * screen or both.
 */
package com.dordavo.hdwallpaper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.wallpaper.LoadListener;
import app.wallpaper.WallpaperSetSuccess;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.dordavo.hdwallpaper.SetWallpaper.dordavo.MainActivity;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.util.ToastUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

public class FullViewActivity extends AppCompatActivity {

    public ImageView imageView;
    public String imageUrl;
    public ProgressDialog progressDialog;
    public LinearLayout saveButton, shareButton;
    public RelativeLayout setWallpaperButton;
    public ProgressBar progressBar;
    /**
     * The order matters: ShareImageTask checks index 0 as read and index 1 as write.
     */
    public static String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * bitmap is the view capture made by captureWallpaper for the wallpaper dialog. bitmap1 is the
     * decoded download, also stored in shareBitmap.
     */
    public Bitmap bitmap, bitmap1;
    public Bitmap shareBitmap;
    public String savedPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_view);

        imageUrl = getIntent().getStringExtra("Image_url");

        imageView = (ImageView) findViewById(R.id.image_Noti);

        saveButton = findViewById(R.id.save);
        shareButton = findViewById(R.id.share);
        setWallpaperButton = findViewById(R.id.set_wallpapr);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        saveButton.setOnClickListener(v -> {
            // On M and later, the download starts only when write permission is already held.
            // Otherwise the request code is 1. Before M the permission comes with the install.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(FullViewActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                ToastUtil.showMessage(getApplicationContext(), "Downloading",
                        Toast.LENGTH_SHORT, 1);
                new DownloadImageTask().execute(imageUrl);
            }
        });

        // The share task does its work in onPreExecute and onPostExecute, both on the main thread.
        // Its background step returns at once.
        shareButton.setOnClickListener(v -> new ShareImageTask().execute());

        // Calls captureWallpaper first, then clears FLAG_NOT_TOUCHABLE. If clearing the flag
        // throws, the exception is ignored.
        setWallpaperButton.setOnClickListener(view -> {
            captureWallpaper();
            try {
                getWindow().clearFlags(WindowManager.LayoutParams.
                        FLAG_NOT_TOUCHABLE);
            } catch (Exception e) {
            }
        });
        // The LoadListener receives this activity and is told when Glide's load completes or
        // fails.
        Glide.with(this).load(imageUrl).listener(new
                LoadListener(this)).into(imageView);

    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back opens MainActivity instead of finishing this
        // screen.
        startActivity(new Intent(this, MainActivity.class));
    }

    public class ShareImageTask extends AsyncTask<Void, Void, Void> {

        @SuppressLint("WrongThread")
        @Override
        public Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(FullViewActivity.this);
            new DownloadImageTask().execute(imageUrl);
            super.onPreExecute();
        }

        @SuppressLint("WrongThread")
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // On M and later, both storage permissions must be held. Otherwise a request with code
            // 100 is made and nothing is shared on this pass.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && (!isPermissionGranted(FullViewActivity.this, PERMISSIONS[0])
                    || !isPermissionGranted(FullViewActivity.this, PERMISSIONS[1]))) {

                ActivityCompat.requestPermissions(FullViewActivity.this, PERMISSIONS, 100);

            } else {

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");

                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "title");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

                // Inserts an empty MediaStore image titled "title" with a PNG type. The stream
                // opened below fills it.
                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                try {
                    OutputStream outStream = getContentResolver().openOutputStream(uri);
                    // PNG is lossless, so the quality value of 100 is ignored.
                    shareBitmap.compress(Bitmap
                            .CompressFormat.PNG, 100, outStream);
                    outStream.close();

                } catch (Exception e) {
                    // Any failure, including a null shareBitmap when the decode did not succeed,
                    // ends with a toast before the chooser is shown.
                    System.err.println(e.toString());
                    Toast.makeText(FullViewActivity.this, R.string.msg_share_failed, Toast.LENGTH_SHORT).show();
                    return;
                }

                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        }
    }

    /**
     * True without checking on API 22 (LOLLIPOP_MR1) and below. From API 23 on, the runtime grant
     * is checked.
     */
    public final boolean hasPermission(String permission) {
        return !(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) || (
                ContextCompat.checkSelfPermission
                        (this, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * A static form of hasPermission, used by the share task's checks.
     */
    public static boolean isPermissionGranted(FullViewActivity activity, String 
                                                       permission) {
        return activity.hasPermission(permission);
    }


    public class DownloadImageTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Only f_url[0] is used. Returns null when the image was saved, else the error.
         */
        @Override
        public String doInBackground(String... f_url) {
            int count;
            try {

                URL url = new URL(f_url[0]);
                // This connection is only used for the content length. The bytes are read through
                // a separate stream opened below.
                URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.connect();
                int lenghtOfFile = connection.getContentLength();

                // The number is 0 to 9999. A number drawn twice overwrites the earlier file,
                // because FileOutputStream truncates it.
                String fileNAme = "Image-" + new Random().nextInt(10000) + ".jpg";
                // FileOutputStream does not create the folder, and this screen can be the first to save.
                new File(Environment.getExternalStorageDirectory(), "HDWallz").mkdirs();

                InputStream input = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url));

                OutputStream output = new FileOutputStream(Environment
                        .getExternalStorageDirectory().getAbsolutePath() + "/HDWallz/" + fileNAme);

                // The same path as the output file, recorded in the field once the stream is open.
                savedPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/HDWallz/" + fileNAme;

                byte data[] = new byte[1024];

                long total = 0;
                try {
                    // Fetches imageUrl a second time, the field and not f_url[0], and decodes it
                    // for sharing. If this fails, the error is swallowed and shareBitmap keeps its
                    // earlier value.
                    URL url1 = new URL(imageUrl);
                    URLConnection conn = (URLConnection)
                            FirebasePerfUrlConnection.instrument(url1.openConnection());
                    InputStream is = conn.getInputStream();
                    bitmap1 = BitmapFactory.decodeStream(is);
                    is.close();
                    shareBitmap = bitmap1;

                } catch (IOException e) {
                }
                // Copies 1024-byte chunks until read returns -1. Progress is total*100/length, so
                // 512 of 2048 bytes reports "25". A length of -1 (unknown) gives negative values.
                // A length of 0 throws ArithmeticException, which the outer catch returns as the
                // error.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Report progress as a percentage of the content length
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();

            } catch (Exception e) {
                // The error text becomes the result, so onPostExecute reports a failed save.
                return e.toString();
            }
            return null;
        }

        @Override
        public void onProgressUpdate(String... progress) {

        }

        @Override
        public void onPostExecute(String error) {
            ToastUtil.showMessage(getApplicationContext(), error == null ? "Image Saved in HDWallz"
                    : getString(R.string.msg_save_failed), Toast.LENGTH_SHORT, 1);
        }

    }

    /**
     * Each of the three options first makes the dialog non-cancelable and swaps the menu for the
     * progress layout. An IOException from WallpaperManager closes the dialog with a failure
     * toast.
     */
    @SuppressLint("ShowToast")
    public void showSetWallpaperDialog() {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_set_wallpaper, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);
        MaterialRippleLayout lyt_home = (MaterialRippleLayout) dialogView.findViewById(R.id.menu_set_home_screen);
        MaterialRippleLayout lyt_lock = (MaterialRippleLayout) dialogView.findViewById(R.id.menu_set_lock_screen);
        MaterialRippleLayout lyt_both = (MaterialRippleLayout) dialogView.findViewById(R.id.menu_set_both);
        final LinearLayout lyt_menu = (LinearLayout) dialogView.findViewById(R.id.lyt_option);
        final LinearLayout lyt_progress = (LinearLayout) dialogView.findViewById(R.id.lyt_progress);
        final AlertDialog dialog = dialogBuilder.create();

        lyt_home.setOnClickListener(v -> {
            dialog.setCancelable(false);
            lyt_menu.setVisibility(View.GONE);
            lyt_progress.setVisibility(View.VISIBLE);
            WallpaperManager manager = WallpaperManager.getInstance(getApplicationContext());
            try {
                // The null crop uses the whole bitmap. FLAG_SYSTEM targets only the home screen;
                // before API 24 there is only the one wallpaper to set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    manager.setBitmap(bitmap, null, true,
                            WallpaperManager.FLAG_SYSTEM);
                } else {
                    manager.setBitmap(bitmap);
                }
                // Handler() binds to the main looper because click listeners run on the UI thread.
                // The result of a set that worked is shown after 2000 ms.
                new Handler().postDelayed(new WallpaperSetSuccess(this, dialog, lyt_progress,
                        this), 2000);
            } catch (IOException e) {
                e.printStackTrace();
                dialog.dismiss();
                lyt_progress.setVisibility(View.GONE);
                Toast.makeText(FullViewActivity.this, R.string.msg_failed,
                        Toast.LENGTH_SHORT).show();
            }

        });
        lyt_lock.setOnClickListener(v -> {
            dialog.setCancelable(false);
            lyt_menu.setVisibility(View.GONE);
            lyt_progress.setVisibility(View.VISIBLE);
            WallpaperManager manager = WallpaperManager.getInstance(getApplicationContext());

            try {
                // FLAG_LOCK targets only the lock screen, which has its own wallpaper from API 24.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    manager.setBitmap(bitmap, null, true,
                            WallpaperManager.FLAG_LOCK);
                    new Handler().postDelayed(() -> {
                        dialog.dismiss();
                        Toast.makeText(FullViewActivity.this, "WallPaper set successfully", Toast.LENGTH_SHORT).show();
                        lyt_progress.setVisibility(View.GONE);
                    }, 2000);
                } else {
                    // Before API 24, the dialog closes with a message and no wallpaper is set.
                    dialog.dismiss();
                    Toast.makeText(FullViewActivity.this, "Oops... Your phone doesn't support LockScreen Wallpaper.", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
                dialog.dismiss();
                lyt_progress.setVisibility(View.GONE);
                Toast.makeText(FullViewActivity.this, R.string.msg_failed,
                        Toast.LENGTH_SHORT).show();
            }

        });
        lyt_both.setOnClickListener(v -> {
            dialog.setCancelable(false);
            lyt_menu.setVisibility(View.GONE);
            lyt_progress.setVisibility(View.VISIBLE);
            WallpaperManager manager = WallpaperManager.getInstance(getApplicationContext());
            try {
                // The one-argument setBitmap applies to both the home and lock screens where they
                // are separate. Before API 24 there is only one wallpaper.
                manager.setBitmap(bitmap);
                new Handler().postDelayed(() -> {
                    dialog.dismiss();
                    lyt_progress.setVisibility(View.GONE);
                    Toast.makeText(FullViewActivity.this, "WallPaper set successfully", Toast.LENGTH_SHORT).show();
                }, 2000);
            } catch (IOException e) {
                e.printStackTrace();
                dialog.dismiss();
                lyt_progress.setVisibility(View.GONE);
                Toast.makeText(FullViewActivity.this, R.string.msg_failed,
                        Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    public void captureWallpaper() {
        imageView.setDrawingCacheEnabled(true);
        imageView.refreshDrawableState();
        imageView.buildDrawingCache();

        // The view must already be laid out, because createBitmap throws when the width or height
        // is 0.
        bitmap = Bitmap.createBitmap(imageView.getWidth(),
                imageView.getHeight(), Bitmap.Config.RGB_565);

        // Replaces the blank bitmap just created. Only this cached copy is kept; there is none
        // when the view is too large for the cache.
        Bitmap cache = imageView.getDrawingCache();
        bitmap = cache == null ? null : Bitmap.createBitmap(cache);
        if (bitmap != null) {
            showSetWallpaperDialog();
        } else {
            Toast.makeText(this, "\"Faild\", \"There are some problem " +
                    "occurs to set wallpaper\"", Toast.LENGTH_SHORT).show();
        }
    }

}
