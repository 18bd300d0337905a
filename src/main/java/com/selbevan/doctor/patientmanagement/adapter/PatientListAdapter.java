/*
 * Binds a patient list to a RecyclerView laid out as one header row at position 0, one row per
 * patient, and one footer row after the last patient. The item count is therefore the list size
 * plus two. Each patient row shows name, doctor, birth date, sex, programs, age, a
 * readmission-risk colour and an avatar loaded with Picasso. Taps on the avatar, the name or
 * container, and the call button are forwarded to a LiveHelpCallBack. refreshList replaces the
 * contents of the held list in place and redraws, while the constructor keeps a separate snapshot
 * of the starting list.
 */
package com.selbevan.doctor.patientmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.fragment.MedicalSummaryBaseFragment;
import com.prineVio.ichframework.medicalsummary.model.Programs;
import com.prineVio.ichframework.model.Modules;
import com.prineVio.ichframework.ui.CircularImageView;
import com.selbevan.doctor.patientmanagement.interfaceclasses.LiveHelpCallBack;
import com.selbevan.doctor.patientmanagement.model.Patients;
import com.selbevan.hcp.connect.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PatientListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns TYPE_HEADER only at position 0, TYPE_FOOTER only at list size + 1,
     * and TYPE_ITEM everywhere else.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    public static final int TYPE_FILTER_ACTIVE = 100;
    public static final int TYPE_FILTER_INACTIVE = 101;
    public int selectedfilter = TYPE_FILTER_ACTIVE;
    private Context ctx;
    private LiveHelpCallBack callback;
    /**
     * The caller's own list object, changed in place by refreshList; originalPatientsArrayList is
     * a copy taken at construction that refreshList does not update.
     */
    private ArrayList<Patients> patientsArrayList;
    private ArrayList<Patients> originalPatientsArrayList;

    public PatientListAdapter(Context ctx, ArrayList<Patients> patientsArrayList, LiveHelpCallBack callback) {
        this.originalPatientsArrayList = new ArrayList<>(patientsArrayList);
        this.patientsArrayList = patientsArrayList;
        this.ctx = ctx;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unknown view type returns null, but getItemViewType only produces these three values.
        switch (viewType) {
            case TYPE_HEADER:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_list_header, parent, false);
                return new HeaderViewHolder(headerView);
            case TYPE_ITEM:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_patient_list_view, parent, false);
                return new ItemViewHolder(itemView);
            case TYPE_FOOTER:
                View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_list_footer, parent, false);
                return new FooterViewHolder(footerView);
        }
        return null;
    }

    /**
     * Takes a list index, not an adapter position, so item positions must be reduced by one for
     * the header.
     */
    private Patients getItem(int position) {
        return patientsArrayList.get(position);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Position 0 is the header, so items are shifted by one
            final Patients patients = getItem(position - 1);
            // Unlike birth date, sex, programs and age, a null name or doctor name leaves the
            // TextView as it was instead of clearing it.
            if (patients.getFullName() != null) {
                itemViewHolder.patientName.setText(patients.getFullName());
            }
            if (patients.getDoctorName() != null) {
                itemViewHolder.doctorName.setText(patients.getDoctorName());
            }
            // Any exception while converting the birth date is printed and skipped, leaving the
            // date text unchanged.
            try {
                if (patients.getBirthDate() != null) {
                    itemViewHolder.patientDob.setText(DateUtils.getYYYY_MM_DDToShortFormat(patients.getBirthDate()));
                } else {
                    setNullValue(itemViewHolder.patientDob);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (patients.getSex() != null) {
                itemViewHolder.patientGender.setText(patients.getSex());
            } else {
                setNullValue(itemViewHolder.patientGender);
            }
            // programs, patientAge, riskLevel, riskLayout and patientCon are null-checked because
            // findViewById returns null when the layout has no such view.
            if (itemViewHolder.programs != null) {
                if (patients.getPrograms() != null) {
                    itemViewHolder.programs.setText(setProgramsName(patients.getPrograms()));
                } else {
                    setNullValue(itemViewHolder.programs);
                }
            }
            // The risk string is matched case-sensitively; for example "High" gives the
            // color_r_risk_high border and a red background. Any other non-null value gets border
            // 0 and a transparent background but still shows its text, and a null risk changes
            // nothing.
            if (patients.getReadmitRisk() != null) {
                switch (patients.getReadmitRisk()) {
                    case "High":
                        itemViewHolder.patientImage.setBorderColor(Utils.getColor(ctx, R.color.color_r_risk_high));
                        setRiskLevelBackgroundColor(itemViewHolder.riskLevel, patients.getReadmitRisk(), R.color.red, itemViewHolder.riskLayout);
                        break;
                    case "Med":
                        itemViewHolder.patientImage.setBorderColor(Utils.getColor(ctx, R.color.color_r_risk_medium));
                        setRiskLevelBackgroundColor(itemViewHolder.riskLevel, patients.getReadmitRisk(), R.color.color_r_risk_medium, itemViewHolder.riskLayout);
                        break;
                    case "Low":
                        itemViewHolder.patientImage.setBorderColor(Utils.getColor(ctx, R.color.color_r_risk_low));
                        setRiskLevelBackgroundColor(itemViewHolder.riskLevel, patients.getReadmitRisk(), R.color.color_r_risk_low, itemViewHolder.riskLayout);
                        break;
                    default:
                        itemViewHolder.patientImage.setBorderColor(0);
                        setRiskLevelBackgroundColor(itemViewHolder.riskLevel, patients.getReadmitRisk(), R.color.transparent, itemViewHolder.riskLayout);
                }
            }
            // Sex picks the fallback avatar case-insensitively: "male" gives the male avatar,
            // "FEMALE" the female one, and any other value or null gives ic_no_preview.
            if (patients.getImageUrl() != null) {
                String gender = patients.getSex();
                // Reads the same list element as patients, since both use position - 1.
                String imgUrl = patientsArrayList.get(position - 1).getImageUrl();
                if ("Male".equalsIgnoreCase(gender)) {
                    loadImages(imgUrl, R.drawable.profile_avatar_male, itemViewHolder.patientImage);
                } else if ("Female".equalsIgnoreCase(gender)) {
                    loadImages(imgUrl, R.drawable.profile_avatar_female, itemViewHolder.patientImage);
                } else {
                    loadImages(imgUrl, R.drawable.ic_no_preview, itemViewHolder.patientImage);
                }
            } else {
                String gender = patients.getSex();
                // The empty URL makes loadImages show the drawable directly instead of starting a
                // Picasso load.
                loadImages("", "Male".equalsIgnoreCase(gender) ? R.drawable.profile_avatar_male
                        : "Female".equalsIgnoreCase(gender) ? R.drawable.profile_avatar_female : R.drawable.ic_no_preview,
                        itemViewHolder.patientImage);
            }
            itemViewHolder.itemParentLayout.setOnClickListener(view -> {

            });
            // An avatar tap passes false to callToPatientSummary, while a tap on the container or
            // the name passes true.
            itemViewHolder.patientImage.setOnClickListener(view -> callback.callToPatientSummary(false, patients));
            if (itemViewHolder.patientAge != null) {
                if (patients.getAge() != null) {
                    itemViewHolder.patientAge.setText((patients.getAge()));
                } else {
                    setNullValue(itemViewHolder.patientAge);
                }
            }
            // The inactive overlay is shown only for patients whose isActive is false.
            if (patients.isActive()) {
                itemViewHolder.viewActive.setVisibility(View.GONE);
            } else {
                itemViewHolder.viewActive.setVisibility(View.VISIBLE);
            }
            // If the layout has no patient_con view, the name TextView takes the summary click
            // instead.
            if (itemViewHolder.patientCon != null) {
                itemViewHolder.patientCon.setOnClickListener(view -> callback.callToPatientSummary(true, patients));
            } else {
                itemViewHolder.patientName.setOnClickListener(view -> callback.callToPatientSummary(true, patients));
            }
            // The call button is only configured when the user data has a modules map. Restricted
            // users have it hidden; other users have it disabled and greyed for inactive patients.
            HashMap<String, Modules> modulesHashMap = UserPreference.getUserData(ctx).getModulesHashMap();
            if (modulesHashMap != null) {
                if (!UserPreference.getUserData(ctx).isRestrictedUser()) {
                    if (patients.isActive()) {
                        itemViewHolder.patientCall.setEnabled(true);
                    } else {
                        itemViewHolder.patientCall.setImageResource(R.drawable.icon_videocall_phone_gray);
                        itemViewHolder.patientCall.setEnabled(false);
                    }
                    // The click listener is attached only when a "video" or "inbox" module exists,
                    // and on click callToPatient runs only if the patient has a non-null getAor.
                    if (modulesHashMap.containsKey("video") || modulesHashMap.containsKey("inbox")) {
                        itemViewHolder.patientCall.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (patients.getAor() != null) {
                                    callback.callToPatient(patients);

                                }
                            }
                        });
                    } else {
                        itemViewHolder.patientCall.setImageResource(R.drawable.icon_videocall_phone_gray);
                    }
                } else {
                    itemViewHolder.patientCall.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        }
    }

    /**
     * Appends every program name followed by a comma, so ["A","B"] builds "A,B," before it is
     * passed to removeCommaFromLastIndex; an empty list builds "".
     */
    private String setProgramsName(List<Programs> programsList) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Programs programs : programsList) {
            stringBuilder.append(programs.getName() + ",");
        }
        return MedicalSummaryBaseFragment.removeCommaFromLastIndex(stringBuilder.toString());
    }

    /**
     * imageUrl must not be null because isEmpty is called on it.
     */
    private void loadImages(String imageUrl, int drawbleID, ImageView imageView) {
        if (imageUrl.isEmpty()) {
            // Cancelling first stops a pending Picasso load for a recycled view from later
            // replacing the default drawable.
            Picasso.with(ctx).cancelRequest(imageView);
            imageView.setImageResource(drawbleID);
        } else {
            // The progress animation shows while loading, and drawbleID is shown if the load
            // fails.
            Picasso.with(ctx)
                    .load(imageUrl)
                    .placeholder(R.drawable.progress_animation)
                    .error(drawbleID)
                    .into(imageView);
        }
    }

    /**
     * color is a resource id resolved through Utils.getColor. Nothing happens without the risk
     * TextView, and the background is set only when the layout also exists.
     */
    private void setRiskLevelBackgroundColor(TextView textView, final String riskLevel, int color, LinearLayout layout) {
        if (textView != null) {
            textView.setText(((riskLevel)));
            if (layout != null) {
                layout.setBackgroundColor(Utils.getColor(ctx, color));
            }
        }
    }


    /**
     * For example, with 3 patients the count is 5: position 0 is the header, positions 1–3 are
     * items at list indexes 0–2, and position 4 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        if (isPositionFooter(position))
            return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionFooter(int position) {
        // Uses the current list size, so the footer stays last after refreshList changes the list.
        return position == patientsArrayList.size() + 1;
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View view) {
            super(view);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // The two extra rows are the header and the footer, which keeps the count at 2 even for an
        // empty list.
        return (patientsArrayList.size() + 2);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        CircularImageView patientImage;
        ImageView patientCall;
        TextView patientName, doctorName, patientAge, patientGender, patientDob, programs;
        TextView riskLevel;
        LinearLayout itemParentLayout, riskLayout;
        View patientCon;
        View viewActive;

        /**
         * View lookups happen once per holder, and the holder is reused for every patient bound to
         * it.
         */
        ItemViewHolder(View v) {
            super(v);
            patientImage = (CircularImageView) v.findViewById(R.id.iv_patient);
            patientCall = (ImageView) v.findViewById(R.id.iv_call);
            patientName = (TextView) v.findViewById(R.id.tv_patient_name);
            doctorName = (TextView) v.findViewById(R.id.tv_doctor_name);
            patientAge = (TextView) v.findViewById(R.id.tv_age);
            patientGender = (TextView) v.findViewById(R.id.tv_gender);
            patientDob = (TextView) v.findViewById(R.id.tv_dob);
            programs = (TextView) v.findViewById(R.id.tv_program_name);
            itemParentLayout = (LinearLayout) v.findViewById(R.id.itemParentLayout);
            riskLevel = (TextView) v.findViewById(R.id.tv_riskLevel);
            riskLayout = (LinearLayout) v.findViewById(R.id.riskLayout);
            itemParentLayout = (LinearLayout) v.findViewById(R.id.itemParentLayout);
            patientCon = v.findViewById(R.id.patient_con);
            viewActive = v.findViewById(R.id.ms_inactive_layout);
        }
    }

    /**
     * Clears the text so a recycled row does not keep the previous patient's value.
     */
    private void setNullValue(TextView textView) {
        textView.setText("");
    }

    /**
     * A null argument is ignored and nothing is redrawn.
     */
    public void refreshList(ArrayList<Patients> patientsArrayList) {
        if (patientsArrayList != null) {
            // Copying first keeps the new data even when the caller passes the adapter's own list,
            // which clear() would otherwise empty before addAll.
            ArrayList<Patients> newList = new ArrayList<>(patientsArrayList);
            this.patientsArrayList.clear();
            this.patientsArrayList.addAll(newList);
            notifyDataSetChanged();
        }
    }

    public void setFilter(int selectedfilter) {
        // Only stores the value; it does not change the list or call notifyDataSetChanged.
        this.selectedfilter = selectedfilter;
    }

    /**
     * Builds a new list of the patients in the current list whose isActive is false, leaving the
     * held list unchanged.
     */
    private ArrayList<Patients> getInactivePatient() {
        ArrayList<Patients> inactiveList = new ArrayList<>();
        for (Patients patient : this.patientsArrayList) {
            if (!patient.isActive()) {
                inactiveList.add(patient);
            }
        }
        return inactiveList;
    }
}
