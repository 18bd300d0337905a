/*
 * Lets the user edit which programs are selected. It fetches the full program list, ticks the
 * entries that match the "Programs" list passed in the fragment arguments, and sends every program
 * back with its selected flag in a PUT request. onActivityCreated starts the fetch.
 * programsCallback parses the reply into the grid's adapter. The save button reads the adapter's
 * list, converts it and keeps the converted array in convertedJSONArray. saveCallback returns that
 * same array to the calling activity and closes it.
 */
package com.prineVio.ichframework.familyhistory.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.adapter.ProgramsAdapter;
import com.prineVio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prineVio.ichframework.medicalsummary.model.Programs;
import com.prineVio.ichframework.network.MedicalSummaryWebServices;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramEditFragment extends ProfileBaseFragment {
    private Context context;
    List<Programs> programsList;
    private GridView gridView;
    private ProgramsAdapter programsAdapter;
    private Button saveButton;
    /**
     * Written by convertToJSONArray just before the save request and read by saveCallback on
     * success, so it always holds the array that was last sent.
     */
    private JSONArray convertedJSONArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_programs_edit_view, null);
        getUiControls(view);

        return view;
    }

    private void getUiControls(View view) {
        context = getActivity();
        setProgressBarLayout(view);
        gridView = (GridView) view.findViewById(R.id.gridview);
        saveButton = (Button) view.findViewById(R.id.saveChanges);
        saveButton.setOnClickListener(saveClickListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fetch starts here, after onCreateView has assigned gridView and context, which
        // setProgramsData needs when the reply arrives.
        getPrograms();
    }

    private void getPrograms() {
        showProgressBar();
        String url = getString(R.string.programs_route);
        // The shared service instance is discarded before getInstance is asked for one with the
        // current activity.
        MedicalSummaryWebServices.destroy();
        MedicalSummaryWebServices.getInstance(getActivity()).getPersonalProfileInfo(getActivity(), false, programsCallback, url);
    }

    WebServiceV2.WebServiceCallback programsCallback = object -> {
        hideProgressBar();
        // The grid is filled only when success is 1 and a "message" array is present; any other
        // reply just hides the progress bar and leaves the grid without an adapter.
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
            programsAdapter = new ProgramsAdapter(context, setSelectedValue(programsList));
            gridView.setAdapter(programsAdapter);
        }

    }

    private View.OnClickListener saveClickListener = view -> saveChanges();

    private void saveChanges() {
        // The route string's format placeholder is filled with the value from
        // AppSharedPref.getDoctorPatient.
        String saveUrl = String.format(getResources().getString(R.string.ms_programs_route), AppSharedPref.getDoctorPatient(context));
        String token = UserPreference.getUserData(context).getSessionToken();
        MyProfileWebService.destroy();
        showProgressBar();
        HashMap<String, Object> postDataParams = new HashMap<>();
        List<Programs> list = getModifiedList();
        // This call also stores the array in convertedJSONArray, which saveCallback hands back to
        // the caller, so it must run before the request is sent.
        JSONArray jsonArray = convertToJSONArray(list);
        postDataParams.put("programs", jsonArray);
        MyProfileWebService.getInstance(context).putData(false, saveCallback, token, context, saveUrl, postDataParams);
    }

    WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            hideProgressBar();
            if (object.optInt("success") == 1) {
                Intent intent = new Intent();
                intent.putExtra("json", convertedJSONArray.toString());
                // -1 is Activity.RESULT_OK; the "json" extra carries the exact array that was
                // saved, so the caller can update without fetching again.
                getActivity().setResult(-1, intent);
                getActivity().finish();
            }
        }
    };


    /**
     * Every program is converted, ticked or not, with its id, type, name and selected flag. A
     * JSONException drops only that one entry from the array.
     */
    private JSONArray convertToJSONArray(List<Programs> list) {
        convertedJSONArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            Programs program = list.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", program.getId());
                jsonObject.put("type", program.getType());
                jsonObject.put("name", program.getName());
                jsonObject.put("selected", program.isSelected());
                convertedJSONArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return convertedJSONArray;
    }

    /**
     * Returns the adapter's live list, so it includes the user's ticks. It is an empty list when
     * no programs were ever loaded.
     */
    private List<Programs> getModifiedList() {
        List<Programs> list = new ArrayList<>();
        if (programsAdapter != null) {
            list = programsAdapter.getProgramsList();
        }
        return list;
    }

    /**
     * Copies selected flags from the argument list onto the fetched programs by case-insensitive
     * id match, and mutates and returns the same list. For example, fetched ids A and B with
     * argument entry a (selected true) makes A selected, while B keeps whatever flag Gson parsed.
     * Because the inner loop never stops early, a later duplicate id in the arguments overrides an
     * earlier one.
     */
    private List<Programs> setSelectedValue(List<Programs> programsList) {
        if (getArguments().getSerializable("Programs") != null) {
            ArrayList<Programs> list = (ArrayList<Programs>) getArguments().getSerializable("Programs");
            if (list.size() > 0) {
                for (int i = 0; i < programsList.size(); i++) {
                    Programs programs = programsList.get(i);
                    for (int j = 0; j < list.size(); j++) {
                        Programs prog = list.get(j);
                        if (prog.getId().equalsIgnoreCase(programs.getId()))
                            programs.setSelected(prog.isSelected());
                    }
                }
            }
        }
        return programsList;
    }
}
