/*
 * Binds a list of programs to rows, each showing a title and a checkbox, and writes every tap
 * straight back into the program object. The list passed in is kept by reference, not copied, so
 * the owner can change its contents and call notifyDataSetChanged to refresh the rows.
 */
package com.selbevan.doctor.patientmanagement.program;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.hcp.connect.R;

import java.util.ArrayList;

public class ProgramListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<ProgramModel> programModels;

    public ProgramListAdapter(ArrayList<ProgramModel> programModels) {
        this.programModels = programModels;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_program_list, parent, false);
        context = view.getContext();
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        ProgramModel programModel = programModels.get(position);
        if (programModel != null) {
            itemHolder.tvProgram.setText(programModel.getTitle());
            // The checkbox is set from the model on every bind, because rows are recycled and
            // would otherwise keep another program's state.
            itemHolder.checkBox.setChecked(programModel.getSelected());

            itemHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the box after the tap has toggled it, so the model takes the new
                    // state. The listener is replaced on each bind, so it always refers to the
                    // program currently bound to the row.
                    programModel.setSelected(itemHolder.checkBox.isChecked());
                    notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return programModels.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        private TextView tvProgram;
        private CheckBox checkBox;

        public ItemHolder(@NonNull View view) {
            super(view);
            tvProgram = view.findViewById(R.id.tvProgramName);
            checkBox = view.findViewById(R.id.cbProgram);
        }
    }
}
