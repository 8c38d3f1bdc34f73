/*
 * Shows home categories from the static HomeFragmentJson.home_category list. Each row loads its
 * category thumbnail through Glide and shows the English or Hindi category name, depending on the
 * "language" preference. The adapter keeps no data of its own, so whoever fills or replaces
 * home_category must call a notify method before the change shows. Row taps go to the listener set
 * by setOnClickListener, along with the holder's current adapter position.
 */
package torrerix.com.homeremadies.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import torrerix.com.homeremadies.Landing_Page;
import torrerix.com.homeremadies.R;
import torrerix.com.homeremadies.json.HomeFragmentJson;

public class HomeRecycleAdapter extends RecyclerView.Adapter<HomeRecycleAdapter.ViewHolder> {


   private Context mContext;
    OnItemClickListener listener;
    SharedPreferences sharedPreferences;


    public HomeRecycleAdapter(Context mContext) {
        this.mContext = mContext;
        // The preferences object is kept, but the language value is read again on each bind. A
        // language change therefore shows on the next rebind without recreating the adapter.
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public void setOnClickListener(OnItemClickListener listener){
        this.listener = listener;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The image path is Landing_Page.folder_path joined to the thumb value with no separator
        // added. A half-size thumbnail shows first, then a 2000 ms cross-fade to the full image.
        // Both source and resized images are cached on disk, and the placeholder drawable shows
        // until loading finishes.
        Glide.with(mContext)
                .load(Landing_Page.folder_path+ HomeFragmentJson.home_category.get(position).getThumb())
                .thumbnail( 0.5f)
                .crossFade(2000)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.image)
                .into(holder.thumbnail);


        // Only a stored value equal to "english", in any letter case, picks the English name. With
        // nothing stored, the default "English" also picks it, and any other value picks the Hindi
        // name.
        if(sharedPreferences.getString("language","English").equalsIgnoreCase("english")) {
            holder.catText.setText(Html.fromHtml(HomeFragmentJson.home_category.get(position).getCat_name_eng()));
        }
        else{
            holder.catText.setText(Html.fromHtml(HomeFragmentJson.home_category.get(position).getCat_name_hindi()));
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_recycle_adapter, parent, false);
        final ViewHolder mViewHolder = new ViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it matches the row's current place in
                // home_category. The listener must be set before the first tap.
                listener.onItemClick(v,mViewHolder.getAdapterPosition());
            }
        });
        return mViewHolder;
    }

    @Override
    public int getItemCount() {
        // The count is 0 while the static list has not been filled, so the RecyclerView shows no
        // rows instead of failing.
        int size = 0;
        try {
            if(HomeFragmentJson.home_category!=null)
                size = HomeFragmentJson.home_category.size();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {

        // All rows share the single default view type, so onCreateViewHolder ignores viewType.
        return super.getItemViewType(position);
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView catText;
        public ViewHolder(View rootView) {
            super(rootView);

            thumbnail = rootView.findViewById(R.id.thumbnail);
            catText = rootView.findViewById(R.id.cat_text);
            // On API 19 and below, the category name uses the bundled asset font.
            if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT) {
                Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidHindi.ttf");
                catText.setTypeface(font);
            }
        }

    }

}
