/*
 * Callbacks for a tapped patient row and for a row chosen by patient id.
 */
package com.selbevan.doctor.alerts.adapter;

import com.selbevan.doctor.alerts.model.AlertMessage;

public interface AlertsNewOnItemClick {
    void alertsNewOnItemClick(AlertMessage item, Object currObject);
    void alertByPatientId(AlertMessage item);
}
