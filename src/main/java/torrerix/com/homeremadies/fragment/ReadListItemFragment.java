/*
 * Shows one article in full, either from the in-memory English or Hindi article lists or from the
 * saved favorites in the database, and lets the user favorite or share it. newInstance stores a
 * list position and a select mode in the arguments, and onCreate reads them back. onCreateView
 * shows an ad only when select is 1, then binds the views. With select 0 the "language" preference
 * picks the English or Hindi list, and tapping the favorite icon toggles that article in the
 * database; any other select reads the row at that position from all favorites and hides the
 * favorite button. Sharing builds plain text from the same source the screen was filled from.
 */
package torrerix.com.homeremadies.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import torrerix.com.homeremadies.Landing_Page;
import torrerix.com.homeremadies.R;
import torrerix.com.homeremadies.database.DatabaseHandler;
import torrerix.com.homeremadies.database.Favorite;
import torrerix.com.homeremadies.json.ArticleJson;

import java.util.List;

public class ReadListItemFragment extends Fragment implements View.OnClickListener {
    /**
     * clickPosition indexes either the chosen article list or the favorites list. select 0 means
     * the JSON article lists, and any other value means the favorites table; the value 1 alone
     * also turns on the ad.
     */
    private int clickPosition, select;
    /**
     * Kept in a field so that a later onCreateView on the same instance reuses the inflated layout
     * instead of inflating again.
     */
    View view;

    TextView titleText,readText;
    ImageView readImage,favorite,share;
    private List<Favorite> favorites;
    private SharedPreferences sharedPreferences;

    public ReadListItemFragment() {
        // Required empty public constructor
    }

    public static ReadListItemFragment newInstance(int clickPosition,int select) {
        ReadListItemFragment fragment = new ReadListItemFragment();
        Bundle args = new Bundle();
        args.putInt("click_position", clickPosition);
        args.putInt("select", select);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            clickPosition = getArguments().getInt("click_position");
            select = getArguments().getInt("select");
        }
        // Read again in onClick and shareText, so the same language choice picks the list there
        // too; the default "English" selects the English list when nothing is stored.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_read_list_item, container, false);
        }

        final AdView mAdView = view.findViewById(R.id.adView);

        // The AdView is set VISIBLE only from onAdLoaded; for any select other than 1 it is set
        // GONE and takes no space.
        if (select==1){
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        }
        else {
            mAdView.setVisibility(View.GONE);
        }

        // Runs on every onCreateView, rebinding the view fields and content even when the layout
        // was reused.
        getViews(view);
        return view;
    }

    private void getViews(View v) {
        titleText=v.findViewById(R.id.title_read_text);
        readText=v.findViewById(R.id.read_text);
        favorite=v.findViewById(R.id.read_text_fav);
        share=v.findViewById(R.id.share);
        // The ripple background is set only on API 21 and above; older devices keep the layout's
        // own background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            favorite.setBackground(getContext().getResources().getDrawable(R.drawable.ripple));
            share.setBackground(getContext().getResources().getDrawable(R.drawable.ripple));
        }
        readImage=v.findViewById(R.id.read_image);
        // Either caught exception from the English or Hindi binder leaves this screen by popping
        // the back stack.
        if (select==0){
            try {
                if (sharedPreferences.getString("language","English").equalsIgnoreCase("english")){
                    setViews_Eng();
                }
                else {
                    setViews_Hindi();
                }
            }
            catch (ArrayIndexOutOfBoundsException e){
                e.printStackTrace();
                getFragmentManager().popBackStack();
            }
            catch (NullPointerException e){
                e.printStackTrace();
                getFragmentManager().popBackStack();
            }

        }
        else {
            setViews_favorite();
        }


    }

    /**
     * Stores the favorites in the favorites field. shareText reads that field when select is not 0,
     * so this must run before any share tap.
     */
    private void setViews_favorite() {
        // The list is read once into the favorites field and the handle closed; shareText later
        // indexes this same list.
        DatabaseHandler db = DatabaseHandler.getInstance(getContext());
        favorites = db.getAllFavorites();
        db.close();
        // An image is loaded only when online and the stored image name is non-null and non-empty;
        // otherwise the ImageView is set GONE so the text moves up. Glide first shows a half-size
        // thumbnail, cross-fades over 2000 ms, caches on disk and shows R.drawable.image while
        // loading.
        if (Landing_Page.isNetworkAvailable(getContext()) && favorites.get(clickPosition).getArticleImg() != null
                && !favorites.get(clickPosition).getArticleImg().equalsIgnoreCase("")) {
            readImage.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(Landing_Page.folder_path + favorites.get(clickPosition).getArticleImg())
                    .thumbnail(0.5f)
                    .crossFade(2000)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.image)
                    .into(readImage);
        } else
            readImage.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the button's space, and no favorite listener is set on
        // this path, so only sharing is offered.
        favorite.setVisibility(View.INVISIBLE);

        titleText.setText(Html.fromHtml(favorites.get(clickPosition).getArticleTitle()));
        Typeface myTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Poppins-Bold.ttf");
        titleText.setTypeface(myTypeface);
        readText.setText(Html.fromHtml(favorites.get(clickPosition).getArticleDesc()));
        myTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Poppins-Medium.ttf");
        readText.setTypeface(myTypeface);
        share.setImageResource(R.drawable.share);
        share.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));

        share.setOnClickListener(this);
    }

    private void setViews_Eng() throws ArrayIndexOutOfBoundsException, NullPointerException {
        // A null thumb throws the NullPointerException that getViews catches; an empty name hides
        // the image.
        if (!ArticleJson.article_list_eng.get(clickPosition).getThumb().equalsIgnoreCase("")) {
            readImage.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(Landing_Page.folder_path + ArticleJson.article_list_eng.get(clickPosition).getThumb())
                    .thumbnail(0.5f)
                    .crossFade(2000)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.image)
                    .into(readImage);
        } else
            readImage.setVisibility(View.GONE);

        boolean in_fav_db = false;

        // The favorites list below is a local that shadows the field, so the field stays unset in
        // this mode and shareText reads ArticleJson instead.
        DatabaseHandler db = DatabaseHandler.getInstance(getContext());
        // Reading all favorites
        List<Favorite> favorites = db.getAllFavorites();
        db.close();
        // Ids are compared ignoring case. The first match shows the filled icon and ends the loop,
        // and with no match the outline icon is shown, so the icon tells whether a tap will add or
        // remove.
        for (Favorite saved : favorites) {
            if (saved.getFavoriteId().equalsIgnoreCase(ArticleJson.article_list_eng.get(clickPosition).getId())) {
                in_fav_db = true;
                favorite.setImageResource(R.drawable.favorite_list_fill);
                favorite.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
                break;
            }
        }
        if (!in_fav_db) {
            favorite.setImageResource(R.drawable.favorite_list);
            favorite.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));

        }

        // Title and description are trimmed before HTML parsing here, unlike in setViews_Hindi.
        titleText.setText(Html.fromHtml(ArticleJson.article_list_eng.get(clickPosition).getTitle().trim()));
        Typeface myTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Poppins-Bold.ttf");
        titleText.setTypeface(myTypeface);
        readText.setText(Html.fromHtml(ArticleJson.article_list_eng.get(clickPosition).getDesc().trim()));
        myTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Poppins-Medium.ttf");
        readText.setTypeface(myTypeface);
        share.setImageResource(R.drawable.share);
        share.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));

        // Both buttons route to onClick, which tells them apart by view id.
        favorite.setOnClickListener(this);
        share.setOnClickListener(this);
    }

    /**
     * Same steps as setViews_Eng against article_list_hindi, except that the thumbnail URL is
     * logged and title and description are not trimmed.
     */
    private void setViews_Hindi() throws ArrayIndexOutOfBoundsException,NullPointerException {

        if (!ArticleJson.article_list_hindi.get(clickPosition).getThumb().equalsIgnoreCase("")) {
            readImage.setVisibility(View.VISIBLE);
            Log.w("image_url",Landing_Page.folder_path + ArticleJson.article_list_hindi.get(clickPosition).getThumb());
            Glide.with(getContext()).load(Landing_Page.folder_path + ArticleJson.article_list_hindi.get(clickPosition).getThumb())
                    .thumbnail(0.5f)
                    .crossFade(2000)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.image)
                    .into(readImage);
        } else
            readImage.setVisibility(View.GONE);

        boolean in_fav_db = false;
        DatabaseHandler db = DatabaseHandler.getInstance(getContext());
        // Reading all favorites
        List<Favorite> favorites = db.getAllFavorites();
        db.close();
        for (Favorite saved : favorites) {
            if (saved.getFavoriteId().equalsIgnoreCase(ArticleJson.article_list_hindi.get(clickPosition).getId())) {
                in_fav_db = true;
                favorite.setImageResource(R.drawable.favorite_list_fill);
                favorite.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
                break;
            }
        }
        if (!in_fav_db) {
            favorite.setImageResource(R.drawable.favorite_list);
            favorite.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        }

        titleText.setText(Html.fromHtml(ArticleJson.article_list_hindi.get(clickPosition).getTitle()));
        Typeface myTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Poppins-Bold.ttf");
        titleText.setTypeface(myTypeface);
        readText.setText(Html.fromHtml(ArticleJson.article_list_hindi.get(clickPosition).getDesc()));
        myTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Poppins-Medium.ttf");
        readText.setTypeface(myTypeface);
        share.setImageResource(R.drawable.share);
        share.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));

        favorite.setOnClickListener(this);
        share.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the favorite and share ids are handled; any other view does nothing.
        switch (view.getId()) {
            case R.id.read_text_fav:

                try {
                    if (sharedPreferences.getString("language", "English").equalsIgnoreCase("english")) {
                        setFavorite_Eng();
                    } else {
                        setFavorite_Hindi();
                    }
                }
                catch (NullPointerException e){
                    e.printStackTrace();
                    getFragmentManager().popBackStack();
                }

                break;
            case R.id.share:
                shareText();
                break;
        }
    }

    /**
     * Toggles the article's saved state. If any favorite's id matches ignoring case, that id is
     * deleted and the outline icon shown; otherwise id, title, description and thumbnail are added
     * and the filled icon shown. An article bound with the filled icon therefore flips to the
     * outline on tap.
     */
    private void setFavorite_Eng() throws NullPointerException {
        boolean in_fav_db = false;

        DatabaseHandler db = DatabaseHandler.getInstance(getContext());
        List<Favorite> favorites = db.getAllFavorites();
        for (Favorite saved : favorites) {
            if (saved.getFavoriteId().equalsIgnoreCase(ArticleJson.article_list_eng.get(clickPosition).getId())) {
                in_fav_db = true;
                favorite.setImageResource(R.drawable.favorite_list);
                favorite.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
                // break stops at the first match, so deleteFavorite runs once per tap.
                db.deleteFavorite(ArticleJson.article_list_eng.get(clickPosition).getId());
                break;
            }
        }
        if (!in_fav_db) {
            favorite.setImageResource(R.drawable.favorite_list_fill);
            favorite.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));

            db.addFavorite(
                    ArticleJson.article_list_eng.get(clickPosition).getId(),
                    ArticleJson.article_list_eng.get(clickPosition).getTitle(),
                    ArticleJson.article_list_eng.get(clickPosition).getDesc(),
                    ArticleJson.article_list_eng.get(clickPosition).getThumb());

        }
        // The handle stays open through the add or delete and this count, and is closed last.
        Log.w("database_count_eng", String.valueOf(db.getFavoritesCount()));
        db.close();
    }

    /**
     * Same toggle as setFavorite_Eng, against article_list_hindi.
     */
    private void setFavorite_Hindi() throws NullPointerException{
        boolean in_fav_db = false;

        DatabaseHandler db = DatabaseHandler.getInstance(getContext());
        List<Favorite> favorites = db.getAllFavorites();

        for (Favorite saved : favorites) {
            if (saved.getFavoriteId().equalsIgnoreCase(ArticleJson.article_list_hindi.get(clickPosition).getId())) {
                in_fav_db = true;
                favorite.setImageResource(R.drawable.favorite_list);
                favorite.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
                db.deleteFavorite(ArticleJson.article_list_hindi.get(clickPosition).getId());
                break;
            }
        }
        if (!in_fav_db) {
            favorite.setImageResource(R.drawable.favorite_list_fill);
            favorite.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));

            db.addFavorite(
                    ArticleJson.article_list_hindi.get(clickPosition).getId(),
                    ArticleJson.article_list_hindi.get(clickPosition).getTitle(),
                    ArticleJson.article_list_hindi.get(clickPosition).getDesc(),
                    ArticleJson.article_list_hindi.get(clickPosition).getThumb());


        }
        Log.w("database_count_hin", String.valueOf(db.getFavoritesCount()));
        db.close();
    }

    /**
     * Picks the same source getViews used: with select 0 the language preference chooses the
     * English or Hindi list, and any other select reads the favorites field set in
     * setViews_favorite.
     */
    private void shareText() {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Home Remedies");
            String sAux;
            if (select == 0) {
                if (sharedPreferences.getString("language", "English").equalsIgnoreCase("english")) {
                    // Concatenating the Spanned from fromHtml with a String calls toString, so
                    // tags are dropped and plain text is shared, e.g. "<b>Ginger</b>" becomes
                    // "Ginger".
                    sAux = Html.fromHtml(ArticleJson.article_list_eng.get(clickPosition).getTitle()) + "\n\n" + Html.fromHtml(ArticleJson.article_list_eng.get(clickPosition).getDesc());
                } else {
                    sAux = Html.fromHtml(ArticleJson.article_list_hindi.get(clickPosition).getTitle()) + "\n\n" + Html.fromHtml(ArticleJson.article_list_hindi.get(clickPosition).getDesc());
                }
            } else {
                // Favorite title and description go in as stored, without HTML parsing, and only
                // the description is trimmed.
                sAux = favorites.get(clickPosition).getArticleTitle() + "\n\n" + favorites.get(clickPosition).getArticleDesc().trim();
            }
            // A store link built from the running package name is appended after a blank line.
            sAux = sAux + "\n\nDownload Home Remedies app:\n"
                    + "https://play.google.com/store/apps/details?id=" + getContext().getPackageName() + "\n";

            i.putExtra(Intent.EXTRA_TEXT, sAux);
            // The chooser lets the user pick the target app; any exception while building or
            // starting it is caught and the share ends with nothing shown.
            startActivity(Intent.createChooser(i, "choose one"));
        } catch (Exception e) {
        }
    }


}
