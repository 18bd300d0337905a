/*
 * Builds the tablet doctor dashboard: a search header child fragment on top, a view pager whose
 * only page is a patient list fragment, and a row of column headers whose visibility follows a
 * column model. Creating the view wires the views, requests the alert preference view from the web
 * service and adds the list page to the pager. The alert view response sets the header title from
 * the patient scope and time window and is saved to preferences; the preferences dialog later
 * replaces its message. Column choices from the customize popup update the headers and the list
 * and are sent to the server. The star and CCM icons each keep a Boolean tag that is flipped on
 * every click and passed to the list fragment as a filter flag.
 */
package com.selbevan.doctor.dashboard.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.adapter.ViewPagerAdapter;
import com.prineVio.ichframework.network.DoctorPatientWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.ichframework.newcareplan.utils.CarePlanUtils;
import com.prineVio.ichframework.ui.ChatBotHelper;
import com.selbevan.doctor.alerts.callbacks.SearchHeaderCallback;
import com.selbevan.doctor.alerts.fragments.FragmentCommonSearchViewHeader;
import com.selbevan.doctor.alerts.fragments.PreferencesDialogFragment;
import com.selbevan.doctor.dashboard.model.AlertViewGetResponse;
import com.selbevan.doctor.dashboard.model.CustomFilterModel;
import com.selbevan.doctor.dashboard.utils.DashBoardConstants;
import com.selbevan.doctor.doctorApp.ui.BaseFragment;
import com.selbevan.hcp.connect.R;

import org.json.JSONObject;

/**
 * Fragment returns dash board view with Patient info module and connect doctors graph
 */
public class TabletDashboardFragment extends BaseFragment {

  /**
   * Set from getActivity() in onCreate; initViews and the dialogs read user data and build popups
   * with it.
   */
  private Context mContext;
  private ViewPagerAdapter adapter;
  /**
   * Created together with this fragment and added as the pager's only page; filter, sort, badge
   * and refresh actions are all forwarded to it.
   */
  private PatientListFragment mPatientListFragment =  new PatientListFragment();
  private TextView tvPatientNameHeader,tvAgeHeader,tvSexHeader,tvMailHeader,tvAlertsHeader,tvGraphHeader,
    tvReadmitHeader,tvUpcomingHeader,tvDischargeHeader,tvTasksHeader;
  private LinearLayout ll_patient_container;
  /**
   * Null until alerViewCallback parses a success response; its message is handed to the
   * preferences dialog and replaced by the dialog's choice.
   */
  private AlertViewGetResponse mAlertViewGetResponse;
  /**
   * Built on the first customize request and reused afterwards.
   */
  private CustomPopup mCustomDashBordView;
  FragmentCommonSearchViewHeader searchHeader;
  private ViewPager viewPager;
  /**
   * Built on the first menu click, anchored to the search header view, and reused on later clicks.
   */
  private PopupMenu popup;
  private ImageView imgViewCCM;
  private ImageView imgViewStarFlag;
  /**
   * Null until the list fragment reports columns through onColumnsVisibility or the customize
   * popup returns a model; customizing is ignored while it is null.
   */
  private CustomFilterModel mCustomFilterModel = null;
  private View view = null ;

  /**
   * Parses a response whose success key is 1 into AlertViewGetResponse, and only when its message
   * lists at least one doctor maps the patient scope to a tab type and header text and the time
   * window to an entry of R.array.time_array. Example: scope "mine" with window 7 gives the mine
   * string as header and the fourth array entry as window text. Any exception is printed and
   * dropped, leaving the header unchanged.
   */
  WebServiceV2.WebServiceCallback alerViewCallback = new WebServiceV2.WebServiceCallback() {
    @Override
    public void onResponseRecieved(JSONObject jsonObject) {
      try {
        if (jsonObject != null) {
          if (jsonObject.getInt(Constants.SUCCESS_KEY) == 1) {
            Gson gson = new Gson();
            mAlertViewGetResponse = gson.fromJson(jsonObject.toString(), AlertViewGetResponse.class);
            if (mAlertViewGetResponse != null && mAlertViewGetResponse.getMessage() != null && mAlertViewGetResponse.getMessage().getDoctors() != null
              && mAlertViewGetResponse.getMessage().getDoctors().size() > 0) {
              String[] timeWindow = getResources().getStringArray(R.array.time_array);
              String headerText = "";
              String timeWindowText = "";

              if (mAlertViewGetResponse.getMessage().getPatients() != null) {
                // A scope string other than the three cases leaves the header text empty and the
                // tab type unset.
                switch (mAlertViewGetResponse.getMessage().getPatients()) {
                  case "selectDoctors":
                    headerText = getString(R.string.providers);
                    mAlertViewGetResponse.getMessage().setmTabsType(PreferencesDialogFragment.TabsType.SELECT_DOCTOR);
                    break;
                  case "all":
                    headerText = getString(R.string.all_patients);
                    mAlertViewGetResponse.getMessage().setmTabsType(PreferencesDialogFragment.TabsType.ALL_PATIENTS);
                    break;
                  case "mine":
                    headerText = getString(R.string.mine);
                    mAlertViewGetResponse.getMessage().setmTabsType(PreferencesDialogFragment.TabsType.MY_PATIENTS);
                    break;
                }
              }
              if (Integer.valueOf(mAlertViewGetResponse.getMessage().getTimeWindow()) != null) {
                // Only 1, 2, 3, 7, 14, 21 and 30 are mapped, to array indexes 0 through 6; any
                // other value stores no window title and leaves the window text empty.
                switch (Integer.valueOf(mAlertViewGetResponse.getMessage().getTimeWindow())) {
                  case 1:
                    timeWindowText = timeWindow[0];
                    mAlertViewGetResponse.getMessage().setTimeWindowHeaderTitle(getActivity().getResources().getString(R.string.last) + " " +timeWindowText);
                    break;
                  case 2:
                    timeWindowText = timeWindow[1];
                    mAlertViewGetResponse.getMessage().setTimeWindowHeaderTitle(getActivity().getResources().getString(R.string.last) + " " +timeWindowText);
                    break;
                  case 3:
                    timeWindowText = timeWindow[2];
                    mAlertViewGetResponse.getMessage().setTimeWindowHeaderTitle(getActivity().getResources().getString(R.string.last) + " " +timeWindowText);
                    break;
                  case 7:
                    timeWindowText = timeWindow[3];
                    mAlertViewGetResponse.getMessage().setTimeWindowHeaderTitle(getActivity().getResources().getString(R.string.last) + " " +timeWindowText);
                    break;
                  case 14:
                    timeWindowText = timeWindow[4];
                    mAlertViewGetResponse.getMessage().setTimeWindowHeaderTitle(getActivity().getResources().getString(R.string.last) + " " +timeWindowText);
                    break;
                  case 21:
                    timeWindowText = timeWindow[5];
                    mAlertViewGetResponse.getMessage().setTimeWindowHeaderTitle(getActivity().getResources().getString(R.string.last) + " " +timeWindowText);
                    break;
                  case 30:
                    timeWindowText = timeWindow[6];
                    mAlertViewGetResponse.getMessage().setTimeWindowHeaderTitle(getActivity().getResources().getString(R.string.last) + " " +timeWindowText);
                    break;
                }
                // For an unmapped window the subtitle is just the last string followed by a space.
                searchHeader.setTitle(headerText,getActivity().getResources().getString(R.string.last) + " " +timeWindowText);
              }
              // Stores the message, with the tab type and window title just set, through
              // DashBoardConstants.
              DashBoardConstants.savePrefernceData(mContext,mAlertViewGetResponse.getMessage());
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  /**
   * On success pushes mCustomFilterModel to the list fragment; popupButtonClick stores that field
   * before the request, so it is the model that was sent. A failed status shows a toast and a null
   * response does nothing.
   */
  WebServiceV2.WebServiceCallback putColumnsCallback = jsonObject -> {
    try {
      if (jsonObject != null) {
        if (jsonObject.getInt(Constants.SUCCESS_KEY) == 1) {
          mPatientListFragment.updateDashboardColumns(mCustomFilterModel);
        } else {
          Toast.makeText(getActivity(), R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Taken here because initViews, which runs later in onCreateView, reads user data through this
    // context.
    mContext = getActivity();
    LogUtils.LOGD("dashboard_log", "TabletDashboardFragment :: onCreate()");

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    LogUtils.LOGD("dashboard_log", "TabletDashboardFragment :: onCreateView()view is initializing");
    // The order matters: initViews creates the adapter and searchHeader, which
    // addDashboardFragment and the alert view callback both use.
    view = inflater.inflate(R.layout.fragment_tablet_dashboard, container, false);
    initViews(view);
    getAlertViewDataFromApi();
    addDashboardFragment();
    return view;
  }

  private void initViews(View view) {
    viewPager = (ViewPager) view.findViewById(R.id.viewpager);
    tvPatientNameHeader = (TextView) view.findViewById(R.id.tv_patient_name_header);
    ll_patient_container = (LinearLayout) view.findViewById(R.id.ll_patient_info_container);
    tvAgeHeader = (TextView) view.findViewById(R.id.tv_age_header);
    tvSexHeader = (TextView) view.findViewById(R.id.tv_sex_header);
    // The sex header is always hidden; dashboardColumnVisibility never shows it again.
    tvSexHeader.setVisibility(View.GONE);
    tvMailHeader = (TextView) view.findViewById(R.id.tv_mail_header);
    tvTasksHeader = (TextView) view.findViewById(R.id.tv_tasks_header);
    // Non-restricted users without the inbox module lose the mail header; restricted users keep
    // the layout's setting here.
    if (!UserPreference.getUserData(mContext).isRestrictedUser() && !UserPreference.getUserData(mContext).isModuleEnabled("inbox")) {
      tvMailHeader.setVisibility(View.GONE);
    }
    tvAlertsHeader = (TextView) view.findViewById(R.id.alerts);
    tvGraphHeader = (TextView) view.findViewById(R.id.tv_alert_type);
    tvReadmitHeader = (TextView) view.findViewById(R.id.tv_readmit_header);
    tvUpcomingHeader = (TextView) view.findViewById(R.id.tv_upcoming_visit_header);
    tvDischargeHeader = (TextView) view.findViewById(R.id.tv_discharge_header);
    tvReadmitHeader.setVisibility(View.VISIBLE);
    tvUpcomingHeader.setVisibility(View.VISIBLE);
    tvDischargeHeader.setVisibility(View.VISIBLE);
    setupViewPager(viewPager);
    initSearchHeader(view);

    imgViewCCM = (ImageView) view.findViewById(R.id.icon_ccm_flag);
    imgViewStarFlag = (ImageView) view.findViewById(R.id.icon_star_selected);

    // Both icons start with tag true, and each click flips the tag before the list reads it, so
    // the first click filters with false.
    imgViewStarFlag.setTag(true);
    imgViewCCM.setTag(true);
    imgViewStarFlag.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Example: first click reads true, stores false, filters with false and shows the selected
        // star; the second click stores true and shows the unselected star, the same state
        // resetFilter sets.
        boolean isEveryThingSelected = (Boolean) v.getTag();
        v.setTag(!isEveryThingSelected);
        shortPatientListByStar(v);
        if (!isEveryThingSelected) {
          ((ImageView) v).setImageResource(R.drawable.icon_star_unselected);
        } else {
          ((ImageView) v).setImageResource(R.drawable.icon_star_selected);
        }
      }
    });
    imgViewCCM.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        boolean isEveryThingSelected = (Boolean) v.getTag();
        v.setTag(!isEveryThingSelected);
        shortPatientListByCCM(v);
        // The flipped tag picks the image: true shows flag_ccm_h, the same pair resetFilter sets,
        // and false shows the small flag.
        updateImageResource((ImageView) v, (!isEveryThingSelected));
      }
    });
    // The list fragment reports column models and refresh requests back through this listener.
    mPatientListFragment.setTabletColoumFilterListener(filterColumnRefreshListener);
    initChatBot(view);
  }

  /**
   * The bot container is shown only when an activity is attached and the chat bot is enabled in
   * shared preferences.
   */
  private void initChatBot(View view) {
    LinearLayout linearLayoutBotContainer = view.findViewById(R.id.bot_container);
    if (getActivity() != null && AppSharedPref.isChatBotEnabled(getActivity())) {
      ImageView imageViewBot = view.findViewById(R.id.bot_fab_iv);
      ImageView imageViewCloseBot = view.findViewById(R.id.close_iv);
      LinearLayout linearLayoutBot = view.findViewById(R.id.bot_pop_over);
      ChatBotHelper.initChatBot(getActivity(), linearLayoutBot, imageViewBot, imageViewCloseBot);
      linearLayoutBotContainer.setVisibility(View.VISIBLE);
    } else {
      linearLayoutBotContainer.setVisibility(View.GONE);
    }
    // With the bot shown, the right reserve text gets new wrap-content layout params with a right
    // margin of 75 pixels, since setMargins takes pixels.
    if (linearLayoutBotContainer.getVisibility() == View.VISIBLE) {
      TextView textView = view.findViewById(R.id.txtRightReserve);
      ViewGroup.LayoutParams layregular = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      ((LinearLayout.LayoutParams) layregular).setMargins(0, 0, 75, 0);
      textView.setLayoutParams(layregular);
    }
  }

  private void updateImageResource(ImageView imageView, boolean isEveryThingSelected) {
    if (isEveryThingSelected) {
      imageView.setImageResource(R.drawable.flag_ccm_h);
    } else {
      imageView.setImageResource(R.drawable.icon_ccm_flag_small);
    }
  }

  /**
   * Reads the tag after the click listener has flipped it, so the list gets the new state.
   */
  private void shortPatientListByStar(View view) {
    boolean isSelected = (Boolean) view.getTag();
    mPatientListFragment.shortPatientListByStar(isSelected);
  }

  private void shortPatientListByCCM(View view) {
    boolean isSelected = (Boolean) view.getTag();
    mPatientListFragment.shortPatientListByCCM(isSelected);
  }

  /**
   * Initialize search header fragment and replace in the dashboard view
   *
   * @param view
   */
  private void initSearchHeader(View view) {
    // The CCM dashboard setting of the user picks between the two header types.
    searchHeader = new FragmentCommonSearchViewHeader();
    if (UserPreference.getUserData(getActivity()).isShowCCMDashboard()) {
      searchHeader.setHeaderType(FragmentCommonSearchViewHeader.HeaderType.DOCTOR_DASHBOARD);
    } else {
      searchHeader.setHeaderType(FragmentCommonSearchViewHeader.HeaderType.DOCTOR_DASHBOARD_WITHOUT_NAVIGATOR);
    }
    searchHeader.setOnSearchCloseListener(v -> {
      mPatientListFragment.updateList();
    });
    searchHeader.setSearchHeaderListener(new SearchHeaderCallback() {
      @Override
      public void onSearchStartListener() {

      }

      @Override
      public void onSearchClickListener(String data) {

      }

      @Override
      public void onSearchCloseListener() {

      }

      @Override
      public void onSearchMenuClick(View v) {
        // Built once and reused.
        if (popup == null) {
          popup = new PopupMenu(mContext, searchHeader.getView(), Gravity.RIGHT);
          popup.getMenuInflater().inflate(R.menu.menu_tablet_dashboard, popup.getMenu());
          popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
              switch (item.getItemId()) {
                case R.id.action_filter:
                  mPatientListFragment.filterPatientList(true);
                  break;

                case R.id.action_sort:
                  mPatientListFragment.sortPatientList();
                  break;

                case R.id.action_customize:
                  openCustomizeDialog(searchHeader.getView());
                  break;
              }
              // Returns true for every item, including IDs not matched above, so the click always
              // counts as handled.
              return true;
            }
          });
        }
        popup.show();
      }

      @Override
      public void onSearchTitleClickListener() {
        showPreferencesDialog();
      }

      @Override
      public void onDashboardNavigatiorClickListener() {
        // Records the switch in shared preferences, then replaces the parent's
        // profile_module_container, reusing a CCM dashboard already tagged "ccm_dashboard" or
        // creating one; a parent fragment with that container is required.
        AppSharedPref.setIsUserSwitchToCCMDashboard(getActivity(),true);
        Fragment fragment = getParentFragment().getChildFragmentManager().findFragmentByTag("ccm_dashboard");
        if (fragment == null) {
          fragment = new CCMDashBoardFragment();
        }
        getParentFragment().getChildFragmentManager()
          .beginTransaction()
          .replace(R.id.profile_module_container, fragment, "ccm_dashboard")
          .commit();
      }
    });
    addSearchHeader(searchHeader);
    // The title stays blank until the alert view response or the preferences dialog sets it.
    searchHeader.setTitle("", "");
  }

  protected void addSearchHeader(Fragment fragment) {
    // Uses replace, so a repeated call swaps in the new header instead of stacking a second one.
    getChildFragmentManager().beginTransaction().replace(R.id.search_header_container, fragment).commit();
  }

  private void setupViewPager(ViewPager viewPager) {
    // The pager adapter uses this fragment's child manager, so the list page's view is made again
    // with this fragment's view.
    adapter = new ViewPagerAdapter(getChildFragmentManager(), viewPager);
    // Page changes are ignored; the pager holds only the list page.
    adapter.setOnPageChangeListener(position -> { } );
  }

  private void openCustomizeDialog(View view) {
    // Customizing does nothing until a column model has arrived through onColumnsVisibility or an
    // earlier popupButtonClick.
    if (mCustomFilterModel != null) {
      // The popup is created once, but it is initialised with the current model and its listener
      // is set again on every open, replacing the previous listener.
      if (mCustomDashBordView == null) {
        mCustomDashBordView = new CustomPopup(mContext);
        mCustomDashBordView.initPopupWindow(mCustomFilterModel, CarePlanUtils.getViewPoint(view));
      }
      mCustomDashBordView.initPopupWindow(mCustomFilterModel, CarePlanUtils.getViewPoint(view));
      mCustomDashBordView.showPopUp(CarePlanUtils.getViewPoint(view));
      mCustomDashBordView.setOnPopupListener(new CustomPopup.PopupListener() {
        @Override
        public void popupButtonClick(CustomFilterModel customFilterModel) {
          // Stored first so putColumnsCallback later pushes this same model; the headers and the
          // list update at once, before the server answers.
          mCustomFilterModel = customFilterModel;
          dashboardColumnVisibility(customFilterModel);
          mPatientListFragment.customizedDashboard(customFilterModel);
          callPutColumnApi(customFilterModel);
        }
      });
    }
  }

  private void addDashboardFragment() {
    // Runs after initViews has created the adapter; this is the pager's only page.
    adapter.addFrag(mPatientListFragment);
    viewPager.setAdapter(adapter);
  }

  /**
   * Function to open Alert Preference dialog fragment
   */
  private void showPreferencesDialog() {
    FragmentManager fm = getChildFragmentManager();
    PreferencesDialogFragment dialogFragment = new PreferencesDialogFragment();
    // Each choice switches on the tab type to set the header title with the dialog's window title
    // and then reloads the patient list.
    dialogFragment.setOnPreferenceListener((timeWindow, patient, alertViewGetResponse)
      -> {
      // The dialog's message object replaces the old one, so later dialogs start from the last
      // chosen preferences. It is kept only once the alert view response has arrived.
      if (mAlertViewGetResponse != null) {
        mAlertViewGetResponse.setMessage(null);
        mAlertViewGetResponse.setMessage(alertViewGetResponse);
      }
      switch (alertViewGetResponse.getmTabsType()){
        case SELECT_DOCTOR:
          searchHeader.setTitle(getString(R.string.providers), alertViewGetResponse.getTimeWindowHeaderTitle());
          updatePatientList();
          break;
        case ALL_PATIENTS:
          searchHeader.setTitle(getString(R.string.all_patients), alertViewGetResponse.getTimeWindowHeaderTitle());
          updatePatientList();
          break;
        case MY_PATIENTS:
          searchHeader.setTitle(getString(R.string.mine), alertViewGetResponse.getTimeWindowHeaderTitle());
          updatePatientList();
          break;
      }
    });
    dialogFragment.setCancelable(true);
    // The dialog gets the current message as "alertViewData" only when it lists at least one
    // doctor; otherwise it opens with no arguments.
    if (mAlertViewGetResponse != null && mAlertViewGetResponse.getMessage() != null
      && mAlertViewGetResponse.getMessage().getDoctors() != null
      && mAlertViewGetResponse.getMessage().getDoctors().size() > 0) {
      Bundle bundle = new Bundle();
      bundle.putSerializable("alertViewData", mAlertViewGetResponse.getMessage());
      dialogFragment.setArguments(bundle);
    }
    dialogFragment.show(fm, "Dialog Fragment");
  }

  /**
   * Method to call patient info list api
   */
  private void updatePatientList() {
    if (mPatientListFragment != null) {
      LogUtils.LOGD("PATIENT_INFO", "TabletDashboardFragment updatePatientList()  :: calling patientinfo route");
      mPatientListFragment.refreshPatientList();
    }
  }

  /**
   * Api call to fetch the alert preference view data
   */
  private void getAlertViewDataFromApi() {
    // The web service instance is destroyed and built again with the activity before each request;
    // callPutColumnApi does the same.
    DoctorPatientWebService.destroy();
    DoctorPatientWebService.getInstance(getActivity()).getAlertView(false, alerViewCallback, getActivity());
  }

  /**
   * Api call to save the customized dashboard columns
   */
  private void callPutColumnApi(CustomFilterModel customFilterModel) {
    DoctorPatientWebService.destroy();
    DoctorPatientWebService.getInstance(getActivity()).putDashboardColumns(false, putColumnsCallback, getActivity(), customFilterModel);
  }

  /**
   * In the all-select case the patient container and name headers are shown, along with age for
   * non-restricted users; otherwise age follows the model for non-restricted users and is hidden
   * for restricted ones. Restricted users always end with the mail header hidden. The lines after
   * the branch set alerts, discharge, readmit, upcoming, tasks and graph headers from the model's
   * own flags in both cases, so in the all-select case those headers also follow the flags.
   */
  private void dashboardColumnVisibility(CustomFilterModel customFilterModel) {
    boolean isPatientRestrictedUser=UserPreference.getUserData(mContext).isRestrictedUser();
    if (customFilterModel.isAllSelect()) {
      ll_patient_container.setVisibility(View.VISIBLE);
      tvPatientNameHeader.setVisibility(View.VISIBLE);
      if (!isPatientRestrictedUser) {
        tvAgeHeader.setVisibility(View.VISIBLE);
      }

      if (!isPatientRestrictedUser) {
        if (UserPreference.getUserData(mContext).isModuleEnabled("inbox")) {
          tvMailHeader.setVisibility(View.VISIBLE);
        } else {
          tvMailHeader.setVisibility(View.GONE);
        }
      } else {
        tvMailHeader.setVisibility(View.GONE);
      }
      tvAlertsHeader.setVisibility(View.VISIBLE);
      tvGraphHeader.setVisibility(View.VISIBLE);
      tvReadmitHeader.setVisibility(View.VISIBLE);
      tvUpcomingHeader.setVisibility(View.VISIBLE);
      tvDischargeHeader.setVisibility(View.VISIBLE);
      tvTasksHeader.setVisibility(View.VISIBLE);
    } else {
      if (!isPatientRestrictedUser) {
        tvAgeHeader.setVisibility(customFilterModel.isAgeSelect() ? View.VISIBLE : View.GONE);
      } else {
        tvAgeHeader.setVisibility(View.GONE);
      }
      // A non-restricted user without the inbox module keeps the mail header's current visibility
      // in this branch.
      if (!isPatientRestrictedUser) {
        if (UserPreference.getUserData(mContext).isModuleEnabled("inbox")) {
          tvMailHeader.setVisibility(customFilterModel.isMailSelect() ? View.VISIBLE : View.GONE);
        }
      } else {
        tvMailHeader.setVisibility(View.GONE);
      }
    }
    tvAlertsHeader.setVisibility(customFilterModel.isAlertsSelect() ? View.VISIBLE : View.GONE);
    tvDischargeHeader.setVisibility(customFilterModel.isDischarge() ? View.VISIBLE : View.GONE);
    tvReadmitHeader.setVisibility(customFilterModel.isReadmitRisk() ? View.VISIBLE : View.GONE);
    tvUpcomingHeader.setVisibility(customFilterModel.isUpcomingVist() ? View.VISIBLE : View.GONE);
    tvDischargeHeader.setVisibility(customFilterModel.isDischarge() ? View.VISIBLE : View.GONE);
    tvReadmitHeader.setVisibility(customFilterModel.isReadmitRisk() ? View.VISIBLE : View.GONE);
    tvTasksHeader.setVisibility(customFilterModel.isCarePlanSelected() ? View.VISIBLE : View.GONE);
    // The graph header shows only when a graphs model exists and reports at least one selected
    // graph.
    if (customFilterModel.getGraphs() != null) {
      tvGraphHeader.setVisibility(customFilterModel.getGraphs().isAnyOneSelected() ? View.VISIBLE : View.GONE);
    } else {
      tvGraphHeader.setVisibility(View.GONE);
    }
  }

  /**
   * Passes the module name and count straight to the list fragment's badge refresh.
   */
  public void refreshBadge(String from, String moduleCount) {
    LogUtils.LOGD("MD_SOCKET", "Going to refresh from Fragment");
    refresh(from, moduleCount);
  }

  /**
   * Forwards the alert type, the new and old counts and the removal flag to the list fragment
   * unchanged.
   */
  public void refreshAlertBadge(String alertType, String newAlertCount, String oldAlertCount, boolean isAlertRemoved) {
    LogUtils.LOGD("MD_SOCKET", "Going to refresh from Fragment");
    if (mPatientListFragment != null) {
      mPatientListFragment.refreshAlertBadge(alertType, newAlertCount, oldAlertCount, isAlertRemoved);
    }
  }

  private void refresh(String from, String moduleCount) {
    if (mPatientListFragment != null) {
      mPatientListFragment.refreshBadge(from, moduleCount);
    }
  }

  /**
   * This interface callback will call when any change in filter patient list
   */
  public interface TabletFilterColoum {
    // resets the star and CCM filter icons
    void onRefreshPatient();

    /**
     * Delivers the column model the list fragment works with, so the headers and customize popup
     * match it.
     */
    void onColumnsVisibility(CustomFilterModel customFilterModel);
  }

  TabletFilterColoum filterColumnRefreshListener = new TabletFilterColoum() {

    @Override
    public void onRefreshPatient() {
      resetFilter();
    }

    @Override
    public void onColumnsVisibility(CustomFilterModel mCustomFilterModel) {
      // A null model is ignored, so the previous model and header state stay.
      if (mCustomFilterModel != null) {
        TabletDashboardFragment.this.mCustomFilterModel = mCustomFilterModel;
        dashboardColumnVisibility(mCustomFilterModel);
      }
    }
  };

  private int getColor(int colorResourceId) {
    return ContextCompat.getColor(mContext, colorResourceId);
  }
  /**
   * Restores the starting tags, so the next click on either icon filters with false; only the
   * icons change, and the list fragment is not called here.
   */
  private void resetFilter(){
    imgViewStarFlag.setTag(true);
    imgViewCCM.setTag(true);
    imgViewStarFlag.setImageResource(R.drawable.icon_star_unselected);
    imgViewCCM.setImageResource(R.drawable.flag_ccm_h);
  }

}
