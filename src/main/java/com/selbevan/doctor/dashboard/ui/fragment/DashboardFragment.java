/*
 * Builds the doctor dashboard screen and keeps its header in step with the alert-view settings
 * from the server. onCreateView inflates the layout and sets up three things: a one-page ViewPager
 * holding a PatientListFragment, a search header child fragment and an optional chat bot. Only
 * then does it request the alert-view data. The response callback turns the patient scope and time
 * window into header text, tags the message with a tab type and saves it. The preferences dialog
 * later replaces that message and refreshes the list. Menu actions, search close and badge updates
 * are all forwarded to the single PatientListFragment.
 */
package com.selbevan.doctor.dashboard.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.adapter.ViewPagerAdapter;
import com.prineVio.ichframework.network.DoctorPatientWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.ichframework.ui.ChatBotHelper;
import com.selbevan.doctor.alerts.callbacks.SearchHeaderCallback;
import com.selbevan.doctor.alerts.fragments.FragmentCommonSearchViewHeader;
import com.selbevan.doctor.alerts.fragments.PreferencesDialogFragment;
import com.selbevan.doctor.dashboard.DoctorDashboardModuleContainer;
import com.selbevan.doctor.dashboard.model.AlertInfo;
import com.selbevan.doctor.dashboard.model.AlertViewGetResponse;
import com.selbevan.doctor.dashboard.utils.DashBoardConstants;
import com.selbevan.doctor.doctorApp.ui.BaseFragment;
import com.selbevan.hcp.connect.R;

import org.json.JSONObject;

public class DashboardFragment extends BaseFragment {

  private ViewPager viewPager;
  private FragmentCommonSearchViewHeader searchHeader;
  /**
   * Null until a successful alert-view response is parsed; after that, each preferences-dialog
   * submission replaces its message.
   */
  private AlertViewGetResponse mAlertViewGetResponse;
  private Context mContext;
  /**
   * Created in setupViewPager as the pager's only page; menu, search-close and badge calls all go
   * to it.
   */
  private PatientListFragment mPatientListFragment;
  /**
   * Set from outside through setSwitchCallback and may stay null, which makes the navigator click
   * do nothing.
   */
  private DoctorDashboardModuleContainer.DashboardSwitchCallback switchCallback;

  public DashboardFragment() {
    // Required empty public constructor
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
    // Stored before initViews because the popup menu and the response callback read mContext
    // instead of calling getActivity again.
    mContext = getActivity();
    initViews(view);
    // The request starts only after initViews, because the callback writes the title into
    // searchHeader and would fail if the header were not yet created.
    getAlertViewDataFromApi();
    return view;
  }

  private void initViews(@NonNull View view) {
    viewPager = (ViewPager) view.findViewById(R.id.viewpager);
    setupViewPager(viewPager);
    initSearchHeader(view);
    initChatBot(view);
  }

  private void initChatBot(@NonNull View view) {
    LinearLayout botContainer = (LinearLayout) view.findViewById(R.id.bot_container);
    // The bot is wired and shown only when an activity exists and the shared preference enables
    // it; in every other case the container is hidden.
    if (getActivity() != null && AppSharedPref.isChatBotEnabled(getActivity())) {
      ImageView botFab = (ImageView) view.findViewById(R.id.bot_fab_iv);
      ImageView closeIcon = (ImageView) view.findViewById(R.id.close_iv);
      LinearLayout botPopOver = (LinearLayout) view.findViewById(R.id.bot_pop_over);
      ChatBotHelper.initChatBot(getActivity(), botPopOver, botFab, closeIcon);
      botContainer.setVisibility(View.VISIBLE);
    } else {
      botContainer.setVisibility(View.GONE);
    }
    // With the bot showing, the reserve text gets fresh WRAP_CONTENT params with a 120-pixel right
    // margin. setMargins takes raw pixels, not dp, and any margins from the layout are dropped.
    if (botContainer.getVisibility() == View.VISIBLE) {
      TextView reserveText = (TextView) view.findViewById(R.id.txtRightReserve);
      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(0, 0, 120, 0);
      reserveText.setLayoutParams(params);
    }
  }

  private void initSearchHeader(View view) {
    // The existing header instance is kept if the view is recreated, so only its type and
    // listeners are reset here.
    if (searchHeader == null) {
      searchHeader = new FragmentCommonSearchViewHeader();
    }
    if (UserPreference.getUserData(getActivity()).isShowCCMDashboard()) {
      searchHeader.setHeaderType(FragmentCommonSearchViewHeader.HeaderType.DOCTOR_DASHBOARD);
    } else {
      searchHeader.setHeaderType(
          FragmentCommonSearchViewHeader.HeaderType.DOCTOR_DASHBOARD_WITHOUT_NAVIGATOR);
    }
    // This runs after setupViewPager inside initViews, so mPatientListFragment already exists when
    // search is closed.
    searchHeader.setOnSearchCloseListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        mPatientListFragment.updateList();
      }
    });

    searchHeader.setSearchHeaderListener(new SearchHeaderCallback() {
      @Override public void onSearchStartListener() {

      }

      @Override public void onSearchCloseListener() {

      }

      @Override public void onSearchClickListener(String query) {

      }

      @Override public void onSearchTitleClickListener() {
        showPreferencesDialog();
      }

      @Override public void onSearchMenuClick(View view) {
        showPopup(view);
      }

      @Override public void onDashboardNavigatiorClickListener() {
        pushCCMDashboard();
      }
    });
    // Runs last so that the header fragment is committed with its type and listeners already in
    // place.
    addSearchHeader(searchHeader);
  }

  private void showPopup(View view) {
    PopupMenu popup = new PopupMenu(mContext, view);
    MenuInflater inflater = popup.getMenuInflater();
    inflater.inflate(R.menu.menu_mob_dashboard, popup.getMenu());
    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
          case R.id.action_sort:
            mPatientListFragment.sortPatientList();
            break;
          case R.id.action_filter:
            mPatientListFragment.filterPatientList(false);
            break;
        }
        // Reports every item as handled, including ids that match neither case.
        return true;
      }
    });
    popup.show();
  }

  private void pushCCMDashboard() {
    if (switchCallback != null) {
      switchCallback.onSwitchToCCM();
    }
  }

  private void showPreferencesDialog() {
    FragmentManager fragmentManager = getChildFragmentManager();
    PreferencesDialogFragment preferencesDialog = new PreferencesDialogFragment();
    preferencesDialog.setOnPreferenceListener(
        new PreferencesDialogFragment.OnPreferencesSubmitListener() {
          @Override public void onPreferenceSubmit(PreferencesDialogFragment.TabsType type,
              String interval, AlertInfo info) {

            // The message is cleared and then replaced with the info the dialog submitted, so
            // later dialogs and titles use the new selection. Nothing is stored if the API response
            // has not arrived yet.
            if (mAlertViewGetResponse != null) {
              mAlertViewGetResponse.setMessage(null);
              mAlertViewGetResponse.setMessage(info);
            }

            // Each case sets the header from a scope label plus the submitted time-window title
            // and reloads the list. This reads info directly, so the dialog is expected to pass a
            // non-null AlertInfo.
            switch (type) {
              case SELECT_DOCTOR:
                searchHeader.setTitle(getString(R.string.providers), info.getTimeWindowHeaderTitle());
                updatePatientList();
                break;
              case MY_PATIENTS:
                searchHeader.setTitle(getString(R.string.mine), info.getTimeWindowHeaderTitle());
                updatePatientList();
                break;
              case ALL_PATIENTS:
                searchHeader.setTitle(getString(R.string.all_patients), info.getTimeWindowHeaderTitle());
                updatePatientList();
                break;
            }
          }
        });
    preferencesDialog.setCancelable(true);
    // The dialog receives the current selection only once the response has loaded; before that it
    // is shown with no arguments.
    if (mAlertViewGetResponse != null && mAlertViewGetResponse.getMessage() != null) {
      Bundle bundle = new Bundle();
      bundle.putSerializable("alertViewData", mAlertViewGetResponse.getMessage());
      preferencesDialog.setArguments(bundle);
    }
    preferencesDialog.show(fragmentManager, "Dialog Fragment");
  }

  /**
   * commit() only schedules the replace, so the header fragment attaches later on the main thread,
   * not inside this call.
   */
  protected void addSearchHeader(Fragment searchFragment) {
    // Create the transaction
    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.search_header_container, searchFragment).commit();
  }

  private void setupViewPager(ViewPager viewPager) {

    // The adapter uses the activity's fragment manager rather than getChildFragmentManager, so the
    // page fragment belongs to the activity.
    ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager(), viewPager);
    adapter.setOnPageChangeListener(new ViewPagerAdapter.onPageSelectedListener() {
      @Override public void onPageSelected(int position) {

      }
    });
    mPatientListFragment = new PatientListFragment();
    adapter.addFrag(mPatientListFragment);

    viewPager.setAdapter(adapter);

  }

  /**
   * Handles the alert-view reply only when the success key equals 1. The reply is parsed with Gson
   * into mAlertViewGetResponse, and the header title and time-window header title are derived from
   * its message before the message is saved.
   */
  WebServiceV2.WebServiceCallback alerViewCallback = new WebServiceV2.WebServiceCallback() {
    @Override public void onResponseRecieved(JSONObject response) {
      try {
        if (response != null && response.getInt(Constants.SUCCESS_KEY) == 1) {
          Gson gson = new Gson();
          mAlertViewGetResponse = gson.fromJson(response.toString(), AlertViewGetResponse.class);
          if (mAlertViewGetResponse != null && mAlertViewGetResponse.getMessage() != null) {
            String title = "";
            String subtitle = "";
            // Positions 0 to 6 of this array line up with the seven time-window values handled in
            // the switch below.
            String[] strArr = mContext.getResources().getStringArray(R.array.time_array);
            if (mAlertViewGetResponse.getMessage().getPatients() != null) {
              // Maps the server's scope string to a title and a tab type; any other value leaves
              // the title empty and the tab type unset.
              switch (mAlertViewGetResponse.getMessage().getPatients()) {
                case "all":
                  title = getString(R.string.all_patients);
                  mAlertViewGetResponse.getMessage().setmTabsType(PreferencesDialogFragment.TabsType.ALL_PATIENTS);
                  break;
                case "mine":
                  title = getString(R.string.mine);
                  mAlertViewGetResponse.getMessage().setmTabsType(PreferencesDialogFragment.TabsType.MY_PATIENTS);
                  break;
                case "selectDoctors":
                  title = getString(R.string.providers);
                  mAlertViewGetResponse.getMessage().setmTabsType(PreferencesDialogFragment.TabsType.SELECT_DOCTOR);
                  break;
              }
            }

            Integer.valueOf(mAlertViewGetResponse.getMessage().getTimeWindow());
            // A null or non-numeric window makes the parse throw. The catch below takes the
            // exception, so the header is neither updated nor saved.
            int n = Integer.parseInt(mAlertViewGetResponse.getMessage().getTimeWindow());
            // Day counts map to array positions in order: 1, 2, 3, 7, 14, 21 and 30 go to 0
            // through 6. For example, 14 picks strArr[4], and the header title becomes the "last"
            // string, a space and that entry. Any other number leaves the subtitle empty and the
            // header title unset.
            switch (n) {
              case 1:
                subtitle = strArr[0];
                mAlertViewGetResponse.getMessage()
                    .setTimeWindowHeaderTitle(mContext.getResources().getString(R.string.last) + " " + subtitle);
                break;
              case 2:
                subtitle = strArr[1];
                mAlertViewGetResponse.getMessage()
                    .setTimeWindowHeaderTitle(mContext.getResources().getString(R.string.last) + " " + subtitle);
                break;
              case 3:
                subtitle = strArr[2];
                mAlertViewGetResponse.getMessage()
                    .setTimeWindowHeaderTitle(mContext.getResources().getString(R.string.last) + " " + subtitle);
                break;
              case 7:
                subtitle = strArr[3];
                mAlertViewGetResponse.getMessage()
                    .setTimeWindowHeaderTitle(mContext.getResources().getString(R.string.last) + " " + subtitle);
                break;
              case 14:
                subtitle = strArr[4];
                mAlertViewGetResponse.getMessage()
                    .setTimeWindowHeaderTitle(mContext.getResources().getString(R.string.last) + " " + subtitle);
                break;
              case 21:
                subtitle = strArr[5];
                mAlertViewGetResponse.getMessage()
                    .setTimeWindowHeaderTitle(mContext.getResources().getString(R.string.last) + " " + subtitle);
                break;
              case 30:
                subtitle = strArr[6];
                mAlertViewGetResponse.getMessage()
                    .setTimeWindowHeaderTitle(mContext.getResources().getString(R.string.last) + " " + subtitle);
                break;
            }

            // Runs for unmatched values too, and then shows the "last" string followed by only a
            // space.
            searchHeader.setTitle(title,
                mContext.getResources().getString(R.string.last) + " " + subtitle);
            DashBoardConstants.savePrefernceData(mContext, mAlertViewGetResponse.getMessage());
          }
        }

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  private void getAlertViewDataFromApi() {
    // The shared service is destroyed before getInstance is called with the current activity.
    DoctorPatientWebService.destroy();
    DoctorPatientWebService mDoctorPatientWebService;
    mDoctorPatientWebService = DoctorPatientWebService.getInstance(getActivity());
    mDoctorPatientWebService.getAlertView(false, alerViewCallback, getActivity());
  }

  /**
   * The null check covers dialog submissions that arrive before the pager has been set up.
   */
  private void updatePatientList() {
    if (null != mPatientListFragment) {
      mPatientListFragment.refreshPatientList();
    }
  }

  public void setSwitchCallback(
      DoctorDashboardModuleContainer.DashboardSwitchCallback switchCallback) {
    this.switchCallback = switchCallback;
  }

  /**
   * Delegates to refresh, which forwards to the patient list only when it exists.
   */
  public void refreshBadge(String ccmEnrollmentId, String count) {
    LogUtils.LOGD("MD_SOCKET", "Going to refresh from Fragment");
    refresh(ccmEnrollmentId, count);
  }

  /**
   * Forwards a per-field seen state for one patient's alert; nothing happens before the patient
   * list is created.
   */
  public void refreshAlertBadge(String ccmEnrollmentId, String patientId, String fieldName,
      boolean seen) {
    LogUtils.LOGD("MD_SOCKET", "Going to refresh from Fragment");
    if (mPatientListFragment != null) {
      mPatientListFragment.refreshAlertBadge(ccmEnrollmentId, patientId, fieldName, seen);
    }
  }

  private void refresh(String ccmEnrollmentId, String count) {
    if (mPatientListFragment != null) mPatientListFragment.refreshBadge(ccmEnrollmentId, count);
  }
}
