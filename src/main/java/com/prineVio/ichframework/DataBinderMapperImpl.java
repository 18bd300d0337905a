/*
 * Lets data binding find the bindings of two layouts. getLayoutId turns a layout tag into its
 * R.layout id, getDataBinder builds the binding class for that id around the inflated root, and
 * convertBrIdToString names the variable ids of BR. The tables are filled once in the static
 * block.
 */
package com.prineVio.ichframework;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.prineVio.ichframework.databinding.MsgChatTemplateFragmentBinding;
import com.prineVio.ichframework.databinding.MsgChatTemplateRowBinding;

import java.util.HashMap;

/**
 * The framework's data-binding mapper (generated code, written by hand here): the bindings of
 * its two bound layouts, the message template list and its rows.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Keys are the tags of the layouts' root views, layout/<name>_0, mapped to their ids.
     */
    private static final HashMap<String, Integer> LAYOUT_TAGS = new HashMap<>();
    private static final SparseArray<String> BR_NAMES = new SparseArray<>();

    static {
        LAYOUT_TAGS.put("layout/msg_chat_template_fragment_0", R.layout.msg_chat_template_fragment);
        LAYOUT_TAGS.put("layout/msg_chat_template_row_0", R.layout.msg_chat_template_row);
        BR_NAMES.put(BR._all, "_all");
        BR_NAMES.put(BR.itemClickListener, "itemClickListener");
        BR_NAMES.put(BR.msgTemplateAdapter, "msgTemplateAdapter");
        BR_NAMES.put(BR.msgTemplateObj, "msgTemplateObj");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.msg_chat_template_fragment) {
            return new MsgChatTemplateFragmentBinding(view);
        }
        if (layoutId == R.layout.msg_chat_template_row) {
            return new MsgChatTemplateRowBinding(view);
        }
        // Any other layout id gives null.
        return null;
    }

    /** Both bound layouts have a single root view. */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null array or one of any other length gives null; a single view goes to the
        // single-view overload.
        return views == null || views.length != 1 ? null : getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        // A null or unknown tag gives 0.
        Integer layoutId = tag == null ? null : LAYOUT_TAGS.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int id) {
        // An id not put in the static block gives null.
        return BR_NAMES.get(id);
    }
}
