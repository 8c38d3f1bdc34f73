/*
 * Shows search results from the static Home.searchData list, each with a heart that marks and
 * toggles favorites in DatabaseHandler. Each bind sets the title and looks up the result's id
 * among all stored favorites to pick the filled or empty heart. It also attaches a heart listener
 * that calls setFavorite. setFavorite reads the favorites again, then deletes the id if present or
 * adds it with the result's title, description and thumb. Row taps go separately to the listener
 * set by setOnClickListener. The adapter keeps no copy of the results, so replacing
 * Home.searchData needs a notify call before the rows refresh.
 */
package torrerix.com.homeremadies.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import torrerix.com.homeremadies.Home;
import torrerix.com.homeremadies.R;
import torrerix.com.homeremadies.database.DatabaseHandler;
import torrerix.com.homeremadies.database.Favorite;

import java.util.List;

public class SearchListRecycleAdapter extends RecyclerView.Adapter<SearchListRecycleAdapter.ViewHolder> {

    Context mContext;
    OnClickListener listener;
    private final SharedPreferences sharedPreferences;

    String articleId;


    public SearchListRecycleAdapter(Context context) {
        this.mContext = context;
        sharedPreferences=PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The title uses the bind position and the id uses getAdapterPosition. Both point to the
        // same item when no adapter change is pending.
        holder.listText.setText(Html.fromHtml(Home.searchData.get(position).getTitle()));
        articleId=Home.searchData.get(holder.getAdapterPosition()).getId();

        // Stays false unless a stored favorite id equals this result's id, ignoring case. In that
        // case the empty heart below is set explicitly, so a recycled holder is reset.
        boolean isExist=false;

        DatabaseHandler db = DatabaseHandler.getInstance(mContext);
        List<Favorite> favorites = db.getAllFavorites();
        for (Favorite saved : favorites) {
            if (saved.getFavoriteId().equalsIgnoreCase(articleId)){
                holder.favorite.setImageResource(R.drawable.favorite_list_fill);
                holder.favorite.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
                isExist=true;
                break;
            }
        }
        if(!isExist){
            holder.favorite.setImageResource(R.drawable.favorite_list);
            holder.favorite.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        }

        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the heart is tapped, so the id matches the row's
                // current place in searchData.
                setFavorite(Home.searchData.get(holder.getAdapterPosition()).getId(),holder);
            }
        });
        // Closed only after the listener is attached. The listener opens its own handler inside
        // setFavorite when tapped.
        db.close();
    }

    /**
     * Toggles one result's favorite state. A stored id, compared ignoring case, is deleted and the
     * empty heart shown. A missing id is added and the filled heart shown. For example, tapping
     * twice on the same result adds it and then deletes it, leaving the table as it was.
     */
    private void setFavorite(String articleId,ViewHolder holder){

        boolean isExist=false;

        DatabaseHandler db = DatabaseHandler.getInstance(mContext);
        List<Favorite> favorites = db.getAllFavorites();
        for (Favorite saved : favorites) {
            if (saved.getFavoriteId().equalsIgnoreCase(articleId)){
                holder.favorite.setImageResource(R.drawable.favorite_list);
                holder.favorite.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
                db.deleteFavorite(articleId);
                isExist=true;
                // Stops at the first match, so only this id is deleted and the add branch is
                // skipped.
                break;
            }

        }
        if(!isExist){
            holder.favorite.setImageResource(R.drawable.favorite_list_fill);
            holder.favorite.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));

            // The title, description and thumb are read at the holder's current position, the same
            // position the click listener used to get articleId.
            db.addFavorite(articleId,Home.searchData.get(holder.getAdapterPosition()).getTitle(),Home.searchData.get(holder.getAdapterPosition()).getDesc(),Home.searchData.get(holder.getAdapterPosition()).getThumb());
        }
        db.close();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_recycle_adapter, parent, false);
        final ViewHolder mViewHolder = new ViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time. The listener must be set before the first row
                // tap.
                listener.onClick(view,mViewHolder.getAdapterPosition());
            }
        });
        return mViewHolder;
    }

    @Override
    public int getItemCount() {
        // The count follows searchData directly. New results show only after the adapter is
        // notified.
        return Home.searchData.size();
    }

    public void setOnClickListener(OnClickListener listener){
        this.listener=listener;
    }

    public interface OnClickListener{
        void onClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView favorite;
        TextView listText;

        public ViewHolder(View rootView) {
            super(rootView);
            favorite=rootView.findViewById(R.id.favorite);
            listText = rootView.findViewById(R.id.list_text);

            // On API 21 and above, the heart gets the ripple drawable as its background, for touch
            // feedback.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                favorite.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ripple));

            // On API 19 and below, the title uses the bundled asset font.
            if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT) {
                Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidHindi.ttf");
                listText.setTypeface(font);
            }
        }

    }


}
