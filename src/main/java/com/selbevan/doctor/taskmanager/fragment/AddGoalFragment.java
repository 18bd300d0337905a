/*
 * Fetches a list of goal lookups from a web service, shows it in a list, and lets the user pick
 * one or type a custom goal title, then returns the choice to the hosting activity as a result.
 * onCreateView inflates the layout and getUiControls binds the views before starting the request.
 * goalCallback parses the JSON reply with Gson and builds the GoalAdapter. Row taps arrive through
 * notifyListener, which stores the title and ids in fields. saveGoal is triggered by the save menu
 * item; it reads those fields, lets non-empty typed text replace the title, and finishes the
 * activity with RESULT_OK.
 */
package com.selbevan.doctor.taskmanager.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.TaskManagerWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.ichframework.planofcare.view.add_task.AddCustomGoalActivity;
import com.selbevan.doctor.taskmanager.adapter.GoalAdapter;
import com.selbevan.doctor.taskmanager.model.GoalLookUp;
import com.selbevan.hcp.connect.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddGoalFragment extends TaskManagerBaseFragment {
    private View divider_sep;
    private TextView txtTitle;
    private TextView txtSubTitle;
    private TextView txtSave;
    private TextView txtClose;
    private LinearLayout txtCustomVal;
    private RecyclerView listGoalRecyclerView;
    private GoalAdapter goalAdapter;
    private LinearLayout progressBarLayout;
    private EditText edtGoal;
    private Context context;
    private String goalTitle;
    private String problemId;
    private String goalId;
    private String strUserId;
    /**
     * Extra keys that saveGoal writes into the result intent; code reading the result must use the
     * same keys.
     */
    public static String GOAL_TITLE = "goalTitle";
    public static String PROBLEM_ID = "problemId";
    public static String GOAL_ID = "goalId";
    public static String USER_ID = "userId";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflater1 = inflater.inflate(R.layout.tm_goal_custom_layout, container, false);
        getUiControls(inflater1);
        return inflater1;
    }

    /**
     * Binds the views, then starts the goal request as the last step, because the callback writes
     * to txtSubTitle, divider_sep and the RecyclerView, which must already be bound.
     */
    private void getUiControls(View view) {
        context = getActivity();
        // Without this call onCreateOptionsMenu is not invoked, so the save item that triggers
        // saveGoal would never appear.
        setHasOptionsMenu(true);
        setProgressBarLayout(view);
        txtClose = (TextView) view.findViewById(R.id.txtClose);
        txtSave = (TextView) view.findViewById(R.id.txtSave);
        txtSubTitle = (TextView) view.findViewById(R.id.txtSubTitle);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtCustomVal = (LinearLayout) view.findViewById(R.id.txtCustomVal);
        divider_sep = view.findViewById(R.id.divider_sep);
        listGoalRecyclerView = (RecyclerView) view.findViewById(R.id.goalRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        listGoalRecyclerView.setLayoutManager(layoutManager);
        edtGoal = (EditText) view.findViewById(R.id.edtGoal);
        edtGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers a tap that comes before the goal response has created the
                // adapter; otherwise the adapter's position is reset through setDefaultPos and the
                // list is redrawn.
                if (goalAdapter != null) {
                    goalAdapter.setDefaultPos();
                    goalAdapter.notifyDataSetChanged();
                }
            }
        });
        getGoalData();
    }

    /**
     * Each call replaces the current adapter, and notifyListener is passed in so row selections
     * land in this fragment's fields.
     */
    private void setAdapter(ArrayList<GoalLookUp> lookUpArrayList) {
        goalAdapter = new GoalAdapter(context, lookUpArrayList, notifyListener);
        listGoalRecyclerView.setAdapter(goalAdapter);
    }

    private void getGoalData() {
        showProgressBar();
        // String.format with no arguments returns the route resource unchanged, as long as it
        // holds no % sequences.
        String addressUrl = String.format(context.getString(R.string.tm_goal_list_route));
        TaskManagerWebService.destroy();
        TaskManagerWebService.getInstance(context).getData(false, goalCallback, UserPreference.getSessionToken(context), context, addressUrl);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_menu, menu);
        MenuItem item = menu.getItem(0); //Getting the first menu item
        Utils.applyFontToMenuItem(getContext(), item, -1);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_save) {
            saveGoal();
        }
        // The super result is returned even after saveGoal has run.
        return super.onOptionsItemSelected(item);
    }

    /**
     * If the text box is empty, goalTitle keeps the title of the last selected row, or null if
     * none was picked. The ids come only from a list selection, so a typed title is sent with the
     * ids of the last picked row, or with null ids.
     */
    private void saveGoal() {
        if (!Utils.isEmpty(edtGoal.getText().toString())) {
            goalTitle = edtGoal.getText().toString();
        }
        Utils.hideKeypad(context);
        Intent intent = new Intent();
        intent.putExtra(GOAL_TITLE, goalTitle);
        intent.putExtra(PROBLEM_ID, problemId);
        intent.putExtra(GOAL_ID, goalId);
        intent.putExtra(USER_ID, strUserId);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * The list is built only when "success" is 1. hideProgressBar runs on both paths, so the
     * spinner goes away even for an unsuccessful reply. An empty array still gets an adapter, but
     * the subtitle and divider are hidden.
     */
    private final WebServiceV2.WebServiceCallback goalCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            if (object.optInt("success") == 1) {
                JSONArray jsonArray = object.optJSONArray("message");
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List<GoalLookUp> type so Gson
                // can build GoalLookUp elements instead of plain maps.
                Type type = new TypeToken<List<GoalLookUp>>() {
                }.getType();
                ArrayList<GoalLookUp> arrayList = gson.fromJson(jsonArray.toString(), type);
                setAdapter(arrayList);
                if (arrayList != null) {
                    if (arrayList.size() <= 0) {
                        txtSubTitle.setVisibility(View.GONE);
                        divider_sep.setVisibility(View.GONE);
                    }
                }
            }
            hideProgressBar();
        }
    };

    /**
     * Records the tapped row's title and ids for saveGoal; the position argument is not stored.
     */
    private final AddCustomGoalActivity.GoalSelectInterface notifyListener = new AddCustomGoalActivity.GoalSelectInterface() {

        @Override
        public void setSelectedItem(String goalTitle, String problemId, String goalId, String userId, int position) {
            AddGoalFragment.this.goalTitle = goalTitle;
            AddGoalFragment.this.problemId = problemId;
            AddGoalFragment.this.goalId = goalId;
            AddGoalFragment.this.strUserId = userId;
        }
    };
}
