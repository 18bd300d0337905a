/*
 * Builds one popup view per instance and wires its three person search fields to the model's
 * setters. Each time showFilter runs, it rebuilds the priority and status checkbox lists from the
 * model. Checkboxes and person picks write straight into the model, so the model is the state
 * shared by show, Apply and Clear. Apply turns the choices into JSON arrays by key, stores that
 * map on the model, dismisses the popup and calls the listener. The popup window is created on the
 * first show and reused after that.
 */
package com.prineVio.ichframework.planofcare.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.planofcare.listener.IFilterSubmitListener;
import com.prineVio.ichframework.planofcare.model.PocFilterModel;
import com.prineVio.ichframework.planofcare.model.Priority;
import com.prineVio.ichframework.planofcare.view.add_task.AddTaskAssigneeAdapter;
import com.prineVio.ichframework.planofcare.view.add_task.AddTaskAssigneeModel;
import com.prineVio.ichframework.planofcare.view.add_task.AddTaskwebservice;
import com.prineVio.ichframework.planofcare.view.add_task.AutoSerachAssigneeResponse;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Consumer;

/**
 * The task filter: priorities and statuses to tick, and a creator, assignee or patient to search
 * for. Apply sends the choices and the values by key to the listener; Clear empties them (on the
 * plan of care it sends a null model, meaning no filter).
 */
public class PocFilterPopup {

    /** Values sent for the priorities (task_priority_key) and statuses, by position. */
    private static final String[] STATUS_KEYS = {"open", "complete"};

    private final Context context;
    private final PocFilterModel model;
    private final boolean isPlanOfCare;
    private final View view;
    /**
     * Set through setFilterButtonSubmitListener. Apply and Clear call it without a null check, so
     * it must be set before the popup is shown.
     */
    private IFilterSubmitListener listener;
    private PopupWindow popupWindow;

    public PocFilterPopup(Context context, PocFilterModel model, boolean isPlanOfCare) {
        this.context = context;
        this.model = model;
        this.isPlanOfCare = isPlanOfCare;
        view = LayoutInflater.from(context).inflate(R.layout.poc_filter_popup, null);
        view.findViewById(R.id.tvFilterApply).setOnClickListener(v -> submit());
        view.findViewById(R.id.tvFilterClear).setOnClickListener(v -> clear());
        // "np" and "patient" are the search type that the service puts into the people route.
        bindPerson(R.id.actCreatedBy, "np", model.getCreatedBy(), model::setCreatedBy);
        bindPerson(R.id.actAssignedTo, "np", model.getAssignedTo(), model::setAssignedTo);
        bindPerson(R.id.actRelatedPatient, "patient", model.getRelatedPatient(), model::setRelatedPatient);
    }

    public void setFilterButtonSubmitListener(IFilterSubmitListener listener) {
        this.listener = listener;
    }

    public void setCreatedByVisibility(int visibility) {
        view.findViewById(R.id.llCreatedBy).setVisibility(visibility);
    }

    public void setAssignedToVisibility(int visibility) {
        view.findViewById(R.id.llAssignedTo).setVisibility(visibility);
    }

    public void setRelatedPatientVisibility(int visibility) {
        view.findViewById(R.id.llRelatedPatient).setVisibility(visibility);
    }

    /** Shows the popup under the anchor with the model's current choices ticked. */
    public void showFilter(View anchor) {
        // Rebuilding on every show makes the boxes match any change to the model, such as one made
        // by Clear.
        showChoices(R.id.llPriority, model.getPriority());
        showChoices(R.id.llStatus, model.getStatus());
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        popupWindow.showAsDropDown(anchor);
    }

    private void showChoices(int containerId, ArrayList<Priority> choices) {
        LinearLayout container = view.findViewById(containerId);
        // Old boxes are removed first so that repeated shows do not stack duplicates. A null list
        // leaves the section empty.
        container.removeAllViews();
        if (choices == null) {
            return;
        }
        for (Priority choice : choices) {
            CheckBox box = new CheckBox(context);
            box.setText(choice.getText());
            box.setChecked(choice.isSelected());
            // Ticking writes into the model's Priority at once, so a choice stays even if the
            // popup is closed without Apply.
            box.setOnCheckedChangeListener((button, checked) -> choice.setSelected(checked));
            container.addView(box);
        }
    }

    /** A search field for a person: the picked one is kept in the model, emptied text unpicks. */
    private void bindPerson(int fieldId, String type, AddTaskAssigneeModel picked, Consumer<AddTaskAssigneeModel> keep) {
        AutoCompleteTextView field = view.findViewById(fieldId);
        AddTaskAssigneeAdapter adapter = new AddTaskAssigneeAdapter(context, R.layout.cop_assignee_custom_row);
        field.setThreshold(1);
        field.setAdapter(adapter);
        if (picked != null && picked.getFullName() != null) {
            // The prefill happens before the text watcher is added and with filtering off, so it
            // neither opens the suggestions nor starts a search.
            field.setText(picked.getFullName(), false);
        }
        // The tapped suggestion replaces the model's pick through the setter passed in.
        field.setOnItemClickListener((parent, row, position, id) -> keep.accept(adapter.getItem(position)));
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // An emptied field stores an empty person. Its null id makes person() send an
                // empty array for that key.
                if (text.length() == 0) {
                    keep.accept(new AddTaskAssigneeModel());
                    return;
                }
                // Every text change resets the shared service to this popup's context and sends a
                // new search.
                AddTaskwebservice.destroy();
                AddTaskwebservice.getInstance(context).getAssignee(false, UserPreference.getSessionToken(context), json -> {
                    if (json != null && json.optInt("success") == 1) {
                        // Only a successful response replaces the suggestions; otherwise the
                        // previous list stays shown.
                        adapter.setData(new Gson().fromJson(json.toString(), AutoSerachAssigneeResponse.class).getMessage());
                    }
                }, text, type);
            }
        });
    }

    /** The ticked values by key, kept in the model and sent with it. */
    private void submit() {
        // Every key always gets an array, which may be empty. For example, priorities ticked at
        // positions 0 and 2 give the entries at 0 and 2 of task_priority_key.
        HashMap<String, JSONArray> map = new HashMap<>();
        map.put("priority", selected(model.getPriority(), context.getResources().getStringArray(R.array.task_priority_key)));
        map.put("status", selected(model.getStatus(), STATUS_KEYS));
        map.put("createdBy", person(model.getCreatedBy()));
        map.put("assignedTo", person(model.getAssignedTo()));
        map.put("relatedPatient", person(model.getRelatedPatient()));
        model.setFilterMap(map);
        popupWindow.dismiss();
        listener.filterButtonSubmitOnClick(model, map);
    }

    private void clear() {
        unselect(model.getPriority());
        unselect(model.getStatus());
        // Emptying each field fires afterTextChanged with length 0, which resets that person in
        // the model.
        for (int id : new int[]{R.id.actCreatedBy, R.id.actAssignedTo, R.id.actRelatedPatient}) {
            ((AutoCompleteTextView) view.findViewById(id)).setText("");
        }
        // On the plan of care, Clear sends a null model and an empty map. Elsewhere it submits the
        // now-empty choices, so the listener gets five empty arrays.
        if (isPlanOfCare) {
            popupWindow.dismiss();
            listener.filterButtonSubmitOnClick(null, new HashMap<>());
        } else {
            submit();
        }
    }

    private static void unselect(ArrayList<Priority> choices) {
        if (choices != null) {
            for (Priority choice : choices) {
                choice.setSelected(false);
            }
        }
    }

    private static JSONArray selected(ArrayList<Priority> choices, String[] keys) {
        JSONArray values = new JSONArray();
        // Stops at the shorter of choices and keys. For example, with three statuses and two
        // STATUS_KEYS, the third status is never sent. A null list gives an empty array.
        for (int i = 0; choices != null && i < choices.size() && i < keys.length; i++) {
            if (choices.get(i).isSelected()) {
                values.put(keys[i]);
            }
        }
        return values;
    }

    private static JSONArray person(AddTaskAssigneeModel person) {
        JSONArray values = new JSONArray();
        // Only the id is sent. A person without an id, such as one stored when a field was
        // cleared, gives an empty array.
        if (person != null && person.getId() != null) {
            values.put(person.getId());
        }
        return values;
    }
}
