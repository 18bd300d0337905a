package com.prineVio.ichframework.vitalalert.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the alert rules of one vital (for a patient or an account): whether alerts are
 * sent, and per severity the value ranges (thresholds) and the weight changes over days
 * (expressions) that raise an alert.
 */
public class VitalThreshold implements Serializable {

    /**
     * New rules send alerts unless this is turned off.
     */
    private boolean sendAlerts = true;
    private List<Alerts> alerts = new ArrayList<>();

    public boolean isSendAlerts() {
        return sendAlerts;
    }

    public void setSendAlerts(boolean sendAlerts) {
        this.sendAlerts = sendAlerts;
    }

    public List<Alerts> getAlerts() {
        return alerts;
    }

    public void setAlerts(List<Alerts> alerts) {
        this.alerts = alerts;
    }

    /** The rules of one severity ("1" to "3"). */
    public static class Alerts implements Serializable {
        /**
         * The severity is a string, "1" to "3", not a number.
         */
        private String severity;
        /**
         * Only this constructor sets the empty lists. Gson builds an Alerts without calling it
         * because there is no no-arg constructor, so a list missing from the JSON stays null.
         */
        private List<Thresholds> thresholds = new ArrayList<>();
        private List<Expressions> expressions = new ArrayList<>();

        public Alerts(String severity) {
            this.severity = severity;
        }

        public String getSeverity() {
            return severity;
        }

        public List<Thresholds> getThresholds() {
            return thresholds;
        }

        public List<Expressions> getExpressions() {
            return expressions;
        }
    }

    /**
     * A value range: an alert when a reading is outside it (outsideBoundary) or inside it
     * (withinBoundary). severity is copied from the rule's Alerts for the lists.
     */
    public static class Thresholds implements Serializable {
        private String _id;
        private double lower;
        private double upper;
        private boolean outsideBoundary;
        private boolean withinBoundary;
        /**
         * No constructor sets severity. Callers copy it in with setSeverity.
         */
        private String severity;

        public Thresholds(double lower, double upper, boolean outsideBoundary) {
            this.lower = lower;
            this.upper = upper;
            this.outsideBoundary = outsideBoundary;
            // Both flags are always opposite when built here, and both are serialized. For
            // example, Thresholds(60, 100, true) alerts on a reading below 60 or above 100.
            this.withinBoundary = !outsideBoundary;
        }

        public String get_id() {
            return _id;
        }

        public double getLower() {
            return lower;
        }

        public double getUpper() {
            return upper;
        }

        public boolean isOutsideBoundary() {
            return outsideBoundary;
        }

        public boolean isWithinBoundary() {
            return withinBoundary;
        }

        public String getSeverity() {
            return severity;
        }

        public void setSeverity(String severity) {
            this.severity = severity;
        }
    }

    /** A weight change: units (kg, negative for a loss) within days. */
    public static class Expressions implements Serializable {
        private String _id;
        private double units;
        private int days;
        private String severity;

        /**
         * For example, Expressions(-2, 7) is a loss of 2 kg within 7 days. Severity is left unset.
         */
        public Expressions(double units, int days) {
            this.units = units;
            this.days = days;
        }

        public String get_id() {
            return _id;
        }

        public double getUnits() {
            return units;
        }

        public int getDays() {
            return days;
        }

        public String getSeverity() {
            return severity;
        }

        public void setSeverity(String severity) {
            this.severity = severity;
        }
    }
}
