/*
 * Drives DetailPagerActivity after HomeActivity launches it at position 1 of three URLs. Step by
 * step it checks the starting page, the loaded URLs, the tracker log after a page change, the
 * toolbar button that opens the page in a browser, toolbar auto-hide on scroll, the padding script
 * after a resume, the flag after a connectivity broadcast, and that the navigation icon finishes
 * the screen.
 */
package com.wellero.tnn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.wellero.tnn.utils.VideoEnabledWebView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DetailPagerActivityTest {
    /**
     * The shadow web view only records these URLs; the test asserts on the recorded URL.
     */
    private static final ArrayList<String> URLS = new ArrayList<>(Arrays.asList(
            "http://127.0.0.1:9/a.html", "http://127.0.0.1:9/b.html", "http://127.0.0.1:9/c.html"));

    private static VideoEnabledWebView webView(DetailPagerActivity detail, int position) {
        // FragmentPagerAdapter tags each fragment "android:switcher:" + pager id + ":" + position,
        // which lets the test reach the fragment for a given page.
        return ((DetailFragment) detail.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.detail_pager + ":" + position)).getWebView();
    }

    @Test
    public void pagerOpensTheChosenArticleAndItsToolbarActsOnTheCurrentPage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DetailPagerActivity.launch(home, home.findViewById(R.id.pager), 1, URLS, "C62828", "Sport", "Second title",
                new ArrayList<>(Arrays.asList("a.png", "b.png", "c.png")));
        ActivityController<DetailPagerActivity> controller =
                Robolectric.buildActivity(DetailPagerActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        DetailPagerActivity detail = controller.get();
        TestSupport.settle();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.detail_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(URLS.get(1), shadowOf(webView(detail, 1)).getLastLoadedUrl());

        ShadowLog.clear();
        pager.setCurrentItem(2, false);
        TestSupport.settle();
        assertEquals(URLS.get(2), shadowOf(webView(detail, 2)).getLastLoadedUrl());
        // Moving to page 2 logs a touch event carrying the category and title given at launch.
        assertTrue(TestSupport.logged("Tracker").contains("APP_TRACKER {category=Sport, action=touch, label=Second title}"));

        Toolbar toolbar = detail.getActionBarToolbar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // An exact class match finds the added ImageView and skips the toolbar's navigation
            // button, whose class is an ImageView subclass.
            if (toolbar.getChildAt(i).getClass() == ImageView.class) {
                toolbar.getChildAt(i).performClick();
            }
        }
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser receives the URL of the current page, 2.
        assertEquals(URLS.get(2), browser.getDataString());

        // Scrolling from 0 to 300 is a downward step larger than the threshold, so the toolbar
        // slides up by its bottom edge.
        webView(detail, 2).scrollTo(0, 300);
        TestSupport.settle();
        assertEquals(-toolbar.getBottom(), toolbar.getTranslationY(), 0.1);
        // Scrolling from 300 to 100 is an upward step, so the toolbar comes back to 0.
        webView(detail, 2).scrollTo(0, 100);
        TestSupport.settle();
        assertEquals(0, toolbar.getTranslationY(), 0.1);

        controller.pause().resume();
        // After a pause and resume, the last script run on the page sets its top padding in CSS
        // pixels.
        assertEquals("document.body.style.paddingTop='64.0px'", shadowOf(webView(detail, 2)).getLastEvaluatedJavascript());

        detail.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.settle();
        // After a connectivity broadcast the static refreshDisplay flag is false.
        assertFalse(DetailPagerActivity.refreshDisplay);

        TestSupport.clickNavigationIcon(toolbar);
        assertTrue(detail.isFinishing());
    }
}
