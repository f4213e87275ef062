/*
 * Builds an about screen inside the shared home layout: onCreate hides the tabs, pager, ad
 * fragment and live TV toolbar item, inflates the about layout into home_layout, and wires two
 * call buttons and an email button to intents. It also loads the news configuration map from
 * shared preferences into a static field, which getSortedNewsConfigMap later copies into a
 * TreeMap. When destroyed, the activity sets the drawer's selected item back to the one passed in
 * the launching intent.
 */
package com.wellero.tnn;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellero.tnn.models.NewsConfiguration;
import com.wellero.tnn.utils.NaturalOrderComparator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class AboutActivity extends BaseActivity {

    private static final int MODE_ABOUT = 0;
    private int mMode = MODE_ABOUT;

    /**
     * Static, so every instance shares it and each onCreate overwrites it; getSortedNewsConfigMap
     * relies on onCreate having filled it first.
     */
    private static HashMap<String, NewsConfiguration> newsConfigurationMap;

    private DrawerLayout drawer;

    private ArrayList<String> selectedNewsCategoriesList;
    private ArrayList<String> selectedNewsCategoriesUrlList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires home_layout in activity_home (see getLayoutResource) to be a
        // LinearLayout, since the about view is appended to it.
        LinearLayout mainView = (LinearLayout) findViewById(R.id.home_layout);
        setActionBarIcon(R.drawable.bt_ic_mainmenu);
        getActionBarToolbar().findViewById(R.id.menu_live_tv).setVisibility(View.INVISIBLE);
        findViewById(R.id.tabs).setVisibility(View.GONE);
        findViewById(R.id.pager).setVisibility(View.GONE);
        findViewById(R.id.adFragment).setVisibility(View.GONE);

        // Inflating with attachToRoot false still applies mainView's layout params; addView then
        // attaches the view explicitly.
        View aboutView = getLayoutInflater().inflate(R.layout.about, mainView, false);
        mainView.addView(aboutView);

        TextView emailBtn,adsCallBtn, editorialDeptTextView;
        LinearLayout editorialDeptCallBtn;


        emailBtn = (TextView) findViewById(R.id.email_button);
        adsCallBtn = (TextView) findViewById(R.id.call_ads_button);
        editorialDeptCallBtn = (LinearLayout) findViewById(R.id.editorial_dept_call_button);
        editorialDeptTextView = (TextView)findViewById(R.id.editorial_dept_call_text_view);

        TextView aboutVersion =  (TextView) findViewById(R.id.about_version_text);
        aboutVersion.setText( "Version 3.1 (14)");
        aboutVersion.setText( "Version 3.1");

        // The label shows the full stored number, while the click handlers dial it without its
        // last character.
        editorialDeptTextView.setText("โทร : " + getResources().getString( R.string.about_editorial_dept_number));
        adsCallBtn.setText("โทร : " + getResources().getString( R.string.about_ads_number));

        adsCallBtn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               String tellNumber = getResources().getString( R.string.about_ads_number);
               // The last character of the stored number is dropped before dialing
               startActivity(
                       new Intent(
                               Intent.ACTION_CALL,
                               Uri.parse( "tel:" + tellNumber.substring(0, tellNumber.length() - 1) )));
           }

        });

        editorialDeptCallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trims the number the same way as the ads handler: a stored string of length n
                // dials characters 0 to n-2, so the resource needs at least one character.
                String tellNumber = getResources().getString( R.string.about_editorial_dept_number);
               startActivity(
                       new Intent(
                               Intent.ACTION_CALL,
                               Uri.parse( "tel:" + tellNumber.substring(0, tellNumber.length() - 1) )));
            }

        });


        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // ACTION_SENDTO with a mailto URI limits handlers to mail apps, and the chooser
                // asks the user to pick one each time.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", getResources().getString( R.string.about_email), null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString( R.string.about_send_email_subject));
                emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString( R.string.about_send_email_body));
                startActivity(Intent.createChooser(emailIntent, "Send email"));

            }
        });

        // Fills the shared static map read by getSortedNewsConfigMap.
        newsConfigurationMap = getNewsConfigMapFromSharedPrefs();

        drawer      = (DrawerLayout) findViewById(R.id.drawer_layout);


        // Puts the shadow on the start edge, the same edge that onOptionsItemSelected opens.
        drawer.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

    }



    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.e("", "onDestroy" + getIntent().getIntExtra( "original_nav_item_id", getSelfNavDrawerItem() ));
        // If the launching intent lacks original_nav_item_id, getIntExtra falls back to
        // getSelfNavDrawerItem, which here is NAVDRAWER_ITEM_ABOUT.
        setSelectedNavDrawerItem(getIntent().getIntExtra( "original_nav_item_id", getSelfNavDrawerItem() ));
    }



    @Override
    protected int getLayoutResource() {
        return R.layout.activity_home;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the menu without adding items to it.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean invoked = true;

        // The home button, whose icon onCreate sets, opens the drawer and consumes the event; any
        // other item goes to BaseActivity.
        switch (item.getItemId()) {

            case android.R.id.home:
                drawer.openDrawer(GravityCompat.START);

                break;


            default:
                invoked = super.onOptionsItemSelected(item);
                break;
        }

        return invoked;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


    @Override
    protected void onActionBarAutoShowOrHide(boolean shown) {
        super.onActionBarAutoShowOrHide(shown);
        Log.e("", "onActionBarAutoShowOrHide ");
    }



    @Override
    protected String getSelfToolbarTitle() {
        // Returns null if the launching intent did not carry toolbar_title.
        return  getIntent().getStringExtra("toolbar_title");
    }

    @Override
    protected int getSelfNavDrawerItem() {
        // mMode never leaves MODE_ABOUT in this class, so this always yields NAVDRAWER_ITEM_ABOUT.
        return mMode == MODE_ABOUT ? NAVDRAWER_ITEM_ABOUT : -3;
    }

    @Override
    protected TreeMap<String, NewsConfiguration> getSortedNewsConfigMap() {
        // Orders keys by NaturalOrderComparator.NUMERICAL_ORDER rather than plain String order;
        // the copy leaves the static map unchanged.
        TreeMap<String, NewsConfiguration> sortedNewsConfigMap =
                new TreeMap<String, NewsConfiguration>(NaturalOrderComparator.NUMERICAL_ORDER);
        sortedNewsConfigMap.putAll(newsConfigurationMap);
        return sortedNewsConfigMap;
    }


}
