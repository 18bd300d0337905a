package com.prineVio.ichframework.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.model.Disclaimer;

/**
 * A disclaimer the user must accept or decline. Declining closes the dialog; accepting leaves it
 * open for the listener to close once the acceptance is saved.
 */
public class DisclaimerDialog {

    /** Told which button was tapped, with the dialog. */
    public interface OnDialogButtonClickListener {
        void acceptButtonClick(Dialog dlg);

        void rejectButtonClick(Dialog dlg);
    }

    private final Context context;
    private final Disclaimer disclaimer;
    private final OnDialogButtonClickListener listener;

    public DisclaimerDialog(Context context, Disclaimer disclaimer, OnDialogButtonClickListener listener) {
        this.context = context;
        this.disclaimer = disclaimer;
        this.listener = listener;
    }

    public void showDisclaimerDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.disclaimer_dialog);
        // Back presses and outside taps cannot close it; only the two buttons do.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.disclaimer_text)).setText(disclaimer.getText());
        // Does not dismiss: the listener must close the dialog, or it stays open.
        dialog.findViewById(R.id.disclaimer_accept).setOnClickListener(v -> listener.acceptButtonClick(dialog));
        dialog.findViewById(R.id.disclaimer_decline).setOnClickListener(v -> {
            // Dismissed before the listener runs, so the listener receives a closed dialog.
            dialog.dismiss();
            listener.rejectButtonClick(dialog);
        });
        dialog.show();
    }
}
