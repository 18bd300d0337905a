package com.prineVio.ichframework.planofcare.view.add_task.AttachmentUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.planofcare.view.add_task.model.AttachmentModel;

import java.util.ArrayList;

/**
 * The attachments of a goal or a task on the add and edit screens: the files already on the
 * server, each removable in edit mode, and the files picked on the device (kept to be restored
 * after a save). Picking files is not offered: no caller names an upload route.
 */
public class AddAttachmentFragment extends Fragment {

    /**
     * Removing a server file only drops it from this list; this class sends no delete.
     */
    private final ArrayList<UploadedFileModel> serverFiles = new ArrayList<>();
    private final ArrayList<AttachmentModel> pickedFiles = new ArrayList<>();
    private boolean editMode;
    /**
     * Starts enabled, so edit mode alone makes files removable until setEnableView(false).
     */
    private boolean enabled = true;
    private LinearLayout rows;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_attachment_fragment, container, false);
        rows = view.findViewById(R.id.llAttachmentRows);
        showRows();
        return view;
    }

    /** In edit mode a tap on a file removes it. */
    public void enableEditMode(boolean editMode) {
        this.editMode = editMode;
        showRows();
    }

    public void setEnableView(boolean enabled) {
        this.enabled = enabled;
        showRows();
    }

    public void setAttachmentFromServer(ArrayList<UploadedFileModel> files) {
        serverFiles.clear();
        serverFiles.addAll(files);
        showRows();
    }

    /** The files picked on the device. */
    public ArrayList<AttachmentModel> getData() {
        // A copy, so callers can't change the kept files.
        return new ArrayList<>(pickedFiles);
    }

    public void resetData() {
        resetData(new ArrayList<>());
    }

    /** Puts back the picked files kept before a save. */
    public void resetData(ArrayList<AttachmentModel> files) {
        pickedFiles.clear();
        pickedFiles.addAll(files);
        showRows();
    }

    /** Hands the files on the server to the listener. */
    public void uploadAttachments(iUploadAttachmentListener listener) {
        // Calls back at once with a copy; nothing is uploaded here.
        listener.callback(new ArrayList<>(serverFiles));
    }

    private void showRows() {
        // Before the view exists, changes are only stored; onCreateView draws them.
        if (rows == null) {
            return;
        }
        rows.removeAllViews();
        for (UploadedFileModel file : serverFiles) {
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_spinner, rows, false);
            row.setText(file.getName());
            // Only server files are removable, and only in edit mode while enabled.
            if (editMode && enabled) {
                row.setOnClickListener(v -> {
                    // Removed by reference, since this class has no equals.
                    serverFiles.remove(file);
                    showRows();
                });
            }
            rows.addView(row);
        }
        for (AttachmentModel file : pickedFiles) {
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_spinner, rows, false);
            row.setText(file.getfName());
            rows.addView(row);
        }
    }
}
