/*
 * Drives the app under Robolectric against the stub web service that StubServerTestBase starts,
 * always entering through launchHome and then stepping the main looper with waitFor until a view
 * condition holds. Small factories build those conditions: rows and rowsShown wait for laid-out
 * list children, errorShown for the error views, and readingShown for the reading screen in a
 * HomeCategory. Each test then acts (a tap, a direct onRefresh, a back press or a language switch)
 * and checks views, started intents or saved preferences. The static helpers current, rowsShown
 * and readingShown are package-visible rather than private.
 */
package torrerix.com.homeremadies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static torrerix.com.homeremadies.CategoryScreensTest.tapForList;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.TransitionDrawable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.Callable;

import io.ghyeok.stickyswitch.widget.StickySwitch;
import torrerix.com.homeremadies.fragment.HomeFragment;
import torrerix.com.homeremadies.fragment.ReadListItemFragment;
import torrerix.com.homeremadies.fragment.HomeCategoryVideo;
import torrerix.com.homeremadies.fragment.SearchFragment;
import torrerix.com.homeremadies.fragment.SearchReadList;

/** Jobs 1 to 4: the start, the category grid, the language switch and opening a category. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends StubServerTestBase {

    private static RecyclerView grid(Home home) {
        return (RecyclerView) home.findViewById(R.id.home_recycler);
    }

    /**
     * Counts laid-out child views, not adapter items, and needs exactly count of them, so waitFor
     * keeps idling until the last cell is attached; three categories in two columns give two grid
     * lines but three children.
     */
    private static Callable<Boolean> rows(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.isShown() && list.getAdapter() != null && list.getChildCount() == count;
            }
        };
    }

    @Test
    public void startShowsTheCategoriesInTwoColumnsWithTheirThumbnails() throws Exception {
        Home home = launchHome();
        final RecyclerView grid = grid(home);
        waitFor(rows(grid, 3));
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // texts walks the whole fragment container in layout order, so the header labels come
        // before the three category names.
        assertEquals(Arrays.asList("Select Category", "English", "Cold and Cough", "Digestion", "Skin Care"),
                texts(home.findViewById(R.id.fragment_container)));
        // The thumbnail arrives asynchronously; the test takes a TransitionDrawable on the first
        // cell's image as the sign that the image has been set.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail)).getDrawable() instanceof TransitionDrawable;
            }
        });
    }

    @Test
    public void offlineStartShowsTheErrorOnPullAndAPullOnlineReloads() throws Exception {
        // Going offline before the launch makes Landing_Page's network check fail, so Home opens
        // with no categories loaded.
        setOnline(false);
        Home home = launchHome();
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A direct onRefresh call stands for a pull on the list.
        fragment.onRefresh();
        waitFor(errorShown(home));
        // The adapter exists but holds nothing, since no category was ever loaded.
        assertEquals(0, grid(home).getAdapter().getItemCount());

        setOnline(true);
        fragment.onRefresh();
        waitFor(rows(grid(home), 3));
        assertEquals(View.GONE, home.findViewById(R.id.error).getVisibility());
    }

    @Test
    public void emptyAnswerShowsTheErrorAndComingBackLoadsTheCategories() throws Exception {
        // Port 0 lets the system pick a free port; every path gets the same answer, an empty
        // category array.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "{\"category\":[]}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        empty.start();
        Home home;
        try {
            // Set before launching, so both the launcher's load and the refresh read the empty
            // list.
            Landing_Page.common_url = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
            home = launchHome();
            ((HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).onRefresh();
            waitFor(errorShown(home));
        } finally {
            // In finally, so the server stops even when the wait times out.
            empty.stop(0);
        }
        // Pointing back at the stub service means the next load, after coming back from favorites,
        // finds the three categories.
        Landing_Page.common_url = server.baseUrl();
        home.findViewById(R.id.favorites_button).performClick();
        waitFor(() -> home.findViewById(R.id.favorite_recycle) != null);
        home.onBackPressed();
        waitFor(rows(grid(home), 3));
    }

    private static Callable<Boolean> errorShown(final Home home) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.findViewById(R.id.error).isShown() && home.findViewById(R.id.error_text).isShown()
                        && !grid(home).isShown();
            }
        };
    }

    @Test
    public void languageSwitchRenamesTheCategoriesAndOpensThemInThatLanguage() throws Exception {
        Home home = launchHome();
        RecyclerView grid = grid(home);
        waitFor(rows(grid, 3));
        TextView language = (TextView) home.findViewById(R.id.language);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(home);

        language.performClick();
        // The latest dialog is the one the language tap opened; a tap on its switch flips it to
        // the other side and tells its listener.
        StickySwitch stickySwitch = (StickySwitch) ShadowDialog.getLatestDialog().findViewById(R.id.sticky_switch);
        stickySwitch.performClick();
        waitFor(rows(grid, 3));
        assertEquals("हिन्दी", preferences.getString("language", null));
        assertEquals("हिन्दी", language.getText().toString());
        assertEquals(Arrays.asList("सर्दी और खांसी", "पाचन", "त्वचा की देखभाल"), texts(grid));

        // The second cell is the category with id "2", and its name goes out in Hindi.
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeCategory.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("cat_id"));
        assertEquals("पाचन", intent.getStringExtra("cat_name"));

        // The same switch, tapped again, flips back to English.
        stickySwitch.performClick();
        waitFor(rows(grid, 3));
        assertEquals("English", preferences.getString("language", null));
        assertEquals("Cold and Cough", texts(grid).get(0));
    }

    @Test
    public void tapOnACategoryOpensItsArticlesAndBackRules() throws Exception {
        Home home = launchHome();
        waitFor(rows(grid(home), 3));
        grid(home).getChildAt(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("cat_id"));
        assertEquals("Cold and Cough", intent.getStringExtra("cat_name"));

        // Started through start() so the activity is destroyed after the test.
        final HomeCategory category = start(HomeCategory.class, intent);
        RecyclerView list = (RecyclerView) category.findViewById(R.id.list_recycle);
        waitFor(rowsShown(list));
        assertEquals("Cold and Cough", ((TextView) category.findViewById(R.id.cat_page_text)).getText().toString());

        // A reading screen on the back stack pops first.
        list.getChildAt(0).performClick();
        waitFor(readingShown(category, true));
        category.onBackPressed();
        waitFor(readingShown(category, false));
        assertFalse(category.isFinishing());

        // A control shows its screen alone; back from a search result there steps back through
        // the results and the videos, and only then straight to Home.
        list.getChildAt(0).performClick();
        waitFor(readingShown(category, true));
        // Opening the videos screen from the reading screen is expected to set backToHome.
        tapForList(category, R.id.videos_button, R.id.video_recycle, 10);
        assertTrue(HomeCategory.backToHome);
        HomeFeaturesTest.search(category, R.id.frame_fragmentholder, "water").getChildAt(0).performClick();
        waitFor(() -> current(category) instanceof SearchReadList);
        // Back steps from the search result to the results, then to the videos, and only the third
        // press finishes the activity.
        category.onBackPressed();
        waitFor(() -> current(category) instanceof SearchFragment);
        category.onBackPressed();
        waitFor(() -> current(category) instanceof HomeCategoryVideo);
        assertFalse(category.isFinishing());
        category.onBackPressed();
        assertTrue(category.isFinishing());
    }

    /**
     * Every category screen is shown in this one container, so its current fragment tells which
     * screen is up.
     */
    static Fragment current(HomeCategory category) {
        return category.getSupportFragmentManager().findFragmentById(R.id.frame_fragmentholder);
    }

    /**
     * Unlike rows, any number of children above zero will do.
     */
    static Callable<Boolean> rowsShown(final RecyclerView list) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.isShown() && list.getChildCount() > 0;
            }
        };
    }

    /**
     * Holds when the reading screen's presence matches shown, so the same helper waits for it to
     * appear or to go away.
     */
    static Callable<Boolean> readingShown(final HomeCategory category, final boolean shown) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (current(category) instanceof ReadListItemFragment) == shown;
            }
        };
    }
}
