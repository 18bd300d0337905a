/*
 * RecyclerView adapter that renders one lobby card per Entries item and routes button taps to an
 * IVideoLobbyCallback. Binding first resets a card to its enabled look. It then fills the time,
 * patient name, button labels and status text from the entry, and greys the card out if the
 * appointment is cancelled. For checked-in patients each holder owns a CountDownTimer that ticks
 * every second, showing the time elapsed since the check-in activity. Timers are cancelled on
 * rebind and on detach and restarted on attach, so a reused holder stops the previous row's timer
 * before it starts its own.
 */
package com.prineVio.ichframework.video_lobby.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.video_lobby.IVideoLobbyCallback;
import com.prineVio.ichframework.video_lobby.VideoLobbyConstants;
import com.prineVio.ichframework.video_lobby.models.Entries;
import com.prineVio.ichframework.video_lobby.models.LobbyActivity;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VideoLobbyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Entries> entries;
    private IVideoLobbyCallback callback;
    private final String COLON = ":";
    /**
     * Hours the elapsed-time timer runs: 24 gives 86,400,000 ms, with one tick per second.
     */
    private Long END_TIME = 24l;

    public VideoLobbyListAdapter(List<Entries> entries, IVideoLobbyCallback callback) {
        this.entries = entries;
        this.callback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_lobby_list_view, parent, false);
        return new ItemViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        Context context = itemViewHolder.itemView.getContext();

        Entries entries = this.entries.get(position);

        if (entries != null) {
            // Reset first because holders are reused: a holder last bound to a cancelled row would
            // otherwise keep that row's dimmed, unclickable state.
            enableCard(itemViewHolder, context);
            String startTime = entries.getStart();
            itemViewHolder.time.setText(startTime != null ? DateUtils.getTimeStringFromServerFormat(startTime) : "");

            // The label is reset with setText before the append, so the colon is added once per
            // bind even on a reused view.
            itemViewHolder.patientLabel.setText("");
            itemViewHolder.patientLabel.setText(context.getString(R.string.str_patient_name));
            itemViewHolder.patientLabel.append(COLON);
            itemViewHolder.patientName.setText(entries.getPatientName());
            itemViewHolder.startCall.setText(entries.getPATStatusButtonText(context));
            itemViewHolder.startCall.setClickable(entries.isMDCallActionButtonEnable());
            itemViewHolder.cancel.setText(entries.getCancelButtonText(context));

            setActionButtonBackground(itemViewHolder.startCall, context, entries);
            itemViewHolder.checkedInStatus.setVisibility(entries.isStatusTextVisible() ?
                    View.VISIBLE : View.GONE);
            itemViewHolder.checkedInStatus.setText(entries.getPatStatusMessage(context));
            // Restores the layout's original status background and text colours, captured in the
            // holder, undoing any completed or cancelled overrides from an earlier bind.
            itemViewHolder.checkedInStatus.setBackground(itemViewHolder.statusBackground);
            itemViewHolder.checkedInStatus.setTextColor(itemViewHolder.statusTextColors);

            // Completed calls get a dark background on top of the restored style.
            if (entries.isCallCompleted())
                itemViewHolder.checkedInStatus.setBackgroundColor(Utils.getColor
                        (context, R.color.black_66));

            // Stops any timer left from the row this holder showed before, whether or not the new
            // row needs one.
            cancelTimer(itemViewHolder.timer);

            if (entries.isPatientCheckedIn()) {
                itemViewHolder.timeLeft.setVisibility(View.VISIBLE);
                setCheckedInTime(itemViewHolder.timeLeft, entries.getActivities(), itemViewHolder);
            } else
                itemViewHolder.timeLeft.setVisibility(View.GONE);


            // The lambda captures this bind's entry. A ready patient starts the call, and a
            // not-ready or provider-completed entry triggers a check-in request. Any other status
            // does nothing.
            itemViewHolder.startCall.setOnClickListener(v -> {

                if (callback != null) {
                    if (entries.isPatientReady())
                        callback.onStartCallListener(entries);
                    else if (entries.isPatNotReady() || entries.isProviderCompleteCall())
                        callback.onMdRequestCheckInListener(entries);

                }
            });

            // Once the provider has completed the call, the cancel button acts as
            // mark-as-completed instead.
            itemViewHolder.cancel.setOnClickListener(v -> {

                if (callback != null) {
                    if (!entries.isProviderCompleteCall())
                        callback.onCancelListener(entries);
                    else
                        callback.onMarkAsCompletedListener(entries);
                }
            });

            itemViewHolder.cancel.setVisibility(entries.isCallCompleted() ? View.GONE : View.VISIBLE);
            itemViewHolder.startCall.setVisibility(entries.isCallCompleted() ? View.GONE : View.VISIBLE);

            // Cancellation is applied last so it overrides the status text, colours and button
            // states set above.
            if (entries.isAppointmentCancel()) {
                disableCard(itemViewHolder, context);
            }
        }
    }

    /**
     * Finds the check-in activity's time and starts a per-second timer showing the time elapsed
     * since then. With several check-in activities, the last one in the list wins. Nothing starts
     * when the list is null or empty, or when no check-in time is found.
     */
    private void setCheckedInTime(TextView timeLeft, List<LobbyActivity> activities, ItemViewHolder holder) {

        if (activities != null && activities.size() > 0) {
            String checkedTime = "";
            for (LobbyActivity activity : activities) {

                if (activity.getType().equals(VideoLobbyConstants.ACTIVITY_STATUS_CHECK_IN)) {
                    checkedTime = activity.getTime();
                }
            }
            if (checkedTime != null && !checkedTime.isEmpty()) {
                Calendar calendarFromServerFormat =
                        DateUtils.getCalendarFromServerFormatLocalTimeZone(checkedTime);
                // Elapsed milliseconds from check-in to now; for example, a check-in at 10:00:00
                // viewed at 10:05:30 gives 330,000 ms.
                long diff = Calendar.getInstance().getTime().getTime() -
                        calendarFromServerFormat.getTime().getTime();
                // A one-element array lets the anonymous timer update the elapsed value, since
                // captured locals must be effectively final.
                long[] timeDiff = {diff};
                // Runs for END_TIME hours at 1000 ms intervals; only onTick does any work, so the
                // text just stops updating when the timer finishes.
                holder.timer = new CountDownTimer(TimeUnit.HOURS.toMillis(END_TIME), 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Each tick adds one second before formatting: continuing the example,
                        // 330,000 becomes 331,000 ms, shown as 00:05:31.
                        timeDiff[0] = timeDiff[0] + 1000;
                        String timerString = String.format(Locale.US, "%02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toHours(timeDiff[0]) % 60,
                                TimeUnit.MILLISECONDS.toMinutes(timeDiff[0]) % 60,
                                TimeUnit.MILLISECONDS.toSeconds(timeDiff[0]) % 60);
                        timeLeft.setText(timerString);
                    }

                    @Override
                    public void onFinish() {

                    }

                };

                // Kept on the holder so cancelTimer and onViewDetachedFromWindow can stop it
                // later.
                holder.timer.start();
            }
        }
    }

    /**
     * A ready patient gets a filled, fully opaque button. Otherwise the button is text-only, and
     * it is dimmed when check-in was requested and the patient is not marked not-ready.
     */
    private void setActionButtonBackground(TextView startCall, Context context, Entries entries) {

        if (entries.isPatientReady()) {
            startCall.setTextColor(Utils.getColor(context, R.color.white));
            startCall.setBackground(Utils.getDrawables(R.drawable.app_color_rounded_bg, context));
            setButtonState(true, startCall);
        } else {

            startCall.setTextColor(Utils.getColor(context, R.color.color_checked_status));
            startCall.setBackground(null);
            // Equals !(requested && !notReady): requested and not notReady gives alpha 0.3, and
            // every other combination gives 1.
            setButtonState(((entries.isPatientRequestedForCheckIn()) && (!entries.isPatNotReady())) ? false : true, startCall);
        }
    }

    /**
     * Changes only alpha (1 or 0.3), not clickability; callers set clickability separately.
     */
    private void setButtonState(boolean isEnable, TextView button) {
        if (isEnable)
            button.setAlpha(1f);
        else
            button.setAlpha(0.3f);
    }

    /**
     * Dims the row and blocks both buttons. It then replaces the status with the cancelled
     * message, in white on the cancel colour, and forces it visible.
     */
    private void disableCard(ItemViewHolder itemViewHolder, Context context) {

        setButtonState(false, itemViewHolder.time);
        setButtonState(false, itemViewHolder.startCall);
        setButtonState(false, itemViewHolder.cancel);
        setButtonState(false, itemViewHolder.patientLabel);
        setButtonState(false, itemViewHolder.patientName);
        itemViewHolder.startCall.setClickable(false);
        itemViewHolder.cancel.setClickable(false);
        itemViewHolder.checkedInStatus.setText(com.prineVio.ichframework.R.string.string_appointment_canceled);
        itemViewHolder.checkedInStatus.setTextColor(Utils.getColor(context,
                com.prineVio.ichframework.R.color.white));
        itemViewHolder.checkedInStatus.setBackgroundColor(Utils.getColor(context,
                com.prineVio.ichframework.R.color.color_lobby_cancel));

        itemViewHolder.checkedInStatus.setVisibility(View.VISIBLE);

    }

    /**
     * Undoes disableCard's alpha and clickability; the status view is restored separately in
     * onBindViewHolder.
     */
    private void enableCard(ItemViewHolder itemViewHolder, Context context) {

        itemViewHolder.startCall.setClickable(true);
        itemViewHolder.cancel.setAlpha(1f);
        itemViewHolder.cancel.setClickable(true);
        setButtonState(true, itemViewHolder.time);
        setButtonState(true, itemViewHolder.startCall);
        setButtonState(true, itemViewHolder.cancel);
        setButtonState(true, itemViewHolder.patientLabel);
        setButtonState(true, itemViewHolder.patientName);
    }

    private void cancelTimer(CountDownTimer timer) {
        if (timer != null)
            timer.cancel();
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }


    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {

        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        // Stops ticking for rows scrolled off screen; onViewAttachedToWindow restarts it when the
        // row returns.
        if (itemViewHolder != null && itemViewHolder.timer != null)
            itemViewHolder.timer.cancel();

        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // NO_POSITION means the holder is not tied to a current item, so no timer is started.
        int position = itemViewHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION)
            return;
        Entries entry = entries.get(position);
        if (entry != null && entry.isPatientCheckedIn()) {
            // Cancels first so the timer started in onBindViewHolder does not keep running beside
            // the new one; elapsed time is then recomputed from the current clock.
            cancelTimer(itemViewHolder.timer);
            setCheckedInTime(itemViewHolder.timeLeft, entry.getActivities(), itemViewHolder);
        }
    }

    /**
     * Caches the card's views and holds the one timer that the adapter cancels before each
     * restart.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView time;

        TextView checkedInStatus;
        TextView patientName;
        TextView timeLeft;
        TextView cancel;
        TextView startCall;
        TextView patientLabel;

        CountDownTimer timer;

        Drawable statusBackground;
        ColorStateList statusTextColors;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time);
            checkedInStatus = itemView.findViewById(R.id.checkedInStatus);
            patientName = itemView.findViewById(R.id.patientName);
            timeLeft = itemView.findViewById(R.id.timeLeft);
            cancel = itemView.findViewById(R.id.cancel);
            startCall = itemView.findViewById(R.id.startCall);
            patientLabel = itemView.findViewById(R.id.patientLabel);
            // Captured once from the inflated layout so every bind can restore the default status
            // style after overrides.
            statusBackground = checkedInStatus.getBackground();
            statusTextColors = checkedInStatus.getTextColors();
        }
    }
}
