/*
 * Checks the exit screen's house ads, the house interstitial, and the click report a tap sends,
 * all against the loopback ContentServer. Before each test, a default ProxySelector sends HTTP for
 * the host adserver.example to the server's port and sends everything else direct, so requests to
 * that fixed host are answered locally. After each test, the old selector is restored and the
 * static ad URLs and ad unit id are cleared, so no test sees another test's values.
 */
package com.dordavo.hdwallpaper.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordavo.hdwallpaper.SetWallpaper.dordavo.MainActivity;
import com.dordavo.hdwallpaper.ads.CustomAdActivity;
import com.dordavo.hdwallpaper.house_ads.InterstitialAdHome;

import app.ads.AdConfigHolder;
import contentserver.ContentServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The exit screen lists the house ads the ad server (the loopback content server) serves;
 * the house interstitial shows its image. The fixed ad-server host is routed to the loopback
 * server through a proxy, so a tap's click report lands there too.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {

    private ContentServer server;
    private ProxySelector previousProxy;

    @Before
    public void startServer() {
        server = ContentServer.start();
        // Only the port is taken from the server's URL; the proxy always points at 127.0.0.1.
        int port = URI.create(server.url("/")).getPort();
        previousProxy = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Returning NO_PROXY for every other host keeps the loopback server's own URLs
                // direct.
                return Collections.singletonList("adserver.example".equals(uri.getHost())
                        ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    @After
    public void stopServer() {
        // ProxySelector is process-wide, so it is restored first.
        ProxySelector.setDefault(previousProxy);
        server.stop();
        CustomAdActivity.adsUrl = null;
        InterstitialAdHome.adUrl = null;
        AdConfigHolder.adUnitId = null;
    }

    /**
     * Unlike Online.await, each pass moves the main looper's clock on 20 ms so that delayed posts
     * run. The 10-second deadline only ends the loop, and the final assert is what fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void backFromMenuShowsHouseAdsAndATapReportsTheClickAndOpensTheLink() throws Exception {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back on the menu finishes it and starts the exit screen.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        Intent exit = shadowOf(menu).getNextStartedActivity();
        assertEquals(CustomAdActivity.class.getName(), exit.getComponent().getClassName());

        // The address is set before building, so the exit screen fetches from the server. The
        // activity is built from the intent the menu started.
        CustomAdActivity.adsUrl = server.url("ads/house_ads.json");
        CustomAdActivity ads = Robolectric.buildActivity(CustomAdActivity.class, exit).setup().get();
        waitFor(() -> ads.recyclerView.getAdapter().getItemCount() == 2);
        RecyclerView list = ads.recyclerView;
        // An explicit 480 by 800 measure and layout makes the list bind its visible rows, so
        // position 0 has a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        ImageView image = first.findViewById(com.dordavo.hdwallpaper.R.id.single_item);
        waitFor(() -> image.getDrawable() != null);
        // The item's progressBar is gone once its image has loaded.
        assertEquals(View.GONE, first.findViewById(com.dordavo.hdwallpaper.R.id.progressBar).getVisibility());

        first.performClick();
        // A tap opens the ad's link with ACTION_VIEW and posts a click report to /add-click, which
        // the proxy routes to the loopback server.
        Intent link = shadowOf(ads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.green", link.getDataString());
        waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("POST /add-click")));
        String report = server.requests().stream().filter(r -> r.startsWith("POST /add-click")).findFirst().get();
        // The report must carry the ad id, the click type, the ad type and this app's package as
        // key=value pairs.
        assertTrue(report, report.contains("ads_id=11") && report.contains("type=1") && report.contains("ad_type=3")
                && report.contains("app_package_name=com.dordavo.hdwallpaper"));
    }

    @Test
    public void withoutAnAnswerTheExitScreenStaysEmptyAndExits() throws Exception {
        CustomAdActivity.adsUrl = server.url("ads/none.json");
        CustomAdActivity ads = Robolectric.buildActivity(CustomAdActivity.class).setup().get();
        waitFor(() -> server.requests().contains("GET /ads/none.json"));
        // Lets the failed answer reach the list before the items are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, ads.recyclerView.getAdapter().getItemCount());

        // With no ads, the exit button still finishes the screen.
        ads.findViewById(com.dordavo.hdwallpaper.R.id.exit_button).performClick();
        assertTrue(ads.isFinishing());
    }

    @Test
    public void houseInterstitialShowsItsImageAndOpensItsLink() throws Exception {
        InterstitialAdHome.adUrl = server.url("ads/interstitial.json");
        InterstitialAdHome home = Robolectric.buildActivity(InterstitialAdHome.class).setup().get();
        waitFor(() -> home.adImage.getDrawable() != null);
        // The ad unit id is taken from the interstitial's answer.
        assertEquals("21", AdConfigHolder.adUnitId);
        // The image is stretched to fill its view.
        assertEquals(ImageView.ScaleType.FIT_XY, home.adImage.getScaleType());

        home.adImage.performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.orange", link.getDataString());
    }

    @Test
    public void houseInterstitialClosesWhenItsImageOrItsAdFailsToLoad() throws Exception {
        InterstitialAdHome.adUrl = server.url("ads/interstitial_missing_image.json");
        InterstitialAdHome broken = Robolectric.buildActivity(InterstitialAdHome.class).setup().get();
        // When the image named in the answer fails to load, the activity finishes with no
        // drawable.
        waitFor(broken::isFinishing);
        assertNull(broken.adImage.getDrawable());

        InterstitialAdHome.adUrl = server.url("ads/no-such-ad.json");
        AdConfigHolder.adUnitId = "21";
        // A preset adUnitId shows that a failed ad fetch clears it back to null, while the image
        // view still exists.
        InterstitialAdHome missing = Robolectric.buildActivity(InterstitialAdHome.class).setup().get();
        waitFor(missing::isFinishing);
        assertNull(AdConfigHolder.adUnitId);
        assertNotNull(missing.adImage);
    }
}
