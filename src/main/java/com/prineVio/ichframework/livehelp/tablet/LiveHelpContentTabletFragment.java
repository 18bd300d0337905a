/*
 * Lays out the tablet's idle live-help screen. On first creation it fills the screen's two slots,
 * in one transaction, with a contact list and a simple call history.
 */
package com.prineVio.ichframework.livehelp.tablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.livehelp.fragments.ContactListFragment;
import com.prineVio.ichframework.livehelp.fragments.HistorySimpleFragment;

/**
 * The idle live-help screen on tablets: contacts and recent calls side by side.
 */
public class LiveHelpContentTabletFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_help_content_tablet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skipped when restoring state, since the child fragment manager brings back both panes
        // itself; replacing them again would swap in fresh instances.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.live_help_tablet_contacts, new ContactListFragment())
                    .replace(R.id.live_help_tablet_recent, new HistorySimpleFragment())
                    .commit();
        }
    }
}
