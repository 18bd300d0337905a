/*
 * Builds and shows popup quick-action menus for alerts. Each call makes a new PopupQuickDialog,
 * fills it with PopupActionItem entries and shows it at the anchor view with the caller's click
 * listener. Each item carries one of the id constants below, so actions can be told apart. What
 * appears depends on the signed-in user's data: whether the inbox module is present and whether
 * the user is restricted. The isActive flag, set through setActivePatient, affects only
 * showAlertsAction, so it must be set before that menu is opened.
 */
package com.selbevan.doctor.alerts.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.inbox.popup.PopupActionItem;
import com.prineVio.ichframework.inbox.popup.PopupQuickDialog;
import com.selbevan.hcp.connect.R;

public class PopupAlertMenu {

	/**
	 * Ids attached to the menu items; they are distinct values from 1 to 10, so each action can be
	 * told apart.
	 */
	public static final int ID_REPLY = 1;
	public static final int ID_ADD_NOTE = 2;
	public static final int ID_FORWARD = 3;
	public static final int ID_RESOLVE = 4;
	public static final int ID_CONTACT = 5;
	public static final int ID_CALL = 6;
	public static final int ID_VIDEO_CALL = 7;
	public static final int ID_MESSAGE = 8;
	public static final int ID_RESOLVE_ALL = 9;
	public static final int ID_REFRESH = 10;

	/**
	 * Starts true, so until setActivePatient(false) is called, the call, video call and message
	 * actions in showAlertsAction depend only on tech support and the inbox module.
	 */
	private boolean isActive = true;

	/**
	 * Full alert menu in the order resolve, add note, reply, forward. Reply is left out for
	 * restricted users, while forward is always added.
	 */
	public void showAlertMenuAction(Context context, View anchor, PopupQuickDialog.OnActionItemClickListener listener) {
		Resources resources = context.getResources();

		PopupActionItem resolveActionItem = new PopupActionItem(ID_RESOLVE, resources.getString(R.string.resolve), resources.getDrawable(R.drawable.icon_resolve));
		PopupActionItem addNoteActionItem = new PopupActionItem(ID_ADD_NOTE, resources.getString(R.string.add_note), resources.getDrawable(R.drawable.icon_add_note));

		PopupActionItem replyActionItem = null;
		PopupActionItem forwardActionItem = null;

		// Module availability is read from the user's modules map by the key inbox. Both branches
		// build the same ids and labels and differ only in the icons.
		if (UserPreference.getUserData(context).getModulesHashMap().containsKey("inbox")) {
			replyActionItem = new PopupActionItem(ID_REPLY, resources.getString(R.string.my_inbox_action_reply), resources.getDrawable(R.drawable.icon_reply));
			forwardActionItem = new PopupActionItem(ID_FORWARD, resources.getString(R.string.forward), resources.getDrawable(R.drawable.icon_forward));
		} else {
			// Without the inbox module the reply and forward icons are dimmed
			Drawable replyIcon = resources.getDrawable(R.drawable.icon_reply);
			Drawable forwardIcon = resources.getDrawable(R.drawable.icon_forward);
			// An alpha of 130 out of 255 draws the icons at about half opacity. The items keep
			// their ids and are not marked inactive, unlike the gray items in showAlertsAction.
			replyIcon.setAlpha(130);
			forwardIcon.setAlpha(130);

			replyActionItem = new PopupActionItem(ID_REPLY, resources.getString(R.string.my_inbox_action_reply), replyIcon);
			forwardActionItem = new PopupActionItem(ID_FORWARD, resources.getString(R.string.forward), forwardIcon);
		}

		// A fresh dialog is built on each call, so no items carry over from an earlier menu.
		PopupQuickDialog mQuickAction = new PopupQuickDialog(context, 1);
		mQuickAction.addActionItem(resolveActionItem);
		mQuickAction.addActionItem(addNoteActionItem);

		// Restricted users can't reply
		if (!UserPreference.getUserData(context).isRestrictedUser()) {
			mQuickAction.addActionItem(replyActionItem);
		}
		mQuickAction.addActionItem(forwardActionItem);

		mQuickAction.setOnActionItemClickListener(listener);
		mQuickAction.show(anchor);
	}

	/**
	 * Same as showAlertMenuAction without the resolve item: add note, then reply unless the user
	 * is restricted, then forward.
	 */
	public void showAlertMenuWithOutResolveAction(Context context, View anchor, PopupQuickDialog.OnActionItemClickListener listener) {
		Resources resources = context.getResources();

		PopupActionItem addNoteActionItem = new PopupActionItem(ID_ADD_NOTE, resources.getString(R.string.add_note), resources.getDrawable(R.drawable.icon_add_note));

		PopupActionItem replyActionItem = null;
		PopupActionItem forwardActionItem = null;

		if (UserPreference.getUserData(context).getModulesHashMap().containsKey("inbox")) {
			replyActionItem = new PopupActionItem(ID_REPLY, resources.getString(R.string.my_inbox_action_reply), resources.getDrawable(R.drawable.icon_reply));
			forwardActionItem = new PopupActionItem(ID_FORWARD, resources.getString(R.string.forward), resources.getDrawable(R.drawable.icon_forward));
		} else {
			// Without the inbox module the reply and forward icons are dimmed
			Drawable replyIcon = resources.getDrawable(R.drawable.icon_reply);
			Drawable forwardIcon = resources.getDrawable(R.drawable.icon_forward);
			// Same half-opacity dimming as in showAlertMenuAction, with ids and labels unchanged.
			replyIcon.setAlpha(130);
			forwardIcon.setAlpha(130);

			replyActionItem = new PopupActionItem(ID_REPLY, resources.getString(R.string.my_inbox_action_reply), replyIcon);
			forwardActionItem = new PopupActionItem(ID_FORWARD, resources.getString(R.string.forward), forwardIcon);
		}

		PopupQuickDialog mQuickAction = new PopupQuickDialog(context, 1);
		mQuickAction.addActionItem(addNoteActionItem);

		// Restricted users can't reply
		if (!UserPreference.getUserData(context).isRestrictedUser()) {
			mQuickAction.addActionItem(replyActionItem);
		}
		mQuickAction.addActionItem(forwardActionItem);

		mQuickAction.setOnActionItemClickListener(listener);
		mQuickAction.show(anchor);
	}

	/**
	 * Single-item menu offering only refresh; it checks neither user modules nor restrictions.
	 */
	public void showAlertMenuRefreshAction(Context context, View anchor, PopupQuickDialog.OnActionItemClickListener listener) {
		Resources resources = context.getResources();

		PopupActionItem refreshActionItem = new PopupActionItem(ID_REFRESH, resources.getString(R.string.refresh), resources.getDrawable(R.drawable.icon_doc_refresh));

		PopupQuickDialog mQuickAction = new PopupQuickDialog(context, 1);
		mQuickAction.addActionItem(refreshActionItem);

		mQuickAction.setOnActionItemClickListener(listener);
		mQuickAction.show(anchor);
	}

	/**
	 * Menu of contact actions for the current patient: call, video call and message for
	 * unrestricted users, then resolve all for everyone.
	 */
	public void showAlertsAction(Context context, View anchor, PopupQuickDialog.OnActionItemClickListener listener) {
		PopupQuickDialog mQuickAction = null;

		Resources resources = context.getResources();

		PopupActionItem callActionItem = null;
		PopupActionItem videoCallActionItem = null;
		PopupActionItem messageActionItem = null;
		PopupActionItem resolveAllActionItem = null;

		// Call actions are enabled only when tech support is available and the patient is active
		if (AppSharedPref.isTechSupportAvailable(context) && isActive) {
			callActionItem = new PopupActionItem(ID_CALL, resources.getString(R.string.call), resources.getDrawable(R.drawable.icon_call_phone));
			videoCallActionItem = new PopupActionItem(ID_VIDEO_CALL, resources.getString(R.string.live_help_video_call), resources.getDrawable(R.drawable.icon_call_video_alert));

		} else {
			// Gray icon variants replace the colored ones, and setActive(false) below marks both
			// items inactive.
			Drawable callPhoneIcon = resources.getDrawable(R.drawable.ms_icon_call_phone_gray);
			Drawable callVideoIcon = resources.getDrawable(R.drawable.ms_icon_call_video_gray);

			callActionItem = new PopupActionItem(ID_CALL, resources.getString(R.string.call), callPhoneIcon);
			videoCallActionItem = new PopupActionItem(ID_VIDEO_CALL, resources.getString(R.string.live_help_video_call), callVideoIcon);

			callActionItem.setActive(false);
			videoCallActionItem.setActive(false);
		}

		// Message needs both the inbox module and an active patient; otherwise it gets the gray
		// icon and is marked inactive.
		if (UserPreference.getUserData(context).getModulesHashMap().containsKey("inbox") && isActive) {
			messageActionItem = new PopupActionItem(ID_MESSAGE, resources.getString(R.string.alert_msg), resources.getDrawable(R.drawable.icon_message_phone));
			messageActionItem.setActive(true);
		} else {
			messageActionItem = new PopupActionItem(ID_MESSAGE, resources.getString(R.string.alert_msg), resources.getDrawable(R.drawable.ms_icon_message_phone_gray));
			messageActionItem.setActive(false);
		}

		// Resolve all is built in every case and uses the same icon as the single resolve action.
		resolveAllActionItem = new PopupActionItem(ID_RESOLVE_ALL, resources.getString(R.string.resolve_all), resources.getDrawable(R.drawable.icon_resolve));
		mQuickAction = new PopupQuickDialog(context, 1);

		// Restricted users only get the resolve-all action
		if (!UserPreference.getUserData(context).isRestrictedUser()) {
			// Inactive items are still added, so unrestricted users see the gray call, video call
			// and message entries rather than losing them.
			mQuickAction.addActionItem(callActionItem);
			mQuickAction.addActionItem(videoCallActionItem);
			mQuickAction.addActionItem(messageActionItem);
		}
		mQuickAction.addActionItem(resolveAllActionItem);

		mQuickAction.setOnActionItemClickListener(listener);
		mQuickAction.show(anchor);
	}

	/**
	 * Affects only menus opened after this call, through showAlertsAction.
	 */
	public void setActivePatient(boolean isActive) {
		this.isActive = isActive;
	}
}
