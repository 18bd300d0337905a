/*
 * Binds the template popup's views by hand: the constructor finds the search box, list and empty
 * view once. Setting the adapter, either directly or through setVariable, runs executeBindings at
 * once, which puts the adapter on the list.
 */
package com.prineVio.ichframework.databinding;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.BR;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.popup.MsgChatTemplateAdapter;

/**
 * Binding of R.layout.msg_chat_template_fragment (generated code, written by hand here): its
 * variable msgTemplateAdapter is the template list's adapter.
 */
public class MsgChatTemplateFragmentBinding extends ViewDataBinding {

    public final SearchView search;
    public final RecyclerView recycleview;
    public final View emptyView;
    private MsgChatTemplateAdapter msgTemplateAdapter;

    public MsgChatTemplateFragmentBinding(View root) {
        super(root);
        search = root.findViewById(R.id.search);
        recycleview = root.findViewById(R.id.recycleview);
        emptyView = root.findViewById(R.id.empty_view);
    }

    /** Sets the list's adapter and shows it at once. */
    public void setMsgTemplateAdapter(MsgChatTemplateAdapter adapter) {
        msgTemplateAdapter = adapter;
        executePendingBindings();
    }

    public MsgChatTemplateAdapter getMsgTemplateAdapter() {
        return msgTemplateAdapter;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId == BR.msgTemplateAdapter) {
            setMsgTemplateAdapter((MsgChatTemplateAdapter) value);
            return true;
        }
        // Any other variable id gives false, which data binding reads as a variable this layout
        // does not have.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Compared by identity so the same adapter is not set again, which would make the
        // RecyclerView drop and rebuild its rows.
        if (recycleview.getAdapter() != msgTemplateAdapter) {
            recycleview.setAdapter(msgTemplateAdapter);
        }
    }
}
