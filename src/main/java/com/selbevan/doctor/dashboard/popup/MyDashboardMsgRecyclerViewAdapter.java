package com.selbevan.doctor.dashboard.popup;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.inbox.helper.InboxHelper;
import com.selbevan.doctor.dashboard.DashboardPopupMsgActivity;
import com.selbevan.doctor.dashboard.model.DashboardMessage;
import com.selbevan.doctor.dashboard.model.DashboardMessages;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyDashboardMsgRecyclerViewAdapter extends RecyclerView.Adapter<MyDashboardMsgRecyclerViewAdapter.ViewHolder> {
    private static final String TAG = "MyDashboardMsgRecyclerViewAdapter";
    private final DashboardMessages mValues1;
    private final String patientId;
    private final String fromName;
    private List<DashboardMessage> comments;
    private Context ctx;
    private DashboardMsgFragment listener;
    public MyDashboardMsgRecyclerViewAdapter(DashboardMessages items, String patientId, String fromName) {
        mValues1 = items;
        this.patientId = patientId;
        this.fromName = fromName;
        initData();
    }

    private void initData(){
        if (mValues1 != null && mValues1.getUnreadMessages() != null) {
            comments = mValues1.getUnreadMessages();
            Collections.sort(comments, new DashboardMsgCoparator());
        } else{
            if(listener != null){
                listener.showEmptyView();
            }
        }
    }

    @Override
    public MyDashboardMsgRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                           int viewType) {
        View view = LayoutInflater.from(parent.getContext()) .inflate(R.layout.dashboard_msg_popup,
                parent, false);
        ctx = parent.getContext();
        return new MyDashboardMsgRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyDashboardMsgRecyclerViewAdapter.ViewHolder holder, int position) {
        holder.mItem = comments.get(position);
        setValues(holder, comments.get(position));
    }

    @Override
    public int getItemCount() {
        return comments == null? 0: comments.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public DashboardMessage mItem;
        public final TextView txtViewName;
        public final TextView txtViewMsg;
        public final TextView txtViewSubject;
        public final TextView txtViewDate;
        public final ImageView imgReply;
        public final ImageView imgAttachment;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            txtViewName = view.findViewById(R.id.name);
            txtViewMsg = view.findViewById(R.id.msg);
            txtViewSubject = view.findViewById(R.id.subject);
            txtViewDate = view.findViewById(R.id.date);
            imgReply = view.findViewById(R.id.imgReply);
            imgAttachment = view.findViewById(R.id.imgAttach);

            imgReply.setOnClickListener(replyClick);
            mView.setOnClickListener(replyClick);
        }


    }

    final View.OnClickListener replyClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DashboardMessage message = (DashboardMessage)view.getTag();
            LogUtils.LOGD("MD_DASHBOARD_REPLY_FLOW", "on click");
            markReadMsg(message.getChatId());
            ctx.startActivity(getReplyIntent(message));

        }
    };

    private Intent getReplyIntent(DashboardMessage message){
        String subject = message.getSubject();
        // Create a new intent for start activity
        Intent intent = new Intent(ctx, DashboardPopupMsgActivity.class);
        intent.putExtra("msg_id", message.getChatId());
        intent.putExtra("from", patientId);
        intent.putExtra("msg_subject", subject);
        return intent;
    }


    public void setListener(DashboardMsgFragment list){
        listener = list;
    }

    private void setValues(MyDashboardMsgRecyclerViewAdapter.ViewHolder holder, DashboardMessage messageModel){

        try{
            String subject = messageModel.getSubject();
            String msg = messageModel.getMessage();
            String dateTime = messageModel.getCreated();


            holder.txtViewName.setText(fromName);
            holder.txtViewSubject.setText(subject);
            holder.txtViewMsg.setText(msg);

            dateTime = DateUtils.getDateTimeInMediumFormat(dateTime);
            holder.txtViewDate.setText(dateTime);

            holder.imgReply.setTag(messageModel);
            holder.mView.setTag(messageModel);


            if(messageModel.hasAttachment()){
                holder.imgAttachment.setVisibility(View.VISIBLE);
            }else{
                holder.imgAttachment.setVisibility(View.GONE);
            }

        }catch (Exception e){
            LogUtils.LOGE(TAG,
                    "setValues()"+e.getMessage());
        }

    }

    private void removeThreadMsg(String chatId){
        ArrayList<DashboardMessage> removeMsgList = new ArrayList<>();
        for(DashboardMessage msg : mValues1.getUnreadMessages()){
            if(chatId.equalsIgnoreCase(msg.getChatId())){
                removeMsgList.add(msg);
            }
        }
        if(removeMsgList.size() > 0){
            LogUtils.LOGD("MD_DASHBOARD_REPLY_FLOW", "Read msg count " + removeMsgList.size());
            mValues1.getUnreadMessages().removeAll(removeMsgList);
            LogUtils.LOGD("MD_DASHBOARD_REPLY_FLOW", "Msg removed");
            if(mValues1.getUnreadMessages().size() == 0){
                LogUtils.LOGD("MD_DASHBOARD_REPLY_FLOW", "Unread msg count 0");
                if(listener != null){
                    listener.showEmptyView();
                }
            }else{
                notifyDataSetChanged();
            }

            sendRemoveSocketMsgFromPatientListBroadcast(removeMsgList);
        }

    }

    private void sendRemoveSocketMsgFromPatientListBroadcast(ArrayList<DashboardMessage> removeMessageList){

        LogUtils.LOGD("MD_DASHBOARD_REPLY_FLOW",
                "Going to send broadcast for remove socket read msg");

        ArrayList<String> msgIdList =  new ArrayList<>();
        for(DashboardMessage message : removeMessageList){
            msgIdList.add(message.getChatId());
        }

        Intent intent = new Intent("REMOVE_SOCKET_MSG_FROM_PATIENTACTION");
        intent.putExtra("patientId", patientId);
        intent.putStringArrayListExtra("PAYLOAD", msgIdList);
        Utility.sendLocalBraodcast(ctx, intent);
    }


    private void markReadMsg(String chatId){
        LogUtils.LOGD("MD_DASHBOARD_REPLY_FLOW",
                "Going to read msg  chatid "+ chatId);
        int readMsgCount = getReadMsgCountByChatId(chatId);
        LogUtils.LOGD("MD_DASHBOARD_REPLY_FLOW", "read msg count  " + readMsgCount);

       InboxHelper.getInboxHelperInstance(ctx).makeMailStatusRead(chatId,
                readMsgCount, patientId, new InboxHelper.InboxMessageCallback() {
                    @Override
                    public void onError(String errorMessage) {
                        LogUtils.LOGD("MD_DASHBOARD_REPLY_FLOW", "read msg error");
                        Toast.makeText(ctx, ctx.getString(R.string.error_msg_string), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponseRecieved(Object object) {
                        LogUtils.LOGD("MD_DASHBOARD_REPLY_FLOW",
                                "Read success, goind to remove msg from dashboard popup" );
                        removeThreadMsg(chatId);
                    }
                });

    }

    private int getReadMsgCountByChatId(String chatId){
        int count = 0;
        for(DashboardMessage msg : comments){
            if(chatId.equalsIgnoreCase(msg.getChatId())){
                count++;
            }
        }
        return count;
    }

}
