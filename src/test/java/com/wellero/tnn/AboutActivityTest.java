/*
 * Robolectric tests of the About screen. The first test checks the toolbar title taken from the
 * intent, the version text, the intents started by the two call buttons and the mail button, and
 * the drawer with its category row and checked About row. The second stores a list whose only
 * entry lacks fields and expects both HomeActivity and About to show nothing but the About row.
 */
package com.wellero.tnn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void aboutShowsTheVersionCallsMailsAndOpensTheDrawer() throws Exception {
        // Stores one category with news ID 1; its drawer row reads Category 1 further down.
        TestSupport.useCategories("1", "http://127.0.0.1:9/one.xml");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)
                .putExtra("toolbar_title", "About").putExtra("original_nav_item_id", 0);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("About", about.getSupportActionBar().getTitle());
        assertEquals("Version 3.1", ((TextView) about.findViewById(R.id.about_version_text)).getText().toString());
        // The trailing space is part of the expected button text.
        assertEquals("โทร : 02-000-1111 ", ((TextView) about.findViewById(R.id.call_ads_button)).getText().toString());

        about.findViewById(R.id.call_ads_button).performClick();
        // getNextStartedActivity hands back started intents in order, consuming each one.
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02-000-1111", call.getDataString());
        about.findViewById(R.id.editorial_dept_call_button).performClick();
        assertEquals("tel:02-000-2222", shadowOf(about).getNextStartedActivity().getDataString());

        about.findViewById(R.id.email_button).performClick();
        // The mail intent comes wrapped in a chooser, whose EXTRA_INTENT holds the SENDTO intent.
        Intent email = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("news@example.com", email.getData().getSchemeSpecificPart());
        assertEquals("News Reader feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));

        assertTrue(TestSupport.openDrawer(about).isDrawerOpen(GravityCompat.START));
        ListView drawerList = (ListView) about.findViewById(R.id.nav_drawer_list);
        assertEquals("Category 1", drawerList.getItemAtPosition(0));
        // With one category, About is row 1, and it is the checked row.
        assertTrue(drawerList.isItemChecked(1));
    }

    @Test
    public void aStoredListWithAnEntryLackingAFieldLeavesOnlyTheAboutRow() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("newsList", "[{\"newsID\":\"1\",\"name\":\"One\"}]").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Only the About row is left.
        assertEquals(1, ((ListView) home.findViewById(R.id.nav_drawer_list)).getCount());
        // No original_nav_item_id extra is given here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class).putExtra("toolbar_title", "About");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // With no categories, About is row 0.
        assertEquals("About", ((ListView) about.findViewById(R.id.nav_drawer_list)).getItemAtPosition(0));
    }
}
