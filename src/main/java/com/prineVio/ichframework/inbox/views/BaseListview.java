package com.prineVio.ichframework.inbox.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prineVio.ichframework.inbox.model.InboxMessage;
import com.prineVio.ichframework.inbox.views.adapter.InboxAdapter;

import java.util.ArrayList;

/**
 * The inbox's thread list: once the user has scrolled it to its last row it shows the loading
 * row and asks the listener for more; the answer's rows are added with addNewData. It also tells
 * whether the list is at its top, where a pull may refresh it.
 */
public class BaseListview extends ListView implements AbsListView.OnScrollListener {

    private EndlessListener listener;
    private View loadingView;
    private InboxAdapter inboxAdapter;
    /**
     * True while a page is being asked for, which blocks a second request. It also stays true for
     * good once the last page has been reached.
     */
    private boolean isLoading;
    /**
     * Set by the first non-idle scroll state and never cleared. This keeps the rows laid out at
     * start from asking for a page before the user has scrolled.
     */
    private boolean userScrolled;

    /**
     * Asked for the next page when the last row shows, and told whether the first row is at the
     * top.
     */
    public interface EndlessListener {
        void loadData();

        void onTop(boolean atTop);
    }

    public BaseListview(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public BaseListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setListener(EndlessListener listener) {
        this.listener = listener;
    }

    /** The row shown at the bottom while the next page loads. */
    public void setLoadingView(int layoutId) {
        loadingView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Only an InboxAdapter can take new rows. With any other adapter, addNewData just ends
        // loading.
        inboxAdapter = adapter instanceof InboxAdapter ? (InboxAdapter) adapter : null;
    }

    /** Ends loading: the threads of the answer that are not shown yet are added (null: none). */
    public void addNewData(ArrayList<InboxMessage> data) {
        stopLoading();
        if (data != null && inboxAdapter != null) {
            inboxAdapter.addNewData(data);
        }
    }

    /** Ends loading without new rows; once the last page has been reached no more is asked for. */
    public void addNewData(boolean reachedEnd) {
        stopLoading();
        // Passing true keeps isLoading set, so onScroll never asks for more. Passing false allows
        // the next request.
        isLoading = reachedEnd;
    }

    private void stopLoading() {
        isLoading = false;
        if (loadingView != null) {
            removeFooterView(loadingView);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            userScrolled = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listener == null) {
            return;
        }
        // The list is at the top when the first row shows and its top edge is not above the list's
        // own. A list with no child views counts as at the top.
        listener.onTop(firstVisibleItem == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0));
        // Asks only when the last row is visible, e.g. first 10 plus 5 visible rows is 15 or more
        // of 15. An empty list never asks.
        if (userScrolled && !isLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            isLoading = true;
            if (loadingView != null) {
                // The footer is added before loadData so it shows while the page loads.
                // stopLoading removes it again.
                addFooterView(loadingView);
            }
            listener.loadData();
        }
    }
}
