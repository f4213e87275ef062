/*
 * Every screen gets its toolbar, navigation drawer and header auto-hide from this code. onCreate
 * inflates the subclass's layout and installs its toolbar as the action bar. onPostCreate, when
 * the layout has a drawer, fills the drawer with one row per category from the "newsList"
 * preference, sorted by news ID, followed by an About row. A click opens either HomeActivity on
 * that page or the About screen. The checked row is kept in a static field that every instance
 * shares, and onResume checks the row each screen reports for itself. Scrolling an
 * ObservableWebView slides the registered header views out and back.
 */
package com.wellero.tnn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellero.tnn.models.NewsConfiguration;
import com.wellero.tnn.utils.NaturalOrderComparator;
import com.wellero.tnn.utils.ObservableWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The toolbar, the navigation drawer and the toolbar's auto-hide, shared by every screen.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Negative, so it never collides with a page index; setSelectedNavDrawerItem maps it to the
     * last row.
     */
    protected static final int NAVDRAWER_ITEM_ABOUT = -2;
    /**
     * A scroll offset at or below this many pixels always shows the header.
     */
    private static final int AUTO_HIDE_MIN_Y_PX = 8;
    /**
     * Scroll steps of this many pixels or fewer are ignored: going from 100 to 103 changes
     * nothing, while going from 100 to 110 hides the header.
     */
    private static final int AUTO_HIDE_SENSITIVITY_PX = 4;
    /**
     * Length in milliseconds of each slide and fade.
     */
    private static final int HEADER_HIDE_ANIM_DURATION = 300;

    // The drawer selection is shared by every screen, so a screen that goes away can restore it.
    private static int sSelectedNavDrawerItem = 0;

    /**
     * Set in onCreate, so the toolbar helpers below work only after it has run.
     */
    private Toolbar mActionBarToolbar;
    /**
     * Stays null on layouts without a drawer, which is why onResume and setSelectedNavDrawerItem
     * check it.
     */
    private ListView mDrawerList;
    private final ArrayList<View> mHideableHeaderViews = new ArrayList<>();
    /**
     * Lets autoShowOrHideActionBar start an animation only when the state actually changes.
     */
    private boolean mActionBarShown = true;

    /**
     * The layout inflated in onCreate; it must hold a Toolbar with the id toolbar.
     */
    protected abstract int getLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar can be found in it.
        setContentView(getLayoutResource());
        mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        if (getSelfToolbarTitle() != null) {
            getSupportActionBar().setTitle(getSelfToolbarTitle());
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Looked up here, after the subclass's onCreate has finished.
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Screens without a drawer stop here, leaving mDrawerList null.
        if (drawer == null) {
            return;
        }
        final ArrayList<String> rows = new ArrayList<>();
        // Rows follow the sorted map, the same order HomeActivity uses for its pager, so a row's
        // index is its page index.
        for (NewsConfiguration newsConfiguration : getSortedNewsConfigMap().values()) {
            rows.add(newsConfiguration.name);
        }
        // About is always the last row; with an empty map it is the only row.
        rows.add(getString(R.string.nav_drawer_about));
        mDrawerList = (ListView) findViewById(R.id.nav_drawer_list);
        mDrawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, rows));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The last row opens About and passes this screen's own row id as
                // original_nav_item_id.
                if (position == rows.size() - 1) {
                    startActivity(new Intent(BaseActivity.this, AboutActivity.class)
                            .putExtra("toolbar_title", rows.get(position))
                            .putExtra("original_nav_item_id", getSelfNavDrawerItem()));
                } else {
                    // Other rows reopen HomeActivity on the page with the row's index; CLEAR_TOP
                    // with SINGLE_TOP reuses an existing instance, which receives the intent in
                    // onNewIntent.
                    startActivity(new Intent(BaseActivity.this, HomeActivity.class)
                            .putExtra(HomeActivity.EXTRA_PAGE, position)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                drawer.closeDrawer(GravityCompat.START);
            }
        });
    }

    /** A screen coming back highlights its own row, whatever the screens above it chose. */
    @Override
    protected void onResume() {
        super.onResume();
        if (mDrawerList != null) {
            // Checks the row this screen reports, overriding whatever another screen stored in the
            // shared field.
            setSelectedNavDrawerItem(getSelfNavDrawerItem());
        }
    }

    /** The toolbar's navigation icon; a tap on it reaches onOptionsItemSelected as android.R.id.home. */
    protected void setActionBarIcon(int iconRes) {
        mActionBarToolbar.setNavigationIcon(iconRes);
    }

    /**
     * Each call adds one more ImageView at the toolbar's end; nothing removes earlier ones.
     */
    protected void setRightMostActionBarIcon(int iconRes, View.OnClickListener listener) {
        ImageView icon = new ImageView(this);
        icon.setImageResource(iconRes);
        icon.setOnClickListener(listener);
        mActionBarToolbar.addView(icon, new Toolbar.LayoutParams(Gravity.END | Gravity.CENTER_VERTICAL));
    }

    protected Toolbar getActionBarToolbar() {
        return mActionBarToolbar;
    }

    /** Category rows are numbered by their page; the About row is NAVDRAWER_ITEM_ABOUT. */
    protected void setSelectedNavDrawerItem(int itemId) {
        // The static field is written even without a drawer, so the next screen sees it. With two
        // categories, NAVDRAWER_ITEM_ABOUT checks row getCount() - 1 = 3 - 1 = 2.
        sSelectedNavDrawerItem = itemId;
        if (mDrawerList != null) {
            mDrawerList.setItemChecked(itemId == NAVDRAWER_ITEM_ABOUT ? mDrawerList.getCount() - 1 : itemId, true);
        }
    }

    /**
     * By default this is the last selection stored by any screen; HomeActivity returns its current
     * page instead.
     */
    protected int getSelfNavDrawerItem() {
        return sSelectedNavDrawerItem;
    }

    /** Null keeps the app's name as the toolbar's title. */
    protected String getSelfToolbarTitle() {
        return null;
    }

    /**
     * A new map is built from the preference on each call. Keys are news IDs in natural order, so
     * "2" comes before "10".
     */
    protected TreeMap<String, NewsConfiguration> getSortedNewsConfigMap() {
        TreeMap<String, NewsConfiguration> sortedNewsConfigMap =
                new TreeMap<String, NewsConfiguration>(NaturalOrderComparator.NUMERICAL_ORDER);
        sortedNewsConfigMap.putAll(getNewsConfigMapFromSharedPrefs());
        return sortedNewsConfigMap;
    }

    protected void registerHideableHeaderView(View hideableHeaderView) {
        // Views are only added, never removed, and are animated in the order they were registered.
        mHideableHeaderViews.add(hideableHeaderView);
    }

    /** Scrolling the web view down hides the header views, scrolling up or back to the top shows them. */
    protected void enableActionBarAutoHide(ObservableWebView webView) {
        webView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // Near the top the header is shown, even after a step too small to count.
                if (t <= AUTO_HIDE_MIN_Y_PX) {
                    autoShowOrHideActionBar(true);
                } else if (Math.abs(t - oldt) > AUTO_HIDE_SENSITIVITY_PX) {
                    // Scrolling up (t < oldt) shows the header and scrolling down hides it. From
                    // oldt 200 to t 300 it hides; from 300 to 100 it shows.
                    autoShowOrHideActionBar(t < oldt);
                }
            }
        });
    }

    protected void autoShowOrHideActionBar(boolean show) {
        // A repeated request for the current state does not restart the animations.
        if (show != mActionBarShown) {
            onActionBarAutoShowOrHide(show);
        }
    }

    protected void onActionBarAutoShowOrHide(boolean shown) {
        // The state is recorded before the animations start, so an overriding subclass that calls
        // this keeps the guard above correct.
        mActionBarShown = shown;
        for (View view : mHideableHeaderViews) {
            // Moving a view up by its own bottom edge puts it just above its parent's top; a
            // toolbar whose bottom is at 56 ends at translationY -56.
            view.animate()
                    .translationY(shown ? 0 : -view.getBottom())
                    .alpha(shown ? 1 : 0)
                    .setDuration(HEADER_HIDE_ANIM_DURATION);
        }
    }

    /**
     * Returns an empty map when "newsList" is absent or the stored JSON cannot be parsed.
     */
    public HashMap<String, NewsConfiguration> getNewsConfigMapFromSharedPrefs() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        HashMap<String, NewsConfiguration> newsConfigMap = new HashMap<String, NewsConfiguration>();

        try {
            // An absent key gives null, and the method then returns an empty map.
            String strJson = sharedPrefs.getString("newsList", null);
            if(strJson != null) {
                JSONArray jsonArray = new JSONArray(strJson);//The string you get from sharedPreference


                for(int i = 0 ; i < jsonArray.length(); i++) {
                    JSONObject oneObject = jsonArray.getJSONObject(i);
                    // Each field read throws JSONException if missing, which abandons the whole
                    // list rather than skipping one entry.
                    String newsID = oneObject.getString("newsID");
                    String newsName = oneObject.getString("name");
                    String url = oneObject.getString("url");
                    String colorTheme = oneObject.getString("colorTheme");
                    String colorHeader = oneObject.getString("colorHeader");
                    String newsType = oneObject.getString("type");
                    String icon = oneObject.getString("icon");
                    // A repeated newsID replaces the earlier entry, so the last one in the array
                    // wins.
                    newsConfigMap.put(newsID, new NewsConfiguration(newsID, newsName, url, colorTheme, colorHeader, newsType, icon));

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Entries parsed before the failing one are dropped too, so a partial list is never
            // returned.
            newsConfigMap.clear();
        }

        return newsConfigMap;
    }
}
