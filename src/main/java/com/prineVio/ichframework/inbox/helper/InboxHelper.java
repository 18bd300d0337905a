package com.prineVio.ichframework.inbox.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.inbox.model.AdvanceFilter;
import com.prineVio.ichframework.inbox.model.CategoryContact;
import com.prineVio.ichframework.inbox.model.InboxMessage;
import com.prineVio.ichframework.inbox.model.MessageThread;
import com.prineVio.ichframework.inbox.model.Participant;
import com.prineVio.ichframework.inbox.popup.MsgTemplate;
import com.prineVio.ichframework.inbox.views.fragments.MsgFilter;
import com.prineVio.ichframework.network.MyInboxService;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The inbox's calls to the server, answered through {@link InboxMessageCallback}: lists come as
 * ArrayLists of the inbox models, a refused request as onError with the server's message and a
 * failed one as onError with the "try again" text.
 */
public class InboxHelper {

    private static final String TAG = "InboxHelper";
    /** Local broadcast of the attachment upload progress ("progress", 0 to 100). */
    public static final String ACTION_UPLOAD_PROGRESS = "inbox_upload_progress";

    /**
     * One helper per process, shared by every screen.
     */
    private static InboxHelper instance;
    private Context ctx;

    /**
     * Told of the answer of one inbox call.
     */
    public interface InboxMessageCallback {
        void onResponseRecieved(Object object);

        void onError(String errorMessage);
    }

    private InboxHelper(Context context) {
        // Only the application context is kept, so no activity is held by the static instance.
        ctx = context.getApplicationContext();
    }

    /** The one helper, working with the application of the given context. */
    public static InboxHelper getInboxHelperInstance(Context context) {
        if (instance == null) {
            instance = new InboxHelper(context);
        }
        instance.ctx = context.getApplicationContext();
        return instance;
    }

    private MyInboxService service() {
        return MyInboxService.getInstance(ctx);
    }

    // ---- thread lists

    public void getMyInboxMessage(int page, int itemsPerPage, InboxMessageCallback callback) {
        // The page and limit are ints, so nothing here needs encoding.
        getThreads("page=" + page + "&limit=" + itemsPerPage, callback);
    }

    /** A page of threads through the simple filter; a null filter gives the whole inbox. */
    public void getFilteredMessage(int page, MsgFilter filter, InboxMessageCallback callback) {
        getThreads(filter == null ? MsgFilter.getPageQueryParam(page) : filter.getQueryParams(page), callback);
    }

    /** A page of threads: important (needs attention), unread, with all the given contacts. */
    public void getFilteredMessage(int page, boolean important, boolean unread, ArrayList<String> contactIds,
                                   InboxMessageCallback callback) {
        MsgFilter filter = new MsgFilter();
        filter.setImpMsg(important);
        filter.setUnReadMsg(unread);
        // A null list leaves the new filter's participants untouched.
        if (contactIds != null) {
            filter.setParticipants(contactIds);
        }
        getFilteredMessage(page, filter, callback);
    }

    /** As getFilteredMessage, for the threads with the patient. */
    public void getFilteredMessageByParticipants(int page, boolean important, boolean unread, String patientId,
                                                 InboxMessageCallback callback, boolean isFromMedicalSummary) {
        MsgFilter filter = new MsgFilter();
        filter.setImpMsg(important);
        filter.setUnReadMsg(unread);
        filter.setPatientId(patientId);
        filter.setFromMedicalSummary(isFromMedicalSummary);
        // A null or empty id adds no participant, but it is still set as the filter's patient id.
        if (patientId != null && patientId.length() > 0) {
            filter.addParticipant(patientId);
        }
        getFilteredMessage(page, filter, callback);
    }

    /** A page of the threads marked as needing attention. */
    public void getImportantMessage(int page, InboxMessageCallback callback) {
        getFilteredMessage(page, true, false, null, callback);
    }

    public void getMessageThreadByPatientIdWithPaging(String patientId, int page, int itemsPerPage,
                                                      InboxMessageCallback callback) {
        // The patient id is put in as it stands, with no Uri.encode.
        getThreads("participants=" + patientId + "&page=" + page + "&limit=" + itemsPerPage, callback);
    }

    /** A page of the threads whose subject or messages contain the text. */
    public void search(String query, int page, int itemsPerPage, InboxMessageCallback callback) {
        // Encoded so spaces, & or = in the text stay one value, e.g. "a&b" is sent as "a%26b".
        getThreads("searchTerm=" + Uri.encode(query) + "&page=" + page + "&limit=" + itemsPerPage, callback);
    }

    /** As search, among the threads with the patient. */
    public void search(String query, int page, int itemsPerPage, String patientId, InboxMessageCallback callback,
                       boolean byPatient) {
        // Unless byPatient is set with a non-empty id, this searches the whole inbox like the
        // first search.
        String participants = byPatient && patientId != null && patientId.length() > 0 ? "&participants=" + patientId : "";
        getThreads("searchTerm=" + Uri.encode(query) + participants + "&page=" + page + "&limit=" + itemsPerPage, callback);
    }

    /** A page of the threads that match the advanced filter. */
    public void advanceSearch(AdvanceFilter filter, int page, InboxMessageCallback callback) {
        getThreads(filter.getAdvanceFilterParams(page), callback);
    }

    private void getThreads(String query, InboxMessageCallback callback) {
        LogUtils.LOGD(TAG, "threads " + query);
        // The anonymous TypeToken keeps the element type, so Gson builds InboxMessage items rather
        // than maps.
        service().getThreads(false, response -> answerList(response, new TypeToken<ArrayList<InboxMessage>>() {
        }.getType(), callback), query);
    }

    // ---- one thread

    /** A page of the thread's messages, newest first. */
    public void getMessageThread(String threadId, InboxMessageCallback callback, int page, int itemsPerPage) {
        service().getComments(false, response -> answerList(response, new TypeToken<ArrayList<MessageThread>>() {
        }.getType(), callback), threadId, page, itemsPerPage);
    }

    /** The messages of the latest thread with the patient. */
    public void getMessageThreadByPatientId(String patientId, InboxMessageCallback callback) {
        service().getPatientComments(false, response -> answerList(response, new TypeToken<ArrayList<MessageThread>>() {
        }.getType(), callback), patientId);
    }

    /** Marks the thread read on the server; the badges are read again once it is. */
    public void makeMailStatusRead(InboxMessage message) {
        service().putThreadRead(false, response -> {
            // The badges are refreshed only on success; a failure is neither reported nor retried.
            if (isSuccess(response)) {
                Utility.updateBadgeBroadcast(ctx);
            }
        }, message.getId());
    }

    /** Marks the thread read, for the dashboard's messages of a patient. */
    public void makeMailStatusRead(String threadId, int readCount, String patientId, InboxMessageCallback callback) {
        // readCount and patientId are only logged; the request carries just the thread id.
        LogUtils.LOGD(TAG, "read " + readCount + " of " + patientId);
        service().putThreadRead(false, response -> answer(response, callback), threadId);
    }

    /** Marks the whole thread read; the answer is true. */
    public void markReadAll(String threadId, InboxMessageCallback callback) {
        service().putThreadRead(false, response -> answer(response, callback), threadId);
    }

    /** Removes the thread from the inbox; the answer is "success" or the server's reason. */
    public void deleteMail(String threadId, InboxMessageCallback callback) {
        service().deleteThread(false, response -> {
            // Null means no answer came at all.
            if (response == null) {
                callback.onError(ctx.getString(R.string.error_retrieving_data_try_again_));
            } else {
                // A refusal also arrives through onResponseRecieved, as the server's reason text
                // instead of "success".
                callback.onResponseRecieved(isSuccess(response) ? "success" : response.optString("message"));
            }
        }, threadId);
    }

    /**
     * Posts the text and files to the thread. The files are read and sent in the request, their
     * progress broadcast as ACTION_UPLOAD_PROGRESS; textOnly says there are none.
     */
    public void postComment(String threadId, String message, ArrayList<Uri> files, InboxMessageCallback callback,
                            boolean textOnly) {
        // With no files an empty list is still sent.
        ArrayList<HashMap<String, String>> attachment = new ArrayList<>();
        // textOnly ignores the files even when some are given.
        if (!textOnly && files != null) {
            try {
                for (int i = 0; i < files.size(); i++) {
                    // Each file is read whole into memory and Base64 makes it about a third larger
                    // again.
                    attachment.add(readFile(files.get(i)));
                    // Integer percent after each file, e.g. 3 files give 33, 66, 100; multiplying
                    // first keeps it from rounding to 0.
                    sendProgress((i + 1) * 100 / files.size());
                }
            } catch (IOException e) {
                LogUtils.LOGE(TAG, "postComment() " + e.getMessage());
                callback.onError(ctx.getString(R.string.unable_to_send_msg));
                // Returns so the message is never posted without the files the user picked.
                return;
            }
        }
        service().postComment(false, response -> answer(response, callback), threadId, message, attachment);
    }

    /** Records that the template was sent unchanged in the thread. */
    public void updateMsgTemplateApi(String threadId, MsgTemplate template) {
        // The outcome is only logged; nobody is told if it fails.
        service().postTemplateUsage(false, response -> LogUtils.LOGD(TAG, "template usage " + isSuccess(response)),
                template.getId(), threadId);
    }

    public void getParticipents(String threadId, InboxMessageCallback callback) {
        service().getParticipants(false, response -> answerList(response, new TypeToken<ArrayList<Participant>>() {
        }.getType(), callback), threadId);
    }

    /** Forwards the thread: the people are added to it. */
    public void forwardMail(String threadId, ArrayList<String> participantIds, InboxMessageCallback callback) {
        service().postParticipants(false, response -> answer(response, callback), threadId, participantIds);
    }

    /** Starts a thread with the recipients. */
    public void composeMail(ArrayList<String> to, String subject, String message, InboxMessageCallback callback) {
        service().composeMessage(false, response -> answer(response, callback), to, subject, message);
    }

    /** The people the user can write to, as CategoryContacts. */
    public void getFilterContact(InboxMessageCallback callback) {
        service().getContacts(false, response -> answerList(response, new TypeToken<ArrayList<CategoryContact>>() {
        }.getType(), callback), null);
    }

    // ---- answers

    private static boolean isSuccess(JSONObject response) {
        // A missing or non-numeric "success" counts as failure.
        return response != null && response.optInt("success") == 1;
    }

    /** success 1: the "message" value; otherwise onError. */
    private void answer(JSONObject response, InboxMessageCallback callback) {
        if (response == null) {
            callback.onError(ctx.getString(R.string.error_retrieving_data_try_again_));
        } else if (!isSuccess(response)) {
            callback.onError(response.optString("message"));
        } else {
            // message may be any JSON type, or null when absent; callers cast it to what they
            // expect.
            callback.onResponseRecieved(response.opt("message"));
        }
    }

    /** success 1: the "message" array read as the given list type; otherwise onError. */
    private void answerList(JSONObject response, Type listType, InboxMessageCallback callback) {
        if (response == null) {
            callback.onError(ctx.getString(R.string.error_retrieving_data_try_again_));
        } else if (!isSuccess(response) || response.optJSONArray("message") == null) {
            callback.onError(response.optString("message"));
        } else {
            // Gson reads the array from its JSON text into the list type given.
            callback.onResponseRecieved(new Gson().fromJson(response.optJSONArray("message").toString(), listType));
        }
    }

    private HashMap<String, String> readFile(Uri uri) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = ctx.getContentResolver().openInputStream(uri)) {
            // openInputStream can give null, which is treated as an unreadable file.
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            // read returns -1 at the end; n bytes of each chunk are copied.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        HashMap<String, String> file = new HashMap<>();
        String name = uri.getLastPathSegment();
        // A last segment with no dot, e.g. a content id "1234", is named image_<millis>.jpg
        // whatever the file holds.
        file.put("name", name != null && name.contains(".") ? name : "image_" + System.currentTimeMillis() + ".jpg");
        // NO_WRAP keeps line breaks out, so the data is a single JSON string.
        file.put("data", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        return file;
    }

    private void sendProgress(int progress) {
        // Local broadcast, so only receivers in this app get the progress.
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent(ACTION_UPLOAD_PROGRESS).putExtra("progress", progress));
    }
}
