/*
 * Runs NewsGridFragment pages inside a real HomeActivity against TestSupport's loopback HTTP
 * server. The tests cover the grid cells, and a tap that logs a tracker hit and starts the detail
 * pager with the category's article list. They also cover the no-data layout for an unreachable
 * server or an empty feed, refetching through the reload button and the pull listener, and the
 * wifi-only preference, which blocks fetching until a connectivity broadcast reports wifi. Each
 * test stores its categories before building the activity, because the fragments read them while
 * being created.
 */
package com.wellero.tnn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NewsGridFragmentTest {
    /**
     * Each test assigns this first; stopServer stops whichever server it holds last.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
        // bodies is static and shared across tests, so paths added here would otherwise still be
        // served in the next test.
        TestSupport.bodies.clear();
    }

    /**
     * Matches on the "position" argument and throws AssertionError if no page with that position
     * has been created yet.
     */
    private static View page(HomeActivity home, int position) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewsGridFragment && fragment.getArguments().getInt("position") == position) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void gridShowsTheFeedAndATapOpensTheArticle() throws Exception {
        server = TestSupport.serveFeeds(0);
        TestSupport.useCategories("1", TestSupport.url(server, "top.xml"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = (GridView) page(home, 0).findViewById(R.id.gridView);
        // Waits up to 200 rounds of 50 ms. waitFor returns quietly on timeout, so a slow or failed
        // load shows up in the assertions below instead.
        TestSupport.waitFor(() -> grid.getChildCount() == 3);

        View cell = grid.getChildAt(0);
        assertEquals("Flood waters recede in the north", text(cell, R.id.grid_item_news_title));
        // The title colour is the category's colorHeader "1B5E20" that useCategories stored.
        assertEquals(Color.parseColor("#1B5E20"), ((TextView) cell.findViewById(R.id.grid_item_news_title)).getCurrentTextColor());
        assertEquals("5 ก.ย. 2559, 14:30 น.", text(cell, R.id.grid_item_publish_datetime));

        // Taps position 1. The expected log line shows the hit's category is the category name and
        // its label is the tapped item's title, with the fields in the order the event was built.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(Collections.singletonList("APP_TRACKER {category=Category 1, action=touch, label=Night market reopens by the river}"),
                TestSupport.logged("Tracker"));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailPagerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra(DetailPagerActivity.SELECTED_NEWS_URL_POSITION, -1));
        assertEquals("Night market reopens by the river", intent.getStringExtra(DetailPagerActivity.SELECTED_NEWS_TITLE));
        assertEquals("Category 1", intent.getStringExtra(DetailPagerActivity.SELECTED_CATEGORY_NAME));
        // The intent carries every article URL of the category in feed order, not just the tapped
        // one, alongside the selected position.
        assertEquals(Arrays.asList("http://127.0.0.1:8724/articles/flood.html", "http://127.0.0.1:8724/articles/market.html",
                "http://127.0.0.1:8724/articles/train.html"), intent.getStringArrayListExtra(DetailPagerActivity.NEWS_LIST_IN_SELECTED_CATEGORY));
        assertEquals("http://127.0.0.1:8724/images/train.png",
                intent.getStringArrayListExtra(DetailPagerActivity.NEWS_IMAGE_URLLIST_IN_SELECTED_CATEGORY).get(2));
    }

    @Test
    public void failedOrEmptyFeedsShowNoDataAndReloadOrPullFetchesAgain() throws Exception {
        server = TestSupport.serveFeeds(0);
        // The server exists only to claim a free port. Stopping it makes the first load fail, and
        // a server restarted on the same port later keeps the stored URLs valid.
        int port = server.getAddress().getPort();
        server.stop(0);
        // odd.xml has one item whose pubDate cannot be read as a date; empty.xml has a channel but
        // no items.
        TestSupport.bodies.put("/empty.xml", "<rss><channel><title>Empty</title></channel></rss>");
        TestSupport.bodies.put("/odd.xml", "<rss><channel><item><title>Odd</title><pubDate>yesterday</pubDate></item></channel></rss>");
        TestSupport.useCategories("1", TestSupport.url(server, "odd.xml"), "2", TestSupport.url(server, "empty.xml"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View noData = page(home, 0).findViewById(R.id.no_data_layout);
        // settle's condition is always false, so it always runs its full 20 rounds of about 50 ms.
        TestSupport.settle();
        assertEquals(View.VISIBLE, noData.getVisibility());

        server = TestSupport.serveFeeds(port);
        page(home, 0).findViewById(R.id.fragment_news_grid_no_data_reload_button).performClick();
        GridView grid = (GridView) page(home, 0).findViewById(R.id.gridView);
        TestSupport.waitFor(() -> grid.getChildCount() == 1);
        assertEquals(View.GONE, noData.getVisibility());
        // The unreadable pubDate is shown as it stands instead of being formatted.
        assertEquals("yesterday", text(grid.getChildAt(0), R.id.grid_item_publish_datetime));

        int requests = TestSupport.requests;
        // Calls the listener the refresh layout holds, as a pull gesture would. This depends on
        // the support library's private field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page(home, 0).findViewById(R.id.home_pull_refresh_layout))).onRefresh();
        TestSupport.waitFor(() -> TestSupport.requests > requests);
        // Exactly one new request: the pull refetches only page 0's single feed.
        assertEquals(requests + 1, TestSupport.requests);

        // Page 1's feed is empty, so the reload makes a request but the page still ends on the
        // no-data layout.
        page(home, 1).findViewById(R.id.fragment_news_grid_no_data_reload_button).performClick();
        TestSupport.waitFor(() -> TestSupport.requests > requests + 1);
        TestSupport.settle();
        assertEquals(View.VISIBLE, page(home, 1).findViewById(R.id.no_data_layout).getVisibility());
    }

    @Test
    public void wifiOnlyPreferenceOnAMobileNetworkShowsNoDataAndTheReceiverFollowsTheNetwork() throws Exception {
        server = TestSupport.serveFeeds(0);
        TestSupport.useCategories("1", TestSupport.url(server, "top.xml"));
        Context app = RuntimeEnvironment.getApplication();
        // The wifi-only choice is stored before the activity is built, while the active network is
        // left at its default.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("listPref", NewsGridFragment.WIFI).commit();
        int requests = TestSupport.requests;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, page(home, 0).findViewById(R.id.no_data_layout).getVisibility());
        // An unchanged request count shows the fragment never fetched, rather than fetching and
        // failing.
        assertEquals(requests, TestSupport.requests);

        // A broadcast with the network unchanged leaves refreshDisplay false. The active network
        // then becomes connected wifi, and the same broadcast sets it true.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.settle();
        assertFalse(NewsGridFragment.refreshDisplay);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.settle();
        assertTrue(NewsGridFragment.refreshDisplay);
    }
}
