/*
 * Shows the videos held in the static VideoJson.video_list as a RecyclerView of rows, each with a
 * thumbnail and a title. onCreateViewHolder inflates each row and sends row clicks to the optional
 * OnClickListener. onBindViewHolder loads the row image with Glide and sets the HTML-decoded
 * title. getItemCount reads the same static list, so that list must only change in step with what
 * the RecyclerView was last told. The constructor's context is used both by Glide and to load the
 * Hindi font on older devices.
 */
package torrerix.com.homeremadies.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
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
import torrerix.com.homeremadies.json.VideoJson;

public class VideoRecycleAdapter extends RecyclerView.Adapter<VideoRecycleAdapter.ViewHolder>{

    Context mContext;
    VideoRecycleAdapter.OnClickListener listener;

    public VideoRecycleAdapter(Context context) {

        mContext = context;
    }

    @Override
    public VideoRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_recycle_adapter, parent, false);
        final VideoRecycleAdapter.ViewHolder viewHolder = new VideoRecycleAdapter.ViewHolder(v);

        // The click handler is set once per inflated view. The position is read at click time
        // through getAdapterPosition, so a recycled holder reports the row it shows now. Clicks
        // are ignored while no listener is set.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener !=null){
                    listener.onClick(v, viewHolder.getAdapterPosition());
                }
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VideoRecycleAdapter.ViewHolder holder, int i) {

        // A non-empty thumb name is loaded relative to Landing_Page.folder_path. A null or empty
        // one falls back to the YouTube hqdefault thumbnail built from the video id.
        if (VideoJson.video_list.get(i).getThumb() != null && !VideoJson.video_list.get(i).getThumb().equals("")){
            Glide.with(mContext)
                    .load(Landing_Page.folder_path + VideoJson.video_list.get(i).getThumb())
                    .thumbnail(0.5f)
                    .crossFade(2000)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.image)
                    .into(holder.imageView);
        } else {
            Glide.with(mContext)
                    .load("https://img.youtube.com/vi/"+ VideoJson.video_list.get(i).getVideoId()+"/hqdefault.jpg")
                    .thumbnail(0.5f)
                    .crossFade(2000)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.image)
                    .into(holder.imageView);
        }
        // Html.fromHtml turns markup and entities in the stored title into styled text.
        holder.textView.setText(Html.fromHtml(VideoJson.video_list.get(i).getTitle()));
    }

    @Override
    public int getItemCount() {
        return VideoJson.video_list.size();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick(View view, int position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView;

        public ViewHolder (View itemView) {
            super(itemView);

            imageView = itemView.findViewById (R.id.imgItem);
            textView = itemView.findViewById(R.id.tvItem);

            // font for version below lollipop
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                // This runs in the holder constructor, so on KitKat and lower a new Typeface is
                // loaded from assets for every inflated row.
                Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidHindi.ttf");
                textView.setTypeface(typeface);
            }
        }
    }
}
