/*
 * Shows a daily health tracker. A calendar strip picks a day, that day's data is fetched from
 * HealthTrackerWebservice, and the parsed general and symptom question lists appear in one
 * RecyclerView behind two radio tabs. A date pick goes through getHealthTrackData, whose response
 * callback parses the reply into static fields (htDataObj, symptomsList, generalList,
 * currentSelectedDate, IS_SHOW_GUIDANCE); LoadSymtomView then picks which list to show. Footer
 * tabs open history, graph, guidance, notes and questions: on phones each opens an activity, on
 * tablets a titled dialog fragment, except the graph, which goes through a callback. A local
 * broadcast refetches the selected day, and a one-time disclaimer dialog may appear when the view
 * is created.
 */
package com.prineVio.ichframework.healthtracker.view.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.CustomizeDialogFragment;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.Utills.calendar.CalendarDatePickerFragment;
import com.prineVio.ichframework.Utills.calendar.calendar_fragment.CalendarFragment;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.graph.ui.GraphListActivity;
import com.prineVio.ichframework.healthtracker.model.HtData;
import com.prineVio.ichframework.healthtracker.model.HtQuestions;
import com.prineVio.ichframework.healthtracker.view.AskQuestionFragment;
import com.prineVio.ichframework.healthtracker.view.HTBaseFragment;
import com.prineVio.ichframework.healthtracker.view.HealthTrackerGuidanceActivity;
import com.prineVio.ichframework.healthtracker.view.HealthTrackerHistoryActivity;
import com.prineVio.ichframework.healthtracker.view.HealthTrackerItemSelectCallBack;
import com.prineVio.ichframework.healthtracker.view.HealthTrackerNotesActivity;
import com.prineVio.ichframework.healthtracker.view.HealthTrackerQuestionActivity;
import com.prineVio.ichframework.healthtracker.view.HtParser;
import com.prineVio.ichframework.healthtracker.view.HtSectionsTabCallback;
import com.prineVio.ichframework.healthtracker.view.SegmentedTab;
import com.prineVio.ichframework.healthtracker.view.adapter.CustomSymptomQueListAdapter;
import com.prineVio.ichframework.model.Disclaimer;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.network.HealthTrackerWebservice;
import com.prineVio.ichframework.network.UserWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.ichframework.notes.HealthTrackerNotesFragment;
import com.prineVio.ichframework.ui.DisclaimerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthTrackerMainFragment extends HTBaseFragment implements View.OnClickListener {
    private LinearLayout symptomLayout;
    private TextView emptyTv;
    /**
     * Static so other code can reach these without an instance; each onCreateView overwrites them
     * with the newest view's widgets.
     */
    public static LinearLayout guidanceLayoutTab;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    public static RadioButton symptomButton;
    public static RadioButton generalButton;
    private SegmentedTab tabs;
    /**
     * Reset to true before every fetch and set to false by the callback when the response has no
     * guidance, so it follows the last loaded day.
     */
    public static boolean IS_SHOW_GUIDANCE = true;
    /**
     * Set once when the class loads, as yyyy-MM-dd in the default locale, then replaced by each
     * getHealthTrackData call; all instances share it.
     */
    public static String currentSelectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    private android.content.Context context;
    /**
     * Both stay null until setHtCallBack runs; itemSelectCallback is passed to every list adapter,
     * and sectionsTabCallback is used only by the tablet graph tab.
     */
    public HealthTrackerItemSelectCallBack itemSelectCallback = null;
    public HtSectionsTabCallback sectionsTabCallback = null;
    /**
     * Replaced as a whole by each successful response, after which symptomsList and generalList
     * are pointed at its lists.
     */
    public static HtData htDataObj = new HtData();
    public static ArrayList<HtQuestions> symptomsList = new ArrayList<HtQuestions>();
    public static ArrayList<HtQuestions> generalList = new ArrayList<HtQuestions>();
    private CalendarDatePickerFragment mCalendarFragment;
    public LinearLayout historyLayout;
    private LinearLayout graphLayout;
    String today;
    /**
     * Both start as today's date; selectedDate then follows the last fetched day, so the score
     * broadcast refetches that same day.
     */
    String selectedDate = today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    /**
     * Read from a boolean resource; it decides between starting an activity and showing a dialog
     * for each footer tab.
     */
    boolean isTable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.health_tracker_main_view_new, container, false);
        isTable = getResources().getBoolean(R.bool.IS_TABLET);
        context = getActivity();
        getUIControls(view);
        setProgressBarLayout(view);
        // Must run after getUIControls, because a date pick leads to the response callback, which
        // writes to the views found there.
        setupNewCalendarView();
        // The disclaimer is only considered outside the doctor app and while the stored user still
        // has the symptom disclaimer flag set.
        if (!AppSharedPref.isDoctorApp(context)) {
            final UserModel userModel = UserPreference.getUserData(context);
            if (userModel.isShowSymptomDisclaimer()) {
                final Disclaimer disclaimer = UserPreference.getUserData(context).getDisclaimers().getHealthTrackerDisclaimer();
                // Text and type must both be present; otherwise no dialog is shown and the flag
                // stays set, so the same check repeats on the next view creation.
                if (disclaimer.getText() != null && disclaimer.getType() != null) {
                    DisclaimerDialog.OnDialogButtonClickListener onDialogButtonClickListener = new DisclaimerDialog.OnDialogButtonClickListener() {
                        @Override
                        public void acceptButtonClick(Dialog dlg) {
                            // Acceptance is sent to the server, and the dialog is dismissed only
                            // once the server confirms it.
                            updateDisclaimer(disclaimer.getId(), dlg);
                        }

                        @Override
                        public void rejectButtonClick(Dialog dlg) {
                            // Reject only sends the dashboard update broadcast; the user flag is
                            // not cleared, so the disclaimer comes back next time.
                            Utility.updateDashboardBroadcast(getActivity());
                        }
                    };
                    DisclaimerDialog disclaimerDialog = new DisclaimerDialog(context, disclaimer, onDialogButtonClickListener);
                    disclaimerDialog.showDisclaimerDialog();
                }
            }
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes one constant key/value pair; no fragment state is saved here.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
    }

    /**
     * Starts a fetch for one yyyy-MM-dd day. It shows the progress bar, records the day in both
     * the static and the instance field, and passes the session token and the day to the service
     * together with callback, which hides the bar when the reply arrives.
     */
    private void getHealthTrackData(final String selectedDate) {
        showProgressBar();
        currentSelectedDate = selectedDate;
        HealthTrackerMainFragment.IS_SHOW_GUIDANCE = true;
        // destroy runs before getInstance, so each fetch obtains the service instance afresh.
        HealthTrackerWebservice.destroy();
        this.selectedDate = selectedDate;
        HealthTrackerWebservice.getInstance(context).getPatientData(context, false, callback, UserPreference.getUserData(context).getSessionToken(), selectedDate);
    }

    /**
     * Finds the views and wires the clicks: footer tabs go to onClick, while the two radio buttons
     * switch lists directly.
     */
    private void getUIControls(View view) {
        LinearLayout footerLayout = view.findViewById(R.id.footer_layout);
        // In the doctor app the footer is hidden, but its tabs still get listeners below.
        if (AppSharedPref.isDoctorApp(context)) {
            footerLayout.setVisibility(View.GONE);
        }
        symptomLayout = view.findViewById(R.id.health_tracker_symptom_tab);
        historyLayout = view.findViewById(R.id.health_tracker_history_tab);
        graphLayout = view.findViewById(R.id.health_tracker_graph_tab);
        guidanceLayoutTab = view.findViewById(R.id.health_tracker_guidance_tab);
        emptyTv = view.findViewById(R.id.empty_msg);
        LinearLayout askQuestionTab = view.findViewById(R.id.ask_question_tab);
        LinearLayout noteTab = view.findViewById(R.id.note_tab);
        askQuestionTab.setOnClickListener(this);
        noteTab.setOnClickListener(this);
        symptomLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        graphLayout.setOnClickListener(this);
        guidanceLayoutTab.setOnClickListener(this);
        symptomButton = view.findViewById(R.id.symptom_btn);
        generalButton = view.findViewById(R.id.general_btn);
        mRecyclerView = view.findViewById(R.id.symptom_recycler_view);
        // A fixed size lets RecyclerView skip measuring itself again when the adapter contents
        // change.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        tabs = view.findViewById(R.id.ht_radio_tabs);
        tabs.setTintColor(Utils.getColor(context, R.color.color_health_tracker_theme));
        symptomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                populateSymptomTabData();
            }
        });
        generalButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                populateGeneralQueData();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Handles the patient data reply. success must be exactly 1; optInt gives 0 for a missing or
     * non-numeric key, so such replies, like a null reply, show the empty message.
     */
    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            hideProgressBar();
            if (response != null && response.optInt("success") == 1) {

                HtParser mHtParser = new HtParser();
                htDataObj = mHtParser.parseHtData(response);
                symptomsList = htDataObj.getSymptomsList();
                generalList = htDataObj.getGeneralList();
                // The list is shown before the isAdded check below, which guards only the guidance
                // tab styling that needs getResources.
                LoadSymtomView();
                if (isAdded()) {

                    // A false isGuidance hides the tab entirely, while a false isGuidanceData only
                    // greys it and disables clicks; nothing here makes a hidden tab visible again.
                    if (!htDataObj.isGuidance())
                    {
                        HealthTrackerMainFragment.IS_SHOW_GUIDANCE = false;
                        guidanceLayoutTab.setVisibility(View.GONE);
                    }

                    if (!htDataObj.isGuidanceData()) {
                        guidanceLayoutTab.setBackgroundColor(getResources().getColor(R.color.ht_guidance_disable));
                        guidanceLayoutTab.setEnabled(false);
                    } else {
                        guidanceLayoutTab.setBackgroundColor(getResources().getColor(R.color.ht_module_theme_color));
                        guidanceLayoutTab.setEnabled(true);
                    }
                }
            } else // error
            {
                showEmptyData();
            }
        }
    };

    /**
     * Places a CalendarFragment in calendar_container through the host activity's fragment
     * manager. Each date it reports is formatted and passed to getHealthTrackData; month changes
     * are ignored.
     */
    private void setupNewCalendarView() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        CalendarFragment cal = new CalendarFragment();
        cal.setOnDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar calendar) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                // This local shadows the static field of the same name; the static one is updated
                // inside getHealthTrackData.
                String currentSelectedDate = df.format(calendar.getTime());
                getHealthTrackData(currentSelectedDate);
            }

            @Override
            public void onMonthChange(Calendar calendar) {

            }
        });
        // commit only schedules the transaction, so the setters below run on the fragment object
        // before it is attached.
        ft.replace(R.id.calendar_container, cal, null).commit();
        cal.setDateSelectedColor(getActivity().getResources().getColor(R.color.health_tracker_color));
        // Future days cannot be picked, and the calendar opens on today.
        cal.enableFutureDate(false);
        cal.calendarViewShow(false);
        cal.goToDate(Calendar.getInstance());
    }

    /**
     * Builds a new adapter of type "symptom" on every call; a null or empty list shows the
     * symptom-specific empty message instead.
     */
    private void populateSymptomTabData() {
        if (symptomsList != null && symptomsList.size() > 0) {
            mAdapter = new CustomSymptomQueListAdapter(context, symptomsList, "symptom", itemSelectCallback);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyTv.setVisibility(View.GONE);
        } else {
            showEmptyView(context.getString(R.string.symptom_empty_msg));
        }
    }

    /**
     * Same as the symptom tab but with type "general" and the general empty message.
     */
    private void populateGeneralQueData() {
        if (generalList != null && generalList.size() > 0) {
            mAdapter = new CustomSymptomQueListAdapter(context, generalList, "general", itemSelectCallback);
            mRecyclerView.setAdapter(mAdapter);
            emptyTv.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            showEmptyView(context.getString(R.string.general_question_empty_msg));
        }
    }

    /**
     * Dispatches footer tab clicks by view id; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.health_tracker_symptom_tab) {
            LoadSymtomView();
        } else if (v.getId() == R.id.health_tracker_graph_tab) {
            LoadGraphView();
        } else if (v.getId() == R.id.health_tracker_history_tab) {
            LoadHistoryView();
        } else if (v.getId() == R.id.health_tracker_guidance_tab) {
            loadGuidanceView();
        } else if (v.getId() == R.id.ask_question_tab) {
            startAskQuestionActivity();
        } else if (v.getId() == R.id.note_tab) {
            loadNotesView();
        }
    }

    /**
     * Phones open a full activity. Tablets show the fragment with no-title style inside
     * CustomizeDialogFragment, with a title and a close icon, on this fragment's manager under the
     * tag "Dialog"; notes, history and guidance follow the same pattern.
     */
    private void startAskQuestionActivity() {
        if (!isTable) {
            Intent intent = new Intent();
            intent.setClass(context, HealthTrackerQuestionActivity.class);
            startActivity(intent);
        } else {
            FragmentManager df = getFragmentManager();
            AskQuestionFragment selectQueFragment = new AskQuestionFragment();
            selectQueFragment.setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_TITLE,R.style.HtDialogCustomStyle);
            (new CustomizeDialogFragment(selectQueFragment)).setTitle(getResources().getString(R.string.questions)).setCloseIcon(true).show(df, "Dialog");
        }
    }

    /**
     * Chooses the starting list: general first, then symptoms, else empty. For example, 3 general
     * and 2 symptom questions check General and show the 3; 0 general and 2 symptom check Symptom
     * and show the 2; 0 and 0 show the general empty message. A null general list goes straight to
     * the empty message without looking at symptoms.
     */
    public void LoadSymtomView() {
        if (htDataObj.getGeneralList() == null) {
            showEmptyData();
        } else {
            try {
                if (htDataObj.getGeneralList().size() > 0) {
                    generalButton.setChecked(true);
                    populateGeneralQueData();
                } else if (symptomsList.size() > 0) {
                    symptomButton.setChecked(true);
                    populateSymptomTabData();
                } else {
                    showEmptyData();
                }
            } catch (Exception exception) {
                // Any exception is only printed, leaving the list and buttons as they were.
                exception.printStackTrace();
            }
        }
    }

    private void loadNotesView() {
        if (!isTable) {
            Intent intent = new Intent();
            intent.setClass(context, HealthTrackerNotesActivity.class);
            startActivity(intent);
        } else {
            FragmentManager df = getFragmentManager();
            HealthTrackerNotesFragment noteFragment = new HealthTrackerNotesFragment();
            noteFragment.setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_TITLE,R.style.HtDialogCustomStyle);
            (new CustomizeDialogFragment(noteFragment)).setTitle(getResources().getString(R.string.notes)).setCloseIcon(true).show(df, "Dialog");
        }
    }

    /**
     * On tablets the graph is swapped in through sectionsTabCallback, which must be set by
     * setHtCallBack first. Phones start GraphListActivity with graphtype "healthtracker".
     */
    public void LoadGraphView() {
        if (!isTable) {
            Intent intent = new Intent();
            intent.setClass(context, GraphListActivity.class);
            intent.putExtra("graphtype", "healthtracker");
            startActivity(intent);
        } else {
            sectionsTabCallback.replaceGraph();
        }
    }

    /**
     * Phones start the history activity with no extras; tablets show HealthTrackerHistoryFragment
     * as a titled dialog.
     */
    public void LoadHistoryView() {
        if (!isTable) {
            Intent intent = new Intent();
            intent.setClass(context, HealthTrackerHistoryActivity.class);

            startActivity(intent);
        } else {
            FragmentManager df = getFragmentManager();
            HealthTrackerHistoryFragment htHistoryFragment = new HealthTrackerHistoryFragment();
            htHistoryFragment.setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_TITLE,R.style.HtDialogCustomStyle);
            (new CustomizeDialogFragment(htHistoryFragment)).setTitle(getResources().getString(R.string.history)).setCloseIcon(true).show(df, "Dialog");
        }
    }

    /**
     * Guidance has a single path, startGuidanceActivity, for both device kinds.
     */
    private void loadGuidanceView() {
        startGuidanceActivity();
    }

    private void startGuidanceActivity() {
        if (!isTable) {
            Intent intent = new Intent();
            intent.setClass(context, HealthTrackerGuidanceActivity.class);
            startActivity(intent);
        } else {
            FragmentManager df = getFragmentManager();
            HealthTrackerGuidanceFragment guidanceFragment = new HealthTrackerGuidanceFragment();
            guidanceFragment.setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_TITLE,R.style.HtDialogCustomStyle);
            (new CustomizeDialogFragment(guidanceFragment)).setTitle(getResources().getString(R.string.guidance)).setCloseIcon(true).show(df, "Dialog");
        }
    }

    /**
     * Call this before the lists are built: each adapter captures itemSelectCallback when it is
     * created, and later changes do not reach adapters already attached.
     */
    public void setHtCallBack(HealthTrackerItemSelectCallBack healthTrackerItemSelectCallBack, HtSectionsTabCallback htSectionsTabCallback) {
        itemSelectCallback = healthTrackerItemSelectCallBack;
        sectionsTabCallback = htSectionsTabCallback;
    }

    /**
     * Sends acceptance of the given disclaimer id. On a success of 1 the dialog closes and the
     * stored user model is saved with the symptom disclaimer flag off, so onCreateView will not
     * show it again; any other reply leaves the dialog open and the flag set.
     */
    private void updateDisclaimer(final String disclaimerId, final Dialog dlg) {
        UserWebService.getInstance(context).putDisclaimer(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                try {

                    // The key is checked with has first; getInt still throws JSONException for a
                    // non-numeric value, which the catch below handles.
                    if (response != null && response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY) == 1) {
                        dlg.dismiss();
                        LogUtils.LOGD("Disclaimer put response", "" + response.getInt(Constants.SUCCESS_KEY));
                        UserModel userModel = UserPreference.getUserData(getActivity());
                        userModel.setShowSymptomDisclaimer(false);
                        UserPreference.setUserData(getActivity(), userModel);
                    }
                } catch (JSONException e)

                {
                    e.printStackTrace();
                }
            }
        }, disclaimerId);
    }


    /**
     * Listens for the HT_SCORE_QUESTION_BC_LISTENER action through Utility's local broadcast
     * helper.
     */
    private void registerHTScoreBroadcastReceiver() {
        IntentFilter iff = new IntentFilter("HT_SCORE_QUESTION_BC_LISTENER");
        Utility.registerLocalBroadcastReciever(ctx, scoreRefreshBroadcast, iff);
    }

    private void unRegisterHTScoreBroadcastReceiver() {
        Utility.unRegisterLocalBroadcastReciever(ctx, scoreRefreshBroadcast);
    }

    /**
     * Every score broadcast refetches selectedDate, which is the last fetched day, or today if no
     * fetch has run yet.
     */
    BroadcastReceiver scoreRefreshBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.LOGD("HT_SCORE", "Score broadcast received, going to refresh ht ");
            getHealthTrackData(selectedDate);
        }
    };

    /**
     * The receiver is registered here and removed in onDestroyView, so it is active from creation
     * until the view is destroyed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHTScoreBroadcastReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterHTScoreBroadcastReceiver();
    }

    /**
     * Used for null replies, non-success replies and a day without data; it always shows the
     * general empty message.
     */
    private void showEmptyData() {
        showEmptyView(context.getString(R.string.general_question_empty_msg));
    }

    /**
     * Hides the list in favour of the message; the previous adapter stays attached, just not
     * visible.
     */
    private void showEmptyView(String msg) {
        emptyTv.setVisibility(View.VISIBLE);
        emptyTv.setText(msg);
        mRecyclerView.setVisibility(View.GONE);
    }
}
