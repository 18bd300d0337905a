package com.prineVio.ichframework.inbox.views.fragments;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The simple filter of the inbox list (unread, needs attention, threads with given participants,
 * the current patient's threads) and the query string it gives the thread list route.
 */
public class MsgFilter {

    public boolean isUnReadMsg;
    private boolean impMsg;
    private boolean fromMedicalSummary;
    private String patientId;
    private final ArrayList<String> participants = new ArrayList<>();

    /** The paging part of a thread list query, e.g. "page=2&limit=15". */
    public static String getPageQueryParam(int pageNumber) {
        return "page=" + pageNumber + "&limit=" + InboxFragment.ITEM_PER_PAGE;
    }

    /** Adds a participant the threads must have; one already there is not added twice. */
    public void addParticipant(String participantId) {
        if (!participants.contains(participantId)) {
            participants.add(participantId);
        }
    }

    public void setParticipants(ArrayList<String> participantIds) {
        // Clearing first makes this a replacement. Repeats in the given list collapse to one
        // entry.
        participants.clear();
        for (String id : participantIds) {
            addParticipant(id);
        }
    }

    /** Drops every criterion. */
    public void clear() {
        isUnReadMsg = false;
        impMsg = false;
        fromMedicalSummary = false;
        patientId = null;
        participants.clear();
    }

    public void setUnReadMsg(boolean unReadMsg) {
        isUnReadMsg = unReadMsg;
    }

    public void setImpMsg(boolean impMsg) {
        this.impMsg = impMsg;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setFromMedicalSummary(boolean fromMedicalSummary) {
        this.fromMedicalSummary = fromMedicalSummary;
    }

    /**
     * The query for one page, e.g. "status=Unread&participants=p1,p2&page=1&limit=15". In the
     * medical summary the threads are always those of the current patient.
     */
    public String getQueryParams(int pageNumber) {
        // A copy, so the patient id added for the medical summary never stays in participants.
        ArrayList<String> ids = new ArrayList<>(participants);
        // A null or empty patient id is not added, and one already in the list is not repeated.
        if (fromMedicalSummary && patientId != null && patientId.length() > 0 && !ids.contains(patientId)) {
            ids.add(patientId);
        }
        StringBuilder query = new StringBuilder();
        // Each part ends with "&" so the page part can follow. With no criteria the query is just
        // the paging part, e.g. "page=1&limit=15".
        if (isUnReadMsg) {
            query.append("status=Unread&");
        }
        if (impMsg) {
            query.append("attention=true&");
        }
        if (!ids.isEmpty()) {
            // Ids are joined as they are, with no URL encoding.
            query.append("participants=").append(TextUtils.join(",", ids)).append("&");
        }
        return query.append(getPageQueryParam(pageNumber)).toString();
    }
}
