package com.prineVio.ichframework.planofcare.view.add_task.model;

/**
 * A text in one language, as a new goal's or task's title or link is sent.
 */
public class AddTitle {

    /**
     * One AddTitle per language of a text; neither setter checks its value.
     */
    private String language;
    private String text;

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setText(String text) {
        this.text = text;
    }
}
