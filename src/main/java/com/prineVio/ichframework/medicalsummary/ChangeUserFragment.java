package com.prineVio.ichframework.medicalsummary;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.CustomizeDialogFragment;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.navigation.BaseNavigationDrawer;

/**
 * The people the signed-in user takes care of, to switch whose record the app shows: the user's
 * own account. Picking it goes back to the user's own account (the drawer shows who is signed
 * in again) and closes the dialog around the list.
 */
public class ChangeUserFragment extends Fragment {

    private static final String ARG_IN_DIALOG = "in_dialog";

    private CustomizeDialogFragment dialogFragment;

    /** inDialog: the list is shown in a dialog, which a choice closes. */
    public static ChangeUserFragment newInstance(boolean inDialog) {
        ChangeUserFragment fragment = new ChangeUserFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IN_DIALOG, inDialog);
        fragment.setArguments(args);
        return fragment;
    }

    /** The dialog the list is shown in. */
    public void notifyDialogFragment(CustomizeDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.change_user_fragment, container, false);
        TextView self = view.findViewById(R.id.tvChangeUserSelf);
        UserModel user = UserPreference.getUserData(requireContext());
        // With no stored user the row shows empty text instead of failing.
        self.setText(user == null ? null : user.getFullName());
        self.setOnClickListener(v -> switchToOwnAccount());
        return view;
    }

    private void switchToOwnAccount() {
        // setPackage keeps the broadcast inside this app. changeUser false marks the switch as
        // going back to the user's own account.
        Intent intent = new Intent(BaseNavigationDrawer.ACTION_CHANGE_USER)
                .setPackage(requireContext().getPackageName())
                .putExtra("changeUser", false);
        requireContext().sendBroadcast(intent);
        // The dialog closes only when the argument says the list is in one and
        // notifyDialogFragment was called; otherwise the list stays after the broadcast.
        if (getArguments() != null && getArguments().getBoolean(ARG_IN_DIALOG) && dialogFragment != null) {
            dialogFragment.getDialogFragmentListener().onDismis();
        }
    }
}
