/*
 * Shows the programs available to one account and hands the ticked ones to a listener instead of
 * saving them itself. newInstance stores the listener and account in static fields and also puts
 * the account in the arguments. onCreateView restores the account from the arguments and starts
 * the fetch while setting up the views. On save, the selected programs are converted to JSON
 * tagged with the account id and passed to the listener, then the fragment navigates back and
 * resets the header. The title shows add_program while resumed and switches back to add_patient on
 * detach.
 */
package com.prineVio.ichframework.familyhistory.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.medicalsummary.adapter.ProgramsAdapter;
import com.prineVio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prineVio.ichframework.medicalsummary.model.Programs;
import com.prineVio.ichframework.network.MedicalSummaryWebServices;
import com.prineVio.ichframework.network.WebServiceV2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramFragment extends ProfileBaseFragment {
    private LinearLayout progressBarLayout;
    private Context context;
    private GridView gridView;
    private ProgramsAdapter programsAdapter;
    private List<Programs> programsList;

    /**
     * Static, so every instance shares the listener and account set by the most recent newInstance
     * call; onCreateView may overwrite account from the arguments.
     */
    private static ProgramClickListener programClickListener;
    private static String account;


    public ProgramFragment() {

    }

    /**
     * The account is also kept in the arguments Bundle so it is restored if the fragment is
     * recreated after process death.
     */
    public static ProgramFragment newInstance(ProgramClickListener listener, String accountId) {
        ProgramFragment fragment = new ProgramFragment();
        programClickListener = listener;
        account = accountId;
        Bundle args = new Bundle();
        args.putString("account", accountId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_programs_edit_view, null);
        // Restoring from the arguments keeps account correct even when the static value was set
        // for another instance.
        if (getArguments() != null && getArguments().containsKey("account"))
            account = getArguments().getString("account");
        getUiControls(view);

        return view;
    }

    private void getUiControls(View view) {
        context = getActivity();
        setProgressBarLayout(view);
        gridView = (GridView) view.findViewById(R.id.gridview);
        Button saveButton = (Button) view.findViewById(R.id.saveChanges);
        saveButton.setOnClickListener(saveClickListener);
        // The fetch is started during view setup, as soon as gridView and the progress bar layout
        // are bound.
        getPrograms();
    }

    private void getPrograms() {
        showProgressBar();
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(account);
        // The account is wrapped in a one-element JSON array whose text fills the route
        // placeholder; for example, account 42 gives the text ["42"].
        String url = String.format(getString(R.string.pm_programs_route), jsonArray.toString());
        MedicalSummaryWebServices.destroy();
        MedicalSummaryWebServices.getInstance(getActivity()).getPersonalProfileInfo(getActivity(), false, programsCallback, url);
    }

    private final WebServiceV2.WebServiceCallback programsCallback = object -> {
        hideProgressBar();
        if (object.optInt("success") == 1) {
            if (object != null) {
                if (object.has("message")) {
                    JSONArray jsonArray = object.optJSONArray("message");
                    setProgramsData(jsonArray);
                }
            }
        }
    };

    private void setProgramsData(JSONArray jsonArray) {
        Gson gson = new Gson();
        Type listType = new TypeToken<List<Programs>>() {
        }.getType();
        programsList = gson.fromJson(jsonArray.toString(), listType);
        //Update adapter -
        if (programsList.size() > 0) {
            // Unlike the edit screen, no earlier selection is merged in, so the ticks start as
            // Gson parsed them.
            programsAdapter = new ProgramsAdapter(context, programsList);
            gridView.setAdapter(programsAdapter);
        }

    }

    private final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With no listener, the selection is discarded, but the fragment still navigates back
            // and resets the header.
            if (programClickListener != null)
                programClickListener.saveButtonClick(convertToJSONArray(getModifiedList()));
            backHandler();
            setHeaderName(getString(R.string.add_patient), getActivity(), true);
        }
    };

    /**
     * Only selected programs are kept, and no "selected" key is written. For example, A ticked, B
     * not, and account 42 gives one object: id, type and name of A plus "accountId":"42". The
     * accountId is omitted when account is empty.
     */
    private JSONArray convertToJSONArray(List<Programs> list) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            Programs program = list.get(i);
            // Only the ticked programs are handed on, as the chosen list.
            if (!program.isSelected())
                continue;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", program.getId());
                jsonObject.put("type", program.getType());
                jsonObject.put("name", program.getName());
                if (!account.isEmpty())
                    jsonObject.put("accountId", account);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * Returns the adapter's live list with the user's ticks, or an empty list if no programs were
     * loaded.
     */
    private List<Programs> getModifiedList() {
        List<Programs> list = new ArrayList<>();
        if (programsAdapter != null) {
            list = programsAdapter.getProgramsList();
        }
        return list;
    }

    /**
     * Receives only the selected programs, already converted by convertToJSONArray.
     */
    public interface ProgramClickListener {
        public void saveButtonClick(JSONArray jsonArray);
    }

    /**
     * Replaces the base class's binding with the common_layout view; show and hide do nothing
     * until this has run, and they change visibility only when it differs.
     */
    public void setProgressBarLayout(View view) {
        this.progressBarLayout = (LinearLayout) view.findViewById(R.id.common_layout);
    }

    public void showProgressBar() {
        if (progressBarLayout != null) {
            if (progressBarLayout.getVisibility() != View.VISIBLE)
                progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (progressBarLayout != null) {
            if (progressBarLayout.getVisibility() != View.GONE)
                progressBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleName(getString(R.string.add_program), getActivity(), true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        setTitleName(getString(R.string.add_patient), getActivity(), true);
    }
}
