package com.prineVio.ichframework.planofcare.view.add_task;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions of a people search field. The server has already matched the text, so the list
 * is shown as set, without filtering it again.
 */
public class AddTaskAssigneeAdapter extends ArrayAdapter<AddTaskAssigneeModel> {

    /**
     * The adapter keeps its own list because the filter below hands back this list, not the
     * adapter's.
     */
    private final List<AddTaskAssigneeModel> data = new ArrayList<>();

    public AddTaskAssigneeAdapter(Context context, int rowLayout) {
        super(context, rowLayout);
    }

    /** Shows these people in place of the ones before. */
    public void setData(List<AddTaskAssigneeModel> people) {
        data.clear();
        if (people != null) {
            data.addAll(people);
        }
        clear();
        addAll(data);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Every constraint gets the whole list; the server already matched the text.
                results.values = new ArrayList<>(data);
                results.count = data.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // setData has already put the items in the adapter, so only a redraw is needed.
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The full name is what goes into the field when a suggestion is picked.
                return ((AddTaskAssigneeModel) resultValue).getFullName();
            }
        };
    }
}
