/*
 * Shows a searchable, paged list of message templates and returns the chosen one to the host
 * activity as its result. The view model publishes every page through one LiveData: the first
 * delivery builds the adapter, and later ones are appended to it. Text typed into the search box
 * filters the adapter locally, while pull-to-refresh and scroll paging send the current query to
 * the server. When text was passed in through newInstance, picking a template asks for
 * confirmation before returning it.
 */
package com.prineVio.ichframework.inbox.views.activites.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.CustomizeAlertDialog;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.databinding.MsgChatTemplateFragmentBinding;
import com.prineVio.ichframework.inbox.ViewModelUtils;
import com.prineVio.ichframework.inbox.clicklistener.RecycleViewItemclickListener;
import com.prineVio.ichframework.inbox.popup.MsgChatTemplateAdapter;
import com.prineVio.ichframework.inbox.popup.MsgTemplate;
import com.prineVio.ichframework.inbox.views.adapter.RecyclerViewPaginator;
import com.prineVio.ichframework.inbox.views.fragments.BaseInboxFragment;

import java.util.List;

public class MsgChatTemplateFragment extends BaseInboxFragment {

    /**
     * Static, so it is shared by every instance instead of living in the fragment's arguments.
     * newInstance sets it and onDestroyView clears it.
     */
    private static String msgContent;
    private Context ctx;
    MsgChatTemplateFragmentBinding binding;
    private View emptyView;
    private MsgChatTemplateAdapter adapter;
    private SearchView mSearch;
    private RecyclerView recyclerView;
    private MsgChatTemplateViewModel mViewModel;

    /**
     * Submitting and typing both filter the already loaded items locally and do not start a
     * request. Returning false leaves SearchView's own handling in place. The null checks matter
     * because no adapter exists until the first page arrives or after resetData.
     */
    SearchView.OnQueryTextListener search = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String s) {
            if (adapter != null) adapter.getFilter().filter(s);
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            if (adapter != null) adapter.getFilter().filter(s);
            return false;
        }
    };


    public static MsgChatTemplateFragment newInstance(String msg) {
        msgContent = msg;
        return new MsgChatTemplateFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.ctx = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The binding is kept as a field so initAdapter can attach the adapter through data
        // binding once data arrives.
        View root = (binding = DataBindingUtil.inflate(inflater, R.layout.msg_chat_template_fragment, container, false)).getRoot();
        initViews(root);
        return root;
    }


    private void initViews(View root) {
        // The empty view and the list are looked up here, before any data arrives, because
        // checkEmptyView switches between them on every delivery.
        emptyView = root.findViewById(R.id.empty_view);
        initPullToRefresh(root);
        initRecycleview(root);
        setUpSearchView(root);
        setRefreshlistener();
    }

    private void setRefreshlistener() {
        setonRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!Utils.isOnline(ctx)) {
                    showToastMessage(getResources().getString(R.string.error_network_unreachable));
                    cancelRefreshView();
                }
                String searchText = mSearch.getQuery().toString();
                // Dropping the adapter makes the next delivery build a fresh list instead of
                // appending to the old one. The request itself needs no new observer, because
                // getMsgTemplate returns the same LiveData that onActivityCreated already
                // observes.
                resetData();
                sendMsgTemplateRequest(searchText);
            }
        });
    }

    /**
     * onClose clears the query and collapses the view, and returns true so SearchView skips its
     * default close handling. setIconified(false) opens the box expanded, and clearFocus keeps the
     * keyboard from popping up at once.
     */
    private void setUpSearchView(View root) {
        mSearch = root.findViewById(R.id.search);
        mSearch.setOnQueryTextListener(search);
        mSearch.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                mSearch.setQuery("", false);
                mSearch.onActionViewCollapsed();
                return true;
            }
        });
        mSearch.setIconified(false);
        mSearch.clearFocus();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is created here, so refresh and paging callbacks, which use mViewModel,
        // depend on this having run first.
        mViewModel = (MsgChatTemplateViewModel) ViewModelUtils.registerViewModel(this, MsgChatTemplateViewModel.class);
        // The first load uses an empty query. The observer is bound to the activity's lifecycle
        // rather than the fragment view's.
        getMsgTemplateRequest("");
    }

    private void sendRefreshMsgRequest() {
        resetData();
        sendMsgTemplateRequest("");
    }

    /**
     * Only shows the spinner and starts the request; the result arrives through the observer
     * registered in getMsgTemplateRequest.
     */
    private void sendMsgTemplateRequest(String search) {
        showRefreshView();
        mViewModel.getMsgTemplate(search);
    }

    private void resetData() {
        adapter = null;
    }


    private void getMsgTemplateRequest(String search) {
        LogUtils.LOGD("RECYCLEVIEW_PAGINATION", "Default msg template request");
        showRefreshView();
        mViewModel.getMsgTemplate(search).observe(getActivity(), new Observer<List<MsgTemplate>>() {
            @Override
            public void onChanged(List<MsgTemplate> msgTemplates) {
                cancelRefreshView();
                LogUtils.LOGD("RECYCLEVIEW_PAGINATION", "Data received from response");
                initAdapter(msgTemplates);
                checkEmptyView(msgTemplates);
            }
        });
    }


    /**
     * Runs after initAdapter, so adapter is set. A null or empty page clears the list and shows
     * the empty view instead of the list.
     */
    private void checkEmptyView(List<MsgTemplate> msgTemplates) {
        if (msgTemplates == null || msgTemplates.size() == 0) {
            adapter.clear();
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The first delivery, or the first after resetData, creates the adapter and binds it. Every
     * later delivery is appended. For example, page 1 builds the adapter; scrolling adds a loading
     * row; page 2 then arrives, and addAndRemoveLoading appends it and drops that row.
     */
    private void initAdapter(List<MsgTemplate> msgTemplates) {
        if (adapter == null) {
            LogUtils.LOGD("RECYCLEVIEW_PAGINATION", "new list data is created");
            adapter = new MsgChatTemplateAdapter(ctx, msgTemplates);
            adapter.setListener(new RecycleViewItemclickListener() {
                @Override
                public void cardClicked(Object item) {
                    LogUtils.LOGD("TEMPLATE_MSG", "clicked");
                    // Passed-in text means a confirmation is shown first; with null or empty text
                    // the template is returned right away.
                    if (msgContent != null && msgContent.length() != 0) {
                        showDeleteConfirmationDialog((MsgTemplate) item);
                    } else {
                        doReplaceTemplate((MsgTemplate) item);
                    }
                }
            });
            binding.setMsgTemplateAdapter(adapter);
        } else {
            LogUtils.LOGD("RECYCLEVIEW_PAGINATION", "List data is adding to list");
            adapter.addAndRemoveLoading(msgTemplates);
        }
    }


    private void showDeleteConfirmationDialog(MsgTemplate item) {
        showTemplateConfirmDialog(ctx, item);
    }

    /**
     * The OK label sits on the negative button, whose handler returns the template. The
     * Cancel-labelled positive button only dismisses the dialog.
     */
    private void showTemplateConfirmDialog(final Context mContext, MsgTemplate item) {
        String body = ctx.getResources().getString(R.string.msg_template_body);
        new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
                doReplaceTemplate(item);
            }
        }).setTitle(mContext.getString(R.string.msg_template_header))
                .setSubTitle(body)
                .setNegativeButton(mContext.getString(R.string.ok))
                .setPositiveButton(mContext.getString(R.string.cancel)).showDialog();

    }

    /**
     * Hands the template back under the extra "msg_template" with RESULT_OK and closes the host
     * activity, so MsgTemplate must be a type that putExtra accepts.
     */
    private void doReplaceTemplate(MsgTemplate item) {
        Intent intent = new Intent();
        intent.putExtra("msg_template", item);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * The paginator's start and count are logged but not used. The view model picks the next page
     * from its last response and takes the current search text. A loading row is added only when
     * loadMoreData reports that a request actually started.
     */
    private void initRecycleview(View root) {
        recyclerView = root.findViewById(R.id.recycleview);
        RecyclerViewPaginator paginator = new RecyclerViewPaginator(recyclerView) {
            @Override
            public boolean isLastPage() {
                LogUtils.LOGD("RECYCLEVIEW_PAGINATION", "isLastPage() " + mViewModel.isLastPage());
                return mViewModel.isLastPage();
            }

            @Override
            public void loadMore(Long start, Long count) {
                String searchText = mSearch.getQuery().toString();
                LogUtils.LOGD("RECYCLEVIEW_PAGINATION", "loadMore()  going to load more data:: with search " + searchText
                        + " , start " + start + " count " + count);
                if (mViewModel.loadMoreData(searchText)) {
                    LogUtils.LOGD("RECYCLEVIEW_PAGINATION", "loadMore() loading data");
                    adapter.addLoading();
                }
            }
        };
        recyclerView.addOnScrollListener(paginator);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the shared static keeps a later picker opened without text from inheriting this
        // one's text and asking for confirmation.
        msgContent = null;
    }
}
