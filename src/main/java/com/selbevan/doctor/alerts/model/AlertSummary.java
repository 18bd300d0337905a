/*
 * Holds an alert summary read from JSON by Gson and keeps its counters current as alerts arrive
 * from the socket. addAlert takes one SocketAlert and in turn adds one to the matching symptom, to
 * the unresolved count, to the alert's severity bucket and to every time-window count. update
 * changes only the resolved/unresolved split. Each update helper first creates its nested summary
 * when the JSON left it null, so these calls also work on an empty object. Unresolved and severity
 * counts are clamped at zero when written, and the time-window counts when read.
 */
package com.selbevan.doctor.alerts.model;

import com.google.gson.annotations.SerializedName;
import com.prineVio.ichframework.socket.SocketAlert;

import java.util.ArrayList;

public class AlertSummary {
    @SerializedName("severitySummary")
    private SeveritySummary severitySummary;

    @SerializedName("symptomSummary")
    private ArrayList<Symptom> symptomsSummary;

    @SerializedName("resolvedSummary")
    private ResolvedSummary resolvedSummary;

    @SerializedName("alertSummary")
    private AlertCountSummary alertSummary;

    @SerializedName("alerts")
    private ArrayList<Alert> alerts;

    /**
     * Has no SerializedName, so Gson maps it by its own name, total; it is separate from the
     * nested alertSummary totals, and none of the update methods change it.
     */
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<Alert> getAlerts() {
        return alerts;
    }

    public AlertCountSummary getAlertCountSummary() {
        return alertSummary;
    }

    public ResolvedSummary getResolvedSummary() {
        return resolvedSummary;
    }

    public SeveritySummary getSeveritySummary() {
        return severitySummary;
    }

    public ArrayList<Symptom> getSymptomsSummary() {
        return symptomsSummary;
    }

    /**
     * isIncrease adds count unresolved alerts; otherwise count alerts move from unresolved to
     * resolved. Severity, symptom and window counts stay as they are.
     */
    public void update(int count, boolean isIncrease) {
        updateResolvedData(count, isIncrease);
    }

    /**
     * Each incoming alert counts as one, so every summary moves by exactly one. The symptom is
     * matched by label, and the severity picks which of the four buckets grows.
     */
    public void addAlert(SocketAlert socketAlert) {
        int severity = socketAlert.getSeverity();
        int count = 1;
        updateSymptomData(socketAlert.getSymptom());
        updateResolvedData(count, true);
        updateSeverityData(socketAlert, count, true);
        updateAlertInfoData(count, true);
    }

    /**
     * Applies the same signed change to all four windows together. Subtracting can leave a
     * negative value stored, but the getters turn it into zero on the next read. For example,
     * today at 0 minus 1 stores -1, which then reads back as 0.
     */
    private void updateAlertInfoData(int count, boolean isIncrease) {
        if (alertSummary == null) {
            alertSummary = new AlertCountSummary();
        }
        if (isIncrease) {
            alertSummary.setToday(alertSummary.getToday() + count);
            alertSummary.setMonth(alertSummary.getMonth() + count);
            alertSummary.setWeek(alertSummary.getWeek() + count);
            alertSummary.setTotal(alertSummary.getTotal() + count);
        } else {
            alertSummary.setToday(alertSummary.getToday() - count);
            alertSummary.setMonth(alertSummary.getMonth() - count);
            alertSummary.setWeek(alertSummary.getWeek() - count);
            alertSummary.setTotal(alertSummary.getTotal() - count);
        }
    }

    /**
     * Any of S1 to S4 missing from the summary is created empty before the counts are read.
     */
    private void updateSeverityData(SocketAlert socketAlert, int count, boolean isIncrease) {
        if (severitySummary == null) {
            severitySummary = new SeveritySummary();
        }

        // Severity values other than 1 to 4 match no branch below, so the buckets are created but
        // no count changes.
        int severity = socketAlert.getSeverity();
        if (severitySummary.s1 == null) {
            severitySummary.s1 = new Severity();
        }
        if (severitySummary.s2 == null) {
            severitySummary.s2 = new Severity();
        }
        if (severitySummary.s3 == null) {
            severitySummary.s3 = new Severity();
        }
        if (severitySummary.s4 == null) {
            severitySummary.s4 = new Severity();
        }
        Severity s1 = severitySummary.getS1();
        Severity s2 = severitySummary.getS2();
        Severity s3 = severitySummary.getS3();
        Severity s4 = severitySummary.getS4();

        // All four buckets are read before branching; each is present by this point.
        int s1Count = s1.getCount();
        int s2Count = s2.getCount();
        int s3Count = s3.getCount();
        int s4Count = s4.getCount();

        // Each branch clamps the new count at zero before storing it. For example, a bucket at 1
        // decreased by 3 becomes -2 and is stored as 0.
        if (isIncrease) {
            if (severity == 1) {
                s1Count = s1Count + count;
                s1Count = s1Count >= 0 ? s1Count : 0;
                s1.setCount(s1Count);
            } else if (severity == 2) {
                s2Count = s2Count + count;
                s2Count = s2Count >= 0 ? s2Count : 0;
                s2.setCount(s2Count);
            } else if (severity == 3) {
                s3Count = s3Count + count;
                s3Count = s3Count >= 0 ? s3Count : 0;
                s3.setCount(s3Count);
            } else if (severity == 4) {
                s4Count = s4Count + count;
                s4Count = s4Count >= 0 ? s4Count : 0;
                s4.setCount(s4Count);
            }
        } else {
            if (severity == 1) {
                s1Count = s1Count - count;
                s1Count = s1Count >= 0 ? s1Count : 0;
                s1.setCount(s1Count);
            } else if (severity == 2) {
                s2Count = s2Count - count;
                s2Count = s2Count >= 0 ? s2Count : 0;
                s2.setCount(s2Count);
            } else if (severity == 3) {
                s3Count = s3Count - count;
                s3Count = s3Count >= 0 ? s3Count : 0;
                s3.setCount(s3Count);
            } else if (severity == 4) {
                s4Count = s4Count - count;
                s4Count = s4Count >= 0 ? s4Count : 0;
                s4.setCount(s4Count);
            }
        }
    }

    /**
     * Keeps resolvedPercent in step with the two counts. Example: resolved 3 and unresolved 2,
     * then a decrease of 1, gives unresolved 1, resolved 4, total 5 and percent 400 / 5 = 80.
     */
    private void updateResolvedData(int count, boolean isIncrease) {
        if (resolvedSummary == null) {
            resolvedSummary = new ResolvedSummary();
        }
        int resolved = resolvedSummary.getResolved();
        int unResolved = resolvedSummary.getUnresolved();
        if (isIncrease) {
            unResolved = unResolved + count;
        } else {
            unResolved = unResolved - count;
            resolved = resolved + count;
        }
        // Only unresolved is clamped at zero; resolved is stored as computed.
        unResolved = unResolved >= 0 ? unResolved : 0;
        int total = unResolved + resolved;
        // The percent is 100 whenever nothing is unresolved, which also keeps the division off a
        // zero total when both counts are 0. Otherwise integer division truncates: 1 resolved of 3
        // gives 33.
        int percent = unResolved == 0 ? 100 : (resolved * 100) / total;

        resolvedSummary.setUnresolved(unResolved);
        resolvedSummary.setResolved(resolved);
        resolvedSummary.setResolvedPercent(percent);
    }


    /**
     * Finds the first entry whose label equals symptomLabel, ignoring case, and adds one to it.
     * When no entry matches, the list is left as it is.
     */
    private void updateSymptomData(String symptomLabel) {
        if (symptomsSummary == null) {
            symptomsSummary = new ArrayList<>();
        }
        Symptom symptom = null;
        for (Symptom preference : symptomsSummary) {
            if (preference.getLabel().equalsIgnoreCase(symptomLabel)) {
                symptom = preference;
                break;
            }
        }

        if (symptom != null) {
            symptom.setCount(symptom.getCount() + 1);
        }
    }

    /**
     * Alert counts per time window. Each getter clamps a negative stored value to zero and writes
     * that zero back before returning it, so reading can change the object.
     */
    public class AlertCountSummary {
        @SerializedName("today")
        private int today;

        @SerializedName("week")
        private int week;

        @SerializedName("month")
        private int month;

        @SerializedName("total")
        private int total;

        public int getToday() {
            today = today < 0 ? 0 : today;
            return today;
        }

        public int getWeek() {
            week = week < 0 ? 0 : week;
            return week;
        }

        public int getMonth() {
            month = month < 0 ? 0 : month;
            return month;
        }

        public int getTotal() {
            total = total < 0 ? 0 : total;
            return total;
        }

        public void setToday(int today) {
            this.today = today;
        }

        public void setWeek(int week) {
            this.week = week;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * Resolved and unresolved counts plus the resolved share in whole percent, all recomputed
     * together by updateResolvedData.
     */
    public class ResolvedSummary {
        @SerializedName("resolved")
        private int resolved;

        @SerializedName("unresolved")
        private int unresolved;

        @SerializedName("resolvedPercent")
        private int resolvedPercent;

        public int getResolved() {
            return resolved;
        }

        public int getUnresolved() {
            return unresolved;
        }

        public int getResolvedPercent() {
            return resolvedPercent;
        }

        public void setResolved(int resolved) {
            this.resolved = resolved;
        }

        public void setUnresolved(int unresolved) {
            this.unresolved = unresolved;
        }

        public void setResolvedPercent(int resolvedPercent) {
            this.resolvedPercent = resolvedPercent;
        }
    }

    /**
     * One symptom label with its alert count; updateSymptomData matches labels without regard to
     * case.
     */
    public class Symptom {
        @SerializedName("label")
        private String label;
        @SerializedName("count")
        private int count;

        public String getLabel() {
            return label;
        }

        public int getCount() {
            return count;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * Count and percent for one severity level. color has no setter, so it only gets a value
     * through deserialization.
     */
    public class Severity {

        @SerializedName("count")
        private int count;
        @SerializedName("percent")
        private int percent;
        @SerializedName("color")
        private String color;

        public int getCount() {
            return count;
        }

        public int getPercent() {
            return percent;
        }

        public String getColor() {
            return color;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }
    }

    /**
     * Four severity buckets mapped from the JSON keys S1 to S4. They may be null after parsing,
     * which is why updateSeverityData fills them in by direct field access before using these
     * getters.
     */
    public class SeveritySummary {
        @SerializedName("S1")
        private Severity s1;
        @SerializedName("S2")
        private Severity s2;
        @SerializedName("S3")
        private Severity s3;
        @SerializedName("S4")
        private Severity s4;

        public Severity getS1() {
            return s1;
        }

        public Severity getS2() {
            return s2;
        }

        public Severity getS3() {
            return s3;
        }

        public Severity getS4() {
            return s4;
        }
    }

    private class SymtomsSummary {
        private ArrayList<Symptom> symptoms;
    }
}
