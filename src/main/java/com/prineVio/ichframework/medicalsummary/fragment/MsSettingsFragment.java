package com.prineVio.ichframework.medicalsummary.fragment;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.model.MsNotificationModel;
import com.prineVio.ichframework.model.MsNotificationResponse;

/**
 * Base of the notification settings lists: a tapped notification is handed to the screen that
 * shows its details.
 */
public class MsSettingsFragment extends Fragment {

    /**
     * This stays null until setOnNotificationClickListener is called, so subclasses must check it
     * before telling it about a tap.
     */
    protected NotificationClickListener notificationClickListener;

    public void setOnNotificationClickListener(NotificationClickListener listener) {
        this.notificationClickListener = listener;
    }

    /**
     * Told which notification was tapped, with the whole settings answer.
     */
    public interface NotificationClickListener {
        void onNotificationClick(MsNotificationModel msNotificationModel, MsNotificationResponse msNotificationResponse);
    }
}
