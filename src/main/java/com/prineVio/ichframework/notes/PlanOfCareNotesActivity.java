/*
 * Shows a task's notes on a dialog-style screen. The intent gives the title, the GET route for the
 * embedded CommentsCommonFragment, the POST route for a new note, and an optional map of plan of
 * care fields. send builds the JSON body and posts it through AddTaskwebservice; on success it
 * clears the field and has the list fragment reload.
 */
package com.prineVio.ichframework.notes;

import android.os.Bundle;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.planofcare.view.add_task.AddTaskwebservice;
import com.prineVio.ichframework.ui.BaseToolBarActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The notes of a task: its goal and task title, the notes read from the GET route, and a new
 * note sent to the POST route (with the plan of care data, when given, in the body).
 */
public class PlanOfCareNotesActivity extends BaseToolBarActivity {

    /**
     * Intent extra keys and request-from values shared with the code that starts this screen.
     */
    public static final String TASK_GOAL_TITLE = "taskGoalTitle";
    public static final String NOTES_GET_ROUTE = "notesGetRoute";
    public static final String NOTES_POST_ROUTE = "notesPostRoute";
    public static final String NOTES_REQUEST_FROM_KEY = "notesRequestFrom";
    public static final String EXTRA_POC_DATA = "pocData";
    public static final int NOTES_REQ_FROM_TASK_MANAGER = 1;
    public static final int NOTES_REQ_FROM_TASK_POC_PATIENT = 2;

    private CommentsCommonFragment notes;
    private EditText edtNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        getLayoutInflater().inflate(R.layout.poc_notes_activity, findViewById(R.id.fl_base_toolbar_container), true);
        setToolbarTitle(getString(R.string.notes));
        // A missing title shows as empty; any other title has its HTML markup rendered.
        String title = getIntent().getStringExtra(TASK_GOAL_TITLE);
        ((TextView) findViewById(R.id.tvNotesTitle)).setText(title == null ? "" : Html.fromHtml(title));
        edtNote = findViewById(R.id.edtNote);
        findViewById(R.id.tvSendNote).setOnClickListener(v -> send());
        notes = new CommentsCommonFragment();
        // The fragment loads from this route as soon as its view is made, so the route is set
        // before the transaction.
        notes.setRoute(getIntent().getStringExtra(NOTES_GET_ROUTE));
        getSupportFragmentManager().beginTransaction().replace(R.id.flNotesList, notes).commit();
    }

    /** Sends the note; an empty one is refused. The list is read again once it is saved. */
    @SuppressWarnings("unchecked")
    private void send() {
        // Trimmed, so a note made only of spaces counts as empty.
        String text = edtNote.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, R.string.plz_enter_note, Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("text", text);
            HashMap<String, String> pocData = (HashMap<String, String>) getIntent().getSerializableExtra(EXTRA_POC_DATA);
            // Each plan of care entry goes into the body next to the text; an entry whose key is
            // "text" would replace the note itself.
            if (pocData != null) {
                for (Map.Entry<String, String> entry : pocData.entrySet()) {
                    body.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            // A failure while building the body is not shown to the user; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        AddTaskwebservice.destroy();
        AddTaskwebservice.getInstance(this).postTask(true, UserPreference.getSessionToken(this), json -> {
            // Only an answer with success 1 clears the field and reads the list again. Any other
            // answer, or a failed request, keeps the typed note so the user can send it again.
            if (json != null && json.optInt("success") == 1) {
                Toast.makeText(this, R.string.note_added, Toast.LENGTH_SHORT).show();
                edtNote.setText("");
                notes.reload();
            }
        }, body, getIntent().getStringExtra(NOTES_POST_ROUTE));
    }
}
