/*
 * Turns a list of message threads into the rows of a chat screen. Each row is a text bubble or an
 * attachment grid, plus a timestamp and, in the doctor app, a "read by" line. The adapter keeps
 * one list, chatList; addData, addMoreData and addChat change it, and bind reads it by position.
 * Each row's position is stored as its view tag, and the click listeners read it back from there.
 * A long click starts a support action mode with one selected row for copy or forward. Ending that
 * mode clears the selection. Attachment taps either download and show one file or open a viewer
 * with every URL of the message.
 */
package com.prineVio.ichframework.inbox.views.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.FileUtils;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.inbox.PermissionUtils;
import com.prineVio.ichframework.inbox.helper.Downloader;
import com.prineVio.ichframework.inbox.model.InboxAttachFile;
import com.prineVio.ichframework.inbox.model.MessageSeenBy;
import com.prineVio.ichframework.inbox.model.MessageThread;
import com.prineVio.ichframework.inbox.views.ChatUtils;
import com.prineVio.ichframework.inbox.views.activites.ReadStatusActivity;
import com.prineVio.ichframework.inbox.views.callbacks.IChatActionModeCallback;
import com.prineVio.ichframework.inbox.views.fragments.AttachmentViewerActivity;
import com.prineVio.ichframework.inbox.views.fragments.InboxMessageThreadFragment;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

/**
 * Works with one row layout per view type. Which layout a row gets depends on whether the sender
 * id equals the signed-in user id, ignoring case.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatViewHolder> {

    /**
     * Set from the parent in onCreateViewHolder. selectRow, the inflating helpers and the
     * "yesterday" branch of getDays need it, so they depend on at least one holder having been
     * created.
     */
    private Context ctx = null;
    private Activity activity = null;
    /**
     * Largest number of attachment cells drawn in a grid: 6 on tablets, 4 otherwise. Any extra
     * attachments appear only as a "+N" label.
     */
    private int maxViewCount = 4;
    /**
     * Loaded lazily on the first onCreateViewHolder. It is compared with each thread's sender to
     * pick the outgoing or incoming layout.
     */
    private String userId = null;
    private final static String TAG = "ChatAdapter";
    private String strMeInLocal;
    private InboxAdapter.DownloadFileCallback attachCallbackListener = null;
    /**
     * Adapter positions of selected rows. Null means no selection is in progress, and plain clicks
     * are then ignored. The click handlers always clear the set before adding, so it holds at most
     * one position.
     */
    private HashSet<Integer> selectedPosition = null;
    /**
     * Non-null only while the action mode started by a long click is open. onDestroyActionMode
     * resets it to null.
     */
    private ActionMode _actionMode;
    private IChatActionModeCallback actionModeCallback;
    private boolean isDoctor = false;
    boolean isTablet;
    /**
     * Prefix for the seen-by line. It is loaded only in the doctor app, and that is also the only
     * path that calls getSeenByString.
     */
    String readBy;

    /**
     * The caller's list is kept by reference and reversed in place, so the caller sees the flipped
     * order too.
     */
    public ChatAdapter(List<MessageThread> chatList, Activity activity) {
        this.chatList = chatList;
        this.activity = activity;
        Collections.reverse(this.chatList);
        strMeInLocal = "";
        // The tablet check only sets the grid capacity, maxViewCount.
        isTablet = Utils.isTablet(activity);
        if (isTablet) {
            maxViewCount = 6;
        } else {
            maxViewCount = 4;
        }
        isDoctor = Utility.isDoctorApp(activity);
        if (isDoctor) {
            readBy = this.activity.getResources().getString(R.string.read_by);
        }
    }

    /**
     * Kept in reversed order: addData and addMoreData flip each incoming batch, and addChat
     * appends to the end.
     */
    private List<MessageThread> chatList = null;

    /**
     * Replaces the whole list and redraws every row. A null argument is stored as is, and
     * getItemCount then reports 0.
     */
    public void addData(List<MessageThread> chatUserList) {
        if (chatUserList != null) {
            Collections.reverse(chatUserList);
        }
        this.chatList = chatUserList;
        ChatAdapter.this.notifyDataSetChanged();
    }

    /**
     * Returned by getItemViewType and switched on in onCreateViewHolder and setUpValues.
     */
    private static final int VIEW_TYPE_INCOMMING = 0,
            VIEW_TYPE_OUT_GOING = 1;

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is captured here because the constructor only stores the Activity, and the
        // inflating helpers use ctx.
        ctx = parent.getContext();
        // The preference lookup runs once. After that the cached id is used, or "" if the lookup
        // failed.
        if (userId == null) {
            userId = getUserId(ctx);
        }
        View view = null;
        switch (viewType) {
            case VIEW_TYPE_INCOMMING:
                view = LayoutInflater.from(ctx).inflate(R.layout
                        .inbox_message_chat_incomming, parent,
                        false);
                return new ChatViewHolder(view);
            case VIEW_TYPE_OUT_GOING:
                view = LayoutInflater.from(ctx).inflate(R.layout
                        .inbox_message_chat_out_going, parent,
                        false);
                return new ChatViewHolder(view);
            default:
                return new ChatViewHolder(null);
        }
    }

    /**
     * Returns the stored user's id. Any exception, for example missing user data, is logged and
     * gives "", so no sender will match as outgoing.
     */
    private String getUserId(Context ctx) {
        try {
            return UserPreference.getUserData(ctx).getId();
        } catch (Exception ex) {
            LogUtils.LOGE(TAG, "getUserId() " + ex.getMessage());
            return "";
        }
    }

    /**
     * Binding order matters: the content is built first, then the position tags and listeners are
     * set, then the time and seen-by line, and the selection background last. Every step
     * overwrites what a recycled holder showed before.
     */
    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        MessageThread thread = chatList.get(position);
        setUpValues(thread, holder);
        // The listeners read this tag back as an Integer, through getTag, to find the thread.
        holder.container.setTag(position);
        holder.container.setOnClickListener(onClickListener);
        if (holder.seenBy != null) {
            holder.seenBy.setTag(position);
            holder.seenBy.setOnClickListener(onSeenByClickListener);
            holder.seenByCount.setTag(position);
            holder.seenByCount.setOnClickListener(onSeenByClickListener);
        }
        // In the medical summary view no long-click listener is set, so selection and the action
        // mode can never start there.
        if (!isFromMedicalSummary) {
            holder.container.setOnLongClickListener(longClick);
        }
        setDateTime(holder.timeDate, thread.getCreatedDate());
        // The seen-by line appears only in the doctor app. Otherwise both of its views are hidden,
        // so recycled rows never show stale names.
        if (isDoctor) {
            String msg = getSeenByString(thread);
            setSeenBy(holder, msg, thread);
        } else {
            hideSeenBy(holder);
        }
        selectRow(holder, position);
    }

    /**
     * Each view is checked for null because some row layouts may not contain the seen-by views.
     */
    private void hideSeenBy(ChatViewHolder holder) {
        if (holder.seenBy != null)
            holder.seenBy.setVisibility(View.GONE);
        if (holder.seenByCount != null)
            holder.seenByCount.setVisibility(View.GONE);
    }

    /**
     * Builds the plain seen-by text: readBy, a space, then the full names. A patient's name is
     * followed by " , ", anyone else's by ", ", and the last name has no separator. For example, a
     * patient named Ann and then Bob gives readBy + " Ann , Bob". With no seen-by list the result
     * is "".
     */
    private String getSeenByString(MessageThread thread) {
        ArrayList<MessageSeenBy> seenByData = thread.getSeenByData();
        if (seenByData == null) {
            return "";
        }
        StringBuilder seenByStr = new StringBuilder(readBy);
        seenByStr.append(" ");
        for (int i = 0; i < seenByData.size(); i++) {
            MessageSeenBy messageSeenBy = seenByData.get(i);
            seenByStr.append(messageSeenBy.getFullName());

            // The separator depends on the type of the current entry, not the next one.
            if (i < seenByData.size() - 1) {
                if (seenByData.get(i).isUserTypePatient()) {
                    seenByStr.append(" , ");
                } else {
                    seenByStr.append(", ");
                }
            }
        }
        SpannableString stringBuilder = new SpannableString(seenByStr);
        for (MessageSeenBy messageSeenBy : seenByData) {
            if (messageSeenBy.isUserTypePatient()) {
                stringBuilder.setSpan(new ImageSpan(ctx, R.drawable.poc_ic_user, DynamicDrawableSpan.ALIGN_BASELINE),
                        stringBuilder.length() - 1,
                        stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Both branches set a color because holders are recycled, and an unselected row must lose a
     * gray left over from an earlier bind.
     */
    private void selectRow(ChatViewHolder holder, int pos) {
        int defaultColor = ctx.getResources().getColor(R.color.inbox_search_bg);
        if (selectedPosition != null && selectedPosition.contains(pos))
            holder.container.setBackgroundColor(Color.parseColor("#5e5e5e"));
        else
            holder.container.setBackgroundColor(defaultColor);
    }

    /**
     * A null list counts as empty, so the RecyclerView draws nothing instead of failing.
     */
    @Override
    public int getItemCount() {
        return chatList == null ? 0 : chatList.size();
    }

    /**
     * If userId has not been loaded yet, equalsIgnoreCase gets null and returns false, so the row
     * is treated as incoming.
     */
    @Override
    public int getItemViewType(int position) {
        String from = chatList.get(position).getFrom();
        if (from.equalsIgnoreCase(userId)) {
            return VIEW_TYPE_OUT_GOING;
        }
        return VIEW_TYPE_INCOMMING;
    }

    /**
     * Opens the read-status screen for the tapped row. It passes the seen-by list under "data" and
     * the same label the row shows, from getDays, under "date_time".
     */
    private View.OnClickListener onSeenByClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            ArrayList<MessageSeenBy> seenByData = chatList.get(position).getSeenByData();
            Intent intent = new Intent(ctx, ReadStatusActivity.class);

            String date = dateString(chatList.get(position).getCreatedDate());
            Bundle extras = new Bundle();
            extras.putSerializable("data", seenByData);
            extras.putString("date_time", date);
            intent.putExtras(extras);
            ctx.startActivity(intent);
        }
    };
    private boolean isFromMedicalSummary;
    /**
     * Works only while a selection exists. Tapping the selected row deselects it, and when the set
     * becomes empty the action mode finishes. Tapping another row moves the single selection to
     * it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectedPosition == null) {
                return;
            }
            int tag = getTag(v);
            if (selectedPosition.contains(tag)) {
                selectedPosition.remove(tag);
            } else {
                selectedPosition.clear();
                selectedPosition.add(tag);
            }
            // If the selection contains an attachment, the copy item is removed. Otherwise the
            // menu is rebuilt from scratch, so the copy item comes back after an earlier removal.
            if (hasAttachment(chatList.get(tag))) {
                _actionMode.getMenu().removeItem(R.id.menu_action_copy);
            } else {
                _actionMode.getMenu().clear();
                _actionMode.getMenuInflater().inflate(R.menu.inbox_action_mode, _actionMode.getMenu());
            }
            if (selectedPosition.size() == 0) {
                _actionMode.finish();
            }
            // A full refresh is used because both the old and the new selected rows need their
            // backgrounds redrawn.
            notifyDataSetChanged();
        }
    };

    private ActionMode.Callback actionCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.inbox_action_mode, menu);
            return true;
        }

        // Returning false tells the framework the menu was not changed. The click handler edits
        // the menu directly instead.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        // Copy and forward both pass the selected threads to actionModeCallback and then finish
        // the mode. That runs onDestroyActionMode and clears the selection. Any other item returns
        // false, meaning it was not handled.
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();

            if (id == R.id.menu_action_copy) {
                ArrayList<MessageThread> selectedMsg = getSelectedMsg();
                actionModeCallback.onCopyClickListener(selectedMsg);
                _actionMode.finish();
            } else if (id == R.id.menu_action_forward) {
                ArrayList<MessageThread> selectedMsg = getSelectedMsg();
                // Only the forward branch checks for a missing callback, and it shows a toast in
                // that case.
                if (actionModeCallback == null) {
                    Toast.makeText(ctx, "Please add listener.", Toast.LENGTH_SHORT).show();
                } else {
                    actionModeCallback.onFarwordClickListener(selectedMsg);
                }
                _actionMode.finish();
            } else {
                return false;
            }
            return true;
        }

        // Runs when the mode ends by an action, by back, or because the last row was deselected.
        // Nulling selectedPosition turns plain clicks back into no-ops.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            selectedPosition = null;
            _actionMode = null;
            notifyDataSetChanged();
        }
    };

    /**
     * Starts the action mode if it is not open yet, and makes the long-pressed row the only
     * selection. The Activity must be an AppCompatActivity, because startSupportActionMode is
     * called on it.
     */
    private View.OnLongClickListener longClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Without an Activity no action mode can start, and returning false lets the long
            // press go to other handlers.
            if (activity == null) {
                return false;
            }
            if (selectedPosition == null) {
                selectedPosition = new HashSet<>();
            }

            if (_actionMode == null)
                _actionMode = ((AppCompatActivity) activity).startSupportActionMode(actionCallback);

            selectedPosition.clear();
            selectedPosition.add(getTag(v));
            notifyDataSetChanged();
            return true;
        }
    };

    /**
     * Sets the avatar and the inactive marker, then fills msgContainer with a new content view.
     * Both view types use the same content builder.
     */
    private void setUpValues(MessageThread thread, ChatViewHolder holder) {
        String profileImageUrl = thread.getFromURL();
        int msgType = getMsgType(thread);
        setUpProfileImage(holder.messageImage, profileImageUrl);
        setPatientInActive(holder, thread.isFromActive());
        switch (msgType) {
            case VIEW_TYPE_INCOMMING:
                if (holder.msgContainer == null)
                    return;
                View msg = getInCommingMsg(thread);
                // The container is emptied first because recycled holders still hold the previous
                // message's view.
                holder.msgContainer.removeAllViews();
                holder.msgContainer.addView(msg);
                break;
            case VIEW_TYPE_OUT_GOING:
                View inCommingMsg = getInCommingMsg(thread);
                holder.msgContainer.removeAllViews();
                holder.msgContainer.addView(inCommingMsg);
                break;
            default:
                break;
        }
    }

    /**
     * Threads with a null or empty attachment list get the text layout. All others get the
     * attachment layout.
     */
    private View getInCommingMsg(MessageThread thread) {
        if (thread.getAttachment() == null || thread.getAttachment().size() == 0) {
            return initInCommingChatView(thread);
        } else {
            return initIncommingAttachChatView(thread);
        }
    }

    /**
     * The argument is not used. The answer comes from the rows in selectedPosition, true if any of
     * them has an attachment.
     */
    private boolean hasAttachment(MessageThread messageThread) {
        if (selectedPosition == null) {
            return false;
        }

        for (Integer position : selectedPosition) {
            if (chatList.get(position).hasAttachment()) {
                return true;
            }
        }
        return false;
    }

    /**
     * initialize the incomming chat message view
     *
     * @return View
     */
    private View initInCommingChatView(MessageThread thread) {
        // The time text inside the bubble is hidden because the holder's own timeDate view shows
        // it.
        String msg = thread.getMessage();
        String name = thread.getFromName(userId);
        String time = thread.getCreatedDate();
        View chatView = getIncommingChatMsgView();
        TextView senderName = (TextView) chatView.findViewById(R.id.my_inbox_sender_name);
        TextView dateTime = (TextView) chatView.findViewById(R.id.my_inbox_list_time);
        dateTime.setVisibility(View.GONE);
        TextView message = (TextView) chatView.findViewById(R.id.my_inbox_message_body);
        // A sender name of "me", in any case, hides the label, so the user's own messages show no
        // name.
        if (name.equalsIgnoreCase("me")) {
            name = strMeInLocal;
            senderName.setVisibility(View.GONE);
        }
        message.setText(msg);
        senderName.setText(name);
        return chatView;
    }

    private View getIncommingChatMsgView() {
        return LayoutInflater.from(ctx).inflate(R.layout.chat_msg_row, null);
    }

    /**
     * Same steps as the text version. In addition, an empty or whitespace-only message hides the
     * body, so only the grid shows.
     */
    private View initIncommingAttachChatView(MessageThread thread) {
        String name = thread.getFromName(userId);
        String time = thread.getCreatedDate();
        String msg = thread.getMessage();
        View chatView = getInCommingAttachChatMsgView();
        TextView senderName = (TextView) chatView.findViewById(R.id.my_inbox_sender_name);
        TextView dateTime = (TextView) chatView.findViewById(R.id.my_inbox_list_time);
        dateTime.setVisibility(View.GONE);
        if (name.equalsIgnoreCase("me")) {
            name = strMeInLocal;
            senderName.setVisibility(View.GONE);
        }

        TextView message = (TextView) chatView.findViewById(R.id.my_inbox_message_body);
        LinearLayout attachmentContainer = (LinearLayout) chatView.findViewById(R.id.attachmentContainer);

        // Set message text
        if (msg == null || msg.trim().length() == 0) {
            message.setVisibility(View.GONE);
        } else {
            message.setVisibility(View.VISIBLE);
            message.setText(msg);
        }

        initTextViewValue(senderName, name);
        addAttachmentGrid(attachmentContainer, thread);
        return chatView;
    }

    /**
     * The container is cleared before building. A null list or a failed grid leaves it empty.
     */
    private void addAttachmentGrid(LinearLayout attachmentContainer, MessageThread thread) {
        if (attachmentContainer.getChildCount() > 0) {
            attachmentContainer.removeAllViews();
        }
        ArrayList<InboxAttachFile> attachment = thread.getAttachment();
        if (attachment == null) {
            return;
        }
        View gridView = getGridView(attachment);
        if (gridView != null) {
            attachmentContainer.addView(gridView);
        }
    }

    /**
     * Fills up to maxViewCount fixed cells of one inflated grid layout, in list order. For
     * example, 7 attachments on a phone set the label to "+3", limit the loop to 4 cells, and give
     * each cell the all-attachments click listener. Returns null for a null list or on any
     * exception, after logging it.
     */
    private View getGridView(ArrayList<InboxAttachFile> attachmentList) {
        try {
            View mView = LayoutInflater.from(ctx).inflate(R.layout.chat_attachment_grid_view, null, false);

            if (null == attachmentList) {
                return null;
            }

            int size = attachmentList.size();

            TextView txt_view = (TextView) mView.findViewById(R.id.txtView4);
            if (size > maxViewCount) {
                txt_view.setVisibility(View.VISIBLE);
                txt_view.setText("+" + (size - maxViewCount));
                size = maxViewCount;
            } else {
                txt_view.setVisibility(View.GONE);
            }

            ImageView imagePost = null;
            ImageView imgDowload = null;
            ProgressBar progressBar = null;

            for (int i = 0; i < size; i++) {
                InboxAttachFile inboxAttachFile = attachmentList.get(i);
                // A null attachment keeps an empty URL and MIME type, so its cell uses the
                // document view.
                String mimeType = "";
                String url = "";
                if (null != inboxAttachFile) {
                    url = inboxAttachFile.getUrl();
                    mimeType = Utility.getMimeType(url);
                }

                // Each index has its own image cell and document cell. The MIME type picks which
                // one becomes visible, and the cell's frame, download icon and progress bar are
                // looked up with it.
                if (i == 0) {
                    if (mimeType.contains("image"))
                        imagePost = (ImageView) mView.findViewById(R.id.imagePost1);
                    else
                        imagePost = (ImageView) mView.findViewById(R.id.imagePost1Doc);
                    imagePost.setVisibility(View.VISIBLE);
                    View frame1 = mView.findViewById(R.id.frame1);
                    imgDowload = (ImageView) mView.findViewById(R.id.imageDownload1);
                    frame1.setVisibility(View.VISIBLE);
                    progressBar = (ProgressBar) mView.findViewById(R.id.progressbar_image1);
                } else if (i == 1) {
                    if (mimeType.contains("image"))
                        imagePost = (ImageView) mView.findViewById(R.id.imagePost2);
                    else
                        imagePost = (ImageView) mView.findViewById(R.id.imagePost2Doc);
                    imagePost.setVisibility(View.VISIBLE);
                    View frame1 = mView.findViewById(R.id.frame2);
                    imgDowload = (ImageView) mView.findViewById(R.id.imageDownload2);
                    frame1.setVisibility(View.VISIBLE);
                    progressBar = (ProgressBar) mView.findViewById(R.id.progressbar_image2);
                } else if (i == 2) {
                    if (mimeType.contains("image"))
                        imagePost = (ImageView) mView.findViewById(R.id.imagePost3);
                    else
                        imagePost = (ImageView) mView.findViewById(R.id.imagePost3Doc);
                    imagePost.setVisibility(View.VISIBLE);
                    View frame1 = mView.findViewById(R.id.frame3);
                    imgDowload = (ImageView) mView.findViewById(R.id.imageDownload3);
                    frame1.setVisibility(View.VISIBLE);
                    progressBar = (ProgressBar) mView.findViewById(R.id.progressbar_image3);
                } else if (i == 3) {
                    if (mimeType.contains("image"))
                        imagePost = (ImageView) mView.findViewById(R.id.imagePost4);
                    else
                        imagePost = (ImageView) mView.findViewById(R.id.imagePost4Doc);
                    imagePost.setVisibility(View.VISIBLE);
                    progressBar = (ProgressBar) mView.findViewById(R.id.progressbar_image4);
                    View frame1 = mView.findViewById(R.id.frame4);
                    imgDowload = (ImageView) mView.findViewById(R.id.imageDownload4);
                    frame1.setVisibility(View.VISIBLE);
                } else if (i == 4) {
                    if (mimeType.contains("image"))
                        imagePost = (ImageView) mView.findViewById(R.id.imagePost5);
                    else
                        imagePost = (ImageView) mView.findViewById(R.id.imagePost5Doc);
                    imagePost.setVisibility(View.VISIBLE);
                    progressBar = (ProgressBar) mView.findViewById(R.id.progressbar_image5);
                    View frame1 = mView.findViewById(R.id.frame5);
                    imgDowload = (ImageView) mView.findViewById(R.id.imageDownload5);
                    frame1.setVisibility(View.VISIBLE);
                } else if (i == 5) {
                    if (mimeType.contains("image"))
                        imagePost = (ImageView) mView.findViewById(R.id.imagePost6);
                    else
                        imagePost = (ImageView) mView.findViewById(R.id.imagePost6Doc);
                    imagePost.setVisibility(View.VISIBLE);
                    progressBar = (ProgressBar) mView.findViewById(R.id.progressbar_image6);
                    View frame1 = mView.findViewById(R.id.frame6);
                    frame1.setVisibility(View.VISIBLE);
                }

                // Uses the download icon found for this cell.
                updateDownloadStatus(imgDowload, url);

                // When every attachment fits, a tap downloads and shows that one file. When some
                // are hidden behind "+N", the tag also carries the full list, so the viewer can
                // show all of them.
                if (attachmentList.size() <= maxViewCount) {

                    HashMap<String, Object> mapSingleTap = new HashMap<String, Object>();
                    mapSingleTap.put("url", url);
                    mapSingleTap.put("img", imgDowload);
                    imagePost.setTag(mapSingleTap);
                    imagePost.setOnClickListener(onSingleAttachmentClick);
                } else {
                    HashMap<String, Object> mapAllLink = new HashMap<String, Object>();
                    mapAllLink.put("url", url);
                    mapAllLink.put("img", imgDowload);
                    mapAllLink.put("allUrl", attachmentList);
                    imagePost.setTag(mapAllLink);

                    imagePost.setOnClickListener(onAttachmentClick);
                }

                // Images are loaded into the cell with its progress bar. Other types only get an
                // icon chosen from the MIME type.
                if (mimeType.contains("image"))
                    loadImageWithProgressDlg(imagePost, url, progressBar);
                else
                    Utility.setImageType(imagePost, mimeType);
            }
            return mView;
        } catch (final Exception ex) {
            LogUtils.LOGE(TAG, "getGridView() :: " + ex.getMessage());
        }
        return null;
    }

    private void updateDownloadStatus(ImageView download, String url){
        String innerUrl = url;
        ChatUtils chatUtil = new ChatUtils(ctx);
        if (chatUtil.checkStatus(innerUrl)) {
            download.setVisibility(View.GONE);
        } else {
            download.setVisibility(View.GONE);
        }
    }

    /**
     * The URL is logged before the load is handed to Utils.loadAttachment.
     */
    private void loadImageWithProgressDlg(final ImageView imagePost, String url, ProgressBar progressBar) {
        LogUtils.LOGD("URL", "url : " + url);
        Utils.loadAttachment(ctx, imagePost, url, progressBar);
    }

    private void initTextViewValue(TextView textView, String value) {
        if (textView != null)
            textView.setText(value);
    }

    private View getInCommingAttachChatMsgView() {
        return LayoutInflater.from(ctx).inflate(R.layout.chat_msg_attachment_row, null, false);
    }

    private View getAttachView() {
        return LayoutInflater.from(ctx).inflate(R.layout.chat_attachment_view, null, false);
    }

    /**
     * Uses the same case-insensitive sender comparison as getItemViewType, so content and layout
     * pick the same side.
     */
    private int getMsgType(MessageThread thread) {
        int msgType;
        String from = thread.getFrom();
        if (from.equalsIgnoreCase(userId)) {
            msgType = VIEW_TYPE_OUT_GOING;
        } else {
            msgType = VIEW_TYPE_INCOMMING;
        }
        return msgType;
    }

    /**
     * Looks in the public Downloads directory for a file named like the last path segment of link,
     * and shows it decoded.
     */
    private void setImageLocally(String link, ImageView view) {
        String name = new File(link).getName();
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + name);
        Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
        view.setImageBitmap(bm);
    }

    /**
     * True only if that same Downloads path exists. Any exception counts as not downloaded.
     */
    private boolean isImageDownloader(String link) {
        try {
            String name = new File(link).getName();
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + name);
            LogUtils.LOGD(TAG, "file from sdcard " + file.getPath());
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    private void setDateTime(TextView tv, String dateTime) {
        if (tv == null) return;
        tv.setText(getDays(dateTime));
    }

    /**
     * Gives the same text the row's time view shows, so the read-status screen matches the list.
     */
    private String dateString(String dateTime) {
        return getDays(dateTime);
    }

    /**
     * Shows the seen-by text at once, then changes it later. A thread with no seen-by data gets an
     * INVISIBLE line, which keeps its space, and a hidden count.
     */
    private void setSeenBy(final ChatViewHolder holder, final String seenByStr, final MessageThread thread) {
        if (holder.seenBy == null) return;
        if (thread.hasSeenBy()) {
            holder.seenBy.setVisibility(View.VISIBLE);
            holder.seenBy.setText(seenByStr);
        } else {
            holder.seenBy.setVisibility(View.INVISIBLE);
            if (holder.seenByCount != null)
                holder.seenByCount.setVisibility(View.GONE);
            return;
        }
        // The layout is read after a 2000 ms delay so the TextView has been measured. If by then
        // the holder shows another message nothing is changed; any error is logged and the
        // existing text stays.
        holder.seenBy.postDelayed(new Runnable() {
            public void run() {
                try {
                    // The holder may have been rebound or removed during the delay, so the thread
                    // at its current position must still be the same object.
                    int boundPos = holder.getAdapterPosition();
                    if (boundPos == RecyclerView.NO_POSITION || boundPos >= chatList.size()
                            || chatList.get(boundPos) != thread) {
                        return;
                    }
                    // The counts come from the laid-out text. If it has commas, nofPatient is the
                    // number of parts minus one, otherwise 1, and noDoctors is the seen-by total
                    // minus nofPatient. For example, "Read by A, B, C" with 5 entries gives 3
                    // parts, nofPatient 2 and a "+3" badge.
                    int nofPatient = 0;
                    int noDoctors = 0;
                    String modifyText = "";
                    String pk = holder.seenBy.getLayout().getText().toString();
                    LogUtils.LOGD("SEEN_BY_TEST", "pk " + pk);
                    LogUtils.LOGD("SEEN_BY_TEST", seenByStr.toString());
                    int doctorsCount = thread.getSeenByData().size();
                    if (pk.contains(",")) {
                        String[] tempPatient = pk.split(",");
                        LogUtils.LOGD("SEEN_BY_TEST", "no of patients " + tempPatient.length);
                        if (tempPatient.length > 1) {
                            nofPatient = tempPatient.length - 1;
                        } else {
                            nofPatient = tempPatient.length;
                        }
                        noDoctors = doctorsCount - nofPatient;
                    } else {
                        LogUtils.LOGD("SEEN_BY_TEST", "no of patient 1");
                        nofPatient = 1;
                        noDoctors = doctorsCount - nofPatient;
                    }
                    StringBuilder builder = new StringBuilder();
                    builder.append("+");
                    builder.append(noDoctors);

                    // The badge text is set even when it is hidden, and a count of zero or less
                    // keeps it GONE.
                    if (noDoctors > 0) {
                        holder.seenByCount.setText(builder);
                        holder.seenByCount.setVisibility(View.VISIBLE);
                    } else {
                        holder.seenByCount.setText(builder);
                        holder.seenByCount.setVisibility(View.GONE);
                    }

                    // Everything from the last comma on is dropped, so "Read by A, B, C" becomes
                    // "Read by A, B" before the icons are added.
                    if (pk.contains(",")) {
                        int index = pk.lastIndexOf(",");
                        LogUtils.LOGD("SEEN_BY_TEST", "last index of displayed " + index);
                        pk = pk.substring(0, index);
                    }
                    LogUtils.LOGD("SEEN_BY_TEST", "  displayed string before image " + pk);
                    SpannableString ss = new SpannableString(pk);
                    MessageSeenBy[] seenByPatients = thread.getSeenByPatients();
                    // For each of the first nofPatient entries in getSeenByPatients that is a
                    // patient, a line-height user icon replaces one character. If the name is
                    // found, it replaces the name's last character. If not, it replaces the text's
                    // last character.
                    for (int i = 0; i < nofPatient; i++) {
                        if (seenByPatients != null && seenByPatients.length > i) {
                            MessageSeenBy messageSeenBy = seenByPatients[i];
                            if (messageSeenBy.isUserTypePatient()) {
                                String drawableName = messageSeenBy.getFullName();
                                int index = pk.lastIndexOf(messageSeenBy.getFullName());
                                if (index == -1) {
                                    LogUtils.LOGD("SEEN_BY_TEST", "going to insert image at " + (pk.length() - 1));
                                    int lineHeight = holder.seenBy.getLineHeight();
                                    Drawable myDrawable = ctx.getResources().getDrawable(R.drawable.poc_ic_user);
                                    myDrawable.setBounds(0, 0, lineHeight, lineHeight);
                                    ImageSpan imgSpan = new ImageSpan(myDrawable);
                                    ss.setSpan(imgSpan, pk.length() - 1, pk.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                } else {
                                    LogUtils.LOGD("SEEN_BY_TEST", "going to insert image at " + (index + drawableName.length()));
                                    int lineHeight = holder.seenBy.getLineHeight();
                                    Drawable myDrawable = ctx.getResources().getDrawable(R.drawable.poc_ic_user);
                                    myDrawable.setBounds(0, 0, lineHeight, lineHeight);
                                    ImageSpan imgSpan = new ImageSpan(myDrawable);
                                    // Covers only the last character of the name. For example,
                                    // "Ann" found at index 8 gives the span 10 to 11.
                                    ss.setSpan(imgSpan, index - 1 + drawableName.length(), index + drawableName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                    }
                    LogUtils.LOGD("SEEN_BY_TEST", "  displayed string after image " + ss);

                    holder.seenBy.setText(ss);
                } catch (Exception e) {
                    LogUtils.LOGE("Exception MSg ChatAdapter", e.toString());
                }
            }
        }, 2000);
    }

    /**
     * The avatar load goes through the shared image loader from Utils.
     */
    private void setUpProfileImage(ImageView img, String url) {
        Utils.setImage(Utils.ImageLoader(ctx), img, url);
    }

    /**
     * Parses a timestamp with milliseconds and a literal Z, read as UTC. Null, a string of one
     * character or less, or a parse failure returns null. The failure is printed as a stack trace.
     */
    public static Date getDateFromString(String dateString) {
        if (dateString == null || dateString.length() <= 1) {
            return null;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date parse = simpleDateFormat.parse(dateString);
            return parse;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Formats the current time, month first, in the device's default time zone. Any formatting
     * exception is logged and null is returned.
     */
    public static String getStringFromDate() {
        try {
            Date date = new Date();
            SimpleDateFormat pstFormat = new SimpleDateFormat("MM dd, yyyy h:mmaa");
            TimeZone pstTime = TimeZone.getDefault();
            pstFormat.setTimeZone(pstTime);
            return pstFormat.format(date);
        } catch (Exception ex) {
            LogUtils.LOGE(TAG, ex.getMessage());
        }
        return null;
    }

    /**
     * Builds a row's label. Today's messages show only "h:mm a". Yesterday's show the localized
     * word for yesterday, a space and the time. Older ones get DateUtils' short date-time format.
     * The time is formatted in the device zone from the UTC-parsed instant.
     */
    public String getDays(String dateStr) {
        Date date = getDateFromString(dateStr);
        Date today = new Date();
        StringBuilder builder = new StringBuilder();
        long diff = today.getTime() - date.getTime();
        // diffDays is computed but not used; the label depends only on the calendar day.
        long diffDays = diff / (24 * 60 * 60 * 1000);

        Calendar cal = Calendar.getInstance();
        Calendar utcCal = DateUtils.getCalendarFromServerFormat(dateStr);
        int currentDay = cal.get(Calendar.DAY_OF_YEAR);
        int utcDate = utcCal.get(Calendar.DAY_OF_YEAR);
        // The year and day of the year are compared, so only the current calendar day counts as
        // today and only the previous calendar day counts as yesterday.
        if (currentDay == utcDate && cal.get(Calendar.YEAR) == utcCal.get(Calendar.YEAR)) {
            String time = getTime(date);
            builder.append(time);
        } else {
            // Calendar.add carries across the year. On the first day of a year, yesterday becomes
            // the last day of the previous year, and the year check still matches.
            Calendar yesterday = (Calendar) cal.clone();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            if (yesterday.get(Calendar.DAY_OF_YEAR) == utcDate
                    && yesterday.get(Calendar.YEAR) == utcCal.get(Calendar.YEAR)) {
                String time = getTime(date);
                builder.append(ctx.getString(R.string.yesterday));
                builder.append(" ");
                builder.append(time);
            } else {
                builder.append(DateUtils.getDateTimeInShortFormat(dateStr));
            }
        }
        return builder.toString();
    }

    /**
     * A new formatter is made on each call, since SimpleDateFormat instances are not thread-safe.
     * It uses the default zone and locale.
     */
    private static String getTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
        String time = sdf.format(date);
        return time;
    }

    /**
     * Opens the downloaded copy in the public Downloads directory through any app that handles
     * ACTION_VIEW with the file's MIME type. A missing handler or any other exception shows the
     * same toast.
     */
    private void showImage(String url) {
        try {
            String name = FileUtils.getName(url);
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS, name);
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, FileUtils.getMimeType(file));
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ctx, R.string.unable_to_open_file, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(ctx, R.string.unable_to_open_file, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing until setDownloadCallback has given it a listener.
     */
    private void downloadCall(InboxAttachFile attachInfo) {
        if (attachCallbackListener == null) {
            return;
        }
        attachCallbackListener.onDownloadClick(attachInfo);
    }

    public void setDownloadCallback(InboxAdapter.DownloadFileCallback callback) {
        this.attachCallbackListener = callback;
    }

    public void setActionModeCallback(IChatActionModeCallback actionModeCallback) {
        this.actionModeCallback = actionModeCallback;
    }

    /**
     * Returns null outside selection mode. Otherwise it returns the threads at the selected
     * positions, in the set's iteration order.
     */
    private ArrayList<MessageThread> getSelectedMsg() {
        if (selectedPosition == null) {
            return null;
        }
        ArrayList<MessageThread> list = new ArrayList<>();
        for (Integer tag : selectedPosition) {
            list.add(chatList.get(tag));
        }
        return list;
    }

    /**
     * Expects the Integer position that onBindViewHolder stores as the tag.
     */
    private Integer getTag(View v) {
        return (Integer) v.getTag();
    }

    /**
     * Builds the viewer's URL list with the tapped URL first, followed by every other attachment
     * URL that differs from it ignoring case. It then starts the viewer from
     * inboxMessageThreadFragment with request code DOWNLOAD_UPDATE_STATUS, so the result goes back
     * to that fragment. The context must be an AppCompatActivity and setStatusChangeCallback must
     * already have been called.
     */
    View.OnClickListener onAttachmentClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            String url = null;
            View img = null;
            ArrayList<InboxAttachFile> allAttachLinks = null;
            if (tag instanceof HashMap) {
                url = (String) ((HashMap) tag).get("url");
                img = (View) ((HashMap) tag).get("img");
                allAttachLinks = (ArrayList<InboxAttachFile>) ((HashMap) tag).get("allUrl");
            }

            ArrayList<CharSequence> urls = new ArrayList<>();
            //Adding Clicked image to Top
            urls.add(url);
            for (InboxAttachFile str : allAttachLinks) {
                String strURL = str.getUrl();
                if (!url.equalsIgnoreCase(strURL))
                    urls.add(strURL);
            }

            Intent intent = new Intent(ctx, AttachmentViewerActivity.class);
            intent.putCharSequenceArrayListExtra("urls", urls);
            ((AppCompatActivity) ctx).startActivityFromFragment(inboxMessageThreadFragment, intent, DOWNLOAD_UPDATE_STATUS);
        }
    };
    /**
     * Request code for the attachment viewer. The fragment can match it when the result comes
     * back.
     */
    public static final int DOWNLOAD_UPDATE_STATUS = 1000;

    /**
     * The tag map gives the URL and the cell's download icon. ChatUtils downloads and shows the
     * file, and on success the icon is hidden 100 ms later. A failed download changes nothing.
     */
    View.OnClickListener onSingleAttachmentClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ProgressBar bar = null;
            View imageView = null;
            // getGridView attaches this listener only to ImageViews, so from there bar stays null
            // and the permission-checked path runs.
            if (v instanceof ProgressBar)
                bar = (ProgressBar) v;

            Object tag = v.getTag();
            String url = null;
            if (tag instanceof HashMap) {
                url = (String)((HashMap)tag).get("url");
                imageView = (View) ((HashMap)tag).get("img");
            }
            ChatUtils chatUtils = new ChatUtils(ctx);
            if (bar == null) {
                // Without external storage permission, nothing is downloaded. The permission is
                // requested with request code 5 instead, and the user has to tap again.
                if (PermissionUtils.hasExternalSDPermission((Activity) ctx)) {
                    final View finalImg = imageView;
                    chatUtils.displayAttachment(url, new Downloader.DownloadCompleteCallback() {
                        @Override
                        public void onDownloadComplete() {
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (finalImg != null)
                                        finalImg.setVisibility(View.GONE);
                                }
                            }, 100);
                        }

                        @Override
                        public void onDownloadFail() {

                        }
                    });
                } else {
                    PermissionUtils.requestPermissions((Activity) ctx, 5);
                }
            } else {
                final View finalImg = imageView;
                chatUtils.displayAttachment(url, bar, new Downloader.DownloadCompleteCallback() {
                    @Override
                    public void onDownloadComplete() {
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (finalImg != null)
                                    finalImg.setVisibility(View.GONE);
                            }
                        }, 100);
                    }

                    @Override
                    public void onDownloadFail() {

                    }
                });
            }
        }
    };

    /**
     * Reverses the caller's list in place and puts it in front of the existing items, or uses it
     * as the list if there was none. A null argument is not allowed here, unlike addData.
     */
    public void addMoreData(ArrayList<MessageThread> arrayList) {
        Collections.reverse(arrayList);
        if (this.chatList == null) {
            this.chatList = arrayList;
        } else {
            this.chatList.addAll(0, arrayList);
        }
        ChatAdapter.this.notifyDataSetChanged();
    }

    /**
     * Appends after the last row and reports only that insertion. For example, with 10 rows the
     * new thread is inserted at position 10. chatList must already be set.
     */
    public void addChat(MessageThread thread) {
        int position = chatList.size();
        chatList.add(thread);
        ChatAdapter.this.notifyItemInserted(position);
    }

    /**
     * The fragment stored here is the one the attachment viewer is started from, in
     * onAttachmentClick.
     */
    public void setStatusChangeCallback(InboxMessageThreadFragment.INotifyStatusChange inbox, InboxMessageThreadFragment inboxMessageThreadFragment) {
        this.statusChangeCallback = inbox;
        this.inboxMessageThreadFragment = inboxMessageThreadFragment;
    }

    private InboxMessageThreadFragment inboxMessageThreadFragment;
    private InboxMessageThreadFragment.INotifyStatusChange statusChangeCallback;


    /**
     * The holder's inactive marker is shown when the sender is not active. Both branches set it,
     * so recycled rows are reset.
     */
    private void setPatientInActive(ChatViewHolder holder, boolean isFromActive) {
        if (isFromActive) {
            holder.viewInactive.setVisibility(View.GONE);
        } else {
            holder.viewInactive.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Must be set before rows are bound, because onBindViewHolder reads it when deciding whether
     * to attach the long-click listener.
     */
    public void setIsFromMedicalSummary(boolean b) {
        isFromMedicalSummary = b;
    }
}
