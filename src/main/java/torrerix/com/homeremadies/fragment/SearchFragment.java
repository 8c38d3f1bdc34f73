/*
 * Shows search results as a scrolling list and fetches later result pages from the web service as
 * the user nears the end. Results already in Home.searchData are shown first. onCreate turns the
 * total count into a page count, and setViews binds the adapter and, when there are two or more
 * pages, a Paginate helper. Paginate calls onLoadMore, which raises the static currentPage and
 * requests that page. The response appends to Home.searchData and clears loading, and
 * hasLoadedAllItems stops paging once currentPage reaches pageCount.
 */
package torrerix.com.homeremadies.fragment;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.paginate.Paginate;

import torrerix.com.homeremadies.Home;
import torrerix.com.homeremadies.Landing_Page;
import torrerix.com.homeremadies.R;
import torrerix.com.homeremadies.adapter.SearchListRecycleAdapter;
import torrerix.com.homeremadies.model.ModelClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists search results held in Home.searchData and fetches later pages on scroll. count is the
 * total result count as a decimal string. from picks the container for the opened article.
 */
public class SearchFragment extends Fragment implements SearchListRecycleAdapter.OnClickListener,Paginate.Callbacks {

    View view;
    SearchListRecycleAdapter listRecycleAdapter;
    TextView pageTitle,error_text;
    SwipeRefreshLayout refreshLayout;
    RecyclerView listRecycler;
    ImageView error_img;
    Paginate paginate;
    /**
     * Size of Home.searchData at the last adapter refresh, used to skip notifying when a response
     * added nothing.
     */
    int lastSize;
    private String count;
    private String from;
    private String searchQuery;
    /**
     * Set when a page request starts and cleared when its answer or error arrives; Paginate reads
     * it through isLoading so a second load does not start meanwhile.
     */
    private boolean loading = false;
    /**
     * Both are static, so every SearchFragment instance shares them; newInstance resets
     * currentPage and onCreate recomputes pageCount.
     */
    static int pageCount, currentPage = 1;

    public SearchFragment() {
        // Required empty public constructor
    }

    public static SearchFragment newInstance(String count, String from, String searchQuery) {
        SearchFragment fragment = new SearchFragment();
        // Page 1 is loaded before a new search's fragment is made, so paging starts there again.
        currentPage = 1;
        Bundle args = new Bundle();
        args.putString("param1", count);
        args.putString("param2", from);
        args.putString("searchQuery", searchQuery);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            count = getArguments().getString("param1");
            from = getArguments().getString("param2");
            searchQuery = getArguments().getString("searchQuery");
        }
        // Rounds the count up to pages of 10, e.g. 25 gives 3 and 30 gives 3. A null or
        // non-numeric count throws NumberFormatException here.
        if (Integer.parseInt(count) % 10 == 0) {
            pageCount = Integer.parseInt(count) / 10;
        } else {
            pageCount = (Integer.parseInt(count) / 10) + 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_search, container, false);
        }
        // The ad is requested on every onCreateView, with no mode check.
        AdView mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        getViews(view);
        return view;
    }

    private void getViews(View view) {
        error_img = view.findViewById(R.id.error_img_article);
        error_text = view.findViewById(R.id.error_text_article);
        error_img.setVisibility(View.GONE);
        error_text.setVisibility(View.GONE);
        pageTitle = view.findViewById(R.id.cat_page_text);
        refreshLayout = view.findViewById(R.id.cat_refresh_article);
        // Pull-to-refresh is turned off, which keeps isRefreshing false so onLoadMore goes on to
        // fetch.
        refreshLayout.setEnabled(false);
        listRecycler = view.findViewById(R.id.list_recycle);
        setViews();
    }

    private void setViews() {
        pageTitle.setText("Search Result");
        Typeface myTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Poppins-Bold.ttf");
        pageTitle.setTypeface(myTypeface);

        // A new adapter is made on every setViews, because setViews runs from every onCreateView.
        listRecycleAdapter = new SearchListRecycleAdapter(getContext());
        listRecycleAdapter.setOnClickListener(this);
        RecyclerView.LayoutManager listLayoutManager = new LinearLayoutManager(getContext());
        listRecycler.setLayoutManager(listLayoutManager);
        listRecycler.setItemAnimator(new DefaultItemAnimator());
        listRecycler.setAdapter(listRecycleAdapter);

        // With a single page there is nothing more to fetch, so no Paginate is bound. A threshold
        // of 1 asks for more when the list scrolls to within one item of its end.
        if(pageCount>=2) {
            lastSize = Home.searchData.size();
            // Any earlier binding is released first, so only one Paginate drives onLoadMore.
            if (paginate != null)
                paginate.unbind();
            paginate = Paginate.with(listRecycler, this)
                    .addLoadingListItem(true)
                    .setLoadingTriggerThreshold(1)
                    .build();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Answers still on their way are dropped, as this screen has no context left for them.
        Landing_Page.requestQueue(getContext()).cancelAll(this);
    }

    @Override
    public void onClick(View v, int position) {
        SearchReadList fragment = SearchReadList.newInstance(position);
        // A null from throws here. Only "home" selects fragment_container.
        if (from.equalsIgnoreCase("home")) {
            getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, "read_fragment").addToBackStack(null).commit();
        } else {
            getFragmentManager().beginTransaction().replace(R.id.frame_fragmentholder, fragment, "read_fragment").addToBackStack(null).commit();
        }
    }

    @Override
    public void onLoadMore() {
        if (Landing_Page.isNetworkAvailable(getContext())) {
            // Keeps the loading row on while fetching; offline, no page is requested and Paginate
            // is told there is no more data.
            paginate.setHasMoreDataToLoad(true);
            loading = true;
            if (!refreshLayout.isRefreshing()) {
                Log.e("paginate", "pagi");
                // The page number is raised before the request, and the error listener lowers it
                // again.
                currentPage++;
                downloadMore();
            }
        } else paginate.setHasMoreDataToLoad(false);
    }

    @Override
    public synchronized boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        // With count 25, pageCount is 3: pages 2 and 3 are fetched, and then this returns true and
        // paging stops.
        return pageCount == currentPage;
    }

    /**
     * Appends one answer's "AllSearch" results to Home.searchData.
     */
    public static void addResults(JSONArray jsonArray) throws JSONException {
        // getString throws JSONException when a key is missing, and objects earlier in the same
        // array stay added.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            ModelClass modelClass = new ModelClass();
            modelClass.setId(object.getString("id"));
            modelClass.setCat_id(object.getString("cat_id"));
            modelClass.setTitle(object.getString("title"));
            modelClass.setDesc(object.getString("desc"));
            modelClass.setThumb(object.getString("img"));
            Home.searchData.add(modelClass);
        }
    }

    private void downloadMore() {
        // Uri.encode percent-escapes the keyword, e.g. a space becomes %20, so it fits in the
        // query string.
        String url = Landing_Page.common_url + "webservices.php?action=AppSearch&page=" + currentPage + "&keyword=" + Uri.encode(searchQuery);
        Log.w("home_url_article", url);
        Log.w("current_page", String.valueOf(currentPage));
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.w("home_response_search", response);
                try {
                    // A parse failure is only printed; loading is still cleared below.
                    addResults(new JSONObject(response).getJSONArray("AllSearch"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The adapter is notified only when the list grew past lastSize.
                    if (Home.searchData.size() > lastSize) {
                        listRecycleAdapter.notifyDataSetChanged();
                        lastSize = Home.searchData.size();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loading = false;
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Data loading error. Check Connection..", Toast.LENGTH_LONG).show();
                // The failed page is asked for again on the next scroll.
                currentPage--;
                loading = false;
            }
        });
        // The tag lets onDestroy cancel this request through cancelAll(this).
        stringRequest.setTag(this);
        RequestQueue requestQueue = Landing_Page.requestQueue(getContext());
        requestQueue.add(stringRequest);
    }

}
