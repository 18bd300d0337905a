/*
 * Binds each patient JSON object in the list to a dashboard row, covering the star flag, the
 * complex and new badges, the profile image, proportional billable and non-billable bars, and up
 * to four tick columns chosen by the column list. The star click writes the new flag back into the
 * row's JSONObject and reports it through the listener. Name and photo clicks build a PatientInfo
 * and hand it to the listener's time tracker. The sort methods filter the displayed array from the
 * untouched original, and getItemCount and onBindViewHolder read whichever array is current. The
 * weight and flag fields are scratch state that every bind overwrites.
 */
package com.selbevan.doctor.dashboard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.selbevan.doctor.DoctorApplication;
import com.selbevan.doctor.dashboard.callback.CallTimeTrackingInterface;
import com.selbevan.doctor.dashboard.model.CCMColumns;
import com.selbevan.doctor.dashboard.model.PatientInfo;
import com.selbevan.hcp.connect.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CCMDashboardAdapter extends RecyclerView.Adapter<CCMDashboardAdapter.MyViewHolder> {

    int maxWeight = 0;
    /**
     * Bar weight caps that together fill the container's weight sum of 50: billable takes up to 30
     * and non-billable up to 20. onBindViewHolder changes these fields and resets them at the end
     * of the same bind.
     */
    int containerWeight = 50;
    int billableContainerWeight = 30;
    int nonBillableContainerWeight = 20;
    Context context;
    /**
     * jsonArray is what the list shows and can be a filtered copy; jsonArrayOriginal keeps the
     * full list and starts as the same object.
     */
    private JSONArray jsonArray, jsonArrayOriginal;
    List<CCMColumns> mCCMColumnsList;
    CallTimeTrackingInterface listener;
    /**
     * These hold only the most recently bound or clicked row's values, because every bind
     * overwrites them.
     */
    boolean isFlagged;
    boolean isCCMComplex, isNewPatinet;

    public CCMDashboardAdapter(Context context, JSONArray jsonArray, List<CCMColumns> ccmColumnsList, CallTimeTrackingInterface callTimeTrackingInterface, int maxWeight) {
        this.context = context;
        this.jsonArray = jsonArray;
        jsonArrayOriginal = jsonArray;
        this.mCCMColumnsList = ccmColumnsList;
        this.maxWeight = maxWeight;
        this.listener = callTimeTrackingInterface;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ccm_dashboard_item_view_new, parent, false);

        return new MyViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Position indexes the current, possibly filtered, array.
        final JSONObject jsonObject = jsonArray.optJSONObject(position);
        LogUtils.LOGD("CCM", jsonObject.toString());
        isFlagged = jsonObject.optBoolean("patientFlagged");
        isCCMComplex = jsonObject.optBoolean("ccmComplex");
        isNewPatinet = jsonObject.optBoolean("newPatient");
        String imageUrl = jsonObject.optString("imageURL");
        String gender = jsonObject.optString("gender");
        setProfileImage(holder.profileImage, imageUrl, gender);
        // The row object is stored as a tag so the click handlers can read it back with
        // v.getTag().
        holder.patientName.setTag(jsonObject);
        holder.profileImage.setTag(jsonObject);
        if (isFlagged) {
            holder.starImageView.setImageResource(R.drawable.icon_star_selected);

        } else {
            holder.starImageView.setImageResource(R.drawable.icon_star_unselected);
        }

        // INVISIBLE rather than GONE keeps the badge's space in the row.
        if (isCCMComplex) {
            holder.imgViewCCMComplex.setVisibility(View.VISIBLE);
        } else {
            holder.imgViewCCMComplex.setVisibility(View.INVISIBLE);
        }

        if (isNewPatinet) {
            holder.imageNewPatient.setVisibility(View.VISIBLE);
        } else {
            holder.imageNewPatient.setVisibility(View.INVISIBLE);
        }

        // The handler reads the flag from the JSON at click time, not the bound value, so repeated
        // taps alternate. The object is shared with jsonArrayOriginal, so a later filter on
        // "patientFlagged" sees the change.
        holder.starImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFlagged = jsonObject.optBoolean("patientFlagged");
                if (isFlagged) {
                    listener.setFlag(jsonObject.optString("patientId"),
                            false);
                    isFlagged = false;
                    try {
                        jsonObject.put("patientFlagged", false);
                        holder.starImageView.setImageResource(R.drawable.icon_star_unselected);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    isFlagged = jsonObject.optBoolean("patientFlagged");
                    listener.setFlag(jsonObject.optString("patientId"),
                            true);
                    isFlagged = true;
                    try {
                        jsonObject.put("patientFlagged", true);
                        holder.starImageView.setImageResource(R.drawable.icon_star_selected);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Both the name and the photo store the gender in shared prefs, then call callTimeTracker:
        // the name passes true and the photo passes false.
        holder.patientName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSharedPref.setPatientGender(context, jsonObject.optString("gender"));
                JSONObject json = (JSONObject) v.getTag();
                PatientInfo info = getPatientInfoFromJson(json);
                listener.callTimeTracker(true,
                        jsonObject.optString("patientId"),
                        jsonObject.optString("patientName"),
                        info);
            }
        });

        holder.profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSharedPref.setPatientGender(context, jsonObject.optString("gender"));
                JSONObject json = (JSONObject) v.getTag();
                PatientInfo info = getPatientInfoFromJson(json);
                listener.callTimeTracker(false,
                        jsonObject.optString("patientId"),
                        jsonObject.optString("patientName"),
                        info);
            }
        });

        // When the column list is non-empty, index 0 below overwrites this with the value under
        // the first column's first key.
        holder.patientName.setText(jsonObject.optString("patientName"));

        // The column index picks the widget: 0 is the name, 1 is the billable bars, and 2 to 5 are
        // the four tick images. Entries past index 5 are ignored.
        for (int i = 0; i < mCCMColumnsList.size(); i++) {
            if (i == 0) {
                holder.patientName.setText(jsonObject.optString(mCCMColumnsList.get(i).getKeys().get(0)));
            } else if (i == 1) {
                LinearLayout.LayoutParams billableParams = (LinearLayout.LayoutParams) holder.billableTv.getLayoutParams();
                LinearLayout.LayoutParams nonBillableParams = (LinearLayout.LayoutParams) holder.nonBillableTv.getLayoutParams();
                LinearLayout.LayoutParams blankSpaceParams = (LinearLayout.LayoutParams) holder.tvBlankSpace.getLayoutParams();

                holder.mBillableContainer.setWeightSum(containerWeight);
                // Clamping example: billable 7 is below 30 and between 1 and 9, so its weight
                // becomes 5. Billable 25 keeps 25, billable 45 is capped at 30, and 0 stays 0.
                // Non-billable follows the same rule with a cap of 20.
                int billableWeight = jsonObject.optInt("billable");
                if (billableWeight < billableContainerWeight) {
                    if (billableWeight < 10 && billableWeight > 0) {
                        billableWeight = 5;
                    }
                    billableContainerWeight = billableWeight;
                } else {
                    billableContainerWeight = 30;
                }
                billableParams.weight = billableContainerWeight;
                int nonBillableWeight = jsonObject.optInt("nonbillable");
                if (nonBillableWeight < nonBillableContainerWeight) {
                    if (nonBillableWeight < 10 && nonBillableWeight > 0) {
                        nonBillableWeight = 5;
                    }
                    nonBillableContainerWeight = nonBillableWeight;
                } else {
                    nonBillableContainerWeight = 20;
                }
                nonBillableParams.weight = nonBillableContainerWeight;

                holder.billableTv.setLayoutParams(billableParams);
                String billableColorText = jsonObject.optString("billableColor");
                // An empty color string leaves the background unchanged. Color.parseColor throws
                // IllegalArgumentException on an unrecognized format, which escapes the bind.
                if (billableColorText != null && billableColorText.length() > 0)
                    holder.billableTv.setBackgroundColor(Color.parseColor(billableColorText));
                holder.nonBillableTv.setLayoutParams(nonBillableParams);
                holder.tvBlankSpace.setLayoutParams(blankSpaceParams);

                // The text shows the raw minute counts even when the bar weight was clamped.
                holder.billableTv.setText(String.valueOf(jsonObject.optInt("billable")));
                holder.nonBillableTv.setText(String.valueOf(jsonObject.optInt("nonbillable")));
                // The total-minutes view is filled only on tablets.
                if (Utils.isTablet(context)) {
                    holder.tvTotalMinutes.setText(String.valueOf(jsonObject.optInt("total")));
                }
                // These resets return the shared caps to 50/30/20, so the next row does not start
                // from this row's clamped values.
                containerWeight = 50;
                billableContainerWeight = 30;
                nonBillableContainerWeight = 20;

                // The slide-in runs on every bind, including when a recycled view is rebound.
                setAnimation(holder.billableTv);
                setAnimation(holder.nonBillableTv);
            } else if (i == 2) {
                // The index reaching this column makes the tick visible. Nothing in this adapter
                // hides it again.
                holder.imageViewOne.setVisibility(View.VISIBLE);
                if (jsonObject.optBoolean(mCCMColumnsList.get(i).getKeys().get(0))) {
                    markSelect(holder.imageViewOne, true);
                } else {
                    markSelect(holder.imageViewOne, false);
                }
            } else if (i == 3) {
                holder.imageViewTwo.setVisibility(View.VISIBLE);
                if (jsonObject.optBoolean(mCCMColumnsList.get(i).getKeys().get(0))) {
                    markSelect(holder.imageViewTwo, true);
                } else {
                    markSelect(holder.imageViewTwo, false);
                }
            } else if (i == 4) {
                holder.imageViewThree.setVisibility(View.VISIBLE);
                if (jsonObject.optBoolean(mCCMColumnsList.get(i).getKeys().get(0))) {
                    markSelect(holder.imageViewThree, true);
                } else {
                    markSelect(holder.imageViewThree, false);
                }
            } else if (i == 5) {
                holder.imageViewFour.setVisibility(View.VISIBLE);
                if (jsonObject.optBoolean(mCCMColumnsList.get(i).getKeys().get(0))) {
                    markSelect(holder.imageViewFour, true);
                } else {
                    markSelect(holder.imageViewFour, false);
                }
            }
        }

    }

    private void setProfileImage(ImageView imageView, String imageUrl, String gender) {
        // A null, empty or whitespace-only URL falls back to the gender-based default picture.
        boolean isImageAvailable = imageUrl != null && imageUrl.trim().length() != 0;
        if (isImageAvailable) {
            Utils.urlLoadImage(DoctorApplication.imageLoader, imageView, imageUrl);
        } else {
            Utils.setDefaultProfilePicBasedOnGender(imageView, gender);
        }
    }

    /**
     * Any missing key becomes an empty string through optString. The primary disease is read from
     * "primaryDisease".
     */
    private PatientInfo getPatientInfoFromJson(JSONObject jsonObject) {
        String patientName = jsonObject.optString("patientName");
        String gender = jsonObject.optString("gender");
        String age = jsonObject.optString("age");
        String primaryDoc = jsonObject.optString("primaryDisease");
        String birthDate = jsonObject.optString("birthDate");
        String patientId = jsonObject.optString("patientId");
        String aor = jsonObject.optString("aor");

        String lastActive = jsonObject.optString("lastActive");
        PatientInfo patientInfo = new PatientInfo();
        patientInfo.setAge(age);
        patientInfo.setName(patientName);
        patientInfo.setAor(aor);
        patientInfo.setId(patientId);
        patientInfo.setPrimaryDisease(primaryDoc);
        patientInfo.setGender(gender);
        patientInfo.setBirthDate(birthDate);
        patientInfo.setLastActive(lastActive);
        return patientInfo;
    }

    /**
     * Both states use the same check icon and differ only by tint color.
     */
    private void markSelect(ImageView imageView, boolean varifyAction) {
        if (varifyAction) {
            imageView.setImageResource(R.drawable.ic_done_enable_24dp);
            imageView.setColorFilter(getColor(R.color.tick_color));
        } else {
            imageView.setImageResource(R.drawable.ic_done_enable_24dp);
            imageView.setColorFilter(getColor(R.color.tick_color_disable));
        }
    }

    private void setAnimation(View view) {
        // The platform slide-in-left animation is stretched to 1000 ms.
        Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
        animation.setDuration(1000);
        view.startAnimation(animation);
    }

    private int getColor(int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }


    @Override
    public int getItemCount() {
        // The count reflects the current array, so it shrinks while a filter is active.
        return jsonArray.length();
    }

    /**
     * Multiplies by the screen density and adds 0.5 so truncation rounds to the nearest integer:
     * 10 at density 1.5 gives 15.5, which becomes 15.
     */
    private int convertToDP(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Looks up each row view once per inflated item so that binds reuse the references. itemView
     * is the same view as v after super(v).
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView billableTv;
        TextView nonBillableTv;
        ImageView starImageView, profileImage;
        ImageView imgViewCCMComplex;
        TextView patientName;
        TextView tvBlankSpace;
        LinearLayout mBillableContainer;
        ImageView imageViewOne;
        ImageView imageViewTwo;
        ImageView imageViewThree;
        ImageView imageViewFour;
        ImageView imageNewPatient;
        TextView tvTotalMinutes;
        LinearLayout parentLayout;


        public MyViewHolder(View v) {
            super(v);
            patientName = v.findViewById(R.id.patientName);
            imageViewOne = v.findViewById(R.id.imageViewOne);
            imageViewTwo = v.findViewById(R.id.imageViewTwo);
            imageViewThree = v.findViewById(R.id.imageViewThree);
            imageViewFour = v.findViewById(R.id.imageViewFour);
            imageNewPatient = v.findViewById(R.id.iv_new_flag);

            nonBillableTv = (TextView) v.findViewById(R.id.tv_non_billable);
            billableTv = (TextView) v.findViewById(R.id.tv_billable);

            starImageView = (ImageView) v.findViewById(R.id.starImageView);

            mBillableContainer = (LinearLayout) itemView.findViewById(R.id.billable_container);
            tvBlankSpace = (TextView) itemView.findViewById(R.id.tv_blank_space);
            tvTotalMinutes = (TextView) itemView.findViewById(R.id.tv_total_minutes);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.parentLayout);
            imgViewCCMComplex = (ImageView) v.findViewById(R.id.iv_complex_flag);
            profileImage = (ImageView) v.findViewById(R.id.imgViewPatient);
        }
    }


    /**
     * Passing true restores the full list; passing false shows only complex-care patients.
     */
    public void shortByCCMFlag(boolean isNotCCM) {
        sortDataByFlag("ccmComplex", isNotCCM);
    }

    public void shortByStarFlag(boolean isNotFlagged) {
        sortDataByFlag("patientFlagged", isNotFlagged);

    }

    public void shortByNewFlag(boolean isNotNew) {
        sortDataByFlag("newPatient", isNotNew);

    }
    /**
     * Filters rather than sorts: with isFlag false it keeps, in original order, only objects whose
     * keyFlag is present and true. With isFlag true it restores the original array and returns
     * early.
     */
    private void sortDataByFlag(String keyFlag, boolean isFlag) {
        try {
            if (isFlag) {
                jsonArray = jsonArrayOriginal;
                notifyDataSetChanged();
                return;
            } else {
                // Each filter rebuilds from the original, so filters replace each other instead of
                // stacking. If an exception occurs, the partly built array is still shown after
                // the log.
                jsonArray = new JSONArray();
                int lenght = jsonArrayOriginal.length();
                for (int i = 0; i < lenght; i++) {
                    JSONObject jsonObjectOriginal = jsonArrayOriginal.getJSONObject(i);
                    if (jsonObjectOriginal.has(keyFlag) && jsonObjectOriginal.optBoolean(keyFlag)) {
                        jsonArray.put(jsonObjectOriginal);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.LOGE("sortDataByFlag", "sortDataByFlag()" + e.getMessage());
        }
        notifyDataSetChanged();
    }
}
