/*
 * Runs the app's home screen: a bottom navigation bar over a two-page ViewPager, with an adaptive
 * banner ad in its own container. The bar and the pager drive each other. navigationListener turns
 * a tapped item into a page index, and PageChangeListener turns a selected page back into a
 * highlighted item. The third bar item opens a rating dialog instead of a page. The banner is
 * paused, resumed and destroyed along with the activity.
 */
package com.dordavo.hdwallpaper.Hdwallpaper.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;

import com.dordavo.hdwallpaper.R;
import com.dordavo.hdwallpaper.SetWallpaper.dordavo.FeedbackActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import app.wallpaper.list.LatestFragment;
import app.wallpaper.list.NewFragment;
import app.wallpaper.listener.HomePageChangeListener;
import app.wallpaper.TabPagerAdapter;

public class WallHomeActivity extends AppCompatActivity {

    /**
     * Both listeners read these two views, so onCreate must assign them before any listener is
     * attached.
     */
    public ViewPager homeViewPager;
    public BottomNavigationView homeBottomNavigation;

    /**
     * homeAdView is created in code and placed inside homeAdContainer. The lifecycle overrides
     * check it for null before calling it.
     */
    public AdView homeAdView;
    public FrameLayout homeAdContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_home);
        homeBottomNavigation = findViewById(R.id.bottom_navigation);
        homeViewPager = findViewById(R.id.viewpager);

        homeAdContainer = findViewById(R.id.adContainerView);
        homeAdView = new AdView(this);

        homeAdView.setAdUnitId(getString(R.string.banner_fb));

        homeAdContainer.addView(homeAdView);

        AdRequest.Builder adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID");

        Display display = getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();

        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;

        float density = outMetrics.density;

        // Converts the screen width from pixels to dp, the unit the adaptive banner size takes.
        // For example, 1080 px at density 2.75 gives 392.7, which the cast truncates to 392.
        int adWidth = (int) (widthPixels / density);

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        homeAdView.setAdSize(adSize);

        AdRequest request = adRequest.build();

        homeAdView.loadAd(request);


        homeBottomNavigation.setItemIconTintList(null);
        homeBottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
        // The pager needs its adapter before setCurrentItem below can move to page 1.
        setupViewPager(getSupportFragmentManager(), homeViewPager);
        // Page 1 is the "Home" fragment. This matches the R.id.home case in navigationListener.
        // The page listeners are not set yet, so the bar is moved to Home here.
        homeViewPager.setCurrentItem(1);
        // setSelectedItemId also runs navigationListener, which asks for page 1 again. The pager
        // is already there, so nothing moves.
        homeBottomNavigation.setSelectedItemId(R.id.home);
        // This setter and addOnPageChangeListener below use separate slots, so PageChangeListener
        // and HomePageChangeListener both receive every page change.
        homeViewPager.setOnPageChangeListener(new PageChangeListener());


        homeViewPager.addOnPageChangeListener(new HomePageChangeListener(this));


        // The adapter from the first call is still set, so this call returns at the guard and the
        // current page stays.
        setupViewPager(getSupportFragmentManager(), homeViewPager);
    }

    /**
     * Returning true lets the bar highlight the tapped item, and returning false, for any other
     * id, leaves the highlight where it was. The popular item returns true, so it stays
     * highlighted while the dialog shows, even though the pager does not move.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.category:
                    homeViewPager.setCurrentItem(0);
                    return true;
                case R.id.home:
                    homeViewPager.setCurrentItem(1);
                    return true;
                case R.id.popular:
                    showFeedbackDialog();
                    return true;

            }
            return false;

        }
    };


    /**
     * Setting the bar item here runs navigationListener, which asks for the page that is already
     * current. The pager ignores that request, so the two listeners do not call each other in a
     * loop.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            switch (i) {
                case 0:
                    homeBottomNavigation.setSelectedItemId(R.id.category);
                    break;
                case 1:
                    homeBottomNavigation.setSelectedItemId(R.id.home);
                    break;
                case 2:
                    homeBottomNavigation.setSelectedItemId(R.id.popular);
                    break;
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * Builds and shows the rating dialog. Its outcome is decided by the callback assigned to
     * onRatingChanged.
     */
    public void showFeedbackDialog() {

        RatingDialog.Builder builder = new RatingDialog.Builder(this);
        builder.session(1);
        builder.threshold(3.0f);
        builder.title("How was your experience with us?");
        builder.titleTextColor(R.color.black);
        builder.positiveButtonText("Not Now");
        builder.negativeButtonText("Never");
        builder.positiveButtonTextColor(R.color.black);
        builder.negativeButtonTextColor(R.color.black);
        builder.formTitle("Submit Feedback");
        builder.formHint("Tell us where we can improve");
        builder.formSubmitText("Submit");
        builder.formCancelText("Cancel");
        builder.ratingBarColor(R.color.sky);


        // Both threshold callbacks only close the dialog. Where the user goes next is decided in
        // onRatingChanged below.
        builder.onThresholdCleared((dialog, rating, thresholdCleared) -> dialog.dismiss());

        builder.onThresholdFailed((dialog, rating, thresholdCleared) -> dialog.dismiss());

        // High ratings go to the store page, lower ones to the in-app feedback form
        builder.onRatingChanged((starRating, thresholdCleared) -> {
            // The comparison is exact, so only 4.0 and 5.0 reach the store. A rating of 3.0, for
            // instance, opens FeedbackActivity.
            if (starRating == 5.0f || starRating == 4.0f) {
                try {
                    // A market URI needs an installed store app. Without one, startActivity throws
                    // ActivityNotFoundException and the catch opens the same listing as a web
                    // page.
                    String url = "market://details?id=" + getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(WallHomeActivity.this, FeedbackActivity.class);
                startActivity(intent);
            }


        });


        builder.onRatingBarFormSumbit(feedback -> {

        });

        RatingDialog ratingDialog = builder.build();
        ratingDialog.show();
    }


    /**
     * Adding order fixes page indices: 0 is Category, 1 is Home. navigationListener and
     * PageChangeListener rely on these indices. A pager that already has its pages keeps them and
     * the page it is on.
     */
    public final void setupViewPager(FragmentManager fragmentManager, ViewPager homeViewPager) {
        if (homeViewPager.getAdapter() != null) {
            return;
        }
        TabPagerAdapter adapter = new TabPagerAdapter(fragmentManager);

        NewFragment categoryFragment = new NewFragment();
        adapter.fragments.add(categoryFragment);
        adapter.titles.add("Category");

        LatestFragment latestFragment = new LatestFragment();
        adapter.fragments.add(latestFragment);
        adapter.titles.add("Home");

        homeViewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }


    @Override
    public void onDestroy() {
        if (homeAdView != null) {
            homeAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume, so it is paused
        // whenever the activity is not in the foreground.
        if (homeAdView != null) {
            homeAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (homeAdView != null) {
            homeAdView.resume();
        }
    }


}
