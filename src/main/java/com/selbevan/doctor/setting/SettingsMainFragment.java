/*
 * Shows a list of settings sections and opens the tapped one. On phones it starts
 * SettingContainerActivity with a per-section screenType code. On tablets it swaps a section
 * fragment into the details pane in landscape, or over the list pane in portrait. onCreate records
 * whether the device is a tablet, and onCreateView reads the orientation before getUiControls
 * builds the list, so both flags are set before any section loads. The row titles live in
 * moduleIfo, which ModuleTypesAdapter draws and the click handler matches against resource strings
 * to choose a loader; notification clicks come back through onNotificationClick, which opens a
 * details fragment.
 */
package com.selbevan.doctor.setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prineVio.ichframework.Utills.GetStatusResponse;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.livehelp.settings.LiveHelpSettingsFragment;
import com.prineVio.ichframework.medicalsummary.fragment.MsSettingsDetailsFragment;
import com.prineVio.ichframework.medicalsummary.fragment.MsSettingsFragment;
import com.prineVio.ichframework.model.MsNotificationModel;
import com.prineVio.ichframework.model.MsNotificationResponse;
import com.prineVio.ichframework.webview.FullScreenWebViewActivity;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;

/**
 * Implements the notification click callback so that NotificationMainFragment, when loaded on a
 * tablet, can hand the tapped notification back here to open its details.
 */
public class SettingsMainFragment extends Fragment implements MsSettingsFragment.NotificationClickListener {
    public static final String TAG = SettingsMainFragment.class.getSimpleName();
    ListView listView;
    ModuleTypesAdapter itemAdapter;
    LegalSettingFragment legalSettingFragment;
    LiveHelpSettingsFragment livehelpSettingFragment;
    PreferencSettingFragment preferencSettingFragment;
    private Context ctx;

    /**
     * Row titles in display order; the adapter holds this same list, and the click handler reads
     * the tapped position from it.
     */
    ArrayList<String> moduleIfo = new ArrayList<>();
    private boolean isTab;
    /**
     * Set once per view creation by getDeviceOrientaion; on tablets it picks which container a
     * section fragment goes into.
     */
    private boolean isLandscape;
    LinearLayout appStatusLayout;
    ImageView appStatusIv;
    /**
     * Opens the status page in FullScreenWebViewActivity with a localized title; it relies on ctx,
     * which getUiControls sets before attaching this listener.
     */
    private View.OnClickListener statusClickListner = new View.OnClickListener() {
        public void onClick(View v) {
            Intent i = new Intent(ctx, FullScreenWebViewActivity.class);
            i.putExtra(FullScreenWebViewActivity.INTENT_URL, "https://status.example/");
            i.putExtra(FullScreenWebViewActivity.INTENT_TITLE, ctx.getString(R.string.status));
            ctx.startActivity(i);
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for the adapter's highlight logic; the section loaders call Utils.isTablet again
        // themselves.
        isTab = Utils.isTablet(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.doc_setting_fragment, container, false);
        // Must run before getUiControls, because on tablets getUiControls loads a first section
        // right away and that load reads isLandscape.
        getDeviceOrientaion();
        getUiControls(view);
        return view;
    }

    private void getUiControls(View view) {
        ctx = getActivity();
        listView = (ListView) view.findViewById(R.id.list);
        appStatusLayout = (LinearLayout) view.findViewById(R.id.appStatusLayout);
        appStatusLayout.setOnClickListener(statusClickListner);
        appStatusIv = (ImageView) view.findViewById(R.id.appStatusIv);
        (new GetStatusResponse(ctx, appStatusIv)).execute("https://app-status.example/api/v2/components.json");
        // Cleared first so that a recreated view does not append the rows a second time.
        moduleIfo.clear();
        // Only the first entry of the live-help array is used, as the title of the live help row,
        // and only when the live help flag is on.
        if (AppSharedPref.getLiveHelpFlag(ctx)) {
            String[] moduleArray = getResources().getStringArray(R.array.settings_array_with_live_help);
            moduleIfo.add(moduleArray[0]);
        }

        // Notification and preferences rows always follow, so the list has two rows, or three with
        // live help.
        moduleIfo.add(getActivity().getResources().getString(R.string.notificaiton_title));
        moduleIfo.add(getActivity().getResources().getString(R.string.preferences));

        itemAdapter = new ModuleTypesAdapter(getActivity(), moduleIfo);
        listView.setAdapter(itemAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Toggles the highlight before routing, so tapping the highlighted row again
                // clears the highlight but still reloads its section.
                itemAdapter.setSelection(position);
                // Loaded again so the live help row can be recognized by the same title it was
                // added with.
                String[] moduleArray = getResources().getStringArray(R.array.settings_array_with_live_help);

                // Routing compares row text with resource strings, ignoring case, so a row whose
                // title matches none of them does nothing.
                if (moduleIfo.get(position).equalsIgnoreCase(getActivity().getResources().getString(R.string.legal_title))) {
                    loadLegalSettingSection();
                } else if (moduleIfo.get(position).equalsIgnoreCase(moduleArray[0])
                        && AppSharedPref.getLiveHelpFlag(ctx)) {
                    loadLiveHelpSettingSection();
                } else if (moduleIfo.get(position).equalsIgnoreCase(getActivity().getResources().getString(R.string.about_title))) {
                    return;
                } else if (moduleIfo.get(position).equalsIgnoreCase(getActivity().getResources().getString(R.string.preferences))) {
                    loadPreferenceSettingSection();
                } else if (moduleIfo.get(position).equalsIgnoreCase(getActivity().getResources().getString(R.string.notificaiton_title))) {
                    loadNotificationSettingSection();
                }

            }
        });

        // On tablets the first row is highlighted and its section opened at once. With live help
        // on, row 0 is the live help title, so live help loads; otherwise row 0 is the
        // notification title, so notifications load.
        if (isTab) {
            itemAdapter.setSelection(0);
            if (AppSharedPref.getLiveHelpFlag(ctx)) {
                loadLiveHelpSettingSection();
            } else {
                loadNotificationSettingSection();
            }
        }

    }

    /**
     * Reads the current configuration each time the view is created, so a rotation that rebuilds
     * the view updates isLandscape.
     */
    void getDeviceOrientaion() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
    }

    private void loadPreferenceSettingSection() {
        // Phones get a separate screen; the screenType extra tells SettingContainerActivity which
        // section to show.
        if (!Utils.isTablet(getActivity())) {
            Intent intent = new Intent(getActivity(), SettingContainerActivity.class);
            intent.putExtra("screenType", 103);
            startActivity(intent);
        } else {
            preferencSettingFragment = new PreferencSettingFragment();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);
            // In landscape this section replaces the details pane, like the other sections.
            if (isLandscape)
                ft.replace(R.id.moduledetailslayout, preferencSettingFragment).commit();
            else
                ft.replace(R.id.modulelistlayout, preferencSettingFragment).commit();
        }
    }

    private void loadLegalSettingSection() {
        if (!Utils.isTablet(getActivity())) {
            Intent intent = new Intent(getActivity(), SettingContainerActivity.class);
            intent.putExtra("screenType", 101);
            startActivity(intent);
        } else {
            legalSettingFragment = new LegalSettingFragment();
            // This transaction is added to the back stack, so Back on a tablet undoes the legal
            // section swap.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null);
            ft.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);
            if (isLandscape)
                ft.replace(R.id.moduledetailslayout, legalSettingFragment).commit();
            else
                ft.replace(R.id.modulelistlayout, legalSettingFragment).commit();
        }
    }

    private void loadNotificationSettingSection() {
        if (!Utils.isTablet(getActivity())) {
            Intent intent = new Intent(getActivity(), SettingContainerActivity.class);
            intent.putExtra("screenType", 104);
            startActivity(intent);
        } else {
            NotificationMainFragment notificationMainFragment = new NotificationMainFragment();
            // Registers this fragment so that notification taps inside the section reach
            // onNotificationClick.
            notificationMainFragment.setOnNotificationClickListener(this);
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);
            if (isLandscape)
                ft.replace(R.id.moduledetailslayout, notificationMainFragment).commit();
            else
                ft.replace(R.id.modulelistlayout, notificationMainFragment).commit();
        }
    }

    private void loadLiveHelpSettingSection() {
        if (!Utils.isTablet(getActivity())) {
            Intent intent = new Intent(getActivity(), SettingContainerActivity.class);
            intent.putExtra("screenType", 102);
            startActivity(intent);
        } else {
            livehelpSettingFragment = new LiveHelpSettingsFragment();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);
            if (isLandscape)
                ft.replace(R.id.moduledetailslayout, livehelpSettingFragment).commit();
            else
                ft.replace(R.id.modulelistlayout, livehelpSettingFragment).commit();
        }
    }

    /**
     * Opens the details for one notification, passing both the whole response and the tapped item
     * as serializable arguments under key_all and key_notification.
     */
    @Override
    public void onNotificationClick(MsNotificationModel msNotificationModel, MsNotificationResponse msNotification) {
        MsSettingsDetailsFragment detailsFragment = new MsSettingsDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_all", msNotification);
        bundle.putSerializable("key_notification", msNotificationModel);
        detailsFragment.setArguments(bundle);
        // On the back stack, so Back returns to the notification list.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null);
        ft.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);

        // Fragments are tagged with the details class name. Any details fragment already shown is
        // removed in its own transaction, so repeated taps leave only one.
        if(getActivity().getSupportFragmentManager().findFragmentByTag(detailsFragment.getClass().getName()) != null){
            getActivity().getSupportFragmentManager().beginTransaction().remove(getActivity().getSupportFragmentManager().findFragmentByTag(detailsFragment.getClass().getName())).commit();
        }
        // In landscape the details are added to the details pane, which is why the earlier copy is
        // removed first. In portrait they replace the list pane.
        if (isLandscape)
            ft.add(R.id.moduledetailslayout, detailsFragment, detailsFragment.getClass().getName()).commit();
        else
            ft.replace(R.id.modulelistlayout, detailsFragment, detailsFragment.getClass().getName()).commit();
    }

    /**
     * Draws one row per title. On tablets it also colors the row at selectedPos as selected and
     * all other rows as plain.
     */
    public class ModuleTypesAdapter extends BaseAdapter {
        public static final int NOT_SELECTED = -1;

        private LayoutInflater inflater;

        private ViewHolder viewHolder = null;

        private ArrayList<String> listItems = null;

        /**
         * Position of the highlighted row, or NOT_SELECTED when no row is highlighted.
         */
        private int selectedPos = NOT_SELECTED;

        public ModuleTypesAdapter(Context context, ArrayList<String> list) {
            listItems = list;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Works as a toggle. For example, with selectedPos at 1, setSelection(1) sets it to -1 and
         * setSelection(2) sets it to 2. Either way the list redraws so the colors follow.
         */
        public void setSelection(int pos) {
            if (selectedPos == pos) {
                // UnSelect i.e NOT_SELECTED
                selectedPos = NOT_SELECTED;
            } else {
                // Selected
                selectedPos = pos;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int pos) {
            // Row text is read straight from listItems in getView rather than through getItem.
            return null;
        }

        @Override
        public long getItemId(int pos) {
            return 0;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {

            // Inflates a row only when no recycled view is given, and keeps its child views in a
            // ViewHolder tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.setting_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) convertView.findViewById(R.id.titletv);
                viewHolder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.education_mainlayout);
                viewHolder.imgForwardArrow = (ImageView) convertView.findViewById(R.id.imgForwardArrow);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.textView.setText(listItems.get(pos));
            // Highlight colors are applied only on tablets; on phones rows keep their layout
            // colors.
            if (isTab) {
                selectSelection(viewHolder, pos);
            }

            return convertView;
        }

        /**
         * Both branches set background, text and arrow tint. A recycled row that was once
         * highlighted is therefore fully reset to white background with black_33 text and arrow.
         */
        private void selectSelection(ViewHolder holder, int pos) {
            if (pos == selectedPos) {
                holder.mainLayout.setBackgroundColor(getResources().getColor(R.color.doctor_app_color));
                holder.textView.setTextColor(getResources().getColor(R.color.white));
                holder.imgForwardArrow.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
            } else {
                holder.mainLayout.setBackgroundColor(getResources().getColor(R.color.white));
                holder.textView.setTextColor(getResources().getColor(R.color.black_33));
                holder.imgForwardArrow.setColorFilter(ContextCompat.getColor(getActivity(), R.color.black_33), PorterDuff.Mode.SRC_IN);
            }
        }

        class ViewHolder {
            TextView textView;
            RelativeLayout mainLayout;
            ImageView imgForwardArrow;
        }
    }
}
