package com.prineVio.ichframework.inbox.views.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when a list is scrolled near its end, unless it is on its last page.
 * It asks once per list length, so a page still loading is not asked for again.
 */
public abstract class RecyclerViewPaginator extends RecyclerView.OnScrollListener {

    /** Rows left below the visible ones when the next page is asked for. */
    private static final int THRESHOLD = 2;
    private final RecyclerView recyclerView;
    /**
     * -1 matches no row count, so the first ask is never skipped, even with no rows.
     */
    private int askedAtCount = -1;

    public RecyclerViewPaginator(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a LinearLayoutManager can report the last visible row, and only downward scrolls
        // (dy above 0) move toward the end.
        if (!(manager instanceof LinearLayoutManager) || dy <= 0) {
            return;
        }
        int total = manager.getItemCount();
        int lastVisible = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // With 15 rows the ask starts once the last visible position is 12 (12 + 2 >= 14). Until
        // the row count changes, it is not asked for again.
        if (!isLastPage() && total != askedAtCount && lastVisible + THRESHOLD >= total - 1) {
            askedAtCount = total;
            // Start and count are both the rows held now, e.g. 15 and 15.
            loadMore((long) total, (long) total);
        }
    }

    /** Whether there is no page after the rows shown. */
    public abstract boolean isLastPage();

    /** Loads the rows after the first start ones; count is how many are shown now. */
    public abstract void loadMore(Long start, Long count);
}
