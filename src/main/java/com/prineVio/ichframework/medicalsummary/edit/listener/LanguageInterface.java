package com.prineVio.ichframework.medicalsummary.edit.listener;

import java.util.Map;

/**
 * Told what ProfileEditDialogFragment saved for the list with the given tag (1 race, 2
 * language): the names joined by commas, and the chosen entries by key.
 */
public interface LanguageInterface {

    void getDiseaseString(String names, int tag);

    /**
     * A raw Map: neither keys nor values have a declared type.
     */
    void getDiseaseJSONArray(Map chosen, int tag);
}
