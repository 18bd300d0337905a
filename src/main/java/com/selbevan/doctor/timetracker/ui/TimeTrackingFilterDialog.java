/*
 * Full-screen dialog that filters a list of CcmModel activities passed in under the "data"
 * argument. Filtering runs in two stages: the billable and non-billable checkboxes fill
 * ccmFilteredBillableNonBillableList, then the activity types ticked in two groups, platform
 * (non-custom) and user (custom) entries, fill ccmFilteredList from that list or from the full
 * one. The groups live in filterList and are shown by an ExpandableListAdapter that gets this
 * dialog as its FilterListener. Submit goes through the adapter's onSubmit, and getSelectedFilters
 * turns a group list into the result, hands it to the ITimeTrackingActivityFilterListener and
 * dismisses. Reset and Back rework the same shared state, using a TimeTrackingFilter snapshot so
 * that Back after a Reset can restore the earlier choices.
 */
package com.selbevan.doctor.timetracker.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.prineVio.ichframework.ccm.model.CcmModel;
import com.selbevan.doctor.dashboard.adapter.ExpandableListAdapter;
import com.selbevan.doctor.dashboard.callback.FilterListener;
import com.selbevan.doctor.dashboard.model.Filter;
import com.selbevan.doctor.dashboard.model.FilterOptions;
import com.selbevan.doctor.timetracker.callback.ITimeTrackingActivityFilterListener;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class TimeTrackingFilterDialog extends DialogFragment implements FilterListener,
        View.OnClickListener, ExpandableListView.OnGroupClickListener {

    /**
     * These are static, so the localized values set in onCreate replace them for every instance of
     * the dialog, not only this one.
     */
    private static String PLATFORM_ACTIVITY = "Platform Activity";
    private static String USER_ACTIVITY = "User Activity";
    private ITimeTrackingActivityFilterListener listener;
    /**
     * Becomes true once a submit has reached the listener; Back uses it to decide whether to throw
     * away unsubmitted choices.
     */
    private boolean isFirstTimeFiltered;
    private Context mContext;
    private ImageView mBack;
    private TextView headerTitle;
    private ExpandableListView mExpendableList;
    private ExpandableListAdapter expandableListAdapter;
    private ArrayList<CcmModel> ccmOriginalList;
    /**
     * First-stage result holding only the entries that match the checked billable boxes; it is
     * read by makeFilteredActivityList.
     */
    private ArrayList<CcmModel> ccmFilteredBillableNonBillableList = new ArrayList<>();
    /**
     * Final result; the same list object is handed to the listener and is later cleared and
     * refilled by this dialog on the next submit, reset or back.
     */
    private ArrayList<CcmModel> ccmFilteredList = new ArrayList<>();
    private CheckBox mFilterBillable, mFilterNonBillable;
    private TextView mFilterSubmit, mFilterRest;
    /**
     * Kept on the instance across showings, so choices made in an earlier showing stay until
     * something clears the list.
     */
    List<Filter> filterList = new ArrayList<>();
    /**
     * Set by setActivityFilterSelected when any type option is ticked; only onCreateView sets it
     * back to false.
     */
    private boolean anyActivityTypeSelect = false;
    /**
     * Marks that Reset was pressed during this showing; it changes both the submit shortcut and
     * what Back restores.
     */
    private boolean isReset = false;
    /**
     * Holds the checkbox states saved by Reset and the group list copied in bindExpandableList,
     * for Back to restore.
     */
    private TimeTrackingFilter mTimeTrackingFilter = new TimeTrackingFilter();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Copies the current window attributes before changing size and gravity so the other
        // settings are kept; the window fills the screen from the top on a transparent background.
        Dialog dialog = getDialog();
        if (dialog != null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.TOP;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setAttributes(lp);
        }
    }

    public TimeTrackingFilterDialog() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static labels are replaced with localized strings before the groups are built.
        // Filter groups are matched by these names in filterByActivity, so both places must use
        // the same values.
        PLATFORM_ACTIVITY = getResources().getString(R.string.platromm_activity);
        USER_ACTIVITY = getResources().getString(R.string.user_activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.time_traking_filter_dialog, container, false);
        mContext = getActivity();
        // These flags are per showing, so they are cleared each time the view is built.
        isReset = false;
        anyActivityTypeSelect = false;
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getUiControls(view);
        if (getArguments() != null) {
            if (getArguments().containsKey("data")) {
                ccmOriginalList = (ArrayList<CcmModel>) getArguments().getSerializable("data");
                // The groups are rebuilt only when empty, so selections from an earlier showing of
                // this instance survive.
                if (filterList.size() == 0)
                    prepareFilterActivityList();
                bindExpandableList();
            }
        }
        return view;
    }

    /**
     * @param view
     * @desc to initialize the controls
     */
    private void getUiControls(View view) {
        headerTitle = (TextView) view.findViewById(R.id.tv_header_title);
        View viewHeaderDoneButton = view.findViewById(R.id.tv_dialog_done);
        viewHeaderDoneButton.setVisibility(View.INVISIBLE);//setting invisible Header done button
        headerTitle.setText(R.string.tt_filter_by);

        mBack = (ImageView) view.findViewById(R.id.iv_dialog_back);
        mBack.setOnClickListener(backClickListener);
        mExpendableList = (ExpandableListView) view.findViewById(R.id.exp_activity);

        mFilterSubmit = (TextView) view.findViewById(R.id.btnSubmit);
        dialogSubmitButtonListener(mFilterSubmit);

        mFilterRest = (TextView) view.findViewById(R.id.btnReset);
        dialogRestButtonListener(mFilterRest);

        mFilterBillable = (CheckBox) view.findViewById(R.id.cb_billable);
        mFilterNonBillable = (CheckBox) view.findViewById(R.id.cb_non_billable);

        mFilterBillable.setOnClickListener(this);
        mFilterNonBillable.setOnClickListener(this);

    }

    /**
     * Builds exactly two groups, platform for non-custom entries and user for custom ones, each
     * listing one option per activity type with every option unselected.
     */
    private void prepareFilterActivityList() {
        filterList.clear();
        Filter pact = new Filter();
        pact.setFilterName(PLATFORM_ACTIVITY);
        Filter custom = new Filter();
        custom.setFilterName(USER_ACTIVITY);
        ArrayList<FilterOptions> listp = new ArrayList<FilterOptions>();
        ArrayList<FilterOptions> listcustom = new ArrayList<FilterOptions>();

        // Each group starts with a select-all option, so a group list always has at least one
        // entry and a size above 1 means at least one real activity type.
        FilterOptions f = new FilterOptions();
        f.setOption(getString(R.string.select_all));

        FilterOptions f2 = new FilterOptions();
        f2.setOption(getString(R.string.select_all));

        listp.add(f);
        listcustom.add(f2);

        try {
            for (CcmModel obj : ccmOriginalList) {
                if (obj.isCustom()) {
                    FilterOptions p = new FilterOptions();
                    p.setOption(obj.getActivityType());
                    p.setIsSelected(false);
                    listcustom.add(p);
                } else {
                    FilterOptions p = new FilterOptions();
                    p.setOption(obj.getActivityType());
                    p.setIsSelected(false);
                    listp.add(p);
                }
            }
            // The LinkedHashSet drops options that FilterOptions treats as equal while keeping
            // first-seen order, so repeated activity types appear once.
            LinkedHashSet<FilterOptions> hashSet = new LinkedHashSet<FilterOptions>(listp);
            listp.clear();
            listp.addAll(hashSet);
            // A group with only the select-all entry is left without an option list, which
            // onGroupClick reports with a toast.
            if (listp.size() > 1)
                pact.setFilterOptions(listp);
            LinkedHashSet<FilterOptions> hashSet2 = new LinkedHashSet<FilterOptions>(listcustom);
            listcustom.clear();
            listcustom.addAll(hashSet2);
            if (listcustom.size() > 1)
                custom.setFilterOptions(listcustom);
            // Both groups are always added, platform first, so group positions 0 and 1 match the
            // toasts in onGroupClick.
            filterList.add(pact);
            filterList.add(custom);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    private void bindExpandableList() {
        List<Filter> filterList1 = new ArrayList<>();
        filterList1.clear();
        filterList1.addAll(filterList);
        // This is a new list holding the same Filter objects, so it keeps the current groups and
        // their selections after Reset replaces filterList's contents with new groups.
        mTimeTrackingFilter.setFilterList(filterList1);
        // The adapter gets filterList itself, so later clears and refills of that list act on the
        // list the adapter was built with.
        expandableListAdapter = new ExpandableListAdapter(mContext, filterList);
        expandableListAdapter.setFilterListener(this);
        mExpendableList.setAdapter(expandableListAdapter);
        mExpendableList.setOnGroupClickListener(this);
    }

    public void setOnFilterResultDataListener(ITimeTrackingActivityFilterListener listener) {
        this.listener = listener;
    }

    private void dialogDismiss() {
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void updateButton(boolean flag) {
    }

    @Override
    public void getSelectedFilters(List<Filter> list) {
        // After a reset with nothing selected since, submit returns the full original list that
        // resetFilterPopup prepared, skipping all filtering.
        if (isReset && !mFilterBillable.isChecked() && !mFilterNonBillable.isChecked()
                && !hasSelectedOption(list)) {
            listener.getFilteredActivities(ccmFilteredList);
            dialogDismiss();
            return;
        }
        // The result is rebuilt from scratch each submit: first the billable stage, then one type
        // pass per group that has options.
        ccmFilteredList.clear();
        filterByBillableNonBillable();
        for (Filter filter1 : list) {
            if (filter1.getFilterOptions() != null) {
                filterByActivity(filter1);
            }
        }
        if (listener != null) {
            // With no type ticked, the result is the billable-filtered list if a box is checked,
            // or else the whole original list; for example, with only Billable checked and entries
            // A (billable) and B (non-billable), the listener gets [A].
            if (!anyActivityTypeSelect) {
                ccmFilteredList.clear();
                if (mFilterBillable.isChecked() || mFilterNonBillable.isChecked()) {
                    ccmFilteredList.addAll(ccmFilteredBillableNonBillableList);
                } else {
                    ccmFilteredList.addAll(ccmOriginalList);
                }
                // The intermediate list is cleared only on this path; when types were ticked it
                // keeps its contents until the next submit.
                ccmFilteredBillableNonBillableList.clear();
            }
            isFirstTimeFiltered = true;
            listener.getFilteredActivities(ccmFilteredList);
        }
        dialogDismiss();
    }

    /**
     * * @desc this method is used to identify submit button click
     *
     * @param view
     */
    public void dialogSubmitButtonListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Submit only delegates to the adapter, which was given this dialog as its
                // FilterListener.
                expandableListAdapter.onSubmit();
            }
        });
    }

    /**
     * @param view
     * @desc this method is used to identify reset button click
     */
    public void dialogRestButtonListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilterPopup();
            }
        });
    }

    private void resetFilterPopup() {
        // The current checkbox states are saved before being cleared, so Back can put them back if
        // the reset is not submitted.
        mTimeTrackingFilter.setBillable(mFilterBillable.isChecked());
        mTimeTrackingFilter.setNonBillable(mFilterNonBillable.isChecked());
        mFilterBillable.setChecked(false);
        mFilterNonBillable.setChecked(false);
        filterList.clear();
        ccmFilteredList.clear();
        // The result list is primed with every entry so the reset shortcut in getSelectedFilters
        // can return it unchanged.
        ccmFilteredList.addAll(ccmOriginalList);
        prepareFilterActivityList();
        expandableListAdapter.updateFilterList(filterList);
        isReset = true;
    }


    /**
     * This method is used to filter billable and non-billable activity
     */
    private void filterByBillableNonBillable() {
        // Both boxes keep every entry and one box keeps the matching half; with neither checked
        // the list is left as it is, and the later steps use ccmOriginalList instead.
        if (this.mFilterBillable.isChecked() && mFilterNonBillable.isChecked()) {
            ccmFilteredBillableNonBillableList.clear();
            ccmFilteredBillableNonBillableList.addAll(ccmOriginalList);
        } else if (this.mFilterBillable.isChecked()) {
            ccmFilteredBillableNonBillableList.clear();
            for (CcmModel ccmModel : ccmOriginalList) {
                if (ccmModel.isBillable()) {
                    ccmFilteredBillableNonBillableList.add(ccmModel);
                }
            }
        } else if (this.mFilterNonBillable.isChecked()) {
            ccmFilteredBillableNonBillableList.clear();
            for (CcmModel ccmModel : ccmOriginalList) {
                if (!ccmModel.isBillable()) {
                    ccmFilteredBillableNonBillableList.add(ccmModel);
                }
            }
        }
    }

    /**
     * This method is used to filter based on activity type selection which user has selected
     *
     * @param filter
     */
    private void filterByActivity(Filter filter) {

        // Group names are matched case-insensitively against the localized labels set in onCreate,
        // which prepareFilterActivityList also used for the group names.
        if (filter.getFilterName().equalsIgnoreCase(PLATFORM_ACTIVITY)) {
            makeFilteredActivityList(false, filter);
        }
        if (filter.getFilterName().equalsIgnoreCase(USER_ACTIVITY)) {
           makeFilteredActivityList(true, filter);
        }

    }

    /**
     * For each option, records whether it is ticked, then adds every entry of the matching custom
     * flag whose activity type equals the option text, ignoring case. The result is ordered by
     * option first, then by list order.
     */
    private void makeFilteredActivityList(boolean isCustom, Filter filter) {
        if (isCustom) {
            // The type filter applies to the billable-filtered list when a billable box is checked,
            // otherwise to the full list. So a billable choice that matched nothing leaves no
            // entries to filter.
            if (mFilterBillable.isChecked() || mFilterNonBillable.isChecked()) {
                for (FilterOptions filterOptions : filter.getFilterOptions()) {
                    setActivityFilterSelected(filterOptions);
                    for (CcmModel ccmModel : ccmFilteredBillableNonBillableList) {
                        if (ccmModel.isCustom()) {
                            if (filterOptions.isSelected() && ccmModel.getActivityType().equalsIgnoreCase(filterOptions.getOption())) {
                                ccmFilteredList.add(ccmModel);
                            }
                        }
                    }
                }
            } else {
                for (FilterOptions filterOptions : filter.getFilterOptions()) {
                    setActivityFilterSelected(filterOptions);
                    for (CcmModel ccmModel : ccmOriginalList) {
                        if (ccmModel.isCustom()) {
                            if (filterOptions.isSelected() && ccmModel.getActivityType().equalsIgnoreCase(filterOptions.getOption())) {
                                ccmFilteredList.add(ccmModel);
                            }
                        }
                    }
                }
            }
        } else {
            // Mirror of the user branch for non-custom entries, again taking the billable-filtered
            // list only when a billable box is checked.
            if (mFilterBillable.isChecked() || mFilterNonBillable.isChecked()) {
                for (FilterOptions filterOptions : filter.getFilterOptions()) {
                    setActivityFilterSelected(filterOptions);
                    for (CcmModel ccmModel : ccmFilteredBillableNonBillableList) {
                        if (!ccmModel.isCustom()) {
                            if (filterOptions.isSelected() && ccmModel.getActivityType().equalsIgnoreCase(filterOptions.getOption())) {
                                ccmFilteredList.add(ccmModel);
                            }
                        }
                    }
                }
            } else {
                for (FilterOptions filterOptions : filter.getFilterOptions()) {
                    setActivityFilterSelected(filterOptions);
                    for (CcmModel ccmModel : ccmOriginalList) {
                        if (!ccmModel.isCustom()) {
                            if (filterOptions.isSelected() && ccmModel.getActivityType().equalsIgnoreCase(filterOptions.getOption())) {
                                ccmFilteredList.add(ccmModel);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * @param filterOptions
     * @desc set the flag if any option is selected from the list
     */
    private void setActivityFilterSelected(FilterOptions filterOptions) {
        // The flag only ever turns on here, so one ticked option in either group is enough to
        // switch getSelectedFilters to the type-filtered result.
        if (filterOptions.isSelected()) {
            anyActivityTypeSelect = true;
        }
    }

    /**
     * Returns true as soon as any option in any group with an option list is ticked.
     */
    private boolean hasSelectedOption(List<Filter> list) {
        for (Filter filter : list) {
            if (filter.getFilterOptions() != null) {
                for (FilterOptions option : filter.getFilterOptions()) {
                    if (option.isSelected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // A null option list means the group had no activity types; position 0 is the platform
        // group and every other position gets the user message.
        if (filterList.get(groupPosition).getFilterOptions() == null) {
            if (groupPosition == 0)
                Toast.makeText(mContext, R.string.no_platform_activity_found, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(mContext, R.string.no_user_activity_found, Toast.LENGTH_SHORT).show();
        }
        // Returning false lets the list view handle the expand and collapse itself.
        return false;
    }


    @Override
    public void onClick(View v) {
    }


    /**
     * Snapshot used only by Back after a Reset: the checkbox states saved in resetFilterPopup and
     * the group list copied in bindExpandableList.
     */
    class TimeTrackingFilter {
        private boolean billable;
        private boolean nonBillable;
        private List<Filter> filterList;

        public boolean isBillable() {
            return billable;
        }

        public void setBillable(boolean billable) {
            this.billable = billable;
        }

        public boolean isNonBillable() {
            return nonBillable;
        }

        public void setNonBillable(boolean nonBillable) {
            this.nonBillable = nonBillable;
        }

        public List<Filter> getFilterList() {
            return filterList;
        }

        public void setFilterList(List<Filter> filterList) {
            this.filterList = filterList;
        }
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Without any earlier submit, Back discards the current choices and rebuilds
            // unselected groups, so the next showing starts clean.
            if (!isFirstTimeFiltered) {
                mFilterBillable.setChecked(false);
                mFilterNonBillable.setChecked(false);
                filterList.clear();
                ccmFilteredList.clear();
                ccmFilteredList.addAll(ccmOriginalList);
                prepareFilterActivityList();
                expandableListAdapter.updateFilterList(filterList);
            }
            // After a Reset in this showing, Back restores the groups and checkbox states from
            // before the reset, so the unsubmitted reset has no effect.
            if(isReset) {
                filterList.clear();
                filterList.addAll(mTimeTrackingFilter.getFilterList());
                mFilterBillable.setChecked(mTimeTrackingFilter.isBillable());
                mFilterNonBillable.setChecked(mTimeTrackingFilter.isNonBillable());
            }
            // Back closes the dialog without calling the listener, so the caller keeps its last
            // submitted result.
            dialogDismiss();
        }
    };
}
