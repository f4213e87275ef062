/*
 * Robolectric tests of HomeActivity. The first uses the bundled list, two categories named Top
 * Stories and Sport, and checks drawer navigation through new intents, the About launch, and that
 * the selection is restored when HomeActivity resumes. The others check natural ordering of news
 * IDs and the order in which the ad banner follows the lifecycle.
 */
package com.wellero.tnn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Test
    public void startShowsTheBundledCategoriesAndTheDrawerLeadsToThem() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // On first start the bundled list has been copied into the preference.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getString("newsList", "").contains("Top Stories"));
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        assertEquals(Arrays.asList("Top Stories", "Sport"),
                Arrays.asList(pager.getAdapter().getPageTitle(0), pager.getAdapter().getPageTitle(1)));

        assertTrue(TestSupport.openDrawer(home).isDrawerOpen(GravityCompat.START));
        ListView drawerList = (ListView) home.findViewById(R.id.nav_drawer_list);
        // Two categories plus About puts About at row 2.
        assertEquals("About", drawerList.getItemAtPosition(2));
        // Page 0 is checked on start.
        assertTrue(drawerList.isItemChecked(0));

        drawerList.performItemClick(null, 1, 1);
        Intent categoryIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), categoryIntent.getComponent().getClassName());
        // Delivering the category intent to the same instance stands in for onNewIntent, which the
        // intent's flags lead to.
        controller.newIntent(categoryIntent);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(drawerList.isItemChecked(1));

        drawerList.performItemClick(null, 2, 2);
        Intent aboutIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), aboutIntent.getComponent().getClassName());
        assertEquals("About", aboutIntent.getStringExtra("toolbar_title"));
        // The current page, 1, goes along as the original row.
        assertEquals(1, aboutIntent.getIntExtra("original_nav_item_id", -1));
        controller.pause();
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup();
        about.pause();
        // HomeActivity resumes while About is still paused; onResume checks row 1 again from the
        // pager, whatever About stored.
        controller.resume();
        about.stop().destroy();
        assertTrue(drawerList.isItemChecked(1));
    }

    @Test
    public void categoriesFollowTheNaturalOrderOfTheirNewsId() {
        // Compared as plain strings, "10" would sort before "2"; natural order puts 2 first.
        TestSupport.useCategories("10", "http://127.0.0.1:9/ten.xml", "2", "http://127.0.0.1:9/two.xml");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        assertEquals("Category 2", pager.getAdapter().getPageTitle(0));
        assertEquals("Category 10", pager.getAdapter().getPageTitle(1));
    }

    @Test
    public void adBannerLoadsAndFollowsItsFragment() {
        Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
        // The banner's calls are expected in this order: load with the emulator as test device,
        // then resume, pause and destroy.
        assertEquals(Arrays.asList("loadAd testDevices=[emulator]", "resume", "pause", "destroy"), TestSupport.logged("AdView"));
    }
}
