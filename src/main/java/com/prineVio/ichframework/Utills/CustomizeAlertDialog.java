package com.prineVio.ichframework.Utills;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.prineVio.ichframework.R;

/**
 * The framework's alert dialog: a title, a sub-title and two buttons reported to an
 * {@link OnDialogClickListener}, or a caller's own view under an optional title. Each part is
 * shown only once it has been given a text.
 */
public class CustomizeAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * This is null when the dialog is built with a content view.
     */
    private OnDialogClickListener listener;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private Button btnPositive;
    private Button btnNegative;

    /** A confirmation dialog whose buttons call back the listener. */
    public CustomizeAlertDialog(Context context, OnDialogClickListener listener) {
        super(context);
        this.listener = listener;
        init();
    }

    /** A dialog showing the caller's view, which wires its own controls. */
    public CustomizeAlertDialog(Context context, View contentView) {
        super(context);
        // The layout must be set before flDialogContent can be found.
        init();
        ((ViewGroup) findViewById(R.id.flDialogContent)).addView(contentView);
    }

    private void init() {
        // A window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customize_alert_dialog);
        tvTitle = findViewById(R.id.tvDialogTitle);
        tvSubTitle = findViewById(R.id.tvDialogSubTitle);
        btnPositive = findViewById(R.id.btnDialogPositive);
        btnNegative = findViewById(R.id.btnDialogNegative);
        btnPositive.setOnClickListener(this);
        btnNegative.setOnClickListener(this);
    }

    /**
     * This overloads Dialog.setTitle(CharSequence) and returns this. A CharSequence argument
     * reaches Dialog's own title instead, which FEATURE_NO_TITLE hides.
     */
    public CustomizeAlertDialog setTitle(String title) {
        showText(tvTitle, title);
        return this;
    }

    public CustomizeAlertDialog setSubTitle(String subTitle) {
        showText(tvSubTitle, subTitle);
        return this;
    }

    public CustomizeAlertDialog setPositiveButton(String label) {
        showText(btnPositive, label);
        return this;
    }

    public CustomizeAlertDialog setNegativeButton(String label) {
        showText(btnNegative, label);
        return this;
    }

    public void showDialog() {
        show();
    }

    private static void showText(TextView view, String text) {
        view.setText(text);
        // A null or empty text hides the view with GONE, so it takes no space.
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons carry this listener, so any view other than the positive one is the
        // negative button.
        if (v == btnPositive) {
            listener.onDialogPositiveButtonClick(this);
        } else {
            listener.onDialogNegativeButtonClick(this);
        }
    }

    /**
     * Told which button was tapped; the dialog stays open until the listener dismisses it.
     */
    public interface OnDialogClickListener {
        void onDialogPositiveButtonClick(CustomizeAlertDialog dialog);

        void onDialogNegativeButtonClick(CustomizeAlertDialog dialog);
    }
}
