/*
 * Home screen that sets up ads, crash reporting, analytics and push notifications in onCreate,
 * then sends each button to its own screen or feature. Edge lighting runs through
 * methodRequiresTwoPermission, which needs READ_PHONE_STATE and uses EasyPermissions with request
 * code 108. Auto wallpaper asks for both storage permissions under code 120.
 * onRequestPermissionsResult starts startAutoWallpaper when both are granted and hands every other
 * result to EasyPermissions, which then calls the callbacks here. startAutoWallpaper needs more
 * than one .jpg from getWallpaperImages before it opens the live-wallpaper picker. Several actions
 * start a screen first and then try to show an interstitial, ignoring any failure.
 */
package com.dordavo.hdwallpaper.SetWallpaper.dordavo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import androidx.appcompat.app.AppCompatDelegate;
import helper.ads.LightingLauncher;

import com.dordavo.hdwallpaper.AutoWallpaperService;
import com.dordavo.hdwallpaper.Hdwallpaper.activity.WallHomeActivity;
import com.dordavo.hdwallpaper.R;
import com.dordavo.hdwallpaper.ads.CustomAdActivity;
import com.dordavo.hdwallpaper.notification.activities.LightingActivity;
import com.dordavo.hdwallpaper.notification.activities.RoundViewActivity;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.wallpaper.WallpaperItem;
import app.ads.AdLoadFailListener;
import core.edge.lighting.settings.prefs.PreferenceEditorHolder;

import com.onesignal.OneSignal;
import pub.devrel.easypermissions.EasyPermissions;

import io.fabric.sdk.android.Fabric;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.helper.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;

public class MainActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, d.q.a.d.b_2 {

    /**
     * The single permission that edge lighting needs; onPermissionsDenied checks it again to
     * decide on the settings dialog.
     */
    public String[] permision = {
            Manifest.permission.READ_PHONE_STATE
    };

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }


    /**
     * Shows the app-settings dialog when any permission in perms fails shouldShowRequestPermissionRationale, or when permision
     * as a whole fails the PermissionHelper check; otherwise returns without a prompt.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        PermissionHelper<? extends Activity> helper = PermissionHelper.newInstance(this);
        boolean neverAskAgain = false;
        for (String perm : perms) {
            // After a denial, Android returns false here when the user chose not to be asked
            // again, so only the app settings screen can grant the permission.
            if (!helper.shouldShowRequestPermissionRationale(perm)) {
                neverAskAgain = true;
                break;
            }
        }
        if (!neverAskAgain && !PermissionHelper.newInstance(this).somePermissionDenied(permision)) {
            return;
        }
        // ask the user to grant the permissions from the app settings
        new AppSettingsDialog.Builder(this).build()
                .show();
    }


    /**
     * 108 must match the request code used in every EasyPermissions and helper call below.
     */
    @AfterPermissionGranted(108)
    public void methodRequiresTwoPermission() {

        // Granted path: LightingActivity starts first, and the ignored exception means a failed
        // interstitial never stops that navigation.
        if (EasyPermissions.hasPermissions(this, permision)) {
            Intent in = new Intent(MainActivity.this, LightingActivity.class);
            startActivity(in);
            try {
                LightingLauncher.showInterstitial(this);
            } catch (Exception ignored) {
            }
        } else {
            String rationale = getString(R.string.READ_PHONE_STATE);
            PermissionHelper<? extends Activity> helper = PermissionHelper.newInstance(this);
            if (rationale == null) {
                rationale = helper.getContext().getString(pub.devrel.easypermissions.R.string.rationale_ask);
            }
            String positiveText = helper.getContext().getString(android.R.string.ok);
            String negativeText = helper.getContext().getString(android.R.string.cancel);
            String[] perms = permision.clone();
            // When already granted, an all-granted result is built and passed to EasyPermissions, the same
            // call onRequestPermissionsResult makes, so both paths finish through one route.
            if (EasyPermissions.hasPermissions(helper.getContext(), perms.clone())) {
                // already granted: report every permission as granted
                Object host = helper.getHost();
                // With one permission, granted and grantResults each hold one entry, and
                // grantResults is {PERMISSION_GRANTED}.
                String[] granted = perms.clone();
                int[] grantResults = new int[granted.length];
                for (int i = 0; i < granted.length; i++) {
                    grantResults[i] = PackageManager.PERMISSION_GRANTED;
                }
                EasyPermissions.onRequestPermissionsResult(108, granted, grantResults, host);
            } else {
                // request the permission, showing the rationale first when needed
                String[] requested = perms.clone();
                // When a rationale is due, a dialog with OK and Cancel comes first and OK sends
                // request 108; otherwise the system prompt opens at once.
                if (helper.somePermissionDenied(requested)) {
                    helper.showRequestPermissionRationale(rationale, positiveText, negativeText, -1, 108, requested);
                } else {
                    helper.directRequestPermissions(108, requested);
                }
            }
        }

    }

    /**
     * Set to this when the activity is built; the edge-settings listener and the auto-wallpaper
     * toast use it.
     */
    public Context context = this;
    public FrameLayout adContainer;
    /**
     * Created in onCreate; onActivityResult clears its premium and ads-removed flags.
     */
    public PreferenceEditorHolder adHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dem);
        getSharedPreferences("fghjfghh", MODE_PRIVATE);

        // The completion listener is empty, so the ad loads further down do not wait for
        // initialisation to finish.
        MobileAds.initialize(this,
                new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(
                            com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
                    }
                });


        Fabric.with(this, new Crashlytics());

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        FirebaseAnalytics.getInstance(this);
        // notification display settings, then initialise
        OneSignal.Builder initBuilder = OneSignal.startInit(this);
        OneSignal.OSInFocusDisplayOption displayOption = OneSignal.OSInFocusDisplayOption.Notification;
        initBuilder.inFocusDisplaying(displayOption);
        initBuilder.unsubscribeWhenNotificationsAreDisabled(true);
        initBuilder.init();


        adHelper = new PreferenceEditorHolder(this);
        adContainer = findViewById(R.id.frm_add);
        findViewById(R.id.edge).setOnClickListener(v -> startActivity(new Intent(context, EdgeSetting.class)));
        // The outcome arrives in onRequestPermissionsResult under code 120; nowhere else in this
        // class starts auto wallpaper.
        findViewById(R.id.auto_wall).setOnClickListener(v -> androidx.core.app.ActivityCompat.requestPermissions(MainActivity.this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                120));
        findViewById(R.id.setwall).setOnClickListener(v -> {
            startActivity(new Intent(this, wallpaper.class));
            try {
                LightingLauncher.showInterstitial(this);
            } catch (Exception ignored) {
            }
        });

        findViewById(R.id.layout_round_corner).setOnClickListener(v -> {
            Intent in = new Intent(MainActivity.this, RoundViewActivity.class);
            // CLEAR_TOP closes any activities above an existing RoundViewActivity in the task and
            // reuses it, rather than stacking a new copy.
            startActivity(in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        });
        findViewById(R.id.layout_edge_lighting).setOnClickListener(v -> methodRequiresTwoPermission());
        findViewById(R.id.hdwall).setOnClickListener(v -> {
            // On API 23 and up, missing write access starts a request under code 1, but
            // WallHomeActivity opens right away without waiting, and the code 1 result goes to
            // EasyPermissions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionCheck = checkSelfPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    androidx.core.app.ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }
            }
            startActivity(new Intent(this, WallHomeActivity.class));
            try {
                LightingLauncher.showInterstitial(this);
            } catch (Exception ignored) {
            }
        });

        // The interstitial is loaded here once, before any button can call showInterstitial.
        LightingLauncher.loadInterstitial(this);

        // The native ad unit id comes from a string resource; a loaded ad is put into adContainer,
        // and load failures go to AdLoadFailListener.
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.small_native_ad));
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        LightingLauncher.populateNativeAd(MainActivity.this,adContainer, unifiedNativeAd);
                    }
                });
        com.google.android.gms.ads.AdLoader adLoader = builder.withAdListener(new AdLoadFailListener())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 120 with both storage results granted starts auto wallpaper and returns early;
        // any other result, including a denied 120, goes to EasyPermissions. Reading index 1 relies on the
        // two-entry array requested for code 120.
        if (requestCode == 120) {
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                startAutoWallpaper();
                return;

            }
        }
        // Forward the remaining results to the permission callbacks
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    //=============For AutoWall===========//
    public ArrayList<WallpaperItem> getWallpaperImages() {
        // Creates the HDWallz folder under external storage when it is missing, then keeps each
        // file whose name contains ".jpg" anywhere: "a.jpg.png" counts, while "a.jpeg" and "a.JPG"
        // do not. A null listing, as for an unreadable folder, gives an empty list.
        ArrayList<WallpaperItem> items = new ArrayList<>();

        File f = new File(Environment.getExternalStorageDirectory().toString()
                + "/HDWallz");
        if (!f.exists()) {
            //noinspection ResultOfMethodCallIgnored
            f.mkdirs();
        }
        File[] allFiles = f.listFiles();
        if (allFiles == null) return items;
        for (int i = 0; i < allFiles.length; i++) {
            if (allFiles[i].getName().contains(".jpg")) {
                WallpaperItem item = new WallpaperItem();
                item.url = allFiles[i].getAbsolutePath();
                items.add(item);
            }
        }

        return items;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a result of request 501, when isAdFree reports false, both the premium and
        // ads-removed flags are cleared.
        if (requestCode == 501 && !LightingLauncher.isAdFree(this)) {
            adHelper.setPremium(false);
            adHelper.setAdsRemoved(false);
        }
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this task's activities, then CustomAdActivity starts and an
        // interstitial is tried; an exception from that is only printed, and finish runs either
        // way.
        finishAffinity();
        startActivity(new Intent(this, CustomAdActivity.class));
        try {
            LightingLauncher.showInterstitial(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }


    @Override
    @SuppressLint("WrongConstant")
    public void onResume() {
        super.onResume();
        androidx.core.app.NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext()).contains(getApplicationContext().getPackageName());
    }

    /**
     * Called only from onRequestPermissionsResult, after both storage permissions for code 120
     * come back granted.
     */
    public void startAutoWallpaper() {
        try {
            // At least two images are required; with zero or one the toast shows instead. The
            // current wallpaper is cleared before the live-wallpaper picker opens, and only once
            // the picker could be started.
            if (getWallpaperImages().size() > 1) {
                WallpaperManager manager = WallpaperManager.getInstance(this);
                // EXTRA_LIVE_WALLPAPER_COMPONENT preselects AutoWallpaperService in the system
                // live-wallpaper picker.
                Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, AutoWallpaperService.class));
                startActivity(intent);
                manager.clear();
            } else
                Toast.makeText(context, "\"Required!\", \"For Auto change wallpaper you need to saved more than 1 image to your device from app.", Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            // Any failure, such as the picker not starting or the clear call throwing, is only
            // printed, and no toast appears.
            ex.printStackTrace();
        }
    }
}
