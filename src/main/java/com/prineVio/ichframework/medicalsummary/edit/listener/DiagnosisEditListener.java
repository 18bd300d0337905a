package com.prineVio.ichframework.medicalsummary.edit.listener;

import com.prineVio.ichframework.medicalsummary.edit.model.CancerInfo;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;

import java.util.ArrayList;

/**
 * Told what a diagnosis editor chose: the primary disease, the additional (comorbid) conditions
 * or the cancer type.
 */
public interface DiagnosisEditListener {

    void onPrimaryDiseaseSaved(String primaryDisease, String primaryDiseaseKey);

    /**
     * Does not include the primary disease; BaseChronicConditionsFragment leaves its entry out
     * even when it is ticked.
     */
    void onAdditionalConditionsSaved(ArrayList<LookupModel> conditions);

    void onCancerTypeSaved(CancerInfo cancerInfo);
}
