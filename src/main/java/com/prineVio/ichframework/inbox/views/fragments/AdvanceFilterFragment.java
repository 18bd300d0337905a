/*
 * Lets the user build an inbox advanced-search filter (subject, body, To/From contact, date range,
 * attention and unread flags) and returns it to the calling activity as JSON. A saved filter can
 * arrive as JSON through setFilter; onViewCreated then uses it to seed the date helpers and
 * initData copies it into the form. The To and From fields are contact autocompletes: each
 * keystroke posts a delayed message to that field's Handler, which asks the view model for
 * matching users, and an Observer loads them into the field's adapter. Reset and Search both end
 * in goBack, which sets the activity result and finishes.
 */
package com.prineVio.ichframework.inbox.views.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.inbox.model.AdvanceFilter;
import com.prineVio.ichframework.inbox.viewmodel.AdvanceFilterViewModel;
import com.prineVio.ichframework.inbox.viewmodel.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AdvanceFilterFragment extends BaseInboxFragment {
    /**
     * Debounce window in milliseconds between the last keystroke in To or From and the contact
     * lookup.
     */
    private static final long AUTO_COMPLETE_DELAY = 300L;
    boolean isActiveFilter = false;
    private ProgressBar pbFrom, pbTo;
    private TextView startDate, endDate;
    private ViewGroup startDateContainer, endDateContainer;
    private AutoCompleteTextView to, from;
    /**
     * Contacts picked from the dropdowns; these, not the typed text, go into the filter, and each
     * is cleared when its field is emptied.
     */
    private User selectedContactTo, selectedContactFrom;
    private AdvanceFilterViewModel mViewModel;
    /**
     * Message code for the debounced lookup; each new keystroke removes any pending one before
     * posting again.
     */
    private static final int TRIGGER_AUTO_COMPLETE = 100;
    private Handler handlerFrom, handlerTo;
    /**
     * Shared by both autocomplete fields: true only while an item click writes the chosen name
     * into the field, so that text change does not schedule another lookup.
     */
    private boolean isItemSelected = false;
    private static final String TAG = AdvanceFilterFragment.class.getName();
    private AutoCompleteContactAdapter adapterFrom, adapterTo;
    private AdvanceFilterDatePicker endHelper, startHelper;
    private View reset, search, imgBack;
    private EditText subject, body;
    /**
     * Filter being edited; null means no filter, which goBack reports as a null extra.
     */
    private AdvanceFilter filter;
    private CheckBox attention, unread;
    public static final int FILTER_RESULT_CODE = 111;

    public static AdvanceFilterFragment newInstance() {
        return new AdvanceFilterFragment();
    }

    /**
     * Call before the view is created, since onViewCreated reads filter to seed the date pickers
     * and initData. A null string leaves the current filter untouched; otherwise Gson parses the
     * JSON into a new AdvanceFilter.
     */
    public void setFilter(String filterString) {
        if (filterString != null) {
            filter = new Gson().fromJson(filterString, AdvanceFilter.class);
            isActiveFilter = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment; findUsers depends on it, and lookups only start after the user
        // types, by which point it is set.
        mViewModel = new ViewModelProvider(this).get(AdvanceFilterViewModel.class);

    }

    /**
     * Copies the saved filter into the form. It runs before setUpTo and setUpFrom attach their
     * text watchers, so setting the contact names here starts no lookup; the stored User objects
     * are restored too, so an untouched field keeps its contact on Search.
     */
    private void initData() {
        if (filter == null) return;

        if (filter.getSubject() != null) {
            subject.setText(filter.getSubject());
        }
        if (filter.getBody() != null) {

            body.setText(filter.getBody());
        }
        if (filter.getTo() != null) {
            to.setText(filter.getTo().getFullName());
            selectedContactTo = filter.getTo();
        }
        if (filter.getFrom() != null) {
            from.setText(filter.getFrom().getFullName());
            selectedContactFrom = filter.getFrom();
        }
        if (filter.getStartDate() != null) {
            startDate.setText(filter.getStartDate());

        }
        if (filter.getEndDate() != null) {
            endDate.setText(filter.getEndDate());
        }
        // The check boxes are always set from the filter, false values included.
        attention.setChecked(filter.isAttention());
        unread.setChecked(filter.isUnread());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_advance_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imgBack = view.findViewById(R.id.header_left);
        reset = view.findViewById(R.id.reset);
        search = view.findViewById(R.id.search);
        subject = view.findViewById(R.id.subject_et);
        body = view.findViewById(R.id.body_et);
        pbFrom = view.findViewById(R.id.pbFrom);
        pbTo = view.findViewById(R.id.pbTo);
        attention = view.findViewById(R.id.impMsg);
        unread = view.findViewById(R.id.unread);
        // The attention box is shown only in the doctor app; when hidden it stays unchecked and
        // that false value is still saved on Search.
        if (!Utility.isDoctorApp(ctx))
            attention.setVisibility(View.GONE);
        to = view.findViewById(R.id.to_et);
        from = view.findViewById(R.id.from_et);
        startDate = view.findViewById(R.id.start_date_et);
        endDate = view.findViewById(R.id.end_date_et);
        startDateContainer = view.findViewById(R.id.start_date_container);
        endDateContainer = view.findViewById(R.id.end_date_container);
        reset.setVisibility(View.VISIBLE);
        if (Utility.isDoctorApp(ctx)) {
            search.setBackgroundColor(ctx.getResources().getColor(R.color.app_color));
        } else {
            search.setBackgroundColor(ctx.getResources().getColor(R.color.my_inbox_color));
        }

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilter();
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Search checks the date range first, then copies every form field into filter, creating
        // one if none was passed in, and returns it.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validate())
                    return;

                if (filter == null)
                    filter = new AdvanceFilter();


                filter.setBody(body.getText().toString());
                filter.setSubject(subject.getText().toString());
                // Each date is stored twice: the get_MM_DD_YYYY_Date string, which is what the
                // field displays, and the get_YYYY_MM_DD_Date string used for the query.
                filter.setEndDate(endHelper.get_MM_DD_YYYY_Date());
                filter.setEndDateQuery(endHelper.get_YYYY_MM_DD_Date());
                filter.setStartDate(startHelper.get_MM_DD_YYYY_Date());
                filter.setStartDateQuery(startHelper.get_YYYY_MM_DD_Date());
                filter.setAttention(attention.isChecked());
                filter.setUnread(unread.isChecked());
                // Contacts come from the last dropdown pick, so text typed without choosing a
                // suggestion leaves the earlier selection or null.
                filter.setTo(selectedContactTo);
                filter.setFrom(selectedContactFrom);

                goBack();
            }
        });
        // The helper gets the saved display date, if any, so the picker opens on it; future dates
        // are then disabled and the whole container opens the picker.
        if (filter == null)
            startHelper = new AdvanceFilterDatePicker(ctx, startDate, null);
        else startHelper = new AdvanceFilterDatePicker(ctx, startDate, filter.getStartDate());
        startHelper.disableFutureDateSelection();
        startHelper.setOnClickListener(startDateContainer);
        startHelper.setDateSelectionListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                LogUtils.LOGD("DATE_PICK", "year " + year + "  month " + month + " day " + dayOfMonth);
                // After a pick the field shows the helper's MM-DD-YYYY string, the same value
                // Search later saves as the display date.
                String serverDate = startHelper.get_MM_DD_YYYY_Date();
                startDate.setText(serverDate);
                LogUtils.LOGD("DATE_PICK", startHelper.getServerDate());
            }
        });

        // The end date helper is set up the same way as the start date helper.
        if (filter == null)
            endHelper = new AdvanceFilterDatePicker(ctx, endDate, null);
        else endHelper = new AdvanceFilterDatePicker(ctx, endDate, filter.getEndDate());
        endHelper.disableFutureDateSelection();
        endHelper.setOnClickListener(endDateContainer);
        endHelper.setDateSelectionListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                LogUtils.LOGD("DATE_PICK", "year " + year + "  month " + month + " day " + dayOfMonth);
                String serverDate = endHelper.get_MM_DD_YYYY_Date();
                endDate.setText(serverDate);
                LogUtils.LOGD("DATE_PICK", endHelper.getServerDate());
            }
        });
        // Order matters: fields are filled before the watchers and handlers exist, and the
        // watchers only reach the handlers on later edits, after both are created.
        initData();
        setUpTo();
        setUpFrom();

    }

    /**
     * Passes when either date is unset, since a one-sided range needs no check. With both set, it
     * shows a toast and blocks Search unless start is on or before end.
     */
    private boolean validate() {
        if (startHelper.getSelectedCalender() == null || endHelper.getSelectedCalender() == null) {
            return true;
        }
        if (!isStartDateBeforeEndDate()) {
            Toast.makeText(ctx, getResources().getString(R.string.start_date_befor_end_date), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Compares the YYYY-MM-DD query strings; equal start and end days count as valid because
     * isBeforeDate accepts the same day.
     */
    private boolean isStartDateBeforeEndDate() {
        if (endHelper.getSelectedCalender() == null || startHelper.getSelectedCalender() == null)
            return false;
        return isBeforeDate(startHelper.get_YYYY_MM_DD_Date(), endHelper.get_YYYY_MM_DD_Date());
    }

    /**
     * Returns the filter as JSON under "filter" with RESULT_OK. The extra is null when the filter
     * is null (after Reset) or when isFilterSelected reports nothing chosen, so the caller can
     * treat both as no filter.
     */
    private void goBack() {
        Intent myIntent = new Intent();
        String filterString = null;
        if (filter != null && filter.isFilterSelected())
            filterString = new Gson().toJson(filter);
        myIntent.putExtra("filter", filterString);
        getActivity().setResult(Activity.RESULT_OK, myIntent);
        getActivity().finish();
    }

    /**
     * One observer per field, reused by every lookup on it; each routes results to that field's
     * adapter and progress bar.
     */
    final Observer<ArrayList<User>> fromObserver = new Observer<ArrayList<User>>() {
        @Override
        public void onChanged(@Nullable final ArrayList<User> data) {
            setDataToAdapter(from, pbFrom, adapterFrom, data);

        }
    };
    final Observer<ArrayList<User>> toObserver = new Observer<ArrayList<User>>() {
        @Override
        public void onChanged(@Nullable final ArrayList<User> data) {
            setDataToAdapter(to, pbTo, adapterTo, data);
        }
    };

    /**
     * Hides the spinner, then either replaces the adapter contents and opens the dropdown, or, for
     * a null result, empties the adapter and closes it. Exceptions are caught and logged.
     */
    private void setDataToAdapter(AutoCompleteTextView textView, ProgressBar progressBar, AutoCompleteContactAdapter adapter, ArrayList<User> users) {
        try {
            progressBar.setVisibility(View.GONE);
            if (users != null) {
                adapter.setData(users);
                adapter.notifyDataSetChanged();
                textView.showDropDown();
            } else {
                adapter.setData(new ArrayList<>());
                adapter.notifyDataSetChanged();
                textView.dismissDropDown();
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "fromObserver() " + e.getMessage());

        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clearing filter before goBack makes the result carry a null "filter" extra.
     */
    private void resetFilter() {
        filter = null;
        goBack();

    }

    private void setUpFrom() {
        adapterFrom = new AutoCompleteContactAdapter(ctx, R.layout.advance_filter_user_custom_row);
        adapterFrom.setNotifyOnChange(true);
        // A threshold of 1 lets the dropdown appear after a single character.
        from.setThreshold(1);
        from.setAdapter(adapterFrom);

        from.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The flag brackets setText so onTextChanged ignores the name written from the
                // pick.
                isItemSelected = true;
                User item = (User) adapterView.getItemAtPosition(i);
                selectedContactFrom = item;
                from.setText(item.getFullName());
                hideKeyBoard(view);
                isItemSelected = false;
            }
        });
        from.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // A user edit restarts the debounce: the pending message is dropped and a new one
                // is posted AUTO_COMPLETE_DELAY later, so typing "ab" quickly sends one lookup for
                // "ab". Text written by completion or an item click is ignored.
                if (!from.isPerformingCompletion() && !isItemSelected) {
                    LogUtils.LOGD(TAG, "onTextChanged  sending handler");
                    handlerFrom.removeMessages(TRIGGER_AUTO_COMPLETE);
                    handlerFrom.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY);
                } else {
                    LogUtils.LOGD("AUTO_TEST", "onTextChanged returning");
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Bound to the thread that creates it, here the main thread, so the callback can touch
        // views. A non-empty field shows the spinner and starts a lookup; an emptied field drops
        // the selected contact.
        handlerFrom = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                LogUtils.LOGD(TAG, "handler   handler");
                if (msg.what == TRIGGER_AUTO_COMPLETE) {
                    if (!TextUtils.isEmpty(from.getText())) {
                        pbFrom.setVisibility(View.VISIBLE);
                        findUsers(from.getText().toString(), fromObserver);
                    } else {
                        selectedContactFrom = null;
                    }
                }
                return false;
            }
        });

    }

    /**
     * Same flow as setUpFrom, but writing selectedContactTo and using pbTo, handlerTo and
     * toObserver.
     */
    private void setUpTo() {
        adapterTo = new AutoCompleteContactAdapter(ctx, R.layout.advance_filter_user_custom_row);
        adapterTo.setNotifyOnChange(true);
        to.setThreshold(1);
        to.setAdapter(adapterTo);
        to.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LogUtils.LOGD("AUTO_TEST", "onItemClick  before");
                isItemSelected = true;
                User item = (User) adapterView.getItemAtPosition(i);
                selectedContactTo = item;
                to.setText(item.getFullName());
                LogUtils.LOGD("AUTO_TEST", "onItemClick  after");
                hideKeyBoard(view);
                isItemSelected = false;
            }
        });
        to.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtils.LOGD("AUTO_TEST", "beforeTextChanged " + s.toString());

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                LogUtils.LOGD("AUTO_TEST", "onTextChanged " + s.toString());

                if (!to.isPerformingCompletion() && !isItemSelected) {
                    handlerTo.removeMessages(TRIGGER_AUTO_COMPLETE);
                    handlerTo.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY);
                } else {
                    LogUtils.LOGD("AUTO_TEST", "onTextChanged returning");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.LOGD("AUTO_TEST", "afterTextChanged " + s.toString());


            }
        });
        handlerTo = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                if (msg.what == TRIGGER_AUTO_COMPLETE) {
                    if (!TextUtils.isEmpty(to.getText())) {
                        pbTo.setVisibility(View.VISIBLE);
                        findUsers(to.getText().toString(), toObserver);
                    } else {
                        selectedContactTo = null;
                    }
                }
                return false;
            }
        });
    }


    /**
     * Observes the LiveData returned for this prefix with the activity as lifecycle owner, so
     * results are delivered to the given observer while the activity is active.
     */
    private void findUsers(String startName, Observer<ArrayList<User>> observer) {
        mViewModel.getUsers(ctx, startName).observe(getActivity(), observer);

    }


    /**
     * Clears focus from the clicked view, then hides the soft keyboard using its window token.
     */
    private void hideKeyBoard(View view) {
        view.clearFocus();
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Parses both strings as yyyy-MM-dd and returns true when the first day is before or the same
     * as the second. If either fails to parse, the stack trace is printed and false is returned,
     * which makes validate reject the range.
     */
    public static boolean isBeforeDate(String strDate1, String strDate2) {

        boolean b = false;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {

            b = sdf.parse(strDate1).before(sdf.parse(strDate2)) ? true : sdf.parse(strDate1).equals(sdf.parse(strDate2)) ? true : false;

        } catch (ParseException e) {

            e.printStackTrace();

        }

        return b;

    }

    private void setEnableDisableSearch(boolean isFrom) {
    }


}
