/*
 * Supplies contact suggestions to the autocomplete fields from a list that setData replaces
 * wholesale. getCount, getItem and getView all read that list rather than ArrayAdapter's own
 * storage, and the Filter passes the list through unchanged, so the dropdown shows exactly what
 * was last loaded instead of matching the typed text locally.
 */
package com.prineVio.ichframework.inbox.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.inbox.viewmodel.User;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteContactAdapter extends ArrayAdapter<User> implements Filterable {

    private Context context;
    private int resourceId;
    /**
     * Backing list owned by the adapter; setData copies into it rather than keeping the caller's
     * list.
     */
    private List<User> suggestions;


    public AutoCompleteContactAdapter(Context context, int viewResourceId) {
        super(context, viewResourceId);
        this.context = context;
        this.resourceId = viewResourceId;
        suggestions = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        try {
            if (row == null) {
                // The context must be an Activity for this cast; any failure while binding is
                // logged and the row is returned as it stands.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(this.resourceId, parent, false);

            }

            final User person = getObject(position);
            TextView nameLabel = row.findViewById(R.id.textView);
            nameLabel.setText(person.getFullName());
        } catch (Exception e) {
            LogUtils.LOGE("FILTER", e.getMessage());
        }

        return row;
    }

    /**
     * Replaces the contents but sends no change notification; the caller calls
     * notifyDataSetChanged itself.
     */
    public void setData(List<User> list) {
        suggestions.clear();
        suggestions.addAll(list);
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public User getItem(int position) {
        return suggestions.get(position);
    }

    public User getObject(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public Filter getFilter() {
        return AddTaskAssigneeModelFilter;
    }

    private Filter AddTaskAssigneeModelFilter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            if (constraint != null) {
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<User> filterList = (ArrayList<User>) results.values;
            // A positive count refreshes the dropdown; zero invalidates it.
            if (results != null && results.count > 0) {
                AutoCompleteContactAdapter.this.notifyDataSetChanged();
            } else {
                AutoCompleteContactAdapter.this.notifyDataSetInvalidated();
            }
        }
    };
}
