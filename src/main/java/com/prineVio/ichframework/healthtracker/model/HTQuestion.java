package com.prineVio.ichframework.healthtracker.model;

import java.util.ArrayList;

/**
 * Gson model for a question that can be asked: its text and its pick list (text or image cells,
 * single or multiple choice), with the titles chosen so far.
 */
public class HTQuestion {

    private String id;
    private String questionId;
    private String question;
    /** "image" or "text". */
    private String pickListViewType;
    /**
     * False, which means multiple choice, when the JSON leaves it out.
     */
    private boolean pickListSingleSelect;
    /**
     * Both lists start empty, so a question whose JSON has no pick list reads as empty rather than
     * null.
     */
    private ArrayList<GuidedHtChoiceOption> pickListChoices = new ArrayList<>();
    private ArrayList<String> pickListSelected = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestion() {
        return question;
    }

    public String getPickListViewType() {
        return pickListViewType;
    }

    public boolean isPickListSingleSelect() {
        return pickListSingleSelect;
    }

    public ArrayList<GuidedHtChoiceOption> getPickListChoices() {
        return pickListChoices;
    }

    /**
     * Returns the list itself, so adding to it changes this question.
     */
    public ArrayList<String> getPickListSelected() {
        return pickListSelected;
    }

    /**
     * Keeps the given list itself, not a copy, in place of the old one.
     */
    public void setPickListSelected(ArrayList<String> pickListSelected) {
        this.pickListSelected = pickListSelected;
    }
}
