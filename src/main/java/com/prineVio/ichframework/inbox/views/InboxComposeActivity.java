/*
 * Builds and sends a new message from a To field, a subject and a body. On create, a "to" in the
 * "msg_data" map fixes the single recipient and leaves the To field without a click handler;
 * otherwise tapping it opens ContactFragment, whose pick replaces the recipients through
 * onFragmentInteraction. send checks for a recipient and a text, then calls
 * InboxHelper.composeMail; success finishes with RESULT_OK, while an error leaves the screen open
 * for another try.
 */
package com.prineVio.ichframework.inbox.views;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.helper.InboxHelper;
import com.prineVio.ichframework.inbox.model.InboxContact;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Writes a new message, which starts a thread. The "msg_data" extra (a map) may name the
 * recipient ("to", "toName": a patient's mail icon, an alert reply) or give the text to pass on
 * ("msg": forwarding a message or an alert); otherwise the recipients are picked from the
 * contacts. Sending finishes the screen with RESULT_OK.
 */
public class InboxComposeActivity extends InboxBaseActivity implements ContactFragment.OnFragmentInteractionListener {

    /**
     * The ids passed to composeMail: the one "to" id, or the ids of the last contacts picked.
     */
    private final ArrayList<String> recipientIds = new ArrayList<>();
    private TextView toView;
    private EditText subject;
    private EditText body;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These views exist here because super.onCreate has already set the layout from
        // setLayoutResource.
        toView = findViewById(R.id.to_et);
        subject = findViewById(R.id.subject_et);
        body = findViewById(R.id.body_et);
        // Without the extra, data is null and every field starts empty.
        HashMap<String, String> data = (HashMap<String, String>) getIntent().getSerializableExtra("msg_data");
        // With "to" but no "toName", the recipient is set while the To field shows no name.
        if (data != null && data.get("to") != null) {
            recipientIds.add(data.get("to"));
            toView.setText(data.get("toName"));
        } else {
            toView.setOnClickListener(v -> {
                ContactFragment contacts = new ContactFragment();
                contacts.setFragmentIntractionListener(this);
                contacts.show(getSupportFragmentManager(), "contacts");
            });
        }
        // "msg" is read apart from "to", so a message can be prefilled with a fixed recipient or
        // with picked ones.
        if (data != null && data.get("msg") != null) {
            body.setText(data.get("msg"));
        }
        findViewById(R.id.btnSend).setOnClickListener(v -> send());
    }

    @Override
    public void onFragmentInteraction(Uri uri, ArrayList<InboxContact> contacts) {
        // Each pick replaces the earlier recipients; an empty pick clears them, and send then
        // refuses.
        recipientIds.clear();
        ArrayList<String> names = new ArrayList<>();
        for (InboxContact contact : contacts) {
            recipientIds.add(contact.getId());
            names.add(contact.getFullName());
        }
        // Two picked contacts show as their names joined by a comma and a space.
        toView.setText(TextUtils.join(", ", names));
    }

    /** Sends the message; it needs a recipient and a text. */
    private void send() {
        // Trimmed, so a body of only spaces counts as no text.
        String text = body.getText().toString().trim();
        // The recipient is checked first, so with neither recipient nor text only the recipient
        // toast appears.
        if (recipientIds.isEmpty()) {
            Toast.makeText(this, R.string.inbox_no_recipient, Toast.LENGTH_SHORT).show();
            return;
        }
        if (text.length() == 0) {
            Toast.makeText(this, R.string.plz_add_msg, Toast.LENGTH_SHORT).show();
            return;
        }
        // The subject is trimmed and may be empty; only the body is required.
        InboxHelper.getInboxHelperInstance(this).composeMail(recipientIds, subject.getText().toString().trim(), text,
                new InboxHelper.InboxMessageCallback() {
                    @Override
                    public void onResponseRecieved(Object object) {
                        Toast.makeText(InboxComposeActivity.this, R.string.inbox_message_sent, Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // The screen stays open with the input intact, so sending can be tried
                        // again.
                        Toast.makeText(InboxComposeActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public int setLayoutResource() {
        return R.layout.inbox_compose_activity;
    }

    @Override
    public String getHeaderTitle() {
        return getString(R.string.inbox_new_message);
    }
}
