/*
 * Shows one entry of the shared Home.searchData list, picked by the position given to newInstance,
 * with its image, HTML-rendered title and body, a favorite toggle and a share action. The position
 * goes into the fragment arguments and is read back in onCreate. onCreateView inflates the layout,
 * requests a banner ad, then looks up and fills the views. Whether the entry is a favorite is
 * decided by comparing its id, ignoring case, against every row DatabaseHandler returns, both when
 * filling the screen and on each toggle. Index or null failures while filling or toggling pop the
 * back stack.
 */
package torrerix.com.homeremadies.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import torrerix.com.homeremadies.Home;
import torrerix.com.homeremadies.Landing_Page;
import torrerix.com.homeremadies.R;
import torrerix.com.homeremadies.database.DatabaseHandler;
import torrerix.com.homeremadies.database.Favorite;

import java.util.List;

public class SearchReadList extends Fragment implements View.OnClickListener {
    /**
     * Index into Home.searchData; stays 0 when the fragment has no arguments.
     */
    private int clickPosition;
    ImageView favorite, share, readImage;
    TextView titleText, readText;
    /**
     * Kept across onCreateView calls, so the layout is inflated only while this field is still
     * null and the same hierarchy is returned afterwards.
     */
    View view;

    /**
     * Storing the position in arguments rather than a field lets it survive the fragment being
     * recreated by the system, since onCreate reads it back from there.
     */
    public static SearchReadList newInstance(int clickPosition) {
        SearchReadList fragment = new SearchReadList();
        Bundle args = new Bundle();
        args.putInt("param1", clickPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            clickPosition = getArguments().getInt("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_read_list_item, container, false);
        }
        // A new ad request is made on every onCreateView call, including when the cached view is
        // reused.
        AdView mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        getViews(view);
        return view;
    }

    private void getViews(View v) {
        titleText = v.findViewById(R.id.title_read_text);
        readText = v.findViewById(R.id.read_text);
        favorite = v.findViewById(R.id.read_text_fav);
        share = v.findViewById(R.id.share);
        readImage = v.findViewById(R.id.read_image);
        // If filling the views throws an index or null exception, for example when searchData was
        // replaced by a shorter result, the screen is closed by popping the back stack rather than
        // left half-filled.
        try {
            setViews();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            getFragmentManager().popBackStack();
        } catch (NullPointerException e) {
            e.printStackTrace();
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Reads the entry at clickPosition again for each field; a bad index or a null field throws
     * here and is handled by the caller.
     */
    private void setViews() throws IndexOutOfBoundsException, NullPointerException {
        // A null thumb hides the image; otherwise it loads from folder_path plus the thumb name,
        // shows a half-size thumbnail first, cross-fades over 2000 ms and caches on disk.
        if (Home.searchData.get(clickPosition).getThumb() != null) {
            readImage.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(Landing_Page.folder_path + Home.searchData.get(clickPosition).getThumb())
                    .thumbnail(0.5f)
                    .crossFade(2000)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.image)
                    .into(readImage);
        } else {
            readImage.setVisibility(View.GONE);
        }

        // Stays false unless a saved favorite matches, in which case the filled icon is used; both
        // icons get the same tint.
        boolean flag = false;
        DatabaseHandler db = DatabaseHandler.getInstance(getContext());
        List<Favorite> favorites = db.getAllFavorites();
        for (Favorite saved : favorites) {
            if (saved.getFavoriteId().equalsIgnoreCase(Home.searchData.get(clickPosition).getId())) {
                favorite.setImageResource(R.drawable.favorite_list_fill);
                favorite.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
                flag = true;
                break;
            }
        }
        if (!flag) {
            favorite.setImageResource(R.drawable.favorite_list);
            favorite.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        }


        // Trimmed before HTML parsing, so tags in the stored title are rendered as styled text.
        titleText.setText(Html.fromHtml(Home.searchData.get(clickPosition).getTitle().trim()));
        Typeface myTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Poppins-Bold.ttf");
        titleText.setTypeface(myTypeface);

        readText.setText(Html.fromHtml(Home.searchData.get(clickPosition).getDesc().trim()));

        myTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Poppins-Medium.ttf");
        readText.setTypeface(myTypeface);

        share.setImageResource(R.drawable.share);
        share.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));

        // Listeners are attached only after every field is filled, so an exception above leaves
        // the buttons without handlers.
        favorite.setOnClickListener(this);
        share.setOnClickListener(this);
        db.close();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.read_text_fav:
                try {
                    setFavorite();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    getFragmentManager().popBackStack();
                }
                break;
            case R.id.share:
                shareText();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the current entry: a matching saved id removes it and shows the outline icon, no
     * match adds its id, title, description and thumb and shows the filled icon. Two taps on an
     * unsaved entry add it and then remove it again.
     */
    private void setFavorite() throws NullPointerException {
        boolean flag = false;
        DatabaseHandler db = DatabaseHandler.getInstance(getContext());
        List<Favorite> favorites = db.getAllFavorites();
        for (Favorite saved : favorites) {
            if (saved.getFavoriteId().equalsIgnoreCase(Home.searchData.get(clickPosition).getId())) {
                favorite.setImageResource(R.drawable.favorite_list);
                favorite.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
                db.deleteFavorite(Home.searchData.get(clickPosition).getId());
                flag = true;
                break;
            }
        }
        if (!flag) {
            favorite.setImageResource(R.drawable.favorite_list_fill);
            favorite.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
            db.addFavorite(Home.searchData.get(clickPosition).getId(),
                    Home.searchData.get(clickPosition).getTitle(),
                    Home.searchData.get(clickPosition).getDesc(),
                    Home.searchData.get(clickPosition).getThumb());
        }
        db.close();
    }

    /**
     * Sends plain text through the system chooser: title, a blank line, the description, then a
     * download line built from the app's package name; any exception is caught and ignored, so the
     * tap then does nothing.
     */
    private void shareText() {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Home Remedies");
            // Unlike the screen, the shared description is the raw stored string, not passed
            // through Html.fromHtml.
            String sAux = Home.searchData.get(clickPosition).getTitle() +
                    "\n\n" + Home.searchData.get(clickPosition).getDesc();
            sAux = sAux + "\n\nDownload Home Remedies app:\n" + "https://play.google.com/store/apps/details?id=" + getContext().getPackageName() + "\n";
            i.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(i, "choose one"));
        } catch (Exception e) {

        }
    }
}
