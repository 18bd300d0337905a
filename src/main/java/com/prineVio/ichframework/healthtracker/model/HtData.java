package com.prineVio.ichframework.healthtracker.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for one day of a health tracker: the symptoms and general questions answered, the
 * guidance given, the earlier answers (history) and the questions that can be asked.
 * A new HtData holds no lists.
 */
public class HtData {

    /** Whether the user's program gives guidance at all. */
    private boolean guidance;
    /**
     * The JSON keys differ from the field names. A field can be renamed freely, but the annotation
     * value must match the server's key.
     */
    @SerializedName("symptoms")
    private ArrayList<HtQuestions> symptomsList;
    @SerializedName("general")
    private ArrayList<HtQuestions> generalList;
    @SerializedName("guidanceData")
    private ArrayList<HtQuestions> guidanceList;
    @SerializedName("history")
    private ArrayList<HtQuestions> historyList;
    /**
     * Has no annotation, so its JSON key is "questions".
     */
    private ArrayList<HTQuestion> questions;

    /**
     * The program setting, not whether this day has any guidance. For that, see isGuidanceData.
     */
    public boolean isGuidance() {
        return guidance;
    }

    /**
     * True when the day has guidance to show.
     */
    public boolean isGuidanceData() {
        return guidanceList != null && !guidanceList.isEmpty();
    }

    /**
     * These lists are null when the JSON lacks their key, as in the empty HtData given for an
     * answer without a message.
     */
    public ArrayList<HtQuestions> getSymptomsList() {
        return symptomsList;
    }

    public ArrayList<HtQuestions> getGeneralList() {
        return generalList;
    }

    public ArrayList<HtQuestions> getGuidanceList() {
        return guidanceList;
    }

    public ArrayList<HtQuestions> getHistoryList() {
        return historyList;
    }

    public ArrayList<HTQuestion> getQuestions() {
        return questions;
    }
}
