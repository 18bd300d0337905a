/*
 * Backs a grid of check boxes with the caller's list of Programs and writes each tick straight
 * into that program's selected flag. The list handed in is therefore the same one getProgramsList
 * returns, now carrying the user's choices.
 */
package com.prineVio.ichframework.medicalsummary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.medicalsummary.model.Programs;

import java.util.List;

/**
 * A grid of check boxes over care programs; ticking one marks its program as selected, and
 * getProgramsList gives the programs with their marks.
 */
public class ProgramsAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Programs> programs;

    public ProgramsAdapter(Context context, List<Programs> programs) {
        this.inflater = LayoutInflater.from(context);
        this.programs = programs;
    }

    @Override
    public int getCount() {
        return programs.size();
    }

    @Override
    public Object getItem(int position) {
        return programs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a passed-in convertView is reused instead of inflating mp_list_item
        // again.
        View row = convertView == null ? inflater.inflate(R.layout.mp_list_item, parent, false) : convertView;
        CheckBox checkBox = row.findViewById(R.id.checkBox);
        Programs program = programs.get(position);
        // The old listener is removed first; otherwise setChecked on a recycled row would fire the
        // previous row's listener and overwrite that program's flag. For example, a row recycled
        // from program 0 (ticked) for program 5 (unticked) would untick program 0.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(program.getName());
        checkBox.setChecked(program.isSelected());
        checkBox.setOnCheckedChangeListener((button, checked) -> program.setSelected(checked));
        return row;
    }

    public List<Programs> getProgramsList() {
        // Returns the same list object passed to the constructor, not a copy.
        return programs;
    }
}
