package com.prineVio.ichframework.Utills;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.prineVio.ichframework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The confirmation dialog as the task and inbox screens use it: no title, a question, "No" on
 * the positive button and "Yes" on the negative one; each button reaches its own callback.
 * A plain Application hosts it, so the app's start-up is not involved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomizeAlertDialogTest {

    /**
     * No title is set, so the title view must stay gone; "No" sits on the positive button and
     * "Yes" on the negative, as the task and inbox screens use them.
     */
    @Test
    public void buttonsReachTheirCallbacksAndUnsetPartsStayHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        CustomizeAlertDialog dialog = new CustomizeAlertDialog(activity, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog d) {
                calls.add("positive");
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog d) {
                calls.add("negative");
                // Only the negative callback dismisses the dialog.
                d.dismiss();
            }
        });
        dialog.setSubTitle("Remove this task?").setPositiveButton("No").setNegativeButton("Yes").showDialog();

        assertEquals(View.GONE, dialog.findViewById(R.id.tvDialogTitle).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvDialogSubTitle).getVisibility());
        dialog.findViewById(R.id.btnDialogPositive).performClick();
        // The dialog is still open after the positive click, so a click alone does not dismiss it;
        // the callback has to.
        assertEquals(true, dialog.isShowing());
        dialog.findViewById(R.id.btnDialogNegative).performClick();
        assertEquals(List.of("positive", "negative"), calls);
        assertEquals(false, dialog.isShowing());
    }
}
