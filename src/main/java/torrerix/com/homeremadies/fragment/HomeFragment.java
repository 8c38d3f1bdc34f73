/*
 * Shows remedy categories in a two-column grid and, when one is tapped, opens HomeCategory with
 * that category's id and name. download() queues a Volley string request tagged with this
 * fragment. The response goes to HomeFragmentJson, whose static home_category list is then read
 * both for the row count and for click lookups, and a new HomeRecycleAdapter is set on the grid.
 * The "language" entry in the default SharedPreferences picks which category name is passed on;
 * both language dialogs change it and rebuild the adapter. If an interstitial ad has loaded, it is
 * shown before navigating, and its close callback starts the stored intent.
 */
package torrerix.com.homeremadies.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import torrerix.com.homeremadies.HomeCategory;
import torrerix.com.homeremadies.Landing_Page;
import torrerix.com.homeremadies.R;
import torrerix.com.homeremadies.adapter.HomeRecycleAdapter;
import torrerix.com.homeremadies.json.HomeFragmentJson;

import io.ghyeok.stickyswitch.widget.StickySwitch;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

/**
 * Registers itself in setViews as the pull-to-refresh listener and as the adapter's item click
 * listener, so onRefresh and onItemClick are the entry points for those gestures.
 */
public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, HomeRecycleAdapter.OnItemClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    HomeRecycleAdapter mAdapter;
    ImageView errorImg;
    TextView errorText, language, pageTitle;
    View view;
    Typeface myTypeface;
    private StickySwitch stickySwitch;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Set by onItemClick and read later by the interstitial's onAdClosed, so it holds the intent
     * for the most recently tapped category.
     */
    Intent intent;
    /**
     * Recreated on every onCreateView, so each new view gets its own interstitial load.
     */
    InterstitialAd mInterstitialAd;
    private String adId;


    private String mParam1;
    private String mParam2;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Both strings go into the arguments bundle rather than fields, so they come back through
     * onCreate even when the system recreates the fragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Set here because onCreate runs before onCreateView, where the interstitial reads it.
        adId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, container, false);
        }

        // Must be fetched before getViews, since setViews reads the stored "language" to label the
        // switch button.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        editor = sharedPreferences.edit();

        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(adId);

        // Loading starts as soon as the view is built, so the ad may be ready by the time the user
        // taps a category; onItemClick checks isLoaded before showing it.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {

                // Closing the ad finishes the navigation the tap started, using the intent
                // onItemClick stored just before calling show.
                startActivity(intent);

            }

        });

        final AdView mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        // The banner is made visible only once an ad has actually loaded.
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);

            }

        });


        // Runs last because it needs both the inflated view and sharedPreferences.
        getViews(view);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Because the list is static, data parsed earlier survives into later fragment
            // instances, and a download happens only when the list is empty.
            if (HomeFragmentJson.home_category.size() == 0) {
                download();
            }
        } catch (NullPointerException e) {
            if (sharedPreferences.getBoolean("download_home_frag", false)) {
                e.printStackTrace();
                download();
            } else {
                editor.putBoolean("download_home_frag", true);
                editor.apply();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Requests are matched by the tag download() sets, which is this fragment instance, so
        // only this screen's requests are cancelled.
        super.onDestroy();
        // Answers still on their way are dropped, as this screen has no context left for them.
        Landing_Page.requestQueue(getContext()).cancelAll(this);
    }

    private void getViews(View view) {
        pageTitle = view.findViewById(R.id.home_page_text);
        refreshLayout = view.findViewById(R.id.homefrag_refresh);
        errorImg = view.findViewById(R.id.error);
        errorText = view.findViewById(R.id.error_text);
        recyclerView = view.findViewById(R.id.home_recycler);
        language = view.findViewById(R.id.language);
        setViews();
    }

    private void setViews() {
        pageTitle.setText("Select Category");
        // Loaded once here and reused for the title, the language label and the sticky switch in
        // setLanguage.
        myTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Poppins-Bold.ttf");
        pageTitle.setTypeface(myTypeface);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.dialogTextColor, R.color.dialogTitleTextColor);
        refreshLayout.setOnRefreshListener(this);
        mAdapter = new HomeRecycleAdapter(getActivity());
        mAdapter.setOnClickListener(this);
        // Two columns, so categories fill the grid in pairs.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // Falls back to "English" when nothing is stored yet.
        language.setText(sharedPreferences.getString("language", "English"));
        language.setTypeface(myTypeface);
        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLanguage();
            }
        });
    }

    @Override
    public void onItemClick(View v, int position) {

        // The tapped position indexes the same static list the adapter was built while, so id and
        // name come from that entry.
        intent = new Intent(getContext(), HomeCategory.class);
        intent.putExtra("cat_id", HomeFragmentJson.home_category.get(position).getId());
        // equalsIgnoreCase matches the stored "English"; any other stored value, such as the
        // Devanagari label written by the dialogs, selects the Hindi name.
        if (sharedPreferences.getString("language", "English").equalsIgnoreCase("english"))
            intent.putExtra("cat_name", HomeFragmentJson.home_category.get(position).getCat_name_eng());
        else
            intent.putExtra("cat_name", HomeFragmentJson.home_category.get(position).getCat_name_hindi());

        // With a loaded ad, navigation waits for onAdClosed; otherwise the category opens at once.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {

            startActivity(intent);

        }


    }

    @Override
    public void onRefresh() {
        // Queued through post so the view changes run on the layout's message queue. Offline, the
        // error views are shown and the spinner is stopped here, because no request will be made
        // to stop it.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (Landing_Page.isNetworkAvailable(getContext())) {
                    errorImg.setVisibility(View.GONE);
                    errorText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    download();
                } else {
                    errorImg.setVisibility(View.VISIBLE);
                    errorText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void download() {
        // The success path with parsed data and the error listener both set this back to false.
        refreshLayout.setRefreshing(true);
        // Category list endpoint: the shared base URL from Landing_Page plus the Category action.
        String url = Landing_Page.common_url + "webservices.php?action=Category";
        Log.w("home_url", url);
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.w("home_response", response);
                        try {
                            errorImg.setVisibility(View.GONE);
                            errorText.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // Parsing happens in the constructor; the result is read from the
                            // static home_category list on the next line, not from this instance.
                            new HomeFragmentJson(response);
                            // A non-empty list gets a freshly built adapter; an empty one swaps
                            // the grid for the error image and text.
                            if (HomeFragmentJson.home_category.size() > 0) {
                                mAdapter = new HomeRecycleAdapter(getActivity());
                                mAdapter.setOnClickListener(HomeFragment.this);
                                recyclerView.setAdapter(mAdapter);
                            } else {
                                errorImg.setVisibility(View.VISIBLE);
                                errorText.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            refreshLayout.setRefreshing(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as a timeout or an error status, shows the same error
                // views as an empty result.
                errorImg.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
            }
        });
        // This tag lets onDestroy cancel the request through cancelAll(this).
        stringRequest.setTag(this);
        RequestQueue requestQueue = Landing_Page.requestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    /**
     * defaultSelection indexes types, so 0 is Hindi and 1 is English. The chosen label itself is
     * stored as "language", so "English" keeps matching the equalsIgnoreCase checks elsewhere.
     */
    private void showLanguageOption(int defaultSelection) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Language:");
        final String[] types = {"हिन्दी", "English"};

        builder.setSingleChoiceItems(types, defaultSelection, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The dialog closes before the choice is applied, so a failure further down does
                // not leave it open.
                dialog.dismiss();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                switch (which) {
                    case 0:
                        language.setText(types[0]);
                        language.setTypeface(myTypeface);
                        editor.putString("language", types[0]);
                        editor.apply();
                        break;
                    case 1:
                        language.setText(types[1]);
                        language.setTypeface(myTypeface);
                        editor.putString("language", types[1]);
                        editor.apply();
                        break;
                }
                // The adapter is rebuilt so rows pick up the new language. If that throws, the
                // error is logged and a fresh download rebuilds the grid instead.
                try{
                    mAdapter = new HomeRecycleAdapter(getActivity());
                    mAdapter.setOnClickListener(HomeFragment.this);
                    recyclerView.setAdapter(mAdapter);
                }catch (Exception e){
                    Log.w("change_lang_error",e);
                    download();
                }
            }
        });
        // Skips showing the dialog while the fragment is being removed.
        if (!isRemoving()) {
            builder.show();
        }
    }

    /**
     * Uses a custom layout with a two-sided switch where LEFT stores "English" and RIGHT stores
     * the Hindi label; every change is saved and applied immediately.
     */
    private void setLanguage() {
        View dialogView = View.inflate(getContext(), R.layout.dialog_language, null);
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setView(dialogView);
        try {
            // When getWindow returns null, the exception is printed and the dialog still shows
            // with its default background.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        stickySwitch = dialogView.findViewById(R.id.sticky_switch);
        stickySwitch.setTypeFace(myTypeface);
        stickySwitch.setLeftIcon(getResources().getDrawable(R.drawable.english));
        // The switch starts on the side matching the stored language: "English" puts it LEFT, any
        // other value puts it RIGHT.
        if (sharedPreferences.getString("language", "English").equalsIgnoreCase("english"))
            stickySwitch.setDirection(StickySwitch.Direction.LEFT, false);
        else
            stickySwitch.setDirection(StickySwitch.Direction.RIGHT, false);

        stickySwitch.setOnSelectedChangeListener(new StickySwitch.OnSelectedChangeListener() {
            @Override
            public void onSelectedChange(@NotNull StickySwitch.Direction direction, @NotNull String text) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                switch (direction) {
                    case LEFT:
                        editor.putString("language", "English");
                        editor.apply();
                        break;
                    case RIGHT:
                        editor.putString("language", "हिन्दी");
                        editor.apply();
                        break;
                }
                // The label is read back from preferences, so it shows exactly what was just
                // stored.
                language.setText(sharedPreferences.getString("language", "English"));
                language.setTypeface(myTypeface);
                try{
                    mAdapter = new HomeRecycleAdapter(getActivity());
                    mAdapter.setOnClickListener(HomeFragment.this);
                    recyclerView.setAdapter(mAdapter);
                }catch (Exception e){
                    Log.w("change_lang_error",e);
                    download();
                }
                Log.w("setLanguage", sharedPreferences.getString("language", "English"));

            }
        });
        if (!isRemoving()) {
            alertDialog.show();
        }
    }

}
