package com.wellero.tnn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Test
    public void startShowsTheBundledCategories() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        assertEquals("Top Stories", pager.getAdapter().getPageTitle(0));
        assertEquals("Sport", pager.getAdapter().getPageTitle(1));
        ListView drawerList = (ListView) home.findViewById(R.id.nav_drawer_list);
        assertEquals(3, drawerList.getCount());
        assertTrue(drawerList.isItemChecked(0));
    }
}
