/*
 * Robolectric tests of AppListJSONParser and of the More tab's app grid, run against a local HTTP
 * server whose address replaces Globals.strURL. A Probe listener records each callback as one
 * string: names joined by commas, with a prefix of "exit " or "share ", or "null" when the parser
 * reports failure. ask starts one request and waits for the entry it adds. The tests check parsed
 * names and URLs, the JSON cached in preferences, the grid's response to connectivity broadcasts,
 * and null results for missing lists, a false status or incomplete items.
 */
package creative.photo.video.tool.gallerylock;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.sun.net.httpserver.HttpServer;
import creative.photo.video.tool.gallerylock.Global.Globals;
import creative.photo.video.tool.gallerylock.activity.MainActivity;
import creative.photo.video.tool.gallerylock.model.AppList;
import creative.photo.video.tool.gallerylock.parser.AppListJSONParser;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import standin.AppListServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppListTest extends TestSupport {
    /**
     * Saved so that stop can restore the static URL, which each test overwrites.
     */
    private final String service = Globals.strURL;
    /**
     * Every callback in arrival order; ask reads the newest entry.
     */
    private final List<String> got = new ArrayList<>();
    /**
     * The list of the latest callback, kept so a test can check fields other than the names.
     */
    private ArrayList<AppList> last;
    private HttpServer server;

    /** The listener the parser reports to: a Context, as the app's screens are. */
    private class Probe extends ContextWrapper implements AppListJSONParser.AppListListener {
        /**
         * Wraps the test application, so the parser is given a working Context.
         */
        Probe() {
            super(app);
        }

        @Override
        public void OnAppListReceived(ArrayList<AppList> list, boolean isExit) {
            // With isExit true the entry reads like "exit Pocket Notes, ...".
            got.add((isExit ? "exit " : "") + names(list));
        }

        @Override
        public void OnShareListReceived(ArrayList<AppList> list) {
            got.add("share " + names(list));
        }

        private String names(ArrayList<AppList> list) {
            // Stored before the null check, so a failed call leaves last as null.
            last = list;
            if (list == null) {
                return "null";
            }
            StringBuilder names = new StringBuilder();
            for (AppList item : list) {
                // A separator goes only before the second and later names: "A, B, C".
                names.append(names.length() > 0 ? ", " : "").append(item.getAppName());
            }
            return names.toString();
        }
    }

    /**
     * Global state is restored after every test, and the extra server is stopped, so one test's
     * URL or port cannot reach the next.
     */
    @After
    public void stop() {
        Globals.strURL = service;
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Counting entries before the call makes the wait end on this call's own callback, not on an
     * earlier one.
     */
    private String ask(Consumer<AppListJSONParser> call) throws InterruptedException {
        int before = got.size();
        call.accept(new AppListJSONParser());
        await(() -> got.size() > before);
        return got.get(got.size() - 1);
    }

    @Test
    public void moreTabShowsTheListAndOpensAnApp() throws Exception {
        grantStorage();
        Globals.strURL = AppListServer.start();
        // onCreate starts the list fetch, since the shadowed network reports online by default.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Waits until the three entries served have reached Globals.splashAppList through
        // OnAppListReceived.
        await(() -> Globals.splashAppList.size() == 3);
        View root = main.getWindow().getDecorView();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the test can bring the network back after going offline.
        NetworkInfo online = manager.getActiveNetworkInfo();
        ShadowConnectivityManager net = shadowOf(manager);
        // Going offline before the More tab opens leaves its grid hidden.
        net.setActiveNetworkInfo(null);
        tap(withText(root, "More"));
        RecyclerView grid = main.findViewById(R.id.rvApplist);
        assertFalse(grid.isShown());

        net.setActiveNetworkInfo(online);
        // A connectivity broadcast makes the tab's receiver call setNetworkdetail, which now finds
        // a network and shows the grid.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(grid.isShown());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        tap(withText(grid, "Quiet Timer"));
        // Tapping an app opens an ACTION_VIEW intent whose data is that app's URL from the list.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://apps.example.com/quiet-timer", view.getDataString());

        // Once the tab's view is gone, its receiver is gone too.
        tap(withText(root, "Gallery"));
        // The test passes only if this broadcast, sent after the tab is left, raises no error.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    @Test
    public void fetchesCachesAndParsesTheLists() throws Exception {
        Globals.strURL = AppListServer.start();
        Probe probe = new Probe();
        // With isExit false the result is cached under "splash_json" only, and "exit_json" stays
        // empty.
        assertEquals("Pocket Notes, Quiet Timer, Tidy Files", ask(p -> p.SelectAllApps(probe, "apps", false)));
        assertEquals("https://apps.example.com/quiet-timer", last.get(1).getAppUrl());
        assertTrue(Globals.getPrefString(app, "splash_json").contains("Tidy Files"));
        assertEquals("", Globals.getPrefString(app, "exit_json"));
        // The same list with isExit true is cached separately under "exit_json".
        assertEquals("exit Pocket Notes, Quiet Timer, Tidy Files", ask(p -> p.SelectAllApps(probe, "apps", true)));
        assertTrue(Globals.getPrefString(app, "exit_json").contains("Tidy Files"));
        // The share list uses its own endpoint, callback and "share_json" cache.
        assertEquals("share Pocket Notes, Sky Weather", ask(p -> p.SelectShareApps(probe, "share_apps")));
        assertTrue(Globals.getPrefString(app, "share_json").contains("Sky Weather"));
    }

    @Test
    public void failuresReportNull() throws Exception {
        Probe probe = new Probe();
        Globals.strURL = AppListServer.start();
        // A path the server does not serve ends in a null list for both kinds of request.
        assertEquals("null", ask(p -> p.SelectAllApps(probe, "nothing", false)));
        assertEquals("share null", ask(p -> p.SelectShareApps(probe, "nothing")));

        // Port 0 lets the system pick a free port, which is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Paths under /off/ answer with a false status. Every other path answers with a true
            // status and one item that has a name but no other fields.
            boolean off = exchange.getRequestURI().getPath().startsWith("/off/");
            byte[] body = (off ? "{\"status\":false}" : "{\"status\":true,\"privacy_link\":\"p\",\"ac_link\":\"a\","
                    + "\"data\":[{\"application_name\":\"No Link\"}]}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Globals.strURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        assertEquals("null", ask(p -> p.SelectAllApps(probe, "off", false)));
        assertEquals("share null", ask(p -> p.SelectShareApps(probe, "off")));
        // The one incomplete item makes the whole result null, not a list with a partial entry.
        assertEquals("null", ask(p -> p.SelectAllApps(probe, "bad", false)));
        assertEquals("share null", ask(p -> p.SelectShareApps(probe, "bad")));
    }
}
