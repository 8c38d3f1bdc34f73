/*
 * Shows saved favorites as a list. The constructor reads every favorite from DatabaseHandler once
 * and keeps that list, and getItemCount and onBindViewHolder read from it. Taps reach the owner
 * through the OnClickListener passed to setOnClickListener. A tap on a row reports the view and
 * the holder's current adapter position, while a tap on the heart icon reports, through
 * updateFavorite, the position the row was bound at. The list is not re-read after construction,
 * so database changes appear only in a new adapter instance.
 */
package torrerix.com.homeremadies.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import torrerix.com.homeremadies.R;
import torrerix.com.homeremadies.database.DatabaseHandler;
import torrerix.com.homeremadies.database.Favorite;

import java.util.List;

public class FavoriteFragAdapter extends RecyclerView.Adapter<FavoriteFragAdapter.ViewHolder> {

    List<Favorite> favorites;
    OnClickListener listener;
    Context mContext;


    /**
     * The favorites snapshot is loaded here and the handler closed right after. The logged size is
     * the row count getItemCount returns for the life of this adapter.
     */
    public FavoriteFragAdapter(Context context) {
        this.mContext = context;
        DatabaseHandler db = DatabaseHandler.getInstance(mContext);
        favorites=db.getAllFavorites();
        db.close();
        Log.w("favorite_count",String.valueOf(favorites.size()));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Every row here is a saved favorite, so the icon is always the filled heart, tinted with
        // the dark primary color.
        holder.favorite.setImageResource(R.drawable.favorite_list_fill);
        holder.favorite.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        holder.listText.setText(Html.fromHtml(favorites.get(position).getArticleTitle()));
        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // What updateFavorite does with the position is up to the listener.
                // setOnClickListener must have been called before the first tap, since listener is
                // used directly.
                listener.updateFavorite(position);
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_recycle_adapter, parent, false);
        final ViewHolder mViewHolder = new ViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so the reported index follows the row even
                // after items shift.
                listener.onClick(view,mViewHolder.getAdapterPosition());
            }
        });
        return mViewHolder;
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    public void setOnClickListener(OnClickListener listener){
        this.listener=listener;
    }

    public interface OnClickListener{
        void onClick(View view, int position);
        void updateFavorite(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView favorite;
        TextView listText;

        public ViewHolder(View rootView) {
            super(rootView);
            favorite=rootView.findViewById(R.id.favorite);
            listText = rootView.findViewById(R.id.list_text);

            // On API 19 and below, the title uses the font bundled in the assets folder. Newer
            // versions keep the layout's typeface.
            if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT) {
                Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidHindi.ttf");
                listText.setTypeface(font);
            }
        }

    }


}
