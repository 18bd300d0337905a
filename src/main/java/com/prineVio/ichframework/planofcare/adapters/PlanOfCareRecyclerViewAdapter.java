/*
 * Shows a list of diagnoses as cards, each filled by hand with one bold row per goal and one row
 * per task under that goal. On every bind the card's goal layout is cleared and its rows are
 * inflated again, because a recycled holder still carries the rows of the diagnosis it showed
 * before. setData swaps the whole list and redraws every card. If a popup listener is set before
 * binding, it is hooked to each task row that names a patient.
 */
package com.prineVio.ichframework.planofcare.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.newcareplan.utils.CarePlanUtils;
import com.prineVio.ichframework.planofcare.model.Base;
import com.prineVio.ichframework.planofcare.model.Diagnosis;
import com.prineVio.ichframework.planofcare.model.Task;

import java.util.ArrayList;

/**
 * A patient's plan of care: one card a diagnosis, listing its goals and under each goal its
 * tasks (title, status, due date, assignee). A tap on a task asks for its patient's popup.
 */
public class PlanOfCareRecyclerViewAdapter extends RecyclerView.Adapter<PlanOfCareRecyclerViewAdapter.Holder> {

    /** Told the patient whose popup to open. */
    public interface IPatientPopupListener {
        void openPatientPopup(String patientId);
    }

    private final Context context;
    /**
     * May be null, in which case getItemCount reports 0.
     */
    private ArrayList<Diagnosis> diagnoses;
    private IPatientPopupListener patientPopupListener;

    public PlanOfCareRecyclerViewAdapter(Context context, ArrayList<Diagnosis> diagnoses) {
        this.context = context;
        this.diagnoses = diagnoses;
    }

    /**
     * Keeps the list by reference and redraws every card, with no per-item change.
     */
    public void setData(ArrayList<Diagnosis> diagnoses) {
        this.diagnoses = diagnoses;
        notifyDataSetChanged();
    }

    public void setPatientPopupListener(IPatientPopupListener listener) {
        this.patientPopupListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.poc_diagnosis_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Diagnosis diagnosis = diagnoses.get(position);
        holder.title.setText(diagnosis.getTitle());
        // Clearing happens before the early return, so a diagnosis without goals shows no rows
        // left over from the holder's last use.
        holder.goals.removeAllViews();
        if (!diagnosis.hasChild()) {
            return;
        }
        for (Base goal : diagnosis.getChild()) {
            TextView goalView = row(holder.goals, goal.getTitle());
            goalView.setTypeface(Typeface.DEFAULT_BOLD);
            if (goal.hasChild()) {
                for (Base node : goal.getChild()) {
                    // Each child of a goal is cast to Task; any other Base child here throws
                    // ClassCastException.
                    Task task = (Task) node;
                    // A null or empty server due date shows "-"; otherwise the value of getDueDate
                    // is shown.
                    String due = task.getServerDueDate() == null || task.getServerDueDate().isEmpty()
                            ? "-" : task.getDueDate();
                    // One line per task in the order label, status, DUE_DATE text with the due
                    // value, assignee, separated by " · ".
                    TextView taskView = row(holder.goals, task.getTaskLabel() + "  ·  " + task.getStatus()
                            + "  ·  " + context.getString(R.string.DUE_DATE) + ": " + due
                            + "  ·  " + task.getAssignedToTitle());
                    CarePlanUtils.updateTaskViewStatus(context, taskView, task.getStatus());
                    // Rows bound while no listener is set stay unclickable until they are bound
                    // again.
                    if (task.getRelatedPatient() != null && patientPopupListener != null) {
                        taskView.setOnClickListener(v -> patientPopupListener.openPatientPopup(task.getRelatedPatient().get_id()));
                    }
                }
            }
        }
    }

    /**
     * Inflates with attachToRoot false so the parent's layout params apply, then adds the row
     * itself. The root of item_spinner must be a TextView, or the cast fails.
     */
    private TextView row(LinearLayout parent, String text) {
        TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.item_spinner, parent, false);
        row.setText(text);
        parent.addView(row);
        return row;
    }

    @Override
    public int getItemCount() {
        return diagnoses == null ? 0 : diagnoses.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final LinearLayout goals;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvDiagnosisTitle);
            goals = itemView.findViewById(R.id.llGoals);
        }
    }
}
