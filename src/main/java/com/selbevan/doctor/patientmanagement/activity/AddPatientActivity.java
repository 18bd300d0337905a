/*
 * Shows the create-or-invite patient container fragment in a toolbar activity set up as a dialog;
 * onCreate does the dialog setup around the base onCreate and then adds the fragment.
 */
package com.selbevan.doctor.patientmanagement.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.prineVio.ichframework.ui.BaseToolBarActivity;
import com.selbevan.doctor.patientmanagement.fragments.CreateInvitePatientContainerFragment;

@SuppressWarnings("ALL")
public class AddPatientActivity extends BaseToolBarActivity {

    private CreateInvitePatientContainerFragment createInvitePatientContainerFragment;
    public TextView headerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dialog setup is split around super.onCreate: setAsDialog runs before it and
        // setRightToDialog after it.
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        addPatientFragment();
    }

    public void addPatientFragment() {
        // Each call creates a new fragment instance and replaces the stored reference.
        createInvitePatientContainerFragment = new CreateInvitePatientContainerFragment();
        addFragment(createInvitePatientContainerFragment);
    }
}
