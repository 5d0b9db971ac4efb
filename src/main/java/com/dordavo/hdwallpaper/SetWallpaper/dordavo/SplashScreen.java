/*
 * Entry screen that initializes MobileAds, keeps the "data" extra and picks the next screen by
 * connectivity. With no connected network it opens MainActivity and finishes. Otherwise it loads
 * an interstitial: a load failure opens MainActivity and finishes. A successful load opens
 * FullViewActivity with the extra as Image_url, or MainActivity when the extra is null or empty,
 * then shows the ad and finishes.
 */
package com.dordavo.hdwallpaper.SetWallpaper.dordavo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.dordavo.hdwallpaper.FullViewActivity;
import com.dordavo.hdwallpaper.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class SplashScreen extends AppCompatActivity {
    /**
     * Read from the "data" extra in onCreate. A null or empty value sends the user to MainActivity
     * after the ad loads.
     */
    public String imageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        imageUrl=getIntent().getStringExtra("data");
        checkNetworkAndProceed();
    }


    /**
     * A null active network means the device has no default network, so this returns false.
     */
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext()).contains(getApplicationContext().getPackageName());
        }else if (requestCode == 123) {
            // canDrawOverlays exists only from API 23. If permission is still missing, a long
            // toast is shown and the screen stays open.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "Draw over other app permission not available. Can't start the application without the permission.", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 25:

                // The screen finishes unless every result is granted. An empty array, which
                // Android delivers when the request is cancelled, also leads to finish below.
                if (grantResults.length > 0) {
                    boolean permissionGranted = true;
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            permissionGranted = false;
                            break;
                        }
                    }
                    if (!permissionGranted) {
                        finish();
                    }
                    return;
                }
                finish();
                break;
            default:
                break;
        }
    }

    public void checkNetworkAndProceed() {
        boolean networkConnected = isNetworkConnected(getApplicationContext());
        if (networkConnected) {
            // An exception while building the ad request is printed, and the splash screen stays
            // as it is.
            try {
                showInterstitialAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            new Thread() {
                @Override
                public void run() {
                    SplashScreen.this.startActivity(new Intent(SplashScreen.this, MainActivity.class));
                    SplashScreen.this.finish();
                }
            }.start();
        }
    }
    public void showInterstitialAd() {
        final InterstitialAd mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitialAd_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                SplashScreen.this.startActivity(new Intent(SplashScreen.this, MainActivity.class));
                SplashScreen.this.finish();
            }

            @Override
            public void onAdLoaded() {
                // For example, data="" opens MainActivity, while any non-empty value opens
                // FullViewActivity carrying that value.
                if(imageUrl!=null&&!imageUrl.equals("")) {
                    final Intent i = new Intent(getBaseContext(), FullViewActivity.class);
                    i.putExtra("Image_url", imageUrl);
                    startActivity(i);
                }else
                {
                    startActivity(new Intent(getBaseContext(), MainActivity.class));
                }
                // show is called after the next activity has been started, and then this screen
                // finishes.
                mInterstitialAd.show();
                finish();
            }
        });
    }
}
