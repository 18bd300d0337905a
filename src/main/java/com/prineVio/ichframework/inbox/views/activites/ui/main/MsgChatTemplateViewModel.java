/*
 * Fetches message templates page by page through MsgChatTemplateHelper and publishes each page's
 * list in one LiveData. getMsgTemplate restarts at page 1 and returns that LiveData for the
 * fragment to observe. loadMoreData asks for the page after the one in the last response, which is
 * kept to answer whether more pages remain. A failed request only hides the loader and shows a
 * toast; nothing is posted to the list.
 */
package com.prineVio.ichframework.inbox.views.activites.ui.main;

import android.app.Application;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.inbox.helper.InboxHelper;
import com.prineVio.ichframework.inbox.helper.MsgChatTemplateHelper;
import com.prineVio.ichframework.inbox.popup.MsgTemplate;
import com.prineVio.ichframework.inbox.popup.MsgTemplateResponse;

import java.util.ArrayList;
import java.util.List;

public class MsgChatTemplateViewModel extends AndroidViewModel {

    public MutableLiveData<String> error = new MutableLiveData<>();
    public MutableLiveData<String> query = new MutableLiveData<>();
    public MutableLiveData<Integer> loaderState = new MutableLiveData<>();
    public MutableLiveData<Boolean> emptyView = new MutableLiveData<>();
    private MutableLiveData<List<MsgTemplate>> templatesMutableLiveData;
    /**
     * Starts as an empty response and is replaced by each successful one, so paging always follows
     * the most recent page received.
     */
    private MsgTemplateResponse templateResponse = new MsgTemplateResponse();
    private int position = 0;
    /**
     * Reset to 1 by getMsgTemplate; paging reads the page number from the response, not from this
     * field.
     */
    private int currentPage = 1;

    public MsgChatTemplateViewModel(@NonNull Application application) {
        super(application);
    }


    public MutableLiveData<Integer> getLoaderState() {
        if (loaderState == null) {
            loaderState = new MutableLiveData<>();
            loaderState.setValue(View.GONE);
        }
        return loaderState;
    }

    public void showProgress() {
        getLoaderState().setValue(View.VISIBLE);
    }

    public void hideProgress() {
        getLoaderState().setValue(View.GONE);
    }

    /**
     * Returns the same LiveData instance on every call, so an observer attached once receives each
     * later refresh and page.
     */
    LiveData<List<MsgTemplate>> getMsgTemplate(String searchQuery) {
        if (templatesMutableLiveData == null) {
            templatesMutableLiveData = new MutableLiveData<>();
        }
        currentPage = (1);
        getTemplateFromServer(searchQuery, currentPage);
        return templatesMutableLiveData;
    }

    private void getMsgTemplatePage(String searchQuery, int pageNumber) {
        if (templatesMutableLiveData == null) {
            templatesMutableLiveData = new MutableLiveData<>();
        }
        getTemplateFromServer(searchQuery, pageNumber);
    }

    private void getTemplateFromServer(String searchQuery, int pageNumber) {
        showProgress();
        MsgChatTemplateHelper helper = new MsgChatTemplateHelper(getApplication());
        helper.geMsgChatTemplate(searchQuery, pageNumber, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onError(String errorResponse) {
                hideProgress();
                showToastMsg(errorResponse);
            }

            @Override
            public void onResponseRecieved(Object responseObject) {
                hideProgress();
                templateResponse = (MsgTemplateResponse) responseObject;
                List<MsgTemplate> data = templateResponse.getMessage();
                templatesMutableLiveData.setValue(data);
            }
        });

    }

    private void showToastMsg(String msg) {
        Utils.showToastMsg(getApplication(), msg);
    }

    /**
     * Reports the last page when no response is held or when the latest one says no more pages
     * follow.
     */
    public boolean isLastPage() {
        if (templateResponse == null) return true;
        return !templateResponse.isLoadMore();
    }

    /**
     * Example: if the last response was page 2 with load-more set, this requests page 3 and
     * returns true, so the fragment shows a loading row. Otherwise no request is made and it
     * returns false.
     */
    public boolean loadMoreData(String searchQuery) {
        if (templateResponse.isLoadMore()) {
            getMsgTemplatePage(searchQuery, templateResponse.getCurrentPage() + 1);
            return true;
        }
        return false;
    }

    private List<MsgTemplate> getDummyData(Long start, Long count) {
        List<MsgTemplate> msgTemplates = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            MsgTemplate msgTemplate = new MsgTemplate();
            msgTemplate.setSubject("Subject " + (position++) + " start " + start + " Count " + count);
            msgTemplates.add(msgTemplate);
        }
        return msgTemplates;
    }

}
