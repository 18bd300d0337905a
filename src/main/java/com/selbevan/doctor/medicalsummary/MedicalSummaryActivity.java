/*
 * Hosts the medical summary screen. It sets up a toolbar with a white up arrow and an inflated
 * header layout, then places a MedicalSummaryContainerFragment in R.id.fl_my_profile_container. On
 * phones it also attaches a MedicalSummaryHeaderViewFragment that acts as the tab menu. The
 * starting tab comes from the MEDICALSUMMARY_TAB extra and is passed to that header. Header
 * selections come back through onMenuItemSelect and go on to the container. The up button pops the
 * back stack or, when the stack is empty, finishes the activity.
 */
package com.selbevan.doctor.medicalsummary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.BaseFrameworkActivity;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.medicalsummary.utils.MedicalSummaryMenuAction;
import com.prineVio.ichframework.navigation.header.MedicalSummaryHeaderViewFragment;
import com.selbevan.hcp.connect.R;

public class MedicalSummaryActivity extends BaseFrameworkActivity implements MedicalSummaryMenuAction {
    Toolbar toolbar;
    MedicalSummaryHeaderViewFragment headerView;
    MedicalSummaryContainerFragment medicalSummaryFragment;
    private Context ctx;
    int MS_MENU_TAB = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appcompact_toolbar_activity_view);
        // Read before getUiControls because initHeader uses it; it defaults to 0 when the extra is
        // missing.
        MS_MENU_TAB = getIntent().getIntExtra("MEDICALSUMMARY_TAB", 0);
        getUiControls();
    }

    private void getUiControls() {
        ctx = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Utils.getColor(this, R.color.white));
        // Clearing the title leaves only the header view added below visible in the toolbar.
        toolbar.setTitle(null);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            Drawable menuIcon = Utils.getWhiteUpArrow(getApplicationContext());
            getSupportActionBar().setHomeAsUpIndicator(menuIcon);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            View headerView = getLayoutInflater().inflate(R.layout.fragment_medical_summary_doctor_header_view_layout, null);
            toolbar.addView(headerView);
        }
        loadMedicalSummaryFragment();
        initHeader(108);

    }

    public void initHeader(int i) {
        headerView = new MedicalSummaryHeaderViewFragment();
        headerView.setAction(this);
        headerView.setPatientSummarySelectedTab(MS_MENU_TAB);
           toolbar.setBackgroundColor(getResources().getColor(R.color.app_color));
        // On tablets the header fragment is created and configured but never attached. There,
        // MedicalSummaryFragment shows the module interchange buttons instead.
        if (!Utils.isTablet(getApplicationContext())) {
            addHeader(headerView);
            headerView.isHideLeftMenu(true);
        }
    }

    public void addHeader(Fragment fragment){
        // Tagged "header" and kept off the back stack, so the up button's popBackStack never
        // removes it.
        getSupportFragmentManager().beginTransaction().replace(R.id.summaryContainer,fragment,"header").commit();
    }




    private void loadMedicalSummaryFragment() {
        // Keeps a single container instance so onMenuItemSelect always targets the fragment that
        // was actually placed.
        if (medicalSummaryFragment == null) {
            medicalSummaryFragment = new MedicalSummaryContainerFragment();
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_profile_container, medicalSummaryFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_settings) {
            // The settings item is consumed without doing anything.
            return true;
        }

        if (id == android.R.id.home) {
            backHandler();
        }
        return super.onOptionsItemSelected(item);
    }

    private void backHandler() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        // Pops one back-stack entry when any exist, otherwise closes the activity. In both cases
        // the super call below still runs.
        if (count > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }

    }

    @Override
    public void onMenuItemSelect(int index) {

        // Selections that arrive before the container exists are dropped.
        if(medicalSummaryFragment != null) {
            medicalSummaryFragment.onMenuItemSelect(index);
        }
    }

}
