/*
 * The launcher screen. On first start it copies the bundled news list from a raw resource into the
 * "newsList" preference. It then builds a pager with one NewsGridFragment per category, in natural
 * news-ID order; each fragment gets every feed URL, its own position, its colors and its name.
 * Swiping updates the drawer selection, and a drawer row comes back as a new intent that switches
 * the page. The toolbar's menu icon opens the drawer.
 */
package com.wellero.tnn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;

import com.wellero.tnn.models.NewsConfiguration;

import java.util.ArrayList;
import java.util.Scanner;

/**
 * The launcher: one NewsGridFragment page per news category, their names in the tabs, the ad
 * banner below and the navigation drawer behind the menu icon.
 */
public class HomeActivity extends BaseActivity implements NewsGridFragment.Listener {
    /**
     * Carries the page index chosen from a drawer row.
     */
    public static final String EXTRA_PAGE = "HomeActivity:page";

    private DrawerLayout drawer;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Nothing else writes the news list, so the bundled one is stored on first start.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The write has to happen before the category list is read below.
        if (!sharedPrefs.contains("newsList")) {
            Scanner scanner = new Scanner(getResources().openRawResource(R.raw.news_list), "UTF-8");
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // resource as one string.
            sharedPrefs.edit().putString("newsList", scanner.useDelimiter("\\A").next()).apply();
        }
        super.onCreate(savedInstanceState);
        // A tap on this icon arrives in onOptionsItemSelected as android.R.id.home.
        setActionBarIcon(R.drawable.bt_ic_mainmenu);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // This is the same order as the drawer rows, so page index equals row index.
        final ArrayList<NewsConfiguration> categories = new ArrayList<>(getSortedNewsConfigMap().values());
        // Every page receives the full URL list and picks its own entry by position.
        final ArrayList<String> urls = new ArrayList<>();
        for (NewsConfiguration category : categories) {
            urls.add(category.url);
        }
        pager = (ViewPager) findViewById(R.id.pager);
        // FragmentPagerAdapter keeps the fragments it creates and calls getItem only for a
        // position that has none yet.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return categories.size();
            }

            @Override
            public Fragment getItem(int position) {
                NewsConfiguration category = categories.get(position);
                return NewsGridFragment.newInstance(position, urls, category.colorTheme, category.colorHeader, category.name);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return categories.get(position).name;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the drawer's checked row in step with swipes.
                setSelectedNavDrawerItem(position);
            }
        });
    }

    /** A category row of the drawer brings this screen back on that category's page. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without the extra the current page stays. A click on row 1 sets page 1.
        pager.setCurrentItem(intent.getIntExtra(EXTRA_PAGE, pager.getCurrentItem()));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_home;
    }

    @Override
    protected int getSelfNavDrawerItem() {
        // Makes onResume check the row of the page on screen rather than the shared selection; it
        // needs the pager, which onCreate sets.
        return pager.getCurrentItem();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            drawer.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentViewReloaded(int position) {
    }
}
