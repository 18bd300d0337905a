// Stand-in for it.gmariotti.recyclerview.adapter.ScaleInAnimatorAdapter (RecyclerView item
// animators by gmariotti, not served here).
package it.gmariotti.recyclerview.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Wraps an adapter, passing every call to it, and scales each item in from half size the first
 * time its position is shown; items of the first layout start one after another.
 */
public class ScaleInAnimatorAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    private static final float FROM_SCALE = 0.5f;
    private static final long DURATION_MS = 300;
    private static final long STAGGER_MS = 50;

    private final RecyclerView.Adapter<T> mAdapter;
    private final RecyclerView mRecyclerView;
    private int mLastAnimatedPosition = -1;

    public ScaleInAnimatorAdapter(RecyclerView.Adapter<T> adapter, RecyclerView recyclerView) {
        mAdapter = adapter;
        mRecyclerView = recyclerView;
        setHasStableIds(adapter.hasStableIds());
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        mAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position, @NonNull List<Object> payloads) {
        mAdapter.onBindViewHolder(holder, position, payloads);
        View view = holder.itemView;
        view.animate().cancel();
        if (position > mLastAnimatedPosition) {
            mLastAnimatedPosition = position;
            view.setScaleX(FROM_SCALE);
            view.setScaleY(FROM_SCALE);
            // During the list's first layout each new item waits for the ones already placed.
            long delay = mRecyclerView.isLaidOut() ? 0 : mRecyclerView.getChildCount() * STAGGER_MS;
            view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS).setStartDelay(delay).start();
        } else {
            view.setScaleX(1f);
            view.setScaleY(1f);
        }
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public void onViewRecycled(@NonNull T holder) {
        mAdapter.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull T holder) {
        return mAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull T holder) {
        mAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull T holder) {
        mAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    /** Observers listen to the wrapped adapter, so its change notices reach the list directly. */
    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        mAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        mAdapter.unregisterAdapterDataObserver(observer);
    }
}
