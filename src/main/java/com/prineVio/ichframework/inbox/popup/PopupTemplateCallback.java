package com.prineVio.ichframework.inbox.popup;

/**
 * Listener of the message template popup ({@link MsgChatTemplatePopup}); the popup keeps it and
 * tells it nothing yet.
 */
public interface PopupTemplateCallback {
}
