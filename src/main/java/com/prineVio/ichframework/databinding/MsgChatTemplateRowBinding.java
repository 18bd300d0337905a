/*
 * Binds one template row. Setting the template marks it dirty and runs executeBindings, which
 * writes the subject and body only when dirty; every run sets the row's click listener from the
 * current template and listener. setVariable routes the two layout variables to these setters.
 */
package com.prineVio.ichframework.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.prineVio.ichframework.BR;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.clicklistener.RecycleViewItemclickListener;
import com.prineVio.ichframework.inbox.popup.MsgTemplate;

/**
 * Binding of R.layout.msg_chat_template_row (generated code, written by hand here): the
 * template (msgTemplateObj) gives the subject and body, and a tap on the row hands it to the
 * itemClickListener.
 */
public class MsgChatTemplateRowBinding extends ViewDataBinding {

    public final TextView subject;
    public final TextView body;
    public final TextView showMore;
    private MsgTemplate msgTemplateObj;
    private RecycleViewItemclickListener itemClickListener;
    /** Whether the template changed since the views were last written. */
    private boolean templateDirty;

    public MsgChatTemplateRowBinding(View root) {
        super(root);
        subject = root.findViewById(R.id.subject);
        body = root.findViewById(R.id.body);
        showMore = root.findViewById(R.id.showMore);
    }

    public void setMsgTemplateObj(MsgTemplate template) {
        msgTemplateObj = template;
        // Set before executePendingBindings so that run rewrites the texts; setting only the
        // listener leaves them as they are.
        templateDirty = true;
        executePendingBindings();
    }

    public void setItemClickListener(RecycleViewItemclickListener listener) {
        itemClickListener = listener;
        executePendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId == BR.msgTemplateObj) {
            setMsgTemplateObj((MsgTemplate) value);
            return true;
        }
        if (variableId == BR.itemClickListener) {
            setItemClickListener((RecycleViewItemclickListener) value);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        if (templateDirty) {
            templateDirty = false;
            // A null template clears both texts.
            subject.setText(msgTemplateObj == null ? null : msgTemplateObj.getSubject());
            body.setText(msgTemplateObj == null ? null : msgTemplateObj.getBody());
        }
        // Copied to locals so the lambda keeps the pair from this run; a later change takes effect
        // on the next run, which each setter triggers.
        RecycleViewItemclickListener listener = itemClickListener;
        MsgTemplate template = msgTemplateObj;
        // With no listener the row gets no click handler, so it stops reacting to taps.
        getRoot().setOnClickListener(listener == null ? null : v -> listener.cardClicked(template));
    }
}
