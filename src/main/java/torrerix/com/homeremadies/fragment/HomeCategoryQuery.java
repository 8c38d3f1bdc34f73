/*
 * Shows question-and-answer entries in a pull-to-refresh RecyclerView, either for one category
 * (when a category id is passed) or for this device's own queries (when it is not). download
 * fetches the first page through the shared Volley queue and hands the response to QueryJson,
 * which fills the static QueryJson.query_list and returns a total count. It then builds a
 * SectionedRecyclerViewAdapter with one FeedbackRecycleAdapter section per entry. When there are
 * at least two pages of ten, Paginate calls onLoadMore on scroll, which raises currentPage and has
 * downloadMore append that page to the same list and adapter. The list, page counters, last
 * category id and adapter are static, so a new instance for the same category redraws the cached
 * entries instead of downloading again.
 */
package torrerix.com.homeremadies.fragment;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.paginate.Paginate;

import torrerix.com.homeremadies.HomeCategory;
import torrerix.com.homeremadies.Landing_Page;
import torrerix.com.homeremadies.R;
import torrerix.com.homeremadies.adapter.FeedbackRecycleAdapter;
import torrerix.com.homeremadies.json.QueryJson;
import torrerix.com.homeremadies.libraries.SectionedRecyclerViewAdapter;
import torrerix.com.homeremadies.model.ModelClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomeCategoryQuery#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeCategoryQuery extends Fragment implements SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks{
    // the fragment initialization parameters
    private static final String ARG_CAT_ID = "param1";

    /**
     * Argument key for the category name; ARG_CAT_ID carries the category id.
     */
    private static final String ARG_CAT_NAME = "param2";
    /**
     * Category id whose entries the static list holds, shared by all instances. onCreate sets it
     * to a single space the first time a category id arrives, so it matches no real id and the
     * first onCreateView downloads. It stays null while only the no-category mode has been opened.
     */
    private static String lastCat_id;

    /**
     * Number of ten-item pages derived from the server's total in download. A total of 25 gives 25
     * / 10 = 2, plus one for the remainder, so 3 pages.
     */
    static int pageCount;
    /**
     * Last page requested. Each full download resets it to 1, onLoadMore raises it, and a failed
     * page lowers it again. hasLoadedAllItems compares it with pageCount.
     */
    static int currentPage = 1;
    /**
     * Size of the shared list when the adapter was last notified; downloadMore notifies only when
     * the list has grown past it.
     */
    int lastSize;


    SharedPreferences sharedPreferences;
    /**
     * Used only by onResume to store the download_query flag.
     */
    SharedPreferences.Editor editor;

    private String cat_id;
    private String cat_name;
    private boolean loading = false;
    SwipeRefreshLayout refreshLayout;
    ImageView error_img;
    TextView error_text;
    TextView pageTitle;

    /**
     * Kept across onCreateView calls, so the same view tree is returned when the fragment's view
     * is recreated.
     */
    View view;
    /**
     * Total item count returned by QueryJson as text; it is parsed with Integer.parseInt to derive
     * pageCount.
     */
    String totalPage;
    /**
     * Pagination binding for the recycler. An older binding is unbound before a new one is built,
     * so two do not watch the same list.
     */
    Paginate paginate;

    private RecyclerView feedbackRecycler;

    public HomeCategoryQuery() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param cat_id Category id.
     * @param cat_name Category name.
     * @return A new instance of fragment HomeCategoryQuery.
     */
    public static HomeCategoryQuery newInstance(String cat_id, String cat_name) {
        HomeCategoryQuery fragment = new HomeCategoryQuery();
        Bundle args = new Bundle();
        // Either value may be null. A null category id switches download to the user-query
        // request.
        args.putString(ARG_CAT_ID, cat_id);
        args.putString(ARG_CAT_NAME, cat_name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cat_id = getArguments().getString(ARG_CAT_ID);
            cat_name = getArguments().getString(ARG_CAT_NAME);
        }

        // Only a category-mode instance initialises lastCat_id, and it does so with a value that
        // no id equals.
        if (lastCat_id == null && cat_id != null) {
            lastCat_id = " ";
        }
    }

    /**
     * Builds or reuses the view, then either downloads page 1 or redraws the cached entries,
     * depending on the network and on whether the category matches the cached one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view==null)
        view = inflater.inflate(R.layout.fragment_home_category_query, container, false);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        editor = sharedPreferences.edit();
        HomeCategory.backToHome = true;
        // getViews must run before the branches below, because they use the recycler and error
        // views it looks up.
        getViews(view);

        if (Landing_Page.isNetworkAvailable(getContext())) {
            try {
                // For a category other than the cached one, the new id is remembered and page 1 is
                // fetched. If lastCat_id is still null because no category id has been given yet,
                // equalsIgnoreCase throws and the catch below downloads instead.
                if (!lastCat_id.equalsIgnoreCase(cat_id)) {
                    lastCat_id = cat_id;
                    download();
                } else {
                    // For the same category, the view is redrawn from the cached list unless that
                    // list is empty.
                    if (QueryJson.query_list.size() == 0)
                        download();
                    else {
                        // A fresh adapter is built because this fragment's context goes into every
                        // section.
                        sectionAdapter = new SectionedRecyclerViewAdapter();
                        for (int i = 0; i < QueryJson.query_list.size(); i++) {

                            sectionAdapter.addSection(new FeedbackRecycleAdapter(getContext(), QueryJson.query_list.get(i).getQuestion(), QueryJson.query_list.get(i).getAnswer()));
                        }
                        feedbackRecycler.setAdapter(sectionAdapter);

                        // Pagination is bound again only while pages remain. With pageCount 3 and
                        // currentPage 3, no binding is made.
                        if (currentPage < pageCount) {
                            if (paginate != null)
                                paginate.unbind();
                            paginate = Paginate.with(feedbackRecycler, this)
                                    .addLoadingListItem(true)
                                    .setLoadingTriggerThreshold(1)
                                    .build();
                        }
                    }
                }
            } catch (NullPointerException e) {
                // Any NullPointerException in the branches above ends in a full download.
                e.printStackTrace();
                download();
            }

        } else {
            // Offline, the error is shown and the list hidden; a pull calls onRefresh to retry.
            error_img.setVisibility(View.VISIBLE);
            error_text.setVisibility(View.VISIBLE);
            error_text.setText("Network Error!\nPull down to retry.");
            feedbackRecycler.setVisibility(View.GONE);
        }


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // An empty shared list starts a download each time the fragment resumes.
            if (QueryJson.query_list.size() == 0) {
                download();
            }

        } catch (NullPointerException e) {
            // The first NullPointerException only sets the stored download_query preference
            // without downloading. Since that preference persists, every later one, in this or a
            // later session, downloads.
            if (sharedPreferences.getBoolean("download_query", false)) {
                e.printStackTrace();
                download();
            } else {
                editor.putBoolean("download_query", true);
                editor.apply();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared adapter holds this screen's context, so it is let go with the screen.
        if (sectionAdapter == feedbackRecycler.getAdapter())
            sectionAdapter = null;
        // Answers still on their way are dropped, as this screen has no context left for them.
        Landing_Page.requestQueue(getContext()).cancelAll(this);
    }

    /**
     * Fetches page 1 for the current mode and rebuilds the adapter and the pagination from the
     * result.
     */
    private void download() {
        // The spinner stays on until a response or an error arrives; onLoadMore requests no page
        // while it shows.
        refreshLayout.setRefreshing(true);
        int select;
        String url;
        // A category id selects the category feedback request and parser mode 0. Without one, mode
        // 1 asks for this device's queries, keyed by the stored GCMTOKEN, or by 1 when none is
        // stored.
        if (cat_id != null) {
            select = 0;
            url = Landing_Page.common_url + "webservices.php?action=feedback&page=1&cat_id=" + cat_id;
        } else {
            select = 1;
            url = Landing_Page.common_url + "webservices.php?action=UserQuery&device=" + sharedPreferences.getString("GCMTOKEN", "1");
        }
        Log.w("home_url_query", url);
        // Copied into a final local so the anonymous listener can read it.
        final int requestType = select;
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.w("home_response_query", response);
                        try {
                            error_img.setVisibility(View.GONE);
                            error_text.setVisibility(View.GONE);
                            feedbackRecycler.setVisibility(View.VISIBLE);
                            // QueryJson fills the static query_list from the response and returns
                            // the total count as text.
                            totalPage = new QueryJson().queryJson(response, requestType);
                            if (QueryJson.query_list.size() > 0) {
                                // This is ceiling division by ten: a total of 30 gives 3 pages,
                                // and 31 gives 3 + 1 = 4.
                                if (Integer.parseInt(totalPage) % 10 == 0) {
                                    pageCount = Integer.parseInt(totalPage) / 10;
                                } else {
                                    pageCount = Integer.parseInt(totalPage) / 10;
                                    pageCount++;
                                }

                                // A full download always restarts paging at page 1.
                                currentPage = 1;

                                sectionAdapter = new SectionedRecyclerViewAdapter();

                                for (int i = 0; i < QueryJson.query_list.size(); i++) {

                                    sectionAdapter.addSection(new FeedbackRecycleAdapter(getContext(), QueryJson.query_list.get(i).getQuestion(), QueryJson.query_list.get(i).getAnswer()));

                                }

                                feedbackRecycler.setAdapter(sectionAdapter);

                                // Pagination is set up only when there is a second page to fetch.
                                // lastSize records the first page's size for downloadMore's growth
                                // check.
                                if (pageCount >= 2) {
                                    lastSize = QueryJson.query_list.size();
                                    if (paginate != null)
                                        paginate.unbind();
                                    paginate = Paginate.with(feedbackRecycler, HomeCategoryQuery.this)
                                            .addLoadingListItem(true)
                                            .setLoadingTriggerThreshold(1)
                                            .build();
                                }
                                refreshLayout.setRefreshing(false);

                            } else {
                                // An empty list shows No Data in place of the recycler, whatever
                                // count the server returned.
                                error_img.setVisibility(View.VISIBLE);
                                error_text.setVisibility(View.VISIBLE);
                                error_text.setText("No Data");
                                feedbackRecycler.setVisibility(View.GONE);
                                refreshLayout.setRefreshing(false);


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error replaces the list with a retry message and
                        // stops the spinner.
                        error_img.setVisibility(View.VISIBLE);
                        error_text.setVisibility(View.VISIBLE);
                        error_text.setText("Network Error!\nPull down to retry.");
                        feedbackRecycler.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);


                    }
                });
        // Tagged with this fragment so that cancelAll(this) in onDestroy drops it.
        stringRequest.setTag(this);
        RequestQueue requestQueue = Landing_Page.requestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the page numbered currentPage and appends its entries to the shared list and the
     * existing adapter.
     */
    private void downloadMore() {

        // onLoadMore has already raised currentPage, so this asks for the page after the last one
        // shown. The URL always uses the feedback action with cat_id.
        String url = Landing_Page.common_url + "webservices.php?action=feedback&page=" + currentPage + "&cat_id=" + cat_id;
        Log.w("home_url", url);
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.w("home_response", response);


                        try {
                            // Each item of the Feedback array becomes a ModelClass built from its
                            // query and answer fields. It is added to both the shared list and the
                            // adapter, so the two stay in step.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("Feedback");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                ModelClass modelClass = new ModelClass();
                                modelClass.setAnswer(object.getString("answer"));
                                modelClass.setQuestion(object.getString("query"));
                                QueryJson.query_list.add(modelClass);
                                sectionAdapter.addSection(new FeedbackRecycleAdapter(getContext(), modelClass.getQuestion(), modelClass.getAnswer()));

                            }
                        } catch (Exception e) {
                            // An item that fails to parse stops the loop, but the items added
                            // before it stay.
                            e.printStackTrace();
                        }

                        try {
                            // The adapter is notified only when this page added entries, and
                            // lastSize then moves to the new size.
                            if (QueryJson.query_list.size() > lastSize) {
                                sectionAdapter.notifyDataSetChanged();
                                lastSize = QueryJson.query_list.size();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Clearing the flag lets Paginate trigger the next page.
                        loading = false;

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(getContext(), "Data loading error. Check Connection..", Toast.LENGTH_LONG).show();
                        // The failed page is asked for again on the next scroll.
                        currentPage--;
                        loading = false;
                    }
                });
        // Same tag as in download, so onDestroy cancels page requests too.
        stringRequest.setTag(this);
        RequestQueue requestQueue = Landing_Page.requestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    private void getViews(View view) {

        // The error image and text start hidden, and each request outcome sets them again.
        error_img = view.findViewById(R.id.error_img_query);
        error_text = view.findViewById(R.id.error_text_query);
        error_img.setVisibility(View.GONE);
        error_text.setVisibility(View.GONE);

        pageTitle = view.findViewById(R.id.cat_page_text);
        refreshLayout = view.findViewById(R.id.cat_refresh_query);
        feedbackRecycler = view.findViewById(R.id.feedback_recycle);
        // setViews needs the views just found, so it runs last.
        setViews();
    }


    private void setViews() {
        // Without a category name, the title falls back to Your Query.
        if (cat_name != null)
            pageTitle.setText(cat_name);
        else
            pageTitle.setText("Your Query");
        Typeface myTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Poppins-Bold.ttf");

        pageTitle.setTypeface(myTypeface);

        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.dialogTextColor, R.color.dialogTitleTextColor);
        // Pulls on the layout reach this fragment's onRefresh.
        refreshLayout.setOnRefreshListener(this);

        RecyclerView.LayoutManager feedLayoutManager = new LinearLayoutManager(getContext());
        feedbackRecycler.setLayoutManager(feedLayoutManager);
        feedbackRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Static and public, so the adapter built here is reachable through getSectionAdapter after
     * this fragment's views are gone, until the fragment is destroyed.
     */
    public static SectionedRecyclerViewAdapter sectionAdapter;

    /**
     * Returns null before the first adapter is built, or after onDestroy has let it go.
     */
    public static SectionedRecyclerViewAdapter getSectionAdapter() {
        return sectionAdapter;
    }

    @Override
    public void onRefresh() {
        // With a network, a pull hides the error views and reloads page 1 in the current mode.
        // Without one, it shows the retry message and stops the spinner that the pull started.
        if (Landing_Page.isNetworkAvailable(getContext())) {

            error_img.setVisibility(View.GONE);
            error_text.setVisibility(View.GONE);
            feedbackRecycler.setVisibility(View.VISIBLE);
            download();
        } else {
            error_img.setVisibility(View.VISIBLE);
            error_text.setVisibility(View.VISIBLE);
            error_text.setText("Network Error!\nPull down to retry.");
            feedbackRecycler.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);

        }
    }

    @Override
    public void onLoadMore() {

        if (Landing_Page.isNetworkAvailable(getContext())) {
            // With a network, more data is announced, but no page is requested while a full
            // download shows its spinner.
            paginate.setHasMoreDataToLoad(true);
            if (!refreshLayout.isRefreshing()) {
                // Set only when a page request is made, so isLoading reports busy while it is
                // pending.
                loading = true;
                Log.e("paginate", "pagi");
                // The page number rises before the request, and the error listener lowers it
                // again.
                currentPage++;
                downloadMore();
            }
        } else {
            // Offline, Paginate is told there is nothing more to load for now.
            paginate.setHasMoreDataToLoad(false);
        }
    }

    @Override
    public synchronized boolean isLoading() {

        // Reports whether a page request is pending, so Paginate does not start another.
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        // True once the last requested page equals pageCount, for example page 3 of 3. If page 3
        // fails, currentPage falls back to 2 and loading can resume.
        return pageCount == currentPage;
    }
}
