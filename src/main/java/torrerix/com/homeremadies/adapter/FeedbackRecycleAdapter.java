/*
 * Builds one collapsible question-and-answer section for a sectioned RecyclerView. The header
 * shows the question with an arrow, and the single content row shows the answer only while
 * expanded is true. Tapping the header flips expanded, swaps the arrow and asks the shared section
 * adapter from HomeCategoryQuery to redraw. That redraw makes the base class query
 * getContentItemsTotal again and add or drop the answer row. The constructor passes the header and
 * item layouts to StatelessSection, and getHeaderViewHolder and getItemViewHolder wrap the
 * inflated views in the matching holder types.
 */
package torrerix.com.homeremadies.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import torrerix.com.homeremadies.R;
import torrerix.com.homeremadies.fragment.HomeCategoryQuery;
import torrerix.com.homeremadies.libraries.StatelessSection;

public class FeedbackRecycleAdapter extends StatelessSection {

    /**
     * Open state for this section only. It starts collapsed, so at first only the header row is
     * visible.
     */
    boolean expanded = false;

    private final String header;
    private final String item;

    private Context context;
    public FeedbackRecycleAdapter(Context context, String header, String item) {
        super(R.layout.feedback_header,R.layout.feedback_item);
        this.header=header;
        this.item = item;
        this.context=context;
    }

    @Override
    public int getContentItemsTotal() {
        // Zero or one content row: a collapsed section contributes nothing beyond its header.
        return expanded ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        // An empty answer string is replaced by a fixed placeholder HTML message, so the row is
        // never blank.
        if(!item.equalsIgnoreCase("")){
            itemHolder.tvItem.setText(Html.fromHtml(item));
        }
        else{
            itemHolder.tvItem.setText(Html.fromHtml("<h3>Oops!!</h3><p>We will get back to you soon...</p>"));
        }


    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(final RecyclerView.ViewHolder holder) {
        final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

        headerHolder.tvTitle.setText(Html.fromHtml(header));
        // The arrow is set from expanded on every bind, so a recycled header shows the state of
        // the section it now belongs to.
        headerHolder.imgArrow.setImageResource(expanded ? R.drawable.arrow_down : R.drawable.arrow_right);

        headerHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The arrow is updated directly so it changes at once. The notifyDataSetChanged
                // call then rebuilds the rows, so the answer appears or disappears.
                expanded = !expanded;
                headerHolder.imgArrow.setImageResource(
                        expanded ? R.drawable.arrow_down : R.drawable.arrow_right);

                try{
                    HomeCategoryQuery.getSectionAdapter().notifyDataSetChanged();
                } catch(NullPointerException e){
                    Log.w("null adapter",e.toString());
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvItem;


        public ItemViewHolder(View itemView) {
            super(itemView);

            tvItem = itemView.findViewById(R.id.ansText);
            // On API 19 and below, the answer uses the bundled asset font, the same as the header
            // title below.
            if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT) {
                Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/DroidHindi.ttf");
                tvItem.setTypeface(font);
            }
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private final TextView tvTitle;
        private final ImageView imgArrow;


        public HeaderViewHolder(View view) {
            super(view);

            rootView = view;
            tvTitle = view.findViewById(R.id.title);
            imgArrow = view.findViewById(R.id.imgArrow);
            if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT) {
                Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/DroidHindi.ttf");
                tvTitle.setTypeface(font);
            }
        }
    }
}
