/*
 * Shows a full-screen dialog of programs with checkboxes and returns the IDs of the ticked
 * programs to an IProgramsSelected listener. Programs come from a web service, for the accounts in
 * an alert passed as an argument or else for the current user's account. Two lists are kept:
 * tempProgramModels is the working copy the adapter shows and edits, and programModels is the
 * committed copy. The committed copy is refilled with new copies only when data arrives or Done is
 * pressed. Reset and Back touch only the working copy, and rebuilding the view after data has
 * loaded restores the working copy from the committed one.
 */
package com.selbevan.doctor.patientmanagement.program;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.DoctorPatientWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.dashboard.model.AlertInfo;
import com.selbevan.hcp.connect.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramFilterDialogFragment extends DialogFragment {

    /**
     * Committed selections: filled from the service response, overwritten on Done, and used to
     * restore the working copy.
     */
    private ArrayList<ProgramModel> programModels = new ArrayList<>();
    /**
     * Working copy shared by reference with the adapter, so checkbox taps change these objects
     * directly. clear and addAll keep the same list object that the adapter holds.
     */
    private ArrayList<ProgramModel> tempProgramModels = new ArrayList<>();
    private RecyclerView recyclerView;
    private IProgramsSelected listener;
    private ProgramListAdapter adapter;
    private TextView tvNoDataFound;

    // setter for programss selected
    public void setListener(IProgramsSelected listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();

        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Copies the current window attributes first, so only width, height and gravity
            // change; the dialog fills the screen and sits at the top over a transparent
            // background.
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.gravity = Gravity.TOP;

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is created, to take effect.
        setStyle(STYLE_NORMAL, R.style.TransparentStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog's content is set, which happens
        // after this view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.fragment_program_filter, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initializing view
        initView(view);
        // binding adapter to display programs
        bindAdapter();
        // getting data
        getData();
        // Refreshes for the restore path, which fills the working list synchronously; the API path
        // refreshes again in its own callback once the response arrives.
        adapter.notifyDataSetChanged();
    }

    private void initView(@NonNull View view) {
        recyclerView = view.findViewById(R.id.rvProgramList);
        tvNoDataFound = view.findViewById(R.id.tv_no_data);
        View headerView = view.findViewById(R.id.header);
        TextView tvTitle = headerView.findViewById(R.id.tv_header_title);
        tvTitle.setText(getString(R.string.programs));
        TextView tvDialogDone = headerView.findViewById(R.id.tv_dialog_done);
        // The header's Done is hidden; the footer's Done button is the one that commits.
        tvDialogDone.setVisibility(View.GONE);
        ImageView ivBack = headerView.findViewById(R.id.iv_dialog_back);
        ivBack.setOnClickListener(backButtonClickListener);

        View footerView = view.findViewById(R.id.footer);
        TextView tvDone = footerView.findViewById(R.id.btnSubmit);
        tvDone.setText(getString(R.string.done));
        TextView tvReset = footerView.findViewById(R.id.btnReset);
        tvDone.setOnClickListener(buttonDoneClickListener);
        tvReset.setOnClickListener(buttonResetClickListener);
    }

    private void getData() {
        // Without an arguments bundle nothing is fetched or restored, so on first show the list
        // stays empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // An empty working list means nothing has loaded yet, so programs are fetched.
            // Otherwise the committed selections are restored, dropping any unsaved ticks.
            if (tempProgramModels.size() == 0) {
                JSONArray accountsIds;
                AlertInfo alertInfo = (AlertInfo) bundle.get("alertViewData");
                // The alert's account IDs are used only when that array is present and non-empty;
                // otherwise a one-element array holding the logged-in user's account ID is sent.
                if (alertInfo != null && alertInfo.getSelectedAccountsId() != null && alertInfo.getSelectedAccountsId().length() > 0) {
                    accountsIds = alertInfo.getSelectedAccountsId();
                    getProgramsFromApi(accountsIds);
                } else {
                    String accountId = UserPreference.getUserData(requireContext()).getAccountId();
                    accountsIds = new JSONArray();
                    accountsIds.put(accountId);
                    getProgramsFromApi(accountsIds);
                }

            } else {
                // Each entry is a new object, so later ticks in the working copy do not alter the
                // committed selections.
                tempProgramModels.clear();
                for (ProgramModel programModel : programModels) {
                    // populate temp programs clone of programModels
                    ProgramModel programModelTemporary = new ProgramModel();
                    programModelTemporary.setSelected(programModel.getSelected());
                    programModelTemporary.setAccountId(programModel.getAccountId());
                    programModelTemporary.setAccountName(programModel.getAccountName());
                    programModelTemporary.setId(programModel.getId());
                    programModelTemporary.setType(programModel.getType());
                    programModelTemporary.setName(programModel.getName());
                    tempProgramModels.add(programModelTemporary);

                }
            }
        }

    }

    // binding adapter to display results
    private void bindAdapter() {
        adapter = new ProgramListAdapter(tempProgramModels);
        recyclerView.setAdapter(adapter);
    }

    private View.OnClickListener buttonDoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener set, Done does nothing: selections are not committed and the dialog
            // stays open.
            if (listener != null) {
                JSONArray selectedPrograms = new JSONArray();
                // after on click we are accessing only selected programs ids
                for (ProgramModel programModel : tempProgramModels) {
                    if (programModel.getSelected()) {
                        selectedPrograms.put(programModel.getId());
                    }
                }

                // reassign to the original program model
                programModels.clear();
                // Commits by copying rather than sharing, so the next session's edits work on
                // separate objects.
                for (ProgramModel programModel : tempProgramModels) {
                    // populate copy of program to original
                    ProgramModel programModels1 = new ProgramModel();
                    programModels1.setSelected(programModel.getSelected());
                    programModels1.setAccountId(programModel.getAccountId());
                    programModels1.setAccountName(programModel.getAccountName());
                    programModels1.setId(programModel.getId());
                    programModels1.setType(programModel.getType());
                    programModels1.setName(programModel.getName());
                    programModels.add(programModels1);
                }

                // The listener is called before dismiss, while the fragment is still attached.
                listener.onProgramsSelected(selectedPrograms);
                dismiss();
            }
        }
    };

    private View.OnClickListener buttonResetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Unticks every program in the working copy only; the committed selections change only
            // if Done follows.
            if (tempProgramModels.size() > 0) {
                for (ProgramModel model : tempProgramModels) {
                    model.setSelected(false);
                }

                adapter.notifyDataSetChanged();
            }

        }
    };

    private View.OnClickListener backButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaves without calling the listener or committing, so unsaved ticks are discarded
            // the next time the list is restored.
            dismiss();
        }
    };

    private void getProgramsFromApi(JSONArray selectedAccountsId) {
        // The shared service instance is dropped before getInstance is called with this fragment's
        // context.
        DoctorPatientWebService.destroy();
        try {
            // The account IDs are passed to the request as the JSON text of the array.
            DoctorPatientWebService.getInstance(requireContext()).getProgramsFromAccounts(true, new WebServiceV2.WebServiceCallback() {
                @Override
                public void onResponseRecieved(JSONObject response) {
                    // optInt yields 0 when the key is missing, so any response without a success
                    // value of 1 is ignored and both lists stay as they were.
                    if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                        try {
                            Gson gson = new Gson();
                            // The message key must hold an array of program objects; otherwise
                            // getJSONArray throws, and the error is only printed.
                            String jsonArray = response.getJSONArray(Constants.MESSAGE_KEY).toString();
                            Type listType = new TypeToken<ArrayList<ProgramModel>>() {
                            }.getType();
                            // Both lists are emptied before filling, so a repeated response does
                            // not duplicate entries.
                            programModels.clear();
                            tempProgramModels.clear();

                            ArrayList<ProgramModel> programModel = gson.fromJson(jsonArray, listType);
                            // An empty result shows the no-data text in place of the list.
                            if (programModel.size() > 0) {
                                tvNoDataFound.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                tvNoDataFound.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            // The parsed objects themselves become the working copy, while the
                            // committed copy gets separate duplicates; both start with the
                            // server's selection flags.
                            tempProgramModels.addAll(programModel);

                            for (ProgramModel programModel2 : tempProgramModels) {
                                // populate copy of program to original
                                ProgramModel programModels1 = new ProgramModel();
                                programModels1.setSelected(programModel2.getSelected());
                                programModels1.setAccountId(programModel2.getAccountId());
                                programModels1.setAccountName(programModel2.getAccountName());
                                programModels1.setId(programModel2.getId());
                                programModels1.setType(programModel2.getType());
                                programModels1.setName(programModel2.getName());
                                programModels.add(programModels1);
                            }

                            adapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }, requireContext(), selectedAccountsId.toString());
        } catch (UnsupportedEncodingException e) {
            // An encoding failure while building the request is only printed, and the list is left
            // unloaded.
            e.printStackTrace();
        }
    }

}
