/*
 * Shows a paged inbox list and keeps it in step with the search box, the filter popups, the
 * advanced filter screen, pull-to-refresh, socket pushes and broadcasts. Each request goes through
 * InboxHelper with a callback. The callback either replaces the rows (first page, refresh, new
 * filter) or appends a page (endless scroll), and replacements then call updateListView to build
 * or refresh the InboxAdapter and sync the selected row with the InboxCallbacks host. Shared
 * fields carry state between these paths: page and pageSearch hold the page to request, isLatMsg
 * marks that the end was reached, and msgFilter, advanceFilter and the unread, important and
 * recipient fields decide which request a reload sends. Receivers registered in onCreate are
 * released in onDestroy, and those registered in onCreateView are released in onDestroyView, so
 * each pair must stay together.
 */
package com.prineVio.ichframework.inbox.views.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.CustomizeAlertDialog;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.inbox.KeyBoardUtils;
import com.prineVio.ichframework.inbox.helper.Downloader;
import com.prineVio.ichframework.inbox.helper.InboxHelper;
import com.prineVio.ichframework.inbox.model.AdvanceFilter;
import com.prineVio.ichframework.inbox.model.InboxAttachFile;
import com.prineVio.ichframework.inbox.model.InboxMessage;
import com.prineVio.ichframework.inbox.popup.InboxUnreadFilterPopup;
import com.prineVio.ichframework.inbox.popup.PopupFilterCallback;
import com.prineVio.ichframework.inbox.popup.PopupMenu;
import com.prineVio.ichframework.inbox.viewmodel.InboxViewModel;
import com.prineVio.ichframework.inbox.views.BaseListview;
import com.prineVio.ichframework.inbox.views.ChatUtils;
import com.prineVio.ichframework.inbox.views.activites.AdvanceSerchFilterActivity;
import com.prineVio.ichframework.inbox.views.adapter.InboxAdapter;
import com.prineVio.ichframework.inbox.views.callbacks.InboxCallbacks;
import com.prineVio.ichframework.network.MyInboxService;
import com.prineVio.ichframework.socket.SocketMsg;

import java.util.ArrayList;

/**
 * The fragment is itself the list's click and long-click listener and the adapter's attachment
 * download callback; ctx, the refresh spinner helpers, isTablet and isIsfromMedicalSummary are
 * inherited from BaseInboxFragment.
 */
public class InboxFragment extends BaseInboxFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, InboxAdapter.DownloadFileCallback {
    /**
     * Page size sent with every paged request and used to turn a row count back into a page
     * number; 15 rows make one full page.
     */
    public static final int ITEM_PER_PAGE = 15;
    public static final String TAG = "InboxFragment";
    private BaseListview listview = null;

    private InboxAdapter adapter = null;
    /**
     * Holds the rows of the latest response rather than the whole list: each handler points it at
     * the response list, so after a load-more it has only that page's rows.
     */
    private ArrayList<InboxMessage> myInboxMessageList = null;

    /**
     * 1-based page for the next normal or filtered request; it goes back to 1 on every refresh or
     * filter change, and loadMore recomputes it from the adapter count.
     */
    private int page = 1;
    /**
     * Page for search requests, kept apart from page so that search paging and inbox paging do not
     * overwrite each other; resetSearch sets it back to 1.
     */
    private int pageSearch = 1;
    /**
     * Request code whose OK result triggers a pull-down refresh; the advanced filter screen uses
     * 111 instead.
     */
    final int REQUEST_CODE = 1;
    /**
     * Row picked in the delete dialog; deleteCallback reads it later to remove that same row. It
     * is -1 until a delete starts.
     */
    private int selectedPosition = -1;
    private InboxCallbacks mcallback = null;
    /**
     * Set when a response comes back empty, meaning there are no further pages; the endless
     * listener then stops asking and only removes the loading row. Any non-empty response clears
     * it again.
     */
    boolean isLatMsg = false;
    /**
     * Compared with page in loadMore; nothing in this class changes it from 1.
     */
    private int currentPage = 1;
    private InboxViewModel mViewModel;
    private View emptyView = null;
    private SearchView mSearch;
    private ImageView filterImgView;
    private TextView filterIndicator;
    /**
     * Asks refreshAndSelectDefault and getMessageByPatientIdWithPaging to empty the list and
     * adapter once before showing new rows; each of them clears the flag after using it.
     */
    private boolean isClearListItem = false;
    /**
     * Non-null while the advanced filter screen has returned criteria; while it is set, reloads go
     * through advanceSearch instead of the plain or popup filters.
     */
    private AdvanceFilter advanceFilter;
    private boolean advanceFilterFlag;
    /**
     * True after a search or advanced filter has replaced the rows, so closing the search box
     * knows it must reload the normal inbox.
     */
    private boolean hassearchResult;
    /**
     * When true, the first row of a fresh attention or patient-thread load is opened at once
     * through showLatestMsg.
     */
    private boolean isShowThread = false;
    private String patientId = null;
    /**
     * Set by the first patient-thread response; afterwards, refreshes reload by patient id or
     * recipient filter instead of the plain inbox.
     */
    private boolean refreshByPatientId = false;
    public boolean isUnreadFilter;
    /**
     * Marks that pushActivity is being reached after a pull-down refresh, which changes whether it
     * forwards the message; pushActivity clears it on first use.
     */
    private boolean isFromRefresh = false;
    /**
     * Filter for plain reloads, where null means no filter; the popups, getMyInboxMessage and
     * onRefresh replace, clear or null it.
     */
    private MsgFilter msgFilter = null;
    private boolean importantFilterFlag;
    public boolean impMsgFilter;
    /**
     * Recipients chosen in the filter popup, reused by later refreshes so that the filter survives
     * them.
     */
    public ArrayList<String> recepientFilter;
    private String queryString;
    private boolean isDocApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any request, so that in the doctor app the first load can be narrowed to
        // this patient.
        patientId = AppSharedPref.getDoctorPatient(ctx);
        mViewModel = ViewModelProviders.of(this).get(InboxViewModel.class);
        if (msgFilter == null) {
            msgFilter = new MsgFilter();
        }

        // Paired with unRegisterInboxNotificationBroadcastReceiver in onDestroy; moving this call
        // to onCreateView would also need the unregister moved to onDestroyView.
        registerInboxNotificationBroadcastReceiver();
        // Socket pushes are taken through the listener only on phones; on tablets, updates of this
        // kind arrive through the refresh_socket broadcast branch instead.
        if (!isTablet()) {
            setSocketFragmentListener(lis, "");
        }
        LogUtils.LOGE(TAG, "onCreate() ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.my_inbox_fragment, container, false);
        // initViews must run first: it creates mSearch and the filter views that the endless
        // listener and the refresh listener below read.
        initViews(view);
        listview = view.findViewById(R.id.listview_layout);
        initPullToRefresh(view);
        emptyView = view.findViewById(android.R.id.empty);
        listview.setOnItemClickListener(this);
        listview.setOnItemLongClickListener(this);
        // A fresh list for each view; it must exist before the first response handler calls
        // clear() on it.
        myInboxMessageList = new ArrayList<InboxMessage>();
        // Both local receivers are tied to this view and are removed again in onDestroyView.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mMessageReceiver, new IntentFilter("refresh_list"));
        LocalBroadcastManager.getInstance(ctx).registerReceiver(refreshSocket, new IntentFilter("refresh_socket"));
        // First page load; which request it sends depends on the doctor app check, the patient id
        // and the stored unread flag.
        getMyInboxMessage(page, ITEM_PER_PAGE);
        // Set after the request is sent; the response handler reads the flag later, so it still
        // sees it.
        isClearListItem = true;
        showRefreshView();

        // The list calls loadData when it needs the next page and onTop with whether it is
        // scrolled to the top.
        listview.setListener(new BaseListview.EndlessListener() {
            @Override
            public void loadData() {
                // Once a page came back empty there is nothing more to fetch, so only the loading
                // row is taken away.
                if (isLatMsg) {
                    removeLoading(true);
                } else {
                    // Text in the search box means the rows came from a search, so the next page
                    // is a search page rather than an inbox page.
                    String query = mSearch.getQuery().toString().trim();
                    if (query.length() > 0) {
                        loadMoreSearch(query);
                    } else {
                        loadMore();
                    }
                }
            }

            @Override
            public void onTop(boolean atTop) {
                // Hands the at-top state to the swipe container, which decides whether
                // pull-to-refresh can start.
                enableSwipeContainer(atTop);
            }
        });
        return view;
    }

    /**
     * Works out the next inbox page from the rows the adapter holds, then requests it with the
     * current msgFilter, or through advanceSearch when an advanced filter is set.
     */
    private void loadMore() {
        if (adapter == null) {
            return;
        }
        if (myInboxMessageList.size() > 0) {
            // Example: the adapter holds 30 rows and the last page returned 15, so 30 / 15 = 2 and
            // 15 % 15 == 0 gives page 3. With 25 rows and a last page of 10, 25 / 15 = 1 and the
            // remainder branch gives 1 + 2 = 3.
            int montotalPage = adapter.getCount() / ITEM_PER_PAGE;

            if (myInboxMessageList.size() % (ITEM_PER_PAGE) == 0) {
                montotalPage = montotalPage + 1;
            } else {
                montotalPage = montotalPage + 2;
            }
            page = montotalPage;
        }

        // When the computed page equals currentPage, no request is sent and only the loading row
        // is removed.
        if (currentPage == page) {
            removeLoading();
        } else {
            if (advanceFilter == null) {
                // A plain load-more keeps any unread, important or participant filter, so later
                // pages match the rows already shown.
                LoadMoreMessageAll(page, ITEM_PER_PAGE, msgFilter);
            } else {
                LoadMoreMessageAllForAdvanceFilter(page);
            }
        }
    }

    /**
     * Uses the same page arithmetic as loadMore, but on the adapter count alone; a partly filled
     * last page also marks the search as finished.
     */
    private void loadMoreSearch(String query) {
        if (adapter == null) {
            return;
        }
        if (myInboxMessageList.size() > 0) {
            int montotalPage = adapter.getCount() / ITEM_PER_PAGE;
            // Example: 30 rows gives 2 + 1 = 3. With 20 rows, 1 + 2 = 3, the loading row is
            // removed and isLatMsg is set, so later scrolls stop asking; the request below is
            // still sent.
            if (adapter.getCount() % (ITEM_PER_PAGE) == 0) {
                montotalPage = montotalPage + 1;
            } else {
                montotalPage = montotalPage + 2;
                removeLoading();
                isLatMsg = true;
            }
            pageSearch = montotalPage;

        }

        // In the medical summary view the search is narrowed to patientId; otherwise it runs over
        // the whole inbox.
        if (isIsfromMedicalSummary()) {
            sendLoadMoreSearchMessage(query, patientId, pageSearch, ITEM_PER_PAGE);
        } else {
            sendLoadMoreSearchMessage(query, pageSearch, ITEM_PER_PAGE);
        }

    }


    /**
     * Fetches a further page of advanced filter results and appends it; an empty page marks the
     * end, and a null one only stops the spinner.
     */
    private void LoadMoreMessageAllForAdvanceFilter(int page) {
        if (ctx == null) {
            return;
        }
        InboxHelper.getInboxHelperInstance(ctx).advanceSearch(advanceFilter, page, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object o) {
                removeLoading();
                if (o == null) {
                    cancelRefreshView();
                    return;
                }
                ArrayList msgList = (ArrayList) o;
                if (msgList.size() == 0) {
                    isLatMsg = true;
                    removeLoading();
                    cancelRefreshView();
                    return;
                }
                isLatMsg = false;
                // Only the new page is handed to addNewData before the adapter refreshes; the rows
                // already on screen are not cleared on this path.
                if (o instanceof ArrayList && adapter != null) {
                    myInboxMessageList = msgList;
                    listview.addNewData(myInboxMessageList);
                    adapter.refresh();
                }
            }
            @Override
            public void onError(String errorMessage) {
                cancelRefreshView();
            }
        });
    }

    /**
     * Fetches one more page with the same filter as the first page; numLines is not passed on to
     * InboxHelper.
     */
    private void LoadMoreMessageAll(int page, int numLines, MsgFilter filter) {
        if (ctx == null) {
            return;
        }
        InboxHelper.getInboxHelperInstance(ctx).getFilteredMessage(page, filter, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object o) {
                removeLoading();
                if (o == null) {
                    cancelRefreshView();
                    return;
                }
                ArrayList msgList = (ArrayList) o;
                if (msgList.size() == 0) {
                    isLatMsg = true;
                    removeLoading();
                    cancelRefreshView();
                    return;
                }
                isLatMsg = false;
                if (o instanceof ArrayList && adapter != null) {
                    myInboxMessageList = msgList;
                    listview.addNewData(myInboxMessageList);
                    adapter.refresh();
                }
            }

            @Override
            public void onError(String errorMessage) {
                cancelRefreshView();
            }
        });
    }

    /**
     * Loads a further page of search results for one patient and appends it; an empty page ends
     * paging.
     */
    private void sendLoadMoreSearchMessage(String query, String patientId, int page, int itemPerpage) {
        if (ctx == null) {
            return;
        }
        InboxHelper.getInboxHelperInstance(ctx).search(query, page, itemPerpage, patientId, new InboxHelper.InboxMessageCallback() {
                    @Override
                    public void onResponseRecieved(Object o) {
                        // Both the loading row and the spinner are cleared before the null check,
                        // so a failed page still leaves the list idle.
                        removeLoading();
                        cancelRefreshView();
                        if (o == null) {
                            return;
                        }

                        ArrayList msgList = (ArrayList) o;
                        if (msgList.size() == 0) {
                            isLatMsg = true;
                            return;
                        }

                        isLatMsg = false;
                        if (o instanceof ArrayList && adapter != null) {
                            myInboxMessageList = msgList;
                            listview.addNewData(myInboxMessageList);
                            adapter.refresh();
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        cancelRefreshView();
                    }
                }
                , true);
    }

    /**
     * Search load-more without a patient; null and empty responses are handled as in the patient
     * version.
     */
    private void sendLoadMoreSearchMessage(String query, int page, int itemPerpage) {
        if (ctx == null) {
            return;
        }
        InboxHelper.getInboxHelperInstance(ctx).search(query, page, itemPerpage, new InboxHelper.InboxMessageCallback() {
                    @Override
                    public void onResponseRecieved(Object o) {
                        removeLoading();
                        cancelRefreshView();
                        if (o == null) {
                            return;
                        }

                        ArrayList msgList = (ArrayList) o;
                        if (msgList.size() == 0) {
                            isLatMsg = true;
                            return;
                        }

                        isLatMsg = false;
                        if (o instanceof ArrayList && adapter != null) {
                            myInboxMessageList = msgList;
                            listview.addNewData(myInboxMessageList);
                            adapter.refresh();
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        cancelRefreshView();
                    }
                }
        );
    }

    /**
     * Binds the header controls: the advanced filter button and the asterisk open the filter
     * screen, the filter icon opens the popup that setupFilter chooses, and the SearchView drives
     * search requests.
     */
    public void initViews(View view) {
        // Cached because setupFilter, the filter popups and the long-click handler all branch on
        // it.
        isDocApp = Utility.isDoctorApp(ctx);
        filterImgView = view.findViewById(R.id.filter);
        filterIndicator = view.findViewById(R.id.filter_indicator);
        View afbutton = view.findViewById(R.id.af);

        // Shows the asterisk when an advanced filter survived from before the view was rebuilt.
        if (advanceFilter == null) {
            showFilterIndicator(false);
        } else {
            showFilterIndicator(true);
        }
        afbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToAdvanceFilter();
            }
        });

        filterIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToAdvanceFilter();
            }
        });

        setupFilter();
        initPullToRefresh(view);
        // Pull-to-refresh restarts at page 1 and reloads what the screen is showing: search
        // results, advanced filter results, or the filtered inbox.
        setonRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline this only shows a toast and stops the spinner; the reload below
                // still runs.
                if (!Utils.isOnline(ctx)) {
                    showToastMessage(getResources().getString(R.string.error_network_unreachable));
                    cancelRefreshView();
                }
                isClearListItem = true;
                page = 1;
                String query = mSearch.getQuery().toString();
                if (query.length() > 0) {
                    pageSearch = 1;
                    if (patientId != null && patientId.length() > 0) {
                        sendSearchRequest(query, patientId, pageSearch, ITEM_PER_PAGE);
                    } else {
                        sendSearchRequest(query, pageSearch, ITEM_PER_PAGE);
                    }
                } else {
                    // Outside the medical summary view a refresh drops the popup filter and brings
                    // back the plain inbox; inside it, msgFilter with the patient is kept.
                    if (advanceFilter == null) {
                        if (!isIsfromMedicalSummary()) {
                            msgFilter = null;
                        }
                        getFilterMsg(msgFilter);
                    } else {
                        doAdvanceFilter();
                    }
                }
            }
        });

        mSearch = (SearchView) view.findViewById(R.id.search);
        mSearch.setOnQueryTextListener(search);
        mSearch.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing reloads the inbox only if a search or advanced filter had replaced the
                // rows; returning true tells SearchView to skip its own close handling.
                if (hassearchResult) {
                    resetSearch();
                    sendRefreshMsgRequest();
                }
                hassearchResult = false;
                mSearch.setQuery("", false);
                mSearch.onActionViewCollapsed();
                return true;
            }
        });
        // Expanded but without focus, so the box is visible when the view opens without raising
        // the keyboard.
        mSearch.setIconified(false);
        mSearch.clearFocus();

    }


    /**
     * Shows or hides a red asterisk next to the filter button; the text is set on every call, so
     * it is present whenever the view is visible.
     */
    private void showFilterIndicator(boolean show) {
        filterIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        filterIndicator.setText(Html.fromHtml("<font color='#FF0000'>*</font>"));
    }

    /**
     * Opens the advanced filter screen, passing the current criteria as JSON under "filter"; the
     * result returns to onActivityResult under request code 111.
     */
    private void goToAdvanceFilter() {
        Intent i = new Intent(ctx, AdvanceSerchFilterActivity.class);
        if (advanceFilter != null) {
            String json = new Gson().toJson(advanceFilter);
            i.putExtra("filter", json);
        }
        startActivityForResult(i, 111);
    }

    /**
     * Chooses the filter popup. The doctor app gets the full filter, or the unread and attention
     * popup in the medical summary view, where the icon is hidden. Other apps get the unread-only
     * popup.
     */
    private void setupFilter() {
        if (filterImgView == null) {
            return;
        }
        if (isDocApp) {
            filterImgView.setVisibility(View.VISIBLE);
            if (isIsfromMedicalSummary()) {
                filterImgView.setOnClickListener(onfilterUnreadAttantionClick);
                filterImgView.setVisibility(View.GONE);
            } else {
                filterImgView.setOnClickListener(onfilterClick);
                filterImgView.setVisibility(View.VISIBLE);
            }
        } else {
            filterImgView.setOnClickListener(onUnReadfilterClick);
            filterImgView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dropping the advanced filter also resets page, since the page count of the filtered results
     * no longer applies.
     */
    private void resetAdvanceFilter() {
        advanceFilter = null;
        page = 1;
        showFilterIndicator(false);
    }

    private void resetSearch() {
        pageSearch = 1;
    }

    SearchView.OnQueryTextListener search = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // A new search starts at page 1 and drops the advanced filter, so search results are
            // not mixed with filtered pages.
            resetSearch();
            resetAdvanceFilter();
            if (isIsfromMedicalSummary()) {
                sendSearchRequest(query, patientId, pageSearch, ITEM_PER_PAGE);
            } else {
                sendSearchRequest(query, pageSearch, ITEM_PER_PAGE);
            }
            // Returning false lets SearchView also carry out its default submit handling.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            int length = newText.length();
            // Clearing the box counts as leaving search: the keyboard closes and the normal inbox
            // reloads from page 1.
            if (length == 0) {
                closeKeyboard();
                resetSearch();
                sendRefreshMsgRequest();
                return true;
            }
            return false;
        }
    };

    /**
     * Reloads the page held in page, filtered by patient, important and unread flags, and replaces
     * all rows; the last argument is passed to InboxHelper as the medical summary flag.
     */
    private void getFilterMsgByParticipants(boolean importantFilterFlag, boolean isUnreadFilter, String patientId, boolean isfromMedicalSummary) {
        InboxHelper.getInboxHelperInstance(getContext()).getFilteredMessageByParticipants(page, importantFilterFlag, isUnreadFilter, patientId, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object o) {
                removeLoading();
                cancelRefreshView();
                if (o == null) {
                    // A null response only shows the empty view; the old rows stay in the adapter.
                    listview.setEmptyView(emptyView);
                    return;
                }
                ArrayList msgList = (ArrayList) o;
                if (msgList.size() == 0) {
                    isLatMsg = true;
                    removeLoading();
                    cancelRefreshView();
                } else {
                    isLatMsg = false;
                }
                // adapter may not exist yet when this response arrives, so it is checked first.
                myInboxMessageList.clear();
                if (adapter != null) {
                    adapter.removeAll();
                }
                if (o instanceof ArrayList) {
                    myInboxMessageList = msgList;
                    if (myInboxMessageList.size() == 0) {
                        listview.setEmptyView(emptyView);
                    }
                    updateListView();
                }
            }

            @Override
            public void onError(String errorMessage) {
                cancelRefreshView();
            }
        }, isfromMedicalSummary);
        showRefreshView();
    }

    /**
     * Replaces the rows with the page held in page, filtered by filter (null for none). When an
     * advanced filter is set, it takes over and the plain filter is dropped.
     */
    private void getFilterMsg(MsgFilter filter) {
        if (advanceFilter != null) {
            msgFilter = null;
            doAdvanceFilter();
            return;
        }
        // Offline only stops the spinner; the request is still sent and its callback decides what
        // to show.
        if (!Utils.isOnline(ctx)) {
            cancelRefreshView();
        }
        InboxHelper.getInboxHelperInstance(getContext()).getFilteredMessage(page, filter, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object o) {
                removeLoading();
                cancelRefreshView();
                if (o == null) {
                    listview.setEmptyView(emptyView);
                    return;
                }

                ArrayList msgList = (ArrayList) o;
                if (msgList.size() == 0) {
                    isLatMsg = true;
                    removeLoading();
                    cancelRefreshView();
                } else {
                    isLatMsg = false;
                }
                // The old list is cleared before the field is pointed at the response, so any
                // holder of the old list sees it empty, and updateListView then shows the new
                // list.
                myInboxMessageList.clear();
                if (adapter != null) {
                    adapter.removeAll();
                }
                if (o instanceof ArrayList) {
                    myInboxMessageList = msgList;
                    if (myInboxMessageList.size() == 0) {
                        listview.setEmptyView(emptyView);
                    }
                    updateListView();
                }
            }

            @Override
            public void onError(String errorMessage) {
                cancelRefreshView();
            }
        });
        // Shown after the request is started; every response and error path of the callback
        // cancels it again.
        showRefreshView();
    }

    /**
     * Replaces the rows with the page held in page, filtered by the important flag, the unread
     * flag and the recipient ids chosen in the filter popup.
     */
    private void getFilterMsg(boolean important, boolean unread, ArrayList<String> contactList) {
        if (!Utils.isOnline(ctx)) {
            cancelRefreshView();
        }

        InboxHelper.getInboxHelperInstance(getContext()).getFilteredMessage(page, important, unread, contactList, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object o) {
                removeLoading();
                cancelRefreshView();
                if (o == null) {
                    listview.setEmptyView(emptyView);
                    return;
                }

                ArrayList msgList = (ArrayList) o;
                if (msgList.size() == 0) {
                    isLatMsg = true;
                    removeLoading();
                    cancelRefreshView();
                } else {
                    isLatMsg = false;
                }
                myInboxMessageList.clear();
                if (adapter != null) {
                    adapter.removeAll();
                }
                if (o instanceof ArrayList) {
                    myInboxMessageList = msgList;
                    if (myInboxMessageList.size() == 0) {
                        listview.setEmptyView(emptyView);
                    }
                    updateListView();
                }
            }

            @Override
            public void onError(String errorMessage) {
                cancelRefreshView();
            }
        });
        showRefreshView();
    }

    /**
     * Loads important messages for the given page and installs a new adapter on any usable result
     * instead of reusing the old one.
     */
    private void getAttentionMsg(int page) {
        InboxHelper.getInboxHelperInstance(getContext()).getImportantMessage(page, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onError(String errorMessage) {
                cancelRefreshView();
            }

            @Override
            public void onResponseRecieved(Object o) {
                removeLoading();
                cancelRefreshView();
                if (o == null) {
                    cancelRefreshView();
                    listview.setEmptyView(emptyView);
                    return;
                }
                ArrayList msgList = (ArrayList) o;
                if (msgList.size() == 0) {
                    isLatMsg = true;
                    removeLoading();
                    cancelRefreshView();
                    // An empty first page only shows the empty view and keeps the previous
                    // adapter; an empty later page falls through and installs an adapter with no
                    // rows.
                    if (page == 1) {
                        listview.setEmptyView(emptyView);
                        return;
                    }
                } else {
                    isLatMsg = false;
                }
                // During a pull-down refresh the old rows are cleared before the new page is
                // shown.
                if (isRefreshing()) {
                    myInboxMessageList.clear();
                    cancelRefreshView();
                }
                if (o instanceof ArrayList) {
                    myInboxMessageList = msgList;
                    // A fresh adapter is built here, with no loading view but with the download
                    // callback. updateListView sets both of those when it creates its own adapter.
                    adapter = new InboxAdapter(ctx, myInboxMessageList, isIsfromMedicalSummary());

                    listview.setAdapter(adapter);
                    adapter.setDownloadCallback(InboxFragment.this);
                }
                // With isShowThread set, the first returned message is opened at once.
                if (isShowThread) {
                    showLatestMsg();
                }
            }
        });
        showRefreshView();
    }

    /**
     * Reloads page 1 after the search is closed or cleared, picking the request by mode: medical
     * summary by patient, patient thread or recipient filter, attention messages, or the plain
     * inbox.
     */
    private void sendRefreshMsgRequest() {
        showRefreshView();
        isClearListItem = true;
        page = 1;

        if (isIsfromMedicalSummary()) {
            if (isUnreadFilter || importantFilterFlag) {
                getFilterMsgByParticipants(importantFilterFlag, isUnreadFilter, patientId, true);
            } else {
                getFilterMsgByParticipants(importantFilterFlag, isUnreadFilter, patientId, true);
            }

        } else if (refreshByPatientId) {
            if (recepientFilter != null && recepientFilter.size() > 0) {
                getFilterMsg(impMsgFilter, isUnreadFilter, recepientFilter);
            } else {
                getMessageByPatientIdWithPaging(patientId, page, ITEM_PER_PAGE);
            }
        } else {
            // Outside those modes the important flag selects the attention list; otherwise the
            // standard first-page load runs.
            if (importantFilterFlag) {
                getAttentionMsg(page);
            } else {
                checkNetworkAndRefreshInbox();
            }
        }
    }


    /**
     * Runs a search for one patient from the given page and replaces the rows with the results;
     * hassearchResult is set so that closing the search box reloads the inbox.
     */
    private void sendSearchRequest(String searchString, String patientId, int page, int itemPerPage) {
        hassearchResult = true;
        // On tablets the host first receives a message with an empty id and subject, before the
        // search request goes out.
        if (isTablet()) {
            InboxMessage inboxMessage = new InboxMessage();
            inboxMessage.setId("");
            inboxMessage.setSubject("");
            mcallback.onItemSelected(inboxMessage);
        }
        showRefreshView();

        InboxHelper.getInboxHelperInstance(ctx).search(searchString, page, itemPerPage, patientId, new InboxHelper.InboxMessageCallback() {
                    @Override
                    public void onResponseRecieved(Object o) {
                        removeLoading();
                        cancelRefreshView();
                        if (o == null) {
                            listview.setEmptyView(emptyView);
                            return;
                        }

                        ArrayList msgList = (ArrayList) o;
                        if (msgList.size() == 0) {
                            isLatMsg = true;
                            removeLoading();
                            cancelRefreshView();
                        } else {
                            isLatMsg = false;
                        }

                        myInboxMessageList.clear();
                        if (adapter != null) {
                            adapter.removeAll();
                        }
                        if (o instanceof ArrayList) {
                            myInboxMessageList = msgList;
                            if (myInboxMessageList.size() == 0) {
                                listview.setEmptyView(emptyView);
                            }
                            updateListView();
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        cancelRefreshView();
                    }
                }
                , true);
    }

    /**
     * Same as the patient version, but searches the whole inbox.
     */
    private void sendSearchRequest(String searchString, int page, int itemPerPage) {
        hassearchResult = true;
        if (isTablet()) {
            InboxMessage inboxMessage = new InboxMessage();
            inboxMessage.setId("");
            inboxMessage.setSubject("");
            mcallback.onItemSelected(inboxMessage);
        }
        showRefreshView();

        InboxHelper.getInboxHelperInstance(ctx).search(searchString, page, itemPerPage, new InboxHelper.InboxMessageCallback() {
                    @Override
                    public void onResponseRecieved(Object o) {
                        removeLoading();
                        cancelRefreshView();
                        if (o == null) {
                            listview.setEmptyView(emptyView);
                            return;
                        }

                        ArrayList msgList = (ArrayList) o;
                        if (msgList.size() == 0) {
                            isLatMsg = true;
                            removeLoading();
                            cancelRefreshView();
                        } else {
                            isLatMsg = false;
                        }

                        myInboxMessageList.clear();
                        if (adapter != null) {
                            adapter.removeAll();
                        }
                        if (o instanceof ArrayList) {
                            myInboxMessageList = msgList;
                            if (myInboxMessageList.size() == 0) {
                                listview.setEmptyView(emptyView);
                            }
                            updateListView();
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        cancelRefreshView();
                    }
                }
        );
    }

    /**
     * Only forwards to getMyInboxMessage; no connectivity test is made here.
     */
    private void checkNetworkAndRefreshInbox() {
        getMyInboxMessage(page, ITEM_PER_PAGE);
    }

    /**
     * Empties both the adapter and the backing list; used once per reload when isClearListItem is
     * set.
     */
    private void refreshInbox() {
        if (adapter != null) {
            adapter.removeAll();
        }
        if (myInboxMessageList != null) {
            myInboxMessageList.clear();
        }
    }

    /**
     * Parses the pushed message and reloads page 1 only if the adapter does not already hold it;
     * without an adapter nothing happens.
     */
    private void checkAnddMsg(String socketMsg) {
        SocketMsg msg = new Gson().fromJson(socketMsg, SocketMsg.class);
        if (adapter != null && !adapter.isAdded(msg)) {
            refreshSocketData();
        }
    }

    /**
     * Builds the first-page request. In the doctor app the filter gets the stored patient as
     * participant and the dashboard unread flag; elsewhere no filter is sent. Resetting isLatMsg
     * lets scrolling load pages again.
     */
    public void getMyInboxMessage(int page, int numLines) {
        isLatMsg = false;

        if (Utility.isDoctorApp(ctx)) {
            if (patientId != null && patientId.length() > 0) {
                if (msgFilter == null) {
                    msgFilter = new MsgFilter();
                }
                msgFilter.addParticipant(patientId);
                msgFilter.setPatientId(patientId);
                LogUtils.LOGD(TAG, "isFromMedicalSummary " + isIsfromMedicalSummary());
                msgFilter.setFromMedicalSummary(isIsfromMedicalSummary());
                // The page field is updated only when a patient id is set; otherwise getFilterMsg
                // uses whatever page already holds.
                this.page = page;
            }

            // Read from shared preferences on every call, so the dashboard setting overwrites any
            // unread value set earlier on msgFilter.
            boolean isUnreadMsgFilter = AppSharedPref.getDoctorDashboardUnreadMsgFlag(ctx);
            if (msgFilter != null) {
                msgFilter.setUnReadMsg(isUnreadMsgFilter);
            }
            getFilterMsg(msgFilter);

        } else {
            getFilterMsg(null);
        }
    }

    /**
     * Opens the first row of the current list; nothing happens when the list is null or empty.
     */
    private void showLatestMsg() {
        if (myInboxMessageList == null || myInboxMessageList.isEmpty()) {
            return;
        }
        InboxMessage msg = myInboxMessageList.get(0);
        selectItem(msg);
    }

    /**
     * Passes null to BaseListview.addNewData; response handlers call this before they change rows.
     */
    private void removeLoading() {
        listview.addNewData(null);
    }

    /**
     * Passes the end-reached flag to the list view; the endless listener uses this form once
     * isLatMsg is set.
     */
    private void removeLoading(boolean isReachedEnd) {
        listview.addNewData(isReachedEnd);
    }

    /**
     * The first call builds the adapter with the loading row layout and the download callback;
     * later calls hand the list to the list view and refresh. Afterwards the host's detail pane is
     * matched to the adapter's selected row.
     */
    protected void updateListView() {
        if (adapter == null) {
            adapter = new InboxAdapter(ctx, myInboxMessageList, isIsfromMedicalSummary());
            listview.setLoadingView(R.layout.loading_layout);
            listview.setAdapter(adapter);
            adapter.setDownloadCallback(this);
        } else {
            listview.addNewData(myInboxMessageList);
            adapter.refresh();
        }
        if (adapter.hasMsgSelection()) {
            // On tablets a selected row past the first is reopened in the host; a selection at
            // position 0 or below falls back to selectDefaultTab, which opens the first row.
            if (isTablet()) {
                int position = adapter.getSelectedPosition();
                if (position > 0) {
                    if (mcallback != null) {
                        InboxMessage inboxMessage = adapter.getItem(position);
                        mcallback.onItemSelected(inboxMessage);
                    }
                } else {
                    selectDefaultTab();
                    adapter.markCurrentMsgRead();
                }
            }
        } else {
            // With no selected row, clearDetailPannel hands the host null.
            clearDetailPannel();
        }

    }

    /**
     * Does nothing when no host callback is set.
     */
    private void clearDetailPannel() {
        if (mcallback != null) {
            mcallback.onItemSelected(null);
        }
    }

    /**
     * On tablets, opens the first row and marks it read, or passes null when the list is empty. If
     * a notification message id is stored, that message is opened as well and the stored id
     * cleared. Any exception is only logged.
     */
    private void selectDefaultTab() {
        try {
            if (getResources().getBoolean(R.bool.IS_TABLET)) {
                if (adapter == null || adapter.getCount() == 0) {
                    pushActivity(null);
                } else {
                    InboxMessage inboxMessage = adapter.getItem(0);
                    adapter.setCurrentSelectedRow(inboxMessage.getId(), inboxMessage);

                    if (inboxMessage.isUnread()) {
                        makeMsgRead(inboxMessage);
                        adapter.markCurrentMsgRead(inboxMessage);
                    }
                    pushActivity(inboxMessage);
                    adapter.refresh();
                    // The stored notification message is pushed after the first row, so it is the
                    // last one opened, and the id is set to an empty string so it opens only once.
                    String msgId = AppSharedPref.getNotificationMSGId(ctx);
                    if (msgId != null && msgId.length() > 0) {
                        InboxMessage inboxMessage1 = new InboxMessage();
                        inboxMessage1.setId(msgId);
                        inboxMessage1.setSubject("Inbox notification");
                        pushActivity(inboxMessage1);
                        adapter.setCurrentSelectedRow(msgId);
                        adapter.refresh();
                        AppSharedPref.setNotificationMSGId(ctx, "");
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "selectDefaultTab()" + e.getMessage());
        }
    }

    /**
     * Reloads from page 1 according to the active filters and can also update the message count; a
     * call while the refresh view is already showing is ignored.
     */
    private void refreshOnPullDown(boolean loadMsgCount) {
        if (isRefreshing()) {
            return;
        }
        // Tells pushActivity that the next forward comes from this refresh.
        isFromRefresh = true;
        showRefreshView();
        if (loadMsgCount) {
            updateMsgCount();
        }
        if (isIsfromMedicalSummary()) {
            isClearListItem = true;
            page = 1;

            if (isUnreadFilter || importantFilterFlag) {
                getFilterMsgByParticipants(importantFilterFlag, isUnreadFilter, patientId, true);
            } else {
                getFilterMsgByParticipants(importantFilterFlag, isUnreadFilter, patientId, true);
            }

        } else {
            if (refreshByPatientId) {
                isClearListItem = true;
                page = 1;
                if (recepientFilter != null && recepientFilter.size() > 0) {
                    getFilterMsg(impMsgFilter, isUnreadFilter, recepientFilter);
                } else {
                    getMessageByPatientIdWithPaging(patientId, page, ITEM_PER_PAGE);
                }
            } else {
                // Outside patient-thread mode, a recipient filter wins, then unread, then
                // important; after those comes the advanced filter, and last the plain inbox with
                // default selection.
                if (recepientFilter != null && recepientFilter.size() > 0) {
                    getFilterMsg(impMsgFilter, isUnreadFilter, recepientFilter);
                } else {
                    if (isUnreadFilter) {
                        page = 1;
                        isClearListItem = true;
                        getFilterMsg(impMsgFilter, isUnreadFilter, recepientFilter);
                    } else if (importantFilterFlag) {
                        page = 1;
                        isClearListItem = true;
                        getAttentionMsg(page);
                    } else {
                        page = 1;
                        if (advanceFilter == null) {
                            // refreshAndSelectDefault calls InboxHelper.getMyInboxMessage directly
                            // and does not use msgFilter.
                            refreshAndSelectDefault(page);
                        } else {
                            doAdvanceFilter();
                        }
                    }
                }
            }
        }
    }

    private void updateMsgCount() {
        if (adapter != null) {
            adapter.updateMsgCount();
        }
    }

    /**
     * Does the same call as updateMsgFromLocalCount; the local refresh_list broadcast uses the
     * latter.
     */
    private void updateMsgCount(String lastMsg) {
        if (adapter != null) {
            adapter.updateMsgCount(lastMsg);
        }
    }

    private void updateMsgFromLocalCount(String lastMsg) {
        if (adapter != null) {
            adapter.updateMsgCount(lastMsg);
        }
    }

    /**
     * Reloads one inbox page without any filter, clearing the old rows first through
     * isClearListItem, and shows the empty view when nothing comes back.
     */
    private void refreshAndSelectDefault(int page) {
        if (ctx == null) {
            return;
        }

        isClearListItem = true;
        InboxHelper.getInboxHelperInstance(ctx).getMyInboxMessage(page, ITEM_PER_PAGE, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object o) {
                removeLoading();
                if (o == null) {
                    cancelRefreshView();
                    listview.setEmptyView(emptyView);
                    return;
                }

                // Rows are cleared only after a non-null response, so a failed request keeps what
                // was already on screen.
                if (isClearListItem) {
                    refreshInbox();
                    isClearListItem = false;
                }

                ArrayList msgList = (ArrayList) o;
                if (msgList.size() == 0) {
                    isLatMsg = true;
                    removeLoading();
                    cancelRefreshView();
                    listview.setEmptyView(emptyView);
                    return;
                } else {
                    isLatMsg = false;
                }
                if (isRefreshing()) {
                    myInboxMessageList.clear();
                    cancelRefreshView();
                }
                if (o instanceof ArrayList) {
                    myInboxMessageList = msgList;
                    updateListView();
                }
            }

            @Override
            public void onError(String errorMessage) {
                cancelRefreshView();
            }
        });
    }

    /**
     * Handles the local "refresh_list" broadcast. On tablets, "update_participants" reloads page
     * 1, and any other text is shown as the user's own latest line. On phones it reloads only
     * while an advanced filter is set.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isTablet()) {
                String lastMsg = intent.getStringExtra("message");
                if (lastMsg != null && lastMsg.equalsIgnoreCase("update_participants")) {
                    refreshMsgWithFilter();

                } else if (lastMsg != null && lastMsg.length() > 0) {
                    // Example: the text "hi" becomes the R.string.me label followed by ": hi".
                    StringBuilder sb = new StringBuilder();
                    String me = ctx.getString(R.string.me);
                    sb.append(me);
                    sb.append(": ");
                    sb.append(lastMsg);
                    updateMsgFromLocalCount(sb.toString());
                }
            } else {
                if (advanceFilter != null) {
                    refreshOnPullDown(false);
                }
            }
        }
    };
    /**
     * Handles "refresh_socket". A badge increase puts "sender: text" from the JSON SocketMsg into
     * the count line and returns. Otherwise, tablets reload page 1 unless the pushed message is
     * already in the adapter.
     */
    private BroadcastReceiver refreshSocket = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean increase_badge = intent.getBooleanExtra("increase_badge", false);
            if (increase_badge) {
                String socketMsgStr = intent.getStringExtra("socketMsg");
                SocketMsg msg = new Gson().fromJson(socketMsgStr, SocketMsg.class);
                String message = msg.getMessage();
                String name = msg.getFromFirstName();
                StringBuilder sb = new StringBuilder();
                sb.append(name);
                sb.append(": ");
                sb.append(message);

                if (adapter != null) {
                    adapter.updateMsgCount(sb.toString());
                }
                return;
            }

            if (isTablet()) {
                String socketMsg = intent.getStringExtra("socketMsg");
                // An empty or missing payload cannot be checked against the adapter, so page 1 is
                // reloaded outright.
                if (socketMsg != null && socketMsg.length() != 0) {
                    checkAnddMsg(socketMsg);
                } else {
                    refreshSocketData();
                }
            }
        }
    };

    /**
     * The update is posted to the main looper because updateMsg changes the adapter and list,
     * which belong to the UI thread.
     */
    SocketFragmentListener lis = new SocketFragmentListener() {
        @Override
        public void onSocketMsgUpdate(Object obj, String sessionid) {
            LogUtils.LOGD("MD_SOCKET", "Socket received at Inbox Fragment interface");
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.LOGD("MD_SOCKET", "Socket received at chat interface");
                    // Objects other than SocketMsg are ignored.
                    if (obj instanceof SocketMsg) {
                        SocketMsg lastMsg = (SocketMsg) obj;
                        updateMsg(lastMsg);
                    }
                }
            });
        }
    };

    @Override
    public void onDestroy() {
        try {
            // Only mMessageReceiver is unregistered here; refreshSocket is unregistered in
            // onDestroyView.
            Utility.unRegisterLocalBroadcastReciever(ctx, mMessageReceiver);
            MyInboxService.destroy();
            unRegisterInboxNotificationBroadcastReceiver();
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "onDestroy() " + e.getMessage());
        }
        LogUtils.LOGE(TAG, "onDestroy() ");
        super.onDestroy();
    }

    /**
     * Finishes a delete started from the dialog. On "success" the row at selectedPosition leaves
     * both the list and the adapter and the view is refreshed; any other response shows the
     * failure toast.
     */
    InboxHelper.InboxMessageCallback deleteCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onError(String message) {
            Utils.showNetworkErrorMsg(ctx);
        }

        @Override
        public void onResponseRecieved(Object object) {
            if (object != null && object.equals("success")) {
                showToastMessage(getResources().getString(R.string.delete_message_successfully));
                // The list entry goes first because adapter.getItem(selectedPosition) must still
                // find the row before adapter.removeItem takes it out.
                myInboxMessageList.remove(adapter.getItem(selectedPosition));
                adapter.removeItem(selectedPosition);
                updateListView();
            } else {
                showToastMessage(getResources().getString(R.string.delete_message_fail));
            }
        }
    };

    /**
     * Forwards a message to the host. Right after a pull-down refresh, a tablet drops a message
     * with a real id, once. Null messages, messages without an id, and any call on a phone are
     * forwarded. Without a host nothing happens.
     */
    private void pushActivity(InboxMessage inboxMessage) {
        if (mcallback == null) {
            return;
        }

        if (isFromRefresh) {
            isFromRefresh = false;
            if (inboxMessage == null || inboxMessage.getId() == null || inboxMessage.getId().length() == 0) {
                mcallback.onItemSelected(inboxMessage);
            } else {
                if (!isTablet()) {
                    mcallback.onItemSelected(inboxMessage);
                }
            }
        } else {
            mcallback.onItemSelected(inboxMessage);
        }

    }

    /**
     * Only OK results count: request 1 refreshes the list, and request 111 applies the advanced
     * filter returned as JSON.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                refreshOnPullDown(false);
            }
            if (requestCode == 111) {
                String json = data.getStringExtra("filter");
                // A missing "filter" extra clears the advanced filter and reloads the plain inbox,
                // an empty string changes nothing, and any other JSON becomes the new filter and
                // reloads from page 1.
                if (json == null) {
                    page = 1;
                    advanceFilter = null;
                    doAdvanceFilter();
                } else if (json.length() != 0) {
                    advanceFilter = new Gson().fromJson(json, AdvanceFilter.class);
                    page = 1;
                    doAdvanceFilter();
                }
                // The asterisk follows whether an advanced filter is now set.
                boolean show = advanceFilter != null ? true : false;
                showFilterIndicator(show);
            }
        }
    }

    /**
     * Runs the advanced filter from page and replaces the rows; with no filter it falls back to
     * the normal first-page load. advanceFilterFlag records which path ran.
     */
    private void doAdvanceFilter() {
        hassearchResult = true;
        if (advanceFilter == null) {
            advanceFilterFlag = false;
            getMyInboxMessage(page, ITEM_PER_PAGE);
            return;
        }
        if (isTablet()) {
            InboxMessage inboxMessage = new InboxMessage();
            inboxMessage.setId("");
            inboxMessage.setSubject("");
            mcallback.onItemSelected(inboxMessage);

        }
        showRefreshView();
        advanceFilterFlag = true;
        InboxHelper.getInboxHelperInstance(ctx).advanceSearch(advanceFilter, page, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object o) {
                removeLoading();
                cancelRefreshView();
                if (o == null) {
                    listview.setEmptyView(emptyView);
                    return;
                }
                ArrayList msgList = (ArrayList) o;
                if (msgList.size() == 0) {
                    isLatMsg = true;
                    removeLoading();
                    cancelRefreshView();
                } else {
                    isLatMsg = false;
                }
                myInboxMessageList.clear();
                if (adapter != null) {
                    adapter.removeAll();
                }
                if (o instanceof ArrayList) {
                    myInboxMessageList = msgList;
                    if (myInboxMessageList.size() == 0) {
                        listview.setEmptyView(emptyView);
                    }
                    updateListView();
                }
            }

            @Override
            public void onError(String errorMessage) {
                cancelRefreshView();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        InboxMessage inboxMessage = (InboxMessage) adapterView.getItemAtPosition(position);
        selectItem(inboxMessage);
    }

    /**
     * Marks an unread message read locally and on the server, except in the medical summary view,
     * then forwards it to the host and highlights its row.
     */
    private void selectItem(InboxMessage inboxMessage) {
        if (inboxMessage == null) {
            return;
        }
        LogUtils.LOGD("MSG_COUNT", " going to read msg isFromMedicalSummary " + isIsfromMedicalSummary());
        if (inboxMessage.isUnread() && !isIsfromMedicalSummary()) {
            makeMsgRead(inboxMessage);
            // The unread comment count is zeroed locally without waiting for the server request.
            inboxMessage.setCommentCountUnread(0);
            if (adapter != null) {
                adapter.markMsgRead(inboxMessage);
            }
        }
        pushActivity(inboxMessage);

        adapter.setCurrentSelectedRow(inboxMessage.getId(), inboxMessage);
        adapter.refresh();
    }

    /**
     * Sends the read status only for unread messages, and never from the medical summary view.
     */
    private void makeMsgRead(InboxMessage inboxMessage) {
        if (isIsfromMedicalSummary()) {
            return;
        }
        if (inboxMessage.isUnread()) {
            InboxHelper.getInboxHelperInstance(ctx).makeMailStatusRead(inboxMessage);
        }
    }

    /**
     * Returning true consumes the long press, so no click follows. In the doctor app's medical
     * summary view nothing else happens; elsewhere the delete dialog opens.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (isDocApp && isIsfromMedicalSummary()) {
            return true;
        } else {
            showDeleteConfirmationDialog(position);
        }
        return true;
    }

    private void deleteMail(String msgId) {
        InboxHelper.getInboxHelperInstance(ctx).deleteMail(msgId, deleteCallback);
    }

    /**
     * Called by InboxAdapter when an attachment is tapped; passes its url and name to
     * downloadFile.
     */
    @Override
    public void onDownloadClick(InboxAttachFile inboxAttachFile) {
        downloadFile(inboxAttachFile.getUrl(), inboxAttachFile.getName());
    }

    /**
     * ChatUtils.displayAttachment handles the file; the completion and failure callbacks do
     * nothing here.
     */
    private void downloadFile(String url, String name) {
        new ChatUtils(ctx).displayAttachment(url, new Downloader.DownloadCompleteCallback() {
            @Override
            public void onDownloadComplete() {

            }

            @Override
            public void onDownloadFail() {

            }
        });
    }

    /**
     * Host that receives selected messages; pushActivity and clearDetailPannel do nothing while it
     * is unset.
     */
    public void setCallback(InboxCallbacks callback) {
        this.mcallback = callback;
    }

    private void showDeleteConfirmationDialog(int position) {
        showCustomDeleteDialog(ctx, getResources().getString(R.string.my_inbox_delete), getResources().getString(R.string.my_inbox_delete_confirmation_msg), position);
    }

    /**
     * The negative button carries the OK label and the positive button the Cancel label, so the
     * delete runs from onDialogNegativeButtonClick.
     */
    private void showCustomDeleteDialog(final Context context, String title, String msg, int position) {
        new CustomizeAlertDialog(context, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
                // Stored before deleteMail so deleteCallback can find the same row when the
                // response comes back.
                selectedPosition = position;
                InboxMessage inboxMessage = adapter.getItem(position);
                String msgId = inboxMessage.getId();
                deleteMail(msgId);
            }
        }).setTitle(context.getString(R.string.delete))
                .setSubTitle(msg)
                .setNegativeButton(context.getString(R.string.ok))
                .setPositiveButton(context.getString(R.string.cancel))
                .showDialog();
    }


    private void closeKeyboard() {
        KeyBoardUtils.closeKeyboard(ctx, mSearch.getWindowToken(), 0);
    }

    /**
     * When true, thread loads open their first message automatically.
     */
    public void isshowThread(boolean showThread) {
        this.isShowThread = showThread;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    /**
     * Loads one page of threads for patientId, clears the old rows first when isClearListItem is
     * set, and moves later refreshes into patient mode through refreshByPatientId.
     */
    private void getMessageByPatientIdWithPaging(String patientId, int page, int itemsPerPage) {
        showRefreshView();
        InboxHelper.getInboxHelperInstance(ctx).getMessageThreadByPatientIdWithPaging(patientId, page, itemsPerPage, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object o) {
                // Set on every response, null included, so later refreshes keep using the patient
                // path.
                refreshByPatientId = true;
                removeLoading();
                cancelRefreshView();
                if (o == null) {
                    cancelRefreshView();
                    listview.setEmptyView(emptyView);
                    return;
                }

                if (isClearListItem) {
                    refreshInbox();
                    isClearListItem = false;
                }

                ArrayList msgList = (ArrayList) o;
                if (msgList.size() == 0) {
                    isLatMsg = true;
                    removeLoading();
                    cancelRefreshView();
                    listview.setEmptyView(emptyView);
                    return;
                } else {
                    isLatMsg = false;
                }
                if (isRefreshing()) {
                    myInboxMessageList.clear();
                    cancelRefreshView();
                }
                if (o instanceof ArrayList) {
                    myInboxMessageList = msgList;
                    updateListView();
                }
                if (isShowThread) {
                    showLatestMsg();
                }
            }

            @Override
            public void onError(String errorMessage) {
                cancelRefreshView();
            }
        });
    }

    /**
     * Takes "msg_id" from a DEEP_LINK_NOTIFICATION_INBOX broadcast and hands it to delay with a
     * 100 ms wait, instead of opening the message inside onReceive.
     */
    BroadcastReceiver deepLinkNotificationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.LOGD("NOTIFICATION_TEST", "RECEIVED NOTIFICATION BROADCAST FOR : " + "INBOX");
            Bundle b = intent.getExtras();
            if (b != null) {
                Object extra = b.get("msg_id");
                // The extra is cast straight to String; a missing key gives null, which is passed
                // on as the id.
                String msg_id = (String) extra;
                LogUtils.LOGD("NOTIFICATION_TEST", "MSG_ID " + " : " + msg_id);
                Bundle bd = new Bundle();
                bd.putString("msg_id", msg_id);
                Message m = new Message();
                m.setData(bd);
                delay.sendMessageDelayed(m, 100);
            }
        }
    };
    /**
     * Built without an explicit Looper, so it runs on the looper of the thread that creates the
     * fragment. It opens the message through pushActivity as an unread placeholder carrying only
     * id, status and subject.
     */
    Handler delay = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            Bundle b = message.getData();
            String msg_id = b.getString("msg_id");
            InboxMessage inboxMessage = new InboxMessage();
            inboxMessage.setId(msg_id);
            inboxMessage.setStatus("UnRead");
            inboxMessage.setSubject("Inbox Notification");
            pushActivity(inboxMessage);
            return true;
        }
    });

    /**
     * Uses the context's own registerReceiver rather than LocalBroadcastManager, so it receives
     * ordinary broadcasts with this action.
     */
    private void registerInboxNotificationBroadcastReceiver() {
        IntentFilter broadCastIntentFilter = new IntentFilter("DEEP_LINK_NOTIFICATION_INBOX");
        this.ctx.registerReceiver(this.deepLinkNotificationBroadcastReceiver, broadCastIntentFilter);
    }

    private void unRegisterInboxNotificationBroadcastReceiver() {
        this.ctx.unregisterReceiver(this.deepLinkNotificationBroadcastReceiver);
    }

    /**
     * Releases the two local receivers from onCreateView and forgets the patient id; onCreate
     * reads it again from shared preferences.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.LOGE(TAG, "onDestroyView() ");
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(refreshSocket);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mMessageReceiver);
        patientId = null;
    }

    private void loadMoreWithFilter() {

    }

    public void getMsgWithFilter() {

    }

    /**
     * Same as refreshSocketData; called for the "update_participants" broadcast.
     */
    public void refreshMsgWithFilter() {
        refreshSocketData();
    }

    /**
     * Reloads page 1 with the current msgFilter and replaces all rows.
     */
    public void refreshSocketData() {
        isClearListItem = true;
        page = 1;
        getFilterMsg(msgFilter);
    }

    /**
     * In the medical summary view, a socket message from the stored patient is added through the
     * adapter without a reload; in other views page 1 reloads when the message is new.
     */
    private void updateMsg(SocketMsg lastMsg) {
        if (isIsfromMedicalSummary()) {
            LogUtils.LOGD("MD_SOCKET", " from medical summary.");
            String myPatientId = AppSharedPref.getDoctorPatient(ctx);
            if (lastMsg.getFrom().equalsIgnoreCase(myPatientId)) {
                addMessage(lastMsg);
            }
        } else {
            LogUtils.LOGD("MD_SOCKET", "Going to add msg");
            // A socket message that arrives before the adapter exists is skipped here.
            if (adapter != null && !adapter.isAdded(lastMsg)) {
                refreshSocketData();
            }
        }
    }

    private void addMessage(SocketMsg msg) {
        if (adapter != null) {
            adapter.addMsg(msg);
        }
    }

    /**
     * Unread-only popup. A choice resets the important flag, rebuilds msgFilter with just the
     * unread flag, plus the patient in the doctor app, and reloads page 1. Cancel drops the filter
     * entirely.
     */
    View.OnClickListener onUnReadfilterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new PopupMenu().showMessageUnreadFilter(v, ctx, isUnreadFilter, new InboxUnreadFilterPopup.InboxUnreadFilterCallback() {
                @Override
                public void onUnreadFilterChange(boolean unread) {
                    impMsgFilter = false;
                    page = 1;
                    isUnreadFilter = unread;
                    page = 1;
                    if (msgFilter == null) {
                        msgFilter = new MsgFilter();
                    } else {
                        // An existing filter is cleared rather than replaced, keeping the same
                        // object.
                        msgFilter.clear();
                    }
                    msgFilter.setUnReadMsg(unread);
                    if (isDocApp) {
                        if (patientId != null && patientId.length() > 0) {
                            msgFilter.addParticipant(patientId);
                        }
                    }

                    getFilterMsg(msgFilter);
                }

                @Override
                public void onCancel() {
                    if (msgFilter != null) {
                        msgFilter.clear();
                        msgFilter = null;
                    }
                }
            });


        }
    };

    /**
     * Full filter popup for the doctor app. It opens with the current important, unread, recipient
     * and query values. On done it stores them in the fields that refreshes read, rebuilds
     * msgFilter, and reloads page 1.
     */
    View.OnClickListener onfilterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopupMenu popUp = new PopupMenu();
            if (msgFilter != null) {
                // The popup starts from the unread state actually held in msgFilter, when there is
                // one.
                isUnreadFilter = msgFilter.isUnReadMsg;
            }
            popUp.showEditDialog(v, ctx, impMsgFilter,isUnreadFilter, recepientFilter, queryString, new PopupFilterCallback() {
                @Override
                public void onCancel() {
                    // Cancel empties the filter but keeps the object, unlike the unread popup,
                    // which sets it to null.
                    if (msgFilter != null) {
                        msgFilter.clear();
                    }
                }

                @Override
                public void onDone(boolean unReadMsg, boolean isunReadMsg, ArrayList<String> contactList, String query) {
                    // The first boolean from the popup drives both important-filter fields,
                    // whatever its parameter name says.
                    impMsgFilter = unReadMsg;
                    isUnreadFilter = isunReadMsg;
                    importantFilterFlag = unReadMsg;
                    queryString = query;
                    if (recepientFilter != null) {
                        recepientFilter.clear();
                    } else {
                        recepientFilter = new ArrayList<>();
                    }
                    if (isDocApp) {
                        if (patientId != null && patientId.length() > 0) {
                            // The patient is added to the popup's own list, so it ends up both in
                            // recepientFilter and in msgFilter's participants.
                            contactList.add(patientId);
                        }
                    }
                    recepientFilter.addAll(contactList);

                    page = 1;

                    if (msgFilter == null) {
                        msgFilter = new MsgFilter();
                    }
                    msgFilter.clear();
                    msgFilter.setImpMsg(unReadMsg);
                    msgFilter.isUnReadMsg = isunReadMsg;
                    msgFilter.setParticipants(contactList);
                    msgFilter.setPatientId(patientId);
                    msgFilter.setFromMedicalSummary(isIsfromMedicalSummary());

                    getFilterMsg(msgFilter);
                }
            });

        }
    };

    /**
     * Medical summary variant with the same field updates, except that the patient goes only into
     * msgFilter's participants and patient id, not into recepientFilter.
     */
    View.OnClickListener onfilterUnreadAttantionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopupMenu popUp = new PopupMenu();
            popUp.showFilterUnreadAttantionDialog(v, ctx, impMsgFilter,isUnreadFilter, recepientFilter, queryString, new PopupFilterCallback() {
                @Override
                public void onCancel() {
                    if (msgFilter != null) {
                        msgFilter.clear();
                    }
                }

                @Override
                public void onDone(boolean unReadMsg, boolean isunReadMsg, ArrayList<String> contactList, String query) {
                    impMsgFilter = unReadMsg;
                    isUnreadFilter = isunReadMsg;
                    importantFilterFlag = unReadMsg;
                    queryString = query;
                    if (recepientFilter != null) {
                        recepientFilter.clear();
                    } else {
                        recepientFilter = new ArrayList<>();
                    }
                    recepientFilter.addAll(contactList);

                    if (msgFilter == null) {
                        msgFilter = new MsgFilter();
                    }
                    msgFilter.clear();
                    msgFilter.setImpMsg(unReadMsg);
                    msgFilter.isUnReadMsg = isunReadMsg;
                    msgFilter.setParticipants(contactList);

                    if (patientId != null && patientId.length() > 0) {
                        msgFilter.addParticipant(patientId);
                        msgFilter.setPatientId(patientId);
                    }
                    msgFilter.setFromMedicalSummary(isIsfromMedicalSummary());

                    page = 1;
                    getFilterMsg(msgFilter);
                }
            });
        }
    };
}
