package com.prineVio.ichframework.inbox.views;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Lets the pull-to-refresh of a chat start only while its list is scrolled to the top.
 */
public class SwipeRefreshLayoutToggleScrollListener extends RecyclerView.OnScrollListener {

    private final SwipeRefreshLayout swipeRefreshLayout;

    public SwipeRefreshLayoutToggleScrollListener(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (swipeRefreshLayout != null) {
            // canScrollVertically(-1) is false only at the top, so refresh is enabled just there.
            // This runs only on scrolls; until the first one the layout keeps its own enabled
            // state.
            swipeRefreshLayout.setEnabled(!recyclerView.canScrollVertically(-1));
        }
    }
}
