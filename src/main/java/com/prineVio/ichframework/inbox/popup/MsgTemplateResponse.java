/*
 * Holds one page of templates with paging counters; getMessage never returns null, handing back a
 * new empty list when message is unset.
 */
package com.prineVio.ichframework.inbox.popup;

import java.util.ArrayList;
import java.util.List;

public class MsgTemplateResponse {
    private int totalMessageCount, totalPage,currentPage;

    public int getTotalMessageCount() {
        return totalMessageCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<MsgTemplate> getMessage() {
        return message == null ? new ArrayList<>() : message;
    }

    /**
     * More pages remain while the current page is below the total: page 2 of 3 gives true, page 3
     * of 3 false.
     */
    public boolean isLoadMore()
    {
        return this.totalPage > this.currentPage;
    }

    private List<MsgTemplate> message;
}
