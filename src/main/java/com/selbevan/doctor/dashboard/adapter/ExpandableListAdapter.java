/*
 * Shows filter groups as an expandable list whose children are checkboxes, one per option, with
 * each group's first option acting as a select-all entry. Tapping an option toggles its selected
 * flag in the shared Filter models through updateRadioButonStatus. The tap then passes the group
 * to OnCheckedFilterOptionChangedListener and asks FilterListener to enable or disable a button,
 * depending on whether every group still has a choice. onSubmit hands the whole filter list, with
 * its flags, to FilterListener.
 */
package com.selbevan.doctor.dashboard.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.selbevan.doctor.dashboard.callback.FilterListener;
import com.selbevan.doctor.dashboard.callback.OnCheckedFilterOptionChangedListener;
import com.selbevan.doctor.dashboard.model.Filter;
import com.selbevan.doctor.dashboard.model.FilterOptions;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<Filter> filterList;
    private FilterListener filterListener=null;
    private OnCheckedFilterOptionChangedListener mFilterListener=null;
    /**
     * Checkbox of the most recently bound child view; getChildView reassigns it on each call.
     */
    private AppCompatCheckBox txtListChild;

    public ExpandableListAdapter(Context context, List<Filter> listDataGroup) {
        this.context = context;
        this.filterList = listDataGroup;
    }





    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Returns the group's whole option list, whatever the child position.
        return this.filterList.get(groupPosition).getFilterOptions();

    }




    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Options are indexed within their group, and index 0 is treated throughout as the
        // select-all entry.
        final FilterOptions filterOption = filterList.get(groupPosition).getFilterOptions().get(childPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.filter_list_item, null);
        }
         // Marks the select-all entry before binding when every real option in the group is
         // already selected, so that it shows as checked.
         if(isAllSelect(filterList.get(groupPosition).getFilterOptions())){
             filterList.get(groupPosition).getFilterOptions().get(0).setIsSelected(true);
        }

        txtListChild = (AppCompatCheckBox) convertView
                .findViewById(R.id.lblListItem);
        // The checkbox is set in both directions because convertView may be a recycled row that
        // still holds another option's state.
        if(filterOption.isSelected()){
            txtListChild.setChecked(true);
        }else{
            txtListChild.setChecked(false);
        }
        txtListChild.setText(filterList.get(groupPosition).getFilterOptions().get(childPosition).getOption());


        txtListChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // The view is set at once for feedback; updateRadioButonStatus then flips the
                    // model flag, and notifyDataSetChanged redraws so that linked options such as
                    // select-all show their new state.
                    if (!filterOption.isSelected()) {
                        txtListChild.setChecked(true);
                       updateRadioButonStatus(groupPosition, childPosition);
                        // The button update runs only when the change listener is set, and it then
                        // also needs setFilterListener to have been called.
                        if (mFilterListener != null){
                            mFilterListener.selectedFilter(filterList.get(groupPosition));
                            if (!checkForAtLeastOneSelect()) {
                                filterListener.updateButton(false);
                            } else {
                                filterListener.updateButton(true);
                            }
                        }
                        notifyDataSetChanged();
                    } else {
                        txtListChild.setChecked(false);
                        updateRadioButonStatus(groupPosition, childPosition);
                        if(mFilterListener!=null){
                            mFilterListener.selectedFilter(filterList.get(groupPosition));
                            if(!checkForAtLeastOneSelect()){
                                filterListener.updateButton(false);
                            }else{
                                filterListener.updateButton(true);
                            }
                        }
                        notifyDataSetChanged();
                    }

            }
        });

        return convertView;
    }









    /**
     * Toggles one option and keeps the select-all entry consistent. Tapping select-all while it is
     * checked clears every option, and while unchecked checks every option. Tapping any other
     * option flips it and clears entry 0, then sets entry 0 again if every real option is checked.
     * Example: with [Select all, A, B] and only A checked, tapping B checks B and clears entry 0,
     * then isAllSelect sets entry 0. Here select-all is matched by the literal text, ignoring
     * case.
     */
    private void updateRadioButonStatus(int ParentPosition, int childPosition) {
        ArrayList<FilterOptions> filterOptions = new ArrayList<>();
        if (filterList.get(ParentPosition).getFilterOptions().get(childPosition).getOption().equalsIgnoreCase("Select all")
                && filterList.get(ParentPosition).getFilterOptions().get(childPosition).isSelected()) {
            for(FilterOptions options:filterList.get(ParentPosition).getFilterOptions()){
                options.setIsSelected(false);
                filterOptions.add(options);
            }
            // setFilterOptions receives a new list that holds the same option objects, now all
            // cleared.
            filterList.get(ParentPosition).setFilterOptions(filterOptions);
        } else if (filterList.get(ParentPosition).getFilterOptions().get(childPosition).getOption().
                equalsIgnoreCase("Select all") && !filterList.get(ParentPosition).getFilterOptions().get(childPosition).isSelected()) {
            for(FilterOptions options:filterList.get(ParentPosition).getFilterOptions()){
                options.setIsSelected(true);
                filterOptions.add(options);
            }
            filterList.get(ParentPosition).setFilterOptions(filterOptions);
        }else if(filterList.get(ParentPosition).getFilterOptions().get(childPosition).isSelected()){
            filterList.get(ParentPosition).getFilterOptions().get(childPosition).setIsSelected(false);
            filterList.get(ParentPosition).getFilterOptions().get(0).setIsSelected(false);
        }else{
            filterList.get(ParentPosition).getFilterOptions().get(childPosition).setIsSelected(true);
            filterList.get(ParentPosition).getFilterOptions().get(0).setIsSelected(false);
        }

        if(isAllSelect(filterList.get(ParentPosition).getFilterOptions())){
            filterList.get(ParentPosition).getFilterOptions().get(0).setIsSelected(true);
        }
    }

    /**
     * True only when every option other than the select-all entry is selected and at least one
     * such option exists; an empty list, or one holding only select-all, gives false. Select-all
     * is recognised here through the select_all string resource.
     */
    private boolean isAllSelect(ArrayList<FilterOptions> filterOptions) {
        boolean isAtleaseOne = false;
        for(FilterOptions options: filterOptions){
            if(options.getOption().equalsIgnoreCase(context.getString(R.string.select_all))||options.isSelected()){
                if(!options.getOption().equalsIgnoreCase(context.getString(R.string.select_all))){
                    isAtleaseOne = true;
                }
            }else{
                return false;
            }
        }
        return isAtleaseOne;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        // A group with no option list reports zero children.
        if (filterList.get(groupPosition).getFilterOptions() != null) {
            count = this.filterList.get(groupPosition).getFilterOptions()
                    .size();
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.filterList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.filterList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Filter filter = (Filter) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.filter_list_group,
                    null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(filter.getFilterName());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable when the list changes.
        return false;
    }

    public void onSubmit() {
        // Hands back the same Filter objects the taps have been editing, with their selected
        // flags.
        filterListener.getSelectedFilters(filterList);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setFilterListener(FilterListener filterListener){
        this.filterListener=filterListener;
    }
    public void setOnCheckedFilterOptionChangedListener(OnCheckedFilterOptionChangedListener filterListener){
        this.mFilterListener=filterListener;
    }

    public void updateFilterList(List<Filter> filterList){
        // Replaces the groups and redraws; option state now comes from the new objects.
        this.filterList=filterList;
        notifyDataSetChanged();
    }


    // False when there are no filters at all
    boolean checkForAtLeastOneSelect(){
        // True only if every group passes checkForAnyOptionIsSelect; the first group without a
        // choice ends the loop with false.
        boolean isSelected = false;
        for(Filter filter:filterList){
            if(checkForAnyOptionIsSelect(filter.getFilterOptions())){
                isSelected = true;
            }else{
                return false;
            }
        }
        return isSelected;
    }

    boolean checkForAnyOptionIsSelect(ArrayList<FilterOptions> filterOptions){
        // A group with exactly one option always counts as chosen, whatever its flag; otherwise
        // any selected option, select-all included, is enough.
        if (filterOptions.size() == 1){
            return true;
        }

        for(FilterOptions options:filterOptions){
            if(options.isSelected()){
                return true;
            }
        }
        return false;
    }


}
