package com.selbevan.doctor.patientmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;

import java.util.List;

/**
 * The grid of chronic conditions in the secondary-disease popup: a tap checks or unchecks a
 * condition in the list itself; the primary disease can't be chosen as a secondary one.
 */
public class DiseaseAdapter extends BaseAdapter {

    private final Context context;
    private final List<LookupModel> diseases;
    private final String primaryDisease;

    public DiseaseAdapter(Context context, List<LookupModel> diseases, String primaryDisease) {
        this.context = context;
        this.diseases = diseases;
        this.primaryDisease = primaryDisease;
    }

    @Override
    public int getCount() {
        return diseases.size();
    }

    @Override
    public LookupModel getItem(int position) {
        return diseases.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused; the text, check, enabled state and click listener are all set
        // again below, so a recycled row keeps nothing of its old condition.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        LookupModel disease = getItem(position);
        row.setText(disease.getName());
        row.setChecked(disease.isSelected());
        // Matching is exact and case-sensitive, and a null primaryDisease leaves every row
        // enabled.
        row.setEnabled(!disease.getName().equals(primaryDisease));
        row.setOnClickListener(v -> {
            // A disabled row ignores taps, so the primary disease keeps the checked state it was
            // loaded with.
            if (v.isEnabled()) {
                // Changes the shared LookupModel, so the caller's list sees the choice at once.
                disease.setIsSelected(!disease.isSelected());
                row.setChecked(disease.isSelected());
            }
        });
        return row;
    }

    /** The conditions with the choices made in the grid. */
    public List<LookupModel> getModifiedList() {
        // The list passed in, not a copy, so the choices are already in the caller's list.
        return diseases;
    }
}
