/*
 * Shows the current user's video lobby entries and lets them switch, through a spinner, to the
 * entries created by other users listed in the lobby summary. A fetch parses the response into
 * summaries and entries, groups entries by creator into entriesHashMap, shows the user's own group
 * and fills the spinner with the user placed first. Adapter row actions send status updates or
 * start a call. Socket broadcasts either merge one changed entry or trigger a full reload. Every
 * change lands in entriesList, the list the adapter draws.
 */
package com.prineVio.ichframework.video_lobby.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.CustomizeAlertDialog;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.VideoLobbyWebService;
import com.prineVio.ichframework.video_lobby.IVideoLobbyCallback;
import com.prineVio.ichframework.video_lobby.adapters.SummarySpinnerAdapter;
import com.prineVio.ichframework.video_lobby.adapters.VideoLobbyListAdapter;
import com.prineVio.ichframework.video_lobby.models.Entries;
import com.prineVio.ichframework.video_lobby.models.LobbySummary;
import com.prineVio.ichframework.video_lobby.models.VideoLobbyResponse;
import com.prineVio.ichframework.video_lobby.video.VideoLobbyCallManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Video lobby list view
 */
public class VideoLobbyListFragment extends DialogFragment {
    private final String TAG = VideoLobbyListFragment.class.getCanonicalName();
    private TextView tvNoDataFound;
    private RecyclerView videoLobbyRecyclerView;
    private AppCompatSpinner patientSpinner;

    /**
     * Summaries in spinner order; reOrderMDList reorders this same list in place, so
     * mdItemSelectedListener can index it directly by spinner position.
     */
    private List<LobbySummary> lobbySummaries;
    /**
     * The one list handed to the adapter; it is cleared and refilled rather than replaced so the
     * adapter keeps seeing it.
     */
    private final List<Entries> entriesList = new ArrayList<>();
    /**
     * Entries grouped by summary id, which is the creating user's id; filterEntries rebuilds it on
     * every successful fetch.
     */
    private final HashMap<String,List<Entries>> entriesHashMap = new HashMap<>();

    private final View.OnClickListener backClickListener = view -> {
        dismiss();
    };
    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams layoutParams;
        Dialog dialog = getDialog();

        // The null check covers the case where this fragment is embedded in a container rather
        // than shown as its own dialog. As a dialog, it fills the screen from the top with a
        // transparent background.
        if (dialog != null) {
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.TOP;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL,R.style.TransparentStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_lobby_fragment_view,container,false);
    }
    /**
     * The adapter object.
     */
    private VideoLobbyListAdapter adapter=null;
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        patientSpinner = view.findViewById(R.id.patientSpinner);
        patientSpinner.setOnItemSelectedListener(mdItemSelectedListener);
        tvNoDataFound = view.findViewById(R.id.tvNoDataFound);
        ImageView backButton = view.findViewById(R.id.backButton);
        // The layout may not contain a back button, so the listener is attached only when one is
        // found.
        if (backButton != null) {
            backButton.setOnClickListener(backClickListener);
        }
        videoLobbyRecyclerView = view.findViewById(R.id.videoLobbyRecyclerView);
        videoLobbyRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        videoLobbyRecyclerView.setLayoutManager(layoutManager);
        // The adapter receives the shared entriesList and the callback, so row actions come back
        // to this fragment.
        adapter = new VideoLobbyListAdapter(entriesList, callback);
        videoLobbyRecyclerView.setAdapter(adapter);

        callApiToGetVideoLobby();

        registerBroadcastReceiver();
    }

    /**
     * Call api to get physician video lobby list.
     */
    private void callApiToGetVideoLobby() {
        VideoLobbyWebService.destroy();
        VideoLobbyWebService.getInstance(requireContext())
                .getVideoLobbyList(true, json -> {
                    // The response can arrive after the fragment is detached; returning then
                    // avoids touching views or calling getActivity on a detached fragment.
                    if (!isAdded() || json == null) {
                        return;
                    }
                    try {
                        // Only a response with success 1 and a message object is applied; any
                        // other response leaves the current list and spinner unchanged.
                        if (json.optInt(Constants.SUCCESS_KEY) == 1) {
                            if (json.has(Constants.MESSAGE_KEY)) {
                                Gson gson = new Gson();
                                // Cleared before parsing, so users who are no longer in the
                                // summary lose their groups.
                                entriesHashMap.clear();
                                JSONObject messageObject = json.getJSONObject(Constants.MESSAGE_KEY);
                                Type type = new TypeToken<VideoLobbyResponse>() {
                                }.getType();
                                VideoLobbyResponse videoLobbyResponse = gson.fromJson(messageObject.toString(), type);
                                if(videoLobbyResponse!=null) {
                                    lobbySummaries = videoLobbyResponse.getSummary();
                                    filterEntries(videoLobbyResponse.getEntries(),lobbySummaries);
                                    // The current user's own group is shown first; if the user has
                                    // no summary entry there is no such key, get returns null and
                                    // the no-data text appears.
                                    setEntriesList(entriesHashMap.get(UserPreference.getUserId(getActivity())));
                                    if (lobbySummaries != null && lobbySummaries.size() > 0) {
                                        patientSpinner.setVisibility(View.VISIBLE);
                                        // reOrderMDList moves or adds the user's summary at
                                        // position 0, so the spinner's first item matches the
                                        // group just displayed.
                                        setSummaryData(reOrderMDList(lobbySummaries));
                                    }else{
                                        patientSpinner.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A parse or JSON error is only logged, and the screen keeps its earlier
                        // data.
                        LogUtils.LOGE(TAG, e.getMessage());
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Turns adapter row actions into lobby operations. Cancel asks for confirmation first, while
     * check-in and completion send a status string. Starting a call hands the record to
     * VideoLobbyCallManager, whose result is merged through updateLobbyList.
     */
    private final IVideoLobbyCallback callback = new IVideoLobbyCallback() {
        @Override
        public void onCancelListener(Entries record) {
            showConfirmationDialog(record);
        }

        @Override
        public void onMdRequestCheckInListener(Entries record) {
            updateVideoLobbyStatus(record, "requestingCheckIn");
        }

        @Override
        public void onStartCallListener(Entries record) {
            new VideoLobbyCallManager(requireContext(), record, records -> {
                updateLobbyList(records);
            }).startCall();
        }

        @Override
        public void onMarkAsCompletedListener(Entries record) {
          updateVideoLobbyStatus(record,"markedAsCompleted");
        }
    };

    /**
     * Builds the status route from a string resource filled with the entry id and the current user
     * id, then sends the status. The entry returned in the message is merged into the shown list.
     */
    private void updateVideoLobbyStatus(Entries record, String status) {
        String userId = UserPreference.getUserId(getActivity());
        String route = String.format(getString(R.string.route_video_lobby_status),
                record.get_id(), userId);
        VideoLobbyWebService.destroy();
        VideoLobbyWebService.getInstance(getActivity())
                .putVideoLobbyStatus(true, json -> {
                            if (!isAdded() || json == null) return;
                            try {
                                if (json.optInt(Constants.SUCCESS_KEY) == 1) {
                                    if (json.has(Constants.MESSAGE_KEY)) {
                                        Gson gson = new Gson();
                                        JSONObject messageObject = json.getJSONObject(Constants.MESSAGE_KEY);
                                        Type type = new TypeToken<Entries>() {}.getType();
                                        Entries entries = gson.fromJson(messageObject.toString(), type);
                                        updateLobbyList(entries);
                                    }
                                }

                            } catch (Exception e) {
                                LogUtils.LOGE(TAG, e.getMessage());
                                e.printStackTrace();
                            }
                        }, route, status
                );
    }

    /**
     * Merges a changed entry by case-insensitive id match, copying only activities, attendee
     * status and meeting id onto the existing object. An id not in the displayed list changes
     * nothing visible. Because entriesList holds the same objects as the lists in entriesHashMap,
     * a merged change persists when that group is selected again.
     */
    private void updateLobbyList(Entries entries){
        if (entries != null) {
            for (int i = 0; i < entriesList.size(); i++) {
                if (entriesList.get(i).get_id().equalsIgnoreCase(entries.get_id())) {
                    Entries entries1 = entriesList.get(i);
                    entries1.setActivities(entries.getActivities());
                    entries1.setAttendeeStatus(entries.getAttendeeStatus());
                    entries1.setMeetingId(entries.getMeetingId());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * On null or empty input only visibility changes: the no-data text appears and the recycler
     * hides, while entriesList keeps its previous contents.
     */
    private void setEntriesList(List<Entries> entryList) {
        if(entryList!=null && entryList.size()>0){
            tvNoDataFound.setVisibility(View.GONE);
            videoLobbyRecyclerView.setVisibility(View.VISIBLE);
            entriesList.clear();
            entriesList.addAll(entryList);
            adapter.notifyDataSetChanged();
        }else{
            tvNoDataFound.setVisibility(View.VISIBLE);
            videoLobbyRecyclerView.setVisibility(View.GONE);
        }
    }

    private void setSummaryData(List<LobbySummary> summaries){
        SummarySpinnerAdapter typesAdapter = new SummarySpinnerAdapter(requireContext(), summaries);
        patientSpinner.setAdapter(typesAdapter);
    }

    /**
     * Builds one bucket per summary holding the entries whose creator id equals the summary id,
     * ignoring case. Example: summaries A and B with entry e1 created by A and e2 created by C
     * give A: [e1] and B: [], and e2 lands in no bucket. A null entry list gives every summary an
     * empty bucket.
     */
    private void filterEntries(List<Entries> entriesList,List<LobbySummary> lobbySummaries){
        if (lobbySummaries == null) {
            return;
        }
        for (LobbySummary eachSummary:lobbySummaries){
            List<Entries> entriesList1 = new ArrayList<>();
            for (Entries eachEntries:entriesList != null ? entriesList : new ArrayList<Entries>()){
                if(eachSummary.getId().equalsIgnoreCase(eachEntries.getCreatedBy().get_id())){
                    entriesList1.add(eachEntries);
                }
            }
            entriesHashMap.put(eachSummary.getId(),entriesList1);
        }
    }

    /**
     * Makes the current user's summary the first item, labelled with the my-patients string. An
     * existing summary with the user's id is moved to index 0 and renamed; otherwise a new one
     * with count "0" and the user's id is inserted there. Example: [B, U, C] becomes [U, B, C],
     * and [B, C] becomes [U, B, C] with a new U.
     */
    private List<LobbySummary> reOrderMDList(List<LobbySummary> lobbySummaries){
        boolean isMea = false;
        for (LobbySummary eachSummary : lobbySummaries){
            if(eachSummary.getId().equalsIgnoreCase(UserPreference.getUserId(getActivity()))){
                isMea = true;
                lobbySummaries.remove(eachSummary);
                lobbySummaries.add(0,eachSummary);
                eachSummary.setName(getString(R.string.my_patients));
                // The list was modified, so the iteration must stop here.
                break;
            }
        }
        if(!isMea){
            LobbySummary mea = new LobbySummary();
            mea.setName(getString(R.string.my_patients));
            mea.setCount("0");
            mea.setId(UserPreference.getUserId(getActivity()));
            lobbySummaries.add(0,mea);
        }
        return lobbySummaries;
    }
    /**
     * Shows the group keyed by the chosen summary's id. This relies on the spinner listing
     * lobbySummaries in the same order, since reOrderMDList returns that very list.
     */
    private final  AdapterView.OnItemSelectedListener mdItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            List<Entries> list = entriesHashMap.get(lobbySummaries.get(position).getId());
            setEntriesList(list);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private void registerBroadcastReceiver() {
        Utility.registerAddSocketVideoLobbyBroadcastListener(requireContext(), addSocketMsg);
    }

    private void unregisterBroadcastReceiver() {
        Utility.unregisterBroadcast(requireContext(), addSocketMsg);
    }

    /**
     * The add socket message.
     */
    private final BroadcastReceiver addSocketMsg = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the video lobby dashboard action is handled; the payload is a JSON string whose
            // op field selects the handling.
            if (Objects.requireNonNull(intent.getAction()).equalsIgnoreCase("SOCKET_VIDEO_LOBBY_MD_DASHBOARD")) {
                try {
                    String message = intent.getStringExtra("PAYLOAD");
                    JSONObject msg = new JSONObject(message);
                    String operation = msg.getString("op");
                    // checkIn, requestingCancel and notReady carry a full entry in data, which is
                    // merged in place. pull carries none and triggers a complete refetch. Any
                    // other op is only logged.
                    if (operation.equals("checkIn") ||
                            operation.equals("requestingCancel") || operation.equals("notReady")) {
                        Gson gson = new Gson();
                        JSONObject jsonObject = msg.getJSONObject("data");
                        Type type = new TypeToken<Entries>() {
                        }.getType();
                        Entries entries = gson.fromJson(jsonObject.toString(), type);
                        updateLobbyList(entries);

                    }else if(operation.equals("pull")){
                        callApiToGetVideoLobby();
                    }

                    LogUtils.LOGD(TAG, "Socket msg received " + msg);
                } catch (Exception e) {
                    // Malformed payloads or missing op or data fields end here and are only
                    // logged.
                    LogUtils.LOGE(TAG, "addSocketMsg " + e);
                }
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onViewCreated, so broadcasts are received until the
        // fragment is destroyed.
        unregisterBroadcastReceiver();
    }

    /**
     * The positive button is labelled no and only closes the dialog; the negative button is
     * labelled yes and sends the cancel status for the entry.
     */
    private void showConfirmationDialog(Entries record) {
        CustomizeAlertDialog dialog = new CustomizeAlertDialog(requireContext(), new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                // Cancel the lobby entry.
                updateVideoLobbyStatus(record, "cancel");
                dialog.dismiss();
            }
        });

        dialog.setSubTitle(getResources().getString(R.string.are_you_sure_you_want_to_delete_event))
                .setPositiveButton(getResources().getString(R.string.cp_no))
                .setNegativeButton(getResources().getString(R.string.cp_yes))
                .showDialog();
    }


}
