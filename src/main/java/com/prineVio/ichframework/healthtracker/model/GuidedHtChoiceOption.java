package com.prineVio.ichframework.healthtracker.model;

import java.util.ArrayList;

/**
 * Gson model for one choice of a question's pick list, with the questions it leads to when chosen.
 */
public class GuidedHtChoiceOption {

    private String text;
    private String imageURL;
    /**
     * Null when the JSON has no subQuestions, because nothing starts this list.
     */
    private ArrayList<HTQuestion> subQuestions;
    /**
     * Transient, so Gson neither reads nor writes it: whether the option is chosen lives only on
     * the device and starts false.
     */
    private transient boolean selected;

    public String getText() {
        return text;
    }

    public String getImageURL() {
        return imageURL;
    }

    public ArrayList<HTQuestion> getSubQuestions() {
        return subQuestions;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
