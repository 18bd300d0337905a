/*
 * Shows LookupModel entries as check boxes in a grid and stores each tick in the entry's own
 * isSelected flag. The caller's list therefore carries the choices, and getModifiedList simply
 * returns it.
 */
package com.prineVio.ichframework.medicalsummary.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;

import java.util.List;

/**
 * A grid of check boxes over lookup entries (race, language, conditions); ticking one marks its
 * entry, and getModifiedList gives the entries with their marks.
 */
public class ProfileEditAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<LookupModel> list;

    public ProfileEditAdapter(Context context, List<LookupModel> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since entries carry no numeric id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView == null ? inflater.inflate(R.layout.mp_list_item, parent, false) : convertView;
        CheckBox checkBox = row.findViewById(R.id.checkBox);
        LookupModel model = list.get(position);
        // Detached before setChecked so that rebinding a recycled box does not push its new state
        // into the entry it showed before.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(model.getName());
        checkBox.setChecked(model.isSelected());
        // Captures this position's model, so a later tick updates the entry currently shown.
        checkBox.setOnCheckedChangeListener((button, checked) -> model.setIsSelected(checked));
        return row;
    }

    public List<LookupModel> getModifiedList() {
        // Returns the constructor's list itself; edits made through the grid are already in it.
        return list;
    }
}
