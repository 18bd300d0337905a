package com.prineVio.ichframework.newcareplan.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.DateUtils;

import java.util.Locale;

/**
 * Helpers of the care plan screens: a task's status shown on its button, label and completed
 * date, the kind of an attachment, colours and view positions.
 */
public final class CarePlanUtils {

    /** Kinds of attachment; the priority orders them in a list (media first). */
    public enum FileType {
        /**
         * CAF ties with AUDIO at 3, and the four document kinds tie at 4, so sorting by priority
         * does not order them among themselves.
         */
        IMAGE(1), VIDEO(2), AUDIO(3), CAF(3), PDF(4), DOC(4), PPT(4), XLS(4), OTHER(5);

        private final int priority;

        FileType(int priority) {
            this.priority = priority;
        }

        public int getPriority() {
            return priority;
        }
    }

    private static final String COMPLETE = "complete";

    private CarePlanUtils() {
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** The kind of file the url or name ends in (query and fragment left out). */
    public static FileType getExtension(String url) {
        String path = url.split("[?#]")[0];
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        switch (extension) {
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp":
                return FileType.IMAGE;
            case "mp4": case "mov": case "3gp": case "webm": case "mkv":
                return FileType.VIDEO;
            case "mp3": case "wav": case "m4a": case "aac": case "ogg":
                return FileType.AUDIO;
            case "caf":
                return FileType.CAF;
            case "pdf":
                return FileType.PDF;
            case "doc": case "docx": case "txt": case "rtf":
                return FileType.DOC;
            case "ppt": case "pptx":
                return FileType.PPT;
            case "xls": case "xlsx": case "csv":
                return FileType.XLS;
            default:
                return FileType.OTHER;
        }
    }

    /** The view's top-left corner on the screen. */
    public static Point getViewPoint(View view) {
        int[] location = new int[2];
        // These are screen coordinates with the status bar included; before the view is laid out
        // they are 0, 0.
        view.getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }

    /** The status button offers "mark as completed" on an open task and "reopen" otherwise. */
    public static void updateTaskButtonStatus(Context context, TextView button, String status) {
        // Case is ignored, and a null status counts as open.
        boolean complete = COMPLETE.equalsIgnoreCase(status);
        button.setText(context.getString(complete ? R.string.reopen_task : R.string.mark_as_completed));
        button.setBackgroundColor(getColor(context, complete ? R.color.tm_light_gray_bg : R.color.app_color));
        button.setTextColor(getColor(context, complete ? R.color.black_33 : R.color.white));
    }

    /** A completed task's label is struck through. */
    public static void updateTaskViewStatus(Context context, TextView label, String status) {
        if (COMPLETE.equalsIgnoreCase(status)) {
            // OR and AND-NOT change only the strike flag, keeping the label's other paint flags.
            label.setPaintFlags(label.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            label.setPaintFlags(label.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /** Shows "Completed: <date>" on a completed task; hidden otherwise. */
    public static void updateCompletedDate(Context context, TextView view, String status, String completeDate) {
        // A null date, or one the formatter returns empty, hides the line even on a completed
        // task.
        String date = completeDate == null ? "" : DateUtils.getMediumDateFormat(completeDate);
        if (COMPLETE.equalsIgnoreCase(status) && !date.isEmpty()) {
            view.setText(context.getString(R.string.completed) + ": " + date);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
