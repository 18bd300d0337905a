/*
 * Lists a route's notes as text rows. reload asks TaskManagerWebService for the route, reads the
 * answer's "message" array into Comments with Gson and rebuilds the rows, showing the empty line
 * when the array has no items. The route must be set before the view is created, because
 * onCreateView loads at once. Owners such as PlanOfCareNotesActivity call reload again after
 * adding a note.
 */
package com.prineVio.ichframework.notes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.TaskManagerWebService;
import com.prineVio.ichframework.planofcare.model.Comments;

import org.json.JSONArray;

import java.util.List;

/**
 * The notes the route gives (GET), oldest first: text, writer and date each; a line when there
 * are none.
 */
public class CommentsCommonFragment extends Fragment {

    private String route;
    private LinearLayout rows;
    private TextView noComments;

    public void setRoute(String route) {
        this.route = route;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comments_common_fragment, container, false);
        rows = view.findViewById(R.id.llComments);
        noComments = view.findViewById(R.id.tvNoComments);
        // The rows and the empty line are found before loading because the answer's callback
        // writes to them.
        reload();
        return view;
    }

    /** Reads the notes again and shows them. */
    public void reload() {
        TaskManagerWebService.destroy();
        TaskManagerWebService.getInstance(getContext()).getData(false, json -> {
            JSONArray message = json == null ? null : json.optJSONArray("message");
            // A failed request or an answer without the array leaves the rows as they were. The
            // fragment may also have left its host while the request ran, and then its inflater
            // and views must not be touched.
            if (message == null || !isAdded()) {
                return;
            }
            List<Comments> comments = new Gson().fromJson(message.toString(), new TypeToken<List<Comments>>() {
            }.getType());
            // Cleared first, so a repeated reload replaces the rows instead of adding to them.
            rows.removeAllViews();
            for (Comments comment : comments) {
                TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_spinner, rows, false);
                row.setText(comment.getText() + "\n" + comment.getCreatedBy() + " · " + DateUtils.getMediumDateFormat(comment.getCreated()));
                rows.addView(row);
            }
            noComments.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
        }, UserPreference.getSessionToken(getContext()), getContext(), route);
    }
}
