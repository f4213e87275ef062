package com.wellero.tnn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Serves stubs/feed on a free loopback port, and what the tests share. */
class TestSupport {
    // Counted on the server's thread, read on the test's.
    static volatile int requests;
    /** Bodies served in place of files, by path. */
    static final Map<String, String> bodies = new HashMap<>();

    static HttpServer serveFeeds(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            requests++;
            String path = exchange.getRequestURI().getPath();
            Path file = Paths.get("stubs/feed" + path);
            byte[] body = bodies.containsKey(path) ? bodies.get(path).getBytes(StandardCharsets.UTF_8)
                    : Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    /** Stores the "newsList" preference: one category per newsID and feed URL pair. */
    static void useCategories(String... idsAndUrls) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < idsAndUrls.length; i += 2) {
            json.append(i > 0 ? "," : "").append("{\"newsID\":\"").append(idsAndUrls[i])
                    .append("\",\"name\":\"Category ").append(idsAndUrls[i]).append("\",\"url\":\"").append(idsAndUrls[i + 1])
                    .append("\",\"colorTheme\":\"2E7D32\",\"colorHeader\":\"1B5E20\",\"type\":\"rss\",\"icon\":\"x\"}");
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("newsList", json.append("]").toString()).commit();
    }

    /** Lets the background work and the main looper run for a second. */
    static void settle() throws InterruptedException {
        waitFor(() -> false, 20);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 200);
    }

    private static void waitFor(BooleanSupplier condition, int times) throws InterruptedException {
        for (int i = 0; i < times && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Clicks the toolbar's navigation icon once the toolbar's menu is ready. */
    static void clickNavigationIcon(Toolbar toolbar) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /** Taps the menu icon and waits for the drawer, which slides as it is drawn: nothing draws here, so this does. */
    static DrawerLayout openDrawer(BaseActivity activity) throws InterruptedException {
        clickNavigationIcon(activity.getActionBarToolbar());
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        return drawer;
    }

    static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
