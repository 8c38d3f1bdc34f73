/*
 * Drives HomeCategory against the stub web service under Robolectric. It covers article paging ten
 * rows at a time, refresh, failed and abandoned page loads, language, empty and offline states,
 * favourite hearts, reading and sharing, the two-column video grid and the question list.
 * HomeFeaturesTest also uses the static helpers here, so changing how they wait changes both
 * classes. Most checks go through waitFor because answers arrive from the request queue and
 * fragment transactions commit later.
 */
package torrerix.com.homeremadies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.paginate.Paginate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import torrerix.com.homeremadies.database.DatabaseHandler;
import torrerix.com.homeremadies.database.Favorite;
import webservice.StubWebService;

/** Jobs 5 to 9: the screens of one category, opened through HomeCategory. */
@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest extends StubServerTestBase {

    static HomeCategory open(String catId, String catName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeCategory.class)
                .putExtra("cat_id", catId).putExtra("cat_name", catName);
        // The intent is passed to start, so onCreate reads cat_id and cat_name from its extras.
        return start(HomeCategory.class, intent);
    }

    static void waitForRows(RecyclerView list, int count) throws Exception {
        // A matching count alone is not enough. The list must also be shown and have laid-out
        // children, so a later getChildAt call finds a row.
        waitFor(() -> list.isShown() && list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.getChildCount() > 0);
    }

    /** Taps a control and returns the list that it shows, once that list has its rows. */
    static RecyclerView tapForList(Activity activity, int controlId, int listId, int rows) throws Exception {
        activity.findViewById(controlId).performClick();
        // The tapped screen arrives through a fragment transaction, so its list is looked up only
        // once it exists.
        waitFor(() -> activity.findViewById(listId) != null);
        RecyclerView list = activity.findViewById(listId);
        waitForRows(list, rows);
        return list;
    }

    static void scrollToEnd(RecyclerView list) {
        // Bringing the last row into view is what makes the screen's paging start loading the next
        // page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    /** Scrolls the list to a row and returns that row's view once it is laid out. */
    static View rowAt(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pulls the shown screen to refresh and scrolls to the list's end before the refresh lands. */
    static void scrollWhileRefreshing(HomeCategory category, RecyclerView list, int pullId) throws Exception {
        ((SwipeRefreshLayout.OnRefreshListener) HomeScreenTest.current(category)).onRefresh();
        // The large scroll reaches the list's end while page one is being fetched again.
        list.scrollBy(0, 100000);
        SwipeRefreshLayout pull = category.findViewById(pullId);
        waitFor(() -> !pull.isRefreshing());
        // Returning to the top means the caller's next scrollToEnd is a fresh scroll.
        rowAt(list, 0);
    }

    /** Fails the next page while the service is down, then loads that page once it is back. */
    void failAPageThenLoadIt(RecyclerView list, int rows, int more) throws Exception {
        // The port is kept so the service comes back at the address common_url still points to.
        int port = URI.create(server.baseUrl()).getPort();
        server.stop();
        // Counting toasts first separates a new toast from one that an earlier step showed.
        int toasts = ShadowToast.shownToastCount();
        scrollToEnd(list);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Data loading error. Check Connection..", ShadowToast.getTextOfLatestToast());
        // The failed page adds nothing, so the rows shown before stay, for example 10.
        assertEquals(rows, list.getAdapter().getItemCount());
        server = StubWebService.start(port);
        // Scrolling to the top and back to the end requests the failed page again, for example
        // taking 10 rows to 13.
        rowAt(list, 0);
        scrollToEnd(list);
        waitForRows(list, more);
    }

    /**
     * Scrolls the shown screen to its end while the service holds the next page back, leaves the
     * screen, and then lets that page fail: the answer must not reach the screen that is gone.
     */
    static void leaveWhileAPageLoads(HomeCategory category, RecyclerView list, Runnable leave) throws Exception {
        Fragment screen = HomeScreenTest.current(category);
        String url = Landing_Page.common_url;
        AtomicBoolean finished = new AtomicBoolean();
        // Only requests outside the real base URL, that is, those sent to the silent socket, set
        // the flag.
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && !request.getUrl().startsWith(url)) {
                finished.set(true);
            }
        };
        Landing_Page.requestQueue(category).addRequestEventListener(listener);
        // The socket is bound on loopback with a backlog of 50 and never accepted. It takes the
        // connection but never answers, so the page request stays pending.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            Landing_Page.common_url = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            scrollToEnd(list);
            // Waiting for the screen to report a load in progress ensures the held request is that
            // screen's page load.
            waitFor(((Paginate.Callbacks) screen)::isLoading);
            // The URL is restored before leaving, so the next screen's requests reach the stub
            // service.
            Landing_Page.common_url = url;
            leave.run();
            // A null context means the left fragment has been detached.
            waitFor(() -> screen.getContext() == null);
        }
        try {
            // Leaving the try block closed the silent socket, which ends the held request with an
            // error. This wait lasts until that request has finished.
            waitFor(finished::get);
        } finally {
            // The listener is removed even if the wait fails, because every screen and test shares
            // the queue.
            Landing_Page.requestQueue(category).removeRequestEventListener(listener);
        }
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static int imageOf(View view, int id) {
        // Compares the resource the drawable was created from, for example
        // R.drawable.favorite_list against favorite_list_fill.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static List<String> favoriteIds() {
        List<String> ids = new java.util.ArrayList<>();
        for (Favorite favorite : DatabaseHandler.getInstance(RuntimeEnvironment.getApplication()).getAllFavorites()) {
            ids.add(favorite.getFavoriteId());
        }
        return ids;
    }

    @Test
    public void articlesLoadTenAPageMoreOnScrollAndRefreshFromPageOne() throws Exception {
        HomeCategory category = open("1", "Cold and Cough");
        RecyclerView list = category.findViewById(R.id.list_recycle);
        // The first page holds ten articles, and one scroll to the end adds three more, 13 in all.
        waitForRows(list, 10);
        assertEquals("Ginger tea", text(list.getChildAt(0), R.id.list_text));
        scrollToEnd(list);
        waitForRows(list, 13);
        assertEquals("Ajwain steam", text(rowAt(list, 12), R.id.list_text));
        ((SwipeRefreshLayout.OnRefreshListener) HomeScreenTest.current(category)).onRefresh();
        waitForRows(list, 10);
        // Scrolling to the end during a refresh must not block paging: a later scroll still grows
        // the list from 10 to 13.
        scrollWhileRefreshing(category, list, R.id.cat_refresh_article);
        scrollToEnd(list);
        waitForRows(list, 13);
    }

    @Test
    public void aLaterPageThatFailsShowsAToastKeepsTheListAndLoadsOnTheNextScroll() throws Exception {
        RecyclerView list = open("1", "Cold and Cough").findViewById(R.id.list_recycle);
        waitForRows(list, 10);
        failAPageThenLoadIt(list, 10, 13);
    }

    @Test
    public void leavingAScreenWhileItsNextPageLoadsDropsTheAnswer() throws Exception {
        HomeCategory category = open("1", "Cold and Cough");
        // Each screen is left while its next page is held: once by switching tabs, once by Back
        // from search results.
        RecyclerView grid = tapForList(category, R.id.videos_button, R.id.video_recycle, 10);
        leaveWhileAPageLoads(category, grid, () -> category.findViewById(R.id.articles_button).performClick());
        RecyclerView results = HomeFeaturesTest.search(category, R.id.frame_fragmentholder, "water");
        leaveWhileAPageLoads(category, results, category::onBackPressed);
    }

    @Test
    public void articlesFollowTheChosenLanguage() throws Exception {
        // The language preference selects the Hindi articles, three rows here.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("language", "हिन्दी").commit();
        RecyclerView list = open("1", "सर्दी और खांसी").findViewById(R.id.list_recycle);
        waitForRows(list, 3);
        assertEquals(Arrays.asList("अदरक की चाय", "हल्दी वाला दूध", "तुलसी का काढ़ा"), texts(list));
    }

    @Test
    public void emptyCategoryShowsNoDataAndOfflineShowsNetworkError() throws Exception {
        // Category 3 has no articles, so the error text reads No Data and the list is hidden.
        HomeCategory empty = open("3", "Skin Care");
        waitFor(() -> empty.findViewById(R.id.error_text_article).isShown());
        assertEquals("No Data", text(empty.getWindow().getDecorView(), R.id.error_text_article));
        assertFalse(empty.findViewById(R.id.list_recycle).isShown());

        // With the network reported down and the service stopped, the article screen ends its
        // refresh showing the error image and the retry text.
        setOnline(false);
        server.stop();
        HomeCategory offline = open("1", "Cold and Cough");
        waitFor(() -> !((android.support.v4.widget.SwipeRefreshLayout) offline.findViewById(R.id.cat_refresh_article)).isRefreshing());
        assertTrue(offline.findViewById(R.id.error_img_article).isShown());
        assertEquals("Network Error!\nPull down to retry.", text(offline.getWindow().getDecorView(), R.id.error_text_article));
    }

    @Test
    public void heartOnARowStoresAndRemovesTheFavouriteAndShowsTheStoredState() throws Exception {
        RecyclerView list = open("1", "Cold and Cough").findViewById(R.id.list_recycle);
        waitForRows(list, 10);
        View heart = list.getChildAt(0).findViewById(R.id.favorite);
        assertEquals(R.drawable.favorite_list, imageOf(list.getChildAt(0), R.id.favorite));
        // One tap stores article 101 and fills the heart. A second tap removes it and empties the
        // heart.
        heart.performClick();
        assertEquals(Arrays.asList("101"), favoriteIds());
        assertEquals(R.drawable.favorite_list_fill, imageOf(list.getChildAt(0), R.id.favorite));
        heart.performClick();
        assertEquals(Arrays.asList(), favoriteIds());
        assertEquals(R.drawable.favorite_list, imageOf(list.getChildAt(0), R.id.favorite));

        // The second row's heart is stored and the category is opened anew, so the hearts shown
        // are read back from the store.
        list.getChildAt(1).findViewById(R.id.favorite).performClick();
        RecyclerView again = open("1", "Cold and Cough").findViewById(R.id.list_recycle);
        waitForRows(again, 10);
        assertEquals(R.drawable.favorite_list, imageOf(again.getChildAt(0), R.id.favorite));
        assertEquals(R.drawable.favorite_list_fill, imageOf(again.getChildAt(1), R.id.favorite));
    }

    @Test
    public void readingShowsTheArticleTogglesItsFavouriteAndShares() throws Exception {
        HomeCategory category = open("1", "Cold and Cough");
        RecyclerView list = category.findViewById(R.id.list_recycle);
        waitForRows(list, 10);
        list.getChildAt(1).performClick();
        waitFor(() -> category.findViewById(R.id.title_read_text) != null);
        View read = category.findViewById(R.id.frame_fragmentholder);
        assertEquals("Honey and lemon", text(read, R.id.title_read_text));
        assertTrue(text(read, R.id.read_text).startsWith("Mix a spoon of honey"));
        // The image counts as loaded once its drawable is a TransitionDrawable.
        waitFor(() -> ((ImageView) read.findViewById(R.id.read_image)).getDrawable() instanceof TransitionDrawable);

        read.findViewById(R.id.read_text_fav).performClick();
        assertEquals(Arrays.asList("102"), favoriteIds());
        assertEquals(R.drawable.favorite_list_fill, imageOf(read, R.id.read_text_fav));
        read.findViewById(R.id.read_text_fav).performClick();
        assertEquals(Arrays.asList(), favoriteIds());

        String shared = share(category, read);
        assertTrue(shared, shared.startsWith("Honey and lemon\n\nMix a spoon of honey"));
    }

    /** Taps the share icon and returns the text that the chooser's send intent carries. */
    static String share(android.app.Activity activity, View read) {
        read.findViewById(R.id.share).performClick();
        // The share tap starts a chooser that wraps an ACTION_SEND intent carrying the text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text also carries a details?id= reference with the app's package id.
        assertTrue(shared, shared.contains("details?id=torrerix.com.homeremadies"));
        return shared;
    }

    @Test
    public void videosShowInTwoColumnsPageOnScrollAndPlayTheTappedVideo() throws Exception {
        HomeCategory category = open("1", "Cold and Cough");
        RecyclerView grid = tapForList(category, R.id.videos_button, R.id.video_recycle, 10);
        // The grid has two columns. After a refresh and a scroll it pages from 10 to 12 cells.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Ginger tea at home", text(grid.getChildAt(0), R.id.tvItem));
        scrollWhileRefreshing(category, grid, R.id.cat_refresh_video);
        scrollToEnd(grid);
        waitForRows(grid, 12);

        // The second cell starts YoutubePlayer with the id vid02, which the player loads into an
        // embed URL.
        rowAt(grid, 1).performClick();
        Intent intent = shadowOf(category).getNextStartedActivity();
        assertEquals(YoutubePlayer.class.getName(), intent.getComponent().getClassName());
        assertEquals("vid02", intent.getStringExtra("youtube_id"));
        YoutubePlayer player = start(YoutubePlayer.class, intent);
        assertTrue(shadowOf(findWebView(player)).getLastLoadedUrl().contains("/embed/vid02"));
    }

    private static WebView findWebView(YoutubePlayer player) {
        android.view.ViewGroup content = player.findViewById(android.R.id.content);
        // The WebView is the content view's only child, because YoutubePlayer sets it as the whole
        // content.
        return (WebView) content.getChildAt(0);
    }

    @Test
    public void questionsOpenAndCloseTheirAnswersAndPageOnScroll() throws Exception {
        HomeCategory category = open("1", "Cold and Cough");
        RecyclerView list = tapForList(category, R.id.queries_button, R.id.feedback_recycle, 10);
        View header = list.getChildAt(0);
        assertEquals("How often can I drink ginger tea?", text(header, R.id.title));
        // Tapping a question inserts its answer row beneath it, taking 10 rows to 11, and turns
        // the arrow down. A second tap removes the row and turns the arrow right again.
        header.performClick();
        waitForRows(list, 11);
        assertEquals("Two or three cups a day are enough for most adults.", text(list.getChildAt(1), R.id.ansText));
        assertEquals(R.drawable.arrow_down, imageOf(header, R.id.imgArrow));
        header.performClick();
        waitForRows(list, 10);
        assertEquals(R.drawable.arrow_right, imageOf(header, R.id.imgArrow));

        scrollWhileRefreshing(category, list, R.id.cat_refresh_query);
        // After a refresh, a failed page and its retry take the list from 10 questions to 12.
        failAPageThenLoadIt(list, 10, 12);
        View last = rowAt(list, 11);
        assertEquals("Which remedy is best for a blocked nose at night?", text(last, R.id.title));
        // The last question has no answer, so its opened row shows the placeholder text.
        last.performClick();
        waitForRows(list, 13);
        assertEquals("Oops!!\n\nWe will get back to you soon...", text(rowAt(list, 12), R.id.ansText).trim());
    }
}
