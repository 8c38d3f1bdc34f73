// Stand-in for the Paginate library (not served by a registry): it watches a list's scroll and
// asks for more when the last row is within the threshold, unless loading or all is loaded. It
// shows no loading row.
package com.paginate;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class Paginate {

    public interface Callbacks {
        void onLoadMore();

        boolean isLoading();

        boolean hasLoadedAllItems();
    }

    private final RecyclerView recyclerView;
    private final RecyclerView.OnScrollListener listener;

    Paginate(RecyclerView recyclerView, RecyclerView.OnScrollListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    public static Builder with(RecyclerView recyclerView, Callbacks callbacks) {
        return new Builder(recyclerView, callbacks);
    }

    // It only shows or hides the loading row, which this stand-in has none of.
    public void setHasMoreDataToLoad(boolean hasMoreDataToLoad) {
    }

    // Stops watching the list.
    public void unbind() {
        recyclerView.removeOnScrollListener(listener);
    }

    public static class Builder {
        private final RecyclerView recyclerView;
        private final Callbacks callbacks;
        private int threshold = 5;

        Builder(RecyclerView recyclerView, Callbacks callbacks) {
            this.recyclerView = recyclerView;
            this.callbacks = callbacks;
        }

        public Builder addLoadingListItem(boolean addLoadingListItem) {
            return this;
        }

        public Builder setLoadingTriggerThreshold(int threshold) {
            this.threshold = threshold;
            return this;
        }

        public Paginate build() {
            RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    int total = view.getLayoutManager().getItemCount();
                    int last = ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition();
                    if (total - 1 - last <= threshold && !callbacks.isLoading() && !callbacks.hasLoadedAllItems()) {
                        callbacks.onLoadMore();
                    }
                }
            };
            recyclerView.addOnScrollListener(listener);
            return new Paginate(recyclerView, listener);
        }
    }
}
