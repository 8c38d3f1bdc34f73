package torrerix.com.homeremadies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import webservice.StubWebService;

/**
 * Starts the stub web service for each test, points the app at it, and clears the app's static
 * state that would otherwise carry over from one test to the next.
 */
public abstract class StubServerTestBase {
    protected StubWebService server;
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * Starts an activity and keeps it, so that it is destroyed after the test: its image loads stop
     * and none of its views is laid out again in a later test.
     */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        return controller.setup().get();
    }

    @Before
    public void startServer() throws Exception {
        server = StubWebService.start(0);
        Landing_Page.common_url = server.baseUrl();
        Landing_Page.folder_path = server.baseUrl() + "images/";
        String[][] statics = {
                {"json.HomeFragmentJson", "home_category"}, {"json.ArticleJson", "article_list_eng"},
                {"json.ArticleJson", "article_list_hindi"}, {"json.VideoJson", "video_list"},
                {"json.QueryJson", "query_list"}, {"database.DatabaseHandler", "mInstance"},
                {"fragment.HomeCategoryArticle", "lastCat_id"}, {"fragment.HomeCategoryVideo", "lastCat_id"},
                {"fragment.HomeCategoryQuery", "lastCat_id"}, {"fragment.HomeCategoryQuery", "sectionAdapter"}};
        for (String[] s : statics) {
            setStatic(s[0], s[1], null);
        }
        for (String fragment : new String[]{"HomeCategoryArticle", "HomeCategoryVideo", "HomeCategoryQuery", "SearchFragment"}) {
            setStatic("fragment." + fragment, "currentPage", 1);
            setStatic("fragment." + fragment, "pageCount", 0);
        }
        Home.searchData = new ArrayList<>();
        HomeCategory.backToHome = false;
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
        server.stop();
    }

    private static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName("torrerix.com.homeremadies." + className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Starts the launcher, waits for it to open Home, and starts Home as it asked. */
    public static Home launchHome() throws Exception {
        final Landing_Page landing = start(Landing_Page.class, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(landing).peekNextStartedActivity() != null;
            }
        });
        assertTrue(landing.isFinishing());
        Intent intent = shadowOf(landing).getNextStartedActivity();
        assertEquals(Home.class.getName(), intent.getComponent().getClassName());
        return start(Home.class, intent);
    }

    /** Sets whether the device reports a connected network. */
    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /** The texts of all shown TextViews below a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
