/*
 * A fragment that shows one message thread as a chat list, lets the user reply with text, template
 * bodies and attachments, and adds incoming socket messages to the list. On a phone the thread id
 * comes from the host activity's intent extras in onCreate. On a tablet the host supplies it later
 * through setMessageId, showMessageThread or setPatientId, and a header with subject, participants
 * and menu buttons is shown. Every load goes through InboxHelper with one of several callbacks,
 * and these share the page counter, the isLastChatMsg flag and the lazily created ChatAdapter.
 * onCreate must run before onCreateView, which builds the views and then requests the current
 * page. onDestroyView unregisters the socket listener and the progress receiver.
 */
package com.prineVio.ichframework.inbox.views.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.Utills.popup.AddAttachmentPopup;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.inbox.PermissionUtils;
import com.prineVio.ichframework.inbox.helper.InboxHelper;
import com.prineVio.ichframework.inbox.helper.MsgChatTemplateHelper;
import com.prineVio.ichframework.inbox.model.InboxContact;
import com.prineVio.ichframework.inbox.model.InboxMessage;
import com.prineVio.ichframework.inbox.model.MessageThread;
import com.prineVio.ichframework.inbox.popup.MsgTemplate;
import com.prineVio.ichframework.inbox.popup.MsgTemplateResponse;
import com.prineVio.ichframework.inbox.views.ChatUtils;
import com.prineVio.ichframework.inbox.views.ContactFragment;
import com.prineVio.ichframework.inbox.views.InboxComposeActivity;
import com.prineVio.ichframework.inbox.views.MsgParticipantsActivity;
import com.prineVio.ichframework.inbox.views.SwipeRefreshLayoutToggleScrollListener;
import com.prineVio.ichframework.inbox.views.activites.MsgChatTemplateActivity;
import com.prineVio.ichframework.inbox.views.adapter.ChatAdapter;
import com.prineVio.ichframework.inbox.views.adapter.ChatThumbnailAdapter;
import com.prineVio.ichframework.inbox.views.callbacks.IChatActionModeCallback;
import com.prineVio.ichframework.socket.SocketMsg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click listener for the tablet header buttons, which are told apart by a numeric
 * string tag. It also receives the contacts picked in ContactFragment when the whole thread is
 * forwarded.
 */
public class InboxMessageThreadFragment extends BaseInboxFragment implements View.OnClickListener, ContactFragment.OnFragmentInteractionListener {


    public static final String TAG = "MyInboxMessageThreadFragment";
    /**
     * Request codes for startActivityForResult; onActivityResult switches on these values to route
     * each result.
     */
    public static final int PICK_IMAGE_MULTIPLE = 111;//request Code
    public static final int HEADER_CAMERA_REQUEST_ID = 1009;//request Code
    public static final int HEADER_GALLERY_REQUEST_ID = 1010;//request Code
    public static final int MSG_TEMPLATE_RESULT_CODE = 1100;//request Code

    /**
     * Page size sent with every thread request. A page shorter than this marks the end of the
     * history; for example, 7 rows is less than 10, so isLastChatMsg becomes true.
     */
    public static final int PAGE_ITEMS = 10;
    private RecyclerView recyclerView = null;
    private EditText editTxtComments = null;
    /**
     * Id of the displayed thread. While it is null, the load methods return early, sending shows
     * an error toast and tablet header taps are ignored.
     */
    private String msgId = null;
    private String from = null;
    private String subject = null;
    private String participants = null;

    /**
     * Filled by onFragmentInteraction from the chosen contacts and read by forwardThread.
     */
    private ArrayList<String> receiverId = null;
    /**
     * Gates the two-argument makeMailStatusRead, so the read status is sent only for a thread that
     * arrived unread.
     */
    private boolean isMessageUnread = false;
    private ChatAdapter adapter = null;
    private ChatThumbnailAdapter chatThumbnailAdapter = null;
    private ImageView imgAttach = null;
    boolean isAttachment = false;
    /**
     * One-based page index. getMoreMessageThread pre-increments it, while resetMsgLayout and a
     * successful post set it back to 1.
     */
    private int page = 1;

    /**
     * The compose bar; enableMsg toggles it, and it is always hidden when the fragment serves the
     * medical summary.
     */
    private LinearLayout container;

    /**
     * Set by the load callbacks when a page comes back shorter than PAGE_ITEMS; pull-to-refresh
     * then toasts instead of requesting more.
     */
    private boolean isLastChatMsg = false;
    /**
     * Decides whether thread details are read from the intent (phone) or pushed by the host
     * (tablet), and whether the header views are bound.
     */
    private boolean isTablet = false;

    /**
     * Bound only on tablets, so on phones these stay null and every use is null-checked.
     */
    private ImageView imgViewMenu, book_menu;
    private TextView txtSubjectTitle, txtParticipants;
    private ContactFragment contactFragment;
    // dropdown impl
    private MsgTemplate msgTemplate;
    private ImageView imgDropDown;
    /**
     * Static, so the last template list fetched is shared by all instances of this fragment.
     */
    public static MsgTemplateResponse templateResponse;
    private RecyclerView thumbRecycleView;
    /**
     * Target file for the camera capture. It is written to the saved state and restored in
     * onCreate, so the path survives recreation while the camera app is in front.
     */
    private File photoFile;

    /**
     * Hides the header in initViews, so setReplyView must be called before the view is created.
     */
    private boolean replyView;


    // interface to update the listview while sending and receiving message
    public interface INotifyStatusChange {
        public void onStatusChange();
    }

    /**
     * Restores the pending camera file, and on phones reads the thread details from the activity's
     * extras before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null)
            photoFile = new File(savedInstanceState.getString("photo_file"));
        isTablet = isTablet();
        // Tablets skip the extras; their thread id arrives later through setMessageId or
        // showMessageThread.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (!isTablet && bundle != null) {
            msgId = bundle.getString("msg_id");
            from = bundle.getString("from");
            subject = bundle.getString("msg_subject");

            // check message read status
            isMessageUnread = bundle.getBoolean("msg_read", false);
            // Registers the socket listener under this thread id so that live messages reach
            // updateMasterPan.
            setSocketFragmentListener(socketListener, msgId);
        }

        // Registration is paired with the unregister call in onDestroyView; the receiver forwards
        // upload progress to the sending dialog.
        registerProgressBroadcastReceiver(progressBroadcastReceiver);
        // Templates are fetched once per creation, and the result decides whether the template
        // drop-down is shown.
        getTemplateFromServer();


    }

    /**
     * Does nothing while offline; any exception from the read-status call is logged and swallowed.
     */
    private void updateMessageReadStatus() {
        // mark message as read
        if (!Utils.isOnline(ctx)) return;
        try {
            makeMailStatusRead(msgId, from);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "updateMessageReadStatus() " + e.getMessage());
        }

    }

    /**
     * Acts only for a thread that was unread and has an id. It calls refreshListView with an empty
     * string, then sends a message carrying the id and sender to the helper.
     */
    private void makeMailStatusRead(String msgId, String from) {
        LogUtils.LOGD(TAG, "makeMailStatusRead() message unread status :: " + isMessageUnread);
        if (!isMessageUnread) return;
        if (this.msgId == null) return;
        refreshListView("");
        InboxHelper messageHelper = InboxHelper.getInboxHelperInstance(ctx);
        InboxMessage message = new InboxMessage();
        message.setId(msgId);
        message.setFrom(from);
        messageHelper.makeMailStatusRead(message);
    }

    // make mail status read with the unread comment count
    private void makeMailStatusRead(String mgsId, int commentCount) {
        LogUtils.LOGD(TAG, "makeMailStatusRead() message unread status :: " + "UNREAD");
        if (this.msgId == null) return;
        InboxHelper messageHelper = InboxHelper.getInboxHelperInstance(ctx);
        InboxMessage message = new InboxMessage();
        message.setId(mgsId);
        message.setCommentCountUnread(commentCount);
        messageHelper.makeMailStatusRead(message);
    }

    /**
     * Requests the current page, which this method does not reset, and hands the rows to
     * msgThreadCallback.
     */
    private void getMessageThread(String msgId) {
        if (msgId == null) return;
        try {
            showRefreshView();
            InboxHelper messageHelper = InboxHelper.getInboxHelperInstance(ctx);
            messageHelper.getMessageThread(msgId, msgThreadCallback, page, PAGE_ITEMS);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getMessageThread()" + e.getMessage());
        }
    }

    /**
     * Same request as getMessageThread but with updateThreadCallback; it is used after a post,
     * once page has been set back to 1.
     */
    private void updateMessageThread(String msgId) {
        if (msgId == null) return;
        try {
            showRefreshView();
            InboxHelper messageHelper = InboxHelper.getInboxHelperInstance(ctx);
            messageHelper.getMessageThread(msgId, updateThreadCallback, page, PAGE_ITEMS);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getMessageThread()" + e.getMessage());
        }
    }


    /**
     * Pre-increments page before the call, so page 1 becomes a request for page 2. The counter
     * keeps the new value even if the request fails.
     */
    private void getMoreMessageThread(String msgId) {
        if (msgId == null) return;
        try {
            showRefreshView();
            InboxHelper messageHelper = InboxHelper.getInboxHelperInstance(ctx);
            messageHelper.getMessageThread(msgId, loadMoreMsgThreadCallback, ++page, PAGE_ITEMS);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getMoreMessageThread()" + e.getMessage());
        }
    }

    /**
     * Handles an older page: the rows are appended through addMoreData, and isLastChatMsg is
     * updated only when a list came back.
     */
    final InboxHelper.InboxMessageCallback loadMoreMsgThreadCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onResponseRecieved(Object response) {
            cancelRefreshView();
            ArrayList<MessageThread> list = getMessageThreadFromResponse(response);
            if (list != null) {
                isLastChatMsg = list != null && list.size() < PAGE_ITEMS;
                updateLoadMoreList(list);
            }
        }

        @Override
        public void onError(String error) {
            cancelRefreshView();
        }
    };


    /**
     * isLastChatMsg is computed before the null check, so a non-list response leaves it false. For
     * example, 10 rows give false and 4 rows give true.
     */
    final InboxHelper.InboxMessageCallback msgThreadCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onResponseRecieved(Object response) {
            cancelRefreshView();
            ArrayList<MessageThread> list = getMessageThreadFromResponse(response);
            isLastChatMsg = list != null && list.size() < PAGE_ITEMS;
            if (list == null) return;
            updateList(list);
            closeKeyboard();
        }

        @Override
        public void onError(String error) {
            cancelRefreshView();
        }
    };

    /**
     * Same handling as msgThreadCallback, kept separate for the reload that follows a successful
     * post.
     */
    final InboxHelper.InboxMessageCallback updateThreadCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onResponseRecieved(Object response) {
            cancelRefreshView();
            ArrayList<MessageThread> list = getMessageThreadFromResponse(response);
            isLastChatMsg = list != null && list.size() < PAGE_ITEMS;
            if (list == null) return;
            updateList(list);
            closeKeyboard();
        }

        @Override
        public void onError(String error) {
            cancelRefreshView();
        }
    };

    /**
     * Used by setPatientId. Unlike the other load callbacks, it also marks the thread read and
     * shows the error text as a toast.
     */
    final InboxHelper.InboxMessageCallback msgPatientCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onResponseRecieved(Object response) {
            cancelRefreshView();
            ArrayList<MessageThread> list = getMessageThreadFromResponse(response);
            if (list == null) return;
            updateList(list);
            updateMessageReadStatus();
            closeKeyboard();
        }

        @Override
        public void onError(String error) {
            showToastMessage(error);
            cancelRefreshView();
        }
    };


    /**
     * Any response that is not an ArrayList becomes null, which every callback treats as no data;
     * the element type is cast without a check.
     */
    private ArrayList<MessageThread> getMessageThreadFromResponse(Object response) {

        if (response instanceof ArrayList) return (ArrayList<MessageThread>) response;
        return null;
    }

    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editTxtComments.getWindowToken(), 0);
    }

    /**
     * The first result creates the adapter and wires its copy, forward and status callbacks; later
     * results go to addData. The scroll target is the last index of the received page, so a 10-row
     * page scrolls to position 9.
     */
    private void updateList(ArrayList<MessageThread> list) {
        try {
            if (adapter == null) {
                adapter = new ChatAdapter(list, getActivity());
                adapter.setIsFromMedicalSummary(isIsfromMedicalSummary());
                recyclerView.setAdapter(adapter);
                this.adapter.setActionModeCallback(actionCallback);
                this.adapter.setStatusChangeCallback(onStatusChange, this);

            } else
                adapter.addData(list);
            moveToLastView(list.size() - 1);
            enableMsg(true);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "updateList() " + e.getMessage());

        }
    }

    /**
     * The medical-summary check runs last, so it hides the compose bar even when isEnable is true.
     */
    private void enableMsg(boolean isEnable) {
        if (container == null) return;
        if (isEnable) container.setVisibility(View.VISIBLE);
        else container.setVisibility(View.GONE);

        enableChatHeader(isEnable);

        if(isIsfromMedicalSummary()){
            container.setVisibility(View.GONE);
        }


    }

    /**
     * Used for older pages: an existing adapter gets addMoreData, and the scroll again targets the
     * received page's last index.
     */
    private void updateLoadMoreList(ArrayList<MessageThread> list) {
        try {
            if (adapter == null) {
                adapter = new ChatAdapter(list, getActivity());
                recyclerView.setAdapter(adapter);
                this.adapter.setActionModeCallback(actionCallback);
                this.adapter.setStatusChangeCallback(onStatusChange, this);
            } else
                adapter.addMoreData(list);
            moveToLastView(list.size() - 1);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "updateList() " + e.getMessage());
        }

    }

    /**
     * The scroll is posted 200 ms later so the adapter can lay out the new rows first; the Handler
     * binds to the calling thread's looper.
     */
    private void moveToLastView(final int position) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(position);
            }
        }, 200);

    }

    /**
     * initPullToRefresh runs before initViews because initViews hands swipeContainer to the scroll
     * listener. On tablets msgId is usually still null here, so the load returns early.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inbox_message_thread_fragment, container, false);
        isTablet = isTablet();
        initPullToRefresh(view);
        initViews(view);
        getMessageThread(msgId);
        return view;
    }

    /**
     * Both branches hide the drop-down; the doctor app only additionally wires its click listener.
     */
    private void setUpTemplateView() {
        if (AppSharedPref.isDoctorApp(ctx)) {
            imgDropDown.setOnClickListener(onTemplateSelectionClick);
            // hide the drop down template
            imgDropDown.setVisibility(View.GONE);
            setChatBoxPadding(false);
        } else {
            imgDropDown.setVisibility(View.GONE);
            setChatBoxPadding(false);
        }

    }

    /**
     * The drop-down appears only in the doctor app and only when the server returned at least one
     * template.
     */
    private void setUpTemplateView(boolean isComment) {
        if (AppSharedPref.isDoctorApp(ctx) && isComment) {
            imgDropDown.setOnClickListener(onTemplateSelectionClick);
            imgDropDown.setVisibility(View.VISIBLE);
            setChatBoxPadding(true);
        } else {
            imgDropDown.setVisibility(View.GONE);
            setChatBoxPadding(false);
        }

    }

    /**
     * With the drop-down, the right padding comes from a dimension resource to leave room for the
     * icon; without it, the right padding copies the current left padding.
     */
    private void setChatBoxPadding(boolean hasDropDown) {

        if (hasDropDown) {
            int paddingRight = ctx.getResources().getDimensionPixelSize(R.dimen.padding_right_chat_box_with_drop);
            LogUtils.LOGD("TEST_PADDING", "padding left from dim " + paddingRight);
            LogUtils.LOGD("TEST_PADDING", "padding left from editbox " + editTxtComments.getPaddingLeft());
            editTxtComments.setPadding(editTxtComments.getPaddingLeft(), editTxtComments.getPaddingTop(), paddingRight, editTxtComments.getPaddingBottom());
        } else {
            Resources resources = ctx.getResources();
            int paddingRight = resources.getDimensionPixelSize(R.dimen.padding_left_chat_box);
            LogUtils.LOGD("TEST_PADDING", "padding left from dim " + paddingRight);
            LogUtils.LOGD("TEST_PADDING", "padding left from editbox " + editTxtComments.getPaddingLeft());
            editTxtComments.setPadding(editTxtComments.getPaddingLeft(), editTxtComments.getPaddingTop(), editTxtComments.getPaddingLeft(), editTxtComments.getPaddingBottom());
        }

    }

    private void initViews(View view) {
        Button btnSend = (Button) view.findViewById(R.id.btnSend);
        imgAttach = (ImageView) view.findViewById(R.id.imgAttach);
        imgDropDown = (ImageView) view.findViewById(R.id.imgDropDown);

        // A reply-only embedding hides the thread header.
        View headerLayout = view.findViewById(R.id.my_inbox_header_tab);
        if (headerLayout != null && replyView)
            headerLayout.setVisibility(View.GONE);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // Pan mode moves the window above the keyboard instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        editTxtComments = (EditText) view.findViewById(R.id.edit_response);
        // While the input has focus, parents may not intercept the gesture, so a multi-line reply
        // can scroll inside the box. Returning false keeps the normal touch handling.
        editTxtComments.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (editTxtComments.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });


        try {
            // The scroller together with the six-line cap makes longer text scroll within the box
            // instead of growing it.
            editTxtComments.setScroller(new Scroller(getActivity()));
            editTxtComments.setMaxLines(6);
        } catch (Exception e) {
            LogUtils.LOGE("exception editText", e.toString());
        }

        imgAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeypad(getActivity());
                attachFile(imgAttach);
            }
        });

        // Horizontal strip of chosen attachments; it stays hidden until bindData or
        // showCapturedImage fills it.
        thumbRecycleView = (RecyclerView) view.findViewById(R.id.thumbnailRecycleView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        thumbRecycleView.setLayoutManager(mLayoutManager);
        thumbRecycleView.setVisibility(View.GONE);


        container = (LinearLayout) view.findViewById(R.id.container);


        // Binds the tablet header. The book menu gets a click listener only in the doctor app, and
        // enableMsg(false) hides the compose bar until a thread is chosen.
        if (isTablet) {

            ImageView imgViewRefresh = (ImageView) view.findViewById(R.id.my_inbox_refresh);

            imgViewMenu = (ImageView) view.findViewById(R.id.chat_menu);
            txtSubjectTitle = (TextView) view.findViewById(R.id.txtSubjectTitle);
            txtParticipants = (TextView) view.findViewById(R.id.txtParticipants);

            book_menu = (ImageView) view.findViewById(R.id.book_menu);
            LinearLayout linearHeaderTxt = (LinearLayout) view.findViewById(R.id.linearHeaderLayout);

            imgViewRefresh.setOnClickListener(this);
            imgViewMenu.setOnClickListener(this);

            if (Utility.isDoctorApp(getActivity()))
                book_menu.setOnClickListener(this);

            linearHeaderTxt.setOnClickListener(this);
            if (subject != null) {
                txtSubjectTitle.setText(subject);
            }
            if (participants != null)
                txtParticipants.setText(participants);
            enableMsg(false);
        }


        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);

        recyclerView.setLayoutManager(layoutManager);

        // The listener hands swipeContainer to the scroll handling of the list.
        SwipeRefreshLayoutToggleScrollListener scrollListener = new SwipeRefreshLayoutToggleScrollListener(swipeContainer);
        recyclerView.setOnScrollListener(scrollListener);

        // Pull-to-refresh loads older messages. On the last page the spinner is cancelled and
        // loadMoreChatMsg shows the no-more toast.
        setonRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLastChatMsg) {
                    LogUtils.LOGD(TAG, "Not last msg");
                } else {
                    cancelRefreshView();
                }

                loadMoreChatMsg();

                LogUtils.LOGD("WEB_URL", "semding loadmore Msg");


            }
        });


        btnSend.setOnClickListener(onSendClick);

        // Phones show the compose bar at once unless the fragment serves the medical summary;
        // tablets wait for a thread.
        if (!isTablet) {
            if(isIsfromMedicalSummary())
                container.setVisibility(View.GONE);
            else
                container.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Either toasts that the history is complete or requests the next page.
     */
    private void loadMoreChatMsg() {
        if (isLastChatMsg) {
            showToastMessage(R.string.no_more_msg);
        } else {
            getMoreMessageThread(msgId);
        }
    }

    /**
     * Passes the thread id and subject to the started activity under the keys msg_id and subject.
     */
    protected void pushActivity(Context ctx, Class<?> cls) {
        Intent intent = new Intent(ctx, cls);
        intent.putExtra("msg_id", msgId);
        intent.putExtra("subject", subject);
        startActivity(intent);
    }


    private final View.OnClickListener onSendClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            sendRespond();
        }
    };


    /**
     * A send needs text or at least one attachment, plus a non-empty thread id. With attachments a
     * progress dialog sized to their count is shown and the last postComment argument is false;
     * text-only sends pass true.
     */
    private void sendRespond() {



        String txtMessage = editTxtComments.getText().toString().trim();

        ArrayList<Uri> selectedUri = null;
        if (chatThumbnailAdapter != null)
            selectedUri = chatThumbnailAdapter.getSelectedUri();


        if ((selectedUri == null || selectedUri.size() == 0) && txtMessage.length() == 0) {
            showToastMessage(getString(R.string.plz_add_msg));
            return;
        }
        if (msgId == null || msgId.length() == 0) {
            showToastMessage(getString(R.string.unable_to_send_msg));
            return;
        }

        InboxHelper messageHelper = InboxHelper.getInboxHelperInstance(ctx);
        if (selectedUri != null && selectedUri.size() > 0) {
            showProgressStatusDlg(selectedUri.size());
            messageHelper.postComment(msgId, txtMessage, selectedUri, postCommentsCallback, false);
        } else
            messageHelper.postComment(msgId, txtMessage, selectedUri, postCommentsCallback, true);

    }

    /**
     * Any earlier dialog is dismissed first, so at most one progress dialog is held in chatUtils.
     */
    private void showProgressStatusDlg(int size) {
        if (chatUtils != null)
            chatUtils.dismissDialog();
        chatUtils = new ChatUtils(ctx);
        chatUtils.showSendingFileStatusDialog(size);
    }

    /**
     * The text is read before resetMsgLayout clears the input, because both the tablet list
     * refresh and the template comparison need it. The thread is then reloaded from page 1.
     */
    final InboxHelper.InboxMessageCallback postCommentsCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onResponseRecieved(Object response) {
            isAttachment = false;
            String strChatMsg = editTxtComments.getText().toString().trim();
            // check if its last msg of taplate if yes then inform server
            page = 1;
            updateMessageThread(msgId);

            if (isTablet)
                refreshListView(strChatMsg);
            resetMsgLayout();

            dismissDialog();

            // Template usage is reported only when the sent text equals the template body exactly;
            // any edit skips the report.
            if ((msgTemplate != null) && (msgTemplate.getBody().equals(strChatMsg))) {
                updatemsgTemplate();
            } else {
                LogUtils.LOGD(TAG, "Msgtemplate has been modified no no calling Template Usages api");

            }

        }

        @Override
        public void onError(String error) {
            showToastMessage(error);
            isAttachment = false;
            dismissDialog();
        }
    };


    /**
     * Clears msgTemplate after reporting, so each chosen template is reported at most once.
     */
    private void updatemsgTemplate() {
        if (msgTemplate == null)
            return;
        InboxHelper messageHelper = InboxHelper.getInboxHelperInstance(ctx);
        messageHelper.updateMsgTemplateApi(msgId, msgTemplate);
        msgTemplate = null;
    }

    /**
     * Clears the input and the thumbnails and drops their adapter, so the next send carries no
     * attachments, and resets paging to the first page.
     */
    private void resetMsgLayout() {
        editTxtComments.setText("");
        page = 1;
        thumbRecycleView.setVisibility(View.GONE);
        thumbRecycleView.setAdapter(null);
        chatThumbnailAdapter = null;
    }

    public void attachFile(View view) {
        showattachDlg(view);
    }

    /**
     * Each option proceeds only when PermissionUtils reports the permission as held. The video
     * option opens the gallery and is retitled to match, and the library accepts either storage
     * permission.
     */
    public void selectAttachments(View view) {
        new AddAttachmentPopup(getActivity(), new AddAttachmentPopup.OnClickListener() {
            @Override
            public void takePhotoClickListener() {
                final boolean hasPermission = PermissionUtils.hasCameraPermission(getActivity());
                if (hasPermission) {
                    try {
                        // The file is created before the camera starts so that the
                        // HEADER_CAMERA_REQUEST_ID result can find the image through photoFile.
                        photoFile = createImageFile();
                        dispatchTakePictureIntent(photoFile);
                    } catch (Exception ex) {
                        LogUtils.LOGE(TAG, "selectAttachments() " + ex);
                    }
                }
            }

            @Override
            public void takeVideoClickListener() {
                final boolean hasPermission = PermissionUtils.hasExternalSDPermission(getActivity());
                if (hasPermission) {
                    chooseFromGallery();
                }
            }

            @Override
            public void chooseFromLibrary() {
                final boolean read = PermissionUtils.hasExternalSDPermission(getActivity());
                if (read || PermissionUtils.hasExternalManageDocumentPermission(getActivity())) {
                    selectMultipleImage();
                }
            }
        }, view).setTakeVideoViewTitle(getString(R.string.choose_from_gallery)).show(Gravity.START);
    }

    private void showattachDlg(View view) {
        selectAttachments(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Both picker codes turn the returned intent into URIs with getUris and add them as
            // thumbnails.
            case PICK_IMAGE_MULTIPLE: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<Uri> uris = getUris(data);
                    bindData(uris);
                }
                break;
            }
            // The camera result carries no data check because the image was written to photoFile.
            case HEADER_CAMERA_REQUEST_ID:
                if (resultCode == Activity.RESULT_OK) {
                    showCapturedImage();
                }
                break;
            case HEADER_GALLERY_REQUEST_ID:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<Uri> uris = getUris(data);
                    bindData(uris);
                }
                break;

            // Request code 1000 refreshes the adapter whatever the result code is.
            case 1000:
                refreshChat();
                break;
            case MSG_TEMPLATE_RESULT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    replaceTemplate(data);
                }
                break;
            default:
                break;

        }

    }

    /**
     * Keeps the chosen template so that postCommentsCallback can compare the sent text with its
     * body.
     */
    private void replaceTemplate(Intent data) {
        if (data == null)
            return;
        MsgTemplate template = (MsgTemplate) data.getSerializableExtra("msg_template");
        msgTemplate = template;
        editTxtComments.setText(template.getBody());

    }

    /**
     * Inserts the bitmap into the MediaStore images collection and returns the URI of the new
     * entry, or null if anything throws.
     */
    public static Uri getImageUri(Context inContext, Bitmap inImage) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            inImage.compress(Bitmap.CompressFormat.JPEG, 70, bytes);
            String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
            return Uri.parse(path);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getImageUri() " + e.getMessage());
        }
        return null;

    }

    /**
     * Routes the refresh through handler so the adapter is notified from that handler's looper.
     */
    private void refreshChat() {
        handler.sendEmptyMessage(0);
    }

    final Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    };


    /**
     * Receives the messages selected in the adapter's action mode for copying or forwarding.
     */
    final IChatActionModeCallback actionCallback = new IChatActionModeCallback() {
        @Override
        public void onCopyClickListener(ArrayList<MessageThread> list) {
            copy(list);

        }

        @Override
        public void onFarwordClickListener(ArrayList<MessageThread> list) {
            forwardMsg(list);
        }
    };

    /**
     * The current sending-progress dialog, or null when none is shown; progressBroadcastReceiver
     * forwards progress to it.
     */
    private ChatUtils chatUtils;

    protected void dismissDialog() {
        if (chatUtils != null) {
            chatUtils.dismissDialog();
            chatUtils = null;
        }
    }

    /**
     * A null contact list is ignored. Otherwise receiverId is rebuilt from the contact ids,
     * replacing any earlier selection, and the forward starts at once.
     */
    @Override
    public void onFragmentInteraction(Uri uri, ArrayList<InboxContact> contacts) {
        if (contacts == null) return;
        receiverId = new ArrayList<>();
        for (InboxContact contact : contacts) {
            String id = contact.getId();
            receiverId.add(id);
        }

        LogUtils.LOGD("SELECTED_CONTACT", "selected count " + receiverId.size());
        forwardThread();
    }

    /**
     * The loss-tolerant dismiss lets this run after the state is saved, as it does from
     * onDestroyView.
     */
    public void dismissFragment() {
        if (contactFragment != null)
            contactFragment.dismissAllowingStateLoss();
        contactFragment = null;
    }

    /**
     * Shown in the child fragment manager and flagged for participants; picks come back through
     * onFragmentInteraction.
     */
    public void showContactFragment() {
        FragmentManager fm = getChildFragmentManager();
        contactFragment = new ContactFragment();
        contactFragment.setMsgId(msgId);

        contactFragment.setHasparticipants(true);
        contactFragment.setFragmentIntractionListener(this);
        contactFragment.show(fm, "contact1");

    }


    /**
     * Offline it only toasts. On success it calls refreshListView with update_participants.
     */
    private void forwardThread() {
        if (!Utils.isOnline(ctx)) {
            showToastMessage(getResources().getString(R.string.error_network_unreachable));
            return;
        }
        InboxHelper messageHelper = InboxHelper.getInboxHelperInstance(ctx);
        messageHelper.forwardMail(msgId, receiverId, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object response) {
                showToastMessage(getString(R.string.message_added));
                refreshListView("update_participants");
            }

            @Override
            public void onError(String error) {
                showToastMessage(error);
            }
        });
    }


    /**
     * Tablet entry point: replaces all thread details, re-registers the socket listener, loads the
     * thread and enables the compose bar. Participants are joined only when the header view
     * exists.
     */
    public void showMessageThread(InboxMessage item) {

        isMessageUnread = item.isUnread();
        msgId = item.getId();
        subject = item.getSubject();
        from = item.getFrom();
        if (txtSubjectTitle != null)
            txtSubjectTitle.setText(subject);
        if (txtParticipants != null) {
            participants = convertUsingStringBuilder(item.getParticipants());
            txtParticipants.setText(participants);
        }

        setSocketFragmentListener(socketListener, msgId);
        getMessageThread(msgId);
        enableMsg(true);

        resetMsgLayout();

    }


    /**
     * Joins with a bare comma and no space; for example, a and b become a,b.
     */
    private String convertUsingStringBuilder(ArrayList<String> participants) {

        StringBuilder textBuilder = new StringBuilder();

        for (String participant : participants) {
            if (textBuilder.length() > 0)
                textBuilder.append(",");
            textBuilder.append(participant);
        }
        return textBuilder.toString();
    }


    /**
     * Buttons are identified by their numeric string tag, and a tag that fails to parse maps to 0,
     * which falls into default. Tag 6 does nothing in the medical summary.
     */
    @Override
    public void onClick(View v) {
        // condition for tablet and mobile
        if (isTablet && msgId == null) return;
        switch (getTag(v)) {
            case 1:
                refreshMessage();
                break;
            case 2:
                forward();
                break;
            case 3:
                attachFile(v);
                break;
            case 4:
                pushActivity(v.getContext(), MsgParticipantsActivity.class);
                break;
            case 5:
                markRead();
                break;
            case 6:
                if (isIsfromMedicalSummary()) return;
                pushActivity(getContext(), MsgParticipantsActivity.class);
                break;
            case 7:
                pushActivity(getContext(), MsgParticipantsActivity.class);
                break;
            default:
                break;

        }
    }

    /**
     * A success toast appears only when the response text equals true, ignoring case; errors are
     * ignored.
     */
    public void markRead() {
        InboxHelper messageHelper = InboxHelper.getInboxHelperInstance(ctx);
        messageHelper.markReadAll(msgId, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object response) {
                if (response != null) {

                    String result = response.toString();
                    if (result.equalsIgnoreCase("true"))
                        showToastMessage(R.string.msg_marked_read);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }


    private void forward() {
        showContactFragment();
    }

    /**
     * Parses the view's string tag; a parse failure is logged and yields 0.
     */
    private int getTag(View v) {
        String tag = (String) v.getTag();
        try {
            return Integer.parseInt(tag);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
        return 0;
    }


    /**
     * Only stores the thread details and updates the header if it is bound; nothing is loaded
     * here, so the caller follows up with refreshMessage or relies on onCreateView.
     */
    public void setMessageId(String msgId, boolean isMessageUnread, String subject, int commentcount, String from, String participants) {
        this.msgId = msgId;
        this.isMessageUnread = isMessageUnread;
        this.subject = subject;
        this.from = from;
        this.participants = participants;
        if (txtSubjectTitle != null)
            txtSubjectTitle.setText(subject);
        if (txtParticipants != null) {
            txtParticipants.setText(participants);
        }

        setSocketFragmentListener(socketListener, msgId);
    }


    /**
     * Same as the other overload, but the participants string is built from the item's list and
     * only when the header exists.
     */
    public void setMessageId(InboxMessage item) {
        msgId = item.getId();
        isMessageUnread = item.isUnread();
        subject = item.getSubject();
        from = item.getFrom();
        if (txtSubjectTitle != null)
            txtSubjectTitle.setText(subject);
        if (txtParticipants != null) {
            participants = convertUsingStringBuilder(item.getParticipants());
            txtParticipants.setText(participants);
        }
        setSocketFragmentListener(socketListener, msgId);
    }


    /**
     * Reloads whatever page the page field currently holds.
     */
    public void refreshMessage() {
        getMessageThread(msgId);
    }

    /**
     * Setting msgId to null makes later loads, sends and header taps no-ops until a new thread is
     * set. Passes null to addData, blanks the header and hides the compose bar.
     */
    public void clearFragment() {
        msgId = null;
        try {
            if (adapter != null)
                adapter.addData(null);
            if (txtSubjectTitle != null) {
                txtSubjectTitle.setText("");
                subject = "";
            }

            if (txtParticipants != null) {
                txtParticipants.setText("");
                participants = "";
            }
            enableMsg(false);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "clearFragment() " + e.getMessage());
        }

    }


    /**
     * Every selected id goes into msgIdList, but only the first selected message's text and id are
     * put into msg_data for the compose screen.
     */
    private void forwardMsg(ArrayList<MessageThread> msgList) {

        ArrayList<String> msgIdList = new ArrayList<>();
        for (MessageThread thread : msgList)
            msgIdList.add(thread.getId());
        String msgForward = msgList.get(0).getMessage();
        String msgId = msgList.get(0).getId();

        HashMap<String, Object> msgData = new HashMap<>();
        msgData.put("action", "forward_msg");
        msgData.put("msg", msgForward);
        msgData.put("msg_id", msgId);

        Intent intent = new Intent(ctx, InboxComposeActivity.class);
        intent.putExtra("action", "forward_msg");
        intent.putExtra("msg_data", msgData);
        startActivity(intent);
    }


    /**
     * Each message is followed by a newline, so hi and ok become hi\nok\n on the clipboard.
     */
    private void copy(ArrayList<MessageThread> msgList) {

        ClipboardManager clipboard = (ClipboardManager)
                ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // Creates a new text clip to put on the clipboard
        StringBuilder builder = new StringBuilder();
        for (MessageThread msgThread : msgList) {
            builder.append(msgThread.getMessage());
            builder.append("\n");
        }
        ClipData clip = ClipData.newPlainText("msg", builder.toString());
        clipboard.setPrimaryClip(clip);
    }


    /**
     * A blank or null patient id is ignored; otherwise the thread is looked up by patient and
     * handled by msgPatientCallback.
     */
    public void setPatientId(String patientUUID) {
        if (patientUUID == null || patientUUID.trim().length() == 0) return;

        try {
            showRefreshView();
            InboxHelper messageHelper = InboxHelper.getInboxHelperInstance(ctx);
            messageHelper.getMessageThreadByPatientId(patientUUID, msgPatientCallback);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getMessageThreadByPatientId()" + e.getMessage());
        }
    }



    /**
     * A socket message for the open thread becomes a chat row, appended only once the thread has
     * loaded. In the medical summary only rows from the stored doctor patient id are added. The
     * view scrolls to the end 2 s later and one unread comment is reported; other threads only
     * update the badge.
     */
    private void updateMasterPan(SocketMsg socketMsg) {
        String socketMsgJson=getStrSocketMSg(socketMsg);
        if (socketMsg.getChatId() != null && socketMsg.getChatId().equalsIgnoreCase(msgId)) {
            MessageThread messageThread = new MessageThread();
            messageThread.setFrom(socketMsg.getFrom());
            messageThread.setMessage(socketMsg.getMessage());
            messageThread.setCreatedDate(socketMsg.getCreated());
            messageThread.setFromURL(socketMsg.getFromImage());
            messageThread.setFromName(socketMsg.getFromName());
            messageThread.setFromAOR(socketMsg.getFromAOR());
            messageThread.setFromURL(socketMsg.getFromURLl());
            messageThread.setFromURLSmall(socketMsg.getFromURL_small());
            messageThread.setAttachment(socketMsg.getAttachment());
            messageThread.setFromActive(socketMsg.isFromActive());
            if (adapter == null) {
                LogUtils.LOGD(TAG, "updateMasterPan() thread not loaded yet");
            } else if (isIsfromMedicalSummary()) {
                String patientsid = AppSharedPref.getDoctorPatient(ctx);
                if (messageThread.getFrom().equalsIgnoreCase(patientsid)) {
                    adapter.addChat(messageThread);
                    scrollHandler.sendEmptyMessageDelayed(0, 2000);
                }
            } else {
                adapter.addChat(messageThread);
                scrollHandler.sendEmptyMessageDelayed(0, 2000);
            }

            // Tablets forward the JSON form with true when the message belongs to the open thread
            // and false otherwise.
            if (isTablet)
                refreshSocket(true,socketMsgJson);

            makeMailStatusRead(socketMsg.getChatId(), 1);

        } else {
            Utility.updateBadgeBroadcast(ctx);
            if (isTablet)
                refreshSocket(false,socketMsgJson);
        }
    }

    /**
     * Serialises the socket message with Gson so it can be passed on as a string.
     */
    private String getStrSocketMSg(SocketMsg socketMsg) {
        Gson gson=new Gson();
        return gson.toJson(socketMsg, SocketMsg.class);
    }

    /**
     * The update is posted to the main looper so adapter and view changes run on the UI thread,
     * whichever thread delivers the callback.
     */
    final SocketFragmentListener socketListener = new SocketFragmentListener() {
        @Override
        public void onSocketMsgUpdate(final Object obj, String data) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.LOGD("MD_SOCKET", "Socket received at chat interface");
                    SocketMsg socketMsg = (SocketMsg) obj;
                    updateMasterPan(socketMsg);
                }
            });
        }
    };

    /**
     * Scrolls to the adapter's final row; it is posted only from updateMasterPan after the adapter
     * exists.
     */
    final Handler scrollHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int position = adapter.getItemCount() - 1;
            moveToLastView(position);

            return true;
        }
    });

    /**
     * Stores the camera file path so onCreate can rebuild photoFile after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null)
            outState.putString("photo_file", photoFile.getAbsolutePath());
    }

    /**
     * Detaches the contact dialog, socket listener, receiver and progress dialog; failures are
     * logged so super.onDestroyView still runs.
     */
    @Override
    public void onDestroyView() {
        try {
            dismissFragment();
            setSocketFragmentListener(null, null);
            unRegisterProgressBroadcastReceiver(progressBroadcastReceiver);
            dismissDialog();
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "onDestroyView() " + e.getMessage());
        }

        super.onDestroyView();
    }


    /**
     * Shows or hides the subject, participants and menus together. The book menu is toggled only
     * in the doctor app, and the medical summary hides both menus whatever isEnable is.
     */
    private void enableChatHeader(boolean isEnable) {
        if (txtSubjectTitle != null) {
            if (isEnable) {
                txtSubjectTitle.setVisibility(View.VISIBLE);
                txtParticipants.setVisibility(View.VISIBLE);
            } else {
                txtSubjectTitle.setVisibility(View.GONE);
                txtParticipants.setVisibility(View.GONE);
            }
        }
        if (imgViewMenu != null) {
            if (isEnable) {
                imgViewMenu.setVisibility(View.VISIBLE);
            } else {
                imgViewMenu.setVisibility(View.GONE);

            }
        }
        if (Utility.isDoctorApp(getActivity())) {
            if (book_menu != null) {

                if (isEnable) {
                    book_menu.setVisibility(View.VISIBLE);
                } else {
                    book_menu.setVisibility(View.GONE);
                }
            }

        }

        if (isIsfromMedicalSummary()){
            if (imgViewMenu != null) {
                imgViewMenu.setVisibility(View.GONE);
            }
            if (book_menu != null) {
                book_menu.setVisibility(View.GONE);
            }
        }
    }


    // show the selected images as thumbnails

    private void bindData(ArrayList<Uri> uris) {

        // The first batch creates the thumbnail adapter with its delete listener; later batches
        // are appended to it.
        thumbRecycleView.setVisibility(View.VISIBLE);
        if (chatThumbnailAdapter == null) {

            chatThumbnailAdapter = new ChatThumbnailAdapter(getActivity(), uris);
            thumbRecycleView.setAdapter(chatThumbnailAdapter);

            chatThumbnailAdapter.setDeleteListener(thumbnailAction);
        } else {
            chatThumbnailAdapter.addUri(uris);
        }
    }

    /**
     * Any delete hides the whole strip and drops the adapter, so sendRespond then finds no
     * attachments.
     */
    final ChatThumbnailAdapter.IThumbnailInterface thumbnailAction = new ChatThumbnailAdapter.IThumbnailInterface() {
        @Override
        public void onDelete(Object uri) {
            if (thumbRecycleView != null) {
                thumbRecycleView.setVisibility(View.GONE);
                chatThumbnailAdapter = null;
            }
        }
    };

    /**
     * Forwards the progress extra, which defaults to 0, to the open sending dialog, if there is
     * one.
     */
    private final BroadcastReceiver progressBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int progress = intent.getIntExtra("progress", 0);
            LogUtils.LOGD("LOCAL_BROADCAST", "receiving progress detail" + progress);
            if (chatUtils != null)
                chatUtils.updateProgress(progress);
        }
    };

    private void showCapturedImage() {

        // photoFile is set by the take-photo option before the camera starts and is kept in the
        // saved instance state if the fragment is recreated in between.
        String imgPath = photoFile.getAbsolutePath();
        File file = photoFile;
        Bitmap bitmap = getBitmapFromFile(file);

        // The first capture creates the thumbnail adapter from the bitmap and path; later captures
        // are added to it.
        if (chatThumbnailAdapter == null) {
            chatThumbnailAdapter = new ChatThumbnailAdapter(getActivity(), bitmap, imgPath);
            thumbRecycleView.setAdapter(chatThumbnailAdapter);
            chatThumbnailAdapter.setDeleteListener(thumbnailAction);
            thumbRecycleView.setVisibility(View.VISIBLE);
        } else {
            chatThumbnailAdapter.addBitmap(imgPath, bitmap);
        }

    }


    /**
     * Passed to the adapter so that status changes during sending and receiving redraw the list.
     */
    final INotifyStatusChange onStatusChange = new INotifyStatusChange() {
        @Override
        public void onStatusChange() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Opens the template picker with the current draft; the choice returns under
     * MSG_TEMPLATE_RESULT_CODE to replaceTemplate.
     */
    private final View.OnClickListener onTemplateSelectionClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), MsgChatTemplateActivity.class);
            intent.putExtra("msg", editTxtComments.getText().toString().trim());
            startActivityForResult(intent, MSG_TEMPLATE_RESULT_CODE);
        }
    };


    /**
     * Must be called before onCreateView, since initViews reads the flag once.
     */
    public void setReplyView() {
        replyView = true;
    }

    /**
     * Calls geMsgChatTemplate with an empty string and 1 as arguments. A response with a total
     * count above zero shows the drop-down; zero, null or an error hides it.
     */
    private void getTemplateFromServer() {
        new MsgChatTemplateHelper(ctx).geMsgChatTemplate("", 1, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onError(String errorMessage) {
                setUpTemplateView(false);
            }

            @Override
            public void onResponseRecieved(Object msgTemplate) {
                templateResponse = (MsgTemplateResponse) msgTemplate;
                if (templateResponse != null && templateResponse.getTotalMessageCount() > 0)
                    setUpTemplateView(true);
                else
                    setUpTemplateView(false);
            }
        });
    }



}
