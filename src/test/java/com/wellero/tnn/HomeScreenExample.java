/*
 * Builds HomeActivity through Robolectric's full lifecycle and runs it long enough for the feed
 * loads to finish. It then prints the toolbar title, each grid page's tab title with its cells'
 * title and date, any no-data state, and every drawer entry, marking the checked ones. Finally it
 * draws the decor view into a bitmap twice, idling a second between the draws, and writes the
 * result as a PNG under target. Nothing is asserted: the output is only printed.
 */
package com.wellero.tnn;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host (run by start.sh, not by the tests): launches HomeActivity as the
 * launcher would, lets the stub feeds load, prints what the screen shows and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeScreenExample {
    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so the views are
        // attached and laid out before the pager and fragments are read.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        // A hundred rounds of 100 ms give about ten seconds. The real sleep lets background
        // threads finish, and each idle runs whatever they posted to the main looper.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("Toolbar: " + home.getSupportActionBar().getTitle());
        // Only NewsGridFragment pages are printed. Each one's "position" argument ties it back to
        // its pager title, whatever order the fragment manager lists them in.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (!(fragment instanceof NewsGridFragment)) {
                continue;
            }
            int position = fragment.getArguments().getInt("position");
            System.out.println("Tab " + position + ": " + pager.getAdapter().getPageTitle(position));
            GridView grid = (GridView) fragment.getView().findViewById(R.id.gridView);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // Passing a null convertView inflates a fresh cell for every adapter position, so
                // every item is printed, not only the cells the grid has laid out.
                View cell = grid.getAdapter().getView(i, null, grid);
                System.out.println("  " + ((TextView) cell.findViewById(R.id.grid_item_news_title)).getText()
                        + " | " + ((TextView) cell.findViewById(R.id.grid_item_publish_datetime)).getText());
            }
            // This check is independent of the cell loop, so a page can print cells and the
            // no-data line together.
            if (fragment.getView().findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE) {
                System.out.println("  (no data: Reload)");
            }
        }
        ListView drawerList = (ListView) home.findViewById(R.id.nav_drawer_list);
        for (int i = 0; i < drawerList.getCount(); i++) {
            System.out.println("Drawer: " + drawerList.getItemAtPosition(i) + (drawerList.isItemChecked(i) ? " (selected)" : ""));
        }
        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. Under the w360dp-h640dp-xhdpi
        // qualifier, at 2 px per dp, that screen is 720 by 1280 px.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The images cross-fade in from the first time they are drawn.
        screen.draw(new Canvas(bitmap));
        // The first draw only starts the fades. A second of idling runs them to the end, and
        // redrawing over the same bitmap captures the finished frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If target does not exist, the stream
        // throws before anything is written.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }
}
