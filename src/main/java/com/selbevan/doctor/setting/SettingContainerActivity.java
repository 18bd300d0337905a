/*
 * Hosts one settings screen, chosen by the "screenType" intent extra, in a toolbar-topped
 * container. onCreate sets a white up arrow, tints the overflow icon white and adds a custom title
 * view whose TextView becomes headerText. callFragment then loads the matching fragment. The
 * notifications screen registers this activity as its click listener, so a tapped notification
 * opens MsSettingsDetailsFragment with its data. Up presses go through backHandler, which pops the
 * fragment back stack or finishes the activity.
 */
package com.selbevan.doctor.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.BaseFrameworkActivity;
import com.prineVio.ichframework.Utills.FragmentUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.livehelp.settings.LiveHelpSettingsFragment;
import com.prineVio.ichframework.medicalsummary.fragment.MsSettingsDetailsFragment;
import com.prineVio.ichframework.medicalsummary.fragment.MsSettingsFragment;
import com.prineVio.ichframework.model.MsNotificationModel;
import com.prineVio.ichframework.model.MsNotificationResponse;
import com.selbevan.hcp.connect.R;

public class SettingContainerActivity extends BaseFrameworkActivity implements MsSettingsFragment.NotificationClickListener {
    public Toolbar toolbar;

    Context mContext;

    /**
     * Kept so a home press can restore the notifications title after leaving a detail view.
     */
    int screenType;
    public TextView headerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctorprofile_container);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            Drawable upArrow = Utils.getWhiteUpArrow(getApplicationContext());
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // Inflated without a parent and then added to the toolbar; setToolbarTitle writes to
            // the backText view inside it, as does the fragment's setHeaderName.
            View customNav = getLayoutInflater().inflate(R.layout.mp_custom_back_tv, null);
            headerText = customNav.findViewById(R.id.backText);
            Drawable drawable = toolbar.getOverflowIcon();
            if (drawable != null) {
                drawable = DrawableCompat.wrap(drawable);
                // mutate keeps the white tint from changing other users of the same drawable.
                DrawableCompat.setTint(drawable.mutate(), Utils.getColor(this, R.color.white));
                toolbar.setOverflowIcon(drawable);
            }
            toolbar.addView(customNav);
        }
        mContext = this;
        // With no extra, the default is 0, which matches no case, so the container stays empty.
        int type = getIntent().getIntExtra("screenType", 0);
        screenType = type;
        callFragment(type);

    }

    private void callFragment(int type) {
        // 101 loads legal, 102 live help, 103 preferences and 104 notifications.
        switch (type) {
            case 102: // live help
                loadLiveHelpFragment();
                break;
            case 104: // notifications
                loadNotificationFragment();
                break;
            case 101: // legal
                loadLegalFragment();
                break;
            case 103: // preferences
                loadPreferenceFragment();
                break;
            default:
                break;

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // backHandler runs first; the second home check then resets the notifications title, which
        // onNotificationClick replaced with a notification's title.
        if (item.getItemId() == android.R.id.home) {
            backHandler();
        }
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here without further action.
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            switch (screenType) {
                case 104: // notifications
                    setToolbarTitle(getString(R.string.notificaiton_title));
                    break;

                default:
                    break;

            }
        }

        return super.onOptionsItemSelected(item);
    }

    void loadLegalFragment() {
        addFragment(new LegalSettingFragment());
    }

    void loadNotificationFragment() {
        setToolbarTitle(getString(R.string.notificaiton_title));
        NotificationMainFragment notificationMainFragment = new NotificationMainFragment();
        notificationMainFragment.setOnNotificationClickListener(this);
        addFragment(notificationMainFragment);
    }

    void loadLiveHelpFragment() {
        // Only the first entry of the array is used, as the title.
        String text[] = getResources().getStringArray(R.array.settings_array_with_live_help);
        setToolbarTitle(text[0]);
        addFragment(new LiveHelpSettingsFragment());
    }

    void loadPreferenceFragment() {
        addFragment(new PreferencSettingFragment());
    }

    @Override
    public void onNotificationClick(MsNotificationModel msNotificationModel, MsNotificationResponse mSettingResponseList) {
        // The toolbar shows the tapped notification's title until home resets it.
        setToolbarTitle(msNotificationModel.getTitle());
        MsSettingsDetailsFragment fragment = new MsSettingsDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_all", mSettingResponseList);
        bundle.putSerializable("key_notification", msNotificationModel);
        fragment.setArguments(bundle);
        // Any fragment already registered under the details class name is removed before the new
        // one is added.
        if (getSupportFragmentManager().findFragmentByTag(fragment.getClass().getName()) != null) {
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag(fragment.getClass().getName())).commit();
        }
        FragmentUtils.addFragment(this, fragment, R.id.fl_my_profile_container);

    }

    public void setToolbarTitle(String title) {
        headerText.setText(title);
    }

    public void addFragment(Fragment fragment) {
        // Each screen is loaded by replacing the contents of the single container view.
        FragmentUtils.replaceFragmentWithoutStack(this, fragment, R.id.fl_my_profile_container);

    }

    public void backHandler() {
        // If the back stack has entries, the arrow is re-applied and one entry is popped; with an
        // empty stack, the activity finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Drawable upArrow = Utils.getWhiteUpArrow(getApplicationContext());
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }

    }


}
