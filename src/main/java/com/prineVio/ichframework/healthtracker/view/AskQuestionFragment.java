package com.prineVio.ichframework.healthtracker.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.healthtracker.model.HTQuestion;
import com.prineVio.ichframework.healthtracker.view.adapter.HtPickListRecycleViewAdapterCopy;
import com.prineVio.ichframework.healthtracker.view.fragment.HealthTrackerMainFragment;

import java.util.ArrayList;

/**
 * The questions that can be asked on the day shown in HealthTrackerMainFragment, each with its
 * pick list; choosing an option shows the questions it leads to under it.
 */
public class AskQuestionFragment extends DialogFragment implements HtPickListRecycleViewAdapterCopy.onAddSubQuestionListener {

    /**
     * Kept from onCreateView so addQuestions can still inflate when a pick-list adapter calls back
     * later.
     */
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.ht_ask_question_fragment, container, false);
        LinearLayout questions = view.findViewById(R.id.ht_question_container);
        TextView empty = view.findViewById(R.id.ht_question_empty);
        // HealthTrackerMainFragment.htDataObj must be set before this view is created.
        ArrayList<HTQuestion> list = HealthTrackerMainFragment.htDataObj.getQuestions();
        // The empty text shows when the list is null or empty.
        empty.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
        if (list != null) {
            addQuestions(list, questions, null);
        }
        return view;
    }

    /** Adds a view per question to the container, each tagged with parentTitle. */
    private void addQuestions(ArrayList<HTQuestion> list, LinearLayout container, String parentTitle) {
        for (HTQuestion question : list) {
            View item = inflater.inflate(R.layout.ht_ask_question_item, container, false);
            // Top-level questions get a null tag. parentTitle.equals(null) is false, so
            // onAddSubQuestion never removes them.
            item.setTag(parentTitle);
            ((TextView) item.findViewById(R.id.ht_question_title)).setText(question.getQuestion());
            RecyclerView pickList = item.findViewById(R.id.ht_pick_list);
            pickList.setLayoutManager(new LinearLayoutManager(getActivity()));
            HtPickListRecycleViewAdapterCopy adapter = new HtPickListRecycleViewAdapterCopy(getActivity(), question,
                    item.findViewById(R.id.ht_sub_question_container));
            adapter.setQuestionListener(this);
            pickList.setAdapter(adapter);
            container.addView(item);
        }
    }

    @Override
    public void onAddSubQuestion(ArrayList<HTQuestion> subQuestions, LinearLayout container, String parentTitle) {
        // Rebinding the chosen option asks again, so its questions are replaced, not repeated.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            // parentTitle must not be null here. Only views tagged with exactly this title are
            // removed.
            if (parentTitle.equals(container.getChildAt(i).getTag())) {
                container.removeViewAt(i);
            }
        }
        addQuestions(subQuestions, container, parentTitle);
    }

    @Override
    public void onAddSubQuestion(ArrayList<HTQuestion> subQuestions, LinearLayout container) {
        // Clears the whole container, including questions added by other options, before adding
        // the new ones.
        container.removeAllViews();
        addQuestions(subQuestions, container, null);
    }

    /** Nothing on this screen is validated, so there is nothing to reset. */
    @Override
    public void doValidationCheck(String action, String parentId) {
    }
}
