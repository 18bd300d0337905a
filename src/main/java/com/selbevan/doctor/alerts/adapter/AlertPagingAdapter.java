/*
 * Base RecyclerView adapter for a paged alert list: a null list entry renders as a progress row,
 * any other entry as an alert row whose content subclasses fill in. A scroll listener added in the
 * constructor asks the OnLoadMoreListener for more data once the user nears the end of the list.
 * After that it sends no more requests until setLoaded is called, and setIsLastMsg(true) stops
 * them altogether.
 */
package com.selbevan.doctor.alerts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.hcp.connect.R;

import java.util.List;

public class AlertPagingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final int VIEW_TYPE_ITEM = 0;
    protected final int VIEW_TYPE_LOADING = 1;
    protected Context ctx;
    /**
     * isLoading keeps a pending load from being requested again; isLastMsg stops requests
     * entirely.
     */
    private boolean isLoading, isLastMsg=false;
    /**
     * How many rows from the end of the list loading begins.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private List<?> alertList=null;
    private OnLoadMoreListener mOnLoadMoreListener;

    public AlertPagingAdapter(List<?> alertList, RecyclerView recyclerView) {
        this.alertList = alertList;
        ctx = recyclerView.getContext();
        // The cast assumes the RecyclerView already has a LinearLayoutManager; it is read once
        // here and reused for every scroll event.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // With 20 items and a threshold of 5, a last visible position of 15 triggers (20
                // <= 20), while 14 does not (20 <= 19).
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        if(isLastMsg==false)
                            mOnLoadMoreListener.onLoadMore();
                    }
                    // This is set even when no listener is registered or the last page was
                    // reached, so nothing fires again until setLoaded clears it.
                    isLoading = true;
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null element marks the position where the loading footer is shown.
        if( alertList.get(position) != null) {
            return VIEW_TYPE_ITEM;
        } else {
            return VIEW_TYPE_LOADING;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.alert_row_new, parent, false);
            return new AlertViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.alert_load_more_layout, parent, false);
            return new LoadingViewHolder(view);
        }else return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof AlertViewHolder) {
            // item rows are bound by subclasses
        } else if (viewHolder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return alertList == null ? 0 : alertList.size();
    }

    public void setLoaded() {
        isLoading = false;
    }

    public boolean isLastMsg() {
        return isLastMsg;
    }

    public void setIsLastMsg(boolean isLastMsg) {
        this.isLastMsg = isLastMsg;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
