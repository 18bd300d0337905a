/*
 * Renders a scrolling dashboard that mixes video lobby appointment rows with dashboard tiles, and
 * turns taps on tiles into module launch broadcasts. getItemViewType picks the row kind by whether
 * the item is an Entries, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it through setVideoLobbyData or setDirectiveDashboardData. A tapped tile's redirection
 * module is mapped to a numeric module id, which is sent as a local broadcast. The caretakerMode
 * flag is re-read from stored user data in the constructor, in refresh and on each tap; while it
 * is set, some modules are blocked and a tile titled "Messages" is removed from the list the
 * caller passed in.
 */
package com.prineVio.ichframework.dashboard.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.framework.v2.model.DirectiveDashboardModel;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.video_lobby.callback.IPatientVideoLobbyCallback;
import com.prineVio.ichframework.video_lobby.models.Entries;

import java.util.ArrayList;
import java.util.List;

public class DirectiveDashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private ArrayList<DirectiveDashboardModel> directiveDashboardModelList;
    /**
     * Action of every intent that setRedirectionOnList broadcasts; the chosen module travels in
     * the "module_id" extra.
     */
    public static final String MODULE_LAUNCH_ACTION = "MODULE_LAUNCH_ACTION";

    /**
     * Redirection module names, compared ignoring case, in both setRedirectionOnList and
     * setColorImageForRedirectionModule, against the tile's redirection module.
     */
    public static final String HEALTH_TRACKER_REDIRECTION = "HealthTracker";
    public static final String MEDICATION_REDIRECTION = "Medications";
    public static final String MYCOMMUNITY_REDIRECTION = "Community";
    public static final String MYINBOX_REDIRECTION = "messages";
    public static final String MEDICAL_DIARY_REDIRECTION = "MedicalDiary";
    public static final String MYSCRAPBOOK_REDIRECTION = "Scrapbook";
    public static final String EDUCATION_REDIRECTION = "education";
    public static final String LIVEHELP_REDIRECTION = "LiveHelp";
    public static final String CALENDER_REDIRECTION = "Calendar";
    public static final String MYPROFILE_REDIRECTION = "Profile";
    public static final String SETTING_REDIRECTION = "Settings";
    public static final String NUTRITION_REDIRECTION = "Nutrition";
    public static final String CARE_PLAN_REDIRECTION = "CarePlan";
    public static final String VITALS_REDIRECTION = "Vitals";

    /**
     * Tile types, compared ignoring case in setDirectiveDashboardData; a tile of any other type
     * gets its description and click listener but neither branch's layout changes.
     */
    public static final String REDIRECTION_TILE = "Redirection";
    public static final String INFORMATIONAL_TILE = "Information";
    /**
     * Tile priorities read by setPriorityTile; any other value takes its last branch, and
     * setImages treats 2 on its own.
     */
    public static final int ACTIVE_TILE = 0;
    public static final int INACTIVE_TILE = 1;

    LayoutInflater inflater;
    /**
     * Set only by isCareTakerMode, and kept as it was when no user data is stored.
     */
    boolean caretakerMode = false;
    private IPatientVideoLobbyCallback callback;

    /**
     * The caller's list, used without copying; it holds Entries and DirectiveDashboardModel
     * objects, and a null item maps to the tile view type but is skipped when bound.
     */
    private List<Object> dashboardItemList;
    private static final int TYPE_VIDEO_LOBBY = 0;
    private static final int TYPE_DASHBOARD_ITEMS = 1;

    public DirectiveDashboardAdapter(Context context, List<Object> itemModelList, IPatientVideoLobbyCallback iPatientVideoLobbyCallback) {
        this.context = context;
        this.dashboardItemList = itemModelList;
        this.callback = iPatientVideoLobbyCallback;
        this.inflater = LayoutInflater.from(context);
        // The order matters: the removal below reads caretakerMode, so the mode must be loaded
        // first.
        isCareTakerMode();
        checkMessageTilesInCaregiverMode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == TYPE_VIDEO_LOBBY) {
            View view = inflater.inflate(R.layout.directive_dashboard_video_lobby_item, parent, false);
            return new VideoLobbyViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.directive_dashboard_list_item, parent, false);
            return new ItemHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A null item leaves the recycled holder showing whatever it last displayed.
        Object object = dashboardItemList.get(position);
        if (object == null) return;

        if (object instanceof Entries) {
            Entries entries = (Entries) object;
            // The cast holds because getItemViewType returns TYPE_VIDEO_LOBBY for exactly the
            // Entries items, so their holder was built as a VideoLobbyViewHolder.
            setVideoLobbyData((VideoLobbyViewHolder) holder, entries);

        } else if (object instanceof DirectiveDashboardModel) {
            setDirectiveDashboardData((ItemHolder) holder, (DirectiveDashboardModel) object);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return dashboardItemList.get(position) instanceof Entries ? TYPE_VIDEO_LOBBY : TYPE_DASHBOARD_ITEMS;
    }

    @Override
    public int getItemCount() {
        return dashboardItemList.size();
    }

    /**
     * Dims the texts and icon and stops both buttons from taking clicks, then shows a status
     * banner: a cancelled banner on a rounded cancel-coloured background, or a completed banner on
     * a flat dark one.
     */
    private void disableCard(VideoLobbyViewHolder viewHolder, Context context, Boolean boolAppointmentCancel) {
        setButtonState(false, viewHolder.startCall);
        setButtonState(false, viewHolder.cancel);
        setButtonState(false, viewHolder.providerLabel);
        setButtonState(false, viewHolder.providerName);
        setButtonState(false, viewHolder.title);

        viewHolder.startCall.setClickable(false);
        viewHolder.cancel.setClickable(false);

        if (boolAppointmentCancel) {
            viewHolder.checkedInStatus.setText(R.string.string_appointment_canceled);
            viewHolder.checkedInStatus.setTextColor(Utils.getColor(context, R.color.white));
            viewHolder.checkedInStatus.setBackgroundResource(R.drawable.blank_rounded_cornor_bg);
            // The rounded background set just above is read back as a GradientDrawable so its fill
            // can be tinted with the cancel colour.
            GradientDrawable drawable = (GradientDrawable) viewHolder.checkedInStatus.getBackground();
            drawable.setColor(Utils.getColor(context, R.color.color_lobby_cancel));

        } else {
            viewHolder.checkedInStatus.setBackgroundColor(Utils.getColor(context, R.color.black_66));
            viewHolder.checkedInStatus.setText(context.getString(R.string.completed));
        }

        viewHolder.checkedInStatus.setVisibility(View.VISIBLE);
        viewHolder.ivVideoLobby.setAlpha(0.30f);
    }

    /**
     * Undoes every visible change disableCard makes, so a recycled holder last bound to a
     * cancelled or completed entry starts out active again.
     */
    private void enableCard(VideoLobbyViewHolder holder) {
        holder.startCall.setClickable(true);
        holder.checkedInStatus.setVisibility(View.GONE);

        holder.cancel.setAlpha(1.0f);
        holder.cancel.setClickable(true);

        setButtonState(true, holder.startCall);
        setButtonState(true, holder.cancel);

        setButtonState(true, holder.providerLabel);
        setButtonState(true, holder.providerName);
        setButtonState(true, holder.title);

        holder.ivVideoLobby.setAlpha(1F);
    }

    /**
     * Full opacity when b is true, 0.3 otherwise; the clickable state is set by the callers.
     */
    private void setButtonState(boolean b, TextView tv) {
        if (b) {
            tv.setAlpha(1.0f);
        } else {
            tv.setAlpha(0.3f);
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder{
        TextView titleTv;
        TextView descriptionTv;
        ImageView directiveDashboardImage;
        LinearLayout imageLayout;
        CardView mainLayout;
        RelativeLayout childLayout;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.directiveDashboardTitle);
            descriptionTv = itemView.findViewById(R.id.directiveDescription);
            directiveDashboardImage = itemView.findViewById(R.id.directiveDashboardListImage);
            imageLayout = itemView.findViewById(R.id.imagelayout);
            mainLayout = itemView.findViewById(R.id.directive_layout_list_top_con);
            childLayout = itemView.findViewById(R.id.childlayout);
        }
    }

    /**
     * Hides the description of a tile titled "Messages" (any case) in caretaker mode and shows it
     * otherwise; visibility is set on every path, so a recycled view never keeps a stale GONE.
     */
    private void checkMessageTilesInCaregiverMode(DirectiveDashboardModel dashboardModel, View descriptionTv){
        if(caretakerMode){
            String tileTitle = dashboardModel.getTitle();
            if(tileTitle != null && tileTitle.equalsIgnoreCase("Messages")){
                descriptionTv.setVisibility(View.GONE);
            }else{
                descriptionTv.setVisibility(View.VISIBLE);
            }
        }else{
            descriptionTv.setVisibility(View.VISIBLE);
        }
    }

    public class VideoLobbyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView providerName;
        TextView providerLabel;
        TextView cancel;
        TextView checkedInStatus;
        TextView startCall;
        ImageView ivVideoLobby;

        public VideoLobbyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            providerName = itemView.findViewById(R.id.providerName);
            providerLabel = itemView.findViewById(R.id.providerLabel);
            cancel = itemView.findViewById(R.id.cancel);
            startCall = itemView.findViewById(R.id.startCall);
            checkedInStatus = itemView.findViewById(R.id.checkedInStatus);
            ivVideoLobby = itemView.findViewById(R.id.video_lobby_icon);
        }
    }

    /**
     * Leaves only the description showing by hiding the image, its container and the title.
     */
    private void setInfomationTile(ImageView directiveDashboardImage, LinearLayout imageLayout, TextView titleTv, int priority) {
        directiveDashboardImage.setVisibility(View.GONE);
        imageLayout.setVisibility(View.GONE);
        titleTv.setVisibility(View.GONE);
    }

    /**
     * Priority 1 recolours both texts, 0 recolours the description and shows the title, and any
     * other value also flattens the card by removing its background, corner radius and elevation.
     */
    private void setPriorityTile(int priority, View mainLayout, TextView descriptionTv, TextView titleTv, RelativeLayout childLayout) {
        if (priority == INACTIVE_TILE) {
            descriptionTv.setTextColor(context.getResources().getColor(R.color.colorDashboardDescriptionActiveColor));
            titleTv.setTextColor(context.getResources().getColor(R.color.colorDashboardDescriptionActiveColor));

        } else if (priority == ACTIVE_TILE) {
            descriptionTv.setTextColor(context.getResources().getColor(R.color.colorDashboardDescriptionActiveColor));
            titleTv.setVisibility(View.VISIBLE);

        } else {
            mainLayout.setBackground(null);
            // The view passed in is the holder's CardView, which is what makes this cast hold.
            CardView cardView = (CardView) mainLayout;
            cardView.setRadius(0f);
            cardView.setElevation(0f);
            descriptionTv.setTextColor(context.getResources().getColor(R.color.colorDashboardDescriptionActiveColor));
            titleTv.setTextColor(context.getResources().getColor(R.color.colorDashboardDescriptionActiveColor));
            titleTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-reads caretaker mode so the check uses the current user data. Community, messages and
     * Scrapbook are refused with a toast in caretaker mode, and LiveHelp with another toast.
     * Outside caretaker mode, LiveHelp and any unmatched name still broadcast the action, but
     * without a module_id.
     */
    private void setRedirectionOnList(String redirectionModule) {
            isCareTakerMode();
            Intent intent = new Intent(MODULE_LAUNCH_ACTION);
            if (redirectionModule.equalsIgnoreCase(HEALTH_TRACKER_REDIRECTION)) {
                intent.putExtra("module_id", 102);
            } else if (redirectionModule.equalsIgnoreCase(MEDICATION_REDIRECTION)) {
                intent.putExtra("module_id", 106);
            } else if (redirectionModule.equalsIgnoreCase(MYCOMMUNITY_REDIRECTION)) {
                if (caretakerMode) {
                    Toast.makeText(context, context.getString(R.string.you_are_in_caretaker_mode), Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.putExtra("module_id", 122);
            } else if (redirectionModule.equalsIgnoreCase(MYINBOX_REDIRECTION)) {
                if (caretakerMode) {
                    Toast.makeText(context, context.getString(R.string.you_are_in_caretaker_mode), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The inbox launch also carries isShowThread set to false next to its module id.
                intent.putExtra("isShowThread",false);
                intent.putExtra("module_id", 114);
            } else if (redirectionModule.equalsIgnoreCase(MEDICAL_DIARY_REDIRECTION)) {
                intent.putExtra("module_id", 108);
            } else if (redirectionModule.equalsIgnoreCase(MYSCRAPBOOK_REDIRECTION)) {
                if (caretakerMode) {
                    Toast.makeText(context, context.getString(R.string.you_are_in_caretaker_mode), Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.putExtra("module_id", 120);
            } else if (redirectionModule.equalsIgnoreCase(EDUCATION_REDIRECTION)) {
                intent.putExtra("module_id", 112);
            } else if (redirectionModule.equalsIgnoreCase(LIVEHELP_REDIRECTION)) {
                if (caretakerMode) {
                    Toast.makeText(context, context.getString(R.string.caretaker_mode_toast), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (redirectionModule.equalsIgnoreCase(CALENDER_REDIRECTION)) {
                intent.putExtra("module_id", 116);
            } else if (redirectionModule.equalsIgnoreCase(MYPROFILE_REDIRECTION)) {
                intent.putExtra("module_id", 126);
            } else if (redirectionModule.equalsIgnoreCase(SETTING_REDIRECTION)) {
                intent.putExtra("module_id", 128);
            } else if (redirectionModule.equalsIgnoreCase(NUTRITION_REDIRECTION)) {
                intent.putExtra("module_id", 110);
            } else if (redirectionModule.equalsIgnoreCase(VITALS_REDIRECTION)) {
                intent.putExtra("module_id", 104);
            } else if (redirectionModule.equalsIgnoreCase(CARE_PLAN_REDIRECTION)) {
                intent.putExtra("module_id", 118);
            }

            // Reached by every path that did not return on a caretaker refusal.
            Utility.sendLocalBraodcast(context, intent);

    }

    /**
     * Returns true only when stored user data says a patient is being viewed; with null user data
     * the flag keeps its previous value and false is returned.
     */
    private boolean isCareTakerMode() {
        UserModel umModel = UserPreference.getUserData(context);
        if (umModel != null) {
            if (umModel.isViewingPatient()) {
                caretakerMode = true;
                return true;
            }
            caretakerMode = false;
        }
        return false;
    }


    /**
     * Resets the card before applying the entry's state, since the holder may have shown another
     * entry.
     */
    private void setVideoLobbyData(VideoLobbyViewHolder holder, Entries entries) {
        enableCard(holder);

        String startTime = entries.getStart();
        // A null start time yields an empty time in the formatted title instead of a parse.
        holder.title.setText(String.format(context.getString(R.string.vl_time_text), startTime != null ? DateUtils.getTimeStringFromServerFormat(startTime) : ""));
        holder.providerName.setText(entries.getProviderName());

        // Clicks
        holder.cancel.setOnClickListener(v -> {
            if (callback != null) {
                callback.onCancelListener(entries);
            }
        });

        holder.startCall.setText(entries.getPATStatusButtonText(context));
        // setOnClickListener makes the view clickable again, which is why disableCard must run
        // after both listeners are attached.
        holder.startCall.setOnClickListener(v -> {
            if (callback != null) {
                callback.onCheckInListener(entries);
            }
        });

        // Cancelled is checked first, so an entry both cancelled and completed shows the cancelled
        // banner.
        if (entries.isAppointmentCancel()) {
            disableCard(holder, context, true);
        } else if (entries.isCallCompleted()) {
            disableCard(holder, context, false);
        }
    }

    /**
     * The description, type, title and redirection module are used without null checks, so each
     * must be non-null.
     */
    private void setDirectiveDashboardData(ItemHolder holder, DirectiveDashboardModel itemModel) {
        String descriptionText = itemModel.getDescriptionText();
        //Replacing | with Bullet in item Description
        if (descriptionText.contains("|")) {
            String ch = "\u2022";
            descriptionText = ch + " " + descriptionText;

            descriptionText = descriptionText.replace("|", "\n"+ch);
        }
        holder.descriptionTv.setText(descriptionText);

        if (itemModel.getType().equalsIgnoreCase(INFORMATIONAL_TILE)) {
            setInfomationTile(holder.directiveDashboardImage, holder.imageLayout, holder.titleTv, itemModel.getPriority());

        } else if (itemModel.getType().equalsIgnoreCase(REDIRECTION_TILE)) {
            holder.imageLayout.setVisibility(View.VISIBLE);
            holder.directiveDashboardImage.setVisibility(View.VISIBLE);
            holder.titleTv.setVisibility(View.VISIBLE);
            // The module colour is applied before setPriorityTile, so it survives only for
            // priority 0; priority 1 and any other value, 2 included, overwrite the title colour.
            setColorImageForRedirectionModule(itemModel.getPriority(), itemModel.getRedirectionModule(), holder.directiveDashboardImage, holder.titleTv);
            setPriorityTile(itemModel.getPriority(), holder.mainLayout, holder.descriptionTv, holder.titleTv, holder.childLayout);

            // A title of one character or fewer is treated as absent and hidden.
            if (itemModel.getTitle().length() > 1) {
                holder.titleTv.setText(itemModel.getTitle());
                holder.titleTv.setVisibility(View.VISIBLE);
            } else {
                holder.titleTv.setVisibility(View.GONE);
            }
        }

        // A redirection module of one character or fewer makes the tap do nothing.
        holder.mainLayout.setOnClickListener(view -> {
            if (itemModel.getRedirectionModule().length() > 1) {
                setRedirectionOnList(itemModel.getRedirectionModule());
            }
        });

        // Runs after the description is set and on every bind, so caretaker mode decides its final
        // visibility.
        checkMessageTilesInCaregiverMode(itemModel, holder.descriptionTv);
    }

    /**
     * An unmatched module name leaves the image and title colour from the holder's previous
     * binding.
     */
    private void setColorImageForRedirectionModule(int priority, String redirectionModule, ImageView directiveDashboardImage, TextView titleTv) {
        if (redirectionModule.equalsIgnoreCase(HEALTH_TRACKER_REDIRECTION)) {
            setImages(priority, R.drawable.draw_icon_healthtarcker, R.color.health_tracker_color, directiveDashboardImage, titleTv);

        } else if (redirectionModule.equalsIgnoreCase(MEDICATION_REDIRECTION)) {
            setImages(priority, R.drawable.draw_icon_medication, R.color.my_medication_color, directiveDashboardImage, titleTv);

        } else if (redirectionModule.equalsIgnoreCase(MYCOMMUNITY_REDIRECTION)) {
            setImages(priority, R.drawable.draw_icon_community, R.color.my_community_color, directiveDashboardImage, titleTv);

        } else if (redirectionModule.equalsIgnoreCase(MYINBOX_REDIRECTION)) {
            setImages(priority, R.drawable.draw_icon_messages, R.color.my_inbox_color, directiveDashboardImage, titleTv);

        } else if (redirectionModule.equalsIgnoreCase(NUTRITION_REDIRECTION)) {
            setImages(priority, R.drawable.draw_icon_nutrition, R.color.nutrition_activity_color, directiveDashboardImage, titleTv);

        } else if (redirectionModule.equalsIgnoreCase(MEDICAL_DIARY_REDIRECTION)) {
            setImages(priority, R.drawable.draw_icon_medicalsummary, R.color.my_diary_color, directiveDashboardImage, titleTv);

        } else if (redirectionModule.equalsIgnoreCase(MYSCRAPBOOK_REDIRECTION)) {
            setImages(priority, R.drawable.draw_icon_scrapbook, R.color.scrapbook_color_code, directiveDashboardImage, titleTv);

        } else if (redirectionModule.equalsIgnoreCase(EDUCATION_REDIRECTION)) {
            setImages(priority, R.drawable.draw_icon_resources, R.color.education_color, directiveDashboardImage, titleTv);

        } else if (redirectionModule.equalsIgnoreCase(LIVEHELP_REDIRECTION)) {
            setImages(priority, R.drawable.draw_icon_livehelp, R.color.live_help_color, directiveDashboardImage, titleTv);

        } else if (redirectionModule.equalsIgnoreCase(CALENDER_REDIRECTION)) {
            setImages(priority, R.drawable.draw_icon_calender, R.color.calender_color, directiveDashboardImage, titleTv);

        } else if (redirectionModule.equalsIgnoreCase(MYPROFILE_REDIRECTION)) {
            setImages(priority, R.drawable.draw_icon_profile, R.color.my_profile_color, directiveDashboardImage, titleTv);

        } else if (redirectionModule.equalsIgnoreCase(SETTING_REDIRECTION)) {
            setImages(priority, R.drawable.draw_icon_settings, R.color.settings_color, directiveDashboardImage, titleTv);

        } else if (redirectionModule.equalsIgnoreCase(CARE_PLAN_REDIRECTION)) {
            setImages(priority, R.drawable.draw_icon_careplan, R.color.app_color, directiveDashboardImage, titleTv);
        }
    }

    private void setImages(int priority, int drawable, int color, ImageView directiveDashboardImage, TextView textView) {
        // A zero resource id keeps the current image instead of setting it.
        if (drawable != 0) {
            directiveDashboardImage.setImageResource(drawable);
        }
        textView.setTextColor(context.getResources().getColor(color));
        // Priority 2 switches the title to white and shows it, though for tiles setPriorityTile
        // then recolours it.
        if (priority == 2) {
            textView.setTextColor(context.getResources().getColor(R.color.white));
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-reads caretaker mode, strips one "Messages" tile if it now applies, and rebinds every
     * row.
     */
    public void refresh() {
        isCareTakerMode();
        checkMessageTilesInCaregiverMode();
        notifyDataSetChanged();
    }

    // Removes the first "Messages" tile while in caretaker mode
    private void checkMessageTilesInCaregiverMode() {
        // Only one tile goes per call; a second "Messages" tile stays until the next refresh.
        if(caretakerMode && dashboardItemList != null) {
            for(Object item: dashboardItemList){
                String tileTitle = item instanceof DirectiveDashboardModel ? ((DirectiveDashboardModel) item).getTitle() : null;
                if(tileTitle != null && tileTitle.equalsIgnoreCase("Messages")){
                    // Returning right after the removal keeps the loop from stepping its iterator
                    // over a list it has just changed, which for an ArrayList would throw
                    // ConcurrentModificationException.
                    dashboardItemList.remove(item);
                    return;
                }
            }
        }
    }
}
