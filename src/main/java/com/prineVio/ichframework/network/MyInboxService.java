package com.prineVio.ichframework.network;

import android.content.Context;
import android.net.Uri;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.UserPreference;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Web service of the inbox: the user's threads (lists, filters, search), a thread's messages,
 * participants and read state, new threads and replies, the contacts to write to and the canned
 * replies (message templates). Every call carries the stored session.
 */
public class MyInboxService extends WebServiceV2 {

    /**
     * The one shared instance. Its context is the first caller's until updateContext or destroy.
     */
    private static MyInboxService instance;

    private MyInboxService(Context context) {
        super(context);
    }

    public static MyInboxService getInstance(Context context) {
        if (instance == null)
            instance = new MyInboxService(context);
        return instance;
    }

    /**
     * Drops the shared instance so the next getInstance builds one with a new context.
     */
    public static void destroy() {
        instance = null;
    }

    public void updateContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A page of the user's threads, newest first; query holds the filters and paging, e.g.
     * "status=Unread&participants=p1&page=1&limit=15".
     */
    public void getThreads(boolean showLoader, WebServiceCallback webServiceCallback, String query) {
        // query is inserted as given and is not encoded here, so "&" and "=" stay separators.
        // Callers must encode each value themselves.
        runThread(showLoader, HTTPMethod.GET, webServiceCallback,
                String.format(getString(R.string.inbox_threads_route), query), null, sessionHeader());
    }

    /**
     * Starts a thread with the recipients; the answer is the new thread.
     */
    public void composeMessage(boolean showLoader, WebServiceCallback webServiceCallback, ArrayList<String> to,
                               String subject, String message) {
        HashMap<String, Object> params = new HashMap<>();
        // The recipient ids go as a list under "to".
        params.put("to", to);
        params.put("subject", subject);
        params.put("message", message);
        runThread(showLoader, HTTPMethod.POST, webServiceCallback, getString(R.string.inbox_compose_route), params,
                sessionHeader());
    }

    /**
     * Takes the thread out of the user's inbox.
     */
    public void deleteThread(boolean showLoader, WebServiceCallback webServiceCallback, String threadId) {
        runThread(showLoader, HTTPMethod.DELETE, webServiceCallback,
                String.format(getString(R.string.inbox_thread_route), threadId), null, sessionHeader());
    }

    /**
     * Marks every message of the thread read for the user.
     */
    public void putThreadRead(boolean showLoader, WebServiceCallback webServiceCallback, String threadId) {
        // The only request data is the thread id in the route; the parameters are an empty map
        // rather than null.
        runThread(showLoader, HTTPMethod.PUT, webServiceCallback,
                String.format(getString(R.string.inbox_thread_read_route), threadId), new HashMap<>(), sessionHeader());
    }

    /**
     * A page of the thread's messages, newest first, each with who has read it.
     */
    public void getComments(boolean showLoader, WebServiceCallback webServiceCallback, String threadId, int page,
                            int limit) {
        // Paging is added with "?", so inbox_comments_route must carry no query of its own. For
        // example, page 2 with limit 20 appends "?page=2&limit=20". postComment posts to the same
        // route without paging.
        String route = String.format(getString(R.string.inbox_comments_route), threadId) + "?page=" + page + "&limit=" + limit;
        runThread(showLoader, HTTPMethod.GET, webServiceCallback, route, null, sessionHeader());
    }

    /**
     * Posts a reply to the thread: the text and the files, each {name, data (Base64)}.
     */
    public void postComment(boolean showLoader, WebServiceCallback webServiceCallback, String threadId,
                            String message, ArrayList<HashMap<String, String>> attachment) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("message", message);
        // The attachment list is put as it is. Each entry's data must already be Base64 text.
        params.put("attachment", attachment);
        runThread(showLoader, HTTPMethod.POST, webServiceCallback,
                String.format(getString(R.string.inbox_comments_route), threadId), params, sessionHeader());
    }

    /**
     * The messages of the latest thread the user has with the patient, newest first.
     */
    public void getPatientComments(boolean showLoader, WebServiceCallback webServiceCallback, String patientId) {
        runThread(showLoader, HTTPMethod.GET, webServiceCallback,
                String.format(getString(R.string.inbox_patient_comments_route), patientId), null, sessionHeader());
    }

    /**
     * The thread's participants, read from the same route postParticipants adds to.
     */
    public void getParticipants(boolean showLoader, WebServiceCallback webServiceCallback, String threadId) {
        runThread(showLoader, HTTPMethod.GET, webServiceCallback,
                String.format(getString(R.string.inbox_participants_route), threadId), null, sessionHeader());
    }

    /**
     * Adds people to the thread, who then see all of it (forwarding the thread).
     */
    public void postParticipants(boolean showLoader, WebServiceCallback webServiceCallback, String threadId,
                                 ArrayList<String> participantIds) {
        // The ids go as a list under "participants". The thread id is only in the route.
        HashMap<String, Object> params = new HashMap<>();
        params.put("participants", participantIds);
        runThread(showLoader, HTTPMethod.POST, webServiceCallback,
                String.format(getString(R.string.inbox_participants_route), threadId), params, sessionHeader());
    }

    /**
     * The people the user can write to, by category; with a search text, only those whose name
     * contains it.
     */
    public void getContacts(boolean showLoader, WebServiceCallback webServiceCallback, String search) {
        String route = getString(R.string.inbox_contacts_route);
        // A null or empty search leaves the route bare, which lists every contact. Otherwise the
        // text is encoded, so "Ann Lee" is sent as "Ann%20Lee".
        if (search != null && search.length() > 0) {
            route = route + "?search=" + Uri.encode(search);
        }
        runThread(showLoader, HTTPMethod.GET, webServiceCallback, route, null, sessionHeader());
    }

    /**
     * A page of the user's message templates whose subject or body contains the search text.
     */
    public void getMsgChatTemplate(boolean showLoader, Context context, String searchTerm, int page,
                                   WebServiceCallback webServiceCallback) {
        // Unlike getContacts, search is always sent, even when the text is empty. An empty search
        // on page 1 gives "?search=&page=1".
        String route = getString(R.string.inbox_templates_route) + "?search=" + Uri.encode(searchTerm)
                + "&page=" + page;
        // Hands on the caller's context rather than mContext.
        runThread(showLoader, HTTPMethod.GET, webServiceCallback, route, null, sessionHeader(), context, false);
    }

    /**
     * Records that the template was sent unchanged in the thread.
     */
    public void postTemplateUsage(boolean showLoader, WebServiceCallback webServiceCallback, String templateId,
                                  String threadId) {
        HashMap<String, Object> params = new HashMap<>();
        // The thread id goes in the body under "chatId", while the template id goes in the route.
        params.put("chatId", threadId);
        runThread(showLoader, HTTPMethod.POST, webServiceCallback,
                String.format(getString(R.string.inbox_template_usage_route), templateId), params, sessionHeader());
    }

    /**
     * Every call reads the session stored under mContext at that moment, so no method here takes a
     * token. After updateContext, the token comes from the new context.
     */
    private ArrayList<HeaderValue> sessionHeader() {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getSessionToken(mContext)));
        return headerValues;
    }
}
