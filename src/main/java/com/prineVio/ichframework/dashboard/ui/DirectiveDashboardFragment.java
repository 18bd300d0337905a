/*
 * Shows a dashboard list that mixes video lobby entries with directive items, which are parsed
 * from a JSON string passed in the fragment arguments. Building the view finds the views,
 * registers two broadcast receivers, parses the directives and fetches the lobby list. The first
 * useful lobby response builds the adapter, and later responses refill the same list in place.
 * Socket broadcasts and adapter callbacks change entry status through a PUT request, merge the
 * returned entry into the local list and may open a call screen. Both receivers are unregistered
 * in onDestroy.
 */
package com.prineVio.ichframework.dashboard.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.framework.v2.model.DirectiveDashboardItemModel;
import com.prineVio.framework.v2.parser.manager.SelbevanParserManager;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.CustomizeAlertDialog;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.network.VideoLobbyWebService;
import com.prineVio.ichframework.restcomm.RestcommIncallService;
import com.prineVio.ichframework.video_lobby.callback.IPatientVideoLobbyCallback;
import com.prineVio.ichframework.video_lobby.fragments.VideoLobbyListFragment;
import com.prineVio.ichframework.video_lobby.models.Entries;
import com.prineVio.ichframework.video_lobby.video.VideoLobbyCallManager;

import it.gmariotti.recyclerview.adapter.ScaleInAnimatorAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapter and item lists live on the fragment instance, so they outlast a rebuilt view, and
 * getUiContrls reattaches an existing adapter instead of making a new one.
 */
public class DirectiveDashboardFragment extends Fragment {
    private RecyclerView directiveList;
    /**
     * Stays null until the first lobby response with something to show; once set,
     * callApiToGetVideoLobby refreshes in place instead of building.
     */
    private DirectiveDashboardAdapter adapter = null;
    private CardView emptyLayout;
    private CardView guidedLayout;
    /**
     * Parsed directive model, set before the first lobby fetch and read by setAdapter and by every
     * lobby response.
     */
    DirectiveDashboardItemModel object;
    /**
     * Latest lobby entries. dashboardItemList holds the same Entries objects, so when
     * updateLobbyList changes fields here the visible rows change after notifyDataSetChanged.
     */
    private List<Entries> entriesList = new ArrayList<>();
    /**
     * Both the call action and the check-in action send the "checkIn" status; cancel asks the user
     * to confirm first.
     */
    private final IPatientVideoLobbyCallback callback = new IPatientVideoLobbyCallback() {
        @Override
        public void onCallListener(Entries entries) {
            updateVideoLobbyStatus(entries, "checkIn");
        }

        @Override
        public void onCheckInListener(Entries entries) {
            updateVideoLobbyStatus(entries, "checkIn");
        }

        @Override
        public void onCancelListener(Entries entries) {
            showConfirmationDialog(entries);

        }
    };

    /**
     * The adapter keeps this list instance, so it is cleared and refilled, never replaced. Entries
     * come first, then directive items when the model has no error.
     */
    private List<Object> dashboardItemList = new ArrayList<>();

    /**
     * The payload JSON carries an "op" string and a "data" object, which Gson maps to one Entries.
     */
    private final BroadcastReceiver addSocketMsg = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.requireNonNull(intent.getAction()).equalsIgnoreCase("SOCKET_VIDEO_LOBBY_MD_DASHBOARD")) {
                try {
                    String payload = intent.getStringExtra("PAYLOAD");
                    JSONObject detailObj = new JSONObject(payload);
                    // Only "cancel", "pull" and two "update" statuses lead to an action; any other
                    // op is only logged.
                    String opArray = detailObj.getString("op");

                    Gson gson = new Gson();
                    JSONObject dataObj = detailObj.getJSONObject("data");

                    Type type = new TypeToken<Entries>() {
                    }.getType();
                    Entries entries = gson.fromJson(dataObj.toString(), type);
                    if (entries != null) {
                        // The local entry is updated first so the row shows the cancel at once;
                        // then the entry is sent as notReady and any running call is stopped.
                        if (opArray.equals("cancel")) {
                            updateLobbyList(entries);
                            cancelCall(entries);
                        } else if (opArray.equals("pull") || (opArray.equals("update") && entries.getLobbyStatus().equals("callCompleted"))) {
                            callApiToGetVideoLobby();
                        } else if (opArray.equals("update") && entries.getLobbyStatus().equals("onBoard")) {
                            updateLobbyList(entries);
                            autoJoinCheckedInCall(entries);
                        }

                    }
                    // The log tag is VideoLobbyListFragment's name, not this class's.
                    LogUtils.LOGD(VideoLobbyListFragment.class.getCanonicalName(), "Socket msg received " + detailObj);
                } catch (Exception e) {
                    LogUtils.LOGE(VideoLobbyListFragment.class.getCanonicalName(), "addSocketMsg " + e);
                }
            }
        }
    };

    /**
     * Sends a local MODULE_LAUNCH_ACTION broadcast carrying a module_id extra; this fragment does
     * not handle it.
     */
    private View.OnClickListener guidedClickListener = view -> {

        Intent goToModule = new Intent("MODULE_LAUNCH_ACTION");
        goToModule.putExtra("module_id", 151);
        Utility.sendLocalBraodcast(getActivity(),goToModule);
    };

    /**
     * Re-reads the preference flag whenever the tile status broadcast arrives, so the tile can
     * appear or hide without a reload.
     */
    private final BroadcastReceiver guidedTilesStatusBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.requireNonNull(intent.getAction()).equalsIgnoreCase("dashboardGuidedSessionTile")) {
                try {
                    setupGuidedTiles();
                    LogUtils.LOGD("BROADCAST_RECEIVED", "guidedTilesStatusBroadcast ");
                } catch (Exception e) {
                    LogUtils.LOGD("DirectiveDashboardFragment", "guidedTilesStatusBroadcast " + e.getLocalizedMessage());
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.directive_dashboard_fragment, container, false);
        // All setup, receiver registration and the first lobby fetch run here, each time the view
        // is created.
        getUiContrls(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void getUiContrls(View mainView) {
        directiveList = mainView.findViewById(R.id.directivelist);
        // Happens only when this instance already built an adapter for an earlier view; it is
        // wrapped in a new animator for the new RecyclerView.
        if (adapter != null) {
            makeListVisible();
            directiveList.setAdapter(new ScaleInAnimatorAdapter<>(adapter, directiveList));
        }
        // guidedLayout must be set before the tile receiver is registered, because that receiver
        // calls setupGuidedTiles, which uses it.
        guidedLayout = mainView.findViewById(R.id.directive_layout_list_top_con);
        emptyLayout = mainView.findViewById(R.id.emptyLayout);
        // Hidden until a lobby response decides whether the dashboard is empty.
        emptyLayout.setVisibility(View.GONE);
        guidedLayout.setOnClickListener(guidedClickListener);
        registerBroadcastReceiver();
        registerGuidedTileStatusBroadcastReceiver();
        setDirectiveDashboardListContent();
        setupGuidedTiles();
    }

    private void setupGuidedTiles() {
        if (AppSharedPref.isShowGuidedDashboardTile(getActivity()))
            guidedLayout.setVisibility(View.VISIBLE);
        else
            guidedLayout.setVisibility(View.GONE);
    }

    private void setDirectiveDashboardListContent() {
        // getArguments returns null when no arguments were set, so the fragment must be created
        // with a "cardjson" entry.
        String cachedResponse = getArguments().getString("cardjson");
        SelbevanParserManager selbevanParserManager = new SelbevanParserManager();
        // The parser result is cast; any other type returned here throws ClassCastException.
        object = (DirectiveDashboardItemModel) selbevanParserManager.parse(4, cachedResponse, "");
        // Runs after object is assigned because the response handler reads object.isHasError().
        callApiToGetVideoLobby();
    }

    /**
     * Runs only while adapter is null. If the directive model has an error and there are no
     * entries, no adapter is created, and every later lobby response calls this again.
     */
    private void setAdapter() {
        // Example: directives in error with 2 entries shows just those 2 rows; directives valid
        // with 0 entries shows only directive items.
        if (!object.isHasError() || !entriesList.isEmpty()) {
            try {
                makeListVisible();
                // Entries before directives, the same order the refresh branch in
                // callApiToGetVideoLobby uses.
                dashboardItemList.addAll(entriesList);
                if (!object.isHasError())
                    dashboardItemList.addAll(object.getDirectiveDashboardItems());
                adapter = new DirectiveDashboardAdapter(getActivity(), dashboardItemList, callback);
                ScaleInAnimatorAdapter mScaleInAnimationAdapter = new ScaleInAnimatorAdapter<>(adapter, directiveList);
                directiveList.setAdapter(mScaleInAnimationAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void makeListVisible() {
        directiveList.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing before the first adapter is built.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * Calling api to get Video Lobby list
     */
    private void callApiToGetVideoLobby() {
        VideoLobbyWebService.destroy();
        VideoLobbyWebService.getInstance(requireContext())
                .getVideoLobbyList(true, (object) -> {
                    // Responses that come after the fragment is detached, or are null, are
                    // dropped, since the handler uses views and the activity.
                    if (isAdded() && object != null) {
                        try {
                            // Only success 1 with a message array changes anything; other
                            // responses leave the list and empty card as they were.
                            if (object.optInt(Constants.SUCCESS_KEY) == 1 && object.has(Constants.MESSAGE_KEY)) {
                                Gson gson = new Gson();
                                JSONArray msgObj = object.getJSONArray(Constants.MESSAGE_KEY);
                                Type type = new TypeToken<List<Entries>>() {
                                }.getType();
                                // Cleared before adding so a refetch replaces the entries rather
                                // than appending to them.
                                entriesList.clear();
                                List<Entries> entries = gson.fromJson(msgObj.toString(), type);
                                entriesList.addAll(entries);

                                if (adapter == null) {
                                    setAdapter();
                                } else {
                                    // Same order as setAdapter: new entries, then directive items
                                    // when there is no error.
                                    dashboardItemList.clear();
                                    dashboardItemList.addAll(entries);
                                    if (!this.object.isHasError())
                                        dashboardItemList.addAll(this.object.getDirectiveDashboardItems());
                                    adapter.notifyDataSetChanged();
                                }

                                // Example: 0 entries, directives in error and the guided tile off
                                // gives an empty list, so the empty card shows; turning the tile
                                // on hides it.
                                if (dashboardItemList.size() > 0 || AppSharedPref.isShowGuidedDashboardTile(getActivity()))
                                    emptyLayout.setVisibility(View.GONE);
                                else
                                    emptyLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            LogUtils.LOGE("DirectiveDashboardFragment", e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Updating Video Lobby status like check-In, request cancel
     *
     * @param entries  video Lobby model
     * @param checkInP the status which needs to update
     */
    private void updateVideoLobbyStatus(Entries entries, String checkInP) {

        // Read before the request, because the returned entry may carry a new status; this old
        // value picks between joining and the checked-in screen.
        String tempStatus = entries.getLobbyStatus();
        // The route template is filled with the lobby entry id first, then its user id.
        String url = String.format(getString(R.string.route_video_lobby_status), entries.get_id(), entries.getUser().get_id());
        VideoLobbyWebService.destroy();
        VideoLobbyWebService.getInstance(getActivity())
                .putVideoLobbyStatus(true, (object) -> {
                    if (isAdded() && object != null) {
                        try {
                            if (object.optInt(Constants.SUCCESS_KEY) == 1 && object.has(Constants.MESSAGE_KEY)) {

                                Gson gson = new Gson();
                                JSONObject msgObj = object.getJSONObject(Constants.MESSAGE_KEY);
                                Type type = new TypeToken<Entries>() {
                                }.getType();
                                Entries entries1 = gson.fromJson(msgObj.toString(), type);

                                // The server's entry is merged into the list before any screen
                                // opens.
                                updateLobbyList(entries1);

                                // Only "checkIn" opens a screen. Example: an entry that was
                                // onBoard when tapped joins the call with the server's entry; any
                                // other prior status opens the checked-in screen with the entry
                                // that was tapped.
                                if (checkInP.equals("checkIn")) {
                                    if (tempStatus.equals("onBoard")) {
                                        enterVideoCall(entries1);
                                    } else
                                        showCheckedInScreenInVideoCall(entries);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, url, checkInP);
    }

    /**
     * Matches by id, ignoring case, and copies only activities, attendee status and lobby status;
     * every match is updated. With no match the list is unchanged, but the adapter is still
     * notified.
     */
    private void updateLobbyList(Entries entries1) {
        if (entries1 != null) {
            for (int i = 0; i < entriesList.size(); i++) {
                if (entriesList.get(i).get_id().equalsIgnoreCase(entries1.get_id())) {
                    Entries entries2 = entriesList.get(i);
                    entries2.setActivities(entries1.getActivities());
                    entries2.setAttendeeStatus(entries1.getAttendeeStatus());
                    entries2.setLobbyStatus(entries1.getLobbyStatus());
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Socket lobby messages reach addSocketMsg only after this; unregisterBroadcastReceiver undoes
     * it in onDestroy.
     */
    private void registerBroadcastReceiver() {
        Utility.registerAddSocketVideoLobbyBroadcastListener(requireContext(), addSocketMsg);
    }

    private void unregisterBroadcastReceiver() {
        Utility.unregisterBroadcast(requireContext(), addSocketMsg);
    }

    private void registerGuidedTileStatusBroadcastReceiver() {
        Utility.registerBroadcastGuidedDashboardTile(requireContext(), guidedTilesStatusBroadcast);
    }

    private void unregisterGuidedTileStatusBroadcastReceiver() {
        Utility.unregisterBroadcast(requireContext(), guidedTilesStatusBroadcast);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcastReceiver();
        unregisterGuidedTileStatusBroadcastReceiver();
    }

    /**
     * If checkIn then we need to redirect on Check in screen for in call
     *
     * @param entries - whole lobby entry object
     */
    private void checkInVideoLobbyModule(String checkInUpdate, Entries entries) {
        // Acts only when the update is "checkIn" and the entry's own status is also "checkIn".
        if (checkInUpdate.equals("checkIn") && entries.getLobbyStatus().equals(checkInUpdate)) {
            showCheckedInScreenInVideoCall(entries);
        }
    }

    /**
     * Redirecting to Checked-In screen incall service
     *
     * @param entries Entries model
     */
    private void showCheckedInScreenInVideoCall(Entries entries) {
        // A non-null in-call service instance counts as a call in progress, so the user gets a
        // toast instead of a second call screen.
        if (RestcommIncallService.getInstance() == null)
            new VideoLobbyCallManager(requireContext(), entries, null).showCheckedInScreen();
        else
            Toast.makeText(requireContext(), "Already in another call.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Joins the video call unless another call is already running
     */
    private void enterVideoCall(Entries entries1) {
        if (RestcommIncallService.getInstance() == null)
            new VideoLobbyCallManager(requireContext(), entries1, null).joinCall(false);
        else
            Toast.makeText(requireContext(), "Already in another call.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancels the call after a cancel message from the socket
     */
    private void cancelCall(Entries entries) {
        // The PUT response for notReady opens no screen, since only "checkIn" does; the running
        // call is stopped separately right after.
        updateVideoLobbyStatus(entries, "notReady");
        autoCancelVideoLobbyCall(entries);
    }

    /**
     * Silently joins the checked-in call after a delay while an in-call service is running
     *
     * @param entries Entries model
     */
    private void autoJoinCheckedInCall(Entries entries) {
        // With no in-call service running, nothing is joined; the row was already updated by the
        // caller.
        if (RestcommIncallService.getInstance() != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 3000 ms later on the thread that created the Handler. Skipped if the
                    // fragment has been detached by then.
                    if (isAdded())
                        new VideoLobbyCallManager(requireContext(), entries, null).joinLobbyCheckedInCallSilently();
                }
            }, 3000);
        }
    }

    /**
     * Silently stops the running call for this entry
     *
     * @param entries entry object
     */
    private void autoCancelVideoLobbyCall(Entries entries) {
        // Same in-call guard as autoJoinCheckedInCall; with no service running there is nothing to
        // stop.
        if (RestcommIncallService.getInstance() != null) {
            VideoLobbyCallManager.stopCallSilentlyIfRunning(entries);
        }
    }

    /**
     * The roles are crossed: the positive button, labelled with cp_no, only dismisses, and the
     * negative button, labelled with cp_yes, sends requestingCancel.
     */
    private void showConfirmationDialog(Entries entries) {
        new CustomizeAlertDialog(requireContext(), new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                updateVideoLobbyStatus(entries, "requestingCancel");
                dialog.dismiss();
            }
        }).setSubTitle(getResources().getString(R.string.are_you_sure_you_want_to_delete_event))
                .setPositiveButton(getResources().getString(R.string.cp_no))
                .setNegativeButton(getResources().getString(R.string.cp_yes)).showDialog();
    }
}
