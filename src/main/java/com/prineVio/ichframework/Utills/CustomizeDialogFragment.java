package com.prineVio.ichframework.Utills;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;

/**
 * A dialog that hosts another fragment under a title bar with an optional close icon. The
 * hosted fragment closes it through {@link #getDialogFragmentListener()}.
 */
public class CustomizeDialogFragment extends DialogFragment {

    private final Fragment fragment;
    private String title;
    private boolean showCloseIcon;
    private TextView tvTitle;
    private ImageView ivClose;

    public CustomizeDialogFragment(Fragment fragment) {
        this.fragment = fragment;
        // STYLE_NO_TITLE drops the dialog's own title bar; the layout's header takes its place.
        setStyle(STYLE_NO_TITLE, 0);
    }

    /** Sets the title; works before or after the dialog is shown. */
    public CustomizeDialogFragment setTitle(String title) {
        this.title = title;
        bindHeader();
        return this;
    }

    /** Shows or hides the close icon; works before or after the dialog is shown. */
    public CustomizeDialogFragment setCloseIcon(boolean show) {
        this.showCloseIcon = show;
        bindHeader();
        return this;
    }

    /** The callback the hosted fragment calls to close this dialog. */
    public CustomDialogFragmentInteraction getDialogFragmentListener() {
        // The lambda implements onDismis by dismissing this dialog.
        return this::dismiss;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customize_dialog_fragment, container, false);
        tvTitle = view.findViewById(R.id.tvDialogFragmentTitle);
        ivClose = view.findViewById(R.id.ivDialogFragmentClose);
        ivClose.setOnClickListener(v -> dismiss());
        // This applies a title or icon state set before the view existed.
        bindHeader();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Using the child manager ties the hosted fragment to this dialog's life. This runs after
        // onCreateView, so the container exists.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.flDialogFragmentContainer, fragment).commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog is created. Setting the layout in onStart, after
        // it exists, makes the dialog full width and as tall as its content.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void bindHeader() {
        // The views are null before onCreateView; the stored values are applied there.
        if (tvTitle == null) {
            return;
        }
        tvTitle.setText(title);
        ivClose.setVisibility(showCloseIcon ? View.VISIBLE : View.GONE);
    }

    /**
     * Lets the hosted fragment close the dialog around it.
     */
    public interface CustomDialogFragmentInteraction {
        void onDismis();
    }
}
