/*
 * Shows the videos of one category in a two-column grid, loaded page by page from a web service
 * with Volley. download() fetches page 1 and has VideoJson parse it into the static
 * VideoJson.video_list. It then works out the page count and binds a new adapter and a Paginate
 * scroll listener. Paginate then drives onLoadMore, isLoading and hasLoadedAllItems, and
 * downloadMore appends each later page to the same list. The static lastCat_id, currentPage and
 * pageCount outlive the fragment, so a rebuilt view for the same category reuses the list already
 * held. A tapped video waits behind a loaded interstitial ad before the player opens.
 */
package torrerix.com.homeremadies.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.paginate.Paginate;

import torrerix.com.homeremadies.HomeCategory;
import torrerix.com.homeremadies.Landing_Page;
import torrerix.com.homeremadies.R;
import torrerix.com.homeremadies.YoutubePlayer;
import torrerix.com.homeremadies.adapter.VideoRecycleAdapter;
import torrerix.com.homeremadies.json.VideoJson;
import torrerix.com.homeremadies.model.ModelClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh listener, pagination callback and item click listener, so all three
 * paths read and write the same fields below.
 */
public class HomeCategoryVideo extends Fragment implements SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks,
        VideoRecycleAdapter.OnClickListener {

    private static final String ARG_CAT_ID = "param1";
    private static final String ARG_CAT_NAME = "param2";
    private String cat_id;
    private String cat_name;

    public HomeCategoryVideo() {
        // Required empty public constructor
    }

    /**
     * The category id and name travel in the arguments Bundle under ARG_CAT_ID and ARG_CAT_NAME, so
     * they survive the fragment being recreated.
     */
    public static HomeCategoryVideo newInstance(String cat_id, String cat_name) {
        HomeCategoryVideo fragment = new HomeCategoryVideo();
        Bundle args = new Bundle();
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
        // lastCat_id is static, so it is null only until the first instance sets it; seeding it
        // with this id makes the first onCreateView see the ids as equal and decide by list size
        // alone.
        if (lastCat_id == null) {
            lastCat_id = cat_id;
        }


        // Set here because onCreateView reads adId when it configures the interstitial.
        adId="ca-app-pub-0000000000000000/0000000000";
    }

    View view;
    SwipeRefreshLayout refreshLayout;
    TextView pageTitle;
    RecyclerView videoRecycler;
    ImageView error_img;
    TextView error_text;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Paginate paginate;
    private boolean loading = false;
    /**
     * Shared by every instance: pageCount is the number of pages, and currentPage is the last page
     * requested, counting from 1.
     */
    static int pageCount;
    static int currentPage = 1;
    /**
     * Holds the value VideoJson returns, which download() treats as the total item count and
     * parses to an int.
     */
    String totalPage;
    private VideoRecycleAdapter videoRecycleAdapter;
    /**
     * Remembers which category the items in the static VideoJson.video_list belong to.
     */
    private static String lastCat_id;
    /**
     * List size when the adapter was last refreshed, used by downloadMore to tell whether a page
     * added rows.
     */
    int lastSize;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in the field and reused on later calls, so the same widgets
        // are looked up again rather than recreated.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home_category_video, container, false);
        }

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        editor = sharedPreferences.edit();

        // A new interstitial is built and starts loading each time the view is created, so it may
        // not be ready by the first tap.
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(adId);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());



        // Starts the intent stored by onClick, so the player opens only after the user dismisses
        // the ad.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (intent != null) {
                    startActivity(intent);
                }

            }
        });

        HomeCategory.backToHome = true;
        getViews(view);


        // Three cases. A changed category records the new id and downloads. The same category with
        // an empty list also downloads. Otherwise a new adapter is put over the list already held.
        if (Landing_Page.isNetworkAvailable(getContext())) {
            try {
                if (!lastCat_id.equalsIgnoreCase(cat_id)) {
                    lastCat_id = cat_id;
                    download();
                } else if (VideoJson.video_list.size() == 0) {
                    download();
                } else {
                    videoRecycleAdapter = new VideoRecycleAdapter(getContext());
                    videoRecycleAdapter.setOnClickListener(HomeCategoryVideo.this);
                    videoRecycler.setAdapter(videoRecycleAdapter);
                    // Pagination is reattached only while pages remain: with pageCount 3 and
                    // currentPage 2 it binds, and at currentPage 3 it does not.
                    if (currentPage < pageCount) {
                        // The old Paginate is unbound first so two scroll listeners never both
                        // call onLoadMore on the same RecyclerView.
                        if (paginate != null)
                            paginate.unbind();
                        paginate = Paginate.with(videoRecycler, this)
                                .addLoadingListItem(true)
                                .setLoadingTriggerThreshold(1)
                                .build();
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                download();
            }
        } else {
            error_img.setVisibility(View.VISIBLE);
            error_text.setVisibility(View.VISIBLE);
            error_text.setText("Network Error!\nPull down to retry.");
            videoRecycler.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Refills the list if it was emptied while the screen was away.
            if (VideoJson.video_list.size() == 0) {
                download();
            }
        } catch (NullPointerException e) {
            // A null list downloads only once the download_video preference is already true; the
            // first such failure just stores true, so only later ones trigger a download.
            if (sharedPreferences.getBoolean("download_video", false)) {
                e.printStackTrace();
                download();
            } else {
                editor.putBoolean("download_video", true);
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

    /**
     * Always asks for page 1 and rebuilds adapter and pagination, so it serves both the first load
     * and a pull-to-refresh.
     */
    private void download() {
        refreshLayout.setRefreshing(true);
        final String url = Landing_Page.common_url + "webservices.php?action=video&page=1&cat_id=" + cat_id;
        Log.w("home_url_video", url);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.w("home_response_video", response);
                try {
                    error_img.setVisibility(View.GONE);
                    error_text.setVisibility(View.GONE);
                    videoRecycler.setVisibility(View.VISIBLE);
                    // VideoJson fills its static video_list from the response.
                    totalPage = new VideoJson().videoJson(response);
                    if (VideoJson.video_list.size() > 0) {
                        // Ten items make a page, rounded up: a total of 25 gives 25 / 10 = 2 plus
                        // 1 for the remainder, so 3 pages; a total of 30 gives exactly 3.
                        if (Integer.parseInt(totalPage) % 10 == 0) {
                            pageCount = Integer.parseInt(totalPage) / 10;
                        } else {
                            pageCount = Integer.parseInt(totalPage) / 10 + 1;
                        }
                        Log.w("pagecount_video", String.valueOf(pageCount));
                        // Page 1 has just been loaded, so counting restarts for onLoadMore.
                        currentPage = 1;
                        videoRecycleAdapter = new VideoRecycleAdapter(getContext());
                        videoRecycleAdapter.setOnClickListener(HomeCategoryVideo.this);
                        videoRecycler.setAdapter(videoRecycleAdapter);
                        // A single page needs no scroll loading; with two or more, lastSize
                        // records the page-1 size as the baseline for downloadMore.
                        if (pageCount >= 2) {
                            lastSize = VideoJson.video_list.size();
                            if (paginate != null)
                                paginate.unbind();
                            paginate = Paginate.with(videoRecycler, HomeCategoryVideo.this)
                                    .addLoadingListItem(true)
                                    .setLoadingTriggerThreshold(1)
                                    .build();
                        }
                        refreshLayout.setRefreshing(false);
                    } else {
                        error_img.setVisibility(View.VISIBLE);
                        error_text.setVisibility(View.VISIBLE);
                        error_text.setText("No Data");
                        videoRecycler.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error_img.setVisibility(View.VISIBLE);
                error_text.setVisibility(View.VISIBLE);
                error_text.setText("Network Error!\nPull down to retry.");
                videoRecycler.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
            }
        });

        // The tag is what lets onDestroy cancel this request by fragment.
        stringRequest.setTag(this);
        RequestQueue requestQueue = Landing_Page.requestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    private void downloadMore() {
        // currentPage has already been advanced by onLoadMore, so this fetches the next page.
        String url = Landing_Page.common_url + "webservices.php?action=video&page=" + currentPage + "&cat_id=" + cat_id;
        Log.w("home_url", url);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.w("home_response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // Each entry of the category array becomes a ModelClass, appended to the
                    // shared list behind the adapter.
                    JSONArray jsonArray = jsonObject.getJSONArray("category");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        ModelClass modelClass = new ModelClass();
                        modelClass.setId(object.getString("Id"));
                        modelClass.setCat_id(object.getString("cat_id"));
                        modelClass.setTitle(object.getString("Title"));
                        modelClass.setDesc(object.getString("Description"));
                        modelClass.setThumb(object.getString("Thumb"));
                        modelClass.setVideoId(object.getString("VideoId"));
                        VideoJson.video_list.add(modelClass);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The adapter is told to redraw only when rows were added, and lastSize then
                    // moves up to the new size.
                    if (VideoJson.video_list.size() > lastSize) {
                        videoRecycleAdapter.notifyDataSetChanged();
                        lastSize = VideoJson.video_list.size();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared whatever the outcome, so Paginate may ask for the next page.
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


    /**
     * The error views start hidden and are shown only by a failed or empty load.
     */
    private void getViews(View view) {
        error_img = view.findViewById(R.id.error_img_video);
        error_text = view.findViewById(R.id.error_text_video);
        error_img.setVisibility(View.GONE);
        error_text.setVisibility(View.GONE);
        pageTitle = view.findViewById(R.id.cat_page_text);
        refreshLayout = view.findViewById(R.id.cat_refresh_video);
        videoRecycler = view.findViewById(R.id.video_recycle);
        setViews();
    }

    private void setViews() {
        pageTitle.setText(cat_name);
        // The title font is read from the app's assets each time the views are set up.
        Typeface myTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Poppins-Bold.ttf");
        pageTitle.setTypeface(myTypeface);

        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.dialogTextColor, R.color.dialogTitleTextColor);
        refreshLayout.setOnRefreshListener(HomeCategoryVideo.this);

        // Two videos per row.
        RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        videoRecycler.setLayoutManager(gridLayoutManager);
        videoRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner is stopped here because no request will stop it.
        if (Landing_Page.isNetworkAvailable(getContext())) {
            error_img.setVisibility(View.GONE);
            error_text.setVisibility(View.GONE);
            videoRecycler.setVisibility(View.VISIBLE);
            download();
        } else {
            error_img.setVisibility(View.VISIBLE);
            error_text.setVisibility(View.VISIBLE);
            error_text.setText("Network Error!\nPull down to retry.");
            videoRecycler.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Offline, Paginate is told there is no more data, which stops further calls until a later
     * scroll turns it back on. While a page-1 refresh is running, the page number is not advanced.
     */
    @Override
    public void onLoadMore() {
        if (Landing_Page.isNetworkAvailable(getContext())) {
            paginate.setHasMoreDataToLoad(true);
            if (!refreshLayout.isRefreshing()) {
                loading = true;
                Log.e("paginate", "pagi");
                currentPage = currentPage + 1;
                downloadMore();
            }
        } else {
            paginate.setHasMoreDataToLoad(false);
        }
    }

    @Override
    public synchronized boolean isLoading() {
        return loading;
    }

    /**
     * Compares by equality: with pageCount 3, loading ends once currentPage reaches 3.
     */
    @Override
    public boolean hasLoadedAllItems() {
        return pageCount == currentPage;
    }

    /**
     * Kept in a field so the ad listener can start it when the ad closes.
     */
    Intent intent;
    InterstitialAd mInterstitialAd;
    String adId;

    /**
     * The position indexes the shared list directly, and its VideoId is passed to the player under
     * the key youtube_id.
     */
    @Override
    public void onClick(View view, int position) {
        intent = new Intent(getActivity(), YoutubePlayer.class);
        intent.putExtra("youtube_id", VideoJson.video_list.get(position).getVideoId());
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            startActivity(intent);
        }
    }
}
