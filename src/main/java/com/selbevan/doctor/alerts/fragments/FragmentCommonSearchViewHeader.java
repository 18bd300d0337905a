/*
 * Drives the header bar of the doctor screens: title and subtitle, a patient count badge, a
 * patient search box with a dropdown of suggestions, and a video lobby icon. onCreateView
 * registers the broadcast receivers, inflates a layout chosen by headerType and wires the widgets
 * in initViews. Each typed or submitted query goes to DoctorPatientWebService, and searchCallback
 * turns the response into a MatrixCursor for the suggestion adapter. Picking a suggestion saves
 * the patient ID and opens the medical summary, as a pushed fragment on tablets or as an activity
 * on phones. headerType must be set before onCreateView, because it picks both the layout and
 * which widgets show.
 */
package com.selbevan.doctor.alerts.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.dashboard.helper.DashboardHelper;
import com.prineVio.ichframework.dashboard.helper.IDashboardCallback;
import com.prineVio.ichframework.dashboard.model.Badge;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.navigation.header.ModuleContainer;
import com.prineVio.ichframework.network.DoctorPatientWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.ichframework.video_lobby.fragments.VideoLobbyListFragment;
import com.selbevan.doctor.alerts.callbacks.SearchHeaderCallback;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.doctor.dashboard.adapter.PatientSearchResultAdapter;
import com.selbevan.doctor.dashboard.model.PatientSearchModel;
import com.selbevan.doctor.dashboard.model.PatientSearchResponse;
import com.selbevan.doctor.medicalsummary.MedicalSummaryActivity;
import com.selbevan.doctor.medicalsummary.MedicalSummaryContainerFragment;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the click listener for the title container and the menu icon, and the
 * suggestion listener for the search view. Every event it forwards to the SearchHeaderCallback is
 * null-checked, so the header still works when no listener was set.
 */
public class FragmentCommonSearchViewHeader extends Fragment implements View.OnClickListener, SearchView.OnSuggestionListener {


    /**
     * Action of the local broadcasts whose "patientCount" extra updates the count badge through
     * updatePatientcount.
     */
    public static final String BROADCAST_PATIENT_COUNT_FILTER = "BROADCAST_PATIENT_COUNT_FILTER";
    /**
     * Read in onCreateView, toggleView and setSearchViewLayoutParams, so a change made after the
     * view exists only affects later toggles and not the inflated layout.
     */
    public HeaderType headerType = HeaderType.DOCTOR_DASHBOARD;
    /**
     * Position matters: convertToCursor fills rows by index and getSuggestionResult reads index 4
     * as the patient ID. CursorAdapter needs a column named "_id", which is why it comes first.
     */
    public static String[] columns = new String[]{"_id", "NAME", "IMAGE",
            "AGE", "ID", "IS_ACTIVE"};
    private TextView title;
    private TextView subtitle;
    private SearchView searchView;
    private ViewGroup titleContainer;
    private ViewGroup patientCountContainer;
    private SearchHeaderCallback callback;
    private SearchView.OnQueryTextListener searchListener;
    private View.OnClickListener onclick;
    private ImageView searchMenu, dashboardNavigatorIV;
    private TextView patientCount, patientTitle;
    private ImageView closeButton;
    private Context mContext;
    EditText et;
    private RelativeLayout videoLobbyContainer;
    private TextView videoLobbyBadge;
    PatientSearchResultAdapter mSearchViewAdapter;
    /**
     * Set as the plain click listener at the end of initViews, so a tap on the collapsed view
     * opens the text field.
     */
    View.OnClickListener onSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // expand the search field when the search view is clicked
            searchView.setIconified(false);
        }
    };

    private Integer REQUEST_CODE = 430;

    /**
     * The two DOCTOR_DASHBOARD values inflate the new layout and are the only values that resize
     * the search field. Every value gets its own idle visibility set in toggleView.
     */
    public enum HeaderType {DOCTOR_DASHBOARD, ALERTS, PATIENT_MANAGMENT, CCM_DASHBOARD, CCM_DASHBOARD_WITHOUT_NAVIGATOR, DOCTOR_DASHBOARD_WITHOUT_NAVIGATOR}

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // This receiver is registered before initViews runs. A count that arrives before the views
        // exist finds them null, and updatePatientcount then resets pCount to "0".
        registerPatientCountBroadcast();
        // mContext must be assigned before registerBroadcastReceiver, which registers with it.
        mContext = getActivity();
        registerBroadcastReceiver();
        View view;
        if (headerType == HeaderType.DOCTOR_DASHBOARD || headerType == HeaderType.DOCTOR_DASHBOARD_WITHOUT_NAVIGATOR) {
            view = inflater.inflate(R.layout.search_view_layout_new, container, false);
        } else {
            view = inflater.inflate(R.layout.search_view_layout, container, false);
        }

        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initViews(View view) {
        titleContainer = (ViewGroup) view.findViewById(R.id.container);
        patientCountContainer = (ViewGroup) view.findViewById(R.id.patientCountContainer);
        searchMenu = (ImageView) view.findViewById(R.id.search_menu);
        dashboardNavigatorIV = (ImageView) view.findViewById(R.id.dashboardNavigationIcon);

        //Video lobby
        videoLobbyContainer = view.findViewById(R.id.vidoLobbyContainer);
        // Only layouts that contain the lobby container fetch the badge and get the click handler.
        // In other layouts videoLobbyBadge and dashboardVideoLobbyIcon stay null.
        if (videoLobbyContainer != null) {
            videoLobbyBadge = view.findViewById(R.id.videoLobbyBadge);
            dashboardVideoLobbyIcon = view.findViewById(R.id.dashboardVideoLobbyIcon);
            videoLobbyContainer.setOnClickListener(videoLobbyClickListener);
            // The badge fetch answers asynchronously and only changes the icon alpha. The
            // container is shown below only when the lobby is enabled; otherwise it keeps its
            // visibility from the layout.
            getVideoLobbyCount();
            // This flag also gates the socket receiver, so a disabled lobby ignores pushed lobby
            // messages.
            isVideoLobbyAvailable = AppSharedPref.isVideoLobbyEnabled(requireContext());
            if (isVideoLobbyAvailable) {
                videoLobbyContainer.setVisibility(View.VISIBLE);
            }
        }

        title = (TextView) view.findViewById(R.id.header_title);
        subtitle = (TextView) view.findViewById(R.id.header_subtitle);
        patientCount = view.findViewById(R.id.patientCount);

        // pCount keeps the last count across view recreation, so a rebuilt view shows it again
        // without waiting for a new broadcast.
        if (patientCount != null) {
            patientCount.setText(pCount);
        }
        searchView = (SearchView) view.findViewById(R.id.search);
        // INVISIBLE keeps the hidden search field's space in the layout, so the other header items
        // do not shift for restricted users.
        if (UserPreference.getUserData(mContext).isRestrictedUser()) {
            searchView.setVisibility(View.INVISIBLE);
        } else {
            searchView.setVisibility(View.VISIBLE);
        }
        searchView.setOnSuggestionListener(this);
        searchView.setQueryHint(getResources().getString(R.string.dashboard_searchview_query_hint));
        // The adapter starts without a cursor; suggestions appear only once setSearchdata swaps
        // one in.
        mSearchViewAdapter = new PatientSearchResultAdapter(mContext,
                R.layout.item_search, null, columns, null, -1000);
        searchView.setSuggestionsAdapter(mSearchViewAdapter);
        // The close button and text field are the SearchView's own inner widgets, found by the
        // appcompat ids.
        closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        et = (EditText) searchView.findViewById(R.id.search_src_text);

        // Starts in the idle state that headerType defines.
        toggleView(true);

        if (patientCountContainer != null) {
            // The badge container shows only for a non-empty count other than "0", so the default
            // pCount keeps it hidden.
            if (pCount != null && !pCount.equalsIgnoreCase("0")) {
                patientCountContainer.setVisibility(View.VISIBLE);
            } else {
                patientCountContainer.setVisibility(View.INVISIBLE);

            }

        }
        // On submit, an empty query sends no request but still notifies the callback and hides the
        // header widgets.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (query.length() > 0) {
                    callSearchApi(query);
                }
                if (callback != null) {
                    callback.onSearchStartListener();
                }
                toggleView(false);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every non-empty keystroke sends a new search request. Clearing the text to empty
                // does nothing here and does not restore the header; only the close button does.
                if (newText.length() != 0) {
                    if (newText.length() > 0) {
                        callSearchApi(newText);
                    }
                    toggleView(false);
                    if (callback != null) {
                        callback.onSearchStartListener();
                    }
                }
                // Returning false leaves the SearchView's default handling of the text change in
                // place.
                return false;
            }
        });

        // The text is cleared before collapsing. The resulting empty-text change is a no-op in
        // onQueryTextChange, so the header restored below is not hidden again.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et.setText("");
                searchView.onActionViewCollapsed();
                if (callback != null) {
                    callback.onSearchCloseListener();
                }
                toggleView(true);
                setSearchViewLayoutParams(true);

            }
        });
        titleContainer.setOnClickListener(this);
        searchMenu.setOnClickListener(this);

        // Opening the search hides the other header widgets and widens the field to full width,
        // which is the inverse of the close handler.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleView(false);
                setSearchViewLayoutParams(false);
                if (callback != null) {
                    callback.onSearchStartListener();
                }
            }
        });
        // Applies title values that setTitle stored before the view existed.
        setTitle(patientType, timeWindow);


        dashboardNavigatorIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDashboardNavigatiorClickListener();
                }
            }
        });
        patientTitle = (TextView) view.findViewById(R.id.patientTitle);

        searchView.setOnClickListener(onSearchClickListener);
    }

    /**
     * method to set search bar params
     *
     * @param isSearchViewCompact set search view expand/ collapse
     */

    private void setSearchViewLayoutParams(boolean isSearchViewCompact) {
        // Only the doctor dashboard variants resize the field: WRAP_CONTENT when compact,
        // MATCH_PARENT when searching. Right-to-left direction is set in both states, and other
        // header types keep the layout's sizing.
        switch (headerType) {
            case DOCTOR_DASHBOARD_WITHOUT_NAVIGATOR:
            case DOCTOR_DASHBOARD:
                LinearLayout.LayoutParams params;
                if (isSearchViewCompact) {
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                searchView.setLayoutParams(params);
                searchView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                break;
            case ALERTS:
            case CCM_DASHBOARD:
                break;
            default:
                break;
        }
    }

    /**
     * true restores the idle set for headerType; false hides all four widgets while searching. For
     * example, ALERTS at rest shows only the search menu icon, and CCM_DASHBOARD also shows the
     * navigator icon.
     */
    private void toggleView(boolean toggle) {
        if (toggle) {
            switch (headerType) {
                case DOCTOR_DASHBOARD:
                    setVisibilityOfView(patientCountContainer, titleContainer, searchMenu, dashboardNavigatorIV, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
                    break;
                case DOCTOR_DASHBOARD_WITHOUT_NAVIGATOR:
                    setVisibilityOfView(patientCountContainer, titleContainer, searchMenu, dashboardNavigatorIV, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);
                    break;
                case ALERTS:
                    setVisibilityOfView(patientCountContainer, titleContainer, searchMenu, dashboardNavigatorIV, View.GONE, View.GONE, View.VISIBLE, View.GONE);
                    break;
                case PATIENT_MANAGMENT:
                    setVisibilityOfView(patientCountContainer, titleContainer, searchMenu, dashboardNavigatorIV, View.GONE, View.GONE, View.VISIBLE, View.GONE);
                    break;
                case CCM_DASHBOARD:
                    setVisibilityOfView(patientCountContainer, titleContainer, searchMenu, dashboardNavigatorIV, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
                    break;
                case CCM_DASHBOARD_WITHOUT_NAVIGATOR:
                    setVisibilityOfView(patientCountContainer, titleContainer, searchMenu, dashboardNavigatorIV, View.GONE, View.GONE, View.VISIBLE, View.GONE);
                    break;
            }
        } else {
            setVisibilityOfView(patientCountContainer, titleContainer, searchMenu, dashboardNavigatorIV, View.GONE, View.GONE, View.GONE, View.GONE);
        }
    }

    /**
     * Only the patient count container is null-checked; the other three views must exist in
     * whichever layout was inflated.
     */
    private void setVisibilityOfView(View patientCountContainer, View titleContainer, View searchMenu, View dashboardNavigatorIV, final int PATIENT_COUNT_CONTAINER_VISIBLE, final int TITLE_CONTAINER_VISIBLE, final int SEARCH_MENU_VISIBLE, final int DASHBOARD_NAVIGATION_ICON_VISIBLE) {
        if (patientCountContainer != null) {
            patientCountContainer.setVisibility(PATIENT_COUNT_CONTAINER_VISIBLE);
        }
        titleContainer.setVisibility(TITLE_CONTAINER_VISIBLE);
        searchMenu.setVisibility(SEARCH_MENU_VISIBLE);
        dashboardNavigatorIV.setVisibility(DASHBOARD_NAVIGATION_ICON_VISIBLE);
    }

    public void setOnQueryTextListener(SearchView.OnQueryTextListener listener) {
        this.searchListener = listener;
    }

    public void setOnSearchCloseListener(View.OnClickListener listener) {
        onclick = listener;
    }

    /**
     * Kept so that a title set before onCreateView can be applied once the views exist.
     */
    private String patientType = "", timeWindow = "";

    /**
     * Can be called at any time. The values are stored, and the text views are updated only if
     * they already exist.
     */
    public void setTitle(String patientType, String timeWindow) {
        this.patientType = patientType;
        this.timeWindow = timeWindow;
        if (title != null) {
            title.setText(patientType);
        }
        if (subtitle != null) {
            subtitle.setText(timeWindow);
        }
    }

    public void setSearchHeaderListener(SearchHeaderCallback listener) {
        callback = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container:
                if (callback == null) return;
                callback.onSearchTitleClickListener();
                break;
            case R.id.search_menu:
                if (callback == null) return;
                callback.onSearchMenuClick(v);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onSuggestionSelect(int i) {
        // Selection and click are treated alike. Returning true tells the SearchView the event was
        // handled, so it skips its default suggestion action.
        final Cursor cursor = (Cursor) searchView.getSuggestionsAdapter().getItem(i);
        getSuggestionResult(cursor);
        return true;
    }

    @Override
    public boolean onSuggestionClick(int i) {
        final Cursor cursor = (Cursor) searchView.getSuggestionsAdapter().getItem(i);
        getSuggestionResult(cursor);
        return true;
    }

    /**
     * Index 4 is the ID column filled by convertToCursor. The ID is saved through AppSharedPref
     * before either screen opens.
     */
    private void getSuggestionResult(Cursor cursor) {
        String patientID = cursor.getString(4);
        searchView.clearFocus();
        AppSharedPref.setDoctorPatient(mContext, patientID);
        if (Utils.isTablet(mContext)) {
            pushMedicalSummaryModule();
        } else {
            Intent intent = new Intent(mContext, MedicalSummaryActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Handed to the pushed medical summary fragment. Its back action only logs and sends
     * navigation drawer action 98.
     */
    private ModuleContainer.HeaderBackActionCallback backAction = new ModuleContainer.HeaderBackActionCallback() {
        @Override
        public void onBackAction() {
            LogUtils.LOGD("dashboard_log", "PatientListFragment :: Back pressed.");
            Utils.navigationDrawerActionBroadcast(mContext, 98);
        }
    };

    /**
     * The casts require the host activity to be a DoctorAppContainer. Any other host throws, and
     * the exception is only logged, so nothing opens.
     */
    private void pushMedicalSummaryModule() {
        try {
            FragmentActivity activity = (FragmentActivity) mContext;
            DoctorAppContainer appContainer = (DoctorAppContainer) activity;
            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);

            MedicalSummaryContainerFragment fragment = new MedicalSummaryContainerFragment();

            fragment.enableBackAction(toolbar, activity, backAction, R.drawable.icon_back_till);

            Utils.pushOnMainContainer(appContainer.getSupportFragmentManager(), R.id.container, fragment);
        } catch (Exception e) {
            LogUtils.LOGE("PatientManagementListFragment", "pushMadicalSummaryModule() ::  " + e.getMessage());
        }
    }


    /**
     * Tears down the shared service instance and builds a fresh one for every query before sending
     * it.
     */
    private void callSearchApi(String query) {
        DoctorPatientWebService.destroy();
        DoctorPatientWebService.getInstance(mContext).getSearchResult(false, searchCallback, getActivity(), query);
    }

    /** Set data in search view **/
    private void setSearchdata(ArrayList<PatientSearchModel> patient_search_array_list
    ) {
        // CursorAdapter.changeCursor closes the previous cursor, so earlier suggestion rows are
        // released on each update.
        MatrixCursor matrixCursor = convertToCursor(patient_search_array_list);
        mSearchViewAdapter.changeCursor(matrixCursor);
    }

    /**
     * Rows are built by column index. For two models, _id is "1" and "2", with image URL at 1,
     * full name at 2, age at 3, patient ID at 4 and the active flag at 5. Null fields stay null in
     * the row, and an empty list yields an empty cursor.
     */
    public MatrixCursor convertToCursor(ArrayList<PatientSearchModel> patient_search_array_list) {

        MatrixCursor cursor = new MatrixCursor(columns);
        int counter = 0;
        for (PatientSearchModel s : patient_search_array_list) {
            String[] temp = new String[6];
            counter++;
            temp[0] = Integer.toString(counter);
            if (s.getImageURL() != null) {
                temp[1] = s.getImageURL();
            }
            if (s.getFullName() != null) {
                temp[2] = s.getFullName();
            }
            if (s.getAge() != null) {
                temp[3] = s.getAge();
            }
            if (s.getId() != null) {
                temp[4] = s.getId();
            }
            temp[5] = s.isActive();

            cursor.addRow(temp);
        }
        return cursor;
    }

    /**
     * A success of 1 with a non-empty list replaces the suggestions, while an empty list keeps the
     * previous ones. A success of 0 is silent, and any other value or a null response shows a
     * toast. Parse errors are only printed.
     */
    WebServiceV2.WebServiceCallback searchCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            try {
                if (response != null) {
                    if (response.getInt("success") == 1) {
                        Gson gson = new Gson();
                        PatientSearchResponse getPatientSearchResponse = gson.fromJson(response.toString(), PatientSearchResponse.class);
                        if (getPatientSearchResponse.getMessage() != null && getPatientSearchResponse.getMessage().size() > 0) {
                            setSearchdata(getPatientSearchResponse.getMessage());
                        }

                    } else if (response.getInt("success") == 0) {
                    } else {
                        Toast.makeText(mContext, R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Must be called before the view is created, or the layout choice ignores it.
     */
    public void setHeaderType(HeaderType type) {
        headerType = type;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The count receiver lives only as long as the view that it updates.
        unRegisterPatientCountBroadcast();
    }


    private void registerPatientCountBroadcast() {
        IntentFilter intentFilter = new IntentFilter(BROADCAST_PATIENT_COUNT_FILTER
        );
        Utility.registerLocalBroadcastReciever(getActivity(), patientCountBroadcastReceiver, intentFilter);
    }


    private void unRegisterPatientCountBroadcast() {
        Utility.unRegisterLocalBroadcastReciever(getActivity(), patientCountBroadcastReceiver);
    }

    private String pCount = "0";
    BroadcastReceiver patientCountBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String patientCount = intent.getStringExtra("patientCount");
            updatePatientcount(patientCount);
        }
    };

    /**
     * Works only once both badge views exist. A count of exactly "1" (after trimming) uses the
     * singular label. An empty or null count hides the badge and leaves pCount unchanged, while
     * missing views reset pCount to "0".
     */
    private void updatePatientcount(String patientCount) {
        if (patientCountContainer != null && this.patientCount != null) {
            if (patientCount != null && patientCount.length() != 0) {

                patientCountContainer.setVisibility(View.VISIBLE);
                pCount = patientCount;
                if (patientCount.trim().equalsIgnoreCase("1"))
                    patientTitle.setText(mContext.getString(R.string.patient));
                else {
                    patientTitle.setText(mContext.getString(R.string.patients));
                }
                this.patientCount.setText(patientCount);
            } else {
                patientCountContainer.setVisibility(View.INVISIBLE);
            }
        } else {
            pCount = "0";
        }

    }


    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The socket receiver is registered in onCreateView but removed only when the fragment
        // itself is destroyed.
        unregisterBroadcastReceiver();
    }

    private void registerBroadcastReceiver() {
        Utility.registerAddSocketVideoLobbyBroadcastListener(mContext, addSocketMsg);
    }

    private void unregisterBroadcastReceiver() {
        Utility.unregisterBroadcast(mContext, addSocketMsg);
    }

    private ImageView dashboardVideoLobbyIcon;

    private boolean isVideoLobbyAvailable = true;
    /**
     * Reacts only to the SOCKET_VIDEO_LOBBY_MD_DASHBOARD action while the lobby is enabled. A JSON
     * payload whose "op" is "pull" brightens the icon. Malformed payloads and any other exception
     * are logged.
     */
    private BroadcastReceiver addSocketMsg = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isVideoLobbyAvailable) {
                if (intent.getAction().equalsIgnoreCase("SOCKET_VIDEO_LOBBY_MD_DASHBOARD")) {
                    try {
                        String msg = intent.getStringExtra("PAYLOAD");
                        JSONObject jsonObj = new JSONObject(msg);
                        if (jsonObj.getString("op").equals("pull")) {
                            setVideoLobbyIcon(true);
                        }
                        LogUtils.LOGD(FragmentCommonSearchViewHeader.class.getCanonicalName(), "Socket msg received " + jsonObj);
                    } catch (Exception ex) {
                        LogUtils.LOGE(FragmentCommonSearchViewHeader.class.getCanonicalName(), "addSocketMsg " + ex);
                    }
                }
            }
        }
    };

    /**
     * Shows the lobby list through the child fragment manager under the "videolobby" tag, so it is
     * tied to this fragment's lifecycle.
     */
    private View.OnClickListener videoLobbyClickListener = v -> {
        FragmentManager fm = getChildFragmentManager();
        VideoLobbyListFragment lobbyListFragment = new VideoLobbyListFragment();
        lobbyListFragment.show(fm, "videolobby");
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Reads the patient ID from the returned intent and broadcasts it with navigation
            // drawer action 108. Exceptions are only printed.
            if (resultCode == REQUEST_CODE) {
                if (data != null) {
                    String patientID = data.getStringExtra(Utility.KEY_PAT_ID);
                    Utils.navigationDrawerActionWithDataBroadcast(requireContext(), 108, patientID);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * A positive badge count brightens the icon, and a zero count or a null badge dims it. Errors
     * are ignored, leaving the icon as the layout set it.
     */
    private void getVideoLobbyCount() {
        DashboardHelper dh = new DashboardHelper();
        dh.getModuleBadge(requireContext(), new IDashboardCallback() {
            @Override
            public void onResponseRecieved(Object result) {
                Badge badge = (Badge) result;
                if (badge != null) {
                    int badgeCount = badge.getVideoLobbyBadgeInt();
                    setVideoLobbyIcon(badgeCount > 0);
                } else {
                    setVideoLobbyIcon(false);

                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * The badge text view is always hidden. Lobby state is shown only by the icon alpha: 1 when
     * there is data and 0.20 when there is none.
     */
    private void setVideoLobbyIcon(boolean hasData) {
        videoLobbyBadge.setVisibility(View.GONE);
        dashboardVideoLobbyIcon.setAlpha(hasData ? 1F : 0.20F);
    }
}
