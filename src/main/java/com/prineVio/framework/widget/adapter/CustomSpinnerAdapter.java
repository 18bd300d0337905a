package com.prineVio.framework.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

/**
 * Puts a prompt row ("Select one") in front of a spinner's adapter: position 0 is the prompt,
 * drawn from the given layout with no item behind it, and position p is the wrapped adapter's
 * row p - 1.
 */
public class CustomSpinnerAdapter extends BaseAdapter {

    /**
     * The positions are shifted by one: wrapped row p is at position p + 1.
     */
    private final SpinnerAdapter adapter;
    private final int promptLayout;
    private final LayoutInflater inflater;

    public CustomSpinnerAdapter(SpinnerAdapter adapter, int promptLayout, Context context) {
        this.adapter = adapter;
        this.promptLayout = promptLayout;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // This count is always at least 1, so an empty wrapped adapter still shows the prompt.
        return adapter.getCount() + 1;
    }

    /** The wrapped item, or null for the prompt row. */
    @Override
    public Object getItem(int position) {
        return position == 0 ? null : adapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The prompt has no item, so it gets id -1.
        return position == 0 ? -1 : adapter.getItemId(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are not recycled: a recycled view may be the prompt or one of the wrapped rows.
        return position == 0 ? inflater.inflate(promptLayout, parent, false)
                : adapter.getView(position - 1, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // convertView is not passed on here either, for the same reason as in getView.
        return position == 0 ? inflater.inflate(promptLayout, parent, false)
                : adapter.getDropDownView(position - 1, null, parent);
    }
}
