/*
 * Keeps one SeverityInfo bucket for each severity level 1 to 4. The increase and decrease methods
 * take either a raw level or an Alert, change that bucket's count by one, and then recompute the
 * percentage of all four buckets against the given total. Buckets are created on first use, so
 * after any update call all four are non-null.
 */
package com.selbevan.doctor.profile.model;

import com.prineVio.ichframework.Utills.LogUtils;
import com.selbevan.doctor.alerts.model.Alert;

import java.io.Serializable;

public class SeverityDetail implements Serializable {

    public SeverityInfo getS1() {
        return S1;
    }

    public void setS1(SeverityInfo s1) {
        this.S1 = s1;
    }


    public SeverityInfo getS2() {
        return S2;
    }

    public void setS2(SeverityInfo s2) {
        this.S2 = s2;
    }


    public SeverityInfo getS3() {
        return S3;
    }

    public void setS3(SeverityInfo s3) {
        this.S3 = s3;
    }


    public SeverityInfo getS4() {
        return S4;
    }

    public void setS4(SeverityInfo s4) {
        this.S4 = s4;
    }

    private SeverityInfo S1;

    private SeverityInfo S2;

    private SeverityInfo S3;

    private SeverityInfo S4;

    /**
     * Level 1 to 4 selects S1 to S4. Any other level changes no count but still recomputes every
     * percentage.
     */
    public void decreaseSeverity(int totalIndexAlert, int severity) {
        if (severity == 1) {
            if (S1 == null) S1 = new SeverityInfo();
            SeverityInfo severityInfo = S1;
            severityInfo.decreaseCountBYOne(totalIndexAlert);
        } else if (severity == 2) {
            if (S2 == null) S2 = new SeverityInfo();
            SeverityInfo severityInfo = S2;
            severityInfo.decreaseCountBYOne(totalIndexAlert);
        } else if (severity == 3) {
            if (S3 == null) S3 = new SeverityInfo();
            SeverityInfo severityInfo = S3;
            severityInfo.decreaseCountBYOne(totalIndexAlert);
        } else if (severity == 4) {
            if (S4 == null) S4 = new SeverityInfo();
            SeverityInfo severityInfo = S4;
            severityInfo.decreaseCountBYOne(totalIndexAlert);
        }
        // Recomputes all four buckets, so the other buckets' percentages follow the new total as
        // well, and the percentage just set by decreaseCountBYOne is overwritten with the same
        // formula.
        updateAllSeverity(totalIndexAlert);
    }

    /**
     * If totalIndexAlert is 0 or less, increaseCountBYOne leaves the count unchanged. A total of 0
     * then zeroes every percentage in updateAllSeverity.
     */
    public void updateSevirity(int totalIndexAlert, int severity) {
        if (severity == 1) {
            if (S1 == null) S1 = new SeverityInfo();
            SeverityInfo severityInfo = S1;
            severityInfo.increaseCountBYOne(totalIndexAlert);
        } else if (severity == 2) {
            if (S2 == null) S2 = new SeverityInfo();
            SeverityInfo severityInfo = S2;
            severityInfo.increaseCountBYOne(totalIndexAlert);
        } else if (severity == 3) {
            if (S3 == null) S3 = new SeverityInfo();
            SeverityInfo severityInfo = S3;
            severityInfo.increaseCountBYOne(totalIndexAlert);
        } else if (severity == 4) {
            if (S4 == null) S4 = new SeverityInfo();
            SeverityInfo severityInfo = S4;
            severityInfo.increaseCountBYOne(totalIndexAlert);
        }
        updateAllSeverity(totalIndexAlert);
    }

    /**
     * Creates any missing bucket first. Percentages use integer division and truncate, so
     * count 1 of total 3 gives 33, and the four may sum to less than 100. A total of 0 sets every
     * percentage to 0.
     */
    private void updateAllSeverity(int totalIndexAlert) {
        if (S1 == null) S1 = new SeverityInfo();
        if (S2 == null) S2 = new SeverityInfo();
        if (S3 == null) S3 = new SeverityInfo();
        if (S4 == null) S4 = new SeverityInfo();
        // Without this early return, the divisions below would throw an ArithmeticException for a
        // zero total.
        if (totalIndexAlert == 0) {
            SeverityInfo s1Info = S1;
            s1Info.setPercent(0);
            SeverityInfo s2Info = S2;
            s2Info.setPercent(0);
            SeverityInfo s3Info = S3;
            s3Info.setPercent(0);
            SeverityInfo s4Info = S4;
            s4Info.setPercent(0);
            return;
        }
        SeverityInfo severityInfo = S1;
        int percentage = severityInfo.getCount() * 100 / totalIndexAlert;
        severityInfo.setPercent(percentage);

        severityInfo = S2;
        percentage = severityInfo.getCount() * 100 / totalIndexAlert;
        severityInfo.setPercent(percentage);

        severityInfo = S3;
        percentage = severityInfo.getCount() * 100 / totalIndexAlert;
        severityInfo.setPercent(percentage);

        severityInfo = S4;
        percentage = severityInfo.getCount() * 100 / totalIndexAlert;
        severityInfo.setPercent(percentage);
    }

    /**
     * Same as the int overload, with the level read from alert.getSeverity(), so the alert must
     * not be null. A missing S1 bucket is logged before it is created.
     */
    public void updateSevirity(int totalIndexAlert, Alert alert) {
        int severity = alert.getSeverity();
        if (severity == 1) {
            if (S1 == null) {
                S1 = new SeverityInfo();
                LogUtils.LOGD("MD_SOCKET", "S1 null");
            }
            S1.increaseCountBYOne(totalIndexAlert);
        } else if (severity == 2) {
            if (S2 == null) S2 = new SeverityInfo();
            S2.increaseCountBYOne(totalIndexAlert);
        } else if (severity == 3) {
            if (S3 == null) S3 = new SeverityInfo();
            S3.increaseCountBYOne(totalIndexAlert);
        } else if (severity == 4) {
            if (S4 == null) S4 = new SeverityInfo();
            S4.increaseCountBYOne(totalIndexAlert);
        }
        updateAllSeverity(totalIndexAlert);
    }

    /**
     * The level comes from the alert. Counts for levels outside 1 to 4 are left unchanged, but
     * percentages are still refreshed.
     */
    public void decreaseSeverity(int totalIndexAlert, Alert alert) {
        int severity = alert.getSeverity();
        if (severity == 1) {
            if (S1 == null) S1 = new SeverityInfo();
            S1.decreaseCountBYOne(totalIndexAlert);
        } else if (severity == 2) {
            if (S2 == null) S2 = new SeverityInfo();
            S2.decreaseCountBYOne(totalIndexAlert);
        } else if (severity == 3) {
            if (S3 == null) S3 = new SeverityInfo();
            S3.decreaseCountBYOne(totalIndexAlert);
        } else if (severity == 4) {
            if (S4 == null) S4 = new SeverityInfo();
            S4.decreaseCountBYOne(totalIndexAlert);
        }
        updateAllSeverity(totalIndexAlert);
    }
}
