/*
 * Drives a monthly chronic care dashboard with a patient table, per-patient minutes and task
 * columns, an account filter, month arrows and minute graphs. onActivityCreated requests the
 * column definitions, and their callback works out the account (from saved preferences, a saved
 * account or the alert-view service) before it requests the patient list for the static monthDiff
 * and that account id. The patient callback builds the table adapter from the raw JSON rows and
 * refreshes the graphs: three child fragments on tablets, a ViewPager adapter on phones. The month
 * arrows move mCalendar and monthDiff together, and each month change, account change or sort
 * recreates the adapter. Sorting reorders the Gson models and then writes them back to JSON,
 * because the adapter reads JSON rows.
 */
package com.selbevan.doctor.dashboard.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.Utills.DividerItemDecoration;
import com.prineVio.ichframework.Utills.FragmentUtils;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.Utills.ViewCustomTabHelper;
import com.prineVio.ichframework.dashboard.PatientActionFragment;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.inbox.views.InboxComposeActivity;
import com.prineVio.ichframework.medicalsummary.model.PatientClickSummary;
import com.prineVio.ichframework.navigation.header.AppHeader;
import com.prineVio.ichframework.navigation.header.BaseFragment;
import com.prineVio.ichframework.navigation.header.ModuleContainer;
import com.prineVio.ichframework.network.DashBoardWebService;
import com.prineVio.ichframework.network.DoctorPatientWebService;
import com.prineVio.ichframework.network.MedicalSummaryWebServices;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.alerts.callbacks.SearchHeaderCallback;
import com.selbevan.doctor.alerts.fragments.FragmentCommonSearchViewHeader;
import com.selbevan.doctor.alerts.fragments.PreferencesDialogFragment;
import com.selbevan.doctor.alerts.fragments.graph.AlertGraphPageIndicator;
import com.selbevan.doctor.dashboard.DoctorDashboardModuleContainer;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.doctor.dashboard.adapter.CCMDashboardAdapter;
import com.selbevan.doctor.dashboard.adapter.CCMDashboardGraphAdapter;
import com.selbevan.doctor.dashboard.callback.AccountsFilterListener;
import com.selbevan.doctor.dashboard.callback.CallTimeTrackingInterface;
import com.selbevan.doctor.dashboard.model.Accounts;
import com.selbevan.doctor.dashboard.model.AlertInfo;
import com.selbevan.doctor.dashboard.model.AlertViewGetResponse;
import com.selbevan.doctor.dashboard.model.CCMColumns;
import com.selbevan.doctor.dashboard.model.CCMPatientModel;
import com.selbevan.doctor.dashboard.model.PatientInfo;
import com.selbevan.doctor.dashboard.ui.fragment.popup.CCMDashboardAccountFilterPopup;
import com.selbevan.doctor.dashboard.utils.DashBoardConstants;
import com.selbevan.doctor.medicalsummary.MedicalSummaryActivity;
import com.selbevan.doctor.medicalsummary.MedicalSummaryContainerFragment;
import com.selbevan.hcp.connect.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the radio listener for both groups in the sort dialog, as the row callback for patient
 * clicks and flag changes, and as the listener that receives the account chosen in the filter
 * popup.
 */
public class CCMDashBoardFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, CallTimeTrackingInterface, AccountsFilterListener {

    /**
     * Holds one entry per visible column from the columns service, in server order. setColumnsName
     * reads its headers by position and each adapter receives the same list.
     */
    private final List<CCMColumns> mCCMColumnsList = new ArrayList<>();
    /**
     * Counts months back from the current month, so 0 means the current month. It is passed to
     * every patient list and PDF request, and onStop and onStart reset it around mCalendar.
     */
    public static int monthDiff;
    private Context mContext;
    private RecyclerView patientRecyclerView;
    private CCMDashboardAdapter adapter;
    /**
     * Replaced by the Gson result of each patient load and sorted in place by callSort. It must
     * stay in step with jsonArray, because resetAdapter looks up each model's shown row by patient
     * id.
     */
    private List<CCMPatientModel> ccmPatientModelList = new ArrayList<>();
    private TextView noDataTv;
    private Dialog sortDialog;
    private RadioGroup rgSort, rgSortType;
    private AppCompatRadioButton mAscending;
    private TextView levelOne, levelTwo, levelThree, levelFour, levelFive, levelSix;
    private FragmentCommonSearchViewHeader searchHeader;
    /**
     * Holds the month shown on screen. The arrows move it by one month at a time, and comparing
     * its formatted value with the current month decides whether the right arrow is shown.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    /**
     * Month names are formatted with a fixed US locale, so the same-month string comparisons give
     * the same result whatever the device language is.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", Locale.US);
    private ImageView imgLeft, imgRight, ivDropDown;
    private TextView selectedDateTv;
    private DoctorDashboardModuleContainer.DashboardSwitchCallback switchCallback;
    /**
     * The raw patient rows that the current adapter displays. A load replaces it with the
     * response's "message" array, and resetAdapter replaces it with rebuilt rows.
     */
    private JSONArray jsonArray = new JSONArray();
    /**
     * Keeps the inflated layout, so onCreateView can return it again and getUiControls wires the
     * views only once per fragment instance.
     */
    private View view = null;
    private RelativeLayout dateAccountContainer = null;
    private TextView tvAccountName;
    /**
     * Copies of only the accounts marked selected, holding id and name. More than one entry
     * enables the drop-down and the filter popup.
     */
    private ArrayList<Accounts> mSelectedAccounts = null;
    /**
     * The account whose id is sent with each patient, graph and PDF request. When it is null, an
     * empty id is sent.
     */
    private Accounts mSelectedAccount = null;
    private ViewPager mViewPager;
    private CCMDashboardGraphAdapter graphAdapter;
    private CCMChartGraphFragment ccmChartGraphFragment;
    private CCMMinutesGraphFragment ccmMinutesGraphFragment;
    private CCMBillableMinutesGraphFragment ccmBillableMinutesGraphFragment;
    private AppBarLayout appBarLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When the view already exists, for example after the fragment comes back from the back
        // stack, the same view tree is returned with all its listeners and loaded rows intact.
        if (view != null) {
            return view;
        }

        view = inflater.inflate(R.layout.ccm_dashboard_fragment_view_new, container, false);
        getUiControls(view);

        return view;
    }

    /**
     * Runs only on tablets. It puts the three graph fragments into their fixed containers,
     * replacing any earlier ones, so that the patient callback can later ask each of them to
     * reload its chart for the chosen account.
     */
    private void addGraphFragment() {

        if (Utils.isTablet(mContext)) {
            try {
                // The three fragments receive the same Bundle. Its account id is empty when no
                // account is chosen yet.
                Bundle args = new Bundle();
                if (mSelectedAccount != null) {
                    args.putString("accountId", mSelectedAccount.getId());
                } else {
                    args.putString("accountId", "");
                }
                ccmChartGraphFragment = new CCMChartGraphFragment();
                ccmChartGraphFragment.setArguments(args);
                FragmentUtils.replaceChildFragmentWithoutStack(this, ccmChartGraphFragment,
                        R.id.graphContainerOne);

                ccmMinutesGraphFragment = new CCMMinutesGraphFragment();
                ccmMinutesGraphFragment.setArguments(args);
                FragmentUtils.replaceChildFragmentWithoutStack(this, ccmMinutesGraphFragment, R.id.graphContainerTwo);

                ccmBillableMinutesGraphFragment = new CCMBillableMinutesGraphFragment();
                ccmBillableMinutesGraphFragment.setArguments(args);
                FragmentUtils.replaceChildFragmentWithoutStack(this, ccmBillableMinutesGraphFragment, R.id.graphContainerThree);

                LogUtils.LOGD(CCMDashBoardFragment.class.getName(), "addGraphFragment called");

            } catch (Exception e) {
                // A failure while adding the graphs is only printed, so the table still loads
                // without them.
                e.printStackTrace();
            }
        }
    }

    private void getUiControls(View view) {

        // Every later call that needs a Context uses this field, so it is set here before any view
        // is wired.
        mContext = getActivity();

        setProgressBarLayout(view);
        patientRecyclerView = view.findViewById(R.id.ccnDashboardRecyclerView);

        noDataTv = view.findViewById(R.id.tv_no_data_found);
        noDataTv.setText(R.string.no_patient_available);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        patientRecyclerView.addItemDecoration(new DividerItemDecoration(mContext));
        patientRecyclerView.setLayoutManager(mLayoutManager);
        patientRecyclerView.setItemAnimator(new DefaultItemAnimator());

        levelOne = view.findViewById(R.id.levelOne);
        levelTwo = view.findViewById(R.id.levelTwo);
        levelThree = view.findViewById(R.id.levelThree);
        levelFour = view.findViewById(R.id.levelFour);
        levelFive = view.findViewById(R.id.levelFive);
        levelSix = view.findViewById(R.id.levelSix);

        // The three header flag icons exist only in the tablet layout. Each one is a toggle whose
        // current state is kept in its view tag.
        if (Utils.isTablet(mContext)) {
            ImageView patientNewFlag = view.findViewById(R.id.patientNewFlag);
            ImageView patientFlaged = view.findViewById(R.id.patientFlaged);
            ImageView ccmComplexFlaged = view.findViewById(R.id.ccmComplexFlaged);

            // Every toggle starts as true, so the first tap sorts with false and shows the
            // alternate icon.
            patientNewFlag.setTag(true);
            ccmComplexFlaged.setTag(true);
            patientFlaged.setTag(true);

            patientNewFlag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView imageView = (ImageView) v;
                    // On the first tap the old state is true, the tag becomes false, the adapter
                    // sorts with false and the plain new-flag icon is set. A second tap sorts with
                    // true and sets the highlighted icon.
                    boolean currentState = (boolean) v.getTag();
                    v.setTag(!currentState);
                    shortPatientListByNewFlag(v);
                    if (!currentState) {
                        imageView.setImageResource(R.drawable.flag_new_h);
                    } else {
                        imageView.setImageResource(R.drawable.icon_newflag);
                    }

                }
            });

            patientFlaged.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView imageView = (ImageView) v;
                    // The star toggle works the same way, but its icons map the other way round:
                    // an old state of true shows the selected star.
                    boolean currentState = (boolean) v.getTag();
                    v.setTag(!currentState);
                    shortPatientListByStar(v);
                    if (!currentState) {
                        imageView.setImageResource(R.drawable.icon_star_unselected);
                    } else {
                        imageView.setImageResource(R.drawable.icon_star_selected);
                    }
                }
            });

            ccmComplexFlaged.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView imageView = (ImageView) v;
                    boolean currentState = (boolean) v.getTag();
                    v.setTag(!currentState);
                    shortPatientListByCCM(v);
                    if (!currentState) {
                        imageView.setImageResource(R.drawable.flag_comp_h);
                    } else {
                        imageView.setImageResource(R.drawable.icon_complex_flag);
                    }

                }
            });
        }

        selectedDateTv = view.findViewById(R.id.tv_selected_date);
        imgLeft = view.findViewById(R.id.imgLeft);
        imgRight = view.findViewById(R.id.imgRight);
        tvAccountName = view.findViewById(R.id.tv_account_name);
        ivDropDown = view.findViewById(R.id.iv_drop_down);
        dateAccountContainer = view.findViewById(R.id.container);
        appBarLayout = view.findViewById(R.id.appbar);

        dateAccountContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup opens only when the user has more than one selected account. With one
                // account or none, the tap does nothing.
                if (mSelectedAccounts != null && mSelectedAccounts.size() > 1) {
                    showFilterPopup(view);
                }
            }
        });

        leftImageListener(imgLeft);
        rightImageListener(imgRight);

        // The label shows the current month at first, matching monthDiff, which starts at 0.
        selectedDateTv.setText(sdf.format(mCalendar.getTime()));
        initSearchHeader();
    }

    /**
     * This method and the two after it read the tag the click listener has just flipped and pass
     * it to the adapter. Before the first patient load the adapter is null and the tap only
     * changes the icon.
     */
    private void shortPatientListByNewFlag(View v) {
        boolean flagStatus = (boolean) v.getTag();
        if (adapter != null)
            adapter.shortByNewFlag(flagStatus);
    }

    private void shortPatientListByCCM(View v) {
        boolean flagStatus = (boolean) v.getTag();
        if (adapter != null)
            adapter.shortByCCMFlag(flagStatus);
    }

    private void shortPatientListByStar(View v) {
        boolean flagStatus = (boolean) v.getTag();
        if (adapter != null)
            adapter.shortByStarFlag(flagStatus);
    }

    /**
     * The popup receives mCalendar and the selected accounts, and it is anchored at the
     * container's screen position. The chosen account comes back through accountSelected.
     */
    private void showFilterPopup(View view) {
        CCMDashboardAccountFilterPopup filterPopup = new CCMDashboardAccountFilterPopup(mContext, this, mCalendar, mSelectedAccounts);
        Point position = getViewPoint(view);
        filterPopup.showAccountsFilter(position);
    }

    /**
     * getLocationOnScreen gives absolute coordinates, index 0 being x and index 1 being y, which
     * are copied into a Point for the popup.
     */
    private Point getViewPoint(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        Point point = new Point();
        point.x = location[0];
        point.y = location[1];
        return point;
    }

    @Override
    public void setProgressBarLayout(View view) {
        // Tells the base class which loader view showProgressBar and hideProgressBar toggle.
        progressBarLayout = view.findViewById(R.id.dashboardLoader);
    }

    private void initSearchHeader() {

        // The header fragment is reused when it already exists, and it is configured again before
        // it is placed into its container.
        if (searchHeader == null) {
            searchHeader = new FragmentCommonSearchViewHeader();
        }
        // The variant without the navigator is used when the user's data does not allow the
        // monitoring dashboard, so the switch control appears only when it can be used.
        if (UserPreference.getUserData(mContext).isShowMonitoringDashboard()) {
            searchHeader.setHeaderType(FragmentCommonSearchViewHeader.HeaderType.CCM_DASHBOARD);
        } else {
            searchHeader.setHeaderType(FragmentCommonSearchViewHeader.HeaderType.CCM_DASHBOARD_WITHOUT_NAVIGATOR);
        }

        searchHeader.setOnSearchCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        searchHeader.setSearchHeaderListener(new SearchHeaderCallback() {
            @Override
            public void onSearchClickListener(final String filterText) {
            }

            @Override
            public void onSearchCloseListener() {

                dateAccountContainer.setVisibility(View.VISIBLE);
                imgLeft.setVisibility(View.VISIBLE);
                // Closing the search brings back the date bar. The right arrow returns only when
                // the shown month is not the current one, because the user cannot move past the
                // current month.
                if (!sdf.format(mCalendar.getTime()).equals(sdf.format(Calendar.getInstance().getTime()))) {
                    imgRight.setVisibility(View.VISIBLE);
                } else {
                    imgRight.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSearchMenuClick(View v) {
                showPopup(v);
            }

            @Override
            public void onSearchTitleClickListener() {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.str_click), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSearchStartListener() {

                // The month and account controls are hidden while the user searches.
                dateAccountContainer.setVisibility(View.GONE);
                imgLeft.setVisibility(View.GONE);
                imgRight.setVisibility(View.GONE);
            }

            @Override
            public void onDashboardNavigatiorClickListener() {
                // Records that the user left this dashboard, and then shows the monitoring
                // dashboard.
                AppSharedPref.setIsUserSwitchToCCMDashboard(Objects.requireNonNull(getActivity()), false);
                if (Utils.isTablet(mContext)) {
                    // On tablets the monitoring fragment is replaced into the parent fragment's
                    // container. A fragment already tagged "dashboard_log" is reused before a new
                    // one is created, so its state survives switching back and forth.
                    Fragment fragment = Objects.requireNonNull(getParentFragment()).getChildFragmentManager().findFragmentByTag("dashboard_log");
                    if (fragment == null) {
                        fragment = new TabletDashboardFragment();
                    }
                    getParentFragment().getChildFragmentManager().beginTransaction().replace(R.id.profile_module_container, fragment, "dashboard_log").commit();
                } else {
                    // On phones the switch is handed to the container's callback. Without
                    // setSwitchCallback the tap does nothing.
                    if (switchCallback != null) {
                        switchCallback.onSwitchToMonitoring();
                    }
                }
            }
        });

        addSearchHeader(searchHeader);
    }

    private void showPopup(View view) {
        PopupMenu popup = new PopupMenu(mContext, view);
        popup.getMenuInflater().inflate(R.menu.menu_mob_ccm_dashboard, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each of the three menu items opens its own flow: the PDF report, the preferences
                // dialog or the sort dialog. Any other id is consumed without an action.
                switch (item.getItemId()) {
                    case R.id.action_download_filter:
                        downloadPDFReport();
                        break;
                    case R.id.action_filter:
                        showPreferencesDialog();
                        break;
                    case R.id.action_sort:
                        sortPatientList();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    private void showPreferencesDialog() {
        FragmentManager fm = getChildFragmentManager();
        PreferencesDialogFragment editNameDialogFragment = new PreferencesDialogFragment();
        // Submitting preferences runs the whole account resolution and patient reload again, so
        // the new saved filter takes effect at once.
        editNameDialogFragment.setOnPreferenceListener(new PreferencesDialogFragment.OnPreferencesSubmitListener() {
            @Override
            public void onPreferenceSubmit(PreferencesDialogFragment.TabsType tab, String tabTitle, AlertInfo alertInfo) {
                updateFilterData();
            }
        });
        Bundle args = new Bundle();
        // Saved preference data is passed to the dialog only when it exists. Otherwise the dialog
        // opens with no arguments.
        if (DashBoardConstants.getPrefernceData(mContext) != null) {
            args.putSerializable("alertViewData", DashBoardConstants.getPrefernceData(mContext));
            editNameDialogFragment.setArguments(args);
        }
        editNameDialogFragment.setCancelable(true);
        editNameDialogFragment.show(fm, "Preference Fragment");
    }

    private void downloadPDFReport() {
        LogUtils.LOGD(CCMDashBoardFragment.class.getName(), "downloadPDFReport called");
        String reportURL = "";
        // The report route is a format string filled with monthDiff and, when an account is
        // chosen, its id. With monthDiff 2 the report covers the month two back from now.
        if (mSelectedAccount == null) {
            reportURL = String.format(getString(R.string.ccm_dashboard_pdf_route), "" + monthDiff);
        } else {
            reportURL = String.format(getString(R.string.ccm_dashboard_pdf_route_with_acount_id), "" + monthDiff, mSelectedAccount.getId());
        }
        // The singleton is destroyed first so that a fresh instance handles this request.
        MedicalSummaryWebServices.destroy();
        MedicalSummaryWebServices.getInstance(mContext).getPDFUrlFromServer(true, pdfUrlCallback,
                UserPreference.getSessionToken(mContext), reportURL);
    }

    private void sortPatientList() {

        // The dialog is built once and then reused. The month arrows set it to null so that the
        // next sort starts with a new dialog.
        if (sortDialog == null) {
            sortDialog = new Dialog(mContext);
            sortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            sortDialog.setContentView(R.layout.ccm_dashboard_sort_popup_window);
        }

        // The views are looked up again on every show, so rgSort, rgSortType and mAscending always
        // refer to the dialog that is currently open.
        initSortDialogView(sortDialog);
        dialogFullWindow(sortDialog);
        Objects.requireNonNull(sortDialog.getWindow()).getAttributes().windowAnimations = R.anim.live_help_slide_in_bottom_to_top;
        sortDialog.show();
    }

    private void dialogFullWindow(Dialog dialog) {
        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        lWindowParams.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        // The dialog sits at the top-end corner with content size instead of filling the screen.
        // The layout copies the window's existing attributes first so the other fields stay.
        lWindowParams.gravity = Gravity.TOP | Gravity.END;
        lWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lWindowParams);
    }

    private void initSortDialogView(Dialog dialog) {
        // The shared sort layout is cut down to the options this dashboard sorts by.
        dialog.findViewById(R.id.tv_filter).setVisibility(View.GONE);
        dialog.findViewById(R.id.line_view2).setVisibility(View.GONE);
        dialog.findViewById(R.id.line_view).setVisibility(View.GONE);
        dialog.findViewById(R.id.rb_upcoming_events).setVisibility(View.GONE);

        rgSort = dialog.findViewById(R.id.rgSort);
        rgSort.setOnCheckedChangeListener(this);
        rgSortType = dialog.findViewById(R.id.rgSortType);
        rgSortType.setOnCheckedChangeListener(this);
        dialog.findViewById(R.id.rb_doctor_name).setVisibility(View.GONE);

        // The age button is reused as the minutes option, and onCheckedChanged maps its id to the
        // MINUTES sort.
        AppCompatRadioButton rb_age = dialog.findViewById(R.id.rb_age);
        rb_age.setVisibility(View.VISIBLE);
        rb_age.setText(mContext.getResources().getString(R.string.str_minutes));

        dialog.findViewById(R.id.rb_gender).setVisibility(View.GONE);
        dialog.findViewById(R.id.rb_alerts).setVisibility(View.GONE);
        dialog.findViewById(R.id.rb_days_frm_discharge).setVisibility(View.GONE);
        dialog.findViewById(R.id.rb_mail).setVisibility(View.GONE);
        mAscending = dialog.findViewById(R.id.rb_ascending);
    }

    private void resetSortDialog() {
        // clearCheck reports a checked id of -1 to onCheckedChanged, which matches no case there,
        // so clearing triggers no sort.
        if (rgSort != null && rgSortType != null) {
            rgSort.clearCheck();
            rgSortType.clearCheck();
        }
    }

    private void addSearchHeader(Fragment fragment) {
        // The header replaces whatever occupies the search header container, so calling this again
        // leaves a single header.
        getChildFragmentManager().beginTransaction().replace(R.id.search_header_container, fragment).commit();
    }

    private final WebServiceV2.WebServiceCallback pdfUrlCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject webServiceName) {
            // A response that arrives after the fragment is detached, or a null response, is
            // ignored.
            if (!isAdded() || webServiceName == null) {
                return;
            }
            // The report is opened only when success is 1 and a message object is present. Any
            // other result gives the user no feedback.
            if (webServiceName.optInt("success") == 1 && webServiceName.has("message")) {
                JSONObject jsonObject = webServiceName.optJSONObject("message");
                String fileNameStr = "";
                if (jsonObject.has("filename")) {
                    fileNameStr = jsonObject.optString("filename");
                } else if (jsonObject.has("fileName")) {
                    fileNameStr = jsonObject.optString("fileName");
                }
                String urlStr = jsonObject.optString("url");
                // The server returns a link to the report, which opens in a custom tab instead of
                // being downloaded by the app.
                ViewCustomTabHelper.navigateToCustomTab(mContext, urlStr);
            }
        }
    };

    private void leftImageListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftImageClick();
            }
        });
    }

    private void rightImageListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightImageClick();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts the load chain: first the columns, then the account, then the patients and the
        // graphs.
        callTitlesWebServices();
    }

    private void callTitlesWebServices() {
        showProgressBar();
        // The dashboard service singleton is recreated for each request, and this one sends its
        // result to columnsCallback.
        DashBoardWebService.destroy();
        DashBoardWebService.getInstance(mContext).getCCMDashBoardColumnData(false, columnsCallback,
                UserPreference.getUserData(mContext).getSessionToken());

        LogUtils.LOGD(CCMDashBoardFragment.class.getName(), "callTitlesWebServices called");

    }

    private final WebServiceV2.WebServiceCallback columnsCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject webServiceName) {
            // The patient load starts whatever the columns response was, so rows can load even
            // when the column headers fail.
            updateFilterData();
            if (webServiceName != null) {
                int status = webServiceName.optInt("success");
                if (status == 1) {
                    // Headers are parsed and shown only on success, and the patient adapter built
                    // later receives the filled list.
                    getColumnData(webServiceName);
                    setColumnsName();
                }
            }
        }
    };

    private void updateFilterData() {
        // Chooses the account in one of three ways. With saved preferences and a saved account,
        // the saved account wins. With saved preferences that only list accounts, the first
        // selected account is used and saved. Without saved preferences, the accounts are fetched
        // from the server before loading.
        AlertInfo alertInfo = DashBoardConstants.getPrefernceData(mContext);
        if (alertInfo != null) {
            // isAccountLocallySaved also fills mSelectedAccounts and sets the first selected
            // account, so the next line must run after it to override that choice with the saved
            // one.
            if (isAccountLocallySaved(alertInfo)) {
                mSelectedAccount = DashBoardConstants.getSelectedAccountData(mContext);
                LogUtils.LOGD(CCMDashBoardFragment.class.getName(), "isAccountLocallySaved--->True");
            } else if (isLocallyAccountListExist(alertInfo)) {
                if (mSelectedAccount != null) {
                    DashBoardConstants.saveSelectedAccount(mContext, mSelectedAccount);
                    setAccountName(mSelectedAccount.getName());
                    LogUtils.LOGD(CCMDashBoardFragment.class.getName(), "isLocallyAccountListExist-->True");
                }
            }
            // The patient load runs for both preference cases, even when neither one found an
            // account.
            getAllDataFromWebService();
            LogUtils.LOGD(CCMDashBoardFragment.class.getName(), "getAllDataFromWebServiceCalled");
        } else {
            // Without saved preferences the load is postponed until alertViewCallback has the
            // account list.
            getAlertViewDataFromApi();
        }
    }

    private boolean isLocallyAccountListExist(AlertInfo alertViewData) {
        boolean isExist = false;
        // Returns true for any non-empty account list, even when none of its accounts is marked
        // selected. The list of selected accounts is prepared as a side effect.
        if (alertViewData.getAccounts() != null && alertViewData.getAccounts().size() > 0) {
            isExist = true;
            prepareListOfSelectedAccounts(alertViewData.getAccounts());
        }
        return isExist;
    }

    private boolean isAccountLocallySaved(AlertInfo alertViewData) {
        boolean isSaved = false;
        // Returns true only when the preferences list accounts and a selected account was saved
        // earlier. The side effect is the same as in isLocallyAccountListExist.
        ArrayList<Accounts> accounts = alertViewData.getAccounts();
        if (accounts != null && alertViewData.getAccounts().size() > 0) {
            if (DashBoardConstants.getSelectedAccountData(mContext) != null) {
                isSaved = true;
                prepareListOfSelectedAccounts(alertViewData.getAccounts());
            }
        }
        return isSaved;
    }

    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject webServiceName) {

            // Handles the patient list for both the first load and later loads after a month or
            // account change, so the loader hides on every response.
            hideProgressBar();
            if (!Utils.isTablet(mContext)) {
                // On phones the collapsible header is expanded so that the graphs are visible
                // again after a reload.
                appBarLayout.setExpanded(true, true);
            }

            if (webServiceName != null) {
                Gson gson = new Gson();
                int status = webServiceName.optInt("success");
                if (status == 1) {
                    Type listOfTestObject = new TypeToken<List<CCMPatientModel>>() {
                    }.getType();
                    // Two copies of the same rows are kept: the typed models, used for sorting and
                    // for the maximum minutes, and the raw JSON, which the adapter displays.
                    ccmPatientModelList = gson.fromJson(webServiceName.optJSONArray("message").
                            toString(), listOfTestObject);
                    jsonArray = webServiceName.optJSONArray("message");
                    // The table is shown only when both copies are non-empty. Otherwise the
                    // no-patients text replaces it.
                    if (jsonArray != null && jsonArray.length() > 0 && ccmPatientModelList != null && ccmPatientModelList.size() > 0) {
                        noDataTv.setVisibility(View.GONE);
                        patientRecyclerView.setVisibility(View.VISIBLE);
                        // The maximum total is passed so the adapter can scale each row's minutes
                        // against the largest one in this month.
                        adapter = new CCMDashboardAdapter(mContext, jsonArray, mCCMColumnsList, CCMDashBoardFragment.this, getMaxMinutes(ccmPatientModelList));
                        patientRecyclerView.setAdapter(adapter);
                    } else {
                        noDataTv.setVisibility(View.VISIBLE);
                        patientRecyclerView.setVisibility(View.GONE);
                    }
                    // Tablet graphs are refreshed in place with the account id, or with an empty
                    // id when no account is chosen. The fragments are null until addGraphFragment
                    // has run.
                    if (Utils.isTablet(mContext)) {

                        if (ccmChartGraphFragment != null) {
                            if (mSelectedAccount != null) {
                                ccmChartGraphFragment.getChartData(mSelectedAccount.getId());
                            } else {
                                ccmChartGraphFragment.getChartData("");
                            }
                        }
                        if (ccmMinutesGraphFragment != null) {
                            if (mSelectedAccount != null) {
                                ccmMinutesGraphFragment.getChartData(mSelectedAccount.getId());
                            } else {
                                ccmMinutesGraphFragment.getChartData("");
                            }
                        }

                        if (ccmBillableMinutesGraphFragment != null) {
                            if (mSelectedAccount != null) {
                                ccmBillableMinutesGraphFragment.getChartData(mSelectedAccount.getId());
                            } else {
                                ccmBillableMinutesGraphFragment.getChartData("");
                            }
                        }

                    } else {
                        // Phones get a new pager adapter for the account, and mViewPager must
                        // already have been assigned by loadFragments.
                        if (mSelectedAccount != null) {
                            graphAdapter = new CCMDashboardGraphAdapter(getFragmentManager(), mSelectedAccount.getId());
                        } else {
                            graphAdapter = new CCMDashboardGraphAdapter(getFragmentManager(), "");
                        }
                        mViewPager.setAdapter(graphAdapter);
                    }

                } else {
                    // A response whose success is not 1 shows the empty state but still refreshes
                    // the graphs in the same way as the success branch.
                    noDataTv.setVisibility(View.VISIBLE);
                    patientRecyclerView.setVisibility(View.GONE);
                    if (Utils.isTablet(mContext)) {
                        if (ccmChartGraphFragment != null) {
                            if (mSelectedAccount != null) {
                                ccmChartGraphFragment.getChartData(mSelectedAccount.getId());
                            } else {
                                ccmChartGraphFragment.getChartData("");
                            }

                        }
                        if (ccmMinutesGraphFragment != null) {
                            if (mSelectedAccount != null) {
                                ccmMinutesGraphFragment.getChartData(mSelectedAccount.getId());
                            } else {
                                ccmMinutesGraphFragment.getChartData("");

                            }
                        }
                        if (ccmBillableMinutesGraphFragment != null) {
                            if (mSelectedAccount != null) {
                                ccmBillableMinutesGraphFragment.getChartData(mSelectedAccount.getId());
                            } else {
                                ccmBillableMinutesGraphFragment.getChartData("");
                            }
                        }
                    } else {
                        if (mSelectedAccount != null) {
                            graphAdapter = new CCMDashboardGraphAdapter(getFragmentManager(), mSelectedAccount.getId());
                        } else {
                            graphAdapter = new CCMDashboardGraphAdapter(getFragmentManager(), "");
                        }
                        mViewPager.setAdapter(graphAdapter);
                    }
                }
            }
        }
    };

    private void getColumnData(JSONObject webServiceName) {
        if (webServiceName != null) {
            // Each array element carries a visible flag and stores its column data under its own
            // index as a string key, so element 2 holds it under "2". Hidden columns are skipped.
            JSONArray jsonArray = webServiceName.optJSONArray("message");
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.optJSONObject(i);
                boolean visible = jsonObject.optBoolean("visible");
                if (visible) {
                    // The lookup uses the loop index i, so it depends on the element's position in
                    // the array and not on how many columns were kept.
                    JSONObject subsjsonObject = jsonObject.optJSONObject("" + i);
                    CCMColumns ccmColumns = new CCMColumns();
                    ccmColumns.setHeader(subsjsonObject.optString("header"));
                    // Known server headers are replaced by localized labels. Other headers are
                    // shown as received.
                    if (ccmColumns.getHeader().equalsIgnoreCase("Patient")) {
                        ccmColumns.setHeader(getString(R.string.patient_name_str));
                    }
                    if (ccmColumns.getHeader().equalsIgnoreCase("CarePlan")) {
                        ccmColumns.setHeader(getString(R.string.careplan));
                    }
                    if (ccmColumns.getHeader().equalsIgnoreCase("Confirmed")) {
                        ccmColumns.setHeader(getString(R.string.confirmed));
                    }
                    if (ccmColumns.getHeader().equalsIgnoreCase("Education")) {
                        ccmColumns.setHeader(getString(R.string.education));
                    }
                    if (ccmColumns.getHeader().equalsIgnoreCase("MedRec")) {
                        ccmColumns.setHeader(getString(R.string.medrec));
                    }

                    if (ccmColumns.getHeader().equalsIgnoreCase("Minutes")) {
                        ccmColumns.setHeader(getString(R.string.str_minutes));
                    }
                    // The keys array lists the row fields that this column shows, copied here as
                    // strings.
                    JSONArray jsonArray1 = subsjsonObject.optJSONArray("keys");
                    List<String> stringList = new ArrayList<>();
                    if (jsonArray1.length() > 0) {
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            stringList.add(jsonArray1.optString(j));
                        }
                    }
                    ccmColumns.setKeys(stringList);
                    mCCMColumnsList.add(ccmColumns);
                }
            }
        }
    }

    private void setColumnsName() {
        // Headers are written only when there are at least two columns. Otherwise the labels from
        // the layout stay.
        if (mCCMColumnsList.size() > 1) {
            if (!Utils.isTablet(mContext)) {
                // On phones the four labels show the headers at positions 0, 2, 3 and 4, so the
                // header at position 1 is not shown in a label.
                levelOne.setText(mCCMColumnsList.get(0).getHeader());
                if (mCCMColumnsList.size() > 2)
                    levelTwo.setText(mCCMColumnsList.get(2).getHeader());
                if (mCCMColumnsList.size() > 3)
                    levelThree.setText(mCCMColumnsList.get(3).getHeader());
                if (mCCMColumnsList.size() > 4)
                    levelFour.setText(mCCMColumnsList.get(4).getHeader());
            } else {
                // On tablets the labels follow positions 0 to 5 in order. With five columns,
                // levelFive shows position 4 and levelSix is hidden.
                levelOne.setText(mCCMColumnsList.get(0).getHeader());
                if (mCCMColumnsList.size() > 1)

                    levelTwo.setText(mCCMColumnsList.get(1).getHeader());
                if (mCCMColumnsList.size() > 2)
                    levelThree.setText(mCCMColumnsList.get(2).getHeader());
                if (mCCMColumnsList.size() > 3)
                    levelFour.setText(mCCMColumnsList.get(3).getHeader());
                if (mCCMColumnsList.size() > 4 && levelFive != null)
                    levelFive.setText(mCCMColumnsList.get(4).getHeader());
                if (mCCMColumnsList.size() > 5) {
                    if (levelSix != null)
                        levelSix.setText(mCCMColumnsList.get(5).getHeader());
                } else
                    levelSix.setVisibility(View.GONE);
            }
        }
    }

    private void callPatientListWebservice(int monthDiff, String accountID) {
        // Every patient load goes through this method. monthDiff counts months back, and an empty
        // account id is sent when no account is chosen.
        DashBoardWebService.destroy();
        DashBoardWebService.getInstance(mContext).getCCMDashBoardData(false,
                callback, UserPreference.getUserData(mContext).getSessionToken(), monthDiff, accountID);
        LogUtils.LOGD(CCMDashBoardFragment.class.getName(), "callPatientListWebservice called");
    }

    private int getMaxMinutes(List<CCMPatientModel> ccmPatientModelList) {
        // Starts from 0, so an empty list, or one whose totals are all zero or below, gives 0. For
        // totals 12, 45 and 30 the result is 45.
        int totalMinimum = 0;
        for (CCMPatientModel patientModel : ccmPatientModelList) {
            if (patientModel.getTotal() > totalMinimum) {
                totalMinimum = patientModel.getTotal();
            }
        }
        return totalMinimum;
    }


    @Override
    public void onStop() {
        super.onStop();
        // monthDiff is static and shared, so it is reset to the current month whenever this screen
        // stops.
        monthDiff = 0;
    }

    /**
     * Brings the shared month offset back in line with the month in mCalendar when the screen
     * starts again.
     */
    @Override
    public void onStart() {
        super.onStart();
        Calendar now = Calendar.getInstance();
        // The offset is rebuilt from the displayed month with zero-based months. If now is month 1
        // of a year and mCalendar shows month 10 of the year before, it is 1 × 12 + (1 − 10) = 3.
        monthDiff = (now.get(Calendar.YEAR) - mCalendar.get(Calendar.YEAR)) * 12
                + (now.get(Calendar.MONTH) - mCalendar.get(Calendar.MONTH));
    }

    @Override
    public void callTimeTracker(boolean state, String patientId, String patientName, PatientInfo info) {
        // The chosen patient's id and name are stored in shared preferences before navigating, and
        // the AOR and small image are cleared so that values from another patient do not remain.
        AppSharedPref.setDoctorPatient(mContext, patientId);

        AppSharedPref.setPatientName(mContext, patientName);
        AppSharedPref.setPatientAOR(mContext, "");
        AppSharedPref.setPatientImage_small(mContext, "");

        LogUtils.LOGD("Medical Summary", "Patient id " + patientId);
        // The displayed month is stored as milliseconds along with the patient.
        AppSharedPref.setTimeTrackingDateInMilli(mContext, mCalendar.getTimeInMillis());
        // True opens the medical summary directly, which tablets push into the main container and
        // phones start as an activity. False shows the patient action popup.
        if (state) {

            if (Utils.isTablet(mContext)) {
                pushMedicalSummaryModule();
            } else {
                startActivity(new Intent(mContext, MedicalSummaryActivity.class));
            }
        } else {
            showPatientProfilePopup(info);
        }
    }

    @Override
    public void setFlag(String patientId, boolean isCCMFlag) {
        // The model keeps the new star too, as a sort rebuilds the rows from the models.
        for (CCMPatientModel patientModel : ccmPatientModelList) {
            if (patientId.equals(patientModel.getPatientId())) {
                patientModel.setPatientFlagged(isCCMFlag);
            }
        }
        // The server is updated after the local models, and the response is only logged, so a
        // failed update does not undo the star shown on screen.
        DashBoardWebService.destroy();
        DashBoardWebService.getInstance(mContext).setCCMDashboardFlag(mContext, false,
                flagCallback, patientId, UserPreference.getSessionToken(mContext), isCCMFlag);

    }

    private final WebServiceV2.WebServiceCallback flagCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject webServiceName) {

            // Only success is logged. Failures take no action.
            if (webServiceName != null) {
                int status = webServiceName.optInt("success");
                if (status == 1) {
                    LogUtils.LOGD(CCMDashBoardFragment.class.getName(), "flagCallbacksuccess");
                }
            }
        }
    };

    private void pushMedicalSummaryModule() {
        try {
            FragmentActivity activity = getActivity();
            // The activity is expected to be DoctorAppContainer. A wrong type or a missing toolbar
            // or container ends in the catch, which logs it, and nothing is pushed.
            DoctorAppContainer container = (DoctorAppContainer) activity;
            Toolbar toolbar = Objects.requireNonNull(activity).findViewById(R.id.toolbar);
            MedicalSummaryContainerFragment fragment = new MedicalSummaryContainerFragment();
            // The toolbar's back button is set to run backAction, which restores this dashboard's
            // navigation.
            fragment.enableBackAction(toolbar, activity, backAction, R.drawable.icon_back_till);
            Utils.pushOnMainContainer(Objects.requireNonNull(container).getSupportFragmentManager(), R.id.container, fragment);
        } catch (Exception e) {
            LogUtils.LOGE("PatientManagementListFragment", "pushMedicalSummaryModule() ::  " + e.getMessage());
        }
    }

    private final ModuleContainer.HeaderBackActionCallback backAction = new ModuleContainer.HeaderBackActionCallback() {
        @Override
        public void onBackAction() {
            // Runs when the user leaves the pushed summary through the toolbar's back action.
            resetNavigationAction();
        }
    };

    private void resetNavigationAction() {
        try {
            FragmentActivity activity = getActivity();
            // Restores the drawer, menu icon and logo that the summary module changed. This is
            // done only when the activity is the dashboard container.
            if (activity instanceof DoctorAppContainer) {
                DoctorAppContainer container = (DoctorAppContainer) activity;
                container.setupNavigationDrawer();
                container.setDrawerMenuIcon();
                container.setAppLogo();
                AppHeader.showHideMenuIconActionBroadcast(getContext(), false);
                if (Utils.isTablet(mContext)) {
                    try {
                        // On tablets the pushed summary is popped off the activity back stack. A
                        // failure is logged and does not stop the rest.
                        activity.getSupportFragmentManager().popBackStack();
                    } catch (Exception e) {
                        LogUtils.LOGE(TAG, "resetNavigationAction() :: " + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "resetNavigationAction()" + e.getMessage());
        }
    }

    /**
     * Used by the phone navigator to switch to the monitoring dashboard. When it is not set, the
     * switch does nothing.
     */
    public void setSwitchCallback(DoctorDashboardModuleContainer.DashboardSwitchCallback switchCallback) {
        this.switchCallback = switchCallback;
    }

    @Override
    public void leftImageClick() {
        // The cached sort dialog is dropped so the next sort opens a new one. resetSortDialog
        // below clears the checks in the old groups.
        sortDialog = null;
        mCalendar.add(Calendar.MONTH, -1);
        // mCalendar and monthDiff move together. From the current month with monthDiff 0, two left
        // taps give monthDiff 2 and a calendar two months back.
        monthDiff++;
        showProgressBar();
        if (mSelectedAccount != null) {
            callPatientListWebservice(monthDiff, mSelectedAccount.getId());
        } else {
            callPatientListWebservice(monthDiff, "");
        }
        selectedDateTv.setText(sdf.format(mCalendar.getTime()));
        imgRight.setVisibility(View.VISIBLE);
        // Runs after the request starts. The clear reports id -1, so it does not sort.
        resetSortDialog();
        LogUtils.LOGD(CCMDashBoardFragment.class.getName(), "leftImageClick() called");
    }

    @Override
    public void rightImageClick() {
        // Clears the cached dialog here too, for the same reason as in leftImageClick.
        sortDialog = null;
        // The user cannot move past the current month: when the shown month formats the same as
        // today's, the tap only hides the arrow.
        if (!sdf.format(mCalendar.getTime()).equals(sdf.format(Calendar.getInstance().getTime()))) {
            resetSortDialog();
            mCalendar.add(Calendar.MONTH, 1);
            monthDiff--;
            showProgressBar();
            if (mSelectedAccount != null) {
                callPatientListWebservice(monthDiff, mSelectedAccount.getId());
            } else {
                callPatientListWebservice(monthDiff, "");
            }
            // After one step forward the arrow stays only when the month is still before the
            // current one. From monthDiff 1 the step gives 0 and the arrow is hidden.
            if (!sdf.format(mCalendar.getTime()).equals(sdf.format(Calendar.getInstance().getTime()))) {
                if (!sdf.format(mCalendar.getTime()).equals(sdf.format(Calendar.getInstance().getTime()))) {
                    imgRight.setVisibility(View.VISIBLE);
                } else {
                    imgRight.setVisibility(View.GONE);
                }
            } else {
                imgRight.setVisibility(View.GONE);
            }

        } else {
            imgRight.setVisibility(View.GONE);
        }
        selectedDateTv.setText(sdf.format(mCalendar.getTime()));
        LogUtils.LOGD(CCMDashBoardFragment.class.getName(), "rightImageClick() called");

    }

    @Override
    public void accountSelected(Accounts accounts) {

        // Called by the filter popup. The shown month is kept, the choice is saved for later
        // launches, and the patients are reloaded for the same monthDiff.
        mSelectedAccount = accounts;
        selectedDateTv.setText(sdf.format(mCalendar.getTime()));
        setAccountName(mSelectedAccount.getName());
        DashBoardConstants.saveSelectedAccount(mContext, mSelectedAccount);
        showProgressBar();

        // The graphs also refresh, because the patient callback reloads them with this account's
        // id.
        callPatientListWebservice(monthDiff, mSelectedAccount.getId());

        LogUtils.LOGD(CCMDashBoardFragment.class.getName(), "accountSelected called");
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Both radio groups report here. A field button sorts as soon as it is checked and closes
        // the dialog, while a direction button clears the field choice so that the user picks the
        // field after the direction.
        switch (i) {
            case R.id.rb_star:
                // The listener also receives the id of a button that is being unchecked, so a sort
                // runs only when the button reported is actually checked.
                if (((RadioButton) radioGroup.findViewById(i)).isChecked()) {
                    callSort(SortType.FLAGGED_PATIENT);
                    sortDialog.dismiss();
                }
                break;
            case R.id.rb_name:
                if (((RadioButton) radioGroup.findViewById(i)).isChecked()) {
                    callSort(SortType.PATIENT_NAME);
                    sortDialog.dismiss();
                }
                break;
            // This button is hidden by initSortDialogView. If it is checked, it sorts by flag in
            // the same way as rb_star.
            case R.id.rb_doctor_name:
                if (((RadioButton) radioGroup.findViewById(i)).isChecked()) {

                    callSort(SortType.FLAGGED_PATIENT);
                    sortDialog.dismiss();
                }
                break;
            // The relabeled age button sorts by total minutes.
            case R.id.rb_age:
                if (((RadioButton) radioGroup.findViewById(i)).isChecked()) {
                    callSort(SortType.MINUTES);
                    sortDialog.dismiss();
                }
                break;
            case R.id.rb_education:
                if (((RadioButton) radioGroup.findViewById(i)).isChecked()) {
                    callSort(SortType.EDUCATION);
                    sortDialog.dismiss();
                }
                break;
            case R.id.rb_med_rec:
                if (((RadioButton) radioGroup.findViewById(i)).isChecked()) {
                    callSort(SortType.MEDICAL_RECORD);
                    sortDialog.dismiss();
                }
                break;
            case R.id.rb_care_plan:
                if (((RadioButton) radioGroup.findViewById(i)).isChecked()) {
                    callSort(SortType.CARE_PLAN);
                    sortDialog.dismiss();
                }
                break;
            // Clearing the field group forces a new choice, so the next checked field always sorts
            // with the direction the user has just picked.
            case R.id.rb_ascending:
                rgSort.clearCheck();
                break;
            case R.id.rb_descending:
                rgSort.clearCheck();
                break;
        }
    }

    private void callSort(SortType type) {
        // Each case sorts the models in place, ascending when the ascending button is checked and
        // descending otherwise, including when neither direction was chosen. The descending order
        // swaps the comparator's operands, and resetAdapter then rebuilds the table.
        switch (type) {
            case PATIENT_NAME:
                if (mAscending.isChecked())
                    Collections.sort(ccmPatientModelList, new Comparator<CCMPatientModel>() {
                        @Override
                        public int compare(final CCMPatientModel object1, final CCMPatientModel object2) {
                            // Names compare without regard to case, so "adams" sorts before
                            // "Baker" in ascending order.
                            return object1.getPatientName().compareToIgnoreCase(object2.getPatientName());
                        }
                    });
                else
                    Collections.sort(ccmPatientModelList, new Comparator<CCMPatientModel>() {
                        @Override
                        public int compare(final CCMPatientModel object1, final CCMPatientModel object2) {
                            return object2.getPatientName().compareToIgnoreCase(object1.getPatientName());
                        }
                    });
                resetAdapter(ccmPatientModelList);
                break;
            case FLAGGED_PATIENT:
                if (mAscending.isChecked())
                    Collections.sort(ccmPatientModelList, new Comparator<CCMPatientModel>() {

                        @Override
                        public int compare(CCMPatientModel object1, CCMPatientModel object2) {
                            // Boolean.compare puts false before true, so the ascending order lists
                            // unstarred patients first.
                            return Boolean.compare(object1.getPatientFlagged(), object2.getPatientFlagged());
                        }
                    });
                else
                    Collections.sort(ccmPatientModelList, new Comparator<CCMPatientModel>() {

                        @Override
                        public int compare(CCMPatientModel object1, CCMPatientModel object2) {
                            return Boolean.compare(object2.getPatientFlagged(), object1.getPatientFlagged());
                        }
                    });
                resetAdapter(ccmPatientModelList);
                break;
            case MINUTES:
                if (mAscending.isChecked())
                    Collections.sort(ccmPatientModelList, new Comparator<CCMPatientModel>() {

                        @Override
                        public int compare(CCMPatientModel object1, CCMPatientModel object2) {
                            // Integer.compare orders totals numerically, so in ascending order 9
                            // comes before 30.
                            return Integer.compare(object1.getTotal(), object2.getTotal());
                        }
                    });
                else
                    Collections.sort(ccmPatientModelList, new Comparator<CCMPatientModel>() {

                        @Override
                        public int compare(CCMPatientModel object1, CCMPatientModel object2) {
                            return Integer.compare(object2.getTotal(), object1.getTotal());
                        }
                    });
                resetAdapter(ccmPatientModelList);
                break;
            case EDUCATION:
                if (mAscending.isChecked())
                    Collections.sort(ccmPatientModelList, new Comparator<CCMPatientModel>() {
                        @Override
                        public int compare(final CCMPatientModel object1, final CCMPatientModel object2) {
                            // Ascending order uses the natural compareTo of the education value.
                            // This comparator and the medication reconciliation and care plan ones
                            // below all follow the same pattern.
                            return object1.getEducation().compareTo(object2.getEducation());
                        }
                    });
                else
                    Collections.sort(ccmPatientModelList, new Comparator<CCMPatientModel>() {
                        @Override
                        public int compare(final CCMPatientModel object1, final CCMPatientModel object2) {
                            return object2.getEducation().compareTo(object1.getEducation());
                        }
                    });
                resetAdapter(ccmPatientModelList);
                break;
            case MEDICAL_RECORD:
                if (mAscending.isChecked())
                    Collections.sort(ccmPatientModelList, new Comparator<CCMPatientModel>() {
                        @Override
                        public int compare(final CCMPatientModel object1, final CCMPatientModel object2) {
                            return object1.getMedReco().compareTo(object2.getMedReco());
                        }
                    });
                else
                    Collections.sort(ccmPatientModelList, new Comparator<CCMPatientModel>() {
                        @Override
                        public int compare(final CCMPatientModel object1, final CCMPatientModel object2) {
                            return object2.getMedReco().compareTo(object1.getMedReco());
                        }
                    });
                resetAdapter(ccmPatientModelList);
                break;
            case CARE_PLAN:
                if (mAscending.isChecked())
                    Collections.sort(ccmPatientModelList, new Comparator<CCMPatientModel>() {
                        @Override
                        public int compare(final CCMPatientModel object1, final CCMPatientModel object2) {
                            return object1.getCarePlan().compareTo(object2.getCarePlan());
                        }
                    });
                else
                    Collections.sort(ccmPatientModelList, new Comparator<CCMPatientModel>() {
                        @Override
                        public int compare(final CCMPatientModel object1, final CCMPatientModel object2) {
                            return object2.getCarePlan().compareTo(object1.getCarePlan());
                        }
                    });
                resetAdapter(ccmPatientModelList);
                break;
        }
    }

    /**
     * The adapter reads a JSONArray, not the models, so the sorted models are written back into
     * JSON using the field names of the server response, over each patient's row as it was shown,
     * so the fields the models lack (icons, picture, age) stay. A row that fails to serialize is
     * skipped, and its index is left unset.
     */
    private void resetAdapter(List<CCMPatientModel> ccmPatientModelList) {
        // The rows currently shown are kept before jsonArray is replaced, so shownRow can copy
        // each patient's extra fields from them.
        JSONArray shownRows = jsonArray;
        jsonArray = new JSONArray();
        for (int i = 0; i < ccmPatientModelList.size(); i++) {
            JSONObject object = shownRow(shownRows, ccmPatientModelList.get(i).getPatientId());
            try {
                object.put("patientId", ccmPatientModelList.get(i).getPatientId());
                object.put("patientName", ccmPatientModelList.get(i).getPatientName());
                object.put("patientFlagged", ccmPatientModelList.get(i).getPatientFlagged());
                object.put("billable", ccmPatientModelList.get(i).getBillable());
                object.put("billableColor", ccmPatientModelList.get(i).getBillableColor());
                object.put("nonbillable", ccmPatientModelList.get(i).getNonbillable());
                object.put("total", ccmPatientModelList.get(i).getTotal());
                object.put("billingConfirmed", ccmPatientModelList.get(i).getBillingConfirmed());
                object.put("medReco", ccmPatientModelList.get(i).getMedReco());
                object.put("referral", ccmPatientModelList.get(i).getReferral());
                object.put("phoneCall", ccmPatientModelList.get(i).getPhoneCall());
                object.put("carePlan", ccmPatientModelList.get(i).getCarePlan());
                object.put("education", ccmPatientModelList.get(i).getEducation());
                // put(i, …) writes at the model's position, so the JSON order matches the sorted
                // model order.
                jsonArray.put(i, object);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The maximum minutes are recomputed for the adapter. Sorting does not change the value,
        // but the adapter needs it again.
        adapter = new CCMDashboardAdapter(mContext, jsonArray, mCCMColumnsList, CCMDashBoardFragment.this, getMaxMinutes(ccmPatientModelList));
        patientRecyclerView.setAdapter(adapter);
    }

    /** The shown row of the patient, or a new one when none is shown. */
    private static JSONObject shownRow(JSONArray rows, String patientId) {
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            // The first row whose patientId matches is the one returned. A row without a patientId
            // never matches a real id.
            if (row != null && row.optString("patientId").equals(patientId)) {
                return row;
            }
        }
        return new JSONObject();
    }

    /**
     * The fields the sort dialog can order by. callSort has one case for each value.
     */
    private enum SortType {
        PATIENT_NAME,
        FLAGGED_PATIENT,
        MINUTES,

        CARE_PLAN,
        EDUCATION,
        MEDICAL_RECORD
    }


    private void getAlertViewDataFromApi() {
        LogUtils.LOGD(CCMDashBoardFragment.class.getName(), "getAlertViewDataFromApi() called");

        // Fetches the alert-view data, which includes the user's accounts, when no preferences are
        // saved locally.
        DoctorPatientWebService.destroy();
        DoctorPatientWebService.getInstance(getActivity()).getAlertView
                (false, alertViewCallback, getActivity());
    }

    private final WebServiceV2.WebServiceCallback alertViewCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject webServiceName) {

            // A response that arrives after the fragment is detached is ignored, because the
            // handler updates views and shows toasts.
            if (!isAdded()) {
                return;
            }

            AlertViewGetResponse alertViewGetResponse;

            if (webServiceName != null) {
                try {
                    // getInt throws JSONException when "success" is missing or not an integer.
                    // That exception is only printed, so no toast appears in that case.
                    if (webServiceName.getInt("success") == 1) {
                        alertViewGetResponse = new Gson().fromJson(webServiceName.toString(), AlertViewGetResponse.class);
                        prepareListOfSelectedAccounts(alertViewGetResponse.getMessage().getAccounts());

                        // The account chosen by prepareListOfSelectedAccounts is saved, so the
                        // next load takes the locally saved path in updateFilterData.
                        if (mSelectedAccount != null && mSelectedAccounts != null && mSelectedAccounts.size() > 0) {
                            setAccountName(mSelectedAccount.getName());
                            DashBoardConstants.saveSelectedAccount(mContext, mSelectedAccount);
                        }

                        getAllDataFromWebService();

                    } else {
                        // Any success value other than 1 shows a retry message and loads no
                        // patients.
                        Toast.makeText(mContext, R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(mContext, R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void prepareListOfSelectedAccounts(ArrayList<Accounts> accounts) {
        LogUtils.LOGD(CCMDashBoardFragment.class.getName(), "Inside prepareListOfSelectedAccounts");
        // A null or empty list leaves the earlier selection as it was. A list with no selected
        // account leaves mSelectedAccounts empty and does not change mSelectedAccount.
        if (accounts != null && accounts.size() > 0) {
            mSelectedAccounts = new ArrayList<>();
            for (Accounts account : accounts) {
                if (account.isSelected()) {
                    // Only the id and name are copied, so the popup and the requests see the
                    // selected accounts without the other fields.
                    Accounts accountModel = new Accounts();
                    accountModel.setId(account.getId());
                    accountModel.setName(account.getName());
                    mSelectedAccounts.add(accountModel);
                }
            }

            // The first selected account becomes the current one. The drop-down icon is shown only
            // when there is another account to switch to.
            if (mSelectedAccounts.size() > 0) {
                mSelectedAccount = new Accounts();
                mSelectedAccount = mSelectedAccounts.get(0);
                setAccountName(mSelectedAccount.getName());
                if (mSelectedAccounts.size() > 1) {
                    ivDropDown.setVisibility(View.VISIBLE);
                } else {
                    ivDropDown.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setAccountName(String accName) {
        tvAccountName.setText(accName);
    }

    private void loadFragments() {
        // Runs only on phones. It binds the graph pager with the current account id and links the
        // page indicator to it.
        if (!Utils.isTablet(mContext)) {
            mViewPager = view.findViewById(R.id.time_tracking_pager);
            // The pager keeps three pages on each side alive, so swiping between the graphs does
            // not recreate them.
            mViewPager.setOffscreenPageLimit(3);
            String accountID = "";
            if (mSelectedAccount != null) {
                accountID = mSelectedAccount.getId();
            }
            graphAdapter = new CCMDashboardGraphAdapter(getFragmentManager(), accountID);
            mViewPager.setAdapter(graphAdapter);

            AlertGraphPageIndicator indicatorView = view.findViewById(R.id.page_indicator);
            indicatorView.setViewPager(mViewPager);
            LogUtils.LOGD(CCMDashBoardFragment.class.getName(), "loadFragments called");
        }
    }

    private void getAllDataFromWebService() {
        // When no account list has been prepared, the load runs with an empty id. An empty list
        // also hides the account name and drop-down.
        if (mSelectedAccounts != null) {
            if (mSelectedAccounts.size() > 0) {
                if (mSelectedAccount != null) {
                    tvAccountName.setVisibility(View.VISIBLE);
                    setAccountName(mSelectedAccount.getName());
                    if (mSelectedAccounts.size() > 1) {
                        ivDropDown.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Nothing is selected, so the account controls are hidden, while the load below
                // still runs with an empty account id.
                tvAccountName.setVisibility(View.GONE);
                ivDropDown.setVisibility(View.GONE);
            }

            if (mSelectedAccount != null) {
                callPatientListWebservice(monthDiff, mSelectedAccount.getId());
            } else {
                callPatientListWebservice(monthDiff, "");
            }
        } else {
            callPatientListWebservice(monthDiff, "");
        }
        // Both are called, but each acts on one device type only: loadFragments on phones and
        // addGraphFragment on tablets.
        loadFragments();

        addGraphFragment();
    }

    private void showPatientProfilePopup(PatientInfo model) {
        // Restricted users and a missing patient get no action popup.
        if(UserPreference.getUserData(mContext).isRestrictedUser()) {
            return;
        }
        if(model == null) {
            return;
        }
        // The popup is attached to the activity's fragment manager, not this fragment's, and its
        // choices come back through PatientPopupCallback.
        FragmentManager fm = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
        PatientActionFragment popup = PatientActionFragment.newInstance(model.getId());
        popup.setCallback(PatientPopupCallback);
        popup.show(fm, "popup");
    }

    private final PatientActionFragment.OnFragmentInteractionListener PatientPopupCallback = new PatientActionFragment.OnFragmentInteractionListener() {

        @Override
        public void onFragmentInteractionProfile(PatientClickSummary model) {
            // The profile action opens the medical summary in the same way as a direct patient
            // tap.
            if (Utils.isTablet(mContext)) {
                pushMedicalSummaryModule();
            } else {
                startActivity(new Intent(mContext, MedicalSummaryActivity.class));
            }
        }

        @Override
        public void onFragmentInteractionCall(PatientClickSummary model) {

        }

        @Override
        public void onFragmentInteractionMail(PatientClickSummary model) {

            // The compose screen receives a map with the recipient's display name, the compose
            // action and the patient id as the recipient.
            HashMap<String, String> msgData = new HashMap<>();
            msgData.put("toName", model.getName());
            msgData.put("action", "doc_compose");
            msgData.put("to", model.getPatientId());
            Intent newIntent = new Intent(getActivity(), InboxComposeActivity.class);
            newIntent.putExtra("msg_data", msgData);
            startActivity(newIntent);

        }

        @Override
        public void onFragmentInteractionConference(PatientClickSummary model) {

        }

        @Override
        public void onFragmentInteractionVideoCall(PatientClickSummary model) {

        }

    };
}
