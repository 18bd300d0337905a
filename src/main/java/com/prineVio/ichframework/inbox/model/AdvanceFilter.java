/*
 * Holds advanced inbox search criteria: subject and body text, sender and recipient users, start
 * and end dates in both display and query form, and unread and attention flags. It is Serializable
 * so the whole filter can be carried between screens. isFilterSelected reports whether any
 * criterion is set, and getAdvanceFilterParams turns the set criteria into a URL query string.
 */
package com.prineVio.ichframework.inbox.model;

import com.prineVio.ichframework.inbox.viewmodel.User;
import com.prineVio.ichframework.inbox.views.fragments.MsgFilter;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AdvanceFilter implements Serializable {
    private String body;
    private String endDate;
    private String endDateQuery;
    private User from;
    private String startDate;
    private String startDateQuery;
    private String subject;
    private User to;
    private boolean unread ;
    private boolean attention ;

    public boolean isAttention() {
        return attention;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return this.body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public User getFrom() {
        return this.from;
    }

    public void setFrom(User from) {
        this.from = from;
    }

    public User getTo() {
        return this.to;
    }

    public void setTo(User to) {
        this.to = to;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartDateQuery() {
        return this.startDateQuery;
    }

    public void setStartDateQuery(String startDateQuery) {
        this.startDateQuery = startDateQuery;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndDateQuery() {
        return this.endDateQuery;
    }

    public void setEndDateQuery(String endDateQuery) {
        this.endDateQuery = endDateQuery;
    }

    /**
     * Returns null when subject and body are both null or empty; otherwise joins them with a space
     * and trims, e.g. subject "lab" and body "results" give "lab results", and subject "" with
     * body "x" gives "x".
     */
    public String getSearchTerm() {
        if ((this.subject == null || this.subject.length() == 0) && (this.body == null || this.body.length() == 0)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        if (this.subject != null) {
            builder.append(this.subject).append(" ");
        }
        if (this.body != null) {
            builder.append(this.body);
        }
        return builder.toString().trim();
    }

    /**
     * Empty strings count as unset here, and from or to count as set whenever they are non-null.
     */
    public boolean isFilterSelected() {
        return !((this.subject == null || this.subject.length() <= 0)
                && (this.body == null ||
                this.body.length() <= 0) && this.from == null &&
                this.to == null && (this.startDate == null ||
                this.startDate.length() <= 0) && (this.endDate == null ||
                this.endDate.length() <= 0) && !this.unread && !this.attention);
    }



    /**
     * Emits parameters in a fixed order (searchTerm, to, from, startDate, endDate, attention,
     * status, page), and needAndSymbol puts "&" only between them; e.g. subject "flu", a recipient
     * with id 7 and unread give "searchTerm=flu&to=7&status=Unread", and a page of 0 or less adds
     * nothing.
     */
    public String getAdvanceFilterParams(int pageNumber) {
        boolean needAndSymbol = false;
        StringBuilder fq = new StringBuilder();
        if (getSearchTerm() != null) {
            // The search term is URL-encoded as UTF-8.
            try {
                // URLEncoder turns spaces into "+", so "lab results" is sent as "lab+results".
                fq.append("searchTerm=" + URLEncoder.encode(getSearchTerm(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Java requires every platform to support UTF-8, so this branch is not expected to
                // run; it rethrows as unchecked to avoid a checked exception in the signature.
                throw new IllegalStateException(e);
            }
            needAndSymbol = true;
        }
        if (getTo() != null) {
            if (needAndSymbol) {
                fq.append("&");
            }
            fq.append("to=" + getTo().getId());
            needAndSymbol = true;
        }
        if (getFrom() != null) {
            if (needAndSymbol) fq.append("&");
            fq.append("from=" + getFrom().getId());
            needAndSymbol = true;
        }
        // Presence is tested on startDate but the value sent is startDateQuery, so both must be
        // set together; the same holds for endDate and endDateQuery.
        if (getStartDate() != null) {
            if (needAndSymbol) fq.append("&");
            fq.append("startDate=" + getStartDateQuery());
            needAndSymbol = true;
        }
        if (getEndDate() != null) {
            if (needAndSymbol) fq.append("&");
            fq.append("endDate=" + getEndDateQuery());
            needAndSymbol = true;
        }
        if(isAttention()){
            if (needAndSymbol) fq.append("&");
            fq.append("attention=" + isAttention());
            needAndSymbol = true;
        }


        if(isUnread()){
            if (needAndSymbol) fq.append("&");
            fq.append("status=Unread");
            needAndSymbol = true;
        }

        if (pageNumber > 0) {
            if (needAndSymbol) fq.append("&");
            fq.append(MsgFilter.getPageQueryParam(pageNumber));
        }

        return fq.toString();
    }
}
