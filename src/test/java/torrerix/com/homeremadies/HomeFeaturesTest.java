/*
 * Drives search, the Your Query screen and the favourites list under Robolectric against the stub
 * service, reusing CategoryScreensTest's helpers. The search helper fills the search box, taps the
 * search control and waits for a new SearchFragment, so it works from both Home and HomeCategory.
 * Tests then read searchData to know which rows to expect.
 */
package torrerix.com.homeremadies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static torrerix.com.homeremadies.CategoryScreensTest.favoriteIds;
import static torrerix.com.homeremadies.CategoryScreensTest.open;
import static torrerix.com.homeremadies.CategoryScreensTest.rowAt;
import static torrerix.com.homeremadies.CategoryScreensTest.scrollToEnd;
import static torrerix.com.homeremadies.CategoryScreensTest.share;
import static torrerix.com.homeremadies.CategoryScreensTest.tapForList;
import static torrerix.com.homeremadies.CategoryScreensTest.text;
import static torrerix.com.homeremadies.CategoryScreensTest.waitForRows;

import android.app.Activity;
import android.graphics.drawable.TransitionDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import torrerix.com.homeremadies.database.DatabaseHandler;
import torrerix.com.homeremadies.fragment.SearchFragment;
import torrerix.com.homeremadies.fragment.SearchReadList;

/** Jobs 10 to 12: Your Query, search and the favourites, from Home. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeaturesTest extends StubServerTestBase {

    static RecyclerView search(Activity activity, int containerId, String keyword) throws Exception {
        android.support.v4.app.FragmentManager manager = ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager();
        // The fragment shown before the tap is kept, so a repeat search waits for a new
        // SearchFragment instead of accepting the old one.
        android.support.v4.app.Fragment before = manager.findFragmentById(containerId);
        ((EditText) activity.findViewById(R.id.search_text)).setText(keyword);
        activity.findViewById(R.id.search_button).performClick();
        waitFor(() -> manager.findFragmentById(containerId) instanceof SearchFragment && manager.findFragmentById(containerId) != before);
        RecyclerView list = activity.findViewById(containerId).findViewById(R.id.list_recycle);
        // The first page shows at most ten rows: 3 results give 3 rows, and 25 give 10.
        waitForRows(list, Math.min(Home.searchData.size(), 10));
        return list;
    }

    @Test
    public void searchFromHomePagesOnScrollStoresFavouritesAndOpensTheResult() throws Exception {
        Home home = launchHome();
        RecyclerView list = search(home, R.id.fragment_container, "water");
        // Results opened from Home appear under the title Search Result.
        assertEquals("Search Result", text(home.findViewById(R.id.fragment_container), R.id.cat_page_text));
        scrollToEnd(list);
        // One scroll to the end adds the next page, taking 10 rows to 11.
        waitForRows(list, 11);

        View first = rowAt(list, 0);
        first.findViewById(R.id.favorite).performClick();
        // The heart stores the first search result's id.
        assertEquals(java.util.Arrays.asList(Home.searchData.get(0).getId()), favoriteIds());

        first.performClick();
        // A row tap opens SearchReadList in the same container.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SearchReadList);
        View read = home.findViewById(R.id.fragment_container);
        assertEquals(Home.searchData.get(0).getTitle(), text(read, R.id.title_read_text));
        read.findViewById(R.id.read_text_fav).performClick();
        assertEquals(java.util.Arrays.asList(), favoriteIds());
        assertTrue(share(home, read).startsWith(Home.searchData.get(0).getTitle() + "\n\n"));
    }

    @Test
    public void searchFromACategoryShowsThereAndASecondSearchPagesFromPageOne() throws Exception {
        HomeCategory category = open("1", "Cold and Cough");
        RecyclerView list = search(category, R.id.frame_fragmentholder, "water");
        scrollToEnd(list);
        waitForRows(list, 11);

        // The repeated search starts again at page one, so its list also goes from 10 to 11
        // instead of continuing.
        list = search(category, R.id.frame_fragmentholder, "water");
        scrollToEnd(list);
        waitForRows(list, 11);
        rowAt(list, 10).performClick();
        waitFor(() -> HomeScreenTest.current(category) instanceof SearchReadList);
        // Row 10 comes from the second page and sits at index 10 in searchData, so the shared list
        // holds the loaded pages in order.
        assertEquals(Home.searchData.get(10).getTitle(), text(category.findViewById(R.id.frame_fragmentholder), R.id.title_read_text));

        // Back to that result after a shorter search closes it, as it is no longer there.
        search(category, R.id.frame_fragmentholder, "honey");
        category.onBackPressed();
        waitFor(() -> HomeScreenTest.current(category) instanceof SearchFragment
                && category.getSupportFragmentManager().getBackStackEntryCount() == 2);
    }

    @Test
    public void yourQueryAsksForTheStoredDeviceTokenOrOne() throws Exception {
        Home home = launchHome();
        RecyclerView list = tapForList(home, R.id.query_button, R.id.feedback_recycle, 3);
        assertEquals("Your Query", text(home.findViewById(R.id.fragment_container), R.id.cat_page_text));
        assertEquals("What helps a sore throat quickly?", text(list.getChildAt(0), R.id.title));
        home.onBackPressed();

        // With GCMTOKEN set to 2 the stub service returns no queries and the screen shows No Data.
        // With no token stored, it listed three.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("GCMTOKEN", "2").commit();
        home.findViewById(R.id.query_button).performClick();
        waitFor(() -> home.findViewById(R.id.error_text_query) != null && home.findViewById(R.id.error_text_query).isShown());
        assertEquals("No Data", text(home.findViewById(R.id.fragment_container), R.id.error_text_query));
    }

    @Test
    public void favouritesListReadsTheSavedCopyAndTheHeartRemovesIt() throws Exception {
        DatabaseHandler db = DatabaseHandler.getInstance(RuntimeEnvironment.getApplication());
        // The favourites are stored before Home starts, so the favourites list opens with two
        // rows.
        db.addFavorite("101", "Ginger tea", "Boil ginger.", "ginger.png");
        db.addFavorite("103", "Steam inhalation", "Breathe steam.", "");
        Home home = launchHome();
        RecyclerView list = tapForList(home, R.id.favorites_button, R.id.favorite_recycle, 2);

        // The read screen shows the saved title, text and image rather than fetched ones.
        list.getChildAt(0).performClick();
        waitFor(() -> home.findViewById(R.id.title_read_text) != null);
        View read = home.findViewById(R.id.fragment_container);
        assertEquals("Ginger tea", text(read, R.id.title_read_text));
        assertEquals("Boil ginger.", text(read, R.id.read_text));
        waitFor(() -> ((ImageView) read.findViewById(R.id.read_image)).getDrawable() instanceof TransitionDrawable);
        assertTrue(share(home, read).startsWith("Ginger tea\n\nBoil ginger."));

        home.onBackPressed();
        // Back rebuilds the favourites view, so the new list is looked up again.
        waitFor(() -> home.findViewById(R.id.favorite_recycle) != null);
        RecyclerView again = home.findViewById(R.id.favorite_recycle);
        waitForRows(again, 2);
        // The heart deletes 101, and the rebuilt list keeps only 103.
        again.getChildAt(0).findViewById(R.id.favorite).performClick();
        waitForRows(again, 1);
        assertEquals("Steam inhalation", text(again.getChildAt(0), R.id.list_text));
        assertEquals(java.util.Arrays.asList("103"), favoriteIds());
    }
}
