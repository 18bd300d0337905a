/*
 * Dialog fragment that shows a note entry box above an embedded list of comments for one patient
 * alert. onCreateView inflates the layout and wires the close and add buttons. onStart sizes the
 * window: a fixed-width, centred panel with no dimming on tablets, and a full-screen transparent
 * window pinned to the top on phones. onActivityCreated builds the notes route from the arguments
 * and places a CommentsCommonFragment in the container. Saving a note that is not blank hands the
 * trimmed text to the registered callback and then dismisses the dialog.
 */
package com.selbevan.doctor.alerts.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.notes.CommentsCommonFragment;
import com.selbevan.doctor.alerts.callbacks.IAlertDialogCallback;
import com.selbevan.hcp.connect.R;

public class AddNoteDialog extends DialogFragment {

    private EditText editTxtNote=null;
    private Button btnAddNote=null;
    private ImageView close;
    /**
     * Optional; when it is null, a saved note is dropped and the dialog still closes.
     */
    private IAlertDialogCallback listener=null;
    private String webserviceRoute;
    private FrameLayout mFrameLayoutContainer;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.alert_add_note, container);
        // Removes the dialog's title bar so the inflated layout fills the window.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews(view);
        return view;
    }

    @Override public void onStart()
    {
        super.onStart();
        final Dialog dialog = getDialog();

         // getDialog() returns null when the fragment is shown embedded rather than as a dialog,
         // so there is no window to size.
         if(dialog==null)
         {
             return;
         }

        if(Utils.isTablet(getActivity()))
        {
            Window window = dialog.getWindow();
            // The dimension resource is read in pixels and truncated to an int for the window
            // width.
            float mWidth  = getResources().getDimension(R.dimen.add_note_view_large);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = (int) mWidth;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Clears the dim flag so the screen behind the tablet panel is not darkened.
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(layoutParams);
        }
        else
        {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Starts from the current window attributes so only the size and gravity set below
            // change.
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity=Gravity.TOP;
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setAttributes(layoutParams);

        }


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        CommentsCommonFragment commentsCommonFragment= new CommentsCommonFragment();
        // Requires an arguments bundle; a missing patientId or inResponseToId becomes an empty
        // string rather than null.
        String notesRoute = String.format(getString(R.string.mp_patient_notes_route), getArguments().getString("patientId",""));
        // Example: inResponseToId "a9" appends "&inResponseToObject=alert&inResponseToId=a9" to
        // the route, which has already been formatted with patientId.
        String noteWsUrl = notesRoute + "&inResponseToObject=alert&inResponseToId="+getArguments().getString("inResponseToId","");
        commentsCommonFragment.setRoute(noteWsUrl);
        // replace rather than add, so a rerun leaves one comments fragment in the container.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_fragment_container,commentsCommonFragment).commit();

    }


    private void initViews(View view) {
        close = view.findViewById(R.id.close);
        editTxtNote=view.findViewById(R.id.editTxtNote);
        btnAddNote=view.findViewById(R.id.btnAddNote);
        mFrameLayoutContainer=view.findViewById(R.id.fl_fragment_container);
        btnAddNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               save();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)
            {
                getDialog().dismiss();
            }
        });
    }

    private void save() {
        // Trimmed first, so input made only of whitespace counts as empty and shows the prompt
        // toast.
        String mNote = editTxtNote.getText().toString().trim();
        if (mNote.length() == 0) {
            Toast.makeText(getActivity(), R.string.plz_enter_note, Toast.LENGTH_SHORT).show();
            return;
        }

        if (listener != null){
            listener.positiveClickListener(mNote);
        }
        // Runs whether or not a listener is set; the dialog stays open only when the note is
        // empty.
        dismiss();

    }


    public void setListener(IAlertDialogCallback listener) {
        this.listener = listener;
    }


}
