/*
 * Binds each HtQuestions entry to one ht_question_list_item row. onBindViewHolder picks the answer
 * text by the adapter's type, uses getSeverityText for symptom scores, and reports taps on a row
 * to the callback given at construction.
 */
package com.prineVio.ichframework.healthtracker.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.healthtracker.model.HtQuestions;
import com.prineVio.ichframework.healthtracker.view.HealthTrackerItemSelectCallBack;

import java.util.List;

/**
 * Rows of health tracker entries. The type says what a row shows: "symptom" the severity and
 * answer, "guidance" the guidance given, "history" the answer with its date, anything else
 * ("general") the answer.
 */
public class CustomSymptomQueListAdapter extends RecyclerView.Adapter<CustomSymptomQueListAdapter.ViewHolder> {

    private final Context context;
    private final List<HtQuestions> items;
    private final String type;
    private final HealthTrackerItemSelectCallBack callBack;

    public CustomSymptomQueListAdapter(Context context, List<HtQuestions> items, String type,
                                       HealthTrackerItemSelectCallBack callBack) {
        this.context = context;
        this.items = items;
        this.type = type;
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ht_question_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final HtQuestions item = items.get(position);
        // Rows without question text hide that line, so the answer sits at the top of the row.
        holder.question.setVisibility(TextUtils.isEmpty(item.getQuestion()) ? View.GONE : View.VISIBLE);
        holder.question.setText(item.getQuestion());
        String answer = item.getAnswer();
        // A symptom row puts the severity label before the answer: score 2 with answer "Headache"
        // shows the moderate label, then " - Headache"; with an empty answer, only the label is
        // shown.
        if ("symptom".equals(type)) {
            String severity = getSeverityText(item.getScore());
            answer = TextUtils.isEmpty(answer) ? severity : severity + " - " + answer;
        } else if ("guidance".equals(type)) {
            // A guidance row shows the guidance text in place of the answer.
            answer = item.getGuidance();
        }
        holder.answer.setText(answer);
        boolean dated = "history".equals(type);
        holder.date.setVisibility(dated ? View.VISIBLE : View.GONE);
        // Rows are recycled, so non-history rows clear the date text instead of keeping the
        // previous row's date.
        holder.date.setText(dated ? DateUtils.getDateTimeInShortFormat(item.getDate()) : "");
        // The listener is set again on every bind, so a tap reports the entry now shown; with a
        // null callBack, taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onItemSelected(item, type);
            }
        });
    }

    /** The label of a severity score, 0 no issue to 4 very severe. */
    private String getSeverityText(int score) {
        int[] labels = {R.string.no_issue, R.string.minor, R.string.moderate, R.string.severe, R.string.very_severe};
        // Scores outside 0 to 4 give an empty label rather than an index error.
        return score >= 0 && score < labels.length ? context.getString(labels[score]) : "";
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's three views, found once when the row is inflated.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView question;
        final TextView answer;
        final TextView date;

        ViewHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.ht_item_question);
            answer = itemView.findViewById(R.id.ht_item_answer);
            date = itemView.findViewById(R.id.ht_item_date);
        }
    }
}
