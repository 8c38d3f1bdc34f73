/*
 * Shows the articles of one category as a paged list, downloaded with Volley and parsed into the
 * static English and Hindi lists of ArticleJson. onCreateView reuses those lists when the category
 * is the same as last time and the list for the current language is not empty; otherwise it calls
 * download. download fetches page 1 and builds the adapter and the Paginate binding from the total
 * count. Scrolling near the end calls onLoadMore, which advances the static currentPage and
 * appends the next page through downloadMore; the loading flag stops Paginate from asking again
 * until the answer arrives. Every request is tagged with the fragment so onDestroy can cancel it.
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

import torrerix.com.homeremadies.Landing_Page;
import torrerix.com.homeremadies.R;
import torrerix.com.homeremadies.adapter.ListRecycleAdapter;
import torrerix.com.homeremadies.json.ArticleJson;
import torrerix.com.homeremadies.model.ModelClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeCategoryArticle extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ListRecycleAdapter.OnClickListener, Paginate.Callbacks {

    /**
     * Static, so it outlives fragment instances and tells a new instance whether the category
     * shown last is the same one.
     */
    private static String lastCat_id;
    private String cat_id;
    private String cat_name;
    private String selectedLang;
    String totalPage;
    /**
     * Static page state shared by every instance. currentPage is the last page requested, and
     * pageCount is the number of pages, at ten articles each, for the shown category and language.
     */
    static int currentPage = 1;
    static int pageCount;
    /**
     * List size after the last adapter refresh; downloadMore notifies the adapter only when the
     * list has grown past it.
     */
    int lastSize;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    View view;
    RecyclerView listRecycler;
    ListRecycleAdapter listRecycleAdapter;
    ImageView error_img;
    TextView error_text, pageTitle;
    SwipeRefreshLayout refreshLayout;
    Paginate paginate;

    /**
     * True while a next-page request is in flight; Paginate reads it through isLoading.
     */
    private boolean loading = false;

    /**
     * The id and name travel in the arguments bundle, so they are restored when the system
     * recreates the fragment.
     */
    public static HomeCategoryArticle newInstance(String cat_id, String cat_name) {
        HomeCategoryArticle fragment = new HomeCategoryArticle();
        Bundle args = new Bundle();
        args.putString("param1", cat_id);
        args.putString("catname", cat_name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cat_id = getArguments().getString("param1");
            cat_name = getArguments().getString("catname");
        }
        // Only the first instance seeds lastCat_id. Later instances keep the old value, so
        // onCreateView can detect a category change.
        if (lastCat_id == null)
            lastCat_id = cat_id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in the field, so coming back from the back stack reuses the
        // same layout and its list.
        if (view == null)
            view = inflater.inflate(R.layout.fragment_home_category, container, false);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        editor = sharedPreferences.edit();
        // Any stored language other than english, ignoring case, is treated as Hindi.
        if (sharedPreferences.getString("language", "English").equalsIgnoreCase("english"))
            selectedLang = "english";
        else
            selectedLang = "hindi";

        getViews(view);

        if (Landing_Page.isNetworkAvailable(getContext())) {

            try {
                // A new category always downloads and records itself as the last one. The same
                // category reuses the cached list for the current language and downloads only when
                // that list is empty.
                if (!lastCat_id.equalsIgnoreCase(cat_id)) {
                    lastCat_id = cat_id;
                    // download category article from server
                    download();
                }
                else {
                    if (sharedPreferences.getString("language", "English").equalsIgnoreCase("english")){
                        if (ArticleJson.article_list_eng.size() == 0)
                            download();
                        else {
                            listRecycleAdapter = new ListRecycleAdapter(getContext(), sharedPreferences);
                            listRecycleAdapter.setOnClickListener(this);
                            listRecycler.setAdapter(listRecycleAdapter);
                            // pageCount above currentPage means pages remain, so Paginate is bound
                            // again. The old binding is unbound first so that two bindings do not
                            // fire on the same list.
                            if (pageCount > currentPage) {
                                if (paginate != null)
                                    paginate.unbind();
                                // A threshold of 1 asks for more when the last item nears view,
                                // and the loading item adds a progress row at the end.
                                paginate = Paginate.with(listRecycler, this)
                                        .addLoadingListItem(true)
                                        .setLoadingTriggerThreshold(1)
                                        .build();
                            }
                        }
                    }
                    else {
                        if (ArticleJson.article_list_hindi.size() == 0)
                            download();
                        else {
                            listRecycleAdapter = new ListRecycleAdapter(getContext(), sharedPreferences);
                            listRecycleAdapter.setOnClickListener(this);
                            listRecycler.setAdapter(listRecycleAdapter);
                            if (pageCount > currentPage) {
                                if (paginate != null)
                                    paginate.unbind();
                                paginate = Paginate.with(listRecycler, this)
                                        .addLoadingListItem(true)
                                        .setLoadingTriggerThreshold(1)
                                        .build();
                            }
                        }
                    }
                }
            }
            catch (NullPointerException e) {
                // When the arguments held no cat_id, lastCat_id is null and equalsIgnoreCase
                // throws; this catch falls back to a fresh download.
                Log.w("oncreate_error", e);
                download();
            }
        }
        else {
            // for error
            error_img.setVisibility(View.VISIBLE);
            // Offline, no request is made: the error layout is shown, the list is hidden, and a
            // pull to refresh retries.
            error_text.setVisibility(View.VISIBLE);
            error_text.setText("Network Error!\nPull down to retry.");
            listRecycler.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onResume() {

        super.onResume();

        try {
            // update the indexing of array in adapter if dataset changed
            if (listRecycleAdapter != null) {
                // The adapter is recreated only if one was set before; a first visit whose
                // download has not finished yet keeps none.
                listRecycleAdapter = new ListRecycleAdapter(getContext(), sharedPreferences);
                listRecycleAdapter.setOnClickListener(this);
                listRecycler.setAdapter(listRecycleAdapter);
                if (pageCount > currentPage) {
                    if (paginate != null)
                        paginate.unbind();
                    paginate = Paginate.with(listRecycler, this)
                            .addLoadingListItem(true)
                            .setLoadingTriggerThreshold(1)
                            .build();
                }
            }

            // to handle the language change in different fragments
            if (sharedPreferences.getString("language", "English").equalsIgnoreCase("english")) {
                // selectedLang feeds the URL of the next request, and an empty list for that
                // language triggers a download.
                selectedLang = "english";
                // for update data when handle or pickup return from read
                if (ArticleJson.article_list_eng.size() == 0)
                    download();
            }
            else {
                selectedLang = "hindi";
                // for update data when handle or pickup return from read
                if (ArticleJson.article_list_hindi.size() == 0)
                    download();
            }
        }
        catch (NullPointerException e) {
            // The first NullPointerException here only sets the download_article preference. Once
            // that flag is set, later ones trigger a download instead.
            if (sharedPreferences.getBoolean("download_article", false)) {
                Log.w("onresume_error_if", e);
                download();
            }
            else {
                editor.putBoolean("download_article", true);
                editor.apply();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Answers still on their way are dropped, as this screen has no context left for them.
        Landing_Page.requestQueue(getContext()).cancelAll(this);
    }

    private void download() {

        // for refresh layout true
        refreshLayout.setRefreshing(true);

        // article url and parse response
        String url = Landing_Page.common_url + "webservices.php?action=artical&page=1&cat_id=" + cat_id + "&language=" +selectedLang;
        Log.w("home_url_article", url);
        // download always asks for page 1 of the category in the selected language. The answer is
        // parsed by ArticleJson.articleJson, which returns the English and Hindi totals joined by
        // a slash.
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.w("home_response_article", response);
                try {
                    error_img.setVisibility(View.GONE);
                    error_text.setVisibility(View.GONE);
                    listRecycler.setVisibility(View.VISIBLE);

                    // parsing response
                    totalPage = new ArticleJson().articleJson(response);
                    // page[0] goes to the English adapter and page[1] to the Hindi one; for
                    // example, "25/8" gives 25 and 8.
                    String[] page = totalPage.split("/");
                    Log.w("total_page_eng", page[0]);
                    Log.w("total_page_hin", page[1]);
                    // Paging restarts at 1 because this request fetched page 1.
                    currentPage = 1;
                    // for create dynamic adapter
                    if (sharedPreferences.getString("language", "English").equalsIgnoreCase("english"))
                        setAdapterEnglish(page[0]);
                    else
                        setAdapterHindi(page[1]);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // on request error set visibility of error layout true
            @Override
            public void onErrorResponse(VolleyError error) {

                error_img.setVisibility(View.VISIBLE);
                error_text.setVisibility(View.VISIBLE);
                error_text.setText("Network Error!\nPull down to retry.");
                listRecycler.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
            }
        });

        // for request queue of url hit
        stringRequest.setTag(this);
        // The tag set just above lets onDestroy cancel this request through the same queue.
        RequestQueue requestQueue = Landing_Page.requestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    // adapter for english data
    private void setAdapterEnglish(String totalPage) {

        if (ArticleJson.article_list_eng.size() > 0) {
            // The total is an article count at ten per page, rounded up. For example, 25 gives 25
            // / 10 + 1 = 3 pages, while 30 gives exactly 3.
            if (Integer.parseInt(totalPage) % 10 == 0) {
                pageCount = (Integer.parseInt(totalPage) / 10);
            }
            else {
                pageCount = (Integer.parseInt(totalPage) / 10) + 1;
            }
            Log.w("pagecount_article", String.valueOf(pageCount));
            // set article data to article adapter
            listRecycleAdapter = new ListRecycleAdapter(getContext(), sharedPreferences);
            listRecycleAdapter.setOnClickListener(this);
            listRecycler.setAdapter(listRecycleAdapter);
            // With one page there is nothing more to load, so no Paginate binding is made.
            // currentPage is 1 here, so this matches the pageCount > currentPage test used
            // elsewhere.
            if (pageCount >= 2) {
                // lastSize starts from the first page so that growth from later pages can be
                // detected.
                lastSize = ArticleJson.article_list_eng.size();
                if (paginate != null)
                    paginate.unbind();
                paginate = Paginate.with(listRecycler, this)
                        .addLoadingListItem(true)
                        .setLoadingTriggerThreshold(1)
                        .build();
            }
            refreshLayout.setRefreshing(false);
        }
        else {
            // if no articles found set visibility of error layout true

            error_img.setVisibility(View.VISIBLE);
            error_text.setVisibility(View.VISIBLE);
            error_text.setText("No Data");
            listRecycler.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
        }
    }

    // adapter for hindi data
    private void setAdapterHindi(String totalPage) {

        if (ArticleJson.article_list_hindi.size() > 0) {
            // Uses the same ten-per-page rounding as setAdapterEnglish, applied to the Hindi
            // total.
            if (Integer.parseInt(totalPage) % 10 == 0) {
                pageCount = (Integer.parseInt(totalPage) / 10);
            }
            else {
                pageCount = (Integer.parseInt(totalPage) / 10) + 1;
            }
            Log.w("page_count_hin", String.valueOf(pageCount));
            // set article data to article adapter
            listRecycleAdapter = new ListRecycleAdapter(getContext(), sharedPreferences);
            listRecycleAdapter.setOnClickListener(this);
            listRecycler.setAdapter(listRecycleAdapter);
            if (pageCount >= 2) {
                lastSize = ArticleJson.article_list_hindi.size();
                if (paginate != null)
                    paginate.unbind();
                paginate = Paginate.with(listRecycler, this)
                        .addLoadingListItem(true)
                        .setLoadingTriggerThreshold(1)
                        .build();
            }
            refreshLayout.setRefreshing(false);
        }
        else {
            // if no articles found set visibility of error layout true
            error_img.setVisibility(View.VISIBLE);
            error_text.setVisibility(View.VISIBLE);
            error_text.setText("No Data");
            listRecycler.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
        }
    }

    // for pagination of articles
    private void downloadMore() {
        // onLoadMore has already advanced currentPage, so this asks for the next page.
        String url = Landing_Page.common_url + "webservices.php?action=artical&page=" + currentPage + "&cat_id=" + cat_id + "&language=" + selectedLang;
        Log.w("home_url_article", url);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.w("home_response_article", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("category");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        ModelClass modelClass = new ModelClass();
                        modelClass.setId(object.getString("id"));
                        modelClass.setCat_id(object.getString("cat_id"));
                        modelClass.setTitle(object.getString("title"));
                        modelClass.setDesc(object.getString("desc"));
                        modelClass.setThumb(object.getString("img"));
                        // Each item goes to the list of its own language field, whatever language
                        // was requested.
                        if (object.getString("language").equalsIgnoreCase("english"))
                            ArticleJson.article_list_eng.add(modelClass);
                        else
                            ArticleJson.article_list_hindi.add(modelClass);
                    }
                } catch (Exception e) {
                    // A malformed item stops the loop, but the items already added stay in the
                    // lists.
                    e.printStackTrace();
                }
                try {
                    if (sharedPreferences.getString("language", "English").equalsIgnoreCase("english")) {
                        // The adapter is refreshed only when the list for the current language
                        // grew; an empty page or a page in the other language leaves it untouched.
                        if (ArticleJson.article_list_eng.size() > lastSize) {
                            listRecycleAdapter.notifyDataSetChanged();
                            lastSize = ArticleJson.article_list_eng.size();
                        }
                    }
                    else {
                        if (ArticleJson.article_list_hindi.size() > lastSize) {
                            listRecycleAdapter.notifyDataSetChanged();
                            lastSize = ArticleJson.article_list_hindi.size();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared after every answer so that Paginate may ask again; hasLoadedAllItems
                // ends paging once currentPage reaches pageCount.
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
        stringRequest.setTag(this);
        RequestQueue requestQueue = Landing_Page.requestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    // for pagination
    @Override
    public void onLoadMore() {
        // Offline, more data is marked unavailable; the next call made while online marks it
        // available again.
        if (Landing_Page.isNetworkAvailable(getContext())) {
            paginate.setHasMoreDataToLoad(true);
            // No page is requested while a full reload runs, because download resets currentPage
            // to 1 and the pages would mix.
            if (!refreshLayout.isRefreshing()) {
                loading = true;
                Log.e("paginate","pagi");
                currentPage++;
                downloadMore();
            }
        }
        else
            paginate.setHasMoreDataToLoad(false);
    }

    @Override
    public synchronized boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        // For example, with pageCount 3 paging stops once currentPage reaches 3. A failed request
        // lowers currentPage, so this check stays false and the page is requested again.
        return pageCount == currentPage;
    }

    // get views id
    private void getViews(View view) {

        // The error views start hidden on every setup; the failure paths show them again.
        error_img = view.findViewById(R.id.error_img_article);
        error_text = view.findViewById(R.id.error_text_article);
        error_img.setVisibility(View.GONE);
        error_text.setVisibility(View.GONE);
        pageTitle = view.findViewById(R.id.cat_page_text);
        refreshLayout = view.findViewById(R.id.cat_refresh_article);
        listRecycler = view.findViewById(R.id.list_recycle);

        setViews();
    }

    // set views for set data to views
    private void setViews() {

        pageTitle.setText(cat_name);
        // The title font is loaded from assets each time the views are set up.
        Typeface myTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Poppins-Bold.ttf");
        pageTitle.setTypeface(myTypeface);

        // set swipe refresh load color
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.dialogTextColor, R.color.dialogTitleTextColor);
        refreshLayout.setOnRefreshListener(this);
        final RecyclerView.LayoutManager listLayoutManager = new LinearLayoutManager(getContext());
        listRecycler.setLayoutManager(listLayoutManager);
        listRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onRefresh() {
        // A manual pull reloads page 1 only when online. Offline, the spinner stops at once and
        // the error layout is shown.
        if (Landing_Page.isNetworkAvailable(getContext())) {

            // when swipe refresh and network found then set visibility of articles layout
            error_img.setVisibility(View.GONE);
            error_text.setVisibility(View.GONE);
            listRecycler.setVisibility(View.VISIBLE);
            download();
        }
        else {
            // if no internet found set visibility of error layout true
            error_img.setVisibility(View.VISIBLE);
            error_text.setVisibility(View.VISIBLE);
            error_text.setText("Network Error!\nPull down to retry.");
            listRecycler.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
        }
    }

    // return custom color
    private int getColor(String color) {
        // Any value other than light, ignoring case, gives colorPrimaryDark.
        if (color.equalsIgnoreCase("light"))
            return getResources().getColor(R.color.background);
        else
            return getResources().getColor(R.color.colorPrimaryDark);
    }

    // for click on views
    @Override
    public void onClick(View view) {
    }

    @Override
    public void onClick(View v, int position) {
        // The clicked position is passed to the reading fragment. The transaction replaces the
        // holder frame and is added to the back stack, so Back returns to this list.
        ReadListItemFragment fragment = ReadListItemFragment.newInstance(position, 0);
        getFragmentManager().beginTransaction().replace(R.id.frame_fragmentholder, fragment, "read_fragment").addToBackStack(null).commit();
    }
}
