package com.prineVio.ichframework.medicalsummary.edit.model;

import java.io.Serializable;

/**
 * The cancer type chosen for a patient whose diagnosis is cancer; the diagnosis editors hand it
 * to their DiagnosisEditListener.
 */
public class CancerInfo implements Serializable {
}
