/*
 * Shows a swipeable pager of news detail pages, one DetailFragment per article URL passed in the
 * launching intent, with toolbar icons to close and to open the current article in the browser.
 * launch packs the start position, URL list, image URL list, category name, colour and title into
 * intent extras, and onCreate reads them back to build the adapter. Fragments report their web
 * views through onFragmentViewCreated, which stores them by page position. The current page's web
 * view is handed to the auto-hiding action bar there and from onPageScrolled, which also sends an
 * analytics event. A connectivity receiver, registered in onCreate and unregistered in onDestroy,
 * sets static flags from the "listPref" preference.
 */
package com.wellero.tnn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.wellero.tnn.utils.ObservableWebView;
import com.wellero.tnn.utils.UIUtils;
import com.wellero.tnn.utils.VideoEnabledWebView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class DetailPagerActivity extends BaseActivity implements DetailFragment.Listener, ViewPager.OnPageChangeListener {
    /**
     * Intent extra keys written by launch and read back by onCreate, onClickViewInBrowser and
     * onPageScrolled; SELECTED_NEWS_URL_POSITION also names the shared-element transition in
     * launch.
     */
    public static final String SELECTED_NEWS_URL_POSITION = "DetailPagerActivity:selected_news_url_position";
    public static final String NEWS_LIST_IN_SELECTED_CATEGORY = "DetailPagerActivity:news_list_in_selected_category";
    public static final String SELECTED_CATEGORY_COLOR = "DetailPagerActivity:selected_category_color";
    public static final String SELECTED_CATEGORY_NAME = "DetailPagerActivity:selected_category_name";
    public static final String SELECTED_NEWS_TITLE = "DetailPagerActivity:selected_news_title";
    public static final String NEWS_IMAGE_URLLIST_IN_SELECTED_CATEGORY = "DetailPagerActivity:news_image_url_list_in_selected_category";

    private static final String ITEM_LOOKUP_TITLE_KEY = "title";
    private static final String ITEM_LOOKUP_PUBLISH_DATE_KEY = "pubDate";
    private static final String ITEM_LOOKUP_LINK_KEY = "guid";
    private static final String ITEM_LOOKUP_IMAGE_KEY = "image";
    private static final String ITEM_LOOKUP_DESCRIPTION_KEY = "description";
    private static final String ITEM_LOOKUP_CATEGORY_KEY = "category";
    private static final String MIN_NEWS_CATEGORY = "min_news_category";
    private static final String HIDE_SCRIPT_URL="hide_script_url";
    private static final String HIGHLIGHT_SCRIPT_URL="hide_script_url";

    private Drawable oldBackground = null;

    /**
     * Static, so they are shared by every instance; written only by updateConnectedFlags.
     */
    private static boolean wifiConnected = false;
    private static boolean mobileConnected = false;
    /**
     * Written by NetworkReceiver on each connectivity broadcast and starts as true.
     */
    public static boolean refreshDisplay = true;
    /**
     * Holds the "listPref" preference read in onCreate, defaulting to "Wi-Fi"; NetworkReceiver
     * compares it with ANY and WIFI.
     */
    public static String sPref = null;

    private Toolbar toolbar;
    private ViewPager pager;
    private DetailPagerAdapter adapter;
    private ArrayList<String> newsUrlList;
    private ArrayList<String> selectedNewsImageUrlList;
    public static final String ANY = "Any";
    public static final String WIFI = "Wi-Fi";
    public static String hideScriptURL="http://appstage.example/news/hide.js";
    public static String highlightScriptURL="http://appstage.example/news/highlight.js";

    /**
     * onDestroy unregisters whichever instance this field holds after onCreate has registered it.
     */
    private NetworkReceiver receiver = new NetworkReceiver();

    private CircularProgressBar circularProgressBar;
    /**
     * Indexed by pager position; an entry stays null until that page's fragment reports its web
     * view.
     */
    private ArrayList<ObservableWebView> webViewsList = new ArrayList<>();
    private int currentColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarIcon(R.drawable.im_close);
        setRightMostActionBarIcon(R.drawable.im_viewinbrowser, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickViewInBrowser();
            }
        });
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Both lists are indexed by page position: getCount uses the URL list and getItem takes
        // the image URL at the same index, so the image list must be at least as long as the URL
        // list.
        newsUrlList = getIntent().getStringArrayListExtra(NEWS_LIST_IN_SELECTED_CATEGORY);
        selectedNewsImageUrlList= getIntent().getStringArrayListExtra(NEWS_IMAGE_URLLIST_IN_SELECTED_CATEGORY);

        pager = (ViewPager) findViewById(R.id.detail_pager);
        adapter = new DetailPagerAdapter(getSupportFragmentManager(), getBaseContext());
        // The adapter must be set before setCurrentItem so the requested page exists; this
        // activity is registered as listener so onPageScrolled can drive the auto-hide.
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        pager.setCurrentItem(getIntent().getIntExtra(SELECTED_NEWS_URL_POSITION, 0));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackground(getResources().getDrawable(R.drawable.ab_gradient));

        // Registers BroadcastReceiver to track network connection changes.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkReceiver();
        // onReceive runs on the main thread after onCreate returns, so it already sees the sPref
        // value read below.
        this.registerReceiver(receiver, filter);

        sPref = sharedPrefs.getString("listPref", "Wi-Fi");
        updateConnectedFlags();
    }

    @Override
    protected int getLayoutResource() {
        // The layout must contain the detail_pager and toolbar ids looked up in onCreate.
        return R.layout.activity_detail_pager;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without inflating any items.
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Log.e("", "onOptionsItemSelected " + String.valueOf(id));


        // The settings item is consumed with no action; the home button, shown with the close icon
        // set in onCreate, finishes the activity.
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {

            finish();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Unregistering here matches the registration in onCreate; a receiver left registered
        // would keep the destroyed activity reachable.
        if (receiver != null) {
            this.unregisterReceiver(receiver);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // On every resume, reapplies the top clearance to the current page's web view.
        checkShowStaleDataButterBar();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has found the toolbar, which is the view registered to hide with the
        // action bar.
        registerHideableHeaderView(toolbar);
        onActionBarAutoShowOrHide(false);
        autoShowOrHideActionBar(true);
    }

    @Override
    protected void onActionBarAutoShowOrHide(boolean shown) {
        super.onActionBarAutoShowOrHide(shown);

        Log.e("", "onActionBarAutoShowOrHide ");
    }

    public void onClickViewInBrowser() {
        // Rereads the URL list from the intent and checks the current page against its size; with
        // five URLs and page 2 shown, the third URL is opened with ACTION_VIEW.
        if (pager.getCurrentItem() < getIntent().getStringArrayListExtra(NEWS_LIST_IN_SELECTED_CATEGORY).size()) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringArrayListExtra(NEWS_LIST_IN_SELECTED_CATEGORY).get
                    (pager.getCurrentItem())));
            startActivity(browserIntent);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called repeatedly while a drag or settle is in progress; position is the leftmost
        // visible page, so it matches the current item when settled or scrolling from the current
        // page to the right.
        Log.e("", "onPageScrolled :" + String.valueOf(position));
        FragmentManager manager = getSupportFragmentManager();

        // This relies on the tag format FragmentPagerAdapter gives its fragments,
        // "android:switcher:" + view id + ":" + position. It only finds a fragment the adapter has
        // already added; before that it is null.
        DetailFragment currentDetailFragment = (DetailFragment) manager.findFragmentByTag
                ("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());

        // Binds the auto-hiding action bar to the current page's web view once that fragment
        // exists.
        if (position == pager.getCurrentItem() && currentDetailFragment != null) {
            enableActionBarAutoHide(currentDetailFragment.getWebView());
        }
        Tracker t = ((TNN24Application) getApplication()).getTracker(
                TNN24Application.TrackerName.APP_TRACKER);


        // Sent on every scroll callback; the category and label come from the launching intent, so
        // they stay the same as the user swipes to other articles.
        t.send(new HitBuilders.EventBuilder()
                .setCategory(getIntent().getStringExtra(SELECTED_CATEGORY_NAME))
                .setAction(getString(R.string.event_touch))
                .setLabel(getIntent().getStringExtra(SELECTED_NEWS_TITLE))
                .build());


    }

    @Override
    public void onPageSelected(int position) {


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Inner class reading the activity's lists. FragmentPagerAdapter keeps created fragments in
     * the FragmentManager, so getItem runs for a position only when no fragment is stored under
     * its tag.
     */
    public class DetailPagerAdapter extends FragmentPagerAdapter {
        private final Context mContext;

        public DetailPagerAdapter(FragmentManager fm, Context context) {
            super(fm);


            mContext = context;


        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }


        @Override
        public int getCount() {


            // One page per article URL.
            return newsUrlList.size();


        }


        @Override
        public Fragment getItem(int position) {
            Log.e("", "getItem :" + String.valueOf(position));

            // Each fragment gets its position, the full URL list and only its own image URL.
            DetailFragment detailFragment = DetailFragment.newInstance(position, newsUrlList,selectedNewsImageUrlList.get(position));
            return detailFragment;
        }
    }

    /**
     * Only delegates to updateFragContentTopClearance.
     */
    private void checkShowStaleDataButterBar() {
        updateFragContentTopClearance();
    }


    private void updateFragContentTopClearance() {

        // The butter bar and filter box terms are fixed at zero, so the clearance is action bar
        // size plus grid padding; 168 px and 24 px give 192 px. The log line leaves out the
        // padding.
        int actionBarClearance = UIUtils.calculateActionBarSize(this);
        int butterBarClearance = 0;

        int filterBoxClearance = 0;
        int gridPadding = getResources().getDimensionPixelSize(R.dimen.explore_grid_padding);
        Log.e("", "updateFragContentTopClearance " + String.valueOf(actionBarClearance + butterBarClearance + filterBoxClearance));


        // Does nothing when the current page has not reported its web view yet.
        if (pager.getCurrentItem() < webViewsList.size()) {
            if (webViewsList.get(pager.getCurrentItem()) != null) {

                webViewsList.get(pager.getCurrentItem()).setContentTopClearance(actionBarClearance + butterBarClearance + filterBoxClearance + gridPadding);
            }
        }

    }

     @Override
     public void onFragmentAttached(DetailFragment fragment) {

     }

    @Override
    public void onFragmentDetached(DetailFragment fragment) {

    }

    /**
     * Called by each fragment once its web view exists, which may be before or after that page
     * becomes current.
     */
    @Override
    public void onFragmentViewCreated(VideoEnabledWebView wv, int position) {
        int currentPagerPosition=pager.getCurrentItem();
        while (webViewsList.size() <= position) webViewsList.add(null);
        webViewsList.set(position, wv);

        if(position==currentPagerPosition) {
            enableActionBarAutoHide(wv);

        }
        Log.e("", "onFragmentViewCreated :" + String.valueOf(position)+"="+String.valueOf(currentPagerPosition));

    }

    // Checks the network connection and sets the wifiConnected and mobileConnected
    // variables accordingly.
    private void updateConnectedFlags() {
        // Only the active network counts; a connected type other than Wi-Fi or mobile leaves both
        // flags false.
        ConnectivityManager connMgr =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.isConnected()) {
            wifiConnected = activeInfo.getType() == ConnectivityManager.TYPE_WIFI;
            mobileConnected = activeInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        } else {
            wifiConnected = false;
            mobileConnected = false;
        }
    }

    public static void launch(BaseActivity activity, View transitionView, int selectedNewsUrlPosition, ArrayList<String> newsListInSelectedCategory,
                              String selectedCategoryColor, String catName, String newsTitle, ArrayList<String> newsImageUrlListInSelectedCategory) {
        // Starts a shared-element transition from transitionView; ActivityCompat.startActivity
        // falls back to a plain start where such transitions are unsupported.
        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionView, SELECTED_NEWS_URL_POSITION);
        Intent intent = new Intent(activity, DetailPagerActivity.class);
        intent.putExtra(SELECTED_NEWS_URL_POSITION, selectedNewsUrlPosition);
        intent.putStringArrayListExtra(NEWS_LIST_IN_SELECTED_CATEGORY, newsListInSelectedCategory);
        intent.putExtra(SELECTED_CATEGORY_COLOR, selectedCategoryColor);
        intent.putExtra(SELECTED_CATEGORY_NAME, catName);
        intent.putExtra(SELECTED_NEWS_TITLE, newsTitle);
        intent.putStringArrayListExtra(NEWS_IMAGE_URLLIST_IN_SELECTED_CATEGORY, newsImageUrlListInSelectedCategory);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only refreshDisplay is updated here, not the connected flags; an sPref equal to
            // neither constant always lands in the final branch.
            ConnectivityManager connMgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (WIFI.equals(sPref) && networkInfo != null
                    && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // If device has its Wi-Fi connection, sets refreshDisplay
                // to true. This causes the display to be refreshed when the user
                // returns to the app.
                refreshDisplay = true;

                // If the setting is ANY network and there is a network connection
                // (which by process of elimination would be mobile), sets refreshDisplay to true.
            } else if (ANY.equals(sPref) && networkInfo != null) {
                refreshDisplay = true;

                // Otherwise, the app can't download content--either because there is no network
                // connection (mobile or Wi-Fi), or because the pref setting is WIFI, and there
                // is no Wi-Fi connection.
                // Sets refreshDisplay to false.
            } else {
                refreshDisplay = false;
            }
        }
    }


    /**
     * Static nested class, so the framework can recreate it without an activity instance; its view
     * is inflated in onCreateView and the ad is loaded in onActivityCreated, once that view
     * exists.
     */
    public static class AdFragment extends Fragment {
        private AdView mAdView;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            mAdView = (AdView) getView().findViewById(R.id.adView);
            // The emulator is marked as a test device for this request.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
            mAdView.loadAd(adRequest);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_ad, container, false);
        }

        /**
         * Called when the fragment is paused
         */
        @Override
        public void onPause() {
            // The null checks cover lifecycle calls that arrive before onActivityCreated has
            // assigned the view. The ad is paused and destroyed before the superclass call and
            // resumed after it.
            if (mAdView != null) {
                mAdView.pause();
            }
            super.onPause();
        }

        /**
         * Called when the fragment is resumed
         */
        @Override
        public void onResume() {
            super.onResume();
            if (mAdView != null) {
                mAdView.resume();
            }
        }

        /**
         * Called before the fragment is destroyed
         */
        @Override
        public void onDestroy() {
            if (mAdView != null) {
                mAdView.destroy();
            }
            super.onDestroy();
        }


    }


}
