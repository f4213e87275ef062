/*
 * Shows one news category as a grid of headlines downloaded from an XML feed. A factory packs the
 * category's position, feed URL list, colors and name into the arguments, and onCreate reads them
 * back, loads the network preference and registers a connectivity receiver that onDestroy removes.
 * loadPage checks the preference against the active network and, if allowed, starts a background
 * task that fetches and parses the feed. Back on the main thread, the task stores the items,
 * rebuilds the link list and tells the adapter to redraw. Tapping a cell logs an analytics event
 * and opens the detail pager with every item's link and image.
 */
package com.wellero.tnn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.wellero.tnn.font.TextLight;
import com.wellero.tnn.font.TextMedium;
import com.wellero.tnn.utils.ExpandableHeightGridView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The hosting activity must be a BaseActivity that also implements Listener, because onCreateView
 * and the reload button cast getActivity() to both types.
 */
public class NewsGridFragment extends Fragment{
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them; a key changed in one place must match the other.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_NEWS_CATEGORIES_NAME_STRING = "news_categories_name_list";
    private static final String ARG_SELECTED_NEWS_CATEGORIES_URL_LIST = "selected_news_categories_url_list";
    private static final String ARG_NEWS_CATEGORIES_COLOR_STRING = "news_categories_color_list";
    private static final String ARG_NEWS_TEXT_HEADER_COLOR_STRING = "news_text_header_color_list";
    // Whether there is a Wi-Fi connection
    private static boolean wifiConnected = false;
    // Whether there is a mobile data connection
    private static boolean mobileConnected = false;
    // Whether the display should be refreshed.
    public static boolean refreshDisplay = true;
    // The user's current network preference setting.
    public static String sPref = null;
    /**
     * The two values sPref is compared against; any other stored value makes loadPage show the
     * no-data layout whatever the network.
     */
    public static final String ANY = "Any";
    public static final String WIFI = "Wi-Fi";
    /**
     * Holds one feed URL per category; every loadPage call in this fragment uses only the entry at
     * position.
     */
    private ArrayList<String> selectedNewsCategoriesUrlList;
    /**
     * Links of the loaded items, in the same order as newsItemList, so a grid index i names the
     * same story in both; null until the first download finishes, and empty after a failed one.
     */
    private ArrayList<String> newsUrlList;
    private List<Tnn24XmlParser.Item> newsItemList;
    private LinearLayout progressBarLoadingLinearLayout;
    private LinearLayout mQuickReturnView;
    private GridViewAdapter gridViewAdapter;
    private String catName;
    private String categoriesColorStr;
    private String textHeaderColorStr;
    /**
     * Created with the fragment, registered in onCreate and unregistered in onDestroy, so each
     * instance has exactly one registration at a time.
     */
    private NetworkReceiver receiver = new NetworkReceiver();
    private ExpandableHeightGridView gridView;
    private PullRefreshLayout pullRefreshLayout;
    private LinearLayout noDataLayout;
    private TextView reloadBtn;
    private int position;
    // The download reads this on its background thread, where getActivity() is null once the
    // fragment is detached.
    private Context appContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when arguments were set, as newInstance does; without
        // them these reads throw NullPointerException.
        position = getArguments().getInt(ARG_POSITION);
        catName = getArguments().getString(ARG_NEWS_CATEGORIES_NAME_STRING);
        selectedNewsCategoriesUrlList = getArguments().getStringArrayList(ARG_SELECTED_NEWS_CATEGORIES_URL_LIST);
        categoriesColorStr = getArguments().getString(ARG_NEWS_CATEGORIES_COLOR_STRING);
        textHeaderColorStr = getArguments().getString(ARG_NEWS_TEXT_HEADER_COLOR_STRING);

        // sPref is static, so the last fragment created sets the preference for all instances; it
        // defaults to ANY when the key is unset.
        sPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()).getString("listPref", ANY);
        updateConnectedFlags();
        appContext = getActivity().getApplicationContext();
        // Registration goes through the activity, so onDestroy must unregister through the same
        // activity; the receiver only updates refreshDisplay.
        getActivity().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Stores the whole URL list rather than one URL, so each page picks its own feed by position;
     * catName also labels analytics events and the detail screen.
     */
    public static NewsGridFragment newInstance(int position,
                                               ArrayList<String> newsCatsUrlList,
                                               String categoriesColorStr,
                                               String textHeaderColorStr,
                                               String catName) {
        NewsGridFragment f = new NewsGridFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putStringArrayList(ARG_SELECTED_NEWS_CATEGORIES_URL_LIST, newsCatsUrlList);
        b.putString(ARG_NEWS_CATEGORIES_COLOR_STRING, categoriesColorStr);
        b.putString(ARG_NEWS_TEXT_HEADER_COLOR_STRING, textHeaderColorStr);
        b.putString(ARG_NEWS_CATEGORIES_NAME_STRING, catName);
        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_news_grid, container, false);
        final BaseActivity activity = (BaseActivity) getActivity();

        progressBarLoadingLinearLayout = (LinearLayout) rootView.findViewById(R.id.activity_home_circle_progress_bar_layout);

        pullRefreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.home_pull_refresh_layout);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.no_data_layout);
        reloadBtn = (TextView) rootView.findViewById(R.id.fragment_news_grid_no_data_reload_button);
        // Tells the host which page is being reloaded, then starts a fresh download of that page's
        // feed.
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Listener) getActivity()).onFragmentViewReloaded(position);
                loadPage(selectedNewsCategoriesUrlList.get(position));
            }
        });
        // The grid starts visible; loadPage and the task's callbacks later switch between grid,
        // spinner and no-data layout.
        pullRefreshLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);

        // Looks up the same view as the field so the anonymous listener below can capture it as a
        // final local.
        final PullRefreshLayout pullRefreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.home_pull_refresh_layout);
        pullRefreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);

        // listen refresh event
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // start refresh
                loadPage(selectedNewsCategoriesUrlList.get(position));

                // refresh complete
                pullRefreshLayout.setRefreshing(false);
            }
        });
        pullRefreshLayout.setRefreshing(false);

        gridView = (ExpandableHeightGridView) rootView.findViewById(R.id.gridView);
        gridView.setExpanded(true);
        gridViewAdapter = new GridViewAdapter();
        gridView.setAdapter(gridViewAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String path = (String) view.getTag();
                // Records a touch event labelled with the tapped item's title under the category
                // name; i is the adapter position, which matches newsItemList indices because
                // getView binds item i to cell i.
                Tracker t = ((TNN24Application) getActivity().getApplication()).getTracker(TNN24Application.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory(catName)
                        .setAction(getString(R.string.event_touch))
                        .setLabel(newsItemList.get(i).title)
                        .build());
                // Collects every item's image URL in list order, so the detail pager receives
                // image and link lists with matching indices.
                ArrayList<String> imageUrlList = new ArrayList<String>();
                for(Tnn24XmlParser.Item x : newsItemList) {
                    imageUrlList.add(x.imageURL);
                }
                // Passes the tapped cell's image view and the index i into newsUrlList, together
                // with the category color and name.
                DetailPagerActivity.launch(
                        activity,
                        view.findViewById(R.id.image),
                        i,
                        newsUrlList,
                        categoriesColorStr,
                        catName,
                        newsItemList.get(i).title,
                        imageUrlList);
            }
        });

        // Starts the first download as soon as the view exists; the result arrives later in
        // onPostExecute.
        loadPage(selectedNewsCategoriesUrlList.get(position));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the grid when no news has been loaded yet.
        if (newsUrlList == null || !(newsUrlList.size() > 0)) {
            loadPage(selectedNewsCategoriesUrlList.get(position));
        }
    }

    // Uses AsyncTask to download the XML feed from TNN24.
    private class DownloadXmlTask extends AsyncTask<String, Void, List<Tnn24XmlParser.Item>> {

        @Override
        protected void onPreExecute() {
            // Hides the grid and shows the spinner while the feed loads; onPostExecute later shows
            // either the grid or the no-data layout and hides the spinner.
            pullRefreshLayout.setVisibility(View.GONE);
            progressBarLoadingLinearLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<Tnn24XmlParser.Item> doInBackground(String... urls) {
            try {
                // Only the first URL is used. Network and parse failures are logged and become a
                // null result rather than an exception.
                return loadXmlFromNetwork(urls[0]);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(List<Tnn24XmlParser.Item> result) {
            // A null result clears the grid: newsItemList becomes null, getCount returns 0, and
            // newsUrlList stays empty so the no-data layout shows.
            newsItemList = result;
            newsUrlList = new ArrayList<String>();
            if (newsItemList != null) {
                for(Tnn24XmlParser.Item x : newsItemList) {
                    newsUrlList.add(x.link);
                }
            }
            // The adapter reads newsItemList directly, so notifying after the assignment is enough
            // for the grid to pick up the new items.
            gridViewAdapter.notifyDataSetChanged();

            // For example, a feed with 12 items shows the grid; an empty feed or a failed download
            // shows the no-data layout with its reload button.
            if(newsUrlList.size() > 0) {
                pullRefreshLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                pullRefreshLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
            progressBarLoadingLinearLayout.setVisibility(View.GONE);
            System.out.println("");
        }
    }

    /**
     * Reads newsItemList directly instead of holding its own copy, so the count and cells follow
     * the last completed download.
     */
    private class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return newsItemList == null ? 0 : newsItemList.size();
        }

        @Override
        public Object getItem(int i) {
            return "Item " + (i + 1);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View v, ViewGroup viewGroup) {
            // Recycles a previous cell when the grid offers one, so the tag, image, title and date
            // are set again for the new position.
            if (v == null) {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_item, viewGroup, false);
            }

            ImageView image = (ImageView) v.findViewById(R.id.image);
            TextMedium titleTextView = (TextMedium) v.findViewById(R.id.grid_item_news_title);
            TextLight publishDate = (TextLight) v.findViewById(R.id.grid_item_publish_datetime);

            // i runs from 0 to getCount() - 1, so with a non-null list the inner branch binds each
            // real item.
            if (newsItemList != null && i <= newsItemList.size()) {
                if(i < newsItemList.size()) {
                    String imgURL = newsItemList.get(i).imageURL;
                    String newsURL = newsItemList.get(i).link;
                    // The cell's tag holds the story link.
                    v.setTag(newsURL);
                    // The image loads asynchronously, showing the placeholder until it arrives,
                    // and is cropped to fill the cell.
                    Glide.with(viewGroup.getContext())
                            .load(imgURL)
                            .placeholder(R.drawable.default_img)
                            .centerCrop()
                            .crossFade()
                            .into(image);
                    titleTextView.setText(newsItemList.get(i).title);
                    // textHeaderColorStr must be six or eight hex digits without the hash;
                    // otherwise Color.parseColor throws IllegalArgumentException.
                    titleTextView.setTextColor(Color.parseColor("#" + textHeaderColorStr));
                    // Parses the feed's date with English day and month names, whatever the
                    // device's locale. Any mismatch throws ParseException and the raw feed string
                    // is shown instead.
                    SimpleDateFormat formatter = new SimpleDateFormat("EEE, d MMM y k:m:s", Locale.ENGLISH);
                    try {
                        Date newDate = formatter.parse(newsItemList.get(i).publishDate);
                        String formatStr = "d MMM yy, HH:mm";
                        // Formats in the Thai locale as day, month abbreviation, two-digit year
                        // with a trailing comma, and 24-hour time, which the split below expects
                        // as four space-separated parts.
                        SimpleDateFormat format = new SimpleDateFormat(formatStr, new Locale("th"));

                        // Converts the year to the Buddhist era (+2543 on the two-digit year)
                        String[] dateArray = format.format(newDate).split(" ");
                        // Strips the comma from the year part and adds 2543, which equals the full
                        // year plus 543 only for years 2000 to 2099; a year part of 15 gives 2558.
                        // The time is kept and a fixed suffix is appended.
                        String newConvertedTime = dateArray[0] + " " + dateArray[1] + " " + String.valueOf(Integer.parseInt(dateArray[2].split(",")[0]) + 2543)+ ", " + dateArray[3] + " น.";
                        publishDate.setText(newConvertedTime);
                    } catch (ParseException e) {
                        publishDate.setText(newsItemList.get(i).publishDate);
                        e.printStackTrace();
                    }
                    Log.e("getView :", imgURL);
                }
            } else {
                // Outside the item range the cell gets a remote image URL numbered from 1, so
                // position 0 ends in 1, and shows a bundled image until the remote load replaces
                // it.
                String imgURL = "http://lorempixel.com/800/600/sports/" + (i+1);
                v.setTag(imgURL);
                image.setImageResource(R.drawable.lorempixel);
                Glide.with(viewGroup.getContext())
                        .load(imgURL)
                        .placeholder(R.drawable.default_img)
                        .centerCrop()
                        .crossFade()
                        .into(image);
                Log.e("getView :", imgURL);
            }

            return v;
        }
    }

    // Uses an HttpURLConnection to download the TNN24 XML feed
    private List<Tnn24XmlParser.Item> loadXmlFromNetwork(String urlString) throws XmlPullParserException, IOException {
        InputStream stream = null;
        // Instantiate the parser
        Tnn24XmlParser tnn24XmlParser = new Tnn24XmlParser(appContext);
        List<Tnn24XmlParser.Item> entries = null;

        // Checks whether the user set the preference to include summary text
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        boolean pref = sharedPrefs.getBoolean("summaryPref", false);

        StringBuilder htmlString = new StringBuilder();

        try {
            stream = downloadUrl(urlString);
            entries = tnn24XmlParser.parse(stream);

            // Makes sure that the InputStream is closed after the app is finished using it.
        } finally {
            if (stream != null) {
                stream.close();
            }
        }

        return entries;
    }

    // Given a string representation of a URL, sets up a connection and gets an input stream.
    private InputStream downloadUrl(String urlString) throws IOException {
        // A malformed URL string throws MalformedURLException, an IOException, which
        // doInBackground logs like any other download failure.
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Reads may stall for at most 10 seconds and connecting for at most 15 before a timeout
        // exception, also an IOException, ends the download.
        conn.setReadTimeout(10000 /* milliseconds */);
        conn.setConnectTimeout(15000 /* milliseconds */);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        // Starts the query
        conn.connect();
        // The caller owns the returned stream and must close it; loadXmlFromNetwork does so in its
        // finally block.
        InputStream stream = conn.getInputStream();
        return stream;
    }


    // Builds and runs the Async Task
    private void loadPage(String urlStr) {
        // Rechecks the network on every call instead of trusting flags from onCreate. For example,
        // with sPref set to Wi-Fi and only mobile data active, no task starts and the no-data
        // layout shows at once.
        updateConnectedFlags();
        if (((sPref.equals(ANY)) && (wifiConnected || mobileConnected))
                || ((sPref.equals(WIFI)) && (wifiConnected))) {
            new DownloadXmlTask().execute(urlStr);
        } else {
            pullRefreshLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    // Checks the network connection and sets the global network fields accordingly
    private void updateConnectedFlags() {
        // Uses getActivity(), so it must run while the fragment is attached.
        ConnectivityManager connMgr = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        // Only the active network counts, and only Wi-Fi and mobile types set a flag; any other
        // connected type leaves both false, so loadPage treats it as offline.
        if (activeInfo != null && activeInfo.isConnected()) {
            wifiConnected = (activeInfo.getType() == ConnectivityManager.TYPE_WIFI);
            mobileConnected = (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE);
        } else {
            wifiConnected = false;
            mobileConnected = false;
        }
    }

    // Implementation of BroadcastReceiver that recognizes Connectivity changes
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the broadcast's context rather than the fragment's activity.
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

            // Checks the user prefs and the network connection. Based on the result, decides whether
            // to refresh the display or keep the current display
            // If the setting is ANY network and there is a network connection
            // or if the setting is WIFI and there is Wi-Fi network connection
            // then refreshDisplay = true
            if (WIFI.equals(sPref) && networkInfo != null
                    && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
                refreshDisplay = true;

            } else if (ANY.equals(sPref) && networkInfo != null) {
                refreshDisplay = true;

            } else {
                refreshDisplay = false;
            }
        }
    }

    /**
     * Implemented by the hosting activity; called with the page position just before that page's
     * feed is reloaded from the no-data layout.
     */
    public interface Listener {
        public void onFragmentViewReloaded(int position);
    }
}
