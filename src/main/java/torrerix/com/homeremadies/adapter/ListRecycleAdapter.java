/*
 * Lists articles from the static ArticleJson lists, choosing article_list_eng or
 * article_list_hindi by the "language" preference in each method that reads them. Each bind reads
 * all favorites from DatabaseHandler to decide whether the heart is filled. A tap on the heart
 * goes through setFavorite, which reads the favorites again and either deletes the article's entry
 * or adds it with its title, description and thumb. The row itself is a separate tap target,
 * reported to the listener set by setOnClickListener. Every database use gets a handler and closes
 * it in a finally block.
 */
package torrerix.com.homeremadies.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import torrerix.com.homeremadies.R;
import torrerix.com.homeremadies.database.DatabaseHandler;
import torrerix.com.homeremadies.database.Favorite;
import torrerix.com.homeremadies.json.ArticleJson;

import java.util.List;

public class ListRecycleAdapter extends RecyclerView.Adapter<ListRecycleAdapter.ViewHolder> {

    Context mContext;
    OnClickListener listener;
    private SharedPreferences sharedPreferences;

    /**
     * Holds the id of the article most recently bound. Each bind overwrites it and uses it only
     * for that bind's favorite check.
     */
    String articleId;


    public ListRecycleAdapter(Context context, SharedPreferences sharedPreferences) {
        this.mContext = context;
        this.sharedPreferences=sharedPreferences;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // "English" or "english" stored, or nothing stored, reads the English list. Any other
        // value reads the Hindi list, matching the choice in getItemCount.
        if(sharedPreferences.getString("language","English").equalsIgnoreCase("english")) {
            holder.listText.setText(Html.fromHtml(ArticleJson.article_list_eng.get(position).getTitle()));
            articleId=ArticleJson.article_list_eng.get(position).getId();
        }
        else{
            holder.listText.setText(Html.fromHtml(ArticleJson.article_list_hindi.get(position).getTitle()));
            articleId=ArticleJson.article_list_hindi.get(position).getId();
        }

        // Stays false unless a stored favorite id equals this article's id, compared ignoring
        // case.
        boolean isExist=false;

        DatabaseHandler db = DatabaseHandler.getInstance(mContext);
        try{
            // Every bind scans the whole favorites table. With 20 saved favorites, each row shown
            // costs up to 20 id comparisons.
            List<Favorite> favorites = db.getAllFavorites();
            for (Favorite saved : favorites) {
                if (saved.getFavoriteId().equalsIgnoreCase(articleId)){
                    holder.favorite.setImageResource(R.drawable.favorite_list_fill);
                    holder.favorite.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
                    isExist=true;
                    break;
                }
            }
            // Sets the empty heart explicitly, so a recycled holder that showed a favorite does
            // not keep the filled icon.
            if(!isExist){
                holder.favorite.setImageResource(R.drawable.favorite_list);
                holder.favorite.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
            }

            // At click time, the listener reads the id again from the list for the current
            // language, using the position captured at bind. It does not use articleId, which
            // later binds overwrite.
            holder.favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(sharedPreferences.getString("language","English").equalsIgnoreCase("english")) {
                        setFavorite(ArticleJson.article_list_eng.get(position).getId(),holder,position);
                    }
                    else{
                        setFavorite(ArticleJson.article_list_hindi.get(position).getId(),holder,position);
                    }
                }
            });
        } catch(Exception e){
            e.printStackTrace();
        }
        finally{
            db.close();
        }

    }

    /**
     * Toggles one article's favorite state. If its id is already stored, the empty heart is shown
     * and that entry is deleted. Otherwise the filled heart is shown and a new entry is added,
     * with the title, description and thumb taken from the current-language list at position. For
     * example, tapping the heart twice on an unsaved article adds it and then deletes it, leaving
     * the table as it was.
     */
    private void setFavorite(String articleId,ViewHolder holder,int position){

        boolean isExist=false;

        DatabaseHandler db = DatabaseHandler.getInstance(mContext);
        try{
            List<Favorite> favorites = db.getAllFavorites();
            for (Favorite saved : favorites) {
                if (saved.getFavoriteId().equalsIgnoreCase(articleId)) {
                    holder.favorite.setImageResource(R.drawable.favorite_list);
                    holder.favorite.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
                    db.deleteFavorite(articleId);
                    isExist=true;
                    // Stops at the first match, so one tap deletes only this id and the add branch
                    // below is skipped.
                    break;
                }

            }

            if(!isExist){
                holder.favorite.setImageResource(R.drawable.favorite_list_fill);
                holder.favorite.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));

                // The language is checked again here, so the stored title and description come
                // from the same list that supplied articleId.
                if(sharedPreferences.getString("language","English").equalsIgnoreCase("english")) {
                    db.addFavorite(articleId, ArticleJson.article_list_eng.get(position).getTitle(), ArticleJson.article_list_eng.get(position).getDesc(), ArticleJson.article_list_eng.get(position).getThumb());
                }
                else{
                    db.addFavorite(articleId, ArticleJson.article_list_hindi.get(position).getTitle(), ArticleJson.article_list_hindi.get(position).getDesc(), ArticleJson.article_list_hindi.get(position).getThumb());
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        finally{
            db.close();
        }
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
        int size;
        // The count comes from the list chosen by the same language rule as onBindViewHolder, so
        // bind positions stay within that list's size.
        if(sharedPreferences.getString("language","English").equalsIgnoreCase("english")) {
            size = ArticleJson.article_list_eng.size();
        }
        else{
            size = ArticleJson.article_list_hindi.size();
        }
       return size;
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
                favorite.setBackground(mContext.getResources().getDrawable(R.drawable.ripple));

            // On API 19 and below, the title uses the bundled asset font.
            if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT) {
                Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidHindi.ttf");
                listText.setTypeface(font);
            }
        }

    }


}
