package com.prineVio.ichframework.video_lobby.models;

import android.content.Context;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.video_lobby.VideoLobbyConstants;

import java.util.List;

/**
 * One video visit in the lobby: the patient ("user"), the provider who made it ("createdBy"), its
 * start, the lobby status and the attendee (patient) status, the meeting of the call and the
 * events. The provider's list reads its state from the attendee status.
 */
public class Entries {

    /** A person of an entry. */
    public static class Person {
        private String _id;
        private String fullName;

        public String get_id() {
            return _id;
        }
    }

    /**
     * VideoLobbyCallManager fills Entries with Gson by field name, so renaming a field changes the
     * JSON key it reads.
     */
    private String _id;
    private String start;
    private String lobbyStatus;
    private String attendeeStatus;
    private String meetingId;
    private Person user;
    private Person createdBy;
    private List<LobbyActivity> activities;

    public String get_id() {
        return _id;
    }

    public String getStart() {
        return start;
    }

    public String getLobbyStatus() {
        return lobbyStatus;
    }

    public void setLobbyStatus(String lobbyStatus) {
        this.lobbyStatus = lobbyStatus;
    }

    public String getAttendeeStatus() {
        return attendeeStatus;
    }

    public void setAttendeeStatus(String attendeeStatus) {
        this.attendeeStatus = attendeeStatus;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public Person getUser() {
        return user;
    }

    public Person getCreatedBy() {
        return createdBy;
    }

    public List<LobbyActivity> getActivities() {
        return activities;
    }

    public void setActivities(List<LobbyActivity> activities) {
        this.activities = activities;
    }

    /**
     * This is null when the entry has no user. getProviderName does the same for createdBy.
     */
    public String getPatientName() {
        return user == null ? null : user.fullName;
    }

    public String getProviderName() {
        return createdBy == null ? null : createdBy.fullName;
    }

    private boolean isAttendee(String... statuses) {
        for (String status : statuses) {
            // The constant comes first, so a null attendeeStatus matches nothing instead of
            // throwing.
            if (status.equals(attendeeStatus)) {
                return true;
            }
        }
        return false;
    }

    /** The patient is in the lobby (checked in, and not gone). */
    public boolean isPatientCheckedIn() {
        // Unlike isPatientReady, this also counts a patient who asks to cancel, because that
        // patient is still in the lobby.
        return isAttendee(VideoLobbyConstants.STATUS_CHECKED_IN, VideoLobbyConstants.STATUS_PATIENT_READY,
                VideoLobbyConstants.STATUS_REQUESTING_CANCEL);
    }

    /** The patient waits for the call, so the provider can start it. */
    public boolean isPatientReady() {
        return isAttendee(VideoLobbyConstants.STATUS_CHECKED_IN, VideoLobbyConstants.STATUS_PATIENT_READY);
    }

    /** The patient has not checked in (nothing yet, or back to not ready). */
    public boolean isPatNotReady() {
        // A null status counts as not ready, so an entry with no attendee status yet offers the
        // check-in request.
        return attendeeStatus == null || isAttendee(VideoLobbyConstants.STATUS_NOT_READY);
    }

    public boolean isPatientRequestedForCheckIn() {
        return isAttendee(VideoLobbyConstants.STATUS_CHECK_IN_REQUESTED);
    }

    public boolean isProviderCompleteCall() {
        return isAttendee(VideoLobbyConstants.STATUS_PROVIDER_COMPLETED_CALL);
    }

    public boolean isCallCompleted() {
        return isAttendee(VideoLobbyConstants.STATUS_MARK_AS_COMPLETED, VideoLobbyConstants.STATUS_COMPLETED_VIDEO_CALL);
    }

    public boolean isAppointmentCancel() {
        return isAttendee(VideoLobbyConstants.STATUS_CANCELED, VideoLobbyConstants.STATUS_CANCEL);
    }

    /** Whether the provider's action button does something now (start the call or ask to check in). */
    public boolean isMDCallActionButtonEnable() {
        // The button is off in every other state (check-in requested, requesting cancel, on board,
        // completed, canceled), where it only shows the patient's state.
        return isPatientReady() || isPatNotReady() || isProviderCompleteCall();
    }

    public boolean isStatusTextVisible() {
        return !isPatNotReady();
    }

    /** The provider's action: start the call, ask the patient to check in, or the state it waits on. */
    public String getPATStatusButtonText(Context context) {
        // The ready and not-ready sets do not overlap. After the provider has completed the call,
        // the button offers a new check-in request, as isMDCallActionButtonEnable allows.
        if (isPatientReady()) {
            return context.getString(R.string.video_lobby_start_call);
        } else if (isPatNotReady() || isProviderCompleteCall()) {
            return context.getString(R.string.video_lobby_request_check_in);
        }
        return getPatStatusMessage(context);
    }

    public String getCancelButtonText(Context context) {
        // After the provider completes the call, the cancel button turns into the one that marks
        // the visit completed.
        return context.getString(isProviderCompleteCall() ? R.string.mark_as_completed : R.string.cancel);
    }

    /** The patient's state as the provider reads it; "" while the patient has not checked in. */
    public String getPatStatusMessage(Context context) {
        // The first matching state wins. Ready is checked before requesting cancel, so each status
        // maps to one message.
        if (isPatientReady()) {
            return context.getString(R.string.video_lobby_checked_in);
        } else if (isAttendee(VideoLobbyConstants.STATUS_REQUESTING_CANCEL)) {
            return context.getString(R.string.video_lobby_requesting_cancel);
        } else if (isPatientRequestedForCheckIn()) {
            return context.getString(R.string.video_lobby_check_in_requested);
        } else if (isAttendee(VideoLobbyConstants.STATUS_ONBOARD)) {
            return context.getString(R.string.video_lobby_in_call);
        } else if (isCallCompleted() || isProviderCompleteCall()) {
            return context.getString(R.string.video_lobby_call_completed);
        } else if (isAppointmentCancel()) {
            return context.getString(R.string.string_appointment_canceled);
        }
        // This "" is also returned for NOT_READY and any unknown status. isStatusTextVisible hides
        // the text only for null and NOT_READY.
        return "";
    }
}
