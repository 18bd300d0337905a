/*
 * Shows a list of care-plan tasks loaded from a web service. Users can switch between their own
 * tasks and care team tasks, turn the plan-of-care flag on or off, filter, group, and (on tablets)
 * sort by column. Every reload goes through getFilteredData, which reads the shared filteredMap
 * and mode flags. putTaskManagerData then builds the request URL, and the callback flattens the
 * returned goals into one row per task. The callback then rebuilds the controller and picks a flat
 * or grouped adapter from seletectGroupByTag. A local broadcast, sent after a task is added,
 * triggers the same reload path with the current filters.
 */
package com.selbevan.doctor.taskmanager.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medication.view.SegmentedTab;
import com.prineVio.ichframework.network.TaskManagerWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.ichframework.planofcare.listener.IFilterSubmitListener;
import com.prineVio.ichframework.planofcare.model.AssignedTo;
import com.prineVio.ichframework.planofcare.model.CustomGoalModel;
import com.prineVio.ichframework.planofcare.model.PocFilterModel;
import com.prineVio.ichframework.planofcare.model.Priority;
import com.prineVio.ichframework.planofcare.model.TaskManagerGoal;
import com.prineVio.ichframework.planofcare.model.TaskManagerTasks;
import com.prineVio.ichframework.planofcare.view.PocFilterPopup;
import com.prineVio.ichframework.planofcare.view.add_task.AddTaskAssigneeModel;
import com.selbevan.doctor.dashboard.adapter.PatientsListAdapter;
import com.selbevan.doctor.taskmanager.TaskManagerNavigationHelper;
import com.selbevan.doctor.taskmanager.activities.TaskManagerAddTaskActivity;
import com.selbevan.doctor.taskmanager.activities.TmTemplateActivity;
import com.selbevan.doctor.taskmanager.adapter.TaskManagerAdapter;
import com.selbevan.doctor.taskmanager.adapter.TaskManagerGroupByAdapter;
import com.selbevan.doctor.taskmanager.controller.TaskManagerController;
import com.selbevan.doctor.taskmanager.listener.PatientListener;
import com.selbevan.hcp.connect.R;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements PatientListener so adapters created with this fragment can ask it to open a patient
 * profile popup through openPatientPopup.
 */
public class TaskManagerFragment extends TaskManagerBaseFragment implements PatientListener {

    /**
     * False means the user's own tasks, filtered and sorted by creator; true means care team
     * tasks, filtered and sorted by assignee. It is sent as the first argument of the task manager
     * route.
     */
    private boolean isCareTeamTasks = false;

    private RecyclerView mRecyclerView;
    private TextView filterBadge;
    private PocFilterPopup pocFilterPopup;
    private LinearLayout filterLayout;
    private TextView group;
    private CheckBox planOfCareCheckBox;
    private RadioButton taskButton, careTeamTasksButton;

    /**
     * Holds the filter popup's selections; its getNoOfFilter drives the badge count in
     * setFilterBadge.
     */
    private PocFilterModel pocFilterModel;
    /**
     * Filter values keyed by "priority", "status", "createdBy", "assignedTo" and "relatedPatient";
     * each array becomes repeated query parameters in makeGetParams.
     */
    private HashMap<String, JSONArray> filteredMap;
    private TextView createdByHeader;

    /**
     * DEFAULT_TAG shows the flat list with the column header; every other tag switches to the
     * grouped adapter, which buckets rows by the key from getGroupByKey.
     */
    public static final int DEFAULT_TAG = 1;
    public static final int DUE_DATE_TAG = 2;
    public static final int PATIENT_TAG = 3;
    public static final int PRIORITY_TAG = 4;
    public static final int ASSIGNED_TO_TAG = 5;
    public static final int GOAL_TAG = 6;
    private TaskManagerController controller;
    /**
     * Remembered so each server response rebuilds the same grouping; getGroupByKey also writes it
     * as a side effect.
     */
    private int seletectGroupByTag = DEFAULT_TAG;
    /**
     * Direction for the next click on the selectedTv column; a click on a different column resets
     * it to true before sorting.
     */
    private boolean isAscending = true;
    private TextView taskTitle, priorityTv, patientTv, startDateTv, dueDateTv;
    private TextView noDataAvailable;
    private SegmentedTab tabs;
    private TextView selectedTv;
    private TaskManagerAdapter taskManagerAdapter;

    /**
     * Registered in onActivityCreated and unregistered in onDestroy, so reload broadcasts only
     * reach this fragment while it exists.
     */
    private LocalBroadcastManager localBroadcastManager = null;
    private LocalBroadcastReceiverOne receiverOne = null;

    /**
     * Mirrors planOfCareCheckBox, which starts checked, and is sent as the second argument of the
     * task manager route.
     */
    private boolean isPlanOfCare = true;
    private LinearLayout headerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getUIControls also starts the first fetch, so the request is already under way by the
        // time the view is returned.
        View view = inflater.inflate(R.layout.task_manager_fragment_view, container, false);        // Inflate the layout for this fragment
        getUIControls(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Listens for the same action that callBroadCast sends, so a successful add-task result
        // makes LocalBroadcastReceiverOne reload the list.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selbevan.careplan.update.action");

        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        receiverOne = new LocalBroadcastReceiverOne();
        localBroadcastManager.registerReceiver(receiverOne, intentFilter);
    }

    /**
     * Binds views and click handlers, then builds the default filter and starts the first fetch.
     * setFilterData and setDefaultFilter must run before getFilteredData, because the button
     * handlers and getFilteredData dereference pocFilterModel and filteredMap.
     */
    private void getUIControls(View v) {
        context = getActivity();

        mRecyclerView = v.findViewById(R.id.recyclerView);
        filterBadge = v.findViewById(R.id.filterBadge);
        filterLayout = v.findViewById(R.id.filterLayout);
        group = v.findViewById(R.id.group);
        planOfCareCheckBox = v.findViewById(R.id.planOfCareCheckbox);
        // Starts checked to match the initial isPlanOfCare value of true.
        planOfCareCheckBox.setChecked(true);
        createdByHeader = v.findViewById(R.id.createdBy);

        headerLayout = v.findViewById(R.id.headerLayout);

        noDataAvailable = v.findViewById(R.id.noDataAvailable);

        // setTaskManagerGroupByAdapter removes every decoration, and setTaskManagerAdapter adds a
        // divider back when returning to the flat list.
        mRecyclerView.addItemDecoration(new PatientsListAdapter.DividerItemDecoration(context, 1));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);

        taskButton = v.findViewById(R.id.task_btn);
        careTeamTasksButton = v.findViewById(R.id.careteamtasks_btn);

        tabs = v.findViewById(R.id.tm_tabs);
        tabs.setTintColor(Utils.getColor(context, R.color.app_color));

        // Switches to the user's own tasks. It relabels the shared header as the creator column,
        // clears the sort indicator, and resets the assignee selection in the popup model. It then
        // reloads through getFilteredData, which also drops any assignedTo values for this mode.
        taskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (createdByHeader != null) {
                    createdByHeader.setText(context.getString(R.string.poc_created_by));
                }

                if (selectedTv != null) {
                    controller.removeDrawableLeft(selectedTv);
                }

                // Grouping by assignee is only offered in the popup during care team mode, so
                // leaving that mode falls back to the flat list.
                if (seletectGroupByTag == TaskManagerFragment.ASSIGNED_TO_TAG) {
                    seletectGroupByTag = DEFAULT_TAG;
                }

                isCareTeamTasks = false;

                if (pocFilterModel.getAssignedTo() != null) {
                    pocFilterModel.setAssignedTo(new AddTaskAssigneeModel());
                }

                // When the key is present, the creator filter values are replaced with an empty
                // array; a missing key leaves the map unchanged.
                if (filteredMap.containsKey("createdBy")) {
                    filteredMap.put("createdBy", new JSONArray());

                    int noOfFilter = pocFilterModel.getNoOfFilter();

                    if (noOfFilter != 0) {
                        noOfFilter -= 1;
                    }
                }

                getFilteredData(pocFilterModel, filteredMap);
            }
        });

        // Switches to care team tasks. It relabels the shared header as the assignee column,
        // empties the current rows right away, and resets the creator selection. getFilteredData
        // then discards createdBy values for this mode.
        careTeamTasksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (createdByHeader != null) {
                    createdByHeader.setText(context.getString(R.string.poc_assigned_to));
                }

                if (selectedTv != null) {
                    controller.removeDrawableLeft(selectedTv);
                }

                // clearAdapter runs here so the old rows vanish at once; putTaskManagerData clears
                // again before the request, which is harmless on an already empty list.
                clearAdapter();

                isCareTeamTasks = true;

                if (pocFilterModel.getCreatedBy() != null) {
                    pocFilterModel.setCreatedBy(new AddTaskAssigneeModel());
                }

                // When the key is present, assignee filter values are replaced with an empty array
                // before the reload.
                if (filteredMap.containsKey("assignedTo")) {
                    filteredMap.put("assignedTo", new JSONArray());

                    int noOfFilter = pocFilterModel.getNoOfFilter();

                    noOfFilter -= 1;
                }

                getFilteredData(pocFilterModel, filteredMap);
            }
        });

        // The flag simply follows the checkbox state, and the list is refetched with the current
        // filters and mode.
        planOfCareCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTv != null) {
                    controller.removeDrawableLeft(selectedTv);
                }

                if (planOfCareCheckBox.isChecked()) {
                    isPlanOfCare = true;
                } else {
                    isPlanOfCare = false;
                }

                getFilteredData(pocFilterModel, filteredMap);
            }
        });

        v.findViewById(R.id.addTask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsDialog(v);
            }
        });

        group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindows(v);
            }
        });

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilter();
            }
        });

        // The sort headers exist only in the tablet layout, so on phones these fields stay null
        // and no sort handlers are attached.
        if (Utils.isTablet(context)) {
            taskTitle = v.findViewById(R.id.taskTitle);
            priorityTv = v.findViewById(R.id.priorityTv);
            patientTv = v.findViewById(R.id.patientTv);
            startDateTv = v.findViewById(R.id.startDateTv);
            dueDateTv = v.findViewById(R.id.dueDateTv);

            // Each header handler follows the same pattern. It restarts ascending when a different
            // column is clicked, and returns early until the first response has built a
            // controller. It clears the old indicator, sorts through the controller, then flips
            // the direction and redraws. Example: the first click on the title sorts ascending and
            // sets isAscending to false. A second click sorts descending. A click on priority next
            // resets to ascending.
            taskTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedTv != taskTitle) {
                        isAscending = true;
                    }

                    if (controller == null) {
                        return;
                    }
                    controller.removeDrawableLeft(selectedTv);

                    if (isAscending) {
                        controller.sortAscedingGoal(taskTitle);
                    } else {
                        controller.sortDecendingGoal(taskTitle);
                    }
                    selectedTv = taskTitle;
                    isAscending = !isAscending;
                    taskManagerAdapter.notifyDataSetChanged();
                }
            });

            priorityTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedTv != priorityTv) {
                        isAscending = true;
                    }
                    if (controller == null) {
                        return;
                    }
                    controller.removeDrawableLeft(selectedTv);
                    if (isAscending) {
                        controller.sortAscedingPriority(priorityTv);
                    } else {
                        controller.sortDecendingPriority(priorityTv);
                    }
                    selectedTv = priorityTv;
                    isAscending = !isAscending;
                    taskManagerAdapter.notifyDataSetChanged();
                }
            });

            patientTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedTv != patientTv) {
                        isAscending = true;
                    }
                    if (controller == null) {
                        return;
                    }
                    controller.removeDrawableLeft(selectedTv);
                    if (isAscending) {
                        controller.sortAscedingPatient(patientTv);
                    } else {
                        controller.sortDecendingPatient(patientTv);
                    }
                    selectedTv = patientTv;
                    isAscending = !isAscending;
                    taskManagerAdapter.notifyDataSetChanged();
                }
            });

            // This header sorts by assignee in care team mode and by creator otherwise, matching
            // the label set by the mode buttons.
            createdByHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedTv != createdByHeader) {
                        isAscending = true;
                    }
                    if (controller == null) {
                        return;
                    }
                    controller.removeDrawableLeft(selectedTv);

                    if (isAscending) {
                        if (isCareTeamTasks) {
                            controller.sortAscedingAssignedTo(createdByHeader);
                        } else {
                            controller.sortAscedingCreatedBy(createdByHeader);
                        }
                    } else {
                        if (isCareTeamTasks) {
                            controller.sortDecendingAssignedTo(createdByHeader);
                        } else {
                            controller.sortDecendingCreatedBy(createdByHeader);
                        }
                    }
                    selectedTv = createdByHeader;
                    isAscending = !isAscending;
                    taskManagerAdapter.notifyDataSetChanged();
                }
            });

            startDateTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedTv != startDateTv) {
                        isAscending = true;
                    }

                    if (controller == null) {
                        return;
                    }
                    controller.removeDrawableLeft(selectedTv);

                    if (isAscending) {
                        controller.sortStartDateAscending(startDateTv);
                    } else {
                        controller.sortStartDateDecending(startDateTv);
                    }
                    selectedTv = startDateTv;
                    isAscending = !isAscending;
                    taskManagerAdapter.notifyDataSetChanged();

                }
            });

            dueDateTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedTv != dueDateTv) {
                        isAscending = true;
                    }

                    if (controller == null) {
                        return;
                    }
                    controller.removeDrawableLeft(selectedTv);

                    if (isAscending) {
                        controller.sortDueDateAscending(dueDateTv);
                    } else {
                        controller.sortDueDateDecending(dueDateTv);
                    }
                    selectedTv = dueDateTv;
                    isAscending = !isAscending;
                    taskManagerAdapter.notifyDataSetChanged();

                }
            });
        }

        // The popup model and the default "open" status filter are set up before the first
        // getFilteredData call, which depends on both.
        pocFilterModel = setFilterData();
        setDefaultFilter();
        getFilteredData(pocFilterModel, filteredMap);
    }

    /**
     * The popup is created once and reused. Its submit listener replaces both pocFilterModel and
     * filteredMap with the popup's values and reloads. After each show, only the creator or the
     * assignee section is left visible, depending on the current mode.
     */
    private void showFilter() {
        if (pocFilterPopup == null) {
            pocFilterPopup = new PocFilterPopup(context, pocFilterModel, false);
            pocFilterPopup.setFilterButtonSubmitListener(new IFilterSubmitListener() {
                @Override
                public void filterButtonSubmitOnClick(PocFilterModel mPocFilterModel, HashMap<String, JSONArray> mFilteredMap) {
                    pocFilterModel = mPocFilterModel;
                    filteredMap = mFilteredMap;
                    getFilteredData(pocFilterModel, filteredMap);
                }
            });
        }
        pocFilterPopup.showFilter(filterLayout);

        if (isCareTeamTasks) {
            pocFilterPopup.setAssignedToVisibility(View.VISIBLE);
            pocFilterPopup.setCreatedByVisibility(View.GONE);
        } else {
            pocFilterPopup.setAssignedToVisibility(View.GONE);
            pocFilterPopup.setCreatedByVisibility(View.VISIBLE);
        }
    }

    /**
     * Collects the five filter arrays from the map, using an empty array for any missing key or a
     * null map. Example: with a map of {"status": ["open"]} in own-tasks mode, only the status
     * array is non-empty, so the request carries a single "&status[]=open". The parameters shadow
     * the fields of the same names.
     */
    private void getFilteredData(PocFilterModel pocFilterModel, HashMap<String, JSONArray> filteredMap) {

        JSONArray priorityJSONArray = new JSONArray(), gstatusJSONArray = new JSONArray();
        JSONArray createdByJSONArray = new JSONArray(), assignedToJSONArray = new JSONArray();
        JSONArray relatedPatientJSONArray = new JSONArray();

        if (filteredMap == null) {
            filteredMap = new LinkedHashMap<>();
        }

        if (filteredMap.containsKey("priority")) {
            priorityJSONArray = filteredMap.get("priority");
        }

        if (filteredMap.containsKey("status")) {
            gstatusJSONArray = filteredMap.get("status");
        }

        if (filteredMap.containsKey("createdBy")) {
            createdByJSONArray = filteredMap.get("createdBy");
        }

        if (filteredMap.containsKey("assignedTo")) {
            assignedToJSONArray = filteredMap.get("assignedTo");
        }

        if (filteredMap.containsKey("relatedPatient")) {
            relatedPatientJSONArray = filteredMap.get("relatedPatient");
        }

        // Only one person filter applies per mode: own tasks ignore assignedTo values, and care
        // team tasks ignore createdBy values, whatever the map holds.
        if (isCareTeamTasks) {
            createdByJSONArray = new JSONArray();
        } else {
            assignedToJSONArray = new JSONArray();
        }

        // The filter button gets the selected background whenever a model exists, and the plain
        // one only when pocFilterModel is null.
        if (pocFilterModel == null) {
            filterLayout.setBackgroundResource(R.drawable.background_rectangle_gray_border_white_bg);
        } else {
            filterLayout.setBackgroundResource(R.drawable.background_rectangle_gray_border_selected_bg);
        }

        setFilterBadge();
        putTaskManagerData(isCareTeamTasks, isPlanOfCare, priorityJSONArray, gstatusJSONArray, createdByJSONArray, assignedToJSONArray, relatedPatientJSONArray);

    }

    /**
     * Empties the visible rows, records the mode, and issues the GET request whose response
     * arrives in callback. The route string is formatted with the two flags as "true" or "false"
     * text, then the query parameters are appended.
     */
    private void putTaskManagerData(boolean isCareTeamTasks, boolean isMydata, JSONArray priorityJSONArray, JSONArray gstatusJSONArray,
                                    JSONArray createdByJSONArray, JSONArray assignedToJSONArray, JSONArray relatedPatientJSONArray) {
        clearAdapter();
        this.isCareTeamTasks = isCareTeamTasks;

        TaskManagerWebService.destroy();
        HashMap<String, JSONArray> map = new HashMap<>();
        map.put("priority", priorityJSONArray);
        map.put("status", gstatusJSONArray);
        map.put("createdBy", createdByJSONArray);
        map.put("assignedTo", assignedToJSONArray);
        map.put("relatedPatient", relatedPatientJSONArray);

        String getParams = makeGetParams(priorityJSONArray, gstatusJSONArray, createdByJSONArray,
                assignedToJSONArray, relatedPatientJSONArray);
        // Example: care team mode with plan of care checked fills both placeholders with "true",
        // and the status filter adds "&status[]=open" after the formatted route.
        String apiUrl = String.format(context.getString(R.string.task_manager_route), isCareTeamTasks + "", isMydata + "");
        apiUrl = apiUrl + getParams;

        // The session token from UserPreference is passed with every request, and the shared
        // callback field handles the reply.
        String token = UserPreference.getSessionToken(context);
        TaskManagerWebService.getInstance(context).getData(true, callback, token, context, apiUrl);
    }

    /**
     * Builds the query suffix in a fixed order: priority, status, createdBy, assignedTo,
     * relatedPatient. Each array element becomes a "&key[]=value" pair, and empty arrays add
     * nothing, so all-empty input returns "". Example: priority ["high", "low"] with status
     * ["open"] gives "&priority[]=high&priority[]=low&status[]=open".
     */
    private String makeGetParams(JSONArray priorityJSONArray, JSONArray gstatusJSONArray, JSONArray createdByJSONArray,
                                 JSONArray assignedToJSONArray, JSONArray relatedPatientJSONArray) {
        String temp;
        String params = "";
        for (int index = 0; index < priorityJSONArray.length(); index++) {
            temp = "&priority[]=" + priorityJSONArray.optString(index);
            params = params + temp;
        }

        for (int index = 0; index < gstatusJSONArray.length(); index++) {
            temp = "&status[]=" + gstatusJSONArray.optString(index);
            params = params + temp;
        }

        for (int index = 0; index < createdByJSONArray.length(); index++) {
            temp = "&createdBy[]=" + createdByJSONArray.optString(index);
            params = params + temp;
        }

        for (int index = 0; index < assignedToJSONArray.length(); index++) {
            temp = "&assignedTo[]=" + assignedToJSONArray.optString(index);
            params = params + temp;
        }

        for (int index = 0; index < relatedPatientJSONArray.length(); index++) {
            temp = "&relatedPatient[]=" + relatedPatientJSONArray.optString(index);
            params = params + temp;
        }

        return params;
    }

    /**
     * Removes rows from the front one at a time, then sends a single range notification for the
     * whole count. The notification is skipped while taskManagerAdapter does not exist.
     */
    private void clearAdapter() {
        if (customGoalModelArrayList != null) {
            int size = customGoalModelArrayList.size();
            if (size > 0) {
                // size is captured before the loop, so exactly that many head removals run and the
                // list ends empty; a null list before the first response does nothing.
                for (int index = 0; index < size; index++) {
                    customGoalModelArrayList.remove(0);
                }
                if (taskManagerAdapter != null) {
                    taskManagerAdapter.notifyItemRangeRemoved(0, size);
                }
            }
        }
    }

    /**
     * Replaced on each parsed response entry; callGroupByAdapter only regroups when this is
     * non-null.
     */
    ArrayList<TaskManagerGoal> goalArrayList = new ArrayList<>();
    private ArrayList<CustomGoalModel> customGoalModelArrayList;
    /**
     * Set from each response entry's "_id" just before its goals are flattened, so
     * castInCustomModel stamps every row with the id of the entry it came from.
     */
    String problemId = null;

    /**
     * Runs when a task manager request returns. With success equal to 1 and a non-null first
     * "message" entry, it parses each entry's "goals" with Gson and flattens them into
     * customGoalModelArrayList. It then builds a controller over the combined rows and shows the
     * flat or grouped adapter according to seletectGroupByTag. Any other success value, or a
     * missing first entry, shows the empty state. Example: two entries whose goals hold 2 and 3
     * tasks yield 5 rows.
     */
    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject data) {
            int status = data.optInt("success");
            if (status == 1) {
                // A fresh list is created for every successful response, so rows from earlier
                // responses are never mixed in.
                customGoalModelArrayList = new ArrayList<>();
                JSONArray jsonArray1 = data.optJSONArray("message");
                JSONObject jsonObject1 = jsonArray1.optJSONObject(0);
                if (jsonObject1 != null) {
                    for (int k = 0; k < data.optJSONArray("message").length(); k++) {
                        goalArrayList = new ArrayList<>();
                        // New rows arrive in response order, so any column sort arrow left over
                        // from the previous list is removed.
                        if (selectedTv != null) {
                            controller.removeDrawableLeft(selectedTv);
                        }
                        showAvailableData();
                        JSONArray jsonArray = data.optJSONArray("message").optJSONObject(k).optJSONArray("goals");
                        // problemId must be assigned before castInCustomModel runs below, since
                        // each new row copies it.
                        problemId = data.optJSONArray("message").optJSONObject(k).optString("_id");
                        Gson gson = new Gson();
                        Type goalListType = new TypeToken<List<TaskManagerGoal>>() {
                        }.getType();
                        if (goalArrayList.size() == 0) {
                            goalArrayList = gson.fromJson(jsonArray.toString(), goalListType);
                            customGoalModelArrayList.addAll(castInCustomModel(goalArrayList));
                        } else {
                            ArrayList<TaskManagerGoal> newList = gson.fromJson(jsonArray.toString(), goalListType);
                            customGoalModelArrayList.addAll(castInCustomModel(newList));
                            goalArrayList.addAll(newList);
                        }
                    }

                    if (customGoalModelArrayList != null) {
                        // The controller is rebuilt on every response so the sort headers act on
                        // the newly loaded rows.
                        controller = new TaskManagerController(customGoalModelArrayList);
                        if (seletectGroupByTag == DEFAULT_TAG) {
                            setTaskManagerAdapter();
                        } else {
                            setTaskManagerGroupByAdapter(seletectGroupByTag);
                        }
                    } else {
                        noDataAvailable();
                    }
                } else {
                    noDataAvailable();
                }
            } else {
                noDataAvailable();
            }
        }
    };

    /**
     * Sets an empty list and controller, so sort clicks no longer return early but have nothing to
     * reorder. It then hides the list and shows the "no data" text.
     */
    private void noDataAvailable() {
        customGoalModelArrayList = new ArrayList<>();
        controller = new TaskManagerController(customGoalModelArrayList);
        if (selectedTv != null) {
            controller.removeDrawableLeft(selectedTv);
        }
        noDataAvailable.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    private void showAvailableData() {
        noDataAvailable.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * A new flat adapter is created on each call and kept in taskManagerAdapter, which the sort
     * handlers and clearAdapter notify. The column header is shown again in case a grouping had
     * hidden it.
     */
    private void setTaskManagerAdapter() {
        mRecyclerView.addItemDecoration(new PatientsListAdapter.DividerItemDecoration(context, 1));
        if (headerLayout != null && headerLayout.getVisibility() == View.GONE) {
            headerLayout.setVisibility(View.VISIBLE);
        }
        taskManagerAdapter = new TaskManagerAdapter(context, customGoalModelArrayList, isCareTeamTasks, TaskManagerFragment.this);
        mRecyclerView.setAdapter(taskManagerAdapter);
    }

    /**
     * Removes every item decoration and hides the column header. It then shows rows bucketed by
     * the chosen tag through a grouped adapter built from getGroupByMap.
     */
    private void setTaskManagerGroupByAdapter(int tag) {
        if (customGoalModelArrayList != null) {
            while (mRecyclerView.getItemDecorationCount() > 0) {
                mRecyclerView.removeItemDecorationAt(0);
            }
            if (headerLayout != null && headerLayout.getVisibility() == View.VISIBLE) {
                headerLayout.setVisibility(View.GONE);
            }
            TaskManagerGroupByAdapter taskManagerGroupByAdapter = new TaskManagerGroupByAdapter(context, getGroupByMap(tag),
                    isCareTeamTasks, tag, TaskManagerFragment.this);
            mRecyclerView.setAdapter(taskManagerGroupByAdapter);
        }
    }

    /**
     * Turns a priority label into a sort order, ignoring case: "low" is 1, "med" or "Medium" is 2,
     * "High" is 3, and null or any other text is 4. Example: "MEDIUM" gives 2. The result is
     * stored as priorityOrder and used as the priority group key.
     */
    private int setReAdmitRiskData(String readmitRisk) {
        int readmitRisk_int = 4;
        if (readmitRisk != null) {
            if (readmitRisk.equalsIgnoreCase("low")) {
                readmitRisk_int = 1;
            } else if (readmitRisk.equalsIgnoreCase("med") || readmitRisk.equalsIgnoreCase("Medium")) {
                readmitRisk_int = 2;
            } else if (readmitRisk.equalsIgnoreCase("High")) {
                readmitRisk_int = 3;
            }
        }
        return readmitRisk_int;
    }


    /**
     * Flattens goals into one row per task, copying the goal's fields onto each of its task rows.
     * A goal with three tasks yields three rows, and a goal with no tasks yields none. Every row
     * starts with its child view marked visible.
     */
    private ArrayList<CustomGoalModel> castInCustomModel(ArrayList<TaskManagerGoal> goalArrayList) {
        ArrayList<CustomGoalModel> list = new ArrayList<>();
        for (TaskManagerGoal taskManagerGoal : goalArrayList) {
            for (TaskManagerTasks tasks : taskManagerGoal.getTasks()) {
                CustomGoalModel model = new CustomGoalModel();
                model.setProblemId(problemId);
                model.setGoalTemplateId(taskManagerGoal.getGoalTemplateId());
                model.setOrder(taskManagerGoal.getOrder());
                model.setGoalId(taskManagerGoal.get_id());
                model.setGoalLabel(taskManagerGoal.getGoalLabel());
                model.setStartDate(taskManagerGoal.getStartDate());
                model.setDueDate(taskManagerGoal.getDueDate());
                model.setAttachments(taskManagerGoal.getAttachments());
                model.setGoalLinks(taskManagerGoal.getLinks());
                model.setOwnerId(taskManagerGoal.getOwnerId());

                model.setTaskId(tasks.get_id());
                model.setTaskOrder(tasks.getOrder());
                model.setTaskType(tasks.getTaskType());
                model.setStatus(tasks.getStatus());
                model.setPriority(tasks.getPriority());
                // priorityOrder is derived from the task's priority text, so grouping by priority
                // buckets tasks by 1 to 4 rather than by raw label.
                model.setPriorityOrder(setReAdmitRiskData(tasks.getPriority()));
                model.setTaskStartDate(tasks.getStartDate());
                model.setTaskDueDate(tasks.getDueDate());
                model.setCompleteDate(tasks.getCompleteDate());
                model.setTaskLabel(tasks.getTaskLabel());
                model.setCreatedBy(tasks.getCreatedBy());
                model.setAssignedTo(tasks.getAssignedTo());
                model.setChildVisible(true);
                model.setRelatedPatient(tasks.getRelatedPatient());
                model.setComments(tasks.getComments());
                model.setTaskAttachments(tasks.getAttachments());
                model.setTaskLinks(tasks.getLinks());
                model.setSource(tasks.getSource());
                list.add(model);
            }
        }
        return list;
    }



    /**
     * Key for rows that lack the grouping value. The "~" character sorts after digits and letters,
     * so these rows form the last group in ascending maps and the first group in the reversed
     * priority map.
     */
    private static final String NO_DATA_MAP_KEY = "~";

    /**
     * Buckets the current rows into a TreeMap, so groups come out ordered by key while rows keep
     * their list order inside each group. For priority the map is reversed. Example: keys "1", "3"
     * and "4" are shown as "4", "3", "1", so unknown priorities come before High.
     */
    private TreeMap<String, List<CustomGoalModel>> getGroupByMap(int tag) {
        TreeMap<String, List<CustomGoalModel>> map;

        // Priority groups are listed from highest order down
        if (tag == PRIORITY_TAG) {
            map = new TreeMap<>(Collections.reverseOrder());
        } else {
            map = new TreeMap<>();
        }

        if (customGoalModelArrayList != null) {
            for (CustomGoalModel model : customGoalModelArrayList) {

                String key = getGroupByKey(tag, model);
                // The bucket list is the same object that is put back, so the remove and put leave
                // exactly one entry per key with the row appended.
                if (map.containsKey(key)) {
                    /*Map already contains the entry!*/
                    List<CustomGoalModel> tempModelList = map.get(key);
                    tempModelList.add(model);
                    map.remove(key);
                    map.put(key, tempModelList);
                } else {
                    /*Map does not yet contain the entry*/
                    List<CustomGoalModel> tempModelList = new ArrayList<>();
                    tempModelList.add(model);
                    map.put(key, tempModelList);
                }
            }
        }
        return map;
    }

    /**
     * Computes a row's group key and also records the tag in seletectGroupByTag, so the grouping
     * survives later reloads. Names are paired with ids so two people or goals with the same label
     * stay in separate groups. Rows missing the needed value get NO_DATA_MAP_KEY, and DEFAULT_TAG
     * or any other tag gets "".
     */
    private String getGroupByKey(int tag, CustomGoalModel model) {
        String key = "";

        if (tag == PATIENT_TAG) {
            seletectGroupByTag = PATIENT_TAG;

            AssignedTo patient = model.getRelatedPatient();
            if (patient != null) {
                // The upper-cased full name leads the key, so patient groups sort by name
                // regardless of case, with the id breaking ties.
                return patient.getFullName().toUpperCase() + patient.get_id();
            }

        } else if (tag == PRIORITY_TAG) {

            seletectGroupByTag = PRIORITY_TAG;

            String priority = model.getPriority();
            if (priority != null) {
                return model.getPriorityOrder() + "";
            }
        } else if (tag == GOAL_TAG) {
            seletectGroupByTag = GOAL_TAG;
            // Goals made from a template share its id, so they group together across goal
            // instances; goals without a template group by their own goal id.
            if (model.getGoalTemplateId() != null && model.getGoalTemplateId().length() != 0) {
                return model.getGoalLabel().toUpperCase() + model.getGoalTemplateId().toUpperCase();
            } else {
                return model.getGoalLabel().toUpperCase() + model.getGoalId();
            }
        } else if (tag == DUE_DATE_TAG) {
            seletectGroupByTag = DUE_DATE_TAG;
            String taskDueDate = model.getTaskDueDate();
            if (taskDueDate != null && taskDueDate.length() != 0) {

                // The trailing Z is matched as a literal, so no time zone is read from the text;
                // both parse and format use the device's default zone.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

                try {
                    Date date = df.parse(model.getTaskDueDate());
                    // A fixed-width year-month-day key makes plain string order in the TreeMap
                    // match calendar order.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                    String dateStr = sdf.format(date);
                    return dateStr;
                } catch (ParseException e) {
                    e.printStackTrace();
                    // An unparsable due date returns "", which sorts before every other key in the
                    // ascending map.
                    return key;
                }

            }
        } else if (tag == ASSIGNED_TO_TAG) {
            seletectGroupByTag = ASSIGNED_TO_TAG;

            AssignedTo assignedTo = model.getAssignedTo();
            if (assignedTo != null) {
                // The assignee name is not upper-cased here, so letter case affects the order of
                // assignee groups.
                return assignedTo.getFullName() + assignedTo.get_id();
            }
        } else {
            return key;
        }

        return NO_DATA_MAP_KEY;
    }

    /**
     * Shows the group-by options as a focusable dropdown under the tapped view, dismissed by
     * touching outside. Each option routes to callGroupByAdapter with its tag.
     */
    private void showPopupWindows(View v) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = li.inflate(R.layout.tm_groupby_popup_view, null);
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;

        final PopupWindow popupWindow = new PopupWindow(popupView, width, height);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupWindow.showAsDropDown(v);

        popupView.findViewById(R.id.groupByDefault).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callGroupByAdapter(popupWindow, DEFAULT_TAG);
            }
        });

        popupView.findViewById(R.id.dueDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callGroupByAdapter(popupWindow, DUE_DATE_TAG);
            }
        });

        popupView.findViewById(R.id.patients).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callGroupByAdapter(popupWindow, PATIENT_TAG);
            }
        });

        popupView.findViewById(R.id.priority).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callGroupByAdapter(popupWindow, PRIORITY_TAG);
            }
        });

        popupView.findViewById(R.id.goal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callGroupByAdapter(popupWindow, GOAL_TAG);
            }
        });

        // The assignee option's layout is made visible only in care team mode, matching the reset
        // to the flat list when leaving that mode.
        if (isCareTeamTasks) {
            popupView.findViewById(R.id.assignedToLayout).setVisibility(View.VISIBLE);
        }

        popupView.findViewById(R.id.assignedTo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callGroupByAdapter(popupWindow, ASSIGNED_TO_TAG);
            }
        });

    }

    /**
     * Regroups the rows already loaded, without a new request. DEFAULT_TAG sets the tag here
     * because getGroupByKey, which records the other tags, never runs for the flat list.
     */
    private void callGroupByAdapter(PopupWindow popupWindow, int tag) {
        popupWindow.dismiss();
        if (goalArrayList != null) {
            setGroupByName(tag);
            if (tag != DEFAULT_TAG) {
                setTaskManagerGroupByAdapter(tag);
            } else {
                seletectGroupByTag = DEFAULT_TAG;
                setTaskManagerAdapter();
            }
        }
    }

    /**
     * The label reads the group-by prefix plus the chosen option, or its own default text for
     * DEFAULT_TAG. The background marks a non-default grouping. The text is only updated on
     * tablets, while the background changes on all devices.
     */
    private void setGroupByName(int tag) {
        String value = context.getString(R.string.group_by) + " ";
        int res = R.drawable.background_rectangle_gray_border_selected_bg;
        if (tag == PATIENT_TAG) {
            value = value + context.getString(R.string.patient);
        } else if (tag == PRIORITY_TAG) {
            value = value + context.getString(R.string.poc_priority);
        } else if (tag == GOAL_TAG) {
            value = value + context.getString(R.string.GOAL);
        } else if (tag == DUE_DATE_TAG) {
            value = value + context.getString(R.string.DUE_DATE);
        } else if (tag == ASSIGNED_TO_TAG) {
            value = value + context.getString(R.string.poc_assigned_to);
        } else if (tag == DEFAULT_TAG) {
            value = context.getString(R.string.group_by_default);
            res = R.drawable.background_rectangle_gray_border_white_bg;
        }
        group.setBackgroundResource(res);
        if (Utils.isTablet(context)) {
            group.setText(value);
        }
    }

    /**
     * Builds the popup's starting options: low, medium and high priority all unselected, and the
     * open status selected with completed unselected, matching the "open" value that
     * setDefaultFilter puts in filteredMap. Both person selections start as empty assignee models.
     */
    private PocFilterModel setFilterData() {
        PocFilterModel pocFilterModel = new PocFilterModel();
        ArrayList<Priority> priorityArrayList = new ArrayList<>();
        Priority priority0 = new Priority();
        priority0.setText(getResources().getString(R.string.ms_low));
        priority0.setSelected(false);
        Priority priority1 = new Priority();
        priority1.setSelected(false);
        priority1.setText(getString(R.string.poc_medium));
        Priority priority2 = new Priority();
        priority2.setSelected(false);
        priority2.setText(getString(R.string.ms_high));

        priorityArrayList.add(priority0);
        priorityArrayList.add(priority1);
        priorityArrayList.add(priority2);

        ArrayList<Priority> statusArrayList = new ArrayList<>();
        Priority priority3 = new Priority();
        priority3.setText(getString(R.string.open));
        priority3.setSelected(true);
        Priority priority4 = new Priority();
        priority4.setText(getString(R.string.completed));
        priority4.setSelected(false);

        statusArrayList.add(priority3);
        statusArrayList.add(priority4);

        pocFilterModel.setCreatedBy(new AddTaskAssigneeModel());
        pocFilterModel.setAssignedTo(new AddTaskAssigneeModel());
        pocFilterModel.setPriority(priorityArrayList);
        pocFilterModel.setStatus(statusArrayList);

        return pocFilterModel;
    }

    /**
     * Shows a two-option dropdown under the add button: template-based tasks open
     * TmTemplateActivity, and custom tasks open the add-task screen for a result. Each option
     * closes the popup after starting its screen.
     */
    private void showOptionsDialog(View v) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = li.inflate(R.layout.poc_menu_dialog, null);
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;

        final PopupWindow popupWindow = new PopupWindow(popupView, width, height);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupWindow.showAsDropDown(v);

        popupView.findViewById(R.id.addTemplate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTemplate();
                popupWindow.dismiss();
            }
        });

        popupView.findViewById(R.id.addCustom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustom();
                popupWindow.dismiss();
            }
        });
    }

    private void showTemplate() {
        Intent intent = new Intent(context, TmTemplateActivity.class);
        startActivity(intent);
    }

    /**
     * Started for a result so that onActivityResult can trigger a reload once the task is saved.
     */
    private void showCustom() {
        Intent intent = new Intent(getContext(), TaskManagerAddTaskActivity.class);
        startActivityForResult(intent, TaskManagerNavigationHelper.REQUEST_CODE);
    }

    /**
     * Only RESULT_OK with the helper's request code sends the update broadcast, which this
     * fragment's own receiver turns into a reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK
                && requestCode == TaskManagerNavigationHelper.REQUEST_CODE) {
            callBroadCast();
        }
    }

    /**
     * Sends the same action string registered in onActivityCreated, with a source extra attached.
     */
    private void callBroadCast() {
        Intent intent = new Intent("com.selbevan.careplan.update.action");
        intent.putExtra("CARE_PLAN_BROADCAST_SOURCE", "Upated");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void openPatientPopup(String patientId) {
        showPatientProfilePopup(patientId);
    }

    /**
     * Unregisters the receiver registered in onActivityCreated, so broadcasts no longer reach this
     * fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(receiverOne);
        }
    }

    /**
     * Replaces filteredMap with a map holding only status ["open"], so the first request asks for
     * open tasks and no other filter applies.
     */
    private void setDefaultFilter() {
        HashMap<String, JSONArray> filteredMap = new HashMap<>();

        ArrayList<String> defaultValue = new ArrayList<>();
        defaultValue.add("open");

        JSONArray defaultJsonArray = new JSONArray(defaultValue);
        filteredMap.put("status", defaultJsonArray);

        this.filteredMap = filteredMap;
    }

    /**
     * Reloads with whatever filters and mode are current when any broadcast for the registered
     * action arrives; the intent's extras are not read.
     */
    class LocalBroadcastReceiverOne extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getFilteredData(TaskManagerFragment.this.pocFilterModel, filteredMap);
        }
    }

    /**
     * Shows the popup model's filter count when it is above zero and hides the badge otherwise. A
     * null model also resets the filter button to the plain background.
     */
    private void setFilterBadge() {
        if (pocFilterModel != null) {
            int noOfFilter = pocFilterModel.getNoOfFilter();
            if (noOfFilter > 0) {
                filterBadge.setVisibility(View.VISIBLE);
                filterBadge.setText(noOfFilter + "");
            } else {
                filterBadge.setVisibility(View.GONE);
                filterBadge.setText("");
            }
        } else {
            filterLayout.setBackgroundResource(R.drawable.background_rectangle_gray_border_white_bg);
            filterBadge.setVisibility(View.GONE);
            filterBadge.setText("");
        }
    }
}
