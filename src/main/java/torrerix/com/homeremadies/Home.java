/*
 * Hosts the main screen in R.id.fragment_container. HomeFragment is placed there once, and the
 * search, favourites and query controls each replace it through show, which keeps the replaced
 * screen on the back stack. search is also called from HomeCategory: it reads the activity's
 * search box, fetches results page 1 on the shared Volley queue, refills the static searchData and
 * only then pushes a SearchFragment. The newest answer therefore replaces whatever an earlier
 * search left in searchData.
 */
package torrerix.com.homeremadies;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import torrerix.com.homeremadies.fragment.FavoriteFragment;
import torrerix.com.homeremadies.fragment.HomeCategoryQuery;
import torrerix.com.homeremadies.fragment.HomeFragment;
import torrerix.com.homeremadies.fragment.SearchFragment;
import torrerix.com.homeremadies.model.ModelClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The home screen: its R.id.fragment_container shows HomeFragment, and a control each opens the
 * search results, the favourites and the user's own queries there.
 */
public class Home extends AppCompatActivity implements View.OnClickListener {
    /**
     * The search results that SearchFragment lists and SearchReadList reads.
     */
    public static ArrayList<ModelClass> searchData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.search_button).setOnClickListener(this);
        findViewById(R.id.favorites_button).setOnClickListener(this);
        findViewById(R.id.query_button).setOnClickListener(this);
        // When the activity is recreated, the fragment manager has already restored the shown
        // screen, so HomeFragment is placed only on a first start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new HomeFragment()).commit();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_button:
                search(this, R.id.fragment_container, "home");
                break;
            case R.id.favorites_button:
                show(this, R.id.fragment_container, new FavoriteFragment());
                break;
            case R.id.query_button:
                show(this, R.id.fragment_container, HomeCategoryQuery.newInstance(null, null));
                break;
        }
    }

    /**
     * Each screen goes on the back stack, so Back returns to the screen it replaced instead of
     * leaving the activity.
     */
    static void show(FragmentActivity activity, int containerId, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment)
                .addToBackStack(null).commit();
    }

    /**
     * Loads page 1 of the search for the activity's search box into searchData, then shows the
     * results in the container. from is "home" in Home and another word elsewhere.
     */
    static void search(final FragmentActivity activity, final int containerId, final String from) {
        final String keyword = ((EditText) activity.findViewById(R.id.search_text)).getText().toString().trim();
        // Uri.encode escapes characters such as spaces and &, so "sore throat" becomes
        // "sore%20throat" and the keyword cannot split the query string.
        String url = Landing_Page.common_url + "webservices.php?action=AppSearch&page=1&keyword=" + Uri.encode(keyword);
        Log.w("home_url_search", url);
        Landing_Page.requestQueue(activity).add(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("AllSearch");
                    // A new empty list replaces the old one before this page's results are added,
                    // so rows from an earlier search do not remain.
                    searchData = new ArrayList<>();
                    SearchFragment.addResults(jsonArray);
                    // The screen is shown only after the results are in place. It gets the total
                    // count, the caller's origin word and the keyword for its later pages.
                    show(activity, containerId, SearchFragment.newInstance(jsonObject.getString("count"), from, keyword));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity, "Network Error!", Toast.LENGTH_LONG).show();
            }
        }));
    }
}
