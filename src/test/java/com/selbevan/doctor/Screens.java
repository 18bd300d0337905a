package com.selbevan.doctor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * For the app's tests and the start command: runs the main looper while the stand-in answers,
 * opens the screen an activity started, and prints or draws what is on screen.
 */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!condition.getAsBoolean()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupt fails the test instead of being swallowed.
                    throw new AssertionError(e);
                }
            }
        }
        // One last check after the loop, so a timeout fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for the activity to start another one and opens that one, resumed. */
    @SuppressWarnings("unchecked")
    public static Activity openNext(Activity from) throws ClassNotFoundException {
        // peek leaves the intent in place; get on the next line removes it.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // The intent must name its component; an intent with only an action has none, and this
        // line then throws.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // Built with the started intent, so its extras reach the new activity; setup takes it
        // through create, start and resume.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The texts shown on the activity, one a line; then the dialog and toast on top, if any. */
    public static String text(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = dialogOf(activity);
        if (dialog != null) {
            out.append("[dialog]\n");
            collect(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("[toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    /** The dialog shown last, if it is showing over this activity. */
    private static Dialog dialogOf(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        Context context = dialog.getContext();
        // A dialog's context may wrap the activity; unwrap until an Activity, or until something
        // that is not a wrapper.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == activity ? dialog : null;
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText shows its hint; any other TextView shows its text. Input fields
            // are printed in brackets.
            CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append(view instanceof EditText ? "[" + shown + "]" : shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The content of the popup window shown last (a header's filter, group-by or add menu). */
    public static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Picks the suggestion at the position as a tap in the field's drop-down does: the field
     * takes its text, then the field's listener is told the item of its list.
     */
    public static void pick(AutoCompleteTextView field, int position) {
        // This ListView exists only to be passed to the listener as the item's parent, holding the
        // field's adapter.
        ListView dropDown = new ListView(field.getContext());
        dropDown.setAdapter(field.getAdapter());
        // false sets the text without filtering, so the drop-down does not open again.
        field.setText(field.getAdapter().getItem(position).toString(), false);
        // The position is passed as the item id too.
        field.getOnItemClickListener().onItemClick(dropDown, null, position, position);
    }

    /** Lays the view out on a phone-sized screen, so lists create their rows. */
    public static void layOut(View view) {
        // Exactly 1080 × 1920 px, for example width 1080 passed with EXACTLY.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Draws the activity (and the dialog on top, if any) into dir/name.png. */
    public static File screenshot(Activity activity, File dir, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // The activity must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = dialogOf(activity);
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.save();
            // Centres the dialog: a 1080 px wide screen with a 900 px wide dialog gives a left
            // offset of 90 px.
            canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        // Creates the directory if needed; a directory that already exists is fine.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
