/*
 * Opens the inbox popups: two variants of the filter popup, the unread filter, the template list
 * and the chat action menu. Each show method builds a new popup, hands it the caller's callback
 * and current settings, and only then shows it at the anchor view. showMenuChatAction inflates the
 * menu, shows it with CustomPopup, and wires each of its four rows to a matching
 * OnChatMenuClickListener method followed by a dismiss.
 */
package com.prineVio.ichframework.inbox.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.popup.CustomPopup;

import java.util.ArrayList;

public class PopupMenu
{
    public static final int ID_MENU_IMO_MSG = 101;
    public static final int ID_MENU_ATTACH = 103;
    public static final int ID_MENU_READ = 104;
    public static final int ID_MENU_PARTICIPANT = 105;
    public static final int ID_MENU_ADD_PEOPLE = 106;


    /**
     * Callback of the most recent showMenuChatAction call; row clicks read this field when tapped,
     * so a later call also redirects taps on an earlier menu still on screen.
     */
    private OnChatMenuClickListener listener;
    public PopupMenu()
    {

    }

    /**
     * The callback and filter state are given before show, so the popup has them when it appears.
     */
    public void showEditDialog(View v ,Context ctx , boolean isRead,boolean isFlagged,ArrayList<String> filterList,String searchText,PopupFilterCallback callback)
    {
        InboxFilterPopup filterPopup = new InboxFilterPopup(ctx);
        filterPopup.setListener(callback);



        filterPopup.setFilter(isRead,isFlagged,filterList,searchText);
        filterPopup.show(v);
    }

    public void showTemplatePopup(View v, Context ctx, PopupTemplateCallback callback) {
        MsgChatTemplatePopup filterPopup = new MsgChatTemplatePopup(ctx);
        filterPopup.setListener(callback);
        filterPopup.show(v);
    }

    /**
     * Same sequence as showEditDialog, except the popup is built and shown with an extra true
     * argument.
     */
    public void showFilterUnreadAttantionDialog(View v ,Context ctx, boolean isRead, boolean isFlagged, ArrayList<String> filterList, String searchText, PopupFilterCallback callback)
    {
        InboxFilterPopup filterPopup = new InboxFilterPopup(ctx,true);
        filterPopup.setListener(callback);

        filterPopup.setFilter(isRead,isFlagged,filterList,searchText);
        filterPopup.show(v,true);
    }

    /**
     * Passes only the read state to the unread filter popup before showing it.
     */
    public void showMessageUnreadFilter(View v, Context ctx, boolean isRead, InboxUnreadFilterPopup.InboxUnreadFilterCallback callback) {
        InboxUnreadFilterPopup filterPopup = new InboxUnreadFilterPopup(ctx);
        filterPopup.setListener(callback);

        filterPopup.setFilter(isRead);
        filterPopup.show(v);
    }
    public void showMenuChatAction(Context ctx, View view,OnChatMenuClickListener chatMenuClickListener)
    {
        listener = chatMenuClickListener;
        LayoutInflater layoutInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popuoView = layoutInflater.inflate(R.layout.message_chat_menu_popup,null);

        // The popup is shown before its rows get listeners, and each click handler captures
        // customPopup to close it.
        CustomPopup customPopup = new CustomPopup(ctx, popuoView, null).showAtLocation(view);
        ((LinearLayout)popuoView.findViewById(R.id.ll_add_participants)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null)
                {
                    listener.onAddParticipants(v);
                }
                // Dismissal follows the callback and runs even when no listener is set, so every
                // row tap closes the menu.
                customPopup.dismiss();
            }
        });

        ((LinearLayout)popuoView.findViewById(R.id.ll_add_attachment)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null)
                {
                    listener.onAddAttachmentClick(v);
                }
                customPopup.dismiss();
            }
        });

        ((LinearLayout)popuoView.findViewById(R.id.ll_add_people)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null)
                {
                    listener.onAddPeopleClick(v);
                }
                customPopup.dismiss();
            }
        });

        // Kept in a local so its visibility can be changed after its listener is set.
        LinearLayout turn_off_token_ll = (LinearLayout)popuoView.findViewById(R.id.ll_mark_all_read);
        turn_off_token_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener!=null)
                {
                    listener.onMarkAsRead(v);
                }
                customPopup.dismiss();
            }
        });



        // The row is made visible only when Utility.isDoctorApp returns true; otherwise it keeps
        // the visibility set in the layout.
        if (Utility.isDoctorApp(ctx)){
            turn_off_token_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One method per menu row, each given the tapped row view.
     */
    public interface OnChatMenuClickListener{
        void onAddParticipants(View view);
        void onAddAttachmentClick(View view);
        void onAddPeopleClick(View view);
        void onMarkAsRead(View view);
    }
}
