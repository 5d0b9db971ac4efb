/*
 * Shows the wallpaper URLs passed in the intent as full-screen pages in a ViewPager, and lets the
 * user step between them, save, share or set the shown image as wallpaper. onCreate loads each URL
 * into its own ImageView with Glide and wires the buttons. Saving checks storage permission and
 * then runs DownloadImageTask, which streams the URL at wallPosition into the HDWallz folder and
 * also decodes it into fullBitmap. ShareImageTask queues that download and then writes fullBitmap
 * into MediaStore for a share chooser. Setting a wallpaper snapshots the pager's drawing cache
 * into wallpaperBitmap, which the menu and dialog handlers pass to WallpaperManager.
 */
package com.dordavo.hdwallpaper.Hdwallpaper.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cc.cloudist.acplibrary.ACProgressFlower;
import com.balysv.materialripple.MaterialRippleLayout;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.dordavo.hdwallpaper.R;
import com.dordavo.hdwallpaper.SetWallpaper.dordavo.BackPressHandler;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.wallpaper.adapter.ImagePagerAdapter;
import app.wallpaper.listener.FullViewLoadListener;
import app.wallpaper.listener.FullViewPageListener;
import app.wallpaper.listener.WallSetCompleteRunnable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import helper.ads.LightingLauncher;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Also serves as the CircleProgressBar text formatter through format, and as the PopupMenu item
 * listener through onMenuItemClick.
 */
public class WallFullViewActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener, CircleProgressBar.ProgressFormatter {

    /**
     * Both fields are bound to the same progressBarCircle view in onCreate, so they show and hide
     * one widget.
     */
    public ProgressBar downloadProgress, loadingProgress;
    public TextView progressText;
    public ViewPager viewPager;
    public ImageView prevButton,nextButton;
    public List<ImageView> imageViews;
    /**
     * Set to true only in onRequestPermissionsResult, once both storage permissions come back
     * granted.
     */
    public Boolean permissionGranted = false;
    public boolean isPortrait;
    public LinearLayout Set_wall;
    public Context context;
    public ACProgressFlower loadingDialog;
    public WallpaperManager wallpaperManager;
    public int screenWidth, screenHeight;
    public ArrayList<String> wallpaperList = new ArrayList<>();
    /**
     * Index of the page the screen opened on, read from the intent; downloadCurrentImage and
     * DownloadImageTask both take their URL from this index.
     */
    public int wallPosition;
    public LinearLayout saveBtn;
    public String currentUrl ="";
    public Bitmap decodedBitmap = null;
    public ImageView imageView,shareBtn;
    /**
     * ShareImageTask checks both entries and requests them together with code 100.
     */
    public static String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
    /**
     * The launch call is wrapped so that any exception it throws is printed and finish still
     * closes the screen.
     */
    @Override
    public void onBackPressed() {
        BackPressHandler.onBackPressed();
        try {
            LightingLauncher.launch(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
    /**
     * Counts wallpapers set through the dialog's home and lock options; it goes back to 0 when it
     * reaches 3.
     */
    public int setCount = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullview);
        // Hides the status bar while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // FileOutputStream does not create parent directories, so HDWallz must exist before
        // DownloadImageTask writes into it. Before storage is granted this fails, so
        // DownloadImageTask makes it again.
        File folder = new File(Environment.getExternalStorageDirectory(), "HDWallz");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // Kept for the Toasts in onMenuItemClick and ShareImageTask and for building the loading
        // dialog.
        context = WallFullViewActivity.this;
        loadingProgress 	= (ProgressBar) findViewById(R.id.progressBarCircle);
        shareBtn            = (ImageView) findViewById(R.id.share);
        progressText       = findViewById(R.id.progressText);

        prevButton          =findViewById(R.id.btn_prev);
        nextButton          =findViewById(R.id.btn_next);
        Set_wall            = (LinearLayout) findViewById(R.id.Set_wall);
        saveBtn             =findViewById(R.id.save_btn);
        viewPager           =findViewById(R.id.displayimage);
        downloadProgress    = (ProgressBar)findViewById(R.id.progressBarCircle);

        // prepare runs here, before any of the launch calls in onBackPressed and the dialog's
        // success runnables.
        LightingLauncher.prepare(this);



        // Defaults to the first page when the extra is absent.
        wallPosition = getIntent().getIntExtra("wallpos",0);
        wallpaperList 	= (ArrayList<String>) getIntent().getStringArrayListExtra("wallpaperlist");
        imageViews=new ArrayList<>();

        // Spinner dialog shown over the pager while the images load; it is closed by the delayed
        // runnables posted in the loop below.
        ACProgressFlower.Builder builder = new ACProgressFlower.Builder(context);
        builder.direction(100);
        builder.themeColor(Color.WHITE);
        builder.text("Wait please..");
        builder.fadeColor(Color.YELLOW);
        loadingDialog = builder.build();
        loadingDialog.show();

        // Builds one ImageView per URL and starts every Glide load at once, so the pager never
        // loads lazily; FIT_XY stretches each image to the page size without keeping its aspect
        // ratio.
        for (int i = 0; i < wallpaperList.size(); i++) {
            imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(imageView);



            // FullViewLoadListener is handed this activity, so it sees each load result as it
            // arrives.
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(wallpaperList.get(i));
            requestBuilder.listener(new FullViewLoadListener(this));
            requestBuilder.into(imageView);

            // One dismiss is posted per URL, so a list of 5 posts 5, all firing about 2 s after
            // onCreate; the first closes the dialog. An empty list posts none.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            },2000);
        }

        // The share flow also saves a copy, because ShareImageTask starts a download before it
        // shares.
        shareBtn.setOnClickListener(v -> {
           new ShareImageTask().execute();
            }
        );

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first page (item 0) the click does nothing.
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 5 URLs the last index is 4, so from page 4 the click does nothing.
                if (viewPager.getCurrentItem() < (wallpaperList.size() - 1)) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });

        saveBtn.setOnClickListener(v -> {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 sends the result to the case 1 branch of
                    // onRequestPermissionsResult, which starts the download on grant.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                } else {
                    downloadCurrentImage();
                }
                }

        });

        // The adapter must be set before setCurrentItem, or the jump to wallPosition has no pages
        // to select.
        ImagePagerAdapter adapter = new ImagePagerAdapter(imageViews);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(wallPosition);

        // Registered after the initial jump, so that jump to wallPosition is not reported to
        // FullViewPageListener.
        viewPager.addOnPageChangeListener(new FullViewPageListener(this));




    }

    /**
     * Static list, filled once when the class loads and holding one entry.
     */
    public static final ArrayList<ListenerEntry> LISTENERS = new ArrayList<>();

    static {
        LISTENERS.add(new ListenerEntry(d.i.a.b_2.class));
    }

    /**
     * Holds only a class's simple name, so toString gives a display label without keeping the
     * Class object.
     */
    public static final class ListenerEntry {

        public final String className;

        /**
         * The bound limits entries to ViewPager.PageTransformer subclasses at compile time.
         */
        public ListenerEntry(final Class<? extends ViewPager.PageTransformer> listenerClass) {
            className = listenerClass.getSimpleName();
        }

        @Override
        public String toString() {
            return className;
        }
    }

    /**
     * The float cast makes the division fractional: progress 45 of max 200 gives 0.225 × 100 =
     * 22.5, cast to 22, giving "22%". With max 0, 0/0 is NaN and casts to 0, while a positive
     * progress gives Infinity and casts to Integer.MAX_VALUE.
     */
    @Override
    public CharSequence format(int progress, int max) {
        int percent = (int) ((float) progress / max * 100);
        return String.format("%d%%", percent);
    }


    // able to do Background Task
    public class DownloadImageTask extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * f_url[0] is the URL to save. It makes three requests: one for the content length, one
         * streamed to the file, and one decoded into a Bitmap for sharing. The file name uses a
         * random number from 0 to 9999, so names run from Image-0.jpg to Image-9999.jpg.
         */
        @Override
        public String doInBackground(String... f_url) {
            int count = -1;
            try {

                URL url = new URL(f_url[0]);
                URLConnection conection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                conection.connect();
                // getting length of file is used for calculating percentage
                int lenghtOfFile = conection.getContentLength();
                String photoname = "Image-"+ (new Random().nextInt(10000)) +".jpg";
                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url));
                // Output stream to write file
                new File(Environment.getExternalStorageDirectory(), "HDWallz").mkdirs();
                OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath()+"/HDWallz/"+photoname);
                // Assigned as soon as the output file is opened, before any bytes are written.
                downloadedPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/HDWallz/"+photoname;


                byte data[] = new byte[1024];
                long total = 0;
                // Fetches the URL at wallPosition again and decodes it whole; decodeStream returns
                // null for data it cannot decode, which leaves fullBitmap null. An IOException
                // here is only logged, so the file download below still runs.
                try {
                    URL imageUrl=new URL(wallpaperList.get(wallPosition));
                    URLConnection con = (URLConnection) FirebasePerfUrlConnection.instrument(imageUrl.openConnection());
                    InputStream in = con.getInputStream();
                    decodedBitmap = BitmapFactory.decodeStream(in);
                    fullBitmap =decodedBitmap;
                    in.close();


                }catch (IOException e){
                    Log.e("Image", "startDownload: "+e.getMessage() );
                }


                // Copies in 1024-byte chunks until read returns -1 at end of stream; total is a
                // long, so total*100 does not overflow for large files.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called. Without a length there is no
                    // percentage.
                    if (lenghtOfFile > 0) {
                        // With total 1024 and length 4096, 102400 / 4096 gives 25, sent as the
                        // string "25".
                        publishProgress(""+(int)((total*100)/lenghtOfFile));
                    }
                    output.write(data, 0, count);

                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
                return downloadedPath;

            } catch (Exception e) {
            }
            // Reached on any exception, including a bad URL or a failed write, so the caller sees
            // only null.
            return null;
        }

        /**
         * Runs on the UI thread for each publishProgress call. The bar and text are made visible
         * here, so when the length is unknown they stay hidden for the whole download.
         */
        @Override
        public void onProgressUpdate(String... progress) {
            //setting progress percentage
            downloadProgress.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(new StringBuilder("")
                    .append(Integer.parseInt(progress[0]))
                    .append("%")
                    .toString());
            downloadProgress.setProgress(Integer.parseInt(progress[0]));
        }

         @Override
         public void onPostExecute(String file_url) {

             // Hidden on both success and failure.
             downloadProgress.setVisibility(View.INVISIBLE);
             progressText.setVisibility(View.INVISIBLE);
             // doInBackground returns null when the download or the write failed.
             if (file_url == null) {
                 Toast.makeText(getApplicationContext(), R.string.msg_save_failed, Toast.LENGTH_SHORT).show();
                 return;
             }

             app.util.ToastUtil.showMessage(getApplicationContext(),"Image Saved in HDWallz", Toast.LENGTH_SHORT, 1);
        }
    }




    /**
     * Permissions are granted at install time up to API 22 (LOLLIPOP_MR1), so only API 23 and up
     * is checked at runtime.
     */
    public final boolean hasPermission(String permission) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * Code 1 comes from the save button and code 100 from ShareImageTask; 100 falls to default and
     * returns, so a share is not retried after a grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:
            {
                // Only the first result, WRITE_EXTERNAL_STORAGE, decides whether the download
                // starts.
                if (grantResults.length>0&& grantResults[0]== PackageManager.PERMISSION_GRANTED)
                {
                    Toast.makeText(this, "Storage Permission granted", Toast.LENGTH_SHORT).show();
                    downloadCurrentImage();

                }
                else
                {
                    // On denial it asks again with code 1 while write access is still missing, so
                    // this handler runs again after each denial.
                    Toast.makeText(this, "You must allow storage permission to download the pic", Toast.LENGTH_SHORT).show();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        }
                    }

                }
                break;
            }
            case 120: {
                break;
            }
            default:
                return;
        }

        // Reached for codes 1 and 120. For code 1 the array holds WRITE then READ, so both must be
        // granted. After a grant from the save button, the download from case 1 starts first and
        // then this block opens the set-wallpaper dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1]== PackageManager.PERMISSION_GRANTED) {
            permissionGranted = true;
            Set_wall.setClickable(true);                                        // Enable the set wallpaper button
            wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            Display display = getWindowManager().getDefaultDisplay();
            // screenWidth always gets the shorter side: a 1920×1080 landscape display gives
            // isPortrait false, screenWidth 1080 and screenHeight 1920.
            isPortrait = display.getWidth() < display.getHeight();
            screenWidth = isPortrait ? display.getWidth() : display.getHeight();
            screenHeight = isPortrait ? display.getHeight() : display.getWidth();
            prepareWallpaper();
            try {
                // Clears the not-touchable window flag; any exception is ignored so the dialog
                // flow above is not affected.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } catch (Exception e) {

            }

        }

    }

    /**
     * Both set options capture what the pager currently draws, not the source image at full
     * resolution. They use wallpaperManager, screenWidth and screenHeight, which
     * onRequestPermissionsResult fills in. Every path returns the result of onOptionsItemSelected.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.action_setas_home:
                try {
                    viewPager.setDrawingCacheEnabled(true);
                    viewPager.refreshDrawableState();
                    viewPager.buildDrawingCache();
                    // The blank RGB_565 bitmap is replaced right away by a copy of the drawing
                    // cache on the next line.
                    wallpaperBitmap = Bitmap.createBitmap(viewPager.getWidth(), viewPager.getHeight(), Bitmap.Config.RGB_565);
                    wallpaperBitmap = Bitmap.createBitmap(viewPager.getDrawingCache());

                    wallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight);
                    // FLAG_SYSTEM targets the home screen only; before API 24 the plain setBitmap
                    // call runs and no Toast is shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        wallpaperManager.setBitmap(wallpaperBitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                        Toast.makeText(context, "Wallpaper set successfully on HomeScreen", Toast.LENGTH_SHORT).show();
                    } else {
                        wallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight);

                        wallpaperManager.setBitmap(wallpaperBitmap);

                    }

                } catch (IOException e) {
                    return super.onOptionsItemSelected(item);
                }
                break;
            case R.id.action_setas_lock:
                try {
                    viewPager.setDrawingCacheEnabled(true);
                    viewPager.refreshDrawableState();
                    viewPager.buildDrawingCache();
                    wallpaperBitmap = Bitmap.createBitmap(viewPager.getWidth(), viewPager.getHeight(), Bitmap.Config.RGB_565);
                    wallpaperBitmap = Bitmap.createBitmap(viewPager.getDrawingCache());
                    wallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight);
                    // FLAG_LOCK needs API 24, so older versions only get the Toast and no
                    // wallpaper change.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        wallpaperManager.setBitmap(wallpaperBitmap, null, true, WallpaperManager.FLAG_LOCK);
                        Toast.makeText(context, "Wallpaper set successfully on LockScreen", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Oops... Your phone doesn't support LockScreen Wallpaper.",
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (IOException e) {
                    return super.onOptionsItemSelected(item);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Runs only after a handled case that completed without an IOException.
        viewPager.setDrawingCacheEnabled(false);
        return super.onOptionsItemSelected(item);
    }


    /**
     * Each option hides the choices, shows progress and makes the dialog non-cancelable. It then
     * posts a success runnable 2 s ahead and calls setBitmap with wallpaperBitmap, which
     * prepareWallpaper or onMenuItemClick filled. An IOException removes the runnable, closes the
     * dialog and shows msg_failed.
     */
    @SuppressLint("WrongConstant")
    public void showSetWallpaperDialog() {
        View view = LayoutInflater.from(WallFullViewActivity.this).inflate(R.layout.dialog_set_wallpaper, null);

        //Display a dialog with wallpaper options.
        AlertDialog.Builder builder = new AlertDialog.Builder(WallFullViewActivity.this);
        builder.setView(view);

        final MaterialRippleLayout menuHomeScreen = (MaterialRippleLayout)view.findViewById(R.id.menu_set_home_screen);
        final MaterialRippleLayout menuLockScreen = (MaterialRippleLayout)view.findViewById(R.id.menu_set_lock_screen);
        final MaterialRippleLayout menuSetBoth = (MaterialRippleLayout)view.findViewById(R.id.menu_set_both);

        final LinearLayout lytOption = view.findViewById(R.id.lyt_option);
        final LinearLayout lytProgress = view.findViewById(R.id.lyt_progress);

        final AlertDialog dialog = builder.create();

        menuHomeScreen.setOnClickListener(view1 -> {
            dialog.setCancelable(false);
            lytOption.setVisibility(View.GONE);
            lytProgress.setVisibility(View.VISIBLE);


            WallpaperManager myWallpaperManager
                    = WallpaperManager.getInstance(getApplicationContext());

            Handler handler = new Handler();
            // Success is reported from this delayed runnable 2 s later, unless setBitmap fails and
            // removes it. setBitmap itself runs on the UI thread straight after the post.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After every third completed set, setCount wraps back to 0 and launch is
                    // called.
                    setCount++;
                    dialog.dismiss();
                    lytProgress.setVisibility(View.GONE);

                    Toast.makeText(WallFullViewActivity.this, "WallPaper set successfully", Toast.LENGTH_SHORT).show();
                    if (setCount == 3) {
                        LightingLauncher.launch(WallFullViewActivity.this);
                        setCount = 0;
                    }

                }
            }, 2000);

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    myWallpaperManager.setBitmap(wallpaperBitmap,null,true,WallpaperManager.FLAG_SYSTEM);
                } else {
                    myWallpaperManager.setBitmap(wallpaperBitmap);
                }

            } catch (IOException e) {
                e.printStackTrace();
                // Each click makes its own Handler, so removing with null cancels only the success
                // runnable posted by this click.
                handler.removeCallbacksAndMessages(null);
                dialog.dismiss();
                lytProgress.setVisibility(View.GONE);
                Toast.makeText(WallFullViewActivity.this, R.string.msg_failed, Toast.LENGTH_SHORT).show();
            }
        });

        menuLockScreen.setOnClickListener(view1 -> {

            dialog.setCancelable(false);
            lytOption.setVisibility(View.GONE);
            lytProgress.setVisibility(View.VISIBLE);

            WallpaperManager myWallpaperManager
                    = WallpaperManager.getInstance(getApplicationContext());

            Handler handler = new Handler();

            // Same 2 s success path as the home option, including the count that triggers launch
            // on every third completed set.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCount++;
                    dialog.dismiss();
                    Toast.makeText(WallFullViewActivity.this, "WallPaper set successfully", Toast.LENGTH_SHORT).show();
                    lytProgress.setVisibility(View.GONE);
                    if (setCount == 3) {
                        LightingLauncher.launch(WallFullViewActivity.this);
                        setCount = 0;
                    }
                }
            }, 2000);

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    myWallpaperManager.setBitmap(wallpaperBitmap,null,true,WallpaperManager.FLAG_LOCK);
                } else {
                    // FLAG_LOCK needs API 24 or later.
                    handler.removeCallbacksAndMessages(null);
                    dialog.dismiss();
                    lytProgress.setVisibility(View.GONE);
                    Toast.makeText(WallFullViewActivity.this, "Oops... Your phone doesn't support LockScreen Wallpaper.", Toast.LENGTH_SHORT).show();
                }

            } catch (IOException e) {
                e.printStackTrace();
                handler.removeCallbacksAndMessages(null);
                dialog.dismiss();
                lytProgress.setVisibility(View.GONE);
                Toast.makeText(WallFullViewActivity.this, R.string.msg_failed, Toast.LENGTH_SHORT).show();
            }
        });

        menuSetBoth.setOnClickListener(view12 -> {

            dialog.setCancelable(false);
            lytOption.setVisibility(View.GONE);
            lytProgress.setVisibility(View.VISIBLE);

            WallpaperManager myWallpaperManager
                    = WallpaperManager.getInstance(getApplicationContext());

            Handler handler = new Handler();
            // WallSetCompleteRunnable receives the activity, the dialog and the progress layout,
            // and runs 2 s later unless setBitmap fails.
            handler.postDelayed(new WallSetCompleteRunnable(WallFullViewActivity.this,dialog,lytProgress,WallFullViewActivity.this),2000);

            try {
                // On API 24 and up, setBitmap without flags applies the bitmap to both the home
                // and the lock screen.
                myWallpaperManager.setBitmap(wallpaperBitmap);

            } catch (IOException e) {
                e.printStackTrace();
                handler.removeCallbacksAndMessages(null);
                dialog.dismiss();
                lytProgress.setVisibility(View.GONE);
                Toast.makeText(WallFullViewActivity.this, R.string.msg_failed, Toast.LENGTH_SHORT).show();
            }
        });

        dialog.show();
    }

    /**
     * Snapshots what the pager draws at this moment into wallpaperBitmap and opens the dialog only
     * when a bitmap came back.
     */
    public void prepareWallpaper() {
        viewPager.setDrawingCacheEnabled(true);
        viewPager.refreshDrawableState();
        viewPager.buildDrawingCache();
        wallpaperBitmap= Bitmap.createBitmap(viewPager.getWidth(), viewPager.getHeight(), Bitmap.Config.RGB_565);
        wallpaperBitmap = Bitmap.createBitmap(viewPager.getDrawingCache());

        if (wallpaperBitmap != null){
            showSetWallpaperDialog();
        }else {

            Toast.makeText(WallFullViewActivity.this, "\"Faild\", \"There are some problem occurs to set wallpaper\"", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by prepareWallpaper, onMenuItemClick and the dialog handlers; each capture overwrites
     * it.
     */
    public Bitmap wallpaperBitmap;

    /**
     * Takes the URL at wallPosition rather than reading the pager's current item.
     */
    public final void downloadCurrentImage() {
        currentUrl = wallpaperList.get(wallPosition);
        new DownloadImageTask().execute(currentUrl);
    }
    /**
     * Written by DownloadImageTask's second fetch, cleared by ShareImageTask before each share and
     * read when the image is compressed for sharing.
     */
    public Bitmap fullBitmap;
    public String downloadedPath;

    /**
     * Static wrapper so the inner task can reach the instance check through the activity.
     */
    public static boolean checkPermission(WallFullViewActivity activity, String permission){
        return activity.hasPermission(permission);
    }

    public static void downloadFromActivity(WallFullViewActivity activity){
        activity.downloadCurrentImage();
    }

    public class ShareImageTask extends AsyncTask<Void, Void, Void> {
        // The download is queued first, so it has fetched the current page when the share posts.
        // fullBitmap is cleared so that a failed download shares no earlier image.
        @Override
        public void onPreExecute() {
            fullBitmap = null;
            WallFullViewActivity.downloadFromActivity(WallFullViewActivity.this);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Does no work; AsyncTask.execute runs tasks one at a time on its serial executor, so
            // this step waits behind the download queued in onPreExecute.
            return null;
        }

        @SuppressLint("WrongThread")
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && (!WallFullViewActivity.checkPermission(WallFullViewActivity.this, PERMISSIONS[0])
                    || !WallFullViewActivity.checkPermission(WallFullViewActivity.this, PERMISSIONS[1]))) {
                // Requests both storage permissions with code 100; the share does not go ahead in
                // this run of the task.
                ActivityCompat.requestPermissions(WallFullViewActivity.this, PERMISSIONS, 100);
            } else {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // Inserts a new MediaStore image row titled "title" as PNG and writes fullBitmap
                // into it; PNG is lossless, so the quality value 100 has no effect.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "title");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                Uri bmshare = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                OutputStream os;
                try {
                    os = getContentResolver().openOutputStream(bmshare);
                    // If the download left fullBitmap null, compress throws, and the catch shows
                    // msg_share_failed and returns before any chooser opens.
                    fullBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    os.close();
                } catch (Exception e) {
                    System.err.println(e.toString());
                    Toast.makeText(context, R.string.msg_share_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The chooser receives the new MediaStore content URI rather than the file saved
                // under HDWallz.
                shareIntent.putExtra(Intent.EXTRA_STREAM, (Uri) bmshare);
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
        }

    }

}
