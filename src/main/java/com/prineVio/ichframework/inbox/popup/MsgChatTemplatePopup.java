/*
 * Shows a popup listing message templates at the screen position of the tapped view. show first
 * calls getViewPoint to store that view's on-screen x and y, then inflates the popup layout, lets
 * initViews set up the RecyclerView and the templates list, and finally shows a CustomPopup at the
 * stored point. viewPoint is set only by getViewPoint, so show must keep that call ahead of
 * showAtLocation.
 */
package com.prineVio.ichframework.inbox.popup;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.popup.CustomPopup;
import com.prineVio.ichframework.inbox.helper.InboxHelper;

import java.util.ArrayList;

public class MsgChatTemplatePopup {

    private Context ctx;
    private Point viewPoint;// on-screen location of the view clicked

    private String selectedTemplateId;

    private RecyclerView recyclerView;
    private MsgChatTemplateAdapter adapter;
    /**
     * Templates for the popup, refilled by initViews on every show.
     */
    private ArrayList<MsgTemplate> templates;
    private PopupTemplateCallback listener;

    public MsgChatTemplatePopup(Context ctx) {
        this.ctx = ctx;
    }


    /**
     * Each call inflates a fresh layout and popup, so repeated calls create separate popups.
     */
    public void show(View v) {
        //call to get the location of the View on which this dialog is invoked
        getViewPoint(v);
        int layoutId = R.layout.fragment_msg_template_dialog;
        LayoutInflater layoutInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(layoutId,null);
        initViews(view);
        // Both button callbacks are empty, so the popup's buttons trigger no action here.
        CustomPopup customPopup = new CustomPopup(ctx, view, new CustomPopup.OnPopupClickListener() {
            @Override
            public void onPopupNegativeButtonClick(PopupWindow popupWindow) {

            }

            @Override
            public void onPopupPositiveButtonClick(PopupWindow popupWindow) {

            }
        });
        customPopup.showAtLocation(viewPoint.x,viewPoint.y);
    }

    /**
     * The RecyclerView needs a layout manager before it can lay out rows; LinearLayoutManager
     * stacks them vertically by default.
     */
    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        templates = getDummyData();
        initAdapter();
    }

    private void setDataset()
    {
        initAdapter();
    }

    private void initAdapter()
    {
    }



    private void getMsgTemplate(final Context ctx)
    {

        templates = getDummyData();
        initAdapter();
        InboxHelper.getInboxHelperInstance(ctx).getFilterContact(new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object response) {
                boolean isList = response instanceof ArrayList;
            }

            @Override
            public void onError(String error) {

            }
        });

    }

    private ArrayList<MsgTemplate> getDummyData() {
        ArrayList<MsgTemplate> templates = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
        }

        return templates;

    }

    /**
     * PopupMenu.showTemplatePopup stores its callback here before calling show.
     */
    public void setListener(PopupTemplateCallback listener) {
        this.listener = listener;
    }

    /*
method to get the on-screen location of the
 View on which this dialog is invoked.
*/
    private void getViewPoint(View v) {

        int[] location = new int[2];

        // Get the x, y location and store it in the location[] array
        // location[0] = x, location[1] = y.
        v.getLocationOnScreen(location);

        // A new Point on each call, so every show uses the view's current position.
        viewPoint = new Point();
        viewPoint.x = location[0];
        viewPoint.y = location[1];

    }


}
