/*
 * Shows one month of time-tracking activity records and lets the user page through months, sort,
 * filter, add, edit and delete them. The selected month lives in mCalendar, and every fetch sends
 * CcmWebService the number of months between now and that month. activityCallback copies the
 * result into ccmOriginalList and binds it to the RecyclerView. On phones it also feeds a
 * ViewPager of summary pages; on tablets it feeds three child fragments. Sort and filter always
 * start from ccmOriginalList, and add, edit and delete end in a refetch or a direct row removal.
 * onActivityCreated starts the lookup, list and contacts requests; onDestroy clears the stored
 * month so the next instance opens on the current month.
 */
package com.selbevan.doctor.timetracker.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.ViewCustomTabHelper;
import com.prineVio.ichframework.ccm.model.CcmModel;
import com.prineVio.ichframework.ccm.model.CcmResponse;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.network.CcmWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.alerts.fragments.graph.AlertGraphPageIndicator;
import com.selbevan.doctor.dashboard.adapter.PatientsListAdapter;
import com.selbevan.doctor.timetracker.adapter.ActivityListAdapter;
import com.selbevan.doctor.timetracker.adapter.TimeTrackingPageAdapter;
import com.selbevan.doctor.timetracker.callback.IActivityItemClickListener;
import com.selbevan.doctor.timetracker.callback.IRefreshCcmDataListener;
import com.selbevan.doctor.timetracker.callback.ITimeTrackingActivityFilterListener;
import com.selbevan.doctor.timetracker.model.ProviderModel;
import com.selbevan.doctor.timetracker.model.ProviderResponse;
import com.selbevan.hcp.connect.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: Main fragment for time tracking activities, with a layout chosen
 * by whether the device is a tablet
 */

public class TimeTrackingActivityContainerFragment extends Fragment implements IRefreshCcmDataListener,
        IActivityItemClickListener, ITimeTrackingActivityFilterListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Host activity captured in onCreate; it is used for dialogs, adapters and toasts, and is cast
     * to AppCompatActivity to reach the support fragment manager.
     */
    private Context mContext;
    /**
     * The selected month. It starts at now, or at the stored time-tracking date when one is
     * stored, and the arrow buttons move it one month at a time. Only its month and year matter to
     * the fetch offset.
     */
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * Used only to compare months: two calendars format to the same month-and-year string exactly
     * when they fall in the same month of the same year, which decides the right-arrow visibility
     * and the days-left value.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");
    /**
     * Day-level format used by the first/last-date helpers to build date strings.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private ViewPager mViewPager;
    private FloatingActionButton mAddActivityButton;
    private TextView tvAddActivity;
    private AppCompatRadioButton mAscending;
    private RadioGroup rgSort, rgSortType;
    private RecyclerView mRecyclerAView;
    private ActivityListAdapter activityListAdapter = null;
    private TextView txtHeadDate;
    private ImageView imgLeft;
    private ImageView imgRight;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private ImageView mPdfDownload;
    private AlertGraphPageIndicator pageIndicator;
    private TimeTrackingPageAdapter adapter;
    /**
     * Static, so it is shared by every instance and outlives this fragment. getAllContacts
     * replaces its contents only when the response carries a non-empty provider list; otherwise
     * the previous contents stay.
     */
    public static ArrayList<ProviderModel> contacts = new ArrayList<>();
    /**
     * Static list of activity type strings. getActivityByLookup clears and refills it only on a
     * successful response.
     */
    public static ArrayList<String> mActivityTypes = new ArrayList<>();
    private TextView tvNoDataFound;
    /**
     * The last successfully fetched list, kept in server order. Sort and filter always start from
     * it, and the filter and sort buttons do nothing while it is empty.
     */
    private ArrayList<CcmModel> ccmOriginalList = new ArrayList<>();
    private ImageView mFilter, mSort;
    private ArrayList<CcmModel> data;
    private AppBarLayout appBarLayout;
    /**
     * Created on first use and then reused. activityCallback sets it back to null after each
     * successful fetch, so the next open builds a dialog around the new list.
     */
    private TimeTrackingFilterDialog filterDialog = null;
    /**
     * Built once and reused like filterDialog, and also reset to null by each successful fetch.
     */
    private Dialog sortDialog = null;

    public TimeTrackingActivityContainerFragment() {
    }

    /**
     * Neither parameter is read; the fragment always gets an empty argument bundle.
     */
    public static TimeTrackingActivityContainerFragment newInstance(String param1, String param2) {
        TimeTrackingActivityContainerFragment fragment = new TimeTrackingActivityContainerFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here because later callbacks and dialogs use it as their Context.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_time_tracking_container, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        // A resource boolean picks the layout branch. The tablet branch only wires the
        // add-activity text, while the phone branch wires the pager, the month arrows, the add
        // button and the header.
        boolean is_tab = getResources().getBoolean(R.bool.IS_TABLET);
        mRecyclerAView = v.findViewById(R.id.rv_activity);
        mRecyclerAView.setHasFixedSize(true);
        mRecyclerAView.addItemDecoration(
                new PatientsListAdapter.DividerItemDecoration(Objects.requireNonNull(getActivity()),
                        LinearLayoutManager.VERTICAL));
        mRecyclerAView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerAView.setLayoutManager(new LinearLayoutManager(mContext));
        tvNoDataFound = v.findViewById(R.id.tv_no_data_found);
        mFilter = v.findViewById(R.id.iv_filter);
        // The filter and sort icons are wired on both layouts.
        mFilter.setOnClickListener(filterClickListener);
        mSort = v.findViewById(R.id.iv_sort);
        mSort.setOnClickListener(sortClickListener);
        if (is_tab) {
            initTabViews(v);
        } else {
            mViewPager = v.findViewById(R.id.time_tracking_pager);
            // Keeps up to four pages on each side of the current page alive, so swiping between
            // summary pages does not rebuild them.
            mViewPager.setOffscreenPageLimit(4);
            pageIndicator = (AlertGraphPageIndicator) v.findViewById(R.id.page_indicator);
            txtHeadDate = (TextView) v.findViewById(R.id.tv_selected_date);
            imgLeft = (ImageView) v.findViewById(R.id.imgLeft);
            imgRight = (ImageView) v.findViewById(R.id.imgRight);
            mAddActivityButton = v.findViewById(R.id.fab_add_activity);
            mAddActivityButton.setOnClickListener(addButtonListener);
            leftImageListener(imgLeft);
            rightImageListener(imgRight);
            collapsingToolbarLayout = v.findViewById(R.id.collapsing_toolbar);
            // Returning true marks every touch on the collapsing toolbar as handled, so the view's
            // own touch handling never runs.
            collapsingToolbarLayout.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            appBarLayout = v.findViewById(R.id.appbar);
            // A stored value of 0 means no month is stored, which is what onDestroy writes. When a
            // month is stored, the right arrow shows only if that month differs from the current
            // one, because forward paging stops at the current month.
            if (AppSharedPref.getTimeTrackingDateInMilli(getActivity()) != 0) {
                mCalendar.setTimeInMillis(AppSharedPref.getTimeTrackingDateInMilli(getActivity()));
                if (!sdf.format(mCalendar.getTime())
                        .equals(sdf.format(Calendar.getInstance().getTime())))
                    imgRight.setVisibility(View.VISIBLE);
                else
                    imgRight.setVisibility(View.INVISIBLE);
            }
            // Sets the header text. This runs only on phones, because txtHeadDate is looked up
            // only there.
            initData();
        }
        // Swipe-to-delete and the gap-painting decoration are attached on both layouts.
        setUpItemTouchHelper();
        setUpAnimationDecoratorHelper();
    }

    private void setUpItemTouchHelper() {
        // Zero drag flags and only LEFT as a swipe direction: rows cannot be dragged to reorder
        // and can only be swiped to the left.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT) {
            Drawable background;
            Drawable xMark;
            int xMarkMargin;
            // The drawables are created lazily on the first draw, because mContext and the
            // resources are needed to load them.
            boolean initiated;

            private void init() {
                background = new ColorDrawable(Color.GRAY);
                xMark = ContextCompat.getDrawable(mContext, R.drawable.icon_delete);
                Objects.requireNonNull(xMark).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                xMarkMargin = (int) mContext.getResources().getDimension(R.dimen.ic_clear_margin);
                initiated = true;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false makes any move a no-op; only swiping is used.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // The position is read at swipe time and handed on. showConfirmationDialog then
                // either redraws the row back in place or deletes the item at that position.
                int position = viewHolder.getAdapterPosition();
                ActivityListAdapter activityListAdapter = (ActivityListAdapter) mRecyclerAView.getAdapter();

                showConfirmationDialog(activityListAdapter, position);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;
                // A position of -1 (RecyclerView.NO_POSITION) means the holder no longer maps to
                // an adapter item, so nothing is drawn for it.
                if (viewHolder.getAdapterPosition() == -1) {
                    return;
                }
                if (!initiated) {
                    init();
                }
                // draw gray background
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);
                // The delete icon is right-aligned with xMarkMargin and centred vertically. With a
                // 100px row and a 40px icon, the icon top sits 30px below the row top.
                int itemHeight = itemView.getBottom() - itemView.getTop();
                int intrinsicWidth = xMark.getIntrinsicWidth();
                int intrinsicHeight = xMark.getIntrinsicWidth();
                int xMarkLeft = itemView.getRight() - xMarkMargin - intrinsicWidth;
                int xMarkRight = itemView.getRight() - xMarkMargin;
                int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                int xMarkBottom = xMarkTop + intrinsicHeight;
                xMark.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);
                xMark.draw(c);
                // The super call moves the row by dX after the gray strip and icon have been
                // painted beneath it. A left swipe gives a negative dX, so a dX of -120 uncovers a
                // 120px strip at the right edge.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerAView);
    }

    private void setUpAnimationDecoratorHelper() {
        // While the item animator runs, for example after a row removal, this fills the gap
        // between rows that are sliding into place with gray, matching the swipe background.
        mRecyclerAView.addItemDecoration(new RecyclerView.ItemDecoration() {
            Drawable background;
            boolean initiated;

            private void init() {
                background = new ColorDrawable(Color.GRAY);
                initiated = true;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                if (!initiated) {
                    init();
                }
                // Painting happens only during an animation. When idle, the decoration adds
                // nothing.
                if (parent.getItemAnimator().isRunning()) {
                    int left = 0;
                    int right = parent.getWidth();
                    int top = 0;
                    int bottom = 0;
                    int childCount = parent.getLayoutManager().getChildCount();
                    View lastViewComingDown = null;
                    View firstViewComingUp = null;

                    // A negative translationY means the row is drawn above its final slot and will
                    // slide down; the last such row is kept. A positive value means it slides up;
                    // the first such row is kept. Together they bound the gap.
                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getLayoutManager().getChildAt(i);
                        if (child.getTranslationY() < 0) {
                            lastViewComingDown = child;
                        } else if (child.getTranslationY() > 0) {
                            if (firstViewComingUp == null) {
                                firstViewComingUp = child;
                            }
                        }
                    }

                    // The gap runs from the drawn bottom of the upper row to the drawn top of the
                    // lower row. A bottom of 300 with translation -50 gives top 250; a top of 300
                    // with translation 100 gives bottom 400; the painted band is 250 to 400.
                    if (lastViewComingDown != null && firstViewComingUp != null) {
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    } else if (lastViewComingDown != null) {
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = lastViewComingDown.getBottom();
                    } else if (firstViewComingUp != null) {
                        top = firstViewComingUp.getTop();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    }

                    background.setBounds(left, top, right, bottom);
                    background.draw(c);

                }
                // The default decoration drawing runs after the gray band.
                super.onDraw(c, parent, state);
            }
        });
    }

    private void showConfirmationDialog(ActivityListAdapter adapter, int pos) {
        // When the selected month is more than one month back, the swipe is undone without asking.
        // notifyDataSetChanged redraws the swiped row in place, and nothing is deleted. The year
        // is counted here too.
        if ((Calendar.getInstance().get(Calendar.YEAR) - mCalendar.get(Calendar.YEAR)) * 12
                + Calendar.getInstance().get(Calendar.MONTH) - mCalendar.get(Calendar.MONTH) > 1) {
            adapter.notifyDataSetChanged();
            return;
        }
        // Only custom items can be deleted. For other items a toast is shown and
        // notifyDataSetChanged redraws the swiped row in its place.
        if (adapter.getItem(pos).isCustom()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
                    R.style.AppCompatAlertDialogStyleForCarePlan);
            builder.setTitle(getString(R.string.tt_column_actvity) + " " + getString(R.string.task_delete));
            builder.setMessage(getString(R.string.are_you_sure));
            // Not cancelable, so the user must pick Yes or No. Each choice either deletes the item
            // or redraws the row, and the swiped row is never left hanging open.
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.cp_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The row is removed only when the delete call reports success, inside
                    // callDeleteWebService.
                    callDeleteWebService(adapter, pos);
                }
            });

            builder.setNegativeButton(getString(R.string.cp_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Redraws the swiped row in its place, since nothing was deleted.
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            Toast.makeText(mContext, R.string.tt_can_not_delete_platform_actvity, Toast.LENGTH_SHORT).show();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Popup-menu variant. There is no swiped row to restore, so No only closes the dialog, and a
     * successful delete refetches the month instead of removing one row.
     */
    private void showConfirmationDialog(CcmModel ccmModel) {
        if (ccmModel.isCustom()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
                    R.style.AppCompatAlertDialogStyleForCarePlan);
            builder.setTitle(getString(R.string.tt_column_actvity) + " " + getString(R.string.task_delete));
            builder.setMessage(getString(R.string.are_you_sure));
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.cp_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    callDeleteWebService(ccmModel);
                }
            });

            builder.setNegativeButton(getString(R.string.cp_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            Toast.makeText(mContext, R.string.tt_can_not_delete_platform_actvity, Toast.LENGTH_SHORT).show();
        }

    }

    private int getColor(int res) {
        return ContextCompat.getColor(mContext, res);
    }

    /**
     * Tablets have no floating button; a text view opens the same add dialog.
     */
    private void initTabViews(View v) {
        tvAddActivity = v.findViewById(R.id.tv_addActivity);
        tvAddActivity.setOnClickListener(addButtonListener);
    }

    private View.OnClickListener pdfDownloadButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getPdfData();
        }
    };

    private View.OnClickListener addButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showAddActivityDialog();
        }
    };

    /**
     * Nothing opens until at least one record has been fetched, because the filter dialog is built
     * around ccmOriginalList.
     */
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ccmOriginalList.size() > 0) {
                showFilterDialog();
            }
        }
    };

    private View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ccmOriginalList.size() > 0) {
                sortTimeTrackingDialog();
            }
        }
    };

    /**
     * Three requests start once the host activity exists: the activity-type lookup, the selected
     * month's records, and the provider list. Each one destroys the CcmWebService singleton and
     * gets a new instance before sending.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is passed to the lookup call as accessTokenRequired.
        getActivityByLookup(false);
        getActivityList(mCalendar);
        getAllContacts();
    }

    private void getActivityByLookup(boolean accessTokenRequired) {
        CcmWebService.destroy();
        CcmWebService.getInstance(mContext).getActivitesLookup(accessTokenRequired, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject success) {
                try {
                    if (success != null) {
                        // optInt returns 0 when the key is missing, so a response without the
                        // success key counts as a failure and leaves mActivityTypes untouched.
                        int isSuccess = success.optInt(Constants.SUCCESS_KEY);
                        if (isSuccess == 1) {
                            // Cleared only after a success, so a failed lookup keeps the previous
                            // types. Each array element is stored as its string form.
                            mActivityTypes.clear();
                            if (success.has(Constants.MESSAGE_KEY)) {
                                JSONArray jsonArray = success.getJSONArray(Constants.MESSAGE_KEY);
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        mActivityTypes.add(jsonArray.get(i).toString());
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initData() {
        setHeaderDateText();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The dialog and its content view are built once. The listeners and references are rebound on
     * every open, because initSortDialogView looks the radio groups up again in the same dialog.
     */
    private void sortTimeTrackingDialog() {
        if (sortDialog == null) {
            sortDialog = new Dialog(Objects.requireNonNull(getActivity()));
            sortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            sortDialog.setContentView(R.layout.sort_time_tracking_popup_window);
        }
        initSortDialogView(sortDialog);
        // Sizes the dialog to wrap its content and places it at the top right.
        dialogFullWindow(sortDialog);
        Objects.requireNonNull(sortDialog.getWindow()).getAttributes().windowAnimations = R.anim.live_help_slide_in_bottom_to_top;
        sortDialog.show();
    }

    /**
     * The fragment itself listens to both radio groups, and mAscending is read later by callSort
     * to choose the direction.
     */
    private void initSortDialogView(Dialog dialog) {
        rgSort = dialog.findViewById(R.id.rgSort);
        rgSort.setOnCheckedChangeListener(TimeTrackingActivityContainerFragment.this);
        rgSortType = dialog.findViewById(R.id.rgSortType);
        rgSortType.setOnCheckedChangeListener(TimeTrackingActivityContainerFragment.this);
        mAscending = dialog.findViewById(R.id.rb_ascending);
    }

    public void setData(ArrayList<CcmModel> data) {
        this.data = data;
    }

    /**
     * Opens the add/edit dialog in ADD mode with isEdit false. Registering this fragment as
     * refresh listener means refreshCccmData runs afterwards and refetches the month.
     */
    private void showAddActivityDialog() {
        AppCompatActivity activity = (AppCompatActivity) mContext;
        TimeTrackingAddActivityDialog addActivityDialog = new TimeTrackingAddActivityDialog();
        addActivityDialog.setScreenType(TimeTrackingAddActivityDialog.ScreenType.ADD);
        addActivityDialog.setOnRefreshListener(this);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEdit", false);
        addActivityDialog.setArguments(bundle);
        addActivityDialog.setCancelable(true);
        addActivityDialog.show(fragmentManager, "Add Activity");

    }

    /**
     * The first open passes ccmOriginalList in the argument bundle. Later opens reuse the same
     * dialog and data until a successful fetch resets filterDialog. Results return through
     * getFilteredActivities.
     */
    private void showFilterDialog() {
        FragmentManager fragmentManager = ((AppCompatActivity) mContext).getSupportFragmentManager();
        if (filterDialog == null) {
            filterDialog = new TimeTrackingFilterDialog();
            filterDialog.setOnFilterResultDataListener(this);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", ccmOriginalList);
            filterDialog.setArguments(bundle);
            filterDialog.setCancelable(true);
            filterDialog.show(fragmentManager, "Filter Dialog");
        } else {
            filterDialog.show(fragmentManager, "Filter Dialog");
        }
    }

    private void leftImageListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left arrow has no lower limit. It moves back one month, refetches and
                // updates the header, and always shows the right arrow, since the new month is now
                // behind the current one.
                mCalendar.add(Calendar.MONTH, -1);
                getActivityList(mCalendar);
                setHeaderDateText();
                imgRight.setVisibility(View.VISIBLE);
            }
        });
    }

    private void rightImageListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves forward only while the selected month is not the current one. After the
                // step, the arrow is hidden once the current month is reached, so the user cannot
                // page into the future.
                if (!sdf.format(mCalendar.getTime())
                        .equals(sdf.format(Calendar.getInstance().getTime()))) {
                    mCalendar.add(Calendar.MONTH, +1);
                    getActivityList(mCalendar);
                    if (!sdf.format(mCalendar.getTime())
                            .equals(sdf.format(Calendar.getInstance()
                                    .getTime())))
                        imgRight.setVisibility(View.VISIBLE);
                    else
                        imgRight.setVisibility(View.INVISIBLE);
                } else {
                    imgRight.setVisibility(View.INVISIBLE);
                }
                setHeaderDateText();

            }
        });

    }

    private void setHeaderDateText() {
        // Header text for the selected month, formatted by DateUtils.
        txtHeadDate.setText(DateUtils.convertDateToShortFormat(mCalendar.getTime()));
    }

    /**
     * Fetches the provider list into the static contacts list. This uses the same
     * destroy-then-getInstance pattern as the other requests.
     */
    private void getAllContacts() {
        CcmWebService.destroy();
        CcmWebService.getInstance(mContext).getproviderListLookup(false, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject success) {
                try {
                    if (success != null) {
                        int isSuccess = success.optInt(Constants.SUCCESS_KEY);
                        if (isSuccess == 1) {
                            // Gson maps the whole response object, not just one field, onto
                            // ProviderResponse.
                            ProviderResponse providerResponse = new Gson().fromJson(success.toString(), ProviderResponse.class);
                            if (providerResponse != null) {
                                if (providerResponse.getProviderList() != null && providerResponse.getProviderList().size() > 0) {
                                    TimeTrackingActivityContainerFragment.contacts.clear();
                                    TimeTrackingActivityContainerFragment.contacts.addAll(providerResponse.getProviderList());
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void getPdfData() {
        // Month offset that counts the year. With the current month at index 1 and the selected
        // month at index 10 of the previous year, (1 * 12) + 1 - 10 gives 3; the current month
        // gives 0.
        int mont = (Calendar.getInstance().get(Calendar.YEAR) - mCalendar.get(Calendar.YEAR)) * 12
                + Calendar.getInstance().get(Calendar.MONTH) - mCalendar.get(Calendar.MONTH);
        CcmWebService.destroy();
        // The response goes to pdfCallback, which opens the returned URL.
        CcmWebService.getInstance(getActivity()).getPdf(true, pdfCallback, mont);
    }


    public void getActivityList(Calendar calendar) {
        // Callers in this class pass mCalendar itself, so this assignment keeps the same object. A
        // different Calendar passed from elsewhere becomes the selected month.
        this.mCalendar = calendar;
        // number of months between the current month and the selected one
        int mont = (Calendar.getInstance().get(Calendar.YEAR) - mCalendar.get(Calendar.YEAR)) * 12
                + Calendar.getInstance().get(Calendar.MONTH) - mCalendar.get(Calendar.MONTH);
        CcmWebService.destroy();
        // The offset, not a date, identifies the month to the service. activityCallback handles
        // the result.
        CcmWebService.getInstance(getActivity()).getAllActivites(true, activityCallback, mont);

    }

    /**
     * Shows the no-data label for an empty list. The adapter is created once, and later calls from
     * fetches, sorts and filters only swap its list through updateActivityList.
     */
    private void bindRecyclerView(ArrayList<CcmModel> ccmList) {
        if (ccmList.size() < 1) {
            tvNoDataFound.setVisibility(View.VISIBLE);
            mRecyclerAView.setVisibility(View.GONE);
        } else {
            tvNoDataFound.setVisibility(View.GONE);
            mRecyclerAView.setVisibility(View.VISIBLE);
        }
        if (activityListAdapter == null) {
            activityListAdapter = new ActivityListAdapter(mContext, ccmList);
            activityListAdapter.setRefreshCcmListener(this);
            activityListAdapter.setOnActivityItemClickListener(this);
            mRecyclerAView.setAdapter(activityListAdapter);
        } else {
            activityListAdapter.updateActivityList(ccmList);
        }
    }

    /**
     * The pager adapter is created once and reused, with its data source replaced on each fetch.
     * Days left are shown only for the current month; past months get "0".
     */
    private void bindViewPager(ArrayList<CcmModel> ccmList) {
        if (adapter == null) {
            adapter = new TimeTrackingPageAdapter(getFragmentManager());
            adapter.setDataSource(ccmList);
        } else {
            adapter.setDataSource(ccmList);
        }
        Calendar currentDate = Calendar.getInstance();
        if (sdf.format(currentDate.getTime()).equals(sdf.format(mCalendar.getTime())))
            adapter.setDaysLeft(getDaysLeft());
        else {
            adapter.setDaysLeft("0");
        }
        // The adapter is set again and the indicator re-linked on every bind, so the indicator
        // follows the refreshed page set.
        mViewPager.setAdapter(adapter);
        pageIndicator.setViewPager(mViewPager);
        adapter.notifyDataSetChanged();
    }

    /**
     * Days remaining after today in the current month. Day 10 of a 30-day month gives "20", and
     * the last day gives "0".
     */
    private String getDaysLeft() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        String currentDate = sdf.format(calendar.getTime());
        int currentDay = Integer.parseInt(currentDate);
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        return String.valueOf(lastDay - currentDay);
    }

    /**
     * Moves mCalendar itself to the first day of its month before formatting, so the selected
     * calendar is changed, not a copy.
     */
    private String getFirstDateOfCurrentMonth() {
        mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        LogUtils.LOGD("start", dateFormat.format(mCalendar.getTime()));
        return dateFormat.format(mCalendar.getTime());
    }

    /**
     * Likewise moves mCalendar to the month's last day (28 to 31, depending on the month) and
     * returns it as yyyy-MM-dd.
     */
    private String getLastDateOfCurrentMonth() {
        mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        LogUtils.LOGD("end", dateFormat.format(mCalendar.getTime()));
        return dateFormat.format(mCalendar.getTime());
    }

    /**
     * Called by the add/edit dialog and the list adapter after a change; it refetches the selected
     * month.
     */
    @Override
    public void refreshCccmData() {
        getActivityList(mCalendar);
    }

    @Override
    public void getFilteredActivities(ArrayList<CcmModel> filteredData) {
        bindRecyclerView(filteredData);
    }

    /**
     * Needs the success key and status 1. The message object must hold a url, because getString
     * throws without it and the catch then drops the response. The filename is read under either
     * spelling, and the URL opens in a custom tab.
     */
    private WebServiceV2.WebServiceCallback pdfCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject success) {
            try {
                if (success != null && success.has(Constants.SUCCESS_KEY)) {
                    int status = success.getInt(Constants.SUCCESS_KEY);
                    String pdfName = "";
                    if (status == 1) {
                        if (success.has(Constants.MESSAGE_KEY)) {
                            JSONObject jsonObject = success.getJSONObject(Constants.MESSAGE_KEY);
                            if (jsonObject.has("filename")) {
                                pdfName = jsonObject.optString("filename");
                            } else if (jsonObject.has("fileName")) {
                                pdfName = jsonObject.optString("fileName");
                            }
                            String url = jsonObject.getString("url");
                            ViewCustomTabHelper.navigateToCustomTab(mContext, url);
                        }
                    }
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    };


    /**
     * Handles each month fetch. It parses the whole response into CcmResponse, replaces
     * ccmOriginalList, and drops the cached sort and filter dialogs. It then updates the
     * layout-specific summaries and binds the list.
     */
    private WebServiceV2.WebServiceCallback activityCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject success) {
            try {
                if (success != null) {
                    int isSuccess = success.optInt(Constants.SUCCESS_KEY);
                    if (isSuccess == 1) {
                        CcmResponse ccmResponse = new Gson().fromJson(success.toString(), CcmResponse.class);
                        // Cleared and refilled rather than reassigned, because the filter dialog
                        // may hold this same list object from its bundle.
                        ccmOriginalList.clear();
                        ccmOriginalList.addAll(ccmResponse.getCcmDataList());
                        // Forces the next filter or sort open to build fresh from the new data.
                        filterDialog = null;
                        sortDialog = null;
                        // Phones get the app bar expanded and the summary pager rebound. Tablets
                        // pass the list to the days-left, billable-minutes and time-by-activity
                        // child fragments found by id.
                        boolean tablet = getResources().getBoolean(R.bool.IS_TABLET);
                        if (!tablet) {
                            if (ccmResponse.getCcmDataList().size() < 3) {
                                appBarLayout.setExpanded(true, true);
                            } else {
                                appBarLayout.setExpanded(true, true);
                            }
                            bindViewPager(ccmResponse.getCcmDataList());
                        } else {
                            ((TimeTrackingDaysLeftFragment) getChildFragmentManager().findFragmentById(R.id.daysLeftFragment)).initData(ccmResponse.getCcmDataList());
                            ((TimeTrackingBillableMinutesFragment) getChildFragmentManager().findFragmentById(R.id.billableFragment)).initData(ccmResponse.getCcmDataList());
                            ((TimeByActivityFragment) getChildFragmentManager().findFragmentById(R.id.timeByActivityFragment)).initData(ccmResponse.getCcmDataList());
                        }
                        if (ccmResponse.getCcmDataList() != null) {
                            bindRecyclerView(ccmResponse.getCcmDataList());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Deletes by the id of the item at pos. On success, only that row is removed from the adapter,
     * without a refetch.
     */
    private void callDeleteWebService(ActivityListAdapter adapter, int pos) {
        CcmWebService.destroy();
        CcmWebService.getInstance(mContext).deleteCcm(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject success) {
                try {
                    if (success != null && success.has(Constants.SUCCESS_KEY)) {
                        int status = success.getInt(Constants.SUCCESS_KEY);
                        if (status == 1) {
                            Toast.makeText(mContext, R.string.tt_activity_deleted_successfully, Toast.LENGTH_SHORT).show();
                            adapter.removeItem(pos);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, adapter.getItem(pos).getId());
    }

    private void callDeleteWebService(CcmModel ccmModel) {
        CcmWebService.destroy();
        CcmWebService.getInstance(mContext).deleteCcm(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject success) {
                try {
                    if (success != null && success.has(Constants.SUCCESS_KEY)) {
                        int status = success.getInt(Constants.SUCCESS_KEY);
                        if (status == 1) {
                            Toast.makeText(mContext, R.string.tt_activity_deleted_successfully, Toast.LENGTH_SHORT).show();
                            getActivityList(mCalendar);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, ccmModel.getId());
    }


    /**
     * Copies the dialog's current window attributes first, so that only gravity and size change;
     * other settings such as the animation are kept.
     */
    private void dialogFullWindow(Dialog dialog) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * One value per field radio button in the sort dialog.
     */
    private enum SortType {ACTIVITY, USER, COMMENTS, DATE, MINUTES, BILLABLE}

    /**
     * Both radio groups share this handler. A field choice sorts and closes the dialog. A
     * direction choice clears the field selection, so that picking the same field again still
     * fires a check change; clearCheck reports -1, which falls through to default.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_userType: {
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                if (checkedRadioButton.isChecked()) {
                    callSort(SortType.USER);
                    sortDialog.dismiss();
                }
                break;
            }
            case R.id.rb_billable: {
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                if (checkedRadioButton.isChecked()) {
                    callSort(SortType.BILLABLE);
                    sortDialog.dismiss();
                }
                break;
            }
            case R.id.rb_activityType: {
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                if (checkedRadioButton.isChecked()) {
                    callSort(SortType.ACTIVITY);
                    sortDialog.dismiss();
                }
                break;
            }
            case R.id.rb_comments: {
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                if (checkedRadioButton.isChecked()) {
                    callSort(SortType.COMMENTS);
                    sortDialog.dismiss();
                }
                break;
            }
            case R.id.rb_date: {
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                if (checkedRadioButton.isChecked()) {
                    callSort(SortType.DATE);
                    sortDialog.dismiss();
                }
                break;
            }
            case R.id.rb_minutes: {
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                if (checkedRadioButton.isChecked()) {
                    callSort(SortType.MINUTES);
                    sortDialog.dismiss();
                }
                break;
            }
            case R.id.rb_ascending: {
                rgSort.clearCheck();
                break;
            }
            case R.id.rb_descending: {
                rgSort.clearCheck();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sorts a copy of ccmOriginalList and binds it. Direction comes from mAscending, so the
     * direction must be picked before the field. Any exception thrown while sorting skips
     * bindRecyclerView and leaves the shown list as it was.
     */
    private void callSort(SortType type) {
        try {
            // A copy, so ccmOriginalList keeps server order for the next sort or filter.
            ArrayList<CcmModel> list = new ArrayList<CcmModel>(ccmOriginalList);
            switch (type) {
                case ACTIVITY: {
                    if (mAscending.isChecked()) {
                        Collections.sort(list, new Comparator<CcmModel>() {
                            @Override
                            public int compare(CcmModel ccmModel, CcmModel ccmModel1) {
                                // Case-insensitive, so for example "call" and "Call" compare equal
                                // and keep their relative order under the stable sort.
                                return ccmModel.getActivityType().compareToIgnoreCase(ccmModel1.getActivityType());
                            }
                        });
                    } else {
                        Collections.sort(list, new Comparator<CcmModel>() {
                            @Override
                            public int compare(CcmModel ccmModel, CcmModel ccmModel1) {
                                // Descending order comes from swapping the arguments rather than
                                // negating the result.
                                return ccmModel1.getActivityType().compareToIgnoreCase(ccmModel.getActivityType());
                            }
                        });
                    }
                    bindRecyclerView(list);
                    break;
                }
                case COMMENTS: {
                    if (mAscending.isChecked()) {
                        Collections.sort(list, new Comparator<CcmModel>() {
                            @Override
                            public int compare(CcmModel ccmModel, CcmModel ccmModel1) {
                                return ccmModel.getComments().compareToIgnoreCase(ccmModel1.getComments());
                            }
                        });
                    } else {
                        Collections.sort(list, new Comparator<CcmModel>() {
                            @Override
                            public int compare(CcmModel ccmModel, CcmModel ccmModel1) {
                                return ccmModel1.getComments().compareToIgnoreCase(ccmModel.getComments());
                            }
                        });
                    }
                    bindRecyclerView(list);
                    break;
                }
                case USER: {
                    if (mAscending.isChecked()) {
                        Collections.sort(list, new Comparator<CcmModel>() {
                            @Override
                            public int compare(CcmModel ccmModel, CcmModel ccmModel1) {
                                return ccmModel.getProviderName().compareToIgnoreCase(ccmModel1.getProviderName());
                            }
                        });
                    } else {
                        Collections.sort(list, new Comparator<CcmModel>() {
                            @Override
                            public int compare(CcmModel ccmModel, CcmModel ccmModel1) {
                                return ccmModel1.getProviderName().compareToIgnoreCase(ccmModel.getProviderName());
                            }
                        });
                    }
                    bindRecyclerView(list);
                    break;
                }
                case DATE: {
                    if (mAscending.isChecked()) {
                        Collections.sort(list, new Comparator<CcmModel>() {
                            @Override
                            public int compare(CcmModel ccmModel, CcmModel ccmModel1) {
                                Date d2 = null, d1 = null;
                                try {
                                    // A date that fails to parse leaves d1 or d2 null. The next
                                    // line then throws a NullPointerException, which the outer
                                    // catch absorbs, so the list stays unsorted on screen.
                                    d1 = Constants.mYYYY_MM_DD_THH_MM_SS_SSS_Z.parse(ccmModel.getDate());
                                    d2 = Constants.mYYYY_MM_DD_THH_MM_SS_SSS_Z.parse(ccmModel1.getDate());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                return Objects.requireNonNull(d1).compareTo(d2);
                            }
                        });
                    } else {
                        Collections.sort(list, new Comparator<CcmModel>() {
                            @Override
                            public int compare(CcmModel ccmModel, CcmModel ccmModel1) {
                                Date d2 = null, d1 = null;
                                try {
                                    d1 = Constants.mYYYY_MM_DD_THH_MM_SS_SSS_Z.parse(ccmModel.getDate());
                                    d2 = Constants.mYYYY_MM_DD_THH_MM_SS_SSS_Z.parse(ccmModel1.getDate());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                return Objects.requireNonNull(d2).compareTo(d1);
                            }
                        });
                    }
                    bindRecyclerView(list);
                    break;
                }
                case MINUTES: {
                    if (mAscending.isChecked()) {
                        Collections.sort(list, new Comparator<CcmModel>() {
                            @Override
                            public int compare(CcmModel ccmModel, CcmModel ccmModel1) {
                                // Integer.compare avoids the overflow that subtracting two large
                                // minute counts could cause.
                                return Integer.compare(ccmModel.getMinutes(), ccmModel1.getMinutes());
                            }
                        });
                    } else {
                        Collections.sort(list, new Comparator<CcmModel>() {
                            @Override
                            public int compare(CcmModel ccmModel, CcmModel ccmModel1) {
                                return Integer.compare(ccmModel1.getMinutes(), ccmModel.getMinutes());
                            }
                        });
                    }
                    bindRecyclerView(list);
                    break;
                }
                case BILLABLE: {
                    if (mAscending.isChecked()) {
                        // BILLABLE partitions instead of sorting. Ascending puts billable items
                        // first, then the rest, each group in its original order: [A no, B yes, C
                        // no] becomes [B, A, C]. Descending reverses the groups.
                        list.clear();
                        for (CcmModel ccModel : ccmOriginalList) {
                            if (ccModel.isBillable()) {
                                list.add(ccModel);
                            }
                        }
                        for (CcmModel ccModel : ccmOriginalList) {
                            if (!ccModel.isBillable()) {
                                list.add(ccModel);
                            }
                        }
                    } else {
                        list.clear();
                        for (CcmModel ccModel : ccmOriginalList) {
                            if (!ccModel.isBillable()) {
                                list.add(ccModel);
                            }
                        }
                        for (CcmModel ccModel : ccmOriginalList) {
                            if (ccModel.isBillable()) {
                                list.add(ccModel);
                            }
                        }
                    }
                    bindRecyclerView(list);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the same dialog in EDIT mode. It passes the record and whether the selected month may
     * still be edited, so older months open read-only.
     */
    private void showEditActivityDialog(CcmModel ccmModel) {
        AppCompatActivity activity = (AppCompatActivity) mContext;
        TimeTrackingAddActivityDialog addActivityDialog = new TimeTrackingAddActivityDialog();
        addActivityDialog.setScreenType(TimeTrackingAddActivityDialog.ScreenType.EDIT);
        addActivityDialog.setOnRefreshListener(this);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEdit", true);
        bundle.putBoolean("isScreenEditable", isScreenEditable());
        bundle.putSerializable("activityData", ccmModel);
        addActivityDialog.setArguments(bundle);
        addActivityDialog.setCancelable(true);
        addActivityDialog.show(fragmentManager, "Add Activity");

    }

    private boolean isScreenEditable() {
        // The month difference counts the year. Only a difference of 0 (this month) or 1 (last
        // month) makes the edit dialog editable. Earlier months open read-only.
        int diff = (Calendar.getInstance().get(Calendar.YEAR) - mCalendar.get(Calendar.YEAR)) * 12
                + Calendar.getInstance().get(Calendar.MONTH) - mCalendar.get(Calendar.MONTH);
        if (diff == 0) {
            return true;
        } else if (diff == 1) {
            return true;
        } else return false;
    }

    @Override
    public void onActivityClick(View view, CcmModel ccmModel) {
        showEditActivityDialog(ccmModel);
    }


    /**
     * Builds a popup with edit, delete and cancel at screen point p. Delete is hidden when the
     * item is not custom or when diff is over 1.
     */
    private void showPopup(final Context context, Point p, final CcmModel ccmModel) {
        int diff = Calendar.getInstance().get(Calendar.MONTH) - mCalendar.get(Calendar.MONTH);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = Objects.requireNonNull(inflater).inflate(R.layout.time_tracking_popup, null);
        TextView tvEdit = layout.findViewById(R.id.tv_edit);
        TextView tvDelete = layout.findViewById(R.id.tv_delete);
        TextView tvCancel = layout.findViewById(R.id.tv_cancel);
        if (!ccmModel.isCustom() || diff > 1)
            tvDelete.setVisibility(View.GONE);
        final PopupWindow popup = new PopupWindow(context);
        popup.setContentView(layout);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A transparent background, so only the inflated layout's own visuals appear.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Places the popup at offsets p.x and p.y from the top-right corner of the window.
        popup.showAtLocation(layout, Gravity.TOP | Gravity.RIGHT, p.x, p.y);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                showConfirmationDialog(ccmModel);
            }
        });
        editButtonListener(tvEdit, ccmModel, popup);
    }

    /**
     * Returns the view's top-left corner in screen coordinates, the kind of point showPopup
     * expects.
     */
    private Point getViewPoint(View v) {
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        Point location = new Point();
        location.x = loc[0];
        location.y = loc[1];
        return location;
    }

    /**
     * The popup is dismissed before the edit dialog opens, so the two never show together.
     */
    private void editButtonListener(View view, CcmModel ccmModel, PopupWindow popupWindow) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                showEditActivityDialog(ccmModel);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Writes 0, which initViews treats as no stored month, so a new instance starts at the
        // current month.
        AppSharedPref.setTimeTrackingDateInMilli(Objects.requireNonNull(getActivity()), 0);
    }


}
