/*
 * Hosts one profile section on a phone screen, under a toolbar whose up arrow closes the activity.
 * onCreate sets up the toolbar and adds the title view that the sections write into. On a first
 * start only, it then picks the section from the intent's screen type through callFragment; after
 * recreation the fragment manager restores what was shown.
 */
package com.selbevan.doctor.profile;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prineVio.ichframework.Utills.FragmentUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.selbevan.hcp.connect.R;

/**
 * On phones, one section of the profile on its own screen, chosen by the "screenType" extra:
 * 105 personal information, 106 contact information; 107 opens the change password dialog.
 */
public class MyDoctorProfileContainerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctorprofile_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(Utils.getWhiteUpArrow(getApplicationContext()));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The sections write their title into this view (backText).
        View title = getLayoutInflater().inflate(R.layout.mp_custom_back_tv, toolbar, false);
        toolbar.addView(title);
        if (savedInstanceState == null) {
            // A missing extra reads as 0, which callFragment matches to no section, so the
            // container stays empty.
            callFragment(getIntent().getIntExtra("screenType", 0));
        }
    }

    /** Shows the section of the screen type; another type shows nothing. */
    public void callFragment(int screenType) {
        switch (screenType) {
            case 105:
                PersonalInformationFragment personalInformation = new PersonalInformationFragment();
                // Only the personal information section is handed this activity.
                personalInformation.setNotifyDoctorProfileContainerActivity(this);
                FragmentUtils.replaceFragmentWithoutStack(this, personalInformation, R.id.fl_my_profile_container);
                break;
            case 106:
                FragmentUtils.replaceFragmentWithoutStack(this, new DoctorContactInfomationFragment(), R.id.fl_my_profile_container);
                break;
            case 107:
                // The password dialog is shown over the activity and nothing is placed in the
                // container, so closing the dialog leaves an empty screen under the toolbar.
                ChangePasswordFragment.newInstance().show(getSupportFragmentManager(), "Dialog");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the whole activity rather than stepping back through fragments.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
