/*
 * RecyclerView adapter that lists the alert rules of one vital in one of two modes. The mode
 * depends on whether the expressions list is empty: threshold rows show a severity with lower and
 * upper bounds in the user's units, and expression rows show a weight change over a number of
 * days. setData supplies the VitalThreshold and both lists, and getItemCount and onBindViewHolder
 * use the same test to pick which list to read. Each row's menu opens a popup: edit passes the
 * row's severity to the listener, and delete asks for confirmation, removes the matching item by
 * id from the VitalThreshold's alerts, and hands the changed object to the listener.
 */
package com.selbevan.doctor.vitals.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.vitalalert.model.VitalThreshold;
import com.prineVio.vitals.model.VitalsDataModel;
import com.selbevan.doctor.vitals.view.EditExpressionDialog;
import com.selbevan.hcp.connect.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VitalThresholdAdapter extends RecyclerView.Adapter<VitalThresholdAdapter.MyViewHolder> {
    /**
     * In threshold rows, contains() against the vital name picks the glucose unit, while
     * equalsIgnoreCase() picks decimal rather than whole-number output.
     */
    public static final String KEY_BLOODSUGAR = "BloodSugar";
    private Context mContext;
    /**
     * setData replaces this with the list taken from the VitalThreshold itself.
     */
    private List<VitalThreshold.Alerts> alertsList = new ArrayList<>();
    private VitalThreshold vitalThreshold;
    /**
     * Controls only whether the row menu is shown; it is true unless the second constructor sets
     * it.
     */
    private boolean isEditable = true;
    private EditExpressionDialog editExpressionDialog;
    private VitalAlertDataChangeListener mVitalAlertDataChangeListener;
    /**
     * A non-empty expressionsList switches the whole adapter to expression mode, and this list is
     * then ignored.
     */
    List<VitalThreshold.Thresholds> thresholdList = new ArrayList<>();
    List<VitalThreshold.Expressions> expressionsList = new ArrayList<>();
    private VitalsDataModel mVitalLookup;

    /**
     * Editable use: edit and delete are passed to this listener.
     */
    public VitalThresholdAdapter(Context context, VitalAlertDataChangeListener vitalAlertDataChangeListener) {
        this.mContext = context;
        this.mVitalAlertDataChangeListener = vitalAlertDataChangeListener;
    }

    /**
     * No listener is set here, so edits and deletions are not reported. Passing false also hides
     * the row menu.
     */
    public VitalThresholdAdapter(Context context, boolean isEditable) {
        this.mContext = context;
        this.isEditable = isEditable;
    }

    /**
     * Must be called before threshold rows bind, because their unit, vital name and boundary text
     * are read from this object.
     */
    public void setVitalLookUp(VitalsDataModel VitalsDataModel) {
        this.mVitalLookup = VitalsDataModel;
    }

    @Override
    public VitalThresholdAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.vital_threshold_row_new, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView severityTv, rulesText, unitText;
        ImageView menuRight;

        public MyViewHolder(View view) {
            super(view);
            severityTv = (TextView) view.findViewById(R.id.tv_severity);
            rulesText = (TextView) view.findViewById(R.id.rulesText);
            unitText = (TextView) view.findViewById(R.id.tv_unit);
            menuRight = (ImageView) view.findViewById(R.id.menuRight);
        }
    }

    /**
     * vitalThreshold must not be null, because its alerts list is read right away. The lists are
     * kept by reference, and all rows are rebound.
     */
    public void setData(VitalThreshold vitalThreshold, List<VitalThreshold.Thresholds> thresholdList,
                        List<VitalThreshold.Expressions> expressionList) {
        this.vitalThreshold = vitalThreshold;
        this.alertsList = vitalThreshold.getAlerts();
        this.thresholdList = thresholdList;
        this.expressionsList = expressionList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(VitalThresholdAdapter.MyViewHolder holder, int position) {

        // Set on every bind, because a recycled holder may still carry the visibility from its
        // last row.
        if (this.isEditable) {
            holder.menuRight.setVisibility(View.VISIBLE);
        } else {
            holder.menuRight.setVisibility(View.GONE);
        }

        // Uses the same test as getItemCount, so position always indexes the list that was
        // counted.
        if (expressionsList.isEmpty()) {

            final VitalThreshold.Thresholds threshold = thresholdList.get(position);


            double lower = threshold.getLower();
            double upper = threshold.getUpper();

            // The label is "S" plus the severity string, e.g. "S2".
            holder.severityTv.setText("S" + threshold.getSeverity());
            String unit = mVitalLookup.getUnit();
            String vital = mVitalLookup.getVital();
            // The "standard" setting turns kg bounds into pounds and °C bounds into °F. Other
            // units are left as stored.
            if (AppSharedPref.getUnitMeasurement(mContext).equalsIgnoreCase("standard")) {
                if (mVitalLookup.getUnit().equalsIgnoreCase("kg")) {
                    lower = Utils.convertToLb(threshold.getLower());
                    upper = Utils.convertToLb(threshold.getUpper());
                    unit = "lbs";
                } else if (mVitalLookup.getUnit().equalsIgnoreCase("C")) {
                    lower = Utils.convertCelicusToFahrenheit(threshold.getLower());
                    upper = Utils.convertCelicusToFahrenheit(threshold.getUpper());
                    unit = "F";
                }

            }

            // Blood sugar overrides any conversion above: mg/dL shows the stored values as they
            // are, and any other glucose setting converts them to mmol/L.
            if (vital.contains(KEY_BLOODSUGAR)) {
                if (UserPreference.getUserData(mContext).getGlucoseUnit().equalsIgnoreCase("mg/dL")) {
                    lower = threshold.getLower();
                    upper = threshold.getUpper();
                    unit = "mg/dL";
                } else {
                    lower = Utils.convertMiliGramToMiliMoles(threshold.getLower());
                    upper = Utils.convertMiliGramToMiliMoles(threshold.getUpper());
                    unit = "mmol/L";

                }
            }


            // When the vital's unit is kg, the separator is a bare " - " whatever the boundary
            // flags say. Otherwise it gets the "outside" or "inside" text, or stays empty if
            // neither flag is set.
            String boundary = "";
            if (mVitalLookup.getUnit().equalsIgnoreCase("kg")) {
                boundary = " - ";
            } else if (threshold.isOutsideBoundary()) {
                boundary = " - " + mContext.getString(R.string.outside);
            } else if (threshold.isWithinBoundary()) {
                boundary = " - " + mContext.getString(R.string.inside);
            }


            String rulesTextTemp = "";
            // Only bounds still in kg or C (not converted to standard units) go through the shared
            // decimal format. Blood sugar shows the raw doubles (5.5 gives "5.5", 100.0 gives
            // "100.0"), and other vitals are cut to ints (98.6 gives 98).
            if (unit.equalsIgnoreCase("kg") || unit.equalsIgnoreCase("C")) {
                rulesTextTemp = boundary + " - " + Utils.getDecimalFormat().format(lower) + " - " + Utils.getDecimalFormat().format(upper);

            } else {
                rulesTextTemp = mVitalLookup.getVital().equalsIgnoreCase(KEY_BLOODSUGAR) ? boundary + "-" + lower + "-" + upper :
                        boundary + "-" + (int) lower + "-" + (int) upper;
            }

            if (unit != null) {
                holder.unitText.setText("(" + unit + ")");
            }
            holder.rulesText.setText(rulesTextTemp);

            // The tag carries the row's threshold so that doDelete can find it by id.
            holder.menuRight.setTag(threshold);
            // A new listener is set on each bind so the click uses this row's severity, not the
            // one from a recycled holder.
            holder.menuRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditPopupWindow(holder.menuRight, threshold.getSeverity());
                }
            });
        } else {
            // Expression rows describe a weight change: units holds the change in kg, and its sign
            // says whether it is a gain or a loss.
            final VitalThreshold.Expressions expression = expressionsList.get(position);

            holder.severityTv.setText("S" + expression.getSeverity() + " - ");
            holder.rulesText.setText(" - ");
            // The placeholder texts set here are replaced by the final text below.
            String unit = "Kg";
            String gainTxt = mContext.getString(R.string.over);
            String units = "";
            // Under "standard" the kg amount becomes pounds before the sign test. A negative
            // amount switches the text to "loss" and is shown as its absolute value, so -1.5 kg
            // over 7 days in metric reads "1.5 Kg <loss> 7 <days>".
            if (AppSharedPref.getUnitMeasurement(mContext).equalsIgnoreCase("standard")) {
                double override = expression.getUnits();
                override = Utils.convertToLb(override);
                if (override < 0) {
                    gainTxt = mContext.getString(R.string.loss);
                    override = override * -1;
                }
                units = getFormattedDouble(override);
                unit = "lbs";
            } else {
                double override = expression.getUnits();
                if (override < 0) {
                    gainTxt = mContext.getString(R.string.loss);
                    override = override * -1;
                }
                units = getFormattedDouble(override);
                unit = "Kg";
            }


            holder.unitText.setText("");
            holder.rulesText.setText(String.format("%s %s %s %s %s", units, unit, gainTxt,
                    expression.getDays(), mContext.getString(R.string.days)));
            holder.menuRight.setTag(expression);
            holder.menuRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditPopupWindow(holder.menuRight, expression.getSeverity());
                }
            });

        }
    }

    /**
     * Rounds to one decimal, then formats without a trailing ".0", so 3.0 shows as "3" and 2.46 as
     * "2.5". This rounds through text, which is written with "." as the decimal mark whatever
     * the default locale.
     */
    public String getFormattedDouble(double d) {

        DecimalFormat myFormatter = new DecimalFormat("##.0", DecimalFormatSymbols.getInstance(Locale.US));
        // Going through text gives a double already rounded to one place: 0.46 formats as ".5" and
        // parses back to 0.5, which the second formatter prints as "0.5". The second formatter
        // uses the default locale, so large values may get grouping separators.
        d = Double.parseDouble(myFormatter.format(d));
        // to make sure that redundant tailing zeroes are removed
        myFormatter = new DecimalFormat();
        myFormatter.setDecimalSeparatorAlwaysShown(false);
        return myFormatter.format(d);
    }

    @Override
    public int getItemCount() {
        // The same mode test as onBindViewHolder, so the count and the bound list always agree.
        return expressionsList.isEmpty() ? thresholdList.size() : expressionsList.size();
    }

    private void doAlertChange(CompoundButton buttonView, boolean isChecked) {
        int tag = (int) buttonView.getTag();
        VitalThreshold.Alerts alert = alertsList.get(tag);
        alertsList.set(tag, alert);
        vitalThreshold.setAlerts(alertsList);
        if (this.mVitalAlertDataChangeListener != null) {
            this.mVitalAlertDataChangeListener.onChangeAction(vitalThreshold);
        }

    }

    /**
     * The delete item opens the confirm dialog with the anchor view, whose tag holds the row's
     * item. Any other item is treated as edit for this severity.
     */
    private void showEditPopupWindow(final ImageView view, final String severity) {
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.vital_threshold_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.delete) {
                    doDelete(view);
                } else
                    editThreshold(severity);

                return true;
            }
        });

        Menu menu = popup.getMenu();

        // Each menu item gets the shared font in opaque dark grey (51, 51, 51).
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            Utils.applyFontToMenuItem(mContext, mi, Color.argb(255, 51, 51, 51));
        }

        popup.show();

    }

    /**
     * Nothing changes until OK is pressed. The adapter does not rebind rows itself; it only hands
     * the changed VitalThreshold to the listener.
     */
    private void doDelete(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getString(R.string.are_you_sure_delete_text));

        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button

                if (expressionsList.isEmpty()) {


                    // Searches every alert for a threshold whose id matches the tagged one
                    // (ignoring case) and removes only the first match. An alert left with no
                    // thresholds is removed too. The return right after stops the loops before the
                    // removals shift their indexes. If nothing matches, nothing changes and the
                    // listener is not called.
                    for (int i = 0; i < vitalThreshold.getAlerts().size(); i++) {


                        VitalThreshold.Thresholds threshold = (VitalThreshold.Thresholds) v.getTag();

                        for (int j = 0; j < vitalThreshold.getAlerts().get(i).getThresholds().size(); j++) {

                            if (vitalThreshold.getAlerts().get(i).getThresholds().get(j).get_id().equalsIgnoreCase(
                                    threshold.get_id())) {

                                vitalThreshold.getAlerts().get(i).getThresholds().remove(j);

                                if (vitalThreshold.getAlerts().get(i).getThresholds().isEmpty()) {
                                    vitalThreshold.getAlerts().remove(i);
                                }

                                if (mVitalAlertDataChangeListener != null) {
                                    mVitalAlertDataChangeListener.onChangeAction(vitalThreshold);
                                }

                                return;
                            }
                        }

                    }

                } else {

                    // Same search for expressions, but the alert is kept even when its last
                    // expression is removed.
                    for (int i = 0; i < vitalThreshold.getAlerts().size(); i++) {


                        VitalThreshold.Expressions expression = (VitalThreshold.Expressions) v.getTag();

                        for (int j = 0; j < vitalThreshold.getAlerts().get(i).getExpressions().size(); j++) {

                            if (vitalThreshold.getAlerts().get(i).getExpressions().get(j).get_id().equalsIgnoreCase(
                                    expression.get_id())) {

                                vitalThreshold.getAlerts().get(i).getExpressions().remove(j);

                                if (mVitalAlertDataChangeListener != null) {
                                    mVitalAlertDataChangeListener.onChangeAction(vitalThreshold);
                                }

                                return;
                            }
                        }

                    }
                }


            }
        });
        // Cancel only closes the dialog; the data is left as it was.
        builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog

            }
        });

        builder.create().show();


    }

    /**
     * Passes the VitalThreshold and the row's severity on; with no listener, edit does nothing.
     */
    private void editThreshold(String severity) {
        if (this.mVitalAlertDataChangeListener != null) {
            this.mVitalAlertDataChangeListener.onRuleEditAction(vitalThreshold, severity);
        }
    }


    /**
     * onChangeAction receives the whole VitalThreshold after a deletion changed it in place.
     * onRuleEditAction receives it with the severity of the row to edit.
     */
    public interface VitalAlertDataChangeListener {
        void onChangeAction(VitalThreshold vitalThreshold);

        void onRuleEditAction(VitalThreshold vitalThreshold, String severity);
    }
}
